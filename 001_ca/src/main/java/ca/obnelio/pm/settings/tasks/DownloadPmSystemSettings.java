/*
 * Fetches PM system settings from a REST endpoint, installs them in the application manager and
 * writes a copy of the JSON to the settings file path. After parsing, it reuses the daily-journal
 * settings for three sub-type codes and the punchlist settings for the punchlist-item code. It
 * does this both in the in-memory map and as extra entries appended to the raw JSON array, so the
 * file and the live object carry the same aliases. The task asks to be skipped when no connection
 * is available, and its exception and completion hooks do nothing.
 */
package ca.obnelio.pm.settings.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.settings.ObjectDocumentSettings;
import ca.obnelio.field.mobile.application.settings.PmSystemSettings;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class DownloadPmSystemSettings extends ExecutableTask {
    public DownloadPmSystemSettings(ExecutionMode mode) {
        super(mode);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {

        try {

            String request = "/pm/system/settings";
            RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());

            // The service object describes the GET request and, once client.call returns, holds
            // the response body.
            GetStringRestWebService getStringService = new GetStringRestWebService(request);
            client.call(getStringService);
            String result = getStringService.getResult();
            
            
            // A null result makes result.toString() throw, and the outer catch turns that into an
            // ExecutableTaskException.
            PmSystemSettings pss = (PmSystemSettings) JSONBeanSerializationHelper.fromJSON(PmSystemSettings.class, result.toString());
            ObjectDocumentSettings dailyjournals = pss.getObjectDocumentSettings().get("PMDAYJR");
            ObjectDocumentSettings punchlists = pss.getObjectDocumentSettings().get("PMPL"); 
            
            // Daily journal sub-types and punchlist items share the settings of their parent types
            pss.getObjectDocumentSettings().put("PMDJTASK", dailyjournals);
            pss.getObjectDocumentSettings().put("DJ_VIS", dailyjournals);
            pss.getObjectDocumentSettings().put("DJ_DEL", dailyjournals);
            pss.getObjectDocumentSettings().put("PMPLI", punchlists);
            // The settings are published before the file is written, so a failure while writing
            // still leaves the new settings in memory.
            ApplicationManager.getCurrentApplicationManager().setPmSystemSettings(pss);

            // The raw response is parsed a second time, so the file is built from the server's
            // JSON rather than by serializing the bean again.
            JSONObject jsonResult = new JSONObject(result.toString());
            JSONArray objectDocumentSettingsjary = (JSONArray) jsonResult.getJSONArray("objectDocumentSettings");

            // Each alias is serialized from the bean by its own call, so setting its type changes
            // only that copy. For example, manpower becomes the journal settings with type
            // "PMDJTASK".
            JSONObject manpower = (JSONObject) JSONBeanSerializationHelper.toJSON(dailyjournals);
            JSONObject visitor = (JSONObject) JSONBeanSerializationHelper.toJSON(dailyjournals);
            JSONObject deliveries = (JSONObject) JSONBeanSerializationHelper.toJSON(dailyjournals);
            JSONObject punchlistItem = (JSONObject) JSONBeanSerializationHelper.toJSON(punchlists);

            manpower.put("type", "PMDJTASK");
            objectDocumentSettingsjary.put(manpower);

            visitor.put("type", "DJ_VIS");
            objectDocumentSettingsjary.put(visitor);

            deliveries.put("type", "DJ_DEL");
            objectDocumentSettingsjary.put(deliveries);

            punchlistItem.put("type", "PMPLI");
            objectDocumentSettingsjary.put(punchlistItem);
            

            String jsonfilePath = ApplicationManager.getCurrentApplicationManager().getPmSystemSettingsFilePath();
            
            // Try-with-resources closes the writer; a write error is only printed, so the task
            // still finishes normally.
            try (BufferedWriter bw = new BufferedWriter(new FileWriter(jsonfilePath))) {
                String contents = jsonResult.toString();
                bw.write(contents);                
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            // Any other failure is printed and replaced by a bare ExecutableTaskException, which
            // drops the cause.
            System.out.println("download PmSystemSettings EXP: " + e.getMessage());
            throw new ExecutableTaskException();
        }
        return null;
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        // The task asks to be skipped only when the application manager reports no connection.
        if (!ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
            return true;
        }
        return false;
    }

    @Override
    public void markComplete() throws ExecutableTaskException {
    }

}
