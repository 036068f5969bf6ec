/*
 * Runs a document drawing viewer and the navigation around it. Each operation reads the current
 * document and revision identifiers from page-flow EL values and resolves them through
 * RevisionSelection. When a revision is found, it hands that revision to FilePresenter for
 * display. Most viewer callbacks carry a `changes` string of annotation edits. They first save
 * those edits against the revision being left, then present another revision, drawing, attachment,
 * related object or linked file, and update the EL identifiers when they move. The closeWindowAnd…
 * family and embeddedViewerDismissed take a different path: they store their arguments and an
 * operation name on the shared DrawingManager, then call executeCallback.
 * presentEmbeddedViewerSlidingWindow later reads that same operation name to choose which way the
 * viewer window slides in.
 */
package ca.obnelio.pm.field.filepresenter;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.securityroles.PermissionDeniedException;
import ca.obnelio.maf.util.DrawingManager;
import ca.obnelio.pm.field.annotations.bean.AnnotationManagement;
import ca.obnelio.pm.field.annotations.entity.Annotation;
import ca.obnelio.pm.field.annotations.service.AnnotationService;
import ca.obnelio.pm.field.annotations.service.AnnotationServiceException;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.documents.Entity.DocumentEntity;
import ca.obnelio.pm.field.documents.Entity.RevisionEntity;
import ca.obnelio.pm.field.documents.Service.DocumentService;
import ca.obnelio.pm.field.documents.Service.RevisionService;
import ca.obnelio.pm.field.navigation.CmicObjectNavigation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.AdfmfSlidingWindowOptions;
import oracle.adfmf.framework.api.AdfmfSlidingWindowUtilities;
import oracle.adfmf.util.Utility;

/**
 * All members are static and the class keeps no fields of its own beyond the EL paths below.
 * Shared state lives in the EL scopes and in the application's DrawingManager, so every method
 * sees whatever a previous call left there.
 */
public class FilePresenterUI {
    

    /**
     * The current revision's identifier, read at the start of most operations and rewritten
     * whenever the viewer moves to another revision or drawing.
     */
    private static final String EL_REV_ORASEQ = "#{pageFlowScope.FilePresenterParamsBean.revOraseq}";
    /**
     * The current document's identifier, paired with EL_REV_ORASEQ. The two are passed together to
     * RevisionSelection, which looks the revision up within this document.
     */
    private static final String EL_DOC_ORASEQ = "#{pageFlowScope.FilePresenterParamsBean.docOraseq}";
    /**
     * Breadcrumb text forwarded unchanged to every FilePresenter.presentDrawing call.
     */
    private static final String EL_BREADCRUMB = "#{pageFlowScope.breadcrumb}";
    /**
     * Task flow id forwarded to FilePresenter.presentDrawing, but not to
     * presentDrawingWithLocationPin.
     */
    private static final String EL_TASKFLOW_ID = "#{pageFlowScope.taskflowId}";
    
    
    /**
     * Convenience overload that reads both identifiers from EL itself. The cast to long unboxes
     * the EL value, so a null there throws NullPointerException before anything is saved. The
     * result is one of the SaveFlags codes described at the three-argument overload.
     */
    private static int saveAnnotations(String changes) {
        
        long revOraseq = (long) AdfmfJavaUtilities.getELValue(EL_REV_ORASEQ);
        long docOraseq = (long) AdfmfJavaUtilities.getELValue(EL_DOC_ORASEQ);
        
        RevisionSelection revSel = lookForCurrentRevision(docOraseq, revOraseq);
        
        return saveAnnotations(changes, revSel, docOraseq);
    }
    
    
    /**
     * Navigates back by simulating a tap on a page element with this id, so the page currently
     * shown must contain it. Unlike exitEmbeddedViewer, no feature id is passed.
     */
    private static void returnToCallingTF(){
        ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
        appMng.tapHtmlElementWithId("backToCallingTF");
    }

    /**
     * Leaves the task flow by tapping the element with id "exitTFButton" on the current page.
     */
    public static void filePreviewDismissed() {
        ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
        appMng.tapHtmlElementWithId("exitTFButton");
    }
    
    
    /**
     * Re-presents the current revision with no message; used by hideAnnot when nothing was saved.
     */
    private static void refreshDrawing(){
        presentDrawing();
    }
    
    
    /**
     * The order matters: the message is stored before presentDrawing so the viewer can pick it up
     * when it loads. On OS family 5 the message is both stored and shown as a toast, because the
     * second check excludes only family 1. A null message is still stored for families 1 and 5,
     * but it is never toasted.
     */
    public static void refreshDrawingWithMessage(String message) {
        //set message in drawing manager
        //this way, when the pdf viewer loads it'll get the message from it.
        if (Utility.getOSFamily() == 1 || Utility.getOSFamily() == 5) {
            ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
            appMng.getDrawingManager().setDisplayMessage(message);
        }
        
        //now present drawing again:
        presentDrawing();
        
        //OS family 1 gets the message from the drawing manager only
        if (Utility.getOSFamily() != 1 && message != null){
            FilePresenter.displayToastMessage(message);
        }
    }
    
    /**
     * Same message handling as refreshDrawingWithMessage, but it re-presents by zooming in on the
     * given annotation rather than on the EL revision. The zoom call therefore also rewrites the
     * EL identifiers to that annotation's document and revision.
     */
    private static void refreshDrawingWithMessageAndZoomIn(String message, Annotation annotToZoomInOn) {
        //set message in drawing manager
        //this way, when the pdf viewer loads it'll get the message from it.
        if (Utility.getOSFamily() == 1 || Utility.getOSFamily() == 5) {
            ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
            appMng.getDrawingManager().setDisplayMessage(message);
        }
        
        //now present drawing again:
        presentAnnotZoomIn(annotToZoomInOn);
        
        if (Utility.getOSFamily() != 1 && message != null){
            FilePresenter.displayToastMessage(message);
        }
    }
    
    /**
     * Presents a given revision, then records its document and revision identifiers in EL
     * regardless of what FilePresenter returned. Later save and navigation calls then act on this
     * revision.
     */
    private static void presentDrawingRevision(RevisionEntity revision) {
        ApplicationManager.getCurrentApplicationManager();
        String breadcrumb = (String) AdfmfJavaUtilities.getELValue(EL_BREADCRUMB);
        String taskFlowId = (String) AdfmfJavaUtilities.getELValue(EL_TASKFLOW_ID);
        FilePresenter.presentDrawing(revision.getPmdrRevOraseq(), breadcrumb, taskFlowId);    
        
        //save provided oraseq-s in FilePresenterParamsBean
        AdfmfJavaUtilities.setELValue(EL_DOC_ORASEQ, revision.getPmdrDocOraseq());
        AdfmfJavaUtilities.setELValue(EL_REV_ORASEQ, revision.getPmdrRevOraseq());
    }
    
    
    /**
     * The revision list is expected newest first, so element 0 is the latest revision;
     * changeRevision treats index 0 as the most recent in the same way. An empty list makes get(0)
     * throw. The catch then logs the error, shows a toast and presents nothing, which leaves the
     * EL identifiers unchanged.
     */
    private static void presentDrawingLatestRevision(long docOraseq) {
        ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();

        try{
            String folderName = appMng.getProjectDirectory() + File.separator + docOraseq;
            List<RevisionEntity> revList = new RevisionService().retrieveRevisionList(docOraseq);        
            ArrayList<RevisionEntity> revArrayList = new ArrayList<>();
            revArrayList.addAll(revList);
            
            // Taking element 0 of the copied list gives the newest revision. For example, with
            // revision numbers [7, 6, 5], revision 7 is shown.
            RevisionEntity revision = revArrayList.get(0);
            
            presentDrawingRevision(revision);
            
            
        }catch(Exception e){
            System.out.println("ERROR No revision found for document with oraseq = "+docOraseq);
            e.printStackTrace();
            appMng.postToastNotificationLB("An error occurred while searching for drawing revision.");
            return;
        }
    }        
    
    /**
     * Re-presents whatever the EL identifiers currently point to.
     */
    public static void presentDrawing() {
        Long revOraseq = (Long) AdfmfJavaUtilities.getELValue(EL_REV_ORASEQ);
        Long docOraseq = (Long) AdfmfJavaUtilities.getELValue(EL_DOC_ORASEQ);
        presentDrawing(revOraseq, docOraseq);
    }
    
    /**
     * Checks first that revOraseq is a revision of docOraseq, then presents it. EL is not updated
     * here, so callers that switch drawings set EL themselves; navigateToHistorySelection does so
     * after this call. A null argument fails while being unboxed for lookForCurrentRevision. That
     * happens inside the try, so it ends in the "reading the annotations" toast.
     */
    public static void presentDrawing(Long revOraseq, Long docOraseq) {
        
        ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();

        try{
            RevisionSelection revSel = lookForCurrentRevision(docOraseq, revOraseq);
            
            // The drawing is presented only for a valid selection; otherwise the user sees a toast
            // and the previous view stays.
            if(revSel.isValidSelection()) {
                String breadcrumb = (String) AdfmfJavaUtilities.getELValue(EL_BREADCRUMB);
                String taskFlowId = (String) AdfmfJavaUtilities.getELValue(EL_TASKFLOW_ID);
                FilePresenter.presentDrawing(revOraseq, breadcrumb, taskFlowId);                
                
            } else {
                System.out.println("No revision found for document with oraseq = "+docOraseq);
                appMng.postToastNotificationLB("An error occurred while searching for drawing revision.");
            }
        }catch(Exception e){
            e.printStackTrace();
            appMng.postToastNotificationLB("An error occurred while reading the annotations.");
        }
        
    }
    
    /**
     * Same check as presentDrawing(Long, Long), but it opens the viewer with a location pin tied
     * to the parent object and annotation name. locationAnnotationName may be null when no
     * location annotation was found.
     */
    public static void presentDrawingWithLocationPin(Long revOraseq, Long docOraseq, Long parentObjectOraseq, String parentObjectType, String locationAnnotationName) {
        ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();

        try{
            RevisionSelection revSel = lookForCurrentRevision(docOraseq, revOraseq);
            
            if(revSel.isValidSelection()) {
                String breadcrumb = (String) AdfmfJavaUtilities.getELValue(EL_BREADCRUMB);
                FilePresenter.presentDrawingWithLocationPin(revOraseq, breadcrumb, parentObjectOraseq, parentObjectType, locationAnnotationName);                
            } else {
                appMng.postToastNotificationLB("An error occurred while searching for drawing revision.");
            }
        }catch(Exception e){
            e.printStackTrace();
            appMng.postToastNotificationLB("An error occurred while reading the annotations.");
        }
    }
    
    /**
     * The document comes from viewScope, not pageFlowScope; remenberLastDrawingForLocationPin sets
     * that viewScope value. If the document has no latest revision, nothing is created, but the
     * flow is still exited. Any exception while creating the annotation is only printed, and
     * exitTF is tapped anyway.
     */
    public static void createPendingAnnotation(String changes, String annotationName, long parentObjectOraseq, String parentObjectType) {
        long docOraseq = (long)AdfmfJavaUtilities.getELValue("#{viewScope.docOraseq}");
        
        RevisionService rs = new RevisionService();
        // The new annotation is stamped with the number of the latest revision of the document,
        // not of the revision being viewed.
        RevisionEntity rev = rs.findTheLatestRevisionOfDocument(docOraseq);
        
        try{
          if(rev!=null){
              // The helper data control records the parent object so the pending annotation can
              // later be attached to it.
              PendingAnnotationsHelper pa = (PendingAnnotationsHelper) AdfmfJavaUtilities.getDataControlProvider("PendingAnnotationsHelper");
              //store the id and type of parent object
              pa.setParentObjectOraseq(parentObjectOraseq);
              pa.setParentObjectType(parentObjectType);                
              
              // The content file is written and the annotation published before it is queued as
              // pending. Its oraseq is read only after these steps, when it is stored in
              // pageFlowScope.
              Annotation annotation = new Annotation(annotationName, docOraseq, rev.getPmdrRevNum());
              annotation.writeContentFile();
              annotation.publish();
              
              //add annotation to user's pending anntotations list
              pa.addPendingAnnotation(annotation);
              
              AdfmfJavaUtilities.setELValue("#{pageFlowScope.pendingAnnotationOraseq}", annotation.getPmanOraseq());
          }
        }catch(Exception e){
            e.printStackTrace();
        }  
        
        ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
        appMng.tapHtmlElementWithId("exitTF");
        
    }
    
    /**
     * Treats null, the empty string and an empty JSON-style object "{}" as having nothing to save.
     * Any other text, including whitespace, counts as changes.
     */
    private static boolean noAnnotationChanges(String changes) {
        return (changes == null || changes.isEmpty() || "{}".equals(changes));
    }
    
    /**
     * Acts only when the flow's action is "select_drawing" and the remember flag is TRUE. In that
     * case it reopens the drawing for placing a location pin: the document of the existing
     * location annotation if one is found, otherwise the application's most recently opened
     * drawing document. Either way, its latest revision is shown.
     */
    public static void remenberLastDrawingForLocationPin() {
        Boolean shouldRememberEL = (Boolean) AdfmfJavaUtilities.getELValue("#{pageFlowScope.shouldRemenberLastDrawingForLocationPin}");   
        // A missing (null) flag is treated as false.
        boolean shouldRemenber = (shouldRememberEL != null && shouldRememberEL);
        
        boolean addingAnnotationPin = "select_drawing".equals((String) AdfmfJavaUtilities.getELValue("#{pageFlowScope.action}"));
        
        Number locationAnnotationOraseqEL = (Number) AdfmfJavaUtilities.getELValue("#{pageFlowScope.locationAnnotationOraseq}");
        Annotation locAnnotation = null;
        String locationAnnotationName = null;
        // The location annotation is looked up before the main check, so its name is available for
        // the pin and its document can take priority over the most recent drawing.
        if (locationAnnotationOraseqEL != null){
            locAnnotation = new AnnotationService().findByOraseq(locationAnnotationOraseqEL.longValue());
            if (locAnnotation != null){
                locationAnnotationName = locAnnotation.getPmanName();
            }
        }
        
        if (addingAnnotationPin && shouldRemenber){
            try {
                Number parentObjectOraseqEL = (Number) AdfmfJavaUtilities.getELValue("#{pageFlowScope.parentObjectOraseq}");
                // A null parentObjectOraseq EL value makes longValue() throw here. The empty catch
                // below then skips presenting, while the flag is still reset.
                Long parentObjectOraseq = parentObjectOraseqEL.longValue();
                String parentObjectType = (String) AdfmfJavaUtilities.getELValue("#{pageFlowScope.parentObjectType}");

                Long docOraseq;
                if (locAnnotation != null){
                    docOraseq = locAnnotation.getPmanDocOraseq();
                }else{
                    // Fallback when there is no location annotation. A missing application-scope
                    // value throws and is silently absorbed, the same as above.
                    Number docOraseqEL = (Number) AdfmfJavaUtilities.getELValue("#{applicationScope.mostRecentDrawingDocOraseq}");
                    docOraseq = docOraseqEL.longValue();
                }

                // The latest revision is written to viewScope as well, so createPendingAnnotation
                // can read the same document when the pin is saved.
                RevisionEntity re = new RevisionService().findTheLatestRevisionOfDocument(docOraseq);
                AdfmfJavaUtilities.setELValue("#{viewScope.revOraseq}", re.getPmdrRevOraseq());
                AdfmfJavaUtilities.setELValue("#{viewScope.docOraseq}", docOraseq);

                presentDrawingWithLocationPin(re.getPmdrRevOraseq(), docOraseq, parentObjectOraseq, parentObjectType, locationAnnotationName);
            } catch (Exception e){
                //the drawing could not be determined, nothing is presented
            }            
            //reset shouldRemenberLastDrawingForLocationPin
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.shouldRemenberLastDrawingForLocationPin}", Boolean.FALSE);
        }
    }

    
    /**
     * Moves to the next newer revision. It passes null changes, so the save step returns
     * NO_CHANGES and writes nothing.
     */
    public static void nextRevision(){
        changeRevision("next", null);
    }
    
    
    /**
     * Saves pending changes, then moves one step to an older revision.
     */
    public static void previousRevision(String changes){
        changeRevision("previous", changes);
    }
    
    /**
     * Thin delegate to RevisionSelection.lookForCurrentRevision. The result carries the document's
     * revision list (revArrayList) and the position of revOraseq in it (revIndex).
     */
    private static RevisionSelection lookForCurrentRevision(long docOraseq, long revOraseq){
        return RevisionSelection.lookForCurrentRevision(docOraseq, revOraseq);        
    }
    
    
    /**
     * Returns SaveFlags.INVALID_DOC when revSel is null or not a valid selection. It returns
     * NO_CHANGES when changes is empty per noAnnotationChanges, OK when FilePresenter saved, and
     * ERROR_WHILE_SAVING when saving threw. Changes are saved under the revision number (not the
     * oraseq) found at revIndex. Most callers ignore the result; only hideAnnot uses it.
     */
    private static int saveAnnotations(String changes, RevisionSelection revSel, long docOraseq){
        if(revSel != null){
            int foundAtIndex = revSel.revIndex;
            ArrayList<RevisionEntity> revArrayList = revSel.revArrayList;            
        
            if(revSel.isValidSelection()){
                // Checked after validity, so an invalid selection reports INVALID_DOC even when
                // there is nothing to save.
                if(noAnnotationChanges(changes)){
                    return SaveFlags.NO_CHANGES;
                }
                
                //changes shall not be null or empty
                try{
                    FilePresenter.saveAnnotations(changes, docOraseq, revArrayList.get(foundAtIndex).getPmdrRevNum());
                    return SaveFlags.OK;
                } catch(Exception e) {
                    System.out.println("Error while saving annotation, docOraseq = "+docOraseq);
                    e.printStackTrace();
                    return SaveFlags.ERROR_WHILE_SAVING;
                }                
            }
            
            return SaveFlags.INVALID_DOC;
        }
        return SaveFlags.INVALID_DOC;
    }
    /**
     * Index 0 is the newest revision, so "next" (newer) decrements the index and "previous"
     * (older) increments it. Example: with four revisions and the current one at index 2, "next"
     * presents index 1 and "previous" presents index 3. At index 0, "next" does nothing; at index
     * 3, "previous" does nothing. Changes are saved before the move, even when no move follows.
     */
    private static void changeRevision(String nextOrPrevious, String changes){
        long revOraseq = (long) AdfmfJavaUtilities.getELValue(EL_REV_ORASEQ);
        long docOraseq = (long) AdfmfJavaUtilities.getELValue(EL_DOC_ORASEQ);
        
        String breadcrumb = (String) AdfmfJavaUtilities.getELValue(EL_BREADCRUMB);
        String taskFlowId = (String) AdfmfJavaUtilities.getELValue(EL_TASKFLOW_ID);
        
        RevisionSelection revSel = lookForCurrentRevision(docOraseq, revOraseq);
        // When the current revision is not in the list, nothing is saved or presented and only a
        // log line is written.
        if(revSel.revIndex != RevisionSelection.REVISION_NOT_FOUND_INDEX){
            saveAnnotations(changes, revSel, docOraseq);            
            
            int foundAtIndex = revSel.revIndex;
            ArrayList<RevisionEntity> revArrayList = revSel.revArrayList;
            
            int newIndex = -1;
            boolean hasError = false;
            
            // Any value other than "next" or "previous" matches no case, leaving newIndex at -1,
            // so no EL update happens.
            switch(nextOrPrevious){
                case "next":{
                    if(foundAtIndex == 0){
                        System.out.println("The current revision is most recent, there isn't a next one.");
                        break;
                    }
                    newIndex = foundAtIndex - 1;
                    hasError = FilePresenter.presentDrawing(revArrayList.get(newIndex).getPmdrRevOraseq(), breadcrumb, taskFlowId);
                    break;
                
                }
                case "previous":{
                                        
                    if(foundAtIndex == revArrayList.size()-1){
                        System.out.println("The current revision is the oldest, there isn't a previous one.");
                        break;
                    }
                    newIndex = foundAtIndex + 1;                    
                    // As in the "next" branch, presentDrawing's result is stored in hasError.
                    hasError = FilePresenter.presentDrawing(revArrayList.get(newIndex).getPmdrRevOraseq(), breadcrumb, taskFlowId);
                    break;
                
                }                
            }
            
            
            // EL is moved to the new revision only if a neighbour was chosen and
            // FilePresenter.presentDrawing returned false. A true result leaves EL on the old
            // revision.
            if(newIndex != -1 && !hasError){
                //set the new revOraseq as current
                AdfmfJavaUtilities.setELValue(EL_REV_ORASEQ, revArrayList.get(newIndex).getPmdrRevOraseq()); 
            }
            
            
        } else {
            System.out.println("Revision not found, oraseq = "+revOraseq);
        }
    }
    
    
    /**
     * revIndex is a position in the current document's revision list, newest first, not a revision
     * number. A null revIndex throws NullPointerException on unboxing, and an index outside the
     * list throws IndexOutOfBoundsException; neither is caught here. As in changeRevision, EL is
     * updated only when presentDrawing returns false.
     */
    public static void navigateToRevision(String changes, Integer revIndex){
        long revOraseq = (long) AdfmfJavaUtilities.getELValue(EL_REV_ORASEQ);
        long docOraseq = (long) AdfmfJavaUtilities.getELValue(EL_DOC_ORASEQ);
        
        String breadcrumb = (String) AdfmfJavaUtilities.getELValue(EL_BREADCRUMB);
        String taskFlowId = (String) AdfmfJavaUtilities.getELValue(EL_TASKFLOW_ID);
        
        RevisionSelection revSel = lookForCurrentRevision(docOraseq, revOraseq);
        saveAnnotations(changes, revSel, docOraseq);
        ArrayList<RevisionEntity> revArrayList = revSel.revArrayList;
        if(!FilePresenter.presentDrawing(revArrayList.get(revIndex).getPmdrRevOraseq(), breadcrumb, taskFlowId)){
            AdfmfJavaUtilities.setELValue(EL_REV_ORASEQ, revArrayList.get(revIndex).getPmdrRevOraseq());
        }
        
    }
    
    /**
     * Saves pending edits and then leaves for the calling task flow. The save result is ignored,
     * so a failed save still navigates away.
     */
    public static void viewerDismissed(String changes){
        long revOraseq = (long) AdfmfJavaUtilities.getELValue(EL_REV_ORASEQ);
        long docOraseq = (long) AdfmfJavaUtilities.getELValue(EL_DOC_ORASEQ);
        RevisionSelection revSel = lookForCurrentRevision(docOraseq, revOraseq);
        saveAnnotations(changes, revSel, docOraseq);
        
        returnToCallingTF();
    }    
    
    /**
     * Does not save directly. It stores the changes and the operation name "viewerDismissed" on
     * the DrawingManager, hides the embedded window, and then triggers the DrawingManager
     * callback. The window is hidden before the callback runs.
     */
    public static void embeddedViewerDismissed(String changes){
        DrawingManager dm = ApplicationManager.getCurrentApplicationManager().getDrawingManager();
        dm.setChanges(changes);
        dm.setOperationToExecute("viewerDismissed");
        closeEmbeddedViewerSlidingWindow();
        dm.executeCallback();
        
    }
    //need a separate method for temp document creation
    public static void viewerDismissedTmpdoc(String path){
        try{
          ImageEditorHelper helper = (ImageEditorHelper) AdfmfJavaUtilities.getDataControlProvider("ImageEditorHelper");
          helper.addImageToAttachmentList(path);
        }catch (Exception e){ 
            e.printStackTrace();
        }       
    }
    
    /**
     * List form of the overload above; the whole list is handed to the helper in one call.
     */
    public static void viewerDismissedTmpdoc(List<String> pathList){
        try{
             ImageEditorHelper helper = (ImageEditorHelper) AdfmfJavaUtilities.getDataControlProvider("ImageEditorHelper");
             helper.addImageToAttachmentList(pathList);

        }catch (Exception e){ e.printStackTrace();}  
    }
    
    /**
     * Saves edits on the current drawing, then asks DocumentService for the adjacent document in
     * the given direction. When one exists, its newest revision is presented and becomes the EL
     * selection through presentDrawingRevision. When none exists, only a log line is written and
     * the current drawing stays.
     */
    private static void previousOrNextDrawing(String previousOrNext, String changes) {
      long revOraseq = (long) AdfmfJavaUtilities.getELValue(EL_REV_ORASEQ);
      long docOraseq = (long) AdfmfJavaUtilities.getELValue(EL_DOC_ORASEQ);
      
      RevisionSelection revSel = lookForCurrentRevision(docOraseq, revOraseq);
      saveAnnotations(changes, revSel, docOraseq);       
      
      DocumentService ds = new DocumentService();
      
      DocumentEntity newDoc = ds.findPreviousOrNextDrawing(previousOrNext, docOraseq);
      
      if (newDoc != null){
          //newDoc has been found. Present drawing for latest revision of newDoc
          presentDrawingLatestRevision(newDoc.getPmdOraseq());
      } else{
          System.out.println("previous".equals(previousOrNext)?"There isn't a previous drawing for docOraseq "+docOraseq: "There isn't a next drawing for docOraseq "+docOraseq);
      }
        
    }
    
    /**
     * oraseqToNavigateTo is a document identifier, not a revision. Edits on the current drawing
     * are saved first, then the target's newest revision is shown and recorded in EL.
     */
    public static void navigateToDrawing(String changes, long oraseqToNavigateTo){
        long revOraseq = (long) AdfmfJavaUtilities.getELValue(EL_REV_ORASEQ);
        long currentDocOraseq = (long) AdfmfJavaUtilities.getELValue(EL_DOC_ORASEQ);
        
        RevisionSelection revSel = lookForCurrentRevision(currentDocOraseq, revOraseq);
        saveAnnotations(changes, revSel, currentDocOraseq);        
        
        presentDrawingLatestRevision(oraseqToNavigateTo);
    }
    
    /**
     * Entry point for the embedded viewer. An annotation identifier in the params bean takes
     * priority and zooms to that annotation; otherwise the EL revision is shown. When both
     * identifiers are null, presentDrawing's unboxing fails and the "reading the annotations"
     * toast appears.
     */
    public static void initEmbeddedViewer(){
        Long annotOraseq = (Long) AdfmfJavaUtilities.getELValue("#{pageFlowScope.FilePresenterParamsBean.annotOraseq}");
        if(annotOraseq!=null){
           presentAnnotZoomIn(annotOraseq); 
        }else{
            Long revOraseq = (Long) AdfmfJavaUtilities.getELValue(EL_REV_ORASEQ);
            Long docOraseq = (Long) AdfmfJavaUtilities.getELValue(EL_DOC_ORASEQ);
            presentDrawing(revOraseq, docOraseq);
        }
    }
    
    /**
     * Saves pending edits, then moves to the following document.
     */
    public static void nextDrawing(String changes){        
        previousOrNextDrawing("next", changes);
    }
    
    /**
     * Saves pending edits, then moves to the preceding document.
     */
    public static void previousDrawing(String changes){
        previousOrNextDrawing("previous", changes);
    }    
    
    /**
     * Turning the sync engine off comes first, before the edits are saved and the link flow
     * starts. This method does not turn it back on.
     */
    public static void linkAnnotationToObject(String changes, String annotName, String linkType){        
        ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
        
        //make sure sync is disabled
        appMng.enableSyncEngine(false);
        
        long revOraseq = (long) AdfmfJavaUtilities.getELValue(EL_REV_ORASEQ);
        long docOraseq = (long) AdfmfJavaUtilities.getELValue(EL_DOC_ORASEQ);
        RevisionSelection revSel = lookForCurrentRevision(docOraseq, revOraseq);
        // Edits are saved before linking, so annotName can refer to an annotation created in this
        // viewing session.
        saveAnnotations(changes, revSel, docOraseq);
        
        String elementId = null;
        
        System.out.println("@@@linkType: "+linkType);
        
        try{
            //linkType has the form "<new|existing>-<object type>"
            String[] linkTypeSplit = linkType.split("-");
            String newOrExisting = linkTypeSplit[0];
            String objType = linkTypeSplit[1];

            final boolean isNew = "new".equals(newOrExisting);
            
            AnnotationManagement annotMngBean = (AnnotationManagement)AdfmfJavaUtilities.getELValue("#{pageFlowScope.AnnotMngBean}");
            
            // An object type outside these four cases matches nothing: elementId stays null and
            // nothing is tapped.
            switch(objType){
                case "issue":
                    annotMngBean.setNewObject(isNew);
                    annotMngBean.addToIssue(annotName);
                    if(isNew){
                        elementId = "addToNewIssueButton";
                    }else{
                        elementId = "addToExistingIssueButton";
                    }
                    break;
                case "rfi":
                    annotMngBean.setNewObject(isNew);
                    annotMngBean.addToRfi(annotName);
                    if(isNew){
                        elementId = "addToNewRfiButton";
                    }else{
                        elementId = "addToExistingRfiButton";
                    }
                    break;
                case "inspection":
                    annotMngBean.setNewObject(isNew);
                    annotMngBean.addToPunchlistItem(annotName);
                    if(isNew){
                        elementId = "addToNewPunchlistItemButton";
                    }else{
                        elementId = "addToExistingPunchlistItemButton";
                    }
                    break;
                // Documents use their own flow: the bean is prepared and the selection button
                // tapped right away, leaving elementId null so the generic tap below is skipped.
                case "document":
                    annotMngBean.beforeDocumentsTF(annotName);
                    appMng.tapHtmlElementWithId("selectDocumentsButton");
                    break;
            }

            
            if (elementId != null){
                //tap on the element after navaigating to proper tf to add annotation to object
                System.out.println("@@Attempt to tap element");
                // On OS family 1 the tap is sent with the DrawingManager's calling feature id so
                // it reaches the feature that opened the viewer. On other families the tap goes to
                // the current page.
                if(Utility.getOSFamily() == 1){
                    appMng.tapHtmlElementWithId(elementId, appMng.getDrawingManager().getCallingFeatureId());
                }else{
                    appMng.tapHtmlElementWithId(elementId);
                }
                
            }
            
        }catch(Exception e){
            appMng.postToastNotificationLB("An error occurred while linking an annotation to an object.");
            System.out.println("An error occurred while linking an annotation to an object "+"linkType = "+linkType+" annotName = "+annotName);
            e.printStackTrace();
        }
    }
    
    /**
     * Opens the newest revision in which the annotation is still visible and zooms to it. A
     * negative hide revision number means the annotation is not hidden, so index 0 (newest) is
     * used. Otherwise the revision just older than the hiding one is chosen. The EL identifiers
     * are set to this document and revision before presenting.
     */
    public static void presentAnnotZoomIn(Annotation annot) { 
        ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
        
        try{
            long docOraseq = annot.getPmanDocOraseq();
            List<RevisionEntity> revList = new RevisionService().retrieveRevisionList(docOraseq);        
            ArrayList<RevisionEntity> revArrayList = new ArrayList<>();
            revArrayList.addAll(revList);
            
            int first = annot.getPmanCreationRevNum();
            int last = annot.getPmanHideAsOfRevNum();
            
            int revIndex = -1;
            
            //looking for the most recent revision in which the annotation is visible
            if (last>=0){
                // An annotation hidden in the same revision that created it is visible in no
                // revision, so only a toast is shown.
                if (last == first){
                    appMng.postToastNotificationLB("This annotation was created and hidden in the same revision, #"+annot.getPmanCreationRevNum());
                    return;
                }
                // The match at i gives index i + 1, the next older entry. Example: revision
                // numbers [5, 4, 3, 2] with hide revision 4 match at i = 1, so index 2 (revision
                // 3) is shown. The last entry is never tested, because it has no older neighbour.
                // If no match is found, revIndex stays -1 and get(-1) throws, which ends in the
                // error toast.
                for(int i=0; i<revList.size()-1; i++){
                    if (revList.get(i).getPmdrRevNum() == last){
                        revIndex = i+1;
                        break;
                    }
                }
            }else{
                revIndex = 0;
            }
            
            AdfmfJavaUtilities.setELValue(EL_DOC_ORASEQ, docOraseq);
            AdfmfJavaUtilities.setELValue(EL_REV_ORASEQ, revArrayList.get(revIndex).getPmdrRevOraseq());
            String breadcrumb = (String) AdfmfJavaUtilities.getELValue(EL_BREADCRUMB);
            String taskFlowId = (String) AdfmfJavaUtilities.getELValue(EL_TASKFLOW_ID);
            RevisionEntity currentRevision = revArrayList.get(revIndex);
            
            FilePresenter.presentDrawing(currentRevision.getPmdrRevOraseq(), annot.getPmanName(), breadcrumb, taskFlowId);
        }catch(Exception e){
            System.out.println("ERROR presenting PDF viewer:");
            e.printStackTrace();
            appMng.postToastNotificationLB("An error occurred while trying to present PDF viewer.");            
        }
    }
    
    
    /**
     * Loads the annotation by identifier, then zooms to it. If the lookup returns null, the
     * overload above throws on getPmanDocOraseq inside its try and shows the error toast.
     */
    public static void presentAnnotZoomIn(Long annotOraseq) {
        ApplicationManager.getCurrentApplicationManager();
        Annotation annotation = new AnnotationService().findByOraseq(annotOraseq);
        presentAnnotZoomIn(annotation);
    }
    
    
    /**
     * Saves current edits, then opens the attachment linked to the annotation for the given
     * revision. downloadAttachment is asked to fetch the file. The local file's existence then
     * decides the path: a missing file re-presents the drawing with a message, while an existing
     * file closes the presenter and taps navigateToAttachmentButton. A null attachment throws and
     * re-presents with the error message.
     */
    public static void navigateToAttachment(String changes, long annotationOraseq, long revisionOraseq){
        ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
                
        try{        
            long revOraseq = (long) AdfmfJavaUtilities.getELValue(EL_REV_ORASEQ);
            long docOraseq = (long) AdfmfJavaUtilities.getELValue(EL_DOC_ORASEQ);
            RevisionSelection revSel = lookForCurrentRevision(docOraseq, revOraseq);
            saveAnnotations(changes, revSel, docOraseq);
            
            //download the attachment if it has not been downloaded already
            Attachment attachment = new AttachmentService().findByObjectOraseqAndDocumentOraseq(annotationOraseq, revisionOraseq);
            attachment.downloadAttachment();
            String attachmentAbsoluteFilePath = attachment.getPMA_LOCAL_FPATH();
            File attachmentFile = new File(attachmentAbsoluteFilePath);
            
            // When the file is missing, the message depends on connectivity: "Attachment
            // unavailable" when online, and the not-downloaded text when offline.
            if (!attachmentFile.exists()){
                //file still not found, nothing to navigate to
                if (appMng.isConnectionAvailable()){
                    //device is online, the file was possibly removed from the object's files on server
                    refreshDrawingWithMessage("Attachment unavailable");
                }else{
                    //device is offline, the file was not downloaded
                    refreshDrawingWithMessage("Attachment not downloaded, no network connection");
                }
                
            }else{
                //dismiss file presenter                
                FilePresenter.dismiss();
                
                // The path must be in pageFlowScope before the tap, because the navigation
                // triggered by the tap runs after this line.
                AdfmfJavaUtilities.setELValue("#{pageFlowScope.attachmentAbsoluteFilePath}", attachment.getPMA_LOCAL_FPATH());
                appMng.tapHtmlElementWithId("navigateToAttachmentButton");                
            }
           
            
        }catch(Exception e){
            System.out.println("Error while navigating to attachment.");
            e.printStackTrace();
            refreshDrawingWithMessage("Error while navigating to attachment");
        }
    }
    
    /**
     * Saves edits, closes the presenter, then navigates to a related object using the URL and
     * parameter map built by CmicObjectNavigation. Both are put in pageFlowScope before the
     * navigateToCmicObject tap. A failure after the presenter is closed re-presents the drawing
     * with an error message.
     */
    public static void navigateToRelObj(String changes, String objType, long objOraseq){
        ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
                
        
        try{
            long revOraseq = (long) AdfmfJavaUtilities.getELValue(EL_REV_ORASEQ);
            long docOraseq = (long) AdfmfJavaUtilities.getELValue(EL_DOC_ORASEQ);
            RevisionSelection revSel = lookForCurrentRevision(docOraseq, revOraseq);
            saveAnnotations(changes, revSel, docOraseq);
            
            //dismiss file presenter
            FilePresenter.dismiss();
            
            CmicObjectNavigation objNav = new CmicObjectNavigation(objType, objOraseq);                
            
            //add breadcrumb to parameter map
            try{
                RevisionEntity crtRev = revSel.revArrayList.get(revSel.revIndex);
                //determine docId to use as breadcrumb
                DocumentService ds = new DocumentService();
                DocumentEntity doc = ds.findByOraseq(docOraseq);

                objNav.getTfParameterMap().put("breadcrumb", doc.getPmdId());
            }catch(Exception e) {}            
            
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.navigationUrl}", objNav.getTfUrl());
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.navigationParameterMap}", objNav.getTfParameterMap());
            
            appMng.tapHtmlElementWithId("navigateToCmicObject");            
        }catch(Exception e){
            System.out.println("Error while navigating to related object.");
            e.printStackTrace();
            refreshDrawingWithMessage("Error while navigating to related object");
        }
    }
    
    
    /**
     * Saves edits, then resolves linkName to a drawing revision. A name ending in ".pdf" (any
     * case) is looked up as a revision file name; any other name is looked up as a document ID.
     * Example: " 1045056.PDF " is trimmed, lower-cased for the check, and looked up by file name.
     * A null linkName saves and does nothing else.
     */
    public static void navigateToFile(String changes, String linkName) {
        ApplicationManager.getCurrentApplicationManager();
        
        
        long revOraseq = (long) AdfmfJavaUtilities.getELValue(EL_REV_ORASEQ);
        long docOraseq = (long) AdfmfJavaUtilities.getELValue(EL_DOC_ORASEQ);
        
        //save annotation
        RevisionSelection revSel = lookForCurrentRevision(docOraseq, revOraseq);
        saveAnnotations(changes, revSel, docOraseq);
        
        try{
            
            if(linkName != null){
                linkName = linkName.trim();
                //determine the revision of the document, using its file name
                //for example, 1045056.pdf
                //or its document ID, for example C02
        
                DocumentService ds = new DocumentService();
                RevisionEntity rev = null;

                if(linkName.toLowerCase().endsWith(".pdf")){
                    rev = ds.findDrawingByRevisionFileName(linkName);
                }else{
                    rev = ds.findDrawingByDocId(linkName);
                }

                // A found revision is presented and recorded in EL; otherwise the current drawing
                // is re-presented with an error message.
                if (rev != null){
                    presentDrawingRevision(rev);
                }else{
                    refreshDrawingWithMessage("Error navigating to "+linkName);
                }
            }
        }catch(Exception e){
            System.out.println("Error navigating to "+linkName);
            e.printStackTrace();
            refreshDrawingWithMessage("Error navigating to "+linkName);
        }        
    }
    
    
    /**
     * fileKey is parsed as a revision identifier. Its document is looked up from that revision,
     * the drawing is presented, and both identifiers are then written to EL, after the present
     * call. A non-numeric key or an unknown revision throws, is caught, and re-presents the
     * current drawing with the key in the message.
     */
    public static void navigateToHistorySelection(String changes, String fileKey){
        
        
        try{
            
            long revOraseq = (long) AdfmfJavaUtilities.getELValue(EL_REV_ORASEQ);
            long docOraseq = (long) AdfmfJavaUtilities.getELValue(EL_DOC_ORASEQ);
            
            //save annotation
            RevisionSelection revSel = lookForCurrentRevision(docOraseq, revOraseq);
            // Edits are saved only when the current revision is found in its document. A revIndex
            // of -1 skips the save.
            if(revSel.revIndex!=-1){
                saveAnnotations(changes, revSel, docOraseq);
            }
            
            //determine doc oraseq, using rev oraseq
            long newRevOraseq = Long.parseLong(fileKey);
            RevisionService rs = new RevisionService();
            RevisionEntity re = rs.findByRevisionOraseq(newRevOraseq);
            
            long newDocOraseq = re.getPmdrDocOraseq();
            
            presentDrawing(newRevOraseq, newDocOraseq); 
            
            //save provided oraseq-s in FilePresenterParamsBean
            AdfmfJavaUtilities.setELValue(EL_DOC_ORASEQ, newDocOraseq);
            AdfmfJavaUtilities.setELValue(EL_REV_ORASEQ, newRevOraseq); 
            
            
        }catch(Exception e){
            System.out.println("Error navigating to file with key: "+fileKey);
            e.printStackTrace();
            refreshDrawingWithMessage("Error navigating to file with key: "+fileKey);
        }        
    }
    
    
    /**
     * Re-presents the drawing after saving. The "saved" message appears only when saving returned
     * OK; NO_CHANGES, INVALID_DOC and ERROR_WHILE_SAVING all re-present silently.
     */
    public static void hideAnnot(String changes){
        long revOraseq = (long) AdfmfJavaUtilities.getELValue(EL_REV_ORASEQ);
        long docOraseq = (long) AdfmfJavaUtilities.getELValue(EL_DOC_ORASEQ);
        RevisionSelection revSel = lookForCurrentRevision(docOraseq, revOraseq);
        
        //annotations will be saved anyway, drawing is refreshed
        int result = saveAnnotations(changes, revSel, docOraseq);
        if (result == SaveFlags.OK){
            refreshDrawingWithMessage("Annotation changes were saved");
        }else{
            refreshDrawing();
        }
        
    }
    
    /**
     * Saves edits first, then publishes the named annotation and zooms to the returned annotation
     * with a confirmation message. A permission failure and a service failure each re-present the
     * drawing with their own message. Exceptions of other types are not caught here.
     */
    public static void publishAnnot(String changes, String annotName){
        long revOraseq = (long) AdfmfJavaUtilities.getELValue(EL_REV_ORASEQ);
        long docOraseq = (long) AdfmfJavaUtilities.getELValue(EL_DOC_ORASEQ);
        RevisionSelection revSel = lookForCurrentRevision(docOraseq, revOraseq);
        saveAnnotations(changes, revSel, docOraseq);
        
        AnnotationService as = new AnnotationService();
        
        try{
            Annotation annotation = as.publishAnnotation(annotName);
            refreshDrawingWithMessageAndZoomIn("Annotation was published", annotation);
        }catch(PermissionDeniedException e){
            refreshDrawingWithMessage("Permission denied to publish annotations");
        }catch(AnnotationServiceException ae){
            refreshDrawingWithMessage(ae.getMessage());
        }        
    }
    
    
    /**
     * Edits are saved through the EL-reading overload before the annotation is looked up by name.
     * The new attachment's file is created from filePath, and the view then zooms to that
     * annotation so its attachment icon appears. Any failure re-presents the current drawing with
     * an error message.
     */
    public static void createNewAttachment(String changes, String filePath, String annotName, String typeCode, String typeName) {
        saveAnnotations(changes);        
        
        try{
            AnnotationService annotService = new AnnotationService();
            Annotation forAnnot = annotService.findByName(annotName);       
            
            annotService.createAttachmentFromFilePath(filePath, forAnnot, typeCode, typeName);            
            
            //refresh drawing with attachment icon 
            //attachment is saved locally, refresh drawing without setting message
            presentAnnotZoomIn(forAnnot);
            
        }catch(Exception e){
            refreshDrawingWithMessage("Error creating new attachment for annotation");
            System.out.println("Error creating new attachment for annotation");
            e.printStackTrace();
        }        
    }

    /**
     * Chooses the slide-in direction from the operation last recorded on the DrawingManager.
     * "previousDrawing" or "previousRevision" (any case) slides from the left, "nextDrawing" or
     * "nextRevision" slides from the right, and any other or null operation sets no direction. The
     * page's loadPdfForWebFromFile function is invoked first; if it fails, only a log line is
     * written and the window is still shown.
     */
    public static void presentEmbeddedViewerSlidingWindow() {
        
        
        try{
        
            DrawingManager dm = ApplicationManager.getCurrentApplicationManager().getDrawingManager();
            AdfmfSlidingWindowOptions options = new AdfmfSlidingWindowOptions();

            if (dm.getOperationToExecute() != null){

                if (dm.getOperationToExecute().equalsIgnoreCase("previousDrawing") || dm.getOperationToExecute().equalsIgnoreCase("previousRevision")){            
                    options.setDirection("left");
                }else if (dm.getOperationToExecute().equalsIgnoreCase("nextDrawing") || dm.getOperationToExecute().equalsIgnoreCase("nextRevision")){
                    options.setDirection("right");
                }
            }
            options.setStyle("overlaid");
            options.setAnimationStyle("slide_in");
            options.setLayoutPriority("horizontal");
            options.setDuration(100L);
            options.setSize("100%");

            int count = 0;

            //show the embedded viewer sliding window
            String id = AdfmfSlidingWindowUtilities.create("ca.obnelio.field.mobile.embeddedViewerWindow");                 
            
            try{
                AdfmfContainerUtilities.invokeContainerJavaScriptFunction("ca.obnelio.field.mobile.embeddedViewerWindow",
                                                "loadPdfForWebFromFile", new Object[]{});
            }catch(Exception e){
                System.out.println("@@@Error loading pdf in embedded viewer window");
                e.printStackTrace();
            }
            
            // Up to five attempts to create and show the window, with a 100 ms sleep after each
            // failed attempt, including the fifth. The worst case therefore adds about 500 ms. If
            // all five fail, the method returns with no window and no error reported. An
            // interrupted sleep is caught by the outer catch.
            boolean success = false;
            while (!success && count < 5){ //five retries                           
                try{                
                    id = AdfmfSlidingWindowUtilities.create("ca.obnelio.field.mobile.embeddedViewerWindow");
                    AdfmfSlidingWindowUtilities.show(id, options);
                    success = true;
                }catch (Exception e){
                    success = false;
                }
                count++;
                if (!success){
                    TimeUnit.MILLISECONDS.sleep(100);
                }
            }//end while
        }catch(Exception e){
            e.printStackTrace();
        }
        
        
    }

    /**
     * Shows the PDF web viewer window with the same fixed options as the embedded viewer, but
     * never sets a slide direction. The page's loadPdfForWebFromFile function is invoked before
     * showing, and showing is retried up to five times with 100 ms pauses.
     */
    public static void presentPdfWebViewerSlidingWindow() {
        
        
        try{
        
            ApplicationManager.getCurrentApplicationManager().getDrawingManager();
            AdfmfSlidingWindowOptions options = new AdfmfSlidingWindowOptions();

            options.setStyle("overlaid");
            options.setAnimationStyle("slide_in");
            options.setLayoutPriority("horizontal");
            options.setDuration(100L);
            options.setSize("100%");

            int count = 0;

            //show the pdf web viewer sliding window
            String id = AdfmfSlidingWindowUtilities.create("ca.obnelio.field.mobile.pdfWebViewer");                 
            // Any exception from here on, including from getWindowInfo or the cast, is caught by
            // the outer catch, and the window is then not shown.
            Map info = AdfmfSlidingWindowUtilities.getWindowInfo(id);
            ((Boolean)info.get("visible")).booleanValue();
            
            try{
                AdfmfContainerUtilities.invokeContainerJavaScriptFunction("ca.obnelio.field.mobile.pdfWebViewer",
                                                "loadPdfForWebFromFile", new Object[]{});
            }catch(Exception e){
                System.out.println("@@@Error loading pdf in embedded viewer window");
                e.printStackTrace();
            }
            
            boolean success = false;
            while (!success && count < 5){ //five retries                           
                try{                
                    id = AdfmfSlidingWindowUtilities.create("ca.obnelio.field.mobile.pdfWebViewer");
                    AdfmfSlidingWindowUtilities.show(id, options);
                    success = true;
                }catch (Exception e){
                    success = false;
                }
                count++;
                if (!success){
                    TimeUnit.MILLISECONDS.sleep(100);
                }
            }//end while
        }catch(Exception e){
            e.printStackTrace();
        }
        
        
    }
    
    /**
     * Records the link request on the DrawingManager under the operation name
     * "linkAnnotationToObject", hides the embedded window, then runs the callback. The stored
     * fields mirror the arguments of linkAnnotationToObject.
     */
    public static void closeWindowAndLinkAnnotToObject(String changes, String annotName, String linkType){
        DrawingManager dm = ApplicationManager.getCurrentApplicationManager().getDrawingManager();
        dm.setChanges(changes);
        dm.setAnnotName(annotName);
        dm.setLinkType(linkType);
        dm.setOperationToExecute("linkAnnotationToObject");
        
        closeEmbeddedViewerSlidingWindow();
        dm.executeCallback();
    }
    
    /**
     * objOraseq arrives as text and is converted with new Long(String). A non-numeric value throws
     * NumberFormatException here, before the operation is recorded or the window is hidden.
     */
    public static void closeWindowAndNavigateToRelObject(String changes, String objType, String objOraseq){
        System.out.println("@@navigateToRelObject: "+objType+" - "+objOraseq);
        
        DrawingManager dm = ApplicationManager.getCurrentApplicationManager().getDrawingManager();
        dm.setChanges(changes);
        dm.setObjectType(objType);              
        dm.setObjectOraseq(new Long(objOraseq));
        dm.setOperationToExecute("navigateToRelObject"); 
        
        closeEmbeddedViewerSlidingWindow();
        dm.executeCallback();
    }
        
    /**
     * Records the changes and the operation "nextDrawing" and runs the callback without hiding the
     * window here. presentEmbeddedViewerSlidingWindow reads this same operation to slide in from
     * the right.
     */
    public static void closeWindowAndNavigateToNextDrawing(String changes){
        DrawingManager dm = ApplicationManager.getCurrentApplicationManager().getDrawingManager();
        dm.setChanges(changes);
        dm.setOperationToExecute("nextDrawing");
        dm.executeCallback();
    }
    
    /**
     * Same as the next-drawing variant with "previousDrawing", which makes the viewer slide in
     * from the left.
     */
    public static void closeWindowAndNavigateToPreviousDrawing(String changes){
        DrawingManager dm = ApplicationManager.getCurrentApplicationManager().getDrawingManager();
        dm.setChanges(changes);
        dm.setOperationToExecute("previousDrawing");
        dm.executeCallback();
    }
    
    /**
     * oraseq is stored as the DrawingManager's object identifier and stands for the target
     * document, matching navigateToDrawing's argument.
     */
    public static void closeWindowAndNavigateToDrawing(String changes, long oraseq){
        DrawingManager dm = ApplicationManager.getCurrentApplicationManager().getDrawingManager();
        dm.setChanges(changes);
        dm.setObjectOraseq(oraseq);
        dm.setOperationToExecute("navigateToDrawing");
        dm.executeCallback();
    }
    
    /**
     * revisionIndex is a position in the newest-first revision list, as in navigateToRevision, not
     * a revision number.
     */
    public static void closeWindowAndNavigateToRevision(String changes, Integer revisionIndex){
        DrawingManager dm = ApplicationManager.getCurrentApplicationManager().getDrawingManager();
        dm.setChanges(changes);
        dm.setRevisionIndex(revisionIndex);
        dm.setOperationToExecute("navigateToRevision");
        dm.executeCallback();
    }
    
    /**
     * Records "previousRevision" with the changes; the window is not hidden here.
     */
    public static void closeWindowAndNavigateToPreviousRevision(String changes){
        DrawingManager dm = ApplicationManager.getCurrentApplicationManager().getDrawingManager();
        dm.setChanges(changes);
        dm.setOperationToExecute("previousRevision");
        dm.executeCallback();
    }
    
    /**
     * No changes are recorded for "nextRevision", matching nextRevision, which saves nothing.
     */
    public static void closeWindowAndNavigateToNextRevision(){
        DrawingManager dm = ApplicationManager.getCurrentApplicationManager().getDrawingManager();
        dm.setOperationToExecute("nextRevision");
        dm.executeCallback();
    }
    
    /**
     * Hides the embedded window before running the callback for "pdfViewerWasDismissed"; no
     * changes are recorded.
     */
    public static void pdfViewerDismiss(){
        DrawingManager dm = ApplicationManager.getCurrentApplicationManager().getDrawingManager();
        dm.setOperationToExecute("pdfViewerWasDismissed");
        closeEmbeddedViewerSlidingWindow();
        dm.executeCallback();
    }
    
    /**
     * Records the changes and annotation name for "publishAnnot"; the window is not hidden here.
     */
    public static void closeWindowAndPublishAnnot(String changes, String annotName){
        DrawingManager dm = ApplicationManager.getCurrentApplicationManager().getDrawingManager();
        dm.setChanges(changes);
        dm.setAnnotName(annotName);                
        dm.setOperationToExecute("publishAnnot");
        dm.executeCallback();
    }
    
    /**
     * Records the changes for "hideAnnot"; the window is not hidden here.
     */
    public static void closeWindowAndHideAnnot(String changes){
        DrawingManager dm = ApplicationManager.getCurrentApplicationManager().getDrawingManager();
        dm.setChanges(changes);        
        dm.setOperationToExecute("hideAnnot");
        dm.executeCallback();
    }
    
    /**
     * Unlike the other close methods, this one runs the callback before hiding the window. Every
     * exception, including one from the callback, is caught and printed.
     */
    public static void closeWindowAndCreatePendingAnnotation(String changes, String annotationName, long parentObjectOraseq, String parentObjectType){
        try{
            DrawingManager dm = ApplicationManager.getCurrentApplicationManager().getDrawingManager();
            dm.setChanges(changes);        
            dm.setAnnotName(annotationName);
            dm.setParentObjectOraseq(new Long(parentObjectOraseq));
            dm.setParentObjectType(parentObjectType);
            dm.setOperationToExecute("createPendingAnnotation");
            dm.executeCallback();
            closeEmbeddedViewerSlidingWindow();     
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * fileName is stored as the link name later resolved by file name or document ID, as in
     * navigateToFile.
     */
    public static void closeWindowAndNavigateToFile(String changes, String fileName){
        DrawingManager dm = ApplicationManager.getCurrentApplicationManager().getDrawingManager();
        dm.setChanges(changes);
        dm.setNavigateToFileName(fileName);
        dm.setOperationToExecute("navigateToFile");
        dm.executeCallback();
    }
    /**
     * Returns the string form of the DrawingManager's drawing list; a null list throws
     * NullPointerException.
     */
    public static String getAllDrawingsfromDrawingManager(){
        return ApplicationManager.getCurrentApplicationManager().getDrawingManager().getAllDrawings().toString();
    }
    
    /**
     * Returns the string form of the DrawingManager's drawing parameters; a null value throws
     * NullPointerException.
     */
    public static String getDrawingParams(){
        return ApplicationManager.getCurrentApplicationManager().getDrawingManager().getDrawingParams().toString();
    }
     
    
    /**
     * Obtains the window id by calling create for the embedded viewer feature, then hides that
     * window. The id stored on the DrawingManager is only printed next to it and is not used for
     * hiding.
     */
    public static void closeEmbeddedViewerSlidingWindow(){
        DrawingManager dm = ApplicationManager.getCurrentApplicationManager().getDrawingManager();
        String id = AdfmfSlidingWindowUtilities.create("ca.obnelio.field.mobile.embeddedViewerWindow");
        System.out.println("@@@CreateWindowId: "+id);
        System.out.println("@@@StoredWindowId: "+dm.getSldingWindowId());
        
        AdfmfSlidingWindowUtilities.hide(id);        
    }
    
    /**
     * Obtains the PDF web viewer window's id through create and hides it.
     */
    public static void closePdfWebViewerSlidingWindow(){        
        String id = AdfmfSlidingWindowUtilities.create("ca.obnelio.field.mobile.pdfWebViewer");
        AdfmfSlidingWindowUtilities.hide(id);        
    }
    
    /**
     * The back tap is sent to the DrawingManager's calling feature before the embedded window is
     * hidden.
     */
    public static void exitEmbeddedViewer(){
        ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
        appMng.tapHtmlElementWithId("backToCallingTF", appMng.getDrawingManager().getCallingFeatureId());    
        closeEmbeddedViewerSlidingWindow();
    }
    
    /**
     * Forwards the system back action to the handleSystemBack function inside the embedded viewer
     * window feature. Exceptions from the call are not caught here.
     */
    public static void backButtonOverride(){
        System.out.println("@@@BackButtonOverride called!!");
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction("ca.obnelio.field.mobile.embeddedViewerWindow",
                                        "handleSystemBack", new Object[]{});
    }
}
