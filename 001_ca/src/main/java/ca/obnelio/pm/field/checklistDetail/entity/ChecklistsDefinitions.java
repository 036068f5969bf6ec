/*
 * Represents one line of a checklist definition: its type code and description, a project-specific
 * flag, the detail sequence, line number, line type, prompt text, active flag, owning project
 * sequence and a type unique id. Values arrive through the setters, and each setter records the
 * old value, assigns the new one and fires a property change on the instance's support object so
 * bound UI updates. The row definition lists the column names the fields map to, and
 * generateEntity forms the identity from the type code plus the detail sequence. Construction
 * reads the signed-in user's default project sequence and parses it as a long.
 */
package ca.obnelio.pm.field.checklistDetail.entity;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class ChecklistsDefinitions extends Entity
{
    private String checklistTypeCode;
    private String checklistTypeDesc;
    private String checklistProjSpecificFlag;
    private Long checklistDetailOraseq;
    private Long checklistDetailLineNum;
    private String checklistDetailLineType;
    private String checklistDetailPromptText;
    private String checklistDetailActiveFlag;
    private Long checklistDetailProjOraseq;
    private String checklistTypeUniqueId;
    
    /**
     * Ten column names, one per field and in the order the fields are declared; keep the two in
     * step when a column is added or removed.
     */
    private String[] rowDefinition = new String[]
    {
        "ChecklistTypeCode",
        "ChecklistTypeDesc",
        "ChecklistProjSpecificFlag",
        "ChecklistDetailOraseq",
        "ChecklistDetailLineNum",
        "ChecklistDetailLineType",
        "ChecklistDetailPromptText",
        "ChecklistDetailActiveFlag",
        "ChecklistDetailProjOraseq",
        "ChecklistTypeUniqueId",
    };
    
    /**
     * The two columns that together identify a definition line, the same two that generateEntity
     * puts into the key.
     */
    private String[] primaryKeys = new String[] { 
    "ChecklistTypeCode", "ChecklistDetailOraseq" 
    };
    /**
     * Runs on every construction, before the constructor body. Long.parseLong throws
     * NumberFormatException on null or non-numeric text, so a default project of "1204" gives 1204
     * and anything else makes the constructor fail.
     */
    private long projOraseq =
      Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq());

    public ChecklistsDefinitions()
    {
        super();
    }

    public void setChecklistTypeCode(String checklistTypeCode)
    {
        String oldChecklistTypeCode = this.checklistTypeCode;
        this.checklistTypeCode = checklistTypeCode;
        propertyChangeSupport.firePropertyChange("checklistTypeCode", oldChecklistTypeCode, checklistTypeCode);
    }

    public String getChecklistTypeCode()
    {
        return checklistTypeCode;
    }

    public void setChecklistTypeDesc(String checklistTypeDesc)
    {
        String oldChecklistTypeDesc = this.checklistTypeDesc;
        this.checklistTypeDesc = checklistTypeDesc;
        propertyChangeSupport.firePropertyChange("checklistTypeDesc", oldChecklistTypeDesc, checklistTypeDesc);
    }

    public String getChecklistTypeDesc()
    {
        return checklistTypeDesc;
    }

    public void setChecklistProjSpecificFlag(String checklistProjSpecificFlag)
    {
        String oldChecklistProjSpecificFlag = this.checklistProjSpecificFlag;
        this.checklistProjSpecificFlag = checklistProjSpecificFlag;
        propertyChangeSupport.firePropertyChange("checklistProjSpecificFlag", oldChecklistProjSpecificFlag,
                                                 checklistProjSpecificFlag);
    }

    public String getChecklistProjSpecificFlag()
    {
        return checklistProjSpecificFlag;
    }

    /**
     * Boxed so that a line whose sequence has not been assigned can hold null.
     */
    public void setChecklistDetailOraseq(Long checklistDetailOraseq)
    {
        Long oldChecklistDetailOraseq = this.checklistDetailOraseq;
        this.checklistDetailOraseq = checklistDetailOraseq;
        propertyChangeSupport.firePropertyChange("checklistDetailOraseq", oldChecklistDetailOraseq,
                                                 checklistDetailOraseq);
    }

    public Long getChecklistDetailOraseq()
    {
        return checklistDetailOraseq;
    }

    public void setChecklistDetailLineNum(Long checklistDetailLineNum)
    {
        Long oldChecklistDetailLineNum = this.checklistDetailLineNum;
        this.checklistDetailLineNum = checklistDetailLineNum;
        propertyChangeSupport.firePropertyChange("checklistDetailLineNum", oldChecklistDetailLineNum,
                                                 checklistDetailLineNum);
    }

    public Long getChecklistDetailLineNum()
    {
        return checklistDetailLineNum;
    }

    public void setChecklistDetailLineType(String checklistDetailLineType)
    {
        String oldChecklistDetailLineType = this.checklistDetailLineType;
        this.checklistDetailLineType = checklistDetailLineType;
        propertyChangeSupport.firePropertyChange("checklistDetailLineType", oldChecklistDetailLineType,
                                                 checklistDetailLineType);
    }

    public String getChecklistDetailLineType()
    {
        return checklistDetailLineType;
    }

    public void setChecklistDetailPromptText(String checklistDetailPromptText)
    {
        String oldChecklistDetailPromptText = this.checklistDetailPromptText;
        this.checklistDetailPromptText = checklistDetailPromptText;
        propertyChangeSupport.firePropertyChange("checklistDetailPromptText", oldChecklistDetailPromptText,
                                                 checklistDetailPromptText);
    }

    public String getChecklistDetailPromptText()
    {
        return checklistDetailPromptText;
    }

    public void setChecklistDetailActiveFlag(String checklistDetailActiveFlag)
    {
        String oldChecklistDetailActiveFlag = this.checklistDetailActiveFlag;
        this.checklistDetailActiveFlag = checklistDetailActiveFlag;
        propertyChangeSupport.firePropertyChange("checklistDetailActiveFlag", oldChecklistDetailActiveFlag,
                                                 checklistDetailActiveFlag);
    }

    public String getChecklistDetailActiveFlag()
    {
        return checklistDetailActiveFlag;
    }

    /**
     * A null project sequence marks a line that the type queries in ChecklistTypesService treat as
     * belonging to every project.
     */
    public void setChecklistDetailProjOraseq(Long checklistDetailProjOraseq)
    {
        Long oldChecklistDetailProjOraseq = this.checklistDetailProjOraseq;
        this.checklistDetailProjOraseq = checklistDetailProjOraseq;
        propertyChangeSupport.firePropertyChange("checklistDetailProjOraseq", oldChecklistDetailProjOraseq,
                                                 checklistDetailProjOraseq);
    }

    public Long getChecklistDetailProjOraseq()
    {
        return checklistDetailProjOraseq;
    }

    public void setChecklistTypeUniqueId(String checklistTypeUniqueId)
    {
        String oldChecklistTypeUniqueId = this.checklistTypeUniqueId;
        this.checklistTypeUniqueId = checklistTypeUniqueId;
        propertyChangeSupport.firePropertyChange("checklistTypeUniqueId", oldChecklistTypeUniqueId,
                                                 checklistTypeUniqueId);
    }

    public String getChecklistTypeUniqueId()
    {
        return checklistTypeUniqueId;
    }

    //Mandatory
    public String[] accessRowDefinition()
    {
        return rowDefinition;
    }

    //Mandatory
    public String[] accessPrimaryKeys()
    {
        return new String[] {};
    }

    //Mandatory
    public String[] accessParentObjectOraseqField()
    {
        return new String[] {};
    }

    //Mandatory
    public String tableName()
    {
        return "ChecklistsDefinitions";
    }

    //Mandatory
    public Service[] accessChildArray()
    {
        return new Service[] {};
    }

    //Mandatory
    public long accessOraseq()
    {
        return 0;
    }

    //Mandatory
    public EntityKey generateEntity()
    {
        EntityKey entityKey;

        // Two units: type code, then detail sequence. String.valueOf turns a null sequence into
        // the text "null", so code "INSP" with sequence 57 yields "INSP" and "57", while a line
        // with no sequence yields "INSP" and "null".
        entityKey = new EntityKey(2);
        entityKey.setUnit(0, getChecklistTypeCode());
        entityKey.setUnit(1, String.valueOf(getChecklistDetailOraseq()));

        return entityKey;
    }

    //Mandatory
    public void loadMoreData()
    {
    }

    //Mandatory
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport)
    {
        // The event is fired on the new support object, so only listeners already registered on it
        // hear the swap. Listeners added to the old object are not carried over.
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    //Mandatory
    public PropertyChangeSupport accessPropertyChangeSupport()
    {
        return propertyChangeSupport;
    }

    //Mandatory
    public void addPropertyChangeListener(PropertyChangeListener l)
    {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    //Mandatory
    public void removePropertyChangeListener(PropertyChangeListener l)
    {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * One support object per instance, with this entity as the event source. Transient keeps it
     * out of serialized row data.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    //Mandatory
    public String accessSearchCriteriaWhereStatement(String criteria)
    {
        // Logs the criteria to standard output and returns them unchanged to the caller.
        System.out.println("CRITERIA:"+criteria);
        return criteria;
    }

    //Mandatory
    public void selectChild()
    {
    }
    
}
