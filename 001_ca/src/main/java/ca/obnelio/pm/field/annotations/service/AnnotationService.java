/*
 * Keeps Annotation rows for the Service base class and adds lookups and actions on them. Each
 * finder passes a where clause to selectRows and then reads getRows, so results come from the row
 * list that selectRows fills. Publishing delegates to the annotation's own publish and
 * saveAndSubmitExisting calls. Attachment creation goes through the annotation's AttachmentService
 * and then queues the annotation for upload. Saving XFDF changes goes through
 * XfdfAnnotationsService, and a server refresh runs the DownloadAnnotations task.
 */
package ca.obnelio.pm.field.annotations.service;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.securityroles.PermissionDeniedException;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.pm.field.annotations.entity.Annotation;
import ca.obnelio.pm.field.annotations.tasks.DownloadAnnotations;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.contacts.entity.ContactEntity;
import ca.obnelio.pm.field.contacts.service.ContactsService;
import ca.obnelio.pm.field.documents.Entity.RevisionEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

import sync.SyncFlags;

public class AnnotationService extends Service<Annotation>{

    /**
     * Object type string; createAttachmentFromFilePath passes the same literal value when it links
     * an attachment to an annotation.
     */
    public static final String OBJECT_TYPE = "ANNOTATION";

    public AnnotationService() {
        super();
    }

    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
    }

    @Override
    public ProviderChangeSupport getProviderChangeSupport() {
        return null;
    }

    @Override
    public void markRecordToSync(Annotation theEntity) throws Exception {

    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {

    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return null;
    }

    @Override
    public String accessProviderKeyName() {
        return "annotations";
    }

    @Override
    public void pullToRefresh() {

    }

    @Override
    public void updateOldFromNew(Annotation oldA, Annotation newA) {
        // Finds the stored row by the old entity's key and copies only the Oraseq from the new
        // one; every other field of the stored row stays as it is.
        Annotation theAnnotation = getRow(oldA.accessEntityKey());
        theAnnotation.setPmanOraseq(newA.getPmanOraseq());
    }

    @Override
    public Annotation[] getRowsArray() {
        return getRows().toArray(new Annotation[getRows().size()]);
    }

    @Override
    public void setRowsArray(Annotation[] rowsArray) {
        getRows().clear();
        // Arrays.asList is fixed-size and backed by the argument, so wrapping it in an ArrayList
        // gives the service a list it can grow and that does not write through to the caller's
        // array.
        List<Annotation> list = new ArrayList(Arrays.asList(rowsArray));
        setRows(list);
    }

    @Override
    public String getRestRequest(String s) {
        return null;
    }

    @Override
    public Class accessRowClass() {
        return Annotation.class;
    }

    @Override
    public String getSelectUrl() {
        return null;
    }

    @Override
    public Annotation createNewRow() {
        return new Annotation();
    }

    /**
     * Pattern with milliseconds and an XXX offset, which formats UTC as Z and other zones as, for
     * example, +05:30.
     */
    public static SimpleDateFormat ANNOTATION_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");


    public Annotation findByName(String annotName){
        // escape single quotes so the name cannot break out of the SQL literal
        selectRows(" where PmanName = '" + String.valueOf(annotName).replace("'", "''") + "'");
        // Only the first match is returned; when several rows share a name, the result depends on
        // the order selectRows leaves them in.
        List<Annotation> annots = getRows();
        return (annots.size() == 0) ? null : annots.get(0);
    }

    public Annotation findByOraseq(long annotOraseq){
        // The Oraseq is a long, so it is appended to the clause without quotes or escaping.
        selectRows(" where PmanOraseq = " + annotOraseq);
        List<Annotation> annots = getRows();
        return (annots.size() == 0) ? null : annots.get(0);
    }

    public List<Annotation> findByDocumentOraseq(long documentOraseq){
        selectRows(" where PmanDocOraseq = " + documentOraseq);
        return getRows();
    }

    public List<Annotation> findByProjectOraseq(long projectOraseq){
        selectRows(" where PmanProjOraseq = " + projectOraseq);
        return getRows();
    }

    public void refreshAnnotationsFromServer(){
        System.out.println(">>>>>>>>>>> Running DownloadAnnotations ");
        // Builds the task with SYNC_MODE as its execution mode and runs it directly from this
        // call.
        DownloadAnnotations da = new DownloadAnnotations(ExecutionMode.SYNC_MODE);
        da.runTask();
        System.out.println(">>>>>>>>>>> DownloadAnnotations completed");
    }

    public Annotation publishAnnotation(Annotation a) throws PermissionDeniedException, AnnotationServiceException {
        if (a != null){
            // publish runs before saveAndSubmitExisting, so the record that is saved and submitted
            // carries the published state.
            a.publish();
            a.saveAndSubmitExisting();
            return a;
        }else{
            System.out.println("Error publishing annotation: null annotation.");
            // A null annotation is logged and turned into a checked exception instead of a
            // NullPointerException.
            throw new AnnotationServiceException("Error publishing annotation: null annotation");
        }

    }

    public Annotation publishAnnotation(String annotName) throws PermissionDeniedException, AnnotationServiceException {
        Annotation a = findByName(annotName);
        if (a != null){
            // Delegates to the overload above, which cannot take its null branch here because a
            // was already checked.
            publishAnnotation(a);
            return a;
        }else{
            System.out.println("Error publishing annotation: annotation not found by name " + annotName);
            throw new AnnotationServiceException("Annotation not found");
        }

    }



    /**
     * gets the revision number (index in the revision list) of an annotation.
     */
    public int findLatestRevisionNumberOfAnnotation(Annotation annotation, List<RevisionEntity> revList){
        // Worked example: revList numbers [3, 5, 7], creation 3, hide-as-of 5; the loop matches 5
        // at i = 1 and returns 2. A negative hide-as-of, or one equal to the creation number,
        // returns 0; no match returns -1.
        int first = annotation.getPmanCreationRevNum();
        int last = annotation.getPmanHideAsOfRevNum();
        int revIndex = -1;
        if (last < 0) {
            revIndex = 0;
        } else if (last == first) {
            revIndex = 0;
        } else {
            //get the revision index of "last revision number"
            for (int i = 0; i < revList.size() - 1; i++) {
                if (revList.get(i).getPmdrRevNum() == last) {
                    revIndex = i + 1;
                    break;
                }
            }
        }
        return revIndex;
    }

    public ContactEntity findCreatorContactForAnnotation(Annotation annot){
        ContactEntity contact = null;
        // A null annotation skips the lookup and returns null; otherwise the contact is matched on
        // the creator contact, partner and partner type codes together.
        if (annot != null){
            contact = (new ContactsService()).findByContactCodePartnerCodeAndPartnerTypeCode(
                            annot.getPmanCreatorContactCode(),
                            annot.getPmanCreatorPartnCode(),
                            annot.getPmanCreatorPartnTypeCode());
        }
        return contact;
    }

    public void createAttachmentFromFilePath(String filePath, Annotation forAnnotation, String typeCode, String typeName) throws Exception {
        ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();

        AttachmentService attService = forAnnotation.getAttachmentService();
        // The attachment is linked to the annotation by the annotation's Oraseq and the ANNOTATION
        // object type.
        attService.addNewAttachment(filePath, forAnnotation.getPmanOraseq(), "ANNOTATION", typeCode, typeName);
        //write files to local storage
        attService.storeFiles();
        //write atts to local DB
        Future f = attService.insertOrReplaceRows();
        // Waiting on the future ensures the attachment rows are written to the local database
        // before the annotation is flagged and its job is built.
        f.get();

        //mark the annotation for upload
        try{
            // The annotation is marked modified even when offline; only the upload job below
            // depends on a connection.
            forAnnotation.writeSyncFlag(SyncFlags.STATUS_MODIFIED);
            if (appMng.isConnectionAvailable()){
                Future f1 = appMng.executeJob(forAnnotation.generateJob());
                if (f1 != null){
                    // executeJob may return null, in which case nothing is awaited.
                    f1.get();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            // Errors from flagging or uploading are printed and rethrown; by then the attachment
            // files and rows are already stored locally.
            throw e;
        }
    }


    public void saveAnnotations(String changes, long docOraseq, int revNum) throws Exception {
            // The changes string is handed as-is to XfdfAnnotationsService for the given document
            // and revision, always with the save-and-submit flag set.
            boolean shouldSaveAndSubmit = true;
            XfdfAnnotationsService xan = new XfdfAnnotationsService(docOraseq, revNum);
            xan.updateXfdfFiles(changes, shouldSaveAndSubmit);
    }


}
