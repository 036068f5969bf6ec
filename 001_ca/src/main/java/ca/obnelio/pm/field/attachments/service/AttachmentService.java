/*
 * Keeps the list of Attachment rows for one parent record and connects it to the UI iterator
 * bindings, the native capture and file-select dialogs, the file presenter and local SQL storage.
 * A new file arrives through captureAttachment or selectAttachment. That path, together with this
 * service, is handed to the ImageEditorHelper data control, and then FilePresenterUI is opened.
 * Once a document type is picked, setDocTypeAndAndSave moves each helper attachment into a
 * timestamped folder, appends it with synced set to -1 and refreshes the attachmentsIterator
 * binding. Saving copies the qualifying rows into a fresh AttachmentService, stores their files
 * and waits for the insert to finish. A static map shared by every instance keys running
 * DownloadFile tasks by attachment directory, so stopDownload can reach them.
 */
package ca.obnelio.pm.field.attachments.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.settings.AllowedDocType;
import ca.obnelio.field.mobile.application.settings.ObjectDocumentSettings;
import ca.obnelio.field.mobile.application.sql.DuplicateStatementDefinitionException;
import ca.obnelio.field.mobile.application.sql.StatementDefinitionNotFoundException;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.documentType.entity.DocumentType;
import ca.obnelio.pm.field.documentType.service.DocumentTypeService;
import ca.obnelio.pm.field.documents.tasks.DownloadFile;
import ca.obnelio.pm.field.filepresenter.FilePresenterUI;
import ca.obnelio.pm.field.filepresenter.ImageEditorHelper;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import oracle.adfmf.bindings.dbf.AmxIteratorBinding;
import oracle.adfmf.bindings.iterator.BasicIterator;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeListener;
import oracle.adfmf.java.beans.ProviderChangeSupport;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONException;
import oracle.adfmf.json.JSONObject;
import oracle.adfmf.util.Utility;

/**
 * Row storage and the refresh, addRow, getRow, selectRows and insertOrReplaceRows calls are
 * inherited from the generic Service typed on Attachment; this class adds attachment file handling
 * and binding updates on top of them.
 */
public class AttachmentService extends Service<Attachment> implements DownloadableAttachmentService {

    /**
     * Binding names probed in order by traceAndUpdateAttachments; each one that resolves to a
     * value has its data provider called reflectively, so any page that shows one of these lists
     * can receive uploaded values.
     */
    public static final String[] attIterators = new String[] {"attachmentServiceIterator", "attachmentServiceIterator1",
                                                              "JournalsDataControlIterator", "MediaDataControlIterator"};


    /**
     * Used to announce a full provider refresh, as loadAttachmentTypeList does for
     * "attachmentTypes"; replacing it through the setter fires a property change.
     */
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    /**
     * Carries the per-property events fired by the setters for attachmentTypes, newAttachment and
     * both support objects.
     */
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    // key: attachment.getSysrdAttDirectory(); value: download thread
    private static HashMap<String, DownloadFile> downloadThreadList = new HashMap<String, DownloadFile>();
    /**
     * Document types offered for selection; loadAttachmentTypeList clears and refills this same
     * list object, while setAttachmentTypes swaps in another list.
     */
    public List<DocumentType> attachmentTypes = new ArrayList<>();
    private int DOWNLOAD_MAX_COUNT = 3;
    /**
     * Attachment being built by addAttachmentFromLog, read back through getNewAttachment by the
     * newAttachmentIterator bindings.
     */
    private Attachment newAttachment;

    /**
     * Static, so a download registered by one service instance can be stopped through another;
     * putting a second task under the same key replaces the first.
     */
    public static void addDownloadThreadToList(final String uuid, final DownloadFile downloadFile_Obj) {
        downloadThreadList.put(uuid, downloadFile_Obj);
    }

    @Override
    public String getRestRequest(String url) {
        // TBD: Check if this method needs to be implemented
        return null;
    }

    /**
     * Tells the base Service which row class it is holding.
     */
    @Override
    public Class accessRowClass() {
        return Attachment.class;
    }

    @Override
    public String getSelectUrl() {
        // TBD: Check if this method needs to be implemented
        return null;
    }

    /**
     * Blank row used by the base Service when it needs a new Attachment.
     */
    @Override
    public Attachment createNewRow() {
        return new Attachment();
    }

    /**
     * Alias of getRows used by the index-based methods below; an out-of-range index throws from
     * get.
     */
    public List<Attachment> getAttachments() {
        return getRows();
    }

    /**
     * The access-related-object flag read here is the same one that makes download and display
     * return early when it is non-null.
     */
    public String accessRelatedObj(int index) {
        Attachment att = getAttachments().get(index);
        return att.getAccessRelObjectFlag();
    }

    @Override
    public void download(int index) {
        // Every failure, including a bad index, is printed to standard out and not rethrown, so
        // the caller gets no signal.
        try {
            Attachment att = getAttachments().get(index);
            if (att.getAccessRelObjectFlag() != null) {
                //access the object methods from attService
                return;
            }
            att.downloadAttachmentFile();
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    @Override
    public void display(int index) {

        // Unlike download, this lookup sits outside any try, so a bad index throws to the caller.
        Attachment att = getAttachments().get(index);
        if (att.getAccessRelObjectFlag() != null) {
            return;
        }
        
        att.display();
        
        // After refresh the iterator's current row is set back to the same index, so the UI stays
        // on the opened attachment; a missing or differently typed binding is caught and printed.
        refresh();
        AmxIteratorBinding ib = null;
        try {
            Object o = AdfmfJavaUtilities.getELValue("#{bindings.attachmentsIterator}");
            ib = (AmxIteratorBinding)o;
            ib.getIterator().setCurrentIndexWithKey(index);
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }
    
    @Override
    public void downloadAndDisplay(int index) {
        // Unlike display and download, no related-object flag check is made before acting.
        getAttachments().get(index).downloadAndDisplay();
        refresh();
        AmxIteratorBinding ib = null;
        try {
            Object o = AdfmfJavaUtilities.getELValue("#{bindings.attachmentsIterator}");
            ib = (AmxIteratorBinding)o;
            ib.getIterator().setCurrentIndexWithKey(index);
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    public void removeAttachment(int index) {
        getAttachments().get(index).removeAttachment();
        refresh();
        // The journal sync step below runs only inside the daily journal feature; in any other
        // feature the method ends after the local removal and refresh.
        if (AdfmfJavaUtilities.getFeatureId().equals("ca.obnelio.pm.field.dailyJournal")) {
            String objName = null;
            String deletingObj = null;

            // Builds the record key from type and ids. For example, type PMDJTASK with Pmdr oraseq
            // 12 and object oraseq 34 gives "PMDJTASK:12_34" under DailyJournalManPower, while
            // PMDAYJR gives "PMDAYJR:12" with no suffix.
            if (getAttachments().get(index).getSysrdObjectType().equals("PMDAYJR")) {
                objName = "DailyJournal";
                deletingObj = getAttachments().get(index).getSysrdObjectType() + ":" + getAttachments().get(index).getSysrdPmdrOraseq();
            } else if (getAttachments().get(index).getSysrdObjectType().equals("PMDJTASK")) {
                objName = "DailyJournalManPower";
                deletingObj = getAttachments().get(index).getSysrdObjectType() + ":" + getAttachments().get(index).getSysrdPmdrOraseq() + "_" +
                                getAttachments().get(index).getSysrdObjectOraseq();
            } else if (getAttachments().get(index).getSysrdObjectType().equals("DJ_VIS")) {
                objName = "DailyJournalVisitor";
                deletingObj = getAttachments().get(index).getSysrdObjectType() + ":" + getAttachments().get(index).getSysrdPmdrOraseq() + "_" +
                                getAttachments().get(index).getSysrdObjectOraseq();
            } else if (getAttachments().get(index).getSysrdObjectType().equals("DJ_MAT")) {
                objName = "DailyJournalMaterials";
                deletingObj = getAttachments().get(index).getSysrdObjectType() + ":" + getAttachments().get(index).getSysrdPmdrOraseq() + "_" +
                                getAttachments().get(index).getSysrdObjectOraseq();
            }

            // For any type not matched above, objName and deletingObj stay null and are passed
            // that way to the deleteRecord script.
            AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "deleteRecord",
                                                                      new Object[] { objName, deletingObj });
        }
    }

    @Override
    public void stopDownload(int index) {
        //get the uuid key
        String uuid = getAttachments().get(index).getSysrdAttDirectory();
        // The row's attachment directory is the map key; when no task is registered under it, the
        // call does nothing.
        DownloadFile file = downloadThreadList.get(uuid);
        if (file != null) {
            file.stopDownload();
        }
    }
    
    public String captureAttachment(long parentOraseq, String objectId, String objType ){
        // Same as the four-argument form, with save false.
        return captureAttachment(parentOraseq, objectId, objType, false);
    }
    
    public String captureAttachment(long parentOraseq, String objectId, String objType, boolean save) {
        String tempPath = "";
        try {
            String fileName = generateAttachmentName(objectId);
            tempPath = ApplicationManager.getCurrentApplicationManager().capturePhoto(fileName);
            // An empty path from capturePhoto skips the presenter and is returned as is; if an
            // exception is thrown, the value returned is whatever tempPath held at that point.
            if(!tempPath.equals(""))
                callFilePresenter(parentOraseq, objType, save, tempPath);
            
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return tempPath;
    }

    /**
     * Capture only: the file is named and taken, but no presenter is opened and no row is added.
     */
    public String captureAttachment(String objectId) {
        String tempPath = "";
        try {
            String fileName = generateAttachmentName(objectId);
            tempPath = ApplicationManager.getCurrentApplicationManager().capturePhoto(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tempPath;
    }
    
    public String selectAttachmentOld(long parentOraseq, String objectId, String objType){
        return selectAttachmentOld(parentOraseq, objectId, objType, false);
    }
    
    //Used by selectAttachment when the OS family is 5
    public String selectAttachmentOld(long parentOraseq, String objectId, String objType, boolean save) {
        //1. open native select file dialog
        String tempPath = "";
        try {
            String fileName = generateAttachmentName(objectId);
            // Single-file native dialog; as with capture, an empty result skips the presenter.
            tempPath = ApplicationManager.getCurrentApplicationManager().selectFile(fileName);
            if(!tempPath.equals(""))
                callFilePresenter(parentOraseq, objType, save, tempPath);
            
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return tempPath;
    }
    
    public List<String>  selectAttachment(long parentOraseq, String objectId, String objType){
        return selectAttachment(parentOraseq, objectId, objType, false);
    }
    
    public List<String> selectAttachmentAndSave(long parentOraseq, String objectId, String objType) {
        // Same selection flow with save true, which is passed on to ImageEditorHelper through
        // callFilePresenter.
        return selectAttachment(parentOraseq, objectId, objType, true);
    }
    
    
    
    public List<String>  selectAttachment(long parentOraseq, String objectId, String objType, boolean save) {
        //1. open native select file dialog
        List<String> pathList = new ArrayList<>();
        try {
            // When the OS family is 5, the single-file dialog is used and its result, even an
            // empty string, is wrapped as the one element of the list.
            if(Utility.getOSFamily() == 5){
                String path = selectAttachmentOld( parentOraseq,  objectId,  objType,  save);
                pathList.add(path);
                return pathList;
            }
            
            // selectFiles gets the object id and the current row count; a non-empty result goes to
            // the list form of callFilePresenter.
            pathList = ApplicationManager.getCurrentApplicationManager().selectFiles(objectId, getAttachments().size());
            
            if(!pathList.isEmpty())
                callFilePresenter(parentOraseq, objType, save, pathList);
            
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return pathList;
    }
    
    
    
    /**
     * Hands this service and the parent context to ImageEditorHelper through its data-control
     * setParams method, then opens the presenter for the file; setParams is always called before
     * the presenter.
     */
    public void callFilePresenter(long parentOraseq, String objType, boolean save, String path){
            try {
            
            // Three parallel lists describe the parameters by position: element i of pnames,
            // params and ptypes belong together, so all three must keep the same order and length.
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();

                pnames.add("attachmentService");
                pnames.add("parentOraseq");
                pnames.add("objectType");
                pnames.add("add");
                pnames.add("save");

                
                params.add(this);
                params.add(parentOraseq);
                params.add(objType);
                // "add" is always sent as true from here, while save comes from the caller.
                params.add(true);
                params.add(save);

                ptypes.add(AttachmentService.class);
                ptypes.add(Long.class);
                ptypes.add(String.class);
                ptypes.add(Boolean.class);
                ptypes.add(Boolean.class);

                    
                AdfmfJavaUtilities.invokeDataControlMethod("ImageEditorHelper", null, "setParams", pnames, params, ptypes);
                
                FilePresenterUI.viewerDismissedTmpdoc(path);
                
            } catch (Exception e) {
                e.printStackTrace();
            } 
    }
    
    /**
     * Same parameter handoff as the single-path form, but the presenter receives the whole list of
     * selected paths.
     */
    public void callFilePresenter(long parentOraseq, String objType, boolean save, List<String> pathList){
            try {
            
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();

                pnames.add("attachmentService");
                pnames.add("parentOraseq");
                pnames.add("objectType");
                pnames.add("add");
                pnames.add("save");

                
                params.add(this);
                params.add(parentOraseq);
                params.add(objType);
                params.add(true);
                params.add(save);

                ptypes.add(AttachmentService.class);
                ptypes.add(Long.class);
                ptypes.add(String.class);
                ptypes.add(Boolean.class);
                ptypes.add(Boolean.class);

                    
                AdfmfJavaUtilities.invokeDataControlMethod("ImageEditorHelper", null, "setParams", pnames, params, ptypes);
                
                FilePresenterUI.viewerDismissedTmpdoc(pathList);
                
            } catch (Exception e) {
                e.printStackTrace();
            } 
    }
    
    
    public void addPendingChangetoAttachmentList(String newAttachmentPath, long parentOraseq, String objType, long docOraseq, String docTypeCode, String docTypeName) throws Exception {
        
        // Added as a temp document, so the file stays at the given path; the row is then tied to
        // an existing document by oraseq, type code and type name.
        Attachment newAtt = addAttachmentToList(newAttachmentPath, parentOraseq, objType, true);
        newAtt.setSysrdDocOraseq(docOraseq); //link to existing document
        newAtt.setSysrdDocTypeCode(docTypeCode);
        newAtt.setSysrdDocTypeName(docTypeName);
    }
    
    public void moveAttachmentFile(String newAttachmentPath, Attachment att) throws Exception {
                    
                    File file = new File(newAttachmentPath);
                    System.out.println("@@@@newAttachmentPath: "+newAttachmentPath);
                    Long currTimestamp = System.currentTimeMillis();
                    File tmpFile = new File(newAttachmentPath);
                    // Builds a sibling folder named after the current milliseconds. For example,
                    // /docs/a.jpg at 12345 becomes /docs/12345/a.jpg.
                    File tmpTimestampFile = new File(tmpFile.getParent() + File.separator + currTimestamp.toString() +File.separator + tmpFile.getName());
                    System.out.println("@@@@TMPTIMESTAMP FILE: "+tmpTimestampFile.getAbsolutePath());
                    
                    // mkdir creates only that one level, which works because the parent is the
                    // folder already holding the file.
                    tmpTimestampFile.getParentFile().mkdir();
                    // REPLACE_EXISTING lets the move overwrite a file of the same name already in
                    // the timestamp folder.
                    Files.move(tmpFile.toPath(), tmpTimestampFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    
                    // The row keeps the moved location, so later reads of PMA_LOCAL_FPATH point
                    // into the timestamp folder.
                    att.setPMA_LOCAL_FPATH(tmpTimestampFile.getAbsolutePath());
                    file = new File(tmpTimestampFile.getAbsolutePath());
                    System.out.println("@@@@TMPTIMESTAMP FILE: "+tmpTimestampFile.getAbsolutePath());
                   
    }
    
    public void addNewAttachmentAndRefresh(Attachment att) {
        System.out.println("addNewAttachmentAndRefresh....");
        File file = new File(att.getPMA_LOCAL_FPATH());
        // The display name comes from the last element of the local path.
        att.setFileName(file.getName()); //display att file icon
        att.setSynced(-1); // add new attachment to the list for the sync process
        addRow(att);
        refresh();
        
        AmxIteratorBinding ib = null;
        try {
            Object o = AdfmfJavaUtilities.getELValue("#{bindings.attachmentsIterator}");
            ib=(AmxIteratorBinding)o;
            // The binding and its iterator are both refreshed before the current row is pointed at
            // the last index, getRows().size()-1; a binding failure prints a message and leaves
            // the added row in place.
            ib.refresh();
            ib.getIterator().refresh(true);
            ib.getIterator().setCurrentIndexWithKey(getRows().size()-1);        
        }catch(Exception e){
            System.out.println(" Exception #{bindings.attachmentsIterator}");
        }
    }   
    
    
    
    public void setDocTypeAndAndSave(String docTypeCode) {
        try {
            ImageEditorHelper helper = (ImageEditorHelper) AdfmfJavaUtilities.getDataControlProvider("ImageEditorHelper");
            // Each attachment held by the helper is moved, typed and appended in turn. An
            // exception stops the loop, keeping the earlier ones added and skipping helper.save.
            for (Attachment attachment : helper.getAttachmentList()) {
                moveAttachmentFile(attachment.getPMA_LOCAL_FPATH(), attachment);
                setDocTypeProperties(docTypeCode, attachment);
                addNewAttachmentAndRefresh(attachment);
            }
            helper.save();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    public void addNewAttachment(String filePath, long parentOraseq, String parentType, String typeCode, String typeName) throws Exception {
        // The sequence number is computed before the row is created, so it reflects only the rows
        // already in the list.
        int topSeq = getAttachmentsSeqNumber();
        Attachment result = new Attachment(parentOraseq, parentType, topSeq);

        //set document type
        result.setSysrdDocTypeCode(typeCode);
        result.setSysrdDocTypeName(typeName);
        
        //rename temp file name to a real name before upload    
        String extension = null;
        // The extension is taken from the last dot in the whole path, including the dot. For
        // example, .../cap.jpg gives ".jpg", and a path with no dot gives "".
        if(filePath.contains(".")) {
            extension = filePath.substring(filePath.lastIndexOf("."));
        } else {
            extension = "";
        }

        // With parentOraseq 88, the new name is generateAttachmentName("88") plus the extension,
        // so the parent id becomes the object part of the name.
        String newName = generateAttachmentName("" + parentOraseq) + extension;

        Path path = Paths.get(filePath);
        // resolveSibling keeps the same directory and only renames; an existing file with the
        // target name is replaced.
        Path newPath =
            Files.move(path, path.resolveSibling(newName), StandardCopyOption.REPLACE_EXISTING);

        result.setPMA_LOCAL_FPATH(newPath.toFile().getAbsolutePath());
        
        result.setFileName(newName); //display att file icon
        result.setSynced(-1); // add new attachment to the list for the sync process
        // Unlike addNewAttachmentAndRefresh, the row is added without refreshing the list or its
        // binding.
        addRow(result);
    }
    
    
    public Attachment addAttachmentFromLog(String newAttachmentPath, long parentOraseq, String objType) throws Exception {
        int topSeq = getAttachmentsSeqNumber();
        System.out.println("addAttachmentFromLog...");
        // Set through the setter so a property change fires before the path and settings type are
        // read from the new row.
        setNewAttachment(new Attachment(parentOraseq, objType, topSeq));
        newAttachment.setPMA_LOCAL_FPATH(newAttachmentPath);
        String objectType = newAttachment.checkObjectTypeForSystemSettings();
        // Both newAttachment iterators are refreshed; if either is missing, the message is printed
        // and the method goes on.
        try {
            Object o = AdfmfJavaUtilities.getELValue("#{bindings.newAttachmentIterator}");
            AmxIteratorBinding ib = (AmxIteratorBinding)o;
            ib.refresh();
            o = AdfmfJavaUtilities.getELValue("#{bindings.newAttachmentIterator1}");
            ib = (AmxIteratorBinding)o;
            ib.refresh();
        } catch (Exception e) {
            System.out.println(" Exception #{bindings.allowedDocTypes}");
        }
        ObjectDocumentSettings settings = ApplicationManager.getCurrentApplicationManager().getPmSystemSettings().getObjectDocumentSettings().get(objectType);
        // The file is moved into its timestamp folder now only when the object's settings do not
        // require a document type choice; otherwise it stays at the given path until a type is
        // chosen.
        if (!settings.getMustSelectDocTypeFlag().equals("Y")) {
            moveAttachmentFile(newAttachmentPath, newAttachment);
        }
        return getNewAttachment();
    }
    


    public Attachment addAttachmentToList(String newAttachmentPath, long parentOraseq, String objType, boolean isTmpDoc) throws Exception {
       // Delegates with openPopup passed as true.
       return addAttachmentToList(newAttachmentPath, parentOraseq, objType, isTmpDoc, true);
        }
    
    public void createNewAttachmentObj(){
    }

    public Attachment addAttachmentToList(String newAttachmentPath, long parentOraseq, String objType, boolean isTmpDoc, boolean openPopup) throws Exception {
        int topSeq = getAttachmentsSeqNumber();
        Attachment newAtt = new Attachment(parentOraseq, objType, topSeq);
        // A row that reports isRemoveFromList right after construction is not added, and null is
        // returned to the caller.
        if(newAtt.isRemoveFromList()) return null;
        newAtt.setPMA_LOCAL_FPATH(newAttachmentPath);
        // Non-temp files are moved first, so the row added below already holds the
        // timestamp-folder path.
        if(!isTmpDoc)
            moveAttachmentFile(newAttachmentPath, newAtt);
        addNewAttachmentAndRefresh(newAtt);
        return newAtt;
    }

    /** find an attachment from this list by file name
     *
     * @param fileName
     * @return the index, or -1 for not found
     */
    public int containsAttachment(String fileName) {
        // Compares exact file names in list order and returns the first one that is not deleted; a
        // deleted row with the same name is skipped, so a live copy later in the list can still be
        // found.
        for(int i = 0; i < getRows().size(); i++) {
            Attachment attachment = getRow(i);
            if(fileName.equals(attachment.getFileName())) {
                if(!attachment.isIsDeleted())
                    return i; // else continue on loop, but hope there isn't more than one deleted version in list
            }
        }
        return -1;
    }

    /**
     * @param attachmentObjID, omit the file ext; "Photo" is used when null or empty
     * @return the generated file name
     */
    public String generateAttachmentName(String attachmentObjID) {

        String projCode =
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectCode();
        // The sequence is row count plus one, padded by %03d. For example, 4 rows give "005"; 1200
        // rows give "1201", since padding never truncates.
        int seqNum = getAttachments().size() + 1;
        if(attachmentObjID == null || "".equals(attachmentObjID)) {
            attachmentObjID = "Photo";
        }
        String fileName =
            ApplicationManager.getCurrentApplicationManager().generateFileName(projCode, attachmentObjID,
                                                                               String.format("%03d", seqNum));
        return fileName;
    }

    public static String generateTempAttachmentName(String attachmentObjID) {

        String projCode =
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectCode();
        int seqNum = getTempDirAttSeqNum();
        // Unlike generateAttachmentName, only the empty string is replaced by "Photo"; a null id
        // reaches equals and throws NullPointerException.
        if(attachmentObjID.equals("")) {
            attachmentObjID = "Photo";
        }
        return ApplicationManager.getCurrentApplicationManager().generateFileName(projCode, attachmentObjID, String.format("%03d",
                                                                                                                           seqNum));
    }

    // next sequence number after the highest "_<seq>" suffix found in the device directory
    private static int getTempDirAttSeqNum() {
        // Starts at 1 and raises the result past every numeric suffix found in the device
        // directory, using root 1 instead of 0 when the OS family is 5.
        int topSeqNum = 1;
        String dir = AdfmfJavaUtilities.getDirectoryPathRoot(0);
        if(Utility.getOSFamily() == 5)
          dir = AdfmfJavaUtilities.getDirectoryPathRoot(1);
        File tempDir = new File(dir);
        File[] listOfFiles = tempDir.listFiles();
        for (File f : listOfFiles) {
            // Only files are read; subfolders, such as the timestamp folders made by
            // moveAttachmentFile, are skipped.
            if (f.isFile()) {
                String path = f.getName();
                if(path.lastIndexOf("_") != -1) {
                    String curSeq;
                    try {
                        // The suffix is the text between the last "_" and the last ".". For
                        // example, P_Photo_007.jpg gives 7, so the result becomes at least 8.
                        curSeq = path.substring(path.lastIndexOf("_") + 1, path.lastIndexOf("."));
                        int seq = Integer.parseInt(curSeq);
                        if(seq >= topSeqNum)
                            topSeqNum = seq + 1;
                    } catch(Exception e) {
                        System.out.println("Could not find the current sequence number in the file: " + path);
                        // A name whose suffix can't be parsed, or that has no dot after its last
                        // "_", still bumps the result by one.
                        topSeqNum++;
                    }
                }
            }
        }
        return topSeqNum;
    }

    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // The event goes out through propertyChangeSupport, not through the provider support
        // object being replaced.
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport, providerChangeSupport);
    }

    @Override
    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    @Override
    public void addProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.addProviderChangeListener(l);
    }

    @Override
    public void removeProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.removeProviderChangeListener(l);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The field is replaced first, so the event is fired on the new support object; listeners
        // registered only on the old one do not hear it.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public String accessProviderKeyName() {
        // Key name handed to the base Service for this provider.
        return "attachments";
    }

    @Override
    public Attachment[] getRowsArray() {
        // The array is sized to the current row count, so toArray fills it in place.
        return getRows().toArray(new Attachment[getRows().size()]);
    }

    @Override
    public void setRowsArray(Attachment[] rowsArray) {
        // Arrays.asList is fixed-size, so it is wrapped in an ArrayList to give setRows a list
        // that can grow and shrink.
        List<Attachment> isn = new ArrayList<>(Arrays.asList(rowsArray));
        setRows(isn);
    }

    /**
     * The result is one past the highest numeric suffix among stored rows, plus the count of rows
     * not yet created. For example, stored paths ..._003.jpg and ..._007.pdf plus two new rows
     * give 8 + 2 = 10; an empty list gives 1.
     */
    public int getAttachmentsSeqNumber() {
        int topSeqNum = 1;
        int newAttCnt = 0;
        for(Attachment a : getAttachments()) {
            // only include seq number if not a temp record
            if(a.getTimeCreated() == null) {
                newAttCnt++;
            } else {
                String path = a.getSysrdAttPath();
                if(path == null)
                    path = "";
                if(path.lastIndexOf("_") != -1) {
                    try {
                        // A suffix that can't be parsed is printed and skipped, unlike the
                        // temp-directory scan, which still increments.
                        String curSeq = path.substring(path.lastIndexOf("_") + 1, path.lastIndexOf("."));
                        int seq = Integer.parseInt(curSeq);
                        if(seq >= topSeqNum)
                            topSeqNum = seq + 1;
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return topSeqNum + newAttCnt;
    }

    public void storeFiles() {
        // Not-yet-created or copied rows are handled in one of two ways: rows not linked to an
        // existing document get storeFile, while linked rows only get synced set to -1 and no file
        // is stored.
        for(Attachment a : getAttachments()) {
            System.out.println("linked: " + a.isLinkedToExistingDocument());
            System.out.println("@@@@ Store Attachment: SysrdDocOraseq: "+a.getSysrdDocOraseq());
            //temporary records that have not been uploaded yet
            if(!(a.isLinkedToExistingDocument()) &&
                (a.getTimeCreated() == null || "".equals(a.getTimeCreated()) || a.isCopied()))
                a.storeFile();
            if(a.isLinkedToExistingDocument() &&
                (a.getTimeCreated() == null || "".equals(a.getTimeCreated()) || a.isCopied())){
                    //set synced to -1 to upload to a new object/document
                    a.setSynced(-1);
            }

        }
    }

    public int removeTemps() {
        int attCnt = 0;
        // Rows removed are unsaved deleted rows, copied deleted rows and rows with no object type;
        // after each removal, i is decremented so the row that shifts into place is examined next.
        for(int i = 0; i < getAttachments().size(); i++) {
            if((getRow(i).getTimeCreated() == null || "".equals(getRow(i).getTimeCreated())) && getRow(i).isIsDeleted()) {
                getAttachments().remove(i);
                i--;
            } else if(getRow(i).isCopied() && getRow(i).isIsDeleted()) {
                getAttachments().remove(i);
                i--;
            } else {
                if(getRow(i).getSysrdObjectType() == null) {
                    getAttachments().remove(i);
                    i--;
                } else if(getRow(i).isIsDeleted()) {
                    //deleted rows are kept but not counted
                } else {
                    // The return value counts only live rows that remain; deleted saved rows stay
                    // in the list but are not counted.
                    attCnt++;
                }
            }
        }
        return attCnt;
    }

    public int removeDeleted() {
        int deleteCnt = 0;
        // Walks from the end so each removal shifts only rows already visited; an empty list
        // returns 0 early.
        int loop = getAttachments().size() - 1;
        if(loop < 0)
            return 0;
        for(int i = loop; i >= 0; i--) {
            Attachment att = getRow(i);
            // Removed rows have both a deleted time and a created time, meaning stored rows later
            // deleted; unsaved rows are left alone.
            if(att.getTimeDeleted() != null && att.getTimeCreated() != null) {
                deleteCnt++;
                getRows().remove(i);
            }
        }
        return deleteCnt;
    }

    @Override
    public void pullToRefresh() {
        //TBD
    }

    public void updateAttachments(AttachmentService oldAttService, AttachmentService newAttService) {
        int cnt = 0;
        for(int i = 0; i < oldAttService.getRows().size(); i++) {
            // Rows are paired by position: row i of the old service finds its match here by entity
            // key and is updated from row i of the new service, so both services must list the
            // same attachments in the same order.
            Attachment a = getRow(oldAttService.getRow(i).accessEntityKey()); //This is the matching attachment in this list
            if(a != null) {
                a.updateUploadedAttachment(newAttService.getRow(i));
                cnt++;
            }
        }

        // Refreshes only when something matched and the OS family is not 5.
        if(cnt > 0 && Utility.getOSFamily() != 5)
            refresh();
    }

    public static void traceAndUpdateAttachments(Object oldAttService, Object newAttService){
        // Same as the three-argument form, without the extra refresh call.
        traceAndUpdateAttachments( oldAttService,  newAttService, false);
    }    
    
    
    public static void traceAndUpdateAttachments(Object oldAttService, Object newAttService, boolean refresh) {
        try {
            for(String binding : attIterators) {
                try {
                    String bindingName = "#{bindings." + binding + "}";
                    Object o = AdfmfJavaUtilities.getELValue(bindingName);
                    if (o != null) {                        
                        AmxIteratorBinding ib = (AmxIteratorBinding)o;
                        BasicIterator bi = ib.getIterator();
                        Object dp = bi.getDataProvider();
                        // getDeclaredMethod needs an exact parameter match on the arguments'
                        // runtime classes, declared in the provider's own class. Two
                        // AttachmentService arguments select the (AttachmentService,
                        // AttachmentService) overload, while two Longs would select the Long
                        // overload.
                        Class[] inputs = {
                                        oldAttService.getClass(), newAttService.getClass()
                                    };
                        Method m =
                                dp.getClass().getDeclaredMethod("updateAttachments", inputs);
                        m.invoke(dp, oldAttService, newAttService);
                        // With refresh set, a no-argument refresh is also looked up on the
                        // provider's own class and invoked.
                        if(refresh){
                            Method refreshMethod =
                                    dp.getClass().getDeclaredMethod("refresh");
                            refreshMethod.invoke(dp);
                        }
                    }
                    
                }catch (Exception e) {}
            
            }    

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public int saveNewAttachments(long newOraseq, String objectType) throws DuplicateStatementDefinitionException,
                                                                             StatementDefinitionNotFoundException,
                                                                             SQLException, InterruptedException,
                                                                             ExecutionException {
        AttachmentService as = new AttachmentService();
        int attCnt = 0;
        // Unsaved deleted rows and rows with no object type are left out. Saved deleted rows are
        // still carried over but are not counted.
        for(int i = 0; i < getAttachments().size(); i++) {
            if((getRow(i).getTimeCreated() == null || "".equals(getRow(i).getTimeCreated())) && getRow(i).isIsDeleted()) {
                // do nothing
            } else if(getRow(i).getSysrdObjectType() == null) {
                // do nothing
            } else {
                if(!getRow(i).isIsDeleted())
                    attCnt++;
                // Each carried row is reassigned to the new parent's oraseq and object type before
                // it is added to the temporary service.
                getRow(i).setSysrdObjectOraseq(newOraseq);
                getRow(i).setSysrdObjectType(objectType);
                as.addRow(getRow(i));
            }
        }
        // Files are stored before the insert, and the call blocks on the returned future, so the
        // count is returned only after the write completes.
        as.storeFiles();
        Future f = as.insertOrReplaceRows();
        if(f != null) {
            f.get();
        }
        return attCnt;
    }
    
    public int saveNewAttachments(long newOraseq, String objectType, String mediaName) throws DuplicateStatementDefinitionException,
                                                                             StatementDefinitionNotFoundException,
                                                                             SQLException, InterruptedException,
                                                                             ExecutionException {
        AttachmentService as = new AttachmentService();
        int attCnt = 0;
        for(int i = 0; i < getAttachments().size(); i++) {
            if((getRow(i).getTimeCreated() == null || "".equals(getRow(i).getTimeCreated())) && getRow(i).isIsDeleted()) {
                // do nothing
            } else if(getRow(i).getSysrdObjectType() == null) {
                // do nothing
            } else {
                if(!getRow(i).isIsDeleted())
                    attCnt++;
                getRow(i).setSysrdObjectOraseq(newOraseq);
                getRow(i).setSysrdObjectType(objectType);
                as.addRow(getRow(i));
            }
        }
        as.storeFiles();
        // Same collection as the two-argument form; only the first collected row gets mediaName as
        // its document title, set after storeFiles and before the insert.
        if(!as.getRows().isEmpty())
            as.getRow(0).setSysrdDocTitle(mediaName);
        Future f = as.insertOrReplaceRows();
        if(f != null) {
            f.get();
        }
        return attCnt;
    }

    @Override
    public void updateOldFromNew(Attachment oldEntiry, Attachment newEntity) {
        //TBD
    }

    @Override
    public void markRecordToSync(Attachment theEntity) throws Exception {
      //TBD
    }
    
    public void setAttachmentTypes(List<DocumentType> attachmentTypes) {
        List<DocumentType> oldAttachmentTypes = this.attachmentTypes;
        this.attachmentTypes = attachmentTypes;
        // Fires with the old and new lists so bound UI can rebind.
        propertyChangeSupport.firePropertyChange("attachmentTypes", oldAttachmentTypes, attachmentTypes);
    }

    public List<DocumentType> getAttachmentTypes() {
        return attachmentTypes;
    }
    
    
    public void loadAttachmentTypeList() {
        try {
            // Cleared in place first, so a failure below leaves the list empty or partly filled,
            // and the provider refresh is then skipped.
            attachmentTypes.clear();
            
            DocumentTypeService ats = new DocumentTypeService();
            // Only types whose auto document number flag is 'Y' are offered.
            ats.selectRows(" WHERE PmdgtAutoDocNumberFlag = 'Y'");
            attachmentTypes.addAll(ats.getRows());
            providerChangeSupport.fireProviderRefresh("attachmentTypes");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    public void setAttachmentTypeForAttachment(int index, String selectedAttachmentTypeIndex) {
            try {
            Attachment a = getAttachments().get(index);
            // The selection arrives as a string index into attachmentTypes; a non-numeric value or
            // an out-of-range index is printed and leaves the row unchanged.
            DocumentType at = attachmentTypes.get(Integer.parseInt(selectedAttachmentTypeIndex));
            a.setSysrdDocTypeCode(at.getPmdgtTypeCode());
            a.setSysrdDocTypeName(at.getPmdgtTypeName());
            
            refresh();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    
    public void setDocTypeProperties(String docTypeCode, Attachment theSelectedAtt){
        //get the settings object
        
        AllowedDocType dt = ApplicationManager.getCurrentApplicationManager().getPmSystemSettings().getObjectDocumentSettings().get(theSelectedAtt.checkObjectTypeForSystemSettings()).accessAllowedDocTypes().get(docTypeCode.trim());
        if(dt != null){
            theSelectedAtt.setSysrdDocTypeCode(dt.getDocTypeCode());
            theSelectedAtt.setSysrdDocTypeName(dt.getDocTypeName());
        }
        refresh();
    }
    
    
    public void setDocTypeProperties(String docTypeCode){
        ImageEditorHelper helper =
            (ImageEditorHelper)AdfmfJavaUtilities.getDataControlProvider("ImageEditorHelper");
        List<Attachment> attList = helper.getAttachmentList();

        // Applies the same code to every attachment held by ImageEditorHelper, and each call runs
        // its own refresh.
        for (Attachment att : attList) {
            setDocTypeProperties(docTypeCode, att);
        }
    }
    
    public void setDocTypeProperties(String docTypeCode, Attachment theSelectedAtt, boolean forOneDocument){
        // true types only the given attachment; false types every attachment held by
        // ImageEditorHelper and ignores theSelectedAtt.
        if(forOneDocument){
            setDocTypeProperties(docTypeCode, theSelectedAtt);
        }
        else
            setDocTypeProperties(docTypeCode);
        
    }
    
    
    
    public void updateAttachmentPropertiesAndChecklist(Attachment selectedAttachment, String docTypeCode, String docTypeName) {
        try {
            // Both values must be non-null, or the attachment keeps its current type.
            if (docTypeCode != null && docTypeName != null){
                selectedAttachment.setSysrdDocTypeCode(docTypeCode);
                selectedAttachment.setSysrdDocTypeName(docTypeName);
            }
        } catch (Exception e) {
        System.out.println("updateAttachmentPropertiesAndChecklist EXP: "+ e.getMessage());
        e.printStackTrace();
        }
    }
    
    public boolean updateAttachments(Long newObjectOraseq, Long oldObjectOraseq) throws DuplicateStatementDefinitionException,
                                                                             StatementDefinitionNotFoundException,
                                                                             SQLException, InterruptedException,
                                                                             ExecutionException {
       // The user's default project code marks photo titles that the update below renames.
       String projId = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectCode();
       boolean hasAttachments = false;//true when at least one attachment was updated
       for(Attachment a : getAttachments()) {
           // The statement moves rows from the old object oraseq to the new one. In titles
           // containing "<proj>_Photo_", it replaces the second underscore-separated segment: with
           // project PRJ and new oraseq 55, "PRJ_Photo_003" becomes "PRJ_55_003". The same
           // statement is issued once for each row in the list, and each future is awaited.
           Future f = a.updateRow("SysrdObjectOraseq = "+newObjectOraseq+", SysrdDocTitle =case when instr(SysrdDoctitle, '"+projId+"_Photo_') > 0 then "+
                                          "substr(SysrdDocTitle, 1, instr(sysrdDoctitle,\'_\')-1)||'_"+newObjectOraseq+"_'|| \n"+
                                          "substr(substr(SysrdDocTitle, instr(SysrdDocTitle, '_')+1), instr(substr(SysrdDocTitle, instr(SysrdDocTitle, '_')+1), '_')+1)\n"+
                                          "else SysrdDocTitle end",
                                  " WHERE SysrdObjectOraseq="+oldObjectOraseq);
           if(f != null) {
               f.get();
           }
           // Set after each row's update whether or not the statement matched anything, so the
           // result is true whenever the list is non-empty.
           hasAttachments = true;
       }
       
       return hasAttachments;
    }

    public void setAttachmentsForIO(){
        for(Attachment a : getAttachments()) {
        // Marks every row in the list as in IO; none are skipped.
        a.setInIO(true);
        }
    }
    
    public void adjustAttachmentIcons(){
        List<Attachment> attachments = getRows();
        Attachment att = null;
        File f = null;
        for (int i = 0; i < attachments.size(); i++) {
            try {
                att = attachments.get(i);
                f = new File(att.getPMA_LOCAL_FPATH());
                // The display name always comes from the local path, but downloaded is set true
                // only when the file exists and is never cleared here; a row with a null path
                // throws inside the try and is skipped after printing.
                if (f.exists()) {
                    String fileName = f.getName();
                    att.setFileName(fileName);
                    att.setDownloaded(true);
                } else {
                    String fileName = f.getName();
                    att.setFileName(fileName);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    

    public void setNewAttachment(Attachment newAttachment) {
        Attachment oldNewAttachment = this.newAttachment;
        this.newAttachment = newAttachment;
        // Fires with old and new values so the newAttachment bindings see the swap.
        propertyChangeSupport.firePropertyChange("newAttachment", oldNewAttachment, newAttachment);
    }

    public Attachment getNewAttachment() {
        return newAttachment;
    }

    public Object fromJSON(Object json) throws JSONException {
        // The input must be a JSONArray, or the cast throws; the parsed rows go into a new
        // service, which is returned, and this one is left untouched.
        JSONArray jary = (JSONArray)json;
        AttachmentService result = new AttachmentService();
        for(int i = 0; i < jary.length(); i++) {
            JSONObject jo = jary.getJSONObject(i);
            Attachment a = (Attachment)new Attachment().fromJSON(jo);
            result.addRow(a);
        }
        return result;
    }

    public Attachment findByObjectOraseqAndDocumentOraseq(Long objectOraseq, Long revisionOraseq) {
        // Queries by object oraseq and SysrdPmdr oraseq through selectRows, then returns the first
        // row from getRows, or null when there is none.
        selectRows(" where SysrdObjectOraseq = " + objectOraseq + " and SysrdPmdrOraseq = " + revisionOraseq);
        List<Attachment> atts = getRows();
        return atts.size() == 0 ? null : atts.get(0);
    }
}
