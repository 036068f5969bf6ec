package ca.obnelio.pm.field.submittals;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import ca.obnelio.pm.field.submittals.datacontrol.SubmittalService;
import ca.obnelio.pm.field.submittals.datacontrol.SubmittalStatusService;
import ca.obnelio.pm.field.submittals.record.Submittal;
import ca.obnelio.pm.field.submittals.record.SubmittalStatus;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import maf.container.Container;

import oracle.adfmf.amx.event.ValueChangeEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.AppSession;

/** Jobs 46 and 47: the submittal log (list, filter, sort, sync) and attaching a photo to a submittal. */
public class SubmittalJobsTest {

    private static final String LOG = "#{pageFlowScope.SubmittalLogBean.";
    private static SubmittalService service;
    private static final byte[] PHOTO = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3, 4};

    @BeforeClass
    public static void start() throws Exception {
        File photo = File.createTempFile("site", ".png");
        Files.write(photo.toPath(), PHOTO);
        System.setProperty("maf.device.photo", photo.getPath());
        AppSession.start();
        AppSession.waitForRows("SELECT COUNT(*) FROM PmSubmittal WHERE PmsmProjOraseq = 1001", 2, 30_000);
        AppSession.console("feature ca.obnelio.pm.field.submittals");
        AppSession.console("call " + LOG + "submittalTaskFlowInit}");
        AppSession.console("call " + LOG + "setBindingObject}");
        service = (SubmittalService) Container.dataControl("SubmittalService");
    }

    @AfterClass
    public static void stop() {
        AppSession.stop();
    }

    private static String[] ids() {
        List<String> ids = new ArrayList<>();
        for (Submittal s : service.getSubmittals()) {
            ids.add(s.getPmsmSbmtId());
        }
        return ids.toArray(new String[0]);
    }

    @Test
    public void logListsFiltersSortsAndSyncs() {
        assertArrayEquals(new String[] {"SBM-2", "SBM-1"}, ids());
        List<SubmittalStatus> statuses = ((SubmittalStatusService) Container.dataControl("SubmittalStatusService")).getRows();
        String open = String.valueOf(statuses.indexOf(statuses.stream().filter(s -> s.getPmsmsStatusCode().equals("OPEN")).findFirst().get()));
        Container.call(LOG + "setStatusFilter}", new ValueChangeEvent(new Object[] {"all"}, new Object[] {open}));
        assertArrayEquals(new String[] {"SBM-1"}, ids());
        Container.call(LOG + "setStatusFilter}", new ValueChangeEvent(new Object[] {open}, new Object[] {open, "all"}));
        AppSession.console("dc SubmittalService setScheduleFilter late");
        AppSession.console("call " + LOG + "setScheduleFilter} late");
        assertArrayEquals(new String[] {"SBM-2"}, ids());
        AppSession.console("dc SubmittalService setScheduleFilter all");
        AppSession.console("dc SubmittalService setFilterSortby \"PmsmSbmtName DESC\"");
        AppSession.console("call " + LOG + "sortByFilter} x");
        assertArrayEquals(new String[] {"SBM-1", "SBM-2"}, ids());
        assertEquals("color:#3cba54;", service.getFilterColor());
        AppSession.console("dc SubmittalService setFilterSortby \"PmsmSbmtId DESC\"");
        AppSession.console("dc SubmittalService pullToRefresh");
        assertArrayEquals(new String[] {"SBM-2", "SBM-1"}, ids());
        assertEquals("", service.getFilterColor());
    }

    @Test
    public void photoAttachedToASubmittalIsUploadedAndLinked() throws Exception {
        Submittal[] rows = service.getSubmittals();
        int index = rows[0].getPmsmSbmtId().equals("SBM-1") ? 0 : 1;
        Submittal selected = rows[index];
        AppSession.console("dc SubmittalService assignSelectedSubmittal " + index);
        String capture = "dc SubmittalService captureAttachmentForSubmittal " + selected.getPmsmSbmtOraseq()
                         + " SBM-1 PMSBM #{bindings.submittalsIterator.iterator.dataProvider}";
        // the camera comes back empty: nothing is stored or sent
        String photo = System.clearProperty("maf.device.photo");
        AppSession.console(capture);
        assertEquals(0, AppSession.count("SELECT COUNT(*) FROM PMATTACHMENTSSYS WHERE SysrdObjectOraseq = " + selected.getPmsmSbmtOraseq()));
        System.setProperty("maf.device.photo", photo);
        AppSession.console(capture);
        JSONObject link = null;
        for (int i = 0; i < 100 && link == null; i++) {
            Thread.sleep(200);
            JSONArray docs = AppSession.backend.records("relatedDocs");
            for (int j = 0; j < docs.length(); j++) {
                link = docs.getJSONObject(j).getLong("sysrdObjectOraseq") == selected.getPmsmSbmtOraseq() ? docs.getJSONObject(j) : link;
            }
        }
        assertNotNull(link);
        assertEquals("PMSBM", link.getString("sysrdObjectType"));
        assertArrayEquals(PHOTO, AppSession.backend.file("rev-" + link.get("sysrdPmdrOraseq")));
    }
}
