/*
 * Holds four drawing-annotation permission flags as bound bean properties and publishes them to
 * application preference scope. Callers set the flags through the setters, which notify registered
 * listeners with the old and new value. They then call assignDrawingManagementPrivileges to write
 * all four flags into the userSecurityRoles.annotations EL paths. The static access methods read
 * those paths back, so they reflect the last assignment rather than the fields of any one
 * instance.
 */
package ca.obnelio.field.mobile.application.securityroles;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class DrawingManagementPrivileges {

    /**
     * All four flags start false, so assigning before any setter runs writes false to every
     * preference.
     */
    private boolean viewAllowed;
    private boolean updateAllowed;
    private boolean publishAllowed;
    private boolean hideAllowed;
    
    public DrawingManagementPrivileges() {
        super();
    }
    /**
     * Shared by the four setters and the listener methods; a listener added here hears every flag
     * change under its property name.
     */
    private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);

    public void setViewAllowed(boolean viewAllowed) {
        boolean oldViewAllowed = this.viewAllowed;
        this.viewAllowed = viewAllowed;
        _propertyChangeSupport.firePropertyChange("viewAllowed", oldViewAllowed, viewAllowed);
    }

    public boolean isViewAllowed() {
        return viewAllowed;
    }

    public void setUpdateAllowed(boolean updateAllowed) {
        boolean oldUpdateAllowed = this.updateAllowed;
        this.updateAllowed = updateAllowed;
        _propertyChangeSupport.firePropertyChange("updateAllowed", oldUpdateAllowed, updateAllowed);
    }

    public boolean isUpdateAllowed() {
        return updateAllowed;
    }

    public void setPublishAllowed(boolean publishAllowed) {
        boolean oldPublishAllowed = this.publishAllowed;
        this.publishAllowed= publishAllowed;
        _propertyChangeSupport.firePropertyChange("publishAllowed", oldPublishAllowed, publishAllowed);
    }

    public boolean isPublishAllowed() {
        return publishAllowed;
    }

    public void setHideAllowed(boolean hideAllowed) {
        boolean oldHideAllowed = this.hideAllowed;
        this.hideAllowed = hideAllowed;
        _propertyChangeSupport.firePropertyChange("hideAllowed", oldHideAllowed, hideAllowed);
    }

    public boolean isHideAllowed() {
        return hideAllowed;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.addPropertyChangeListener(l);
    }
    public void removePropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * The view flag is stored under this viewUnpublished path; the static accessor and the assign
     * method both use it, so changing the string moves the value for both.
     */
    public static String USERSECURITY_ANNOTATIONS_VIEWUNPUBLISHED =
        "#{preferenceScope.application.userSecurityRoles.annotations.viewUnpublished}";
    
    public static Boolean accessViewUnpublished() {
        // The cast throws ClassCastException if the preference holds anything other than a
        // Boolean.
        return (Boolean)AdfmfJavaUtilities.getELValue(USERSECURITY_ANNOTATIONS_VIEWUNPUBLISHED);
    }

    public static String USERSECURITY_ANNOTATIONS_UPDATE =
        "#{preferenceScope.application.userSecurityRoles.annotations.update}";
    
    public static Boolean accessUpdate() {
        return (Boolean)AdfmfJavaUtilities.getELValue(USERSECURITY_ANNOTATIONS_UPDATE);
    }

    public static String USERSECURITY_ANNOTATIONS_PUBLISH =
        "#{preferenceScope.application.userSecurityRoles.annotations.publish}";
    
    public static Boolean accessPublish() {
        return (Boolean)AdfmfJavaUtilities.getELValue(USERSECURITY_ANNOTATIONS_PUBLISH);
    }

    public static String USERSECURITY_ANNOTATIONS_HIDE =
        "#{preferenceScope.application.userSecurityRoles.annotations.hide}";
    
    public static Boolean accessHide() {
        return (Boolean)AdfmfJavaUtilities.getELValue(USERSECURITY_ANNOTATIONS_HIDE);
    }


    /**
     * Writes the current instance flags to the four preference paths; later reads through the
     * static accessors return these values.
     */
    public void assignDrawingManagementPrivileges() {
        AdfmfJavaUtilities.setELValue(USERSECURITY_ANNOTATIONS_VIEWUNPUBLISHED, isViewAllowed());
        AdfmfJavaUtilities.setELValue(USERSECURITY_ANNOTATIONS_UPDATE, isUpdateAllowed());
        AdfmfJavaUtilities.setELValue(USERSECURITY_ANNOTATIONS_PUBLISH, isPublishAllowed());
        AdfmfJavaUtilities.setELValue(USERSECURITY_ANNOTATIONS_HIDE, isHideAllowed());
    }
}
