/*
 * Seeds the per-project lov.properties file that DownloadLov reads, after first pulling custom
 * field definitions from the server. When the file is absent, execute fetches definitions from
 * four endpoints and passes each response through parseAndSave into local definition tables. It
 * then collects the lovCode of every stored definition except NONE and INTERNAL into listOfLov,
 * with both row cursors at 0. If any download fails, the shared downloadFailed flag leaves the
 * file unwritten, so the whole sequence runs again next time.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.model.FieldDefService;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.rfi.service.RfiService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.StringJoiner;
import java.util.concurrent.RejectedExecutionException;

import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class DownloadObjectCustomFieldDefinitions extends ExecutableTask {

    /**
     * Formats timestamps with milliseconds and an ISO 8601 offset, which is written as Z for UTC.
     */
    SimpleDateFormat dtf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    /**
     * Set by downloadCustomFieldDefinitions on any failure and checked by execute after all four
     * calls.
     */
    private boolean downloadFailed = false;


    public DownloadObjectCustomFieldDefinitions(ExecutionMode executionMode) {
        super(executionMode);
    }

    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        // Outside INIT_MODE getPropFile names the properties directory itself, so once that
        // directory exists nothing is downloaded.
        File propFile = getPropFile();
        if (!propFile.exists()) {
            try {
                String downloadIssuesCustomFields = "/v1/dm/Issue?rowNumberLimit=0&dataOnly=false";
                String downloadRfiCustomFields = "/v1/pm/Rfi?rowNumberLimit=0&dataOnly=false";
                // One timestamp fills both laterThanDate and earlierThanDate, so the journal and
                // punchlist requests cover a zero-width date range.
                Date tempDate = new Date();
                String tempDateStr = dtf.format(tempDate);
                String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
                String downloadJournalCustomFields = "/v1/journals?projectOraseq=" + projOraseq + "&mode=init&laterThanDate="+tempDateStr+"&earlierThanDate=" + tempDateStr + "&dataOnly=false";
                String downloadPunchlistCustomFields = "/v1/punchlists?projectOraseq=" + projOraseq + "&mode=init&laterThanDate="+tempDateStr+"&earlierThanDate=" + tempDateStr + "&dataOnly=false";
                // Each call catches its own failures; the file below is not written when one
                // download fails, so seeding runs again next time.
                downloadFailed = false;
                downloadCustomFieldDefinitions(downloadIssuesCustomFields);
                downloadCustomFieldDefinitions(downloadRfiCustomFields);
                downloadCustomFieldDefinitions(downloadJournalCustomFields);
                downloadCustomFieldDefinitions(downloadPunchlistCustomFields);
                if (downloadFailed) {
                    return null;
                }
                FieldDefService service = new FieldDefService();
                // Selects every stored field definition whose lovCode is neither NONE nor
                // INTERNAL; a code shared by several fields is added once per field.
                service.selectRows(" where lovCode != 'NONE' and lovCode != 'INTERNAL' ");
                StringJoiner joiner = new StringJoiner(",");
                for (int i = 0; i < service.getRows().size(); i++) {
                    joiner.add(service.getRows().get(i).getLovCode());
                }
                Properties prop = new Properties();
                // Both cursors start at 0, so DownloadLov asks for the first page of each code and
                // of the valid LOVs.
                prop.setProperty("validLovLastRowNumber", "0");
                prop.setProperty("listOfLov", joiner.toString());
                prop.setProperty("lastRowNumber", "0");
                // Creates the project properties directory when needed before the file is opened.
                propFile.getParentFile().mkdirs();
                OutputStream output = new FileOutputStream(propFile);
                prop.store(output, null);
                output.close();

            } catch (Exception e) {
                // Failures here are only printed; if they happen before the file is written, the
                // next run seeds again.
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Fetches one endpoint and saves its definitions; any exception, including a missing JSON key
     * inside parseAndSave, sets downloadFailed instead of propagating, so the remaining calls
     * still run.
     */
    public void downloadCustomFieldDefinitions(String request) {
        try {
            RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
            GetStringRestWebService getStringService = new GetStringRestWebService(request);
            client.call(getStringService);
            String result = getStringService.getResult().toString();
            if (result != null) {
                JSONObject job = new JSONObject(result);
                parseAndSave(job);
            }
        } catch (Exception e) {
            downloadFailed = true;
            e.printStackTrace();
        }

    }

    /**
     * Replaces the stored definitions for the top-level object and each child: every insertDef
     * call gets the field array and the SQL that rfiService.getDeleteSql builds for that object
     * type and subtype. The subtype comes from the first field when present and not JSON null,
     * otherwise it is empty. Returns a new empty JSONArray.
     */
    public JSONArray parseAndSave(JSONObject job) throws Exception {
        RfiService rfiService = new RfiService();
        JSONArray ary = new JSONArray();
        // opt gives null for an absent key and JSONObject.NULL for an explicit null; either way
        // there is nothing to save.
        if (job.opt("objectDefinition") != null && job.opt("objectDefinition") != JSONObject.NULL) {
            JSONArray fieldDefArray = job.getJSONObject("objectDefinition").getJSONObject("customFields").getJSONArray("fields");
            String parentType = job.getJSONObject("objectDefinition").getString("objectType");
            String objectSubType = "";
            if (fieldDefArray.length() > 0 && (fieldDefArray.getJSONObject(0).opt("objectSubType") != JSONObject.NULL) && (fieldDefArray.getJSONObject(0).opt("objectSubType") != null)) {
                objectSubType = fieldDefArray.getJSONObject(0).getString("objectSubType");
            }
            rfiService.insertDef(fieldDefArray, rfiService.getDeleteSql(parentType, objectSubType));
            if (job.getJSONObject("objectDefinition").opt("childDefinition") != null && job.getJSONObject("objectDefinition").opt("childDefinition") != JSONObject.NULL) {
                JSONArray childDefArray = job.getJSONObject("objectDefinition").getJSONArray("childDefinition");
                for (int i = 0; i < childDefArray.length(); i++) {
                    JSONArray childFieldDefArray = childDefArray.getJSONObject(i).getJSONObject("customFields").getJSONArray("fields");
                    // Reset for each child, so a subtype found on an earlier child does not carry
                    // over.
                    objectSubType="";
                    // A child's type comes from the child object, but when it has fields the first
                    // field's objectType replaces it.
                    parentType = childDefArray.getJSONObject(i).getString("objectType");
                    if (childFieldDefArray.length() > 0) {
                        parentType = childFieldDefArray.getJSONObject(0).getString("objectType");
                        if ((childFieldDefArray.getJSONObject(0).opt("objectSubType") != JSONObject.NULL) && (childFieldDefArray.getJSONObject(0).opt("objectSubType") != null)) {
                            objectSubType = childFieldDefArray.getJSONObject(0).getString("objectSubType");
                        }
                    }
                    rfiService.insertDef(childFieldDefArray, rfiService.getDeleteSql(parentType, objectSubType));
                }
            }
        }
        return ary;
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        // Skipped when no connection is reported, since every download needs the server.
        if (!ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
            return true;
        } else
            return false;
    }

    @Override
    public void markComplete() throws ExecutableTaskException {
    }

    /**
     * Runs the task through runTask; both catch blocks rethrow the same exception unchanged.
     */
    public void submit(ExecutableTask task) throws RejectedExecutionException, NullPointerException{
        try{
            task.runTask();
        } catch(RejectedExecutionException e) {
            throw e;
        } catch(NullPointerException e) {
            throw e;
        }
    }


    /**
     * Builds the same path as DownloadLov.getPropFile, so both tasks use one file in INIT_MODE.
     */
    public File getPropFile() {
        String projectOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        String dir = ApplicationManager.getCurrentApplicationManager().getProjectPropertiesDirPath(projectOraseq) + File.separator;
        if (getExecutionMode().equals(ExecutionMode.INIT_MODE)) {
            dir = dir + "lov.properties";
        }
        return new File(dir);
    }
}
