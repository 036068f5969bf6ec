/*
 * A LocalOperation that asks the container's JavaScript to render a thumbnail of a downloaded
 * document file, and keeps a small job file on disk so the request can be rebuilt. The public
 * constructor writes the job file at once, and createFromJobFile reads one back through a private
 * constructor that does not rewrite it. runTask chooses the JavaScript function by OS family and
 * passes the same identifiers to either one. didFinishThumbnailGenerate is a static entry point
 * taking those identifiers: once the thumbnail exists, it deletes the job file and calls the
 * DrawingsDownloadService data control under the drawings feature context.
 */
package ca.obnelio.pm.field.drawings.tasks;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.FileStorageDirectory;
import ca.obnelio.maf.bindings.FileStorageDirectoryImpl;
import ca.obnelio.maf.sync.LocalOperation;
import ca.obnelio.maf.sync.TaskExecutor;
import ca.obnelio.pm.field.documents.FileAlreadyExistsException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.FeatureContext;
import oracle.adfmf.framework.FeatureContextManager;
import oracle.adfmf.framework.FeatureContextManagerFactory;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.util.Utility;

public class GenerateDocumentThumbnail extends LocalOperation<Object> { 
    
    private long revisionOraseq;
    private long documentOraseq;
    private FileStorageDirectory fileStorageDirectory;
    /**
     * The on-disk record of this request, set either by createJobFile or by the private
     * constructor.
     */
    private File jobFile;
    
    /**
     * Writes or overwrites the job file as a side effect of construction; a failure there is only
     * printed, and jobFile may stay null.
     */
    public GenerateDocumentThumbnail(long revisionOraseq, long documentOraseq, FileStorageDirectory fileStorageDirectory) {
        this.revisionOraseq = revisionOraseq;
        this.documentOraseq = documentOraseq;
        this.fileStorageDirectory = fileStorageDirectory;
        
        createJobFile();
    }
    
    /**
     * Always returns null, and exceptions are printed but not rethrown, so the executor cannot
     * tell that a request failed.
     */
    protected Object runTask() {
        
        try {
            
            File documentFile = ApplicationManager.getFileObject(fileStorageDirectory);
            String thumbnailPath = ApplicationManager.getThumbnailFilePath(fileStorageDirectory);

            // Both branches pass the same nine arguments, including the same two 600 values; only
            // the JavaScript function name differs.
            if (Utility.getOSFamily() == 0) {

                AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "generateDocumentThumbnail",
                               new Object[] { revisionOraseq,
                                              documentOraseq,
                                              fileStorageDirectory.getUUID(),
                                              fileStorageDirectory.getFullFileName(),
                                              fileStorageDirectory.getParentFolderName(),
                                              documentFile.getAbsolutePath(),
                                              thumbnailPath,
                                              600,
                                              600
                });
            }
            else {
                System.out.println("@@@@" + "documentFile.getAbsolutePath(): " + documentFile.getAbsolutePath());
                AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "generateDocumentThumbnailAndroidCordova",
                                               new Object[] { revisionOraseq,
                                                              documentOraseq,
                                                              fileStorageDirectory.getUUID(),
                                                              fileStorageDirectory.getFullFileName(),
                                                              fileStorageDirectory.getParentFolderName(),
                                                              documentFile.getAbsolutePath(),
                                                              thumbnailPath,
                                                              600,
                                                              600
                                });
            }
                
        } catch (Exception e) {
            e.printStackTrace();
        }
     
        return null;
    }

    /**
     * Unlike the public constructor, this does not call createJobFile, so restoring a job leaves
     * its file as it is.
     */
    private GenerateDocumentThumbnail(TaskExecutor executor, long revisionOraseq, long documentOraseq,
                                      FileStorageDirectory fsd, File jobFile) throws FileAlreadyExistsException {
        this.revisionOraseq = revisionOraseq;
        this.documentOraseq = documentOraseq;
        this.fileStorageDirectory = fsd;
        this.jobFile = jobFile;
    }
    
    /**
     * The reads must follow createJobFile's write order: long, UTF, UTF, long. The parent folder
     * name is not stored but taken from the job file's directory name, so the file must stay in
     * that folder. A short file throws EOFException after the stream is closed in finally.
     */
    public static GenerateDocumentThumbnail createFromJobFile(TaskExecutor executor, File jobFile) 
            throws FileAlreadyExistsException, IOException {
        DataInputStream dataInputStream = new DataInputStream(new FileInputStream(jobFile));
        
        long revOraseq;
        String uuid;
        String fileName;
        long docOraseq;
        try {
            revOraseq = dataInputStream.readLong();
            uuid = dataInputStream.readUTF();
            fileName = dataInputStream.readUTF();
            docOraseq = dataInputStream.readLong();
        } finally {
            dataInputStream.close();
        }
        
        FileStorageDirectoryImpl fsd = new FileStorageDirectoryImpl(uuid, fileName, jobFile.getParentFile().getName());
        
        return new GenerateDocumentThumbnail(executor, revOraseq, docOraseq, fsd, jobFile);
    }
    
    /**
     * Creates the parent directories and an empty file if needed, then FileOutputStream truncates
     * it and writes the record. The layout is 8 bytes for revisionOraseq, the UUID and the file
     * name each with a 2-byte length prefix in modified UTF-8, then 8 bytes for documentOraseq.
     */
    private void createJobFile() {
        
        try
        {
            File f = new File(ApplicationManager.getDocumentThumbnailJobFilePath(fileStorageDirectory));
            if (!f.exists())
            {
                f.getParentFile().mkdirs();
                f.createNewFile();
            }
            
            // Assigned before writing, so if the write fails, jobFile points at a partly written
            // file.
            jobFile = f;
           
            FileOutputStream fos = new FileOutputStream(jobFile);
            DataOutputStream data = new DataOutputStream(fos);
            try {
                data.writeLong(revisionOraseq);
                data.writeUTF(fileStorageDirectory.getUUID());
                data.writeUTF(fileStorageDirectory.getFullFileName());
                data.writeLong(documentOraseq);

                data.flush();
            } finally {
                // Closing the DataOutputStream also closes the FileOutputStream it wraps.
                data.close();
            }
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Does nothing unless the thumbnail file exists, in which case the job file is kept for a
     * later retry; the result of the delete is ignored.
     */
    public static void didFinishThumbnailGenerate(long revisionOraseq, long documentOraseq, String fsdUuid, String fsdFilename, String fsdParentFolderName) {
        
        FileStorageDirectoryImpl fsd = new FileStorageDirectoryImpl(fsdUuid, fsdFilename, fsdParentFolderName);
        File file = new File(ApplicationManager.getDocumentThumbnailJobFilePath(fsd));
        File thumbnailFile = new File(ApplicationManager.getThumbnailFilePath(fsd));
        if (thumbnailFile.exists())
        {
            file.delete();
                        
            FeatureContextManager fcm = FeatureContextManagerFactory.getInstance();
            // The drawings feature context is attached so the data control call resolves inside
            // it; if it is not found, the call runs under the current context.
            FeatureContext drawingsFC = fcm.getFeatureContext("ca.obnelio.pm.field.drawings");
            ClassLoader cl = null;
            FeatureContext originalFC = AdfmfJavaUtilities.getFeatureContext();
            
            try {
                if ( drawingsFC != null ) {
                    cl = drawingsFC.threadAttach();
                }
                
                // Parallel lists of names, values and types for the two arguments; the values are
                // autoboxed to Long while the types say long.class.
                List names = new ArrayList();
                List vals = new ArrayList();
                List types = new ArrayList();
                
                names.add("revisionOraseq");
                names.add("documentOraseq");
                vals.add(revisionOraseq);
                vals.add(documentOraseq);
                types.add(long.class);
                types.add(long.class);
            
                AdfmfJavaUtilities.invokeDataControlMethod("DrawingsDownloadService", 
                                                            null, 
                                                            "didFinishThumbnailGenerate", 
                                                            names, vals, types);
                
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally {
                // Restores only if the attach happened: detach the drawings context, then attach
                // the original one again.
                if ( cl != null ) {
                    if ( drawingsFC != null ) {
                        drawingsFC.threadDetach(cl);
                    }
                    originalFC.threadAttach();
                }
            }
        } 
    }
}
