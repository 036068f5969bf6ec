/*
 * Downloads contact photos into local files, looks up attachment ids in the local database, and
 * keeps a process-wide list of files found under a download folder plus a selection drawn from it.
 * executeReadDir refills the list through the recursive showDir, and setSelectedFiles then picks
 * entries by position, so an index holds only until the next scan. Changes reach bound views
 * through provider refresh events. downloadPhoto, getPMDROraseq and displayNewAttachment hand
 * failures to the application manager instead of throwing.
 */
package Model;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.sql.GenericDatabaseOperations;
import ca.obnelio.field.mobile.dashboard.FileAttachment;
import ca.obnelio.maf.net.ws.GetFileBytesArray;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.sync.OperationParameter;
import ca.obnelio.pm.field.filepresenter.FilePresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.java.beans.ProviderChangeListener;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class FileAttachmentDC {

    public static final String PHOTO_ACTION = "System/functions/downloadContactPhoto";

    /**
     * Static, so all instances share one list; the constructor allocates it only once, and its
     * positions are the indexes setSelectedFiles accepts.
     */
    private static List s_FileAttachment = null;

    private transient ProviderChangeSupport providerChangeSupport =
        new ProviderChangeSupport(this);

    private static java.util.List selectedFiles = new ArrayList();

    public void addProviderChangeListener(ProviderChangeListener l) {
        this.providerChangeSupport.addProviderChangeListener(l);
    }

    public void removeProviderChangeListener(ProviderChangeListener l) {
        this.providerChangeSupport.removeProviderChangeListener(l);
    }

    public FileAttachmentDC() {

        if (s_FileAttachment == null) {

            s_FileAttachment = new ArrayList();
        }
    }

    /**
     * Writes the returned bytes to filePath followed by the name held in fileName, and returns
     * that path with the user images directory removed; objectOraseq 42 requests
     * /sys/System/functions/downloadContactPhoto?objOraseq=42&objFileType=TEST. Returns null if no
     * bytes arrive or any step fails.
     */
    public static String downloadPhoto(String filePath, long objectOraseq) {
        String file = null; // Suppose if file is not found, we will return null

        final String baseRequest = "/sys/" + PHOTO_ACTION;
        final String augmentedReq = "?objOraseq=" + objectOraseq;

        final String finalRequest = baseRequest + augmentedReq + "&objFileType=TEST";

        StringBuffer fileName = new StringBuffer();

        RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
        GetFileBytesArray ws = new GetFileBytesArray(finalRequest, fileName);

        try {
            client.backgroundCall(ws, 5, TimeUnit.SECONDS);

            byte fileBytes[] = ws.getResult();
            if (fileBytes != null && fileBytes.length > 0) {

                String localPath = filePath + fileName;
                File localFile = new File(localPath);

                // A name that resolves outside filePath's folder, such as one with ../ segments,
                // raises an IOException that the catch below turns into a null result.
                if (!isInsideDirectory(filePath, localFile))
                    throw new IOException("Invalid file name: " + fileName);

                if (!localFile.exists()) {
                    // Create necessary folders and file
                    localFile.getParentFile().mkdirs();
                    localFile.createNewFile();
                }

                OutputStream out = new FileOutputStream(localFile);
                // If write throws, written stays false, so finally closes the stream and then
                // deletes the partial file.
                boolean written = false;
                try {
                    out.write(fileBytes);
                    written = true;
                } finally {
                    out.close();
                    if (!written)
                        localFile.delete();
                }
                // replace removes every occurrence: with images directory /data/img/, the path
                // /data/img/photos/a.jpg becomes photos/a.jpg.
                file = localPath.replace(ApplicationManager.getUserImagesDirPath(), ""); // strip the user images directory prefix
            }
        } catch (Exception e) {
            ApplicationManager.getCurrentApplicationManager().handleException("downloadPhoto", e);
        }

        return file;
    }

    private static boolean isInsideDirectory(String basePath, File target) throws IOException {
        File base = new File(basePath);
        // A basePath without a trailing separator is a folder plus a name prefix, so its parent is
        // the base: /imgs/photo_ gives /imgs, which contains /imgs/photo_a.jpg. An empty or
        // parentless basePath uses File(""), whose canonical path is the working directory.
        if (basePath.length() > 0 && !basePath.endsWith("/") && !basePath.endsWith(File.separator)) {
            base = base.getParentFile();
            if (base == null)
                base = new File("");
        }
        String baseCanonical = base.getCanonicalPath();
        // The appended separator keeps /imgs from matching the sibling /imgs2/a.jpg.
        if (!baseCanonical.endsWith(File.separator))
            baseCanonical = baseCanonical + File.separator;
        return target.getCanonicalPath().startsWith(baseCanonical);
    }

    /**
     * Returns SysrdPmdrOraseq from the PMATTACHMENTSSYS row whose SysrdDocOraseq equals docOraseq.
     * Gives the empty string on a null result or any failure; an empty result makes firstElement
     * throw, which the catch absorbs.
     */
    public static String getPMDROraseq(String docOraseq) {

        String pmdrOraseq = "";

        try {
            // Execute Database operation:
            GenericDatabaseOperations.SelectColumn sc = new GenericDatabaseOperations.SelectColumn(String.class);
            OperationParameter[] parameters = new OperationParameter[] {
                new OperationParameter("COLUMN", "SysrdPmdrOraseq"),
                new OperationParameter("TABLE", "PMATTACHMENTSSYS"),
                new OperationParameter("WHERE_CLASUSE_CONDITIONS", "SysrdDocOraseq = "+docOraseq) };

            sc.setParameters(parameters);

            Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(sc);

            if (f != null) // Null means that there's no thread pool
                f.get();

            Vector results = sc.getResult();
            if (results != null)
                pmdrOraseq = (String) results.firstElement();
        } catch (Exception e) {
            ApplicationManager.getCurrentApplicationManager().handleException("getPMDROraseq", e);
        }

        return pmdrOraseq;
    }

    public void displayNewAttachment(String filePath, String header) {
        try {

            java.io.File f = new java.io.File(filePath);
            if (!f.exists()) // if file does not exist, prepend the user images directory path
                f = new File(ApplicationManager.getUserImagesDirPath() + filePath);

            FilePresenter.presentDefaultViewer(f, header, false);

        } catch(Exception e) {
            ApplicationManager.getCurrentApplicationManager().handleException("displayNewAttachment", e);
        }
    }

    /**
     * method will open an alert form browser
     * and show message passed.
     */
    public static void alert(String message) {
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction("DashBoard", "alert", new Object[] { message });
    }

    /**
     * Renames the folder holding file within its own parent: for /data/att/123/a.pdf and newOraseq
     * 456, /data/att/123 becomes /data/att/456.
     */
    public static void changeParentDirName(File file, String newOraseq) throws IOException {

        File parentFile = new File(file.getParent());

        File grandParentFile = parentFile.getParentFile();

        File theRenamedFile = new File(grandParentFile.getAbsolutePath()+File.separator+newOraseq);

        parentFile.renameTo(theRenamedFile);
    }

    /**
     * An IOException is only printed and skips the refresh, so bound views are not told about a
     * partly rebuilt list.
     */
    public void executeReadDir()
    {
        String dirName = "/mnt/sdcard/Download";

        try {
            s_FileAttachment.clear();
            showDir(new File(dirName));

            providerChangeSupport.fireProviderRefresh("FileAttachment");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first walk that adds every non-directory as a FileAttachment; a directory whose
     * listing comes back null, such as an unreadable one, adds nothing.
     */
    static void showDir(final File file) throws IOException
    {
        if (file.isDirectory())
        {
            final File[] files = file.listFiles();
            if (files == null)
                return;
            final int len = files.length;

            for (int i = 0; i < len; i++)
            {
                showDir(files[i]);
            }
        }
        else
        {
            s_FileAttachment.add(new FileAttachment(file.getName(), file.getPath()));
        }
    }

    public FileAttachment[] getFileAttachment()
    {
        FileAttachment ret[] = null;
        ret = (FileAttachment[])s_FileAttachment.toArray(new FileAttachment[s_FileAttachment.size()]);

        return ret;
    }

    /**
     * Replaces the selection with scanned entries chosen by index, parsing each element's text as
     * an int: ["0", "2"] selects the first and third files. A non-numeric or out-of-range element
     * throws after the clear, leaving the selection partial and unannounced.
     */
    public void setSelectedFiles(Object[] objArr)
    {
        FileAttachment file;
        Object obj;

        selectedFiles.clear();

        for (int x = 0; x < objArr.length; x++)
        {
            obj = objArr[x];

            file = (FileAttachment)s_FileAttachment.get(Integer.parseInt(obj.toString()));
            selectedFiles.add(file);
        }

        providerChangeSupport.fireProviderRefresh("selectedFiles");
    }

    public FileAttachment[] getSelectedFiles()
    {
        FileAttachment[] ret = null;
        ret = (FileAttachment[])selectedFiles.toArray(new FileAttachment[selectedFiles.size()]);

        return ret;
    }

    /**
     * Removes only the first selected entry with this path, and only from the selection; the disk
     * and the scanned list are untouched. The refresh fires even if nothing matched.
     */
    public void deleteFile(String path)
    {
        FileAttachment file;

        for (int i = 0; i < selectedFiles.size(); i++)
        {
            file = (FileAttachment)selectedFiles.get(i);
            if (file.getFilePath().equals(path))
            {
                selectedFiles.remove(file);
                break;
            }
        }

        providerChangeSupport.fireProviderRefresh("selectedFiles");
    }

    /**
     * Fires no refresh, unlike setSelectedFiles and deleteFile.
     */
    public void clearSelectedFiles()
    {
        selectedFiles.clear();
    }
}
