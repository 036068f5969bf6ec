/*
 * Reloads the attachment rows of one issue on each refresh: it restores the feature context first,
 * then searches attachments by the issue's sequence number as a string.
 */
package ca.obnelio.pm.field.issues.util;

import ca.obnelio.maf.util.RefreshListener;
import ca.obnelio.pm.field.issues.record.Issue;

public class DocumentChangeIssueRefreshListener extends RefreshListener {
    private Issue theIssue;
    public DocumentChangeIssueRefreshListener(Issue theIssue) {
        this.theIssue = theIssue;
    }

    @Override
    public void refresh() {
        setFeatureContext();
       theIssue.getAttachmentService().searchRows(String.valueOf(theIssue.getDmiIssueOraseq()));
    }
}
