/*
 * Holds one visibility flag per springboard feature and pushes all of them into the
 * userSecurityRoles.springBoard preference paths. Callers set the flags, then call
 * assignSpringboradSecurityRoles, which reads each flag through its getter and writes it to its EL
 * path. After that, other code reads the preferences, not these fields. Most setters notify
 * listeners on the shared PropertyChangeSupport, but the drawings and cost-status setters only
 * assign. Two gates apply at write time: drawings depend on the OS family reported by Utility, and
 * cross-project and cost-status visibility depend on the screen width captured when the instance
 * is built.
 */
package ca.obnelio.field.mobile.application.securityroles;

import oracle.adf.model.datacontrols.device.DeviceManagerFactory;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.util.Utility;

/**
 * A bean that represents the many of the various user roles that map to capabilities
 * we need to control.
 */
public class Springboard {

  public Springboard() {
      super();
  }

  /**
   * Read once, when the instance is created; assignSpringboradSecurityRoles uses this stored width
   * for every call on the same instance.
   */
  int screenSize = DeviceManagerFactory.getDeviceManager().getScreenWidth();

  /**
   * Its setter only assigns and fires no change event, unlike the setters further down.
   */
  private boolean showCostStatusQuery;

    public void setShowCostStatusQuery(boolean showCostStatusQuery) {
        this.showCostStatusQuery = showCostStatusQuery;
    }

    public boolean isShowCostStatusQuery() {
        return showCostStatusQuery;
    }

  private boolean showDrawings;

    /**
     * Like the cost-status flag, this one is set without notifying listeners registered through
     * addPropertyChangeListener.
     */
    public void setShowDrawings(boolean showDrawings) {
        this.showDrawings = showDrawings;
    }

    /**
     * Assignment calls this getter rather than reading the field, so on any other OS family the
     * drawings preference is written as false even when the flag is true.
     */
    public boolean isShowDrawings() {
        // Drawings are only offered on OS families 0 and 1
        if(Utility.getOSFamily() == 0 || Utility.getOSFamily() == 1){
            return showDrawings;
        }
        
        return false;
    }

  /**
   * Backs the change events of the setters that fire them and the listener methods at the end of
   * the class; setPropertyChangeSupport can replace it.
   */
  private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);
  /**
   * Each of these public static EL paths receives one flag in assignSpringboradSecurityRoles, and
   * other classes can reference the same preference through them.
   */
  public static String USERSECURITY_SPRINGBOARD_CONTACTS_PREF =
    "#{preferenceScope.application.userSecurityRoles.springBoard.showContacts}";
  public static String USERSECURITY_SPRINGBOARD_RFIS_PREF =
    "#{preferenceScope.application.userSecurityRoles.springBoard.showRfis}";
  public static String USERSECURITY_SPRINGBOARD_ISSUES_PREF =
    "#{preferenceScope.application.userSecurityRoles.springBoard.showIssues}";
  public static String USERSECURITY_SPRINGBOARD_JOURNALS_PREF =
    "#{preferenceScope.application.userSecurityRoles.springBoard.showJournals}";
  public static String USERSECURITY_SPRINGBOARD_PUNCHLISTS_PREF =
    "#{preferenceScope.application.userSecurityRoles.springBoard.showPunchLists}";
  public static String USERSECURITY_SPRINGBOARD_CHECKLISTS_PREF =
    "#{preferenceScope.application.userSecurityRoles.springBoard.showCheckLists}";
  public static String USERSECURITY_SPRINGBOARD_PHOTOLOG_PREF =
    "#{preferenceScope.application.userSecurityRoles.springBoard.showPhotoLog}";
  public static String USERSECURITY_SPRINGBOARD_DOCUMENTS_PREF =
    "#{preferenceScope.application.userSecurityRoles.springBoard.showDocuments}";
  public static String USERSECURITY_SPRINGBOARD_PCIS_PREF =
    "#{preferenceScope.application.userSecurityRoles.springBoard.showPcis}";
  public static String USERSECURITY_SPRINGBOARD_SUBMITTALS_PREF =
    "#{preferenceScope.application.userSecurityRoles.springBoard.showSubmittals}";
  public static String USERSECURITY_SPRINGBOARD_XPROJECTS_PREF =
    "#{preferenceScope.application.userSecurityRoles.springBoard.showXprojects}";
  public static String USERSECURITY_SPRINGBOARD_DRAWINGS_PREF =
    "#{preferenceScope.application.userSecurityRoles.springBoard.showDrawings}";
  public static String USERSECURITY_SPRINGBOARD_COST_STATUS_QUERY_PREF =
   "#{preferenceScope.application.userSecurityRoles.springBoard.showCostStatusQuery}";
  /**
   * Convenience method used to set all the various EL Value expressions that can
   * influence the state of which screens (flows) have been enabled (made visible
   * and possible to navigate to.)
   */
  public void assignSpringboradSecurityRoles() {
    // Writes go through the getters, so any gate inside a getter, such as the OS check in
    // isShowDrawings, decides the stored value.
    AdfmfJavaUtilities.setELValue(USERSECURITY_SPRINGBOARD_ISSUES_PREF,
                                  isShowIssues());
    AdfmfJavaUtilities.setELValue(USERSECURITY_SPRINGBOARD_CHECKLISTS_PREF,
                                  isShowCheckLists());
    AdfmfJavaUtilities.setELValue(USERSECURITY_SPRINGBOARD_CONTACTS_PREF,
                                  isShowContacts());
    AdfmfJavaUtilities.setELValue(USERSECURITY_SPRINGBOARD_RFIS_PREF,
                                  isShowRfis());
    AdfmfJavaUtilities.setELValue(USERSECURITY_SPRINGBOARD_PHOTOLOG_PREF,
                                  isShowPhotoLog());
    AdfmfJavaUtilities.setELValue(USERSECURITY_SPRINGBOARD_SUBMITTALS_PREF,
                                  isShowSubmittals());
    AdfmfJavaUtilities.setELValue(USERSECURITY_SPRINGBOARD_DOCUMENTS_PREF,
                                  isShowDocuments());
    AdfmfJavaUtilities.setELValue(USERSECURITY_SPRINGBOARD_PCIS_PREF,
                                  isShowPcis());
    AdfmfJavaUtilities.setELValue(USERSECURITY_SPRINGBOARD_JOURNALS_PREF,
                                  isShowJournals());
    AdfmfJavaUtilities.setELValue(USERSECURITY_SPRINGBOARD_DRAWINGS_PREF,
                                  isShowDrawings());
    AdfmfJavaUtilities.setELValue(USERSECURITY_SPRINGBOARD_PUNCHLISTS_PREF,
                                  isShowPunchLists());
      // The test is strictly greater than. For example, a width of 800 writes the two flags as
      // they are set, while 480 or 600 writes false for both regardless of the flags.
      if (screenSize > 600) {
          AdfmfJavaUtilities.setELValue(USERSECURITY_SPRINGBOARD_XPROJECTS_PREF,
                                        isShowXprojects());
          AdfmfJavaUtilities.setELValue(USERSECURITY_SPRINGBOARD_COST_STATUS_QUERY_PREF,
                                        isShowCostStatusQuery());

      } else {
          // Both preferences are written as false here, overwriting whatever an earlier assignment
          // stored.
          AdfmfJavaUtilities.setELValue(USERSECURITY_SPRINGBOARD_XPROJECTS_PREF,
                                        false);
          AdfmfJavaUtilities.setELValue(USERSECURITY_SPRINGBOARD_COST_STATUS_QUERY_PREF,
          false);
      }
  }

  /**
   * These flags start false, so any feature whose setter is never called is written as hidden by
   * the next assignment.
   */
  private boolean showContacts;

  private boolean showRfis;

  private boolean showIssues;

  private boolean showJournals;

  private boolean showPunchLists;

  private boolean showCheckLists;

  private boolean showPhotoLog;

  private boolean showDocuments;

  private boolean showPcis;

  private boolean showSubmittals;

  private boolean showXprojects;

    /**
     * Each setter of this form records the old value, stores the new one and fires a change event
     * named after the field, so listeners receive both values.
     */
    public void setShowContacts(boolean showContacts) {
    boolean oldShowContacts = this.showContacts;
    this.showContacts = showContacts;
    _propertyChangeSupport.firePropertyChange("showContacts", oldShowContacts,
                                              showContacts);
  }

  public boolean isShowContacts() {
    return showContacts;
  }

  public void setShowRfis(boolean showRfis) {
    boolean oldShowRfis = this.showRfis;
    this.showRfis = showRfis;
    _propertyChangeSupport.firePropertyChange("showRfis", oldShowRfis,
                                              showRfis);
  }

  public boolean isShowRfis() {
    return showRfis;
  }

  public void setShowIssues(boolean showIssues) {
    boolean oldShowIssues = this.showIssues;
    this.showIssues = showIssues;
    _propertyChangeSupport.firePropertyChange("showIssues", oldShowIssues,
                                              showIssues);
  }

  public boolean isShowIssues() {
    return showIssues;
  }

  public void setShowJournals(boolean showJournals) {
    boolean oldShowJournals = this.showJournals;
    this.showJournals = showJournals;
    _propertyChangeSupport.firePropertyChange("showJournals", oldShowJournals,
                                              showJournals);
  }

  public boolean isShowJournals() {
    return showJournals;
  }

  public void setShowPunchLists(boolean showPunchLists) {
    boolean oldShowPunchLists = this.showPunchLists;
    this.showPunchLists = showPunchLists;
    _propertyChangeSupport.firePropertyChange("showPunchLists",
                                              oldShowPunchLists,
                                              showPunchLists);
  }

  public boolean isShowPunchLists() {
    return showPunchLists;
  }

  public void setShowCheckLists(boolean showCheckLists) {
    boolean oldShowCheckLists = this.showCheckLists;
    this.showCheckLists = showCheckLists;
    _propertyChangeSupport.firePropertyChange("showCheckLists",
                                              oldShowCheckLists,
                                              showCheckLists);
  }

  public boolean isShowCheckLists() {
    return showCheckLists;
  }

  public void setShowPhotoLog(boolean showPhotoLog) {
    boolean oldShowPhotoLog = this.showPhotoLog;
    this.showPhotoLog = showPhotoLog;
    _propertyChangeSupport.firePropertyChange("showPhotoLog", oldShowPhotoLog,
                                              showPhotoLog);
  }

  public boolean isShowPhotoLog() {
    return showPhotoLog;
  }

  public void setShowDocuments(boolean showDocuments) {
    boolean oldShowDocuments = this.showDocuments;
    this.showDocuments = showDocuments;
    _propertyChangeSupport.firePropertyChange("showDocuments",
                                              oldShowDocuments,
                                              showDocuments);
  }

  public boolean isShowDocuments() {
    return showDocuments;
  }

  public void setShowPcis(boolean showPcis) {
    boolean oldShowPcis = this.showPcis;
    this.showPcis = showPcis;
    _propertyChangeSupport.firePropertyChange("showPcis", oldShowPcis,
                                              showPcis);
  }

  public boolean isShowPcis() {
    return showPcis;
  }

  public void setShowSubmittals(boolean showSubmittals) {
    boolean oldShowSubmittals = this.showSubmittals;
    this.showSubmittals = showSubmittals;
    _propertyChangeSupport.firePropertyChange("showSubmittals",
                                              oldShowSubmittals,
                                              showSubmittals);
  }

  public boolean isShowSubmittals() {
    return showSubmittals;
  }

  public void setShowXprojects(boolean showXprojects) {
    boolean oldShowXprojects = this.showXprojects;
    this.showXprojects = showXprojects;
    _propertyChangeSupport.firePropertyChange("showXprojects",
                                              oldShowXprojects,
                                              showXprojects);
  }

  public boolean isShowXprojects() {
    return showXprojects;
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    _propertyChangeSupport.addPropertyChangeListener(l);
  }
  public void removePropertyChangeListener(PropertyChangeListener l) {
    _propertyChangeSupport.removePropertyChangeListener(l);
  }
  /**
   * The event is fired on the newly installed support object, so only listeners registered on that
   * object hear this change.
   */
  public void setPropertyChangeSupport(PropertyChangeSupport _propertyChangeSupport) {
    PropertyChangeSupport oldPropertyChangeSupport = this._propertyChangeSupport;
    this._propertyChangeSupport = _propertyChangeSupport;
    _propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                              oldPropertyChangeSupport,
                                              _propertyChangeSupport);
  }
  /**
   * Returns the field itself, so listeners added through it are the same ones the setters notify.
   */
  public PropertyChangeSupport getPropertyChangeSupport() {
    return _propertyChangeSupport;
  }
}
