/*
 * Bean for one purchase-order detail line. Every setter stores the new value and then fires a
 * property change named exactly after the field, carrying the old and new values. Listeners attach
 * through addPropertyChangeListener to the single PropertyChangeSupport the bean holds, so any UI
 * or code bound to these names sees each update as it happens. No value is checked or converted on
 * the way in, and getters return fields as stored.
 */
package ca.obnelio.pm.field.purchaseorders;

import java.sql.Timestamp;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class PoDetail {
    /* Entity Attributes */

    private String podetCatCode;
    private String podetCatCtrlCode;
    /**
     * Quantity fields are doubles and start at 0.0 until set, while the String and Timestamp
     * fields start as null.
     */
    private double podetClaimQty;
    private String podetCompCode;
    private String podetItmCode;
    private String podetItmtypCode;
    private String podetJobCode;
    private String podetJobCtrlCode;
    /**
     * Line and release numbers are ints starting at 0.
     */
    private int podetLineNum;
    private String podetLocCode;
    private String podetNum;
    private String podetPhsCode;
    private String podetPhsCtrlCode;
    /**
     * Kept as java.sql.Timestamp, a mutable Date subclass that also holds nanoseconds.
     */
    private Timestamp podetRecDate;
    private double podetRecQty;
    private double podetRejQty;
    private int podetReleaseNum;
    private String podetWmCode;
    private String podetPomstTypeCode;
    private String podetVenCode;
    private String podetVenName;
    private String podetItmName;



    /**
     * Every setter follows the same order: remember the old value, assign, then fire. Firing after
     * assignment means a listener that calls the getter during the event already reads the new
     * value.
     */
    public void setPodetCatCode(String podetCatCode) {
        String oldPodetCatCode = this.podetCatCode;
        this.podetCatCode = podetCatCode;
        // The event name must stay spelled as the field is, since listeners and bindings match on
        // this string; renaming the field alone leaves listeners keyed to the old text.
        propertyChangeSupport.firePropertyChange("podetCatCode", oldPodetCatCode, podetCatCode);
    }

    public String getPodetCatCode() {
        return podetCatCode;
    }

    public void setPodetCatCtrlCode(String podetCatCtrlCode) {
        String oldPodetCatCtrlCode = this.podetCatCtrlCode;
        this.podetCatCtrlCode = podetCatCtrlCode;
        propertyChangeSupport.firePropertyChange("podetCatCtrlCode", oldPodetCatCtrlCode, podetCatCtrlCode);
    }

    public String getPodetCatCtrlCode() {
        return podetCatCtrlCode;
    }

    public void setPodetClaimQty(double podetClaimQty) {
        double oldPodetClaimQty = this.podetClaimQty;
        this.podetClaimQty = podetClaimQty;
        // The primitive old and new values are boxed into Double objects for the event; for
        // example, changing 0.0 to 2.5 fires podetClaimQty with 0.0 and 2.5.
        propertyChangeSupport.firePropertyChange("podetClaimQty", oldPodetClaimQty, podetClaimQty);
    }

    public double getPodetClaimQty() {
        return podetClaimQty;
    }

    public void setPodetCompCode(String podetCompCode) {
        String oldPodetCompCode = this.podetCompCode;
        this.podetCompCode = podetCompCode;
        propertyChangeSupport.firePropertyChange("podetCompCode", oldPodetCompCode, podetCompCode);
    }

    public String getPodetCompCode() {
        return podetCompCode;
    }

    public void setPodetItmCode(String podetItmCode) {
        String oldPodetItmCode = this.podetItmCode;
        this.podetItmCode = podetItmCode;
        propertyChangeSupport.firePropertyChange("podetItmCode", oldPodetItmCode, podetItmCode);
    }

    public String getPodetItmCode() {
        return podetItmCode;
    }

    public void setPodetItmtypCode(String podetItmtypCode) {
        String oldPodetItmtypCode = this.podetItmtypCode;
        this.podetItmtypCode = podetItmtypCode;
        propertyChangeSupport.firePropertyChange("podetItmtypCode", oldPodetItmtypCode, podetItmtypCode);
    }

    public String getPodetItmtypCode() {
        return podetItmtypCode;
    }

    public void setPodetJobCode(String podetJobCode) {
        String oldPodetJobCode = this.podetJobCode;
        this.podetJobCode = podetJobCode;
        propertyChangeSupport.firePropertyChange("podetJobCode", oldPodetJobCode, podetJobCode);
    }

    public String getPodetJobCode() {
        return podetJobCode;
    }

    public void setPodetJobCtrlCode(String podetJobCtrlCode) {
        String oldPodetJobCtrlCode = this.podetJobCtrlCode;
        this.podetJobCtrlCode = podetJobCtrlCode;
        propertyChangeSupport.firePropertyChange("podetJobCtrlCode", oldPodetJobCtrlCode, podetJobCtrlCode);
    }

    public String getPodetJobCtrlCode() {
        return podetJobCtrlCode;
    }

    public void setPodetLineNum(int podetLineNum) {
        int oldPodetLineNum = this.podetLineNum;
        this.podetLineNum = podetLineNum;
        // Boxed into Integer values, so a first set to 10 fires podetLineNum with 0 and 10.
        propertyChangeSupport.firePropertyChange("podetLineNum", oldPodetLineNum, podetLineNum);
    }

    public int getPodetLineNum() {
        return podetLineNum;
    }

    public void setPodetLocCode(String podetLocCode) {
        String oldPodetLocCode = this.podetLocCode;
        this.podetLocCode = podetLocCode;
        propertyChangeSupport.firePropertyChange("podetLocCode", oldPodetLocCode, podetLocCode);
    }

    public String getPodetLocCode() {
        return podetLocCode;
    }

    public void setPodetNum(String podetNum) {
        String oldPodetNum = this.podetNum;
        this.podetNum = podetNum;
        propertyChangeSupport.firePropertyChange("podetNum", oldPodetNum, podetNum);
    }

    public String getPodetNum() {
        return podetNum;
    }

    public void setPodetPhsCode(String podetPhsCode) {
        String oldPodetPhsCode = this.podetPhsCode;
        this.podetPhsCode = podetPhsCode;
        propertyChangeSupport.firePropertyChange("podetPhsCode", oldPodetPhsCode, podetPhsCode);
    }

    public String getPodetPhsCode() {
        return podetPhsCode;
    }

    public void setPodetPhsCtrlCode(String podetPhsCtrlCode) {
        String oldPodetPhsCtrlCode = this.podetPhsCtrlCode;
        this.podetPhsCtrlCode = podetPhsCtrlCode;
        propertyChangeSupport.firePropertyChange("podetPhsCtrlCode", oldPodetPhsCtrlCode, podetPhsCtrlCode);
    }

    public String getPodetPhsCtrlCode() {
        return podetPhsCtrlCode;
    }

    public void setPodetRecDate(Timestamp podetRecDate) {
        Timestamp oldPodetRecDate = this.podetRecDate;
        // The caller's Timestamp object itself is kept, so later changes the caller makes to that
        // object show through the getter without any event.
        this.podetRecDate = podetRecDate;
        propertyChangeSupport.firePropertyChange("podetRecDate", oldPodetRecDate, podetRecDate);
    }

    public Timestamp getPodetRecDate() {
        return podetRecDate;
    }

    public void setPodetRecQty(double podetRecQty) {
        double oldPodetRecQty = this.podetRecQty;
        this.podetRecQty = podetRecQty;
        propertyChangeSupport.firePropertyChange("podetRecQty", oldPodetRecQty, podetRecQty);
    }

    public double getPodetRecQty() {
        return podetRecQty;
    }

    public void setPodetRejQty(double podetRejQty) {
        double oldPodetRejQty = this.podetRejQty;
        this.podetRejQty = podetRejQty;
        // podetRecQty, podetRejQty and podetClaimQty are independent fields; no setter keeps any
        // sum or relation between the quantities.
        propertyChangeSupport.firePropertyChange("podetRejQty", oldPodetRejQty, podetRejQty);
    }

    public double getPodetRejQty() {
        return podetRejQty;
    }

    public void setPodetReleaseNum(int podetReleaseNum) {
        int oldPodetReleaseNum = this.podetReleaseNum;
        this.podetReleaseNum = podetReleaseNum;
        propertyChangeSupport.firePropertyChange("podetReleaseNum", oldPodetReleaseNum, podetReleaseNum);
    }

    public int getPodetReleaseNum() {
        return podetReleaseNum;
    }

    public void setPodetWmCode(String podetWmCode) {
        String oldPodetWmCode = this.podetWmCode;
        this.podetWmCode = podetWmCode;
        propertyChangeSupport.firePropertyChange("podetWmCode", oldPodetWmCode, podetWmCode);
    }

    public String getPodetWmCode() {
        return podetWmCode;
    }

    public void setPodetPomstTypeCode(String podetPomstTypeCode) {
        String oldPodetPomstTypeCode = this.podetPomstTypeCode;
        this.podetPomstTypeCode = podetPomstTypeCode;
        propertyChangeSupport.firePropertyChange("podetPomstTypeCode", oldPodetPomstTypeCode, podetPomstTypeCode);
    }

    public String getPodetPomstTypeCode() {
        return podetPomstTypeCode;
    }

    public void setPodetVenCode(String podetVenCode) {
        String oldPodetVenCode = this.podetVenCode;
        this.podetVenCode = podetVenCode;
        propertyChangeSupport.firePropertyChange("podetVenCode", oldPodetVenCode, podetVenCode);
    }

    public String getPodetVenCode() {
        return podetVenCode;
    }

    public void setPodetVenName(String podetVenName) {
        String oldPodetVenName = this.podetVenName;
        this.podetVenName = podetVenName;
        propertyChangeSupport.firePropertyChange("podetVenName", oldPodetVenName, podetVenName);
    }

    public String getPodetVenName() {
        return podetVenName;
    }

    public void setPodetItmName(String podetItmName) {
        String oldPodetItmName = this.podetItmName;
        this.podetItmName = podetItmName;
        propertyChangeSupport.firePropertyChange("podetItmName", oldPodetItmName, podetItmName);
    }

    public String getPodetItmName() {
        return podetItmName;
    }

    /**
     * Though declared after the setters, this field is set along with the other field initializers
     * before any constructor body or method runs, so the setters can use it from the first call.
     */
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Swapping the support moves future events and listener registration to the new object, while
     * listeners added earlier stay on the replaced one.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldProperyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The swap itself is announced through the new support, so only its listeners hear it.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldProperyChangeSupport,
                                                 propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        // Adds to whichever support is current at call time; a later swap does not carry this
        // listener over.
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        // Removal reaches only the current support, so it does not affect a listener added before
        // a swap.
        propertyChangeSupport.removePropertyChangeListener(l);
    }


}
