/*
 * Drives the submittal log and its attachment capture through the app's console, on one session
 * that AppSession boots against the in-process backend and shares between both tests. The class
 * setup waits for the two submittals of project 1001 to reach the local database, then enables the
 * feature and runs the log bean's task-flow init and binding setup, which the console calls in the
 * tests need. The helpers read what the console prints: ids() gives the order the log shows, and
 * indexOf() gives the row number that later console calls take. Any filter or sort the first test
 * sets, it undoes before it ends.
 */
package ca.obnelio.pm.field.submittals;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.AppSession;

/** The submittal log (list, filter, sort, sync) and attaching a photo to a submittal. */
public class SubmittalJobsTest {

    private static final String LOG = "#{pageFlowScope.SubmittalLogBean.";

    @BeforeClass
    public static void start() throws Exception {
        AppSession.start();
        // Polls the local SQLite copy for up to 30 s until it holds at least two submittals of
        // project 1001, so the id lists asserted below are complete before the feature starts.
        AppSession.waitForRows("SELECT COUNT(*) FROM PmSubmittal WHERE PmsmProjOraseq = 1001", 2, 30_000);
        AppSession.console("feature ca.obnelio.pm.field.submittals");
        AppSession.console("call " + LOG + "submittalTaskFlowInit}");
        AppSession.console("call " + LOG + "setBindingObject}");
    }

    @AfterClass
    public static void stop() {
        AppSession.stop();
    }

    /** The submittal ids in the order the log lists them. */
    private static String[] ids() {
        List<String> ids = new ArrayList<>();
        // Each pmsmSbmtId value in the printed list runs up to the next comma or closing brace, so
        // the array keeps the printed order, for example SBM-2 then SBM-1.
        Matcher m = Pattern.compile("pmsmSbmtId=([^,}]+)").matcher(AppSession.console("dc SubmittalService getSubmittals"));
        while (m.find()) {
            ids.add(m.group(1));
        }
        return ids.toArray(new String[0]);
    }

    /** The row of the printed list that contains text, as a list shows it. */
    private static int indexOf(String printed, String text) {
        for (String line : printed.split("\n")) {
            if (line.contains(text) && line.trim().startsWith("[")) {
                // For a printed line such as "[1] {PmsmsStatusCode=OPEN, ...}", this returns 1:
                // the digits between the leading bracket and the first closing bracket. A line
                // without that bracket prefix never matches, and no match at all gives -1.
                return Integer.parseInt(line.trim().substring(1, line.trim().indexOf(']')));
            }
        }
        return -1;
    }

    /** The log lists the project's submittals, filters them by status and schedule, sorts them and syncs. */
    @Test
    public void a_listFilterSortAndSync() {
        assertArrayEquals(new String[] {"SBM-2", "SBM-1"}, ids());
        int open = indexOf(AppSession.console("dc SubmittalStatusService getSubmittalStatusRecord"), "PmsmsStatusCode=OPEN");
        // The OPEN row's index comes from the printed status list rather than a fixed number, so
        // the filter follows whatever order the status records are stored in.
        AppSession.console("call " + LOG + "setStatusFilter} [all]>[" + open + "]");
        assertArrayEquals(new String[] {"SBM-1"}, ids());
        AppSession.console("call " + LOG + "setStatusFilter} [" + open + "]>[" + open + ",all]");
        AppSession.console("dc SubmittalService setScheduleFilter late");
        AppSession.console("call " + LOG + "setScheduleFilter} late");
        assertArrayEquals(new String[] {"SBM-2"}, ids());
        // The schedule filter goes back to all before sorting, so both submittals are present when
        // the name sort is checked.
        AppSession.console("dc SubmittalService setScheduleFilter all");
        AppSession.console("dc SubmittalService setFilterSortby \"PmsmSbmtName DESC\"");
        AppSession.console("call " + LOG + "sortByFilter} x");
        assertArrayEquals(new String[] {"SBM-1", "SBM-2"}, ids());
        assertEquals("color:#3cba54;", AppSession.console("dc SubmittalService getFilterColor"));
        // The sort returns to PmsmSbmtId DESC and the list is refreshed, which restores the order
        // of the first assertion and clears the filter colour shown while the name sort was on.
        AppSession.console("dc SubmittalService setFilterSortby \"PmsmSbmtId DESC\"");
        AppSession.console("dc SubmittalService pullToRefresh");
        assertArrayEquals(new String[] {"SBM-2", "SBM-1"}, ids());
        assertEquals("", AppSession.console("dc SubmittalService getFilterColor"));
    }

    /** The camera coming back empty stores nothing; a photo taken is uploaded and linked to the submittal. */
    @Test
    public void b_photoAttachedIsUploadedAndLinked() throws Exception {
        int index = indexOf(AppSession.console("dc SubmittalService getSubmittals"), "pmsmSbmtId=SBM-1");
        AppSession.console("dc SubmittalService assignSelectedSubmittal " + index);
        Object oraseq = AppSession.console("get #{bindings.submittalsIterator.iterator.dataProvider.pmsmSbmtOraseq}");
        String capture = "dc SubmittalService captureAttachmentForSubmittal " + oraseq
                         + " SBM-1 PMSBM #{bindings.submittalsIterator.iterator.dataProvider}";
        // With no path given, the camera has no photo to hand back, so the first capture must
        // leave no attachment row. count() returns -1 on an SQL error, so the 0 asserted next
        // means the query ran and found nothing.
        AppSession.console("setting maf.device.photo");
        AppSession.console(capture);
        assertEquals(0, AppSession.count("SELECT COUNT(*) FROM PMATTACHMENTSSYS WHERE SysrdObjectOraseq = " + oraseq));
        File photo = AppSession.devicePhoto("site");
        AppSession.console(capture);
        JSONObject link = null;
        // Polls the backend for at most 100 × 200 ms = 20 s. Each pass keeps the last relatedDocs
        // record whose object oraseq, compared as text, equals the submittal's oraseq read from
        // the binding.
        for (int i = 0; i < 100 && link == null; i++) {
            Thread.sleep(200);
            JSONArray docs = AppSession.backend.records("relatedDocs");
            for (int j = 0; j < docs.length(); j++) {
                link = String.valueOf(docs.getJSONObject(j).get("sysrdObjectOraseq")).equals(oraseq) ? docs.getJSONObject(j) : link;
            }
        }
        assertNotNull(link);
        assertEquals("PMSBM", link.getString("sysrdObjectType"));
        // The backend Base64-decodes the upload and stores it as "rev-" plus the linked revision's
        // oraseq, so these bytes must equal the PNG that devicePhoto wrote.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), AppSession.backend.file("rev-" + link.get("sysrdPmdrOraseq")));
    }
}
