/*
 * Syncs one issue and then reconciles the app's in-memory list with the result. `handle` takes the
 * pre-upload issue from the constructor, or loads it by the job's identifier. It uploads a copy
 * through UploadIssue and asks the IssueService data control to replace the old issue with the
 * copy. It then asks IssueService to attempt divider removal and passes the old and new
 * attachments to AttachmentService. The `oldIssue` and `list` fields carry the issue and its field
 * definitions from construction into `handle`.
 */
package ca.obnelio.pm.field.issues;

import ca.obnelio.field.mobile.tasks.UploadIssue;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.model.FieldValues;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.maf.sync.JobHandler;
import ca.obnelio.maf.sync.JobHandlingException;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.issues.dataControl.IssueService;
import ca.obnelio.pm.field.issues.record.Issue;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class IssueSyncJobHandler implements JobHandler {
	private Issue oldIssue;
	private List<FieldDef> list;

	public IssueSyncJobHandler() {
		super();
	}

	public IssueSyncJobHandler(Issue oldIssue) {
		super();
		this.oldIssue = oldIssue;
	}
	public IssueSyncJobHandler(Issue oldIssue, List<FieldDef> list) {
		super();
		this.oldIssue = oldIssue;
		this.list = list;
	}

	@Override
	public void handle(Job aJob) throws JobHandlingException {
		String issueOraseq = aJob.getJobDataIdentifier();

		// With no issue supplied, four things are loaded by the job identifier: the issue row, its
		// children, the DMISSUE field definitions and its custom field values. Any exception
		// prints and ends the job before upload. When an issue is supplied, `list` stays as the
		// constructor set it.
		if (this.oldIssue == null) {
			this.oldIssue = new Issue();

			try {
				this.oldIssue.selectRow(" WHERE DmiIssueOraseq = " +
									   issueOraseq, "");
				
	            this.oldIssue.selectChild();

                IssueService is = new IssueService();
                is.searchFieldDef("DMISSUE", true);
                list = is.getFieldDefList();  
                
                FieldValues fv = new FieldValues();
                
                fv.selectRow(" WHERE ObjectOraseq = " + issueOraseq +
                             " and ObjectType = '" +
                             "DMISSUE" + "'", "");
                
                oldIssue.setCustomFieldValues(fv);               
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}

		Issue newIssue = new Issue();

		// The upload runs on a copy, so `oldIssue` keeps its pre-upload state for the replace call
		// below.
		newIssue.copyFrom(this.oldIssue);

		// The flag is true when the identifier is zero or negative: "-5" gives true and "1200"
		// gives false. A non-numeric identifier makes `parseLong` throw out of `handle`.
		UploadIssue ui = new UploadIssue(newIssue, Long.parseLong(issueOraseq) <= 0, list);
		
		ui.runTask();

		// After the task set the old and new attachments
		this.oldIssue.setAttachmentService(ui.getOldAttachment());
		newIssue.setAttachmentService(ui.getNewAttachment());
		
		// Do a replace, this will ensure that the old issue is the old issue and the new
		// issue be properly replaced in the list
		try {
			List pnames = new ArrayList<>();
			List params = new ArrayList<>();
			List ptypes = new ArrayList<>();

			pnames.add("oldIssue");
			pnames.add("newIssue");
			params.add(this.oldIssue);
			params.add(newIssue);
			
			ptypes.add(Entity.class);
			ptypes.add(Entity.class);

			// The data control method is found by name, with both arguments declared as Entity. A
			// failure is printed and the job goes on to the later steps.
			AdfmfJavaUtilities.invokeDataControlMethod("IssueService", null,
													   "replace", pnames,
													   params, ptypes);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Call divider removal method to ensure it runs after an Issue has synced. 
		try {
			List pnames = new ArrayList<>();
			List params = new ArrayList<>();
			List ptypes = new ArrayList<>();

			AdfmfJavaUtilities.invokeDataControlMethod("IssueService", null,
													   "dividerRemovalAttempt", pnames,
													   params, ptypes);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs whether or not replace or divider removal succeeded.
		AttachmentService.traceAndUpdateAttachments(ui.getOldAttachment(),
													ui.getNewAttachment());
		 
		
	}

	@Override
	public void handleException(Exception e) {
	}
}
