/*
 * Reloads attachment rows when a refresh fires. The feature context is set first. The checklist's
 * attachment service is then searched by the checklist's sequence key, and each checklist value's
 * attachment service by that value's own key.
 */
package ca.obnelio.pm.field.checklistValue.util;

import ca.obnelio.maf.util.RefreshListener;
import ca.obnelio.pm.field.checklistValue.entity.Checklist;
import ca.obnelio.pm.field.checklistValue.entity.ChecklistValue;

public class DocumentChangeChecklistRefreshListener extends RefreshListener{
    private Checklist checklist;
    public DocumentChangeChecklistRefreshListener(Checklist checklist) {
        this.checklist = checklist;
    }

    @Override
    public void refresh() {
        setFeatureContext();
        this.checklist.getAttachmentService().searchRows(String.valueOf(this.checklist.getPmcChecklistOraseq()));
        for(ChecklistValue checklistValue: this.checklist.getChecklistValueService().getChecklistValues()) {
            checklistValue.getAttachmentService().searchRows(String.valueOf(checklistValue.getPmcvOraseq()));
        }
    }
}
