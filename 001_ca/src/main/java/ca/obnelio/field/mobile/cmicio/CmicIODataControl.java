/*
 * Opens a sliding window for creating a CMICIO record and fills that window's data from an
 * existing issue, RFI or submittal. Either createCmicIO overload runs on a new thread: it writes
 * the object type, object oraseq and recipient keys to application scope and then shows the
 * window. assignValues runs directly or through setFields. It reads those keys back, fills the
 * view bean and loads the attachment, note and distribution data controls for that object. The
 * note and distribution services are held in fields that only dcSetter fills, so dcSetter must run
 * before they are used. addnewIO saves a finished entity.
 */
package ca.obnelio.field.mobile.cmicio;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.cmicio.entity.CmicIOEntity;
import ca.obnelio.field.mobile.cmicio.entity.IOAttachmentEntity;
import ca.obnelio.field.mobile.cmicio.entity.IODistributionEntity;
import ca.obnelio.field.mobile.cmicio.entity.IONoteEntity;
import ca.obnelio.field.mobile.cmicio.service.IODistributionService;
import ca.obnelio.field.mobile.cmicio.service.IONoteService;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.distribution.record.Distribution;
import ca.obnelio.pm.field.distribution.service.DistributionService;
import ca.obnelio.pm.field.issues.dataControl.IssueNoteService;
import ca.obnelio.pm.field.issues.dataControl.IssueSeverityService;
import ca.obnelio.pm.field.issues.record.Issue;
import ca.obnelio.pm.field.notes.entity.Note;
import ca.obnelio.pm.field.notes.service.Notes;
import ca.obnelio.pm.field.rfi.entity.Rfi;
import ca.obnelio.pm.field.rfi.service.RfiService;
import ca.obnelio.pm.field.submittals.record.Submittal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.AdfmfSlidingWindowOptions;
import oracle.adfmf.framework.api.AdfmfSlidingWindowUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeListener;
import oracle.adfmf.java.beans.ProviderChangeSupport;

import sync.SyncFlags;
import sync.SyncFunctions;

public class CmicIODataControl {
  /**
   * Attachment list with change notification; it starts as an empty list and is replaced only
   * through setTestAtts.
   */
  private List<Attachment> testAtts;
  /**
   * Note and distribution data controls, null until dcSetter runs; assignValues and addnewIO call
   * it first.
   */
  private IONoteService ionoteDC;
  private IODistributionService iodistDC;
  public transient ProviderChangeSupport providerChangeSupport = new oracle.adfmf.java.beans.ProviderChangeSupport(this);

  public transient PropertyChangeSupport propertyChangeSupport = new oracle.adfmf.java.beans.PropertyChangeSupport(this);

  public CmicIODataControl() {
    testAtts = new ArrayList();
  }

  /**
   * Looks both providers up by name on every call, so calling it again just overwrites the fields
   * with the current providers.
   */
  public void dcSetter() {
    ionoteDC = (IONoteService) AdfmfJavaUtilities.getDataControlProvider("IONoteService");
    iodistDC = (IODistributionService) AdfmfJavaUtilities.getDataControlProvider("IODistributionService");
  }

  /**
   * Fires a property change with the old and new lists, then a provider refresh, so anything bound
   * to "testAtts" reloads.
   */
  public void setTestAtts(List<Attachment> testAtts) {
    List<Attachment> oldTestAtts = this.testAtts;
    this.testAtts = testAtts;
    propertyChangeSupport.firePropertyChange("testAtts", oldTestAtts, testAtts);
    providerChangeSupport.fireProviderRefresh("testAtts");
  }

  public List<Attachment> getTestAtts() {
    return testAtts;
  }

  /**
   * Marks the entity with the new-record sync status before inserting it and its children. When a
   * Future is returned, get() blocks until the write finishes. Any exception, including one raised
   * through the Future, is printed and swallowed, so the caller cannot tell whether the save
   * worked.
   */
  public void addnewIO(CmicIOEntity io) {
    try {
      dcSetter();
      io.setSYNC_FLAG(SyncFlags.STATUS_NEW);
      Future f = io.insertOrReplaceRowAndChild();
      if (f != null) {
        f.get();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds one link entity for each attachment whose isInIO flag is set, keeping list order. For
   * example, with three attachments of which the first and third are flagged, it returns two
   * entities that both carry this id. An empty list gives an empty result.
   */
  public List<IOAttachmentEntity> getIOatt(int id, List<Attachment> listAtt) {
    List<IOAttachmentEntity> attToSend = new ArrayList();

    for (int i = 0; i < listAtt.size(); i++) {
      Attachment a = listAtt.get(i);
      if (a.isInIO()) {
        IOAttachmentEntity att = new IOAttachmentEntity();
        att.setIO_ID(id);
        // Links by the attachment's own oraseq, not by its position in the list.
        att.setPmAttachment_Oraseq(a.getSysrdPmdrOraseq());
        att.setTimeDownloaded(null);
        attToSend.add(att);
      }
    }

    return attToSend;
  }


  /**
   * Calls assignValues through the framework's data-control invocation with empty parameter lists,
   * instead of calling it directly; any failure is only printed.
   */
  public void setFields() {
    try {
      AdfmfJavaUtilities.invokeDataControlMethod("CmicIODataControl", null, "assignValues", new ArrayList(),
                                                 new ArrayList(), null);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Fills the view bean and the attachment, note and distribution controls from the
   * application-scope keys set by createCmicIO. The note step runs for every object type; the
   * field and distribution steps run only for PMRFI, DMISSUE or PMSBM.
   */
  public void assignValues() {
    dcSetter();
    // If the view bean is missing, the first call in the try throws, and the catch at the end
    // stops the whole method.
    CmicIOViewBean iV = (CmicIOViewBean) AdfmfJavaUtilities.getELValue("#{viewScope.CmicIOViewBean}");
    try {
      // IoObjType must be present; a null value makes toString throw, and nothing else is loaded.
      iV.setObjectType((AdfmfJavaUtilities.getELValue("#{applicationScope.IoObjType}")).toString());
      Object o = AdfmfJavaUtilities.getELValue("#{applicationScope.IoObjOraseq}");
      // Without an oraseq only the object type is set; the attachments, notes and distributions
      // keep whatever they held before.
      if (o == null) {
        return;
      }
      
      String objOraseq = o.toString();
      AttachmentService attDC = (AttachmentService) AdfmfJavaUtilities.getDataControlProvider("AttachmentService");
      // Filters attachments by the object's oraseq through the service's own search criteria. It
      // then adjusts icons and IO flags and refreshes, in that order.
      attDC.selectRows(attDC.createNewRow().accessSearchCriteriaWhereStatement(objOraseq));
      attDC.adjustAttachmentIcons();
      attDC.setAttachmentsForIO();
      attDC.refresh();

      //Notes - delete existing notes from dc
      ionoteDC.clearRows();
      // Issues take their notes from the issue note service; every other type reads the general
      // note table for the same object oraseq.
      if (iV.getObjectType().equals("DMISSUE")) {
        IssueNoteService inotes = new IssueNoteService();
        inotes.searchRows(objOraseq, false);
        for (int i = 0; i < inotes.getRows().size(); i++) {
          IONoteEntity ioNote = new IONoteEntity();
          ioNote.setPmNote_Oraseq(inotes.getRow(i).getDminNoteNum().intValue());
          ioNote.setMsg(inotes.getRow(i).getDminNote());
          // The date text comes from the date's own toString, unlike the other branch, which
          // formats with SyncFunctions.dateFormatMil, so the two branches can give different
          // formats.
          ioNote.setPmnDateYYYYMMDD(inotes.getRow(i).getDminNoteDate().toString());
          ioNote.setPmnUser(inotes.getRow(i).getDminContactName());
          ionoteDC.addRow(ioNote);
        }
        ionoteDC.refresh();
      } else {
        Notes notes = new Notes();
        // Notes are matched by object oraseq and listed oldest first.
        notes.selectRows(" WHERE PmnObjectOraseq = " + objOraseq + " ORDER BY PmnDate ASC");
        IONoteEntity ioNote = null;
        Note note = null;
        for (int i = 0; i < notes.getRows().size(); i++) {
          ioNote = new IONoteEntity();
          note = notes.getRow(i);
  
          ioNote.setPmNote_Oraseq(note.getPmnOraseq()); // Note oraseq
          ioNote.setMsg(note.getPmnNote()); // Comment
          ioNote.setPmnDateYYYYMMDD(SyncFunctions.dateFormatMil.format(note.getPmnDate())); // Date
          // Built by string concatenation, so a null first or last name appears as the text
          // "null".
          ioNote.setPmnUser(note.getSyscFirstName() + " " + note.getSyscLastName()); // User name
  
          ionoteDC.addRow(ioNote);
        }
        ionoteDC.refresh();
      }

      //------- RFI----------//
      if ("PMRFI".equals(iV.getObjectType())) {
        // The user's default project is passed to the RFI query together with the object oraseq.
        String currentProject =
          ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();

        RfiService rfis = new RfiService();
        // Before the query is built, the service gets an empty field-definition list and
        // includeFieldDef is set to false.
        rfis.setFieldDefList(new ArrayList(0));
        rfis.setIncludeFieldDef(false);

        String sql = rfis.getSearchPreparedStatementWithOraseq(objOraseq, currentProject);

        List<Rfi> rows = rfis.loadRowsUsingSelectStatement(sql);

        iodistDC.clearRows();
        iodistDC.refresh();
        // Only the first matching RFI is used. If none is returned, get(0) throws and the outer
        // catch ends the method, with the distribution control already cleared.
        Rfi tempViewRFI = rows.get(0);

        iV.setSubject(tempViewRFI.getPmrfiSubject());
        iV.setFromContactCode(tempViewRFI.getPmrfiFromContactCode());
        iV.setFromContactName(tempViewRFI.getPmrfiFromContactName());
        iV.setFromPartnCode(tempViewRFI.getPmrfiFromPartnCode());
        iV.setFromPartnTypeCode(tempViewRFI.getPmrfiFromPartnTypeCode());
        iV.setPmplToContactCode(tempViewRFI.getPmrfiToContactCode());
        iV.setPmplToContactName(tempViewRFI.getPmrfiToContact());
        iV.setPmplToPartnCode(tempViewRFI.getPmrfiToPartnCode());
        iV.setPmplToPartnTypeCode(tempViewRFI.getPmrfiToPartnTypeCode());
        iV.setPmrfiRequiredDateYYYYMMDD(tempViewRFI.getPmrfiRequiredDateYYYYMMDD());
        iV.setPmrfiSuggCostImpactFlag(tempViewRFI.getPmrfiSuggCostImpactFlag());
        iV.setPmrfiSuggCostAmt(tempViewRFI.getPmrfiSuggCostAmt());
        iV.setPmrfiQuestion(tempViewRFI.getPmrfiQuestion());
        iV.setPmrfiSuggestion(tempViewRFI.getPmrfiSuggestion());
        iV.setPmrfiAnswer(tempViewRFI.getPmrfiAnswer());

        // RFI Distributions
        iodistDC.clearRows();
        DistributionService d = new DistributionService();
        d.selectRows(" WHERE PmdistObjectOraseq = " + objOraseq);

        // Copies each distribution of the object into an entity marked inIO; the distribution-list
        // oraseq is stored in its String.valueOf form.
        for (int i = 0; i < d.getRows().size(); i++) {
          Distribution dist = d.getRow(i);
          IODistributionEntity a = new IODistributionEntity();
          a.setPmDistribution_ObjOraseq(dist.getPmdistObjectOraseq());
          a.setPmDistribution_ContactCode(dist.getPmdistContactCode());
          a.setPmDistribution_PartnCode(dist.getPmdistPartnCode());
          a.setPmDistribution_PartnTypeCode(dist.getPmdistPartnTypeCode());
          a.setPmDistribution_DlistOraseq(String.valueOf(dist.getPmdistDlistOraseq()));
          a.setPmDistributionContactName(dist.getPmdistContactName());
          a.setInIO(true);
          iodistDC.addRow(a);
        }
        iodistDC.refresh();
      } else if ("DMISSUE".equals(iV.getObjectType())) {
        Issue issue = new Issue();
        // Loads the single issue by appending a WHERE clause on its oraseq to the SQL from
        // accessSelectSql("").
        issue.loadRowUsingSelectStatement(issue.accessSelectSql("") + " WHERE DmiIssueOraseq = " + objOraseq);

        //Fill fields for CMICIO page
        iV.setSubject(issue.getDmiTitle());
        iV.setFromContactCode(issue.getDmiContactCode());
        iV.setFromContactName(issue.getDmiContactName());
        iV.setFromPartnCode(issue.getDmiPartnCode());
        iV.setFromPartnTypeCode(issue.getDmiPartnTypeCode());

        iV.setPmplToContactCode(issue.getDmiToContactCode());
        iV.setPmplToContactName(issue.getDmiToContactName());
        iV.setPmplToPartnCode(issue.getDmiToPartnCode());
        iV.setPmplToPartnTypeCode(issue.getDmiToPartnTypeCode());

        IssueSeverityService iss = new IssueSeverityService();
        // quotes in the code are doubled so they stay inside the SQL literal
        iss.selectRows(" WHERE DmipPriorityCode='" + String.valueOf(issue.getDmiPriorityCode()).replace("'", "''") + "'");
        // Shows the description of the first severity row whose code matches; if none matches, the
        // priority is set to null.
        iV.setDmiPriorityCode((iss.getRows().size() > 0 ? iss.getRow(0).getDmipDesc() : null));
        iV.setDmiDescription(issue.getDmiDescription());

        // Issue Distributions
        iodistDC.clearRows();
        DistributionService d = new DistributionService();
        d.selectRows(" WHERE PmdistObjectOraseq = " + objOraseq);

        for (int i = 0; i < d.getRows().size(); i++) {
          Distribution dist = d.getRow(i);
          IODistributionEntity a = new IODistributionEntity();
          a.setPmDistribution_ObjOraseq(dist.getPmdistObjectOraseq());
          a.setPmDistribution_ContactCode(dist.getPmdistContactCode());
          a.setPmDistribution_PartnCode(dist.getPmdistPartnCode());
          a.setPmDistribution_PartnTypeCode(dist.getPmdistPartnTypeCode());
          a.setPmDistribution_DlistOraseq(String.valueOf(dist.getPmdistDlistOraseq()));
          a.setPmDistributionContactName(dist.getPmdistContactName());
          a.setInIO(true);
          iodistDC.addRow(a);
        }
        iodistDC.refresh();
      } else if ("PMSBM".equals(iV.getObjectType())) {
        Submittal sub = new Submittal();
        // The oraseq condition is appended with AND here, whereas the issue query appends WHERE.
        sub.loadRowUsingSelectStatement(sub.accessSelectSql("") + " AND PmsmSbmtOraseq = " + objOraseq);

        iV.setSubmittalNo(sub.getPmsmSbmtId());
        iV.setSubmittalName(sub.getPmsmSbmtName());
        // The submittal name fills both the submittal name and the subject.
        iV.setSubject(sub.getPmsmSbmtName());

        Object recipientContactCodeObject = AdfmfJavaUtilities.getELValue("#{applicationScope.cmicIoToContactCode}");
        Object recipientPartnerCodeObject = AdfmfJavaUtilities.getELValue("#{applicationScope.cmicIoToPartnCode}");
        Object recipientPartnerTypeCodeObject =
          AdfmfJavaUtilities.getELValue("#{applicationScope.cmicIoToPartnTypeCode}");
        Object recipientNameObject = AdfmfJavaUtilities.getELValue("#{applicationScope.cmicIoToContactName}");

        // The stored recipient is used only when all four keys are non-null and non-empty. If even
        // one is missing or empty, the submittal's responsible contact is used. The shorter
        // createCmicIO overload stores "" in all four, so it always leads to the responsible
        // contact.
        if (recipientContactCodeObject == null || recipientPartnerCodeObject == null ||
            recipientPartnerTypeCodeObject == null || recipientNameObject == null ||
            recipientContactCodeObject.toString().length() < 1 ||
            recipientPartnerCodeObject.toString().length() < 1 ||
            recipientPartnerTypeCodeObject.toString().length() < 1 || recipientNameObject.toString().length() < 1) {
          // defaults from the responsible contact of the Submittal
          iV.setPmplToContactCode(sub.getPmsmRespContactCode());
          iV.setPmplToContactName(sub.getPmsmRespContactName());
          iV.setPmplToPartnCode(sub.getPmsmRespPartnCode());
          iV.setPmplToPartnTypeCode(sub.getPmsmRespPartnTypeCode());
        } else {
          // a recipient was given, so use it as the destination
          iV.setPmplToContactCode(recipientContactCodeObject.toString());
          iV.setPmplToContactName(recipientNameObject.toString());
          iV.setPmplToPartnCode(recipientPartnerCodeObject.toString());
          iV.setPmplToPartnTypeCode(recipientPartnerTypeCodeObject.toString());
        }

        // Submittal Distributions
        iodistDC.clearRows();
        DistributionService d = new DistributionService();
        d.selectRows(" WHERE PmdistObjectOraseq = " + objOraseq);

        for (int i = 0; i < d.getRows().size(); i++) {
          Distribution dist = d.getRow(i);
          IODistributionEntity a = new IODistributionEntity();
          a.setPmDistribution_ObjOraseq(dist.getPmdistObjectOraseq());
          a.setPmDistribution_ContactCode(dist.getPmdistContactCode());
          a.setPmDistribution_PartnCode(dist.getPmdistPartnCode());
          a.setPmDistribution_PartnTypeCode(dist.getPmdistPartnTypeCode());
          a.setPmDistribution_DlistOraseq(String.valueOf(dist.getPmdistDlistOraseq()));
          a.setPmDistributionContactName(dist.getPmdistContactName());
          a.setInIO(true);
          iodistDC.addRow(a);
        }
        iodistDC.refresh();
      }

    } catch (Exception e) {
      // Any failure in the steps above is printed and the remaining steps are skipped, so the
      // window may be only partly filled.
      e.printStackTrace();
    }
  }

  /**
   * Fires a provider refresh for whatever provider name the caller gives.
   */
  public void refreshRecords(String record) {
    providerChangeSupport.fireProviderRefresh(record);
  }

  /**
   * Replaces the provider support and announces the swap through the current property support.
   */
  public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
    ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
    this.providerChangeSupport = providerChangeSupport;
    propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport, providerChangeSupport);
  }

  public ProviderChangeSupport getProviderChangeSupport() {
    return providerChangeSupport;
  }

  /**
   * Listener registration is passed straight to the support objects currently held in the fields.
   */
  public void addProviderChangeListener(ProviderChangeListener l) {
    providerChangeSupport.addProviderChangeListener(l);
  }

  public void removeProviderChangeListener(ProviderChangeListener l) {
    providerChangeSupport.removeProviderChangeListener(l);
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    propertyChangeSupport.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    propertyChangeSupport.removePropertyChangeListener(l);
  }

  /**
   * Replaces the property support object used for later change events.
   */
  public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
    PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
    this.propertyChangeSupport = propertyChangeSupport;
    propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
  }

  public PropertyChangeSupport getPropertyChangeSupport() {
    return propertyChangeSupport;
  }

  /**
   * <p>
   * Opens a sliding window with information to create a new CMICIO object
   * associated with the given object type and object oraseq of some other
   * object.
   * </p>
   *
   * @param objType The object type to be attached to the new CMICIO.
   * @param objOraseq The object oraseq of the particular object that the new
   *          CMICIO is to be associated with.
   */
  public void createCmicIO(final String objType, final long objOraseq) {
    // Runs on a new thread so the caller returns at once; the window appears after the thread has
    // stored the keys and shown it.
    Thread t = new Thread() {
      public void run() {
        try {
          // The type and oraseq are stored before the window is created so assignValues can read
          // them. The recipient keys are emptied, so values from an earlier recipient call are not
          // used.
          AdfmfJavaUtilities.setELValue("#{applicationScope.IoObjType}", objType);
          AdfmfJavaUtilities.setELValue("#{applicationScope.cmicIoToContactCode}", "");
          AdfmfJavaUtilities.setELValue("#{applicationScope.cmicIoToPartnCode}", "");
          AdfmfJavaUtilities.setELValue("#{applicationScope.cmicIoToPartnTypeCode}", "");
          AdfmfJavaUtilities.setELValue("#{applicationScope.cmicIoToContactName}", "");
          AdfmfJavaUtilities.setELValue("#{applicationScope.IoObjOraseq}", objOraseq);
          // Creates the window for the feature with this id; the returned window id is then passed
          // to show.
          String id = AdfmfSlidingWindowUtilities.create("ca.obnelio.field.mobile.cmicio");
          // The window slides in from the right, overlays the current content and takes the full
          // size; both overloads use the same settings.
          AdfmfSlidingWindowOptions options = new AdfmfSlidingWindowOptions();
          options.setDirection("right");
          options.setStyle("overlaid");
          options.setAnimationStyle("slide_in");
          options.setLayoutPriority("horizontal");
          options.setDuration(500);
          options.setSize("100%");
          AdfmfSlidingWindowUtilities.show(id, options);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };
    t.start();
  }

  
  /**
   * <p>
   * Opens a sliding window with information to create a new CMICIO object
   * associated with the given object type and object oraseq of some other
   * object, addressed to the given recipient.
   * </p>
   *
   * @param objType The object type to be attached to the new CMICIO.
   * @param objOraseq The object oraseq of the particular object that the new
   *          CMICIO is to be associated with.
   */
  public void createCmicIO(final String objType, final long objOraseq, 
                           final String recipientContactCode, final String recipientPartnerCode, 
                           final String recipientPartnerTypeCode, final String recipientName) {
    // Same flow as the shorter overload, except the four recipient keys get the given values. An
    // empty or null value makes assignValues fall back to the submittal's responsible contact.
    Thread t = new Thread() {
      public void run() {
        try {
          AdfmfJavaUtilities.setELValue("#{applicationScope.IoObjType}", objType);
          AdfmfJavaUtilities.setELValue("#{applicationScope.IoObjOraseq}", objOraseq);
          // These four keys stay set after this call until a later call of the shorter overload
          // clears them.
          AdfmfJavaUtilities.setELValue("#{applicationScope.cmicIoToContactCode}", recipientContactCode);
          AdfmfJavaUtilities.setELValue("#{applicationScope.cmicIoToPartnCode}", recipientPartnerCode);
          AdfmfJavaUtilities.setELValue("#{applicationScope.cmicIoToPartnTypeCode}", recipientPartnerTypeCode);
          AdfmfJavaUtilities.setELValue("#{applicationScope.cmicIoToContactName}", recipientName);

          // The window is created only after all six keys are stored, so the values are already in
          // application scope when assignValues reads them.
          String id = AdfmfSlidingWindowUtilities.create("ca.obnelio.field.mobile.cmicio");
          AdfmfSlidingWindowOptions options = new AdfmfSlidingWindowOptions();
          options.setDirection("right");
          options.setStyle("overlaid");
          options.setAnimationStyle("slide_in");
          options.setLayoutPriority("horizontal");
          options.setDuration(500);
          options.setSize("100%");
          AdfmfSlidingWindowUtilities.show(id, options);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };
    t.start();
  }

}
