/*
 * Prepares the local GCS database and fills the user and project data controls when the feature
 * activates. On a fresh install activate first creates the tables. It then calls the data control
 * methods in a fixed order: user info is downloaded, then loaded, then projects are downloaded and
 * loaded, and finally the inaccessible-projects control loads its list. deactivate does nothing.
 */
package ca.obnelio.pm.field.gcsprojlog;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.gcsprojlog.entity.GcsUser;
import ca.obnelio.pm.field.gcsprojlog.entity.GcsUserProject;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.feature.LifeCycleListener;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class GcsLogLifecycleListener implements LifeCycleListener{
    public GcsLogLifecycleListener() {
        super();
    }

    public void activate() {
        try {
            // Runs first so that on a fresh install the tables exist before any data control
            // method is called.
            createGcsTables();
            AdfmfJavaUtilities.invokeDataControlMethod("GcsUserService", null, "downloadUserInfo",
                                                       new ArrayList<Object>(), new ArrayList<Object>(),
                                                       new ArrayList<String>());
    
            AdfmfJavaUtilities.invokeDataControlMethod("GcsUserService", null, "loadUserInfo",
                                                       new ArrayList<Object>(), new ArrayList<Object>(),
                                                       new ArrayList<String>());
            AdfmfJavaUtilities.invokeDataControlMethod("GcsUserProjects", null, "downloadUserProjects",
                                                       new ArrayList<Object>(), new ArrayList<Object>(),
                                                       new ArrayList<String>());                
    
            AdfmfJavaUtilities.invokeDataControlMethod("GcsUserProjects", null, "loadUserProjects",
                                                       new ArrayList<Object>(), new ArrayList<Object>(),
                                                       new ArrayList<String>());
            AdfmfJavaUtilities.invokeDataControlMethod("InaccessableGcsUserProjects", null, "loadUserProjects",
                                                       new ArrayList<Object>(), new ArrayList<Object>(),
                                                       new ArrayList<String>());
        } catch (Exception e) {
            // All five calls share one try block, so the first failure skips the remaining calls
            // and is only printed to standard output; activate itself never throws.
            e.printStackTrace(System.out);
        }

    }

    public void deactivate() {
    }

    private void createGcsTables() throws InterruptedException, SQLException, IllegalAccessException,
                                          InvocationTargetException {
        File gcsDatabase = ApplicationManager.getCurrentApplicationManager().getGcsDatabaseFile();
        // This check happens before getGcsDatabaseConnection is called, so an existing database
        // file is left untouched.
        if (gcsDatabase.exists())
            return;     
        //create the tables only if the database file doesn't exist yet
        Connection gcsDbConnection =
            ApplicationManager.getCurrentApplicationManager().getGcsDatabaseConnection();
        List<String> stmts = new ArrayList<String>();
        GcsUser user = new GcsUser();
        GcsUserProject project = new GcsUserProject();
        // The user table statement is queued before the project table statement; both come from
        // throwaway entity instances used only to obtain their creation SQL.
        stmts.add(user.accessTableCreationSql());
        stmts.add(project.accessTableCreationSql());
        ApplicationManager.executeStatements(stmts, gcsDbConnection, true);
    }
}
