/*
 * Loads entity rows of one object type, and optional subtype, together with the field definitions
 * that describe their custom fields, and also holds lists of values and report definitions. Every
 * read builds a database operation, submits it to the application manager and waits on its Future,
 * so callers get rows back synchronously. Field definitions are fetched on the first load when
 * includeFieldDef is true, and the same list is passed to each row as it is filled from the result
 * set. Setters fire property change events, the LOV searches fire provider refreshes, and the
 * insert methods parse JSON, then delete and insert, waiting for each step before the next.
 */
package ca.obnelio.maf.model;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.core.DatabaseOperation;
import ca.obnelio.field.mobile.application.sql.DuplicateStatementDefinitionException;
import ca.obnelio.field.mobile.application.sql.StatementDefinitionNotFoundException;
import ca.obnelio.maf.bindings.FieldDefinition;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.util.DataControlCollectionFilter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.json.JSONArray;

public abstract class ServiceWithDefinition<T extends EntityWithDefinition> extends Service<T> {
    private List<FieldDef> fieldDefList;
    /**
     * Holds the field number of the last definition in fieldDefList, not the count: definitions
     * numbered 1, 2 and 5 give 5.
     */
    private int fieldDefListSize;
    private FieldDefService fieldDefService;
    private List<Lov> lovs;
    private LovService lovService;
    private String lovSearchCriteria;
    private List<ValidLov> validlovs;
    private ValidLovService validlovService;
    private String whereClause;
    /**
     * When true, a load that finds fieldDefList still null fetches the definitions first; it
     * starts true.
     */
    private boolean includeFieldDef;

    private String objectSubType;
    
    /**
     * Carries change events for the setters below; listeners register through
     * addPropertyChangeListener.
     */
    private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);
    private ReportDefService reportDefService;

    public ServiceWithDefinition() {
        super();
        fieldDefService = new FieldDefService();
        lovService = new LovService();
        validlovService = new ValidLovService();
        includeFieldDef = true;
        objectSubType = null;
        reportDefService = new ReportDefService();
    }
    
    
    public void setFieldDefList(List<FieldDef> fieldDefList) {
        List<FieldDef> oldFieldDefList = this.fieldDefList;
        this.fieldDefList = fieldDefList;
        _propertyChangeSupport.firePropertyChange("fieldDefList", oldFieldDefList, fieldDefList);
    }

    public List<FieldDef> getFieldDefList() {
        return fieldDefList;
    }

    public Integer getFieldDefListSize() {
        return this.fieldDefListSize;
    }

    public void setFieldDefService(FieldDefService fieldDefService) {
        FieldDefService oldFieldDefService = this.fieldDefService;
        this.fieldDefService = fieldDefService;
        _propertyChangeSupport.firePropertyChange("fieldDefService", oldFieldDefService, fieldDefService);
    }

    public FieldDefService getFieldDefService() {
        return fieldDefService;
    }

    public void setLovService(LovService lovService) {
        LovService oldLovService = this.lovService;
        this.lovService = lovService;
        _propertyChangeSupport.firePropertyChange("lovService", oldLovService, lovService);
    }

    public LovService getLovService() {
        return lovService;
    }

    public void setLovs(List<Lov> lovs) {
        List<Lov> oldLovs = this.lovs;
        this.lovs = lovs;
        _propertyChangeSupport.firePropertyChange("lovs", oldLovs, lovs);
    }

    public List<Lov> getLovs() {
        return lovs;
    }

    public void setLovSearchCriteria(String lovSearchCriteria) {
        String oldSearchCriteria = this.lovSearchCriteria;
        this.lovSearchCriteria = lovSearchCriteria;
        _propertyChangeSupport.firePropertyChange("lovSearchCriteria", oldSearchCriteria,
                                                           lovSearchCriteria);
    }

    public String getLovSearchCriteria() {
        return lovSearchCriteria;
    }

    public void setValidLovs(List<ValidLov> validlovs) {
        List<ValidLov> oldValidLovs = this.validlovs;
        this.validlovs = validlovs;
        _propertyChangeSupport.firePropertyChange("validLovs", oldValidLovs, validlovs);
    }

    public List<ValidLov> getValidLovs() {
        return validlovs;
    }

    public void setIncludeFieldDef(boolean includeFieldDef) {
        boolean oldIncludeFieldDef = this.includeFieldDef;
        this.includeFieldDef = includeFieldDef;
        _propertyChangeSupport.firePropertyChange("includeFieldDef", oldIncludeFieldDef,
                                                           includeFieldDef);
    }

    public boolean isIncludeFieldDef() {
        return includeFieldDef;
    }

    /**
     * Runs the given criteria through fieldDefService, then takes its rows and recomputes
     * fieldDefListSize from the last one, or 0 when the list is empty; this service is not
     * refreshed.
     */
    public void searchFieldDef(String criteria, boolean refresh) {
        fieldDefService.searchRows(criteria, refresh);
        fieldDefList = fieldDefService.getRows();
        if (fieldDefList.size() > 0) {
            FieldDef lastfielddef = fieldDefList.get(fieldDefList.size() - 1);
            fieldDefListSize = lastfielddef.getFieldNumber();
        }
        else fieldDefListSize =  0;   
    }


    public void searchFieldDef(boolean refresh) {
        // Single quotes in the object type are doubled, so a type of A'B becomes 'A''B' in the
        // clause.
        String sql = " WHERE ObjectType = '" + escapeQuotes(getObjectType())+"'";
        // A set subtype must match exactly; a null subtype matches definitions whose subtype is
        // null or empty.
        if(getObjectSubType()!=null)
            sql+=" and ObjectSubType = '" + getObjectSubType().replace("'", "''")+"'";
        else sql+=" and (ObjectSubType is  null or ObjectSubType = '') ";
        fieldDefService.selectRows(sql);
        fieldDefList = fieldDefService.getRows();
        
        // Refreshing here happens before fieldDefListSize is updated, so listeners reading the
        // size during the refresh still see the earlier value.
        if(refresh)
        this.refresh();
       
        
        if (fieldDefList.size() > 0) {
            FieldDef lastfielddef = fieldDefList.get(fieldDefList.size() - 1);
            fieldDefListSize = lastfielddef.getFieldNumber();
        }
        else fieldDefListSize =  0;   
    }
    
    public void setWhereClause(String whereClause) {
        String oldWhereClause = this.whereClause;
        this.whereClause = whereClause;
        _propertyChangeSupport.firePropertyChange("whereClause", oldWhereClause, whereClause);
    }

    public String getWhereClause() {
        return whereClause;
    }

    /**
     * Writes every current row's custom field values back, after a failed replace of them left
     * them deleted. A failure here is only printed.
     */
    protected void writeBackCustomFieldValues() {
        // The try encloses the whole loop, so the first failing row stops the write for every row
        // after it.
        try {
            for (T row : getRows()) {
                Future f = row.getCustomFieldValues().insertOrReplaceRow();
                // Waiting on each Future keeps the writes one at a time and in row order.
                f.get();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs the statement unbound; the cast picks the List overload over the String[] one.
     */
    public List<T> loadRowsUsingSelectStatement(String selectStatement) {
        return loadRowsUsingSelectStatement(selectStatement, (List<Object>)null);
    }

    /**
     * params are bound in order to the statement's ? placeholders; null runs it as a plain statement.
     */
    public List<T> loadRowsUsingSelectStatement(String selectStatement, List<Object> params) {
        List<T> il = null;
        
     try{
        try {

            // Field definitions are read only once, on the first load; later loads reuse the list
            // even if the object type or subtype has changed since.
            if (fieldDefList == null && includeFieldDef) {
                searchFieldDef(true);
            }

            ReadRowsWithDefinitionOperation lro = new ReadRowsWithDefinitionOperation(selectStatement, fieldDefList);
            // Setting params decides, in runTask, whether a prepared statement with bound values
            // or a plain statement is used.
            lro.params = params;
            Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(lro);
            // With no Future returned, the result is read without waiting.
            if (f != null)
                f.get();
            il = lro.getResult();
        } catch (Exception e) {
            // Failures, including one rethrown from runTask, are printed here and the caller gets
            // an empty list rather than an exception.
            e.printStackTrace();
        }
        
        
     }
     finally{
     }
     // A null result, as when the result set is already closed, also turns into an empty list, so
     // callers never receive null.
     return il != null ? il : new ArrayList<T>();
    }

    /**
     * Copies each FieldDef field by field into a FieldDefinition; a null list gives an empty one.
     */
    private List<FieldDefinition> convertFieldDef(List<FieldDef> list) {
        List<FieldDefinition> fdlist = new ArrayList<FieldDefinition>();
        if (list != null) {
            for (FieldDef fieldDef : list) {
                FieldDefinition fd = new FieldDefinition();
                fd.setObjectType(fieldDef.getObjectType());
                fd.setObjectSubType(fieldDef.getObjectSubType());
                fd.setFieldCode(fieldDef.getFieldCode());
                fd.setFieldDesc(fieldDef.getFieldDesc());
                fd.setRequiredFlag(fieldDef.getRequiredFlag());
                fd.setLovCode(fieldDef.getLovCode());
                fd.setLovValidateFlag(fieldDef.getLovValidateFlag());
                fd.setDataTypeCode(fieldDef.getDataTypeCode());
                fd.setCaseFlag(fieldDef.getCaseFlag());
                fd.setMaxlength(fieldDef.getMaxLength());
                fd.setDefaultValue(fieldDef.getDefaultValue());
                fd.setSortOrder(fieldDef.getSortOrder());
                fd.setFieldType(fieldDef.getFieldType());
                fd.setFieldNumber(fieldDef.getFieldNumber());
                fdlist.add(fd);
            }
        }
        return fdlist;
    }

    /**
     * Searches with refresh on, then fires a provider refresh under "lovs" so bound views reload
     * the list.
     */
    public void searchLov(String criteria) {
        lovService.searchRows(criteria, true);
        lovs = lovService.getRows();
        this.getProviderChangeSupport().fireProviderRefresh("lovs");
    }

    /**
     * Same as searchLov but for valid LOVs, refreshed under "validLovs".
     */
    public void searchValidLov(String criteria) {
        validlovService.searchRows(criteria, true);
        validlovs = validlovService.getRows();
        this.getProviderChangeSupport().fireProviderRefresh("validLovs");
    }

    /**
     * Supplies the object type used to select field definitions for this service.
     */
    public abstract String getObjectType();

    /**
     * The template row from accessRow builds the select SQL from the prefix, the filter setting
     * and the given definitions; the where text is appended after it.
     */
    public void selectRows(String where, String prefix, List<FieldDef> fieldDef) {
        this.setRows(loadRowsUsingSelectStatement(((EntityWithDefinition)accessRow()).accessSelectSql(prefix, this.isFilterAtt(), fieldDef) +
                                 where));

        // Only the first loaded row has its child data selected.
        if (this.getRows().size() > 0) {

            ((EntityWithDefinition)this.getRow(0)).selectChild();
        }
       
    }


    public void searchRows(String criteria, boolean refresh, List<FieldDef> fieldDef) {

        // An optional filter object is read from page flow scope; it may hold a where clause keyed
        // by object type.
        DataControlCollectionFilter dccf =
            (DataControlCollectionFilter)AdfmfJavaUtilities.getELValue("#{pageFlowScope.DataControlCollectionFilter}");

        if (dccf != null && dccf.getWhereClause(this.getObjectType()) != null) {


            // With a filter clause for this type, every "WHERE" in the criteria statement is
            // replaced by that clause, and the usual filter, order by and limit SQL is not
            // appended.
            this.selectRows(((EntityWithDefinition)accessRow()).accessSearchCriteriaWhereStatement(criteria).replaceAll("WHERE",
                                                                                                        dccf.getWhereClause(this.getObjectType())),
                            ((EntityWithDefinition)accessRow()).tableName(),fieldDef);
        } else {

            // Without a filter, the criteria statement is followed by the filter SQL, the order by
            // and the limit, in that order.
            this.selectRows(((EntityWithDefinition)accessRow()).accessSearchCriteriaWhereStatement(criteria) +
                            getFilterSqlString() + this.getOrderBySql() + this.getLimitSql(),
                            ((EntityWithDefinition)accessRow()).tableName(),fieldDef);


        }
        if (refresh)
            this.refresh();


        // Records whether the search found nothing, after any refresh has run.
        this.setRecordsEmpty(this.getRows().isEmpty());

    }


    public void setObjectSubType(String objectSubType) {
        String oldObjectSubType = this.objectSubType;
        this.objectSubType = objectSubType;
        _propertyChangeSupport.firePropertyChange("objectSubType", oldObjectSubType, objectSubType);
    }

    public String getObjectSubType() {
        return objectSubType;
    }
    

    public void addPropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.removePropertyChangeListener(l);
    }
    
    /**
     * Reads rows for a select statement and fills each one using the given field definitions;
     * params, set by the outer service, choose between bound and plain execution.
     */
    public class ReadRowsWithDefinitionOperation extends DatabaseOperation.ReadDatabaseOperation<List<T>> {
        
        private String selectStatement;
        private Service s;
        private List<FieldDef> fieldDefList;
        private List<Object> params;

        public ReadRowsWithDefinitionOperation(String selectStatement, List<FieldDef> fieldDefList) {
            this.selectStatement = selectStatement;
            s = null;
            this.fieldDefList  = fieldDefList;
        }

        public List<T> runTask() {

            List<T> il = null;
                
            // With params null a plain statement runs the SQL text directly; otherwise it is
            // prepared and the values are bound before execution. Both the result set and the
            // statement are closed when the block ends.
            try (Statement stmt = params == null ? createDatabaseStatement() : getPreparedStatement(selectStatement);
                 ResultSet rs = params == null ? stmt.executeQuery(selectStatement) : executeBound((PreparedStatement)stmt)) {
                // A closed result set yields null instead of a list.
                if (rs.isClosed())
                    return null;
                
                il = new ArrayList<T>();

                while (rs.next()) {
                    T row = createNewRow();
                    
                    // Each row takes its values from the current cursor position, using the field
                    // definitions to read its custom fields.
                    row.setValueFromRs(rs, fieldDefList);
                    il.add(row);
                    
                    if (s != null) {
                        s.addRow(row);
                    }
                  
                    // Called after the row has been added, so any extra loading works on a row
                    // already in the result list.
                    row.loadMoreData();
                }


            } catch (Exception e) {
                e.printStackTrace(System.out);
                // Any failure is wrapped and rethrown, so the caller's Future carries it.
                throw new RuntimeException(e);
            }
            return il;
        }

        /**
         * JDBC indexes are 1-based: params [x, y] set index 1 to x and index 2 to y. Binding uses
         * setObject, so the driver maps each value's Java type.
         */
        private ResultSet executeBound(PreparedStatement ps) throws SQLException {
            for (int i = 0; i < params.size(); i++) {
                ps.setObject(i + 1, params.get(i));
            }
            return ps.executeQuery();
        }

    }
    
    @Override
      public String getDeleteSql(String objectType) {
          // Builds the where clause used to delete all rows of one object type, with quotes
          // doubled.
          return " WHERE objectType = '" + escapeQuotes(objectType)+"'";
      }

    private static String escapeQuotes(String value) {
        // String.valueOf turns a null value into the text null rather than throwing.
        return String.valueOf(value).replace("'", "''");
    }
    
    @Override
      public String getDeleteSql(String objectType, String objectSubType) {
          // An empty subtype falls back to the type-only clause; otherwise both type and subtype
          // must match.
          if(!objectSubType.isEmpty()){
          if(objectSubType.contains("\'"))
              objectSubType=objectSubType.replace("\'", "\'\'");
          return " WHERE objectType = '" + escapeQuotes(objectType)+"'"+" and ObjectSubType = '" + objectSubType+"' ";
          }
          return getDeleteSql(objectType);
      }
      
    /**
     * Parses the JSON into rows, then writes them in batches of set rows, waiting on each batch;
     * set must not be 0, or the division throws ArithmeticException.
     */
    public void insertRecords(JSONArray result, boolean override ,int set)
      throws Exception {
      
      int rowCnt = result.length();
      if (rowCnt > 0){
          
        long start = new Date().getTime();  
        this.parseJsonToRecord(result);
        long end = new Date().getTime();
          long time = end - start;
        start = new Date().getTime();   
         // The loop runs rowCnt/set + 1 times: 250 rows with set 100 write ranges 0–100, 100–200
         // and 200–300.
         for(int i=0; i<(rowCnt/set+1); i++){
           Future f = this.insertOrReplaceRowsNew(set*i, set*(i+1), override);
           if (f != null) {
             f.get();
           }   
         }
      }
    }
    
    /**
     * Replaces the stored field definitions: the parsed rows are inserted only after the delete
     * for deleteSql has finished. An empty array still runs the delete.
     */
    public void insertDef(JSONArray result, String deleteSql) 
      throws DuplicateStatementDefinitionException, StatementDefinitionNotFoundException, SQLException, InterruptedException, ExecutionException {
      
        this.getFieldDefService().parseJsonToRecord(result);
        Future f = this.getFieldDefService().deleteRows(deleteSql);
        
        if (f != null) {
          f.get();
        }
      
      f = this.getFieldDefService().insertRows();
        
        if (f != null) {
          f.get();
        }     
    }
    
    /**
     * Replaces stored report definitions with the JSON ones, stamping each with the given object
     * type, the authenticated user's default project and, when not null, the subtype. An empty
     * array changes nothing.
     */
    public void insertReport(JSONArray result, String deleteSql, String objectType, String subType) 
      throws DuplicateStatementDefinitionException, StatementDefinitionNotFoundException, SQLException, InterruptedException, ExecutionException {
      
      int rowCnt = result.length();
      if (rowCnt > 0){
      
      Long projectOraseq=Long.valueOf(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq());
      this.reportDefService.parseJsonToRecord(result);  
      Iterator<ReportDef> i = this.reportDefService.getRows().iterator();
        
      while(i.hasNext()){
        
        ReportDef r = i.next();
        r.setObjectType(objectType);
        r.setProjectOraseq(projectOraseq);
        if(subType!=null)r.setObjectSubType(subType);
         
      }
      
      // Deleting is awaited before inserting, so the new rows are not removed by the delete.
      Future f = this.reportDefService.deleteRows(deleteSql);
        
        if (f != null) {
          f.get();
        }
      
      f = this.reportDefService.insertRows();
        
        if (f != null) {
          f.get();
        }
      }
    }
    
    /**
     * Reloads the definitions with a refresh, then gives the entity one custom field per
     * definition, in list order, each starting at that definition's default value.
     */
    public void initCustomFieldForNewObj(EntityWithDefinition e){
      
      searchFieldDef(true);
      List<CustomField> customFields = new ArrayList<CustomField>();
      for(int i = 0; i < this.getFieldDefList().size(); i++){
        FieldDef fd = this.getFieldDefList().get(i);
        CustomField customField = new CustomField();
        customField.setValue(fd.getDefaultValue());
        customField.setFieldDef(fd);
        customFields.add(customField);
      }
      e.setCustomFields(customFields);
          
    }
      
                                                                                         /**
                                                                                          * Sets each current row's custom field values for
                                                                                          * the given type and subtype, keyed by that row's
                                                                                          * own oraseq.
                                                                                          */
                                                                                         public void setCustomFieldValuesForRows(String objectType, String objSubType){
      for(int i = 0; i < this.getRows().size(); i++){
        ((EntityWithDefinition)this.getRow(i)).setCustomFieldValues(objectType, Long.valueOf(((EntityWithDefinition)this.getRow(i)).accessOraseq())
                                                                    ,objSubType);
                                                                                         
      
      }
                                                                                         
                                                                                         }
      
      /**
       * Pairs current rows with oldRows by index, so oldRows needs at least as many entries as
       * there are rows, or indexing past its end throws. Each update is awaited before the next.
       */
      public void updateOraseqForRows(T[] oldRows)throws Exception{
      for(int i = 0; i < this.getRows().size(); i++){
        Future f = ((EntityWithDefinition)this.getRow(i)).updateOraseq(oldRows[i]);
        if (f != null) {
          f.get();
        }
      
      }
      
      
    }
    
        
    /**
     * Works like the params overload but runs the statement unbound and can restrict which columns
     * fill each row; failures are printed and give an empty list.
     */
    public List<T> loadRowsUsingSelectStatement(String selectStatement, String[] columns) {
        
            List<T> il = null;
            
         try{
            try {

                if (fieldDefList == null && includeFieldDef) {
                    searchFieldDef(true);
                }

                ReadRowsOperation lro = new ReadRowsOperation(selectStatement, fieldDefList);
                lro.setColumns(columns);
                Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(lro);
                if (f != null)
                    f.get();
                il = lro.getResult();
            } catch (Exception e) {
                e.printStackTrace();
            }


         }
         finally{
         }
         return il != null ? il : new ArrayList<T>();
        }
    
    /**
     * Reads rows from a plain statement, optionally reading only the named columns, and fills them
     * with the given field definitions.
     */
    private class ReadRowsOperation extends DatabaseOperation.ReadDatabaseOperation<List<T>> {
        private String selectStatement;
        private Service s;
        private String[] columns;
        private List<FieldDef> fieldDefList;

        /**
         * Leaves fieldDefList null, so rows are filled without definitions.
         */
        public ReadRowsOperation(String selectStatement) {
            this.selectStatement = selectStatement;
            s = null;
        }


        /**
         * Rows read by this operation are also added to the given service.
         */
        public ReadRowsOperation(String selectStatement, Service s) {
            this.selectStatement = selectStatement;
            this.s = s;
        }

        public ReadRowsOperation(String selectStatement, List<FieldDef> fieldDefList) {
            this.selectStatement = selectStatement;
            s = null;
            this.fieldDefList  = fieldDefList;
        }

        public List<T> runTask() {

            List<T> il = null;
                
            try (Statement stmt = createDatabaseStatement();
                 ResultSet rs = stmt.executeQuery(selectStatement)) {
                if (rs.isClosed())
                    return null;
                
                il = new ArrayList<T>();

                while (rs.next()) {
                    T row = createNewRow();
                    // A null or empty column array fills the row from the whole result set;
                    // otherwise only the named columns are read.
                    if (columns == null || columns.length == 0) {
                        row.setValueFromRs(rs, fieldDefList);
                    } else {
                        row.setValueFromRs(rs, columns, fieldDefList);
                    }
                    il.add(row);
                    if (s != null) {
                        s.addRow(row);
                    }
                   
                    row.loadMoreData();
                }


            } catch (Exception e) {
                e.printStackTrace(System.out);
                throw new RuntimeException(e);
            }
            return il;
        }

        /**
         * Must be called before the operation is submitted, since runTask reads columns for every
         * row.
         */
        public void setColumns(String[] columns) {
            this.columns = columns;
        }
    }
}
