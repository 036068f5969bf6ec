/*
 * On refresh, sets the feature context and then reloads the attachment rows of the held Rfi,
 * searching by its sequence number converted to a string.
 */
package ca.obnelio.pm.field.rfis.util;

import ca.obnelio.maf.util.RefreshListener;
import ca.obnelio.pm.field.rfi.entity.Rfi;

public class DocumentChangeRfiRefreshListener extends RefreshListener {
    private Rfi theRfi;
    
    public DocumentChangeRfiRefreshListener(Rfi theRfi) {
        this.theRfi=theRfi;
    }

    @Override
    public void refresh() {
        setFeatureContext();
        //search Rfi its attachment
        theRfi.getAttachmentService().searchRows(String.valueOf(theRfi.getPmrfiRfiOraseq()));
    }
}
