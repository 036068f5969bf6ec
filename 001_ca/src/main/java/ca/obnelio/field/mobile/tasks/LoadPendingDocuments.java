/*
 * Reconciles the default project's pending documents with their files, then reloads the
 * pending-document list. When the OS family is 5, each row's modified and original files are
 * compared by CRC32. Changed files are flagged as modified with the file's timestamp and watched,
 * while unchanged ones are removed along with their folder and record. Every exception is printed
 * and swallowed, so the task never fails and its handler stays empty.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.pendingdocuments.Entity.PendingDocument;
import ca.obnelio.pm.field.pendingdocuments.service.PendingDocumentsService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.concurrent.Future;
import java.util.zip.CRC32;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.util.Utility;

public class LoadPendingDocuments extends ExecutableTask {
    public LoadPendingDocuments(ExecutionMode executionMode) {
        super(executionMode);
    }

    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        try {
            // The defaultProject EL value must be a long in text form; otherwise parsing throws,
            // and the task jumps to the catch below without reloading anything.
            long projectOraseq = Long.parseLong(AdfmfJavaUtilities.getELValue("#{applicationScope.defaultProject}").toString());
            PendingDocumentsService pds = new PendingDocumentsService();

            if (Utility.getOSFamily() == 5) {
                pds.selectRows(" where ProjectOraseq =  " + projectOraseq);
                Iterator<PendingDocument> iter = pds.getRows().iterator();

                while (iter.hasNext()) {
                    PendingDocument pd = iter.next();
                    File modifiedFile = pd.getModifiedFile();
                    File originalFile = pd.getOriginalFile();

                    long modifiedFileChecksum = ApplicationManager.getChecksumValue(new CRC32(), modifiedFile.getAbsolutePath());
                    long orignalFileChecksum = ApplicationManager.getChecksumValue(new CRC32(), originalFile.getAbsolutePath());

                    // Equal checksums mean the content matches the original, so the pending copy
                    // and its record are discarded.
                    if (orignalFileChecksum != modifiedFileChecksum) {

                        BasicFileAttributes attr = Files.readAttributes(modifiedFile.toPath(), BasicFileAttributes.class);
                        Timestamp modDate = new Timestamp(attr.lastModifiedTime().toMillis());
                        // TIME_MODIFIED is set from the file's last-modified time, passed to
                        // SQLite datetime() as Timestamp text in the form yyyy-mm-dd
                        // hh:mm:ss.fffffffff. The Future is awaited so the row is updated before
                        // the file is monitored.
                        Future f = pd.updateRow(" DocModifiedStatus = 'Y' , " + " TIME_MODIFIED = " + " datetime('" + modDate +"') ", " WHERE TmpDirTimestamp = "+ pd.getTmpDirTimestamp() );
                        if (f != null) {
                            f.get();
                        }

                        ApplicationManager.getCurrentApplicationManager().monitorFile(modifiedFile);
                    } else {
                        try {
                            pd.deletePendingFileAndDir( pd.getModifiedFile().getParentFile().toPath() );
                            pd.deletePendingDocumentRecordFromDB();
                        } catch ( Exception   e ) {
                            e.printStackTrace();
                        }
                    }
                }
                // Clears the rows read for this pass before the final search.
                pds.clearRows();
            }

            // Runs on every platform, after any reconciliation.
            pds.searchRows( "", false );

        } catch (Exception e) {
           e.printStackTrace();
        }


        return null;
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {

    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    @Override
    public void markComplete() throws ExecutableTaskException {
    }
}
