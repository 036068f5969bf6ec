/*
 * Provides a reflection-driven base for table rows kept in a SQLite-style database. Each subclass
 * names its table, columns, primary keys and child services, and exposes a getter and setter for
 * every column. SQL text is assembled from those name arrays. Values are bound to statements, or
 * read from result sets, by calling "get" or "set" plus each name, followed by the shared time
 * columns listed in defaultRows. Writes are packaged as DatabaseOperation objects and submitted to
 * the current ApplicationManager, which returns a Future; reads and the recursive delete-marking
 * wait on that Future. Column order, placeholder order and binding order all come from the same
 * arrays, so they line up only while a subclass keeps those arrays in one order.
 */
package ca.obnelio.maf.bindings;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.core.DatabaseOperation;
import ca.obnelio.field.mobile.application.events.LocalStorageEvenetListener;
import ca.obnelio.field.mobile.application.sql.DuplicateStatementDefinitionException;
import ca.obnelio.field.mobile.application.sql.StatementDefinitionNotFoundException;
import ca.obnelio.maf.util.Filter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.PostJSONSerializable;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.json.JSONObject;

/**
 * Subclasses must declare each column's getter and setter on their own class, because lookups use
 * getDeclaredMethod on the runtime class. They must also extend Entity directly, because the time
 * accessors are looked up on the immediate superclass.
 */
public abstract class Entity implements PostJSONSerializable{
 
 
 
  /**
   * Filled and read by reflection through the TIME_ accessors as the trailing time columns of
   * selects and updates; transient keeps them out of Java serialization.
   */
  public transient Timestamp timeCreated;            //  Fields named with TIME_xx directly refer to Fields in TABLEs 
  public transient Timestamp timeModified;
  public transient Timestamp timeDownloaded;         //  There were two name-spaces used in order to prevent name conflicts.
  public transient Timestamp timeDeleted;
    
    
    /**
     * Mode tags compared with equals() by the row operations: ALL_FIELDS binds every
     * row-definition value and PK_FIELDS binds only primary-key values. NO_FIELDS is not tested by
     * any operation in this class.
     */
    public static String ALL_FIELDS = "0";
    public static String PK_FIELDS = "1";
    public static String NO_FIELDS = "2";



  static final transient String NULL_FLAG_PROPERTY = null;

/**
 * Holds only the listener from the latest addLocalStorageEvenetListener call, so
 * removeLocalStorageEvenetListener detaches that one alone.
 */
public  LocalStorageEvenetListener localStorageEvenetListenerObj;
    

    public Entity() {
        super();
    }

  /**
   * Converts an ISO-8601 date-time that carries an offset or zone, such as one ending in Z or
   * +02:00, into a Timestamp for the same instant. Without an offset Instant.from throws
   * DateTimeException. The Date step keeps only millisecond precision, so extra fraction digits
   * are dropped.
   */
  public static Timestamp isoToTimestamp(String isoString){
    DateTimeFormatter tf = DateTimeFormatter.ISO_DATE_TIME;
    Date date =  Date.from(Instant.from(tf.parse(isoString)));
    // Formatting here and parsing in Timestamp.valueOf both use the JVM default time zone, so the
    // text round trip keeps the instant instead of shifting it.
    DateFormat dateFormatMil = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    return Timestamp.valueOf(dateFormatMil.format(date));
  }



    /**
     * Rewrites a parent row and its child rows in one transaction. The parent is updated by the
     * old row's keys. Each child of the new row is updated against the old child at the same
     * index, or inserted when looking up that old child throws IndexOutOfBoundsException.
     * Statement text and name arrays for the parent come from the enclosing entity, which is the
     * new row in both callers.
     */
    private class UpdateOraseqOperation extends DatabaseOperation<Integer> {
        private Entity newRow;
        private Entity oldRow;
        private Service[] newRows;
        private Service[] oldRows;


        /**
         * The Service arrays are read here, at construction; the rows inside those services are
         * read only when the task runs.
         */
        public UpdateOraseqOperation(Entity oldRow, Entity newRow) {
            this.newRow = newRow;
            this.oldRow = oldRow;
            this.newRows = newRow.accessChildArray();
            this.oldRows = oldRow.accessChildArray();
        }

        public Integer runTask() {
            int cnt=1;
            PreparedStatement ps=null;
            PreparedStatement newRecords=null;
            try {
                String sql = accessUpdateOraseqSql();
                // One timestamp is shared by the parent and every child, so all rows written in
                // this transaction carry the same TIME_MODIFIED.
                Timestamp curr = Timestamp.valueOf( ApplicationManager.getCurrentApplicationManager().getUTCDate());
                ps = getPreparedStatement(sql);
                newRow.setTimeModified(curr);
               
                // The new row fills the SET part and returns the last parameter it used; the old
                // row's keys continue after it in the WHERE part. For columns {ID, NAME} and key
                // {ID}, parameters 1-2 are ID and NAME and 3-5 are the three time fields, so end
                // is 5. The old ID then goes to parameter 6, which lets a row whose key values
                // changed still be found by its old key.
                int end = newRow.setPreparedStatementValues(ps, accessRowDefinition(), true,0);
                oldRow.setPreparedStatementValues(ps,accessPrimaryKeys(),false,end);
                executeSql(ps, false);
                // Each child service gets its own pair of statements, an update and an
                // insert-or-replace. Both are built from a fresh row of that service, because the
                // text depends only on its table and name arrays. The previous statements are
                // closed before they are replaced.
                for (int j = 0; j < newRows.length; j++) {
                  ps.clearParameters();
                  ps.clearBatch();
                  ps.close();
                    ps = getPreparedStatement(newRows[j].createNewRow().accessUpdateOraseqSql());

                    if(newRecords!=null)
                       newRecords.close();
                    newRecords = getPreparedStatement(newRows[j].createNewRow().accessInsertOrReplaceSql());

                    for (int i1 = 0; i1 < newRows[j].getRows().size(); i1++) {
                        Entity r = newRows[j].getRow(i1);
                        r.setTimeModified(curr);
                        try {
                           int endS = r.setPreparedStatementValues(ps, r.accessRowDefinition(), true,0);
                           // The new child's key names are paired with the old child's values,
                           // following the same SET-then-WHERE layout as the parent.
                           oldRows[j].getRow(i1).setPreparedStatementValues(ps,(r).accessPrimaryKeys(), false, endS);
                           ps.addBatch();
                        } catch (IndexOutOfBoundsException e) {
                            // no matching old child row: insert it as a new record
                            System.out.println(e.getMessage());
                            r.setPreparedStatementValues(newRecords, r.accessRowDefinition(), true,0);
                            newRecords.addBatch();
                        }
                    }
                    // Both statements go to executeSql for every service, whether or not any row
                    // was added to their batches.
                    executeSql(ps, true);
                    executeSql(newRecords, true);
                }
                // One commit covers the parent and all children. An exception before it skips the
                // commit and is rethrown wrapped in RuntimeException.
                commitSql();
            } catch (Exception e) {
                e.printStackTrace(System.out);
                throw new RuntimeException(e);
            } finally {
               try {
                  if(ps!=null)
                     ps.close(); 
                  if(newRecords!=null)
                     newRecords.close();
               } catch (SQLException e) {};
            }
            // The count is fixed at 1 and does not reflect rows affected.
            return cnt;
        }
    }

    /**
     * Queues the update on the application manager and returns its Future without waiting.
     */
    private Future updateRowAndChild(Entity oldRow, Entity newRow) {
        UpdateOraseqOperation uoo = new UpdateOraseqOperation(oldRow, newRow);
        return ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(uoo);
    }
        /**
         * Writes this row over the stored row identified by old's primary keys, matching children
         * by index against old's child services.
         */
        public Future updateOraseq(Entity old){
           return updateRowAndChild(old, this);
        }
        /**
         * Uses this row as both old and new, so rows are updated in place by their current keys
         * and every child is paired with itself.
         */
        public Future updateRowAndChild(){
           return updateRowAndChild(this, this);
        }
  /**
   * Supplies the support object that the time setters and listener methods fire into; it must
   * exist before any of them is used.
   */
  public abstract PropertyChangeSupport accessPropertyChangeSupport() ;


    /**
     * Builds the key that accessEntityKey caches and equals(EntityKey) compares by key code.
     */
    public abstract EntityKey generateEntity();


    /**
     * Runs a raw SELECT through a plain Statement and copies the first result row into the given
     * entity through setValueFromRs, so the entity's row definition decides how columns are read.
     */
    private static class ReadRowOperation extends DatabaseOperation.ReadDatabaseOperation {

        private String selectStatement;
        private Entity row;


        public ReadRowOperation(String selectStatement, Entity row) {
            this.selectStatement = selectStatement;
            this.row = row;
        }

        public Object runTask() {

          try {
            try(Statement stmt = createDatabaseStatement()){

              try(ResultSet rs = stmt.executeQuery(selectStatement)){
                 // Only the first row is used; an empty result leaves the entity unchanged.
                 if(!rs.isClosed()){
                    if(rs.next()){
                        row.setValueFromRs(rs);
                 }}

              }
            }
        
            return null;
          } catch (Exception e) {
              e.printStackTrace(System.out);


              // On failure the SQL text is printed between marker lines and the exception is
              // rethrown wrapped, reaching the waiting caller through Future.get.
              System.out.println("###########################################");
              System.out.println(selectStatement);
              System.out.println("###########################################");
              throw new RuntimeException(e);
          } 
        }
    }
    public abstract void loadMoreData();

    /**
     * Blocks until the select has run, because the private overload waits on the returned Future.
     */
    public void loadRowUsingSelectStatement(String selectStatement) throws Exception{
        loadRowUsingSelectStatement(selectStatement,this);

    }

    private void loadRowUsingSelectStatement(String selectStatement, Entity row) throws Exception{
        try {

          ReadRowOperation lro = new ReadRowOperation(selectStatement, row);

            Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(lro);
            // A null Future means nothing was queued, so there is nothing to wait for; otherwise
            // get() rethrows a task failure wrapped in ExecutionException.
            if (f != null){
              f.get();
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
        /**
         * The where text is appended directly after the table name, so it must begin with a space
         * and its own keyword. With prefix "" and where " WHERE ID = 5" on columns {ID, NAME}, the
         * query reads SELECT ID, NAME, TIME_CREATED, TIME_MODIFIED,TIME_DOWNLOADED,TIME_DELETED
         * FROM T WHERE ID = 5.
         */
        public void selectRow(String where, String prefix) throws Exception{
            loadRowUsingSelectStatement(accessSelectSql(prefix)+where,this);
        }

  /**
   * Column names in table order. Each needs get and set methods with exactly that suffix, and the
   * order fixes both placeholder positions and result-set positions.
   */
  public abstract String[] accessRowDefinition();


  /**
   * Key column names used for WHERE clauses, deletions and key copying, bound in this order.
   */
  public abstract String[] accessPrimaryKeys();


  public abstract String[] accessParentObjectOraseqField();

  public abstract String tableName();

  /**
   * Child services written, copied and marked deleted together with this row. Callers index the
   * array by position, so it must return the same services in the same order on every call.
   */
  public abstract Service[] accessChildArray();

  public abstract long accessOraseq();


    
  /**
   * Regenerates the key on every call and caches it for equals(EntityKey).
   */
  public EntityKey accessEntityKey(){
      myKey = generateEntity();
      return myKey;
  }
    
      /**
       * Writes a row and every row of its child services with insert-or-replace in one
       * transaction. Only ALL_FIELDS runs statements; for any other mode the task runs nothing and
       * still returns 1.
       */
      private static class UpdateRowWithChildOperation extends DatabaseOperation<Integer> {
          private Entity row;
          private Service[] rows;
          private String mode;

          public UpdateRowWithChildOperation(Entity row,String m) {
              this.row = row;
              this.rows = row.accessChildArray();
              mode=m;
          }

          public Integer runTask() {
              PreparedStatement ps=null;
              int cnt=1;
              try {

                  if(ALL_FIELDS.equals(mode)){
                      // Only row-definition values are bound. Time columns appear in the insert
                      // only if acessCommaseparatedTimeAttributesIfValued adds them as literal
                      // SQL.
                      ps = getPreparedStatement(row.accessInsertOrReplaceSql());
                      row.addValuesTo(ps);
                      executeSql(ps, false);

                      // Grandchildren are not written: only the direct children of this row are
                      // visited.
                      for (Service rs : rows) {
                          ps.clearParameters();
                          ps.clearBatch();
                          // Each child service's statement replaces the previous one after it is
                          // closed; the finally block closes whichever statement is still open.
                          ps.close();

                          ps = getPreparedStatement(rs.createNewRow().accessInsertOrReplaceSql());
                          for (int i = 0; i < rs.getRows().size(); i++) {
                              Entity r = rs.getRow(i);
                              r.addValuesTo(ps);
                              ps.addBatch();

                          }
                          executeSql(ps, true);
                      }
                      commitSql();
                  }
                  else if(PK_FIELDS.equals(mode)){
                  }
              } catch (Exception e) {
                  e.printStackTrace(System.out);
                  throw new RuntimeException(e);
              } finally {
                 try {
                    if(ps!=null)
                      ps.close(); 
                 } catch (SQLException e) {};
              }
              return cnt;

          }
      }


    /**
     * Runs one prepared statement and commits it. ALL_FIELDS binds row-definition values from
     * parameter 1 and PK_FIELDS binds key values from parameter 1, so the SQL text must place its
     * placeholders to match.
     */
    private static class UpdateRowOperation extends DatabaseOperation<Integer> {

        private Entity row;
        private String sql;
        private String mode;


        public UpdateRowOperation(Entity row, String sql,String m) {

            this.row = row;
            this.sql = sql;
            mode=m;
        }

        public Integer runTask() {
            int result = 0;
            try {
                try(PreparedStatement ps = getPreparedStatement(sql)){

                    if(ALL_FIELDS.equals(mode)){
                        row.addValuesTo(ps);
                    }
                    if(PK_FIELDS.equals(mode)){
                        row.addValuesToPk(ps);

                    }
                    result = executeAndCommit(ps, false);
                }
            } catch (Exception e) {
                e.printStackTrace(System.out);
                throw new RuntimeException(e);
            } 
            return result;
        }

    }
    /**
     * Each public time setter fires a change under its camel-case name. The TIME_ setters below
     * fire the same names, so listeners see one property whichever form is used.
     */
    public void setTimeCreated(Timestamp timeCreated) {
        Timestamp oldTimeCreated = this.timeCreated;
        this.timeCreated = timeCreated;
        accessPropertyChangeSupport().firePropertyChange("timeCreated", oldTimeCreated, timeCreated);
    }
    public Timestamp getTimeCreated() {
       return timeCreated;
    }
    
    public void setTimeModified(Timestamp timeModified) {
        Timestamp oldTimeModified = this.timeModified;
        this.timeModified = timeModified;
        accessPropertyChangeSupport().firePropertyChange("timeModified", oldTimeModified, timeModified);
    }
    public Timestamp getTimeModified() {
       return timeModified;
    }
    
    public void setTimeDownloaded(Timestamp timeDownloaded) {
        Timestamp oldTimeDownloaded = this.timeDownloaded;
        this.timeDownloaded = timeDownloaded;
        accessPropertyChangeSupport().firePropertyChange("timeDownloaded", oldTimeDownloaded, timeDownloaded);
    }
    public Timestamp getTimeDownloaded() {
       return timeDownloaded;
    }
    
    public void setTimeDeleted(Timestamp timeDeleted) {
        Timestamp oldTimeDeleted = this.timeDeleted;
        this.timeDeleted = timeDeleted;
        accessPropertyChangeSupport().firePropertyChange("timeDeleted", oldTimeDeleted, timeDeleted);
    }
    public Timestamp getTimeDeleted() {
       return timeDeleted;
    }
    
    /**
     * Reached by reflection through accessMethodSuper when results are read and when entities are
     * copied. Protected access suffices because the lookup and invoke run inside Entity.
     */
    protected void setTIME_CREATED(Timestamp timeCreated) {
        Timestamp oldTimeCreated = this.timeCreated;
        this.timeCreated = timeCreated;
        accessPropertyChangeSupport().firePropertyChange("timeCreated", oldTimeCreated, timeCreated);
    }
    protected Timestamp getTIME_CREATED() {
       return timeCreated;
    }
    
    protected void setTIME_MODIFIED(Timestamp timeModified) {
        Timestamp oldTimeModified = this.timeModified;
        this.timeModified = timeModified;
        accessPropertyChangeSupport().firePropertyChange("timeModified", oldTimeModified, timeModified);
    }
    /**
     * Fills a missing modified time with the current UTC time on first read, without firing a
     * change event, so binding an unsaved row writes the current time instead of null.
     */
    protected Timestamp getTIME_MODIFIED() {
      if(timeModified==null)
        timeModified= Timestamp.valueOf(ApplicationManager.getCurrentApplicationManager().getUTCDate());
       return timeModified;
    }
    
    protected void setTIME_DOWNLOADED(Timestamp timeDownloaded) {
        Timestamp oldTimeDownloaded = this.timeDownloaded;
        this.timeDownloaded = timeDownloaded;
        accessPropertyChangeSupport().firePropertyChange("timeDownloaded", oldTimeDownloaded, timeDownloaded);
    }
    protected Timestamp getTIME_DOWNLOADED() {
       return timeDownloaded;
    }
    
    protected void setTIME_DELETED(Timestamp timeDeleted) {
        Timestamp oldTimeDeleted = this.timeDeleted;
        this.timeDeleted = timeDeleted;
        accessPropertyChangeSupport().firePropertyChange("timeDeleted", oldTimeDeleted, timeDeleted);
    }
    protected Timestamp getTIME_DELETED() {
       return timeDeleted;
    }
    


  /**
   * Stamps TIME_DELETED with SQLite's datetime('now') for the row matched by this entity's primary
   * keys, binding key values from parameter 1, and commits. The row stays in the table, and this
   * entity's own timeDeleted field is not changed.
   */
  private class MarkAsDeletedOperation extends DatabaseOperation<Integer> {
   private Entity e;
  
    public MarkAsDeletedOperation(Entity e) {
     this.e=e;
      
    }
  
    public Integer runTask() {
     // For table T with key {ID} the text is update T set TIME_DELETED = datetime('now') where ID
     // = ? .
     String sql = "update "+e.tableName()+ " set TIME_DELETED = datetime(\'now\') where "+e.accessCommaSeparatedPrimaryKeysEquals("", "AND");

      try (PreparedStatement ps = getPreparedStatement(sql)) {
        e.addValuesToPk(ps);

        return executeAndCommit(ps, false);
      } catch (Exception e) {
        e.printStackTrace(System.out);
        throw new RuntimeException(e);
      }
    }
  }  
  

    /**
     * These helpers wrap a row in UpdateRowOperation with the matching SQL and bind mode, then
     * queue it; none of them waits for completion.
     */
    private static Future insertOrReplaceRow(Entity row) throws DuplicateStatementDefinitionException, StatementDefinitionNotFoundException, SQLException,
                                                                     InterruptedException {
        UpdateRowOperation ivt = new UpdateRowOperation(row, row.accessInsertOrReplaceSql(),ALL_FIELDS);
        return ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(ivt);
    }

    private static Future insertRow(Entity row) throws DuplicateStatementDefinitionException, StatementDefinitionNotFoundException, SQLException,
                                                                     InterruptedException {
        UpdateRowOperation ivt = new UpdateRowOperation(row, row.accessInsertSql(),ALL_FIELDS);
        return ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(ivt);
    }

    /**
     * Key values are bound from parameter 1, so any placeholders in the caller's SQL that come
     * before the key placeholders would receive key values.
     */
    private static Future updateRow(Entity row, String sql) throws DuplicateStatementDefinitionException, StatementDefinitionNotFoundException, SQLException,
                                                                     InterruptedException {
        UpdateRowOperation ivt = new UpdateRowOperation(row, sql,PK_FIELDS);
        return ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(ivt);
    }
    
    private static Future deleteRow(Entity row) throws DuplicateStatementDefinitionException, StatementDefinitionNotFoundException, SQLException,
                                                                     InterruptedException {
        UpdateRowOperation ivt = new UpdateRowOperation(row, row.accessDeleteSql(),PK_FIELDS);
        return ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(ivt);
    }
    
    private static Future insertOrReplaceRowAndChild(Entity row) {
        UpdateRowWithChildOperation ucp = new UpdateRowWithChildOperation(row,ALL_FIELDS);
        return ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(ucp);
    }


  /**
   * Queues the soft delete for this row only and returns without waiting.
   */
  public Future markAsDeleted() {
    MarkAsDeletedOperation mdo = new MarkAsDeletedOperation(this);
    return ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(mdo);

    }
  
  /**
   * Marks this row and waits for the write, then walks each child service and recurses into every
   * child row. Each descendant is therefore stamped in its own committed operation, parent before
   * children. A failure stops the walk and leaves the rows already marked.
   */
  public void markRecordAndChildrenAsDeleted() throws Exception{
   Future f =  markAsDeleted();
   f.get();
   
   for(int x=0;x<accessChildArray().length;x++){
    Service s = accessChildArray()[x];
   
    for(int y=0;y<s.getRows().size();y++){
      s.getRow(y).markRecordAndChildrenAsDeleted();
      
    }
   }
   
  }
  
 
 
    public Future insertOrReplaceRow() throws DuplicateStatementDefinitionException, StatementDefinitionNotFoundException, SQLException,
                                              InterruptedException {
        return insertOrReplaceRow(this);
    }
   public Future insertRow() throws DuplicateStatementDefinitionException, StatementDefinitionNotFoundException, SQLException,
                                             InterruptedException {
       return insertRow(this);
   }
    public Future deleteRow() throws DuplicateStatementDefinitionException, StatementDefinitionNotFoundException, SQLException,
                                             InterruptedException {
        return deleteRow(this);
    }
    
    public Future insertOrReplaceRowAndChild() {
        return insertOrReplaceRowAndChild(this);
    }
    
    /**
     * Builds UPDATE T SET <fields> WHERE ID = ? and binds only key values, so fieldsCommaSeparated
     * must hold literal values with no placeholders. For fields NAME = 'x' and key {ID}, the
     * single parameter receives this row's ID.
     */
    public Future updateRow(String fieldsCommaSeparated) throws DuplicateStatementDefinitionException, StatementDefinitionNotFoundException, SQLException,
                                                                InterruptedException {
      String sql = "UPDATE " + tableName() + " SET " + fieldsCommaSeparated + " WHERE " + accessCommaSeparatedPrimaryKeysEquals("", "AND");
        return updateRow(this, sql);
    }

    /**
     * The where text follows the SET list directly, so it must start with a space and WHERE. This
     * row's key values go to its placeholders from parameter 1, in key order.
     */
    public Future updateRow(String fieldsCommaSeparated, String where) throws DuplicateStatementDefinitionException, StatementDefinitionNotFoundException, SQLException,
                                                                InterruptedException {
      String sql = "UPDATE " + tableName() + " SET " + fieldsCommaSeparated + where;
        return updateRow(this, sql);
    }

    /**
     * Joins column names with ", " and qualifies each as prefix.name when prefix is not blank; for
     * {ID, NAME} and prefix a the result is a.ID, a.NAME. A null prefix is concatenated as the
     * text null, so callers pass an empty string instead.
     */
    public String accessCommaSeparatedAttributes(String prefix) {
        if (prefix != null && !"".equals(prefix.trim())) {
            prefix = prefix + ".";
        }
        String sql = "";
        String[] rowDef = accessRowDefinition();
        for (int i = 0; i < rowDef.length; i++) {
            if (i != 0) {
                sql += ", ";
            }
            sql += prefix + rowDef[i];
        }
        return sql;
    }


  /**
   * One placeholder per row-definition column, for example ?, ? for two columns, matching the list
   * from accessCommaSeparatedAttributes.
   */
  public String accessCommaSeparatedQuestionmarks() {
        String sql = "";
        String[] rowDef = accessRowDefinition();
        for (int i = 0; i < rowDef.length; i++) {
            if (i != 0) {
                sql += ", ";
            }
            sql += "?";
        }
        return sql;
    }
  /**
   * Returns extra column text and extra value text for the insert statements; the base returns two
   * empty strings, which add nothing. A non-empty second entry is pasted literally into VALUES
   * after the placeholders.
   */
  public String[] acessCommaseparatedTimeAttributesIfValued(String prefix) {
    return new String[]{"",""};
    }

    /**
     * Builds name = ? pairs joined by the separator. With defaultInclude it appends TIME_MODIFIED,
     * TIME_DOWNLOADED and TIME_DELETED but skips TIME_CREATED, so updates leave the creation time
     * untouched. This is the same order setPreparedStatementValues binds when addDefault is true.
     */
    public String accessCommaSeparatedEquals(String prefix, String seperator, boolean defaultInclude) {
        if (prefix != null && !"".equals(prefix.trim())) {
            prefix = prefix + ".";
        }
        String sql = "";
        String[] rowDef = accessRowDefinition();
        for (int i = 0; i < rowDef.length; i++) {
            if (i != 0) {
                sql += " " + seperator + " ";
            }
            sql += prefix + rowDef[i] + " = ? ";
           



        }
        if (!defaultInclude)
            return sql;
        for (int i = 0; i < defaultRows.length; i++) {
            if(!defaultRows[i].equals("TIME_CREATED")){
            if (sql != null && !"".equals(sql.trim())) {
                sql += " " + seperator + " ";
            }
            sql += prefix + defaultRows[i] + " = ? ";
      }
        }
        return sql;
    }

    /**
     * Same pattern for key columns only; for keys {A, B} and separator AND it gives A = ?  AND B =
     * ? .
     */
    public String accessCommaSeparatedPrimaryKeysEquals(String prefix, String seperator) {
        if (prefix != null && !"".equals(prefix.trim())) {
            prefix = prefix + ".";
        }
        String sql = "";
        for (int i = 0; i < accessPrimaryKeys().length; i++) {
            if (i != 0) {
                sql += " " + seperator + " ";
            }
            sql += prefix + accessPrimaryKeys()[i] + " = ? ";



        }

        return sql;
    }
   public abstract String accessSearchCriteriaWhereStatement(String criteria);


    /**
     * Used for the parent and child updates in UpdateOraseqOperation. SET takes every column plus
     * three time columns and WHERE takes the keys, so the statement needs the row-definition count
     * plus 3 plus the key count parameters.
     */
    private String accessUpdateOraseqSql() {
        return "UPDATE " + tableName() + " SET " + accessCommaSeparatedEquals("", ",", true) + " WHERE " + accessCommaSeparatedPrimaryKeysEquals("", "AND");

    }

    /**
     * For table T with columns {ID, NAME} and the base time attributes this gives INSERT OR
     * REPLACE INTO T(ID, NAME) VALUES(?, ?). A non-empty time-attribute entry is added after a
     * comma in the matching list.
     */
    public String accessInsertOrReplaceSql() {
      String[] sqlSet = acessCommaseparatedTimeAttributesIfValued("");
      String sql1=  "".equals(sqlSet[0])?"":", "+sqlSet[0];
      String sql2=  "".equals(sqlSet[1])?"":", "+sqlSet[1];
       return "INSERT OR REPLACE INTO " + tableName() + "(" + accessCommaSeparatedAttributes("") + sql1+") VALUES(" + accessCommaSeparatedQuestionmarks() + sql2+")";

    }
    public String accessInsertOrIgnoreSql() {
    String[] sqlSet = acessCommaseparatedTimeAttributesIfValued("");
    String sql1=  "".equals(sqlSet[0])?"":", "+sqlSet[0];
    String sql2=  "".equals(sqlSet[1])?"":", "+sqlSet[1];
       return "INSERT OR IGNORE INTO " + tableName() + "(" + accessCommaSeparatedAttributes("") + sql1+") VALUES(" + accessCommaSeparatedQuestionmarks() + sql2+")";
    }
    public String accessInsertSql() {
    String[] sqlSet = acessCommaseparatedTimeAttributesIfValued("");
    String sql1=  "".equals(sqlSet[0])?"":", "+sqlSet[0];
    String sql2=  "".equals(sqlSet[1])?"":", "+sqlSet[1];
       return "INSERT INTO " + tableName() + "(" + accessCommaSeparatedAttributes("") + sql1+") VALUES(" + accessCommaSeparatedQuestionmarks() + sql2+")";
    }
    
    /**
     * Deletes by key with parameters in key order, which deleteRow binds with PK_FIELDS.
     */
    public String accessDeleteSql() {
        return accessDeleteMultipleSql(" WHERE " + accessCommaSeparatedPrimaryKeysEquals("", "AND"));
    }
    /**
     * The where text is appended directly, so it must start with a space.
     */
    public String accessDeleteMultipleSql(String where) {
        return "DELETE FROM " + tableName() + where;
    }

// Makes the row expect to have time fields on the end 
    public String accessSelectSql(String prefix) {
        // This column order is what setValuesFromResultSet expects: row columns from position 1,
        // then the four time columns in defaultRows order.
        return "SELECT " + accessCommaSeparatedAttributesWithTimes(prefix) + " FROM " + tableName();

    }
/**
 * An empty column list yields an empty string with no time columns; otherwise the four time
 * columns follow, qualified by the same prefix.
 */
public String accessCommaSeparatedAttributesWithTimes(String prefix){
  String sql =accessCommaSeparatedAttributes(prefix);
  if (prefix != null && !"".equals(prefix.trim())) {
      prefix = prefix + ".";
  }
  if (sql != null && !"".equals(sql.trim())) {
      sql += ", "+prefix+"TIME_CREATED, "+prefix+"TIME_MODIFIED,"+prefix+"TIME_DOWNLOADED,"+ prefix+ "TIME_DELETED ";
  }

  return sql;
}
    public abstract void selectChild();

    /**
     * Binds row-definition values from parameter 1 without time fields, matching the placeholders
     * of the insert statements.
     */
    public void addValuesTo(PreparedStatement ps)  throws SQLException {
        setPreparedStatementValues(ps, accessRowDefinition(), false, 0);
    }

    /**
     * Binds key values from parameter 1, matching the WHERE clause of deletes and key-only
     * updates.
     */
    protected void addValuesToPk(PreparedStatement ps)  throws SQLException {
        setPreparedStatementValues(ps, accessPrimaryKeys(), false, 0);
    }

    /*
     * Binds the values of the named getters to the statement, starting after the given index,
     * optionally followed by the time fields. Returns the index of the last bound parameter.
     */
    private int setPreparedStatementValues(PreparedStatement ps, String[] methodNames, boolean addDefault, int start) {
        int i;
        int end=-1;
        // ml is one past the last parameter slot used for names. Parameters are one-based, so name
        // k (counting from 0) goes to parameter start+k+1; with start 5 and one key name, that
        // name binds to parameter 6.
        int ml=methodNames.length+start;
        for ( i = start; i < ml; i++) {
            // end is set on the last name only, so it equals ml after any non-empty list and stays
            // -1 for an empty one.
            if(i+1>=ml)
                end=i+1;
                // A name with no getter declared on the runtime class is skipped, and this call
                // leaves its parameter unbound.
                Method m = accessMethod(this, "get" + methodNames[i - start]);
                if (m != null) {
                  try {
  
                      // The return-type checks are separate ifs, one for each supported type.
                      // Boxed types bind SQL NULL for a null value, Date is turned into a
                      // Timestamp, and any other return type binds nothing.
                      if (m.getReturnType().equals(int.class)) {
                          ps.setInt(i + 1, (Integer)invokeMethod(this, m));
                      }
  
                      if (m.getReturnType().equals(Integer.class)) {
                        if(invokeMethod(this, m)==null)
                          ps.setNull(i+1, Types.INTEGER);  
                        else  
                          ps.setInt(i + 1, (Integer)invokeMethod(this, m));
                        
                          
                      }
  
                      if (m.getReturnType().equals(String.class)) {
  
  
                          ps.setString(i + 1, (String)invokeMethod(this, m));
                      }
  
                      if (m.getReturnType().equals(Timestamp.class)) {
                          
                          ps.setTimestamp(i + 1, (Timestamp)invokeMethod(this, m));
                      }
  
                      if (m.getReturnType().equals(Date.class)) {
                       Date v = (Date)invokeMethod(this, m);
                       if(v!=null)
                          ps.setTimestamp(i + 1, new Timestamp( v.getTime()));
                        else
                         ps.setTimestamp(i + 1, null);
                        
                      }
                      if (m.getReturnType().equals(double.class)||m.getReturnType().equals(Double.class)) {
                          
                          Object dv = invokeMethod(this, m);
                          if(dv==null)
                            ps.setNull(i+1, Types.DOUBLE);
                          else
                            ps.setDouble(i + 1, (Double)dv);
                      }
                      if (m.getReturnType().equals(boolean.class)||m.getReturnType().equals(Boolean.class)) {
                          
                          Object bv = invokeMethod(this, m);
                          if(bv==null)
                            ps.setNull(i+1, Types.BOOLEAN);
                          else
                            ps.setBoolean(i + 1, (Boolean)bv);
                      }
                      if (m.getReturnType().equals(long.class)) {
                          
                          ps.setLong(i + 1, (Long)invokeMethod(this, m));
                      }

                      if (m.getReturnType().equals(Long.class)) {
                        if(invokeMethod(this, m)==null)
                          ps.setNull(i+1, Types.INTEGER);  
                        else                            
                          ps.setLong(i + 1, (Long)invokeMethod(this, m));
                        
                          
                      }                          
                  } catch (Exception e) {
                      // A failure on one parameter is printed, and the remaining names are still
                      // bound.
                      System.out.println("Error setting parameter for PreparedStatement");
                      System.out.println("parameter # " + (i + 1) + "   type " + m.getReturnType() + "   accessMethod: " + m.getName());
                  }
                }
                }
        // Without defaults the caller gets the last parameter used, which lets a second call
        // continue after it.
        if (!addDefault)
            return end;
        // dl is 3, so the loop below binds three time fields, defaultRows[1] to [3], skipping
        // TIME_CREATED to match accessCommaSeparatedEquals. For ml 2 and start 0, parameter 3 is
        // TIME_MODIFIED, 4 is TIME_DOWNLOADED and 5 is TIME_DELETED, and 5 is returned.
        int dl = defaultRows.length-1;
       

        for (i = end; i < dl+ml  ; i++) {
            // Time getters are looked up on the immediate superclass, which is Entity only for
            // direct subclasses; getTIME_MODIFIED supplies the current time when none is set.
            Method m =  accessMethodSuper(this,"get"+defaultRows[i+1-ml]);
            if(i+1>=dl+ml)
                end=i+1;
                if (m != null) {
                 try {
                          if (m.getReturnType().equals(int.class)||m.getReturnType().equals(Integer.class)) {
                          ps.setInt(i + 1, (Integer)invokeMethod(this, m));
                      }
  
                      if (m.getReturnType().equals(String.class)) {
                          ps.setString(i + 1, (String)invokeMethod(this, m));
                      }
  
                      if (m.getReturnType().equals(Timestamp.class)) {                              
                          ps.setTimestamp(i + 1, (Timestamp)invokeMethod(this, m));
                      }
                      if (m.getReturnType().equals(double.class)||m.getReturnType().equals(Double.class)) {
                          ps.setDouble(i + 1, (Double)invokeMethod(this, m));
                      }
                      if (m.getReturnType().equals(boolean.class)||m.getReturnType().equals(Boolean.class)) {
                          ps.setBoolean(i + 1, (Boolean)invokeMethod(this, m));
                      }
                      if (m.getReturnType().equals(long.class)||m.getReturnType().equals(Long.class)) {
                        
                          ps.setLong(i + 1, (Long)invokeMethod(this, m));
                      }
                  } catch (NullPointerException e) {
                 
                    } catch (SQLException e) {}
              }
                
        }
        return end;
    }


    /**
     * Reads row-definition columns from position 1 and the four time columns right after them, the
     * layout accessSelectSql produces.
     */
    protected void setValueFromRs(ResultSet rs) throws SQLException {
        setValuesFromResultSet(this, rs, accessRowDefinition());
    }
    /**
     * The given columns must be the leading result-set columns in this order, again followed by
     * the four time columns.
     */
    protected void setValueFromRs(ResultSet rs,String[] columns) throws SQLException {
      setValuesFromResultSet(this, rs,columns);
  }

    
    /**
     * The getter's return type decides which setter type and which ResultSet accessor are used,
     * reading from the one-based position matching the name.
     */
    private static void setValuesFromResultSet(Entity row, ResultSet rs, String[] methodNames) {
      int lastIndex =1;
        for (int i = 0; i < methodNames.length; i++) {
            Method m = accessMethod(row,"get" + methodNames[i]);
            
            if (m != null) {           
              try {
                if (m.getReturnType().equals(int.class)) {
                  invokeMethod(row, "set" + methodNames[i], rs.getInt(i + 1), int.class);
                 }
          
               if (m.getReturnType().equals(Integer.class)) {
                 // Boxed types check getObject first so SQL NULL stays null; the primitive
                 // branches take JDBC's 0 or false for NULL.
                 invokeMethod(row, "set" + methodNames[i], rs.getObject(i + 1)!=null?rs.getInt(i + 1):null, Integer.class);
                }
                if (m.getReturnType().equals(String.class)) {
                 invokeMethod(row, "set" + methodNames[i], rs.getString(i + 1), String.class);
                }
                if (m.getReturnType().equals(Timestamp.class)) {
                 invokeMethod(row, "set" + methodNames[i], rs.getTimestamp(i + 1), Timestamp.class);
                }
                 // A Timestamp is passed to a setter that takes Date, which reflection accepts
                 // because Timestamp extends Date.
                 if (m.getReturnType().equals(Date.class)) {
                     Timestamp ts= rs.getTimestamp(i + 1);
                    invokeMethod(row, "set" + methodNames[i], ts, Date.class);
                }
                if (m.getReturnType().equals(double.class)) {
  
                    invokeMethod(row, "set" + methodNames[i], rs.getDouble(i + 1), double.class);
  
                }
                
                if (m.getReturnType().equals(Double.class)) {
                  invokeMethod(row, "set" + methodNames[i], rs.getObject(i + 1)!=null?rs.getDouble(i + 1):null, Double.class);
  
                }
                
                if (m.getReturnType().equals(boolean.class)) {
   
                  invokeMethod(row, "set" + methodNames[i], rs.getBoolean(i + 1), boolean.class);

                }
                
                if (m.getReturnType().equals(Boolean.class)) {
                 invokeMethod(row, "set" + methodNames[i], rs.getObject(i + 1)!=null?rs.getBoolean(i + 1):null, Boolean.class);
  
                }
                if (m.getReturnType().equals(long.class)) {
  
                    invokeMethod(row, "set" + methodNames[i], rs.getLong(i + 1), long.class);
  
                }
                
                if (m.getReturnType().equals(Long.class)) {
   
                  invokeMethod(row, "set" + methodNames[i], rs.getObject(i + 1)!=null?rs.getLong(i + 1):null, Long.class);

                }
                // lastIndex tracks the position of the last column handled, so it equals the name
                // count when every name has a getter.
                lastIndex=i+1;
                  } catch (SQLException e) {}                  
                 }
            
        }

      // Moves to the first time column. For names {ID, NAME}, lastIndex goes from 2 to 3, and
      // TIME_CREATED through TIME_DELETED are read from columns 3 to 6.
      lastIndex++;
        for (int i = 0; i < defaultRows.length; i++) {
            // Time accessors are found on the immediate superclass, and their setters fire
            // property changes. A result set without the time columns raises SQLException, which
            // is caught for each field, leaving that field as it was.
            Method m = accessMethodSuper(row, "get" + defaultRows[i]);
 
            if (m != null) {
              try {  
                if (m.getReturnType().equals(int.class)) {                  
                  invokeMethodSuper(row, "set" + defaultRows[i], rs.getInt(lastIndex+i), int.class);
                 }
  
                if (m.getReturnType().equals(String.class)) {
                  invokeMethodSuper(row, "set" +defaultRows[i], rs.getString(lastIndex+i), String.class);
                }
                if (m.getReturnType().equals(Timestamp.class)) {
                    invokeMethodSuper(row, "set" +defaultRows[i], rs.getTimestamp(lastIndex+i), Timestamp.class);
  
                }
                if (m.getReturnType().equals(double.class)) {
                  invokeMethodSuper(row, "set" +defaultRows[i], rs.getDouble(lastIndex+i), double.class);

                }
  
                if (m.getReturnType().equals(boolean.class)) {
                  invokeMethodSuper(row, "set" +defaultRows[i], rs.getBoolean(lastIndex+i), boolean.class);

                }
  
                if (m.getReturnType().equals(long.class)) {
                  invokeMethodSuper(row, "set" +defaultRows[i], rs.getLong(lastIndex+i), long.class);

              }           
            
                  } catch (SQLException e) {}         
              }
            
        }
    }

    /**
     * Returns a new array holding a's elements followed by b's.
     */
    private static String[] concat(String[] a, String[] b) {
        int aLen = a.length;
        int bLen = b.length;
        String[] c = new String[aLen + bLen];
        System.arraycopy(a, 0, c, 0, aLen);
        System.arraycopy(b, 0, c, aLen, bLen);
        return c;
    }


    /**
     * True for null or whitespace-only text.
     */
    public static boolean emptyString(String str) {
        if (str == null || "".equals(str.trim())) {
            return true;
        }
        return false;

    }


    /**
     * Looks only at methods declared on the target's immediate superclass, so the TIME_ accessors
     * resolve when the target directly extends Entity; a missing method yields null.
     */
    private static Method accessMethodSuper(Object target, String methodName) {
        Method m;
        try {
            m = target.getClass().getSuperclass().getDeclaredMethod(methodName);
            return m;
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
           return null;
        }
        return null;
    }



    /**
     * Finds a no-argument method declared on the runtime class itself, ignoring inherited ones. It
     * returns null when there is none, which the binding and copying code treat as skipping that
     * field.
     */
    public static Method accessMethod(Object target, String methodName) {

        Method m;
        try {
            m = target.getClass().getDeclaredMethod(methodName);
            return m;
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
          return null;
        }
        return null;
    }

    /**
     * The one-parameter lookups print a stack trace for a missing method and return null, which
     * the invoke helpers turn into a null result.
     */
    private static Method accessMethodSuper(Object target, String methodName,Class c) {
        Method m;
        try {
            m = target.getClass().getSuperclass().getDeclaredMethod(methodName,c);
            return m;
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }catch(Exception e){
          e.printStackTrace();          
        }

        return null;
    }

    private static Method accessMethod(Object target, String methodName,Class c) {

        Method m;
        try {
            m = target.getClass().getDeclaredMethod(methodName,c);
            return m;
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }catch(Exception e){
          e.printStackTrace();          
        }
        return null;
    }

    /**
     * Errors thrown by the invoked getter, or by argument or access checks, become null.
     */
    private static  Object invokeMethodSuper(Object target,String methodName) {
      Method method = accessMethodSuper(target,methodName);
        try {
            return method.invoke(target);
        } catch (IllegalArgumentException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        } catch (InvocationTargetException e) {
            return null;
        }

    }


    /**
     * Callers such as copyFrom and copyPrimaryKeysFrom look the getter up first and only then call
     * this.
     */
    public static  Object invokeMethod(Object target,String methodName) {
      Method method = accessMethod(target,methodName);
        try {
            return method.invoke(target);
        } catch (IllegalArgumentException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        } catch (InvocationTargetException e) {
            return null;
        }

    }

    /**
     * A missing setter or a rejected value yields null instead of an exception. Passing null for a
     * primitive parameter type is rejected this way, so that field is left unchanged.
     */
    private static  Object invokeMethodSuper(Object target,String methodName, Object value, Class c) {
        try {
            Method method = accessMethodSuper(target,methodName,c);
            if(method==null)
              return null;
            return method.invoke(target, value);
        } catch (IllegalArgumentException e) {
          return null;
          } catch (IllegalAccessException e) {
           return null;
            } catch (InvocationTargetException e) {
           return null;
             }

    }
    /**
     * Calls a one-argument method declared on the runtime class with parameter type c. The copy
     * methods pass the source getter's return type, so the setter must take exactly that type.
     */
    public static Object invokeMethod(Object target,String methodName, Object value, Class c) {
        try {     
            Method method = accessMethod(target,methodName,c);
            if(method==null)
              return null;
            return method.invoke(target, value);
        } catch (IllegalArgumentException e) {
          return null;
          } catch (IllegalAccessException e) {
           return null;
            } catch (InvocationTargetException e) {
           return null;
             }

    }

    /**
     * Wraps Method.invoke so that a getter that throws yields null, which the binding code treats
     * as an absent value.
     */
    private Object invokeMethod(Object o, Method m) {
        try {
            return m.invoke(o);
        } catch (IllegalArgumentException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        } catch (InvocationTargetException e) {
            return null;
        }

    }

    private Object invokeMethod(Object o, Method m, Object param) {
        try {
            return m.invoke(o, param.getClass().cast(param));
        } catch (IllegalArgumentException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        } catch (InvocationTargetException e) {
            return null;
        }

    }

    /**
     * Finds a method declared on the runtime class that takes one String argument.
     */
    public Method accessMethod(String methodName, String param) {        
        try {
            return (this).getClass().getDeclaredMethod(methodName, String.class);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {

          return null;
        }

        return null;
    }

    /**
     * Copies each primary-key value from e into this entity through matching getter and setter
     * names; keys for which e has no getter are skipped.
     */
    public void copyPrimaryKeysFrom(Entity e) {

        String[] rowDef = accessPrimaryKeys();
        for (int i = 0; i < rowDef.length; i++) {
            Method m = accessMethod(e, "get"+rowDef[i]);
            if(m!=null)
            invokeMethod(this, "set"+rowDef[i], invokeMethod(e, "get"+rowDef[i]), m.getReturnType());
        }

    }

    /**
     * Copies row columns and time fields from e. It then replaces each child service's rows with
     * deep copies of e's children, made from fresh rows and a recursive copyFrom. e's child array
     * must be at least as long as this one; a null service in e leaves the matching service empty.
     */
    public void copyFrom(Entity e) {

        for(int i=0;i<accessRowDefinition().length;i++) {
            Method m = accessMethod(e, "get" + accessRowDefinition()[i]);
            if (m != null)
                invokeMethod(this, "set" + accessRowDefinition()[i], invokeMethod(e, "get" + accessRowDefinition()[i]), m.getReturnType());
        }
           for (int i = 0; i < defaultRows.length; i++) {
                Method m = accessMethodSuper(e, "get" + defaultRows[i]);
                if (m != null)
                invokeMethodSuper(this, "set" + defaultRows[i], invokeMethodSuper(e, "get" + defaultRows[i]), m.getReturnType());

        }
        // accessChildArray is called repeatedly, so it must return the same services each time;
        // otherwise the service that was cleared and the one receiving rows would differ.
        for (int p = 0; p < accessChildArray().length; p++) {
            Service s = accessChildArray()[p];
            (s.getRows()).clear();
            if(e.accessChildArray()[p]!=null)
            for (int i = 0; i < e.accessChildArray()[p].getRows().size(); i++) {
                Entity row = s.createNewRow();
                row.copyFrom(e.accessChildArray()[p].getRow(i));
              
                accessChildArray()[p].addRow(row);
            }
        }
        
    }
    /**
     * Mirrors copyFrom in the other direction, using the target's column names and child services.
     * This entity's child array must be at least as long as the target's.
     */
    public void copyTo(Entity to) {

        for(int i=0;i<to.accessRowDefinition().length;i++) {
            Method m = accessMethod(this, "get" + to.accessRowDefinition()[i]);
            if (m != null)
                invokeMethod(to, "set" + to.accessRowDefinition()[i], invokeMethod(this, "get" + to.accessRowDefinition()[i]), m.getReturnType());
        }
           for (int i = 0; i < defaultRows.length; i++) {
                Method m = accessMethodSuper(this, "get" + defaultRows[i]);
                if (m != null)
                invokeMethodSuper(to, "set" + defaultRows[i], invokeMethodSuper(this, "get" + defaultRows[i]), m.getReturnType());

        }
        for (int p = 0; p < to.accessChildArray().length; p++) {
            Service s =to.accessChildArray()[p];
          (s.getRows()).clear();
            for (int i = 0; i < accessChildArray()[p].getRows().size(); i++) {
                Entity row = s.createNewRow();
                row.copyFrom(accessChildArray()[p].getRow(i));
                to.accessChildArray()[p].addRow(row);
            }
        }
        
    }
	
	/**
	 * Shared order of the time columns. Select lists, result reading and copying use all four;
	 * update SET lists and binding start at index 1.
	 */
	private static String[] defaultRows = { "TIME_CREATED", "TIME_MODIFIED",  "TIME_DOWNLOADED", "TIME_DELETED" };

	/**
	 * Cached key for equals(EntityKey), filled lazily there or refreshed by accessEntityKey.
	 */
	private EntityKey myKey;

	/**
	 * Optional filter used by isFiltered; it stays unset until setFilter is called.
	 */
	private Filter entityFilter;
    /**
     * Rewrites every {".null":true} object in the serialized text to a JSON null and parses the
     * result again, so {"a":{".null":true}} becomes {"a":null}. A parse failure is printed and
     * null is returned.
     */
    public JSONObject modifyJSON(JSONObject jsonObj) {
      try {
        String json = jsonObj.toString();
        json = json.replace("{\".null\":true}","null");
        return new JSONObject(json);    
      } catch (Exception e) {
          e.printStackTrace();
      }     
            return null;
    }

    public void deleteAllChildrenRecords() {
        /**
         * Implementation in subclasses.
         */
	}

    /**
     * Compares key codes with the given key. The parameter type is EntityKey, so this overloads
     * rather than overrides Object.equals, and hash-based collections do not use it.
     */
    public boolean equals(EntityKey e) {
        if(myKey==null)
            myKey=generateEntity();
      return myKey.getKeyCode().equals(e.getKeyCode());  
    }

    /**
     * Any exception, including a NullPointerException when no filter is set, is reported as not
     * filtered.
     */
    public boolean isFiltered() {
        try{
            return entityFilter.doFilter(this);
        }catch(Exception e){
            return false;
        }
        
    }
    
 
    /**
     * @see {@link Filter}
     * @param theFilter 
     */
    public void setFilter(Filter theFilter) {
       entityFilter = theFilter;
    }
    
    /**
     * Builds an OR chain of equality tests with single quotes doubled; ["A", "O'B"] on CODE gives
     * CODE =  'A'  OR  CODE =  'O''B'. The chain has no parentheses, so callers combining it with
     * AND wrap it themselves. An empty list yields a single space.
     */
    public String getMultiFilterSql(String columnName, List<String> filterCodes){
        String sql = " ";
        for(int i=0;i<filterCodes.size();i++){
            if(i!=0)
                sql+="  OR  ";
            sql+=columnName+" =  \'"+String.valueOf(filterCodes.get(i)).replace("'", "''")+"\'";
        }
        return sql;
    }
    
    
	/*
	 *@return Null unless Overwritten 
	 */
	public Timestamp accessGlobalUpdateDate() {
		return null;
	}

	/**
	 * The base returns no extra names, so accessInMemoryFields is then just a copy of the row
	 * definition.
	 */
	public String[] accessInMemoryFieldDefinition() {
		return new String[0];
	}
	
	/**
	 * In-memory names come first, then the row definition: {X} and {A, B} give {X, A, B}.
	 */
	public String[] accessInMemoryFields(){
		int length =accessRowDefinition().length;
		int extend = accessInMemoryFieldDefinition().length;
		String[] columns = new String[length+extend];
		for(int i=0; i < extend; i++){
			columns[i]=accessInMemoryFieldDefinition()[i];
		}
		System.arraycopy(accessRowDefinition(),0,columns,extend,length);
		
		return columns;
					
	}
 
  
  /**
   * Creates a new listener for the given object and registers it. Only the stored reference is
   * replaced, so an earlier listener stays registered.
   */
  public void addLocalStorageEvenetListener(String objectName, String parentObject, String objectType, long oraseq) {
    localStorageEvenetListenerObj = new  LocalStorageEvenetListener(objectName, parentObject,objectType, oraseq);
    addPropertyChangeListener(localStorageEvenetListenerObj);
  }

  public void addLocalStorageEvenetListener(String objectName, String parentObject, String objectType, String id) {
    localStorageEvenetListenerObj = new  LocalStorageEvenetListener(objectName, parentObject,objectType, id);
    addPropertyChangeListener(localStorageEvenetListenerObj);
  }

  public void removeLocalStorageEvenetListener(){
   removePropertyChangeListener(localStorageEvenetListenerObj);
  }
  
  public abstract void  setPropertyChangeSupport(PropertyChangeSupport p);
  
    
    /**
     * Both listener methods go through accessPropertyChangeSupport, so the subclass's support
     * object must exist before listeners are added.
     */
    public void addPropertyChangeListener(PropertyChangeListener l){
      accessPropertyChangeSupport().addPropertyChangeListener(l);
    }
  
    public void removePropertyChangeListener(PropertyChangeListener l){
      accessPropertyChangeSupport().removePropertyChangeListener(l);
    }

}
