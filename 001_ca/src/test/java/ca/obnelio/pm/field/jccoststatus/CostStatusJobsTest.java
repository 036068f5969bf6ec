/*
 * Tests the cost status query of project 1001 by reading its totals, pages, search results,
 * category grouping and line detail through EL bindings, and comparing them with the backend's own
 * rows. The start method caches the backend's rows for the project in serverRows, starts the
 * module and waits until the local table holds that many rows. Only then does it open the task
 * flow that the tests read. The tests run in name order and share one session, so each test leaves
 * the page, the search criteria and the hide flag in the state the next test needs.
 */
package ca.obnelio.pm.field.jccoststatus;

import static org.junit.Assert.assertEquals;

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

/** The cost status query downloads the project's lines, pages them 100 at a time and sums them, all read through the page's bindings. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CostStatusJobsTest {

    /**
     * The prefix has no closing brace, so each use appends a member name and "}".
     */
    private static final String BEAN = "#{pageFlowScope.CostStatusQueryBean.";
    /** The query's data control as the page's root iterator holds it. */
    private static final String DC = "#{bindings.jcCostStatusServiceIterator.iterator.dataProvider.";
    /**
     * Filled once in start and never changed, so every test compares against the same snapshot of
     * the backend.
     */
    private static List<JSONObject> serverRows = new ArrayList<>();

    @BeforeClass
    public static void start() throws Exception {
        AppSession.start();
        JSONArray all = AppSession.backend.records("costStatus");
        for (int i = 0; i < all.length(); i++) {
            // Only the project's rows count; a row without jcssProjOraseq makes getLong throw.
            if (all.getJSONObject(i).getLong("jcssProjOraseq") == 1001) {
                serverRows.add(all.getJSONObject(i));
            }
        }
        AppSession.console("feature ca.obnelio.pm.field.jccoststatus");
        // The module must report itself initialized before the task flow starts, and the local
        // table must hold every server row, or the totals and page counts checked later would
        // cover only part of the data.
        AppSession.console("call " + BEAN + "initializeCSQModule}");
        AppSession.waitFor(BEAN + "moduleInitialized}", true, 60_000);
        AppSession.waitForRows("SELECT COUNT(*) FROM JSCOSTSTATUS", serverRows.size(), 30_000);
        AppSession.console("call " + BEAN + "costStatusQueryTaskflowInit}");
    }

    @AfterClass
    public static void stop() {
        AppSession.stop();
    }

    private static Object el(String path) {
        return Container.eval(path);
    }

    private static int shown() {
        // Counts the lines on the current page only, not the whole result.
        return ((List<?>) el(DC + "costStatusData}")).size();
    }

    /** The server's field of the value column k, from the column names the query sums. */
    private static String serverField(int k) {
        // Column k of the form's total column names matches value column k of each line and total
        // k.
        String col = (String) el("#{bindings.costStatusFormDataIterator.iterator.dataProvider.totalColNames." + k + "}");
        // Lowercases only the first letter, so a column name such as Abc becomes the JSON field
        // abc.
        return Character.toLowerCase(col.charAt(0)) + col.substring(1);
    }

    /**
     * A null catCode or nameContains drops that filter; serverSum(f, "L", null) adds field f over
     * the L lines whose names may be anything.
     */
    private static double serverSum(String field, String catCode, String nameContains) {
        double s = 0;
        for (JSONObject r : serverRows) {
            boolean in = (catCode == null || catCode.equals(r.getString("jcssCatCode")))
                    && (nameContains == null || r.optString("jcssPhsName").contains(nameContains));
            // A matching row that lacks the field makes getDouble throw, failing the test.
            s += in ? r.getDouble(field) : 0;
        }
        return s;
    }

    /** The totals read through EL equal the sums of the lines shown on both pages and of the server's lines; a line's detail matches it. */
    @Test
    public void a_queryPagesTotalsAndDetail() {
        List<?> totals = (List<?>) el("#{bindings.costStatusTotals.inputValue}");
        assertEquals(4, totals.size());
        assertEquals(serverRows.size(), el("#{bindings.costStatusTotalRecords.inputValue}"));
        // Two pages of 100 lines means the project has between 101 and 200 server rows.
        assertEquals(2, el("#{bindings.costStatusMaxPages.inputValue}"));
        double[] sums = new double[totals.size()];
        for (int page = 1; page <= 2; page++) {
            assertEquals(page, el("#{bindings.costStatusPage.inputValue}"));
            // With 150 rows, page one shows 100 lines and page two shows 50.
            assertEquals(page == 1 ? 100 : serverRows.size() - 100, shown());
            for (int i = 0; i < shown(); i++) {
                for (int k = 0; k < sums.length; k++) {
                    sums[k] += (Double) el(DC + "costStatusData." + i + ".columnValues." + k + ".value}");
                }
            }
            // Also called after page two; the next line then returns to page one.
            AppSession.console("call #{bindings.retrieveNextPageRecords.execute}");
        }
        for (int k = 0; k < sums.length; k++) {
            assertEquals((Double) totals.get(k), sums[k], 0.001);
            assertEquals(serverSum(serverField(k), null, null), sums[k], 0.001);
        }
        // The first page must be current so that index 3 below picks a line from it.
        AppSession.console("call #{bindings.retrieveFirstPageRecords.execute}");

        // a line tapped: its detail has the line's values under the same headings
        AppSession.console("set #{bindings.costStatusDataIterator.iterator.currentIndex} 3");
        // The detail is loaded from the line the iterator now points at, index 3.
        AppSession.console("dc JcCostStatusService loadCSQDetails #{bindings.costStatusDataIterator.iterator.dataProvider}");
        String line = "#{bindings.costStatusDataIterator.iterator.dataProvider.";
        String detail = "#{bindings.costStatusDetailIterator.iterator.dataProvider.";
        assertEquals(el(line + "costCode}"), el(detail + "costCode}"));
        assertEquals(el(line + "costType}"), el(detail + "costType}"));
        // Finds the server row by cost code and cost type; get() throws if none matches.
        JSONObject server = serverRows.stream().filter(r -> r.getString("jcssPhsCode").equals(el(line + "costCode}"))
                && r.getString("jcssCatCode").equals(el(line + "costType}"))).findFirst().get();
        List<?> detailCells = (List<?>) el(detail + "columnValues}");
        for (int k = 0; k < sums.length; k++) {
            Object heading = el(line + "columnValues." + k + ".queryColumn.scluqcvColName}");
            Object value = null;
            // The last detail cell with the same heading wins; if none matches, value stays null
            // and the next assertion fails.
            for (int d = 0; d < detailCells.size(); d++) {
                value = heading.equals(el(detail + "columnValues." + d + ".queryColumn.scluqcvColName}"))
                        ? el(detail + "columnValues." + d + ".value}") : value;
            }
            assertEquals(el(line + "columnValues." + k + ".value}"), value);
            assertEquals(server.getDouble(serverField(k)), (Double) value, 0.001);
        }
    }

    /** After a search the count and the pages are those of the lines the search shows. */
    @Test
    public void b_searchCountsWhatItShows() {
        AppSession.console("set #{bindings.costStatusSearchCriteria.inputValue} Drywall");
        // A maximum of one page means at most 100 lines match "Drywall".
        AppSession.console("call " + BEAN + "search}");
        long drywall = serverRows.stream().filter(r -> r.optString("jcssPhsName").contains("Drywall")).count();
        assertEquals(drywall, shown());
        assertEquals((int) drywall, el("#{bindings.costStatusTotalRecords.inputValue}"));
        assertEquals(1, el("#{bindings.costStatusMaxPages.inputValue}"));
        // Clearing the criteria and searching again brings back a full first page of 100 lines.
        AppSession.console("set #{bindings.costStatusSearchCriteria.inputValue} \"\"");
        AppSession.console("call " + BEAN + "search}");
        assertEquals(100, shown());
    }

    /** Hiding the cost type groups the lines by category: one line a category, its values summed, counted as such. */
    @Test
    public void c_hidingTheCostTypeSumsEachCategory() {
        AppSession.console("set #{bindings.costStatusSearchCriteria.inputValue} \"\"");
        AppSession.console("set #{bindings.hideCostTypeBreakDown.inputValue} true");
        // Hiding the breakdown sets the bean's color style to the green value checked next.
        AppSession.console("call " + BEAN + "filterChangeEvent} true");
        assertEquals("color:#3cba54", el(BEAN + "color}"));
        List<Double> expected = new ArrayList<>();
        List<Double> shown = new ArrayList<>();
        // One expected sum per category, taken over the first value column only.
        for (String cat : new String[] {"L", "M", "S"}) {
            expected.add(serverSum(serverField(0), cat, null));
        }
        for (int i = 0; i < shown(); i++) {
            shown.add((Double) el(DC + "costStatusData." + i + ".columnValues.0.value}"));
        }
        // Both lists are sorted because only the set of category totals is checked, not the order
        // the lines appear in.
        expected.sort(null);
        shown.sort(null);
        assertEquals(expected, shown);
        // The record count follows the grouped lines, so it is three rather than the number of
        // server rows.
        assertEquals(3, el("#{bindings.costStatusTotalRecords.inputValue}"));
        AppSession.console("set #{bindings.hideCostTypeBreakDown.inputValue} false");
        // The flag and the event are reset so the view is ungrouped again and the color style is
        // empty.
        AppSession.console("call " + BEAN + "filterChangeEvent} false");
        assertEquals("", el(BEAN + "color}"));
    }
}
