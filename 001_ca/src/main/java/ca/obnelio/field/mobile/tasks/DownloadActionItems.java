package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.TheAuthenticatedUser;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.net.RowPacket;
import ca.obnelio.field.mobile.application.net.RowSetPacket;
import ca.obnelio.field.mobile.application.sql.DuplicateStatementDefinitionException;
import ca.obnelio.field.mobile.application.sql.GenericDatabaseOperations;
import ca.obnelio.field.mobile.application.sql.StatementDefinitionNotFoundException;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.sync.OperationParameter;

import java.math.BigDecimal;

import java.sql.SQLException;
import java.util.Vector;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.JSONBeanSerializationHelper;

/**
 * This class will download the action item counts for the task panel
 */
public class DownloadActionItems  extends ExecutableTask{
    
    /**
     * Relative service path. execute prefixes it with "/sys/", giving
     * "/sys/SysactionItemsByContact/count".
     */
    public static final String SELECT_ACTION_ITEMS="SysactionItemsByContact/count";
    public static final String SELECT_ACTION_ITEMS_DETAIL="SysactionItemsByContact/selectLog";
    
    public DownloadActionItems(ExecutionMode mode) {
        super(mode);
        // The completion flag is reset to "false" only on init or project switch. shouldSkip or
        // markComplete sets it back to "true", so after those modes it reads true again only once
        // this task is skipped or completed.
        if (getExecutionMode().sameAs(ExecutionMode.INIT_MODE) ||
            getExecutionMode().sameAs(ExecutionMode.SWITCH_PROJECT_MODE)) {
            AdfmfJavaUtilities.setELValue("#{applicationScope.actionitemsDownloadComplete}", "false");
        }

    }
    
    /**
     * This method will download the action item counts (due today, due in seven days,
     * due in fourteen days, overdue) of the current authenticated user, publish them
     * to the application scope and store them in the local database.
     * @param parameters
     * @return
     * @throws ExecutableTaskException
     */
    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        try {
            // The user's codes are read once before the request and written into every stored row.
            TheAuthenticatedUser theUser = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser();
            String partnerCode = theUser.getPartnerCode();
            String partnerTypeCode = theUser.getPartnerTypeCode();
            String contactCode = theUser.getContactCode();
            
            //Getting the action items count
            String requestURL = "/sys/" + SELECT_ACTION_ITEMS;
            ApplicationManager apm = ApplicationManager.getCurrentApplicationManager();
            RestWebServiceClient client = new RestWebServiceClient(apm);
            GetStringRestWebService getStringService = new GetStringRestWebService(requestURL);
            client.call(getStringService);
            String result = getStringService.getResult();
            // A null response ends the task without touching the application scope or the local
            // table.
            if(result==null)
                return null;
             //Parsing the action item counts from the JSON result
            long projOraseq = Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq());
            RowSetPacket rsPacket = new RowSetPacket();
            rsPacket = (RowSetPacket)  JSONBeanSerializationHelper.fromJSON(rsPacket.getClass(), result.toString());
            rsPacket.getRowDefinition();      
            RowPacket[] rows = rsPacket.getRows();
            // An empty row set is treated like a missing response: nothing is published or stored.
            if(rows==null || rows.length < 1)
                 return null;
            Object[] attrValues= rows[0].getAttrValues();
            int  j=rows.length;
            int i=0;
            // Each row overwrites the same application-scope keys, so with several rows the last
            // row's values stay visible. Every row is still stored.
            for( i=0;i<j;i++) {
                 attrValues= rows[i].getAttrValues();
                 //Getting individual action items values from the attibuteValue
                 String today =attrValues[0] ==null ? "" :attrValues[0].toString() ;
                 String nextSevenDays=attrValues[1] ==null ? "" :attrValues[1].toString();
                 String nextFourteenDays=attrValues[2] ==null ? "" :attrValues[2].toString();
                 String nextThiryDays=attrValues[3] ==null ? "" :attrValues[3].toString();
                 String overdue=attrValues[4] ==null ? "" :attrValues[4].toString();
                 //Set the value to EL for the UI
                 AdfmfJavaUtilities.setELValue("#{applicationScope.dueToday}",today);  
                 AdfmfJavaUtilities.setELValue("#{applicationScope.dueSevenDays}",nextSevenDays);  
                 AdfmfJavaUtilities.setELValue("#{applicationScope.overdue}",overdue);  
                 AdfmfJavaUtilities.setELValue("#{applicationScope.DueInFourteenDays}",nextFourteenDays);  
                  //put the values in the local database for action Item offline use
                 Future f=insertActionItemIntoLocalDB(projOraseq,contactCode,partnerCode,partnerTypeCode, today, nextSevenDays,nextFourteenDays, overdue);
                  if(f!=null)
               f.get();                                                 
                       
            }
            return null;

        } catch (Exception ie) {
            // Any failure, including an unparsable payload or a short row, is rethrown as
            // ExecutableTaskException.
            throw new ExecutableTaskException(ie);

        }

    }
    /**
     * This method will insert the data into ACTIONITEMS Table
     * @param projOraseq
     * @param contactCode
     * @param partnerCode
     * @param partnerTypeCode
     * @param today
     * @param nextSevenDays
     * @param nextFourteenDays
     * @param overdue
     * @throws SQLException
     * @throws DuplicateStatementDefinitionException
     * @throws StatementDefinitionNotFoundException
     * @throws InterruptedException
     */
    public Future insertActionItemIntoLocalDB(long projOraseq,String contactCode,
                                                 String partnerCode,String partnerTypeCode, String today,String nextSevenDays,String nextFourteenDays, 
                                                 String overdue) throws SQLException, DuplicateStatementDefinitionException, StatementDefinitionNotFoundException, InterruptedException {
    // INSERT OR REPLACE overwrites a row that clashes on a unique key instead of failing. The
    // values follow the column list, so overdue comes before the fourteen-day count here even
    // though the parameters list them the other way round.
    String query="INSERT OR REPLACE into ACTIONITEMS(CONTACTCODE ,"+
                "    PARTNERCODE," + 
                "    PARTNERTYPECODE," + 
                "    DUETODAY," + 
                "    DUEINSEVENDAYS," + 
                "    OVERDUE," + 
                "    DUEINFOURTEENDAYS," + 
                "    PROJECT_ORASEQ" + 
                "    ) values ('"+escapeSql(contactCode)+"','"+escapeSql(partnerCode)+"','"+escapeSql(partnerTypeCode)+"',"+sqlNumber(today)+","+sqlNumber(nextSevenDays)+","+sqlNumber(overdue)+","+sqlNumber(nextFourteenDays)+", "+projOraseq+")" ;
       GenericDatabaseOperations.ExecuteDatabaseStatement eds = new GenericDatabaseOperations.ExecuteDatabaseStatement();
                OperationParameter[] eds_etps = new OperationParameter[1];
                eds_etps[0] = new OperationParameter("STATEMENT", query);
                eds.setParameters(eds_etps);            
                // The statement is only submitted here. The caller decides whether to wait on the
                // returned future.
                return ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(eds);
    }

    // doubles single quotes so the value can be embedded in a quoted SQL literal
    private static String escapeSql(String value) {
        // Example: it's becomes it''s.
        return String.valueOf(value).replace("'", "''");
    }

    // renders the value as a numeric SQL literal
    private static String sqlNumber(String value) {
        // A missing or empty value is stored as SQL NULL. Other non-numeric text throws
        // NumberFormatException, so only a number or NULL can reach the statement.
        // toPlainString keeps exponent form out of the SQL, e.g. 1E+3 becomes 1000.
        if (value == null || value.length() == 0) return "NULL";
        return new BigDecimal(value).toPlainString();
    }
    /**
     * This function handle the exception during the download
     * @param ete
     */
    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
        // Rethrowing unchecked lets the failure propagate to the caller.
        throw new RuntimeException(ete);
       
    }
    /**
     * This function checks whether to skip the download when initializing
     * the project, i.e. whether it was already completed for this init state.
     * @return
     * @throws ExecutableTaskException
     */
    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        //the download state is only tracked in init mode
        if(!getExecutionMode().sameAs(ExecutionMode.INIT_MODE))return false;
        try{
            boolean skip = false;
            //see if download is complete for this init_state and skip if it is
            GenericDatabaseOperations.SelectColumn sc = new GenericDatabaseOperations.SelectColumn(Integer.class);
                        OperationParameter[] sc_etps = new OperationParameter[3];
                        sc_etps[0] = new OperationParameter("COLUMN", "DOWNLOAD_ActionItems");
                        sc_etps[1] = new OperationParameter("TABLE", "APP_INIT_STATE");
                        sc_etps[2] = new OperationParameter("WHERE_CLASUSE_CONDITIONS", CreateLocalDatabase.getWhere());
                        sc.setParameters(sc_etps);
                Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(sc);
                // Waits so the result is filled in before it is read below.
                if(f!=null) f.get();
                
                // result will be vector with element in it if continuing a previous download, or NULL
                // if this is a new init state
                Vector results = sc.getResult();
                // No row means a fresh init state. A row is added so markComplete has one to
                // update, and the download runs.
                if(results==null || results.size()==0){
                    CreateLocalDatabase.addNewRow();
                    skip = false;
                }else{
                    
                    Integer value = (Integer) results.firstElement();
                    // Only a stored 1 counts as done. Any other value downloads again.
                    if(value==1){
                        skip = true;
                    }else{
                        skip = false;
                    }
                }
                
                if(skip){
                    // When skipping, the UI flag is still set to true, as markComplete would have
                    // done.
                    AdfmfJavaUtilities.setELValue("#{applicationScope.actionitemsDownloadComplete}","true");
                    AdfmfJavaUtilities.flushDataChangeEvent();
                }
                
                return skip;
        }catch(Exception e){
            throw new ExecutableTaskException(e);
        }
        
    }
    /**
     * This function will mark download as complete.
     * @throws ExecutableTaskException
     */
    @Override
    public void markComplete() throws ExecutableTaskException {
        // The UI flag is set and flushed in every mode. Only the stored flag is limited to init
        // mode.
        AdfmfJavaUtilities.setELValue("#{applicationScope.actionitemsDownloadComplete}","true");
        AdfmfJavaUtilities.flushDataChangeEvent();
        
        //the download state is only tracked in init mode
        if(!getExecutionMode().sameAs(ExecutionMode.INIT_MODE))return;
        
         try{
                // This uses the same condition as shouldSkip, so the row read there is the one
                // marked here.
                String insert = "UPDATE APP_INIT_STATE SET DOWNLOAD_ActionItems = 1 WHERE "+CreateLocalDatabase.getWhere();
                GenericDatabaseOperations.ExecuteDatabaseStatement eds = new GenericDatabaseOperations.ExecuteDatabaseStatement();
                OperationParameter[] eds_etps = new OperationParameter[1];
                eds_etps[0] = new OperationParameter("STATEMENT", insert);
                eds.setParameters(eds_etps);
                Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(eds);
                if(f != null)
                    f.get();
            
            }catch(Exception e){
                throw new ExecutableTaskException(e);
                
            }
       
    }
   
}
