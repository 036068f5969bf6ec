/*
 * Drives the punch-list feature of the running app through AppSession command strings, reads its
 * page bindings with Container.eval, and checks both the local tables and the records the backend
 * server has stored. All tests share one session, which start opens once, and they rely on running
 * in name order. a syncs, b browses, c and d create and edit on the server, and e works offline. f
 * and g stop and restart the backend, and g rewrites its data, so they run after the others. The
 * helpers find rows by trying indexes 0, 1, 2… until a binding evaluates to null, and they poll
 * the backend records for up to 20 seconds.
 */
package ca.obnelio.pm.field.punchlists;

import static testsupport.AppSession.c;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URI;
import java.net.http.HttpRequest;
import java.nio.file.Files;

import backend.BackendServer;
import maf.container.Container;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import testsupport.AppSession;

/** Punch lists initialised and synced, items browsed, lists and items created, edited and bulk-changed. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PunchlistJobsTest {

    /** The punch-list service, the punch lists and the items of the one selected, as the punch-list pages bind them. */
    static final String PS = "#{bindings.punchlistServiceIterator.iterator.dataProvider.";
    /**
     * Each use appends a property path and the closing brace, as in ITEMS +
     * "punchlistItems.0.pmpldDesc}".
     */
    static final String ITEMS = "#{bindings.punchlistItemServiceIterator.iterator.dataProvider.";

    @BeforeClass
    public static void start() throws Exception {
        // The steps must run in this order. The feature is opened and its download is started. The
        // setup then waits up to 30 seconds for moduleInitialized and for the area values query to
        // count 1. The task flow is initialised only after that, so the log starts on stored data.
        AppSession.start();
        c("feature ca.obnelio.pm.field.punchlists");
        c("call #{pageFlowScope.PunchlistsBean.initializePunchlistsModule}");
        AppSession.waitFor("#{pageFlowScope.PunchlistsBean.moduleInitialized}", true, 30_000);
        AppSession.waitForRows("SELECT COUNT(*) FROM PunchlistItemAreaValues", 1, 30_000);
        c("call #{pageFlowScope.PunchlistsBean.punchlistsTaskFlowInit}");
    }

    @AfterClass
    public static void stop() {
        AppSession.stop();
    }

    /** The first download fills the tables; a pull-to-refresh brings a list made on the server since. */
    @Test
    public void a_initialiseAndSync() throws Exception {
        // The first download leaves two items for project 1001 and at least three statuses.
        assertEquals(2, AppSession.count("SELECT COUNT(*) FROM PunchlistItems WHERE PmpldProjOraseq = 1001"));
        assertTrue(AppSession.count("SELECT COUNT(*) FROM PunchlistItemStatus") >= 3);
        String body = "{\"data\":[{\"pmplProjOraseq\":1001,\"pmplTitle\":\"Made on the server\",\"vuuid\":\"srv-1\"}]}";
        // Posts a list for project 1001 straight to the backend as jsmith, with the project chosen
        // by the header, so the app knows nothing of it until the pull-to-refresh below.
        AppSession.http("jsmith:secret1", HttpRequest.newBuilder(
                URI.create(AppSession.backend.url() + "/WSData/jersey/v1/punchlists"))
                .header("x-cm-projOraseq", "1001").POST(HttpRequest.BodyPublishers.ofString(body)));
        c("dc PunchlistService pullToRefresh");
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM Punchlists WHERE PmplTitle = 'Made on the server'"));
    }

    /** The download run again while the server is down ends on the error page (to be tapped again), not on the log; runs after the edits. */
    @Test
    public void f_downloadWithTheServerDownShowsTheError() throws Exception {
        // The port is kept so that the restart in finally binds the same URL the app calls.
        int port = AppSession.backend.port();
        AppSession.backend.stop();
        try {
            c("call #{pageFlowScope.PunchlistsBean.initializePunchlistsModule}");
            // Polls up to 100 × 200 ms = 20 seconds, stopping early once the error binding is no
            // longer null.
            for (int i = 0; i < 100 && Container.eval("#{pageFlowScope.CommonBean.initializationError}") == null; i++) {
                Thread.sleep(200);
            }
            assertTrue(String.valueOf(Container.eval("#{pageFlowScope.CommonBean.initializationError}")).endsWith("Tap on button to restart download."));
        } finally {
            // The restart sits in finally, so g still finds a server when the assertion above
            // fails.
            AppSession.backend = BackendServer.start(port, new File(AppSession.root, "backend"));
        }
    }

    /** The server holds no areas for the project: the download ends on that step's error page, not on the log; runs last. */
    @Test
    public void g_downloadWithoutTheProjectAreasShowsTheError() throws Exception {
        // Keeps every area record whose project is not 1001, so the app's download for project
        // 1001 finds none.
        File data = new File(AppSession.root, "backend"), file = new File(data, "punchlistProjAreas.json");
        JSONArray all = new JSONArray(Files.readString(file.toPath())), others = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getLong("pmprarProjOraseq") != 1001) {
                others.put(all.getJSONObject(i));
            }
        }
        int port = AppSession.backend.port();
        AppSession.backend.stop(); // the server reads its data again when it starts
        Files.writeString(file.toPath(), others.toString(1));
        AppSession.backend = BackendServer.start(port, data);
        c("call #{pageFlowScope.PunchlistsBean.initializePunchlistsModule}");
        String error = "#{pageFlowScope.CommonBean.initializationError}";
        // Polls for up to 20 seconds until the error names the area step.
        for (int i = 0; i < 100 && !String.valueOf(Container.eval(error)).startsWith("Downloading Punch List Proj Areas"); i++) {
            Thread.sleep(200);
        }
        assertEquals("Downloading Punch List Proj Areas failed. Tap on button to restart download.", Container.eval(error));
    }

    /** Text search, status filter and sort over the "All" row's items, then reset. */
    @Test
    public void b_browseFilterAndSortItems() throws Exception {
        // Searching "caulk" leaves one of the two items.
        c("dc PunchlistService searchPunchlistsItemsViaCriteria caulk");
        assertEquals("[Re-caulk window]", shown());
        c("dc PunchlistService searchPunchlistsItemsViaCriteria \"\"");
        // Setting the status filter from [all] to [all,1] narrows the list to the painting item
        // once filterChangeEvent runs.
        c("call #{pageFlowScope.PunchlistsBean.updateStatusFilters} [all]>[all,1]");
        c("call #{pageFlowScope.PunchlistsBean.filterChangeEvent} []>[]");
        assertEquals("[Paint touch-up at door frame]", shown());
        c("dc PunchlistService searchPunchlistItemsNew");
        assertEquals("[Paint touch-up at door frame]", shown());
        // The size label reads 1/2 here, with one of the two items shown.
        assertEquals("1/2", String.valueOf(Container.eval("#{pageFlowScope.searchListSize}")));
        c("dc PunchlistService resetFilters");
        // Sorting by status in descending order puts the painting item before the caulking one.
        c("dc PunchlistService setFilterSortby status");
        c("dc PunchlistService setFilterSortOrder desc");
        c("dc PunchlistService searchPunchlistItemsNew");
        assertEquals("[Paint touch-up at door frame, Re-caulk window]", shown());
        // resetFilters alone leaves the last sorted list shown.
        c("dc PunchlistService resetFilters");
        assertEquals("[Paint touch-up at door frame, Re-caulk window]", shown());
    }

    /** A list without a title is refused; with one it is stored and sent; an edit is sent too. */
    @Test
    public void c_createAndEditPunchlist() throws Exception {
        // The new list is opened with no title, so the save below returns an empty outcome and
        // nothing reaches the server.
        c("dc PunchlistService createNewPunchlist null");
        assertEquals("", c("call #{pageFlowScope.PunchlistsBean.finishEditAction} true false"));
        assertEquals(0, titled("punchlists", "pmplTitle", "Roof walk"));
        c("set #{pageFlowScope.newPunchlistTitle} \"Roof walk\"");
        c("call #{pageFlowScope.PunchlistsBean.createNewPunchlist} true true");
        // PmplOraseq > 0 shows that the stored row carries the sequence the server returned.
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM Punchlists WHERE PmplTitle = 'Roof walk' AND PmplOraseq > 0"));
        assertEquals(1, titled("punchlists", "pmplTitle", "Roof walk"));
        // The index is looked up again because the new list changes the positions in the log.
        c("dc PunchlistService setSelectedPunchlistIndex " + indexOf("Roof walk"));
        c("dc PunchlistService editPunchlist null");
        c("set #{bindings.editPunchlistIterator.iterator.dataProvider.pmplTitle} \"Roof walk east\"");
        assertEquals("Roof walk", c("get " + PS + "punchlists." + indexOf("Roof walk") + ".pmplTitle}")); // the listed row waits for the save
        // With both flags false, the save is taken as an edit and returns toPreviousView.
        assertEquals("toPreviousView", c("call #{pageFlowScope.PunchlistsBean.finishEditAction} false false"));
        // Polls because the edit is checked on the server, and the call may return before it
        // arrives.
        assertEquals(1, awaitTitled("punchlists", "pmplTitle", "Roof walk east"));
        // The old title is gone, so the edit updated the record rather than adding another.
        assertEquals(0, titled("punchlists", "pmplTitle", "Roof walk"));
    }

    /** An item without a description is refused; two items made, one edited, both bulk-changed. */
    @Test
    public void d_createEditAndBulkChangeItems() throws Exception {
        int pl = indexOf("Level 1 finishes");
        // newItem with a null description is refused with an empty outcome.
        assertEquals("", newItem(pl, null));
        assertEquals("toPreviousView", newItem(pl, "Patch drywall"));
        assertEquals("toPreviousView", newItem(pl, "Replace ceiling tile"));
        // Waits up to 20 seconds until both new items under list 4201 have a positive sequence,
        // that is, until they have been stored from the server.
        AppSession.waitForRows("SELECT COUNT(*) FROM PunchlistItems WHERE PmpldPmplOraseq = 4201 AND PmpldOraseq > 0"
                + " AND PmpldDesc IN ('Patch drywall', 'Replace ceiling tile')", 2, 20_000);
        // Exactly one, which shows the refused attempt sent nothing.
        assertEquals(1, titled("punchlistItems", "pmpldDesc", "Patch drywall"));

        // Index 0 is the "All" row. Searching again makes the new items visible to rowOf.
        c("dc PunchlistService setSelectedPunchlistIndex 0");
        c("dc PunchlistService searchPunchlistItemsNew");
        c("set " + ITEMS + "selectPliIndex} " + rowOf("Patch drywall"));
        assertEquals("gotoEdit", c("dc PunchlistService gotoEditPli"));
        c("set #{bindings.editPunchlistItemIterator.iterator.dataProvider.pmpldDesc} \"Patch drywall twice\"");
        c("call #{pageFlowScope.PunchlistItemEditBean.finishSavePunchlistItemAction}");
        assertEquals(1, awaitTitled("punchlistItems", "pmpldDesc", "Patch drywall twice"));

        c("dc PunchlistService updatePunchlistLog");
        // With multiselect on, each row's multiselectPunchlist call adds that row, so the count
        // below reads 2.
        c("dc PunchlistService setMutliselectSwitch true");
        c("call " + ITEMS + "punchlistItems." + rowOf("Patch drywall twice") + ".multiselectPunchlist}");
        c("call " + ITEMS + "punchlistItems." + rowOf("Replace ceiling tile") + ".multiselectPunchlist}");
        assertEquals("2", c("get " + PS + "seletecedItemCount}"));
        c("dc PunchlistService prepareEditPunchlistItemPopup");
        c("set #{bindings.editBulkPunchlistItemIterator.iterator.dataProvider.pmpldStatusCode} DONE");
        c("dc PunchlistService applyBulkModifications");
        // Waits for both items to be DONE with sync flag 0 locally. The loop below then checks the
        // server's copies.
        AppSession.waitForRows("SELECT COUNT(*) FROM PunchlistItems WHERE PmpldStatusCode = 'DONE' AND PmpldSyncFlag = 0"
                + " AND PmpldDesc IN ('Patch drywall twice', 'Replace ceiling tile')", 2, 20_000);
        JSONArray items = AppSession.backend.records("punchlistItems");
        for (int i = 0; i < items.length(); i++) {
            JSONObject o = items.getJSONObject(i);
            if (o.optString("pmpldDesc").matches("Patch drywall twice|Replace ceiling tile")) {
                assertEquals("DONE", o.getString("pmpldStatusCode"));
            }
        }
    }

    /** A list made offline has no code, yet its item's edit page names the list and the edit shows in it. */
    @Test
    public void e_editItemOfListMadeOffline() throws Exception {
        // Network status none makes the app work offline. The finally block restores it even when
        // an assertion fails.
        c("setting maf.network.status none");
        try {
            c("dc PunchlistService createNewPunchlist null");
            c("set #{pageFlowScope.newPunchlistTitle} \"Basement walk\"");
            assertEquals("toPreviousView", c("call #{pageFlowScope.PunchlistsBean.finishEditAction} true false"));
            assertEquals("toPreviousView", newItem(indexOf("Basement walk"), "Seal pipe"));
            // back on the log, the user taps the list again
            c("dc PunchlistService setSelectedPunchlistIndex " + AppSession.tap("punchlistsIterator", "pmplTitle", "Basement walk"));
            c("dc PunchlistService updateSelectedPunchlist");
            c("set " + ITEMS + "selectPliIndex} " + rowOf("Seal pipe"));
            assertEquals("gotoEdit", c("dc PunchlistService gotoEditPli"));
            // A list made offline has no code, so the edit page shows LOCAL before its title.
            assertEquals("LOCAL - Basement walk", c("get #{bindings.editPunchlistItemIterator.iterator.dataProvider.pmpldPmplID}"));
            c("set #{bindings.editPunchlistItemIterator.iterator.dataProvider.pmpldDesc} \"Seal pipe twice\"");
            assertEquals("toPreviousView", c("call #{pageFlowScope.PunchlistItemEditBean.finishSavePunchlistItemAction}"));
            assertEquals("[Seal pipe twice]", shown());
        } finally {
            c("setting maf.network.status");
        }
    }

    /** What the item page does: pick the list, open a new item, fill it, save. */
    private static String newItem(int punchlist, String desc) throws Exception {
        c("dc PunchlistService setSelectedPunchlistIndex " + punchlist);
        c("dc PunchlistService selectedPunchlistIndexChanged");
        assertEquals("gotoCreateItem", c("dc PunchlistService gotoCreateItem null"));
        // A null description leaves the field unset, so the save is refused.
        if (desc != null) {
            c("set #{bindings.editPunchlistItemIterator.iterator.dataProvider.pmpldDesc} \"" + desc + "\"");
        }
        // Returns the save's outcome, which is "" when refused and toPreviousView when stored.
        return c("call #{pageFlowScope.PunchlistItemEditBean.finishSavePunchlistItemAction}");
    }

    private static int indexOf(String title) {
        // Tries indexes in order until the binding is null. The AssertionError fails the test with
        // the missing title.
        for (int i = 0; Container.eval(PS + "punchlists." + i + "}") != null; i++) {
            if (title.equals(Container.eval(PS + "punchlists." + i + ".pmplTitle}"))) {
                return i;
            }
        }
        throw new AssertionError("no punch list " + title);
    }

    /** Where the selected punch list shows the item with this description. */
    private static int rowOf(String desc) {
        // Scans like indexOf, but over the selected list's item rows.
        for (int i = 0; Container.eval(ITEMS + "punchlistItems." + i + "}") != null; i++) {
            if (desc.equals(Container.eval(ITEMS + "punchlistItems." + i + ".pmpldDesc}"))) {
                return i;
            }
        }
        throw new AssertionError("no item " + desc);
    }

    /** The descriptions of the items the selected punch list shows. */
    private static String shown() {
        java.util.List<Object> l = new java.util.ArrayList<>();
        for (int i = 0; Container.eval(ITEMS + "punchlistItems." + i + "}") != null; i++) {
            l.add(Container.eval(ITEMS + "punchlistItems." + i + ".pmpldDesc}"));
        }
        // List.toString gives "[a, b]", the form the tests compare against.
        return l.toString();
    }

    private static int awaitTitled(String entity, String key, String value) throws InterruptedException {
        // Polls up to 100 × 200 ms = 20 seconds for the first match. It returns the final count,
        // so callers can assert an exact number.
        for (int i = 0; i < 100 && titled(entity, key, value) == 0; i++) {
            Thread.sleep(200);
        }
        return titled(entity, key, value);
    }

    private static int titled(String entity, String key, String value) {
        JSONArray a = AppSession.backend.records(entity);
        int n = 0;
        for (int i = 0; i < a.length(); i++) {
            // Counts every backend record whose key equals value, so a duplicate shows as 2 rather
            // than 1.
            n += value.equals(a.getJSONObject(i).optString(key)) ? 1 : 0;
        }
        return n;
    }
}
