/*
 * Holds three separate totals beans for one project and tells registered listeners whenever one of
 * them is replaced. Each setter keeps the old reference, stores the new one, then fires an event
 * named after the field through the single PropertyChangeSupport that the add and remove methods
 * also use. Changes made inside a child object are fired on that child's own support, not here, so
 * listeners that need individual hour values must register on the child too.
 */
package ca.obnelio.field.mobile.application.projectinfo;

import ca.obnelio.field.mobile.application.projectinfo.dailyjournal.LaborTotals;
import ca.obnelio.field.mobile.application.projectinfo.dailyjournal.LocalManPowerTotals;
import ca.obnelio.field.mobile.application.projectinfo.dailyjournal.ManpowerTotals;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class ProjectInfo {
    public ProjectInfo() {
        super();
    }


    /**
     * All three references stay null until their setters run, so getters on a fresh instance may
     * return null.
     */
    private ManpowerTotals mpTotals;
    private LaborTotals laborTotals;
    private LocalManPowerTotals localManPowerTotals;

    public void setMpTotals(ManpowerTotals mpTotals) {
        ManpowerTotals oldMpTotals = this.mpTotals;
        this.mpTotals = mpTotals;
        propertyChangeSupport.firePropertyChange("mpTotals", oldMpTotals, mpTotals);
    }

    public ManpowerTotals getMpTotals() {
        return mpTotals;
    }

    public void setLaborTotals(LaborTotals laborTotals) {
        LaborTotals oldLaborTotals = this.laborTotals;
        this.laborTotals = laborTotals;
        propertyChangeSupport.firePropertyChange("laborTotals", oldLaborTotals, laborTotals);
    }

    public LaborTotals getLaborTotals() {
        return laborTotals;
    }

    /**
     * Marked transient so serialization that honours the modifier leaves it out; it is built
     * during construction, before any setter can run.
     */
    private transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * The argument must not be null, because the field is reassigned before the event fires on it;
     * listeners held by the old support are not carried over and stop hearing later changes.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void setLocalManPowerTotals(LocalManPowerTotals localManPowerTotals) {
        LocalManPowerTotals oldLocalManPowerTotals = this.localManPowerTotals;
        this.localManPowerTotals = localManPowerTotals;
        propertyChangeSupport.firePropertyChange("localManPowerTotals", oldLocalManPowerTotals, localManPowerTotals);
    }


    public LocalManPowerTotals getLocalManPowerTotals() {
        return localManPowerTotals;
    }
}
