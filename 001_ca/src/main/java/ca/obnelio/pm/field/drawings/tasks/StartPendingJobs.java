/*
 * Resumes drawing-related background work that was left on disk as job files. For each of four job
 * directories, it reads every file, rebuilds the matching operation, attaches the
 * ca.obnelio.pm.field.drawings feature context and hands the operation to the current
 * ApplicationManager. Thumbnail jobs go to executeLocalOperation, and the three kinds of download
 * go to executeMediaOperation. A failure on one job file is printed and the loop moves on to the
 * next file, so one bad file does not block the others in its directory.
 */
package ca.obnelio.pm.field.drawings.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.FileStorageDirectory;
import ca.obnelio.maf.sync.TaskExecutor;
import ca.obnelio.pm.field.annotations.service.DownloadDocumentAnnotations;
import ca.obnelio.pm.field.annotations.service.DownloadDocumentAnnotationsFailure;
import ca.obnelio.pm.field.annotations.service.DownloadDocumentAnnotationsPreCompletion;
import ca.obnelio.pm.field.annotations.service.DownloadXfdfFile;
import ca.obnelio.pm.field.documentType.service.DocumentTypeService;
import ca.obnelio.pm.field.documents.tasks.DownloadFile;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import oracle.adfmf.framework.FeatureContext;
import oracle.adfmf.framework.FeatureContextManager;
import oracle.adfmf.framework.FeatureContextManagerFactory;

public class StartPendingJobs extends ExecutableTask {
  public StartPendingJobs(ExecutionMode executionMode) {
    super(executionMode);
  }

  /**
   * Rebuilds a DownloadFile for each file in the drawings subfolder of the media download job
   * directory. Revision, document and storage folder are read once from the operation, so the
   * pre-completion hook and the failure hook receive the same values.
   */
  private void startDrawingFileDownloadJobs() {
    File jobDir =
      new File(ApplicationManager.getMediaDownloadJobDir() + File.separator + DocumentTypeService.DRAWINGS_DOC_TYPE);

    if (jobDir.exists()) {
      File[] jobFiles = jobDir.listFiles();
      for (File job : jobFiles) {
        DownloadFile op;
        try {
          op = DownloadFile.createFromJobFile(job);
          op.setVerifyLocalStorageBeforeDeletingJobFile(true);

          final long revisionOraseq = op.getRevisionOraseq();
          final long documentOraseq = op.getDocumentOraseq();
          final FileStorageDirectory fileStorageDirectory = op.getFileStorageDirectory();

          // Every operation runs under the ca.obnelio.pm.field.drawings feature context, which is
          // looked up again for each job.
          FeatureContextManager fcm = FeatureContextManagerFactory.getInstance();
          FeatureContext dfc = fcm.getFeatureContext("ca.obnelio.pm.field.drawings");
          op.setFeatureContext(dfc);

          op.setPreCompletionHook(new DownloadDrawingPreCompletion(revisionOraseq, documentOraseq, fileStorageDirectory));

          op.setFailureHook(new DownloadDrawingFailure(revisionOraseq, documentOraseq, fileStorageDirectory));
          
          ApplicationManager.getCurrentApplicationManager().executeMediaOperation(op);
        }
        catch (Exception e) {
          // A failure is reported only while the job file is still on disk. If the file is gone by
          // the time the catch runs, the error is dropped silently.
          if (job.exists()) {
            System.out.println("ERROR processing drawing-file-download job");
            e.printStackTrace();
          }
        }
      }
    }
  }
  
  /**
   * Each combined job file holds the document oraseq in its first eight bytes, read by readLong as
   * a big-endian long. That id alone drives the annotations download and both of its hooks.
   */
  private void startCombinedXfdfsFileDownloadJobs() {
    File jobsDir =
      new File(ApplicationManager.getCombinedXfdfDownloadJobDir());

    if (jobsDir.exists()) {
      File[] jobFiles = jobsDir.listFiles();
      for (File jobFile : jobFiles) {
        
        // try-with-resources closes the stream after each file, even when scheduling fails. Errors
        // from opening the file land in the outer catch, which reports them only if the file still
        // exists.
        try (DataInputStream dataInputStream = new DataInputStream(new FileInputStream(jobFile))) {
          long documentOraseq = 0;
          try {
            documentOraseq = dataInputStream.readLong();
            
            DownloadDocumentAnnotations op =
              new DownloadDocumentAnnotations(documentOraseq);

            FeatureContextManager fcm = FeatureContextManagerFactory.getInstance();
            FeatureContext dfc = fcm.getFeatureContext("ca.obnelio.pm.field.drawings");
            op.setFeatureContext(dfc);

            op.setPreCompletionHook(new DownloadDocumentAnnotationsPreCompletion(documentOraseq));
            op.setFailureHook(new DownloadDocumentAnnotationsFailure(documentOraseq));

            ApplicationManager.getCurrentApplicationManager().executeMediaOperation(op);
          } catch (IOException ioException) {
            // A file shorter than eight bytes makes readLong throw EOFException, which is caught
            // here. For example, for a 5-byte file only this line with the file name is printed,
            // with no stack trace, and no operation is queued.
            System.out.println("ERROR processing combined-xfdf-download job " + jobFile.getName());
          }
        }        
        catch (Exception e) {
          if (jobFile.exists()) {
            System.out.println("ERROR processing combined-xfdf-download job");
            e.printStackTrace();
          }
        }
      }
    }
  }
  
  /**
   * Single XFDF jobs are rebuilt by DownloadXfdfFile.createFromJobFile and queued without hooks.
   * Unlike the other download loops, this one prints every error with the file name, whether or
   * not the file still exists.
   */
  private void startSingleXfdfsFilesDownloadJobs() {
    File jobsDir =
      new File(ApplicationManager.getXfdfDownloadJobDir());

    if (jobsDir.exists()) {
      File[] jobFiles = jobsDir.listFiles();
      for (File jobFile : jobFiles) {
        try {
          DownloadXfdfFile op =
            DownloadXfdfFile.createFromJobFile(jobFile);

          FeatureContextManager fcm = FeatureContextManagerFactory.getInstance();
          FeatureContext dfc = fcm.getFeatureContext("ca.obnelio.pm.field.drawings");
          op.setFeatureContext(dfc);

          ApplicationManager.getCurrentApplicationManager().executeMediaOperation(op);
        }
        catch (Exception e) {
          System.out.println("ERROR processing xfdf-download job " + jobFile.getName());
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Thumbnail jobs live in the thumbnail job directory for the drawings document type. Each one is
   * rebuilt for the TaskExecutor.MEDIA executor but run through executeLocalOperation.
   */
  private void startThumbnailGenerateJobs() {
    File jobsDir =
      new File(ApplicationManager.getDocumentThumbnailsJobDir(DocumentTypeService.DRAWINGS_DOC_TYPE));

    if (jobsDir.exists()) {
      File[] jobFiles = jobsDir.listFiles();
      for (File jobFile : jobFiles) {
        try {
          GenerateDocumentThumbnail op =
            GenerateDocumentThumbnail.createFromJobFile(TaskExecutor.MEDIA, jobFile);

          FeatureContextManager fcm = FeatureContextManagerFactory.getInstance();
          FeatureContext dfc = fcm.getFeatureContext("ca.obnelio.pm.field.drawings");
          op.setFeatureContext(dfc);

          ApplicationManager.getCurrentApplicationManager().executeLocalOperation(op);
        }
        catch (Exception e) {
          System.out.println("ERROR processing generate-document-thumbnail job " + jobFile.getName());
          e.printStackTrace();
        }
      }
    }
  }

  @Override
  public Object execute(ExecutableTaskParameter[] executableTaskParameterArray) throws ExecutableTaskException {
    // Thumbnail jobs are queued first, then drawing files, then combined XFDFs, then single XFDFs.
    // Each helper returns at once when its directory does not exist, and execute always returns
    // null.
    startThumbnailGenerateJobs();
    startDrawingFileDownloadJobs();
    startCombinedXfdfsFileDownloadJobs();
    startSingleXfdfsFilesDownloadJobs();

    return null;
  }

  @Override
  public void handleExecutableTaskException(ExecutableTaskException executableTaskException) {

  }

  @Override
  public boolean shouldSkip() throws ExecutableTaskException {
    return false;
  }

  @Override
  public void markComplete() throws ExecutableTaskException {
    
  }

}
