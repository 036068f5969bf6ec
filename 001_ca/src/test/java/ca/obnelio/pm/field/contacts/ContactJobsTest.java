/*
 * Drives the contacts feature end to end, giving console commands through c and reading results
 * back with Container.eval on EL paths rooted at CS. The methods run in name order on one session
 * that is started once for the class, so what one method leaves behind is what the next one sees:
 * the open feature, local rows and server records. Each sync is checked from both sides. The
 * server side comes from AppSession.backend records and the device side from SQL counts on the
 * local database.
 */
package ca.obnelio.pm.field.contacts;

import static testsupport.AppSession.onServer;
import static testsupport.AppSession.c;
import static testsupport.AppSession.printed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.http.HttpRequest;
import java.util.ArrayList;
import java.util.List;

import maf.container.Container;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testsupport.AppSession;

/** Contacts and partners, sync, create/edit, company contacts, call/e-mail. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ContactJobsTest {

    /** The contacts service as the contacts pages bind it. */
    static final String CS = "#{bindings.contactsServiceIterator.iterator.dataProvider.";

    /**
     * The session is started once for the whole class, not per test, because the tests depend on
     * state left by earlier ones.
     */
    @BeforeClass
    public static void start() throws Exception {
        AppSession.start();
    }

    /**
     * Ends the one shared session after the last test.
     */
    @AfterClass
    public static void stop() {
        AppSession.stop();
    }

    /** "First Last" of each contact the list shows. */
    static List<String> listed() {
        List<String> l = new ArrayList<>();
        // Indexes are walked from 0 until the EL lookup for that index returns null. The walk
        // stops at the first missing row, and an empty list gives an empty result.
        for (int i = 0; Container.eval(CS + "contacts." + i + "}") != null; i++) {
            // The first and last names come from two separate lookups joined by a space, so a
            // missing name shows as the text null in the result.
            l.add(Container.eval(CS + "contacts." + i + ".pmpcFirstName}") + " " + Container.eval(CS + "contacts." + i + ".pmpcLastName}"));
        }
        return l;
    }

    /** Another client's change on the server, as a second user of the project would make it. */
    private static void serverPost(String path, String body) throws Exception {
        // Posts as the test user with the project header fixed at 1001, the same project that the
        // posted records and assertions use. The result of the call is not used here, so a failed
        // post only shows later as a missing contact.
        AppSession.http(AppSession.USER + ":" + AppSession.PASSWORD, HttpRequest.newBuilder(URI.create(AppSession.backend.url()
                + "/WSData/jersey" + path)).header("x-cm-projOraseq", "1001")
                .POST(HttpRequest.BodyPublishers.ofString(body)));
    }

    /**
     * Scans the backend's contact records and returns the first whose field equals value, or null
     * if none does. Because optString is used, a record lacking the field can't match a non-empty
     * value.
     */
    private static JSONObject serverContact(String field, String value) {
        JSONArray a = AppSession.backend.records("contacts");
        for (int i = 0; i < a.length(); i++) {
            if (value.equals(a.getJSONObject(i).optString(field))) {
                return a.getJSONObject(i);
            }
        }
        return null;
    }


    /** The list, a name search, a partner's contacts, a partner search and count, the privileges. */
    @Test
    public void a_listAndSearchContactsAndPartners() throws Exception {
        c("feature ca.obnelio.field.mobile.Contacts");
        c("call #{pageFlowScope.ContactsBean.initTaskFlow}");
        // containsAll allows other contacts to be listed too. The list text is the failure
        // message, so a miss shows what was actually loaded.
        assertTrue(listed().toString(), listed().containsAll(List.of("John Smith", "Mary Brown", "Tom Lee")));
        // The name search narrows the same contacts list that listed() reads, so the next check
        // sees only the search result.
        c("dc ContactsProjectPartnerService searchRows Lee true");
        assertEquals(List.of("Tom Lee"), listed());
        assertEquals("TLEE", Container.eval(CS + "contacts.0.pmpcContactCode}"));
        c("dc ContactsProjectPartnerService searchContactsByPartnCode \"\" SPARK");
        assertEquals(2, listed().size());
        c("dc ContactsProjectPartnerService searchProjectPartners \"\" Spark");
        // The partner list is read as a List through the binding, while the total just below comes
        // back as text, hence "2".
        assertEquals(1, ((List<?>) Container.eval(CS + "projectPartners}")).size());
        c("dc ContactsProjectPartnerService calculateTotalNumberOfProjectPartners");
        assertEquals("2", c("get " + CS + "projectPartnersTotal}"));
        // The edit privilege is polled for up to 20 seconds instead of read once.
        AppSession.waitFor("#{pageFlowScope.ContactsBean.editContactPriv}", "Y", 20_000);
    }

    /** A contact added on the server since the last sync comes down with a pull-to-refresh. */
    @Test
    public void b_syncBringsServerChanges() throws Exception {
        c("feature ca.obnelio.field.mobile.Contacts");
        // The record is sent with project 1001, matching the header, so the project's refresh on
        // the phone picks it up.
        serverPost("/v1/contacts", "{\"data\":[{\"pmpcContactOraseq\":0,\"pmpcContactCode\":\"RGOMEZ\",\"pmpcFirstName\":\"Rita\","
                + "\"pmpcLastName\":\"Gomez\",\"pmpcPartnCode\":\"ACME\",\"pmpcPartnTypeCode\":\"GC\",\"pmpcProjOraseq\":1001}]}");
        c("dc ContactsProjectPartnerService refreshContacts");
        assertTrue(listed().toString(), listed().contains("Rita Gomez"));
        // Checks the local table as well as the list, so the contact must have been stored on the
        // device, not only shown.
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM PMPROJECTCONTACTS WHERE PmpcContactCode = 'RGOMEZ'"));
        assertNotNull(Container.eval(CS + "lastSyncDate}"));
    }

    /**
     * A contact made on the phone (required fields, photo, address) reaches the server, which gives it
     * a code and marks it active; it stays listed after the list reloads and in the report's CC and recipient
     * pickers; an edit of it is sent too.
     */
    @Test
    public void c_createAndEditContactWithPhotoAndAddress() throws Exception {
        c("feature ca.obnelio.field.mobile.Contacts");
        c("call #{pageFlowScope.ContactsBean.initTaskFlow}");
        // The device photo is queued before the contact is created, so takeContactPhoto further
        // down receives it.
        AppSession.devicePhoto("face");
        c("dc ContactsProjectPartnerService createContact");
        c("set #{bindings.pmpcLastName.inputValue} Novak");
        // With only the last name set, showNotification prints the required-fields message;
        // printed captures that output for the check.
        String toast = printed("dc ContactsProjectPartnerService showNotification");
        assertTrue(toast, toast.contains("Both First Name and Project Partner fields are required!"));
        c("set #{bindings.pmpcFirstName.inputValue} Ivan");
        c("set #{bindings.pmpcEmail1.inputValue} inovak@acme.example");
        // Loading the partner choices with an empty filter and picking index 0 gives the contact a
        // partner, which loadAddress then uses as the default address.
        c("dc ContactsProjectPartnerService loadProjectPartnerLovs \"\"");
        c("dc ContactsProjectPartnerService setSelectedProjectPartner 0");
        c("dc ContactsProjectPartnerService takeContactPhoto");
        c("dc ContactsProjectPartnerService loadAddress");
        assertEquals("1 Main St", c("get #{bindings.addLine1.inputValue}")); // the partner's until the contact has one
        assertEquals("ON", c("get #{bindings.province.inputValue}"));
        c("set #{bindings.addLine1.inputValue} \"12 King St\"");
        c("set #{bindings.province.inputValue} QC");
        c("set #{bindings.postalCode.inputValue} \"M5H 1A1\"");
        // The address is saved before the contact, so the contact record carries the new lines.
        // saveContact takes false for this new contact and true for the later edit.
        c("dc ContactsProjectPartnerService saveAddress");
        c("dc ContactsProjectPartnerService saveContact false");
        // Editing a contact right after saving a new one and cancelling puts the list back on row 0
        c("dc ContactsProjectPartnerService setEditContact " + CS + "contacts.0}");
        c("dc ContactsProjectPartnerService cancelContact true");
        assertEquals("0", ((Object[]) Container.eval("#{bindings.contacts.collectionModel.selectedRow}"))[0]);
        JSONObject s = onServer("contacts", "pmpcLastName", "Novak");
        assertNotNull(s);
        assertEquals("12 King St", s.optString("pmpcAddLine1"));
        assertEquals("QC", s.optString("pmpcRegionCode"));
        assertEquals("Y", s.optString("pmpcActiveFlag"));
        // The expected code is the first name's initial followed by the last name, in capitals, as
        // with the other contacts' codes.
        assertEquals("INOVAK", s.optString("pmpcContactCode"));
        // The names of these local sync and photo columns must not appear in the record the server
        // received.
        for (String phoneOnly : new String[] {"SYNC_FLAG", "PMP_PHOTO_SYNC_STATUS", "PMPCONTACTPHOTO_FILE_PATH", "primaryKeys"}) {
            assertFalse(phoneOnly, s.has(phoneOnly));
        }
        long oraseq = s.getLong("pmpcContactOraseq");
        // Waits up to 10 seconds for the row's photo sync status to reach 0, then expects the
        // photo file on the backend under the contact's oraseq.
        AppSession.waitForRows("SELECT COUNT(*) FROM PMPROJECTCONTACTS WHERE PmpcContactOraseq = " + oraseq
                + " AND PMP_PHOTO_SYNC_STATUS = 0", 1, 10_000);
        assertNotNull(AppSession.backend.file("contact-photo-" + oraseq));

        c("dc ContactsProjectPartnerService refreshContacts");
        int row = listed().indexOf("Ivan Novak");
        assertTrue(listed().toString(), row >= 0);
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM PMPROJECTCONTACTS WHERE PmpcContactOraseq = " + oraseq
                + " AND PmpcActiveFlag = 'Y' AND PmpcContactCode = 'INOVAK'"));
        c("dc ContactsProjectPartnerService setEditContact " + CS + "contacts." + row + "}");
        c("set #{bindings.pmpcMobilePhone.inputValue} 416-555-0199");
        c("dc ContactsProjectPartnerService saveContact true");
        // The server is read only after the local row shows the new phone with SYNC_FLAG 0, so the
        // upload of the edit has been recorded locally first.
        AppSession.waitForRows("SELECT COUNT(*) FROM PMPROJECTCONTACTS WHERE PmpcMobilePhone = '416-555-0199' AND SYNC_FLAG = 0", 1, 10_000);
        assertEquals("416-555-0199", serverContact("pmpcLastName", "Novak").optString("pmpcMobilePhone"));

        c("feature ca.obnelio.field.mobile.reports");
        c("call #{viewScope.ReportBean.loadCC}");
        // listed() still reads the contacts binding, which the reports feature's CC loader fills.
        // The index found there is the one handed to contactIndex.
        row = listed().indexOf("Ivan Novak");
        assertTrue(listed().toString(), row >= 0);
        c("set #{viewScope.contactIndex} " + row);
        c("call #{viewScope.ReportBean.setToContact}");
        // recipientEmail holds the display name, while the address itself goes into
        // recipientEmailList.
        assertEquals("Ivan Novak", c("get #{viewScope.ReportBean.recipientEmail}"));
        assertEquals(List.of("inovak@acme.example"), Container.eval("#{viewScope.ReportBean.recipientEmailList}"));
    }

    /** Company contacts picked from the system list are assigned to the project, there and here. */
    @Test
    public void d_assignCompanyContactsToProject() throws Exception {
        c("feature ca.obnelio.field.mobile.Contacts");
        c("dc ContactsProjectPartnerService loadSysContacts \"\"");
        // Polls up to 50 times at 200 ms (10 seconds) until a fifth system contact, index 4, is
        // present.
        for (int t = 0; t < 50 && Container.eval(CS + "sysContacts.4}") == null; t++) {
            Thread.sleep(200);
        }
        for (int i = 0; Container.eval(CS + "sysContacts." + i + "}") != null; i++) {
            // Selects every system contact whose code is none of the three codes in the pattern.
            // matches needs the whole code to equal one alternative, and String.valueOf turns a
            // missing code into "null", which is selected.
            if (!String.valueOf(Container.eval(CS + "sysContacts." + i + ".syscContactCode}")).matches("JSMITH|MBROWN|TLEE")) {
                c("dc ContactsProjectPartnerService selectSysContact " + i);
            }
        }
        // The contact must be absent on the server before the assignment, so finding it afterwards
        // proves assignContacts sent it.
        assertNull(serverContact("pmpcContactCode", "AWONG"));
        c("dc ContactsProjectPartnerService assignContacts");
        assertNotNull(onServer("contacts", "pmpcContactCode", "AWONG"));
        assertNotNull(onServer("contacts", "pmpcContactCode", "PKHAN"));
        // Both assigned contacts must also reach the local table within 10 seconds.
        AppSession.waitForRows("SELECT COUNT(*) FROM PMPROJECTCONTACTS WHERE PmpcContactCode IN ('AWONG','PKHAN')", 2, 10_000);
    }

    /** The call and e-mail buttons hand the number and address to the phone. */
    @Test
    public void e_callAndEmailAContact() {
        c("feature ca.obnelio.field.mobile.Contacts");
        c("set #{viewScope.phonenumber} 416-555-0100");
        c("set #{pageFlowScope.email} mbrown@spark.example");
        String out = printed("call #{pageFlowScope.ContactsBean.makeCall}", "call #{pageFlowScope.ContactsBean.sendEmail}");
        // The call output is expected to contain the text exactly as written, including the
        // spelling of dailnumber.
        assertTrue(out, out.contains("dailnumber([416-555-0100])"));
        assertTrue(out, out.contains("sendMail") && out.contains("mbrown@spark.example"));
    }
}
