/*
 * Uploads one issue note as a sync job. `handle` uses the note given to the constructor, or else
 * loads the row whose DminIssueNoteOraseq equals the job's data identifier. It then runs an
 * UploadIssueNotes task in sync mode on that note. If loading throws, the trace is printed and
 * nothing is uploaded.
 */
package ca.obnelio.pm.field.issues;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.tasks.UploadIssueNotes;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.maf.sync.JobHandler;
import ca.obnelio.maf.sync.JobHandlingException;
import ca.obnelio.pm.field.issues.record.IssueNote;

public class IssueNoteSyncJobHandler implements JobHandler {
	private IssueNote issueNote;

	public IssueNoteSyncJobHandler() {
		super();
	}

	public IssueNoteSyncJobHandler(IssueNote issueNote) {
		super();
		this.issueNote = issueNote;
	}

	@Override
	public void handle(Job theJob) throws JobHandlingException {

		String issueNoteOraseq = theJob.getJobDataIdentifier();

		// The loaded note is kept in the field, so a later `handle` call on the same instance
		// reuses it and ignores that job's identifier.
		if (issueNote == null) {
			issueNote = new IssueNote();

			try {
				issueNote.selectRow(" WHERE DminIssueNoteOraseq = "
									+ issueNoteOraseq, "");
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}

		UploadIssueNotes uin = new UploadIssueNotes(ExecutionMode.SYNC_MODE,
													issueNote);

		uin.runTask();
	}

	@Override
	public void handleException(Exception e) {
	}
}
