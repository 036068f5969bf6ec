/*
 * Holds eight hour and worker totals plus a long id and a timestamp, and fires a property change
 * event from every setter. Each setter saves the old value, assigns the new one and calls
 * firePropertyChange with the field name. For example, setting totalManHours from 0.0 to 40.0
 * gives listeners registered through addPropertyChangeListener an event named "totalManHours" with
 * old 0.0 and new 40.0, both boxed as Double. The same eight totals appear with a Local suffix in
 * LocalManPowerTotals, where they are kept and fired separately.
 */
package ca.obnelio.field.mobile.application.projectinfo.dailyjournal;

import java.sql.Timestamp;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class ManpowerTotals {
    public ManpowerTotals() {
        super();
    }

    /**
     * Doubles start at 0.0, projectOraseq at 0 and totalDate at null; no setter validates its
     * input.
     */
    private double totalWorkersHours;
    private double totalWorkers;
    private double totalRegManHours;
    private double totalOtManHours;
    private double totalDotManHours;
    private double totalManHours;
    private double totalOtHours;
    private double totalDotHours;
    private long projectOraseq;
    private Timestamp totalDate;

    public void setTotalWorkersHours(double totalWorkersHours) {
        double oldTotalWorkersHours = this.totalWorkersHours;
        this.totalWorkersHours = totalWorkersHours;
        propertyChangeSupport.firePropertyChange("totalWorkersHours", oldTotalWorkersHours, totalWorkersHours);
    }

    public double getTotalWorkersHours() {
        // Each getter returns the stored value as is; none derives one total from another, so
        // totalManHours stays whatever was last set even after the other totals change.
        return totalWorkersHours ;
    }

    public void setTotalWorkers(double totalWorkers) {
        double oldTotalWorkers = this.totalWorkers;
        this.totalWorkers = totalWorkers;
        propertyChangeSupport.firePropertyChange("totalWorkers", oldTotalWorkers, totalWorkers);
    }

    public double getTotalWorkers() {
        return totalWorkers;
    }

    public void setTotalRegManHours(double totalRegManHours) {
        double oldTotalRegManHours = this.totalRegManHours;
        this.totalRegManHours = totalRegManHours;
        propertyChangeSupport.firePropertyChange("totalRegManHours", oldTotalRegManHours, totalRegManHours);
    }

    public double getTotalRegManHours() {
        return totalRegManHours ;
    }

    public void setTotalOtManHours(double totalOtManHours) {
        double oldTotalOtManHours = this.totalOtManHours;
        this.totalOtManHours = totalOtManHours;
        propertyChangeSupport.firePropertyChange("totalOtManHours", oldTotalOtManHours, totalOtManHours);
    }

    public double getTotalOtManHours() {
        return totalOtManHours ;
    }

    public void setTotalDotManHours(double totalDotManHours) {
        double oldTotalDotManHours = this.totalDotManHours;
        this.totalDotManHours = totalDotManHours;
        propertyChangeSupport.firePropertyChange("totalDotManHours", oldTotalDotManHours, totalDotManHours);
    }

    public double getTotalDotManHours() {
        return totalDotManHours;
    }

    public void setTotalManHours(double totalManHours) {
        double oldTotalManHours = this.totalManHours;
        this.totalManHours = totalManHours;
        propertyChangeSupport.firePropertyChange("totalManHours", oldTotalManHours, totalManHours);
    }

    public double getTotalManHours() {
        return totalManHours;
    }

    public void setTotalOtHours(double totalOtHours) {
        double oldTotalOtHours = this.totalOtHours;
        this.totalOtHours = totalOtHours;
        propertyChangeSupport.firePropertyChange("totalOtHours", oldTotalOtHours, totalOtHours);
    }

    public double getTotalOtHours() {
        return totalOtHours;
    }

    public void setTotalDotHours(double totalDotHours) {
        double oldTotalDotHours = this.totalDotHours;
        this.totalDotHours = totalDotHours;
        propertyChangeSupport.firePropertyChange("totalDotHours", oldTotalDotHours, totalDotHours);
    }

    public double getTotalDotHours() {
        return totalDotHours ;
    }

    /**
     * The long is boxed as Long for its event, while the totals arrive at listeners as Double
     * values.
     */
    public void setProjectOraseq(long projectOraseq) {
        long oldProjectOraseq = this.projectOraseq;
        this.projectOraseq = projectOraseq;
        propertyChangeSupport.firePropertyChange("projectOraseq", oldProjectOraseq, projectOraseq);
    }

    public long getProjectOraseq() {
        return projectOraseq ;
    }

    /**
     * Stores the given Timestamp reference without copying, so mutating that object later changes
     * this date without firing an event.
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
     * Marked transient, so serialization that honours the modifier skips it; it is built during
     * construction, before any setter can run, even though it is declared below them.
     */
    private transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Requires a non-null argument, because the field is replaced first and the event is then
     * fired on the new object; listeners registered on the previous support stay with it and no
     * longer hear this bean's changes.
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
