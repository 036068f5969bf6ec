/*
 * Keeps an in-memory, ordered collection of entities of one type, together with a key index, and
 * moves those rows between a REST source, the local database and bound UI listeners. Rows come in
 * from JSON by deserializing a fresh instance of the concrete subclass, or from a SELECT built by
 * the template row and run as a submitted database operation. They go out through batched prepared
 * statements that also write each row's child-service rows. The two add/remove families keep the
 * list and the key map in step, and `recordsEmpty` follows only the remove and search paths.
 * Subclasses supply the change-support objects, REST access, URLs and the row factory.
 */
package ca.obnelio.maf.bindings;

import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.core.DatabaseOperation;
import ca.obnelio.field.mobile.application.sql.DuplicateStatementDefinitionException;
import ca.obnelio.field.mobile.application.sql.StatementDefinitionNotFoundException;
import ca.obnelio.maf.model.EntityWithDefinition;
import ca.obnelio.maf.util.ModificationException;
import ca.obnelio.maf.util.PreInsertModifiable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeListener;
import oracle.adfmf.java.beans.ProviderChangeSupport;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public abstract class Service<T extends  Entity> {
    /**
     * Ordered rows; `getRows` hands out this same list, so edits made through it bypass
     * `keyToEntityMap`.
     */
    private List<T> entities;
    /**
     * Index from each row's key to the row, kept in step with `entities` by the add, remove and
     * replace methods. A second row with an equal key overwrites the map entry but stays in the
     * list. `ConcurrentHashMap` rejects null keys and values with NullPointerException.
     */
    private ConcurrentHashMap<EntityKey, T> keyToEntityMap;

    /**
     * Template row, never stored in `entities`. Every SQL string (select, insert, delete) and the
     * child-service layout used when preparing batch statements come from it.
     */
    private T row;

    private String lastSyncDate;
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Starts true and is recomputed by the remove methods and the search methods only; `addRow`,
     * `setRows` and `clearRows` leave it unchanged.
     */
    private boolean recordsEmpty;
    private List<String> statusFilterCodes;
    private boolean filterAtt = false;

    public Service() {
        entities = new ArrayList<>();
        keyToEntityMap = new ConcurrentHashMap<>();
        // `createNewRow` is abstract and runs here, during construction, before any subclass field
        // initializers have run, so it must not depend on subclass state.
        row = createNewRow();
        recordsEmpty = true;
        statusFilterCodes = new ArrayList<String>();
    }

    public abstract void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport);

    public abstract ProviderChangeSupport getProviderChangeSupport();

    public abstract void markRecordToSync(T item) throws Exception;

    /**
     * Delegates to the subclass's support object, which must already be non-null when a listener
     * is added.
     */
    public void addProviderChangeListener(ProviderChangeListener l) {
        getProviderChangeSupport().addProviderChangeListener(l);
    }

    public void removeProviderChangeListener(ProviderChangeListener l) {
        getProviderChangeSupport().removeProviderChangeListener(l);
    }

    public void addPropertyChangeListener(PropertyChangeListener l){
        getPropertyChangeSupport().addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l){
        getPropertyChangeSupport().removePropertyChangeListener(l);
    }

    public abstract void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport);

    public abstract PropertyChangeSupport getPropertyChangeSupport();

    public abstract String accessProviderKeyName();

    public abstract void pullToRefresh();

    /**
     * Fires a whole-collection refresh keyed by the provider name, so bound views reload every
     * row, not just a changed one.
     */
    public void refresh() {
        getProviderChangeSupport().fireProviderRefresh(accessProviderKeyName());
    }

    public boolean hasEntities() {
        return entities.size() > 0;
    }

    /**
     * Inserts at `index` (valid from 0 to size, otherwise `ArrayList.add` throws) and indexes the
     * row by key. The create event, when requested, carries the same index so the view inserts at
     * the matching position.
     */
    public void addRow(int index, T e, final boolean refresh) {
        entities.add(index, e);
        keyToEntityMap.put(e.accessEntityKey(), e);
        if (refresh) {
            getProviderChangeSupport().fireProviderCreate(accessProviderKeyName(), index, e);
        }
    }

    /**
     * Merges the new entity's data into the old one, which keeps its list position. The map is
     * then written under the old entity's key as it stands after the merge, since the merge may
     * have changed it.
     */
    public void replace(T oldEntity, T newEntity) {
        EntityKey ek = oldEntity.accessEntityKey();
        updateOldFromNew(oldEntity, newEntity);
        keyToEntityMap.put(oldEntity.accessEntityKey(), oldEntity);  // put the old entity back plus updates from the new entity
    }
    public abstract void updateOldFromNew(T oldEntity, T newEntity);

    public void addRow(T e) {
        entities.add(e);
        keyToEntityMap.put(e.accessEntityKey(), e);
    }

    /**
     * `List.remove` uses equals and drops only the first match; the map entry is removed by this
     * row's key.
     */
    public void removeRow(T e) {
        entities.remove(e);
        keyToEntityMap.remove(e.accessEntityKey());
        setRecordsEmpty(getRows().isEmpty());
    }

    /**
     * An absent key gives null, so nothing is removed from the list in the usual case, and
     * `recordsEmpty` is still recomputed.
     */
    public void removeRow(EntityKey key) {
        T e = keyToEntityMap.remove(key);
        entities.remove(e);
        setRecordsEmpty(getRows().isEmpty());
    }

    public void removeRow(int index) {
        // Read first so the key is known; an out-of-range index throws here before either
        // structure changes.
        T e = entities.get(index);
        entities.remove(index);
        keyToEntityMap.remove(e.accessEntityKey());
        setRecordsEmpty(getRows().isEmpty());
    }

    /**
     * Replaces the row at `index` when one exists; otherwise `get` throws before anything changes
     * and the row is appended. With size 3, index 1 replaces position 1, while index 3 (or a
     * negative index) appends.
     */
    public void replaceRowOrAppend(int index, T e) {
        try {
            T ce = entities.get(index);
            entities.remove(index);
            keyToEntityMap.remove(ce.accessEntityKey());
            entities.add(index, e);
            keyToEntityMap.put(e.accessEntityKey(), e);
        } catch (IndexOutOfBoundsException iobe) {
            addRow(e);
        }
    }

    /**
     * Replaces the whole content without firing provider events or updating `recordsEmpty`;
     * callers such as `searchRows` do that afterwards.
     */
    public void setRows(Collection<T> rows) {
        clearRows();
        Iterator<T> rowsIterator = rows.iterator();
        while(rowsIterator.hasNext()) {
            T e = rowsIterator.next();
            addRow(e);
        }
    }

    /**
     * Writes consecutive positions from `startIndex`. With 3 rows present, `startIndex` 2 and 3
     * incoming rows, position 2 is replaced, then indices 3 and 4 each equal the grown size and
     * are appended, giving 5 rows.
     */
    public void replaceOrAdd(int startIndex, Collection<T> rows) {
        int insertionIndex = startIndex;
        Iterator<T> rowsIterator = rows.iterator();
        while(rowsIterator.hasNext()) {
            T e = rowsIterator.next();
            replaceRowOrAppend(insertionIndex, e);
            insertionIndex++;
        }
    }

    public void addRows(Collection<T> rows) {
        Iterator<T> rowsIterator = rows.iterator();
        while(rowsIterator.hasNext()) {
            T e = rowsIterator.next();
            addRow(e);
        }
    }

    public List<T> getRows() {
        return entities;
    }

    /**
     * Uses equals, so it finds the first equal row, or -1 if there is none.
     */
    public int getIndexOf(T entity) {
        return entities.indexOf(entity);
    }

    public T getRow(int index) {
        return entities.get(index);
    }

    public T getRow(EntityKey key) { return keyToEntityMap.get(key); }

    /**
     * Moves only the map entry; the list is untouched. An absent `oldKey` yields null, which `put`
     * rejects with NullPointerException.
     */
    public void replaceKey(EntityKey oldKey, EntityKey newKey) {
        T value = keyToEntityMap.remove(oldKey);
        keyToEntityMap.put(newKey, value);
    }

    public abstract T[] getRowsArray();

    public abstract void setRowsArray(T[] rowsArray);

    public T accessRow() {
        return row;
    }
    
    private List<T> convertToList(T[] rowsArray) {
        return new ArrayList<T>(Arrays.asList(rowsArray));
    }

    /**
     * Returns an empty list when the request yields null or anything throws. The response text
     * must be a JSON array.
     */
    private List<T> downloadListFromServer(String url) {
        List<T> di = new ArrayList<T>();
        try {
            String result = getRestRequest(url);
            if (result != null) {
                JSONArray ary = new JSONArray(result);
                di = parseJsonToList(ary);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return di;
    }

    public void downloadRecord() {
        downloadRecord(false);
    }


    /**
     * The in-memory rows are always replaced, by an empty list if the download failed. With
     * `insert`, this waits on the submitted write, and any failure is printed, not rethrown.
     */
    public void downloadRecord(boolean insert) {

        setRows(downloadListFromServer(getSelectUrl()));
        if(insert) {
            try {
                Future f = insertOrReplaceRows();
                if (f != null)
                    f.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void parseJsonToRecord(JSONArray jar){
        setRows(parseJsonToList(jar));
    }

    /**
     * Wraps the array as the `rowsArray` property and deserializes a new instance of the runtime
     * subclass, so its `setRowsArray` receives the rows. The result is that instance's row list;
     * this service's own rows are not touched. A null array or any error gives an empty list.
     */
    public List<T> parseJsonToList(JSONArray jar) {
        try {
            List<T> di = new ArrayList<T>();
            if (jar != null) {
                JSONObject job = new JSONObject();
                job.put("rowsArray", jar);
                Object o = JSONBeanSerializationHelper.fromJSON(getClass(), job);
                di = ((Service<T>) getClass().cast(o)).getRows();
            }
            return di;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<T>();
    }

    public abstract String getRestRequest(String url);

    /**
     * Database read that turns each result row into a new entity. When given a Service, it also
     * appends each row to that service, and when given column names, it fills only those columns.
     */
    private class ReadRowsOperation extends DatabaseOperation.ReadDatabaseOperation<List<T>> {
        private String selectStatement;
        private Service s;
        private String[] columns;

        public ReadRowsOperation(String selectStatement) {
            this.selectStatement = selectStatement;
            s = null;
        }

        public ReadRowsOperation(String selectStatement,Service s) {
            this.selectStatement = selectStatement;
            this.s = s;
        }

        /**
         * Runs inside the submitted database task. A closed result set returns null, which the
         * loaders turn into an empty list. Each row is fully populated and stored before
         * `loadMoreData` runs on it. The result set closes before the statement, and failures are
         * rethrown unchecked so the waiting Future fails.
         */
        public List<T> runTask() {
            List<T> il = null;
            try {
                Statement stmt = createDatabaseStatement();
                try (ResultSet rs = stmt.executeQuery(selectStatement)) {
                    if (rs.isClosed()) {
                        return null;
                    } else {
                        il = new ArrayList<T>();
                        while (rs.next()) {
                            T row = createNewRow();
                            // A null or empty column array falls back to the overload that reads
                            // the full row.
                            if(columns != null && columns.length != 0){
                                row.setValueFromRs(rs,columns);
                            }else
                                row.setValueFromRs(rs);
                            il.add(row);
                            if (s != null)
                                s.addRow(row);

                            row.loadMoreData();
                        }
                    }
                }finally {

                    stmt.close();
                }

            } catch (Exception e) {
                e.printStackTrace(System.out);
                throw new RuntimeException(e);
            }
            return il;
        }


        public void setColumns(String[] columns) {
            this.columns = columns;
        }
    }

    /**
     * Blocks on the Future, so the caller's thread waits for the database task. Any failure,
     * including the task's RuntimeException arriving as ExecutionException, is printed and gives
     * an empty list. The service's rows are not changed here.
     */
    public List<T> loadRowsUsingSelectStatement(String selectStatement) {
        List<T> il = null;
        try{
        ReadRowsOperation lro = new ReadRowsOperation(selectStatement);
        Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(lro);
        if (f != null) {
            f.get();
        }
        il = lro.getResult();
    } catch(Exception e){
        e.printStackTrace();
    }
        return il != null ? il : new ArrayList<T>();
    }

    /**
     * Same as the single-argument form, except the columns are set on the operation before it is
     * submitted, which must happen before the task runs.
     */
    public List<T> loadRowsUsingSelectStatement(String selectStatement,String[] columns) {
        List<T> il = null;

        try{
        ReadRowsOperation lro = new ReadRowsOperation(selectStatement);
        lro.setColumns(columns);
        Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(lro);
        if (f != null) {
            f.get();
        }
        il = lro.getResult();
    } catch(Exception e){
        e.printStackTrace();
    }
        return il != null ? il : new ArrayList<T>();
    }

    public void selectRows(String where) {
        selectRows(where,"");
    }

    /**
     * Builds the select with an empty prefix plus `where` and replaces all rows. Only the first
     * row's children are then loaded; `loadChildrenForRows` covers every row.
     */
    public void selectRows(String where,String[] columns) {
           setRows(loadRowsUsingSelectStatement(row.accessSelectSql( "") + where, columns));
        

        if (getRows().size() > 0) {
            getRow(0).selectChild();
        }
    }

    /**
     * `prefix` goes to the template row's select builder; `searchRows` passes the table name here.
     */
    protected void selectRows(String where,String prefix) {
        setRows(loadRowsUsingSelectStatement(row.accessSelectSql(prefix) + where));

        if (getRows().size() > 0) {
            getRow(0).selectChild();
        }
    }

    /**
     * Clears both structures together; no events fire and `recordsEmpty` keeps its old value.
     */
    public void clearRows() {
        entities.clear();
        keyToEntityMap.clear();
    }

    public void selectRows() {
        selectRows("", "");
    }

    public void searchRows(String criteria) {
        searchRows(criteria, true);
    }

    /**
     * The where text is the criteria clause followed by the filter, order and limit hooks, all
     * plain concatenation. The refresh event fires before `recordsEmpty` is updated.
     */
    public void searchRows(String criteria, boolean refresh) {
        //only use when Service's row table alias is same as table name
        selectRows(row.accessSearchCriteriaWhereStatement(criteria) + getFilterSqlString() + getOrderBySql() + getLimitSql(), row.tableName());
        if (refresh) {
            refresh();
        }
        setRecordsEmpty(getRows().isEmpty());
    }

    /**
     * Here the filter text comes before the criteria clause, no order or limit is appended, and
     * the query has no table prefix.
     */
    public void searchRowsUsingCustomDefinition(String criteria, String[] columns, boolean refresh){
        selectRows(getFilterSqlString() + row.accessSearchCriteriaWhereStatement(criteria), columns);
        if (refresh) {
            refresh();
        }
        setRecordsEmpty(getRows().isEmpty());
    }



    /**
     * Writes rows in the range [start, end) as one batch. One extra statement is prepared per
     * child service of the template row, so every row's children are batched in the same task,
     * which ends with a single commit.
     */
    private class InsertOrReplaceRowsOperation extends DatabaseOperation<Integer> {
        private List<T> rows;
        private String sql;
        private int start;
        private int end;

        public InsertOrReplaceRowsOperation(List<T> rows, String sql) {
            this.rows = rows;
            this.sql = sql;
            this.start = 0;
            // The end is captured as the size at construction; `runTask` also stops at the list's
            // size when it runs.
            this.end = rows.size();
        }

        public InsertOrReplaceRowsOperation(List<T> rows, String sql,int start,int end) {
            this.rows = rows;
            this.sql = sql;
            this.start = start;
            this.end = end;
        }



        /**
         * SQL without a '?' has nothing to bind per row, so it is executed once via
         * `executeAndCommit`. Otherwise each row in range binds its values and is batched.
         */
        public Integer runTask() {
            List<PreparedStatement> psList = new ArrayList();
            PreparedStatement ps = null;
            try {
                int addValues = sql.indexOf("?");
                ps = getPreparedStatement(sql);

                // Child statement x is matched by position to child service x of every row, so
                // each row's child array must line up with the template row's. If the parent SQL
                // text contains "IGNORE", the children use the insert-or-ignore form too.
                Service[] sarray = accessRow().accessChildArray();
                for(int x = 0;x < sarray.length;x++){
                    String childSql = sql.contains("IGNORE")?sarray[x].createNewRow().accessInsertOrIgnoreSql():sarray[x].createNewRow().accessInsertOrReplaceSql();
                    PreparedStatement psService = getPreparedStatement(childSql);
                    psList.add(psService);
                }

                if (addValues >= 0) {
                    // With start 0, end 10 and 4 rows, j runs 0 to 3.
                    for (int j = start; j < end && j < rows.size(); j++) {
                        T row = rows.get(j);
                        row.addValuesTo(ps);
                        ps.addBatch();
                        for(int x = 0; x < row.accessChildArray().length;x++)
                        {
                            Service s = row.accessChildArray()[x];
                            // A null child service is skipped, but its slot in `psList` keeps the
                            // later indexes aligned.
                            if(s != null) {
                                for (int i = 0; i < s.getRows().size(); i++) {
                                    Entity e = s.getRow(i);
                                    e.addValuesTo(psList.get(x));
                                    psList.get(x).addBatch();
                                }
                            }
                        }
                    }

                    // All child batches execute before the parent batch, and one `commitSql`
                    // follows them all.
                    for (PreparedStatement p:psList) {
                        executeSql(p, true);
                        p.clearParameters();
                        p.clearBatch();
                    }
                    executeSql(ps, true);
                    commitSql();
                } else {
                    executeAndCommit(ps, false);
                }
            } catch (Exception e) {
                e.printStackTrace(System.out);
                throw new RuntimeException(e);
            } finally {
                try {
                    if (ps != null)
                        ps.close();
                    psList.forEach(p -> {
                        try {
                            p.close();
                        } catch (SQLException throwables) {
                        }
                    });
                } catch (SQLException throwables) {
                }
            }
            // Returns 1 whatever the number of rows written.
            return 1;
        }


    }

    /**
     * Returns without waiting; callers must call `get` on the Future to wait or see failures. The
     * operation holds the live row list, so changes made before the task runs are what gets
     * written.
     */
    public Future insertOrReplaceRows() throws DuplicateStatementDefinitionException, StatementDefinitionNotFoundException, SQLException,InterruptedException {
        InsertOrReplaceRowsOperation ivt = new InsertOrReplaceRowsOperation(getRows(), row.accessInsertOrReplaceSql());
        return ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(ivt);
    }

    public Future insertOrReplaceRows(int start,int end) throws DuplicateStatementDefinitionException, StatementDefinitionNotFoundException, SQLException,InterruptedException {
        InsertOrReplaceRowsOperation ivt = new InsertOrReplaceRowsOperation(getRows(), row.accessInsertOrReplaceSql(),start,end);
        return ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(ivt);
    }

    /**
     * With `override`, `deleteAllChildrenRecords` runs for every row on the caller's thread before
     * the write is submitted, even for rows outside [start, end).
     */
    public Future insertOrReplaceRows(int start, int end, boolean override) throws DuplicateStatementDefinitionException, StatementDefinitionNotFoundException, SQLException,InterruptedException, ExecutionException {
        if(override) {
            for (Entity row :getRows() ) {
                    row.deleteAllChildrenRecords();
            }
        }
        InsertOrReplaceRowsOperation ivt = new InsertOrReplaceRowsOperation(getRows(), this.row.accessInsertOrReplaceSql(), start, end);
        return ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(ivt);
    }

    public Future insertOrIgnoreRows() throws DuplicateStatementDefinitionException, StatementDefinitionNotFoundException, SQLException, InterruptedException {
        InsertOrReplaceRowsOperation ivt = new InsertOrReplaceRowsOperation(getRows(), row.accessInsertOrIgnoreSql());
        return ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(ivt);
    }

    public Future insertOrIgnoreRows(int start,int end) throws DuplicateStatementDefinitionException, StatementDefinitionNotFoundException, SQLException, InterruptedException {
        InsertOrReplaceRowsOperation ivt = new InsertOrReplaceRowsOperation(getRows(), row.accessInsertOrIgnoreSql(),start,end);
        return ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(ivt);
    }
    
    /**
     * The children use insert-or-replace unless the parent insert SQL text contains "IGNORE".
     */
    public Future insertRows() throws DuplicateStatementDefinitionException, StatementDefinitionNotFoundException, SQLException, InterruptedException {
        InsertOrReplaceRowsOperation ivt = new InsertOrReplaceRowsOperation(getRows(), row.accessInsertSql());
        return ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(ivt);
    }
    
    /**
     * Uses the batch operation with the template row's delete SQL. With no '?' it runs once;
     * otherwise every row binds its values as for an insert.
     */
    public Future deleteRows(String where) throws DuplicateStatementDefinitionException, StatementDefinitionNotFoundException, SQLException, InterruptedException {
        InsertOrReplaceRowsOperation ivt = new InsertOrReplaceRowsOperation(getRows(), row.accessDeleteMultipleSql(where));
        return ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(ivt);
    }


    public abstract Class accessRowClass();

    public abstract String getSelectUrl();

    public abstract T createNewRow();

    public void setLastSyncDate(String lastSyncDate) {
        String oldLastSyncDate = this.lastSyncDate;
        this.lastSyncDate = lastSyncDate;
        getPropertyChangeSupport().firePropertyChange("lastSyncDate", oldLastSyncDate, lastSyncDate);
    }

    public String getLastSyncDate() {
        return lastSyncDate;
    }

    public void setRecordsEmpty(boolean recordsEmpty) {
        boolean oldRecordsEmpty = this.recordsEmpty;
        this.recordsEmpty = recordsEmpty;
        getPropertyChangeSupport().firePropertyChange("recordsEmpty", oldRecordsEmpty, recordsEmpty);
    }

    public boolean isRecordsEmpty() {
        return recordsEmpty;
    }

    /**
     * Stores the given list itself; changes made inside it later fire no event from here.
     */
    public void setStatusFilterCodes(List<String> statusFilterCodes) {
        List<String> oldStatusFilterCodes = this.statusFilterCodes;
        this.statusFilterCodes = statusFilterCodes;
        getPropertyChangeSupport().firePropertyChange("statusFilterCodes", oldStatusFilterCodes, statusFilterCodes);
    }

    public List<String> getStatusFilterCodes() {
        return statusFilterCodes;
    }

    public void setFilterAtt(boolean filterAtt) {
        boolean oldFilterAtt = this.filterAtt;
        this.filterAtt = filterAtt;
        getPropertyChangeSupport().firePropertyChange("filterAtt", oldFilterAtt, filterAtt);
    }

    public boolean isFilterAtt() {
        return filterAtt;
    }

    /**
     * Hook whose text is appended straight onto the where clause in `searchRows` and
     * `searchRowsUsingCustomDefinition`, so an override must carry its own leading space and
     * connector.
     */
    public String getFilterSqlString() {
        return "";
    }

    /**
     * Hook appended after the filter in `searchRows` only.
     */
    public String getOrderBySql() {
        return "";
    }

    /**
     * Hook appended last in `searchRows` only.
     */
    public String getLimitSql() {
        return "";
    }

    /**
     * Batch write like `InsertOrReplaceRowsOperation`, but child statements are keyed by provider
     * name and prepared recursively for grandchildren. Custom field values of
     * `EntityWithDefinition` rows, at any depth, go into one shared statement.
     */
    private class InsertOrReplaceRowsOperationNew extends DatabaseOperation<Integer> {
        private List<T> rows;
        private String sql;
        private int start;
        private int end;

        private PreparedStatement psFieldValues;

        private HashMap<String, PreparedStatement> psMap;


        public InsertOrReplaceRowsOperationNew(List<T> rows, String sql) {
            this.rows = rows;
            this.sql = sql;
            this.start = 0;
            this.end = rows.size();
        }

        public InsertOrReplaceRowsOperationNew(List<T> rows, String sql, int start, int end) {
            this.rows = rows;
            this.sql = sql;
            this.start = start;
            this.end = end;
            // Only this constructor creates `psMap`, which `getChild` and `addValuesToChild` both
            // need.
            this.psMap = new HashMap<>();
        }

        public Integer runTask() {
            PreparedStatement ps = null;

            try {
                int addValues = sql.indexOf("?");
                ps = getPreparedStatement(sql);

                // Prepares child statements from the template row's tree before any row is bound.
                Entity entity = accessRow();
                getChild(entity);

                if (addValues >= 0) {
                    for (int j = start; j < end && j < rows.size(); j++) {
                        T row = rows.get(j);
                        row.addValuesTo(ps);
                        ps.addBatch();

                        //insert rows and related field values
                        addValuesToChild(row);
                        if(row instanceof EntityWithDefinition) {
                            EntityWithDefinition ed = (EntityWithDefinition) row;
                            if(ed.getCustomFieldValues() != null) {
                                // Prepared lazily, so the first row with field values decides the
                                // SQL used for all of them.
                                if(psFieldValues == null){
                                    psFieldValues = getPreparedStatement(ed.getCustomFieldValues().accessInsertOrReplaceSql());
                                }
                                ed.getCustomFieldValues().addValuesTo(psFieldValues);
                                psFieldValues.addBatch();
                            }
                        }
                    }

                    // Child batches run first, in HashMap order, then the parent batch, then the
                    // field values, then one commit.
                    for (PreparedStatement p: psMap.values()) {
                        executeSql(p, true);
                        p.clearParameters();
                        p.clearBatch();
                    }

                    executeSql(ps, true);
                    if(psFieldValues != null) {
                        executeSql(psFieldValues , true);
                        psFieldValues.clearParameters();
                        psFieldValues.clearBatch();
                    }
                    commitSql();
                } else {
                    executeAndCommit(ps, false);
                }
            } catch (Exception e) {
                e.printStackTrace(System.out);
                throw new RuntimeException(e);
            } finally {
                try {
                    if (ps != null)
                        ps.close();
                    if(psFieldValues != null)
                        psFieldValues.close();
                } catch (SQLException throwables) {
                }
                if (psMap != null) {
                    psMap.values().forEach(p -> {
                        try {
                            p.close();
                        } catch (SQLException throwables) {
                        }
                    });
                }
            }
            return 1;
        }

        /**
         * Walks the template rows depth first, preparing one statement per child service. Entries
         * are keyed by `accessProviderKeyName`, so services sharing a name share one entry, with
         * the last one prepared kept.
         */
        public void getChild(Entity row) throws StatementDefinitionNotFoundException, SQLException, InterruptedException, ExecutableTaskException {
            if(row.accessChildArray().length > 0){
                Service[] sarray = row.accessChildArray();
                for(int x = 0;x < sarray.length;x++){
                    String childSql = sql.contains("IGNORE")?sarray[x].createNewRow().accessInsertOrIgnoreSql():sarray[x].createNewRow().accessInsertOrReplaceSql();
                    PreparedStatement psService = getPreparedStatement(childSql);
                    psMap.put(sarray[x].accessProviderKeyName(),psService);
                    getChild(sarray[x].accessRow());
                }
            }
        }

        /**
         * Recursively binds every child row, and its children, to the statement registered under
         * its service's provider name. Each service reached here must have been registered by
         * `getChild`, and no null-service check is made.
         */
        public void addValuesToChild(Entity row) throws SQLException, StatementDefinitionNotFoundException, InterruptedException, ExecutableTaskException{
            for(int x = 0; x < row.accessChildArray().length;x++)
            {
                Service s = row.accessChildArray()[x];
                for (int i = 0; i < s.getRows().size(); i++) {
                    Entity e = s.getRow(i);
                    e.addValuesTo(psMap.get(s.accessProviderKeyName()));
                    psMap.get(s.accessProviderKeyName()).addBatch();

                    //insert rows and related field values
                    if (e instanceof EntityWithDefinition) {
                        EntityWithDefinition ed = (EntityWithDefinition) e;
                        if (ed.getCustomFieldValues() != null) {
                            if (psFieldValues == null) {
                                psFieldValues = getPreparedStatement(ed.getCustomFieldValues().accessInsertOrReplaceSql());
                            }
                            ed.getCustomFieldValues().addValuesTo(psFieldValues);
                            psFieldValues.addBatch();
                        }
                    }

                    addValuesToChild(e);
                }
            }
        }

    }

    /**
     * Rows that are not `PreInsertModifiable` and other failures are printed and skipped. A
     * `ModificationException` stops the loop and is rethrown unchecked.
     */
    public void applyPreInsertModifications() {
        for (Entity row : getRows()) {
            try {
                PreInsertModifiable modifiableRow = (PreInsertModifiable) row;
                modifiableRow.applyPreInsertModifications();
            } catch (ClassCastException cce) {
                cce.printStackTrace();
            } catch (ModificationException me) {
                me.printStackTrace();
                throw new RuntimeException(me);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both the child deletion and the pre-insert changes run on the caller's thread before
     * submission. A modification failure throws before anything is submitted. Whether pre-insert
     * changes apply is decided by the template row's type, not by each row.
     */
    public Future insertOrReplaceRowsNew(int start, int end, boolean override) throws DuplicateStatementDefinitionException, StatementDefinitionNotFoundException, SQLException,InterruptedException, ExecutionException {
        if(override) {
            for (Entity row :getRows() ) {
                row.deleteAllChildrenRecords();
            }
        }

        if (createNewRow() instanceof PreInsertModifiable) {
            applyPreInsertModifications();
        }

        InsertOrReplaceRowsOperationNew ivt = new InsertOrReplaceRowsOperationNew(getRows(), this.row.accessInsertOrReplaceSql(), start, end);
        return ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(ivt);
    }

    public String getObjectType(){
        return  "";
    }
    /**
     * Single quotes are doubled so the value stays inside the SQL literal: a'b becomes 'a''b'. A
     * null type is concatenated as the text null inside the quotes.
     */
    public String getDeleteSql(String objectType){
        if(objectType != null && objectType.contains("'")) {
            objectType = objectType.replace("'", "''");
        }
        return  " WHERE objectType = '"+objectType+"'";
    }

    /**
     * `projectOraseq` is appended unquoted; a null value appears as the bare word null.
     */
    public String getDeleteSql(String objectType, Long projectOraseq){
        if(objectType != null && objectType.contains("'")) {
            objectType = objectType.replace("'", "''");
        }
        return  " WHERE objectType = '"+objectType+"' and projectOraseq = "+ projectOraseq;
    }

    /**
     * An empty subtype falls back to the type-only clause; a null subtype throws on `isEmpty`.
     */
    public String getDeleteSql(String objectType, String objectSubType){
        if(!objectSubType.isEmpty()){
            if(objectType != null && objectType.contains("'")) {
                objectType = objectType.replace("'", "''");
            }
            if(objectSubType.contains("'")) {
                objectSubType = objectSubType.replace("'", "''");
            }
            return  " WHERE objectType = '"+objectType+"' and ObjectSubType = '"+objectSubType+"' ";
        }else {
            return getDeleteSql(objectType);
        }
    }

    /**
     * Loads children for every row, where `selectRows` loads them only for row 0.
     */
    public void loadChildrenForRows(){
        for(int i =0; i<getRows().size(); i++)
        {
            getRow(i).selectChild();
        }
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    public void updateRows(){

    }

}
