/*
 * Lifecycle listener for a feature whose activate and deactivate callbacks are both empty, so
 * neither event runs any code here.
 */
package ca.obnelio.pm.field.default_project_wizard;

import oracle.adfmf.feature.LifeCycleListener;

public class DefaultProjectWizardLifeCycleListener implements LifeCycleListener {
    public DefaultProjectWizardLifeCycleListener() {
        super();
    }
    
    @Override
    public void activate() {
       
    }
    
    @Override
    public void deactivate() {
    }
}
