/*
 * Gathers the permission objects for the authenticated user: springboard roles, document
 * privileges, daily-journal flags, drawing-management privileges, object-level privileges and a
 * service holding privilege rows. The constructor builds a new instance of each, so every getter
 * returns a non-null object until a setter passes null. Only the drawing-management,
 * object-privilege and change-support setters notify listeners through the shared
 * PropertyChangeSupport; the other setters swap the reference without any event. Privilege rows
 * have no field of their own: they live in the service, which getUserPrivileges reads and
 * setUserPrivileges refills.
 */
package ca.obnelio.field.mobile.application.securityroles;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class AuthenticatedUserSecurityRoles {
    private Springboard springboardSecurityRoles;
    private DocumentPrivileges documentPrivileges;
    private DailyJournal dailyJournalSecurityRoles ;
    private DrawingManagementPrivileges drawingManagementPrivileges ;
    private CmicObjectPrivileges cmicObjectPrivileges;
    /**
     * Built with this object as the event source; the notifying setters and the add and remove
     * listener methods all use whichever instance is current.
     */
    private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);
    private UserPrivilegeService userPrivileges;
    
    public AuthenticatedUserSecurityRoles() {
        springboardSecurityRoles = new Springboard();
        documentPrivileges = new DocumentPrivileges();
        dailyJournalSecurityRoles = new DailyJournal();
        drawingManagementPrivileges = new DrawingManagementPrivileges();
        userPrivileges = new UserPrivilegeService();
        cmicObjectPrivileges = new CmicObjectPrivileges();
    }

    /**
     * Replaces the whole backing service, so rows loaded earlier through setUserPrivileges are not
     * carried over to the new one.
     */
    public void setUserPrivilegesService(UserPrivilegeService as) {
        userPrivileges = as;
    }

    public UserPrivilegeService getUserPrivilegesService() {
        return userPrivileges;
    }

    public UserPrivilegeEntity[] getUserPrivileges() {
        return userPrivileges.getRowsArray();
    }

    public void setUserPrivileges(UserPrivilegeEntity[] userPrivileges) {
        // Clearing first makes the call a full replacement, not an append. A null array makes
        // Arrays.asList throw after the rows are already cleared.
        this.userPrivileges.clearRows();
        // Arrays.asList is a fixed-size view backed by the caller's array; copying it into an
        // ArrayList gives the service a resizable list that later writes to the array don't reach.
        List<UserPrivilegeEntity> array = new ArrayList<UserPrivilegeEntity>(Arrays.asList(userPrivileges));
        this.userPrivileges.setRows(array);
    }

    public void setSpringboardSecurityRoles(Springboard springboardSecurityRoles) {
        this.springboardSecurityRoles = springboardSecurityRoles;
    }

    public Springboard getSpringboardSecurityRoles() {
        return springboardSecurityRoles;
    }

    public void setDocumentPrivileges(DocumentPrivileges documentPrivileges) {
        this.documentPrivileges = documentPrivileges;
    }

    public DocumentPrivileges getDocumentPrivileges() {
        return documentPrivileges;
    }

    public void setDailyJournalSecurityRoles(DailyJournal dailyJournalSecurityRoles) {
        this.dailyJournalSecurityRoles = dailyJournalSecurityRoles;
    }

    public DailyJournal getDailyJournalSecurityRoles() {
        return dailyJournalSecurityRoles;
    }

    public void setDrawingManagementPrivileges(DrawingManagementPrivileges drawingManagementPrivileges) {
        DrawingManagementPrivileges oldDrawingManagementPrivileges = this.drawingManagementPrivileges;
        this.drawingManagementPrivileges = drawingManagementPrivileges;
        _propertyChangeSupport.firePropertyChange("drawingManagementPrivileges", oldDrawingManagementPrivileges, drawingManagementPrivileges);
    }

    public DrawingManagementPrivileges getDrawingManagementPrivileges() {
        return drawingManagementPrivileges;
    }

    public void setPropertyChangeSupport(PropertyChangeSupport _propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this._propertyChangeSupport;
        this._propertyChangeSupport = _propertyChangeSupport;
        // The event fires on the new support object. Listeners added before the swap stay on the
        // old one, so they hear neither this event nor any later one.
        _propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, _propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return _propertyChangeSupport;
    }

    /**
     * The listener joins the current support object only.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void setCmicObjectPrivileges(CmicObjectPrivileges cmicObjectPrivileges) {
        CmicObjectPrivileges oldCmicObjectPrivileges = this.cmicObjectPrivileges;
        this.cmicObjectPrivileges = cmicObjectPrivileges;
        _propertyChangeSupport.firePropertyChange("cmicObjectPrivileges", oldCmicObjectPrivileges, cmicObjectPrivileges);
    }

    public CmicObjectPrivileges getCmicObjectPrivileges() {
        return cmicObjectPrivileges;
    }
}
