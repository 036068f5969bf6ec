/*
 * Downloads a revision's file through the downloadDocument web service and keeps a small job file
 * on disk while the download is pending. If the file is already present, the public constructor
 * may queue a thumbnail, notifies the DrawingsDownloadService data control and throws
 * FileAlreadyExistsException; otherwise it writes the job file. createFromJobFile rebuilds a task
 * from such a file through the private constructor. After the response stream is processed, the
 * optional pre-completion hook runs and the job file is deleted, either at once or only once local
 * storage reports the file as good. stopDownload cancels a download tied to an attachment and
 * removes what was written.
 */
package ca.obnelio.pm.field.documents.tasks;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.util.LocalStorage;
import ca.obnelio.maf.bindings.FileStorageDirectory;
import ca.obnelio.maf.bindings.FileStorageDirectoryImpl;
import ca.obnelio.maf.net.io.MonitoredInputStream;
import ca.obnelio.maf.net.util.WebServiceHook;
import ca.obnelio.maf.net.ws.GetFileInputStream;
import ca.obnelio.maf.sync.MediaOperation;
import ca.obnelio.pm.field.attachments.DownloadableAttachment;
import ca.obnelio.pm.field.documents.Entity.DocumentEntity;
import ca.obnelio.pm.field.documents.Entity.RevisionEntity;
import ca.obnelio.pm.field.documents.FileAlreadyExistsException;
import ca.obnelio.pm.field.drawings.tasks.DrawingDownloadMonitor;
import ca.obnelio.pm.field.drawings.tasks.GenerateDocumentThumbnail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class DownloadFile extends GetFileInputStream implements MediaOperation {


  private static String WS_URL = "/sys/System/functions/downloadDocument?revOraseq=";

  private RevisionEntity theRevision;
  private DocumentEntity theDocument;

  private long revisionOraseq;
  private long documentOraseq;
  private FileStorageDirectory fileStorageDirectory;
  private File jobFile;
  private WebServiceHook preCompletionHook;
  private DownloadableAttachment attachment;
  /**
   * When true, the job file is deleted only after local storage marks the document's file as good;
   * by default it is deleted as soon as the stream is processed.
   */
  private boolean verifyLocalStorageBeforeDeletingJobFile = false;

  public DownloadFile(RevisionEntity revision, DocumentEntity doc, boolean generateThumbnailIfFileExists) throws FileAlreadyExistsException{
    super(WS_URL + revision.getPmdrRevOraseq(), revision);
    theRevision = revision;
    theDocument = doc;
    revisionOraseq = revision.getPmdrRevOraseq();
    // A missing document is recorded as -1 in the thumbnail call, the notification and the job
    // file.
    documentOraseq = doc != null?doc.getPmdOraseq(): -1L;
    fileStorageDirectory = revision;
    ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
    // An existing local file means no download is needed; the caller learns this only through the
    // exception thrown below, so it must catch FileAlreadyExistsException.
    if(ApplicationManager.getFileObject(revision).exists()){
      if(generateThumbnailIfFileExists){
        GenerateDocumentThumbnail op = new GenerateDocumentThumbnail(revisionOraseq, documentOraseq, fileStorageDirectory);
        appMng.executeLocalOperation(op);
      }
      try{
        List argNames = new ArrayList();
        List argVals = new ArrayList();
        List argTypes = new ArrayList();
        argNames.add("revisionOraseq");
        argNames.add("drawingOraseq");
        argNames.add("downloadOK");
        argVals.add(revisionOraseq);
        argVals.add(documentOraseq);
        argVals.add(true);
        argTypes.add(long.class);
        argTypes.add(long.class);
        argTypes.add(boolean.class);
        // Reports the file as downloaded with downloadOK true, even though no request is made; if
        // this call fails, a RuntimeException is thrown instead of FileAlreadyExistsException.
        AdfmfJavaUtilities.invokeDataControlMethod("DrawingsDownloadService", null, "didFinishDrawingFileDownload", argNames, argVals, argTypes);
      }  catch (Exception e){
        throw new RuntimeException(e);
      }

      throw new FileAlreadyExistsException();
    }
    createJobFile();
  }

  /**
   * Used by createFromJobFile; theRevision and theDocument stay null and createJobFile is not
   * called, so no new job file is written.
   */
  private DownloadFile(long revisionOraseq, long documentOraseq, FileStorageDirectory fsd, File jobFile) throws FileAlreadyExistsException{
    super(WS_URL + revisionOraseq, fsd);
    this.revisionOraseq = revisionOraseq;
    this.documentOraseq = documentOraseq;
    fileStorageDirectory = fsd;
    this.jobFile = jobFile;
  }

  public static DownloadFile createFromJobFile(File jobFile) throws FileAlreadyExistsException, IOException{
    // Fields must be read in the order createJobFile writes them: revision oraseq, UUID, full file
    // name, document oraseq.
    try (DataInputStream dataInputStream =  new DataInputStream(new FileInputStream(jobFile))) {
      long revOraseq = dataInputStream.readLong();
      String uuid = dataInputStream.readUTF();
      String fileName = dataInputStream.readUTF();
      long docOraseq = dataInputStream.readLong();

      // Job files sit in a directory named after the revision type code, so the parent directory
      // name supplies that third value.
      FileStorageDirectoryImpl fsd = new FileStorageDirectoryImpl(uuid, fileName, jobFile.getParentFile().getName());
      return new DownloadFile(revOraseq, docOraseq, fsd, jobFile);
    }
  }

  public void setVerifyLocalStorageBeforeDeletingJobFile(boolean verifyLocalStorageBeforeDeletingJobFile){
      this.verifyLocalStorageBeforeDeletingJobFile =verifyLocalStorageBeforeDeletingJobFile;
  }

  public boolean isVerifyLocalStorageBeforeDeletingJobFile() {
    return verifyLocalStorageBeforeDeletingJobFile;
  }

  public long getRevisionOraseq(){
    return revisionOraseq;
  }

  public long getDocumentOraseq(){
    return documentOraseq;
  }

  @Override
  public FileStorageDirectory getFileStorageDirectory() {
    return fileStorageDirectory;
  }

  public void setPreCompletionHook(WebServiceHook PreCompletionHook) {
    this.preCompletionHook = PreCompletionHook;
  }

  public WebServiceHook getPreCompletionHook() {
    return preCompletionHook;
  }


  @Override
  protected String processResponseStream(MonitoredInputStream is) throws IOException {
    // The superclass consumes the stream first; the hook and the job-file deletion run only if
    // that call returns without throwing.
    String s = super.processResponseStream(is);

    if(getPreCompletionHook() != null){
      getPreCompletionHook().execute();
    }

    if(verifyLocalStorageBeforeDeletingJobFile){
      try{
        String name = DrawingDownloadMonitor.lsname("fileOK", ApplicationManager.getCurrentApplicationManager().getProjectOraseq(), ApplicationManager.getCurrentApplicationManager().getCmicRuntimeContext(), documentOraseq);
        String valueFromLS = (String)LocalStorage.read(name);
        // Any exception while reading local storage is rethrown as IOException from this method,
        // and in that case the job file stays in place.
        if(valueFromLS.equals("1")){//local storage is reporting downloaded drawing file is good
          if(jobFile != null){
            jobFile.delete();
          }
        }
      }catch(Exception e){
        throw new IOException(e);
      }

    }else{
      if(jobFile != null){
        jobFile.delete();
      }
    }

    return s;
  }

  public static File getMediaDownloadJobsDirPath(){
    return new File(ApplicationManager.getMediaDownloadJobDir());
  }


  private File getMyJobFile(String uuid){
    // Path layout is media download job dir, then revision type code, then UUID, giving one job
    // file per revision file.
    return new File(ApplicationManager.getMediaDownloadJobDir() + File.separator + theRevision.getPmdrTypeCode() + File.separator + uuid);
  }

  private void createJobFile(){
    try{

      // Without a full file name no job file is written; IO errors are printed and not rethrown,
      // so the constructor still succeeds without a job file.
      if(theRevision.getFullFileName() != null){
        jobFile = getMyJobFile(theRevision.getUUID());
        if(!jobFile.exists()){
          jobFile.getParentFile().mkdirs();
          jobFile.createNewFile();
        }

        FileOutputStream file = new FileOutputStream(jobFile);
        DataOutputStream data = new DataOutputStream(file);
        data.writeLong(revisionOraseq);
        data.writeUTF(fileStorageDirectory.getUUID());
        data.writeUTF(fileStorageDirectory.getFullFileName());
        data.writeLong(documentOraseq);
        data.flush();
        data.close();
      }


    }catch(IOException ioe){
      ioe.printStackTrace();
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  public void setAttachment(DownloadableAttachment attachment) {
    this.attachment = attachment;
  }


  /**
   * Does nothing unless setAttachment was called; the attachment flags are reset and flushed so
   * the UI updates before the connection is dropped and the partial file is removed.
   */
  public void stopDownload() {
    if(attachment != null) {
      System.out.println("@@@ Stop download called: disconnect");
      attachment.setDisplayStatus(null);
      attachment.setDisplayable(false);
      attachment.setDownloaded(false);
      AdfmfJavaUtilities.flushDataChangeEvent();
      disconnect();
      deletePartialDownload();
      ApplicationManager.getCurrentApplicationManager().postToastNotification("Download Stopped.", "short", "bottom");
    }
  }

  void deletePartialDownload(){
    try {
      Files.deleteIfExists(ApplicationManager.getFileObject(attachment).toPath());
      File parent = ApplicationManager.getFileObject(attachment).getParentFile();
      // Removes the containing directory only when deleting the file left it empty.
      if(parent.isDirectory() && parent.list().length == 0) {
        Files.deleteIfExists(parent.toPath());
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

}
