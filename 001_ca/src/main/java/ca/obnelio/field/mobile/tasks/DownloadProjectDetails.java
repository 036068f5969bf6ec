/*
 * Downloads one project record from the server, saves it locally, and fetches its photo to a
 * per-project image file, publishing the photo location through the applicationScope projectPhoto
 * EL value. execute takes the project oraseq from the first task parameter, or else from the
 * authenticated user's default project, and requests the select endpoint. It parses the JSON into
 * a PmProjectEntity and saves it through a new PmProjectService. The saved entity is kept in a
 * field: once it is set, a later execute call only writes that entity again, with no request and
 * no photo. Errors outside the photo download are printed and rethrown wrapped in
 * ExecutableTaskException.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.projects.entity.PmProjectEntity;
import ca.obnelio.pm.field.projects.service.PmProjectService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.JSONBeanSerializationHelper;

public class DownloadProjectDetails extends ExecutableTask {
    /**
     * Relative path; execute appends the projectOraseq query, e.g. oraseq 42 gives
     * /v1/pm/PmProjectSelect?projectOraseq=42.
     */
    public static final String SELECT_PROJECT = "/v1/pm/PmProjectSelect";
    /**
     * Null until a download is saved; while it is non-null, execute saves this entity again
     * instead of downloading.
     */
    private PmProjectEntity theDownloadedProject;

    public DownloadProjectDetails(ExecutionMode executionMode) {
        super(executionMode);
    }

    @Override
    public Object execute(ExecutableTaskParameter[] executableTaskParameters) throws ExecutableTaskException {
        // Without a connection nothing happens and null is returned; theDownloadedProject keeps
        // its value.
        if (!ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
            return null;
        }

        try {
            
            // A second run of the same task instance writes the cached entity again and returns;
            // the network is not contacted.
            if(theDownloadedProject != null){
                theDownloadedProject.insertOrReplaceRow();
                return null;
            } 
            String PmpProjOraseq;
            if(executableTaskParameters != null && executableTaskParameters.length > 0) {
                // The cast needs a String value; any other type raises ClassCastException, which
                // the outer catch wraps.
                PmpProjOraseq = (String) executableTaskParameters[0].getValue(); //expect project oraseq here
            } else {
                //download default project
                PmpProjOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
            }
            String url = SELECT_PROJECT+"?projectOraseq="+PmpProjOraseq;
            RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
            GetStringRestWebService getStringService = new GetStringRestWebService(url);
            client.call(getStringService);
            String result = getStringService.getResult();
            // A null body counts as "not found"; the RuntimeException reaches the outer catch and
            // leaves as ExecutableTaskException.
            if(result == null) {
                throw new RuntimeException("Project with oraseq "+PmpProjOraseq+" was not found!");
            }
            PmProjectEntity project = (PmProjectEntity)JSONBeanSerializationHelper.fromJSON(PmProjectEntity.class,result);
            PmProjectService ps = new PmProjectService();
            ps.addRow(project);
            ps.insertOrReplaceRows();
            // Index 0 is read back from this fresh service, which had one row added just above,
            // and that row is cached.
            theDownloadedProject = ps.getRows().get(0);
            if(theDownloadedProject.getPmpProjPhotoUrl() != null && !"".equals(theDownloadedProject.getPmpProjPhotoUrl().trim())) {
                //download the image from the supplied url
                try{
                    // The trimmed URL is stored on the entity, so the URL opened below has no
                    // surrounding spaces.
                    theDownloadedProject.setPmpProjPhotoUrl(theDownloadedProject.getPmpProjPhotoUrl().trim());
                    String theURL = theDownloadedProject.getPmpProjPhotoUrl();
                    int parametersIndex = theURL.indexOf("?");
                 
                    if(parametersIndex != -1){
                        theURL = theURL.substring(0, parametersIndex);
                    }
                        // The file name is the oraseq plus .jpg, inside a directory named by the
                        // oraseq appended to the user images path; oraseq 42 ends in 42/42.jpg.
                        String fileName =  theDownloadedProject.getPmpProjOraseq()+".jpg";
                        String localPath = ApplicationManager.getUserImagesDirPath()+theDownloadedProject.getPmpProjOraseq() + File.separator + fileName;
                        // The EL value is set before the download; if the copy below fails it is
                        // set back to the default image.
                        AdfmfJavaUtilities.setELValue("#{applicationScope.projectPhoto}", localPath);
                    File file = new File(localPath);
                    if (!file.exists()) {
                        // Parent directories are made first so createNewFile does not fail; an
                        // existing file is overwritten by the stream below.
                        file.getParentFile().mkdirs(); 
                        file.createNewFile();
                    }
                    URL photo = new URL(theDownloadedProject.getPmpProjPhotoUrl());
                    InputStream is = photo.openStream();
                    OutputStream os = null;
                    try {
                    os = new FileOutputStream(localPath);
                
                    // Copies in 2048-byte chunks and writes only the count that each read
                    // returned, so the last partial chunk is not padded.
                    byte[] b = new byte[2048];
                    int length;

                    while ( (length = is.read(b)) != -1) {
                        os.write(b, 0, length);
                    }
                    } finally {
                        // The nested finally closes the output stream even when closing the input
                        // stream throws.
                        try {
                            is.close();
                        } finally {
                            if (os != null) {
                                os.close();
                            }
                        }
                    }
                    
                  }
                  catch(Exception e){
                      // Photo failures are printed and the default image is used; the project row
                      // stays saved and execute still returns null.
                      e.printStackTrace();
                      AdfmfJavaUtilities.setELValue("#{applicationScope.projectPhoto}", "/images/construction-site.jpg");
                  
                  }
            } else {
                //use the default photo image
                AdfmfJavaUtilities.setELValue("#{applicationScope.projectPhoto}", "/images/construction-site.jpg");
            }
          
            return null;

           
        } catch (Exception ie) {
            ie.printStackTrace();
            throw new ExecutableTaskException(ie);
        }
    }


    /**
     * Null before the first saved download; callers read the saved entity here after execute.
     */
    public PmProjectEntity getTheDownloadedProject() {
        return theDownloadedProject;
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
        // Only logs the exception between banner lines on standard output; nothing is retried.
        System.out.println("**************** DownloadProjectDetails **************");
        ete.printStackTrace(System.out);
        System.out.println("**************** DownloadProjectDetails **************");
    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        // Never skipped here; the connection check happens inside execute.
        return false;

    }

    @Override
    public void markComplete() throws ExecutableTaskException {

    }
}
