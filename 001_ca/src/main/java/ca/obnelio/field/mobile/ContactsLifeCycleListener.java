/*
 * Reacts to its feature being activated by submitting a RefreshContacts task bound to the current
 * feature context, on every activation. On the first successful activation only, it also runs a
 * region select, reformats the stored contacts sync date, passes it to
 * ContactsProjectPartnerService and has that service recount contacts. firstRun is cleared only
 * after all of those calls succeed, so a failure makes the one-time work run again on the next
 * activation.
 */
package ca.obnelio.field.mobile;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.localdb.SyncDateDAO;
import ca.obnelio.pm.field.contacts.RefreshContacts;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import oracle.adfmf.feature.LifeCycleListener;
import oracle.adfmf.framework.FeatureContext;
import oracle.adfmf.framework.FeatureContextManager;
import oracle.adfmf.framework.FeatureContextManagerFactory;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class ContactsLifeCycleListener implements LifeCycleListener {
    /**
     * Stays true until the one-time setup in activate has completed without an exception.
     */
    private boolean firstRun = true;
    
    public void activate() {
        System.out.println("ContactsLifeCycleListener.....11");
        
        //load contacts when the tab is activate/"in focus"
        FeatureContextManager fcm = FeatureContextManagerFactory.getInstance();
        String featureId = fcm.getCurrentFeatureContextId();
        // The task is given the context of the feature being activated.
        FeatureContext originalFeatureContext = fcm.getFeatureContext(featureId);
        RefreshContacts refreshContacts = new RefreshContacts(ExecutionMode.SYNC_MODE);
        refreshContacts.setFeatureContext(originalFeatureContext);
        ApplicationManager.getCurrentApplicationManager().submitTask(refreshContacts);
          
          // The refresh above is submitted before this check, so it happens on every activation,
          // not just the first.
          if (!firstRun) {
              System.out.println("ContactsLifeCycleListener.....22");
              return;
          }
          try{
              System.out.println("ContactsLifeCycleListener.....333");
              
              AdfmfJavaUtilities.invokeDataControlMethod("RegionService", null, "selectRows", new ArrayList(), new ArrayList(), null);
               
               //set the last sync date and recalculate the number of contacts
               SyncDateDAO sdDAO = new SyncDateDAO("PROJECT_CONTACTS_SYNC_DATE");
               String latestSyncDate = sdDAO.getSyncDate();
               
               //return date in a more user friendly format
               Date oldDate = ApplicationManager.getCurrentApplicationManager().convertStringToDate(latestSyncDate,"yyyy-MM-dd HH:mm:ss");
               // Turns the stored 24-hour time into 12-hour time with AM or PM; a stored 14:05:00
               // becomes 02:05:00 PM.
               latestSyncDate = ApplicationManager.getCurrentApplicationManager().convertDateToString(oldDate, "yyyy-MM-dd hh:mm:ss a");
               
               // The three lists are parallel: position n holds the name, value and type of
               // argument n.
               List argNames = new ArrayList();           
               List argVals = new ArrayList();        
               List argTypes = new ArrayList();
               
               argNames.add("lastSyncDate");
               argVals.add(latestSyncDate);
               argTypes.add(String.class);
               
               AdfmfJavaUtilities.invokeDataControlMethod("ContactsProjectPartnerService", null, "setLastSyncDate", argNames, argVals, argTypes);
               AdfmfJavaUtilities.invokeDataControlMethod("ContactsProjectPartnerService",  null, "calculateTotalNumberOfContacts", new ArrayList(), new ArrayList(), new ArrayList());
              // Reached only when every call above succeeded.
              firstRun = false;
          
          } catch(Exception e) {
              // Errors go to the application manager's handler; firstRun stays true, so setup is
              // retried next time.
              ApplicationManager.getCurrentApplicationManager().handleException("ContactsLifeCycleListener.activate",e);
          }
      }

    public void deactivate() {
        
    }
}
