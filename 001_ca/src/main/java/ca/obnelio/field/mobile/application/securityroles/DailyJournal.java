/*
 * Holds nine flags that show or hide sections of the daily journal, from manpower to materials, as
 * bound bean properties, and copies them into application preferences. Each setter keeps the old
 * value, stores the new one and fires a change event on the shared PropertyChangeSupport, so bound
 * views can refresh. assignDailyJournalSecurityRoles is the only path from these fields to
 * preferenceScope. A flag changed after that call updates listeners, but the stored preference
 * changes only when the method runs again.
 */
package ca.obnelio.field.mobile.application.securityroles;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class DailyJournal {
    /**
     * All nine flags are primitive booleans, so they start false, and a new object publishes false
     * for every section.
     */
    private boolean showManpower;
    private boolean showLabor;
    private boolean showOwnEquip;
    private boolean showTradeEquipment;
    private boolean showDeliveries;
    private boolean showVisitors;
    private boolean showUnitsComp;
    private boolean showSafety;
    private boolean showMaterials;
    /**
     * Public static and not final: any code can repoint a key, and assignDailyJournalSecurityRoles
     * reads the value each key holds at the moment it runs.
     */
    public static String USERSECURITY_DAILYJOURNAL_MANPOWER_PREF = "#{preferenceScope.application.userSecurityRoles.dailyJournal.showManpower}";
    public static String USERSECURITY_DAILYJOURNAL_LABOR_PREF = "#{preferenceScope.application.userSecurityRoles.dailyJournal.showLabor}";
    public static String USERSECURITY_DAILYJOURNAL_OWNEQUIP_PREF = "#{preferenceScope.application.userSecurityRoles.dailyJournal.showOwnEquip}";
    public static String USERSECURITY_DAILYJOURNAL_TRADEEQUIP_PREF = "#{preferenceScope.application.userSecurityRoles.dailyJournal.showTradeEquipment}";
    public static String USERSECURITY_DAILYJOURNAL_DELIVERIES_PREF = "#{preferenceScope.application.userSecurityRoles.dailyJournal.showDeliveries}";
    public static String USERSECURITY_DAILYJOURNAL_VISITORS_PREF = "#{preferenceScope.application.userSecurityRoles.dailyJournal.showVisitors}";
    public static String USERSECURITY_DAILYJOURNAL_UNITSCOMP_PREF = "#{preferenceScope.application.userSecurityRoles.dailyJournal.showUnitsComp}";
    public static String USERSECURITY_DAILYJOURNAL_SAFETY_PREF = "#{preferenceScope.application.userSecurityRoles.dailyJournal.showSafety}";
    public static String USERSECURITY_DAILYJOURNAL_MATERIALS_PREF = "#{preferenceScope.application.userSecurityRoles.dailyJournal.showMaterials}";
    
    /**
     * Reads through the is-getters rather than the fields, so a subclass overriding a getter
     * changes what is published. The nine writes run in declaration order, and no change events
     * fire here because only the setters notify.
     */
    public void assignDailyJournalSecurityRoles(){
        AdfmfJavaUtilities.setELValue(USERSECURITY_DAILYJOURNAL_MANPOWER_PREF, isShowManpower());
        AdfmfJavaUtilities.setELValue(USERSECURITY_DAILYJOURNAL_LABOR_PREF,isShowLabor());
        AdfmfJavaUtilities.setELValue(USERSECURITY_DAILYJOURNAL_OWNEQUIP_PREF,isShowOwnEquip());
        AdfmfJavaUtilities.setELValue(USERSECURITY_DAILYJOURNAL_TRADEEQUIP_PREF,isShowTradeEquipment());
        AdfmfJavaUtilities.setELValue(USERSECURITY_DAILYJOURNAL_DELIVERIES_PREF,isShowDeliveries());
        AdfmfJavaUtilities.setELValue(USERSECURITY_DAILYJOURNAL_VISITORS_PREF,isShowVisitors());
        AdfmfJavaUtilities.setELValue(USERSECURITY_DAILYJOURNAL_UNITSCOMP_PREF,isShowUnitsComp());
        AdfmfJavaUtilities.setELValue(USERSECURITY_DAILYJOURNAL_SAFETY_PREF,isShowSafety());
        AdfmfJavaUtilities.setELValue(USERSECURITY_DAILYJOURNAL_MATERIALS_PREF,isShowMaterials());
    }
    
    
    /**
     * A field initializer, so it exists before any setter can run even though it is declared below
     * assignDailyJournalSecurityRoles. It is the event source for every setter in this class.
     */
    private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);


    public void setShowManpower(boolean showManpower) {
        // The old value must be read before the assignment; read afterwards, the event would
        // report the new value as both old and new.
        boolean oldShowManpower = this.showManpower;
        this.showManpower = showManpower;
        _propertyChangeSupport.firePropertyChange("showManpower", oldShowManpower, showManpower);
    }

    public boolean isShowManpower() {
        return showManpower;
    }

    public void setShowLabor(boolean showLabor) {
        boolean oldShowLabor = this.showLabor;
        this.showLabor = showLabor;
        _propertyChangeSupport.firePropertyChange("showLabor", oldShowLabor, showLabor);
    }

    public boolean isShowLabor() {
        return showLabor;
    }

    public void setShowOwnEquip(boolean showOwnEquip) {
        boolean oldShowOwnEquip = this.showOwnEquip;
        this.showOwnEquip = showOwnEquip;
        _propertyChangeSupport.firePropertyChange("showOwnEquip", oldShowOwnEquip, showOwnEquip);
    }

    public boolean isShowOwnEquip() {
        return showOwnEquip;
    }

    public void setShowTradeEquipment(boolean showTradeEquipment) {
        boolean oldShowTradeEquipment = this.showTradeEquipment;
        this.showTradeEquipment = showTradeEquipment;
        _propertyChangeSupport.firePropertyChange("showTradeEquipment", oldShowTradeEquipment, showTradeEquipment);
    }

    public boolean isShowTradeEquipment() {
        return showTradeEquipment;
    }

    public void setShowDeliveries(boolean showDeliveries) {
        boolean oldShowDeliveries = this.showDeliveries;
        this.showDeliveries = showDeliveries;
        _propertyChangeSupport.firePropertyChange("showDeliveries", oldShowDeliveries, showDeliveries);
    }

    public boolean isShowDeliveries() {
        return showDeliveries;
    }

    public void setShowVisitors(boolean showVisitors) {
        boolean oldShowVisitors = this.showVisitors;
        this.showVisitors = showVisitors;
        _propertyChangeSupport.firePropertyChange("showVisitors", oldShowVisitors, showVisitors);
    }

    public boolean isShowVisitors() {
        return showVisitors;
    }

    public void setShowUnitsComp(boolean showUnitsComp) {
        boolean oldShowUnitsComp = this.showUnitsComp;
        this.showUnitsComp = showUnitsComp;
        _propertyChangeSupport.firePropertyChange("showUnitsComp", oldShowUnitsComp, showUnitsComp);
    }

    public boolean isShowUnitsComp() {
        return showUnitsComp;
    }

    public void setShowSafety(boolean showSafety) {
        boolean oldShowSafety = this.showSafety;
        this.showSafety = showSafety;
        _propertyChangeSupport.firePropertyChange("showSafety", oldShowSafety, showSafety);
    }

    public boolean isShowSafety() {
        return showSafety;
    }

 
    /**
     * The listener joins the current support object; a later setPropertyChangeSupport leaves it on
     * the old one.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void setPropertyChangeSupport(PropertyChangeSupport _propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this._propertyChangeSupport;
        this._propertyChangeSupport = _propertyChangeSupport;
        // The event fires on the new support object, so listeners added earlier are not told of
        // the swap and hear nothing from later setters.
        _propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, _propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return _propertyChangeSupport;
    }

    public void setShowMaterials(boolean showMaterials) {
        boolean oldShowMaterials = this.showMaterials;
        this.showMaterials = showMaterials;
        _propertyChangeSupport.firePropertyChange("showMaterials", oldShowMaterials, showMaterials);
    }

    public boolean isShowMaterials() {
        return showMaterials;
    }
}
