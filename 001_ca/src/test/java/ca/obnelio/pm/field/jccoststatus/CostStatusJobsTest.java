package ca.obnelio.pm.field.jccoststatus;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import maf.container.Container;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.AppSession;

/** Job 77: the cost status query downloads the project's lines, pages them 100 at a time and sums them. */
public class CostStatusJobsTest {

    private static final String BEAN = "#{pageFlowScope.CostStatusQueryBean.";
    private static final String[] SUMMED = {"jcssOrigBudgAmt", "jcssSpentAmt", "jcssCommittedAmt", "jcssForecastAmt"};
    private static List<JSONObject> serverRows = new ArrayList<>();
    private static JcCostStatusService service;

    @BeforeClass
    public static void start() throws Exception {
        AppSession.start();
        JSONArray all = AppSession.backend.records("costStatus");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getLong("jcssProjOraseq") == 1001) {
                serverRows.add(all.getJSONObject(i));
            }
        }
        AppSession.console("feature ca.obnelio.pm.field.jccoststatus");
        AppSession.console("call " + BEAN + "initializeCSQModule}");
        AppSession.waitFor(BEAN + "moduleInitialized}", true, 60_000);
        AppSession.waitForRows("SELECT COUNT(*) FROM JSCOSTSTATUS", serverRows.size(), 30_000);
        AppSession.console("call " + BEAN + "costStatusQueryTaskflowInit}");
        service = (JcCostStatusService) Container.dataControl("JcCostStatusService");
    }

    @AfterClass
    public static void stop() {
        AppSession.stop();
    }

    private static double sum(String field, String catCode) {
        double s = 0;
        for (JSONObject r : serverRows) {
            s += catCode == null || catCode.equals(r.getString("jcssCatCode")) ? r.getDouble(field) : 0;
        }
        return s;
    }

    @Test
    public void queryPagesAndTotalsTheServersLines() {
        assertEquals(serverRows.size(), service.getTotalRecords());
        assertEquals(100, service.getCostStatusData().size());
        assertEquals(2, service.getMaxPages());
        for (int i = 0; i < SUMMED.length; i++) {
            assertEquals(sum(SUMMED[i], null), service.getFormData().getTotals().get(i), 0.001);
        }
        AppSession.console("dc JcCostStatusService retrieveNextPageRecords");
        assertEquals(2, service.getPage());
        assertEquals(serverRows.size() - 100, service.getCostStatusData().size());
        AppSession.console("dc JcCostStatusService retrievePreviousPageRecords");
        assertEquals(100, service.getCostStatusData().size());
        CostStatusQueryRow first = service.getCostStatusData().get(0);
        Container.invokeDataControl("JcCostStatusService", "loadCSQDetails", first);
        JSONObject line = serverRows.stream().filter(r -> r.getString("jcssPhsCode").equals(first.getCostCode())
                && r.getString("jcssCatCode").equals(first.getCostType())).findFirst().get();
        assertEquals(line.getDouble("jcssSpentAmt"), service.getCostStatusDetail().getColumnValues().get(1).getValue(), 0.001);

        long drywall = serverRows.stream().filter(r -> r.optString("jcssPhsName").contains("Drywall")).count();
        AppSession.console("dc JcCostStatusService setSearchCriteria Drywall");
        AppSession.console("call " + BEAN + "search}");
        assertEquals(drywall, service.getCostStatusData().size());
    }

    @Test
    public void hidingTheCostTypeSumsEachCategory() {
        AppSession.console("dc JcCostStatusService setHideCostTypeBreakDown true");
        AppSession.console("dc JcCostStatusService setSearchCriteria \"\"");
        AppSession.console("call " + BEAN + "filterChangeEvent} x");
        assertEquals("color:#3cba54", Container.eval(BEAN + "color}"));
        List<Double> expected = new ArrayList<>();
        List<Double> shown = new ArrayList<>();
        for (String cat : new String[] {"L", "M", "S"}) {
            expected.add(sum("jcssOrigBudgAmt", cat));
        }
        for (CostStatusQueryRow row : service.getCostStatusData()) {
            shown.add(row.getColumnValues().get(0).getValue());
        }
        expected.sort(null);
        shown.sort(null);
        assertEquals(expected, shown);
        AppSession.console("dc JcCostStatusService setHideCostTypeBreakDown false");
        AppSession.console("call " + BEAN + "search}");
    }
}
