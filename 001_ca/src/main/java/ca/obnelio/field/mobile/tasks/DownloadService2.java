/*
 * Downloads records from a REST service in date windows and pages, stores them through a service
 * of type T and through field-definition, report and label services, and keeps a properties file
 * so an interrupted run can resume where it stopped. execute reads the saved window with
 * readProperties, builds each request with getRequest, and passes every reply to processAndStore,
 * which splits it into object definitions, reports and data rows. After each reply it saves the
 * new position with writeProperties, and after each window it moves the window with
 * moveDateWindow. Init mode walks the window backward from now toward the server's lastDate, while
 * sync mode walks it forward from the last sync date until its start passes the current time.
 * Progress and an active flag reach the UI through two EL expressions that setInitValues picks by
 * mode.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.FieldDefService;
import ca.obnelio.maf.model.ReportDef;
import ca.obnelio.maf.model.ReportDefService;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.util.CmicTrace;
import ca.obnelio.maf.util.ProgressHandler;
import ca.obnelio.maf.util.ProgressMonitor;
import ca.obnelio.pm.field.checklistValue.DownloadChecklistValues;
import ca.obnelio.pm.field.documentType.service.DocumentTypeService;
import ca.obnelio.pm.field.documents.DownloadDocuments;
import ca.obnelio.pm.field.documents.Entity.DocumentEntity;
import ca.obnelio.pm.field.documents.Entity.RevisionEntity;
import ca.obnelio.pm.field.documents.Service.DocumentService;
import ca.obnelio.pm.field.syscloguserquerycolumn.SysClogUserQueryColumnService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.logging.Level;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONException;
import oracle.adfmf.json.JSONObject;

/**
 * Subclasses supply the URLs, EL expressions, property file names, entity service, page limit and
 * window length in days, and this base class runs the download loop around them.
 */
public abstract class DownloadService2<T extends Service> extends ExecutableTask {
    /**
     * getNewService, getTypes and the two date-format getters are called here, during the
     * superclass constructor, so subclass overrides run before any subclass field initializers or
     * constructor body.
     */
    public DownloadService2(ExecutionMode mode) {
        super(mode);
        this.parent = this.getNewService();
        this.fieldDefService = new FieldDefService();
        this.reportService = new ReportDefService();
        this.labels = new SysClogUserQueryColumnService();
        this.allTypes = this.getTypes();
        this.dtf = this.getParametersDateFormat();
        this.dtf2 = this.getHeaderDateFormat();
        // Fallback format used by parse when a value does not match the ISO-style format it was
        // given.
        this.plainDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Must run after super(mode), because it reads the execution mode to choose the URL and EL
        // expressions.
        this.setInitValues();
    }

    /**
     * Entity service that holds each parsed batch and inserts it; autoDownloadMedia casts it to
     * DocumentService for document downloads.
     */
    protected T parent;

    public T getParentService() {
        return this.parent;
    }

    /**
     * tot is the total row count taken from the totalRowCount header or the saved totalCount; cur
     * is the remaining count, tot - totalCountSoFar, and is used only to compute progress.
     */
    protected int tot = 0;
    protected int cur = 0;

    /**
     * INIT_MODE selects the init URL and expressions; every other mode selects the sync ones.
     */
    public void setInitValues() {
        if (this.getExecutionMode().equals(ExecutionMode.INIT_MODE)) {
            this.select_url = this.getInitUrl();
            this.the_progress_value_el_expression =
                this.getInitProgressEL();
            this.the_stat_value_el_expression = this.getInitStatEL();
        } else {
            this.select_url = this.getSyncUrl();
            this.the_progress_value_el_expression =
                this.getSyncProgressEL();
            this.the_stat_value_el_expression = this.getSyncStatEL();
        }
    }

    public abstract String getPropertiesOldFileName();

    public abstract String getPropertiesNewFileName();

    public abstract void downloadMasterData() throws ExecutableTaskException;

    public abstract String getInitUrl();

    public abstract String getInitProgressEL();

    public abstract String getInitStatEL();

    public abstract String getSyncUrl();

    public abstract String getSyncProgressEL();

    public abstract String getSyncStatEL();

    public abstract void updateUI();

    public abstract T getNewService();

    public abstract int getLimit();

    public abstract int getDaysRange();

    /**
     * Rows stored so far across batches and resumed runs; parseAndSave adds each batch to it, and
     * it is saved and restored as the totalCountSoFar property.
     */
    public int totalCountSoFar;
    /**
     * Comma-separated type list from getTypes; execute restores the request list from it before
     * every new window, and a fresh init run re-reads it in readProperties.
     */
    public String allTypes;

    /**
     * Method that gets called after each batch of downloaded entities are inserted into the database.
     * The default implementation does nothing.
     * Override this method in a subclass if you wish to run custom code
     * that processes the entities that were just downloaded and inserted.
     * */
    public void didFinishDownloadIteration(List<Entity> currentIterationEntities) {
    }

    /**
     * Method that gets called when an entire download finishes.
     * This method does nothing by default.
     * Override this method in a subclass to run custom logic.
     * */
    public void didFinishDownload() {}

    /**
     * Registered with the ProgressMonitor in execute, so each setProgress call lands here.
     */
    public class DownloadProgressHandler implements ProgressHandler {

        @Override
        public void handle(int progress) {
            // Writes the percentage into the progress EL expression, then asks the application
            // manager to refresh the UI from this background thread.
            AdfmfJavaUtilities.setELValue(DownloadService2.this.the_progress_value_el_expression,
                                          progress);
            ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
        }
    }

    /**
     * The path is the default project's properties directory, a separator, then a file name: the
     * old name in init mode and the new name otherwise, so the init download and later syncs keep
     * separate files per project.
     */
    public File getPropFile() {
        String projectOraseq =
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        String dir =
            ApplicationManager.getCurrentApplicationManager().getProjectPropertiesDirPath(projectOraseq) +
            File.separator;
        if (this.getExecutionMode().equals(ExecutionMode.INIT_MODE))
            dir += this.getPropertiesOldFileName();
        else
            dir += this.getPropertiesNewFileName();
        File propFile = new File(dir);
        return propFile;
    }

    /**
     * Always points at the init-mode file; readProperties uses it to seed the first sync from the
     * init run's lastSyncDate.
     */
    public File getOldPropFile() {
        String projectOraseq =
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        String dir =
            ApplicationManager.getCurrentApplicationManager().getProjectPropertiesDirPath(projectOraseq) +
            File.separator;
        dir += this.getPropertiesOldFileName();

        File propFile = new File(dir);
        return propFile;
    }

    /**
     * Returns "" when the file cannot be read and null when the key is missing, because
     * null.contains throws and the exception is swallowed.
     */
    public String getLastSyncDate() {
        String lastSyncDate = "";
        try {
            Properties prop = new Properties();
            File propFile = this.getPropFile();
            InputStream input = new FileInputStream(propFile);
            prop.load(input);
            input.close();
            lastSyncDate = prop.getProperty("lastSyncDate");
            // A value containing T is parsed with dtf and rewritten in yyyy-MM-dd HH:mm:ss form;
            // if that parse fails, the exception is swallowed and the raw value is returned.
            if (lastSyncDate.contains("T")) { //Converting the date in a different format to plain format
                Date d = this.dtf.parse(lastSyncDate);
                lastSyncDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
            }


        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return lastSyncDate;
    }

    // Doubles single quotes so values can be embedded in SQL string literals
    private static String escapeQuotes(String value) {
        // Example: "a'b" becomes "a''b"; null passes through as null.
        return value == null ? null : value.replace("'", "''");
    }

    // True when the file exists and holds the given key
    private static boolean hasProperty(File file, String key) throws IOException {
        // A missing file counts as not holding the key instead of throwing.
        if (!file.exists())
            return false;
        Properties p = new Properties();
        InputStream input = new FileInputStream(file);
        p.load(input);
        input.close();
        return p.getProperty(key) != null;
    }

    /**
     * Returns a WHERE fragment with a leading space, which is handed to a service's deleteRows;
     * the type is quote-escaped, so "x'y" gives " WHERE objectType = 'x''y'".
     */
    public String getDeleteSql(String objectType) {
        return " WHERE objectType = '" + escapeQuotes(objectType) + "'";
    }

    public String getDeleteSql(String objectType,
                               Long projectOraseq) {
        // The project number is appended unquoted, and a null Long appears as the text null.
        return " WHERE objectType = '" + escapeQuotes(objectType) + "' and projectOraseq = " + projectOraseq;
    }

    public String getDeleteSql(String objectType,
                               String objectSubType) {
        // objectSubType must not be null because isEmpty is called on it. Example: ("T", "S")
        // gives " WHERE objectType = 'T' and ObjectSubType = 'S' ", with a trailing space.
        if (!objectSubType.isEmpty()) { // If subType is empty delete via Type parameter only
            if (objectSubType.contains("'")) //Replacing all the quotes(') by two quotes('')
                objectSubType = objectSubType.replace("'", "''");
            return " WHERE objectType = '" + escapeQuotes(objectType) + "' and ObjectSubType = '" + objectSubType + "' ";
        } else
            return this.getDeleteSql(objectType);
    }

    //Overloaded method to be used for Delete SQL in case of ChecklistTypes in which both objectSubType and ProjectOraseq need to be checked for Deletion
    public String getDeleteSql(String objectType, String objectSubType,
                               Long projectOraseq) {
        // Example: ("T", "S", 7L) gives " WHERE objectType = 'T' and ObjectSubType = 'S' and
        // projectOraseq = 7"; an empty subtype falls back to the type-and-project form.
        if (!objectSubType.isEmpty()) {
            if (objectSubType.contains("'")) //Replacing all the quotes(') by two quotes('')
                objectSubType = objectSubType.replace("'", "''");
            return " WHERE objectType = '" + escapeQuotes(objectType) + "' and ObjectSubType = '" + objectSubType +
                "' and projectOraseq = " + projectOraseq;
        } else
            return this.getDeleteSql(objectType, projectOraseq);
    }

    /**
     * Key of the multi-type array in a reply; with the default "noType", every reply is handled as
     * single-type unless a subclass overrides this.
     */
    public String getJsonType() {
        return "noType";
    }

    /**
     * Key of the array of data rows inside a reply or inside each per-type object.
     */
    public String getJsonData() {
        return "data";
    }

    /**
     * Chooses the grouped request loop in execute; it is false unless setGroupedByType is called.
     */
    protected boolean groupedByType;

    public void setGroupedByType(boolean groupedByType) {
        this.groupedByType = groupedByType;
    }

    /**
     * A null or empty result stores nothing and returns an empty array. For a multi-type reply the
     * returned array holds the per-type objects, so execute's ary.length() then counts types; for
     * a single-type reply it holds the data rows.
     */
    public JSONArray processAndStore(String result) throws JSONException {
        JSONArray ary = new JSONArray();
        if (result != null && !result.isEmpty()) {
            JSONObject job = new JSONObject(result);
            // opt returns null only when the key is absent.
            if (job.opt(this.getJsonType()) != null) { // result has data from multiple types
                ary =
                        (JSONArray)job.get(this.getJsonType()); //ary has result.get("checklistTypes") or result.get("documentTypes") result array
                // Each type is stored as definitions, then data, then reports, and passing i lets
                // parseAndSaveReports look up that type's subtype in allTypesArray.
                for (int i = 0; i < ary.length(); i++) { // Loop through all types objects: checklistTypes/documentTypes

                    JSONObject job2 = (JSONObject)ary.get(i); //job2 has a single type object of checklistTypes/documentTypes result at position i
                  parseAndSaveObjectDefinition(job2);
                  parseAndSave(job2);
                  parseAndSaveReports(job2, i);
                }
            } else { // result only has data from one type

                // With a null index, the reports are replaced across the whole type and project,
                // not per subtype.
                parseAndSaveReports(job, null);
                parseAndSaveObjectDefinition(job);
                ary = this.parseAndSave(job);
            }
        }
        return ary;
    }

    /**
     * Acts only when objectDefinition and its reports are both present and not JSON null;
     * objectType must exist or getString throws JSONException, and the user's default project
     * value must parse with Long.valueOf.
     */
    public void parseAndSaveReports(JSONObject job, Integer index) throws JSONException {
        if (job.opt("objectDefinition") != null && job.opt("objectDefinition") != JSONObject.NULL &&
        (job.getJSONObject("objectDefinition").opt("reports") != null  &&  job.getJSONObject("objectDefinition").opt("reports") != JSONObject.NULL)) {
            JSONArray reportsArray = job.getJSONObject("objectDefinition").getJSONArray("reports");
            String objectType = job.getJSONObject("objectDefinition").getString("objectType");
            Long projectOraseq =
                    Long.valueOf(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq());
            // Only checklist-value downloads scope reports by subtype. The subtype comes from
            // allTypesArray at the reply position, so the reply's order must match the order of
            // the types list sent in the request.
            if (index != null && this instanceof DownloadChecklistValues) {
                String subType = allTypesArray[index];
                //Insert into Reports Table
                new InsertReports(this.getExecutionMode(), reportsArray, getDeleteSql(objectType,subType,projectOraseq), objectType, subType, projectOraseq).runTask();
            }
            else{
                //InsertionInto Reports Table
                new InsertReports(this.getExecutionMode(), reportsArray, getDeleteSql(objectType,projectOraseq),objectType, null, projectOraseq).runTask();
            }
        }
    }

    /**
     * objectDefinition must hold customFields.fields and objectType, or JSONException propagates
     * out through processAndStore and stops the batch.
     */
    public void parseAndSaveObjectDefinition(JSONObject job) throws JSONException {
        if (job.opt("objectDefinition") != null && job.opt("objectDefinition") != JSONObject.NULL) {
            JSONArray fieldDefArray =
                    job.getJSONObject("objectDefinition").getJSONObject("customFields").getJSONArray("fields");
            String parentType = job.getJSONObject("objectDefinition").getString("objectType");
            String objectSubType = "";
            // Only the first field's objectSubType is read, and it scopes the delete for the whole
            // array; an empty array or a missing subtype gives a type-only delete.
            if (fieldDefArray.length() > 0) {
                if (fieldDefArray.getJSONObject(0).opt("objectSubType") !=
                    JSONObject.NULL && fieldDefArray.getJSONObject(0).opt("objectSubType") !=
                    null) { // objectSubType is optional in the field definitions
                    objectSubType = fieldDefArray.getJSONObject(0).getString("objectSubType");
                }
            }
            //Insert into Definitions Table
            new InsertDef(this.getExecutionMode(), fieldDefArray, this.getDeleteSql(parentType, objectSubType)).runTask();

            // Each child definition replaces rows by its own objectType only, with no subtype or
            // project filter.
            if (job.getJSONObject("objectDefinition").opt("childDefinition") !=
                null && job.getJSONObject("objectDefinition").opt("childDefinition") != JSONObject.NULL) {
                JSONArray childDefArray = job.getJSONObject("objectDefinition").getJSONArray("childDefinition");
                for (int i = 0; i < childDefArray.length(); i++) {
                    JSONArray childFieldDefArray =
                            childDefArray.getJSONObject(i).getJSONObject("customFields").getJSONArray("fields");
                    String childType = childDefArray.getJSONObject(i).getString("objectType");
                    //Insert into Definitions Table
                    new InsertDef(this.getExecutionMode(), childFieldDefArray, this.getDeleteSql(childType)).runTask();
                }
            }

            // Labels are passed an empty delete clause.
            if (job.getJSONObject("objectDefinition").opt("labels") !=
                null && job.getJSONObject("objectDefinition").opt("labels") != JSONObject.NULL) {
                JSONArray labelsArray = job.getJSONObject("objectDefinition").getJSONArray("labels");
                //InsertionInto Labels Table
                new InsertLabels(this.getExecutionMode(), labelsArray, "").runTask();
            }

        }
    }

    /**
     * When the data key is absent, nothing is inserted and an empty array is returned, and
     * currentIterationEntities keeps the previous batch's list (null before the first), which
     * execute still passes to didFinishDownloadIteration.
     */
    public JSONArray parseAndSave(JSONObject job) throws JSONException {
        JSONArray ary = new JSONArray();
        if (job.opt(this.getJsonData()) != null) {
            ary = job.getJSONArray(this.getJsonData());
            // parseJsonToRecord fills the parent service's rows; insertRrds then inserts them by
            // index ranges, and getRows reads the same list back for the hook.
            this.getParentService().parseJsonToRecord(ary);//This statement just creates the Entities
            this.insertRrds(ary.length());
            currentIterationEntities = this.getParentService().getRows();
            totalCountSoFar += ary.length();
            autoDownloadMedia();
        }
        return ary;
    }

    /**
     * Generic method that runs after batch of entities have been downloaded and inserted into the database.
     * By default, revision files are downloaded only for documents; this method can be overridden
     * to set different behavior for each module.
     */
    public void autoDownloadMedia(){

        // Only DownloadDocuments instances act here, and for them parent must be a
        // DocumentService.
        try {
            //Document Service Auto download workflow
            if (this instanceof DownloadDocuments) {
                DocumentService theDocumentService = (DocumentService)parent;
                for (DocumentEntity de : theDocumentService.getRows()) {
                    for (RevisionEntity revision : de.getRevisionService().getRevisions()) {
                        if (revision != null) {
                            // Null revisions are skipped. The test reduces to: download unless the
                            // type equals DRAWINGS_DOC_TYPE ignoring case and de.getPmdRevNum() !=
                            // revision.getPmdrRevNum() is false.
                            if (de.getPmdType() == null || (!de.getPmdType().equalsIgnoreCase(DocumentTypeService.DRAWINGS_DOC_TYPE) || (de.getPmdType() != null && de.getPmdType().equalsIgnoreCase(DocumentTypeService.DRAWINGS_DOC_TYPE) && de.getPmdRevNum() != revision.getPmdrRevNum()))) // drawings skip the current revision
                                revision.downloadRevisionFile();
                        }
                    }
                }
            }
        }catch(Exception e){
            // Any exception stops the remaining downloads for this batch and is only printed; the
            // batch's rows were already inserted.
            System.out.println("Exception in autoDownload Documents : - " + e.getMessage());
            e.printStackTrace();
        }
    }
    /**
     * Query parameter appended by getRequest(syncDate, lastOraseq, dataOnly) when lastOraseq is
     * given.
     */
    public static final String LIMIT_BY_ORA = "&lessThanOraseq=";
    /**
     * Static, so every instance shares it; insertRrds uses it as the batch size.
     */
    protected static int set = 100; //don't process more then number of records in set at a time

    protected String the_progress_value_el_expression;
    protected String the_stat_value_el_expression;
    protected String select_url;
    protected FieldDefService fieldDefService;
    protected ReportDefService reportService;
    protected SysClogUserQueryColumnService labels;
    public int resultSize;
    /**
     * earlierThanDate is the window end and laterThanDate the window start, both strings in dtf
     * format, saved as nextEndDate and nextStartDate.
     */
    protected String earlierThanDate;
    protected String laterThanDate;
    /**
     * Split of the types list sent in the latest grouped request; reports are matched to subtypes
     * through it.
     */
    private String[] allTypesArray;
    /**
     * dtf parses and formats the window dates and saved dates, while dtf2 parses the lastDate
     * header in moveDateWindow.
     */
    public SimpleDateFormat dtf;
    public SimpleDateFormat dtf2;

    /**
     * Both formats default to ISO-8601 with milliseconds and an offset; overriding one changes
     * what is written to and read from the properties file, and parse falls back to
     * plainDateFormat.
     */
    public SimpleDateFormat getParametersDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    }

    public SimpleDateFormat getHeaderDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    }

    public SimpleDateFormat plainDateFormat;
    private List<Entity> currentIterationEntities;

    /**
     * Example: lastOraseq "55" with dataOnly true gives select_url + syncDate +
     * "&lessThanOraseq=55&dataOnly=true". A null lastOraseq omits that parameter, but an empty one
     * appends it with no value.
     */
    public String getRequest(String syncDate, String lastOraseq,
                             boolean dataOnly) {
        StringBuilder request = new StringBuilder(this.select_url + syncDate);
        if (lastOraseq != null) {
            request.append(DownloadService2.LIMIT_BY_ORA).append(lastOraseq);
        }
        if (dataOnly) { //dataOnly param filters objectDefinition out of the response
            request.append("&dataOnly=true");
        } else {
            request.append("&dataOnly=false");
        }
        return request.toString();
    }


    /**
     * laterThanDate is appended directly after select_url, so the subclass URL must end where the
     * window start value belongs. Example: limit 50, rowNumber "100" and noLastDate true give
     * <start>&earlierThanDate=<end>&limit=50&rowNumber=100&dataOnly=false. rowNumberStr must not
     * be null, and noLastDate false omits dataOnly entirely.
     */
    public String getRequest(String rowNumberStr,
                             boolean noLastDate) {
        StringBuilder request = new StringBuilder(this.select_url);

        request.append(this.laterThanDate).append("&earlierThanDate=").append(this.earlierThanDate).append("&limit=").append(this.getLimit());
        if (!rowNumberStr.isEmpty()) {
            request.append("&rowNumber=").append(rowNumberStr);
        }
        if (noLastDate) {
            request.append("&dataOnly=false");
        }
        return request.toString();
    }

    /**
     * The list is appended as given, so "A,B" becomes "&types=A,B".
     */
    public String getRequest(String rowNumber,
                             boolean noLastDate, String types) {
        String request = getRequest(rowNumber, noLastDate);
        request += "&types=" + types;
        return request;
    }

    /**
     * With grouped mode on, this empty default makes execute skip the request loop altogether.
     */
    public String getTypes() {
        return "";
    }

    /**
     * When offline, returns null without touching the progress or stat values.
     */
    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        //check network connectivity
        if (!ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
            return null;
        }

        try {

            // Master data is downloaded first and inside the try, so its failures reach the catch
            // blocks below.
            downloadMasterData();

            // Progress is reset to 0, then set to 1 once the stat flag is on, before the first
            // request.
            ProgressMonitor myProgressMonitor = new ProgressMonitor();
            myProgressMonitor.registerProgressHandler(new DownloadService2.DownloadProgressHandler()); //handle to update UI
            myProgressMonitor.setProgress(0); //restore status to 0
            // set status to Active (required for E/S)

            AdfmfJavaUtilities.setELValue(this.the_stat_value_el_expression, "true");

            myProgressMonitor.setProgress(1);

            Properties prop = new Properties();
            // readProperties returns null on failure; indexing it then throws a
            // NullPointerException, which the last catch turns into stat false.
            String[] strs = this.readProperties(prop);

            String syncDate = "";
            String lastOraseq = "";
            String temptypes = "";
            String rowNumber = "";
            String lastDate = "";
            String totalRowCount = "";

            // The indexes hold end, start, rowNumber, lastDate, totalCount, totalCountSoFar and
            // types. In sync mode indexes 3 to 5 are never filled, so lastDate is null and both
            // counts start at 0.
            temptypes = strs[6];
            this.earlierThanDate = strs[0];
            this.laterThanDate = strs[1];
            rowNumber = strs[2];
            lastDate = strs[3];
            totalRowCount = strs[4];
            // Example: a saved totalCount of 400 and a totalCountSoFar of 100 give tot 400 and cur
            // 300.
            this.tot = totalRowCount == null ? 0 : Integer.parseInt(totalRowCount);
            this.totalCountSoFar = strs[5] == null ? 0 : Integer.parseInt(strs[5]);
            this.cur = this.tot - this.totalCountSoFar;
            // allTypesArray is split here and again before each grouped request, and
            // parseAndSaveReports indexes it by each type's position in a grouped reply.
            this.allTypesArray = temptypes.split(",");

            // Grouped mode starts only with a non-empty type list; ungrouped mode always starts.
            // The outer loop ends when moveDateWindow returns false, or at shutdown, which is
            // checked once per outer pass.
            boolean next = this.groupedByType && temptypes.length() > 0 || !this.groupedByType ? true : false;
            // Declared outside both loops, so a reply without estimateRowCount keeps the value
            // from an earlier reply, starting at 0.
            int rowsLeft = 0;
            int cnt = 0;
            while (next && !ApplicationManager.getCurrentApplicationManager().isShuttingDown()) {
                cnt++;
                boolean exitloop = false; // Ensures the ungrouped request runs only once per date window
                while ((this.groupedByType && temptypes.length() > 0) || (!this.groupedByType && !exitloop)) {

                    String request = "";
                    if (this.groupedByType) {
                        // noLastDate is true while no lastDate has been saved or received.
                        request =
                                getRequest(rowNumber, lastDate == null || lastDate.isEmpty() ? true : false, temptypes);
                        // Refreshed to the exact list sent, so the report indexes in the reply
                        // line up with it.
                        this.allTypesArray = temptypes.split(",");
                    } else {
                        request = getRequest(rowNumber, lastDate == null || lastDate.isEmpty() ? true : false);
                    }
                    // A new client and service are made for every request; a null result becomes
                    // "", and processAndStore then stores nothing.
                    RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
                    GetStringRestWebService getStringService = new GetStringRestWebService(request);

                    client.call(getStringService);
                    
                    String result = "";
                    
                    if (getStringService.getResult() != null) {
                        result = getStringService.getResult().toString();
                    }

                    JSONArray ary = this.processAndStore(result);
                    // The hook runs after every request, including ones that stored no rows.
                    this.didFinishDownloadIteration(currentIterationEntities);

                    if (this.groupedByType) {
                        // The server returns the types still pending and the next rowNumber; an
                        // empty types header ends the inner loop.
                        temptypes = getStringService.getResponseHeader("types");
                        rowNumber = getStringService.getResponseHeader("rowNumber");
                    } else {
                        // Ungrouped paging: rowsLeft is the estimate minus the starting row and
                        // the rows just received, and rowNumber advances by the limit only when
                        // the estimate exceeds it.
                        String rowCount = getStringService.getResponseHeader("estimateRowCount");
                        int rownum = rowNumber != null && !rowNumber.isEmpty()? Integer.parseInt(rowNumber) : 0;
                        if (rowCount != null) {
                            // Example with limit 100 and an estimate of 250: from row 0 with 100
                            // rows, rowsLeft is 150 and the next row is 100; then 50 and row 200;
                            // then 0, so rowNumber resets to "0" and the window moves.
                            rowsLeft = Integer.parseInt(rowCount) - rownum - ary.length();
                            if (Integer.parseInt(rowCount) > this.getLimit())
                                rownum += this.getLimit();
                        }
                        if (rowsLeft <= 0)
                            rownum = 0;
                        rowNumber = String.valueOf(rownum);
                    }

                    // lastDate changes only when the header is non-empty, so a reply without it
                    // keeps the earlier value.
                    if (getStringService.getResponseHeader("lastDate") != null &&
                        !getStringService.getResponseHeader("lastDate").isEmpty())
                        lastDate = getStringService.getResponseHeader("lastDate");
                    // A totalRowCount header resets tot; cur set here is replaced just below.
                    if (getStringService.getResponseHeader("totalRowCount") != null &&
                        !getStringService.getResponseHeader("totalRowCount").isEmpty()) {
                        totalRowCount = getStringService.getResponseHeader("totalRowCount");
                        this.tot = Integer.parseInt(totalRowCount);
                        this.cur = this.tot;
                    }

                    // here write dates and types properties back
                    writeProperties(prop, this.earlierThanDate, this.laterThanDate, rowNumber, lastDate,
                                    String.valueOf(this.tot), String.valueOf(this.totalCountSoFar), temptypes, "");
                    // Example: tot 400 with 100 stored so far gives cur 300, and progress 100 * 99
                    // / 400 + 1 = 24 + 1 = 25 in integer math.
                    this.cur = this.tot - this.totalCountSoFar;
                    int progress;
                    if (this.tot == 0)
                        progress = 100; // no data for this chunk - send 100% progress
                    else
                        progress = (this.tot - this.cur) * 99 / this.tot + 1;
                    myProgressMonitor.setProgress(progress);
                    // Setting exitloop limits ungrouped mode to one request per outer pass.
                    if (!this.groupedByType)
                        exitloop = true;
                }
                // Grouped mode moves the window once the server stops returning types. Ungrouped
                // mode repeats the same window with the new rowNumber until rowsLeft reaches 0 or below.
                if (this.groupedByType ||
                    (!this.groupedByType && rowsLeft <= 0)) { //there are no types left; move earlierThanDate and later to new window
                    // moveDateWindow also saves the new window, so a restart resumes from it.
                    next =
                            moveDateWindow(prop, rowNumber, lastDate, this.totalCountSoFar);
                }
                // didFinishDownload runs only when moveDateWindow returns false, not when the loop
                // stops for shutdown.
                if (!next) {
                    this.didFinishDownload();
                }
                // Each new window starts again with the full type list.
                temptypes = this.allTypes;
            }

            // Only normal completion resets progress to 0; the catch paths leave the last value
            // shown.
            myProgressMonitor.setProgress(0); //restore status to default

        } catch (RejectedExecutionException e) {
            // Setting the stat expression to "false" marks the download inactive for the UI.
            AdfmfJavaUtilities.setELValue(this.the_stat_value_el_expression, "false");
        } catch (InterruptedException ie) {
            ie.printStackTrace();
            AdfmfJavaUtilities.setELValue(this.the_stat_value_el_expression, "false");
        } catch (ExecutionException e1) {

            // Inside the drawings feature, a cause message that matches a listed network text is
            // rethrown with a restart prompt; other messages there are only logged and the stat
            // value stays "true". Outside that branch the error is printed and stat is set to
            // "false".
            if (e1.getCause() != null && e1.getCause().getLocalizedMessage() != null &&
                AdfmfJavaUtilities.getFeatureId().equals("ca.obnelio.pm.field.drawings")) {
                CmicTrace.log(Level.SEVERE, this.getClass(), "execute", "Exception: " + e1);
                String eMessage = e1.getCause().getLocalizedMessage();
                if (eMessage.equals("NoConnectionAvailableException") || eMessage.equals("No connection available.") ||
                    eMessage.equals("WebServiceException") || eMessage.contains("Network is unreachable") ||
                    eMessage.contains("Socket closed"))
                    throw new ExecutableTaskException("No connection available. Tap on button to restart download.");
            } else {
                e1.printStackTrace();
                AdfmfJavaUtilities.setELValue(this.the_stat_value_el_expression, "false");
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            AdfmfJavaUtilities.setELValue(this.the_stat_value_el_expression, "false");
        }
        return null;
    }

    /**
     * Returns whether another window remains. ParseException propagates when a window date fails
     * dtf or when lastDate fails both dtf2 and the plain format.
     */
    public boolean moveDateWindow(Properties prop, String rowNumberStr,
                                  String lastDate, int totalRecordCount) throws FileNotFoundException, IOException,
                                                                                ParseException {
        boolean next = true;
        // Example with daysRange 30 and a window starting at S: the new window ends at S and
        // starts 30 days before S. It stops when lastDate is null or the new end is before
        // lastDate.
        if (this.getExecutionMode().equals(ExecutionMode.INIT_MODE) ) { // We are in init mode (download)
            this.earlierThanDate = this.laterThanDate;
            Calendar cal = Calendar.getInstance();
            Date endDate =  this.dtf.parse(this.earlierThanDate);
            cal.setTime(endDate);
            cal.add(Calendar.DAY_OF_YEAR, -this.getDaysRange());
            Date startDate = cal.getTime();
            
            this.laterThanDate = this.dtf.format(startDate);
            writeProperties(prop, this.earlierThanDate, this.laterThanDate, rowNumberStr, lastDate,
                            String.valueOf(this.tot), String.valueOf(totalRecordCount), allTypes, "");
            // parse falls back to the plain format when the header does not match dtf2.
            if (lastDate == null || endDate.before(parse(lastDate,dtf2))) //This condition will be used to check whether the window moved till lastDate.
                next = false;
        } else if(this.getExecutionMode().equals(ExecutionMode.SYNC_MODE)){
            // The new window starts at the old end and runs daysRange days forward; every move
            // stores the current time as lastSyncDate.
            this.laterThanDate = this.earlierThanDate;
            Calendar cal = Calendar.getInstance();
            Date startDate = this.dtf.parse(this.laterThanDate);
            cal.setTime(startDate);
            cal.add(Calendar.DAY_OF_YEAR, this.getDaysRange());
            Date endDate = cal.getTime();
            
            this.earlierThanDate = this.dtf.format(endDate);
            Date lastSyncDate = new Date();
            String lastSyncDateStr  = this.dtf.format(lastSyncDate);
            if (startDate.after(lastSyncDate)) //Stop once the window start has passed the current time
            {
                next = false;
                // Passing an empty start removes nextStartDate, so the next sync's readProperties
                // starts from lastSyncDate.
                writeProperties(prop, this.earlierThanDate, "", rowNumberStr, lastDate, String.valueOf(this.tot),
                                String.valueOf(totalRecordCount), allTypes, lastSyncDateStr);
            } else {
                writeProperties(prop, this.earlierThanDate, this.laterThanDate, rowNumberStr, lastDate,
                                String.valueOf(this.tot), String.valueOf(totalRecordCount), allTypes, lastSyncDateStr);
            }
        }
            // Any mode other than init or sync returns true without moving the window.
            return next;
    }

    /**
     * Returns end, start, rowNumber, lastDate, totalCount, totalCountSoFar and types at indexes 0
     * to 6, or null on any exception. Loading the file into prop lets later writeProperties calls
     * keep the keys they do not set.
     */
    public String[] readProperties(Properties prop) {
        String[] strs = new String[7];
        String endDateStr = null;
        String startDateStr = null;
        String lastSyncDateStr = null;
        try {
            File propFile = getPropFile();
            // An init run resumes when the init file already holds nextEndDate.
            if (this.getExecutionMode().equals(ExecutionMode.INIT_MODE)) {
                if (hasProperty(propFile, "nextEndDate")) {
                    InputStream input = new FileInputStream(propFile);
                    prop.load(input);
                    input.close();
                    endDateStr = prop.getProperty("nextEndDate");
                    Calendar cal = Calendar.getInstance();
                    // Parsing and then reformatting turns a plain-format saved value into dtf
                    // form.
                    Date endDate = parse(endDateStr, dtf);
                    endDateStr = this.dtf.format(endDate);
                    cal.setTime(endDate);
                    // The start is recomputed from the end and daysRange, not read from
                    // nextStartDate.
                    cal.add(Calendar.DAY_OF_YEAR, -this.getDaysRange());
                    Date startDate = cal.getTime();
                    startDateStr = this.dtf.format(startDate);
                    strs[0] = endDateStr;
                    strs[1] = startDateStr;
                    strs[2] = prop.getProperty("nextRowNumber");
                    strs[3] = prop.getProperty("lastDate");
                    strs[4] = prop.getProperty("totalCount");
                    strs[5] = prop.getProperty("totalCountSoFar");
                    strs[6] = prop.getProperty("listOfTypes");
                } else {
                    // A fresh init run ends its first window now and starts it one second earlier;
                    // moveDateWindow then steps back by daysRange. The end moment is saved as
                    // lastSyncDate, where the first sync later begins.
                    propFile.createNewFile();
                    Calendar cal = Calendar.getInstance();
                    Date endDate = new Date();
                    endDateStr = this.dtf.format(endDate);
                    strs[0] = endDateStr;
                    cal.setTime(endDate);
                    cal.add(Calendar.SECOND, -1);
                    Date startDate = cal.getTime();
                    startDateStr = this.dtf.format(startDate);
                    strs[1] = startDateStr;
                    strs[2] = "";
                    // allTypes is re-read so a fresh run requests the current type list.
                    this.allTypes = this.getTypes();
                    strs[6] = this.allTypes;
                    // Write lastSyncDate for the first download in the property file.
                    prop.setProperty("lastSyncDate", endDateStr);
                    OutputStream output = new FileOutputStream(propFile);
                    prop.store(output, null);
                    output.close();
                }
            } else {
                // A sync with an existing file continues from nextStartDate when a previous sync
                // stopped early, or else from lastSyncDate.
                if (propFile.exists()) {
                    InputStream input = new FileInputStream(propFile);
                    prop.load(input);
                    input.close();
                    lastSyncDateStr = "";
                    //Check if the nextStartDate exists, if it does that means one sync has already ended without completing
                    if (prop.getProperty("nextStartDate") ==
                        null) //If the property doesn't exist, then take the last sync date
                        lastSyncDateStr = prop.getProperty("lastSyncDate");
                    else //In case it exists, that means the Sync hadn't completed and we need to continue the Sync from where it stopped
                        lastSyncDateStr = prop.getProperty("nextStartDate");

                    Calendar cal = Calendar.getInstance();
                    // If neither key is present, parsing fails and readProperties returns null.
                    Date startDate = parse(lastSyncDateStr, dtf);
                    startDateStr = this.dtf.format(startDate);
                    cal = Calendar.getInstance();
                    cal.setTime(startDate);
                    cal.add(Calendar.DAY_OF_YEAR, this.getDaysRange());
                    Date endDate = cal.getTime();
                    endDateStr = this.dtf.format(endDate);
                    strs[0] = endDateStr;
                    strs[1] = startDateStr;
                    strs[2] = prop.getProperty("nextRowNumber");
                    // Sync mode does not read lastDate or the counts, so indexes 3 to 5 stay null.
                    strs[6] = prop.getProperty("listOfTypes");
                } else {
                    // A first sync seeds its start from the init file's lastSyncDate. If that file
                    // or key is missing, parsing the null value throws before the sync file is
                    // created, so the method returns null.
                    //Check to see if a downloadProperties file exists
                    File oldPropFile = this.getOldPropFile();
                    if (!oldPropFile.exists())
                        oldPropFile.createNewFile(); //When the project is first opened then the property file will not exist, so check and create it
                    InputStream oldinput = new FileInputStream(oldPropFile);
                    Properties oldprop = new Properties();
                    oldprop.load(oldinput);
                    oldinput.close();
                    lastSyncDateStr = oldprop.getProperty("lastSyncDate");
                    Date lastSyncDate = parse(lastSyncDateStr, dtf);
                    startDateStr = this.dtf.format(lastSyncDate);

                    Calendar cal = Calendar.getInstance();
                    cal = Calendar.getInstance();
                    cal.setTime(lastSyncDate);
                    cal.add(Calendar.DAY_OF_YEAR, this.getDaysRange());
                    Date endDate = cal.getTime();
                    endDateStr = this.dtf.format(endDate);
                    // The new sync file records the current time as lastSyncDate and holds only
                    // that key, since prop was not loaded on this path.
                    lastSyncDate = new Date();
                    lastSyncDateStr = this.dtf.format(lastSyncDate);
                    prop.setProperty("lastSyncDate", lastSyncDateStr);
                    propFile.createNewFile();
                    OutputStream output = new FileOutputStream(propFile);
                    prop.store(output, null);
                    output.close();
                    strs[0] = endDateStr;
                    strs[1] = startDateStr;
                    strs[2] = "";
                    strs[6] = this.allTypes;
                }
            }
            return strs;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only a ParseException triggers the fallback to plainDateFormat; if the fallback also fails,
     * its exception propagates.
     */
    public Date parse(String dateStr,
                      SimpleDateFormat dtf) throws ParseException {
        try {
            return dtf.parse(dateStr);
        } catch (ParseException e) {
            System.out.println(e);
            return this.plainDateFormat.parse(dateStr);
        }
    }

    /**
     * Overwrites getPropFile with all of prop, keeping keys loaded earlier. earlierThanDate and
     * types must not be null, because Properties rejects null values. rowNumber, totalRowCount,
     * totalCountSoFar, laterThanDate and lastSyncDate must not be null, because isEmpty is called
     * on them. Empty values leave their keys unchanged, except an empty laterThanDate, which
     * removes nextStartDate.
     */
    public void writeProperties(Properties prop, String earlierThanDate,
                                String laterThanDate, String rowNumber,
                                String lastDate, String totalRowCount, String totalCountSoFar,
                                String types,
                                String lastSyncDate) throws FileNotFoundException, IOException {
        File propFile = this.getPropFile();
        prop.setProperty("nextEndDate", earlierThanDate);
        if (laterThanDate.isEmpty()) {
            prop.remove("nextStartDate");
        } else {
            prop.setProperty("nextStartDate", laterThanDate);
        }
        if (!rowNumber.isEmpty()) {
            prop.setProperty("nextRowNumber", rowNumber);
        }
        if (lastDate != null && !lastDate.isEmpty()) {
            prop.setProperty("lastDate", lastDate);
        }
        if (!totalRowCount.isEmpty()) {
            prop.setProperty("totalCount", totalRowCount);
        }
        if (!totalCountSoFar.isEmpty()) {
            prop.setProperty("totalCountSoFar", totalCountSoFar);
        }
        prop.setProperty("listOfTypes", types);
        if (!lastSyncDate.isEmpty())
            prop.setProperty("lastSyncDate", lastSyncDate);
        OutputStream output = new FileOutputStream(propFile);
        prop.store(output, null);
        output.close();
    }

    /**
     * Replaces the report rows matched by deleteSql with the parsed reports, stamping each with
     * objectType and projectOraseq, and with the subtype when one is given.
     */
    public class InsertReports extends ExecutableTask {
        private JSONArray result;
        private String deleteSql;
        private String objectType;
        private Long projectOraseq;
        private String subType;

        public InsertReports(ExecutionMode mode, JSONArray result,
                           String deleteSql, String objectType, String subType,
                             Long projectOraseq) {
            super(mode);
            this.result = result;
            this.deleteSql = deleteSql;
            this.objectType = objectType;
            this.projectOraseq = projectOraseq;
            this.subType = subType;
        }

        /**
         * These overrides do nothing, and shouldSkip returning false means the task is never
         * skipped.
         */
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

        @Override
        public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
            System.out.println("@@@@ INSERT REPORTS CALLED");
            try {
                int rowCnt = result.length();
                System.out.println("@@@@Report Count: " + rowCnt + "; objectType: " + objectType + "; projOraseq: " + projectOraseq);
                // An empty reports array deletes nothing, so the existing rows stay.
                if (rowCnt > 0) {
                    List<ReportDef> reportList = DownloadService2.this.reportService.parseJsonToList(result);
                    Iterator<ReportDef> i = reportList.iterator();
                    while(i.hasNext()){
                        ReportDef r = i.next();
                        r.setObjectType(objectType);
                        r.setProjectOraseq(projectOraseq);
                        if(subType != null)
                            r.setObjectSubType(subType);
                    }
                    DownloadService2.this.reportService.setRows(reportList);
                    // Waiting on each Future keeps the delete finished before the insert starts; a
                    // null Future is not waited on.
                    Future f = DownloadService2.this.reportService.deleteRows(deleteSql);
                    if (f != null) {
                        f.get();
                    }
                    f = DownloadService2.this.reportService.insertRows();
                    if (f != null) {
                        f.get();
                    }

                    // selectRows reloads the service's rows, and the printed size reflects the
                    // table after the insert.
                    DownloadService2.this.reportService.selectRows();
                    System.out.println("@@@@Report Table Size: " + DownloadService2.this.reportService.getRows().size());
                }
            } catch (InterruptedException ie) {
                ie.printStackTrace();
                AdfmfJavaUtilities.setELValue(DownloadService2.this.the_stat_value_el_expression, "false");
                throw new ExecutableTaskException(ie);
            } catch (Exception e) {
                e.printStackTrace();
                AdfmfJavaUtilities.setELValue(DownloadService2.this.the_stat_value_el_expression, "false");
                throw new ExecutableTaskException(e);
            }
            return null;
        }
    }//Insert Reports

    /**
     * Replaces the field definitions matched by deleteSql with the parsed definitions, through the
     * shared fieldDefService.
     */
    public class InsertDef extends ExecutableTask {
        private JSONArray result;
        private String deleteSql;

        public InsertDef(ExecutionMode mode, JSONArray result,
                         String deleteSql) {
            super(mode);
            this.result = result;
            this.deleteSql = deleteSql;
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

        @Override
        public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
            try {
                int rowCnt = result.length();
                // An empty definitions array deletes nothing.
                if (rowCnt > 0) {
                    DownloadService2.this.fieldDefService.parseJsonToRecord(result);
                    boolean override = false;
                    if (getExecutionMode().equals(ExecutionMode.SYNC_MODE))
                        override = true;
                    // The delete is waited on before the insert starts, so the new definitions are
                    // not removed by it.
                    Future f = DownloadService2.this.fieldDefService.deleteRows(deleteSql);
                    if (f != null) {
                        f.get();
                    }
                    f = DownloadService2.this.fieldDefService.insertRows();
                    if (f != null) {
                        f.get();
                    }
                }
            } catch (InterruptedException ie) {
                AdfmfJavaUtilities.setELValue(DownloadService2.this.the_stat_value_el_expression, "false");
                throw new ExecutableTaskException(ie);
            } catch (Exception e) {
                AdfmfJavaUtilities.setELValue(DownloadService2.this.the_stat_value_el_expression, "false");
                throw new ExecutableTaskException(e);
            }
            return null;
        }
    }

        /**
         * Works like InsertDef, but on the shared labels service; its caller in
         * parseAndSaveObjectDefinition passes "" as the delete clause.
         */
        public class InsertLabels extends ExecutableTask {
            private JSONArray result;
            private String deleteSql;

            public InsertLabels(ExecutionMode mode, JSONArray result,
                                   String deleteSql) {
                super(mode);
                this.result = result;
                this.deleteSql = deleteSql;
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

            @Override
            public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
                try {
                    int rowCnt = result.length();
                    if (rowCnt > 0) {
                        DownloadService2.this.labels.parseJsonToRecord(result);
                        boolean override = false;
                        if (getExecutionMode().equals(ExecutionMode.SYNC_MODE))
                            override = true;
                        // deleteRows receives the clause exactly as passed, with no check for an
                        // empty one.
                        Future f = DownloadService2.this.labels.deleteRows(deleteSql);
                        if (f != null) {
                            f.get();
                        }
                        f = DownloadService2.this.labels.insertRows();
                        if (f != null) {
                            f.get();
                        }
                    }
                } catch (InterruptedException ie) {
                    AdfmfJavaUtilities.setELValue(DownloadService2.this.the_stat_value_el_expression, "false");
                    throw new ExecutableTaskException(ie);
                } catch (Exception e) {
                    AdfmfJavaUtilities.setELValue(DownloadService2.this.the_stat_value_el_expression, "false");
                    throw new ExecutableTaskException(e);
                }
                return null;
            }
        }
    
    /**
     * Inserts in ranges of set rows, looping rowCount / set + 1 times, so 250 rows with set 100
     * gives [0,100), [100,200) and [200,300). A failed batch stops the insert and is rethrown
     * unchecked. resultSize accumulates across calls.
     */
    public void insertRrds(int rowCount) {
        // resultSize adds each call's row count, including zero.
        this.resultSize += rowCount;
        int rowCnt = rowCount;
        if (rowCnt > 0) {
            long start = new java.util.Date().getTime();
            long end = new java.util.Date().getTime();
            long time = end - start;
            start = new java.util.Date().getTime();
            for (int i = 0; i < rowCnt / set + 1; i++) {
                boolean override = false;
                if (this.getExecutionMode().equals(ExecutionMode.SYNC_MODE))
                    override = true; //sync mode replaces existing records
                try {
                    // insert rows in batches of 'set' records
                    Future f = this.getParentService().insertOrReplaceRowsNew(i * set, (i + 1) * set, override);
                    if (f != null) {
                        // Waiting makes each batch finish before the next one starts and before
                        // parseAndSave reads the rows back; the RuntimeException thrown below
                        // reaches execute's last catch, which sets the stat value to "false".
                        f.get();
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }//end for i
            end = new java.util.Date().getTime();
            time = end - start;
        }
    }

}
