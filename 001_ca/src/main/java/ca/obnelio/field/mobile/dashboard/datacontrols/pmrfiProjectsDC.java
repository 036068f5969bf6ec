/*
 * Backs the project pages with a project search list, a recent-projects list, the current
 * project's address and a static project switch. populateProjectListWithSearchCriteria fills
 * records from the REST service when there is a search text and a connection, caching the rows in
 * the local database, and otherwise from the local PMPROJECTS data. loadRecentProjects runs
 * LoadRecentProjectsOperation through the application manager and copies its rows into
 * recentProjects. switchProject makes sure the chosen project exists locally, downloading it if
 * needed, then switches, uploads the new default, shuts down the worker threads and reopens
 * navigation. Bound pages learn of changes through propertyChangeSupport for single values and
 * providerChangeSupport for the two lists.
 */
package ca.obnelio.field.mobile.dashboard.datacontrols;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.core.DatabaseOperation;
import ca.obnelio.field.mobile.application.sql.GenericDatabaseOperations;
import ca.obnelio.field.mobile.dashboard.Entities.RecentProject;
import ca.obnelio.field.mobile.tasks.DownloadProjectDetails;
import ca.obnelio.field.mobile.tasks.UploadNewDefaultProject;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.sync.OperationParameter;
import ca.obnelio.pm.field.projects.entity.PmProjectEntity;
import ca.obnelio.pm.field.projects.service.PmProjectService;

import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeListener;
import oracle.adfmf.java.beans.ProviderChangeSupport;
import oracle.adfmf.json.JSONArray;

public class pmrfiProjectsDC {

    /**
     * Relative REST path; the online search appends "?searchCriteria=" and the criteria text
     * exactly as typed.
     */
    public static final String SELECT_PROJECT_LOV = "/v1/pm/PmProjectSelectLOV";
    /**
     * Pattern for timestamps with milliseconds and a zone offset written as XXX, such as +05:00 or
     * Z.
     */
    public static SimpleDateFormat DATE_FORMAT =
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    
    /**
     * Raw list of PmProjectEntity rows shown as search results; cleared and refilled on each
     * search and copied out by getRecords.
     */
    private List records;
    /**
     * RecentProject rows filled by loadRecentProjects and copied out by getRecentProjects.
     */
    private List recentProjects;
    private String projectSearchCriteria;
    /**
     * Both support objects are transient; property events cover single values, provider events
     * tell list bindings to reload.
     */
    transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);

    /**
     * EL expression naming the page binding iterator over records.
     */
    public static final String PROJECTS_LIST_ITERATOR = "#{bindings.recordsIterator}";

   
    /**
     * Single-line address built by loadCurrentProjectDetails from the separate parts below.
     */
    private String currentProjectAddress;
    private String address1;
    private String address2;
    private String address3;
    private String regionName;
    private String postalCode;
    private String country;
    private String regionCode;


    /**
     * Both lists are created here so clear, addAll and toArray always have a list to work on.
     */
    public pmrfiProjectsDC() {
        records = new ArrayList();
        recentProjects = new ArrayList();
    }

    /**
     * Fires "projectSearchCriteria" with the old and new values so a bound search field updates.
     */
    public void setProjectSearchCriteria(String projectSearchCriteria) {
        String oldProjectSearchCriteria = this.projectSearchCriteria;
        this.projectSearchCriteria = projectSearchCriteria;
        propertyChangeSupport.firePropertyChange("projectSearchCriteria", oldProjectSearchCriteria,
                                                 projectSearchCriteria);
    }

    public String getProjectSearchCriteria() {
        return projectSearchCriteria;
    }

    /**
     * Reads the default project id from applicationScope, selects its PmpCompCode from PMPROJECTS
     * through a generic database operation and blocks until it finishes. Any failure, such as a
     * missing defaultProject making toString throw, is printed and leaves the result as "".
     */
    public static String getCompCodeField() {
        String retValue = "";
        try {
            String projectOraseq =
                AdfmfJavaUtilities.getELValue("#{applicationScope.defaultProject}").toString();
            GenericDatabaseOperations.SelectColumn sc =
                new GenericDatabaseOperations.SelectColumn(String.class);
            OperationParameter[] sc_etps = new OperationParameter[3];
            sc_etps[0] = new OperationParameter("COLUMN", "PmpCompCode");
            sc_etps[1] = new OperationParameter("TABLE", "PMPROJECTS");
            // Single quotes are doubled before the id is placed in quotes, so a value O'X becomes
            // 'O''X' in the condition.
            sc_etps[2] =
                    new OperationParameter("WHERE_CLASUSE_CONDITIONS", "PmpProjOraseq = '" +
                                           projectOraseq.replace("'", "''") + "'");

            sc.setParameters(sc_etps);
            // The operation runs on the application manager's database side; get() blocks this
            // thread until it completes so sc.getResult is filled.
            Future f =
                ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(sc);
            if (f != null)
                f.get(); //wait

            // An empty result vector makes firstElement throw NoSuchElementException, which the
            // catch turns into the "" return.
            Vector results = sc.getResult();
            if (results != null)
                retValue = (String)results.firstElement();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retValue;
    }

    /**
     * Looks up the authenticated user's current project by its numeric id and copies its address
     * fields through the setters so each fires its own change event. With no matching row get(0)
     * throws, and the catch prints the id being searched for.
     */
    public void loadCurrentProjectDetails() {
        try {
            PmProjectService p = new PmProjectService();
            p.selectRows(" WHERE PmpProjOraseq = " +
                         ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getCurrentProjectOraseq());
            PmProjectEntity currentProj = p.getRows().get(0);
            setAddress1(currentProj.getPmpAddLine1());
            setAddress2(currentProj.getPmpAddLine2());
            setAddress3(currentProj.getPmpAddLine3());
            setRegionName(currentProj.getPmpRegionName());
            setPostalCode(currentProj.getPmpPostalCode());
            setCountry(currentProj.getPmpCountry());
            setCurrentProjectAddress(currentProj.getPmpAddLine1() + " " +
                                     currentProj.getPmpAddLine3() + " " +
                                     currentProj.getPmpRegionCode() + " " +
                                     currentProj.getPmpPostalCode() + " " +
                                     currentProj.getPmpCountry());
            ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
        } catch (Exception e) {
            System.out.println("PmpProjOraseq: " +
                               ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getCurrentProjectOraseq());
            e.printStackTrace();
        }
    }
   


    /**
     * Static, so it works on no instance state. The target id comes from pageFlowScope as a String
     * or a Number; for any other value tempProject stays null and the parse below throws, which
     * handleException receives.
     */
    public static void switchProject() {
        try {            
            //-- extract the new default project
            Object tempP = AdfmfJavaUtilities.getELValue("#{pageFlowScope.temporaryProject}");
            String tempProject = null;
            if(tempP instanceof String)tempProject = (String)tempP;
            if(tempP instanceof Number)tempProject = String.valueOf(tempP);      
            
            System.out.println("#{pageFlowScope.temporaryProject} : " + tempP);
            System.out.println("tempProject : " + tempProject);
            
            //-- pull out the project from the local database
            PmProjectService p = new PmProjectService();
            // A Number is used as a long directly; a String is trimmed and parsed, so " 42" gives
            // " WHERE PmpProjOraseq = 42".
            p.selectRows(" WHERE PmpProjOraseq = " +
                         (tempP instanceof Number ? ((Number)tempP).longValue() : Long.parseLong(tempProject.trim())));
            // Null when the project has no local row.
            PmProjectEntity theProjectToSwitchTo = p.getRows().size()>0 ? p.getRows().get(0) : null;
            
            Future f = null;
            //check if the project to be switched to is available locally on the device
            //prior to switching to that project (company code is used as the indicator)
            if(theProjectToSwitchTo == null || theProjectToSwitchTo.getPmpCompCode() == null || theProjectToSwitchTo.getPmpCompCode().equals("")){
                
                //-- first check if there is a connection available to switch the project.
                if(!ApplicationManager.getCurrentApplicationManager().isConnectionAvailable())
                {
                    // Names the project by its stored name when a row exists, otherwise by the raw
                    // id text.
                    ApplicationManager.getCurrentApplicationManager().showAMXAlertPopup("HiddenCommandButtonProject",  "Network connection is unavailable. ", "No local data available for the selected project. Cannot switch to project: " + (theProjectToSwitchTo != null ? theProjectToSwitchTo.getPmpProjName() : tempProject));
                    ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
                    return;
                }   
                
                //-- pull down the project details in a blocking style, so that switching to the new project waits until
                //   the project details are loaded from the server.
                DownloadProjectDetails dpds = new DownloadProjectDetails(ExecutionMode.SWITCH_PROJECT_MODE);            
                
                // Runs the download on this thread, so the call returns only after the project
                // details have been fetched.
                dpds.execute(new ExecutableTaskParameter[]{new ExecutableTaskParameter("projectOraseq", tempProject)});
                
                //replace the current project
                theProjectToSwitchTo = dpds.getTheDownloadedProject();
            }
                    
            // Uses the local or freshly downloaded row; the switch must complete before the new
            // default is uploaded.
            f = ApplicationManager.getCurrentApplicationManager().switchToProject(theProjectToSwitchTo.getPmpProjOraseq(), theProjectToSwitchTo.getPmpProjCode(), theProjectToSwitchTo.getPmpProjName(), theProjectToSwitchTo.getPmpCompCode(),theProjectToSwitchTo.getPmpCompName());
            f.get();//wait for switching project to complete            

            //-- upload the new project selection to the server (in a blocking style so that 
            //   this operation completes before the threads are shut down)
            ExecutableTask undp = new UploadNewDefaultProject(ExecutionMode.SWITCH_PROJECT_MODE).force();
            // The project id is passed as a Long under an empty parameter name.
            undp.setParameters(new ExecutableTaskParameter[]{new ExecutableTaskParameter("",Long.valueOf(theProjectToSwitchTo.getPmpProjOraseq()))});
            f = ApplicationManager.getCurrentApplicationManager().submitTask(undp);
            if (f != null)                 
                f.get();//wait for uploading new project default to complete
            
            // hide the springboard, go into the shutdown feature        
            AdfmfContainerUtilities.hideSpringboard();
            AdfmfContainerUtilities.gotoFeature("ca.obnelio.pm.field.context.shutdown");
            ApplicationManager.getCurrentApplicationManager().shutDownTheads();
                                           
            ApplicationManager.getCurrentApplicationManager().resetFeatures();
            //go to the navigation feature
            AdfmfContainerUtilities.gotoFeature("ca.obnelio.pm.field.navigate"); 
        } catch (Exception e) {
            ApplicationManager.getCurrentApplicationManager().handleException("switchProject",  e);
        }
    }

    /**
     * Read operation returning up to ten projects from PROJECT_TIMESTAMP, newest download first.
     * Each label is "name (code) " with a trailing space and the id is column 3 read as an int and
     * turned into text, so name Tower, code T1 and id 42 give "Tower (T1) " and "42". Any error is
     * printed and rethrown as a RuntimeException.
     */
    private class LoadRecentProjectsOperation extends DatabaseOperation.ReadDatabaseOperation<List<RecentProject>>{
        
        private Hashtable<String, Object> parameterValues;
        
        public LoadRecentProjectsOperation(){}
        
        @Override
        public List<RecentProject> runTask() {
            try { 
                final String sql = "select ProjectName, ProjectCode, ProjectOraseq from PROJECT_TIMESTAMP order by ProjectDownloadDate desc limit 10";
                try (final Statement stmt = this.createDatabaseStatement();
                     final ResultSet rs = stmt.executeQuery(sql)) {
                List<RecentProject> theListOfRecentProjects = new ArrayList<RecentProject>();
                while (rs.next()) {
                    
                    theListOfRecentProjects.add( new RecentProject( rs.getString(1) + " (" + rs.getString(2) + ") ", String.valueOf(rs.getInt(3))) );
                }

                // Both are closed on leaving the block, also after an error.
                return theListOfRecentProjects;
                }
            } catch (final Exception e) {
                e.printStackTrace(System.out);
                throw new RuntimeException(e);
            }          
        }
    }
    
    
    /**
     * Synchronized so two calls cannot interleave their clear and addAll on the shared list. The
     * list is cleared first, so readers see it empty until the load finishes.
     */
    public synchronized void loadRecentProjects() {
        try{
            recentProjects.clear();
            
            Future f = null;
                                
            final LoadRecentProjectsOperation lrp  = new LoadRecentProjectsOperation();
            f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(lrp);
            if (f != null)
                f.get();
           
            // retry every second until recent projects are available
            List<RecentProject> lorp = lrp.getResult();
            // The same operation object is submitted again and its result is read fresh on each
            // pass. The loop ends once a result comes back, even an empty one.
            while(lorp == null){
                Thread.sleep(1000);
                f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(lrp);
                if (f != null)
                    f.get();
               
                lorp = lrp.getResult();
            }
            // Only a non-null result reaches here; the provider refresh then makes bound lists
            // call getRecentProjects again.
            recentProjects.addAll(lorp);
            
            providerChangeSupport.fireProviderRefresh("recentProjects");
            ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();

            
        } catch (Exception e) {
            ApplicationManager.getCurrentApplicationManager().handleException("loadRecentProjects",  e);           
        }
    }


    /**
     * Sends the criteria through the framework's data control method call, addressed by the data
     * control name pmrfiProjectsDC, rather than calling populateProjectListWithSearchCriteria on
     * this object directly. The name, value and type lists are matched by position, so each needs
     * one entry in the same order.
     */
    public void searchProjects(String criteria) {
        List argNames = new ArrayList();
        argNames.add("searchCriteria");
        List argVals = new ArrayList();
        argVals.add(criteria);
        List argTypes = new ArrayList();
        argTypes.add(String.class);
        try {            
            AdfmfJavaUtilities.invokeDataControlMethod("pmrfiProjectsDC", null,                      
                                                       "populateProjectListWithSearchCriteria", argNames,
                                                       argVals, argTypes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * A null criteria throws on equals and goes to handleException. An online search is only tried
     * with a non-empty criteria and a connection; a null response then leaves records empty,
     * because the local query below runs only when no online search was tried.
     */
    public void populateProjectListWithSearchCriteria(String searchCriteria) {
        try {
            
            System.out.println("populateProjectListWithSearchCriteria> " + searchCriteria);
            
            PmProjectService p = new PmProjectService();
            Future f = null;
            records.clear();
            
            boolean searchedOnline = false;
            //-- first check if there is a prompt to search 
            if(!searchCriteria.equals("") && ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) 
            {
                
                searchedOnline = true;
                String request = SELECT_PROJECT_LOV + "?searchCriteria="+searchCriteria;
                
                RestWebServiceClient client =
                    new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
                GetStringRestWebService getStringService =
                    new GetStringRestWebService(request);

                client.call(getStringService);
                String result = getStringService.getResult();
                if (result != null) {                                
                    // Starts from an empty array so a reply with no items yields an empty list and
                    // no rows.
                    JSONArray ary = new JSONArray();
                    if(result != null)
                        ary = new JSONArray(result);
                    
                    int recordCnt = ary.length();
                    List<PmProjectEntity> list = new ArrayList<PmProjectEntity>();
                    if(recordCnt > 0){                    
                        for( int cnt = 0 ; cnt < recordCnt; cnt++)
                        {                    
                            // Each JSON object is mapped onto a PmProjectEntity by the framework's
                            // bean serialization helper.
                            PmProjectEntity pe = (PmProjectEntity)JSONBeanSerializationHelper.fromJSON(PmProjectEntity.class, ary.getJSONObject(cnt));
                            list.add(pe);
                        }
                    }
                    // insertOrReplaceRows stores the downloaded rows locally, so later offline
                    // searches and switchProject can find them.
                    p.setRows(list);
                    p.insertOrReplaceRows();
                    
                    //-- start populating the member containing all the search record                    
                    records.addAll(p.getRows());                    
                } 
                
            }
            
            //-- if it has not been searched online, pull the details from the local database
            //   (limited to 100 records when there are no search criteria)
            if(!searchedOnline){
                String where = null;
                
                // Matches the text anywhere in the name or code, ignoring case through COLLATE
                // NOCASE, with quotes doubled; "ab" finds names or codes containing AB, ordered by
                // name. An empty criteria lists the first 100 projects by name.
                if(!searchCriteria.equals(""))
                    where = " WHERE PmpProjName LIKE '%" + searchCriteria.replace("'", "''") + "%' COLLATE NOCASE OR PmpProjCode LIKE '%" + searchCriteria.replace("'", "''") + "%' COLLATE NOCASE ORDER BY PmpProjName ";                     
                else
                    where = " ORDER BY PmpProjName LIMIT 100";
                
                p.selectRows(where);
                if(p.getRows().size() > 0){
                    records.addAll(p.getRows());
                }
            }
            
            
            //refresh
            providerChangeSupport.fireProviderRefresh("records"); 
            ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
            
            // flag whether the project list is empty
            if (records.isEmpty()){
                AdfmfJavaUtilities.setELValue("#{applicationScope.isProjectRecordsEmpty}",  true);
            }
            else{
                AdfmfJavaUtilities.setELValue("#{applicationScope.isProjectRecordsEmpty}",  false);   
            }
            
        } catch (Exception e) {
            ApplicationManager.getCurrentApplicationManager().handleException("populateProjectListWithSearchCriteria",  e);
        }     
    }

    /**
     * Casts the applicationScope value to String, so a value stored as another type throws
     * ClassCastException here.
     */
    public static String getCurrentProject() {
        return (String)AdfmfJavaUtilities.getELValue("#{applicationScope.defaultProject}");
    }



    /**
     * The event is fired on the new support object, so listeners registered only on the old one do
     * not receive it.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    /**
     * Returns a typed array copy, so later clearing of records does not change an array already
     * handed out.
     */
    public PmProjectEntity[] getRecords() {
        return (PmProjectEntity[])records.toArray(new PmProjectEntity[records.size()]);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * Announces the replacement through propertyChangeSupport; listeners on the old provider
     * support stay on that old object.
     */
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport,
                                                 providerChangeSupport);
    }

    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    public void addProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.addProviderChangeListener(l);
    }

    public void removeProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.removeProviderChangeListener(l);
    }

    /**
     * Returns a typed copy of recentProjects, or an empty array after reporting any failure.
     */
    public RecentProject[] getRecentProjects() {
        try{
        return (RecentProject[])recentProjects.toArray(new RecentProject[recentProjects.size()]);
        }catch(Exception e){
            ApplicationManager.getCurrentApplicationManager().handleException("getRecentProjects",  e);
            return new RecentProject[0];
        }
    }
 

 
    /**
     * Each setter below stores the value and fires a change named after the property, with the old
     * and new values, so the bound field refreshes.
     */
    public void setAddress1(String address1) {
        String oldAddress1 = this.address1;
        this.address1 = address1;
        propertyChangeSupport.firePropertyChange("address1", oldAddress1, address1);
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress2(String address2) {
        String oldAddress2 = this.address2;
        this.address2 = address2;
        propertyChangeSupport.firePropertyChange("address2", oldAddress2, address2);
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress3(String address3) {
        String oldAddress3 = this.address3;
        this.address3 = address3;
        propertyChangeSupport.firePropertyChange("address3", oldAddress3, address3);
    }

    public String getAddress3() {
        return address3;
    }

    public void setRegionName(String regionName) {
        String oldRegionName = this.regionName;
        this.regionName = regionName;
        propertyChangeSupport.firePropertyChange("regionName", oldRegionName, regionName);
    }

    public String getRegionName() {
        return regionName;
    }


    public void setCountry(String country) {
        String oldCountry = this.country;
        this.country = country;
        propertyChangeSupport.firePropertyChange("country", oldCountry, country);
    }

    public String getCountry() {
        return country;
    }

    /**
     * loadCurrentProjectDetails does not set this field; the project's region code only appears
     * inside the composed address.
     */
    public void setRegionCode(String regionCode) {
        String oldRegionCode = this.regionCode;
        this.regionCode = regionCode;
        propertyChangeSupport.firePropertyChange("regionCode", oldRegionCode, regionCode);
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setPostalCode(String postalCode) {
        String oldPostalCode = this.postalCode;
        this.postalCode = postalCode;
        propertyChangeSupport.firePropertyChange("postalCode", oldPostalCode, postalCode);
    }

    public String getPostalCode() {
        return postalCode;
    }

    /**
     * Holds the combined address built in loadCurrentProjectDetails.
     */
    public void setCurrentProjectAddress(String currentProjectAddress) {
        String oldCurrentProjectAddress = this.currentProjectAddress;
        this.currentProjectAddress = currentProjectAddress;
        propertyChangeSupport.firePropertyChange("currentProjectAddress", oldCurrentProjectAddress,
                                                 currentProjectAddress);
    }

    public String getCurrentProjectAddress() {
        return currentProjectAddress;
    }
}
