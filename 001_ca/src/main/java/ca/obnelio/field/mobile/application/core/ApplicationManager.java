/*
 * Holds the application-wide state of the mobile client in one shared instance: the signed-in
 * user, the current project, per-user storage paths, cached settings and the sync engine that runs
 * queued background work. Callers hand work to the sync engine through the executor methods, so
 * startSyncEngine must run after sign-in and before any of them, and logout or shutDownTheads
 * tears the engine down again. Storage paths are derived from the web-services endpoint and the
 * user, and are cached until logout; files, job folders, logs and JSON settings are all placed
 * under them. New local record ids are handed out downward from the smallest non-positive id
 * already stored in the local database. Static helpers cover file copying, content types, dates,
 * path encoding, and environment setup, which rewrites connection settings and the stored
 * properties file.
 */
package ca.obnelio.field.mobile.application.core;

import ca.obnelio.field.mobile.application.CmicProject;
import ca.obnelio.field.mobile.application.DisplayableException;
import ca.obnelio.field.mobile.application.EnvironmentChangeException;
import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutableTasks;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.TheAuthenticatedUser;
import ca.obnelio.field.mobile.application.net.WebServicesInfo;
import ca.obnelio.field.mobile.application.projectinfo.ProjectInfo;
import ca.obnelio.field.mobile.application.settings.PmSystemSettings;
import ca.obnelio.field.mobile.application.sql.DuplicateStatementDefinitionException;
import ca.obnelio.field.mobile.application.sql.StatementDefinitionNotFoundException;
import ca.obnelio.field.mobile.application.util.DownloadFileJobFactory;
import ca.obnelio.field.mobile.application.util.DrawingsMediaJobsFactory;
import ca.obnelio.field.mobile.application.util.Version;
import ca.obnelio.maf.bindings.FileStorageDirectory;
import ca.obnelio.maf.net.postman.PostmanObserver;
import ca.obnelio.maf.net.ws.GetFileInputStream;
import ca.obnelio.maf.net.ws.RestWebService;
import ca.obnelio.maf.net.ws.WebService;
import ca.obnelio.maf.sync.ApplicationOperation;
import ca.obnelio.maf.sync.DownloadTask;
import ca.obnelio.maf.sync.EngineAlreadyStartedException;
import ca.obnelio.maf.sync.GroupTasks;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.maf.sync.LocalOperation;
import ca.obnelio.maf.sync.MediaOperation;
import ca.obnelio.maf.sync.SyncEngine;
import ca.obnelio.maf.sync.TaskExecutor;
import ca.obnelio.maf.util.AndroidFilePicker;
import ca.obnelio.maf.util.CmicTrace;
import ca.obnelio.maf.util.DrawingManager;
import ca.obnelio.maf.util.FilePicker;
import ca.obnelio.maf.util.FileWatcher;
import ca.obnelio.maf.util.IosFilePicker;
import ca.obnelio.maf.util.RefreshListener;
import ca.obnelio.maf.util.WindowsFilePicker;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.zip.Checksum;

import oracle.adf.model.datacontrols.device.DeviceManagerFactory;
import oracle.adfmf.amx.event.ValueChangeEvent;
import oracle.adfmf.bindings.dbf.AmxIteratorBinding;
import oracle.adfmf.framework.FeatureInformation;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.json.JSONException;
import oracle.adfmf.json.JSONObject;
import oracle.adfmf.util.Utility;
import oracle.maf.api.dc.ws.rest.RestServiceAdapter;
import oracle.maf.api.dc.ws.rest.RestServiceAdapterFactory;

/**
 * Provides access to method calls that should be performed on the application as a whole.
 * This class is a singleton; its constructor and instance are declared private.
 * Access to an instance of this class is done via the static getCurrentApplicationManager()
 * method.
 * 
 */
public class ApplicationManager implements ApplicationExecutor {

    public static final String HIKUU_APP_ID = "ca.obnelio.mobile.hikuu";
    /**
     * environmentSetup uses this URL when the endpoint preference is "PC", and compares against it
     * to set the multiTenanted flag.
     */
    public static final String HIKUU_APP_URL = "https://public-cloud.example/app";

    /**
     * Property key under which environmentSetup records the last configured environment URL; a
     * later call compares against it to decide whether the connection settings must be rewritten.
     */
    public static final String CMIC_ENV_URL = "cmic.env.url";
    public static final String CMIC_COLLABORATE_URL = "cmic.collaborate.url";
    /**
     * environmentSetup writes this key only when it is given a non-null project id.
     */
    public static final String CMIC_PROJECT_ORASEQ = "cmic.project.oraseq";
    public static final String CA_CMIC_FIELD_MOBILE_CONFIG = "ca.obnelio.field.mobile.config.json";

    public static final String INSERT_EXCEPTION_RECORD_STATEMENT = "INSERT_EXCEPTION_RECORD_STATEMENT";
    public static final String APP_INIT_STATE_TABLE = "APP_INIT_STATE";
    public static final String EXCEPTIONS_TABLE = "EXCEPTIONS";

    public static final String APP_CODE = "CMF";

    public static final String PM_URL = "/pm/";
    public static final String SYS_URL = "/sys/";
    public static final String JC_URL = "/jc/";
    public static final String PY_URL = "/py/";
    public static final String SEC_URL = "/sec/";
    public static final String BP_URL = "/bp/";
    public static final String EM_URL = "/em/";
    public static final String CI_URL = "/ci/";
    public static final String PM_TRADE_EQP = "PMTRADEEQP";
    public static final String PM_RFI = "PMRFI";
    public static final String DM_URL = "/dm/";
    public static final String CM_URL = "/cm/";
    public static final String SC_URL = "/sc/";

    public static final String DOWNLOAD_FILE_WEB_SERVICE = "System/functions/downloadDocument";

    public static final String INIT_TASKS_NAME = "Initialization";

    public static final String USER_IMAGES = "CMiC_Images";

    public static final int TOTAL_ORASEQ_CNT = 1000;
    public static final int MIN_ORASEQ_CNT = 500;

    private static final String USER_TMPDOC_DIR = "TmpDoc";
    private static final String USER_READONLY_DIR = "ReadOnly";
    /**
     * The singleton is built during class initialisation, before databaseManager on the next line
     * is assigned, so the private constructor must not touch databaseManager: it is still null at
     * that moment.
     */
    private static ApplicationManager theApplicationManager = new ApplicationManager();
    private static DatabaseManager databaseManager = new DatabaseManager();

    private boolean loggedIn;

    private File userTmpDocDir;
    private File userReadOnlyDocDir;
    /**
     * Every caller of getBackgroundThreadExceptionFilePath shares this formatter, and
     * SimpleDateFormat keeps mutable state, so that method locks on it.
     */
    private DateFormat exceptionFileDateFormatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
    /**
     * Cached result of getUserStorageDir; logout sets it back to null so the next user's path is
     * rebuilt.
     */
    private File userStorageDir;
    private File gcsUserStorageDir;
    private File gcsStorageDir;
    private UpdateManager applicationUpdateManager;

    private TheAuthenticatedUser theAuthenticatedUser;
    private CmicProject theCurrentCmicProject;
    private String ApplicationLogStreamName = "APP_LOG";
    /**
     * Id counter for new local records. The value 1 marks it as not yet seeded from the database;
     * after seeding it only decreases (see requestOraseq), and logout puts it back to 1.
     */
    private volatile long oraseqValue;
    // Guards oraseqValue. Not the manager itself: submitTask(GroupTasks) holds that lock while
    // database work, which may ask for ids, runs.
    private final Object oraseqLock = new Object();
    private WebServicesInfo webServicesInfo;
    private SyncEngine theSyncEngine;
    private boolean initIsDone = false;
    private HashMap<String, ExecutorService> executors;
    /**
     * Maps a document type code to an EL expression for that type's auto-download preference;
     * processMediaDownloadJobs() walks it.
     */
    private HashMap<String, String> autoDownloadPreferences;
    private FilePicker theFilePicker;
    private FileWatcher fileWatchService = null;
    private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);
    private PmSystemSettings pmSystemSettings;
    private ProjectInfo projectInfo;
    private String buildNumber; //build number received from the app through setAppInfo()
    /**
     * Classpath prefix used by getResourceInMeta; the stamp paths below are relative to it.
     */
    private String metaDirectory = ".adf/META-INF/";
    /**
     * getStampList checks these one by one and drops, with a log line, any entry that is missing
     * on disk or whose extension is not in supportedStampFormats.
     */
    private String[] stampPathArray = { "stamps/Pin.pdf", "stamps/blue-pin.pdf",
        "stamps/green-pin.pdf", "stamps/red-pin.pdf", "stamps/photo-camera.png",
        "stamps/folder.png" };
    private String[] supportedStampFormats = { "pdf", "png", "jpg", "jpeg" }; // Stamp formats supported by PSPDF
    /**
     * Cleared on logout and on every project switch.
     */
    private Timestamp pspdfLastRevisionUpdateTime = null;
    private String callingFeature = null;

    private DrawingManager drawingManager = new DrawingManager();

    private DownloadFileJobFactory downloadFileJobFactory;
    private DrawingsMediaJobsFactory drawingsMediaJobsFactory;
    
    private String credentialStoreConnectionName;

    /**
     * Until a factory is set, processMediaDownloadJobs(String) submits nothing.
     */
    public void setDownloadFileJobFactory(DownloadFileJobFactory downloadFileJobFactory) {
        this.downloadFileJobFactory = downloadFileJobFactory;
    }

    public DownloadFileJobFactory getDownloadFileJobFactory() {
        return downloadFileJobFactory;
    }

    public void setPspdfLastRevisionUpdateTime(Timestamp pspdfLastRevisionUpdateTime) {
        this.pspdfLastRevisionUpdateTime = pspdfLastRevisionUpdateTime;
    }

    /**
     * The URL is kept in application-scope EL rather than in a field, so getHttpdUrl returns null
     * until this is called.
     */
    public static void setHttpdUrl(String url) {
        AdfmfJavaUtilities.setELValue("#{applicationScope.httpdUrl}", url);
    }

    public static String getHttpdUrl() {
        return (String) AdfmfJavaUtilities.getELValue("#{applicationScope.httpdUrl}");
    }

    public Timestamp getPspdfLastRevisionUpdateTime() {
        return pspdfLastRevisionUpdateTime;
    }

    /**
     * This method and the delegating executor methods below dereference theSyncEngine, so they
     * throw NullPointerException before startSyncEngine has run or after logout or shutDownTheads.
     */
    @Override
    public Future executeDataSync() {
        return theSyncEngine.executeDataSync();
    }

    @Override
    public Future executeLocalOperation(LocalOperation operation) {
        return theSyncEngine.submitLocalOperation(operation);
    }

    @Override
    public Future executeDownloadable(DownloadTask task) {
        return theSyncEngine.submitLocalOperation(task);
    }

    public Future executeAtomicOperation(ApplicationOperation ao) {
        return theSyncEngine.submitMainOperation(ao);
    }

    @Override
    public Future executeJob(Job theJob) {
        return theSyncEngine.submitMainOperation(theJob);
    }

    @Override
    public Future executeJob(ExecutableTask task) {
        task.setExecutor(TaskExecutor.MAIN);
        return theSyncEngine.submitMainOperation(task);
    }

    @Override
    public synchronized Future submitTasks(ExecutableTasks tasks) throws RejectedExecutionException {
        return theSyncEngine.submitApplicationTask(tasks);
    }

    @Override
    public synchronized Future submitTask(ExecutableTask task) throws RejectedExecutionException {
        return theSyncEngine.submitApplicationTask(task);
    }

    @Override
    public Future executeWebService(WebService<?> service, boolean isBackground) throws RejectedExecutionException {
        return theSyncEngine.submitWSOperation(service, isBackground);
    }

    @Override
    public synchronized GroupTasks submitTask(GroupTasks tasks) throws RejectedExecutionException, InterruptedException,
                                                                      ExecutionException {
        DatabaseManager databaseManager = getDatabaseManager();
        try {
            databaseManager.startGroupTransaction();
            theSyncEngine.submitGroupTasks(tasks);
            databaseManager.endGroupTransaction();
            return tasks;

        } catch (Exception e) {
            e.printStackTrace();
            try {
                databaseManager.setIsGroupTransaction(false);
                databaseManager.rollbackDatabaseConnection();
                System.out.println(e.getMessage());
                System.out.println("GroupTasks transaction has been rollbacked!!");
            } catch (SQLException f) {
                f.printStackTrace();
            }
            throw e;
        }
    }

    @Override
    public void enableSyncEngine(boolean value) {
        if (value) {
            theSyncEngine.enableSyncEngine();
        } else {
            theSyncEngine.disableSyncEngine();
        }
    }

    @Override
    public boolean isShuttingDown() {
        return theSyncEngine.isShuttingDown();
    }

    /**
     * requestOraseq sends its id lookup through this queue and waits on the returned future.
     */
    @Override
    public Future submitDatabaseOperation(DatabaseOperation operation) {
        return theSyncEngine.submitDatabaseOperation(operation);
    }

    @Override
    public void addHttpURLConnection(HttpURLConnection c) {
        theSyncEngine.addConnection(c);
    }

    @Override
    public void removeHttpURLConnection(HttpURLConnection c) {
        theSyncEngine.removeConnection(c);
    }

    @Override
    public Future executeMediaOperation(MediaOperation operation) {
        return theSyncEngine.submitMediaOperation(operation);
    }

    public Future executeUrgentMediaOperation(MediaOperation operation) {
        return theSyncEngine.submitUrgentMediaOperation(operation);
    }

    /**
     * Must run once sign-in data exists. The authenticated user is created first when missing,
     * because getUserStorageDir throws NullPointerException without one, and the SyncJobs folder
     * is created under that storage path. A second call while an engine exists throws
     * EngineAlreadyStartedException. Errors while building the engine are logged and rethrown. The
     * file watcher is created only once and kept across calls; its failures are only printed, so
     * monitorFile may later find no watcher.
     */
    public synchronized void startSyncEngine() throws EngineAlreadyStartedException, Exception {
        if (this.theAuthenticatedUser == null) {
            this.theAuthenticatedUser = new TheAuthenticatedUser();
        }

        if (this.theSyncEngine != null) {
            throw new EngineAlreadyStartedException();
        }
        try {
            File syncJobsDir = new File(getUserStorageDir().getAbsolutePath() + File.separator + "SyncJobs");
            syncJobsDir.mkdirs();
            // The engine receives getSyncSleepTime, 30000, as its sleep time, with milliseconds as
            // the unit.
            theSyncEngine = new SyncEngine(getSyncSleepTime(), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            CmicTrace.log(Level.SEVERE, this.getClass(), "scheduleSync", "Exception starting the sync engine!");
            CmicTrace.log(Level.SEVERE, this.getClass(), "scheduleSync", e);
            throw e;
        }

        try {
            if (fileWatchService == null) {
                fileWatchService = new FileWatcher(FileSystems.getDefault().newWatchService());
                fileWatchService.startFileWatcherThread();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the platform file picker from the OS family code (5, 0 and 1 in the branches). For any
     * other code theFilePicker stays null, and getFile, selectFiles and the photo helpers then
     * have no picker to call. Settings and project info start as null and are loaded lazily by
     * their getters.
     */
    private ApplicationManager() {
        this.loggedIn = false;
        // Starts at 1, the "unseeded" marker that requestOraseq checks.
        this.oraseqValue = 1;
        if (Utility.getOSFamily() == 5) { // Windows
            theFilePicker = new WindowsFilePicker();
        }
        else if (Utility.getOSFamily() == 0) { // iOS
            theFilePicker = new IosFilePicker();
        }
        else if (Utility.getOSFamily() == 1) { // Android
            theFilePicker = new AndroidFilePicker();
        }
        this.pmSystemSettings = null;
        this.projectInfo = null;

        this.applicationUpdateManager = new UpdateManager();
    }

    /**
     * Returns the instance created in the static initialiser; nothing is created lazily, so every
     * caller gets the same object.
     */
    public static ApplicationManager getCurrentApplicationManager() {
        return theApplicationManager;
    }

    private boolean loggingOut = false; //used to check if user is trying to log out or not.

    public void setLoggingOut(boolean loggingOut) {
        this.loggingOut = loggingOut;
    }

    public boolean isLoggingOut() {
        return loggingOut;
    }

    /**
     * Argument names are the positions "0", "1", and so on, and each type is the argument's
     * runtime class. A null entry therefore raises NullPointerException, which is caught and only
     * printed, and the JavaScript callback is then never invoked. On success, the data control's
     * return value and callBackParams become the two arguments of jsCallback in the current
     * feature.
     */
    public static void invokeDataControlMethodWithCallback(String dcName, String methodName, Object[] paramValues,
                                                           String jsCallback, JSONObject callBackParams) {
        try {
            List argNames = new ArrayList();
            List argVals = new ArrayList();
            List argTypes = new ArrayList();
            for (int i = 0; i < paramValues.length; i++) {
                argNames.add(String.valueOf(i));
                argVals.add(paramValues[i]);
                argTypes.add(paramValues[i].getClass());
            }
            Object results = AdfmfJavaUtilities.invokeDataControlMethod(dcName, null, methodName, argNames, argVals, argTypes);
            Object f = callBackParams;
            AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), jsCallback, new Object[] { results, f });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same positional naming as the method above, but instanceName is passed as both the
     * data control name and the instance name, and the result is discarded; failures are only
     * printed.
     */
    public static void invokeDataControlMethod(String instanceName, String methodName, JSONObject[] paramValues) {
        try {
            List argNames = new ArrayList();
            List argVals = new ArrayList();
            List argTypes = new ArrayList();
            for (int i = 0; i < paramValues.length; i++) {
                argNames.add(String.valueOf(i));
                argVals.add(paramValues[i]);
                argTypes.add(paramValues[i].getClass());
            }
            AdfmfJavaUtilities.invokeDataControlMethod(instanceName, instanceName, methodName, argNames, argVals, argTypes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns fresh formatter instances on each call, so a caller can use them on its own thread
     * without sharing state. Indexes 0 and 3 are database-style timestamps with and without
     * milliseconds, 4 is the date only, and 1, 2, 5 and 6 use English month and day names; a
     * caller that picks by index depends on this order.
     */
    public static DateFormat[] getDateFormats() {
        DateFormat[] dateFormats = new DateFormat[7];
        dateFormats[0] = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
        dateFormats[1] = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", Locale.ENGLISH);
        dateFormats[2] = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        dateFormats[3] = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormats[4] = new SimpleDateFormat("yyyy-MM-dd");
        dateFormats[5] = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        dateFormats[6] = new SimpleDateFormat("EEE MMM d HH:mm:ss zzz yyyy", Locale.ENGLISH);
        return dateFormats;
    }

    /**
     * Unlike logout, this does not check theSyncEngine for null, so calling it when no engine
     * exists throws NullPointerException. User and storage state are left intact, so
     * startSyncEngine can be called again afterwards.
     */
    public void shutDownTheads() {
        theSyncEngine.shutdown();
        theSyncEngine = null;
        if (fileWatchService != null) {
            fileWatchService.shutDown();
        }
        fileWatchService = null;
    }

    //GCS Handling
    public void gcsLogout() {
        // Clears the GCS database and forgets the GCS user folder, so getGcsUserStorageDir
        // rebuilds it from the next security-context user name. On an error the message is printed
        // and the folder field stays set.
        try {
            getDatabaseManager().cleanupGcsDatabase();
            gcsUserStorageDir = null;
        }
        catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Order matters: purgeUserData needs getUserStorageDir, which needs the authenticated user, so
     * the purge runs before userStorageDir and theAuthenticatedUser are cleared. Any exception in
     * the try block is printed and ends the block early, so the later steps, including engine
     * shutdown, are skipped. The PSPDF timestamp and the last punch list EL value are cleared in
     * every case. The try block catches every Exception, so the declared SQLException never leaves
     * it.
     */
    public void logout(boolean purgeUserDirectory) throws SQLException {
        try {
            this.loggedIn = false;
            this.loggingOut = false;
            databaseManager.cleanupDatabase();

            if (purgeUserDirectory) {
                purgeUserData();
            }
            this.userStorageDir = null;

            this.theAuthenticatedUser = null;
            // The next user's first new id is seeded from that user's own database.
            this.oraseqValue = 1;

            if (theSyncEngine != null) {
                theSyncEngine.shutdown();
            }
            theSyncEngine = null;
            if (fileWatchService != null) {
                fileWatchService.shutDown();
            }
            fileWatchService = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        setPspdfLastRevisionUpdateTime(null);
        AdfmfJavaUtilities.setELValue("#{applicationScope.lastAccessedPunchlist}", null);
    }

    /**
     * Deletes the whole user storage tree bottom-up: files in visitFile, then each directory in
     * postVisitDirectory once its contents are gone, ending with the root itself. A missing root
     * or an entry that cannot be deleted stops the walk with an IOException, and the remaining
     * files stay in place.
     */
    public void purgeUserData() throws IOException {
        Path directory = getUserStorageDir().toPath();
        Files.walkFileTree(directory, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    Files.delete(file);
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
                    Files.delete(dir);
                    return FileVisitResult.CONTINUE;
                }

            });
        //Resets bugreport related data
        if (AdfmfJavaUtilities.getELValue("#{applicationScope.hasBugReport}") != null) {
            // An existing hasBugReport value is reset to false.
            AdfmfJavaUtilities.setELValue("#{applicationScope.hasBugReport}", false);
        }
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * Notifies the ApplicationManager that the initialize method has completed in the backing
     * initialization's java objects.
     */
    public void login() {
        // Resets the PostmanObserver state before marking initialisation done. A reset failure is
        // printed to standard out and does not stop initIsDone from being set.
        try {
            PostmanObserver.reset();
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        initIsDone = true;
    }

    /**
     * Use this method to update the AMX UI from a background thread.
     */
    public synchronized void backgroundThreadRefresh() {
        // Calls made on the UI thread return without flushing; the synchronized keyword makes
        // concurrent background refreshes flush one at a time.
        if (!AdfmfJavaUtilities.isBackgroundThread())
            return;
        AdfmfJavaUtilities.flushDataChangeEvent();
    }

    public long getSyncSleepTime() {
        return 30000;
    } // thirty seconds

    public long getPerformanceMonitorFrequency() {
        return 180000;
    } // three minutes

    public void setTheCurrentCmicProject(CmicProject theCurrentCmicProject) {
        this.theCurrentCmicProject = theCurrentCmicProject;
    }

    public CmicProject getTheCurrentCmicProject() {
        return theCurrentCmicProject;
    }

    /**
     * Throws NullPointerException when no project has been set, because printCmicProjectInfo reads
     * the project's fields without a null check.
     */
    public void printTheCurrentCmicProjectInfo() {
        printCmicProjectInfo(this.getTheCurrentCmicProject());
    }

    public void printCmicProjectInfo(CmicProject theCmicProject) {
        System.out.println("*********** Current Acme Project Info *************");
        System.out.println("Project Oraseq: " + theCmicProject.getOraseq());
        System.out.println("Project Name: " + theCmicProject.getName());
        System.out.println("Project Code: " + theCmicProject.getCode());
        System.out.println("Project Job Name: " + theCmicProject.getJobName());
        System.out.println("Project Job Code: " + theCmicProject.getJobCode());
        System.out.println("Project Company Name: " + theCmicProject.getCompanyName());
        System.out.println("Project Company Code: " + theCmicProject.getCompanyCode());
        System.out.println("*********** Current Acme Project Info *************");
    }

    public TheAuthenticatedUser getTheAuthenticatedUser() {
        return theAuthenticatedUser;
    }

    /**
     * environmentSetup relies on this check to refuse an environment change while the device is
     * offline.
     */
    public boolean isConnectionAvailable() {
        return DeviceManagerFactory.getDeviceManager().isDeviceOnline();
    }

    public void closeDatabaseConnection() throws SQLException {
        this.getDatabaseManager().closeDatabaseConnection();
    }

    public Connection getGcsDatabaseConnection() throws InterruptedException {
        return this.getDatabaseManager().getGcsDatabaseConnection();
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.removePropertyChangeListener(l);
    }

    @Override
    public String getExecutorThreadIds(TaskExecutor executor) {
        return theSyncEngine.getCurrentThreadIds(executor);
    }

    @Override
    public boolean hasExecutorThreadId(TaskExecutor executor, long id) {
        return theSyncEngine.hasThreadID(executor, id);
    }

    public File getDatabaseFile() {
        return getDatabaseManager().getDatabaseFile();
    }

    public File getGcsDatabaseFile() {
        return getDatabaseManager().getGcsDatabaseFile();
    }

    /**
     * Fires a "drawingManager" change, with the old and new managers, to listeners added through
     * addPropertyChangeListener.
     */
    public void setDrawingManager(DrawingManager drawingManager) {
        DrawingManager oldDrawingManager = this.drawingManager;
        this.drawingManager = drawingManager;
        this._propertyChangeSupport.firePropertyChange("drawingManager", oldDrawingManager, drawingManager);
    }

    public DrawingManager getDrawingManager() {
        return drawingManager;
    }

    /**
     * Queues a data control call to run on a background thread through the task engine. The
     * feature context and an Exception holding the creating stack are captured in the constructor,
     * so they describe the caller's thread, not the worker that runs the call.
     */
    public static class DataControlMethod extends ExecutableTask {
        private Exception creationTimeException;
        private String dcName, instanceName, methodName;
        private List parameterNames, theParameters, parameterTypes;

        public DataControlMethod(String dcName, String instanceName, String methodName, List parameterNames, List parameters,
                                 List parameterTypes) {
            super(ExecutionMode.BACKGROUND_THREAD_OPERATION);
            setFeatureContext(AdfmfJavaUtilities.getFeatureContext());
            this.creationTimeException = new Exception();
            this.dcName = dcName;
            this.instanceName = instanceName;
            this.methodName = methodName;
            this.parameterNames = parameterNames;
            this.theParameters = parameters;
            this.parameterTypes = parameterTypes;
        }

        /**
         * The task parameters are ignored; the call uses the names, values and types fixed at
         * construction, and any failure is wrapped in ExecutableTaskException.
         */
        @Override
        public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
            try {
                return AdfmfJavaUtilities.invokeDataControlMethod(dcName, instanceName, methodName, parameterNames, theParameters,
                                                                  parameterTypes);
            } catch (Exception e) {
                throw new ExecutableTaskException(e);
            }
        }

        @Override
        public boolean shouldSkip() throws ExecutableTaskException {
            return false;
        }

        /**
         * Pushes pending data-change events to the UI; backgroundThreadRefresh acts only when this
         * runs on a background thread.
         */
        @Override
        public void markComplete() throws ExecutableTaskException {
            ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
        }

        /**
         * Rethrows the failure unchecked instead of recovering, so a failed call surfaces to
         * whatever runs the task.
         */
        @Override
        public void handleExecutableTaskException(ExecutableTaskException ete) {
            throw new RuntimeException(ete);
        }
    }

    /**
     * Returns the wall-clock time in milliseconds. The lock only orders the callers; calls within
     * the same millisecond return equal values.
     */
    public synchronized long getUniqueCurrentTime() {
        return new Date().getTime();
    }

    /**
     * Finds the smallest non-positive id already used across the listed local tables, including
     * SYNC_JOBS, so that requestOraseq can keep counting downward below it.
     */
    private class GenerateOraseqOperation extends DatabaseOperation<Long> {
        public GenerateOraseqOperation() {
            super();
        }

        @Override
        public Long runTask() {
            try {
                // UNION removes duplicates and min() collapses the result to one row. When no
                // table holds a non-positive id, min() yields SQL NULL, which getLong reads as 0;
                // seeding then starts from 0 and the first id handed out is -1. A new table that
                // stores such ids needs its own UNION branch here, or its ids could be handed out
                // again.
                String select =
                    "SELECT min(oraseq) AS oraseq " + "FROM ( " + "SELECT PmrfiRfiOraseq AS oraseq FROM PMRFIS WHERE PmrfiRfiOraseq <= 0 " +
                    "UNION " + "SELECT PmpcContactOraseq AS oraseq FROM PMPROJECTCONTACTS WHERE PmpcContactOraseq <= 0 " + "UNION " +
                    "SELECT SysrdPmdrOraseq AS oraseq FROM PMATTACHMENTSSYS WHERE SysrdPmdrOraseq <= 0 " + "UNION " +
                    "SELECT PmcomCommOraseq AS oraseq FROM PMCOMMUNICATION WHERE PmcomCommOraseq <= 0 " + "UNION " +
                    "SELECT PMNTCNOTICEORASEQ AS oraseq FROM PMNOTICE WHERE PMNTCNOTICEORASEQ <= 0 " + "UNION " +
                    "SELECT PmnOraseq AS oraseq FROM PMNOTE2 WHERE PmnOraseq <= 0 " + "UNION " +
                    "SELECT PmjJournalOraseq AS oraseq FROM PmDailyJournals WHERE PmjJournalOraseq <= 0 " + "UNION " +
                    "SELECT PmjolOraseq AS oraseq FROM PmJournalLabor WHERE PmjolOraseq <= 0 " + "UNION " +
                    "SELECT PmjtOraseq AS oraseq FROM PmJourTask WHERE PmjtOraseq <= 0 " + "UNION " +
                    "SELECT PmjviOraseq AS oraseq FROM PmjourVisitor WHERE PmjviOraseq <= 0 " + "UNION " +
                    "SELECT PmjoeOraseq AS oraseq FROM PmJouroEqp WHERE PmjoeOraseq <= 0 " + "UNION " +
                    "SELECT CMICIO_ID AS oraseq FROM CMICIO WHERE CMICIO_ID <= 0 " + "UNION " +
                    "SELECT PmplOraseq AS oraseq FROM PmPunchLists WHERE PmplOraseq <= 0 " + "UNION " +
                    "SELECT PmjmtOraseq AS oraseq FROM deliveries WHERE PmjmtOraseq <= 0 " + "UNION " +
                    "SELECT PmpldOraseq AS oraseq FROM PmPunchlistDet WHERE PmpldOraseq <= 0 " + "UNION " +
                    "SELECT PmmOraseq AS oraseq FROM MEDIA WHERE PmmOraseq <= 0 " + "UNION " +
                    "SELECT PmjteOraseq AS oraseq FROM PmjourTradeEqp WHERE PmjteOraseq <= 0 " + "UNION " +
                    "SELECT PmcChecklistOraseq AS oraseq FROM CheckListHeader WHERE PmcChecklistOraseq <= 0 " + "UNION " +
                    "SELECT JOB_DATA_IDENTIFIER AS oraseq FROM SYNC_JOBS WHERE JOB_DATA_IDENTIFIER <= 0 " + "UNION " +
                    "SELECT PmcChecklistOraseq AS oraseq FROM Checklist WHERE PmcChecklistOraseq <= 0 " + "UNION " +
                    "SELECT PmcvOraseq AS oraseq FROM ChecklistValue WHERE PmcvOraseq <= 0 " + "UNION " +
                    "SELECT PoshpOraseq AS oraseq FROM Receipts WHERE PoshpOraseq <= 0 " + "UNION " +
                    "SELECT PoshpdOraseq AS oraseq FROM ReceiptDetail WHERE PoshpdOraseq <= 0 " + "UNION " +
                    "SELECT PmanOraseq AS oraseq FROM PmAnnotation WHERE PmanOraseq <= 0 " + "UNION " +
                    "SELECT PmdOraseq AS oraseq FROM Pmdocument WHERE PmdOraseq <= 0 " + "UNION " +
                    "SELECT PmjmtOraseq AS oraseq FROM PmjourMaterial WHERE PmjmtOraseq <= 0 " + " ORDER BY oraseq DESC )";
                Statement stmt = getDatabaseManager().getDatabaseConnection().createStatement();
                ResultSet rs = stmt.executeQuery(select);
                Long result = null;
                // Only the first row is read; the aggregate returns at most one.
                while (rs.next()) {
                    long value = rs.getLong("oraseq");
                    result = value;
                    break;
                }
                rs.close();
                stmt.close();
                return result;
            } catch (Exception e) {
                // Any failure is printed and then rethrown unchecked to whatever runs the database
                // operation.
                e.printStackTrace(System.out);
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Get the next oraseq for a new object to be created.  You will need to do this in some places such
     * as the unit test unless the data has been synchronized from the server - in which case the server
     * needs to be called to return a new oraseq.
     * @return  The next oraseq to be used for a new object.
     */
    public long requestOraseq() {
        // The lookup runs only while the counter is still 1. It goes through the database queue,
        // and this thread waits on it without holding oraseqLock, so the wait does not block other
        // id requests. Example: if the lowest stored id is -7, the counter becomes -7, this call
        // returns -8 and the next returns -9. If the result is null the counter keeps its value
        // and the id returned is 0. A failure while waiting is only printed.
        if (oraseqValue == 1) {
            GenerateOraseqOperation goo = new GenerateOraseqOperation();
            Future f = this.submitDatabaseOperation(goo);
            try {
                if (f != null)
                    f.get();
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
            Long result = goo.getResult();
            synchronized (oraseqLock) {
                // Another thread may have seeded meanwhile; its ids are kept.
                if (result != null && oraseqValue == 1) {
                    oraseqValue = result;
                }
            }
        }
        synchronized (oraseqLock) {
            // The pre-decrement runs under the lock, so each caller gets a distinct value even
            // when requests race.
            return --oraseqValue;
        }
    }

    /**
     * Sits in the application root, shared by all users; environmentSetup and the cmic properties
     * helpers read and rewrite it.
     */
    public File getCmicPropertiesFile() {
        return new File(AdfmfJavaUtilities.getDirectoryPathRoot(1) + File.separator +
                        "cmic.properties");
    }

    /**
     * On Windows (OS family 5) the log sits directly in the application root; other platforms use
     * a logs subfolder.
     */
    public File getApplicationLogFilePath() {
        File logFile =
            new File(AdfmfJavaUtilities.getDirectoryPathRoot(1) + File.separator + "logs" +
                     File.separator + "application.log");
        if (Utility.getOSFamily() == 5) {
            logFile = new File(AdfmfJavaUtilities.getDirectoryPathRoot(1) + File.separator +
                               "application.log");
        }
        return logFile;
    }

    /**
     * The file is named after getCurrentTimeNoColon, so each call yields a new name, and
     * getCurrentLogName can pick the latest one by sorting names.
     */
    public File getStoragePathForCurrentLog() {
        return new File(getUserStorageDir().getAbsolutePath() + File.separator + "logs" + File.separator + getCurrentTimeNoColon() +
                        ".log");
    }

    /**
     * Locks on the shared formatter because SimpleDateFormat is not thread-safe; the result is
     * Exceptions/<yyyy_MM_dd_HH_mm_ss_SSS>.bte inside the user folder.
     */
    public File getBackgroundThreadExceptionFilePath(Date time) {
        String ts;
        synchronized (exceptionFileDateFormatter) {
            ts = exceptionFileDateFormatter.format(time);
        }
        return new File(getUserStorageDir().getAbsolutePath() + File.separator + "Exceptions" + File.separator + ts + ".bte");
    }

    /**
     * Updates the user's default project fields first, so path helpers such as getProjectDirectory
     * and getMediaDownloadJobDir point at the new project from then on. It then clears per-project
     * UI state and returns the future from updateTheAuthenticatedUser.
     */
    public Future switchToProject(long newProjectOraseq, String newProjCode, String newProjName, String companyCode,
                                  String companyName) throws DuplicateStatementDefinitionException,
                                                             StatementDefinitionNotFoundException, SQLException,
                                                             InterruptedException {

        this.getTheAuthenticatedUser().setDefaultProjectOraseq(String.valueOf(newProjectOraseq));
        this.getTheAuthenticatedUser().setDefaultProjectCode(newProjCode);
        this.getTheAuthenticatedUser().setDefaultProjectName(newProjName);
        setPspdfLastRevisionUpdateTime(null);
        if (AdfmfJavaUtilities.getELValue("#{applicationScope.hasBugReport}") != null) {
            AdfmfJavaUtilities.setELValue("#{applicationScope.hasBugReport}", false); //Resets bugreport related data
        }
        return getTheAuthenticatedUser().updateTheAuthenticatedUser();
    }

    public File getDefaultLogFile() {
        return new File(getUserStorageDir().getAbsolutePath() + File.separator + "output.log");
    }

    /**
     * Reads the endpoint of the connection named by credentialStoreConnectionName, so
     * setCredentialStoreConnectionName must be called first.
     */
    public String getCurrentWebServicesEndpoint() {
        RestServiceAdapterFactory rsaf = RestServiceAdapterFactory.newFactory();
        RestServiceAdapter rsa = rsaf.createRestServiceAdapter();
        return rsa.getConnectionEndPoint(getCredentialStoreConnectionName());
    }

    /**
     * On Android (family 1) the folder goes under the temp root (directory root 0); on other
     * platforms it goes under the application root. It is created once and cached; the result of
     * mkdir is ignored, so a folder that already exists does no harm.
     */
    public File getUserTmpDocDir() {
        if (Utility.getOSFamily() == 1) {

            String tempDir = AdfmfJavaUtilities.getDirectoryPathRoot(0);
            tempDir = tempDir + "/";
            if (userTmpDocDir == null) {
                File tmpDocDir = new File(tempDir + USER_TMPDOC_DIR);
                tmpDocDir.mkdir();
                userTmpDocDir = new File(tempDir + USER_TMPDOC_DIR);
            }
        } else {
            if (userTmpDocDir == null) {
                File tmpDocDir = new File(getApplicationDirPath() + USER_TMPDOC_DIR);
                tmpDocDir.mkdir();
                userTmpDocDir = new File(getApplicationDirPath() + USER_TMPDOC_DIR);
            }
        }
        return userTmpDocDir;
    }

    /**
     * Created on first use under the application root and then cached; copyFileToReadOnlyDir
     * depends on it existing, because that method creates only one level below it.
     */
    public File getUserReadOnlyDocDir() {
        if (userReadOnlyDocDir == null) {
            File readOnlyDir = new File(getApplicationDirPath() + USER_READONLY_DIR);
            readOnlyDir.mkdir();
            userReadOnlyDocDir = new File(getApplicationDirPath() + USER_READONLY_DIR);
        }
        return userReadOnlyDocDir;
    }

    /**
     * Builds host_port_contextRoot from the endpoint URL. Example: with host h, no explicit port
     * and path /ctx/WSData/jersey, getPort gives -1 and the context root is ctx, so the result is
     * h_-1_ctx. The path must contain a second '/' at index 2 or later, or substring throws.
     */
    public String getUserEnvironment() throws MalformedURLException {
        RestServiceAdapterFactory rsaf = RestServiceAdapterFactory.newFactory();
        RestServiceAdapter rsa = rsaf.createRestServiceAdapter();
        String endPoint = rsa.getConnectionEndPoint(getCredentialStoreConnectionName());
        URL url = new URL(endPoint);
        String server_host = url.getHost();
        String server_port = String.valueOf(url.getPort());
        String userDir = getTheAuthenticatedUser().getUsername();
        String tenant = getTheAuthenticatedUser().getTenant();

        if (tenant != null) {
            userDir = tenant + "_" + userDir;
        }
        String path = url.getPath();
        //context root
        String server_context_root = path.substring(1, path.indexOf("/", 2));
        return server_host + "_" + server_port + "_" + server_context_root;
    }

    /**
     * Builds the same host_port_contextRoot prefix as getUserEnvironment, then a separator and the
     * user folder. The user folder is tenant_username when a tenant is set and the bare username
     * otherwise. A NullPointerException, for example when no one is signed in, quietly yields an
     * empty string. Other failures are shown to the user on a new thread and also yield an empty
     * string. An empty result makes getUserStorageDir resolve to the application root itself.
     */
    public String getCmicRuntimeContext() {
        try {
            RestServiceAdapterFactory rsaf = RestServiceAdapterFactory.newFactory();
            RestServiceAdapter rsa = rsaf.createRestServiceAdapter();
            String endPoint = rsa.getConnectionEndPoint(getCredentialStoreConnectionName());
            URL url = new URL(endPoint);
            String server_host = url.getHost();
            String server_port = String.valueOf(url.getPort());
            String userDir = getTheAuthenticatedUser().getUsername();
            String tenant = getTheAuthenticatedUser().getTenant();

            if (tenant != null) {
                userDir = tenant + "_" + userDir;
            }
            String path = url.getPath();
            //context root
            String server_context_root = path.substring(1, path.indexOf("/", 2));
            return server_host + "_" + server_port + "_" + server_context_root + File.separator + userDir;
        } catch (NullPointerException e) {
            //ignored; an empty context is returned
        }
        catch (Exception e) {
            new Thread(new DisplayableException(e)).start();
        }
        return "";
    }

    /**
     * User information in terms of username and @link Envviroment Application connects to eg server host, portnumber, context root
     * @return storageDir
     */
    public File getUserStorageDir() {
        // Computed once per sign-in and cached; the path helpers for logs, jobs, images, metadata
        // and settings all derive from it. Without an authenticated user it throws
        // NullPointerException and caches nothing.
        if (userStorageDir == null) {
            if (getTheAuthenticatedUser() == null) {
                throw new NullPointerException();
            }
            String appDir = AdfmfJavaUtilities.getDirectoryPathRoot(1);
            try {
                userStorageDir = new File(appDir + File.separator + getCmicRuntimeContext());
            } catch (NullPointerException e) {
                //ignored; the storage directory stays unset
            } catch (Exception e) {
                new Thread(new DisplayableException(e)).start();
            }
        }
        return userStorageDir;
    }

    //GCS directory structure
    public File getGcsStorageDir() {
        // A fixed GCS folder under the application root, shared by all users; this method only
        // names it and does not create it.
        if (gcsStorageDir == null) {
            try {
                String appDir = AdfmfJavaUtilities.getDirectoryPathRoot(1);
                gcsStorageDir = new File(appDir + File.separator + "GCS");

            } catch (Exception e) {
                new Thread(new DisplayableException(e)).start();
            }
        }
        return gcsStorageDir;
    }

    //GCS directory structure per user
    public File getGcsUserStorageDir() {
        // Uses the security-context user name. If that EL value is null, the NullPointerException
        // is reported on a new thread, the field stays null and the next call tries again.
        // gcsLogout clears the cached folder.
        if (gcsUserStorageDir == null) {
            try {
                String appDir = AdfmfJavaUtilities.getDirectoryPathRoot(1);
                String gcsUserName = AdfmfJavaUtilities.getELValue("#{securityContext.userName}").toString();
                gcsUserStorageDir = new File(appDir + File.separator + "GCS" + File.separator + gcsUserName);

            } catch (Exception e) {
                new Thread(new DisplayableException(e)).start();
            }
        }
        return gcsUserStorageDir;
    }


    /**
     * Copies into the user images folder; the overload below gives the path rules.
     */
    public static String storePicture(String path, String docOraseq, boolean shouldDelete) {
        return storePicture(getUserImagesDirPath(), path, docOraseq, shouldDelete);
    }

    public static String storePicture(String destPath, String path, String docOraseq, boolean shouldDelete) {
        File newFile = new File(path);
        String subPath = newFile.getName();
        String outFile = destPath + docOraseq + "/" + subPath;
        FileInputStream file = null;
        FileOutputStream out = null;
        try {
            if (path.toLowerCase().startsWith("file://localhost")) {
                path = path.substring(16);
            } else if (path.toLowerCase().startsWith("file://")) {
                path = path.substring(7);
            }
            file = new FileInputStream(path);
            File localFile = new File(outFile);
            if (!localFile.exists()) {
                localFile.getParentFile().mkdirs();
                localFile.createNewFile();
            }
            out = new FileOutputStream(outFile);
            int bytesread = 0;
            byte[] b = new byte[100];
            do {
                bytesread = file.read(b);
                if (bytesread != -1) {
                    out.write(b, 0, bytesread);
                }
            } while (bytesread != -1);
            if (shouldDelete) {
                File temp = new File(path);
                try {
                    Files.delete(temp.toPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            file.close();
            out.close();

            // replace removes destPath from the full output path, leaving the part relative to it.
            return outFile.replace(destPath, "");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing again here is harmless after the normal closes, and it covers the paths that
            // end in an exception.
            closeQuietly(file);
            closeQuietly(out);
        }
        return "error";
    }

    /**
     * Close that accepts null and only prints failures, for finally blocks where the stream may
     * never have been opened.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Falls back to application/octet-stream when the platform cannot guess the type or probing
     * throws.
     */
    public static String getContentType(File f) {
        String contentType = "application/octet-stream";
        try {
            if (Files.probeContentType(f.toPath()) != null) {
                contentType = Files.probeContentType(f.toPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentType;
    }

    /**
     * Maps a few extensions, ignoring case. Any other extension is returned as it is:
     * "report.xlsx" gives "xlsx", and a name without a dot is returned whole.
     */
    public static String getContentType(String name) {
        String contentType = "";
        contentType = name.substring(name.lastIndexOf(".") + 1);
        if (contentType.equalsIgnoreCase("txt")) {
            contentType = "text/plain";
        } else if (contentType.equalsIgnoreCase("jpg") || contentType.equalsIgnoreCase("jpeg")) {
            contentType = "image/jpeg";
        } else if (contentType.equalsIgnoreCase("png") || contentType.equalsIgnoreCase("PNG")) {
            contentType = "image/png";
        } else if (contentType.equalsIgnoreCase("docx")) {
            contentType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        } else if (contentType.equalsIgnoreCase("pdf")) {
            contentType = "application/pdf";
        } else if (contentType.equalsIgnoreCase("doc")) {
            contentType = "application/msword";
        }

        return contentType;
    }

    public static String storePicture(String path, String docOraseq, boolean shouldDelete, String newName) {
        if (Utility.getOSFamily() == 0) {
            String outFile = getUserImagesDirPath() + docOraseq + "/" + newName;
            try {
                if (path.toLowerCase().startsWith("file://")) {
                    path = path.substring(7);
                }
                FileInputStream file = new FileInputStream(path);
                File localFile = new File(outFile);
                if (!localFile.exists()) {
                    localFile.getParentFile().mkdirs();
                    localFile.createNewFile();
                }
                FileOutputStream out = new FileOutputStream(outFile);
                int bytesread = 0;
                byte[] b = new byte[100];
                do {
                    bytesread = file.read(b);
                    if (bytesread != -1) {
                        out.write(b, 0, bytesread);
                    }

                } while (bytesread != -1);
                if (shouldDelete) {
                    File temp = new File(path);
                    try {
                        Files.delete(temp.toPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                file.close();
                out.close();

                return outFile.replace(getUserImagesDirPath(), "");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "error";
        } else {
            return path;
        }
    }

    /**
     * Copies a classpath resource, found through the context class loader, to destFile and creates
     * parent folders as needed; FileNotFoundException and IOException are printed, not thrown.
     */
    public static void copyResource(String srcFile, String destFile) {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        InputStream is = cl.getResourceAsStream(srcFile);
        try {
            File localFile = new File(destFile);
            if (!localFile.exists()) {
                localFile.getParentFile().mkdirs();
                localFile.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(destFile);
            int bytesread = 0;
            byte[] b = new byte[100];
            do {
                bytesread = is.read(b);
                if (bytesread != -1) {
                    out.write(b, 0, bytesread);
                }

            } while (bytesread != -1);
            is.close();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public File getProjectPropertiesDir(String projectOraseq) {
        return new File(getProjectPropertiesDirPath(projectOraseq));
    }

    /**
     * Per-project folder under App_Metadata, named by the project id.
     */
    public String getProjectPropertiesDirPath(String projectOraseq) {
        return ApplicationManager.getAppMetaDataDir() + File.separator + projectOraseq;
    }

    /**
     * Each module has its own json file to store state infromation across restarts
     * @param projectOraseq Project oraseq
     * @param module Module name
     * @return File object of the JSON file which represents state of the module
     */
    public File getProjectModuleStateJsonFile(String projectOraseq, String module) {
        return new File(ApplicationManager.getAppMetaDataDir() + File.separator + projectOraseq + File.separator + "Modules" +
                        File.separator + module + ".json");
    }

    /**
     * @return AppMetadata directory to store dynamically generated app specific metadata
     */
    public static String getAppMetaDataDir() {
        // Static, but it goes through the singleton's getUserStorageDir, so it throws
        // NullPointerException when no one is signed in.
        return getCurrentApplicationManager().getUserStorageDir().getAbsolutePath() + File.separator + "App_Metadata";
    }

    /**
     * Example: project 12 and document 34 give App_Metadata/12/Modules/Xfdfs/34 under the user
     * folder.
     */
    public String getXfdfsDownloadedPath(String projectOraseq, long documentOraseq) {
        return ApplicationManager.getAppMetaDataDir() + File.separator + projectOraseq + File.separator + "Modules" +
                File.separator + "Xfdfs" + File.separator + documentOraseq;
    }

    /**
     * Ends with a separator, so callers append docOraseq and the file name directly.
     */
    public static String getUserImagesDirPath() {
        return getCurrentApplicationManager().getUserStorageDir().getAbsolutePath() + File.separator + USER_IMAGES + File.separator;
    }

    /**
     * Also ends with a separator; storeFile compares it with a parent path that it builds the same
     * way.
     */
    public static String getApplicationDirPath() {
        return AdfmfJavaUtilities.getDirectoryPathRoot(1) + File.separator;
    }

    /**
     * Unlike getApplicationDirPath, no trailing separator is added; storeFile appends one before
     * it compares.
     */
    public static String getApplicationTempDirPath() {
        return AdfmfJavaUtilities.getDirectoryPathRoot(0);
    }

    /**
     * One per project: the user folder, the current default project id, then Media_Download_Jobs.
     * The typed subfolders below and the per-type folders read by processMediaDownloadJobs sit
     * under it, so switching project switches the job set.
     */
    public static String getMediaDownloadJobDir() {
        return getCurrentApplicationManager().getUserStorageDir().getAbsolutePath() + File.separator +
            getCurrentApplicationManager().getProjectOraseq() + File.separator + "Media_Download_Jobs";
    }

    public static String getCombinedXfdfDownloadJobDir() {
        return getMediaDownloadJobDir() + File.separator + "CombinedXfdfs";
    }

    public static String getCombinedXfdfDownloadJobFilePath(long documentOraseq) {
        return getCombinedXfdfDownloadJobDir() + File.separator + documentOraseq;
    }

    public static String getXfdfDownloadJobDir() {
        return getMediaDownloadJobDir() + File.separator + "Xfdfs";
    }

    public static String getXfdfDownloadJobFilePath(long annotationOraseq) {
        return getXfdfDownloadJobDir() + File.separator + annotationOraseq;
    }

    /**
     * The thumbnail sits beside the stored file, inside its UUID folder from getFileDirectory.
     */
    public static String getThumbnailFilePath(FileStorageDirectory fsd) {
        File file = getFileObject(fsd);
        String thumbnailPath = file.getParent() + File.separator + "thumbnail.jpg";
        return thumbnailPath;
    }

    public static String getDocumentThumbnailsJobDir(String typeCode) {
        return getMediaDownloadJobDir() + File.separator + "Thumbnails" + File.separator + typeCode;
    }

    /**
     * The job file is named by the storage UUID and grouped by the parent folder name:
     * Thumbnails/<type>/<uuid>.
     */
    public static String getDocumentThumbnailJobFilePath(FileStorageDirectory fsd) {
        return getDocumentThumbnailsJobDir(fsd.getParentFolderName()) + File.separator + fsd.getUUID();
    }

    public boolean shouldDownloadData() {
        return true;
    }

    public boolean getInitialize() {
        return true;
    }


    public String getDeviceName() {
        return DeviceManagerFactory.getDeviceManager().getName();
    }

    public String getDevicePlatform() {
        return DeviceManagerFactory.getDeviceManager().getPlatform();
    }

    public String getOsName() {

        return DeviceManagerFactory.getDeviceManager().getOs();
    }

    public String getDeviceModel() {
        return DeviceManagerFactory.getDeviceManager().getModel();
    }

    public String getOsVersion() {
        return DeviceManagerFactory.getDeviceManager().getVersion();
    }

    public String getAppCode() {
        return APP_CODE;
    }

    public String getVersion() {
        return AdfmfContainerUtilities.getApplicationInformation().getVersion();
    }

    /**
     * Throws ClassCastException when the EL value is not a string; a missing value returns null,
     * not the initial empty string.
     */
    public String getStringValueOfEL(String el) {
        String value = "";
        value = (String) AdfmfJavaUtilities.getELValue(el);
        return value;
    }


    public String getDatabaseId() {
        return this.getDatabaseManager().getDatabaseId();
    }

    /**
     * The EL expression must resolve to an AMX iterator binding. Any failure, including a binding
     * of the wrong type, goes to handleException, which only prints it.
     */
    public void refreshIterator(String binding) {
        try {
            Object obj = AdfmfJavaUtilities.getELValue(binding);
            AmxIteratorBinding iteratorBinding = (AmxIteratorBinding) obj;
            iteratorBinding.getIterator().refresh();
        } catch (Exception e) {
            handleException("refreshIterator", e);
        }
    }
    
    public void handleException(String processName, Throwable e) {
        handleException(processName, null, e, true);
    }

    /**
     * Skipped while the engine is shutting down. Otherwise the request id is first fetched from
     * PostmanObserver so the summary line can quote it; then the summary is written and the trace
     * printed. If the lookup fails the id stays null and the summary shows ID[null].
     */
    public void handleException(String processName, Throwable e, RestWebService ws) {
        if (getCurrentApplicationManager().isShuttingDown()) {
            return;
        }

        String reqId = null;
        try {
            reqId = PostmanObserver.getInstance().update(ws, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        writeExceptionSummary(reqId, ws, e);
        handleException(processName, ws, e, true);
    }

    /**
     * Appends one entry in UTF-8 to this week's summary file. The entry is the line "time, ID[id],
     * Msg: message", then the web-service URL, status and ECID when ws is given, then the stack
     * trace, which CmicPrintStream writes line by line into the same writer. The summary line is
     * also echoed to standard error. Write failures are printed, and the writer is closed in every
     * case.
     */
    private void writeExceptionSummary(String requestId, RestWebService ws, Throwable e) {

        BufferedWriter writer = null;
        try {
            File summ = new File(getSummaryFile());

            if (!summ.exists()) {
                summ.getParentFile().mkdirs();
                summ.createNewFile();
            }

            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(summ, true), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            sb.append(getCurrentTime()).append(", ID[").append(requestId).append("], Msg: ").append(e.getMessage());

            if (ws != null) {
                sb.append(System.lineSeparator())
                  .append("*********** Wbservice Excetion: " + ws.getClass().getName() + " ************")
                  .append(System.lineSeparator())
                  .append("URL: " + ws.getUrl() + ", ResponseCode: " + ws.getStatus() + ", ECID: " + ws.getEcid());
            }
            System.err.println(sb.toString());
            writer.write(sb.toString());
            writer.newLine();
            //printing stack trace into the summary file
            e.printStackTrace(new CmicPrintStream(System.err, writer));
            writer.newLine();
            writer.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (writer != null)
                try {
                    writer.close();
                } catch (IOException ee) {
                }
        }
    }

    /**
     * Throwable.printStackTrace(PrintStream) emits each frame through println(Object), which is
     * overridden here to write to the BufferedWriter. The wrapped System.err receives only what
     * comes through methods not overridden here. Write errors are dropped, so tracing cannot fail
     * the caller.
     */
    private class CmicPrintStream extends PrintStream {
        private BufferedWriter out;

        CmicPrintStream(PrintStream ps, BufferedWriter out) {
            super(ps);
            this.out = out;
        }

        @Override
        public void println(Object o) {
            println(String.valueOf(o));
        }

        @Override
        public void println(String s) {
            try {
                out.write(s);
                out.newLine();
            } catch (IOException ioe) {
            }
        }
    }

    /**
     * Sorts the .log files in the logs folder by path in reverse, so the greatest name comes
     * first; for names built by getCurrentTimeNoColon, that puts later days and seconds first.
     * Returns the text "null" when the folder is missing, empty or unreadable.
     */
    private String getCurrentLogName() {
        File logsDir = getCurrentApplicationManager().getStoragePathForCurrentLog().getParentFile();
        File[] logFiles = logsDir.listFiles((dir, name) -> name.toLowerCase().endsWith(".log"));

        if (logFiles != null && logFiles.length > 0) {
            Arrays.sort(logFiles, Collections.reverseOrder());
            return logFiles[0].getName();
        } else {
            return "null";
        }
    }

    public static String SUMMARY_FILE_NM = "Summary_";
    private RefreshListener refreshListener;

    /**
     * Keeps the first 8 characters of the timestamp (year, month and the dash after it), then
     * appends the week of the month. Entries therefore roll into a new
     * Summary_<yyyy>-<MM>-<week>.txt file each week.
     */
    private String getSummaryFile() {
        return getUserStorageDir().getAbsolutePath() + File.separator + "logs" + File.separator + SUMMARY_FILE_NM +
            getCurrentTimeNoColon().substring(0, 8) + (Calendar.getInstance().get(Calendar.WEEK_OF_MONTH)) + ".txt";
    }

    /**
     * Only prints: when print is true, processName and the stack trace go to standard error.
     */
    private void handleException(String processName, RestWebService ws, Throwable e, boolean print) {

        try {
            if (print) {
                System.err.println("ProcessName: " + processName);
                e.printStackTrace();
            }
        } catch (Exception efhe) {
            efhe.printStackTrace();
        }
    }

    /**
     * On platforms other than Windows, the map becomes a "recipient?key=value&..." string, which
     * is passed with the email app scheme from preferences to the JavaScript sendMail function;
     * entries with null or empty values are skipped. The caller's map loses its "to" entry, and a
     * missing "to" entry or email preference throws NullPointerException. On Windows the map goes
     * to the container's sendEmail as it is.
     */
    public static void sendEmail(HashMap params) {
        // handle mail recipient separately on platforms other than Windows
        if (Utility.getOSFamily() != 5) {
            String toEmail = params.get("to").toString();
            String paramString = "";
            params.remove("to");
            Iterator iter = params.entrySet().iterator();
            // iterate through all the stored parameters
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                // if parameter is not defined then ignore it
                if (entry.getValue() != null && !entry.getValue().equals("")) {
                    // add key value pairs to the paramString
                    paramString = paramString + entry.getKey() + "=" + entry.getValue();
                    // append '&' to all parameters but the last one
                    if (iter.hasNext()) {
                        paramString = paramString + "&";
                    }
                }

            }
            // if there is atleast one parameter
            if (!paramString.equals("")) {
                toEmail = toEmail + "?" + paramString;
            }

            // Check the user preferences and get the email client from user preference
            String emailUrlScheme = AdfmfJavaUtilities.getELValue("#{preferenceScope.application.emailOption.emailApp}").toString();
            AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "sendMail", new Object[] {
                                                                          emailUrlScheme, toEmail });
        } else {

            // Windows uses the default functionality
            AdfmfContainerUtilities.sendEmail(params);
        }
    }

    public void showAmxPopUp(String openButtonId) {
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "showAmxPopup", new Object[] {
                                                                      openButtonId });
    }

    public void showAmxPopUpByStyleClassName(String styleClassName) {
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "showAmxPopupByClassName",
                                                                  new Object[] { styleClassName });
    }

    public void tapHtmlElementWithId(String elementId) {
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "tapElementWithId",
                                                                  new Object[] { elementId });
    }

    /**
     * Targets the given feature instead of the current one.
     */
    public void tapHtmlElementWithId(String elementId, String featureId) {
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(featureId, "tapElementWithId", new Object[] { elementId });
    }

    /**
     * Fires a "callingFeature" property change so that bound listeners see the switch.
     */
    public void setCallingFeature(String callingFeature) {
        String oldCallingFeature = this.callingFeature;
        this.callingFeature = callingFeature;
        this._propertyChangeSupport.firePropertyChange("callingFeature", oldCallingFeature, callingFeature);
    }

    public String getCallingFeature() {
        return callingFeature;
    }

    /**
     * The title and prompt are put into application scope before the popup opens, so the popup's
     * content can read them when it is shown.
     */
    public void showAMXAlertPopup(String openButtonID, String alertTitle, String alertPrompt) {
        AdfmfJavaUtilities.setELValue("#{applicationScope.alertPopupTitle}", alertTitle);
        AdfmfJavaUtilities.setELValue("#{applicationScope.alertPopupPrompt}", alertPrompt);
        showAmxPopUp(openButtonID);
    }

    //Parse date from oracle time stamp to time stamp ( yyyy-MM-dd ) -> yyyy-MM-dd HH:mm:ss.S
    public static String parseDate(String date) {

        // Example: an input holding only year, month and day gives the same day at 00:00:00.0.
        // Text after the date is ignored by parse, and input that cannot be parsed gives an empty
        // string.
        String date2 = "";
        DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
        try {
            Date datePicked = df1.parse(date);
            date2 = df2.format(datePicked);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return date2;
    }

    public void createDatabase(Version oldVersion) throws IOException, SQLException, InterruptedException, ExecutionException {
        getDatabaseManager().createDatabase(oldVersion);
    }

    public static void executeStatements(List<String> stmts, Connection c, boolean commit) throws SQLException {
        DatabaseManager.executeStatements(stmts, c, commit);
    }

    /**
     * Reads the day-count preference as a string; a missing, non-string or non-numeric value falls
     * back to 10.
     */
    public int getStaleDataPref() {
        try {
            String number =
                (String) AdfmfJavaUtilities.getELValue("#{preferenceScope.application.datamanagement.num_ofdays}");
            return Integer.parseInt(number);
        } catch (Exception e) {
            System.out.println("************************ getStaleDataPref Exception ************************");
            e.printStackTrace(System.out);
            System.out.println("************************ getStaleDataPref Exception ************************");
            // return default value
            return 10;
        }
    }

    /**
     * Uses the same pattern as getCurrentTime but formats in UTC instead of the device zone;
     * getLocalFromUTC reverses it.
     */
    public String getUTCDate() {
        Date now = new Date();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
        sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
        String currDate = sdf1.format(now);
        return currDate;
    }

    /**
     * Colon-free variant; it matches the pattern that getLocalFromUTC parses when withoutColon is
     * true.
     */
    public String getUTCDateNoColon() {
        Date now = new Date();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HHmmss-S");
        sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
        String currDate = sdf1.format(now);
        return currDate;
    }

    /**
     * Colon-free timestamp in the device zone, used for log file names and, through
     * getSummaryFile, for weekly summary names.
     */
    public String getCurrentTimeNoColon() {
        Date dateNow = new Date(); // Gets the current date and time
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HHmmss-S");
        return dateFormat.format(dateNow);
    }

    public String getCurrentTime() {
        Date dateNow = new Date(); // Gets the current date and time
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
        return dateFormat.format(dateNow);
    }

    public static final String[] getLoggers() {
        String[] loggers = new String[3];
        loggers[0] = "oracle.adfmf.framework";
        loggers[1] = "oracle.adfmf.application";
        loggers[2] = "oracle.adfmf.performance";
        return loggers;
    }

    /**
     * Prints each framework logger's level, and the level of each of its handlers, to standard
     * out.
     */
    public static final void printLoggers() {
        LogManager lm = LogManager.getLogManager();
        String[] loggers = getLoggers();
        for (int i = 0; i < loggers.length; i++) {
            System.out.println("Logger " + loggers[i] + ", Level " + lm.getLogger(loggers[i]).getLevel());
            Handler[] handlers = lm.getLogger(loggers[i]).getHandlers();
            for (int h = 0; h < handlers.length; h++) {
                System.out.println((h + 1) + ") Handler level: " + handlers[h].getLevel().getName());
            }
        }
    }

    /**
     * URLEncoder turns spaces into '+', which this loop replaces with "%20", and a leading encoded
     * slash is turned back into '/'. Example: "/a b/c" encodes to "%2Fa+b%2Fc", becomes
     * "%2Fa%20b%2Fc", and is returned as "/a%20b%2Fc"; only the first slash is restored. A literal
     * '+' in the input has already been encoded as "%2B", so it is not mistaken for a space.
     */
    public StringBuffer encodePath(String filePath) throws UnsupportedEncodingException {
        StringBuffer buffer = new StringBuffer();
        String path = java.net.URLEncoder.encode(filePath, "UTF-8");
        String replacedString = "+";
        String replacement = "%20";
        int index = 0;
        int previousIndex = 0;
        index = path.indexOf(replacedString, index);
        while (index != -1) {
            buffer.append(path.substring(previousIndex, index)).append(replacement);
            previousIndex = index + 1;
            index = path.indexOf(replacedString, index + replacedString.length());

        }
        buffer.append(path.substring(previousIndex, path.length()));
        if (buffer.indexOf("%2F") == 0) {
            buffer.replace(0, 3, "/");
        }
        return buffer;
    }

    public StringBuffer encodePath(File file) throws UnsupportedEncodingException {
        return encodePath(file.getPath());
    }

    /**
     * Compares the current feature id with the documents feature id; the two helpers below do the
     * same for drawings and punch lists.
     */
    public static boolean isDocumentsFeature() {
        return "ca.obnelio.pm.field.documents".equals(AdfmfJavaUtilities.getFeatureId());
    }

    public static boolean isDrawingsFeature() {
        return "ca.obnelio.pm.field.drawings".equals(AdfmfJavaUtilities.getFeatureId());
    }

    public static boolean isPunchListFeature() {
        return "ca.obnelio.pm.field.punchlists".equals(AdfmfJavaUtilities.getFeatureId());
    }

    /**
     * Shows the specified PDF file as read-only
     * @param filePath path of the file
     */
    public void displayPdfFileAsReadOnly(String filePath) {
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "showPdfFileAsReadOnly",
                                                                  new Object[] { filePath });
    }

    public void displayFileAsReadOnly(File f) {
        try {
            File readOnlyFile = copyFileToReadOnlyDir(f);
            // A failed copy is not shown.
            if (readOnlyFile != null && readOnlyFile.exists()) {
                readOnlyFile.setReadOnly();
                URL localURL = null;
                localURL = new URL("file://" + readOnlyFile.getAbsolutePath());
                if (Utility.getOSFamily() == 0) {
                    StringBuffer buffer = encodePath(readOnlyFile);
                    localURL = new java.net.URL("file", "localhost", buffer.toString());
                }
                DeviceManagerFactory.getDeviceManager().displayFile(localURL.toString(), "Pending Document");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each copy goes into ReadOnly/<current millis>/<name>, so repeated views of the same file do
     * not overwrite each other. Only that one timestamp level is created. On failure the File
     * object is still returned, so callers must check exists(), as displayFileAsReadOnly does.
     */
    public File copyFileToReadOnlyDir(File file) {
        File readOnlyFile = null;
        try {
            Long currTimestamp = System.currentTimeMillis();
            readOnlyFile =
                    new File(getUserReadOnlyDocDir().getPath() + File.separator + currTimestamp.toString() + File.separator +
                             file.getName());
            readOnlyFile.getParentFile().mkdir();
            Files.copy(file.toPath(), readOnlyFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return readOnlyFile;
    }

    /**
     * True on iOS for pdf, jpg, jpeg and png paths, and on Android for pdf paths only. It is also
     * true on any platform, even for a null path, whenever applicationScope.pspdfNavigator holds a
     * value.
     */
    public static boolean shouldUsePSPDF(String path) {
        byte os = Utility.getOSFamily();
        return (((path != null) &&
                 ((os == 0 && (path.toLowerCase().endsWith(".pdf") || path.toLowerCase().endsWith(".jpg") ||
                               path.toLowerCase().endsWith(".jpeg") ||
                               path.toLowerCase().endsWith(".png"))) ||
                  (os == 1 && path.toLowerCase().endsWith(".pdf"))))) ||
            (AdfmfJavaUtilities.getELValue("#{applicationScope.pspdfNavigator}") !=
             null);
    }

    /**
     * Needs the watcher started by startSyncEngine. Before that, or after logout, the
     * NullPointerException is caught and printed, and the folder is not watched.
     */
    public void monitorFile(File dir) {
        try {
            this.fileWatchService.addWatchDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FilePicker getTheFilePicker() {
        return theFilePicker;
    }

    public FileWatcher getFileWatchService() {
        return fileWatchService;
    }

    /**
     * Midnight on the first day of that year in the default time zone, so its millisecond value is
     * 0 only where the zone offset is zero.
     */
    public Date getNinteenSeventyDate() {
        Calendar cal = new Calendar.Builder().setCalendarType("iso8601").setDate(1970, Calendar.JANUARY, 1).build();
        return cal.getTime();
    }

    /**
     * Maps the extension to photo, word, excel or pdf, the keywords that getFileTypeIconClass
     * accepts. Other extensions come back unchanged, and a name with no dot after its first
     * character gives an empty string.
     */
    public static String getIcontype(String name) {
        String contentType = "";
        int i = name.lastIndexOf('.');
        if (i > 0) {
            contentType = name.substring(i + 1);
        }
        if (contentType.equalsIgnoreCase("GIF") || contentType.equalsIgnoreCase("gif") ||
            contentType.equalsIgnoreCase("jpg") || contentType.equalsIgnoreCase("jpeg") ||
            contentType.equalsIgnoreCase("png") || contentType.equalsIgnoreCase("PNG")) {
            contentType = "photo";
        } else if (contentType.equalsIgnoreCase("docx") || contentType.equalsIgnoreCase("doc")) {
            contentType = "word";
        } else if (contentType.equalsIgnoreCase("xlsx") || contentType.equalsIgnoreCase("xls")) {
            contentType = "excel";
        } else if (contentType.equalsIgnoreCase("pdf")) {
            contentType = "pdf";
        }

        return contentType;
    }

    /**
     * Checks run in order on the lower-cased path: keywords or file extensions first, then module
     * suffixes such as pmrfi, then a last path segment that starts with "doc" and contains no dot
     * (so /x/doc42 gives document-log), and finally pmnotice. Anything else, and null, gives
     * attachment. The jpg test has no dot, so any path ending in jpg matches.
     */
    public static String getFileTypeIconClass(String path) {
        if (path == null) {
            return "attachment";
        }
        path = path.toLowerCase();
        if (path.equals("photo") || path.endsWith(".gif") || path.endsWith(".jpeg") || path.endsWith("jpg") ||
            path.endsWith(".jif") || path.endsWith(".jfif") || path.endsWith(".pcd") || path.endsWith(".png")) {
            return "file-photo";
        } else if (path.equals("word") || path.endsWith(".doc") || path.endsWith(".docx")) {
            return "file-word";
        } else if (path.equals("pdf") || path.endsWith(".pdf")) {
            return "file-pdf";
        } else if (path.equals("excel") || path.endsWith(".xls") || path.endsWith(".xlsx")) {
            return "file-excel";
        } else if (path.equals("ppt") || path.endsWith(".ppt") || path.endsWith(".pps")) {
            return "file-powerpoint-o";
        } else if (path.equals("zip")) {
            return "file-zip";
        } else if (path.endsWith("pmrfi")) {
            return "rfis";
        } else if (path.endsWith("dmissue")) {
            return "issues";
        } else if (path.endsWith("pmdayjr")) {
            return "journal";
        } else if (path.endsWith("pmchklist")) {
            return "checklists";
        } else if (path.endsWith("pmcmn")) {
            return "communication";
        } else if (path.endsWith("pmsbm")) {
            return "submittal";
        } else if (path.lastIndexOf(File.separator) != -1) {
            String p = path.substring(path.lastIndexOf(File.separator));
            if (p.startsWith(File.separator + "doc") && p.indexOf(".") < 0) {
                return "document-log";
            }
        }
        if (path.endsWith("pmnotice")) {
            return "notices";
        }
        return "attachment";
    }

    public Date getLocalFromUTC(String utcTime) {
        return getLocalFromUTC(utcTime, false);
    }

    /**
     * Parses in the default zone, then adds that zone's offset taken at the present moment, not at
     * the parsed date. Example: with an offset of -5 hours, 12:00:00.0 becomes 07:00. An empty
     * string or a parse failure returns the current time, and null throws NullPointerException.
     */
    public Date getLocalFromUTC(String utcTime, boolean withoutColon) {
        if (!utcTime.equals("")) {
            try {
                SimpleDateFormat formatter = null;
                if (withoutColon) {
                    formatter = new SimpleDateFormat("yyyy-MM-dd HHmmss-S");
                } else {
                    formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
                }
                long ts = System.currentTimeMillis();

                Date date = formatter.parse(utcTime);
                Date localTime = new Date(ts);
                // convert the parsed UTC date and time to the local time zone
                Date fromGmt = new Date(date.getTime() + TimeZone.getDefault().getOffset(localTime.getTime()));
                return fromGmt;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new Date();
    }

    /**
     * A null date gives an empty string; an invalid pattern makes SimpleDateFormat throw
     * IllegalArgumentException.
     */
    public String convertDateToString(Date d, String dateFormat) {
        String dateString = "";
        if (d != null) {
            DateFormat df = new SimpleDateFormat(dateFormat);
            dateString = df.format(d);
        }
        return dateString;
    }

    /**
     * Null or empty input gives null, and so does any parse or pattern error.
     */
    public Date convertStringToDate(String s, String dateFormat) {
        try {
            if (s == null || s.equals(""))
                return null;

            SimpleDateFormat df = new SimpleDateFormat(dateFormat);
            return df.parse(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Provides notification on hybrid and native environment
     */
    public void postToastNotification(String messsage, String toastDuration, String toastPosition) {
        // Dropped silently on background threads; forcePostToastNotification below skips that
        // check.
        if (AdfmfJavaUtilities.isBackgroundThread())
            return;
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "showToastMessage",
                                                                  new Object[] { messsage, toastDuration, toastPosition });
    }

    public void forcePostToastNotification(String messsage, String toastDuration, String toastPosition) {
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "showToastMessage",
                                                                  new Object[] { messsage, toastDuration, toastPosition });
    }

    /**
     * Shortcut for a long toast at the bottom; like postToastNotification, it is dropped on
     * background threads.
     */
    public void postToastNotificationLB(String messsage) {
        postToastNotification(messsage, "long", "bottom");
    }

    /**
     * selectPhoto passes source type 0 and capturePhoto passes 1, each with a picture-only filter;
     * selectFile uses source 0 with the all-media filter. The values go to the platform FilePicker
     * unchanged.
     */
    public String selectPhoto(String fileName) {
        return getFile(fileName, 0, FilePicker.CAMERA_MEDIATYPE_PICTURE);
    }

    public String selectFile(String fileName) {
        return getFile(fileName, 0, FilePicker.CAMERA_MEDIATYPE_ALLMEDIA);
    }

    public String capturePhoto(String fileName) {
        return getFile(fileName, 1, FilePicker.CAMERA_MEDIATYPE_PICTURE);
    }

    private String getFile(String fileName, int sourceType, int mediaType) {
        return theFilePicker.getFile(fileName, sourceType, mediaType);
    }

    /**
     * Delegates to the picker's getImageFiles with the object id and the current attachment count.
     */
    public List<String> selectFiles(String objectId, int attachmentListSize) {
        return theFilePicker.getImageFiles(objectId, attachmentListSize);
    }

    /**
     * Example: P1, O2 and 3 give "P1_O2_3". storePicture(String, long, int) later replaces the
     * part after the last underscore with a sequence number.
     */
    public String generateFileName(String projCode, String objID, String seqNum) {
        return projCode + "_" + objID + "_" + seqNum;
    }

    /**
     * Keeps the name up to and including its last underscore, then appends seqNum and the original
     * extension. Example: P1_O2_7.jpg with seqNum 9 is copied to images/<docOraseq>/P1_O2_9.jpg; a
     * name with no underscore keeps its original name. A name with no dot throws
     * StringIndexOutOfBoundsException. Returns the absolute path, unlike the String overloads
     * above.
     */
    public static String storePicture(String attachmentPah, long docOraseq, int seqNum) throws IOException {
        File tempFile = new File(attachmentPah);
        String tempFileName = tempFile.getName();
        String newPhotoFileExt = tempFileName.substring(tempFileName.lastIndexOf('.'));
        String picPath = getUserImagesDirPath() + docOraseq + File.separator + tempFileName;
        if (tempFileName.lastIndexOf("_") != -1) {
            tempFileName = tempFileName.substring(0, tempFileName.lastIndexOf("_") + 1);
            picPath = getUserImagesDirPath() + docOraseq + File.separator + tempFileName + seqNum + newPhotoFileExt;
        }
        File newFile = new File(picPath);
        if (!newFile.exists()) {
            newFile.getParentFile().mkdirs();

            newFile.createNewFile();
        }
        Files.copy(tempFile.toPath(), newFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return picPath;
    }

    /**
     * When the source name contains an underscore, the stored name is rebuilt entirely as
     * objOraseq_docOraseq_seqNum plus the extension: x_y.png with 12, 34 and 2 gives 12_34_2.png.
     * Otherwise the source name is kept. An existing file at the target is replaced.
     */
    public static String storePicture(String attachmentPah, long objOraseq, long docOraseq, int seqNum) throws IOException {
        File tempFile = new File(attachmentPah);
        String tempFileName = tempFile.getName();
        String newPhotoFileExt = tempFileName.substring(tempFileName.lastIndexOf('.'));
        String picPath = getUserImagesDirPath() + docOraseq + File.separator + tempFileName;
        if (tempFileName.lastIndexOf("_") != -1) {
            tempFileName = objOraseq + "_" + docOraseq + "_";
            picPath = getUserImagesDirPath() + docOraseq + File.separator + tempFileName + seqNum + newPhotoFileExt;
        }
        File newFile = new File(picPath);
        if (!newFile.exists()) {
            newFile.getParentFile().mkdirs();

            newFile.createNewFile();
        }
        Files.copy(tempFile.toPath(), newFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return picPath;
    }

    /**
     * Resets every feature except the GCS project log feature; the false argument is passed
     * straight to the container's resetFeature.
     */
    public void resetFeatures() {
        FeatureInformation[] fs = AdfmfContainerUtilities.getFeatures();
        for (FeatureInformation f : fs) {
            if ("ca.obnelio.pm.field.gcsprojlog".equals(f.getId())) {
                continue;
            }
            AdfmfContainerUtilities.resetFeature(f.getId(), false);
        }
    }

    /**
     * Throws NullPointerException when no one is signed in.
     */
    public String getProjectOraseq() {
        return getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
    }

    /**
     * The full path is userFolder/project/typeCode/UUID/fileName, with ATTACHMENT used when no
     * parent folder name is set. The UUID and file name must already be on the descriptor, as
     * storeFile(FileStorageDirectory, String) arranges.
     */
    public static String getFileDirectory(FileStorageDirectory fileStorageDirectory) {
        String projOraseq = getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        String docTypeCode = fileStorageDirectory.getParentFolderName();
        if (docTypeCode == null)
            docTypeCode = "ATTACHMENT";
        String dirPath =
            getCurrentApplicationManager().getUserStorageDir().getAbsolutePath() + File.separator + projOraseq + File.separator +
            docTypeCode + File.separator + fileStorageDirectory.getUUID() + File.separator +
            fileStorageDirectory.getFullFileName();
        return dirPath;
    }

    public static File getFileObject(FileStorageDirectory fileStorageDirectory) {
        return new File(getFileDirectory(fileStorageDirectory));
    }

    public String getProjectDirectory() {
        return getUserStorageDir().getAbsolutePath() + File.separator + getTheAuthenticatedUser().getDefaultProjectOraseq();
    }

    /**
     * Moves the file, rather than copying it, into a fresh UUID folder and returns the UUID; the
     * UUID and file name are written onto the descriptor first. On failure the new UUID folder is
     * removed if it is empty and null is returned, but the descriptor keeps the new UUID and file
     * name.
     */
    public static String storeFile(FileStorageDirectory fileStorageDirectory, String newFilePath) {
        try {
            if (newFilePath.toLowerCase().startsWith("file://localhost")) {
                newFilePath = newFilePath.substring(16);
            } else if (newFilePath.toLowerCase().startsWith("file://")) {
                newFilePath = newFilePath.substring(7);
            }
            File newFile = new File(newFilePath);
            String subPath = newFile.getName();
            fileStorageDirectory.setUUID(generateUUID());
            fileStorageDirectory.setFullFileName(subPath);

            File localFile = getFileObject(fileStorageDirectory);

            if (!localFile.exists()) {
                localFile.getParentFile().mkdirs();
            }
            Files.move(newFile.toPath(), localFile.toPath(), StandardCopyOption.REPLACE_EXISTING);

            newFilePath = "";
            //Deletes the temporary directory
            String parentPath = newFile.getParentFile().getParent() + File.separator;
            // Only a source folder whose parent is the application root or the temp root is
            // deleted: a source of <temp>/abc/x.pdf removes abc. File.delete leaves the folder if
            // anything remains in it.
            if (parentPath.equals(getApplicationDirPath()) || parentPath.equals(getApplicationTempDirPath() + File.separator)) {
                newFile.getParentFile().delete();
            }
            return fileStorageDirectory.getUUID();
        } catch (Exception e) {
            e.printStackTrace();
            File parentDir = getFileObject(fileStorageDirectory).getParentFile();
            if (parentDir.exists()) {
                parentDir.delete();
            }
        }
        return null;
    }

    /**
     * Expects the UUID and file name to be on the descriptor already. Null contents write nothing,
     * and failures are printed. The UUID is returned in every case, so a returned value does not
     * prove that the file exists.
     */
    public static String storeFile(FileStorageDirectory fileStorageDirectory, byte[] contents) {
        try {
            if (contents != null) {
                File localFile = getFileObject(fileStorageDirectory);
                if (!localFile.exists()) {
                    localFile.getParentFile().mkdirs();
                }
                //write out the contents to the directory
                Files.write(localFile.toPath(), contents);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileStorageDirectory.getUUID();

    }

    /**
     * Copies through a channel until the stream ends, overwriting any existing file. The stream is
     * not closed here; the caller owns it. Returns the UUID even when contents is null or the copy
     * fails.
     */
    public static String storeFile(FileStorageDirectory fileStorageDirectory, InputStream contents) {
        try {

            if (contents != null) {
                File localFile = getFileObject(fileStorageDirectory);
                if (!localFile.exists()) {
                    localFile.getParentFile().mkdirs();
                    localFile.createNewFile();
                }
                //write out the contents to the directory
                ReadableByteChannel rbc = Channels.newChannel(contents);
                try (FileOutputStream fos = new FileOutputStream(localFile)) {
                    fos.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileStorageDirectory.getUUID();

    }

    /**
     * Files.delete throws NoSuchFileException, an IOException, when the file is absent; the UUID
     * folder itself is left in place.
     */
    public static void deleteFile(FileStorageDirectory fileStorageDirectory) throws IOException {
        Files.delete(getFileObject(fileStorageDirectory).toPath());
    }

    public static String generateUUID() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    //return the initials of a string with format '$FIRSTNAME $LASTNAME'
    public static String getInitialsFromString(String contactName) {
        // Initials come from the first and last words, so "Aa Bb Cc" gives "AC" and "Aa" gives
        // "AA".
        if (contactName != null && !contactName.equals("")) {
            int firstSpace = contactName.indexOf(" ");
            String firstName = firstSpace < 0 ? contactName : contactName.substring(0, firstSpace);
            int lastSpace = contactName.lastIndexOf(" ");
            String lastName = contactName.substring(lastSpace + 1, contactName.length());

            return (Character.toString(firstName.charAt(0)) + Character.toString(lastName.charAt(0)));
        }
        return null;
    }

    /**
     * A null or empty name gives "-" instead of an exception.
     */
    public static String getInitials(String firstName, String lastName) {
        try {
            return (Character.toString(firstName.charAt(0)) + Character.toString(lastName.charAt(0)));
        } catch (Exception e) {
            return "-";
        }
    }

    /**
     * Steps one calendar day at a time from the earlier date to the later one's day, counting
     * every step, or only weekdays when excludeWeekends is set. Example: from a Friday to the
     * following Monday counts Saturday, Sunday and Monday, giving 3, or 1 without weekends. Two
     * different times on the same day give 1, or 0 if the next day is a skipped weekend day.
     * Swapped dates give the negative count; a null date or another error gives 0.
     */
    public static int getDiffBetweenDates(Date start, Date end, boolean excludeWeekends) {
        try {
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(start);
            Calendar endCal = Calendar.getInstance();
            endCal.setTime(end);
            int workDays = 0;
            if (startCal.getTimeInMillis() == endCal.getTimeInMillis()) {
                return 0;
            }
            boolean negative = false;
            if (startCal.getTimeInMillis() > endCal.getTimeInMillis()) {
                negative = true;
                startCal.setTime(end);
                endCal.setTime(start);
            }
            do {
                startCal.add(Calendar.DATE, 1);
                if ((excludeWeekends && (startCal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) &&
                     (startCal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)) || !excludeWeekends)
                {
                    workDays++;
                }
            }
            // Compares by year and day of year, so the loop stops on the end date's calendar day
            // whatever its time.
            while (startCal.get(Calendar.YEAR) < endCal.get(Calendar.YEAR) ||
                   (startCal.get(Calendar.YEAR) == endCal.get(Calendar.YEAR) &&
                    startCal.get(Calendar.DAY_OF_YEAR) < endCal.get(Calendar.DAY_OF_YEAR)));

            if (negative) {
                workDays *= -1;
            }
            return workDays;
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        return 0;
    }

    /**
     * Adds the device and app identification headers to an adapter before a request; every value
     * comes from this singleton's device and version getters.
     */
    public static void setHeaders(RestServiceAdapter restServiceAdapter) {
        restServiceAdapter.addRequestProperty("x-cm-deviceName", getCurrentApplicationManager().getDeviceName());
        restServiceAdapter.addRequestProperty("x-cm-devicePlatform", getCurrentApplicationManager().getDevicePlatform());
        restServiceAdapter.addRequestProperty("x-cm-deviceOsName", getCurrentApplicationManager().getOsName());
        restServiceAdapter.addRequestProperty("x-cm-deviceModel", getCurrentApplicationManager().getDeviceModel());
        restServiceAdapter.addRequestProperty("x-cm-deviceOsVersion", getCurrentApplicationManager().getOsVersion());
        restServiceAdapter.addRequestProperty("x-cm-appCode", getCurrentApplicationManager().getAppCode());
        restServiceAdapter.addRequestProperty("x-cm-appReleaseCode", getCurrentApplicationManager().getVersion());


    }

    /*******************************************************************************************************************************************************
     * Operations with URLs ******************
     ******************************************************************************************************************************************************/
    public static String getOSBaseDirPath() {
        String basePath = "";
        if (Utility.getOSFamily() == 0) {
            basePath = "file://localhost";
        } else if (Utility.getOSFamily() == 5 || Utility.getOSFamily() == 1) {
            basePath = "file://";
        }
        return basePath;
    }

    /**
     * Feeds the whole file into the given checksum in 1024-byte chunks and returns its value. The
     * checksum is updated in place, so pass a fresh one; after an I/O error the value covers only
     * the bytes read.
     */
    public static long getChecksumValue(Checksum checksum, String fname) {
        try {
            BufferedInputStream is = new BufferedInputStream(new FileInputStream(fname));
            byte[] bytes = new byte[1024];
            int len = 0;
            while ((len = is.read(bytes)) >= 0) {
                checksum.update(bytes, 0, len);
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return checksum.getValue();
    }

    /**
     * Takes the environment from preferences and EMM configuration instead of from an explicit
     * URL.
     */
    public static void environmentSetup() throws EnvironmentChangeException {
        environmentSetup(null, null);
    }

    /**
     * Rewrites the connection and security settings only when the target URL differs, ignoring
     * case, from the one stored in the properties file, and throws EnvironmentChangeException
     * instead when the device is offline. With a null URL, EMM values are applied to the
     * preferences first; endpoint CC sets gcsFlag, PC selects HIKUU_APP_URL, and otherwise the
     * preference URL is used. The properties file is written last, so if an earlier step fails the
     * old URL stays stored and the next call retries. I/O errors are only printed; other
     * exceptions are rethrown.
     */
    public static void environmentSetup(String environmentURL, String projectOraseq) throws EnvironmentChangeException {
        try {
            String envInPreferences = null;
            if (environmentURL == null) {
                applyEMMConfigValues();
                String endpoint =
                    AdfmfJavaUtilities.getELValue("#{preferenceScope.application.environment.endpoint}").toString();
                AdfmfJavaUtilities.setELValue("#{applicationScope.gcsFlag}", false);
                envInPreferences = (String) AdfmfJavaUtilities.getELValue("#{preferenceScope.application.environment.environmentUrl}");
                if (endpoint.equals("CC")) {
                    AdfmfJavaUtilities.setELValue("#{applicationScope.gcsFlag}", true);
                } else if (endpoint.equals("PC")) {
                    envInPreferences = ApplicationManager.HIKUU_APP_URL;
                }
            } else {
                envInPreferences = environmentURL; }

            //Get cmic properties file - environment URL stored here
            File cmicPropertiesFile = getCurrentApplicationManager().getCmicPropertiesFile();
            Properties cmicProperties = new Properties();
            if (cmicPropertiesFile.exists()) {
                try (FileReader reader = new FileReader(cmicPropertiesFile)) {
                    cmicProperties.load(reader);
                }
            }

            //If environment URL is not set or not same as current environment
            String currentURL = (String) cmicProperties.get(ApplicationManager.CMIC_ENV_URL);
            boolean update = true;
            // No stored URL means first-time setup, so update stays true.
            if (currentURL != null) {
                update = !currentURL.equalsIgnoreCase(envInPreferences);
            }

            System.out.println("Connecting to  URL: " + envInPreferences);

            if (!update) {
                return;
            }

            //if different environment URL
            if (update && !getCurrentApplicationManager().isConnectionAvailable()) {
                //Notify "Device Not connected"
                throw new EnvironmentChangeException();
            }

            // Earlier MobileServer overrides are cleared before the new login configuration is
            // applied.
            AdfmfJavaUtilities.clearSecurityConfigOverrides("MobileServer");

            System.out.println("App ID: " + AdfmfContainerUtilities.getApplicationInformation().getId());
            System.out.println("App Name: " + AdfmfContainerUtilities.getApplicationInformation().getName());

            //if the environment URL is the public cloud URL
            if (envInPreferences.equalsIgnoreCase(ApplicationManager.HIKUU_APP_URL)) {
                // The multiTenanted flag is "true" only for the public cloud URL constant,
                // compared ignoring case.
                AdfmfJavaUtilities.setELValue("#{applicationScope.multiTenanted}", "true");
            } else {
                AdfmfJavaUtilities.setELValue("#{applicationScope.multiTenanted}", "false");
            }

            System.out.println("Connecting to  URL: " + envInPreferences);
            // Login and logout both point at the webServicesInfo function; they are URL-encoded
            // because they are embedded as parameters of the settings URL below.
            String loginUrl = URLEncoder.encode(envInPreferences + "/WSData/jersey/sys/System/functions/webServicesInfo", "UTF-8");
            String logoutUrl = URLEncoder.encode(envInPreferences + "/WSData/jersey/sys/System/functions/webServicesInfo", "UTF-8");
            String appName = URLEncoder.encode(AdfmfContainerUtilities.getApplicationInformation().getName(), "UTF-8");

            // updateSecurityConfigWithURLParameters reads name::=value pairs from this settings
            // URL; the idle timeout is given in seconds.
            String result = AdfmfJavaUtilities.updateSecurityConfigWithURLParameters("http://settings?AuthServerType::=HTTPBasicAuthentication&ApplicationName::=" +
                                                                        appName +
                                                                        "&OfflineAuthAllowed::=true" +
                                                                        "&ConnectivityMode::=Auto" +
                                                                        "&LoginURL::=" +
                                                                        loginUrl +
                                                                        "&LogoutURL::=" +
                                                                        logoutUrl +
                                                                        "&RememberUsernameAllowed::=true" +
                                                                        "&RememberUsernameDefault::=true" +
                                                                        "&RememberCredentialsAllowed::=true" +
                                                                        "&RememberCredentialDefault::=true" +
                                                                        "&AutoLoginAllowed::=true" +
                                                                        "&IdleTimeOutValue::=21600" + // 21600 is 6 hours.
                                                                        "&AutoLoginDefault::=true",
                                                                        "MobileServer", "", false); 


            System.out.println("The result is: " + result);

            // The REST base and the authenticate URL are both derived from the environment URL, so
            // the WSDataConnection and onlinePm connections follow any environment change.
            String webServicesEndPoint = envInPreferences + "/WSData/jersey";
            String jspsUrl = envInPreferences + "/WSData/authenticate";

            AdfmfJavaUtilities.overrideConnectionProperty("MobileServer", "authenticationMode", "value", "hybrid");
            AdfmfJavaUtilities.overrideConnectionProperty("MobileServer", "injectCookiesToRestHttpHeader", "value", true);
            AdfmfJavaUtilities.overrideConnectionProperty("MobileServer", "includeBasicAuthHeader", "value", true);
            AdfmfJavaUtilities.overrideConnectionProperty("MobileServer", "enableStayLoggedIn", "value", true);
            AdfmfJavaUtilities.overrideConnectionProperty("MobileServer", "stayLoggedInDefault", "value", true);
            AdfmfJavaUtilities.overrideConnectionProperty("MobileServer", "realm", "value", "myrealm");
            AdfmfJavaUtilities.overrideConnectionProperty("WSDataConnection", "urlconnection", "url", webServicesEndPoint);
            AdfmfJavaUtilities.overrideConnectionProperty("onlinePm", "urlconnection", "url", jspsUrl);
            
            cmicProperties.setProperty(ApplicationManager.CMIC_ENV_URL, envInPreferences);

            if (projectOraseq != null)
                cmicProperties.setProperty(ApplicationManager.CMIC_PROJECT_ORASEQ, projectOraseq);

            //Store environment details in cmic.properties file
            try (FileWriter writer = new FileWriter(cmicPropertiesFile)) {
                cmicProperties.store(writer, "Acme environment Properties");
            }

            AdfmfJavaUtilities.updateApplicationInformation(false);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
        	System.out.println("THROWING THE EXXCEPTION");
            throw e;
        }
    }

    /**
     * Get the value of two of the EMM configuration options that may have been entered affecting the setting of the
     * web services endpoint PC/CC/URL, placing it in the EL variable that the app uses to determine its environment.
     */
    private static void applyEMMConfigValues() {
        // A true publicCloud value wins over a server URL. When neither is set the preferences are
        // left untouched, so the choice already stored in them remains.
        Object publicCloud = AdfmfJavaUtilities.getELValue("#{emmAppConfig.publicCloud}");
        Object serverURL = AdfmfJavaUtilities.getELValue("#{emmAppConfig.environmentUrl}");
        if (publicCloud != null && Boolean.valueOf(publicCloud.toString())) {
            AdfmfJavaUtilities.setELValue("#{preferenceScope.application.environment.endpoint}", "PC");
        } else if (serverURL != null && !serverURL.toString().isEmpty()) {
            AdfmfJavaUtilities.setELValue("#{preferenceScope.application.environment.endpoint}", "URL");
            AdfmfJavaUtilities.setELValue("#{preferenceScope.application.environment.environmentUrl}", serverURL);
        }
    }

    /**
     * A missing file gives an empty Properties; loadCmicProperties below does exactly the same.
     */
    public static Properties getCmicProperties() throws IOException {
        File cmicPropertiesFile = getCurrentApplicationManager().getCmicPropertiesFile();
        Properties cmicProperties = new Properties();
        if (cmicPropertiesFile.exists()) {
            try (FileReader reader = new FileReader(cmicPropertiesFile)) {
                cmicProperties.load(reader);
            }
        }
        return cmicProperties;
    }

    /**
     * Overwrites the whole file, so callers load the properties, change them and store them back
     * to keep the other keys.
     */
    public static void storeCmicProperties(Properties p) throws IOException {
        try (FileWriter writer = new FileWriter(getCurrentApplicationManager().getCmicPropertiesFile())) {
            p.store(writer, "Acme environment Properties");
        }
    }

    public static Properties loadCmicProperties() throws IOException {
        File cmicPropertiesFile = getCurrentApplicationManager().getCmicPropertiesFile();
        Properties cmicProperties = new Properties();
        if (cmicPropertiesFile.exists()) {
            try (FileReader reader = new FileReader(cmicPropertiesFile)) {
                cmicProperties.load(reader);
            }
        }
        return cmicProperties;
    }

    /**
     * Creates an empty project.info.json in the current project folder when it is absent, then
     * parses it; empty content is treated as "{}", so a default ProjectInfo results. Any failure
     * is printed and leaves the previous projectInfo in place.
     */
    public void initProjectInfo() {
        try {
            ProjectInfo info = null;
            File infoFile = new File(getProjectInfoFilePath());
            if (!infoFile.exists()) {
                infoFile.getParentFile().mkdirs();
                infoFile.createNewFile();
            }
            String fileContents = new String(Files.readAllBytes(Paths.get(getProjectInfoFilePath())));
            info =
 (ProjectInfo) JSONBeanSerializationHelper.fromJSON(ProjectInfo.class, fileContents.isEmpty() ? "{}" : fileContents);
            //Set project information globally
            this.setProjectInfo(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setProjectInfo(ProjectInfo projectInfo) {
        this.projectInfo = projectInfo;
    }

    /**
     * Can still return null when initProjectInfo fails; the load is then retried on the next call.
     */
    public ProjectInfo getProjectInfo() {
        if (this.projectInfo != null) {
            return this.projectInfo;
        } else {
            this.initProjectInfo();
            return this.projectInfo;
        }
    }

    public void setPmSystemSettings(PmSystemSettings pmSystemSettings) {
        this.pmSystemSettings = pmSystemSettings;
    }

    /**
     * Lives in the project folder, so the file changes with the default project that
     * switchToProject sets.
     */
    public String getProjectInfoFilePath() {
        return getProjectDirectory() + File.separator + "project.info.json";
    }

    /**
     * Parses first, so malformed JSON throws before the file is touched and the stored copy is
     * kept. A write failure is printed and the parsed value is still returned.
     */
    public WebServicesInfo processWebServicesInfo(String webServicesInfo) throws Exception {
        this.webServicesInfo = (WebServicesInfo) JSONBeanSerializationHelper.fromJSON(WebServicesInfo.class, webServicesInfo);

        //Write webservices info json file
        String jsonfilePath = getWebServicesInfoFilePath();
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(jsonfilePath))) {
            bw.write(webServicesInfo);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return this.webServicesInfo;
    }

    /**
     * Falls back to the stored copy on first use; an unreadable file leaves the field null, and
     * the read is retried on the next call.
     */
    public WebServicesInfo getWebServicesInfo() {
        if (this.webServicesInfo == null) {
            try {
                String fileContents = new String(Files.readAllBytes(Paths.get(getWebServicesInfoFilePath())));
                this.webServicesInfo = (WebServicesInfo) JSONBeanSerializationHelper.fromJSON(WebServicesInfo.class, fileContents);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return this.webServicesInfo;
    }

    /**
     * Reads the field directly, so processWebServicesInfo or getWebServicesInfo must have filled
     * it first, or this throws NullPointerException.
     */
    public Version getCurrentWebServicesVersion() {
        return new Version(this.webServicesInfo.getWebServicesVersion());
    }

    /**
     * The parent of the user folder is the host_port_contextRoot folder, so this file, like
     * pm.system.settings.json, is shared by all users of one server context.
     */
    public String getWebServicesInfoFilePath() {
        return getUserStorageDir().getParentFile().getAbsolutePath() + File.separator + "web.services.info.json";
    }

    public String getPmSystemSettingsFilePath() {
        return getUserStorageDir().getParentFile().getAbsolutePath() + File.separator + "pm.system.settings.json";
    }

    /**
     * Loaded lazily from pm.system.settings.json; a failure returns null, and the load is retried
     * on the next call.
     */
    public PmSystemSettings getPmSystemSettings() {
        if (this.pmSystemSettings != null) {
            return this.pmSystemSettings;
        } else {
            PmSystemSettings pss = null;
            try {
                String fileContents = new String(Files.readAllBytes(Paths.get(getPmSystemSettingsFilePath())));
                pss = (PmSystemSettings) JSONBeanSerializationHelper.fromJSON(PmSystemSettings.class, fileContents);
                setPmSystemSettings(pss);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return pss;
        }
    }

    /***************************************************************************************
     *
     * Handle the logic for the special 'All' option in a selectManyChoice.
     *
     * This way in the EL expression we can distinguish between a null state
     * for no selection and an unintended null when the value is changed to the all
     * item in a selectManyChoice.
     *
     * @param valueChangeEvent from the facet
     * @return List<String> of the selected values, or null if nothing is selected or the all option was newly selected
     *
     ***************************************************************************************/
    public static List<String> handleSelectManyAllChoice(ValueChangeEvent valueChangeEvent) {

        // Example: old {all} and new {all, a} give [a]; old {a} and new {a, all} give null because
        // "all" was just picked; an empty new value gives null. The old value must be non-null
        // whenever the new one contains "all".
        Object[] newVal = (Object[]) valueChangeEvent.getNewValue();
        Object[] oldVal = (Object[]) valueChangeEvent.getOldValue();

        List<String> selecteIndexes = new ArrayList<String>();

        boolean allPreviouslySelected = false;
        boolean allnewlySelected = false;

        for (int i = 0; i < newVal.length; i++) {

            if (newVal[i].equals("all")) {

                for (int j = 0; j < oldVal.length; j++) {

                    if (oldVal[j] != null && oldVal[j].equals("all")) {

                        allPreviouslySelected = true;

                    }

                }

                if (!allPreviouslySelected) {

                    allnewlySelected = true;

                }

            } else {
                selecteIndexes.add((String) newVal[i]);
            }

        }

        if (selecteIndexes.isEmpty() || (allnewlySelected && !allPreviouslySelected)) {
            selecteIndexes = null;
        }

        return selecteIndexes;

    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public RefreshListener getRefreshListener() {
        return refreshListener;
    }

    /**
     * Does nothing until setRefreshListener has been called; only one listener is held, and
     * setting another replaces it.
     */
    public void notifyRefreshListener() {
        if (refreshListener != null)
            refreshListener.refresh();
    }

    /**
     * Receives application information in the form of a JSON string and stores its build number.
     * @param appInfo
     */
    public static void setAppInfo(String appInfo) {
        // A missing buildNumber key or invalid JSON is printed, and the build number is left
        // unchanged.
        System.out.println("App Info: " + appInfo);
        try {
            JSONObject jo = new JSONObject(appInfo);
            String buildNumber = jo.getString("buildNumber");
            getCurrentApplicationManager().setBuildNumber(buildNumber);
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    /**
     * Requires a started engine; otherwise it throws NullPointerException.
     */
    public boolean isSyncEngineEnabled() {
        return theSyncEngine.getEnableSyncEngine();
    }

    /**
     * Fires a "buildNumber" property change for bound UI.
     */
    public void setBuildNumber(String buildNumber) {
        String oldBuildNumber = this.buildNumber;
        this.buildNumber = buildNumber;
        this._propertyChangeSupport.firePropertyChange("buildNumber", oldBuildNumber, buildNumber);
    }

    public String getBuildNumber() {
        return this.buildNumber;
    }
    
    /**
     * Resolves a path under .adf/META-INF/ through the context class loader. A missing resource
     * leaves the URL null, so en.toURI throws NullPointerException; a resource that is not a plain
     * file URI makes the File constructor throw IllegalArgumentException.
     */
    public File getResourceInMeta(String relativePath)throws URISyntaxException {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        URL en = cl.getResource(metaDirectory+relativePath);
        File fileMeta = new File(en.toURI());
        return fileMeta;
    }
    
    /**
     * The empty relative path resolves to the META-INF folder itself. Each listed stamp that
     * exists there with a supported extension is returned as an absolute path; a failure is
     * printed and leaves whatever was collected so far.
     */
    public List<String> getStampList() {
        List<String> stampList = new ArrayList<String>();
        try {
            File metaDir = getResourceInMeta("");
            for (String path : stampPathArray) {
                if (isValidStamp(path, metaDir)) {
                    stampList.add(metaDir.getAbsolutePath() + "/" + path);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return stampList;
    }
    
    /**
     * Both checks run, so a missing file with an unsupported type is logged twice; an unexpected
     * exception leaves the stamp counted as valid.
     */
    private boolean isValidStamp(String path, File metaDir) {
        boolean valid = true;
        try {
            String pathExtension = getExtension(path).toLowerCase();
            File stampFile = new File(metaDir.getAbsolutePath() + "/" + path);
            List<String> stampFormats = Arrays.asList(supportedStampFormats);
            if (!stampFile.exists()) {
                CmicTrace.log(Level.SEVERE, this.getClass(), "getStampList", "Stamp file does not exist. File: " + path);
                valid = false;
            }
            if (!stampFormats.contains(pathExtension)) {
                CmicTrace.log(Level.SEVERE, this.getClass(), "getStampList", "PSPDF Stamps does not support " + pathExtension + " files. File: " + path);
                valid = false;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return valid;
    }
    
    /**
     * Example: "a.tar.gz" gives "gz"; ".hidden" and names without a dot give an empty string.
     */
    public String getExtension(String fileName) {
        int i = fileName.lastIndexOf('.');
        if (i > 0) {
            return fileName.substring(i+1);
        } else {
            return "";
        }
    }

    /**
     * Package-private access to the shared static DatabaseManager; every caller gets the same
     * object.
     */
    DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    public UpdateManager getUpdateManager() {
        return this.applicationUpdateManager;
    }

    /**
     * Builds project folder/ANNOTATIONS/<docType>/<docOraseq> for the current default project.
     */
    public String getXfdfAnnotationsFolderPath(String docType, Number docOraseq) {
        return ApplicationManager.getCurrentApplicationManager().getProjectDirectory() + File.separator + "ANNOTATIONS" + File.separator
                + docType + File.separator + docOraseq;
    }

    public String getRevisionsDirectory(String docType) {
        return ApplicationManager.getCurrentApplicationManager().getProjectDirectory() + File.separator + docType;
    }

    public void setAutoDownloadPreferences(HashMap<String, String> autoDownloadPreferences) {
        this.autoDownloadPreferences = autoDownloadPreferences;
    }

    public HashMap<String, String> getAutoDownloadPreferences() {
        return autoDownloadPreferences;
    }
   
    /**
     * Boolean values pass through. Strings become true only for "true" in any case and false
     * otherwise. Anything else, including null, gives null.
     */
    public static Boolean getBooleanELValue(String elExpression) {
        Object object = AdfmfJavaUtilities.getELValue(elExpression);
        if (object instanceof Boolean) {
            return (Boolean)object;
        }
        else if (object instanceof String) {
            return new Boolean((String)object);
        }  else {return null;}
    }

    /**
     * Turns each saved job file in the type's job folder into a download job and queues it on the
     * media queue. A bad file is reported, with its URL when known, and skipped so the others
     * still run. Without a factory or a job folder, nothing happens.
     */
    public void processMediaDownloadJobs(String documentTypeCode) {
        File jobDir = new File(ApplicationManager.getMediaDownloadJobDir() + File.separator + documentTypeCode);
        if (jobDir.exists()) {
            File[] jobFiles = jobDir.listFiles();
            if (downloadFileJobFactory != null) {
                for (File jobFile : jobFiles) {
                    GetFileInputStream job = null;
                    try {
                        job = downloadFileJobFactory.createFromJobFile(jobFile);
                        theSyncEngine.submitMediaOperation(job);
                    } catch (Exception e) {
                        System.out.println("WARNING Could not handle download file job.");
                        if (job != null) {
                            System.out.println("Url: " + job.getUrl());
                        }
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Each preference entry maps a document type code to an EL expression for that type's
     * auto-download setting, and the jobs of types whose expression is true are queued. A null
     * value counts as off. An entry that fails, for example because its EL value is not a Boolean,
     * is skipped silently.
     */
    public void processMediaDownloadJobs() {
        try {
            Boolean autoDownload = false;
            HashMap<String, String> map = ApplicationManager.getCurrentApplicationManager().getAutoDownloadPreferences();
            if (map != null) {
                Iterator entries = map.entrySet().iterator();
                while (entries.hasNext()) {
                    try {
                        HashMap.Entry entry = (HashMap.Entry)entries.next();
                        String key = (String)entry.getKey();
                        String value = (String)entry.getValue();
                        autoDownload = (Boolean)AdfmfJavaUtilities.getELValue(value);
                        if (autoDownload == null)
                            autoDownload = false;
                        if (autoDownload)
                            processMediaDownloadJobs(key);
                    } catch (Exception e) {}
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDrawingsMediaJobsFactory(DrawingsMediaJobsFactory drawingsMediaJobsFactory) {
        this.drawingsMediaJobsFactory = drawingsMediaJobsFactory;
    }

    public DrawingsMediaJobsFactory getDrawingsMediaJobsFactory() {
        return drawingsMediaJobsFactory;
    }

    /**
     * Names the connection whose endpoint getCurrentWebServicesEndpoint, getUserEnvironment and
     * getCmicRuntimeContext read; it must be set before the user storage folder is first built.
     */
    public void setCredentialStoreConnectionName(String credentialStoreConnectionName) {
        this.credentialStoreConnectionName = credentialStoreConnectionName;
    }

    public String getCredentialStoreConnectionName() {
        return credentialStoreConnectionName;
    }
}
