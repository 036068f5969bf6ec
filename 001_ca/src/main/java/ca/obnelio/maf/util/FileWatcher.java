package ca.obnelio.maf.util;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.pendingdocuments.Entity.PendingDocument;
import ca.obnelio.pm.field.pendingdocuments.service.PendingDocumentsService;

import java.io.File;
import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.sql.Timestamp;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.zip.CRC32;

/**
 * Watches the temp directories of pending documents that are open in a viewer. When a working
 * copy is written, or its viewer is dismissed, the pending document is marked as modified if the
 * copy no longer matches the original (the same check LoadPendingDocuments makes at start-up).
 */
public class FileWatcher implements Runnable {
    private WatchService watchService;
    private Map<Path, WatchKey> watchedDirs = new ConcurrentHashMap<Path, WatchKey>();

    /**
     * A watcher without a watch service; it can only check a dismissed file (fileWasDismissed).
     */
    public FileWatcher() {
    }

    public FileWatcher(WatchService watchService) {
        this.watchService = watchService;
    }

    public void startFileWatcherThread() {
        Thread t = new Thread(this, "FileWatcher");
        t.setDaemon(true);
        t.start();
    }

    /**
     * Watches the given directory, or the directory of the given file.
     */
    public void addWatchDir(File dir) throws IOException {
        Path path = directoryOf(dir);
        WatchKey key = path.register(watchService, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY);
        watchedDirs.put(path, key);
    }

    /**
     * Stops watching the given directory, or the directory of the given file.
     */
    public void removeFromWatch(File dir) {
        WatchKey key = watchedDirs.remove(directoryOf(dir));
        if (key != null) {
            key.cancel();
        }
    }

    /**
     * The viewer showing the file was closed: its changes are checked once more.
     */
    public void fileWasDismissed(String filePath) {
        checkForChanges(new File(filePath));
    }

    /**
     * Closing the watch service ends the watcher thread.
     */
    public void shutDown() {
        try {
            watchService.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        watchedDirs.clear();
    }

    @Override
    public void run() {
        try {
            while (true) {
                WatchKey key = watchService.take();
                Path dir = (Path)key.watchable();
                for (WatchEvent<?> event : key.pollEvents()) {
                    if (event.kind() != StandardWatchEventKinds.OVERFLOW) {
                        checkForChanges(dir.resolve((Path)event.context()).toFile());
                    }
                }
                key.reset();
            }
        } catch (ClosedWatchServiceException | InterruptedException e) {
            // shutDown was called
        }
    }

    private static Path directoryOf(File f) {
        return (f.isDirectory() ? f : f.getAbsoluteFile().getParentFile()).toPath();
    }

    /**
     * The file lies in the temp directory named by its pending document's TmpDirTimestamp. A
     * working copy that differs from the original marks the document as modified, with the
     * copy's last-modified time, and the pending documents counter is updated.
     */
    private void checkForChanges(File file) {
        try {
            long timeStamp = Long.parseLong(file.getAbsoluteFile().getParentFile().getName());
            PendingDocument pd = new PendingDocumentsService().findPendingDocByTimeStamp(timeStamp);
            if (pd == null) {
                return;
            }
            File modifiedFile = pd.getModifiedFile();
            long modifiedFileChecksum = ApplicationManager.getChecksumValue(new CRC32(), modifiedFile.getAbsolutePath());
            long originalFileChecksum = ApplicationManager.getChecksumValue(new CRC32(), pd.getOriginalFile().getAbsolutePath());
            if (modifiedFileChecksum != originalFileChecksum) {
                BasicFileAttributes attr = Files.readAttributes(modifiedFile.toPath(), BasicFileAttributes.class);
                pd.setDocModifiedStatus("Y");
                pd.setTimeModified(new Timestamp(attr.lastModifiedTime().toMillis()));
                Future f = pd.insertOrReplaceRow();
                if (f != null) {
                    f.get();
                }
                new PendingDocumentsService().searchRows("", false);
            }
        } catch (NumberFormatException nfe) {
            // not in a pending document's temp directory
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
