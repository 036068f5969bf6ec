/*
 * Lists checklist types for the signed-in user's default project by running distinct SQL selects
 * over ChecklistsDefinitions, in some cases joined to UserPrivileges. searchRows loads every type
 * that belongs to the project or to no project into the service rows.
 * searchChecklistTypesByPrivilege returns the types whose privilege code matches a requested
 * action without touching the rows. The create-privileged list is kept separately in
 * checklistTypesForCreate and announced through a property change, and the description search also
 * fires a provider refresh. checklistTypeHasEditPriv reuses the privilege search to give a yes or
 * no answer for one type code.
 */
package ca.obnelio.pm.field.checklistDetail.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.checklistDetail.entity.ChecklistType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class ChecklistTypesService extends Service<ChecklistType>
{
    public ChecklistTypesService()
    {
        super();
    }
    
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    /**
     * Public, but only assignment through the setter fires the change event that bound views
     * listen for.
     */
    public String selectedChecklistTypeCode;

    /**
     * Result of the last create-privilege search, kept apart from the rows so that loading it
     * leaves getChecklistTypes unchanged.
     */
    private List<ChecklistType> checklistTypesForCreate;
    /**
     * Stored without firing any change event.
     */
    private String checklistTypeSearchCriteria;

    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport)
    {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport, 
        providerChangeSupport);
    }

    public ProviderChangeSupport getProviderChangeSupport()
    {
        return providerChangeSupport;
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport)
    {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport()
    {
        return propertyChangeSupport;
    }

    public void setSelectedChecklistTypeCode(String selectedChecklistTypeCode)
    {
        String oldSelectedChecklistTypeCode = this.selectedChecklistTypeCode;
        this.selectedChecklistTypeCode = selectedChecklistTypeCode;
        propertyChangeSupport.firePropertyChange("selectedChecklistTypeCode", oldSelectedChecklistTypeCode,
                                                 selectedChecklistTypeCode);
    }

    public String getSelectedChecklistTypeCode()
    {
        return selectedChecklistTypeCode;
    }

    public String accessProviderKeyName() {
        return null;
    }

    public void pullToRefresh() {

    }
    public void updateOldFromNew(ChecklistType oldEntiry, ChecklistType newEntity) {

    }

    public ChecklistType[] getRowsArray() {
        return getRows().toArray(new ChecklistType[getRows().size()]);
    }

    public void setRowsArray(ChecklistType[] rowsArray) {
        List<ChecklistType> list = new ArrayList<>(Arrays.asList(rowsArray));
        setRows(list);
    }

    public String getRestRequest(String url) {
        try {
            ApplicationManager currentApplicationManager =  ApplicationManager.getCurrentApplicationManager();
            RestWebServiceClient client = new RestWebServiceClient(currentApplicationManager);
            GetStringRestWebService getStringRestWebService = 
                new GetStringRestWebService(url);
            client.call(getStringRestWebService);
            return getStringRestWebService.getResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Class accessRowClass() {
        return ChecklistType.class;
    }

    public String getSelectUrl() {
        return null;
    }

    public ChecklistType createNewRow() {
        return new ChecklistType();
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }


    public List<ChecklistType> getChecklistTypes()
    {
        return getRows();
        
    }

    public void setChecklistTypesForCreate(List<ChecklistType> checklistTypesForCreate)
    {
        List<ChecklistType> oldChecklistTypesForCreate = this.checklistTypesForCreate;
        this.checklistTypesForCreate = checklistTypesForCreate;
        propertyChangeSupport.firePropertyChange("checklistTypesForCreate", oldChecklistTypesForCreate,
                                                 checklistTypesForCreate);
    }

    public List<ChecklistType> getChecklistTypesForCreate()
    {
        return this.checklistTypesForCreate;
    }

    public void searchRows(String criteria)
    {
      try
      {
        String projectOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        // Distinct collapses the many definition lines of one type into one description and code
        // pair. Lines with a null project sequence apply to every project and are included.
        // Results are sorted by description.
        String sql = "SELECT distinct ChecklistTypeDesc,  ChecklistTypeCode  FROM ChecklistsDefinitions where ChecklistDetailProjOraseq = '" + projectOraseq + "' or ChecklistDetailProjOraseq is null order by ChecklistTypeDesc";
        // Replaces the rows wholesale; on failure the stack trace is printed and the previous rows
        // stay.
        setRows(loadRowsUsingSelectStatement(sql));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    public void markRecordToSync(ChecklistType theEntity) throws Exception
    {
    }

    public void searchChecklistTypesForCreate(String criteria)
    {
    try
    {
    // Empty code and description strings switch off both optional filters, so every type the user
    // may create in this project is loaded.
    setChecklistTypesForCreate(searchChecklistTypesByPrivilege("CREATE","",""));
    }
    catch (Exception e)
    {
    e.printStackTrace();
    }
    }

    public void searchChecklistTypesForCreateUsingDescription(String description)
    {
    try
    {
        System.out.println("@@@searchChecklistTypesForCreateUsingDescription called!! "+description);
 
 setChecklistTypesForCreate(searchChecklistTypesByPrivilege("CREATE","",description));
 // The setter's property change announces a new list reference; this refresh also tells
 // collections bound under the same name to reload their contents.
 getProviderChangeSupport().fireProviderRefresh("checklistTypesForCreate");
    }
    catch (Exception e)
    {
    e.printStackTrace();
    }
    }

    public boolean checklistTypeHasEditPriv(String criteria)
    {
    try
    {
    // Limits the search to the given type code with the EDIT privilege. Any matching row gives
    // true, while an empty result or an exception gives false.
    List<ChecklistType> typeList = searchChecklistTypesByPrivilege("EDIT",criteria,"");
    if(typeList.size()<=0)
    {
    return false;
    }
    return true;
    }
    catch (Exception e)
    {
    e.printStackTrace();
    return false;
    }
    }

    public List<ChecklistType> searchChecklistTypesByPrivilege(String privilege,
                                                                           String code, String description)
    {
    try
    {
    String projectOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
    // Joins each definition to the user privileges whose code matches CHK:, the type unique id and
    // the action, with access set to TRUE. For unique id 7 and action EDIT the pattern is
    // CHK:7_EDIT, where the underscore is the LIKE single-character wildcard.
    String sql = "SELECT distinct ChecklistTypeDesc,  ChecklistTypeCode "
    +" FROM ChecklistsDefinitions, UserPrivileges"
    +" where (ChecklistDetailProjOraseq = '" + projectOraseq
    + "' or ChecklistDetailProjOraseq is null) "
    +"and UpPrvlCode like ('CHK:'||ChecklistTypeUniqueId||'_"+privilege+"') "
    +"and UpRoleAccess = 'TRUE' ";
    // quotes in user input are doubled so they stay inside the SQL literal
    if(!code.isEmpty())
    {
    // Exact match on the type code; a code of ab'c is written as 'ab''c'.
    sql += "and ChecklistTypeCode = '"+code.replace("'", "''")+"' ";
    }
    if(!description.isEmpty())
    {
    // Substring match after lower-casing and quote doubling, so the description "Crane's" becomes
    // like Lower('%crane''s%').
    sql += "and ChecklistTypeDesc like Lower('%"+ description.toLowerCase().replace("'", "''") +"%') ";
    }
    // Sorting on the lowered description stops letter case from splitting the order.
    sql += "order by Lower(ChecklistTypeDesc)";
    //Don't set the result to rows here
    return loadRowsUsingSelectStatement(sql);
    }
    catch (Exception e)
    {
    e.printStackTrace();
    // A null code or description throws NullPointerException at isEmpty and also lands here, so
    // callers get an empty list rather than an error.
    return new ArrayList<ChecklistType>();
    }
    }
      
    public void setChecklistTypeSearchCriteria(String checklistTypeSearchCriteria)
    {
        // Plain assignment with no change event.
        this.checklistTypeSearchCriteria = checklistTypeSearchCriteria;
    }

    public String getChecklistTypeSearchCriteria()
    {
        return this.checklistTypeSearchCriteria;
    }
}
