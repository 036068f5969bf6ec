/*
 * Backs a report-emailing screen: it holds recipient, CC, sender and report-parameter state, and
 * exposes it to the UI through setters that fire property-change events. The constructor and
 * loadCC call data-control methods to prepare contact and distribution lists. setToContact and
 * setCC then fill the recipient and CC lists that sendReport reads. sendReport builds a PDF email
 * request for the selected report and submits it through ApplicationManager on a background
 * thread, waiting for the result. It then reads a send status from view scope and either closes
 * the sliding window through cancel or re-enables the buttons.
 */
package ca.obnelio.field.mobile.reports.beans;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.model.ReportDef;
import ca.obnelio.pm.field.contacts.entity.ContactEntity;
import ca.obnelio.pm.field.contacts.service.ContactsProjectPartnerService;
import ca.obnelio.pm.field.distribution.service.DistributionListService;
import ca.obnelio.pm.field.distribution.service.DistributionService;
import ca.obnelio.pm.field.report.record.EmailReport;
import ca.obnelio.pm.field.report.record.ReportParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.amx.event.ActionEvent;
import oracle.adfmf.bindings.dbf.AmxIteratorBinding;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.AdfmfSlidingWindowUtilities;
import oracle.adfmf.framework.exception.AdfInvocationException;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class ReportBean {
  String userEmail;
  /**
   * Addresses used as email recipients; setToContact clears and refills this list in place, so
   * after that call it holds exactly one address.
   */
  ArrayList<String> recipientEmailList;
  /**
   * CC addresses sent with the report; setCC replaces the whole list with the one built by ds.
   */
  ArrayList<String> ccEmailList;
  String objectType;
  String subType;
  String projectOraseq;
  String senderContactCode;
  Long objectOraseq;
  /**
   * Despite its name, setToContact stores the contact's "First Last" display name here; the actual
   * address goes into recipientEmailList.
   */
  String recipientEmail;
  /**
   * Display string returned by DistributionService.setSelectedCC; the addresses themselves live in
   * ccEmailList.
   */
  String ccEmail;
  ArrayList<ReportParameter> reportParamList;
  ContactEntity recipientContact;
  /**
   * True while sendReport is running; every outcome of a send, including an exception, sets it
   * back to false.
   */
  boolean sending = false;
  /**
   * Set true together with sending; it is reset to false only on failure, because a successful
   * send closes the window instead.
   */
  boolean disableButtons = false;
  String senderEmail;
  /**
   * Joined to objectId with a hyphen to name the attachment and the subject, e.g. "Issue" and "42"
   * give "Issue-42.pdf" and subject "Issue-42".
   */
  String objectTypeFileName;
  String objectId;
  
  
  
  /**
   * EL paths naming application-scope entries that describe the object the report is about.
   */
  public static final String REPORT_Object_Id =
    "#{applicationScope.reportObjectId}";
  public static final String REPORT_Object_Type_File_Name =
    "#{applicationScope.reportObjectTypeFileName}";
  public static final String REPORT_Object_Type =
    "#{applicationScope.reportObjectType}";
  public static final String REPORT_Sub_Type =
    "#{applicationScope.reportSubType}";
  public static final String REPORT_Object_Oraseq =
    "#{applicationScope.reportObjectOraseq}";
  public static final String REPORT_Param_List =
    "#{applicationScope.reportParamList}";
  /**
   * Read by sendReport after the send call finishes; the code treats the Integer 200 as success
   * and any other value as failure.
   */
  public static final String REPORT_Send_Status =
    "#{viewScope.reportSendStatus}";
  public static final String REPORT_BEAN = "#{viewScope.ReportBean}";
  /**
   * Feature id passed to AdfmfSlidingWindowUtilities.create in cancel to obtain the window to
   * close.
   */
  public static final String REPORT_FEATURE_ID =
    "ca.obnelio.field.mobile.reports";
  public static final String REPORT_WS_URL =
    "/v1/reports/emailReport";
    
  /**
   * Shared by every setter to notify bound UI components, with this bean as the event source.
   */
  private PropertyChangeSupport _propertyChangeSupport =
    new PropertyChangeSupport(this);
    
  /**
   * This same instance is passed into loadContactsLovForCC and later read by setCC, so it carries
   * the CC selection from one call to the other.
   */
  private DistributionService ds;


  /**
   * Starts with empty lists so the getters and sendReport see empty lists rather than null before
   * anything is set, then asks the contacts data control to recompute its contact count.
   */
  public ReportBean() {
    recipientEmailList = new ArrayList<>();
    ccEmailList = new ArrayList<>();
    reportParamList = new ArrayList<>();
    ds = new DistributionService();
    sending = false;
    // Empty name, value and type lists because calculateTotalNumberOfContacts is invoked with no
    // arguments.
    List pnames2 = new ArrayList();
    List params2 = new ArrayList();
    List ptypes2 = new ArrayList();
    try {
      AdfmfJavaUtilities.invokeDataControlMethod("ContactsProjectPartnerService",
                                                 null,
                                                 "calculateTotalNumberOfContacts",
                                                 pnames2, params2, ptypes2);
    } catch (AdfInvocationException e) {
      // A failed count is only printed; construction still completes.
      e.printStackTrace();
    }

  }
  
  /**
   * All work runs on a new thread, so the blocking f.get() and the 4-second sleep happen off the
   * calling thread; UI changes from here go through flushDataChangeEvent.
   */
  public void sendReport(ActionEvent ae) {
    new Thread() {
       public void run() {
    try 
    {
    EmailReport emailReport = new EmailReport();
    emailReport.setRecipientEmail(recipientEmailList);
    emailReport.setCcEmail(ccEmailList);
    emailReport.setSenderEmail(senderEmail);
    emailReport.setEmailSubject("Report From CMiC Mobile Field");
    emailReport.setOutputFormat("pdf");
    // Takes the current row of the reportsIterator binding as the selected ReportDef; a missing
    // binding or a wrong type throws and ends in the catch branch.
    Object o =
      AdfmfJavaUtilities.getELValue("#{bindings.reportsIterator}");
    AmxIteratorBinding ib = (AmxIteratorBinding)o;
    ReportDef selectedReport = (ReportDef)ib.getIterator().getDataProvider();
    System.out.println("@@@@@Selected Report: " +
                       selectedReport.getSjrReportCode());
    emailReport.setReportUri(selectedReport.getFullReportPath());
    emailReport.setEmailReportFileName(objectTypeFileName + "-" + objectId + ".pdf");
    emailReport.setEmailSubject(objectTypeFileName + "-" + objectId);
    // Kept in percent-encoded form, with %20 standing for the space.
    emailReport.setEmailMessage("Report%20attached.");
    emailReport.setReportParameters(reportParamList);
    
    // The three lists run in parallel: the value, type and parameter name at the same index
    // describe one argument of sendEmailReport.
    List params = new ArrayList();
    
    params.add(emailReport);
    List pTypes = new ArrayList();
    pTypes.add(EmailReport.class);
    List pnames = new ArrayList();
    pnames.add("emailReport");
    // The flags are set and flushed before the long call, so the UI shows the sending state and
    // disabled buttons while the request is in flight.
    setSending(true);
    setDisableButtons(true);
    AdfmfJavaUtilities.flushDataChangeEvent();
    ApplicationManager.getCurrentApplicationManager().postToastNotification("Sending...", "long", "bottom");
    
    // Wraps an invocation of ReportService.sendEmailReport so ApplicationManager can run it as a
    // task.
    ApplicationManager.DataControlMethod aDataControlMethod =
      new ApplicationManager.DataControlMethod("ReportService", null,
                                               "sendEmailReport", pnames, params, pTypes);
    
    Future f = ApplicationManager.getCurrentApplicationManager().submitTask(aDataControlMethod);
    // If submitTask returns null, nothing is awaited and the status below is read right away.
    if(f != null)
    {
    f.get();
      }
      
    // A null status makes intValue throw, which is reported through the catch branch as an
    // internal error.
    Integer status = (Integer)AdfmfJavaUtilities.getELValue(REPORT_Send_Status);
    if (status.intValue() == 200)
    {
      setSending(false);
      AdfmfJavaUtilities.flushDataChangeEvent();
      ApplicationManager.getCurrentApplicationManager().postToastNotification("Report Sucessfully Sent!", "long", "bottom");
      // Waits 4000 ms so the success toast is visible before cancel closes the window;
      // disableButtons stays true until then.
      Thread.sleep(4000);
      cancel(ae);
    }
    else
    {
      setSending(false);
      setDisableButtons(false);
      AdfmfJavaUtilities.flushDataChangeEvent();
      ApplicationManager.getCurrentApplicationManager().postToastNotification("Error sending report. Please try again.", "long", "bottom");
    }
    
    } catch (Exception e) {
    e.printStackTrace();
    setSending(false);
    setDisableButtons(false);
    AdfmfJavaUtilities.flushDataChangeEvent();
    ApplicationManager.getCurrentApplicationManager().postToastNotification("Internal Error sending report. Please try again.", "long", "bottom");

  }
      }
         }.start();
    
   }
  
  /**
   * Prepares the CC picker in a fixed order: the contact list for CC (filled through ds), then
   * distribution lists, then their contacts, each searched with empty criteria. It then clears the
   * selected indexes and recounts contacts.
   */
  public void loadCC(ActionEvent ae)
  {
  try {
    // These lists are reused for several calls; they are cleared before each new call so each
    // invocation receives only its own arguments.
    List pnames = new ArrayList();
    pnames.add("criteria");
    pnames.add("loadingCC");
    pnames.add("cc");
    List params = new ArrayList();
    params.add("");
    params.add(true);
    params.add(ds);
    List ptypes = new ArrayList();
    ptypes.add(String.class);
    // The primitive boolean.class matches the autoboxed true in params at the same index.
    ptypes.add(boolean.class);
    ptypes.add(DistributionService.class);
    AdfmfJavaUtilities.invokeDataControlMethod("ContactsProjectPartnerService",
                                               null, "loadContactsLovForCC",
                                               pnames, params, ptypes);
    pnames.clear();
    params.clear();
    ptypes.clear();
    pnames.add("criteria");
    params.add("");
    ptypes.add(String.class);
    AdfmfJavaUtilities.invokeDataControlMethod("DistributionListService",
                                               null, "searchRows", pnames,
                                               params, ptypes);
    pnames.clear();
    params.clear();
    ptypes.clear();
    pnames.add("criteria");
    params.add("");
    ptypes.add(String.class);
    AdfmfJavaUtilities.invokeDataControlMethod("DistributionListContactService",
                                               null, "searchRows", pnames,
                                               params, ptypes);
    // Resets the page-flow selection so a fresh CC pick starts with nothing selected.
    AdfmfJavaUtilities.setELValue("#{pageFlowScope.selectedIndexes}","");
    List pnames2 = new ArrayList();
    List params2 = new ArrayList();
    List ptypes2 = new ArrayList();
    try {
      AdfmfJavaUtilities.invokeDataControlMethod("ContactsProjectPartnerService",
                                                 null,
                                                 "calculateTotalNumberOfContacts",
                                                 pnames2, params2, ptypes2);
    } catch (AdfInvocationException e) {
      e.printStackTrace();
    }
  } catch (Exception e) {
    e.printStackTrace();
  }
  }
  
  /**
   * Fetches the live data-control instances and has ds build the CC from the current selection for
   * the current project. The project oraseq is parsed with Long.valueOf, which throws
   * NumberFormatException if it is not numeric; nothing here catches that. ccEmail gets the
   * display string and ccEmailList the addresses.
   */
  public void setCC(ActionEvent ae) {
  DistributionListService dl =
    (DistributionListService)AdfmfJavaUtilities.getDataControlProvider("DistributionListService");
  ContactsProjectPartnerService cdc =
    (ContactsProjectPartnerService)AdfmfJavaUtilities.getDataControlProvider("ContactsProjectPartnerService");
  Long projOraseq = Long.valueOf(ApplicationManager.getCurrentApplicationManager().getProjectOraseq());
  String cc = ds.setSelectedCC(dl, cdc, -1L, projOraseq, "DMISSUE");
  setCcEmail(cc);
  setCcEmailList(ds.getEmailList());
  }
  
  /**
   * create returns the id of the sliding window for the reports feature, which is then hidden and
   * destroyed; sendReport also calls this from its background thread after a successful send.
   */
  public void cancel(ActionEvent ae)
    {
        String id =AdfmfSlidingWindowUtilities.create(REPORT_FEATURE_ID);
        AdfmfSlidingWindowUtilities.hide(id);
        AdfmfSlidingWindowUtilities.destroy(id);
    }

  /**
   * Each setter stores the new value and then fires a change event with the old and new values, so
   * bound UI components refresh.
   */
  public void setUserEmail(String userEmail) {
    String oldUserEmail = this.userEmail;
    this.userEmail = userEmail;
    _propertyChangeSupport.firePropertyChange("userEmail", oldUserEmail,
                                              userEmail);
  }

  public String getUserEmail() {
    return userEmail;
  }

  public void setRecipientEmailList(ArrayList<String> recipientEmailList) {
    ArrayList<String> oldRecipientEmailList = this.recipientEmailList;
    this.recipientEmailList = recipientEmailList;
    _propertyChangeSupport.firePropertyChange("recipientEmailList",
                                              oldRecipientEmailList,
                                              recipientEmailList);
  }

  public ArrayList<String> getRecipientEmailList() {
    return recipientEmailList;
  }

  public void setCcEmailList(ArrayList<String> ccEmailList) {
    ArrayList<String> oldCcEmailList = this.ccEmailList;
    this.ccEmailList = ccEmailList;
    _propertyChangeSupport.firePropertyChange("ccEmailList", oldCcEmailList,
                                              ccEmailList);
  }

  public ArrayList<String> getCcEmailList() {
    return ccEmailList;
  }

  public void setObjectType(String objectType) {
    String oldObjectType = this.objectType;
    this.objectType = objectType;
    _propertyChangeSupport.firePropertyChange("objectType", oldObjectType,
                                              objectType);
  }

  public String getObjectType() {
    return objectType;
  }

  public void setSubType(String subType) {
    String oldSubType = this.subType;
    this.subType = subType;
    _propertyChangeSupport.firePropertyChange("subType", oldSubType, subType);
  }

  public String getSubType() {
    return subType;
  }

  public void setProjectOraseq(String projectOraseq) {
    String oldProjectOraseq = this.projectOraseq;
    this.projectOraseq = projectOraseq;
    _propertyChangeSupport.firePropertyChange("projectOraseq",
                                              oldProjectOraseq,
                                              projectOraseq);
  }

  public String getProjectOraseq() {
    return projectOraseq;
  }

  public void setSenderContactCode(String senderContactCode) {
    String oldSenderContactCode = this.senderContactCode;
    this.senderContactCode = senderContactCode;
    _propertyChangeSupport.firePropertyChange("senderContactCode",
                                              oldSenderContactCode,
                                              senderContactCode);
  }

  public String getSenderContactCode() {
    return senderContactCode;
  }

  public void setObjectOraseq(Long objectOraseq) {
    Long oldObjectOraseq = this.objectOraseq;
    this.objectOraseq = objectOraseq;
    _propertyChangeSupport.firePropertyChange("objectOraseq",
                                              oldObjectOraseq,
                                              objectOraseq);
  }

  public Long getObjectOraseq() {
    return objectOraseq;
  }

  public void setRecipientEmail(String recipientEmail) {
    String oldRecipientEmail = this.recipientEmail;
    this.recipientEmail = recipientEmail;
    _propertyChangeSupport.firePropertyChange("recipientEmail",
                                              oldRecipientEmail,
                                              recipientEmail);
  }

  public String getRecipientEmail() {
    return recipientEmail;
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    _propertyChangeSupport.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    _propertyChangeSupport.removePropertyChangeListener(l);
  }

  public void setReportParamList(ArrayList<ReportParameter> reportParamList) {
    ArrayList<ReportParameter> oldReportParamList = this.reportParamList;
    this.reportParamList = reportParamList;
    _propertyChangeSupport.firePropertyChange("reportParamList",
                                              oldReportParamList,
                                              reportParamList);
  }

  public ArrayList<ReportParameter> getReportParamList() {
    return reportParamList;
  }

  /**
   * The event is fired on the newly supplied support object, so listeners registered on the old
   * one are neither notified nor carried over.
   */
  public void setPropertyChangeSupport(PropertyChangeSupport _propertyChangeSupport) {
    PropertyChangeSupport oldPropertyChangeSupport =
      this._propertyChangeSupport;
    this._propertyChangeSupport = _propertyChangeSupport;
    _propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                              oldPropertyChangeSupport,
                                              _propertyChangeSupport);
  }

  public PropertyChangeSupport getPropertyChangeSupport() {
    return _propertyChangeSupport;
  }

  /**
   * Reads viewScope.contactIndex as an int and uses it to pick directly from the contacts array; a
   * non-numeric index or one out of range throws and is not caught. The recipient list is changed
   * in place, so no recipientEmailList change event fires.
   */
  public void setToContact(ActionEvent actionEvent) {
    int index =
      Integer.parseInt(AdfmfJavaUtilities.getELValue("#{viewScope.contactIndex}").toString());
    ContactsProjectPartnerService cdc =
      (ContactsProjectPartnerService)AdfmfJavaUtilities.getDataControlProvider("ContactsProjectPartnerService");
    ContactEntity contact = cdc.getContacts()[index];
    recipientContact = contact;
    setRecipientEmail(contact.getPmpcFirstName() + " " + contact.getPmpcLastName());
    recipientEmailList.clear();
    recipientEmailList.add(contact.getPmpcEmail1());
  }

  public void setCcEmail(String ccEmail) {
    String oldCcEmail = this.ccEmail;
    this.ccEmail = ccEmail;
    _propertyChangeSupport.firePropertyChange("ccEmail", oldCcEmail,
                                              ccEmail);
  }

  public String getCcEmail() {
    return ccEmail;
  }

  public void setRecipientContact(ContactEntity recipientContact) {
    ContactEntity oldRecipientContact = this.recipientContact;
    this.recipientContact = recipientContact;
    _propertyChangeSupport.firePropertyChange("recipientContact",
                                              oldRecipientContact,
                                              recipientContact);
  }

  public ContactEntity getRecipientContact() {
    return recipientContact;
  }

  public void setDs(DistributionService ds) {
    DistributionService oldDs = this.ds;
    this.ds = ds;
    _propertyChangeSupport.firePropertyChange("ds", oldDs, ds);
  }

  public DistributionService getDs() {
    return ds;
  }

  /**
   * Fires the change event only; when called from sendReport's thread, flushDataChangeEvent must
   * follow for the UI to see it.
   */
  public void setSending(boolean sending) {
    boolean oldSending = this.sending;
    this.sending = sending;
    _propertyChangeSupport.firePropertyChange("sending", oldSending,
                                              sending);
  }

  public boolean isSending() {
    return sending;
  }

  public void setDisableButtons(boolean disableButtons) {
    boolean oldDisableButtons = this.disableButtons;
    this.disableButtons = disableButtons;
    _propertyChangeSupport.firePropertyChange("disableButtons",
                                              oldDisableButtons,
                                              disableButtons);
  }

  public boolean isDisableButtons() {
    return disableButtons;
  }

  public void setSenderEmail(String senderEmail) {
    String oldSenderEmail = this.senderEmail;
    this.senderEmail = senderEmail;
    _propertyChangeSupport.firePropertyChange("senderEmail",
                                              oldSenderEmail,
                                              senderEmail);
  }

  public String getSenderEmail() {
    return senderEmail;
  }

  public void setObjectTypeFileName(String objectTypeFileName) {
    String oldObjectTypeFileName = this.objectTypeFileName;
    this.objectTypeFileName = objectTypeFileName;
    _propertyChangeSupport.firePropertyChange("objectTypeFileName",
                                              oldObjectTypeFileName,
                                              objectTypeFileName);
  }

  public String getObjectTypeFileName() {
    return objectTypeFileName;
  }

  public void setObjectId(String objectId) {
    String oldObjectId = this.objectId;
    this.objectId = objectId;
    _propertyChangeSupport.firePropertyChange("objectId", oldObjectId,
                                              objectId);
  }

  public String getObjectId() {
    return objectId;
  }
}
