/*
 * Backs the action items list. pullToRefresh runs the details download and then the counters task,
 * waiting on each in turn, and then calls selectRows. selectRows builds a WHERE clause from the
 * signed-in user's codes, the default project and the date range held in application scope, loads
 * the matching rows through the inherited selectRows(String) and sets the refreshComplete flag.
 * The selected field indexes into the inherited row list, and gotoSelected maps that row's source
 * object type to a navigation outcome, storing search criteria in page flow scope where the target
 * page needs them. The two sliding-window methods show or hide the window created under
 * MY_ACTIONS_LIST.
 */
package ca.obnelio.pm.field.actionlist.service;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.TheAuthenticatedUser;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.tasks.LoadActionItemsCounters;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.pm.field.actionlist.entity.ActionEntity;
import ca.obnelio.pm.field.actionlist.tasks.DownloadActionItemsDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.AdfmfSlidingWindowOptions;
import oracle.adfmf.framework.api.AdfmfSlidingWindowUtilities;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class ActionService extends Service<ActionEntity>{
    
    /**
     * Feature id passed to AdfmfSlidingWindowUtilities.create by both window methods, so show and
     * hide address the same window.
     */
    public static final String MY_ACTIONS_LIST = "ca.obnelio.pm.field.actionlist";

    /**
     * Transient, so these support objects are left out when the service is serialized.
     */
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport , providerChangeSupport);
    }

    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport , propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public ActionService() {
        super();
    }

    public String accessProviderKeyName(){
        return "actionItems";
    }

    /*
     * Downloads the action items and their counters when a connection is available, then reloads the rows.
     * */
    public void pullToRefresh() {
       try{
          // Without a connection both downloads are skipped and selectRows alone reloads the rows
          // already stored.
          if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()){
             // Both tasks run in SYNC_MODE and f.get() blocks until each ends, so the counters
             // load only after the details download and the rows are reselected only after both.
             Future f = ApplicationManager.getCurrentApplicationManager().submitTask(new DownloadActionItemsDetails(ExecutionMode.SYNC_MODE));
             // When submitTask returns null there is nothing to wait for, and the next step runs
             // at once.
             if(f!=null)
                 f.get();
             f  = ApplicationManager.getCurrentApplicationManager().submitTask(new LoadActionItemsCounters(ExecutionMode.SYNC_MODE));
             if(f!=null)
                 f.get();
           }
           selectRows();        
       }
       catch(Exception e){
           e.printStackTrace();
           // A failed download is printed and the list is still reselected, so it shows whatever
           // data is already present.
           selectRows();
       }
       
    }
    public void selectRows() {
        try{
            // If the EL value is null, toString throws, the catch below reports it through
            // handleException, and refreshComplete is not set.
            String dateRange = AdfmfJavaUtilities.getELValue("#{applicationScope.actionsDateRange}").toString();
       // build select stmt     
        
          String rangeExpression = "";
          TheAuthenticatedUser theUser = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser();
          String partnerCode = theUser.getPartnerCode();
          String partnerTypeCode = theUser.getPartnerTypeCode();
          String contactCode = theUser.getContactCode();
          String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
          
          // Each range is appended after "SysaiAnticipatedDate", so the two-sided cases repeat the
          // column for their upper bound; NextSevenDays gives SysaiAnticipatedDate >=
          // date('now','+1 day') AND SysaiAnticipatedDate <= date('now','+7 day'), which compares
          // against the yyyy-MM-dd strings the download task stores.
          switch (dateRange) {
            case "Today":
                  rangeExpression = "= date('now')";
                  break;
              case "NextSevenDays":
                  rangeExpression = ">= date('now','+1 day') AND SysaiAnticipatedDate <= date('now','+7 day')";
                  break;
              case "NextFourteenDays":
                  rangeExpression = ">= date('now','+8 day') AND SysaiAnticipatedDate <= date('now','+14 day')";
                  break;
              case "Overdue":
                  rangeExpression = "< date('now')";
                  break;
                // Any other value falls back to everything due up to 14 days ahead, overdue items
                // included.
                default:
                  rangeExpression = "<= date('now','+14 day')";
                  break;
            }
            
        // Rows are limited to the signed-in contact, partner, partner type and default project;
        // projOraseq is inserted without quotes, so it is compared as a number.
        String whereClause =  " WHERE CONTACTCODE = '"+ contactCode +"' AND PARTNERCODE = '"+partnerCode+"' AND SysaiOppoOraseq ="+projOraseq+" AND PARTNERTYPECODE = '"+partnerTypeCode+ "' AND SysaiAnticipatedDate "+rangeExpression; 

        System.out.println("@@@ActionService: where clause: " + whereClause);
            
            
        // The WHERE and ORDER BY text go to the inherited overload together, so rows come back
        // earliest anticipated date first.
        selectRows(whereClause + getOrderBySql());
        refresh();
            
        // Set only when the rows load without an exception.
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.refreshComplete}", "true");
            
        }catch(Exception e){
            ApplicationManager.getCurrentApplicationManager().handleException("selectRows", e);
        }
       
    }

    public String getOrderBySql() {
        return " ORDER BY SysaiAnticipatedDate ASC";
    }
    
    /**
     * Returns null; the data for this list is fetched by DownloadActionItemsDetails.
     */
    public String getRestRequest(String string) {
        return null;
    }


    public Class accessRowClass() {
        return ActionEntity.class;
    }

    public String getSelectUrl() {
        return null;
    }

    public void markRecordToSync(ActionEntity theEntity) throws Exception {
    }

    public void updateOldFromNew(ActionEntity oldEntiry, ActionEntity newEntity) {

    }

    /**
     * Builds a new array from the row list on each call; getActionItems exposes the same result to
     * bindings.
     */
    public ActionEntity[] getRowsArray() {
        return getRows().toArray(new ActionEntity[getRows().size()]);
    }

    public ActionEntity[] getActionItems() {
        return getRowsArray();
    }

    /**
     * Copies the array into a new ArrayList, so the stored list can grow and is separate from the
     * given array.
     */
    public void setRowsArray(ActionEntity[] rowsArray) {
        List<ActionEntity> list = new ArrayList<ActionEntity>(Arrays.asList(rowsArray));
        setRows(list);
    }

    public ActionEntity createNewRow() {
        return new ActionEntity();
    }
    
    public void closeActionItemsList(){
       
           // The window id is obtained through create with the same feature id used when showing
           // it, and then hidden.
           String id = AdfmfSlidingWindowUtilities.create(MY_ACTIONS_LIST);
           AdfmfSlidingWindowUtilities.hide(id);

    }
    public void expandActionItemsList(){
           // Slides the list in from the right over the current content at full width, over 500
           // ms.
           AdfmfSlidingWindowOptions windowOptions = new AdfmfSlidingWindowOptions();
           windowOptions.setDirection("right");
           windowOptions.setStyle("overlaid");
           windowOptions.setSize("100%");
           windowOptions.setAnimationStyle("slide_in");
           windowOptions.setLayoutPriority("horizontal");
           windowOptions.setDuration(500);    
           String id = AdfmfSlidingWindowUtilities.create(MY_ACTIONS_LIST);
           AdfmfSlidingWindowUtilities.show(id, windowOptions);
    }


    /**
     * Index into getRows() of the row the user picked, set through setSelected.
     */
    private int selected;


    public String gotoSelected() {
        // Throws IndexOutOfBoundsException if selected lies outside the current rows, for example
        // after a reload returns fewer rows.
        ActionEntity selectedAction = getRows().get(getSelected());
        return gotoSelected(selectedAction);
    }
    
    /*
     * Returns the navigation outcome for the action's sysaiSrcObjectType, first setting the page flow
     * search criteria that the target page needs for some types.
     * */
    public String gotoSelected(ActionEntity selectedAction) {   
          // Check if action supported by the app
          if (!selectedAction.isSupportedObject()) {
            return "NotSupported";
          } else {
            String objectType = selectedAction.getSysaiSrcObjectType();

            // Types not matched below keep "SELF"; for example "PMRFI" returns "gotoObject"
            // without setting any criteria.
            String outcome = "SELF"; // stay on this page
              // A switch on a null string throws NullPointerException, so a supported row with a
              // null type fails here.
              switch (objectType) {
                case "PMRFI": // request for information
                  outcome = "gotoObject";
                  break;
                case "PMPL": // punch list item
                  AdfmfJavaUtilities.setELValue("#{pageFlowScope.plSearchCriteria}", selectedAction.getSysaiSrcObjectOraseq());
                  outcome = "goToPunchlist";
                  break;
                case "DMISSUE": // issue
                  outcome = "gotoObject";
                  break;
                case "PMDAYJR": // journals
                  AdfmfJavaUtilities.setELValue("#{pageFlowScope.journalSearchCriteria}", selectedAction.getSysaiObjId());
                  outcome = "goToJournal";
                  break;
                case "PMCHKLIST": // checklist
                  outcome = "goToChecklist";         
                  break;
                case "DOC": // document
                  AdfmfJavaUtilities.setELValue("#{pageFlowScope.documentSearchCriteria}", selectedAction.getSysaiSrcObjectOraseq());
                  AdfmfJavaUtilities.setELValue("#{pageFlowScope.documentSearchCriteriaId}", selectedAction.getSysaiObjId());
                  outcome = "goToDocument";
                  break; 
                case "PMCHGM": // change request
                  outcome = "gotoObject";
                  break;
                case "PMSBM": // submittal
                  AdfmfJavaUtilities.setELValue("#{pageFlowScope.submittalSearchCriteria}", selectedAction.getSysaiObjId());
                  outcome = "goToSubmittal";
                  break;
                case "ANNOTATION":
                  outcome = "goToAnnotation";
                  break;
              }
            return outcome;
          }
    }


    public void setSelected(int selected) {
        int oldSelected = this.selected;
        this.selected = selected;
        // Fires with the old and new index so bound components follow the selection.
        propertyChangeSupport.firePropertyChange("selected", oldSelected , selected);
    }

    public int getSelected() {
        return selected;
    }

   

}
