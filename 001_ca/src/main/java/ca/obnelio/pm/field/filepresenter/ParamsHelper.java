/*
 * Builds JSON objects and arrays from annotations, privilege checks, stamp paths, document
 * revisions and documents. jsonFromAnnotations loads each annotation's children and passes it to
 * jsonFromAnnotWithChildren, which adds the creator's name, the related objects and the
 * attachments. For three related object types, jsonFromAnnotWithChildren loads the related record
 * to set a responsibility flag and to fill in a blank id. Exceptions are printed, not thrown.
 * Depending on the method, the caller then gets partly filled JSON, an empty result, or null.
 * jsonFromDocList leaves out documents that failed to convert, and jsonFromDocument leaves out
 * revisions that did.
 */
package ca.obnelio.pm.field.filepresenter;

import ca.obnelio.field.mobile.application.TheAuthenticatedUser;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.securityroles.CmicObjectPrivileges;
import ca.obnelio.field.mobile.application.securityroles.DrawingManagementPrivileges;
import ca.obnelio.pm.field.annotations.entity.Annotation;
import ca.obnelio.pm.field.annotations.service.AnnotationService;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.attachments.record.Sysrelobject;
import ca.obnelio.pm.field.contacts.entity.ContactEntity;
import ca.obnelio.pm.field.documents.Service.LightDocument;
import ca.obnelio.pm.field.documents.Service.LightRevision;
import ca.obnelio.pm.field.issues.record.Issue;
import ca.obnelio.pm.field.punchlists.entity.PunchlistItem;
import ca.obnelio.pm.field.rfi.entity.Rfi;

import java.util.List;

import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class ParamsHelper {
  public ParamsHelper() {
  }

  /**
   * On an exception partway through, the object is returned with only the keys already written.
   */
  private static JSONObject jsonFromAnnotWithChildren(Annotation annot) {
    JSONObject result = null;
    Attachment[] attachments = annot.getSysrelateddocVView();
    Sysrelobject[] relObjs = annot.getSysrelobjectsVView();

    try {
      result = new JSONObject();
      result.put("annotName", annot.getPmanName());
      result.put("oraseq", annot.getPmanOraseq());

      if (annot.getPmanPublicationDate() != null) {
        result.put("publishDate", annot.getPmanPublicationDate());
      }

      // The key is written only when true, so readers must treat a missing key as false.
      if (annot.isCurrentUserTheAuthor()) {
        result.put("createdByCurrentUser", true);
      }

      AnnotationService as = new AnnotationService();
      ContactEntity creatorContact = as.findCreatorContactForAnnotation(annot);

      if (creatorContact != null) {
        // The name is the first and last names joined by one space.
        result.put("createdBy",
                   creatorContact.getPmpcFirstName() + " " + creatorContact.getPmpcLastName());
      }
      if (relObjs.length > 0) {
        JSONArray jsonROs = new JSONArray();
        for (int i = 0; i < relObjs.length; i++) {
          JSONObject jsonRO = new JSONObject();
          Sysrelobject ro = relObjs[i];
          jsonRO.put("oraseq", ro.getSysroDetailObjectOraseq());
          jsonRO.put("type", ro.getSysroDetailObjectType());

          String detailId = ro.getSysroDetailId();
          // A null or empty stored id counts as blank and is replaced by the id of the loaded
          // record.
          boolean blankDetailId = (detailId == null || detailId.isEmpty());

          // PMRFI, DMISSUE and PMPLI load the related record by oraseq; any other type keeps the
          // stored id and gets no responsibility key.
          switch (ro.getSysroDetailObjectType()) {
          case "PMRFI":
            Rfi rfi = new Rfi();
            rfi.selectRow(" where PmrfiRfiOraseq = " + ro.getSysroDetailObjectOraseq(),
                          "PMRFIS");

            // As with createdByCurrentUser, the responsibility key appears only when true.
            if (rfi.isResponsibilityOfCurrentUser())
              jsonRO.put("responsibilityOfCurrentUser", true);
            if (blankDetailId)
              detailId = rfi.getPmrfiRfiId();
            break;
          case "DMISSUE":
            Issue issue = new Issue();
            issue.selectRow(" where DmiIssueOraseq = '" + ro.getSysroDetailObjectOraseq() + "'",
                            "DMISSUE");
            if (issue.isResponsibilityOfCurrentUser())
              jsonRO.put("responsibilityOfCurrentUser", true);
            if (blankDetailId)
              detailId = issue.getDmiIssueId();
            break;
          case "PMPLI":
            PunchlistItem punchlistItem = new PunchlistItem();
            punchlistItem.selectRow(" where PmpldOraseq = '" + ro.getSysroDetailObjectOraseq() +
                                    "'", "");
            if (punchlistItem.isResponsibilityOfCurrentUser())
              jsonRO.put("responsibilityOfCurrentUser", true);
            if (blankDetailId)
              detailId = punchlistItem.getPmpldPmplID();
            break;
          default:
          }
            // Every related object gets an id key, even when the stored id was blank and the type
            // is not one of the three loaded ones.
            jsonRO.put("id", detailId);
            jsonROs.put(jsonRO);
          }
          result.put("relatedObjects", jsonROs);
        }
        // Each attachment contributes only its revision oraseq and document title.
        if (attachments.length > 0) {
          JSONArray jsonAttachments = new JSONArray();
          for (int i = 0; i < attachments.length; i++) {
            JSONObject jsonAttachment = new JSONObject();
            Attachment attachment = attachments[i];
            jsonAttachment.put("revisionOraseq", attachment.getSysrdPmdrOraseq());
            jsonAttachment.put("documentTitle", attachment.getSysrdDocTitle());

            jsonAttachments.put(jsonAttachment);
          }
          result.put("attachments", jsonAttachments);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return result;
    }

    /**
     * A null list gives an empty array; selectChild runs first so that the child arrays read
     * during conversion are loaded.
     */
    public static JSONArray jsonFromAnnotations(List<Annotation> annotList) {
      JSONArray result = new JSONArray();
      if (annotList != null) {
        for (Annotation a : annotList) {
          a.selectChild();
          result.put(jsonFromAnnotWithChildren(a));
        }
      }
      return result;
    }

    /**
     * Each privilege is read and written on its own, with null written as false, and each put has
     * its own try, so one failed put does not stop the others.
     */
    public static JSONObject jsonFromAnnotPrivileges() {
      JSONObject result = new JSONObject();
      Boolean viewUnpublished = DrawingManagementPrivileges.accessViewUnpublished();
      try {
        result.put("viewUnpublished", viewUnpublished == null ? false : viewUnpublished);
      } catch (Exception e) {
        e.printStackTrace();
      }
      Boolean updateAllowed = DrawingManagementPrivileges.accessUpdate();
      try {
        result.put("update", updateAllowed == null ? false : updateAllowed);
      } catch (Exception e) {
        e.printStackTrace();
      }
      Boolean publishAllowed = DrawingManagementPrivileges.accessPublish();
      try {
        result.put("publish", publishAllowed == null ? false : publishAllowed);
      } catch (Exception e) {
        e.printStackTrace();
      }
      Boolean hideAllowed = DrawingManagementPrivileges.accessHide();
      try {
        result.put("hide", hideAllowed == null ? false : hideAllowed);
      } catch (Exception e) {
        e.printStackTrace();
      }

      return result;
    }

    /**
     * Each stamp path becomes an object with the single key stampFilePath; a null list gives an
     * empty array.
     */
    public static JSONArray jsonFromStampList(List<String> stampList) {
      JSONArray result = new JSONArray();
      try {
        if (stampList != null) {
          for (String stamp : stampList) {
            JSONObject job = new JSONObject();
            job.put("stampFilePath", stamp);
            result.put(job);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return result;
    }

    /**
     * Returns null both for a null revision and when building the object fails.
     */
    public static JSONObject jsonFromRevision(LightRevision rev) {
      try {
        if (rev == null)
          return null;
        JSONObject jRev = new JSONObject();
        jRev.put("oraseq", rev.getOraseq());
        jRev.put("number", rev.getNumber());
        jRev.put("comment", rev.getComment());
        jRev.put("uuid", rev.getUuid());
        jRev.put("fileName", rev.getFileName());
        return jRev;
      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }

    /**
     * Id and title are written only when non-null; any failure makes the whole result null, which
     * jsonFromDocList then skips.
     */
    public static JSONObject jsonFromDocument(LightDocument document) {
      JSONObject jDoc = new JSONObject();
      try {
        jDoc.put("oraseq", document.getOraseq());
        if(document.getId() != null)
          jDoc.put("id", document.getId());
        if(document.getTitle() != null)
          jDoc.put("title", document.getTitle());
        JSONArray jRevs = new JSONArray();
        // Revisions that convert to null are left out, so the array can be shorter than the
        // document's revision list.
        for(LightRevision rev : document.getRevisions()){
          JSONObject jRev = jsonFromRevision(rev);
          if(jRev != null)
            jRevs.put(jRev);
        }
        jDoc.put("revisions", jRevs);
      } catch (Exception e) {
        e.printStackTrace();
        jDoc = null;
      }
      return jDoc;
    }

    public static JSONArray jsonFromDocList (List<LightDocument> docs){
      JSONArray result = new JSONArray();
      if(docs != null){
        for(LightDocument doc : docs){
          JSONObject jDoc = jsonFromDocument(doc);
          if(jDoc != null)
            result.put(jDoc);
        }
      }
      return result;
    }

  /**
   * The only key written is issueCreate; if that put fails, an empty object is returned.
   */
  public static JSONObject jsonFromCmicObjectPrivileges()  {
    TheAuthenticatedUser user =
      ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser();
    CmicObjectPrivileges cmicObjectPrivileges = user.getUserSecurityRoles().getCmicObjectPrivileges();
    JSONObject result = new JSONObject();
    try {
      result.put("issueCreate", cmicObjectPrivileges.getIssue().getCreateAllowed());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }
}
