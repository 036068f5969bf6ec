/*
 * Describes one row of the WMLOV table, a code and name pair scoped to a project, for the mobile
 * entity framework. The framework reads the columns, keys and table name from the access methods
 * and gets the row's identity from generateEntity. accessSearchCriteriaWhereStatement builds a
 * text search over code and name, limited to the current project. Setters report each change
 * through propertyChangeSupport.
 */
package ca.obnelio.pm.field.dailyjournals.entity;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.EntityWithDefinition;

import oracle.adfmf.java.beans.PropertyChangeSupport;

public class WmEntity extends EntityWithDefinition {
    private String wmCode;
    private String wmName;
    private long projectOraseq;
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private String [] rowDefinition = new String[]{"WmCode","WmName","ProjectOraseq"};
    /**
     * Composite key of code plus project. generateEntity fills a two-unit EntityKey with the same
     * values in this order.
     */
    private String [] primaryKeys = new String[]{"WmCode","ProjectOraseq"};

    public WmEntity() {
        super();
    }

    @Override
    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    @Override
    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    @Override
    public String[] accessParentObjectOraseqField() {
        return new String[0];
    }

    @Override
    public String tableName() {
        // Rows are stored and queried under WMLOV, not under the class name.
        return "WMLOV";
    }

    @Override
    public Service[] accessChildArray() {
        return new Service[0];
    }

    @Override
    public long accessOraseq() {
        return 0;
    }

    @Override
    public EntityKey generateEntity() {
        EntityKey generatedKey = new EntityKey(2);
        generatedKey.setUnit(0, this.getWmCode());
        generatedKey.setUnit(1, this.getProjectOraseq());
        return generatedKey;
    }

    @Override
    public void loadMoreData() {

    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        // Replaces the support object and fires the swap through the new one, so the argument has
        // to be non-null. Listeners registered on the old object are not moved across.
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return this.propertyChangeSupport;
    }

    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        // The project comes from ApplicationManager.getProjectOraseq, parsed as a long, so a
        // non-numeric value throws NumberFormatException. For project "42" and criteria "O'Neil"
        // the result is " WHERE ProjectOraseq = 42 AND   ( WmCode LIKE '%O''Neil%' OR WmName LIKE
        // '%O''Neil%')", a substring match on either column.
        long projOraseq =
            Long.valueOf(ApplicationManager.getCurrentApplicationManager().getProjectOraseq());
        // Escape single quotes so the criteria stays inside the SQL literal
        String escapedCriteria = criteria == null ? null : criteria.replace("'", "''");
        String where = " WHERE ProjectOraseq = "+projOraseq+" AND ";
        where += "  ( WmCode LIKE '%" + escapedCriteria + "%' OR WmName LIKE '%" + escapedCriteria + "%')";
        return where;
    }

    @Override
    public void selectChild() {
        
    }

    public void setWmCode(String wmCode) {
        // Setters store the new value before firing, so listeners reading the bean see the updated
        // field.
        String oldWmCode = this.wmCode;
        this.wmCode = wmCode;
        propertyChangeSupport.firePropertyChange("wmCode", oldWmCode, wmCode);
    }

    public String getWmCode() {
        return wmCode;
    }

    public void setWmName(String wmName) {
        String oldWmName = this.wmName;
        this.wmName = wmName;
        propertyChangeSupport.firePropertyChange("wmName", oldWmName, wmName);
    }

    public String getWmName() {
        return wmName;
    }

    public void setProjectOraseq(long projectOraseq) {
        long oldProjectOraseq = this.projectOraseq;
        this.projectOraseq = projectOraseq;
        propertyChangeSupport.firePropertyChange("projectOraseq", oldProjectOraseq, projectOraseq);

    }

    public long getProjectOraseq() {
        return projectOraseq;
    }
}
