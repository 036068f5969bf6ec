/*
 * Backs a list view's pull-to-refresh labels. Reading the pull label also schedules a delayed call
 * to the container's setup JavaScript function, at most about once per second.
 */
package ca.obnelio.field.mobile.view.beans;

import ca.obnelio.field.mobile.application.core.ApplicationManager;

import oracle.adfmf.amx.event.RangeChangeEvent;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class RfiLogView {
    
    private long lastCallTo_getPullToRefreshIndicator = 0;
    private String pullToRefreshIndicator = "Pull To Refresh";
    private String releaseToRefreshIndicator = "Release To Refresh";
    private boolean deactivated = false;
    public RfiLogView() {
    }
    public void rangeChange(RangeChangeEvent rangeChangeEvent) {
    }
    public void setPullToRefreshIndicator(String pullToRefreshIndicator) {
    }
    public void deactivate() {
        deactivated = true;
    }
    
    /**
     * Calls the getter only for its side effect of scheduling setup.
     */
    public void activate() {
        getPullToRefreshIndicator();
    }

    public String getPullToRefreshIndicator() {
        // A call within 1000 ms of the last scheduled one just returns the label. Otherwise a
        // background thread waits 900 ms and then invokes setup in the current feature, sending
        // failures to the application manager's handler.
        if (System.currentTimeMillis() - lastCallTo_getPullToRefreshIndicator > 1000) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(900);
                        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "setup", new Object[] { });
                    } catch (Exception e) {
                        ApplicationManager.getCurrentApplicationManager().handleException("getPullToRefreshIndicator",e);
                    }
                }
            }.start();
            lastCallTo_getPullToRefreshIndicator = System.currentTimeMillis();
        }
        return pullToRefreshIndicator;
    }
    
    public String getReleaseToRefreshIndicator() {
        return releaseToRefreshIndicator;
    }
}
