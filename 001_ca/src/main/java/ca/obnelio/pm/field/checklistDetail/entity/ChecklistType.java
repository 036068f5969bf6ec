/*
 * Holds one checklist type as a code and description pair, the row shape that the distinct type
 * queries over the ChecklistsDefinitions table fill in. Each setter keeps the old value, assigns
 * the new one and fires a property change on the instance's support object so bound views refresh.
 * Listeners are added to and removed from that same support object. generateEntity builds the
 * entity's identity from the type code alone.
 */
package ca.obnelio.pm.field.checklistDetail.entity;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class ChecklistType extends Entity {

    public String checklistTypeCode;
    public String checklistTypeDesc;
    /**
     * Column names in the order rows are mapped, description before code, the same order as the
     * select list in ChecklistTypesService.
     */
    private String[] rowDefinition = new String[] { "ChecklistTypeDesc", "ChecklistTypeCode" };
    

    public ChecklistType() {
        super();
    }
    
    public void setChecklistTypeCode(String checklistTypeCode) {
        String oldChecklistTypeCode = this.checklistTypeCode;
        this.checklistTypeCode = checklistTypeCode;
        propertyChangeSupport.firePropertyChange("checklistTypeCode", oldChecklistTypeCode, checklistTypeCode);
    }

    public String getChecklistTypeCode() {
        return checklistTypeCode;
    }

    public void setChecklistTypeDesc(String checklistTypeDesc) {
        String oldChecklistTypeDesc = this.checklistTypeDesc;
        this.checklistTypeDesc = checklistTypeDesc;
        propertyChangeSupport.firePropertyChange("checklistTypeDesc", oldChecklistTypeDesc, checklistTypeDesc);
    }

    public String getChecklistTypeDesc() {
        return checklistTypeDesc;
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport1 = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport1", oldPropertyChangeSupport1, propertyChangeSupport);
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
    /**
     * Created once per instance with this entity as the event source; replacing it through the
     * setter leaves listeners behind on the old object.
     */
    public transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);


public String[] accessRowDefinition() {
    return rowDefinition;
}

public String[] accessPrimaryKeys() {
    return new String[] {  };
}

public String[] accessParentObjectOraseqField() {
    return new String[] {  };
}


public String tableName() {
    return "ChecklistsDefinitions";
}

public Service[] accessChildArray() {
    return new Service[] {  };
}

public long accessOraseq() {
    return 0;
}

/**
 * One-unit key holding only the type code, so code "A1" gives unit 0 = "A1" whatever the
 * description is.
 */
public EntityKey generateEntity() {
    EntityKey entityKey;

    entityKey= new EntityKey(1);
    entityKey.setUnit(0, getChecklistTypeCode());

    return entityKey;
}

public void loadMoreData() {
}

/**
 * Returns the criteria unchanged, adding no filter of its own.
 */
public String accessSearchCriteriaWhereStatement(String criteria) {
    return criteria;
}

public void selectChild() {
}

public PropertyChangeSupport accessPropertyChangeSupport() {
return null;
}
}
