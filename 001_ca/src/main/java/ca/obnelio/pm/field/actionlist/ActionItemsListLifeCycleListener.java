/*
 * Reloads the action rows every time the feature activates by calling the selectRows method of the
 * ActionService data control; deactivation does nothing.
 */
package ca.obnelio.pm.field.actionlist;

import ca.obnelio.field.mobile.application.core.ApplicationManager;

import java.util.ArrayList;

import oracle.adfmf.feature.LifeCycleListener;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class ActionItemsListLifeCycleListener implements LifeCycleListener {
    public ActionItemsListLifeCycleListener() {
        super();
    }

    @Override
    public void activate() {
        try {
            // The empty name and type lists call selectRows with no arguments. Any failure is
            // handed to the application manager's handler under the label selectRows.
            AdfmfJavaUtilities.invokeDataControlMethod("ActionService", null, "selectRows", new ArrayList(),
                                                       new ArrayList(), null);
        } catch (Exception e) {
            ApplicationManager.getCurrentApplicationManager().handleException("selectRows", e);
        }
    }

    @Override
    public void deactivate() {
    }

}
