package ca.obnelio.pm.field.punchlists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Base64;

import ca.obnelio.pm.field.punchlists.entity.Punchlist;
import ca.obnelio.pm.field.punchlists.entity.PunchlistItem;
import ca.obnelio.pm.field.punchlists.service.PunchlistService;
import maf.container.Container;
import oracle.adfmf.amx.event.ValueChangeEvent;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import testsupport.AppSession;

/** Jobs 36-39: punch lists initialised and synced, items browsed, lists and items created, edited and bulk-changed. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PunchlistJobsTest {

    static PunchlistService ps;

    @BeforeClass
    public static void start() throws Exception {
        AppSession.start();
        AppSession.console("feature ca.obnelio.pm.field.punchlists");
        AppSession.console("call #{pageFlowScope.PunchlistsBean.initializePunchlistsModule}");
        AppSession.waitFor("#{pageFlowScope.PunchlistsBean.moduleInitialized}", true, 30_000);
        AppSession.waitForRows("SELECT COUNT(*) FROM PunchlistItemAreaValues", 1, 30_000);
        AppSession.console("call #{pageFlowScope.PunchlistsBean.punchlistsTaskFlowInit}");
        ps = (PunchlistService) Container.dataControl("PunchlistService");
    }

    @AfterClass
    public static void stop() {
        AppSession.stop();
    }

    /** Job 36: the first download fills the tables; a pull-to-refresh brings a list made on the server since. */
    @Test
    public void job36InitialiseAndSync() throws Exception {
        assertEquals(2, AppSession.count("SELECT COUNT(*) FROM PunchlistItems WHERE PmpldProjOraseq = 1001"));
        assertTrue(AppSession.count("SELECT COUNT(*) FROM PunchlistItemStatus") >= 3);
        String body = "{\"data\":[{\"pmplProjOraseq\":1001,\"pmplTitle\":\"Made on the server\",\"vuuid\":\"srv-1\"}]}";
        HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create(AppSession.backend.url() + "/WSData/jersey/v1/punchlists"))
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString("jsmith:secret1".getBytes()))
                .header("x-cm-projOraseq", "1001").POST(HttpRequest.BodyPublishers.ofString(body)).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(200, r.statusCode());
        AppSession.console("dc PunchlistService pullToRefresh");
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM Punchlists WHERE PmplTitle = 'Made on the server'"));
    }

    /** Job 37: text search, status filter and sort over the "All" row's items, then reset. */
    @Test
    public void job37BrowseFilterAndSortItems() throws Exception {
        AppSession.console("dc PunchlistService searchPunchlistsItemsViaCriteria caulk");
        assertEquals("[Re-caulk window]", descs(ps.getRow(0)));
        AppSession.console("dc PunchlistService searchPunchlistsItemsViaCriteria \"\"");
        Container.call("#{pageFlowScope.PunchlistsBean.updateStatusFilters}",
                new ValueChangeEvent(new Object[] {"all"}, new Object[] {"all", "1"}));
        Container.call("#{pageFlowScope.PunchlistsBean.filterChangeEvent}", new ValueChangeEvent());
        assertEquals("[Paint touch-up at door frame]", descs(ps.getRow(0)));
        AppSession.console("dc PunchlistService searchPunchlistItemsNew");
        assertEquals("[Paint touch-up at door frame]", descs(ps.getRow(0)));
        assertEquals("1/2", String.valueOf(Container.eval("#{pageFlowScope.searchListSize}")));
        AppSession.console("dc PunchlistService resetFilters");
        AppSession.console("dc PunchlistService setFilterSortby status");
        AppSession.console("dc PunchlistService setFilterSortOrder desc");
        AppSession.console("dc PunchlistService searchPunchlistItemsNew");
        assertEquals("[Paint touch-up at door frame, Re-caulk window]", descs(ps.getRow(0)));
        AppSession.console("dc PunchlistService resetFilters");
        assertEquals(2, ps.getRow(0).getPunchlistItemService().getRows().size());
    }

    /** Job 38: a list without a title is refused; with one it is stored and sent; an edit is sent too. */
    @Test
    public void job38CreateAndEditPunchlist() throws Exception {
        AppSession.console("dc PunchlistService createNewPunchlist null");
        assertEquals("", AppSession.console("call #{pageFlowScope.PunchlistsBean.finishEditAction} true false"));
        assertEquals(0, titled("punchlists", "pmplTitle", "Roof walk"));
        AppSession.console("set #{pageFlowScope.newPunchlistTitle} \"Roof walk\"");
        AppSession.console("call #{pageFlowScope.PunchlistsBean.createNewPunchlist} true true");
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM Punchlists WHERE PmplTitle = 'Roof walk' AND PmplOraseq > 0"));
        assertEquals(1, titled("punchlists", "pmplTitle", "Roof walk"));
        AppSession.console("dc PunchlistService setSelectedPunchlistIndex " + indexOf("Roof walk"));
        AppSession.console("dc PunchlistService editPunchlist null");
        AppSession.console("set #{bindings.editPunchlistIterator.iterator.dataProvider.pmplTitle} \"Roof walk east\"");
        assertEquals("Roof walk", ps.getRow(indexOf("Roof walk")).getPmplTitle()); // the listed row waits for the save
        assertEquals("toPreviousView", AppSession.console("call #{pageFlowScope.PunchlistsBean.finishEditAction} false false"));
        assertEquals(1, awaitTitled("punchlists", "pmplTitle", "Roof walk east"));
        assertEquals(0, titled("punchlists", "pmplTitle", "Roof walk"));
    }

    /** Job 39: an item without a description is refused; two items made, one edited, both bulk-changed. */
    @Test
    public void job39CreateEditAndBulkChangeItems() throws Exception {
        int pl = indexOf("Level 1 finishes");
        assertEquals("", newItem(pl, null));
        assertEquals("toPreviousView", newItem(pl, "Patch drywall"));
        assertEquals("toPreviousView", newItem(pl, "Replace ceiling tile"));
        AppSession.waitForRows("SELECT COUNT(*) FROM PunchlistItems WHERE PmpldPmplOraseq = 4201 AND PmpldOraseq > 0"
                + " AND PmpldDesc IN ('Patch drywall', 'Replace ceiling tile')", 2, 20_000);
        assertEquals(1, titled("punchlistItems", "pmpldDesc", "Patch drywall"));

        AppSession.console("dc PunchlistService setSelectedPunchlistIndex 0");
        AppSession.console("dc PunchlistService searchPunchlistItemsNew");
        ps.accessSelectedPunchlist().getPunchlistItemService().setSelectPliIndex(rowOf(ps.accessSelectedPunchlist(), "Patch drywall"));
        assertEquals("gotoEdit", AppSession.console("dc PunchlistService gotoEditPli"));
        ps.accessSelectedPunchlist().getPunchlistItemService().getEditPunchlistItem().setPmpldDesc("Patch drywall twice");
        AppSession.console("call #{pageFlowScope.PunchlistItemEditBean.finishSavePunchlistItemAction}");
        assertEquals(1, awaitTitled("punchlistItems", "pmpldDesc", "Patch drywall twice"));

        AppSession.console("dc PunchlistService updatePunchlistLog");
        AppSession.console("dc PunchlistService setMutliselectSwitch true");
        for (PunchlistItem i : ps.getRow(0).getPunchlistItemService().getRows()) {
            if (i.getPmpldDesc().startsWith("Patch") || i.getPmpldDesc().startsWith("Replace")) {
                Container.run(() -> { i.multiselectPunchlist(); return null; });
            }
        }
        assertEquals("2", ps.getSeletecedItemCount());
        AppSession.console("dc PunchlistService prepareEditPunchlistItemPopup");
        ps.getEditBulkPunchlistItem().setPmpldStatusCode("DONE");
        AppSession.console("dc PunchlistService applyBulkModifications");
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

    /** What the item page does: pick the list, open a new item, fill it, save. */
    private static String newItem(int punchlist, String desc) throws Exception {
        AppSession.console("dc PunchlistService setSelectedPunchlistIndex " + punchlist);
        AppSession.console("dc PunchlistService selectedPunchlistIndexChanged");
        assertEquals("gotoCreateItem", AppSession.console("dc PunchlistService gotoCreateItem null"));
        ps.accessSelectedPunchlist().getPunchlistItemService().getEditPunchlistItem().setPmpldDesc(desc);
        return AppSession.console("call #{pageFlowScope.PunchlistItemEditBean.finishSavePunchlistItemAction}");
    }

    private static int indexOf(String title) {
        for (int i = 0; i < ps.getRows().size(); i++) {
            if (title.equals(ps.getRow(i).getPmplTitle())) {
                return i;
            }
        }
        throw new AssertionError("no punch list " + title);
    }

    private static int rowOf(Punchlist pl, String desc) {
        for (int i = 0; i < pl.getPunchlistItemService().getRows().size(); i++) {
            if (desc.equals(pl.getPunchlistItemService().getRow(i).getPmpldDesc())) {
                return i;
            }
        }
        throw new AssertionError("no item " + desc);
    }

    private static String descs(Punchlist pl) {
        java.util.List<String> l = new java.util.ArrayList<>();
        for (PunchlistItem i : pl.getPunchlistItemService().getRows()) {
            l.add(i.getPmpldDesc());
        }
        return l.toString();
    }

    private static int awaitTitled(String entity, String key, String value) throws InterruptedException {
        for (int i = 0; i < 100 && titled(entity, key, value) == 0; i++) {
            Thread.sleep(200);
        }
        return titled(entity, key, value);
    }

    private static int titled(String entity, String key, String value) {
        JSONArray a = AppSession.backend.records(entity);
        int n = 0;
        for (int i = 0; i < a.length(); i++) {
            n += value.equals(a.getJSONObject(i).optString(key)) ? 1 : 0;
        }
        return n;
    }
}
