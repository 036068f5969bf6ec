/*
 * Exercises the daily journal feature from a fresh program start. It covers module initialisation,
 * list search and filters, creating, editing and copying journals with their child lines, lookups
 * and totals, weather, and drafts kept across a restart. Methods run in name order and build on
 * each other: counts such as 2 and later 4 listed journals, the rows DJ-1 and DJ-2, and the stored
 * drafts. Journals are listed through the DJ binding path and edited through J. Each save is
 * checked on the server's journal records and then by polling local tables until the uploaded rows
 * show the server oraseq with the sync flag cleared.
 */
package ca.obnelio.pm.field.dailyjournals;

import static testsupport.AppSession.c;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import maf.container.Container;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testsupport.AppSession;

/** Daily journals, driven as the journal pages would, from the program's start. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DailyJournalJobsTest {

    /** The journal service and the journal being edited, as the journal pages bind them. */
    static final String DJ = "#{bindings.dailyJournalServiceIterator.iterator.dataProvider.";
    /**
     * The journal open for editing. Its child services for manpower, labor, equipment, visitors
     * and materials are reached as members of this path.
     */
    static final String J = "#{bindings.editJournalIterator.iterator.dataProvider.";

    @BeforeClass
    public static void up() throws Exception {
        AppSession.start();
        // the system settings (journal date range) arrive in the background after the init chain
        for (int i = 0; i < 150 && !new java.io.File(AppSession.database().getParentFile().getParentFile(), "pm.system.settings.json").exists(); i++) {
            Thread.sleep(200);
        }
        c("feature ca.obnelio.pm.field.dailyJournal");
    }

    @AfterClass
    public static void down() {
        AppSession.stop();
    }

    /** An EL value as text: "get" through the console. */
    static String get(String el) {
        return c("get " + el);
    }

    /** Where the journal list shows the journal with this id. */
    static String row(String id) {
        // Returns the list entry's EL path rather than its index, so callers can hand it straight
        // to a dc command. An unknown id fails the test with an AssertionError naming it.
        for (int i = 0; Container.eval(DJ + "dailyJournals." + i + "}") != null; i++) {
            if (id.equals(Container.eval(DJ + "dailyJournals." + i + ".pmjJournalId}"))) {
                return DJ + "dailyJournals." + i + "}";
            }
        }
        throw new AssertionError("no journal " + id);
    }

    /**
     * Returns the first server journal record with this id, or null when none matches.
     */
    static JSONObject server(String id) {
        JSONArray a = AppSession.backend.records("journals");
        for (int i = 0; i < a.length(); i++) {
            if (id.equals(a.getJSONObject(i).optString("pmjJournalId"))) {
                return a.getJSONObject(i);
            }
        }
        return null;
    }

    /** Waits for the upload job of a new journal: its record on the server, its server oraseq on the local row. */
    static JSONObject added(int before) throws Exception {
        // Polls up to 100 times at 200 ms (20 seconds) until the server's journal count differs
        // from before. The last record is then taken as the new journal; for example, 3 records
        // before and 4 after gives index 3.
        for (int i = 0; i < 100 && AppSession.backend.records("journals").length() == before; i++) {
            Thread.sleep(200);
        }
        JSONArray a = AppSession.backend.records("journals");
        JSONObject last = a.getJSONObject(a.length() - 1);
        // The upload is counted as finished only when the local row carries the server's oraseq
        // and PmjSyncFlag is 0, waiting up to 20 seconds.
        AppSession.waitForRows("SELECT COUNT(*) FROM PmDailyJournals WHERE PmjSyncFlag = 0 AND PmjJournalOraseq = "
                + last.getLong("pmjJournalOraseq"), 1, 20_000);
        return last;
    }

    static int onServer() {
        // Taken just before a save and passed to added(), so the new server record can be told
        // apart from the existing ones.
        return AppSession.backend.records("journals").length();
    }

    static void manpower(String partner, String type, int workers, double hours) {
        // Starts a new manpower line with index 0 and false, then fills it field by field before
        // creating it.
        c("call " + J + "manpowerService.initEditManpower} 0 false");
        c("set #{bindings.editManPowerIterator.iterator.dataProvider.pmjtPartnCode} " + partner);
        c("set #{bindings.editManPowerIterator.iterator.dataProvider.pmjtPartnTypeCode} " + type);
        c("set #{bindings.editManPowerIterator.iterator.dataProvider.pmjtWorkersNumber} " + workers);
        c("set #{bindings.editManPowerIterator.iterator.dataProvider.pmjtDailyManHours} " + hours);
        // Man hours are passed as workers times hours. With 3 workers and 8.0 hours the value is
        // 24.0, as a double.
        c("set #{bindings.editManPowerIterator.iterator.dataProvider.pmjtManHours} " + workers * hours);
        // The line is attached to the journal whose oraseq is read from J at this moment, so the
        // journal must already be open for editing.
        c("call " + J + "manpowerService.createUpdateManpower} false " + get(J + "pmjJournalOraseq}"));
    }

    /** Quits, starts the program again on the same data folder, logs in and opens the journals. */
    static void restart() throws Exception {
        // Quits and boots the container again on the same data folder, so only what was written to
        // storage survives.
        c("quit");
        Container.boot();
        c("login " + AppSession.USER + " " + AppSession.PASSWORD);
        // The feature opens only after initComplete turns true, waiting up to 120 seconds.
        AppSession.waitFor("#{applicationScope.initComplete}", Boolean.TRUE, 120_000);
        c("feature ca.obnelio.pm.field.dailyJournal");
    }

    /** A visitor line and a material line added on their tabs to the journal being edited. */
    static void visitorAndMaterial(String journal) {
        // Each child line follows the same init, set, create order, and the create names the
        // parent journal's oraseq.
        c("call " + J + "pmjVisitorService.initEditVisitor} 0 false");
        c("set #{bindings.editVisitorIterator.iterator.dataProvider.pmjviContactName} \"Joe Inspector\"");
        c("call " + J + "pmjVisitorService.createUpdateVisitor} false " + journal);
        c("call " + J + "pmjMaterialService.initEditMaterial} 0 false");
        c("set #{bindings.editMaterialIterator.iterator.dataProvider.pmjmtItemCode} CONC");
        c("call " + J + "pmjMaterialService.createUpdateMaterial} false " + journal);
    }

    @Test
    public void a_initialiseModuleDownloadsJournalsAndChildren() throws Exception {
        // The module must start uninitialised; after initialisation, project 1001's two journals
        // and their tasks and descriptions are stored locally.
        assertEquals("false", c("call #{pageFlowScope.DailyJournalLogBean.isModuleInitialized}"));
        c("call #{pageFlowScope.DailyJournalLogBean.initializeDailyJournalModule}");
        AppSession.waitForRows("SELECT COUNT(*) FROM PmDailyJournals WHERE PmjProjOraseq = 1001", 2, 30_000);
        AppSession.waitFor("#{pageFlowScope.DailyJournalLogBean.moduleInitialized}", true, 30_000);
        assertEquals(2, AppSession.count("SELECT COUNT(*) FROM PmJourTask"));
        assertEquals(2, AppSession.count("SELECT COUNT(*) FROM PmDescription"));
        // With a 30-day window no download is due, while 60 days makes one due. The window is set
        // back to 30 afterwards so later tests keep it.
        assertEquals("false", c("call #{pageFlowScope.DailyJournalLogBean.isDownloadJournals}"));
        c("set #{preferenceScope.application.dailyJournalPrefences.djdownloadDays} 60");
        assertEquals("true", c("call #{pageFlowScope.DailyJournalLogBean.isDownloadJournals}"));
        c("set #{preferenceScope.application.dailyJournalPrefences.djdownloadDays} 30");
    }

    @Test
    public void b_listAndSearchJournals() {
        c("call #{pageFlowScope.DailyJournalLogBean.dailyJournalsTaskFlowInit}");
        assertTrue(get(DJ + "dailyJournals}").startsWith("2 item(s)"));
        // A search for "day 2" leaves only DJ-2, and clearing the criteria brings both journals
        // back.
        c("set " + DJ + "searchCriteria} \"day 2\"");
        c("call #{pageFlowScope.DailyJournalLogBean.searchJournal}");
        assertTrue(get(DJ + "dailyJournals}").startsWith("1 item(s)"));
        assertEquals("DJ-2", get(DJ + "dailyJournals.0.pmjJournalId}"));
        c("set " + DJ + "searchCriteria} \"\"");
        c("call #{pageFlowScope.DailyJournalLogBean.searchJournal}");
        assertTrue(get(DJ + "dailyJournals}").startsWith("2 item(s)"));
        // the drafts folder lists the server's unsubmitted journals
        c("set " + DJ + "filterStatusFolder} PENDING");
        c("call #{pageFlowScope.DailyJournalLogBean.filterChangeEvent} PENDING");
        assertTrue(get(DJ + "dailyJournals}").startsWith("2 item(s)"));
        c("set " + DJ + "filterStatusFolder} \"\"");
        c("call #{pageFlowScope.DailyJournalLogBean.filterChangeEvent} \"\"");
    }

    @Test
    public void c_createSaveEditAndCopyJournal() throws Exception {
        // gotoCreateJournal opens a new journal, and the two manpower lines then attach to its
        // oraseq.
        c("dc DailyJournalService gotoCreateJournal null");
        manpower("SPARK", "SUB", 3, 8);
        manpower("ACME", "GC", 2, 6);
        // a journal dated tomorrow is out of the allowed range (no future days): refused, nothing stored
        c("set " + J + "pmjDate} " + java.time.LocalDate.now().plusDays(1));
        // A refused save returns an empty outcome, and the local journal count stays at 2.
        assertEquals("", c("call #{pageFlowScope.DailyJournalLogBean.saveAndSubmitJournal} true true"));
        assertEquals(2, AppSession.count("SELECT COUNT(*) FROM PmDailyJournals"));
        c("set " + J + "pmjDate} " + java.time.LocalDate.now());
        int before = onServer();
        // A successful save returns "__back". With both arguments true, the journal reaches the
        // server as PENDING.
        assertEquals("__back", c("call #{pageFlowScope.DailyJournalLogBean.saveAndSubmitJournal} true true"));
        JSONObject saved = added(before);
        assertEquals("PENDING", saved.getString("pmjRecordStatus"));
        assertEquals(2, saved.getJSONArray("pmjManpower").length());
        // waitForRows returns the count it reached, so the assertion checks that both task lines
        // got the new journal's server oraseq.
        assertEquals(2, AppSession.waitForRows("SELECT COUNT(*) FROM PmJourTask WHERE PmjtJournalOraseq = " + saved.getLong("pmjJournalOraseq"), 2, 20_000));

        // edit DJ-1 and save: the server record changes
        c("dc DailyJournalService gotoEditJournal " + row("DJ-1"));
        c("set " + J + "pmjSkyConditions} Overcast");
        c("call #{pageFlowScope.DailyJournalLogBean.saveAndSubmitJournal} false true");
        // Polls the server up to 50 times at 200 ms for the edited sky conditions, then checks
        // that the local row is marked as sent.
        for (int i = 0; i < 50 && !"Overcast".equals(server("DJ-1").optString("pmjSkyConditions")); i++) {
            Thread.sleep(200);
        }
        assertEquals("Overcast", server("DJ-1").optString("pmjSkyConditions"));
        AppSession.waitForRows("SELECT COUNT(*) FROM PmDailyJournals WHERE PmjJournalId = 'DJ-1' AND PmjSkyConditions = 'Overcast' AND PmjSyncFlag = 0", 1, 20_000);

        // copy DJ-1 with its manpower into a new journal
        c("dc DailyJournalService prepareJournalCopy " + row("DJ-1"));
        before = onServer();
        c("call #{pageFlowScope.DailyJournalLogBean.saveAndSubmitJournal} true true");
        JSONObject copy = added(before);
        assertEquals(1, copy.getJSONArray("pmjManpower").length());
        assertEquals("SPARK", copy.getJSONArray("pmjManpower").getJSONObject(0).getString("pmjtPartnCode"));
        assertEquals(1, AppSession.count("SELECT COUNT(*) FROM PmJourTask WHERE PmjtJournalOraseq = 4301"));
        assertEquals(1, AppSession.waitForRows("SELECT COUNT(*) FROM PmJourTask WHERE PmjtJournalOraseq = " + copy.getLong("pmjJournalOraseq"), 1, 20_000));

        // pull to refresh re-downloads the changed journals over the local ones: all stay listed
        c("dc DailyJournalService pullToRefresh");
        // Four items means the two downloaded journals plus the two created in this test stay
        // listed after the refresh.
        assertTrue(get(DJ + "dailyJournals}").startsWith("4 item(s)"));
        assertEquals(3, AppSession.count("SELECT COUNT(*) FROM FieldValues WHERE ObjectOraseq = " + copy.getLong("pmjJournalOraseq")));
    }

    @Test
    public void d_fillEveryTabAndSubmit() throws Exception {
        // The signature setting points at a PNG file, so the visitor line saved below carries a
        // signature that is uploaded as a separate file.
        c("setting maf.device.signature " + signature());
        c("dc DailyJournalService gotoCreateJournal null");
        // The new journal's oraseq is read once and given as parent to every tab's line.
        String o = get(J + "pmjJournalOraseq}");
        manpower("SPARK", "SUB", 4, 8);
        c("call " + J + "pmjLaborService.initEditLabor} 0 false");
        c("set #{bindings.editLaborIterator.iterator.dataProvider.pmjolEmpNo} E001");
        c("call " + J + "pmjLaborService.createUpdateLabor} false " + o);
        c("call " + J + "pmjTradeEquipmentService.initEditTradeEquip} 0 false");
        c("set #{bindings.editTradeEquipIterator.iterator.dataProvider.pmjteEqpId} CRANE-2");
        c("call " + J + "pmjTradeEquipmentService.createUpdateTrade} false " + o);
        visitorAndMaterial(o);
        c("call " + J + "downloadEquipmentOnJob}");
        c("set " + J + "poSearchCriteria} PO-1001");
        c("call " + J + "downloadPurchaseOrders}");
        c("set " + J + "selectedReleaseNum} 0");
        // downloadPurchaseOrders runs twice: once after setting the PO search, and again after
        // release 0 is selected.
        c("call " + J + "downloadPurchaseOrders}");
        c("dc JcJobCatService downloadAndLoadJcJobCat units-tab:loadJcJobCat");
        // Waits for two job category rows before the units-complete choices are loaded from them.
        AppSession.waitForRows("SELECT COUNT(*) FROM JcJobCatWithNames", 2, 20_000);
        c("call " + J + "unitsCompService.loadUnitsCompleteLov} \"\"");
        c("call " + J + "unitsCompService.setSelectedUnitsCompleteLov} #{bindings.jcJobCatIterator.iterator.dataProvider} " + o);
        int before = onServer();
        // With false as the second argument the journal ends SUBMITTED, while true in test c gave
        // PENDING.
        assertEquals("__back", c("call #{pageFlowScope.DailyJournalLogBean.saveAndSubmitJournal} true false"));
        JSONObject s = added(before);
        assertEquals("SUBMITTED", s.getString("pmjRecordStatus"));
        for (String tab : new String[] {"pmjManpower", "pmjLabor", "pmjTradeEquip", "pmjVisitor", "pmjDelivery", "pmJouruTran", "reciepts"}) {
            assertEquals(tab, 1, s.getJSONArray(tab).length());
        }
        // Four own-equipment lines come from the equipment download, and the receipt carries two
        // detail lines from the purchase order.
        assertEquals(4, s.getJSONArray("pmjOwnEquip").length());
        assertEquals(2, s.getJSONArray("reciepts").getJSONObject(0).getJSONArray("details").length());
        long visitor = s.getJSONArray("pmjVisitor").getJSONObject(0).getLong("pmjviOraseq");
        // Polls up to 20 seconds for the visitor's signature file on the backend, keyed by the
        // visitor line's oraseq.
        for (int i = 0; i < 100 && AppSession.backend.file("visitor-sig-" + visitor + ".png") == null; i++) {
            Thread.sleep(200);
        }
        assertNotNull(AppSession.backend.file("visitor-sig-" + visitor + ".png"));
        long k = s.getLong("pmjJournalOraseq");
        // Each child table must reach its count for the new journal's oraseq within 20 seconds.
        assertEquals(1, AppSession.waitForRows("SELECT COUNT(*) FROM PmJournalLabor WHERE PmjolJournalOraseq = " + k, 1, 20_000));
        assertEquals(4, AppSession.waitForRows("SELECT COUNT(*) FROM PmJouroEqp WHERE PmjoeJournalOraseq = " + k, 4, 20_000));
        assertEquals(1, AppSession.waitForRows("SELECT COUNT(*) FROM PmjourVisitor WHERE PmjviJournalOraseq = " + k, 1, 20_000));
        assertEquals(1, AppSession.waitForRows("SELECT COUNT(*) FROM Receipts WHERE PoshpJournalOraseq = " + k, 1, 20_000));
    }

    @Test
    public void e_deletingSavedManpowerLineLowersLocalTotals() {
        // Deleting a saved manpower line takes its workers and hours out of the totals
        c("call #{pageFlowScope.DailyJournalLogBean.dailyJournalsTaskFlowInit}");
        c("dc DailyJournalService gotoEditJournal " + row("DJ-2"));
        String line = J + "manpowerService.rows.0";
        // The line's values are read before removal; for example, a line of 3 workers and 24 man
        // hours should leave local totals of -3 and -24.
        double workers = Double.parseDouble(get(line + ".pmjtWorkersNumber}")), manHours = Double.parseDouble(get(line + ".pmjtManHours}"));
        assertTrue(workers > 0 && manHours > 0);
        c("call " + J + "manpowerService.removeManpowerFromList} " + line + "}");
        // The storage is cleared after the removal and before the totals are read, and the
        // existing comment says why.
        c("dc DailyJournalService clearDailyJournalStorage"); // leaves the journal unsaved: no draft for the next journal
        assertEquals(-workers, total("localManpowerTotals.totalWorkersLocal"), 0.001);
        assertEquals(-manHours, total("localManpowerTotals.totalRegManHoursLocal"), 0.001);
    }

    @Test
    public void f_lookupsAndTotals() throws Exception {
        c("dc EmployeeService downloadAndLoadEmployees");
        c("dc CrewCodeService downloadAndLoadCrewCodes \"\"");
        c("dc WmService downloadAndLoadWms");
        c("dc CiItemService downloadAndLoadCiItems");
        c("dc BpVendorService downloadAndLoadBpVendors \"\"");
        c("dc DmActivityservice downloadAndLoadAcitivities");
        c("dc DailyJournalService downloadUnitsCompQty");
        for (String t : new String[] {"Employees", "CrewCodes", "WMLOV", "CiItem", "BpVendor", "DmActivity", "UnitsCompleteQuantity"}) {
            // Each lookup table is waited on for up to 20 seconds to reach one row.
            AppSession.waitForRows("SELECT COUNT(*) FROM " + t, 1, 20_000);
        }
        // the project's totals grow by what a journal submitted since holds: 3 workers of 8 hours, 6 hours of labour
        c("dc DailyJournalService downloadManpowerTotals");
        c("dc DailyJournalService downloadLaborTotals");
        // Baseline totals are read before the new journal is submitted, so only the differences
        // are asserted.
        double workers = total("manpowerTotals.totalWorkers"), manHours = total("manpowerTotals.totalManHours"), hours = total("manpowerTotals.totalWorkersHours"),
                nh = total("laborTotals.nhHours");
        c("dc DailyJournalService gotoCreateJournal null");
        manpower("SPARK", "SUB", 3, 8);
        c("call " + J + "pmjLaborService.initEditLabor} 0 false");
        c("set #{bindings.editLaborIterator.iterator.dataProvider.pmjolEmpNo} E001");
        c("set #{bindings.editLaborIterator.iterator.dataProvider.pmjolNhHours} 6");
        c("call " + J + "pmjLaborService.createUpdateLabor} false " + get(J + "pmjJournalOraseq}"));
        int before = onServer();
        assertEquals("__back", c("call #{pageFlowScope.DailyJournalLogBean.saveAndSubmitJournal} true false"));
        added(before);
        c("dc DailyJournalService downloadManpowerTotals");
        c("dc DailyJournalService downloadLaborTotals");
        assertEquals(workers + 3, total("manpowerTotals.totalWorkers"), 0.001);
        // The man hours rise by 3 workers times 8 hours, which is 24, while worker hours rise by
        // the 8 daily hours.
        assertEquals(manHours + 24, total("manpowerTotals.totalManHours"), 0.001);
        assertEquals(hours + 8, total("manpowerTotals.totalWorkersHours"), 0.001);
        assertEquals(nh + 6, total("laborTotals.nhHours"), 0.001);
        c("dc ReceiverService downloadReceivers \"\"");
        // The receiver list is read as text, and its size prefix shows two receivers.
        assertTrue(c("dc ReceiverService getReceivers").startsWith("2 item(s)"));
    }

    /** A small PNG the signature pad hands back. */
    static String signature() throws java.io.IOException {
        // Writes the decoded bytes to a temporary PNG and returns its path for the signature
        // setting.
        java.io.File sig = java.io.File.createTempFile("signature", ".png");
        java.nio.file.Files.write(sig.toPath(), java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        return sig.getPath();
    }

    static double total(String path) {
        // Reads an EL value as text and parses it; a value that is not a number makes parseDouble
        // throw, failing the test.
        return Double.parseDouble(get(DJ + path + "}"));
    }

    @Test
    public void g_weatherFromProjectAddressAndFromDevice() throws Exception {
        c("dc DailyJournalService gotoCreateJournal null");
        c("dc DailyJournalService getWeatherInfo");
        // Waits up to 10 seconds for the flag that is set last, so the other weather fields are
        // complete when they are read.
        AppSession.waitFor(J + "displayWeatherIcon}", "Y", 10_000); // set last
        assertEquals("Toronto", get(J + "city}"));
        assertEquals("Clear", get(J + "pmjSkyConditions}"));
        assertEquals("24.0", get(J + "pmjHighTemp}"));
        assertEquals("N", get(J + "pmjRainDayFlag}"));
        // the device position near Montreal, where it rains: precipitation and the rain-day flag
        c("setting maf.device.location 45.5,-73.57");
        // The weather source is switched to the device position and stays that way for the tests
        // after this one.
        c("set #{preferenceScope.application.dailyJournalPrefences.weatherloc} DeviceLocation");
        c("dc DailyJournalService getWeatherInfo");
        AppSession.waitFor(J + "pmjRainDayFlag}", "Y", 10_000); // set last
        assertEquals("Montreal", get(J + "city}"));
        assertEquals("Rain", get(J + "pmjSkyConditions}"));
        assertEquals("1.2", get(J + "pmjPrecipitation}"));
    }

    /** Last: fills a journal without saving, restarts the program on the same data folder, restores the draft. */
    @Test
    public void h_draftRestoredAfterRestart() throws Exception {
        c("dc DailyJournalService gotoCreateJournal null");
        // The new journal's oraseq is kept to show after the restart that the restored draft is
        // the same journal.
        String o = get(J + "pmjJournalOraseq}");
        c("set " + J + "pmjSkyConditions} Fog");
        manpower("SPARK", "SUB", 5, 8);
        manpower("ACME", "GC", 2, 6);
        manpower("GONE", "SUB", 1, 1); // deleted again: not part of the draft
        visitorAndMaterial(o);
        assertEquals("GONE", get(J + "manpowerService.rows.0.pmjtPartnCode}")); // the newest line is listed first
        // The removed line is taken out before the restart, so it should not come back with the
        // draft.
        c("call " + J + "manpowerService.removeManpowerFromList} " + J + "manpowerService.rows.0}");
        restart();
        // After the restart no journal is open for editing, so any restored content must come from
        // the draft.
        assertEquals("null", get(DJ + "editJournal}"));
        // the journal page finds the draft of a new journal and offers it (popup): restoring it starts the create again
        assertEquals("", c("dc DailyJournalService dailyJournalAutoSavePopup"));
        c("dc DailyJournalService gotoCreateJournal null");
        assertEquals(o, get(J + "pmjJournalOraseq}"));
        assertEquals("Fog", get(J + "pmjSkyConditions}"));
        // A TreeMap sorts the lines by partner code, so the comparison does not depend on the
        // order the list shows.
        java.util.Map<String, String> rows = new java.util.TreeMap<>();
        for (int i = 0; Container.eval(J + "manpowerService.rows." + i + "}") != null; i++) {
            rows.put(get(J + "manpowerService.rows." + i + ".pmjtPartnCode}"), get(J + "manpowerService.rows." + i + ".pmjtWorkersNumber}"));
        }
        assertEquals("{ACME=2, SPARK=5}", rows.toString());
        // saving ends the draft: no popup any more; the restored lines are stored and sent
        int before = onServer();
        assertEquals("__back", c("call #{pageFlowScope.DailyJournalLogBean.saveAndSubmitJournal} true true"));
        JSONObject saved = added(before);
        assertEquals(2, saved.getJSONArray("pmjManpower").length());
        long k = saved.getLong("pmjJournalOraseq");
        assertEquals(2, AppSession.waitForRows("SELECT COUNT(*) FROM PmJourTask WHERE PmjtJournalOraseq = " + k, 2, 20_000));
        assertEquals(1, AppSession.waitForRows("SELECT COUNT(*) FROM PmjourVisitor WHERE PmjviJournalOraseq = " + k, 1, 20_000));
        assertEquals(1, AppSession.waitForRows("SELECT COUNT(*) FROM PmjourMaterial WHERE PmjmtJournalOraseq = " + k, 1, 20_000));
        // After the save, the popup call's result is no longer the empty text it returned before.
        assertFalse(c("dc DailyJournalService dailyJournalAutoSavePopup").isEmpty());
    }

    /** After j35: edits a saved journal without saving, restarts, restores the edits from the popup and saves them. */
    @Test
    public void i_savedJournalEditsRestoredAfterRestart() throws Exception {
        c("call #{pageFlowScope.DailyJournalLogBean.dailyJournalsTaskFlowInit}");
        c("dc DailyJournalService gotoEditJournal " + row("DJ-2"));
        String o = get(J + "pmjJournalOraseq}");
        c("set " + J + "pmjSkyConditions} \"Hail at noon\"");
        restart();
        c("call #{pageFlowScope.DailyJournalLogBean.dailyJournalsTaskFlowInit}");
        // The popup's printed output must name the restore button used for saved journals.
        assertTrue(AppSession.printed("dc DailyJournalService dailyJournalAutoSavePopup").contains("AutoSaveButtomForSavedDJ"));
        // The oraseq is set as an Integer, the type the restore button hands over, before the
        // cached journal is loaded.
        c("set #{pageFlowScope.pmjDailyJournalOraseq} (Integer)" + o); // as the popup's restore button hands it
        assertEquals("toEdit", c("dc DailyJournalService loadCachedJournalForEdit"));
        assertEquals(o, get(J + "pmjJournalOraseq}"));
        assertEquals("Hail at noon", get(J + "pmjSkyConditions}"));
        assertEquals("__back", c("call #{pageFlowScope.DailyJournalLogBean.saveAndSubmitJournal} false true"));
        // The server record with the restored sky conditions must carry the same oraseq, so the
        // save updated DJ-2 instead of adding a journal.
        assertEquals(o, AppSession.onServer("journals", "pmjSkyConditions", "Hail at noon").optString("pmjJournalOraseq"));
        // Once the restored edit is saved, the popup call returns the text null.
        assertEquals("null", c("dc DailyJournalService dailyJournalAutoSavePopup"));
    }
}
