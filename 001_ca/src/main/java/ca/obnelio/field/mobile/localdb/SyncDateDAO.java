/*
 * Keeps per-project sync timestamps in the local SYNCDATETABLE, where each row is picked by
 * PROJECT_ORASEQ and the column named by table holds the time of one kind of sync. Each instance
 * carries the column name and a project key, which defaults to the applicationScope.defaultProject
 * EL value. getSyncDate submits a select through the application manager and waits on its Future.
 * If the project has no row or an empty column, it creates or fills it before returning a baseline
 * time. storeSyncDate writes a new time into the same column through a generic update operation,
 * and times travel as strings in SyncFunctions.dateFormat but are stored as timestamps.
 */
package ca.obnelio.field.mobile.localdb;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.core.DatabaseOperation;
import ca.obnelio.field.mobile.application.sql.GenericDatabaseOperations;
import ca.obnelio.maf.sync.OperationParameter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

import sync.SyncFunctions;

public class SyncDateDAO {

  /**
   * These values are meant for the constructor and end up as column names inside SYNCDATETABLE,
   * not as table names.
   */
  public static final String PROJECT_PARTNER_SYNC_TABLE  = "PROJECT_PARTNER_SYNC";
  public static final String PROJECT_LIST_SYNC_TABLE  = "PROJECT_LIST_SYNC_DATE";
  public static final String PROJECT_CONTACTS_SYNC_TABLE  = "PROJECT_CONTACTS_SYNC_DATE";
  public static final String RFIS_SYNC_DATE = "RFIS_SYNC_DATE";

  private String table;
  /**
   * Kept as the raw EL string, which getProjectOraseq parses on each call, so a missing or
   * non-numeric value shows up there as a NumberFormatException.
   */
  private String projectOraseq;

  public static final String SYNCDATETABLE = "SYNCDATETABLE";
  public static final String SELECT_SYNC_DATE = "SELECT_SYNC_DATE";

  public void setTable(String table) {
    this.table = table;
  }

  public String getTable() {
    return table;
  }

  public void setProjectOraseq(String projectOraseq) {
    this.projectOraseq = projectOraseq;
  }

  public long getProjectOraseq() {
    return Long.parseLong(projectOraseq);
  }

  
  public SyncDateDAO(String table) {
    super();
    this.table = table;
    // The project key is read from application scope once, at construction, so later changes to
    // defaultProject reach this instance only through setProjectOraseq.
    this.projectOraseq = (String) AdfmfJavaUtilities.getELValue("#{applicationScope.defaultProject}");
  }

  /**
   * Returns the Future of the submitted update, or null when parsing time or building the
   * operation throws, so callers must check for null before waiting.
   */
  public Future storeSyncDate(String time) {
    try {

      GenericDatabaseOperations.UpdateValueOfColumnBasedOnCondition<Timestamp> uvtcboc =
          new GenericDatabaseOperations.UpdateValueOfColumnBasedOnCondition<>();
      OperationParameter[] operationParameters = new OperationParameter[4];
      operationParameters[0] =
          new OperationParameter("TABLE",
                                 SyncDateDAO.SYNCDATETABLE);
      operationParameters[1] =
          new OperationParameter("COLUMN", this.table);
      // The project key is concatenated into the condition as a number, e.g. project 42 gives
      // PROJECT_ORASEQ = 42.
      operationParameters[2] =
          new OperationParameter("EXTRA_WHERE_CLASUSE_CONDITIONS",
                                 "PROJECT_ORASEQ" +
                                 " = " + this.getProjectOraseq());
      operationParameters[3] =
          new OperationParameter("VALUE",
                                 new Timestamp(SyncFunctions.dateFormat.parse(time).getTime()));
      uvtcboc.setParameters(operationParameters);

      return ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(uvtcboc);

    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;

  }

  /**
   * Reads the sync time of one project. It yields null when the select returns no row, an empty
   * string when the row exists but the column is null, and otherwise the timestamp formatted with
   * SyncFunctions.dateFormat. With several rows, the last one wins.
   */
  private class SelectSyncDate extends DatabaseOperation.ReadDatabaseOperation<String> {


    public static final String SyncDateDAO_PARAMETER = "SyncDateDAO";

    private Hashtable<String, Object> parameterValues;

    @Override
    public String runTask() {
      try {
        if (parameters == null) {
          return null;
        }
        parameterValues = new Hashtable<String, Object>();
        for (int i = 0; i < parameters.length; i++) {
          parameterValues.put(parameters[i].getName(), parameters[i].getValue());
        }

        SyncDateDAO theSyncDateDAO = (SyncDateDAO) parameterValues.get(SyncDateDAO_PARAMETER);

        String sql =
          "SELECT * FROM " + SyncDateDAO.SYNCDATETABLE + " WHERE " + "PROJECT_ORASEQ" +
          " = " + theSyncDateDAO.getProjectOraseq();

        try (Statement stmt = createDatabaseStatement();
             ResultSet rs = stmt.executeQuery(sql)) {
        
        String result = null;
        while (rs.next()) {
          // The column comes from the enclosing instance, while the project key comes from the DAO
          // passed as a parameter, and getSyncDate passes this, so both describe the same DAO.
          Timestamp ts = rs.getTimestamp(SyncDateDAO.this.table);
          if(ts != null) {
            Date date = new Date(ts.getTime());            
            result =SyncFunctions.dateFormat.format(date);
          }
          else {
            result = "";
          }
        }


        rs.close();
        stmt.close();

        return result;
        }

      } catch (Exception e) {
        e.printStackTrace(System.out);
        throw new RuntimeException(e);
      }
    }

  }


  /**
   * Creates or overwrites the project's row with the given time in the named column, using the
   * enclosing instance's project key.
   */
  private class InsertOrReplaceIntoSyncDateTable extends DatabaseOperation<Integer> {


    public static final String TABLE_PARAMETER = "TABLE";
    public static final String TIME_PARAMETER = "TIME";

    private Hashtable<String, Object> parameterValues;


    @Override
    public Integer runTask() {
      try {
        OperationParameter[] parameters = null;
        parameters = getParameters();
        if (parameters == null) {
          return null;
        }
        parameterValues = new Hashtable<String, Object>();
        for (int i = 0; i < parameters.length; i++) {
          parameterValues.put(parameters[i].getName(), parameters[i].getValue());
        }

        String table = (String) parameterValues.get(TABLE_PARAMETER);
        String time = (String) parameterValues.get(TIME_PARAMETER);
        String statementName = table + "_insert_or_replace";

        PreparedStatement pStmtInsert =
          getPreparedStatement("INSERT OR REPLACE INTO " + SYNCDATETABLE + " (" + table +
                               ", PROJECT_ORASEQ) VALUES (?,?)");


        // The TIME parameter must match SyncFunctions.dateFormat, otherwise parse throws and the
        // exception is rethrown wrapped in a RuntimeException.
        Timestamp timestamp = new Timestamp(SyncFunctions.dateFormat.parse(time).getTime());
        pStmtInsert.setTimestamp(1, timestamp);
        pStmtInsert.setString(2, String.valueOf(SyncDateDAO.this.getProjectOraseq()));
        return executeAndCommit(pStmtInsert, false);
      } catch (Exception e) {
        e.printStackTrace(System.out);
        throw new RuntimeException(e);
      }
    }

  }


  /**
   * Returns the stored sync time, the baseline 1900-01-01 12:00:00 when none exists yet, or null
   * if any step throws.
   */
  public String getSyncDate() {
    try {
      
      Future f = null;
      String syncDate = null;
      SelectSyncDate ssd = new SelectSyncDate();
      OperationParameter[] operationParameters = new OperationParameter[1];
      operationParameters[0] = new OperationParameter(SelectSyncDate.SyncDateDAO_PARAMETER, this);
      ssd.setParameters(operationParameters);
      f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(ssd);
      if(f != null) {
        // Waiting here makes the select finish before its result is read.
        f.get();
      }
      syncDate = ssd.getResult(); 
      // Null means the project has no row, so a row is inserted with the baseline time for the
      // next call to find, and the baseline is returned.
      if(syncDate == null) {
        String time = "1900-01-01 12:00:00";
        InsertOrReplaceIntoSyncDateTable iorisdt = new InsertOrReplaceIntoSyncDateTable();
        OperationParameter[] iorisdt_etps = new OperationParameter[2];
        iorisdt_etps[0] = new OperationParameter(InsertOrReplaceIntoSyncDateTable.TABLE_PARAMETER, this.table);
        iorisdt_etps[1] = new OperationParameter(InsertOrReplaceIntoSyncDateTable.TIME_PARAMETER, time);
        iorisdt.setParameters(iorisdt_etps);
        f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(iorisdt);
        if(f != null) {
          f.get();
        }
        syncDate = time;
      } 
      else if(syncDate.equals("")) {
        String date = SyncFunctions.getCurrentTimeStamp();      
        f = this.storeSyncDate(date);
        if(f != null) {
          f.get();
        }
        syncDate = "1900-01-01 12:00:00";
      }      
      
      return syncDate;
      
      
    } catch (Exception e) {
      e.printStackTrace();
    }     
    return null;
    
  }


}
