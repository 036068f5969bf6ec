package ca.obnelio.field.mobile;

import static testsupport.AppSession.onServer;
import static testsupport.AppSession.c;
import static testsupport.AppSession.printed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import maf.container.Container;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testsupport.AppSession;

/** CC lists, action items, notes, IO messages, report e-mail, LOVs, viewed objects, pickers and notifications. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ObjectJobsTest {

    /** The services as their pages bind them. */
    static final String RFIS = "#{bindings.reportRfiServiceIterator.iterator.dataProvider.rfis.";
    static final String CONTACTS = "#{bindings.contactsServiceIterator.iterator.dataProvider.contacts.";
    static final String LISTS = "#{bindings.distributionListServiceIterator.iterator.dataProvider.distributionList.";
    static final String ACTIONS = "#{bindings.actionServiceIterator.iterator.dataProvider.actionItems";
    static final String DETAILS = "#{bindings.actionItemsDetailsIterator.iterator.dataProvider.actionItemDetailList";

    @BeforeClass
    public static void start() throws Exception {
        AppSession.start();
        c("feature ca.obnelio.field.mobile.RFIs");
        c("dc RfiService pullToRefresh");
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

    /** How many rows an EL array or list holds. */
    static int size(String el) {
        Object v = Container.eval(el);
        return v instanceof Object[] ? ((Object[]) v).length : ((List<?>) v).size();
    }

    /** The first row of an EL collection whose field holds value. */
    static int indexOf(String prefix, String field, String value) {
        for (int i = 0; Container.eval(prefix + i + "}") != null; i++) {
            if (value.equals(String.valueOf(Container.eval(prefix + i + "." + field + "}")))) {
                return i;
            }
        }
        throw new AssertionError("no row with " + field + " = " + value + " in " + prefix);
    }


    /** Opens the RFI log and selects the row of RFI id, as the log page does; returns its row. */
    private static int selectRfi(String id) {
        c("feature ca.obnelio.field.mobile.RFIs");
        c("call #{pageFlowScope.RfiLogBean.rfiTaskFlowInit}");
        int i = indexOf(RFIS, "pmrfiRfiId", id);
        c("dc RfiService setSelectRfiIndex " + i);
        return i;
    }

    /** The CC list picked for an RFI (a distribution list and a contact) is uploaded; key players and list members. */
    @Test
    public void a_ccListOfAnRfiUploaded() throws Exception {
        selectRfi("RFI-3");
        assertEquals("gotoEdit", c("dc RfiService gotoEdit #{pageFlowScope.RFIEditBean.editRfiObj}"));
        c("call #{bindings.editRfiIterator.iterator.dataProvider.loadCC}");
        c("set " + LISTS + indexOf(LISTS, "pmdlDlistName", "Management") + ".selected} true");
        c("set " + CONTACTS + indexOf(CONTACTS, "pmpcContactCode", "TLEE") + ".inCC} true");
        c("call #{bindings.editRfiIterator.iterator.dataProvider.setCC}");
        assertNotEquals("", c("call #{pageFlowScope.RFIEditBean.finishEditAction} false false false"));
        Set<String> codes = new TreeSet<>();
        for (long end = System.currentTimeMillis() + 15_000; codes.size() < 2 && System.currentTimeMillis() < end; Thread.sleep(200)) {
            JSONArray d = AppSession.backend.records("distributions");
            for (int i = 0; i < d.length(); i++) {
                if (d.getJSONObject(i).getLong("pmdistObjectOraseq") == 4003) {
                    codes.add(d.getJSONObject(i).getString("pmdistContactCode"));
                }
            }
        }
        assertEquals(Set.of("JSMITH", "TLEE"), codes);

        c("dc DistributionListService searchDistributionListAndDistributionContact \"\"");
        assertEquals(3, size("#{bindings.distributionListContactServiceIterator.iterator.dataProvider.distributionListContact}"));
        assertTrue(c("dc KeyPlayerService selectProjectKeyPlayer").startsWith("2 item(s)"));
    }

    /**
     * Today's items and all items, the jump to the object; the action item details downloaded by range
     * leave rows that the list's Today filter still finds, and the details list shows the rows the list's
     * download wrote.
     */
    @Test
    public void b_actionItemsListAndJumpToObject() throws Exception {
        c("feature ca.obnelio.pm.field.actionlist");
        c("set #{applicationScope.actionsDateRange} Today");
        c("dc ActionService pullToRefresh");
        assertEquals(1, size(ACTIONS + "}"));
        assertEquals("PMRFI", c("get " + ACTIONS + ".0.sysaiSrcObjectType}"));
        assertEquals("gotoObject", c("dc ActionService gotoSelected"));
        c("set #{applicationScope.actionsDateRange} All");
        c("dc ActionService selectRows");
        assertEquals(2, size(ACTIONS + "}"));
        c("call #{pageFlowScope.ActionListBean.restoreSlidingWindow}");

        c("set #{applicationScope.actionItemtimeRange} \"7\"");
        c("dc ActionItemsDetailsDC populateActionItemDetailListFrom");
        for (int t = 0; t < 50 && size(DETAILS + "}") < 2; t++) {
            Thread.sleep(200);
        }
        assertEquals(2, size(DETAILS + "}"));
        c("set #{applicationScope.actionsDateRange} Today");
        c("dc ActionService selectRows");
        assertEquals(1, size(ACTIONS + "}"));
        assertEquals("5701", c("get " + ACTIONS + ".0.sysaiOraseq}"));
    }

    /** Notes added to an RFI (an empty one is refused) are listed and uploaded. */
    @Test
    public void c_notesOnAnObject() throws Exception {
        c("dc Notes addNote \"Frame delivered damaged\" PMRFI 4002");
        c("dc Notes addNote \"Replacement ordered\" PMRFI 4002");
        c("dc Notes addNote \"\" PMRFI 4002");
        assertEquals(2, size("#{bindings.notesServiceIterator.iterator.dataProvider.notes}"));
        assertEquals(4002, onServer("notes", "pmnNote", "Replacement ordered").getLong("pmnObjectOraseq"));
        assertEquals(2, AppSession.count("SELECT COUNT(*) FROM PMNOTE2 WHERE PmnObjectOraseq = 4002 AND PmnOraseq > 0"));
    }

    /** An IO about an RFI goes to the contact picked as recipient. */
    @Test
    public void d_sendIoAboutAnRfi() throws Exception {
        int row = selectRfi("RFI-1");
        c("dc RfiService createCmicIO " + RFIS + row + "}");
        AppSession.waitFor("#{applicationScope.IoObjOraseq}", 4001L, 5_000);
        c("feature ca.obnelio.field.mobile.cmicio");
        c("dc CmicIODataControl setFields");
        assertEquals("Door hardware", c("get #{viewScope.CmicIOViewBean.subject}"));
        c("dc ContactsProjectPartnerService searchRows Lee true");
        c("set #{viewScope.contactIndex} 0");
        c("call #{viewScope.CmicIOViewBean.setToContact}");
        c("call #{viewScope.CmicIOViewBean.sendIO}");
        JSONObject io = onServer("cmicio", "ToContactCode", "TLEE");
        assertEquals(4001, io.getLong("ObjectOraseq"));
        assertEquals("PMRFI", io.getString("ObjectType"));
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM CMICIO WHERE ObjectOraseq = 4001"));
    }

    /** Offline: the IO is kept on the phone and nothing reaches the server. */
    @Test
    public void e_ioOfflineIsSavedLocally() throws Exception {
        c("setting maf.network.status none");
        try {
            c("set #{applicationScope.IoObjType} PMRFI");
            c("set #{applicationScope.IoObjOraseq} 4002");
            c("feature ca.obnelio.field.mobile.cmicio");
            c("dc CmicIODataControl setFields");
            c("call #{viewScope.CmicIOViewBean.sendIO}");
        } finally {
            c("setting maf.network.status");
        }
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM CMICIO WHERE ObjectOraseq = 4002 AND SYNC_FLAG = 1"));
        JSONArray a = AppSession.backend.records("cmicio");
        for (int i = 0; i < a.length(); i++) {
            assertNotEquals(4002, a.getJSONObject(i).getLong("ObjectOraseq"));
        }
    }

    /** An IO about a submittal opened without a recipient after one sent to a picked contact goes to the submittal's responsible contact. */
    @Test
    public void f_ioWithoutRecipientAfterOneWithRecipient() throws Exception {
        sendIo("dc SubmittalService createCmicIO 5501 TLEE SPARK SUB \"Tom Lee\"", 5501L);
        assertEquals("TLEE", onServer("cmicio", "ObjectOraseq", 5501).getString("ToContactCode"));
        sendIo("dc CmicIODataControl createCmicIO PMSBM 5503", 5503L);
        assertEquals("JSMITH", onServer("cmicio", "ObjectOraseq", 5503).getString("ToContactCode"));
        // a sent submittal IO takes the app back to the submittal log a few seconds later: let that finish here
        AppSession.waitFor("#{applicationScope.reloadSubmittals}", true, 10_000);
        AppSession.waitFor("#{applicationScope.reloadSubmittals}", false, 10_000);
    }

    /** Opens the IO window with the given console line, as a page's IO button does, and sends the IO unchanged. */
    private static void sendIo(String open, long objOraseq) throws Exception {
        c(open);
        AppSession.waitFor("#{applicationScope.IoObjOraseq}", objOraseq, 5_000);
        c("feature ca.obnelio.field.mobile.cmicio");
        c("dc CmicIODataControl setFields");
        c("call #{viewScope.CmicIOViewBean.sendIO}");
    }

    /** The PDF report of an RFI goes to the recipient picked, with a distribution list in CC. */
    @Test
    public void g_emailPdfReportOfAnRfiWithCc() throws Exception {
        selectRfi("RFI-1");
        c("dc RfiService sendReportEmail");
        c("feature ca.obnelio.field.mobile.reports");
        String reports = "#{bindings.reportServiceIterator.iterator.dataProvider.reports}";
        // init finds the list once the user's own contact row is in place (a contact sync may be rewriting it)
        for (int t = 0; t < 50 && size(reports) != 2; t++) {
            c("dc ReportService init");
            Thread.sleep(200);
        }
        assertEquals(2, size(reports));
        c("dc ContactsProjectPartnerService searchRows Brown true");
        c("set #{viewScope.contactIndex} 0");
        c("call #{viewScope.ReportBean.setToContact}");
        c("call #{viewScope.ReportBean.loadCC}");
        assertEquals(2, size("#{bindings.distributionListServiceIterator.iterator.dataProvider.distributionList}"));
        c("set " + LISTS + indexOf(LISTS, "pmdlDlistName", "Site team") + ".selected} true");
        c("call #{viewScope.ReportBean.setCC}");
        c("call #{viewScope.ReportBean.sendReport}");
        JSONObject sent = onServer("emailReports", "emailReportFileName", "RFI-RFI-1.pdf");
        assertEquals("/reports/pm/PMRFI_STD.xdo", sent.getString("reportUri"));
        assertEquals(List.of("mbrown@spark.example"), sent.getJSONArray("recipientEmail").toList());
        assertTrue(sent.getJSONArray("ccEmail").toList().contains("tlee@spark.example"));
        AppSession.waitFor("#{viewScope.reportSendStatus}", 200, 10_000);
    }

    /** A custom field's LOV values, all and searched. */
    @Test
    public void i_customFieldLovs() {
        String lovs = "#{bindings.issueLovServiceIterator.iterator.dataProvider.lovs}";
        c("set #{pageFlowScope.lovCode} TRADE");
        c("dc IssueService searchLov \"\"");
        assertEquals(3, size(lovs));
        c("dc IssueService searchLov Elec");
        assertEquals(1, size(lovs));
    }

    /** Opening an RFI the server marked as modified marks it viewed. */
    @Test
    public void j_openObjectMarksViewed() throws Exception {
        selectRfi("RFI-2");
        assertEquals("gotoEdit", c("dc RfiService gotoEdit #{pageFlowScope.RFIEditBean.editRfiObj}"));
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM VIEWED_OBJECTS WHERE objOraseq = '4002'"));
        assertEquals(0, AppSession.count("SELECT COUNT(*) FROM PMRFIS WHERE newModifiedStatus IS NOT NULL AND newModifiedStatus <> ''"));
    }

    /**
     * The journal's quantity, hour and minute pickers list their values, also after a drawing was viewed and the
     * viewer's related-object call made; an in-app notification shows and hides.
     */
    @Test
    public void l_pickersAndInAppNotifications() throws Exception {
        c("feature ca.obnelio.pm.field.drawings");
        c("call #{pageFlowScope.DrawingsBean.drawingsTaskFlowInit}");
        c("call #{pageFlowScope.DrawingsBean.submitInitializationTasks}");
        for (int t = 0; t < 200 && !"true".equals(AppSession.console("dc DrawingsDownloadService isDrawingsDownloadComplete")); t++) {
            Thread.sleep(300);
        }
        c("set #{pageFlowScope.FilePresenterParamsBean.revOraseq} 5108");
        c("set #{pageFlowScope.FilePresenterParamsBean.docOraseq} 5006");
        c("call #{pageFlowScope.FilePresenterParamsBean.presentDrawingAfterListener}");
        String viewer = "invoke ca.obnelio.pm.field.filepresenter.FilePresenterUI ";
        for (int t = 0; t < 100 && !AppSession.console(viewer + "getDrawingParams").contains("\"fileKey\":\"5108\""); t++) {
            Thread.sleep(300);
        }
        assertTrue(c(viewer + "getDrawingParams").contains("\"fileKey\":\"5108\""));
        c(viewer + "closeWindowAndNavigateToRelObject {} PMRFI 4001");
        c("feature ca.obnelio.pm.field.dailyJournal");
        c("dc DailyJournalService setValuePicker");
        assertEquals(1000, size("#{bindings.dailyJournalServiceIterator.iterator.dataProvider.numberPicker}"));
        c("call #{pageFlowScope.HourPicker.populateValues}");
        c("call #{pageFlowScope.MinutesPicker.populateValues}");
        List<?> hours = (List<?>) Container.eval("#{pageFlowScope.HourPicker.values}");
        List<?> minutes = (List<?>) Container.eval("#{pageFlowScope.MinutesPicker.values}");
        assertEquals(List.of("01", "12"), List.of(hours.get(0), hours.get(hours.size() - 1)));
        assertEquals(12, hours.size());
        assertEquals(List.of("00", "59"), List.of(minutes.get(0), minutes.get(minutes.size() - 1)));
        assertEquals(60, minutes.size());

        String shown = printed("dc InAppNotifications showInAppNotification \"Photos uploaded\"");
        Matcher m = Pattern.compile("sliding window (\\w+) created for ca.obnelio.field.mobile.notifications").matcher(shown);
        assertTrue(shown, m.find());
        assertTrue(shown, shown.contains("sliding window " + m.group(1) + " shown"));
        assertEquals("Photos uploaded", c("get #{applicationScope.inAppNotificationMessage}"));
        String hidden = printed("dc InAppNotifications hideInAppNotification");
        assertTrue(hidden, hidden.contains("sliding window " + m.group(1) + " hidden"));
    }

    /** A report e-mail for an issue after one for an RFI whose second report was picked sends the report. */
    @Test
    public void h_reportEmailForAnotherObjectAfterALaterReportWasPicked() throws Exception {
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

    /** The drawing viewer's jump to a related RFI stores the navigation map; the breadcrumb for the next task flow goes into it. */
    @Test
    public void k_relatedObjectFromADrawingTakesTheBreadcrumb() throws Exception {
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
