/*
 * Downloads rows page by page from a REST endpoint and saves them through a Service, resuming from
 * the oraseq stored in a per-project properties file. The execution mode chosen at construction
 * selects the URL, the progress and status EL names and the properties file, all of which
 * subclasses supply. execute reads the start date and resume oraseq, then loops: it requests a
 * page, takes the last row's oraseq as the next lessThanOraseq bound, and runs an InsertRrds task
 * inline to save the rows in batches and rewrite the file. An empty page writes SyncOraseq -1,
 * marking the download finished; a failed page sets insertFailed and ends the loop.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.util.ProgressHandler;
import ca.obnelio.maf.util.ProgressMonitor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

/**
 * getNewService creates T twice: parent receives and saves the downloaded pages, and
 * parentForInsert is only exposed through its getter.
 */
public abstract class DownloadService<T extends Service> extends ExecutableTask {
    /**
     * Property keys: SyncOraseq is the resume bound, or -1 once a download has finished;
     * LastSyncDate is the date a sync asks from; NextSyncDate is when the current sync started,
     * and it becomes the next sync's date.
     */
    public static final String SyncOraseq = "SyncOraseq";
    public static final String LastSyncDate = "LastSyncDate";
    public static final String NextSyncDate = "NextSyncDate";
    public static final String LIMIT_BY_ORA = "&lessThanOraseq=";
    /**
     * Rows per insertOrReplaceRows batch in InsertRrds; the field is static and public, so
     * changing it affects every instance.
     */
    public static int set = 100;

    private String the_progress_value_el_expression;

    private String the_stat_value_el_expression;
    private String select_url;
    /**
     * Storage format for dates in the properties file; getLastSyncDate parses with it too.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private T parent;
    private T parentForInsert;
    private boolean pci = false;
    /**
     * Set by InsertRrds when a page fails; execute resets it before the loop and checks it after
     * each page.
     */
    private boolean insertFailed = false;


    public DownloadService(ExecutionMode mode) {
        super(mode);
        // Abstract methods run from this constructor, so subclass fields are not yet initialized
        // when getNewService and the URL and EL getters run.
        parent = getNewService();
        parentForInsert = getNewService();
        // Fixes the URL and EL names for the task's lifetime, based on the mode passed in.
        setInitValues();
    }

    @Override
    public Object execute(ExecutableTaskParameter[] executableTaskParameters) throws ExecutableTaskException {
        try {

            try {
                // Subclass hook run before any page is requested; if it throws, no page is
                // requested and the stat is set to false below.
                downloadMasterData();
                ProgressMonitor myProgressMonitor = new ProgressMonitor();
                myProgressMonitor.registerProgressHandler(new DownloadProgressHandler());
                myProgressMonitor.setProgress(0);
                // The stat EL works as a running flag; in sync mode shouldSkip reads it, so a
                // second run is skipped while this one is active.
                AdfmfJavaUtilities.setELValue(the_stat_value_el_expression, "true");
                Properties prop = new Properties();

                // readProperties returns null on failure; strs[0] then throws
                // NullPointerException, which the catch below turns into stat false.
                String[] strs = readProperties(prop);
                String syncDate = strs[0];
                String lastOraseq = strs[1];
                boolean next = true;
                insertFailed = false;

                myProgressMonitor.setProgress(1);
                int cnt = 0;
                int tot = 0;
                int cur = 0;
                while (next) {
                    // A shutdown stops the loop between pages; the oraseq already written to the
                    // file lets a later run continue from there.
                    if (ApplicationManager.getCurrentApplicationManager().isShuttingDown()) {
                        break;
                    }
                    cnt++;
                    JSONArray ary;
                    String request = select_url + syncDate;

                    // Without a resume point the first request has no upper bound; date D and
                    // lastOraseq 500 give select_url + D + &lessThanOraseq=500.
                    if (lastOraseq != null) {
                        request = request + LIMIT_BY_ORA + lastOraseq;
                    }
                    RestWebServiceClient client =
                        new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());


                    GetStringRestWebService getStringService = new GetStringRestWebService(request);
                    long start = new Date().getTime();
                    client.call(getStringService);
                    long end = new Date().getTime();
                    long time = end - start;
                    String result = null;
                    if (getStringService.getResult() != null) {
                        result = getStringService.getResult().toString();

                    } 
                    

                    ary = new JSONArray();
                    if (result != null) {
                        
                        // A JSON array is used as is. An object containing "rows" is wrapped as
                        // one element. Any other body is an error, not the end of the data, so
                        // the download stops with the saved resume point kept.
                        if (result.startsWith("[")) {
                            ary = new JSONArray(result);
                        } else if (result.indexOf("\"rows\":") != -1) {
                            ary.put(new JSONObject(result));
                        } else {
                            throw new IOException("No rows in the answer to " + request);
                        }
                    } else {
                        throw new IOException("No answer to " + request);
                    }
                    // An empty array is the end of the data: it is inserted as the last page.

                    if (ary.length() <= 0) {
                        next = false;
                    }
                    int recordCnt = ary.length();

                    if (recordCnt > 0) {
                        // Only the last element is deserialized, to read its oraseq as the
                        // lessThanOraseq bound of the next request.
                        Entity ds =
                            (Entity)JSONBeanSerializationHelper.fromJSON(getParentService().accessRowClass(),
                                                                         ary.getJSONObject(recordCnt - 1));

                        lastOraseq = String.valueOf(ds.accessOraseq());

                    }
                    // The first page's estimateRowCount sets the total; later pages give the rows
                    // still left, so total 1000 then 600 means 400 done. A missing header counts
                    // as 0.
                    if (cnt == 1) {
                        String str = getStringService.getResponseHeader("estimateRowCount");
                        tot = Integer.parseInt(str == null ? "0" : str);
                        cur = tot;

                    } else {
                        String str = getStringService.getResponseHeader("estimateRowCount");
                        cur = Integer.parseInt(str == null ? "0" : str);
                    }
                    // submit runs the insert on this thread, so the page is saved, and
                    // insertFailed is known, before the next request is built.
                    submit(new InsertRrds(getExecutionMode(), ary, prop, myProgressMonitor, cur, tot));
                    if (insertFailed) {
                        break;
                    }

                }


            } catch (RejectedExecutionException e) {
                // Each failure path clears the stat flag, so a later sync run is not skipped
                // because of a stale true.
                AdfmfJavaUtilities.setELValue(the_stat_value_el_expression, "false");
            } catch (InterruptedException ie) {
                ie.printStackTrace();
                AdfmfJavaUtilities.setELValue(the_stat_value_el_expression, "false");
            } catch (Exception e) {
                e.printStackTrace();
                AdfmfJavaUtilities.setELValue(the_stat_value_el_expression, "false");
            }


            return null;
        } catch (Throwable e) {
            return null;
        }
    }


    /**
     * Empty because execute catches its own errors.
     */
    public void handleExecutableTaskException(ExecutableTaskException ete) {
    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {

        // With no connection the task is skipped in both modes.
        if (!ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
            return true;
        }
        // In init mode the file decides: a missing key or SyncOraseq >= 0 means init is unfinished
        // and runs; a negative value skips it. Read or parse errors also let it run.
        if ((getExecutionMode().equals(ExecutionMode.INIT_MODE))) {
            File propFile = getPropFile();
            InputStream input;
            try {
                // Creates an empty file when none exists, so the first run finds no key and
                // proceeds.
                propFile.createNewFile();
                input = new FileInputStream(propFile);
                Properties prop = new Properties();

                prop.load(input);
                input.close();
                if (!prop.containsKey(SyncOraseq)) {
                    return false;
                }
                long initOraseq = Long.parseLong(prop.getProperty(SyncOraseq));
                if (initOraseq >= 0) {
                    return false;
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        try {
            // In sync mode the task is skipped only while the stat EL reads true, that is, while
            // another run has it set.
            Object o = AdfmfJavaUtilities.getELValue(the_stat_value_el_expression);
            if (o != null) {
                if (Boolean.valueOf(o.toString())) {
                    return true;
                } else {
                    return false;
                }
            } else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void markComplete() throws ExecutableTaskException {
    }

    /**
     * Calls task.runTask on the current thread and returns after it; both exception types are
     * rethrown unchanged.
     */
    public void submit(ExecutableTask task) throws RejectedExecutionException, NullPointerException {
        try {
            task.runTask();
        } catch (RejectedExecutionException e) {
            throw e;
        } catch (NullPointerException e) {
            throw e;
        }
    }


    /**
     * The file lives under the default project's properties directory, so each default project has
     * its own resume state; init and sync use the separate file names the subclass gives.
     */
    public File getPropFile() {
        String projectOraseq =
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        String dir =
            ApplicationManager.getCurrentApplicationManager().getProjectPropertiesDirPath(projectOraseq)
            + File.separator;
        if (getExecutionMode().equals(ExecutionMode.INIT_MODE)) {
            dir += getPropertiesOldFileName();
        } else
            dir += getPropertiesNewFileName();
        File propFile = new File(dir);
        return propFile;
    }
    /**
     * Loads prop from the file and returns {start date, resume oraseq}, with null for the oraseq
     * when there is none; returns null on any error.
     */
    public String[] readProperties(Properties prop) {
        String[] strs = new String[2];
        try {
            File propFile = getPropFile();

            if (getExecutionMode().equals(ExecutionMode.INIT_MODE)) {

                // Init always starts from the fixed init date; only the oraseq resumes.
                strs[0] = CreateProjectPropertiesFile.getInitDate();
                if (!propFile.exists()) {
                    propFile.createNewFile();
                }
                InputStream input = new FileInputStream(propFile);
                prop.load(input);
                input.close();

                String lastOraseq = null;
                if (prop.containsKey(SyncOraseq)) {
                    lastOraseq = prop.getProperty(SyncOraseq);
                }
                strs[1] = lastOraseq;

            } else {

                if (!propFile.exists()) {
                    propFile.createNewFile();
                }
                InputStream input = new FileInputStream(propFile);
                prop.load(input);
                input.close();
                String lastSyncDate = "";
                String syncOraseq = null;

                // In sync mode, SyncOraseq >= 0 means an unfinished sync, which resumes with its
                // saved LastSyncDate and oraseq; otherwise a new sync starts.
                if (prop.containsKey(SyncOraseq) && Long.parseLong(prop.getProperty(SyncOraseq).toString()) >= 0) {
                    lastSyncDate = prop.getProperty(LastSyncDate);
                    syncOraseq = prop.getProperty(SyncOraseq).toString();
                    strs[0] = lastSyncDate;
                    strs[1] = syncOraseq;
                } else {
                    // For a new sync the previous NextSyncDate (or the init date the first time)
                    // becomes LastSyncDate, and the current time is stored as NextSyncDate before
                    // the file is saved.
                    if (!prop.containsKey(NextSyncDate)) {
                        lastSyncDate = CreateProjectPropertiesFile.getInitDate();
                    } else {
                        lastSyncDate = prop.getProperty(NextSyncDate).toString();
                    }
                    prop.setProperty(LastSyncDate, lastSyncDate);
                    prop.setProperty(NextSyncDate, sdf.format(new Date()));
                    OutputStream output = new FileOutputStream(propFile);
                    prop.store(output, null);
                    output.close();
                    strs[0] = lastSyncDate;
                    // A null oraseq makes the first request carry no lessThanOraseq bound.
                    strs[1] = null;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return strs;
    }


    /**
     * The service that pages are parsed into and saved from; InsertRrds uses its rows to find the
     * resume oraseq.
     */
    public T getParentService() {
        return parent;
    }

    public T getParentForInsert() {
        return parentForInsert;
    }

    /**
     * Called from the constructor; execute, shouldSkip and the progress handler use these fields.
     */
    public void setInitValues() {
        if (getExecutionMode().equals(ExecutionMode.INIT_MODE)) {
            select_url = getInitUrl();
            the_progress_value_el_expression = getInitProgressEL();
            this.the_stat_value_el_expression = getInitStatEL();
        } else {
            select_url = getSyncUrl();
            the_progress_value_el_expression = getSyncProgressEL();
            the_stat_value_el_expression = getSyncStatEL();
        }
    }

    public SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss.SSS");

    /**
     * Copies each progress value to the progress EL and asks the application manager to refresh
     * from this background thread.
     */
    private class DownloadProgressHandler implements ProgressHandler {
        @Override
        public void handle(int progress) {
            AdfmfJavaUtilities.setELValue(the_progress_value_el_expression, progress);
            ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
        }
    }
    /**
     * Subclass hooks: file names, endpoints and EL names for each mode, plus the master-data
     * download, the refresh after each page, and service creation.
     */
    public abstract String getPropertiesOldFileName();
    public abstract String getPropertiesNewFileName();
    public abstract void downloadMasterData();
    public abstract String getInitUrl();
    public abstract String getInitProgressEL();
    public abstract String getInitStatEL();
    public abstract String getSyncUrl();
    public abstract String getSyncProgressEL();
    public abstract String getSyncStatEL();
    public abstract void updateUI();
    public abstract T getNewService();

    /**
     * Saves one page: it parses the JSON into the parent service, writes rows in batches of set,
     * records the last saved oraseq after each batch, and updates progress.
     */
    public class InsertRrds extends ExecutableTask {
        private JSONArray result;
        private Properties prop;
        ProgressMonitor myProgressMonitor;
        private int cur;
        private int tot;

        public InsertRrds(ExecutionMode mode, JSONArray result, Properties prop,
                          ProgressMonitor myProgressMonitor, int cur, int tot) {
            super(mode);
            this.result = result;
            this.prop = prop;
            this.myProgressMonitor = myProgressMonitor;
            this.cur = cur;
            this.tot = tot;
        }

        @Override
        public Object execute(ExecutableTaskParameter[] executableTaskParameters) throws ExecutableTaskException {
            try {
                try {
                    File propFile = getPropFile();
                    // An empty page stores SyncOraseq -1, which makes later init runs skip and
                    // makes the next sync start fresh.
                    if (result == null || result.length() <= 0) {
                        prop.setProperty(SyncOraseq, "-1");
                        AdfmfJavaUtilities.setELValue(the_stat_value_el_expression, "false");
                        OutputStream output = new FileOutputStream(propFile);
                        prop.store(output, null);
                        output.close();
                        return null;
                    }
                    int rowCnt = result.length();
                    if (rowCnt > 0) {
                        long start = new Date().getTime();
                        // Fills the parent service's rows; the batch bounds below index into those
                        // rows.
                        getParentService().parseJsonToRecord(result);
                        long end = new Date().getTime();
                        long time = end - start;

                        start = new Date().getTime();

                        // rowCnt/set+1 batches: 250 rows give ranges 0-100, 100-200 and 200-300;
                        // when rowCnt is a multiple of set, the last batch starts at rowCnt.
                        for (int i = 0; i < (rowCnt / set) + 1; i++) {
                            boolean override = false;
                            // Sync passes override true to insertOrReplaceRows; init passes false.
                            if (getExecutionMode().equals(ExecutionMode.SYNC_MODE)) {
                                override = true;
                            }
                            Future f =
                                getParentService().insertOrReplaceRows(i * set, set * (i + 1), override);
                            // Waits for any returned Future, so rows are saved before the resume
                            // point is written.
                            if (f != null) {
                                f.get();
                            }
                            // The row index is min(set*(i+1), size)-1, so with 250 rows, batch 2
                            // records row 249.
                            if ((getParentService().getRows().size()) > 0) {
                                // The oraseq of the last row in this batch becomes the resume point,
                                // and the file is rewritten after every batch.
                                prop.setProperty(SyncOraseq,
                                                 String.valueOf(getParentService().getRow(Math.min(set * (i + 1), getParentService().getRows().size()) -
                                                                                          1).accessOraseq()));
                            }
                            OutputStream output = new FileOutputStream(propFile);
                            prop.store(output, null);
                            output.close();
                            // Counts (tot - cur) rows done before this page plus the rows through
                            // this batch, scaled to 1..100; tot 1000, cur 1000 and batch 0 give
                            // 100*99/1000+1 = 10. tot 0 gives 100.
                            int progress =
                                (tot == 0) ? 100 : (((tot - cur) + (set * (i + 1))) * 99) / tot + 1;
                            myProgressMonitor.setProgress(progress);
                        }
                        end = new Date().getTime();
                        time = end - start;
                        // cur is only lowered here for the final progress below; the next page
                        // takes its own cur from its header.
                        cur = cur - rowCnt;
                    } else {
                        prop.setProperty(SyncOraseq, "-1");
                        AdfmfJavaUtilities.setELValue(the_stat_value_el_expression, "false");
                        OutputStream output = new FileOutputStream(propFile);
                        prop.store(output, null);
                        output.close();
                    }
                    // Final progress for the page; tot 1000 and cur 350 give 650*99/1000+1 = 65.
                    int progress = (tot == 0) ? 100 : ((tot - cur) * 99) / tot + 1;
                    myProgressMonitor.setProgress(progress);
                    // updateUI runs after each page, on the thread that is downloading.
                    updateUI();
                    return null;
                } catch (InterruptedException ie) {
                    AdfmfJavaUtilities.setELValue(the_stat_value_el_expression, "false");

                    throw new ExecutableTaskException(ie);
                } catch (IOException ie) {
                    AdfmfJavaUtilities.setELValue(the_stat_value_el_expression, "false");

                    throw new ExecutableTaskException(ie);
                } catch (Exception e) {
                    AdfmfJavaUtilities.setELValue(the_stat_value_el_expression, "false");
                    throw new ExecutableTaskException(e);
                }
            } catch (Throwable e) {
                // execute never throws; a failed page sets the stat to false and marks the
                // failure, which stops the loop.
                insertFailed = true;
                return null;
            }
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

    /**
     * Shared storage format for dates read from and written to the properties file.
     */
    public SimpleDateFormat getSdf() {
        return sdf;
    }

    /**
     * Reformats the stored date to 12-hour time, e.g. 13:05:00 becomes 01:05:00 PM. Returns "" on
     * failure. In sync mode the date is read from the properties file without rewriting it.
     */
    public String getLastSyncDate() {
        String lastSyncDate = "";
        try{
        try{
        String[] strs = new String[2];
        Properties prop = new Properties();
        if (getExecutionMode().equals(ExecutionMode.INIT_MODE)) {
            // In init mode readProperties may create the file, but it writes no properties in that
            // mode.
            strs = readProperties(prop);
        } else {
            InputStream input = new FileInputStream(getPropFile());
            prop.load(input);
            input.close();
            // Picks the date the same way as readProperties does in sync mode, but only reads: an
            // unfinished sync shows LastSyncDate, otherwise NextSyncDate, else the init date.
            if (prop.containsKey(SyncOraseq) && Long.parseLong(prop.getProperty(SyncOraseq)) >= 0) {
                strs[0] = prop.getProperty(LastSyncDate);
            } else if (prop.containsKey(NextSyncDate)) {
                strs[0] = prop.getProperty(NextSyncDate);
            } else {
                strs[0] = CreateProjectPropertiesFile.getInitDate();
            }
        }
              DateFormat writeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
            String syncDate = strs[0];
             // Parses with the storage format and reformats with hh and a; if parsing fails, the
             // result stays empty.
             lastSyncDate = writeFormat.format((getSdf()).parse(syncDate));
        }catch (Exception e) {
            e.printStackTrace();
        }
        }catch (Throwable e) {
            return lastSyncDate;
        }
        return lastSyncDate;
    }
}
