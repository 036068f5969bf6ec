/*
 * Abstract refresh action that remembers the ADFMF feature context current at construction.
 * setFeatureContext detaches the calling thread from its current context and attaches the
 * remembered one, and leaves the thread untouched when none was captured.
 */
package ca.obnelio.maf.util;

import oracle.adfmf.framework.FeatureContext;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public abstract class RefreshListener {
  private FeatureContext theFeatureContext;
  
  public RefreshListener() {
    theFeatureContext = AdfmfJavaUtilities.getFeatureContext();
  }
  
  public abstract void refresh();
  
  public void setFeatureContext() {
    FeatureContext originalFeatureContext = AdfmfJavaUtilities.getFeatureContext();
    FeatureContext theCurrentFeatureContext = this.getFeatureContext();
    ClassLoader cl = this.getClass().getClassLoader();

    if (theCurrentFeatureContext != null) {
      originalFeatureContext.threadDetach(this.getClass().getClassLoader());
      cl = theCurrentFeatureContext.threadAttach();
    }
  }
  
  public FeatureContext getFeatureContext() {
    return theFeatureContext;
  }
}
