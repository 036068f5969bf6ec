/*
 * Downloads job cost status rows into a local table and serves them as paged, filtered rows for
 * display. Each row has leading text columns and a set of numeric cost category columns chosen
 * from the user's query column settings. pullToRefresh clears local data, downloads it, then calls
 * reloadCostStatusData, which sets the offset, runs searchRows and can reload totals and the page
 * count. searchRows builds the header columns in formData and a SELECT with LIMIT/OFFSET, and
 * loadCostStatusQueryData turns the results into CostStatusQueryRow objects by column position.
 * The hideCostTypeBreakDown flag is shared state that sets the number of fixed columns, the column
 * limit, the grouping and how records are counted.
 */
package ca.obnelio.pm.field.jccoststatus;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.core.DatabaseOperation;
import ca.obnelio.field.mobile.application.sql.GenericDatabaseOperations;
import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.maf.sync.OperationParameter;
import ca.obnelio.pm.field.queryform.QueryForm;
import ca.obnelio.pm.field.syscloguserquerycolumn.SysClogUserQueryColumn;
import ca.obnelio.pm.field.syscloguserquerycolumn.SysClogUserQueryColumnService;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeListener;
import oracle.adfmf.java.beans.ProviderChangeSupport;

/**
 * This class is responsible for downloading and querying JcCostStatus 
 * records
 *
 * 
 */
public class JcCostStatusService extends ServiceWithDefinition<JcCostStatus> {

    //Use this object for managing listeners 
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    //Use this object to send property change events to notify listeners
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public static final String SELECT_URL = "/jc/JcCostStatusQuery/selectBetweenLineNum";
  
    private SysClogUserQueryColumnService labels;
    /**
     * Passed to QueryForm.buildCommaSeparatedHeaderSql by searchRows and loadCSQDetails, so that
     * query column names become local table column names in the SELECT list.
     */
    private Map<String,String> columnLabelMap;
    /**
     * Its header column list must match the SELECT column order, because loadCostStatusQueryData
     * picks both cell types and cell columns by the same index.
     */
    private QueryForm formData;
    /**
     * Holds only the current page; loadCostStatusQueryData clears and refills this same list
     * instead of replacing it.
     */
    private List<CostStatusQueryRow> costStatusData; 
    private CostStatusHeaderRow costStatusHeader;
    /**
     * When true, the cost type column is dropped: 3 fixed columns instead of 4, one fewer value
     * column, values summed with GROUP BY JcssCatCode, and groups counted instead of rows.
     */
    private boolean hideCostTypeBreakDown;
    /**
     * Kept so that the page navigation methods repeat the last search.
     */
    private String searchCriteria;
    //start: page size and offset for pagination
    private int pageSize = 100;
    /**
     * Row offset written into the OFFSET clause; it changes only through reloadCostStatusData.
     */
    private int offSet = 0;
    /**
     * Filled by retriveRecordCount and used by calculatePages to derive maxPages.
     */
    private int  totalRecords;
    private int maxPages;
    /**
     * One-based page number; it is stored for display and is never used to compute the offset.
     */
    private int page;
    //end: page size and offset for pagination
    private CostStatusQueryRow costStatusDetail;
    
    /**
     * Scopes the user query column rows that are read and deleted, and is also returned as the
     * object type.
     */
    public static final String QUERY_CODE = "PMOJSQ_COST_CAT";
    /**
     * Upper bound on value columns passed to buildCommaSeparatedHeaderSql; getMaxCols lowers it by
     * one when the breakdown is hidden.
     */
    public static final int MAX_COLS = 8;
    /**
     * Number of leading text columns on a page row; getFixedCols lowers it to 3 when the breakdown
     * is hidden.
     */
    public static final int FIXED_COLS = 4;
        
    /**
     * Default constructor for JcCostStatusService; 
     */
    public JcCostStatusService() {
        super();
        
        // labels is only stored and exposed through its accessors.
        labels = new SysClogUserQueryColumnService();
       
        // the key is the query column name and the value is the matching JcCostStatus column name.
        columnLabelMap = new HashMap<String, String>();
        
        columnLabelMap.put("PMOJSQ_JOB_CODE","JcssJobCode");
        
        columnLabelMap.put("PMOJSQ_PHS_CODE","JcssPhsCode");

        columnLabelMap.put("PMOJSQ_PHS_NAME","JcssPhsName");
        
        columnLabelMap.put("PMOJSQ_CAT_CODE","JcssCatCode");
        
        columnLabelMap.put("PMOJSQ_PHS_TYPE_NAME","JcssCatName");

        columnLabelMap.put("PMOJSQ_ORIG_BUDG_AMT","JcssOrigBudgAmt");
        
        columnLabelMap.put("PMOJSQ_INT_AND_TRN_CO_AMT","JcssIntAndTrnCoAmt");

        columnLabelMap.put("PMOJSQ_EXT_CO_AMT","JcssExtCoAmt");
        
        columnLabelMap.put("PMOJSQ_CURR_BUDG_AMT","JcssCurrBudgAmt");
        
        columnLabelMap.put("PMOJSQ_PENDING_CO_AMT","JcssPendingCoAmt");
        
        columnLabelMap.put("PMOJSQ_PREPENDING_CO_AMT","JcssPrependingCoAmt");

        // PMOJSQ_PROJ_AMT maps to the same table column as PMOJSQ_PENDING_PROJ_AMT further down.
        columnLabelMap.put("PMOJSQ_PROJ_AMT","JcssPendingProjectedAmt");
        
        columnLabelMap.put("PMOJSQ_SPENT_AMT","JcssSpentAmt");
        
        columnLabelMap.put("PMOJSQ_COMMITTED_AMT","JcssCommittedAmt");

        columnLabelMap.put("PMOJSQ_COMMITTED_REMAIN_AMT","JcssCommittedRemainAmt");
        
        columnLabelMap.put("PMOJSQ_SPENT_COMMITTED_AMT","JcssSpentCommittedAmt");
                 
        columnLabelMap.put("PMOJSQ_TO_COMPLETE_AMT","JcssToCompleteAmt");
         
        columnLabelMap.put("PMOJSQ_CALC_PROJ_AMT","JcssCalcProjectedAmt");
        
        columnLabelMap.put("PMOJSQ_PROCEED_CO_AMT","JcssProceedProjectedAmt");

        columnLabelMap.put("PMOJSQ_NON_PROCEED_CO_AMT","JcssNonproceedCoAmt");
        
        columnLabelMap.put("PMOJSQ_PENDING_PROJ_AMT","JcssPendingProjectedAmt");
        
        columnLabelMap.put("PMOJSQ_FORECAST_AMT","JcssForecastAmt");       
                
        columnLabelMap.put("PMOJSQ_PROJ_VARIANCE_AMT","JcssProjectedOverUnderAmt");
        
        columnLabelMap.put("PMOJSQ_ETC_PROJ_AMT","JcssProjectedEtcBudgetAmt");

        // PMOJSQ_ORIGB_CO_AMT maps to the same table column as PMOJSQ_ORIG_BUDG_AMT above.
        columnLabelMap.put("PMOJSQ_ORIGB_CO_AMT","JcssOrigBudgAmt");

        columnLabelMap.put("PMOJSQ_BILLED_COMMITTED_AMT","JcssBilledAndCommitedAmt");
        
        // The form is given this service, so its query column service and totals work against this
        // service.
        formData = new QueryForm(this);
        costStatusData = new ArrayList<CostStatusQueryRow>(); 
        hideCostTypeBreakDown = false;       
        costStatusHeader = new CostStatusHeaderRow(); 
        // Starting at page 1 of 1 means the navigation state holds a single page until the first
        // record count.
        page= 1;
        maxPages = 1;
    }
    
    /**
     * Provider Change Support to be used for providing notifications of
     * changes to data collections such as result sets, select items,
     * JSON strings, etc.
     * 
     * Set and return the {@link ProviderChangeSupport} object for this 
     * business object.
     * @param providerChangeSupport
     */
    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // The event goes through propertyChangeSupport, so property listeners learn that the
        // provider support object was swapped.
        this.propertyChangeSupport.firePropertyChange("providerChangeSupport", 
                                                      oldProviderChangeSupport,
                                                      providerChangeSupport);
    }

    /**
     * Return the {@link ProviderChangeSupport} object for this 
     * business object.
     */
    @Override
    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    /**
     * Add a {@link ProviderChangeListener} to the instance of {@link ProviderChangeSupport} 
     * for this Service.
     * @param l
     */
    @Override
    public void addProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.addProviderChangeListener(l); 
    }
    
    /**
     * Remove a {@link ProviderChangeListener} to the instance of {@link ProviderChangeSupport} 
     * for this Service.
     * @param l
     */
    @Override
    public void removeProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.removeProviderChangeListener(l); 
    }
    /**********************
     * END: Provider Change Support
     * ********************/
    
    /**********************
     * Property Change Support
     * ********************/
    /**
     * Add a {@link PropertyChangeListener} to the {@link PropertyChangeSupport}
     * instance of this object.
     * @param l
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }
    
    /**
     * Remove {@link PropertyChangeListener} from the {@link PropertyChangeSupport}
     * instance for this object.
     * @param l
     */
    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }
    
    /**
     * Set and return the {@link PropertyChangeSupport} object for this 
     * business object.
     * @param propertyChangeSupport
     */
    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event fires on the new support object, so listeners registered only on the old one
        // do not receive it.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", 
                                                 oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    /**
     * Return the {@link PropertyChangeSupport} object for this business object.
     */
    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }
    

    @Override
    public void markRecordToSync(JcCostStatus theEntity) throws Exception {
    
    }
        
    /**
     * This method must return the name for this service
     * that begins with a lower case letter
     * @return the name for this service that begins with a lower case
     * letter.
     */
    @Override
    public String accessProviderKeyName() {
        return "jcCostStatus";
    }
  
    /**
     * Each step waits on its Future before the next one starts, so the download never runs while
     * deletes are still pending. Any exception is printed and the remaining steps are skipped,
     * which can leave the table empty.
     */
    @Override
    public void pullToRefresh() {       
        try{
            
            //Delete all the rows.
            Future f  = deleteRows("");
            if(f != null){
                f.get();
            }
            //delete cost category rows
            f  = getFormData().getQueryColumnService().deleteRows(" where ScluqcvQueryCode  = '" + QUERY_CODE +"'");
            if(f != null){
                f.get();
            }
            
            //Download latest 
            DownloadJcCostStatus task = new DownloadJcCostStatus(ExecutionMode.INIT_MODE);                       
            f = ApplicationManager.getCurrentApplicationManager().submitTask(task);     
            if(f != null){
                f.get();            
            }         
            // Empty criteria with totals, a record count and offset 0 gives the first page, the
            // form totals and a fresh page count.
            reloadCostStatusData("",true, true, 0);
            // The sync date is read from the task only after its Future has completed.
            setLastSyncDate(task.getLastSyncDate());            
        }catch(Exception e){ e.printStackTrace(); }  
    }
     
    public void test(){
        System.out.println("this is the searchrow method");
    }
    
    /**
     * Runs selectSql and rebuilds costStatusData, typing each result column by its index in the
     * form's header column list. With the breakdown shown and 4 fixed plus 8 value headers, types
     * has 12 entries: 0 to 3 are String and 4 to 11 are Double. When the breakdown is hidden,
     * index 3 falls into the Double loop. It expects at least three header columns whenever any
     * exist.
     */
    public void loadCostStatusQueryData(String selectSql) throws InterruptedException, ExecutionException {
        
        // The list is cleared before the query runs, so if the query throws, the page is left
        // empty rather than stale.
        costStatusData.clear();
        
        Class[] types = new Class[ formData.getHeaderColumns().size()];
               
        if(types.length > 0){            
            types[0] =  String.class;
            types[1] =  String.class;
            types[2] =  String.class;
            
            if(!isHideCostTypeBreakDown()){
                types[3] =  String.class;
            }
            //start: build cost cat columns
            for(int i=getFixedCols(); i < types.length; i++){
                types[i] =  Double.class;
            } 
        }
              
        // SelectValues uses types to read each column, so the SELECT list must have the same count
        // and order as the header list.
        GenericDatabaseOperations.SelectValues sv = new GenericDatabaseOperations.SelectValues(types);   
       
        OperationParameter[] operationParameters = new OperationParameter[1];     
        operationParameters[0] = new OperationParameter("SELECT_STATEMENT", selectSql);    
        sv.setParameters(operationParameters); 
       
        Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(sv);        
        
        if(f != null){
            // Blocks until the database operation finishes, so getResult below sees the full
            // result.
            f.get();
        }
        
        Vector<Vector<Object>> results = sv.getResult();
        if(results != null){
            Iterator<Vector<Object>> rowsIterator = results.iterator();
            while(rowsIterator.hasNext()){                    
                Vector<Object> row = rowsIterator.next();
                CostStatusQueryRow dataRow = new CostStatusQueryRow();
                
                //start: load fixed values
                dataRow.setContract((String) row.get(0));
                
                dataRow.setCostCode((String)row.get(1));                    
                dataRow.setName((String) row.get(2));
                if(!isHideCostTypeBreakDown()){
                    dataRow.setCostType((String)row.get(3));
                }
                 //end: load fixed values
                //start: load dynamic cost category values      
                for(int i=getFixedCols(); i < types.length; i++){
                    CostStatusQueryCell cell = new CostStatusQueryCell();
                    cell.setValue((Double)row.get(i));
                    cell.setQueryColumn(formData.getHeaderColumns().get(i));
                    dataRow.getColumnValues().add(cell);
                }
                //end: load dynamic cost category values  
                costStatusData.add(dataRow); 
            }
        } 
    }
    
    /**
     * Inserts the current user's fixed column settings at the front of the header list and copies
     * their header text into costStatusHeader. The cost type column is left out when the breakdown
     * is hidden. searchRows calls this after the value columns are built, so the fixed columns end
     * up in front of them.
     */
    public void setFixedColumnHeader(){            
        String currentUser = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getUsername();
       
        //start: get fixed column names
        String inCriteria = "'PMOJSQ_JOB_CODE','PMOJSQ_PHS_CODE','PMOJSQ_PHS_NAME'";
        if(!isHideCostTypeBreakDown()){
            inCriteria += ",'PMOJSQ_CAT_CODE'";
        }
        
        // The username is quote-escaped; the IN list and query code are constants.
        String s = "" + formData.getQueryColumnService().accessRow().accessSelectSql("") +
                        " where ScluqcvColName in ("+inCriteria+")" + 
                        " AND ScluqcvQueryCode = '" + JcCostStatusService.QUERY_CODE + "'" + 
                        " and ScluqcvUser = '" + escapeSqlLiteral(currentUser) + "'";
        
        List<SysClogUserQueryColumn> fixedCol = formData.getQueryColumnService().loadRowsUsingSelectStatement(s);
        // The rows come in the table's order; they are inserted in the order of inCriteria, so that
        // each lands at its position 0 to 3 and the value columns stay after them.
        final String positions = inCriteria;
        // Each name sorts by where it appears in inCriteria, e.g. 'PMOJSQ_JOB_CODE' at 0 comes
        // before 'PMOJSQ_PHS_CODE' at 18, so the add(index) calls below run in ascending order.
        fixedCol.sort((a, b) -> positions.indexOf("'" + a.getScluqcvColName() + "'") - positions.indexOf("'" + b.getScluqcvColName() + "'"));
       
        for(int i=0; i < fixedCol.size(); i++){
           
            if(fixedCol.get(i).getScluqcvColName().equals("PMOJSQ_JOB_CODE")){
                // add(index) shifts the value columns already in the list to the right.
                formData.getHeaderColumns().add(0,fixedCol.get(i));
                costStatusHeader.setHeaderCol1(fixedCol.get(i).getScluqcvColHdr());
            }else if(fixedCol.get(i).getScluqcvColName().equals("PMOJSQ_PHS_CODE")){
                formData.getHeaderColumns().add(1,fixedCol.get(i));
                costStatusHeader.setHeaderCol2(fixedCol.get(i).getScluqcvColHdr());
            }else if(fixedCol.get(i).getScluqcvColName().equals("PMOJSQ_PHS_NAME")){
                formData.getHeaderColumns().add(2,fixedCol.get(i));
                costStatusHeader.setHeaderCol3(fixedCol.get(i).getScluqcvColHdr());
            }else if(fixedCol.get(i).getScluqcvColName().equals("PMOJSQ_CAT_CODE")){
                formData.getHeaderColumns().add(3,fixedCol.get(i));
                costStatusHeader.setHeaderCol4(fixedCol.get(i).getScluqcvColHdr());
            }
        }
    }
    
    /**
     * Loads the current page of cost status rows that match the criteria
     */
    @Override
    public void searchRows(String criteria ){
       
        try{      
        //start: Refresh headers
            costStatusHeader.getAdditionHeaderCols().clear();
            // Table column names for the fixed columns, in the same order that
            // loadCostStatusQueryData reads them.
            String fixedColNames = "JcssJobCode,JcssPhsCode,JcssPhsName,JcssCatCode";
            
            System.out.println("this.getMaxCols() " + this.getMaxCols());
            // Returns the value columns as a comma separated list of table column names, at most
            // getMaxCols of them, or an empty string when there are none.
            String commaSeparateHeaderCols = formData.buildCommaSeparatedHeaderSql(JcCostStatusService.QUERY_CODE, this.getMaxCols(),columnLabelMap, fixedColNames, costStatusHeader.getAdditionHeaderCols());
        //end: Refresh
        setFixedColumnHeader();
        
            String groupBy ="";
            // Grouping only applies when there are value columns to sum; otherwise the plain
            // select is kept.
            if(isHideCostTypeBreakDown() && !commaSeparateHeaderCols.equals("")){    
               fixedColNames = fixedColNames.replace(",JcssCatCode" ,""); 
               System.out.println("fixedColNames " + fixedColNames);
                // For example "A,B" becomes "SUM(A) , SUM(B)".
                commaSeparateHeaderCols = "SUM(" + commaSeparateHeaderCols.replaceAll(",", ") , SUM(")  + ")";
                groupBy =" GROUP BY JcssCatCode ";
            }
            // Limits results to the project currently open in the application.
            long projOraseq = ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getOraseq();
                
            // With pageSize 100 and offset 200, the query returns rows 201 to 300 in the given
            // order.
            String limit = " LIMIT " + pageSize + " OFFSET " + this.getOffSet();           
           
            // COLLATE NOCASE orders phase codes without regard to letter case.
            String orderBy = " ORDER BY JcssPhsCode COLLATE NOCASE";  
            
            // quotes are doubled so the criteria cannot end the SQL string literal
            String safeCriteria = criteria == null ? "" : criteria.replace("'", "''");
          
            // The criteria is matched as a substring of any of five text columns. Empty or null
            // criteria gives '%%', which matches every non-null value. Percent and underscore in
            // the criteria still act as LIKE wildcards.
            String selectSql = "SELECT " + fixedColNames + (commaSeparateHeaderCols.equals("")? "" : ("," + commaSeparateHeaderCols)) + 
                               " FROM " + accessRow().tableName() + 
                               " where JcssProjOraseq = " + projOraseq +
                                " and (JcssJobCode LIKE '%" + safeCriteria + "%'  " +
                                "OR    JcssCatCode LIKE '%" + safeCriteria + "%'  " +
                                 "OR JcssCatName LIKE '%" + safeCriteria + "%' " +
                                 "OR  JcssPhsCode LIKE '%" + safeCriteria + "%'  " +
                                 "OR JcssPhsName LIKE '%" + safeCriteria + "%') " + groupBy + orderBy + limit;
            
            loadCostStatusQueryData(selectSql);
           
            // Both providers are refreshed so that bound views reload the headers and rows built
            // above.
            getProviderChangeSupport().fireProviderRefresh("costStatusHeader");
            getProviderChangeSupport().fireProviderRefresh("costStatusData");
        }catch(Exception e){e.printStackTrace();} 	       
    }
    
    /**
     * Keeps the last criteria and moves to offset 0 without reloading totals or the record count.
     */
    public void retrieveFirstPageRecords(){
        try{
            setPage(1);
           reloadCostStatusData(getSearchCriteria(), false, false, 0);
        }catch(Exception e){e.printStackTrace();}  
    }
    
    public void retrievePreviousPageRecords(){
        try{
            
            // No bound is checked here; callers decide when a previous page exists.
            int prevPage  = this.getPreviousPage();
            this.setPage(prevPage);
            //get previous set of records
            reloadCostStatusData(this.getSearchCriteria(), false, false, (this.offSet - this.pageSize));
        }catch(Exception e){e.printStackTrace();}  
    }
    
    public void retrieveNextPageRecords(){
        try{
            
            int nextPage  = this.getNextPage();
            this.setPage(nextPage);
            //get next set of records
            reloadCostStatusData(this.getSearchCriteria(), false, false, this.offSet + this.pageSize);
        }catch(Exception e){e.printStackTrace();}  
    }
    
     public void retrieveLastPageRecords(){
        try{
            this.setPage(this.getMaxPages()); 
            //get last page of records
            reloadCostStatusData(getSearchCriteria(), false, false, (this.pageSize *(this.getMaxPages() -1))); 
        }catch(Exception e){e.printStackTrace();}  
    }
    
    /**
     * Not clamped: on page 1 it returns 0.
     */
    public int getPreviousPage(){
        return this.page -1;
    }
    
    public int getNextPage(){
        return this.page + 1;
    }
    
    /**
     * Ceiling division: 250 records give 2 with a remainder, so 3 pages; 200 give exactly 2; 0
     * gives 0. The pageSize guard prevents division by zero, and with it maxPages stays unchanged.
     */
    public void calculatePages(){
           if(this.pageSize > 0){
               if(this.getTotalRecords()% this.pageSize == 0){
                   this.setMaxPages(this.getTotalRecords()/this.pageSize);
               }else{
                   this.setMaxPages((this.getTotalRecords()/this.pageSize) + 1);
               }
           }    
    }
    
    /**
     * Counts the current project's rows that match the criteria, as searchRows filters them. When
     * the breakdown is hidden, it counts cost category groups so the total matches the grouped rows
     * that searchRows returns. Any failure is printed and 0 is returned.
     */
    public int retriveRecordCount(String criteria){
        int count = 0;         
        try{
            //start: retrive project so that we only count records belonging to the current project
            long projOraseq = ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getOraseq();
            
            // The table is named directly, and the five placeholders are bound at run time.
            String subSelect = " ( SELECT * FROM JSCOSTSTATUS where JcssProjOraseq =" + projOraseq +
                               " and (JcssJobCode LIKE ? OR JcssCatCode LIKE ? OR JcssCatName LIKE ? OR JcssPhsCode LIKE ? OR JcssPhsName LIKE ?)  )";
            if(isHideCostTypeBreakDown()){
                // The closing bracket of the subselect is its only " )", so the GROUP BY goes
                // inside it and COUNT(*) counts cost category groups.
                subSelect = subSelect.replace(" )", " GROUP BY JcssCatCode )");   
            }
             System.out.println(" subSelect " + subSelect);    
            final String countSql = "select COUNT (*) from " + subSelect;
            // The criteria is bound as a parameter, so quotes need no escaping here, unlike in
            // searchRows; null is treated as empty.
            final String like = "%" + (criteria == null ? "" : criteria) + "%";
            // Runs on the database operation queue; any exception inside is rethrown unchecked,
            // and the outer catch prints it and returns 0.
            DatabaseOperation.ReadDatabaseOperation<Vector> sc = new DatabaseOperation.ReadDatabaseOperation<Vector>() {
                @Override
                public Vector runTask() {
                    try {
                        PreparedStatement ps = getPreparedStatement(countSql);
                        for (int i = 1; i <= 5; i++) {
                            ps.setString(i, like);
                        }
                        ResultSet rs = ps.executeQuery();
                        Vector results = new Vector();
                        // A COUNT query always returns one row; the false branch only guards
                        // against an empty result.
                        results.add(rs.next() ? rs.getInt(1) : 0);
                        ps.close();
                        return results;
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            };
            
                Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(sc);
                f.get();
                Vector results = sc.getResult();
                if(results != null){
                    Integer or = (Integer) results.firstElement();
                    count = or.intValue();
                }
        
        }catch(Exception e){e.printStackTrace();} 
           
        System.out.println("count "+count);
        return count;
    }
    
    /**
     * Loads the page at the given offset and then optionally refreshes the form totals and the
     * page count. The offset is set first because searchRows reads it when it builds LIMIT/OFFSET.
     */
    public void reloadCostStatusData(String criteria, boolean loadTotals, boolean updateRecordCount, int offset)throws InterruptedException, ExecutionException {
        this.setOffSet(offset);
        
        searchRows(criteria);
        
        if(loadTotals){
            formData.loadQueryTotals();
            getProviderChangeSupport().fireProviderRefresh("formData");
        }
        
        if(updateRecordCount){
            // When the page comes back empty, the page number, total and maxPages keep their
            // previous values.
            if(!this.getCostStatusData().isEmpty()){
                setPage(1);
                //recalculate total record count
                this.setTotalRecords(retriveRecordCount(criteria));
                this.calculatePages();               
            }
        }    
    }

    /**
     * Does nothing for this service
     * @param oldEntiry
     * @param newEntity
     */
    @Override
    public void updateOldFromNew(JcCostStatus oldEntiry, 
                                 JcCostStatus newEntity) {

    
    }
    
    /**
     * This method must be implemented by every service class
     * @return
     */
    @Override
    public JcCostStatus[] getRowsArray(){
        return getRows().toArray(new JcCostStatus[getRows().size()]);
    }

    @Override
    public void setRowsArray(JcCostStatus[] rowsArray) {
        // The copy gives a resizable list, which Arrays.asList alone would not.
        List<JcCostStatus> list = new ArrayList<JcCostStatus>(Arrays.asList(rowsArray));  
        setRows(list); 
    }

    /**
     * No REST request is built by this service.
     * @param url
     * @return always null
     */
    @Override
    public String getRestRequest(String url) {       
        return null;
    }

    /**
     * This method is responsible to return the JcCostStatus class.
     * @return
     */
    @Override
    public Class accessRowClass() {
        return JcCostStatus.class;
    }

    @Override
    public String getSelectUrl() {
        return "TEST";
    }

    /**
     * This method is responsible to create a new JcCostStatus instance and
     * return to the caller
     * @return newly created JcCostStatus object.
     */
    @Override
    public JcCostStatus createNewRow() {
        return new JcCostStatus();
    }

    /**
     * This method returns the array of JcCostStatus
     * @return
     */
    public JcCostStatus[] getJcCostStatus() {
        return getRowsArray();
    }
    
    /**
     * This method returns the query code PMOJSQ_COST_CAT.
     * 
     * @return Returns the string PMOJSQ_COST_CAT.
     */  
    @Override
    public String getObjectType() {
       return JcCostStatusService.QUERY_CODE;
    }

    public void setLabels(SysClogUserQueryColumnService labels) {
        this.labels = labels;
    }

    public SysClogUserQueryColumnService getLabels() {
        return labels;
    }

    public void setFormData(QueryForm formData) {
        QueryForm oldFormData = this.formData;
        this.formData = formData;
        propertyChangeSupport.firePropertyChange("formData", oldFormData, formData);
    }

    public QueryForm getFormData() {
        return formData;
    }

    public JcCostStatus[] getQueryData() {
        return getRowsArray();
    }

    public void setCostStatusData(List<CostStatusQueryRow> costStatusData) {
        List<CostStatusQueryRow> oldCostStatusData = this.costStatusData;
        this.costStatusData = costStatusData;
        propertyChangeSupport.firePropertyChange("costStatusData", oldCostStatusData, costStatusData);
    }

    public List<CostStatusQueryRow> getCostStatusData() {
        return costStatusData;
    }

    public void setSearchCriteria(String searchCriteria) {
        String oldSearchCriteria = this.searchCriteria;
        this.searchCriteria = searchCriteria;
        propertyChangeSupport.firePropertyChange("searchCriteria", oldSearchCriteria, searchCriteria);
    }

    public String getSearchCriteria() {
        return searchCriteria;
    }
    
    /**
     * Returns an inline style only while the breakdown is hidden, and an empty string otherwise.
     */
    public String accessFilterColor(){
        if(!isHideCostTypeBreakDown()){
            return "";
        }
        
        return "color:#3cba54";
    }
    
    /**
     * Kept in step with getFixedCols: 4 fixed plus 8 value columns, or 3 plus 7 when the breakdown
     * is hidden.
     */
    private int getMaxCols(){
        if(isHideCostTypeBreakDown()){
            return MAX_COLS - 1;
        }
        
        return MAX_COLS;
    }

    private int getFixedCols(){
        if(!isHideCostTypeBreakDown()){
            return FIXED_COLS;
        }
        
        return FIXED_COLS - 1;
    }
    
    public void setCostStatusHeader(CostStatusHeaderRow costStatusHeader) {
        CostStatusHeaderRow oldCostStatusHeader = this.costStatusHeader;
        this.costStatusHeader = costStatusHeader;
        propertyChangeSupport.firePropertyChange("costStatusHeader", oldCostStatusHeader, costStatusHeader);
    }

    public CostStatusHeaderRow getCostStatusHeader() {
        return costStatusHeader;
    }

    public void setTotalRecords(int totalRecords) {
        int oldTotalRecords = this.totalRecords;
        this.totalRecords = totalRecords;
        propertyChangeSupport.firePropertyChange("totalRecords", oldTotalRecords, totalRecords);
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public void setMaxPages(int maxPages) {
        int oldMaxPages = this.maxPages;
        this.maxPages = maxPages;
        propertyChangeSupport.firePropertyChange("maxPages", oldMaxPages, maxPages);
    }

    public int getMaxPages() {
        return maxPages;
    }

    /**
     * Stores any value without checking it against maxPages.
     */
    public void setPage(int p) {
        int oldPage = this.page;
        this.page = p;
        propertyChangeSupport.firePropertyChange("page", oldPage, page);
    }

    public int getPage() {
        return page;
    }

    public void setOffSet(int offSet) {
        int oldOffSet = this.offSet;
        this.offSet = offSet;
        propertyChangeSupport.firePropertyChange("offSet", oldOffSet, offSet);
    }

    public int getOffSet() {
        return offSet;
    }
    
    /**
     * Loads every value column for one row (contract, cost code and, when present, cost type) into
     * costStatusDetail. It uses its own QueryForm, so the page headers in formData are not
     * changed. Only the first matching row is used; with no match or an error, costStatusDetail
     * keeps its previous value.
     */
    public void loadCSQDetails(CostStatusQueryRow csqRow){
       
        try{
            String fixedColNames = "JcssJobCode,JcssPhsCode,JcssPhsName,JcssCatCode,JcssCatName";
            
            
            QueryForm qf = new QueryForm(this);
            // Passes -1 where searchRows passes the page column limit. The fixed names go in as
            // the fourth argument, but this form's header list is not given them, so it holds
            // value columns only.
            String commaSeparateHeaderCols = qf.buildCommaSeparatedHeaderSql(JcCostStatusService.QUERY_CODE, -1,columnLabelMap, fixedColNames,new ArrayList<>());
          
            long projOraseq = ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getOraseq();
          
            // When the row has no cost type, as happens for rows loaded while the breakdown is
            // hidden, the cost type filter is left out.
            String whereClause =    " where jcssJobCode =  '" + escapeSqlLiteral(csqRow.getContract()) + "' " +
                                        "and jcssPhsCode = '" + escapeSqlLiteral(csqRow.getCostCode()) + "'  " + 
                                        (csqRow.getCostType() == null ? "" : "and jcssCatCode= '" + escapeSqlLiteral(csqRow.getCostType()) + "'") + 
                                        "and jcssProjOraseq = " + projOraseq;
            
            
            String selectSql = "SELECT " + fixedColNames + (commaSeparateHeaderCols.equals("")? "" : ("," + commaSeparateHeaderCols)) + 
                       " FROM " + accessRow().tableName() + 
                        whereClause;            
        
            // Five leading text columns: job, phase code, phase name, cost type and cost type
            // name.
            int fixedColSize = 5;
            Class[] types = new Class[ qf.getHeaderColumns().size() + fixedColSize];
                   
            if(types.length > 0){
                types[0] =  String.class;
                types[1] =  String.class;
                types[2] =  String.class;
                types[3] =  String.class;
                types[4] =  String.class;
                //start: build cost cat columns
                for(int i=fixedColSize; i < types.length; i++){
                    types[i] =  Double.class;
                }
            }
                  
            GenericDatabaseOperations.SelectValues sv = new GenericDatabaseOperations.SelectValues(types);   
           
            OperationParameter[] operationParameters = new OperationParameter[1];     
            operationParameters[0] = new OperationParameter("SELECT_STATEMENT", selectSql);    
            sv.setParameters(operationParameters); 
           
            Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(sv);        
            
            if(f != null){
                f.get();
            }
            
            Vector<Vector<Object>> results = sv.getResult();
            if(results != null){
                Iterator<Vector<Object>> rowsIterator = results.iterator();
                if(rowsIterator.hasNext()){                    
                    Vector<Object> row = rowsIterator.next();
                    CostStatusQueryRow dataRow = new CostStatusQueryRow();
                    
                    //start: load fixed values
                    dataRow.setContract((String) row.get(0));                    
                    dataRow.setCostCode((String)row.get(1));                    
                    dataRow.setName((String) row.get(2));
                    dataRow.setCostType((String)row.get(3));
                    dataRow.setCostTypeName((String)row.get(4));                   
                     //end: load fixed values
                    //start: load dynamic cost category values      
                    for(int i=fixedColSize; i < types.length; i++){
                         CostStatusQueryCell cell = new CostStatusQueryCell();
                         cell.setValue((Double)row.get(i));
                         // The header list has no fixed entries here, so value cell i uses header
                         // i minus 5.
                         cell.setQueryColumn(qf.getHeaderColumns().get(i-fixedColSize));
                         dataRow.getColumnValues().add(cell);                       
                    }
                    //end: load dynamic cost category values                                
                    setCostStatusDetail(dataRow);                    
                }
            } 
        }catch(Exception e){e.printStackTrace();}        
    }

    public void setCostStatusDetail(CostStatusQueryRow costStatusDetail) {
        CostStatusQueryRow oldCostStatusDetail = this.costStatusDetail;
        this.costStatusDetail = costStatusDetail;
        propertyChangeSupport.firePropertyChange("costStatusDetail", oldCostStatusDetail, costStatusDetail);
    }

    public CostStatusQueryRow getCostStatusDetail() {
        return costStatusDetail;
    }

    /**
     * Doubles each single quote, so it's becomes it''s inside a SQL literal. Null is returned as
     * null, which string concatenation renders as the text null.
     */
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Only stores the flag and fires an event; the column counts, grouping and counting change on
     * the next searchRows or retriveRecordCount.
     */
    public void setHideCostTypeBreakDown(boolean hideCostTypeBreakDown) {
        boolean oldHideCostTypeBreakDown = this.hideCostTypeBreakDown;
        this.hideCostTypeBreakDown = hideCostTypeBreakDown;
        propertyChangeSupport.firePropertyChange("hideCostTypeBreakDown", oldHideCostTypeBreakDown, hideCostTypeBreakDown);
    }

    public boolean isHideCostTypeBreakDown() {
        return hideCostTypeBreakDown;
    }
   
}
