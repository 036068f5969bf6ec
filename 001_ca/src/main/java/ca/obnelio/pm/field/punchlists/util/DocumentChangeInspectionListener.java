/*
 * Refreshes the attachment search for one punchlist item: on each refresh it sets the feature
 * context, then searches attachments by the item's oraseq as text.
 */
package ca.obnelio.pm.field.punchlists.util;

import ca.obnelio.maf.util.RefreshListener;
import ca.obnelio.pm.field.punchlists.entity.PunchlistItem;

public class DocumentChangeInspectionListener extends RefreshListener{

    private PunchlistItem theItem;
    public DocumentChangeInspectionListener(PunchlistItem item) {
        theItem = item;
    }

    @Override
    public void refresh() {
        setFeatureContext();
        theItem.getAttachmentService().searchRows(String.valueOf(theItem.getPmpldOraseq()));
    }
}
