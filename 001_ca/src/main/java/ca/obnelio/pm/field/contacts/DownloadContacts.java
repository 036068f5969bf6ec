/*
 * Configures a contacts download on top of DownloadService2. It supplies the init and sync URLs,
 * the progress and status EL expressions, the property file names, a limit of 100, a 365-day range
 * and a ContactsService factory. downloadMasterData fetches all regions and writes them locally.
 * In INIT_MODE, shouldSkip reads the DOWNLOAD_PROJECT_CONTACTS flag from APP_INIT_STATE and
 * markComplete sets it to 1, so a finished initial download is not repeated unless overrideSkip is
 * set. The contactsDownloadComplete application-scope value carries the completion state to the
 * UI.
 */
package ca.obnelio.pm.field.contacts;

import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.sql.GenericDatabaseOperations;
import ca.obnelio.field.mobile.tasks.CreateLocalDatabase;
import ca.obnelio.field.mobile.tasks.DownloadService2;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.sync.OperationParameter;
import ca.obnelio.pm.field.contacts.service.ContactsService;
import ca.obnelio.pm.field.contacts.service.RegionService;

import java.util.Vector;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class DownloadContacts extends DownloadService2<ContactsService> {

    private ContactsService contacts;
    public static final String SELECT_REGION = "/v1/regions";

    // When set, the contacts list is downloaded even though the app state shows it has been downloaded
    private boolean overrideSkip = false;

    public DownloadContacts(ExecutionMode executionMode, boolean overrideSkip){
        super(executionMode);
        contacts = new ContactsService();

        // In INIT_MODE and SWITCH_PROJECT_MODE the completion value is reset to false as soon as
        // the task is built; other modes leave it unchanged.
        if(getExecutionMode().sameAs(ExecutionMode.INIT_MODE) || getExecutionMode().sameAs(ExecutionMode.SWITCH_PROJECT_MODE)) {
            AdfmfJavaUtilities.setELValue("#{applicationScope.contactsDownloadComplete}", "false");
        }

        this.overrideSkip = overrideSkip;
    }

    /**
     * Same as the other constructor but leaves overrideSkip false, so an INIT_MODE run may still
     * be skipped because of the stored state.
     */
    public DownloadContacts(ExecutionMode executionMode){
        super(executionMode);
        contacts = new ContactsService();

        if(getExecutionMode().sameAs(ExecutionMode.INIT_MODE) || getExecutionMode().sameAs(ExecutionMode.SWITCH_PROJECT_MODE)) {
            AdfmfJavaUtilities.setELValue("#{applicationScope.contactsDownloadComplete}", "false");
        }
    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {

        // Only INIT_MODE consults the stored state; every other mode downloads.
        if(!getExecutionMode().sameAs(ExecutionMode.INIT_MODE)){
            return false;
        }
        
        if(overrideSkip) {
            return false;
        }
        
        
        try{
            boolean skip = false;

            // Reads DOWNLOAD_PROJECT_CONTACTS as an Integer for the row chosen by
            // CreateLocalDatabase.getWhere(), and blocks on the future so the result is ready
            // below.
            GenericDatabaseOperations.SelectColumn sc = new GenericDatabaseOperations.SelectColumn(Integer.class);
            OperationParameter[] sc_etps = new OperationParameter[3];
            sc_etps[0] = new OperationParameter("COLUMN", "DOWNLOAD_PROJECT_CONTACTS");
            sc_etps[1] = new OperationParameter("TABLE", "APP_INIT_STATE");
            sc_etps[2] = new OperationParameter("WHERE_CLASUSE_CONDITIONS", CreateLocalDatabase.getWhere());
            sc.setParameters(sc_etps);
            Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(sc);
            if(f != null){
                f.get();
            }


            Vector results = sc.getResult();
            if(results != null && results.size() != 0){

                Integer value = (Integer) results.firstElement();
                // Only a stored value of exactly 1 skips; 0 or any other number downloads. A null
                // column value fails on unboxing and surfaces as an ExecutableTaskException.
                if(value == 1){
                    skip = true;
                }
            }else{
                // No init state row yet: add one and download
                CreateLocalDatabase.addNewRow();
                skip = false;
            }

            // A skip sets the completion value to true and flushes it so the UI sees the contacts
            // as downloaded.
            if(skip){
                AdfmfJavaUtilities.setELValue("#{applicationScope.contactsDownloadComplete}", "true");
                AdfmfJavaUtilities.flushDataChangeEvent();
            }

            return skip;
        }catch(Exception e){
            throw new ExecutableTaskException(e);
        }
    }

    @Override
    public void markComplete() throws ExecutableTaskException {
        // The UI value is set in every mode, but only INIT_MODE also writes the stored state.
        AdfmfJavaUtilities.setELValue("#{applicationScope.contactsDownloadComplete}", "true");
        AdfmfJavaUtilities.flushDataChangeEvent();

        if(!getExecutionMode().sameAs(ExecutionMode.INIT_MODE)){
            return;
        }

        try{
            // Setting the column to 1 is what makes later INIT_MODE runs skip in shouldSkip; the
            // same where clause picks the row read there.
            String insert = "UPDATE APP_INIT_STATE SET DOWNLOAD_PROJECT_CONTACTS = 1 WHERE " + CreateLocalDatabase.getWhere();

            GenericDatabaseOperations.ExecuteDatabaseStatement eds = new GenericDatabaseOperations.ExecuteDatabaseStatement();
            OperationParameter[] eds_etps = new OperationParameter[1];
            eds_etps[0] = new OperationParameter("STATEMENT", insert);
            eds.setParameters(eds_etps);

            Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(eds);

            if(f != null){
                f.get();
            }

        }catch(Exception e){
            throw new ExecutableTaskException(e);
        }
    }

    @Override
    public String getPropertiesOldFileName() {
        return "contactsOld.properties";
    }

    @Override
    public String getPropertiesNewFileName() {
        return "contactsNew.properties";
    }

    @Override
    public void downloadMasterData() throws ExecutableTaskException {
        // DOWNLOAD ALL REGION WEB SERVICE TO GET LATEST UPDATES
        String request = SELECT_REGION;

        try {
            // Fetches the regions as a string, parses its data array into RegionService records
            // and writes them with insert-or-replace, waiting for the write. A null response
            // leaves the local regions unchanged. Any failure is reported through handleException
            // and then rethrown.
            RestWebServiceClient client  = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
            GetStringRestWebService getStringService = new GetStringRestWebService(request);
            client.call(getStringService);

            String result = getStringService.getResult();
            if(result != null) {
                JSONObject job = new JSONObject(result);
                JSONArray jary = job.getJSONArray("data");
                RegionService rv = new RegionService();
                rv.parseJsonToRecord(jary);
                Future f = rv.insertOrReplaceRows();
                if(f != null) {
                    f.get();
                }
            }
        } catch(Exception e) {
            ApplicationManager.getCurrentApplicationManager().handleException("Downloading Region Codes", e);
            throw new ExecutableTaskException(e);
        }
    }

    @Override
    public String getInitUrl() {
        // The init and sync URLs differ only in the mode parameter; both end with laterThanDate=
        // and no value.
        return("/pm/Pmprojectcontact/selectBetweenDates/v2?mode=init&laterThanDate=");
    }

    @Override
    public String getInitProgressEL() {
        return("#{applicationScope.oldContactsDownloadProgress}");
    }

    @Override
    public String getInitStatEL() {
        return("#{applicationScope.oldContactsDownloadingStat}");
    }

    @Override
    public String getSyncUrl() {
        return("/pm/Pmprojectcontact/selectBetweenDates/v2?mode=sync&laterThanDate=");
    }

    @Override
    public String getSyncProgressEL() {
        return("#{applicationScope.newContactsDownloadProgress}");
    }

    @Override
    public String getSyncStatEL() {
        return("#{applicationScope.syncContactsInProcess}");
    }

    /**
     * No UI work is done here; the contactsDownloadComplete value is this class's only completion
     * signal.
     */
    @Override
    public void updateUI() {

    }

    @Override
    public ContactsService getNewService() {
        return(new ContactsService());
    }

    /**
     * 100 and the 365 below are handed to the base download, which decides how they bound paging
     * and the date window.
     */
    @Override
    public int getLimit() {
        return(100);
    }

    @Override
    public int getDaysRange() {
        return(365);
    }

    /**
     * Exceptions passed here are dropped without logging.
     */
    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {

    }

    /**
     * This bound property keeps track of whether the contacts should be downloaded again even though the app state says it is already downloaded
     */
    public void setOverrideSkip(boolean overrideSkip) {
        // The old value is captured first so that listeners receive both the old value and the new
        // one.
        boolean oldOverrideSkip = this.overrideSkip;
        this.overrideSkip = overrideSkip;
        _propertyChangeSupport.firePropertyChange("overrideSkip", oldOverrideSkip, overrideSkip);
    }

    
    /**
     * Although it is declared after the setters, this field is initialised at construction, before
     * any setter can run.
     */
    private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener l) {
            _propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
            _propertyChangeSupport.removePropertyChangeListener(l);
    }

    public boolean isOverrideSkip() {
        return overrideSkip;
    }
}
