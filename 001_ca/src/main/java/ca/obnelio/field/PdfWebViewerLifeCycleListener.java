/*
 * Feature life cycle listener whose activate and deactivate callbacks both leave everything
 * unchanged.
 */
package ca.obnelio.field;

import oracle.adfmf.feature.LifeCycleListener;

public class PdfWebViewerLifeCycleListener implements LifeCycleListener {
   
    public void activate() {
        
        //intentionally does nothing
        
    }

    public void deactivate() {
    }
}
