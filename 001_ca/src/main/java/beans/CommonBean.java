/*
 * Holds a feature title and an initialization error as bound properties that fire a change event
 * on each set. Checks connectivity through the application manager and, when there is none, writes
 * an error message for the page.
 */
package beans;

import ca.obnelio.field.mobile.application.core.ApplicationManager;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class CommonBean {
    private String featureTitle;
    private String initializationError;

    private PropertyChangeSupport _propertyChangeSupport =
        new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener l) {
        this._propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        this._propertyChangeSupport.removePropertyChangeListener(l);
    }

    public CommonBean() {
        super();
    }
    
    /**
     * The message goes through the EL expression for the page-flow-scoped CommonBean, not
     * necessarily this instance, and flushDataChangeEvent pushes it to the view. The return value
     * comes from a second query, so it can differ from the one that decided whether to set the
     * message.
     */
    public boolean isConnectionAvailable() {
        if (!ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.CommonBean.initializationError}",
                                          "No connection available. Tap on button to restart download.");
            AdfmfJavaUtilities.flushDataChangeEvent();
        }
        return ApplicationManager.getCurrentApplicationManager().isConnectionAvailable();
    }

    public void setFeatureTitle(String featureTitle) {
        String oldFeatureTitle = this.featureTitle;
        this.featureTitle = featureTitle;
        _propertyChangeSupport.firePropertyChange("featureTitle", oldFeatureTitle,
                                                  featureTitle);
    }

    public String getFeatureTitle() {
        return this.featureTitle;
    }

    public void setInitializationError(String initializationError) {
        String oldInitializationError = this.initializationError;
        this.initializationError = initializationError;
        _propertyChangeSupport.firePropertyChange("initializationError",
                                                  oldInitializationError,
                                                  initializationError);
    }

    public String getInitializationError() {
        return this.initializationError;
    }
}
