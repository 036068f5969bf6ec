/*
 * Abstract unit of work that records the ADFMF feature context current when it is constructed.
 * setFeatureContext detaches the thread from whatever context is current and attaches the recorded
 * one, so code in run can work against the feature that created the callback.
 */
package ca.obnelio.maf.util;

import oracle.adfmf.framework.FeatureContext;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public abstract class DrawingManagerCallback {
  private FeatureContext theFeatureContext;
  
    public DrawingManagerCallback() {
    theFeatureContext = AdfmfJavaUtilities.getFeatureContext();
    }
    
    public void setFeatureContext() {
      FeatureContext originalFeatureContext = AdfmfJavaUtilities.getFeatureContext();
      FeatureContext theCurrentFeatureContext = this.getFeatureContext();
      ClassLoader cl = this.getClass().getClassLoader();

      // When no context was captured at construction, the thread's current context is left as it
      // is.
      if (theCurrentFeatureContext != null) {
        originalFeatureContext.threadDetach(this.getClass().getClassLoader());
        cl = theCurrentFeatureContext.threadAttach();
      }
    }
    
    public FeatureContext getFeatureContext() {
      return theFeatureContext;
    }
    
    public abstract void run();
}
