/*
 * Feature lifecycle listener whose activate and deactivate callbacks are empty, so feature
 * activation triggers no work here.
 */
package ca.obnelio.pm.field.pmmedia;

import oracle.adfmf.feature.LifeCycleListener;

public class MediaLogLifeCycleListener implements LifeCycleListener {
    boolean first = true;
    
    public MediaLogLifeCycleListener () {
       
    }
    
    public void activate() {
      
    }

    public void deactivate() {
 
    }
}
