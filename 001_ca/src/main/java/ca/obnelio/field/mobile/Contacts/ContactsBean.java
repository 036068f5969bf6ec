/*
 * Backs the contacts pages. initTaskFlow resets the selected-row values in pageFlowScope, asks the
 * ContactsProjectPartnerService data control to load contacts, and starts loadContactPrivileges.
 * That method runs on its own thread: it polls the privilege table until rows appear, copies each
 * access value into the bean found at CONTACTS_BEAN, then refreshes the screen and opens the
 * create-contact popup when applicationScope.createContact is true. Other handlers read page
 * values through EL to store the picked row, start an email or dial a number.
 */
package ca.obnelio.field.mobile.Contacts;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.securityroles.UserPrivilegeEntity;
import ca.obnelio.field.mobile.application.securityroles.UserPrivilegeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oracle.adfmf.amx.event.ActionEvent;
import oracle.adfmf.amx.event.SelectionEvent;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.exception.AdfInvocationException;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class ContactsBean {

    /**
     * Privilege codes matched against UpPrvlCode, both in the query and in
     * setAllContactPrivileges.
     */
    public static final String CREATE_CONTACT_P_CODE = "PMCONTACT_CREATE";
    public static final String EDIT_CONTACT_P_CODE = "PMCONTACT_EDIT";
    public static final String DELETE_CONTACT_P_CODE = "PMCONTACT_DELETE";

    /**
     * The background thread fetches the bean through this expression, so privileges land on the
     * pageFlowScope instance it resolves to at that time.
     */
    public static final String CONTACTS_BEAN = "#{pageFlowScope.ContactsBean}";

    /**
     * Hold the UpAccess text of each privilege as given, and stay "FALSE" until a matching row is
     * applied. Their setters fire no change event.
     */
    private String creatContactPriv = "FALSE";
    private String deleteContactPriv = "FALSE";
    private String editContactPriv = "FALSE";
    private boolean selectedContact;

    private PropertyChangeSupport _propertyChangeSupport =
        new PropertyChangeSupport(this);

    /**
     * Initializes the task flow: resets the selection state, loads the contacts
     * and the contact privileges.
     */
    public void initTaskFlow() {
        // Selection indexes are stored as the string "0", the same string form that
        // selectedContact writes.
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.refreshingContacts}",
                                      "false");
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.contactsSelectedRow}",
                                      "0");
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.partnersSelectedRow}",
                                      "0");
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.sysContactsSelectedRow}",
                                      "0");
        // One argument named criteria with an empty string value, passed as three parallel lists
        // of names, values and types.
        List pnames = new ArrayList();
        List params = new ArrayList();
        List ptypes = new ArrayList();
        pnames.add("criteria");
        params.add("");
        ptypes.add(String.class);
        try {
            AdfmfJavaUtilities.invokeDataControlMethod("ContactsProjectPartnerService",
                                                       null, "loadContacts",
                                                       pnames, params, ptypes);
        } catch (AdfInvocationException e) {
            // A failed load is only printed; the privilege load and selection still go ahead.
            e.printStackTrace();
        }
        // Returns at once, since the work happens on a new thread.
        loadContactPrivileges();
        setSelectedContact(true);
    }


    /**
     * Responds to the selection of a contact
     * @param selectionEvent
     */
    public void selectedContact(SelectionEvent selectionEvent) {
        setSelectedContact(true);
        // Only the first selected row key is kept, and it is stored as text.
        String idx = selectionEvent.getSelectedRowKeys()[0];
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.contactsSelectedRow}",
                                      idx);
    }

    /**
     * Responds to the "Send Email" command button - sending the user to do an email
     * @param actionEvent
     */
    public void sendEmail(ActionEvent actionEvent) {

        String email =
            (String)AdfmfJavaUtilities.getELValue("#{pageFlowScope.email}");
        // Subject and body are left empty, so only the recipient is filled in.
        HashMap options = new HashMap();
        options.put("to", email);
        options.put("subject", "");
        options.put("body", "");
        ApplicationManager.sendEmail(options);
    }

    /**
     * Responds to the call command button - dialing the selected phone number
     * @param actionEvent
     */
    public void makeCall(ActionEvent actionEvent) {
        String number =
            (String)AdfmfJavaUtilities.getELValue("#{viewScope.phonenumber}");
        // Hands the number to a JavaScript function in the current feature's container.
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                  "dailnumber",
                                                                  new Object[] { number });
    }

    public void loadContactPrivileges() {
        new Thread() {
            @Override
            public void run() {

                try {
                    UserPrivilegeService ups = new UserPrivilegeService();
                    // The IN list quotes all three codes, giving where UpPrvlCode in
                    // ('PMCONTACT_CREATE','PMCONTACT_EDIT','PMCONTACT_DELETE').
                    ups.selectRows(" where UpPrvlCode in (\'" +
                                   CREATE_CONTACT_P_CODE + "\',\'" +
                                   EDIT_CONTACT_P_CODE + "\',\'" +
                                   DELETE_CONTACT_P_CODE + "\')");
                    // Poll until the privileges are available
                    boolean done =
                        (ups.getRows() != null && ups.getRows().size() > 0);
                    // Requeries once a second and leaves the loop only when a query returns at
                    // least one row. An interrupt during the sleep is printed and the loop keeps
                    // going.
                    while (!done) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ie) {
                            ie.printStackTrace(System.out);
                        }
                        ups.selectRows(" where UpPrvlCode in (\'" +
                                       CREATE_CONTACT_P_CODE + "\',\'" +
                                       EDIT_CONTACT_P_CODE + "\',\'" +
                                       DELETE_CONTACT_P_CODE + "\')");
                        done =
                                (ups.getRows() != null && ups.getRows().size() > 0);
                    }
                    ContactsBean cv =
                        (ContactsBean)AdfmfJavaUtilities.getELValue(CONTACTS_BEAN);
                    // Any returned row ends the wait, so if only some codes are present, the
                    // others keep their earlier values.
                    cv.setAllContactPrivileges(ups.getRows());
                    
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException ie) {
                        ie.printStackTrace(System.out);
                    }
                    ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
                    // Opens the create-contact popup only if applicationScope.createContact reads
                    // as true; see showAmxPopUp.
                    ContactsBean.showAmxPopUp("create-contact-button");
                    ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
                } catch (Exception e) {
                    // Any failure ends the thread after printing it, and the privileges then keep
                    // their current values.
                    e.printStackTrace(System.out);
                }

            }
        }.start();
    }

    public void setCreatContactPriv(String creatContactPriv) {
        this.creatContactPriv = creatContactPriv;
    }

    public String getCreatContactPriv() {
        return creatContactPriv;
    }

    public void setDeleteContactPriv(String deleteContactPriv) {
        this.deleteContactPriv = deleteContactPriv;
    }

    public String getDeleteContactPriv() {
        return deleteContactPriv;
    }

    public void setEditContactPriv(String editContactPriv) {
        this.editContactPriv = editContactPriv;
    }

    public String getEditContactPriv() {
        return editContactPriv;
    }

    /**
     * Both initTaskFlow and selectedContact set this to true. It is the only property in the bean
     * that fires a change event.
     */
    public void setSelectedContact(boolean selectedContact) {
        boolean oldSelectedContact = this.selectedContact;
        this.selectedContact = selectedContact;
        this._propertyChangeSupport.firePropertyChange("selectedContact",
                                                       oldSelectedContact,
                                                       selectedContact);
    }

    public boolean isSelectedContact() {
        return selectedContact;
    }

    /**
     * Walks the rows in order and copies UpAccess into the field for the matching code. Other
     * codes are skipped, and a later row with the same code overwrites an earlier one. For rows
     * CREATE="TRUE" and DELETE="FALSE", creatContactPriv becomes "TRUE", deleteContactPriv becomes
     * "FALSE", and editContactPriv keeps its prior value.
     */
    public void setAllContactPrivileges(List<UserPrivilegeEntity> ups) {
        for (UserPrivilegeEntity aup : ups) {
            if (aup.getUpPrvlCode().equals(CREATE_CONTACT_P_CODE)) {
                setCreatContactPriv(aup.getUpAccess());
            } else if (aup.getUpPrvlCode().equals(EDIT_CONTACT_P_CODE)) {
                this.setEditContactPriv(aup.getUpAccess());
            } else if (aup.getUpPrvlCode().equals(DELETE_CONTACT_P_CODE)) {
                this.setDeleteContactPriv(aup.getUpAccess());
            }
        }
    }
    
    /**
     * Does nothing when applicationScope.createContact is unset.
     */
    private static void showAmxPopUp(String buttonId) {
        if(AdfmfJavaUtilities.getELValue("#{applicationScope.createContact}") == null){
            return;
        }
        // Boolean.parseBoolean is true only for "true" in any letter case, so "TRUE" opens the
        // popup and "yes" or "1" do not.
        boolean createContact = Boolean.parseBoolean(AdfmfJavaUtilities.getELValue("#{applicationScope.createContact}").toString());
        if(createContact) {
            ApplicationManager.getCurrentApplicationManager()
            .showAmxPopUp(buttonId);
            // Resetting the flag to "false" makes the popup open once for each time the flag is
            // set.
            AdfmfJavaUtilities.setELValue("#{applicationScope.createContact}", "false");
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        this._propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        this._propertyChangeSupport.removePropertyChangeListener(l);
    }
}
