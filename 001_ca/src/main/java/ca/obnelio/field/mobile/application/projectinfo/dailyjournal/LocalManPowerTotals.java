/*
 * Keeps eight hour and worker totals together with two maps keyed by Long, and fires a property
 * change event whenever a total or the unsaved map is replaced through a setter. Unlike the other
 * totals beans it carries no project id or date and offers no getter or setter for its
 * PropertyChangeSupport, so callers can only add and remove listeners. The maps are public fields,
 * so any code can read, fill or reassign them directly. Only setUnSavedManPowerList produces an
 * event for a map; adding or removing entries in place never does, and neither does assigning the
 * field directly.
 */
package ca.obnelio.field.mobile.application.projectinfo.dailyjournal;

import java.util.HashMap;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class LocalManPowerTotals {

    /**
     * Each total is a double starting at 0.0; the setters accept any value, including negatives or
     * NaN, without checks.
     */
    private double totalWorkersHoursLocal;         
    private double totalWorkersLocal;              
    private double totalRegManHoursLocal;          
    private double totalOtManHoursLocal;            
    private double totalDotManHoursLocal;          
    private double totalManHoursLocal;         
    private double totalOtHoursLocal;              
    private double totalDotHoursLocal;                      
    
    /**
     * Both maps are created empty at construction, so the getter returns null only if null is
     * later assigned through the setter or the public field. Values are typed Object, so readers
     * must cast entries themselves.
     */
    public HashMap<Long, Object> unSavedManPowerList = new HashMap<Long, Object>();
    /**
     * This map has no accessor methods and no change events; it is reached only through the public
     * field.
     */
    public HashMap<Long, Object> savedManPowerList = new HashMap<Long, Object>();
    
    public LocalManPowerTotals() {
        super();
    }


    public void setTotalWorkersHoursLocal(double totalWorkersHoursLocal) {
        double oldTotalWorkersHoursLocal = this.totalWorkersHoursLocal;
        this.totalWorkersHoursLocal = totalWorkersHoursLocal;
        _propertyChangeSupport.firePropertyChange("totalWorkersHoursLocal", oldTotalWorkersHoursLocal, 
                                                  totalWorkersHoursLocal);
    }

    public double getTotalWorkersHoursLocal() {
        return totalWorkersHoursLocal;
    }

    public void setTotalWorkersLocal(double totalWorkersLocal) {
        double oldTotalWorkersLocal = this.totalWorkersLocal;
        this.totalWorkersLocal = totalWorkersLocal;
        _propertyChangeSupport.firePropertyChange("totalWorkersLocal", oldTotalWorkersLocal, totalWorkersLocal);
    }

    public double getTotalWorkersLocal() {
        return totalWorkersLocal;
    }

    public void setTotalRegManHoursLocal(double totalRegManHoursLocal) {
        double oldTotalRegManHoursLocal = this.totalRegManHoursLocal;
        this.totalRegManHoursLocal = totalRegManHoursLocal;
        _propertyChangeSupport.firePropertyChange("totalRegManHoursLocal", oldTotalRegManHoursLocal, 
                                                  totalRegManHoursLocal);
    }

    public double getTotalRegManHoursLocal() {
        return totalRegManHoursLocal;
    }

    public void setTotalOtManHoursLocal(double totalOtManHoursLocal) {
        double oldTotalOtManHoursLocal = this.totalOtManHoursLocal;
        this.totalOtManHoursLocal = totalOtManHoursLocal;
        _propertyChangeSupport.firePropertyChange("totalOtManHoursLocal", oldTotalOtManHoursLocal, 
                                                  totalOtManHoursLocal);
    }

    public double getTotalOtManHoursLocal() {
        return totalOtManHoursLocal;
    }

    public void setTotalDotManHoursLocal(double totalDotManHoursLocal) {
        double oldTotalDotManHoursLocal = this.totalDotManHoursLocal;
        this.totalDotManHoursLocal = totalDotManHoursLocal;
        _propertyChangeSupport.firePropertyChange("totalDotManHoursLocal", oldTotalDotManHoursLocal, 
                                                  totalDotManHoursLocal);
    }

    public double getTotalDotManHoursLocal() {
        return totalDotManHoursLocal;
    }

    public void setTotalManHoursLocal(double totalManHoursLocal) {
        double oldTotalManHoursLocal = this.totalManHoursLocal;
        this.totalManHoursLocal = totalManHoursLocal;
        _propertyChangeSupport.firePropertyChange("totalManHoursLocal", oldTotalManHoursLocal, totalManHoursLocal);
    }

    public double getTotalManHoursLocal() {
        return totalManHoursLocal;
    }

    public void setTotalOtHoursLocal(double totalOtHoursLocal) {
        double oldTotalOtHoursLocal = this.totalOtHoursLocal;
        this.totalOtHoursLocal = totalOtHoursLocal;
        _propertyChangeSupport.firePropertyChange("totalOtHoursLocal", oldTotalOtHoursLocal, totalOtHoursLocal);
    }

    public double getTotalOtHoursLocal() {
        return totalOtHoursLocal;
    }

    public void setTotalDotHoursLocal(double totalDotHoursLocal) {
        double oldTotalDotHoursLocal = this.totalDotHoursLocal;
        this.totalDotHoursLocal = totalDotHoursLocal;
        _propertyChangeSupport.firePropertyChange("totalDotHoursLocal", oldTotalDotHoursLocal, totalDotHoursLocal);
    }

    public double getTotalDotHoursLocal() {
        return totalDotHoursLocal;
    }

    /**
     * The event carries the old and new map references, so listeners learn that the map was
     * swapped, not which entries differ; passing the same map again still calls firePropertyChange
     * with identical old and new values.
     */
    public void setUnSavedManPowerList(HashMap<Long, Object> list) {
        HashMap<Long, Object> oldUnSavedManPowerList = this.unSavedManPowerList;
        this.unSavedManPowerList = list;
        _propertyChangeSupport.firePropertyChange("unSavedManPowerList", oldUnSavedManPowerList, list);
    }

    public HashMap<Long, Object> getUnSavedManPowerList() {
        return unSavedManPowerList;
    }

    /**
     * Created during construction, so all setters can fire even though it is declared after them;
     * it is private with no accessor, so it cannot be replaced from outside.
     */
    private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Add PropertyChangeListener.
     *
     * @param l
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.addPropertyChangeListener(l);
    }

    /**
     * Remove PropertyChangeListener.
     *
     * @param l
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.removePropertyChangeListener(l);
    }
}
