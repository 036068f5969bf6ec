/*
 * Serves job, cost code and cost type rows from the JcJobCatWithNames table for lookup lists,
 * always filtered to the authenticated user's default project. Each select method builds a SQL
 * string, loads the matching rows through loadRowsUsingSelectStatement, replaces the row list and
 * calls refresh so bound views update. accessCostCodeWhereClause is shared by the cost code
 * queries. downloadAndLoadJcJobCat submits a background download of the data, and the
 * downloadTaskState field ensures no more than one download is running at a time. The sync and
 * edit hooks required by the base class do nothing here.
 */
package ca.obnelio.pm.field.dailyjournals.service;

import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.rest.ws.util.DownloadProperties;
import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.pm.field.dailyjournals.entity.JcJobCatEntity;
import ca.obnelio.pm.field.dailyjournals.rest.ws.util.DownloadJcJobCat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class JcJobCatService extends ServiceWithDefinition<JcJobCatEntity> {

    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);  
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    
    /**
     * Future of the most recently submitted download task; null until the first submit, and
     * checked so a new download starts only when none is pending.
     */
    private Future downloadTaskState = null ;
    
    public String getObjectType() {
        return null;
    }
    
    public JcJobCatService() {
    }
    
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport){
                ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;

                this.providerChangeSupport = providerChangeSupport;

                // The change is announced through propertyChangeSupport under the name
                // "providerChangeSupport", carrying both the old and the new support object.
                propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport, providerChangeSupport);
            }

    public ProviderChangeSupport getProviderChangeSupport(){

                return providerChangeSupport;

            }

    @Override
    public void markRecordToSync(JcJobCatEntity theEntity) throws Exception {
            // nothing to do 
    }

     
    @Override
     public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
                PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;

                this.propertyChangeSupport = propertyChangeSupport;

                // The parameter shadows the field here, so the event is fired through the newly
                // installed support object.
                propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);

     }

    public PropertyChangeSupport getPropertyChangeSupport(){

                 return propertyChangeSupport;
    }
     

    @Override
    public String accessProviderKeyName() {
        // Key under which this service's rows are exposed to data providers.
        return "jcJobCat";
    }

   public JcJobCatEntity[] getJcJobCat(){
         return getRowsArray();
    }
     

    @Override
    public void pullToRefresh() {
        // nothing to do
    }
    
    @Override
    public void updateOldFromNew(JcJobCatEntity oldEntiry,
                                     JcJobCatEntity newEntity) {
            // nothing to do in this service
    }

    @Override
    public JcJobCatEntity[] getRowsArray() {
        // The array is sized to the current row count, so the list is copied into it rather than
        // into a new array.
        return getRows().toArray(new JcJobCatEntity[getRows().size()]);
    }

    @Override
    public void setRowsArray(JcJobCatEntity[] rowsArray) {
        // The list is cleared before the array is read, so a null array throws
        // NullPointerException after the old rows are already gone.
        getRows().clear();
        List<JcJobCatEntity> jcjobcat = new ArrayList<JcJobCatEntity>(Arrays.asList(rowsArray));
        getRows().addAll(jcjobcat);
    }

    @Override
    public String getRestRequest(String url) {
        return null;
    }

    @Override
    public Class accessRowClass() {
        return JcJobCatEntity.class;
    }

    @Override
    public String getSelectUrl() {
        return null;
    }
    
    public JcJobCatEntity createNewRow() {
       return new JcJobCatEntity();
    }

    // Escapes single quotes so a value can be placed inside a SQL string literal.
    private static String escapeSql(String value) {
        // Doubles each single quote, so O'Neil becomes O''Neil; a null value stays null and then
        // appears as the text null when concatenated.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Loads distinct job code and name pairs whose code or name contains criteria, sorted by name
     * ignoring case and capped at 100 rows; on any exception the trace is printed and the current
     * rows are kept.
     */
    public void selectJobs(String criteria) {
        try {
            String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser()
                                                  .getDefaultProjectOraseq();
            setIncludeFieldDef(false);
            String[] columns = { "JcatJobCode", "JcatJobName" };
            String sql = "select distinct JcatJobCode,JcatJobName from JcJobCatWithNames ";
            // projOraseq is inserted without quotes, so the column is compared as a number;
            // criteria is wrapped in % so it matches anywhere in the text.
            sql = sql + " WHERE jcatProjOraseq   = " + projOraseq + " AND ( JcatJobCode  LIKE '%" +
                escapeSql(criteria) + "%' OR JcatJobName   LIKE '%" + escapeSql(criteria) + "%')";
            sql = sql + " ORDER BY jcatJobName  COLLATE NOCASE LIMIT 100";
            setRows(loadRowsUsingSelectStatement(sql, columns));
            refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    
    /**
     * Rebuilds the rows as a cost code list matching criteria across all jobs, and links each row
     * to its units-complete record by looking up a phase-comp-job key in unitCompleteHT.
     */
    public void loadUnitsCompleteLov(String criteria, Hashtable<String,Integer> unitCompleteHT) {
        // Rows are cleared first because they are added back one at a time below instead of
        // through setRows.
        clearRows();
        ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        setIncludeFieldDef(false);
        String[] columns = {"JcatJobCode", "JcatJobName", "JcatPhsCode","JcatPhaseName","JcatWmCode","JcatCompCode"};
        String sql = "select distinct JcatJobCode,JcatJobName,JcatPhsCode,JcatPhaseName,JcatWmCode,JcatCompCode from JcJobCatWithNames ";
        // An empty job code means accessCostCodeWhereClause adds no job filter.
        sql = sql + accessCostCodeWhereClause(criteria, "");
        List<JcJobCatEntity> lov = loadRowsUsingSelectStatement(sql, columns);
        Iterator lovIterator = lov.iterator();
        
        while(lovIterator.hasNext()){
            
            JcJobCatEntity uc = (JcJobCatEntity)lovIterator.next();
            // For phase 100, comp C1 and job J5 the key is "100-C1-J5"; it must be built in the
            // same order as the keys in unitCompleteHT.
            String ucKey = uc.getJcatPhsCode()+"-"+uc.getJcatCompCode()+"-"+uc.getJcatJobCode();
            System.out.println("This is the key for the lov: " + ucKey);
            
            if(unitCompleteHT.containsKey(ucKey)){
                System.out.println("The key: " +ucKey +" is in the hashtable.");
                // Stores the Integer index found in the table on the row; rows without a matching
                // key are still added, with no index set.
                uc.setReferenceIndexToUnitsCompleteRec(unitCompleteHT.get(ucKey));
                System.out.println("The unit complete record is present in the list at index:" + unitCompleteHT.get(ucKey));                
            }
            addRow(uc);
        }
        refresh();
     
    }
   
  /**
   * Returns a clause starting with a space, to be appended after a FROM: project filter, phase
   * code or name containing criteria, and, when jobCode is neither null nor empty, an exact job
   * code match, ordered by phase name ignoring case and limited to 100 rows.
   */
  public String  accessCostCodeWhereClause(String criteria, String jobCode){
      String projOraseq =
          ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
      String sql = " WHERE jcatProjOraseq   = " + projOraseq + " AND ( JcatPhsCode  LIKE '%" + escapeSql(criteria) +
          "%' OR JcatPhaseName   LIKE '%" + escapeSql(criteria) + "%')";
      if (jobCode != null && !jobCode.isEmpty()) {
          sql = sql + "  AND JcatJobCode = '" + escapeSql(jobCode) + "'";
      }
      sql = sql + " ORDER BY JcatPhaseName  COLLATE NOCASE LIMIT 100";
    return sql;
  }

    /**
     * Loads distinct job and phase pairs for the cost code list; pass null or an empty jobCode to
     * search all jobs of the project.
     */
    public void selectCostCode(String criteria, String jobCode) {
        try {
        
            setIncludeFieldDef(false);
            String[] columns = { "JcatJobCode", "JcatJobName","JcatPhsCode","JcatPhaseName" };
            String sql = "select distinct JcatJobCode,JcatJobName,JcatPhsCode,JcatPhaseName from JcJobCatWithNames ";
            sql = sql + accessCostCodeWhereClause(criteria, jobCode);
            setRows(loadRowsUsingSelectStatement(sql, columns));
            refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an initial-load task, reads the download status properties named by that task, and
     * replaces it with a sync task once isInitComplete is "Y".
     */
    public void downloadAndLoadJcJobCat(String elementIDToLoadData) {
        DownloadJcJobCat task = new DownloadJcJobCat(ExecutionMode.INIT_MODE);
        
            // Check the status of the download tasks
            DownloadProperties downloadProperties =
                new DownloadProperties(task.getPropertiesOldFileName(),
                                       task.getPropertiesNewFileName(),
                                       ExecutionMode.INIT_MODE, task.getDaysRange());
            // The property file names and day range always come from the INIT_MODE task, even when
            // a SYNC_MODE task is submitted.
            downloadProperties.readProperties();
            
            ExecutableTaskParameter[] ps = new ExecutableTaskParameter[4];
            ps[0] = new ExecutableTaskParameter("showDownload", "#{viewScope.showDownload}");
            ps[1] = new ExecutableTaskParameter("downloadMsg", "#{viewScope.downloadMsg}");
            ps[2] = new ExecutableTaskParameter("elementID", elementIDToLoadData);
            ps[3] = new ExecutableTaskParameter("downloadMsg", "Downloading JC Lov");

            task.setParameters(ps);

            // The null check comes first so a missing isInitComplete entry keeps the INIT_MODE
            // task instead of throwing.
            if (downloadProperties.get("isInitComplete") != null &&
                downloadProperties.get("isInitComplete").equals("Y")) {
                task = new DownloadJcJobCat(ExecutionMode.SYNC_MODE);
                // The new task does not inherit the parameters, so the same array is set on it
                // again.
                task.setParameters(ps);
            }

            // If a download is still running, the task built above is dropped and nothing new is
            // submitted.
            if (downloadTaskState == null || downloadTaskState.isDone()) {
                downloadTaskState = ApplicationManager.getCurrentApplicationManager().submitTask(task);
            }
            
    }
    
    
    /**
     * Loads cost types whose code or name contains criteria; the job and phase filter is added
     * only when both jobCode and costCode are non-empty, otherwise all matches in the project are
     * listed, without DISTINCT.
     */
    public void selectCostTypes(String criteria,String jobCode,String costCode){
        try{
            String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser()
                                                  .getDefaultProjectOraseq();
            setIncludeFieldDef(false);
            String[] columns = { "JcatJobCode", "JcatJobName","JcatPhsCode","JcatPhaseName","JcatCode","JcatName" };
            String sql = "select  JcatJobCode,JcatJobName,JcatPhsCode,JcatPhaseName,JcatCode,JcatName from JcJobCatWithNames ";
            sql = sql + " WHERE jcatProjOraseq   = " + projOraseq + " AND ( JcatCode  LIKE '%" +
                escapeSql(criteria) + "%' OR JcatName   LIKE '%" + escapeSql(criteria) + "%')";
            if (jobCode != null && !jobCode.isEmpty()  && costCode != null && !costCode.isEmpty()) {
                sql = sql + "  AND JcatJobCode = '" + escapeSql(jobCode) + "' AND JcatPhsCode = '"+escapeSql(costCode)+"'";
            }
            sql = sql + " ORDER BY JcatName  COLLATE NOCASE LIMIT 100";
            setRows(loadRowsUsingSelectStatement(sql, columns));
            refresh();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    
}
