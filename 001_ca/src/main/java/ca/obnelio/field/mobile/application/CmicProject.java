/*
 * Bean holding a project's identifiers, company, job, region, address and file-sharing flag. Each
 * setter saves the old value, assigns the new one and fires a property change event through a
 * shared PropertyChangeSupport, so every listener added through addPropertyChangeListener hears
 * each change with both old and new values. Getters only return the stored field.
 */
package ca.obnelio.field.mobile.application;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

/**
 * <b>A project bean that fires property change events.</b>
 */
public class CmicProject {
    /**
     * Numeric sequence value; as a primitive long it starts at 0 rather than null, unlike the
     * string fields.
     */
    private long oraseq;
    private String code;
    /**
     * The field is spelled Name, but setName fires its event under the lowercase property name
     * "name", which is the name listeners must match.
     */
    private String Name;
    private String companyCode;
    private String companyName;
    private String jobName;
    private String jobCode;
    private String regionName;
    private String addLine1;
    private String addLine2;
    private String addLine3;
    private String postalCode;
    private String country;
    private String disableFileSharingFlag;
    /**
     * Created with this bean as the event source, so every event fired by the setters reports this
     * instance as its source.
     */
    private PropertyChangeSupport _propertyChangeSupport =
        new PropertyChangeSupport(this);

    public void setOraseq(long oraseq) {
        // The old value must be read before the assignment; reading it afterwards would send the
        // new value as both old and new. The long values are boxed to Long for the event.
        long oldOraseq = this.oraseq;
        this.oraseq = oraseq;
        _propertyChangeSupport.firePropertyChange("oraseq", oldOraseq, oraseq);
    }

    public long getOraseq() {
        return oraseq;
    }

    public void setCode(String code) {
        String oldCode = this.code;
        this.code = code;
        _propertyChangeSupport.firePropertyChange("code", oldCode, code);
    }

    public String getCode() {
        return code;
    }

    public void setName(String name) {
        String oldName = this.Name;
        this.Name = name;
        _propertyChangeSupport.firePropertyChange("name", oldName, name);
    }

    public String getName() {
        return Name;
    }

    public void setCompanyCode(String companyCode) {
        String oldCompanyCode = this.companyCode;
        this.companyCode = companyCode;
        _propertyChangeSupport.firePropertyChange("companyCode", oldCompanyCode,
                                                  companyCode);
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyName(String companyName) {
        String oldCompanyName = this.companyName;
        this.companyName = companyName;
        _propertyChangeSupport.firePropertyChange("companyName", oldCompanyName,
                                                  companyName);
    }

    public String getCompanyName() {
        return companyName;
    }

    /**
     * Listeners added here receive the events from every setter in the class, each tagged with its
     * own property name.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        _propertyChangeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Removing a listener stops its events from all properties at once.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        _propertyChangeSupport.removePropertyChangeListener(listener);
    }

    public void setJobName(String jobName) {
        String oldJobName = this.jobName;
        this.jobName = jobName;
        _propertyChangeSupport.firePropertyChange("jobName", oldJobName,
                                                  jobName);
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobCode(String jobCode) {
        String oldJobCode = this.jobCode;
        this.jobCode = jobCode;
        _propertyChangeSupport.firePropertyChange("jobCode", oldJobCode,
                                                  jobCode);
    }

    public String getJobCode() {
        return jobCode;
    }

    public void setRegionName(String regionName) {
        String oldRegionName = this.regionName;
        this.regionName = regionName;
        _propertyChangeSupport.firePropertyChange("regionName", oldRegionName,
                                                  regionName);
    }

    public String getRegionName() {
        return regionName;
    }

    /**
     * The three address lines are separate properties, each with its own event name, so a listener
     * can tell which line changed.
     */
    public void setAddLine1(String addLine1) {
        String oldAddLine1 = this.addLine1;
        this.addLine1 = addLine1;
        _propertyChangeSupport.firePropertyChange("addLine1", oldAddLine1,
                                                  addLine1);
    }

    public String getAddLine1() {
        return addLine1;
    }

    public void setAddLine2(String addLine2) {
        String oldAddLine2 = this.addLine2;
        this.addLine2 = addLine2;
        _propertyChangeSupport.firePropertyChange("addLine2", oldAddLine2,
                                                  addLine2);
    }

    public String getAddLine2() {
        return addLine2;
    }

    public void setAddLine3(String addLine3) {
        String oldAddLine3 = this.addLine3;
        this.addLine3 = addLine3;
        _propertyChangeSupport.firePropertyChange("addLine3", oldAddLine3,
                                                  addLine3);
    }

    public String getAddLine3() {
        return addLine3;
    }

    public void setPostalCode(String postalCode) {
        String oldPostalCode = this.postalCode;
        this.postalCode = postalCode;
        _propertyChangeSupport.firePropertyChange("postalCode", oldPostalCode,
                                                  postalCode);
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setCountry(String country) {
        String oldCountry = this.country;
        this.country = country;
        _propertyChangeSupport.firePropertyChange("country", oldCountry,
                                                  country);
    }

    public String getCountry() {
        return country;
    }

    /**
     * The flag is stored and reported as a plain string; nothing here parses or checks its value.
     */
    public void setDisableFileSharingFlag(String disableFileSharingFlag) {
        String oldDisableFileSharingFlag = this.disableFileSharingFlag;
        this.disableFileSharingFlag = disableFileSharingFlag;
        _propertyChangeSupport.firePropertyChange("disableFileSharingFlag",
                                                  oldDisableFileSharingFlag,
                                                  disableFileSharingFlag);
    }

    public String getDisableFileSharingFlag() {
        return disableFileSharingFlag;
    }
}
