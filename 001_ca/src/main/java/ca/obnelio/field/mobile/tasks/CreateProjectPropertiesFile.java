/*
 * Records when a project was first initialised on this device, in an init.properties file inside
 * the per-project properties directory. shouldSkip lets the task run when the app metadata
 * directory had to be created, or when the project directory or its stored InitDate is missing.
 * execute then creates that directory and writes the current local time under InitDate.
 * getInitDate reads the value back for any caller and returns null when it cannot be read. Errors
 * are printed, not thrown, so this task never fails the sequence.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class CreateProjectPropertiesFile extends ExecutableTask {
    
    public static final String INIT_DATE_FILE = "init.properties";
    public static final String INIT_DATE = "InitDate";
    
    public CreateProjectPropertiesFile(ExecutionMode mode) {
        super(mode);
    }
    
    @Override
    public Object execute(ExecutableTaskParameter[] executableTaskParameterArray) throws ExecutableTaskException {
        try {
            String projectOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
            // mkdir creates only the last path level and changes nothing when the directory
            // already exists; the file is written either way.
            ApplicationManager.getCurrentApplicationManager().getProjectPropertiesDir(projectOraseq).mkdir();
            
            Properties prop = new Properties();
            
            // Local time to the second, with no time zone stored in the value.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String initDate = sdf.format(new Date());
            
            prop.setProperty(INIT_DATE, initDate);
            
            File propFile = new File(ApplicationManager.getCurrentApplicationManager().getProjectPropertiesDirPath(projectOraseq) + File.separator + INIT_DATE_FILE);
            // createNewFile does nothing for an existing file; the output stream then truncates
            // it, so an earlier InitDate is overwritten.
            propFile.createNewFile();
            OutputStream output = new FileOutputStream(propFile);
            
            // save properties to the project properties folder
            prop.store(output, null);
            
            output.close();
        }catch(Exception e) {
            e.printStackTrace();
        }
        
        return null;
    }

    /**
     * The task runs when the app metadata directory was missing (it is created here) or when the
     * project properties directory or its stored InitDate does not exist yet.
     */
    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        File appMetaData =  new File(ApplicationManager.getAppMetaDataDir());
        if(!appMetaData.exists()) {
            appMetaData.mkdir();
            // A freshly created metadata directory cannot hold project files yet, so the task runs
            // without further checks.
            return false;
        }else {
            String projectOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
            File projPropDir = ApplicationManager.getCurrentApplicationManager().getProjectPropertiesDir(projectOraseq);
            // getInitDate opens the file again; a missing file or key yields null and the task
            // runs.
            if(projPropDir.exists() && getInitDate() != null) {
                return true;
            }
        }
        
        return false;
    }

    @Override
    public void markComplete() throws ExecutableTaskException {
    }
    
    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
    }
    
    /**
     * Static, so other code can read the init date. It resolves the project from the authenticated
     * user's default project, so a user must be set.
     */
    public static String getInitDate() {
        try {
            String projectOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
            File initProp = new File(ApplicationManager.getCurrentApplicationManager().getProjectPropertiesDirPath(projectOraseq) + File.separator + CreateProjectPropertiesFile.INIT_DATE_FILE);
            
            InputStream in = new FileInputStream(initProp);
            Properties p = new Properties();
            p.load(in);
            
            String initDate = p.getProperty(INIT_DATE);
            
            in.close();
            return initDate;
        }catch(Exception e) {
            e.printStackTrace();
        }
        
        return null;
    }
}
