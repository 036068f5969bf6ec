/*
 * Holds the UI state for the checklist pages: whether the log list or the edit panel is shown, the
 * edit flag, selected row indexes, comment and note text, the checklist name, search text and the
 * type-code filter. Each setter keeps the old value and fires a property change through the shared
 * PropertyChangeSupport, so components registered through addPropertyChangeListener see the new
 * value. The action handlers set isEdit and showChecklistLog as an opposing pair. New and edit
 * actions open the panel and hide the log, cancel reverses that, and setChecklistView picks a side
 * from the page's validation result.
 */
package ca.obnelio.pm.field.checklist.beans;

import oracle.adfmf.amx.event.ActionEvent;
import oracle.adfmf.amx.event.SelectionEvent;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class ChecklistUIBean
{
    /**
     * Code outside the page can get this instance by evaluating this expression, which resolves it
     * from page flow scope.
     */
    public static final String BEAN_EL_EXPRESSION = "#{pageFlowScope.ChecklistUIBean}";
    private boolean showChecklistLog;
    /**
     * All setters fire through this one object, so a listener added here hears every property of
     * the bean.
     */
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private boolean isEdit;
    private String popupChecklistComment;
    private String checkListNote;
    private int selectedCheckListLabel;
    private int selectedNoteIndex;
    private int selectedAttachmentIndex;
    private String checkListName;
    private String searchCriteria;
    private String selectedTypeCode;

    /**
     * The initial state shows the log, is not in edit mode, and uses "ALL" as the type filter
     * until the user picks a type.
     */
    public ChecklistUIBean()
    {
        this.showChecklistLog = true;
        this.isEdit = false;
        this.selectedTypeCode = "ALL";
    }
    
    
    /**
     * Returns true only when the running feature's id equals the checklists feature id exactly,
     * which lets shared pages act differently inside that feature.
     */
    public boolean isCheckListFeature(){
        return AdfmfJavaUtilities.getFeatureId().equals("ca.obnelio.pm.field.checklists") ;        
    }

    public void setShowChecklistLog(boolean showChecklistLog)
    {
        boolean oldShowChecklistLog = this.showChecklistLog;
        this.showChecklistLog = showChecklistLog;
        propertyChangeSupport.firePropertyChange("showChecklistLog",
                                                 oldShowChecklistLog,
                                                 showChecklistLog);
    }


    public boolean isShowChecklistLog()
    {
        return showChecklistLog;
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport)
    {
        PropertyChangeSupport oldPropertyChangeSupport =
            this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event goes out through the new support object; listeners added to the replaced one
        // stay with it and do not hear later changes.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                                 oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport()
    {
        return propertyChangeSupport;
    }

    public void setIsEdit(boolean isEdit)
    {
        boolean oldIsEdit = this.isEdit;
        this.isEdit = isEdit;
        propertyChangeSupport.firePropertyChange("isEdit", oldIsEdit, isEdit);
    }

    /**
     * The doubled "isIs" prefix follows the bean rule for a boolean property named isEdit, so an
     * expression ending in .isEdit resolves to this getter.
     */
    public boolean isIsEdit()
    {
        return isEdit;
    }

    public void addPropertyChangeListener(PropertyChangeListener l)
    {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l)
    {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * Enters edit mode for a new checklist by turning on isEdit and hiding the log. A failure is
     * printed and the flags stay as far as they were set.
     */
    public void preparePanelForNewCheckList(ActionEvent actionEvent)
    {

        
        try
        {
            setIsEdit(true);
            setShowChecklistLog(false);
        }
        catch (Exception e)
        {

            e.printStackTrace();

        }
    }
    
    /**
     * Does the same as preparePanelForNewCheckList but hides the log before turning on isEdit, so
     * listeners get the two events in the opposite order.
     */
    public void preparePanelForEditCheckList(ActionEvent ae){
        
        try
        {

            setShowChecklistLog(false);
            setIsEdit(true);
        }
        catch (Exception e)
        {

            e.printStackTrace();

        }

        
    }

    /**
     * Leaves edit mode and shows the log again, the reverse of the two prepare methods.
     */
    public void cancelCheckList(ActionEvent ae){
        try
        {
            setIsEdit(false);
            setShowChecklistLog(true);
        }
        catch (Exception e)
        {

            e.printStackTrace();

        }

        
    }

    
    /**
     * First returns to view mode, then reads viewScope.validationCheck as a String.
     * Boolean.valueOf is true only for "true" in any case, so "TRUE" keeps the log view, while
     * null, "false" or any other text reopens the edit panel.
     */
    public void setChecklistView(ActionEvent ae){
    setIsEdit(false);
    setShowChecklistLog(true);
    boolean check = Boolean.valueOf((String) AdfmfJavaUtilities.getELValue("#{viewScope.validationCheck}"));
    if(check){
      setIsEdit(false);
      setShowChecklistLog(true);
    }
    else{
        setIsEdit(true);
        setShowChecklistLog(false);
    }  
    }
    
    public void setSelectedCheckList(ActionEvent ae){
        
        
        
    }
    
    public void selectChecklist(SelectionEvent se){}

    public void setPopupChecklistComment(String popupChecklistComment)
    {
        String oldPopupChecklistComment = this.popupChecklistComment;
        this.popupChecklistComment = popupChecklistComment;
        propertyChangeSupport.firePropertyChange("popupChecklistComment",
                                                 oldPopupChecklistComment,
                                                 popupChecklistComment);
    }

    public String getPopupChecklistComment()
    {
        return popupChecklistComment;
    }

    /**
     * Like the two other indexes, this is an int that starts at 0 until a setter runs.
     */
    public void setSelectedCheckListLabel(int selectedCheckListLabel)
    {
        int oldSelectedCheckListLabel = this.selectedCheckListLabel;
        this.selectedCheckListLabel = selectedCheckListLabel;
        propertyChangeSupport.firePropertyChange("selectedCheckListLabel",
                                                 oldSelectedCheckListLabel,
                                                 selectedCheckListLabel);
    }

    public int getSelectedCheckListLabel()
    {
        return selectedCheckListLabel;
    }

    public void setCheckListNote(String checkListNote)
    {
        String oldCheckListNote = this.checkListNote;
        this.checkListNote = checkListNote;
        propertyChangeSupport.firePropertyChange("checkListNote",
                                                 oldCheckListNote,
                                                 checkListNote);
    }

    public String getCheckListNote()
    {
        return checkListNote;
    }

    public void setSelectedNoteIndex(int selectedNoteIndex)
    {
        int oldSelectedNoteIndex = this.selectedNoteIndex;
        this.selectedNoteIndex = selectedNoteIndex;
        propertyChangeSupport.firePropertyChange("selectedNoteIndex",
                                                 oldSelectedNoteIndex,
                                                 selectedNoteIndex);
    }

    public int getSelectedNoteIndex()
    {
        return selectedNoteIndex;
    }

    public void setSelectedAttachmentIndex(int selectedAttachmentIndex)
    {
        int oldSelectedAttachmentIndex = this.selectedAttachmentIndex;
        this.selectedAttachmentIndex = selectedAttachmentIndex;
        propertyChangeSupport.firePropertyChange("selectedAttachmentIndex",
                                                 oldSelectedAttachmentIndex,
                                                 selectedAttachmentIndex);
    }

    public int getSelectedAttachmentIndex()
    {
        return selectedAttachmentIndex;
    }

    public void setCheckListName(String checkListName)
    {
        String oldCheckListName = this.checkListName;
        this.checkListName = checkListName;
        propertyChangeSupport.firePropertyChange("checkListName",
                                                 oldCheckListName,
                                                 checkListName);
    }

    public String getCheckListName()
    {
        return checkListName;
    }

    /**
     * Stores the search text entered on the page. Null is allowed and is the starting value.
     */
    public void setSearchCriteria(String searchCriteria)
    {
        String oldSearchCriteria = this.searchCriteria;
        this.searchCriteria = searchCriteria;
        propertyChangeSupport.firePropertyChange("searchCriteria",
                                                 oldSearchCriteria,
                                                 searchCriteria);
    }

    public String getSearchCriteria()
    {
        return searchCriteria;
    }

    /**
     * Replaces the "ALL" default set in the constructor. Listeners get an event with "ALL" as the
     * old value on the first change.
     */
    public void setSelectedTypeCode(String selectedTypeCode)
    {
        String oldSelectedTypeCode = this.selectedTypeCode;
        this.selectedTypeCode = selectedTypeCode;
        propertyChangeSupport.firePropertyChange("selectedTypeCode",
                                                 oldSelectedTypeCode,
                                                 selectedTypeCode);
    }

    public String getSelectedTypeCode()
    {
        return selectedTypeCode;
    }
}
