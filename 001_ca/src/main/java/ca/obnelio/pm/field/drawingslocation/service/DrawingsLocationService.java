/*
 * Service for DrawingsLocation rows built on ServiceWithDefinition, whose row list backs getRows,
 * getRowsArray and setRowsArray. It offers a code search that returns matches as JSON, a lookup by
 * key that also attaches the row's Annotation, and a check of a per-project availability flag
 * stored in preference scope. Its sync, refresh, select-URL and REST hooks are empty or return
 * null.
 */
package ca.obnelio.pm.field.drawingslocation.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.pm.field.annotations.entity.Annotation;
import ca.obnelio.pm.field.annotations.service.AnnotationService;
import ca.obnelio.pm.field.drawingslocation.entity.DrawingsLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;
import oracle.adfmf.json.JSONArray;

public class DrawingsLocationService extends ServiceWithDefinition<DrawingsLocation> {

    /**
     * Transient, like the property support, so neither is part of Java serialization.
     */
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public DrawingsLocationService() {
        super();
    }

    @Override
    public String getObjectType() {
        return null;
    }
    
    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // The event goes through propertyChangeSupport, not through the provider support just
        // installed.
        this.propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport, providerChangeSupport);
    }

    @Override
    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    @Override
    public void markRecordToSync(DrawingsLocation theEntity) throws Exception {
    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        this.propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public JSONArray searchDrawingsLocation(String criteria) {
    try {
      // quotes are doubled so the criteria stays inside the LIKE literal
      String safeCriteria = criteria == null ? null : criteria.replace("'", "''");
      // A null criteria becomes the text "null" in the pattern; the clause is appended to this
      // service's row search.
      String additionalWhere = " AND   ( PmdlCode LIKE '%"+safeCriteria+"%' )";
      searchRows(additionalWhere);
      // Built from the rows currently held, so the JSON reflects whatever searchRows left in the
      // row list.
      return new JSONArray(getDrawingsLocation());
    } catch (Exception e) {
      // On any failure the trace is printed and the method returns null instead of an array.
      e.printStackTrace();
    }
    return null;
    }

    public DrawingsLocation[] getDrawingsLocation() {
        return getRowsArray();
    }
    @Override
    public String accessProviderKeyName() {
        return "drawingsLocation";
    }

    @Override
    public void pullToRefresh() {
      
    }

    @Override
    public void updateOldFromNew(DrawingsLocation oldEntiry, DrawingsLocation newEntity) {
    }
    
    @Override
    public DrawingsLocation[] getRowsArray() {
      // A fresh array each call; changing it does not alter the row list.
      return getRows().toArray(new DrawingsLocation[getRows().size()]);
    }
    @Override
    public void setRowsArray(DrawingsLocation[] rowsArray) {
         // Clears first, then adds a list copy of the array, so the rows end up exactly the given
         // ones, in the given order.
         getRows().clear();
         List<DrawingsLocation> dj = new ArrayList<DrawingsLocation>(Arrays.asList(rowsArray));
         getRows().addAll(dj);
    }
    @Override
    public String getRestRequest(String string) {
        return null;
    }

    @Override
    public Class accessRowClass() {
        return DrawingsLocation.class;
    }

    @Override
    public String getSelectUrl() {
        return null;
    }

    @Override
    public DrawingsLocation createNewRow() {
        return new DrawingsLocation();
    }
    public static String getDrawingsLocationRenderedPreference() {
        // Builds a per-project key; project "15" gives
        // "#{preferenceScope.application.drawingsLocation.PO_15.available}", and "-15" gives
        // "PO__15".
        return "#{preferenceScope.application.drawingsLocation."+"PO_"+  getNumberForEL(ApplicationManager.getCurrentApplicationManager().getProjectOraseq())+".available}";
    }
    public static String getNumberForEL(String number) {
        // number must be non-null; values without a leading minus pass through unchanged.
        String result = number;
            if(number.startsWith("-")){ // a leading minus sign is replaced with an underscore
                result = number.substring(1);
                result = "_"+result;
            }
        return result;
    }
    public boolean isDrawingsLocationAvailable() {
        // The EL value is cast to Boolean and unboxed for the return.
        return (Boolean) AdfmfJavaUtilities.getELValue(getDrawingsLocationRenderedPreference());
    }
    public DrawingsLocation findByOraseq(long oraseq) {
        // Matches are read back through getRows; only the first one is used, and none gives null.
        this.selectRows(" where PmdlOraseq = " + oraseq);
        List<DrawingsLocation> locations = this.getRows();
        if (locations.size() == 0) {
            return null;
        }

        DrawingsLocation result = locations.get(0);
        AnnotationService as = new AnnotationService();
        // Looked up by the row's annotation oraseq, replacing the empty Annotation the row was
        // created with.
        Annotation locationAnnot = as.findByOraseq(result.getPmdlAnnotationOraseq());
        result.setPmAnnotation(locationAnnot);
        return result;
    }
}
