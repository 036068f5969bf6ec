/*
 * Tracks which dashboard page is shown and whether initialization is under way, and fires
 * property-change events so bound listeners see each switch. Both setters are private, so the two
 * public start and end methods are the only way to change state, and each of them changes display
 * and init together.
 */
package ca.obnelio.field.mobile.dashboard.datacontrols;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class DashboardDataControl {
    public static final String DASHBOARD_PAGE = "dashboard-page";
    public static final String INITIALIZATION_PAGE = "init-page";

    private String display;
    private boolean init;
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public DashboardDataControl() {
        display = DASHBOARD_PAGE;
        init = false;
    }

    /**
     * Shows the initialization page and sets init to true. endInitialization reverses both values,
     * so a caller must pair the two calls to get back to the dashboard page.
     */
    public void startInitialization() {
        this.setDisplay(INITIALIZATION_PAGE);
        this.setInit(Boolean.TRUE);
    }

    public void endInitialization() {
        this.setDisplay(DASHBOARD_PAGE);
        this.setInit(Boolean.FALSE);
    }

    private void setDisplay(String display) {
        String oldDisplay = this.display;
        this.display = display;
        propertyChangeSupport.firePropertyChange("display", oldDisplay, display);
    }

    public String getDisplay() {
        return display;
    }

    /**
     * The parameter is a Boolean but the field is a primitive, so a null argument would fail on
     * unboxing. The event carries the old and new values as booleans.
     */
    private void setInit(Boolean init) {
        boolean oldInit = this.init;
        this.init = init;
        propertyChangeSupport.firePropertyChange("init", oldInit, this.init);
    }

    public Boolean isInit() {
        return init;
    }


    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }
}
