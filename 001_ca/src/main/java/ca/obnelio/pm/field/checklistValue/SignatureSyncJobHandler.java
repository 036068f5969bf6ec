/*
 * Pushes one locally stored signature to the server as a sync job. The job's data identifier is
 * the local PmsSignatureOraseq, and the matching row is loaded first. Only when its parent oraseq
 * is positive is the row serialized to JSON and uploaded as a PNG with that JSON attached, after
 * which the server's returned pmsSignatureOraseq replaces the local key. A negative parent fails
 * the job. A zero parent, a missing row or an unreadable identifier ends it silently.
 */
package ca.obnelio.pm.field.checklistValue;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.net.ws.SendFileRestWebService;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.maf.sync.JobHandler;
import ca.obnelio.maf.sync.JobHandlingException;
import ca.obnelio.pm.field.checklistValue.entity.Signature;
import ca.obnelio.pm.field.checklistValue.service.Signatures;

import java.util.concurrent.Future;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONObject;

public class SignatureSyncJobHandler implements JobHandler {
    
    public void handle(Job theJob) throws JobHandlingException {
        String signatureOraseq = theJob.getJobDataIdentifier();
        Signatures signatures = new Signatures();
        Signature signature = new Signature();
        try {
            // parseLong keeps the WHERE value numeric. A non-numeric identifier throws
            // NumberFormatException, which the catch below prints before returning without failing
            // the job.
            signatures.selectRows(" WHERE PmsSignatureOraseq = " + Long.parseLong(signatureOraseq));
            if (signatures.getRows().isEmpty()) {
                return;
            } else {
                signature = signatures.getRow(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // A parent oraseq of zero matches neither branch, so the method returns without uploading
        // or failing.
        if (signature.getPmsParentOraseq() < 0) {
            throw new JobHandlingException();
        } else if (signature.getPmsParentOraseq() > 0) {
            try {
                JSONObject jObj = (JSONObject) JSONBeanSerializationHelper.toJSON(signature);
                StringBuffer buf = new StringBuffer("");
                buf.append(jObj);
                // upload signature as image, then store the server-assigned oraseq locally
                RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
                String sigData = signature.getContent();
                // Strips the data URL prefix so only the base64 PNG body is sent. Content without
                // the prefix passes through unchanged.
                sigData = sigData.replace("data:image/png;base64,", "");
                String uploadSigURL = "/v1/signatures";
                SendFileRestWebService ws =
                    new SendFileRestWebService(null, uploadSigURL, "stub", "image/png", "", sigData, "POST",
                                               buf.toString());
                client.call(ws);
                String result = ws.getResult();
                // A null result skips the local update, and the job still counts as handled.
                if (result != null) {
                    JSONObject job = new JSONObject(result);

                    String newSignatureOraseq = job.getString("pmsSignatureOraseq");

                    Signature signature_ = new Signature();

                    // The WHERE clause uses the signature's old key, which is still unchanged, so
                    // it matches the row just uploaded. For example, local key 12 and server key
                    // 5003 change that row's PmsSignatureOraseq from 12 to 5003.
                    Future updateFuture =
                        signature_.updateRow("PmsSignatureOraseq = " + Long.parseLong(newSignatureOraseq),
                                             " WHERE PmsSignatureOraseq=" + signature.getPmsSignatureOraseq());

                    // Waiting on the update keeps the job from finishing before the new key is
                    // stored.
                    if (updateFuture != null) {
                        updateFuture.get();
                    }
                }
            } catch (Exception e) {
                // Upload and update failures are logged and fail the job.
                System.out.println("Signature Upload Exception: " + e.getMessage());
                throw new JobHandlingException();
            }

        }
    }

    public void handleException(Exception e) {
    }
}
