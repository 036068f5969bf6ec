/*
 * Feature lifecycle hooks that do nothing on activation or deactivation.
 */
package ca.obnelio.pm.field.testfeature;

import oracle.adfmf.feature.LifeCycleListener;

public class TestfeatureLifeCycleListener implements LifeCycleListener {
    public void activate() {
    }

    public void deactivate() {
    }
}
