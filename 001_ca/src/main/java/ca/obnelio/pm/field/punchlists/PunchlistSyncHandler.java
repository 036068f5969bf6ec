/*
 * Uploads one stored punchlist to the server as a sync job and then reconciles the local copy with
 * the server's reply. handle takes the punchlist given to the constructor or, failing that, looks
 * it up by the job's identifier within the user's default project. It copies it and passes the
 * copy to uploadPunchlist, which sends it as a POST or a PUT and overwrites the copy with the
 * parsed reply. handle then calls the PunchlistService data control's updateOldFromNew with the
 * original and the updated copy. Any failure along the way surfaces as JobHandlingException.
 */
package ca.obnelio.pm.field.punchlists;

import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.tasks.DeleteAttachments;
import ca.obnelio.field.mobile.tasks.UploadRevision;
import ca.obnelio.field.mobile.tasks.UploadSysrelatedDoc;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.net.ws.PostRestWebService;
import ca.obnelio.maf.net.ws.PutRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.maf.sync.JobHandler;
import ca.obnelio.maf.sync.JobHandlingException;
import ca.obnelio.pm.field.punchlists.entity.Punchlist;
import ca.obnelio.pm.field.punchlists.service.PunchlistService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class PunchlistSyncHandler implements JobHandler {

	/**
	 * Set by the constructor or by the first handle call, and kept afterwards, so later handle
	 * calls on this instance skip the lookup and reuse it whatever the job identifier is.
	 */
	private Punchlist punchList;

	public PunchlistSyncHandler() {
	}

	public PunchlistSyncHandler(Punchlist p) {
		super();
		this.punchList = p;
	}

	@Override
	public void handle(Job theJob) throws JobHandlingException {
		try {
			String punchlistOraseq = theJob.getJobDataIdentifier();
			// The upload rewrites this copy with the server's values, so the original stays
			// untouched and can be passed as "oldPunchlist" below.
			Punchlist newPunchlist = new Punchlist();
			if (punchList == null) {
				punchList = searchPunchlist(punchlistOraseq);
			}
			newPunchlist.copyFrom(punchList);
			uploadPunchlist(newPunchlist);
			List pnames = new ArrayList();
			List params = new ArrayList();
			List ptypes = new ArrayList();
			pnames.add("oldPunchlist");
			pnames.add("newPunchlist");
			params.add(punchList);
			params.add(newPunchlist);
			ptypes.add(Entity.class);
			ptypes.add(Entity.class);
			AdfmfJavaUtilities.invokeDataControlMethod("PunchlistService",
					null, "updateOldFromNew", pnames, params, ptypes);
		} catch (Exception e) {
			e.printStackTrace();
			throw new JobHandlingException("Punchlist Job cannot be handled");
		}

	}

	public Object uploadPunchlist(Punchlist punchlist)
			throws ExecutableTaskException {
		try {
			// A negative PmplOraseq marks a record the server has not assigned an id to, so it is
			// POSTed; for example -3 gives add true, while 0 or 57 give a PUT.
			boolean add = (punchlist.getPmplOraseq() < 0 ? true : false);

			if (!add) {
				// Only for existing records, and before the punchlist body is sent: the revision
				// is uploaded, locally deleted attachments are removed and the attachment
				// deletions are run for this id.
				UploadRevision ur = new UploadRevision(null, punchlist
						.getPmplOraseq());
				ur.runTask();
				punchlist.getAttachmentService().removeDeleted();

				DeleteAttachments da = new DeleteAttachments(
						ExecutionMode.SYNC_MODE, String.valueOf(punchlist
								.getPmplOraseq()));
				da.runTask();
			}
			// The body is the wrapper's JSON, with the punchlist as the only element of its data
			// list.
			PunchlistWithDef punchlistWithDef = new PunchlistWithDef(punchlist);
			JSONObject jObj = (JSONObject) JSONBeanSerializationHelper
					.toJSON(punchlistWithDef);
			StringBuffer buf = new StringBuffer("");
			buf.append(jObj);
			String json = buf.toString();

			String request = "/v1/punchlists";
			String result = null;
			if (add) {
				result = postRestRequest(request, json, punchlist
						.getPmplProjOraseq());
			} else {
				result = putRestRequest(request, json, punchlist
						.getPmplProjOraseq());
			}

			// A null result, from a failed or thrown request, is raised as an error so the job
			// is not reported as done.
			if (result == null) {
				throw new ExecutableTaskException();
			}
			if (result != null) {
				// The reply is a single object, so it is wrapped in a one-element array for
				// parseJsonToRecord; an empty or unparsable reply throws here.
				JSONObject job = new JSONObject(result);
				JSONArray jary = new JSONArray();
				jary.put(job);

				if (jary.length() > 0) {
					PunchlistService cs = new PunchlistService();
					cs.parseJsonToRecord(jary);

					if (cs.getRows().size() > 0) {
						Punchlist newPunchlist = cs.getRows()
								.get(0);
						if (add) {
							// For a new record, the server row takes over the local one's id;
							// waiting on the Future makes that finish before the children are
							// updated from the returned record.
							Future f = newPunchlist.updateOraseq(punchlist);
							if(f != null)
								f.get();
							punchlist.updateChildren(newPunchlist);
						} else {
							// For an existing record, the stored row is replaced by the server's
							// version, and the wait completes before the related documents are
							// uploaded.
							Future f = newPunchlist.insertOrReplaceRow();
							if(f != null)
								f.get();
						}

						UploadSysrelatedDoc usd = new UploadSysrelatedDoc(
								String.valueOf(newPunchlist.getPmplOraseq()));
						usd.runTask();

						// Copying the reply into the argument is how handle's newPunchlist ends up
						// holding the server state.
						punchlist.copyFrom(newPunchlist);
						punchlist.selectChild();
						System.out
								.println("punchlist.getAttachmentService().getRows().size() ) "
										+ punchlist.getAttachmentService()
												.getRows().size());

						ApplicationManager.getCurrentApplicationManager()
								.backgroundThreadRefresh();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure, including the null result above, leaves here as
			// ExecutableTaskException, which handle turns into JobHandlingException.
			throw new ExecutableTaskException();
		}
		return null;
	}

	@Override
	public void handleException(Exception e) {
	}

	public Punchlist searchPunchlist(String punchlistOraseq)
			throws ExecutableTaskException, Exception {
		String projOraseq = ApplicationManager.getCurrentApplicationManager()
				.getTheAuthenticatedUser().getDefaultProjectOraseq();
		Punchlist punchlist = new Punchlist();
		// Fills the new instance in place, limited to the authenticated user's default project.
		punchlist.selectRow(" WHERE PmplOraseq = " + punchlistOraseq
				+ " AND PmplProjOraseq = " + projOraseq, "");
		return punchlist;
	}

	public String postRestRequest(String url, String json, long projectOraseq) {
		try {
			if (url == null)
				return null;

			String request = url;
			RestWebServiceClient client = new RestWebServiceClient(
					ApplicationManager.getCurrentApplicationManager());
			PostRestWebService postService = new PostRestWebService(request,
					json);
			// This matches putRestRequest apart from the HTTP verb: the JSON is sent as
			// text/plain, with the project id in the x-cm-projOraseq header. A null url or any
			// exception yields null, which uploadPunchlist treats as failure.
			postService.getServiceAdapter().addRequestProperty("Content-Type",
					"text/plain");
			postService.setHeader("x-cm-projOraseq",
					String.valueOf(projectOraseq));

			client.call(postService);

			return postService.getResult();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String putRestRequest(String url, String json, long projectOraseq) {
		try {
			if (url == null)
				return null;

			String request = url;
			RestWebServiceClient client = new RestWebServiceClient(
					ApplicationManager.getCurrentApplicationManager());
			PutRestWebService putService = new PutRestWebService(request, json);
			putService.getServiceAdapter().addRequestProperty("Content-Type",
					"text/plain");
			putService.setHeader("x-cm-projOraseq",
					String.valueOf(projectOraseq));

			client.call(putService);

			return putService.getResult();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
