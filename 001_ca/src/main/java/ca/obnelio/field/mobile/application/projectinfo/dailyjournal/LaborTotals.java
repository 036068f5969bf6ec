/*
 * Holds four hour amounts, a long id and a timestamp for one record, and fires a property change
 * event from every setter. Each setter keeps the previous value, assigns the new one and passes
 * both to firePropertyChange under the field's own name. The doubles and the long are boxed for
 * that call, so setting nhHours from 0.0 to 8.0 sends "nhHours" with old 0.0 and new 8.0.
 * Listeners added through addPropertyChangeListener receive these events; no setter checks its
 * input.
 */
package ca.obnelio.field.mobile.application.projectinfo.dailyjournal;

import java.sql.Timestamp;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class LaborTotals {
    public LaborTotals() {
        super();
    }

    /**
     * Numeric fields start at 0 and totalDate at null until their setters are called.
     */
    private double nhHours;
    private double otHours;
    private double dotHours;
    private double ohHours;
    private long projectOraseq;
    private Timestamp totalDate;

    public void setNhHours(double nhHours) {
        double oldNhHours = this.nhHours;
        this.nhHours = nhHours;
        propertyChangeSupport.firePropertyChange("nhHours", oldNhHours, nhHours);
    }

    public double getNhHours() {
        return nhHours;
    }

    public void setOtHours(double otHours) {
        double oldOtHours = this.otHours;
        this.otHours = otHours;
        propertyChangeSupport.firePropertyChange("otHours", oldOtHours, otHours);
    }

    public double getOtHours() {
        return otHours;
    }

    public void setDotHours(double dotHours) {
        double oldDotHours = this.dotHours;
        this.dotHours = dotHours;
        propertyChangeSupport.firePropertyChange("dotHours", oldDotHours, dotHours);
    }

    public double getDotHours() {
        return dotHours;
    }

    public void setOhHours(double ohHours) {
        double oldOhHours = this.ohHours;
        this.ohHours = ohHours;
        propertyChangeSupport.firePropertyChange("ohHours", oldOhHours, ohHours);
    }

    public double getOhHours() {
        return ohHours;
    }

    public void setProjectOraseq(long projectOraseq) {
        long oldProjectOraseq = this.projectOraseq;
        this.projectOraseq = projectOraseq;
        propertyChangeSupport.firePropertyChange("projectOraseq", oldProjectOraseq, projectOraseq);
    }

    public long getProjectOraseq() {
        return projectOraseq;
    }

    /**
     * The caller's Timestamp is stored by reference, not copied, so later changes made through
     * that object's own mutators show up here without any event.
     */
    public void setTotalDate(Timestamp totalDate) {
        Timestamp oldTotalDate = this.totalDate;
        this.totalDate = totalDate;
        propertyChangeSupport.firePropertyChange("totalDate", oldTotalDate, totalDate);
    }

    public Timestamp getTotalDate() {
        return totalDate;
    }

    /**
     * Created during construction, so every setter can fire even though this field is declared
     * after them.
     */
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Needs a non-null support, since the field is replaced before the event fires on the new
     * object; listeners registered on the old support stay with it and no longer hear this bean's
     * changes.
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
}
