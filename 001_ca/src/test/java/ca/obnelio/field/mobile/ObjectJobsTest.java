package ca.obnelio.field.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import ca.obnelio.pm.field.distribution.service.DistributionListService;
import ca.obnelio.pm.field.notes.service.Notes;
import ca.obnelio.pm.field.report.dataControl.ReportService;
import ca.obnelio.pm.field.rfi.entity.Rfi;
import ca.obnelio.pm.field.rfi.service.RfiService;

import java.util.List;

import maf.container.Container;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.AppSession;

/** Jobs 72-76 and 79-81: CC lists, action items, notes, IO messages, report e-mail, LOVs, viewed objects, pickers. */
public class ObjectJobsTest {

    @BeforeClass
    public static void start() throws Exception {
        AppSession.start();
        AppSession.console("feature ca.obnelio.field.mobile.RFIs");
        AppSession.console("dc RfiService pullToRefresh");
        AppSession.waitForRows("SELECT COUNT(*) FROM PMRFIS WHERE PmrfiRfiOraseq = 4001", 1, 20_000);
        // lists, definitions and reports come with the downloads that follow the init chain
        AppSession.waitForRows("SELECT COUNT(*) FROM Reports", 3, 20_000);
        AppSession.waitForRows("SELECT COUNT(*) FROM Lov", 9, 20_000);
        AppSession.waitForRows("SELECT COUNT(*) FROM PmdlistdetailLovView", 3, 20_000);
        AppSession.waitForRows("SELECT COUNT(*) FROM PmautoccVView", 2, 20_000);
    }

    @AfterClass
    public static void stop() {
        AppSession.stop();
    }

    private static JSONObject waitServer(String entity, String field, String value) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        do {
            JSONArray a = AppSession.backend.records(entity);
            for (int i = 0; i < a.length(); i++) {
                if (value.equals(a.getJSONObject(i).optString(field))) {
                    return a.getJSONObject(i);
                }
            }
            Thread.sleep(200);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("no " + entity + " with " + field + " = " + value + " on the server");
    }

    /** Opens the RFI log and selects the row of RFI id, as the log page does. */
    private static RfiService selectRfi(String id) {
        AppSession.console("feature ca.obnelio.field.mobile.RFIs");
        Container.call("#{pageFlowScope.RfiLogBean.rfiTaskFlowInit}");
        RfiService rs = (RfiService) Container.dataControl("RfiService");
        int i = 0;
        while (!id.equals(rs.getRfis()[i].getPmrfiRfiId())) {
            i++;
        }
        rs.setSelectRfiIndex(i);
        return rs;
    }

    @Test
    public void actionItemsListAndJumpToObject() {
        Container.set("#{applicationScope.actionsDateRange}", "Today");
        AppSession.console("feature ca.obnelio.pm.field.actionlist");
        AppSession.console("dc ActionService pullToRefresh");
        ca.obnelio.pm.field.actionlist.service.ActionService s =
            (ca.obnelio.pm.field.actionlist.service.ActionService) Container.dataControl("ActionService");
        assertEquals(1, s.getActionItems().length);
        assertEquals("PMRFI", s.getActionItems()[0].getSysaiSrcObjectType());
        assertEquals("gotoObject", Container.invokeDataControl("ActionService", "gotoSelected"));
        Container.set("#{applicationScope.actionsDateRange}", "All");
        AppSession.console("dc ActionService selectRows");
        assertEquals(2, s.getActionItems().length);
        Container.call("#{pageFlowScope.ActionListBean.restoreSlidingWindow}", new oracle.adfmf.amx.event.ActionEvent());
    }

    @Test
    public void notesOnAnObject() throws Exception {
        AppSession.console("dc Notes addNote \"Frame delivered damaged\" PMRFI 4002");
        AppSession.console("dc Notes addNote \"Replacement ordered\" PMRFI 4002");
        AppSession.console("dc Notes addNote \"\" PMRFI 4002");
        assertEquals(2, ((Notes) Container.dataControl("Notes")).getNotes().length);
        assertEquals(4002, waitServer("notes", "pmnNote", "Replacement ordered").getLong("pmnObjectOraseq"));
        assertEquals(2, AppSession.count("SELECT COUNT(*) FROM PMNOTE2 WHERE PmnObjectOraseq = 4002 AND PmnOraseq > 0"));
    }

    @Test
    public void sendIoAboutAnRfi() throws Exception {
        RfiService rs = selectRfi("RFI-1");
        Container.invokeDataControl("RfiService", "createCmicIO", (Object) new Object[] {String.valueOf(rs.getSelectRfiIndex())});
        AppSession.waitFor("#{applicationScope.IoObjOraseq}", 4001L, 5_000);
        AppSession.console("feature ca.obnelio.field.mobile.cmicio");
        AppSession.console("dc CmicIODataControl setFields");
        assertEquals("Door hardware", Container.eval("#{viewScope.CmicIOViewBean.subject}"));
        AppSession.console("dc ContactsProjectPartnerService searchRows Lee true");
        AppSession.console("set #{viewScope.contactIndex} 0");
        AppSession.console("call #{viewScope.CmicIOViewBean.setToContact}");
        AppSession.console("call #{viewScope.CmicIOViewBean.sendIO}");
        JSONObject io = waitServer("cmicio", "ToContactCode", "TLEE");
        assertEquals(4001, io.getLong("ObjectOraseq"));
        assertEquals("PMRFI", io.getString("ObjectType"));
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM CMICIO WHERE ObjectOraseq = 4001"));
    }

    /** Offline the IO is kept on the phone and nothing reaches the server. */
    @Test
    public void ioOfflineIsSavedLocally() throws Exception {
        System.setProperty("maf.network.status", "none");
        try {
            Container.set("#{applicationScope.IoObjType}", "PMRFI");
            Container.set("#{applicationScope.IoObjOraseq}", 4002L);
            AppSession.console("feature ca.obnelio.field.mobile.cmicio");
            AppSession.console("dc CmicIODataControl setFields");
            AppSession.console("call #{viewScope.CmicIOViewBean.sendIO}");
        } finally {
            System.clearProperty("maf.network.status");
        }
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM CMICIO WHERE ObjectOraseq = 4002 AND SYNC_FLAG = 1"));
        JSONArray a = AppSession.backend.records("cmicio");
        for (int i = 0; i < a.length(); i++) {
            assertNotEquals(4002, a.getJSONObject(i).getLong("ObjectOraseq"));
        }
    }

    @Test
    public void emailPdfReportOfAnRfiWithCc() throws Exception {
        selectRfi("RFI-1");
        AppSession.console("dc RfiService sendReportEmail");
        AppSession.console("feature ca.obnelio.field.mobile.reports");
        ReportService reports = (ReportService) Container.dataControl("ReportService");
        // init finds the list once the user's own contact row is in place (a contact sync may be rewriting it)
        for (int t = 0; t < 50 && reports.getReports().length != 2; t++) {
            AppSession.console("dc ReportService init");
            Thread.sleep(200);
        }
        assertEquals(2, reports.getReports().length);
        AppSession.console("dc ContactsProjectPartnerService searchRows Brown true");
        AppSession.console("set #{viewScope.contactIndex} 0");
        AppSession.console("call #{viewScope.ReportBean.setToContact}");
        AppSession.console("call #{viewScope.ReportBean.loadCC}");
        DistributionListService lists = (DistributionListService) Container.dataControl("DistributionListService");
        assertEquals(2, lists.getDistributionList().length);
        lists.getRows().stream().filter(l -> l.getPmdlDlistName().equals("Site team")).forEach(l -> l.setSelected(true));
        AppSession.console("call #{viewScope.ReportBean.setCC}");
        AppSession.console("call #{viewScope.ReportBean.sendReport}");
        JSONObject sent = waitServer("emailReports", "emailReportFileName", "RFI-RFI-1.pdf");
        assertEquals("/reports/pm/PMRFI_STD.xdo", sent.getString("reportUri"));
        assertEquals(List.of("mbrown@spark.example"), sent.getJSONArray("recipientEmail").toList());
        assertTrue(sent.getJSONArray("ccEmail").toList().contains("tlee@spark.example"));
        AppSession.waitFor("#{viewScope.reportSendStatus}", 200, 10_000);
    }

    @Test
    public void ccListOfAnRfiUploaded() throws Exception {
        RfiService rs = selectRfi("RFI-3");
        assertEquals("gotoEdit", Container.invokeDataControl("RfiService", "gotoEdit", new Rfi()));
        Rfi edit = rs.getEditRfi();
        edit.loadCC();
        DistributionListService lists = (DistributionListService) Container.dataControl("DistributionListService");
        lists.getRows().stream().filter(l -> l.getPmdlDlistName().equals("Management")).forEach(l -> l.setSelected(true));
        ((ca.obnelio.pm.field.contacts.service.ContactsProjectPartnerService) Container.dataControl("ContactsProjectPartnerService"))
            .getRows().stream().filter(c -> "TLEE".equals(c.getPmpcContactCode())).forEach(c -> c.setInCC(true));
        edit.setCC();
        assertNotEquals("", Container.call("#{pageFlowScope.RFIEditBean.finishEditAction}", false, false, false));
        long end = System.currentTimeMillis() + 15_000;
        JSONArray d;
        while ((d = AppSession.backend.records("distributions")).length() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        java.util.Set<String> codes = new java.util.TreeSet<>();
        for (int i = 0; i < d.length(); i++) {
            if (d.getJSONObject(i).getLong("pmdistObjectOraseq") == 4003) {
                codes.add(d.getJSONObject(i).getString("pmdistContactCode"));
            }
        }
        assertEquals(java.util.Set.of("JSMITH", "TLEE"), codes);
    }

    /** Opening an RFI the server marked as modified marks it viewed; the breadcrumb goes to the next task flow. */
    @Test
    public void openObjectMarksViewedAndPassesBreadcrumb() throws Exception {
        selectRfi("RFI-2");
        assertEquals("gotoEdit", Container.invokeDataControl("RfiService", "gotoEdit", new Rfi()));
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM VIEWED_OBJECTS WHERE objOraseq = '4002'"));
        assertEquals(0, AppSession.count("SELECT COUNT(*) FROM PMRFIS WHERE newModifiedStatus IS NOT NULL AND newModifiedStatus <> ''"));
        java.util.HashMap<String, Object> params = new java.util.HashMap<>();
        Container.set("#{pageFlowScope.navigationParameterMap}", new oracle.adfmf.dc.bean.ConcreteJavaMapObject(params));
        Container.set("#{pageFlowScope.breadcrumbForNextTf}", "RFI-1");
        Container.call("#{NavigationHelper.addBreadcrumbToNavigationParameterMap}", new oracle.adfmf.amx.event.ActionEvent());
        assertEquals("RFI-1", params.get("breadcrumb"));
    }

    @Test
    public void keyPlayersAndDistributionContacts() {
        AppSession.console("dc DistributionListService searchDistributionListAndDistributionContact \"\"");
        assertEquals(3, ((ca.obnelio.pm.field.distribution.service.DistributionListContactService)
            Container.dataControl("DistributionListContactService")).getDistributionListContact().length);
        String out = AppSession.console("dc KeyPlayerService selectProjectKeyPlayer");
        assertTrue(out, out.startsWith("2 item(s)"));
    }

    @Test
    public void customFieldLovsAndPickers() {
        Container.set("#{pageFlowScope.lovCode}", "TRADE");
        AppSession.console("dc IssueService searchLov \"\"");
        assertEquals(3, ((ca.obnelio.pm.field.issues.dataControl.IssueService) Container.dataControl("IssueService")).getLovs().size());
        AppSession.console("dc IssueService searchLov Elec");
        assertEquals(1, ((ca.obnelio.pm.field.issues.dataControl.IssueService) Container.dataControl("IssueService")).getLovs().size());
        AppSession.console("dc DailyJournalService setValuePicker");
        assertEquals(1000, ((ca.obnelio.pm.field.dailyjournals.service.DailyJournalService)
            Container.dataControl("DailyJournalService")).getNumberPicker().size());
    }

    /** Job 76: a report e-mail for an issue after one for an RFI whose second report was picked sends the issue's report. */
    @Test
    public void reportEmailForAnotherObjectAfterALaterReportWasPicked() throws Exception {
        AppSession.console("feature ca.obnelio.field.mobile.RFIs");
        AppSession.console("call #{pageFlowScope.RfiLogBean.rfiTaskFlowInit}");
        AppSession.console("dc RfiService setSelectRfiIndex 0");
        AppSession.console("dc RfiService sendReportEmail");
        AppSession.console("feature ca.obnelio.field.mobile.reports");
        for (int t = 0; t < 50 && !AppSession.console("dc ReportService getReports").startsWith("2 item(s)"); t++) {
            AppSession.console("dc ReportService init");
            Thread.sleep(200);
        }
        AppSession.console("call #{bindings.reportsIterator.iterator.setCurrentIndex} 1");
        AppSession.console("call #{viewScope.ReportBean.cancel}");
        AppSession.console("feature ca.obnelio.pm.field.issues");
        AppSession.console("call #{pageFlowScope.IssueLogBean.initIssueLogTF}");
        AppSession.console("dc IssueService setSelectIssueIndex 0");
        AppSession.console("dc IssueService sendReportEmail");
        AppSession.console("feature ca.obnelio.field.mobile.reports");
        AppSession.console("dc ReportService init");
        AppSession.console("call #{viewScope.ReportBean.sendReport}");
        boolean sent = false;
        for (int t = 0; t < 75 && !sent; t++) {
            Thread.sleep(200);
            sent = AppSession.backend.records("emailReports").toString().contains("\"/reports/dm/DMISSUE_STD.xdo\"");
        }
        assertTrue(sent);
    }

    /** Job 80: the drawing viewer's jump to a related RFI stores the navigation map; the breadcrumb for the next task flow goes into it. */
    @Test
    public void relatedObjectFromADrawingTakesTheBreadcrumb() throws Exception {
        AppSession.console("feature ca.obnelio.pm.field.drawings");
        AppSession.console("call #{pageFlowScope.DrawingsBean.drawingsTaskFlowInit}");
        AppSession.console("call #{pageFlowScope.DrawingsBean.submitInitializationTasks}");
        for (int t = 0; t < 300 && !"true".equals(AppSession.console("dc DrawingsDownloadService isDrawingsDownloadComplete")); t++) {
            Thread.sleep(200);
        }
        AppSession.console("set #{pageFlowScope.FilePresenterParamsBean.revOraseq} 5108");
        AppSession.console("set #{pageFlowScope.FilePresenterParamsBean.docOraseq} 5006");
        AppSession.console("call #{pageFlowScope.FilePresenterParamsBean.presentDrawingAfterListener}");
        AppSession.console("invoke ca.obnelio.pm.field.filepresenter.FilePresenterUI navigateToRelObj \"{}\" PMRFI 4001");
        assertEquals("4001", AppSession.console("get #{pageFlowScope.navigationParameterMap.objectOraseq}"));
        AppSession.console("set #{pageFlowScope.breadcrumbForNextTf} \"Drawing A-101\"");
        AppSession.console("call #{NavigationHelper.addBreadcrumbToNavigationParameterMap}");
        assertEquals("Drawing A-101", AppSession.console("get #{pageFlowScope.navigationParameterMap.breadcrumb}"));
    }
}
