/*
 * Fetches a user's projects from a REST service page by page, saves each one locally with its
 * photos, and can rebuild them from the local database. downloadUserProjects drives the paging
 * through requestUserProjects. For each project it calls the two photo downloaders, which build a
 * storage path, check it with checkWithinDir and fetch bytes with downloadFile, then adds the
 * project to the inherited list and queues its insert statement. loadUserProjects instead rebuilds
 * the list from the local table through the inherited reflective loader.
 */
package ca.obnelio.pm.field.gcsprojlog.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.gcsprojlog.entity.GcsUserProject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;
import oracle.maf.api.dc.ws.rest.RestServiceAdapter;
import oracle.maf.api.dc.ws.rest.RestServiceAdapterFactory;

public class GcsUserProjects extends GcsDataService<GcsUserProject> {

    @Override
    public GcsUserProject consructGcsBeanInstance() {
        return new GcsUserProject();
    }

    /**
     * Copies the current list into a new array on every call, so getGcsUserProjectsSize builds a
     * throwaway array just to count.
     */
    public GcsUserProject[] getGcsUserProjects() {
        return getGcsDataBeans().toArray(new GcsUserProject[getGcsDataBeans().size()]);
    }

    public int getGcsUserProjectsSize() {
        return getGcsUserProjects().length;
    }

    /**
     * Errors are printed to standard output and swallowed; because the inherited loader clears the
     * list before querying, a failed query leaves it empty.
     */
    public void loadUserProjects() {
        try {
            Connection gcsDbConnection =
                ApplicationManager.getCurrentApplicationManager().getGcsDatabaseConnection();
            loadGcsDataBeans(gcsDbConnection);
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * The list is not cleared first, so downloaded projects are appended after whatever it already
     * holds. If the connection drops between pages, the request returns null and the method stops,
     * keeping earlier pages both in the list and in the database; any exception ends paging the
     * same way.
     */
    public void downloadUserProjects() {
        try {
            Connection gcsDbConnection =
                ApplicationManager.getCurrentApplicationManager().getGcsDatabaseConnection();
            Boolean hasMore = Boolean.TRUE;
            int offset = 0;
            while (hasMore) {
                JSONObject o = requestUserProjects(offset);
                if (o == null) {
                    return;
                }
                JSONArray a = o.getJSONArray("items");
                hasMore = (Boolean) o.get("hasMore");
                // "count" is the number of items in this page, so advance past them
                offset += (Integer) o.get("count");
                List<String> stmts = new ArrayList<String>();
                for (int i = 0; i < a.length(); i++) {
                    GcsUserProject project = (GcsUserProject) JSONBeanSerializationHelper.fromJSON(GcsUserProject.class, a.get(i));
                    downloadProjectPhoto(project);
                    downloadProjectCompanyPhoto(project);
                    addGcsDataBean(project);
                    String sql = project.accessInsertSql();
                    stmts.add(sql);
                }
                // Statements run once per page, after every project on that page has been
                // converted and its photos fetched.
                ApplicationManager.executeStatements(stmts, gcsDbConnection, true);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * Returns null when no connection is available; otherwise sends one GET with no retries. The
     * caller casts hasMore to Boolean and count to Integer directly, so the JSON body must carry
     * items, a boolean hasMore and an integer count.
     */
    private JSONObject requestUserProjects(int offset) throws IOException, Exception {
        if (!ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
            return null;
        }

        RestServiceAdapterFactory rsaf = RestServiceAdapterFactory.newFactory();
        RestServiceAdapter restServiceAdapter = rsaf.createRestServiceAdapter();
        // Optional - clear request properties if reusing adapter
        restServiceAdapter.clearRequestProperties();
        restServiceAdapter.setConnectionName("GcsConnection");
        // optionally declare content type and accept headers
        ApplicationManager.setHeaders(restServiceAdapter);
        // Set the method (get, post, put, etc.)
        restServiceAdapter.setRequestMethod("GET");
        // Optional - Set a retry limit for intermittent issues
        restServiceAdapter.setRetryLimit(0);
        String uri = "projects?onlyData=true&offset=" + offset;
        restServiceAdapter.setRequestURI(uri);
        String response = restServiceAdapter.send("").toString();
        restServiceAdapter.getResponseStatus();
        return (JSONObject) JSONBeanSerializationHelper.fromJSON(JSONObject.class, response);
    }

    /**
     * With no photo name, the project gets a bundled generic image path and nothing is fetched.
     * Otherwise a name such as site.jpg, for a project whose getGcscProjCmicProjOraseq is 55, is
     * saved as 55.jpg under projects, the project oraseq, 55 and project-photo. A name without a
     * dot makes the extension lookup throw; that error, like any path-check or download error, is
     * printed and leaves the photo path unset.
     */
    public void downloadProjectPhoto(GcsUserProject project) {
        if (!ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
            return;
        }
        if (project.getGcscProjPhotoUrl() == null || "".equals(project.getGcscProjPhotoUrl().trim())) {
            project.setProjectPhotoPath("../FARs/ViewController/public_html/images/temp/Generic_Building.png");
            return;
        }
        try {
            String filename = project.getGcscProjPhotoUrl();
            String uri = "project-photo?project-oraseq=" + project.getGcscProjOraseq() + "&filename=" + URLEncoder.encode(filename, "UTF-8");
            String extension = filename.substring(filename.lastIndexOf('.'));
            String localFileName = project.getGcscProjCmicProjOraseq() + extension;
            String localPath = ApplicationManager.getCurrentApplicationManager().getGcsStorageDir().getAbsolutePath() + 
                File.separator + "projects" + File.separator + project.getGcscProjOraseq() + File.separator + 
                project.getGcscProjCmicProjOraseq() + File.separator + "project-photo" + File.separator + localFileName;
            checkWithinDir(ApplicationManager.getCurrentApplicationManager().getGcsStorageDir(), localPath);
            downloadFile(uri, localPath);
            project.setProjectPhotoPath(localPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors downloadProjectPhoto for the company logo, stored under company-photo; an empty logo
     * name leaves the company photo path unset instead of using a fallback image.
     */
    public void downloadProjectCompanyPhoto(GcsUserProject project) {
        if (!ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
            return;
        }
        if (project.getGcscCompLogoFile() == null || "".equals(project.getGcscCompLogoFile().trim())) {
            return;
        }
        try {
            String filename = project.getGcscCompLogoFile();
            String uri = "company-logo?company-oraseq=" + project.getGcscCompObjectOraseq() + "&filename=" + URLEncoder.encode(filename, "UTF-8");
            String extension = filename.substring(filename.lastIndexOf('.'));
            String localFileName = project.getGcscProjCmicProjOraseq() + extension;
            String localPath = ApplicationManager.getCurrentApplicationManager().getGcsStorageDir().getAbsolutePath() + 
                File.separator + "projects" + File.separator + project.getGcscProjOraseq() + File.separator + 
                project.getGcscProjCmicProjOraseq() + File.separator + "company-photo" + File.separator + localFileName;
            checkWithinDir(ApplicationManager.getCurrentApplicationManager().getGcsStorageDir(), localPath);
            downloadFile(uri, localPath);
            project.setProjectCompanyPhotoPath(localPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths, so dot segments and symbolic links are resolved first. Because the
     * separator is appended, the target must lie strictly below the base, and the base directory
     * itself is rejected.
     */
    private static void checkWithinDir(File baseDir, String localPath) throws IOException {
        String base = baseDir.getCanonicalPath();
        String target = new File(localPath).getCanonicalPath();
        if (!target.startsWith(base + File.separator)) {
            throw new IOException("Local path outside storage directory: " + localPath);
        }
    }

    /**
     * Creates missing parent directories and an empty file first, then streams the response into
     * it in 2048-byte chunks, overwriting earlier contents. Uses the separate photos connection
     * rather than the one used for project data.
     */
    public void downloadFile(String uri, String localPath) throws IOException {
        File file = new File(localPath);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        RestServiceAdapterFactory rsaf = RestServiceAdapterFactory.newFactory();
        RestServiceAdapter restServiceAdapter = rsaf.createRestServiceAdapter();
        // Optional - clear request properties if reusing adapter
        restServiceAdapter.clearRequestProperties();
        restServiceAdapter.setConnectionName("GcsPhotosConnection");
        // optionally declare content type and accept headers
        ApplicationManager.setHeaders(restServiceAdapter);
        // Set the method (get, post, put, etc.)
        restServiceAdapter.setRequestMethod("GET");
        // Optional - Set a retry limit for intermittent issues
        restServiceAdapter.setRetryLimit(0);
        restServiceAdapter.setRequestURI(uri);
        InputStream is = restServiceAdapter.sendRequest("");
        OutputStream os = null;
        try {
            restServiceAdapter.getResponseStatus();
            os = new FileOutputStream(localPath);
            byte[] b = new byte[2048];
            int length;
            while ((length = is.read(b)) != -1) {
                os.write(b, 0, length);
            }
        } finally {
            // Nested finally blocks close the output first and still close the input if closing
            // the output throws.
            try {
                if (os != null) {
                    os.close();
                }
            } finally {
                is.close();
            }
        }
    }
}
