/*
 * Opens and hides one sliding window for the feature id in MY_ACTIONS_LIST, asks the JCChartDC
 * data control to show the list again, and posts a toast for item types the app cannot open.
 * Expanding and closing both act on the window id that create returns for that same feature id.
 */
package ca.obnelio.pm.field.actionlist;

import ca.obnelio.field.mobile.application.core.ApplicationManager;

import java.util.ArrayList;

import oracle.adfmf.amx.event.ActionEvent;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.AdfmfSlidingWindowOptions;
import oracle.adfmf.framework.api.AdfmfSlidingWindowUtilities;

public class ActionListBean {
    public static final String MY_ACTIONS_LIST = "ca.obnelio.pm.field.actionlist";

    public ActionListBean() {
        super();
    }

    public void closeActionItemsList() {
        // Hide targets the id that create returns for this feature id, the same id
        // expandActionItemsList shows.
        String id = AdfmfSlidingWindowUtilities.create(MY_ACTIONS_LIST);
        AdfmfSlidingWindowUtilities.hide(id);
    }

    public void restoreActionItemsList() {
        try {
            // Calls showActionItemsList with no arguments. Errors are only printed, so the caller
            // never sees a failure.
            AdfmfJavaUtilities.invokeDataControlMethod("JCChartDC", null, "showActionItemsList", new ArrayList(),
                                                       new ArrayList(), new ArrayList());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Makes the same data control call as restoreActionItemsList, with an action event signature.
     * The event is not read.
     */
    public void restoreSlidingWindow(ActionEvent event) {
        try {
            AdfmfJavaUtilities.invokeDataControlMethod("JCChartDC", null, "showActionItemsList", new ArrayList(),
                                                       new ArrayList(), new ArrayList());
        } catch (Exception e) {
            e.printStackTrace();
        }
     }

    public void expandActionItemsList() {
        AdfmfSlidingWindowOptions windowOptions = new AdfmfSlidingWindowOptions();
        // The window slides in from the right over the current content, takes the full size, and
        // animates for 500 milliseconds.
        windowOptions.setDirection("right");
        windowOptions.setStyle("overlaid");
        windowOptions.setSize("100%");
        windowOptions.setAnimationStyle("slide_in");
        windowOptions.setLayoutPriority("horizontal");
        windowOptions.setDuration(500L);

        String id = AdfmfSlidingWindowUtilities.create(MY_ACTIONS_LIST);
        AdfmfSlidingWindowUtilities.show(id, windowOptions);
    }
    
    public void displayNotSupported() {
        ApplicationManager.getCurrentApplicationManager().postToastNotification("This item type is not supported by this app yet.", "long", "bottom");
    }
}
