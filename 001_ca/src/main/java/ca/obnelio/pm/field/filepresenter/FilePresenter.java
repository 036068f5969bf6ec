/*
 * Connects stored documents, revisions and drawings to the hosting container's viewers by calling
 * named container JavaScript functions with the current feature id. Where behaviour differs by
 * platform, the methods branch on Utility.getOSFamily(). For families 1 and 5, a JSONObject of
 * parameters is stored on the application's DrawingManager and the embedded viewer sliding window
 * is shown. For family 0, a HashMap goes straight to a container function. All drawing parameters
 * are built in prepareDrawingPresentationParams from several sources: the revision, its document,
 * the XFDF annotations, the signed-in user, the stamps, and a drawings list that is refreshed only
 * when a stored last-update timestamp is stale. Most methods catch their own exceptions, print the
 * trace and, in several cases, post a toast.
 */
package ca.obnelio.pm.field.filepresenter;

import beans.DrawingsBean;

import ca.obnelio.field.mobile.application.TheAuthenticatedUser;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.util.DrawingManager;
import ca.obnelio.pm.field.annotations.entity.Annotation;
import ca.obnelio.pm.field.annotations.service.AnnotationService;
import ca.obnelio.pm.field.annotations.service.XfdfAnnotationsService;
import ca.obnelio.pm.field.contacts.entity.ContactEntity;
import ca.obnelio.pm.field.contacts.service.ContactsService;
import ca.obnelio.pm.field.documentType.service.DocumentTypeService;
import ca.obnelio.pm.field.documents.DocumentsCallback;
import ca.obnelio.pm.field.documents.Entity.DocumentEntity;
import ca.obnelio.pm.field.documents.Entity.RevisionEntity;
import ca.obnelio.pm.field.documents.RevisionFileNotAvailableException;
import ca.obnelio.pm.field.documents.Service.DocumentService;
import ca.obnelio.pm.field.documents.Service.LightDocument;
import ca.obnelio.pm.field.documents.Service.LightRevision;
import ca.obnelio.pm.field.documents.Service.RevisionService;
import ca.obnelio.pm.field.documents.beans.DocumentsLogUI;
import ca.obnelio.pm.field.drawings.DrawingsCallback;
import ca.obnelio.pm.field.drawings.tasks.GenerateDocumentThumbnail;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.model.datacontrols.device.DeviceManagerFactory;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;
import oracle.adfmf.util.Utility;

/**
 * Presents files, drawings and documents, per OS family.
 */
public class FilePresenter {
    public FilePresenter() {
        super();
    }

    /**
     * Delegates to AnnotationService; any exception it throws reaches the caller unhandled here.
     */
    protected static void saveAnnotations(String changes, long docOraseq, int revNum) throws Exception {
        new AnnotationService().saveAnnotations(changes, docOraseq, revNum);
    }

    /**
     * Reload the pdf viewer
     */
    public static void reload() {
        // Runs the container's reloadPspdf function in the current feature with no arguments;
        // dismiss below follows the same pattern with dismissPspdf.
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                  "reloadPspdf", new Object[]{});        
    }

    /**
     * Dismiss the pdf viewer
     */
    public static void dismiss() {
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                  "dismissPspdf", new Object[]{});        
    }

/* Show Toast message */
    public static void displayToastMessage(String message) {
        // The message is the only argument passed; no toast is posted from the Java side.
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                  "displayToastMessage",
                                                                  new Object[]{ message });
    }

    /**
     * Opens file in its default application.
     * On OS family 1, pdf files are opened through the "openPdf" container function.
     */
    public static void presentDefaultViewer(File file, String header, boolean shouldMonitor) {
        ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();    
        // The family code chooses the branch; a family other than 0, 1 or 5 opens nothing and
        // reports no error.
        byte os = Utility.getOSFamily();
        URL localURL = null;
        
        System.out.println("@@@@@ Default presenter called!!");
        
        try {
            if (os == 1) {
                String fileDisplayPath = file.getAbsolutePath();
                System.out.println("@@@@@ android localURL: file://" + appMng.encodePath(file).toString());
                // On family 1 only files ending in .pdf take the openPdf path, and shouldMonitor
                // is never consulted in this branch.
                if (fileDisplayPath.endsWith(".pdf")) {
                    // Drops the first character, so an absolute path such as /data/a.pdf is sent
                    // as data/a.pdf, together with the feature id.
                    fileDisplayPath = fileDisplayPath.substring(1);
                    AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "openPdf",  new Object[]{fileDisplayPath, AdfmfJavaUtilities.getFeatureId()});
                }
                else {
                    DeviceManagerFactory.getDeviceManager().displayFile("file://" + appMng.encodePath(file).toString(), header);
                }          
            }
            else if (os == 0) {
                localURL = new URL("file", "localhost", appMng.encodePath(file).toString());
                if (shouldMonitor)
                    appMng.monitorFile(file);
                DeviceManagerFactory.getDeviceManager().displayFile(localURL.toString(), header);           
            }
            else if (os == 5) {
                String fileDisplayPath = file.getAbsolutePath();
                localURL = new URL("file://" + fileDisplayPath);
                if (shouldMonitor)
                    appMng.monitorFile(file);
                DeviceManagerFactory.getDeviceManager().displayFile(localURL.toString(), header);           
            }
        } catch (Exception e) {
            // Any failure, including URL construction or display, ends here with a toast and a
            // printed trace; nothing is rethrown.
            appMng.postToastNotificationLB("An error occurred while trying to open file.");
            System.out.println("Error opening file: " + file);
            e.printStackTrace();
        }
    }
    
    /**
     * Presents a document revision. On OS families 1 and 5 it is shown in the
     * embedded viewer sliding window; otherwise through the "presentDocument" container function.
     *
     * @param revOraseq - the revision to present; must belong to the document
     * @param docOraseq - the document owning the revision
     * @param filePath - the path of the file the user want to present
     * @param errorMsg - optional error message passed to the viewer
     */
  public static void presentDocument(long revOraseq, long docOraseq, String filePath, String errorMsg) {
    try {
        System.out.println("@@@Filepresenter.presentDocument called!!");
        ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
        // 1 when the current feature is the documents feature, else 0; the viewer receives it as
        // displayNavigation.
        int displayNavigation = ApplicationManager.isDocumentsFeature() ? 1 : 0;
    
        /* 
         * Search all revisions 
         * Make sure that the specified Rev Oraseq is of the doc oraseq.
         */
        ArrayList<LightRevision> revisions = new RevisionService().findRevisionsOfDocument(docOraseq);
        // The same revision list is reused below to build the LightDocument, so the document sent
        // to the viewer carries all of its revisions.
        boolean found = false;
        for (LightRevision r: revisions) {
            if (r.getOraseq() == revOraseq) {
                found = true;
                break;
            }
        }
    
        // When revOraseq is not among the document's revisions, the method returns silently with
        // no viewer and no message.
        if (found) {
            byte os = Utility.getOSFamily();
            LightDocument lightDocument = 
                    new LightDocument(docOraseq, null, null, revisions);
            JSONObject jsonDocument = ParamsHelper.jsonFromDocument(lightDocument);
            // The stamp list is converted once and sent on either viewer path.
            List<String> stampList = appMng.getStampList();
            JSONArray jsonStamp = ParamsHelper.jsonFromStampList(stampList);

            // Raw Map for the presentDocument container function; it is sent only from the branch
            // for families other than 1 and 5.
            Map cmicParams = new HashMap();
            cmicParams.put("fileKey", revOraseq);
            cmicParams.put("filePath", filePath);
            // documentWithRevisions and errorMessage are added only when non-null, so the viewer
            // must cope with their absence.
            if (jsonDocument != null)
                cmicParams.put("documentWithRevisions", jsonDocument);
            if (errorMsg != null)
                cmicParams.put("errorMessage", errorMsg);
            cmicParams.put("displayNavigation", displayNavigation);
            cmicParams.put("stamps", jsonStamp);
            cmicParams.put("featureId", AdfmfJavaUtilities.getFeatureId());

            // Families 1 and 5 get a JSONObject with the same keys plus os, held by a new
            // DrawingManager whose callback is a DocumentsCallback.
            if (os == 1 || os == 5) {
                DrawingManager dm = new DrawingManager();
                dm.setCallback(new DocumentsCallback(new DocumentsLogUI()));
          
                JSONObject params = new JSONObject();
                params.put("fileKey", revOraseq);
                params.put("filePath", filePath);
                if (jsonDocument != null)
                    params.put("documentWithRevisions", jsonDocument);
                if (errorMsg != null)
                    params.put("errorMessage", errorMsg);
                params.put("displayNavigation", displayNavigation);
                params.put("stamps", jsonStamp);
                params.put("featureId", AdfmfJavaUtilities.getFeatureId());
                // Only families 1 and 5 reach here, so 1 maps to android and 5 to uwp.
                params.put("os", os == 1 ? "android" : "uwp");

                dm.setDrawingParams(params);
                // Replaces the application's drawing manager, so later getDrawingManager() calls
                // return this instance with these params.
                appMng.setDrawingManager(dm);  
                // The back override is registered before the sliding window opens.
                AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "registerBackOverride", new Object[]{});
                FilePresenterUI.presentEmbeddedViewerSlidingWindow();
            }
            else {
                AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                        "presentDocument", new Object[]{ cmicParams });
          
            }
        }
    } catch (Exception e) {
        // Errors from the revision lookup or JSON building are only printed; the user sees no
        // message.
        e.printStackTrace();
    }
    
  }

    public static void previewFile(String fileAbsolutePath) {
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                  "previewFile", new Object[]{ fileAbsolutePath });
    }


/************************** Drawing Section  ****************************/    
  private static Object prepareDrawingPresentationParams(Long revisionOraseq, String annotName, String breadcrumb, String taskFlowId,
        boolean showLocationAnnot) throws Exception {

    // Returns a HashMap on family 0 and a JSONObject on families 1 and 5 (also stored on the
    // current DrawingManager). Any other family gets null, and callers cast the result to the type
    // they expect.
    ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();    
    // 1 when the drawings module is initialized; sent as isRevisionNavigationEnabled on family 0
    // only.
    int isRevisionNavigationEnabled = new DrawingsBean().isModuleInitialized() ? 1 : 0;

    /******* fetching objects from db *******/
    DocumentService ds = new DocumentService();
    RevisionService rs = new RevisionService();
    // A revision must exist for revisionOraseq, because its document key is read next without a
    // null check.
    RevisionEntity revision = rs.findByRevisionOraseq(revisionOraseq);
    long docOraseq = revision.getPmdrDocOraseq();
    DocumentEntity document = ds.findByOraseq(docOraseq);

    /******* Ensure that local file exist for this revision *******/
    if (!revision.accessOnDeviceFilePath().exists() ) {
        // A missing local file triggers a download of the revision's drawing files before the path
        // is read.
        System.out.println("DEBUG Revsion file does not exist, downloading file...");
        revision.downloadDrawingAfferentFiles(document, true);
    }
    String filePath = 
            revision.accessOnDeviceFilePath().getAbsolutePath();

    // Make sure that the revision file exist locally.
    if (!new File(filePath).exists()) {
      // Thrown when the file is still absent after the download attempt; callers catch this type
      // separately and show a file-not-available toast.
      throw new RevisionFileNotAvailableException( );
    }

    /****  Fetching annotations **********/
    String outputFileName = "out.xfdf";
  
    XfdfAnnotationsService xfdfAS = 
        new XfdfAnnotationsService(docOraseq, revision.getPmdrRevNum(), showLocationAnnot);
    // Files are combined before annotations are read; the service was built with the document key,
    // the revision number and the showLocationAnnot flag.
    xfdfAS.combineFilesForCurrentRevision();
    List<Annotation> annotList = xfdfAS.getAnnotations();
    JSONArray jsonAwithRO = ParamsHelper.jsonFromAnnotations(annotList);
    JSONObject jsonAnnotPrivileges = ParamsHelper.jsonFromAnnotPrivileges();    

    /***** Fetching user and stamps info ****/
    TheAuthenticatedUser user = appMng.getTheAuthenticatedUser();
    ContactEntity contact =  new ContactsService().findByContactCodePartnerCodeAndPartnerTypeCode(user.getContactCode(), 
                                                                            user.getPartnerCode(), user.getPartnerTypeCode() );
    // Uses the contact's first and last name joined by one space when a matching contact exists;
    // otherwise the login username.
    String userName = 
        contact == null ? user.getUsername() : contact.getPmpcFirstName() + " " +  contact.getPmpcLastName();

    // P for external users, C for all others.
    String userType = 
        user.getUserType().isExternal() ? "P" : "C";

    List<String> stampList = appMng.getStampList();
    JSONArray jsonStamp = ParamsHelper.jsonFromStampList(stampList);


    /*************** fetching all revisions for all drawings when they changed since the last send ***************/
    JSONArray allDrawings = null;
    Timestamp lastRevUpdate = rs.findLastRevisionUpdateTime();
    Timestamp pspdfLastRevUpdate = appMng.getPspdfLastRevisionUpdateTime();
    // The drawing list is rebuilt when either timestamp is missing or the database's latest
    // revision update is later than the stored one. For example, stored time T with database time
    // T+1 rebuilds, while equal times reuse the cache. A null database time is stored as null, so
    // every later call rebuilds again.
    if ( pspdfLastRevUpdate == null || lastRevUpdate == null || lastRevUpdate.after(pspdfLastRevUpdate) ) {
      allDrawings = fetchAllDrawings(); 
      appMng.setPspdfLastRevisionUpdateTime(lastRevUpdate);
  
      System.out.println("Send drawings update to pspdf; last update: " + lastRevUpdate + ", number of documents: " + 
                                                                              allDrawings.length());
    
    }
    // The annotations output path is the drawings XFDF folder for this document plus out.xfdf.
    String outXfdf = 
        appMng.getXfdfAnnotationsFolderPath(DocumentTypeService.DRAWINGS_DOC_TYPE, docOraseq) + File.separator + outputFileName;
            
    /* Permission */
    JSONObject cmicObjectPrivileges = ParamsHelper.jsonFromCmicObjectPrivileges();
    // fileKey is the revision key as a string, whereas presentDocument sends the long value.
    String fileKey = String.valueOf(revision.getPmdrRevOraseq());   
        

    /***********  OS family 0: parameters as a Map **********/
    if (Utility.getOSFamily() == 0) {
      // Family 0 uses its own key names (annotsWithRelObjs, annotationPrivileges, xfdfFilePath,
      // revisionsDirectory) and omits allDrawings when the cached list is still current.
      Map params = new HashMap();
  
      params.put("revisionsDirectory", appMng.getRevisionsDirectory(DocumentTypeService.DRAWINGS_DOC_TYPE));
      if (allDrawings != null)
          params.put("allDrawings", allDrawings);
      params.put("fileKey", fileKey);
      params.put("xfdfFilePath", outXfdf);
      params.put("errorMessage", "");
      if (annotName != null) {
          params.put("zoomedAnnotName", annotName); 
      }
      params.put("annotsWithRelObjs", jsonAwithRO);
      params.put("annotationPrivileges", jsonAnnotPrivileges);
      params.put("userName", userName);
      params.put("userType", userType);
      params.put("sessionId", taskFlowId);
      params.put("stamps", jsonStamp);
      if (breadcrumb != null)
          params.put("breadcrumb", breadcrumb);
      params.put("cmicObjectPrivileges", cmicObjectPrivileges);
      params.put("isRevisionNavigationEnabled", isRevisionNavigationEnabled);
      return params;
    }
    
    /***********  OS families 1 and 5: parameters as a JSONObject **********/
    else if (Utility.getOSFamily() == 1 || Utility.getOSFamily() == 5) {
      // Families 1 and 5 always get allDrawings, either fresh or cached on the DrawingManager. The
      // DrawingManager must therefore already exist, since it is also read below for the display
      // message.
      JSONObject params = new JSONObject();
      
      params.put("filePath", filePath);
      params.put("outXfdf", outXfdf);
      params.put("featureId", AdfmfJavaUtilities.getFeatureId());
      params.put("annotWithRO", jsonAwithRO);
      params.put("annotPrivileges", jsonAnnotPrivileges);
      params.put("fileKey", fileKey);
      if (allDrawings != null)
      params.put("allDrawings", allDrawings);
      else
      params.put("allDrawings", appMng.getDrawingManager().getAllDrawings() );
      params.put("userName", userName);
      params.put("userType", userType);
      params.put("sessionId", taskFlowId);
      params.put("stamps", jsonStamp);
      if (breadcrumb != null)
          params.put("breadcrumb", breadcrumb);
      params.put("cmicObjectPrivileges", cmicObjectPrivileges);
      params.put("errorMessage", "");
      if (annotName != null) {
          params.put("zoomedAnnotName", annotName);
      }
      
      // A pending display message on the DrawingManager is copied into params; the present methods
      // clear it afterwards.
      if (appMng.getDrawingManager().getDisplayMessage() != null)
          params.put("displayMessage", appMng.getDrawingManager().getDisplayMessage() );
        
      /* Put OS into params */
      byte os = Utility.getOSFamily();
      params.put("os", os == 1 ? "android" : "uwp");

      /********* Hand the params to the drawing manager ************/
      appMng.getDrawingManager().setDrawingParams(params);

        return params;
    }

    // Reached only on families other than 0, 1 and 5.
    return null;
  }


    /*
     * Drawing with location pin
     */
    protected static void presentDrawingWithLocationPin(Long revisionOraseq, String breadcrumb, Long parentObjectOraseq, String parentObjectType, String locationAnnotationName) {
        ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
        try {
            // Both paths build params with no annotation to zoom to, no session id and
            // showLocationAnnot true, then add the parent object type and, if given, the location
            // annotation name.
            if (Utility.getOSFamily() == 0) {
                Map params = (Map)prepareDrawingPresentationParams(revisionOraseq, null, breadcrumb,  null, true);
                params.put("cmicObjectType", parentObjectType);
                if(locationAnnotationName != null){
                    params.put("locationAnnotationName",locationAnnotationName);
                }
                 // Family 0 also passes the parent key and type as separate arguments after the
                 // map.
                 AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), 
                                                                           "presentDrawingWithLocationPin", new Object[]{ params, parentObjectOraseq, parentObjectType });
            }

            else {
                // Families other than 0 receive the JSONObject form; here the parent key and
                // showLocationAnnot also become params keys.
                JSONObject params = (JSONObject)prepareDrawingPresentationParams(revisionOraseq, null, breadcrumb, null, true);
                appMng.getDrawingManager().setCallback(new DrawingsCallback(new FilePresenterUI()));
                appMng.getDrawingManager().setCallingFeatureId(AdfmfJavaUtilities.getFeatureId());
                
                params.put("cmicObjectType", parentObjectType);
                params.put("cmicObjectOraseq", parentObjectOraseq);
                params.put("showLocationAnnot", true);
                if(locationAnnotationName != null){
                    params.put("locationAnnotationName",locationAnnotationName);
                }
                AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "registerBackOverride", new Object[]{});
                // Copies a freshly built list onto the DrawingManager cache, which prepare reuses
                // when no revision has changed since.
                JSONArray allDrawings = (JSONArray)params.get("allDrawings");
                if (allDrawings != null) {
                    appMng.getDrawingManager().setAllDrawings(allDrawings);
                }
        
                /* Clear any pending display message */
                if (appMng.getDrawingManager().getDisplayMessage() != null) {
                    // Cleared after prepare has copied it into params, so a later presentation
                    // does not copy it again.
                    appMng.getDrawingManager().setDisplayMessage(null);
                }
                // The same params object is stored again, now including the keys added here.
                appMng.getDrawingManager().setDrawingParams(params);       
                
                FilePresenterUI.presentEmbeddedViewerSlidingWindow();
            }
        }
        catch(RevisionFileNotAvailableException e1) {
            // A missing drawing file gets its own toast; other failures print the trace and show a
            // generic one.
            appMng.postToastNotificationLB("Drawing file is not available");
        }
        catch(Exception e2) {
            e2.printStackTrace();
            appMng.postToastNotificationLB("An error occurred while opening the drawing.");
        }
    }
 
  /**
   * Returns true when presentation failed and a toast was forced, and false otherwise, including
   * on families other than 0, 1 and 5, where nothing is shown. Family 0 sends the map to
   * presentDrawing; families 1 and 5 follow the same DrawingManager steps as the location-pin
   * method, without the location keys.
   */
  protected static boolean presentDrawing(Long revisionOraseq, String annotName, String breadcrumb, String taskFlowId) {
    ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
    try {
      if (Utility.getOSFamily() == 0) {
          Map params = (Map)prepareDrawingPresentationParams(revisionOraseq, annotName, breadcrumb, 
                                                                                              taskFlowId, false);
          AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "presentDrawing", new Object[]{ params });
      }
      else if (Utility.getOSFamily() == 1 || Utility.getOSFamily() == 5) {
        JSONObject params = (JSONObject)prepareDrawingPresentationParams(revisionOraseq, annotName, breadcrumb, 
                                                                                            taskFlowId, false);
        appMng.getDrawingManager().setCallback(new DrawingsCallback(new FilePresenterUI()));
        appMng.getDrawingManager().setCallingFeatureId(AdfmfJavaUtilities.getFeatureId());
        
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "registerBackOverride", new Object[]{});

        JSONArray allDrawings = (JSONArray)params.get("allDrawings");
        if (allDrawings != null) {
          appMng.getDrawingManager().setAllDrawings(allDrawings);
        }
        
      // Clear any pending display message
        if (appMng.getDrawingManager().getDisplayMessage() != null) {
          appMng.getDrawingManager().setDisplayMessage(null);
        }
        appMng.getDrawingManager().setDrawingParams(params);            
                
        FilePresenterUI.presentEmbeddedViewerSlidingWindow();
      }
    }
    catch(RevisionFileNotAvailableException e1) {
        e1.printStackTrace();
        // A long toast at the bottom; returning true tells the caller the drawing was not shown.
        appMng.forcePostToastNotification("Drawing file not available", "long", "bottom");
        return true;
    }
    catch(Exception e) {
        e.printStackTrace();
        appMng.forcePostToastNotification("An error occurred while opening the drawing.", "long", "bottom");
        return true;
    }
    return false;
  }
    
    // Callback method when "Drawings" button clicked in Embedded Viewer Sliding window.
    public static void presentDrawingFromEmbeddedViewerSlidingWindow() {
       // Calls the container's openDrawing function in the current feature with no arguments.
       AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "openDrawing", new Object[]{ });      
    }

  /**
   * Same as the four-argument form with no annotation to zoom to; returns its failure flag.
   */
  protected static boolean presentDrawing(Long revisionOraseq, String breadcrumb, String taskFlowId) {
    return presentDrawing(revisionOraseq, null, breadcrumb, taskFlowId);
  }

  /**
   * A null file returns without any message. Files accepted by shouldUsePSPDF go to
   * presentDocument, which also checks that the revision belongs to the document; others open in
   * the default viewer titled Attachment, with monitoring on.
   */
  public static void presentPendingRevision(long docOraseq , long revOraseq, File file) {
    ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();    
    if (file == null) return ;
    try {
      boolean usePSPDF = ApplicationManager.shouldUsePSPDF(file.getAbsolutePath());
      if (usePSPDF) {
        presentDocument( revOraseq, docOraseq, file.getAbsolutePath(), null);
      }
      else {
        presentDefaultViewer(file, "Attachment", true);
      }
    } catch (Exception e) {
      appMng.postToastNotificationLB("An error occurred while trying to open file.");
      e.printStackTrace();
    }
  }
    
  /**
   * Decodes the Base64 text after the first comma of the data URI and writes it as thumbnail plus
   * height x width plus .jpg; for example, height 120 and width 80 give thumbnail120x80.jpg. A URI
   * without a comma is decoded whole, because indexOf returns -1 and the substring starts at 0.
   * Failures are only printed.
   */
  public static void saveThumbnailJpg(String dataUri, int height, int width, String parent) {
    try {
      String str = dataUri;
      parent = parent.replace("file://", "");
      parent = parent.replace("localhost/", "");
      // converting Base64 to bytearray
      byte[] imagedata = Base64.getDecoder().decode(str.substring(str.indexOf(",") + 1));
      // The try-with-resources block closes the stream even when the write fails.
      try (FileOutputStream fos = new FileOutputStream(parent+"/thumbnail"+height+"x"+width+".jpg")) {
        fos.write(imagedata);
      }
    }
    catch(Exception e) {
        e.printStackTrace();
    }
  }
    
  /**
   * Writes the decoded image to path itself, after the same prefix stripping as saveThumbnailJpg,
   * and only then reports completion to GenerateDocumentThumbnail.
   */
  public static void saveDocumentThumbnailJpgAndroid(String dataUri, String path, String revisionOraseq, String documentOraseq, String fsdUuid, String fsdFilename, String fsdParentFolderName) {
    try {
        String str = dataUri;
        path = path.replace("file://", "");
        path = path.replace("localhost/", "");
        // converting Base64 to bytearray
        byte[] imagedata = Base64.getDecoder().decode(str.substring(str.indexOf(",") + 1));
        try (FileOutputStream fos = new FileOutputStream(path)) {
            fos.write(imagedata);
        }
        // Runs only after a successful write. A non-numeric key string makes the Long constructor
        // throw NumberFormatException, which leaves the file written but no completion reported.
        GenerateDocumentThumbnail.didFinishThumbnailGenerate( new Long(revisionOraseq), new Long(documentOraseq), fsdUuid, fsdFilename, fsdParentFolderName);
    }
    catch(Exception e) {
        e.printStackTrace();
    }
  }
    
    
  public static void presentNewAttachment(String filePath) {
    AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), 
                                                              "presentNewAttachment", new Object[]{ filePath });
  }
 
    
    /**
     * Case-insensitive match of the current feature id against the documents feature id.
     */
    public static boolean isDocumentsFeature() {
        if (AdfmfJavaUtilities.getFeatureId().equalsIgnoreCase("ca.obnelio.pm.field.documents") )
            return true;
        else
            return false;
    }
    
    /**
     * Loads every drawing with its revisions and converts the list to JSON; prepare calls it only
     * when the cached list is stale.
     */
    private static JSONArray fetchAllDrawings() {
        
        DocumentService ds = new DocumentService();
        
        ArrayList<LightDocument> allDrawings = ds.findAllDrawingsWithRevisions();
        
        JSONArray jsonAllDrawings = ParamsHelper.jsonFromDocList(allDrawings);
        
        return jsonAllDrawings;
    }
    
    
    /**
     * Downloads the revision's drawing files and reports to the container's
     * downloadRevisionFinished function; an unknown revision key sends nothing.
     */
    public static void downloadRevision(Long revisionOraseq) {
        
        RevisionService rs = new RevisionService();
        RevisionEntity revision = rs.findByRevisionOraseq(revisionOraseq);  
        
        if (revision != null) {
            DocumentService ds = new DocumentService();
            DocumentEntity document = ds.findByOraseq(revision.getPmdrDocOraseq());
            
            // Stays null if the download throws, and that null is still converted and sent, so the
            // container is called back after a failure too.
            LightRevision lrev = null;
            try {
                revision.downloadDrawingAfferentFiles(document, true);
                
                // Make a light version to send back
                lrev = new LightRevision(  
                                           revision.getPmdrRevOraseq(),
                                           revision.getPmdrRevNum(),
                                           revision.getPmdrComment(),
                                           revision.getUUID(),
                                           revision.getFullFileName()
                                        );
                
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), 
                                                "downloadRevisionFinished", new Object[]{ParamsHelper.jsonFromRevision(lrev)});
        }
    }
}
