package ca.obnelio.pm.field.actionlist;

/**
 * Data control "JCChartDC": pages opened from the action items list (an RFI log inside the
 * action list feature, the list's own restore buttons) call showActionItemsList to bring the
 * action items sliding window back, the same window ActionListBean.expandActionItemsList opens.
 */
public class JCChartDC {

    public JCChartDC() {
    }

    public void showActionItemsList() {
        new ActionListBean().expandActionItemsList();
    }
}
