/*
 * Loads a drawing document's annotation rows, keeps the ones visible at the current revision, and
 * keeps the XFDF files in that document's annotation folder in step with them. The constructor
 * selects rows by document, optionally leaving out location-type rows, then narrows them by
 * revision range. updateXfdfFiles hands a change string to the file processor and, when asked to
 * save, registers this service as its observer so add, update and delete can create, modify or
 * hide rows and submit them. combineFilesForCurrentRevision further drops unpublished annotations
 * the user may not see and merges the remaining .xfdf files, replacing the shared annotations
 * list.
 */
package ca.obnelio.pm.field.annotations.service;

import ca.obnelio.field.mobile.application.TheAuthenticatedUser;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.securityroles.DrawingManagementPrivileges;
import ca.obnelio.pm.field.annotations.entity.Annotation;
import ca.obnelio.pm.field.documentType.service.DocumentTypeService;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import oracle.adfmf.json.JSONException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import sync.SyncFlags;

public class XfdfAnnotationsService extends AnnotationService
                                    implements AnnotationObserver{
    /**
     * One processor serves every call; its observer is reset on each updateXfdfFiles call.
     */
    private XfdfFileProcessor xfdfProcessor = new XfdfFileProcessor();
    private long docOraseq;
    private int crtRev;
    /**
     * Replaced by the constructor with the revision-filtered rows and again by
     * combineFilesForCurrentRevision with the privilege-filtered rows.
     */
    private List<Annotation> annotations;

    public XfdfAnnotationsService(long docOraseq, int crtRev)
                                  throws ParserConfigurationException, SAXException,
                                         IOException {
        // Location annotations are included by default.
        this(docOraseq, crtRev, true);
    }

    public XfdfAnnotationsService(long docOraseq, int crtRev,
                                  boolean showLocationAnnot)
                                  throws ParserConfigurationException, SAXException,
                                         IOException {
        this.docOraseq = docOraseq;
        this.crtRev = crtRev;
        
        // The row list must be assigned before filteForRevision runs, because that method reads
        // this field rather than taking a parameter.
        annotations = findByDocOraseqAndLocation (showLocationAnnot);
        annotations = filteForRevision();
    }

    @Override
    public void add (Node updatedAnnotNode) {
        ApplicationManager.getCurrentApplicationManager();

        if (updatedAnnotNode.getNodeType() == Node.ELEMENT_NODE) {
            String annotName = ((Element)updatedAnnotNode).getAttribute("name");        
                        
            // The new row takes the node's name and is tied to this document and the current
            // revision, so the revision filter shows it from crtRev on.
            Annotation annotation = new Annotation(annotName, docOraseq, crtRev);
            annotation.saveAndSubmitNew();
        }
    }

    @Override
    public void update (Node updatedAnnotNode) {
        ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
        // Throws NumberFormatException if the default project identifier is not numeric.
        long projOraseq = Long.parseLong(appMng.getTheAuthenticatedUser().getDefaultProjectOraseq());

        if (updatedAnnotNode.getNodeType() == Node.ELEMENT_NODE) {
            String annotName = ((Element)updatedAnnotNode).getAttribute("name");        
                        
            // quotes in the name are doubled so they stay inside the SQL literal
            selectRows(" where PmanName = '" + annotName.replace("'", "''") + "' and PmanProjOraseq = " + projOraseq);
            // Only the first matching row is touched when several rows in the project share the
            // name; with no match the change is dropped silently.
            if (getRows().size() > 0) {
                Annotation annotation = getRow(0);
                Date date = new Date();
                TheAuthenticatedUser authUser = appMng.getTheAuthenticatedUser();
                String user = authUser.getPmUser();
                annotation.setPmanLastUpdateDate(date);
                annotation.setPmanGlobalUpdateDate(date);
                annotation.setPmanLastModifierId(user);
                annotation.setPmanLastModifierPartnCode(authUser.getPartnerCode());
                annotation.setPmanLastModifierPtypeCode(authUser.getPartnerTypeCode());
                annotation.setPmanLastModifierContctCode(authUser.getContactCode());
                annotation.setTimeModified(new Timestamp(System.currentTimeMillis()));
                // The modified sync flag is set last, after all audit fields, and then the row is
                // saved and submitted.
                annotation.setPmanSYNC_FLAG(SyncFlags.STATUS_MODIFIED);
                
                annotation.saveAndSubmitExisting();
            }
        }
    }

    @Override
    public void delete (String annotName) {
        ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
        long projOraseq = Long.parseLong(appMng.getTheAuthenticatedUser().getDefaultProjectOraseq());

        if (annotName != null) {       
                        
            // quotes in the name are doubled so they stay inside the SQL literal
            selectRows(" where PmanName = '" + annotName.replace("'", "''") + "' and PmanProjOraseq = " + projOraseq);
            if (getRows().size() > 0) {
                Annotation annotation = getRow(0);
                Date date = new Date();
                TheAuthenticatedUser authUser = appMng.getTheAuthenticatedUser();
                String user = authUser.getPmUser();

                // Deletion is soft: the row stays but is hidden from the current revision on, e.g.
                // created at 2 and deleted at 5 means visible at 2 to 4 and hidden at 5 and later.
                annotation.setPmanHideAsOfRevNum(crtRev);
                annotation.setPmanLastUpdateDate(date);
                annotation.setPmanGlobalUpdateDate(date);
                annotation.setPmanLastModifierId(user);
                annotation.setPmanLastModifierPartnCode(authUser.getPartnerCode());
                annotation.setPmanLastModifierPtypeCode(authUser.getPartnerTypeCode());
                annotation.setPmanLastModifierContctCode(authUser.getContactCode());
                annotation.setTimeModified(new Timestamp(System.currentTimeMillis()));
                annotation.setTimeDeleted(new Timestamp(System.currentTimeMillis()));
                annotation.setPmanSYNC_FLAG(SyncFlags.STATUS_MODIFIED);

                annotation.saveAndSubmitExisting();
            }
        }
    }

    private List<Annotation> findByDocOraseqAndLocation (boolean showLocationAnnot) {

        String selectStmt  = " where PmanDocOraseq = " + docOraseq;
        
        String locationType = "location";

        if (showLocationAnnot == false) {
            // Null types are kept explicitly because in SQL a comparison with null is never true,
            // so "PmanType != 'location'" alone would also drop untyped rows.
            selectStmt = selectStmt + " and (PmanType is null or PmanType != '" + locationType + "')";
        }

        selectRows(selectStmt);
        return getRows();
    }

    private List<Annotation> filteForRevision () {

        List<Annotation> result = new ArrayList<Annotation>();

        for (Annotation annot : annotations) {
            int first = annot.getPmanCreationRevNum();
            int last = annot.getPmanHideAsOfRevNum();

            boolean ok = true;
            // A row is kept when first <= crtRev and either last is negative (never hidden) or
            // crtRev < last; with first 3 and crtRev 4 the row stays if last is -1 but goes if
            // last is 4.
            ok &= (crtRev >= first);
            ok &= (last < 0 || (crtRev < last));

            if (ok) result.add(annot);
        }

        return result;
    }
  
    private boolean filterForUserPrivileges (Annotation annot) {
        
        ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
        appMng.getTheAuthenticatedUser();

        boolean ok = true;

        // Published annotations always pass; unpublished ones pass only for their author or a user
        // with the view-unpublished privilege.
        if (annot.getPmanPublicationDate() == null) {
            if (annot.isCurrentUserTheAuthor()  == false
                && DrawingManagementPrivileges.accessViewUnpublished() == false) {
                // annotation is neither published, nor belonging to the logged user
                // nor privileged
                // won't be shown
                ok = false;                                           
            }
        }

        return ok;
    }

    private List<Annotation> applyFilters () {
        
        List<Annotation> result = new ArrayList<Annotation>();

        for (Annotation annot : annotations) {

            boolean ok = true;
            // The result of the privilege check alone decides; the true assigned just above is
            // overwritten.
            ok = filterForUserPrivileges(annot);

            if (ok) result.add(annot);
        }
        
        return result;        
    }
    
    private String accessAnnotationsFolderPath () {
        return ApplicationManager.getCurrentApplicationManager()
                                 .getXfdfAnnotationsFolderPath(DocumentTypeService.DRAWINGS_DOC_TYPE, 
                                                               docOraseq);        
    }
    
    public void updateXfdfFiles (String changes, boolean shouldSaveAndSubmitAnnotations)
                                 throws JSONException, IOException, SAXParseException,
                                        SAXException, TransformerException {
        
        ApplicationManager.getCurrentApplicationManager();
        
        // Files live in the drawings-type annotation folder for this document.
        String folderName = accessAnnotationsFolderPath();

        // With a null observer the processor only changes files and no annotation rows are
        // created, updated or hidden.
        if (shouldSaveAndSubmitAnnotations) xfdfProcessor.setObserver(this);
        else                                xfdfProcessor.setObserver(null);

        xfdfProcessor.updateFiles(folderName, changes);
    }

    
    public void combineFilesForCurrentRevision ()
                          throws SAXParseException, SAXException,
                                 IOException, TransformerException {

        ApplicationManager.getCurrentApplicationManager();
        String folderName = accessAnnotationsFolderPath();
        
        // keep only the annotations the current user is allowed to see
        annotations = applyFilters();
        
        // Each file name is the annotation name plus ".xfdf", so only files named after a visible
        // annotation are merged.
        List<String> annotNames = annotations.stream()
                                             .map (e -> e.getPmanName() + ".xfdf")
                                             .collect(Collectors.toList());
        xfdfProcessor.combineFiles(folderName, annotNames);
    }

    /**
     * Returns the live list; before combineFilesForCurrentRevision it holds revision-filtered rows
     * only, afterwards it also excludes unpublished rows the user may not view.
     */
    public List<Annotation> getAnnotations () {
        return annotations;
    }
    
}
