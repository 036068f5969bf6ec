/*
 * Describes one activity row for the EntityWithDefinition base. The private fields hold column
 * values, rowDefinition and primaryKeys list column names, and tableName names the table.
 * generateEntity turns the three key values (activity code, project sequence and version sequence)
 * into an EntityKey. accessSearchCriteriaWhereStatement builds a WHERE clause that matches the
 * search text against code or description, limits rows to the signed-in user's current project and
 * sorts by code. Every setter stores its value and then fires a change event through
 * propertyChangeSupport, so registered listeners hear each edit.
 */
package ca.obnelio.pm.field.dailyjournals.entity;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.EntityWithDefinition;

import java.sql.Timestamp;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class DmActivity extends EntityWithDefinition {
    /**
     * Field names match the spelling in rowDefinition, such as ActActCode. The change events use
     * the same names with a lower-case first letter, such as actActCode.
     */
    private String ActActCode;
    private long ActProjOraseq;
    private long ActVerOraseq;
    private Timestamp ActActlEndDate;
    private Timestamp ActActlStartDate;
    private String ActCatCode;
    private String ActCompCode;
    private String ActCtrlCode;
    private String ActDesc;
    private double ActDuration;
    private String ActEndDate;
    private String ActHier;
    private Timestamp ActIuCreateDate;
    private String ActIuCreateUser;
    private Timestamp ActIuUpdateDate;
    private String ActIuUpdateUser;
    private String ActJobCode;
    private String ActLastSessioninfo;
    private String ActPhsCode;
    private String ActStartDate;
    private String ActTenantId;
    /**
     * Settable like the others, but accessOraseq returns 0 whatever this field holds.
     */
    private long ActOraseq;
    
    /**
     * Same order as the units generateEntity fills: index 0 code, 1 project sequence, 2 version
     * sequence.
     */
    private String[] primaryKeys = new String[]{"ActActCode", "ActProjOraseq", "ActVerOraseq"};

    /**
     * Column names handed to the base class through accessRowDefinition. setRowDefinition can swap
     * this array at run time.
     */
    private String[] rowDefinition = new String[]{"ActActCode", "ActActlEndDate", "ActActlStartDate", "ActCatCode", "ActCompCode", "ActCtrlCode", "ActDesc", "ActDuration", "ActEndDate", "ActHier", "ActIuCreateDate", "ActIuCreateUser", "ActIuUpdateDate", "ActIuUpdateUser", "ActJobCode", "ActLastSessioninfo", "ActLevel", "ActOraseq", "ActOrigSessioninfo", "ActPhsCode", "ActProjOraseq", "ActStartDate", "ActTenantId", "ActVerOraseq"};

    /**
     * Marked transient, so Java serialization leaves it out. Every setter and both listener
     * methods go through this one object.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);


    public DmActivity() {
    }

    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    /**
     * Empty: this entity names no parent sequence fields. A new array is made on each call.
     */
    public String[] accessParentObjectOraseqField() {
        return new String[0];
    }

    public String tableName() {
        return "DmActivity";
    }

    /**
     * No child services, which fits selectChild and loadMoreData having empty bodies.
     */
    public Service[] accessChildArray() {
        return new Service[0];
    }

    /**
     * Constant 0; ActOraseq is not consulted here.
     */
    public long accessOraseq() {
        return 0;
    }

    /**
     * Reads the three key getters at call time, so call it after the key setters. Example: code
     * A100, project 12 and version 3 give units [A100, 12, 3].
     */
    public EntityKey generateEntity() {
        EntityKey generatedKey= new EntityKey(3);
        generatedKey.setUnit(0, getActActCode());
        generatedKey.setUnit(1, getActProjOraseq());
        generatedKey.setUnit(2, getActVerOraseq());
        return generatedKey;
    }

    public void loadMoreData() {
    }

    /**
     * The event is fired on the newly installed object, so only listeners already on it hear it.
     * Listeners added to the old object stop getting events. A null argument throws
     * NullPointerException at the fire call, after the field is already null.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    /**
     * Returns the same object as getPropertyChangeSupport.
     */
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    /**
     * Returns a clause that starts with a space. Example: criteria O'Brien and current project 12
     * give " WHERE (ActActCode LIKE '%O''Brien%' OR ActDesc LIKE '%O''Brien%') AND ActProjOraseq =
     * 12 ORDER BY ActActCode ASC". Empty criteria give '%%'. Null criteria put the text null into
     * both patterns. Any % or _ typed by the user stays a LIKE wildcard.
     */
    public String accessSearchCriteriaWhereStatement(String criteria) {
        // Escape single quotes so the criteria stays inside the SQL string literal
        String safeCriteria = criteria == null ? null : criteria.replace("'", "''");
        // Both columns use the same pattern, and a match in either one selects the row.
        String where = " WHERE (ActActCode LIKE '%" + safeCriteria + "%' OR ActDesc LIKE '%" + safeCriteria + "%')";
        
            where += " AND ActProjOraseq = " +
                                        ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getCurrentProjectOraseq();
        
        where+=" ORDER BY ActActCode ASC";
        // The project sequence is read from the authenticated user on every call, so the clause
        // follows whatever project is current when it is built.
        return where;
    }

    public void selectChild() {
    }

    /**
     * Listeners added here hear every setter, including setPrimaryKeys and setRowDefinition.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }


    /**
     * Listeners must filter on the lower-case event name actActCode, not the column spelling
     * ActActCode.
     */
    public void setActActCode(String ActActCode) {
        String oldActActCode = this.ActActCode;
        this.ActActCode = ActActCode;
        propertyChangeSupport.firePropertyChange("actActCode", oldActActCode, ActActCode);
    }

    public String getActActCode() {
        return ActActCode;
    }

    /**
     * One of the three key parts; changing it changes the key generateEntity builds next.
     */
    public void setActProjOraseq(long ActProjOraseq) {
        long oldActProjOraseq = this.ActProjOraseq;
        this.ActProjOraseq = ActProjOraseq;
        propertyChangeSupport.firePropertyChange("actProjOraseq", oldActProjOraseq, ActProjOraseq);
    }

    public long getActProjOraseq() {
        return ActProjOraseq;
    }

    public void setActVerOraseq(long ActVerOraseq) {
        long oldActVerOraseq = this.ActVerOraseq;
        this.ActVerOraseq = ActVerOraseq;
        propertyChangeSupport.firePropertyChange("actVerOraseq", oldActVerOraseq, ActVerOraseq);
    }

    public long getActVerOraseq() {
        return ActVerOraseq;
    }

    public void setActActlEndDate(Timestamp ActActlEndDate) {
        Timestamp oldActActlEndDate = this.ActActlEndDate;
        this.ActActlEndDate = ActActlEndDate;
        propertyChangeSupport.firePropertyChange("actActlEndDate", oldActActlEndDate, ActActlEndDate);
    }

    public Timestamp getActActlEndDate() {
        return ActActlEndDate;
    }

    public void setActActlStartDate(Timestamp ActActlStartDate) {
        Timestamp oldActActlStartDate = this.ActActlStartDate;
        this.ActActlStartDate = ActActlStartDate;
        propertyChangeSupport.firePropertyChange("actActlStartDate", oldActActlStartDate, ActActlStartDate);
    }

    public Timestamp getActActlStartDate() {
        return ActActlStartDate;
    }

    public void setActCatCode(String ActCatCode) {
        String oldActCatCode = this.ActCatCode;
        this.ActCatCode = ActCatCode;
        propertyChangeSupport.firePropertyChange("actCatCode", oldActCatCode, ActCatCode);
    }

    public String getActCatCode() {
        return ActCatCode;
    }

    public void setActCompCode(String ActCompCode) {
        String oldActCompCode = this.ActCompCode;
        this.ActCompCode = ActCompCode;
        propertyChangeSupport.firePropertyChange("actCompCode", oldActCompCode, ActCompCode);
    }

    public String getActCompCode() {
        return ActCompCode;
    }

    public void setActCtrlCode(String ActCtrlCode) {
        String oldActCtrlCode = this.ActCtrlCode;
        this.ActCtrlCode = ActCtrlCode;
        propertyChangeSupport.firePropertyChange("actCtrlCode", oldActCtrlCode, ActCtrlCode);
    }

    public String getActCtrlCode() {
        return ActCtrlCode;
    }

    public void setActDesc(String ActDesc) {
        String oldActDesc = this.ActDesc;
        this.ActDesc = ActDesc;
        propertyChangeSupport.firePropertyChange("actDesc", oldActDesc, ActDesc);
    }

    public String getActDesc() {
        return ActDesc;
    }

    /**
     * The duration is held as a double with no range check here.
     */
    public void setActDuration(double ActDuration) {
        double oldActDuration = this.ActDuration;
        this.ActDuration = ActDuration;
        propertyChangeSupport.firePropertyChange("actDuration", oldActDuration, ActDuration);
    }

    public double getActDuration() {
        return ActDuration;
    }

    /**
     * The planned end date is kept as a String, unlike the Timestamp actual dates; no parsing or
     * validation happens here.
     */
    public void setActEndDate(String ActEndDate) {
        String oldActEndDate = this.ActEndDate;
        this.ActEndDate = ActEndDate;
        propertyChangeSupport.firePropertyChange("actEndDate", oldActEndDate, ActEndDate);
    }

    public String getActEndDate() {
        return ActEndDate;
    }

    public void setActHier(String ActHier) {
        String oldActHier = this.ActHier;
        this.ActHier = ActHier;
        propertyChangeSupport.firePropertyChange("actHier", oldActHier, ActHier);
    }

    public String getActHier() {
        return ActHier;
    }

    /**
     * The create and update audit values are stored as given; nothing in this class sets them on
     * its own.
     */
    public void setActIuCreateDate(Timestamp ActIuCreateDate) {
        Timestamp oldActIuCreateDate = this.ActIuCreateDate;
        this.ActIuCreateDate = ActIuCreateDate;
        propertyChangeSupport.firePropertyChange("actIuCreateDate", oldActIuCreateDate, ActIuCreateDate);
    }

    public Timestamp getActIuCreateDate() {
        return ActIuCreateDate;
    }

    public void setActIuCreateUser(String ActIuCreateUser) {
        String oldActIuCreateUser = this.ActIuCreateUser;
        this.ActIuCreateUser = ActIuCreateUser;
        propertyChangeSupport.firePropertyChange("actIuCreateUser", oldActIuCreateUser, ActIuCreateUser);
    }

    public String getActIuCreateUser() {
        return ActIuCreateUser;
    }

    public void setActIuUpdateDate(Timestamp ActIuUpdateDate) {
        Timestamp oldActIuUpdateDate = this.ActIuUpdateDate;
        this.ActIuUpdateDate = ActIuUpdateDate;
        propertyChangeSupport.firePropertyChange("actIuUpdateDate", oldActIuUpdateDate, ActIuUpdateDate);
    }

    public Timestamp getActIuUpdateDate() {
        return ActIuUpdateDate;
    }

    public void setActIuUpdateUser(String ActIuUpdateUser) {
        String oldActIuUpdateUser = this.ActIuUpdateUser;
        this.ActIuUpdateUser = ActIuUpdateUser;
        propertyChangeSupport.firePropertyChange("actIuUpdateUser", oldActIuUpdateUser, ActIuUpdateUser);
    }

    public String getActIuUpdateUser() {
        return ActIuUpdateUser;
    }

    public void setActJobCode(String ActJobCode) {
        String oldActJobCode = this.ActJobCode;
        this.ActJobCode = ActJobCode;
        propertyChangeSupport.firePropertyChange("actJobCode", oldActJobCode, ActJobCode);
    }

    public String getActJobCode() {
        return ActJobCode;
    }

    public void setActLastSessioninfo(String ActLastSessioninfo) {
        String oldActLastSessioninfo = this.ActLastSessioninfo;
        this.ActLastSessioninfo = ActLastSessioninfo;
        propertyChangeSupport.firePropertyChange("actLastSessioninfo", oldActLastSessioninfo, ActLastSessioninfo);
    }

    public String getActLastSessioninfo() {
        return ActLastSessioninfo;
    }

    public void setActPhsCode(String ActPhsCode) {
        String oldActPhsCode = this.ActPhsCode;
        this.ActPhsCode = ActPhsCode;
        propertyChangeSupport.firePropertyChange("actPhsCode", oldActPhsCode, ActPhsCode);
    }

    public String getActPhsCode() {
        return ActPhsCode;
    }

    /**
     * Kept as a String like ActEndDate, so no date order between the two is enforced here.
     */
    public void setActStartDate(String ActStartDate) {
        String oldActStartDate = this.ActStartDate;
        this.ActStartDate = ActStartDate;
        propertyChangeSupport.firePropertyChange("actStartDate", oldActStartDate, ActStartDate);
    }

    public String getActStartDate() {
        return ActStartDate;
    }

    public void setActTenantId(String ActTenantId) {
        String oldActTenantId = this.ActTenantId;
        this.ActTenantId = ActTenantId;
        propertyChangeSupport.firePropertyChange("actTenantId", oldActTenantId, ActTenantId);
    }

    public String getActTenantId() {
        return ActTenantId;
    }

    /**
     * Changes only the field and fires actOraseq; accessOraseq keeps returning 0.
     */
    public void setActOraseq(long ActOraseq) {
        long oldActOraseq = this.ActOraseq;
        this.ActOraseq = ActOraseq;
        propertyChangeSupport.firePropertyChange("actOraseq", oldActOraseq, ActOraseq);
    }

    public long getActOraseq() {
        return ActOraseq;
    }

    /**
     * Changes what accessPrimaryKeys and getPrimaryKeys report, but generateEntity still reads the
     * same three getters.
     */
    public void setPrimaryKeys(String[] primaryKeys) {
        String[] oldPrimaryKeys = this.primaryKeys;
        this.primaryKeys = primaryKeys;
        propertyChangeSupport.firePropertyChange("primaryKeys", oldPrimaryKeys, primaryKeys);
    }

    public String[] getPrimaryKeys() {
        return primaryKeys;
    }

    /**
     * accessRowDefinition and getRowDefinition return the new array, while the set of fields stays
     * the same.
     */
    public void setRowDefinition(String[] rowDefinition) {
        String[] oldRowDefinition = this.rowDefinition;
        this.rowDefinition = rowDefinition;
        propertyChangeSupport.firePropertyChange("rowDefinition", oldRowDefinition, rowDefinition);
    }

    /**
     * Returns the live array, so a caller that edits its elements changes what accessRowDefinition
     * reports too.
     */
    public String[] getRowDefinition() {
        return rowDefinition;
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }
}
