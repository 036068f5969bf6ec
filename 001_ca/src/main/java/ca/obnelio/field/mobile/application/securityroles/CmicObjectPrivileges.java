/*
 * Holds view, create, update and delete rights for six object kinds (RFI, issue, PCI, daily
 * journal, submittal and punch list), each in its own ObjectPrivilege, and publishes them to
 * application preferences. The constructor fills every slot with a new ObjectPrivilege, so the
 * getters and assignCmicObjectPrivileges can run before any setter. Callers replace slots through
 * the setters and then call assignCmicObjectPrivileges, which copies the 24 current values into
 * preferenceScope with EL writes. Nothing is written before that call, and setter calls made
 * afterwards show up in preferences only when it runs again.
 */
package ca.obnelio.field.mobile.application.securityroles;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class CmicObjectPrivileges {
    private ObjectPrivilege Rfi;
    private ObjectPrivilege Issue;
    private ObjectPrivilege Pci;
    /**
     * Inside this class the field name DailyJournal obscures the DailyJournal class of this
     * package, so DailyJournal.x resolves to this field; reach the class here by its fully
     * qualified name.
     */
    private ObjectPrivilege DailyJournal;
    private ObjectPrivilege Submittal;
    private ObjectPrivilege Punchlist;
    
    
    /**
     * Each constant is an EL expression naming one preference slot, and the four for one object
     * differ only in the last segment. They are protected static but not final, so a subclass or
     * code in the same package can repoint one before assignCmicObjectPrivileges reads it.
     */
    protected static String USERSECURITY_RFI_VIEW = "#{preferenceScope.application.userSecurityRoles.rfi.view}";
    protected static String USERSECURITY_RFI_CREATE = "#{preferenceScope.application.userSecurityRoles.rfi.create}";
    protected static String USERSECURITY_RFI_UPDATE = "#{preferenceScope.application.userSecurityRoles.rfi.update}";
    protected static String USERSECURITY_RFI_DELETE = "#{preferenceScope.application.userSecurityRoles.rfi.delete}";
    
    protected static String USERSECURITY_ISSUE_VIEW = "#{preferenceScope.application.userSecurityRoles.issue.view}";
    protected static String USERSECURITY_ISSUE_CREATE = "#{preferenceScope.application.userSecurityRoles.issue.create}";
    protected static String USERSECURITY_ISSUE_UPDATE = "#{preferenceScope.application.userSecurityRoles.issue.update}";
    protected static String USERSECURITY_ISSUE_DELETE = "#{preferenceScope.application.userSecurityRoles.issue.delete}";
    
    protected static String USERSECURITY_PCI_VIEW = "#{preferenceScope.application.userSecurityRoles.pci.view}";
    protected static String USERSECURITY_PCI_CREATE = "#{preferenceScope.application.userSecurityRoles.pci.create}";
    protected static String USERSECURITY_PCI_UPDATE = "#{preferenceScope.application.userSecurityRoles.pci.update}";
    protected static String USERSECURITY_PCI_DELETE = "#{preferenceScope.application.userSecurityRoles.pci.delete}";
    
    /**
     * These keys use the segment dailyjournal with a lowercase j, while the DailyJournal class
     * writes under dailyJournal, so the two sets of values are stored under different names.
     */
    protected static String USERSECURITY_DAILYJOURNAL_VIEW = "#{preferenceScope.application.userSecurityRoles.dailyjournal.view}";
    protected static String USERSECURITY_DAILYJOURNAL_CREATE = "#{preferenceScope.application.userSecurityRoles.dailyjournal.create}";
    protected static String USERSECURITY_DAILYJOURNAL_UPDATE = "#{preferenceScope.application.userSecurityRoles.dailyjournal.update}";
    protected static String USERSECURITY_DAILYJOURNAL_DELETE = "#{preferenceScope.application.userSecurityRoles.dailyjournal.delete}";
    
    protected static String USERSECURITY_SUBMITTAL_VIEW = "#{preferenceScope.application.userSecurityRoles.submittal.view}";
    protected static String USERSECURITY_SUBMITTAL_CREATE = "#{preferenceScope.application.userSecurityRoles.submittal.create}";
    protected static String USERSECURITY_SUBMITTAL_UPDATE = "#{preferenceScope.application.userSecurityRoles.submittal.update}";
    protected static String USERSECURITY_SUBMITTAL_DELETE = "#{preferenceScope.application.userSecurityRoles.submittal.delete}";
    
    protected static String USERSECURITY_PUNCHLIST_VIEW = "#{preferenceScope.application.userSecurityRoles.punchlist.view}";
    protected static String USERSECURITY_PUNCHLIST_CREATE = "#{preferenceScope.application.userSecurityRoles.punchlist.create}";
    protected static String USERSECURITY_PUNCHLIST_UPDATE = "#{preferenceScope.application.userSecurityRoles.punchlist.update}";
    protected static String USERSECURITY_PUNCHLIST_DELETE = "#{preferenceScope.application.userSecurityRoles.punchlist.delete}";
    
    public CmicObjectPrivileges() {
        this.Rfi = new ObjectPrivilege();
        this.Issue = new ObjectPrivilege();
        this.Pci = new ObjectPrivilege();
        this.DailyJournal = new ObjectPrivilege();
        this.Submittal = new ObjectPrivilege();
        this.Punchlist = new ObjectPrivilege();
    }

    public void setRfi(ObjectPrivilege Rfi) {
        this.Rfi = Rfi;
    }

    public ObjectPrivilege getRfi() {
        return Rfi;
    }

    public void setIssue(ObjectPrivilege Issue) {
        this.Issue = Issue;
    }

    public ObjectPrivilege getIssue() {
        return Issue;
    }

    public void setPci(ObjectPrivilege Pci) {
        this.Pci = Pci;
    }

    public ObjectPrivilege getPci() {
        return Pci;
    }

    public void setDailyJournal(ObjectPrivilege DailyJournal) {
        this.DailyJournal = DailyJournal;
    }

    public ObjectPrivilege getDailyJournal() {
        return DailyJournal;
    }

    public void setSubmittal(ObjectPrivilege Submittal) {
        this.Submittal = Submittal;
    }

    public ObjectPrivilege getSubmittal() {
        return Submittal;
    }

    public void setPunchlist(ObjectPrivilege Punchlist) {
        this.Punchlist = Punchlist;
    }

    public ObjectPrivilege getPunchlist() {
        return Punchlist;
    }
    
    
    /**
     * Writes in a fixed order, RFI first and punch list last, four values per object, with no
     * rollback. A slot set to null makes the call throw a NullPointerException at that slot, after
     * the earlier objects' values are already stored. For example, with Pci null, the eight RFI
     * and issue values are written and the remaining sixteen are not.
     */
    public void assignCmicObjectPrivileges(){
        // The getter's result is stored exactly as returned; no default is applied here.
        AdfmfJavaUtilities.setELValue(USERSECURITY_RFI_VIEW,Rfi.getViewAllowed());
        AdfmfJavaUtilities.setELValue(USERSECURITY_RFI_CREATE,Rfi.getCreateAllowed());
        AdfmfJavaUtilities.setELValue(USERSECURITY_RFI_UPDATE,Rfi.getUpdateAllowed());
        AdfmfJavaUtilities.setELValue(USERSECURITY_RFI_DELETE,Rfi.getDeleteAllowed());
        
        AdfmfJavaUtilities.setELValue(USERSECURITY_ISSUE_VIEW,Issue.getViewAllowed());
        AdfmfJavaUtilities.setELValue(USERSECURITY_ISSUE_CREATE,Issue.getCreateAllowed());
        AdfmfJavaUtilities.setELValue(USERSECURITY_ISSUE_UPDATE,Issue.getUpdateAllowed());
        AdfmfJavaUtilities.setELValue(USERSECURITY_ISSUE_DELETE,Issue.getDeleteAllowed());
        
        AdfmfJavaUtilities.setELValue(USERSECURITY_PCI_VIEW,Pci.getViewAllowed());
        AdfmfJavaUtilities.setELValue(USERSECURITY_PCI_CREATE,Pci.getCreateAllowed());
        AdfmfJavaUtilities.setELValue(USERSECURITY_PCI_UPDATE,Pci.getUpdateAllowed());
        AdfmfJavaUtilities.setELValue(USERSECURITY_PCI_DELETE,Pci.getDeleteAllowed());
        
        AdfmfJavaUtilities.setELValue(USERSECURITY_DAILYJOURNAL_VIEW,DailyJournal.getViewAllowed());
        AdfmfJavaUtilities.setELValue(USERSECURITY_DAILYJOURNAL_CREATE,DailyJournal.getCreateAllowed());
        AdfmfJavaUtilities.setELValue(USERSECURITY_DAILYJOURNAL_UPDATE,DailyJournal.getUpdateAllowed());
        AdfmfJavaUtilities.setELValue(USERSECURITY_DAILYJOURNAL_DELETE,DailyJournal.getDeleteAllowed());
        
        AdfmfJavaUtilities.setELValue(USERSECURITY_SUBMITTAL_VIEW,Submittal.getViewAllowed());
        AdfmfJavaUtilities.setELValue(USERSECURITY_SUBMITTAL_CREATE,Submittal.getCreateAllowed());
        AdfmfJavaUtilities.setELValue(USERSECURITY_SUBMITTAL_UPDATE,Submittal.getUpdateAllowed());
        AdfmfJavaUtilities.setELValue(USERSECURITY_SUBMITTAL_DELETE,Submittal.getDeleteAllowed());
        
        AdfmfJavaUtilities.setELValue(USERSECURITY_PUNCHLIST_VIEW,Punchlist.getViewAllowed());
        AdfmfJavaUtilities.setELValue(USERSECURITY_PUNCHLIST_CREATE,Punchlist.getCreateAllowed());
        AdfmfJavaUtilities.setELValue(USERSECURITY_PUNCHLIST_UPDATE,Punchlist.getUpdateAllowed());
        AdfmfJavaUtilities.setELValue(USERSECURITY_PUNCHLIST_DELETE,Punchlist.getDeleteAllowed());
    }
}
