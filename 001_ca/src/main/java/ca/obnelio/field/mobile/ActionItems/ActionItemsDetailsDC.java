/*
 * Fetches action items for a chosen time range from a REST service, stores them in the local
 * ACTIONITEMSDETAILS table, and exposes the rows matching that range as a list for the UI.
 * populateActionItemDetailListFrom drives the flow on a background thread. It maps the range code
 * from application scope to a server range name and a SQL date condition, calls
 * downloadActionItemDetails when online, and then selects the matching local rows. The download
 * parses each server row, normalises its dates and hands it to insertActionItemDetailIntoLocalDB,
 * which queues one InsertActionItemDetailIntoLocalDB operation per row. The loaded list is swapped
 * into a volatile field and announced through provider change support, and getters and setters let
 * bindings read it and listen for changes.
 */
package ca.obnelio.field.mobile.ActionItems;

import ca.obnelio.field.mobile.application.TheAuthenticatedUser;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.core.DatabaseOperation;
import ca.obnelio.field.mobile.application.net.RowPacket;
import ca.obnelio.field.mobile.application.net.RowSetPacket;
import ca.obnelio.field.mobile.application.sql.GenericDatabaseOperations;
import ca.obnelio.field.mobile.dashboard.Entities.ActionItemDetails;
import ca.obnelio.field.mobile.dashboard.datacontrols.PmrfiMasterDBFunctions;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.sync.OperationParameter;

import java.sql.PreparedStatement;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeListener;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class ActionItemsDetailsDC {

//    action item details here
    volatile List actionItemDetailList;
    /**
     * The server range name is appended directly after dateRange=, so this must stay the last part
     * of the path.
     */
    public static final String SELECT_ACTION_ITEM_DETAIL = "SysactionItemsByContact/selectLog?dateRange=";
    /**
     * Refreshed through fireProviderRefresh whenever the list is reloaded or cleared;
     * setProviderChangeSupport can swap it for another instance.
     */
    public transient ProviderChangeSupport providerChangeSupport = new
        ProviderChangeSupport(this);
    private transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);

    /**
     * Starts with an empty list so getActionItemDetailList and clearActionItemsIter work before
     * any load has run.
     */
    public ActionItemsDetailsDC() {

        if(actionItemDetailList == null) 
        {
          actionItemDetailList = new ArrayList();
        }
    }

    //Get ActionItemDetails for the given range from the server and store them locally
    public static void downloadActionItemDetails(String range) {

        // With range Today the request path becomes
        // /sys/SysactionItemsByContact/selectLog?dateRange=Today.
        String requestURL = "/sys" + "/" + SELECT_ACTION_ITEM_DETAIL + range;
        
        try {
            RestWebServiceClient client =
                new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
            GetStringRestWebService getStringService =
                new GetStringRestWebService(requestURL);
            
            client.call(getStringService);
            String result = getStringService.getResult();
        
            // When the service yields no result string, nothing is stored and the existing local
            // rows stay as they are.
            if (result == null)
            {
              
              return;
                
            }

            // This instance only supplies the target class to fromJSON; the parsed packet then
            // replaces it.
            RowSetPacket rsPacket = new RowSetPacket();
           
            rsPacket =
                    (RowSetPacket)JSONBeanSerializationHelper.fromJSON(rsPacket.getClass(),
                                                                             result.toString());
            
            
            RowPacket[] rows = rsPacket.getRows();
            
            

            // An empty or missing row array ends the download without touching the local table.
            if ((rows == null) || (rows.length < 1))
            {              
                return;
            }
            
            Object[] attrValues = rows[0].getAttrValues();
           

            // Attribute positions are fixed: 0 is the sequence number, 1 and 5 are the anticipated
            // start and end dates, and the rest are copied as text; null attributes become 0 or an
            // empty string.
            for (int i = 0; i < rows.length; i++) {

                attrValues = rows[i].getAttrValues();
                // A non-numeric value here throws NumberFormatException, which reaches the outer
                // catch and stops the loop, so later rows are not stored while earlier ones were
                // already queued.
                long SysaiOraseq = (attrValues[0] == null) ? 0 :  Long.parseLong(attrValues[0].toString());
                String SysaiAnticipatedDate = (attrValues[1] == null) ? "" : attrValues[1].toString();
                String SysaiTitle = (attrValues[2] == null) ? "" : attrValues[2].toString();
                String SysaiPrivateFlag = (attrValues[3] == null) ? "" : attrValues[3].toString();
                String SysaiOppoOraseq = (attrValues[4] == null) ? "" : attrValues[4].toString();
                String SysaiAnticipatedEndDate = (attrValues[5] == null) ? "" : attrValues[5].toString();
                String SysaiOppoCode = (attrValues[6] == null) ? "" : attrValues[6].toString();
                String SysaiOppoName = (attrValues[7] == null) ? "" : attrValues[7].toString();
                String SysaiNote = (attrValues[8] == null) ? "" : attrValues[8].toString();
                
                String dateStr = "Feb 23, 2014 12:00:00 AM";
                
                // Server dates use month name, day, year and 12-hour time with AM/PM; they are
                // rewritten as yyyy-MM-dd, the form the action list's date filters compare.
                DateFormat readFormat = new SimpleDateFormat( "MMM dd, yyyy hh:mm:ss aaa", Locale.ENGLISH );
                DateFormat writeFormat = new SimpleDateFormat( "yyyy-MM-dd" );
                Date date = null;
                Date tempAnticipatedDate = null;
                Date tempAnticipatedEndDate = null;
                
                try
                {
                    // An empty anticipated date fails to parse, so the end date is never tried and
                    // the row is dropped below; if only the end date fails, it stays null and
                    // falls back to the start date.
                    tempAnticipatedDate = readFormat.parse(SysaiAnticipatedDate);
                    if( !SysaiAnticipatedEndDate.equals("")) {
                        tempAnticipatedEndDate = readFormat.parse(SysaiAnticipatedEndDate);
                    }
                    
                }
                catch ( ParseException e )
                {
                    // A parse failure is printed.
                    e.printStackTrace();
                }

                // A row without a readable anticipated date is skipped.
                if (tempAnticipatedDate == null) {
                    continue;
                }

                
                String formattedAnticipatedDate = writeFormat.format(tempAnticipatedDate);
                //without an end date the anticipated date is used
                String formattedAnticipatedEndDate = (tempAnticipatedEndDate == null) ? formattedAnticipatedDate : writeFormat.format(tempAnticipatedEndDate);
                             
                // Each row becomes its own queued insert; the future is dropped, so the download
                // does not wait for the writes.
                insertActionItemDetailIntoLocalDB(new ActionItemDetails(SysaiOraseq, formattedAnticipatedDate, SysaiTitle, SysaiPrivateFlag, SysaiOppoOraseq, formattedAnticipatedEndDate, SysaiOppoCode, SysaiOppoName, SysaiNote));   

            }

        } catch (Exception e) {
          e.printStackTrace();
          
          
        }

    }

    /**
     * Database operation that writes one ActionItemDetails row, taken from its ACTION_ITEM_DETAIL
     * parameter, together with the current master query codes.
     */
    private static class InsertActionItemDetailIntoLocalDB extends
                                                              DatabaseOperation<Integer> {

        public static final String ACTION_ITEM_DETAIL_PARAMETER = "ACTION_ITEM_DETAIL";
        private Hashtable<String, Object> parameterValues;

        public InsertActionItemDetailIntoLocalDB() {
        }

        @Override
        public Integer runTask() {
            try {

                    // Without parameters it returns null and writes nothing.
                    OperationParameter[] parameters = getParameters();

                    if (parameters == null)
                        return null;

                    parameterValues = new Hashtable<String, Object>();

                    // Hashtable rejects null values, so a parameter whose value is null throws
                    // NullPointerException, which the catch below wraps and rethrows.
                    for (int i = 0; i < parameters.length; i++) {
                        parameterValues.put(parameters[i].getName(), parameters[i].getValue());
                    }

                    ActionItemDetails record =
                        (ActionItemDetails)parameterValues.get(ACTION_ITEM_DETAIL_PARAMETER);
                    
                    
                    // Entries 1, 2 and 3 of the master query info are bound as the partner,
                    // partner type and contact codes that scope the row; entry 0 is not read here.
                    List masterQueryInfo =
                        PmrfiMasterDBFunctions.getMasterQueryInfo();
                    String partnerCode = masterQueryInfo.get(1).toString();
                    String partnerTypeCode = masterQueryInfo.get(2).toString();
                    String contactCode = masterQueryInfo.get(3).toString();
                    
                        
                    // With OR REPLACE, a row that collides with an existing one on a unique
                    // constraint replaces it in SQLite instead of raising a constraint error.
                    String insertQuery =
                        "INSERT OR REPLACE into ACTIONITEMSDETAILS (CONTACTCODE,PARTNERCODE,PARTNERTYPECODE, SysaiOraseq, SysaiAnticipatedDate, SysaiTitle, SysaiPrivateFlag, SysaiOppoOraseq, SysaiAnticipatedEndDate, SysaiOppoCode, SysaiOppoName, SysaiNote ) values (?,?,?,?,?,?,?,?,?,?,?,?)";
                    PreparedStatement pStmt =
                        getPreparedStatement(insertQuery);
                    pStmt.setString(1, contactCode);
                    pStmt.setString(2, partnerCode);
                    pStmt.setString(3, partnerTypeCode);
                    pStmt.setLong(4, record.getSysaiOraseq()); 
                    // Both dates are stored as the yyyy-MM-dd text produced by
                    // downloadActionItemDetails.
                    pStmt.setString(5, record.getSysaiAnticipatedDate());
                    pStmt.setString(6, record.getSysaiTitle());
                    pStmt.setString(7, record.getSysaiPrivateFlag());
                    pStmt.setString(8, record.getSysaiOppoOraseq());
                    pStmt.setString(9, record.getSysaiAnticipatedEndDate());
                    pStmt.setString(10, record.getSysaiOppoCode());
                    pStmt.setString(11, record.getSysaiOppoName());
                    pStmt.setString(12, record.getSysaiNote());
                return executeAndCommit(pStmt, false);
            } catch (Exception e) {
                e.printStackTrace(System.out);
                // Wrapped because runTask declares no checked exceptions, so the failure reaches
                // whoever runs the operation after being printed.
                throw new RuntimeException(e);
            }
        }
    }

    /** 
    * Adds an action item detail for insertion into the local database. 
    */

    public static void insertActionItemDetailIntoLocalDB(ActionItemDetails record) {

        InsertActionItemDetailIntoLocalDB insertOperation =
            new InsertActionItemDetailIntoLocalDB();
        OperationParameter[] operationParameters =
            new OperationParameter[1];
        operationParameters[0] =
                new OperationParameter(InsertActionItemDetailIntoLocalDB.ACTION_ITEM_DETAIL_PARAMETER,
                                       record);
        insertOperation.setParameters(operationParameters);
        // Queued on the application manager; the returned future is not kept, so callers never
        // wait for the insert.
        ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(insertOperation);
    }

    public void populateActionItemDetailListFrom() {        
        // Runs on a new thread so the caller returns at once, while the network call and the
        // blocking database wait happen off the calling thread.
        new Thread() { 
            @Override
            public void run() {             
                // The range code comes from application scope; a null or non-numeric value makes
                // parseInt throw before anything is loaded.
                String timeRange = (String)AdfmfJavaUtilities.getELValue("#{applicationScope.actionItemtimeRange}");
                TheAuthenticatedUser theUser =
                    ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser();
                String partnerCode = theUser.getPartnerCode();
                String partnerTypeCode = theUser.getPartnerTypeCode();
                String contactCode = theUser.getContactCode();
                
                boolean connectionAvailable = ApplicationManager.getCurrentApplicationManager().isConnectionAvailable();
                
                String rangeExpression = "";
                
                // Codes 0, 7, 14 and 100 each pick a server range name and a local condition; the
                // download runs only when online, so cached rows are still shown offline.
                switch(Integer.parseInt(timeRange)){   
                    case 0:
                       //only download when a connection is available
                       if(ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {                    
                           downloadActionItemDetails("Today");
                       }
                       // Each condition completes the clause AND SysaiAnticipatedDate in the
                       // query, so it must start with an operator; SQLite date() yields yyyy-MM-dd
                       // text that orders correctly as a string, so only today's rows fall
                       // strictly between yesterday and tomorrow.
                       rangeExpression = "> date('now', '-1 day') AND  SysaiAnticipatedDate < date('now','+1 day')";
                    break;                    
                    
                    case 7:
                       if(ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {                    
                           downloadActionItemDetails("NextSevenDays");
                       }
                       // Window from today through seven days ahead, both ends included; the
                       // fourteen-day case below uses the same shape.
                       rangeExpression = "<= date('now','+7 day') AND SysaiAnticipatedDate >= date('now','+0 day')";
                    break;                   

                        
                    case 14:
                        if(ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {                    
                            downloadActionItemDetails("NextFourteenDays");
                        }
                       rangeExpression = "<= date('now','+14 day') AND SysaiAnticipatedDate >= date('now','+0 day')";
                    break; 
                        
                    case 100:
                       if(ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) { 
                           downloadActionItemDetails("Overdue");
                       }
                       // Overdue means dated before today, so items dated today are excluded.
                       rangeExpression = "< date('now','+0 day')";
                    break;                    
                        
                    default: break;
                    }
             
                    //load existing AIs           
                    try {                        
                        String query = "SELECT SysaiAnticipatedDate, SysaiOraseq, SysaiTitle, SysaiPrivateFlag, SysaiOppoOraseq, SysaiAnticipatedEndDate, SysaiOppoCode, SysaiOppoName, SysaiNote FROM ACTIONITEMSDETAILS WHERE CONTACTCODE = '"+contactCode+"' AND PARTNERCODE = '"+partnerCode+"' AND PARTNERTYPECODE = '"+partnerTypeCode+"' AND SysaiAnticipatedDate "+rangeExpression;
                        // Column classes in SELECT order; position 1 must be Long because the loop
                        // casts row.get(1) to Long.
                        Class[] types = new Class[]{ String.class, Long.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class };
                        GenericDatabaseOperations.SelectValues selectValues = new GenericDatabaseOperations.SelectValues(types);

                        OperationParameter[] operationParameters = new OperationParameter[1];
                        operationParameters[0] = new OperationParameter("SELECT_STATEMENT", query); 
                        selectValues.setParameters(operationParameters);

                        Future future = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(selectValues);
                        // Blocks this background thread until the select completes, so getResult
                        // reads finished rows.
                        future.get();

                        Vector<Vector<Object>> results = selectValues.getResult();
                        // The list is replaced only after the query finishes, so earlier items stay
                        // visible while it runs.
                        List newActionItemDetailList = new ArrayList();

                        // With no result vector the list is replaced by an empty one.
                        if(results != null){
                            
                             DateFormat inputFormatter = new SimpleDateFormat( "yyyy-MM-dd" );
                             DateFormat outputFormatter = new SimpleDateFormat( "yyyy-MM-dd" );
                            
                            for(Iterator<Vector<Object>> rowsIterator = results.iterator(); rowsIterator.hasNext();){
                               Vector<Object> row = rowsIterator.next();                                                           
                                // The stored yyyy-MM-dd date is read and written again for
                                // display; the end date is passed on unchanged.
                                Date date =  inputFormatter.parse((String)row.get(0));
                                
                                String SysaiAnticipatedDate = outputFormatter.format(date);
                                
                                newActionItemDetailList.add(new ActionItemDetails(((Long)row.get(1)).longValue(),SysaiAnticipatedDate,(String)row.get(2),(String)row.get(3),(String)row.get(4),(String)row.get(5),(String)row.get(6),(String)row.get(7),(String)row.get(8))); //notice that SysaiAnticipatedDate is getting handled differently
                            }
                        }
                        // The volatile write makes the new list visible to getters on other
                        // threads before listeners are told to refresh.
                        actionItemDetailList = newActionItemDetailList;
                        providerChangeSupport.fireProviderRefresh("actionItemDetailList");

                    } catch(Exception e){                        
                        e.printStackTrace();
                    }
            
               // Placed outside the try, so pending data change events are flushed even when
               // loading failed.
               AdfmfJavaUtilities.flushDataChangeEvent();
            }
        }.start();
    }

    public void synchronizeActionItemLists() {

    }

    /**
     * Empties the current list in place rather than swapping it, then refreshes providers; no
     * property change is fired.
     */
    public void clearActionItemsIter() {
        actionItemDetailList.clear();
        providerChangeSupport.fireProviderRefresh("actionItemDetailList"); 
    }
 
    /**
     * Swaps the list and reports it to property listeners, unlike the loader, which uses provider
     * refresh.
     */
    public void setActionItemDetailList(List actionItemDetailList) {
        List oldActionItemDetailList = this.actionItemDetailList;
        this.actionItemDetailList = actionItemDetailList;
        propertyChangeSupport.firePropertyChange("actionItemDetailList",
                                                 oldActionItemDetailList,
                                                 actionItemDetailList);
    }

        public void addPropertyChangeListener(PropertyChangeListener l) {
            propertyChangeSupport.addPropertyChangeListener(l);
        }

        public void removePropertyChangeListener(PropertyChangeListener l) {
            propertyChangeSupport.removePropertyChangeListener(l);
        }

    /**
     * The volatile field is read once so size and toArray use the same list even if the loader
     * swaps it meanwhile.
     */
    public ActionItemDetails[] getActionItemDetailList() {
        List list = actionItemDetailList;
        ActionItemDetails[]  arrayOfAIDetails  = (ActionItemDetails[]) list.toArray(new ActionItemDetails[list.size()]);

        return arrayOfAIDetails;
    }



    /**
     * Listeners added to the old support are not carried over to the new one.
     */
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport =
            this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        propertyChangeSupport.firePropertyChange("providerChangeSupport",
                                                 oldProviderChangeSupport,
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

}
