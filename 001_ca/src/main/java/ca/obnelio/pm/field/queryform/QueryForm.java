/*
 * Builds the set of data columns a user query shows, then sums those columns over the backing
 * table. buildCommaSeparatedHeaderSql reads the query's column definitions through the column
 * service. It keeps those that map to a real column name and records them in totalColNames and
 * headerColumns. loadQueryTotals then turns totalColNames into one SUM select against the wrapped
 * service's table, so it must run after the header is built, and its totals line up index for
 * index with both lists. Setters report changes through the shared PropertyChangeSupport so bound
 * views can refresh.
 */
package ca.obnelio.pm.field.queryform;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.sql.GenericDatabaseOperations;
import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.maf.sync.OperationParameter;
import ca.obnelio.pm.field.syscloguserquerycolumn.SysClogUserQueryColumn;
import ca.obnelio.pm.field.syscloguserquerycolumn.SysClogUserQueryColumnService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class QueryForm {
    /**
     * Listeners added through addPropertyChangeListener are notified by every setter of this
     * class.
     */
    protected transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);
    protected transient ProviderChangeSupport providerChangeSupport =
        new ProviderChangeSupport(this);

    /**
     * Supplies the table name for the totals query through accessRow().tableName().
     */
    private ServiceWithDefinition data;
    
    
    /**
     * Filled in the same order as totalColNames, with one column definition per kept column.
     */
    private List<SysClogUserQueryColumn> headerColumns;
    private List<String> totalColNames;
    /**
     * Holds one sum per entry of totalColNames, at the same index.
     */
    private List<Double> totals = new ArrayList<Double>();
    private SysClogUserQueryColumnService queryColumnService = new SysClogUserQueryColumnService();
    public QueryForm(ServiceWithDefinition service) {
        data = service;
        totalColNames=new ArrayList<String>();
        headerColumns=new ArrayList<SysClogUserQueryColumn>();
    }
    /**
     * Walks the query's column rows in order and maps each definition's column name through
     * columnLabelMap. A column is kept only if it is mapped and not found inside fixedColName.
     * Each kept column adds its name to totalColNames, its definition to headerColumns and its
     * header text to the caller's dynamicHeaderCol, which is appended to but never cleared here.
     * Example: rows mapping to A, null and B, with maxCols 5 and fixedColName "CODE", return
     * "A,B".
     */
    public String buildCommaSeparatedHeaderSql(String queryCode, int maxCols,Map<String, String> columnLabelMap, String fixedColName,
                                             List<String> dynamicHeaderCol)
    {
      
      // Loads the service rows that the loop reads; the two lists are cleared next so a rebuild
      // does not append to an earlier result.
      getQueryColumnService().searchRows(queryCode);
      getTotalColNames().clear();
      headerColumns.clear();
      int numOfCols=0;
      int i=0;
      String colName, commaSeparateHeaderCols="";
      // a negative maxCols means no column limit
      boolean detailView=(maxCols<0);
      // Stops once maxCols columns are kept unless detailView is set, so a maxCols of 0 keeps
      // nothing and returns an empty string.
      for(i=0;i<getQueryColumnService().getRows().size() && (numOfCols<maxCols || detailView) ; i++)
      {
        SysClogUserQueryColumn label=getQueryColumnService().getRows().get(i);
        colName= columnLabelMap.get(label.getScluqcvColName());
        // contains is a substring test, so a name such as "CODE" is excluded when fixedColName is
        // "CODE,DESC".
        if(colName!=null && !fixedColName.contains(colName))
        {
            numOfCols++;
            getTotalColNames().add(colName);
            headerColumns.add(label);
            commaSeparateHeaderCols+=colName+",";
            dynamicHeaderCol.add(label.getScluqcvColHdr());  
        }
      }
      
      // Drops the trailing comma; with no kept columns the string stays empty.
      if(commaSeparateHeaderCols.endsWith(","))
        commaSeparateHeaderCols=commaSeparateHeaderCols.substring(0,commaSeparateHeaderCols.lastIndexOf(","));
      
    return commaSeparateHeaderCols;
    }


    /**
     * Relies on totalColNames from buildCommaSeparatedHeaderSql; with no total columns it only
     * clears totals and runs no query.
     */
    public void loadQueryTotals() throws InterruptedException, ExecutionException{
       
      totals.clear();
      if(totalColNames.size() > 0){
        String sumSQL=" SELECT ";
        int i = 0;
        Class[] types=new Class[getTotalColNames().size()];

        for (i = 0; i < totalColNames.size(); i++) {
            // For names A and B this yields " SELECT  SUM(A) , SUM(B) ,", and the trim below
            // removes the last comma before " FROM " and the table name are appended.
            sumSQL += " SUM(" + totalColNames.get(i) + ") ,";
            // Each sum is read back as Double, which matches the cast when totals are filled.
            types[i] = Double.class;
        }
        if(sumSQL.endsWith(","))
          sumSQL=sumSQL.substring(0,sumSQL.lastIndexOf(","));
        String query = sumSQL + " FROM " + data.accessRow().tableName();
        
        GenericDatabaseOperations.SelectValues sv =new GenericDatabaseOperations.SelectValues(types);
        OperationParameter[] operationParameters = new OperationParameter[1];
        operationParameters[0] = new OperationParameter("SELECT_STATEMENT", query);
        sv.setParameters(operationParameters);
      
        // f.get blocks until the database operation finishes, so the result read next is complete;
        // a failed operation surfaces as ExecutionException.
        Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(sv);
        f.get();
        Vector<Vector<Object>> results = sv.getResult();
        
        if (results != null) {
          i = 0;
          // An aggregate select without GROUP BY returns a single row, so totals ends with one
          // value per total column, in column order.
          for (Iterator<Vector<Object>> rowsIterator = results.iterator();  rowsIterator.hasNext(); ) {
            Vector<Object> row = rowsIterator.next();
            for (i = 0; i < totalColNames.size(); i++) {
              totals.add((Double)row.get(i));
            }                       
          }
        }
        System.out.println("totals.size() " + totals.size()); 
      }
    }

    /**
     * Fires on the new support object, so listeners registered only on the replaced one are not
     * told of the change.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport",
																								 oldPropertyChangeSupport,
																								 propertyChangeSupport);
    }
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        propertyChangeSupport.firePropertyChange("providerChangeSupport",
																								 oldProviderChangeSupport,
																								 providerChangeSupport);
    }
    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    /**
     * Stores the given list itself; loadQueryTotals later clears and refills whatever list is set
     * here.
     */
    public void setTotals(List<Double> totals) {
        List<Double> oldTotals = this.totals;
        this.totals = totals;
        propertyChangeSupport.firePropertyChange("totals", oldTotals,
																								 totals);
    }

    public List<Double> getTotals() {
        return totals;
    }

    public void setQueryColumnService(SysClogUserQueryColumnService queryColumnService) {
        SysClogUserQueryColumnService oldQueryColumnService = this.queryColumnService;
        this.queryColumnService = queryColumnService;
        propertyChangeSupport.firePropertyChange("queryColumnService",
																								 oldQueryColumnService,
																								 queryColumnService);
    }

    public SysClogUserQueryColumnService getQueryColumnService() {
        return queryColumnService;
    }

    public void setTotalColNames(List<String> totalColNames) {
        List<String> oldTotalColNames = this.totalColNames;
        this.totalColNames = totalColNames;
        propertyChangeSupport.firePropertyChange("totalColNames",
																								 oldTotalColNames,
																								 totalColNames);
    }

    public List<String> getTotalColNames() {
        return totalColNames;
    }

    public void setHeaderColumns(List<SysClogUserQueryColumn> headerColumns) {
        List<SysClogUserQueryColumn> oldHeaderColumns = this.headerColumns;
        this.headerColumns = headerColumns;
        propertyChangeSupport.firePropertyChange("headerColumns",
																								 oldHeaderColumns,
																								 headerColumns);
    }

    public List<SysClogUserQueryColumn> getHeaderColumns() {
        return headerColumns;
    }
}
