package ca.obnelio.pm.field.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ca.obnelio.pm.field.contacts.entity.ContactEntity;
import ca.obnelio.pm.field.contacts.service.ContactsProjectPartnerService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.Base64;

import maf.container.Container;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.AppSession;

/** Jobs 67-72: contacts and partners, sync, create/edit, company contacts, call/e-mail, CC lists. */
public class ContactJobsTest {

    private static ContactsProjectPartnerService dc;

    @BeforeClass
    public static void start() throws Exception {
        AppSession.start();
        AppSession.console("feature ca.obnelio.field.mobile.Contacts");
        dc = (ContactsProjectPartnerService) Container.dataControl("ContactsProjectPartnerService");
    }

    @AfterClass
    public static void stop() {
        AppSession.stop();
    }

    /** Another client's change on the server, as a second user of the project would make it. */
    private static void serverPost(String path, String body) throws Exception {
        String auth = Base64.getEncoder().encodeToString((AppSession.USER + ":" + AppSession.PASSWORD).getBytes());
        HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(AppSession.backend.url()
                + "/WSData/jersey" + path)).header("Authorization", "Basic " + auth).header("x-cm-projOraseq", "1001")
                .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, r.statusCode());
    }

    private static JSONObject serverContact(String field, String value) {
        JSONArray a = AppSession.backend.records("contacts");
        for (int i = 0; i < a.length(); i++) {
            if (value.equals(a.getJSONObject(i).optString(field))) {
                return a.getJSONObject(i);
            }
        }
        return null;
    }

    private static String printed(Runnable r) {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            r.run();
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }

    @Test
    public void listAndSearchContactsAndPartners() throws Exception {
        AppSession.console("call #{pageFlowScope.ContactsBean.initTaskFlow}");
        assertTrue(dc.getContacts().length >= 3);
        AppSession.console("dc ContactsProjectPartnerService searchRows Lee true");
        assertEquals(1, dc.getContacts().length);
        assertEquals("TLEE", dc.getContacts()[0].getPmpcContactCode());
        AppSession.console("dc ContactsProjectPartnerService searchContactsByPartnCode \"\" SPARK");
        assertEquals(2, dc.getContacts().length);
        AppSession.console("dc ContactsProjectPartnerService searchProjectPartners \"\" Spark");
        assertEquals(1, dc.getProjectPartners().size());
        AppSession.console("dc ContactsProjectPartnerService calculateTotalNumberOfProjectPartners");
        assertEquals(Integer.valueOf(2), dc.getProjectPartnersTotal());
        AppSession.waitFor("#{pageFlowScope.ContactsBean.editContactPriv}", "Y", 20_000);
    }

    @Test
    public void syncBringsServerChanges() throws Exception {
        serverPost("/v1/contacts", "{\"data\":[{\"pmpcContactOraseq\":0,\"pmpcContactCode\":\"RGOMEZ\",\"pmpcFirstName\":\"Rita\","
                + "\"pmpcLastName\":\"Gomez\",\"pmpcPartnCode\":\"ACME\",\"pmpcPartnTypeCode\":\"GC\",\"pmpcProjOraseq\":1001}]}");
        AppSession.console("dc ContactsProjectPartnerService refreshContacts");
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM PMPROJECTCONTACTS WHERE PmpcContactCode = 'RGOMEZ'"));
        assertNotNull(dc.getLastSyncDate());
    }

    @Test
    public void createAndEditContactWithPhotoAndAddress() throws Exception {
        File photo = new File(AppSession.root, "face.jpg");
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        System.setProperty("maf.device.photo", photo.getPath());
        AppSession.console("dc ContactsProjectPartnerService createContact");
        AppSession.console("set #{bindings.pmpcLastName.inputValue} Novak");
        String toast = printed(() -> AppSession.console("dc ContactsProjectPartnerService showNotification"));
        assertTrue(toast, toast.contains("Both First Name and Project Partner fields are required!"));
        AppSession.console("set #{bindings.pmpcFirstName.inputValue} Ivan");
        AppSession.console("set #{bindings.pmpcEmail1.inputValue} inovak@acme.example");
        AppSession.console("dc ContactsProjectPartnerService loadProjectPartnerLovs \"\"");
        AppSession.console("dc ContactsProjectPartnerService setSelectedProjectPartner 0");
        AppSession.console("dc ContactsProjectPartnerService takeContactPhoto");
        AppSession.console("dc ContactsProjectPartnerService loadAddress");
        assertEquals("1 Main St", Container.eval("#{bindings.addLine1.inputValue}")); // the partner's until the contact has one
        assertEquals("ON", Container.eval("#{bindings.province.inputValue}"));
        AppSession.console("set #{bindings.addLine1.inputValue} \"12 King St\"");
        AppSession.console("set #{bindings.province.inputValue} QC");
        AppSession.console("set #{bindings.postalCode.inputValue} \"M5H 1A1\"");
        AppSession.console("dc ContactsProjectPartnerService saveAddress");
        AppSession.console("dc ContactsProjectPartnerService saveContact false");
        JSONObject s = serverContact("pmpcLastName", "Novak");
        assertNotNull(s);
        assertEquals("12 King St", s.optString("pmpcAddLine1"));
        assertEquals("QC", s.optString("pmpcRegionCode"));
        long oraseq = s.getLong("pmpcContactOraseq");
        AppSession.waitForRows("SELECT COUNT(*) FROM PMPROJECTCONTACTS WHERE PmpcContactOraseq = " + oraseq
                + " AND PMP_PHOTO_SYNC_STATUS = 0", 1, 10_000);
        assertNotNull(AppSession.backend.file("contact-photo-" + oraseq));

        ContactEntity c = dc.getRows().get(0);
        assertEquals(oraseq, c.getPmpcContactOraseq());
        dc.setEditContact(c); // the edit button hands the selected row to the form
        AppSession.console("set #{bindings.pmpcMobilePhone.inputValue} 416-555-0199");
        AppSession.console("dc ContactsProjectPartnerService saveContact true");
        assertEquals("416-555-0199", serverContact("pmpcLastName", "Novak").optString("pmpcMobilePhone"));
        AppSession.waitForRows("SELECT COUNT(*) FROM PMPROJECTCONTACTS WHERE PmpcMobilePhone = '416-555-0199' AND SYNC_FLAG = 0", 1, 10_000);
    }

    @Test
    public void assignCompanyContactsToProject() throws Exception {
        AppSession.console("dc ContactsProjectPartnerService loadSysContacts \"\"");
        long end = System.currentTimeMillis() + 10_000;
        while (dc.getSysContacts().size() < 5 && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        for (int i = 0; i < dc.getSysContacts().size(); i++) {
            if (!dc.getSysContacts().get(i).getSyscContactCode().matches("JSMITH|MBROWN|TLEE")) {
                AppSession.console("dc ContactsProjectPartnerService selectSysContact " + i);
            }
        }
        String first = "AWONG", second = "PKHAN";
        assertEquals(null, serverContact("pmpcContactCode", first));
        AppSession.console("dc ContactsProjectPartnerService assignContacts");
        assertNotNull(waitServer("pmpcContactCode", first));
        assertNotNull(waitServer("pmpcContactCode", second));
        AppSession.waitForRows("SELECT COUNT(*) FROM PMPROJECTCONTACTS WHERE PmpcContactCode IN ('" + first + "','" + second + "')", 2, 10_000);
    }

    private static JSONObject waitServer(String field, String value) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        JSONObject o;
        while ((o = serverContact(field, value)) == null && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        return o;
    }

    @Test
    public void callAndEmailAContact() {
        Container.set("#{viewScope.phonenumber}", "416-555-0100");
        Container.set("#{pageFlowScope.email}", "mbrown@spark.example");
        String out = printed(() -> {
            AppSession.console("call #{pageFlowScope.ContactsBean.makeCall}");
            AppSession.console("call #{pageFlowScope.ContactsBean.sendEmail}");
        });
        assertTrue(out, out.contains("dailnumber([416-555-0100])"));
        assertTrue(out, out.contains("sendMail") && out.contains("mbrown@spark.example"));
    }
}
