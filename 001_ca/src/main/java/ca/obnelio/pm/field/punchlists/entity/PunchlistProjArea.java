/*
 * Describes one area row of a project from the PunchlistProjAreas table: four area names, a
 * CompCode string, the area's own sequence and the project sequence, with each setter firing a
 * property change. The EntityWithDefinition base gets the seven column names, a key made of the
 * project and area sequences, a two-part EntityKey and a search clause. That clause restricts rows
 * to the signed-in user's default project. No parent field or child services are declared.
 */
package ca.obnelio.pm.field.punchlists.entity;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.EntityWithDefinition;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class PunchlistProjArea extends EntityWithDefinition {
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    private String pmprarArea1Name;
    private String pmprarArea2Name;
    private String pmprarArea3Name;
    private String pmprarArea4Name;
    private String pmprarCompCode;
    private long pmprarAreaOraseq;
    private long pmprarProjOraseq;
    /**
     * Seven columns in field order; each name is its field name with the first letter upper-cased,
     * including the two long sequence fields.
     */
    private String[] rowDefinition = {"PmprarArea1Name", "PmprarArea2Name", "PmprarArea3Name", "PmprarArea4Name", "PmprarCompCode", "PmprarAreaOraseq", "PmprarProjOraseq"};
    /**
     * Both key parts are numeric: the project sequence first, then the area sequence.
     */
    private String[] primaryKeys = {"PmprarProjOraseq", "PmprarAreaOraseq"};

    public PunchlistProjArea() {
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // Swapping the support moves event delivery to the new object; listeners on the old one
        // stop hearing changes, and a null argument fails here after being stored.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    @Override
    public String[] accessParentObjectOraseqField() {
        return new String[0];
    }

    @Override
    public String tableName() {
        return "PunchlistProjAreas";
    }

    @Override
    public Service[] accessChildArray() {
        return new Service[0];
    }

    @Override
    public long accessOraseq() {
        // Returns 0; the row's own area sequence lives in pmprarAreaOraseq and reaches the key
        // only through generateEntity.
        return 0;
    }

    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        // The default project sequence is read as a string from the authenticated user on every
        // call.
        String projectOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        // The criteria argument is not used, so any search yields all areas of the default
        // project; with project 42 the clause is " WHERE PmprarProjOraseq  = 42".
        return " WHERE PmprarProjOraseq  = " + projectOraseq;
    }

    @Override
    public void selectChild() {
    }


    /**
     * The four area name setters share one pattern: store the new value, then fire an event
     * carrying the old and new names under the lower-case property name.
     */
    public void setPmprarArea1Name(String pmprarArea1Name) {
        String oldPmprarArea1Name = this.pmprarArea1Name;
        this.pmprarArea1Name = pmprarArea1Name;
        this.propertyChangeSupport.firePropertyChange("pmprarArea1Name", oldPmprarArea1Name, pmprarArea1Name);
    }

    public String getPmprarArea1Name() {
        return pmprarArea1Name;
    }

    public void setPmprarArea2Name(String pmprarArea2Name) {
        String oldPmprarArea2Name = this.pmprarArea2Name;
        this.pmprarArea2Name = pmprarArea2Name;
        this.propertyChangeSupport.firePropertyChange("pmprarArea2Name", oldPmprarArea2Name, pmprarArea2Name);
    }

    public String getPmprarArea2Name() {
        return pmprarArea2Name;
    }

    public void setPmprarArea3Name(String pmprarArea3Name) {
        String oldPmprarArea3Name = this.pmprarArea3Name;
        this.pmprarArea3Name = pmprarArea3Name;
        this.propertyChangeSupport.firePropertyChange("pmprarArea3Name", oldPmprarArea3Name, pmprarArea3Name);
    }

    public String getPmprarArea3Name() {
        return pmprarArea3Name;
    }

    public void setPmprarArea4Name(String pmprarArea4Name) {
        String oldPmprarArea4Name = this.pmprarArea4Name;
        this.pmprarArea4Name = pmprarArea4Name;
        this.propertyChangeSupport.firePropertyChange("pmprarArea4Name", oldPmprarArea4Name, pmprarArea4Name);
    }

    public String getPmprarArea4Name() {
        return pmprarArea4Name;
    }

    /**
     * Fires under "pmprarCompCode", matching the field name rather than the upper-cased column
     * name in rowDefinition.
     */
    public void setPmprarCompCode(String pmprarCompCode) {
        String oldPmprarCompCode = this.pmprarCompCode;
        this.pmprarCompCode = pmprarCompCode;
        this.propertyChangeSupport.firePropertyChange("pmprarCompCode", oldPmprarCompCode, pmprarCompCode);
    }

    public String getPmprarCompCode() {
        return pmprarCompCode;
    }

    public void setPmprarAreaOraseq(long pmprarAreaOraseq) {
        long oldPmprarAreaOraseq = this.pmprarAreaOraseq;
        this.pmprarAreaOraseq = pmprarAreaOraseq;
        this.propertyChangeSupport.firePropertyChange("pmprarAreaOraseq", oldPmprarAreaOraseq, pmprarAreaOraseq);
    }

    public long getPmprarAreaOraseq() {
        return pmprarAreaOraseq;
    }

    /**
     * The project sequence set here is separate from the default project used in searches; the two
     * agree only if the loaded row came from that project.
     */
    public void setPmprarProjOraseq(long pmprarProjOraseq) {
        long oldPmprarProjOraseq = this.pmprarProjOraseq;
        this.pmprarProjOraseq = pmprarProjOraseq;
        this.propertyChangeSupport.firePropertyChange("pmprarProjOraseq", oldPmprarProjOraseq, pmprarProjOraseq);
    }

    public long getPmprarProjOraseq() {
        return pmprarProjOraseq;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.removePropertyChangeListener(l);
    }

    @Override
    public EntityKey generateEntity() {
        // Unit 0 is the area sequence and unit 1 the project sequence, the reverse of the
        // primaryKeys order; two areas of one project differ in unit 0.
        EntityKey generatedKey = new EntityKey(2);

        generatedKey.setUnit(0, getPmprarAreaOraseq());
        generatedKey.setUnit(1, getPmprarProjOraseq());

        return generatedKey;
    }

    @Override
    public void loadMoreData() {

    }
}
