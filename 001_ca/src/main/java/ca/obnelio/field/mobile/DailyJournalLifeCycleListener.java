/*
 * Implements the feature life cycle listener with activate and deactivate doing nothing.
 */
package ca.obnelio.field.mobile;

import oracle.adfmf.feature.LifeCycleListener;

public class DailyJournalLifeCycleListener implements LifeCycleListener {
    private boolean first = true;
    public void activate() {
    }

    public void deactivate() {
      
    }
}
