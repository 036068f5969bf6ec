/*
 * Searches the distribution lists of the authenticated user's default project by name text or by
 * numeric id, using a raw SELECT on PmdlistdetailLovView, and then refreshes the page's
 * distributionList tree binding. searchDistributionListAndDistributionContact runs this search and
 * the contact search through the framework's registered data control instances rather than through
 * new objects. The search text itself is kept as the bound property distributionSearchCriteria.
 */
package ca.obnelio.pm.field.distribution.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.pm.field.distribution.record.DistributionListEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.bindings.dbf.AmxTreeBinding;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeListener;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class DistributionListService extends Service<DistributionListEntity> {
    
    /**
     * Both supports are transient and use this service as the event source; the setters below
     * replace them.
     */
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    
    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport,
            providerChangeSupport);
    }

    @Override
    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }
    
    @Override
    public void addProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.addProviderChangeListener(l);
    }
    
    @Override
    public void removeProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.removeProviderChangeListener(l);
    }
    
    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event goes through the support object just passed in, so listeners on the replaced
        // object are not told.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
            propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public String accessProviderKeyName() {
        return "distributionlist";
    }

    @Override
    public void pullToRefresh() {
    }

    @Override
    public String getRestRequest(String url) {
        return null;
    }

    @Override
    public Class accessRowClass() {
        return DistributionListEntity.class;
    }

    @Override
    public String getSelectUrl() {
        return null;
    }

    @Override
    public void markRecordToSync(DistributionListEntity theEntity) throws Exception {
    }

    @Override
    public void updateOldFromNew(DistributionListEntity oldEntiry, DistributionListEntity newEntity) {
    }

    @Override
    public DistributionListEntity[] getRowsArray() {
        // Copies the current rows into a typed array of the same size.
        return getRows().toArray(new DistributionListEntity[getRows().size()]);
    }

    @Override
    public void setRowsArray(DistributionListEntity[] rowsArray) {
        // The copy into an ArrayList keeps the row list resizable, because Arrays.asList returns a
        // fixed-size view of the array.
        List<DistributionListEntity> isn = new ArrayList<DistributionListEntity>(Arrays.asList(rowsArray));
        setRows(isn);
    }

    @Override
    public DistributionListEntity createNewRow() {
        return new DistributionListEntity();
    }
    
    public DistributionListEntity[] getDistributionList(){
        // Exposes the rows under the property name distributionList for page bindings.
        return getRowsArray();
    }
    
    /**
     * Names the same three columns, in the same order, as the SELECT in searchRows and is passed
     * with it to loadRowsUsingSelectStatement; edit the two together.
     */
    private static final String[] COLUMNS_SEARCH_ROWS = new String[] {"PmdlDlistOraseq", "PmdlDlistName", "PmdlProjOraseq"};
    
    @Override
    public void searchRows(String criteria){
        try {
            // The project id comes from the authenticated user and is appended without quotes.
            String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
            // escape quotes so the criteria stays inside the LIKE literal
            String safeCriteria = criteria == null ? null : criteria.replace("'", "''");
            // With the criteria 12, the text becomes "... WHERE PmdlProjOraseq = <proj> AND
            // (PmdlDlistName LIKE '%12%' OR PmdlDlistOraseq = 12) Order BY PmdlDlistName". With
            // the criteria O'Neil it becomes LIKE '%O''Neil%' and no id test is added.
            String sql = "SELECT DISTINCT PmdlDlistOraseq, PmdlDlistName, PmdlProjOraseq FROM PmdlistdetailLovView " + 
              " WHERE PmdlProjOraseq = " + projOraseq + " AND " + 
              "(PmdlDlistName LIKE '%" + safeCriteria + "%'";

            // the id can only match numeric criteria
            if (criteria != null && criteria.matches("\\d+")) {
              // The raw criteria is safe to append here only because the regex above has already
              // required it to be all digits.
              sql += " OR PmdlDlistOraseq = " + criteria;
            }
            // Closes the parenthesis opened before LIKE, so the OR stays inside the project
            // condition instead of matching lists from other projects.
            sql+=")";
            sql += " Order BY PmdlDlistName";
            // Replaces the whole row list with the query result.
            setRows(loadRowsUsingSelectStatement(sql,
                                                 COLUMNS_SEARCH_ROWS));

            refresh();

            // Reads the page's distributionList tree binding through EL and refreshes its iterator
            // so the screen re-reads the new rows. If that binding is not available, the exception
            // is caught below and printed.
            AmxTreeBinding atb =
                (AmxTreeBinding)AdfmfJavaUtilities.getELValue("#{bindings.distributionList}");
            atb.getIteratorBinding().refresh();
        }catch(Exception e){
          e.printStackTrace();
          }
    }
   


  /**
   * Fires distributionSearchCriteria with the previous value, so a bound input field and its
   * listeners stay in step.
   */
  public void setDistributionSearchCriteria(String distributionSearchCriteria) {
    String oldDistributionSearchCriteria = this.distributionSearchCriteria;
    this.distributionSearchCriteria = distributionSearchCriteria;
    propertyChangeSupport.firePropertyChange("distributionSearchCriteria", oldDistributionSearchCriteria,
                                             distributionSearchCriteria);
  }

  public String getDistributionSearchCriteria() {
    return distributionSearchCriteria;
  }
  
  /**
   * Invokes searchRows on the data controls named DistributionListService and
   * DistributionListContactService, so the results land in the instances the pages are bound to.
   * The contact search repeats its own list search internally, so it does not depend on the first
   * call's rows.
   */
  public void searchDistributionListAndDistributionContact(String criteria){
    try{
      // These three parallel lists hold parameter names, values and types, one aligned entry per
      // parameter.
      List pnames = new ArrayList();
      List params = new ArrayList();
      List ptypes = new ArrayList();
      pnames.add("criteria");
      params.add(criteria);
      ptypes.add(String.class);
      AdfmfJavaUtilities.invokeDataControlMethod("DistributionListService", null,
                                                 "searchRows", pnames,
                                                 params, ptypes);
      // The lists are cleared and refilled with the same single criteria parameter for the second
      // call.
      pnames.clear();
      params.clear();
      ptypes.clear();
      pnames.add("criteria");
      params.add(criteria);
      ptypes.add(String.class);
      AdfmfJavaUtilities.invokeDataControlMethod("DistributionListContactService", null,
                                                 "searchRows", pnames,
                                                 params, ptypes);
      
      // Pushes the change events queued by both calls to the UI in one flush.
      AdfmfJavaUtilities.flushDataChangeEvent();
      }catch(Exception e){
      e.printStackTrace();
    }
    
  }


  /**
   * Holds the search text behind the property above; it is null until the setter is first called.
   */
  private String distributionSearchCriteria;
}
