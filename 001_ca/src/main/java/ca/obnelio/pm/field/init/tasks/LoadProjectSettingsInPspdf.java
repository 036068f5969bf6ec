/*
 * Gathers settings for the current project into a map and passes it as the only argument to the
 * setSettingsInPspdf JavaScript function in the current feature's container. The map holds the
 * file-sharing flag, which defaults to "N". When it can be read, it also holds a JSON string of
 * media document-type settings: the default type code, the must-select flag (default "Y") and the
 * types the user may create. It requires a current CmicProject to be set already, as
 * LoadCurrentCmicProject does. A failure in the media section is only logged, so the call still
 * goes out without that entry; any other failure is wrapped in ExecutableTaskException, which this
 * task's handler ignores.
 */
package ca.obnelio.pm.field.init.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.securityroles.DocPrivilege;
import ca.obnelio.field.mobile.application.securityroles.DocumentPrivileges;
import ca.obnelio.field.mobile.application.settings.AllowedDocType;
import ca.obnelio.field.mobile.application.settings.ObjectDocumentSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class LoadProjectSettingsInPspdf extends ExecutableTask {
    public LoadProjectSettingsInPspdf(ExecutionMode executionMode) {
        super(executionMode);
    }

    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        try {
            ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();

            Map params = new HashMap();

            // A missing current project throws here, and the outer catch wraps that before any
            // JavaScript call is made.
            String fileSharingFlag = appMng.getTheCurrentCmicProject().getDisableFileSharingFlag();
            params.put("disableFileSharingFlag", fileSharingFlag == null ? "N" : fileSharingFlag);

            // This inner try isolates the media settings. If they fail, params simply lacks
            // "mediaDocumentTypeSettings" and the container is still called.
            try {
                // If there is no "PMMEDIA" entry, mediaDocSettings is null and the next line
                // throws into the inner catch.
                ObjectDocumentSettings mediaDocSettings = appMng.getPmSystemSettings().getObjectDocumentSettings().get("PMMEDIA");
                List<AllowedDocType> mediaAllowedDocTypes = mediaDocSettings.getAllowedDocTypesList();

                JSONObject mediaDocSettingsJson = new JSONObject();
                
                // "defaultTypeCode" is included only when the settings define one, so the JSON may
                // omit it.
                if(mediaDocSettings.getDefaultDocTypeCode()!= null){
                    mediaDocSettingsJson.put("defaultTypeCode", mediaDocSettings.getDefaultDocTypeCode());
                    }
                
                String mustSelectFlag = mediaDocSettings.getMustSelectDocTypeFlag();
                //Defaults to "Y" for media documents 
                mustSelectFlag = mustSelectFlag==null?"Y":mustSelectFlag;
                
                mediaDocSettingsJson.put("mustSelectTypeFlag", mustSelectFlag);

                JSONArray allowedTypesJson = new JSONArray();
                for (AllowedDocType dt : mediaAllowedDocTypes) {
                    // The CREATE privilege for each document type is read as an EL value, named by
                    // the preference string built from the type code.
                    Object canCreateValue = AdfmfJavaUtilities.getELValue(DocumentPrivileges.getPrefrenceString(dt.getDocTypeCode(),
                                                                                                                DocPrivilege.CREATE));
                    boolean canCreate;
                    // A missing value counts as no permission. A value that is not a Boolean
                    // throws ClassCastException, which drops the whole media entry through the
                    // inner catch.
                    if (canCreateValue == null) {
                        canCreate = false;
                    } else {
                        canCreate = (Boolean)canCreateValue;
                    }

                    // Only types the user can create are listed. For example, if there are three
                    // allowed types and only one has CREATE true, the array holds a single object
                    // with its code and name.
                    if (canCreate) {
                        JSONObject allowedType = new JSONObject();
                        allowedType.put("code", dt.getDocTypeCode());
                        allowedType.put("name", dt.getDocTypeName());
                        allowedTypesJson.put(allowedType);
                    }
                }

                mediaDocSettingsJson.put("allowedTypes", allowedTypesJson);

                // The settings are stored as a JSON string rather than an object, so the receiving
                // JavaScript gets text.
                params.put("mediaDocumentTypeSettings", mediaDocSettingsJson.toString());

            } catch (Exception e) {
                System.out.println("WARNING Error while reading settings for media document type.");
                e.printStackTrace();
            }

            AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                      "setSettingsInPspdf", new Object[] { params });

            // The task has no result value, so it returns null.
            return null;
        } catch (Exception e) {
            throw new ExecutableTaskException(e);
        }
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {

    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        // Never skipped, so the settings are pushed to the container on every run.
        return false;
    }

    @Override
    public void markComplete() throws ExecutableTaskException {

    }
}
