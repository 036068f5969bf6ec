/*
 * Reloads a submittal's attachment rows when a refresh is signalled, by setting the feature
 * context and then re-running the attachment service's search keyed on the submittal's sequence
 * number.
 */
package ca.obnelio.pm.field.submittals.util;

import ca.obnelio.maf.util.RefreshListener;
import ca.obnelio.pm.field.submittals.record.Submittal;

public class DocumentChangeSubmittalRefreshListener extends RefreshListener
{
    
    
    private Submittal theSubmittal;
    
    
    public DocumentChangeSubmittalRefreshListener(Submittal theSubmittal)
    {
        this.theSubmittal = theSubmittal;
        
    }


    @Override
    public void refresh()
    {

        setFeatureContext();
        
        // Concatenating with an empty string turns the numeric sequence into the String that
        // searchRows is called with.
        theSubmittal.getAttachmentService().searchRows(""+theSubmittal.getPmsmSbmtOraseq());
        
        
        
    }
}
