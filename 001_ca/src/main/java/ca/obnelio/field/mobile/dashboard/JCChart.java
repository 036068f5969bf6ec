/*
 * Holds the data for one chart column: a column key, a label, a numeric cost amount and a bill
 * amount kept as text. Each value has a setter that fires a property change event. Because the
 * fields are public, assigning them directly or through the four-argument constructor changes
 * values without any event. Only the setters notify listeners registered through
 * addPropertyChangeListener.
 */
package ca.obnelio.field.mobile.dashboard;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class JCChart {
    public String JsdjmcabColumn;
    public String JsdjmcabLabel;
    /**
     * Cost is a double while the bill amount is a String, so only cost can be used as a number
     * without parsing.
     */
    public double JsdjmcabJcCostAmt;
    public String JsdjmcabJcBillAmt;
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public JCChart() {
    }
    /**
     * Assigns the fields directly, so no events fire while the item is built.
     */
    public JCChart(String col, String lbl, double cost, String bill) {
        JsdjmcabColumn = col;
        JsdjmcabLabel = lbl;
        JsdjmcabJcCostAmt = cost;
        JsdjmcabJcBillAmt = bill;
    }
    public void setJsdjmcabColumn(String bcp) {
        String oldColumn=this.JsdjmcabColumn;
        this.JsdjmcabColumn = bcp;
        propertyChangeSupport.firePropertyChange("JsdjmcabColumn", oldColumn, JsdjmcabColumn);
    }

    public String getJsdjmcabColumn() {
        return JsdjmcabColumn;
    }

    public void setJsdjmcabLabel(String bcp) {
        String oldLabel=this.JsdjmcabLabel;
        this.JsdjmcabLabel = bcp;
        propertyChangeSupport.firePropertyChange("JsdjmcabLabel", oldLabel, JsdjmcabLabel);
    }

    public String getJsdjmcabLabel() {
        return JsdjmcabLabel;
    }

    public void setJsdjmcabJcBillAmt(String bcp) {
        String oldAmt=this.JsdjmcabJcBillAmt;
        this.JsdjmcabJcBillAmt = bcp;
        propertyChangeSupport.firePropertyChange("JsdjmcabJcBillAmt", oldAmt, JsdjmcabJcBillAmt);
    }

    public String getJsdjmcabJcBillAmt() {
        return JsdjmcabJcBillAmt;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void setJsdjmcabJcCostAmt(double bcp) {
        double oldAmt=this.JsdjmcabJcCostAmt;
        this.JsdjmcabJcCostAmt = bcp;
        // The old and new doubles are boxed to Double for the event call.
        propertyChangeSupport.firePropertyChange("JsdjmcabJcCostAmt", oldAmt, JsdjmcabJcCostAmt);
   }

    public double getJsdjmcabJcCostAmt() {
        return JsdjmcabJcCostAmt;
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event goes out on the new support object, and a null argument throws
        // NullPointerException after the field is cleared.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }
}
