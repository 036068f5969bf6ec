/*
 * Holds one project's descriptive text, picture directory, numeric sequence and server login
 * details as bean properties. Each setter saves the old value, assigns the new one and then
 * reports both through one shared PropertyChangeSupport. Listeners registered with
 * addPropertyChangeListener therefore hear every change. Unlike the entity classes beside it, it
 * does not extend GcsDataBean, so no table or insert SQL is derived from its getters.
 */
package ca.obnelio.pm.field.gcsprojlog.entity;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class GcsProject {
    private String projTitle;
    private String projSubtitle;
    private String projDescription;
    private String projAddress;
    private String projPicDirectory;
    private long projOraseq;
    private String projServer;
    private String username;
    private String password;
    /**
     * Created with this bean as the event source; every setter and both listener methods go
     * through this one instance, so removing a listener stops all of its notifications.
     */
    private PropertyChangeSupport _propertyChangeSupport =
        new PropertyChangeSupport(this);

    public void setProjTitle(String projTitle) {
        // The old value must be read before the assignment, or the event would report the new
        // value as both old and new.
        String oldProjTitle = this.projTitle;
        this.projTitle = projTitle;
        _propertyChangeSupport.firePropertyChange("projTitle", oldProjTitle,
                                                  projTitle);
    }

    public String getProjTitle() {
        return projTitle;
    }

    public void setProjSubtitle(String projSubtitle) {
        String oldProjSubtitle = this.projSubtitle;
        this.projSubtitle = projSubtitle;
        _propertyChangeSupport.firePropertyChange("projSubtitle",
                                                  oldProjSubtitle,
                                                  projSubtitle);
    }

    public String getProjSubtitle() {
        return projSubtitle;
    }

    public void setProjDescription(String projDescription) {
        String oldProjDescription = this.projDescription;
        this.projDescription = projDescription;
        _propertyChangeSupport.firePropertyChange("projDescription",
                                                  oldProjDescription,
                                                  projDescription);
    }

    public String getProjDescription() {
        return projDescription;
    }

    public void setProjAddress(String projAddress) {
        String oldProjAddress = this.projAddress;
        this.projAddress = projAddress;
        _propertyChangeSupport.firePropertyChange("projAddress", oldProjAddress,
                                                  projAddress);
    }

    public String getProjAddress() {
        return projAddress;
    }

    public void setProjPicDirectory(String projPicDirectory) {
        String oldProjPicDirectory = this.projPicDirectory;
        this.projPicDirectory = projPicDirectory;
        _propertyChangeSupport.firePropertyChange("projPicDirectory",
                                                  oldProjPicDirectory,
                                                  projPicDirectory);
    }

    public String getProjPicDirectory() {
        return projPicDirectory;
    }

    /**
     * Unlike the String properties this is a primitive long, so it reads 0 until set and can never
     * be null.
     */
    public void setProjOraseq(long projOraseq) {
        long oldProjOraseq = this.projOraseq;
        this.projOraseq = projOraseq;
        _propertyChangeSupport.firePropertyChange("projOraseq", oldProjOraseq,
                                                  projOraseq);
    }

    /**
     * Returns the primitive directly, so a caller cannot tell a stored 0 from a value that was
     * never set.
     */
    public long getProjOraseq() {
        return projOraseq;
    }

    public void setProjServer(String projServer) {
        String oldProjServer = this.projServer;
        this.projServer = projServer;
        _propertyChangeSupport.firePropertyChange("projServer", oldProjServer,
                                                  projServer);
    }

    public String getProjServer() {
        return projServer;
    }

    public void setUsername(String username) {
        String oldUsername = this.username;
        this.username = username;
        _propertyChangeSupport.firePropertyChange("username", oldUsername,
                                                  username);
    }

    public String getUsername() {
        return username;
    }

    /**
     * The password is kept as a plain String, and the change event hands both the old and the new
     * value to each registered listener.
     */
    public void setPassword(String password) {
        String oldPassword = this.password;
        this.password = password;
        _propertyChangeSupport.firePropertyChange("password", oldPassword,
                                                  password);
    }

    public String getPassword() {
        return password;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.addPropertyChangeListener(l);
    }

    /**
     * Takes the same listener object that was added; afterwards that listener receives no events
     * from any property of this bean.
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.removePropertyChangeListener(l);
    }
}
