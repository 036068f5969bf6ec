/*
 * Application task that runs its body with a given FeatureContext attached to the worker thread.
 * Afterwards it reattaches whatever context the thread had before.
 */
package ca.obnelio.maf.sync;

import oracle.adfmf.framework.FeatureContext;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public abstract class AtomicApplicationOperation<T> extends ApplicationOperation<T>
{
  protected FeatureContext theFeatureContext;
  
  protected abstract T runTaskImplementation();

  public AtomicApplicationOperation(FeatureContext featureContext)
  {
    theFeatureContext = featureContext;
  }

  @Override
  protected T runTask()
  {
    T result = null;
    ClassLoader cl = null;
    FeatureContext originalFeatureContext = AdfmfJavaUtilities.getFeatureContext();
    System.out.println(">>>>>>>>>>>>> The original feature ID: " + originalFeatureContext.getId());
    try
    {
      if (theFeatureContext != null)
      {
        cl = theFeatureContext.threadAttach();
        System.out.println(">>>>>>>>>>>>> The passed feature ID: " + theFeatureContext.getId());
      }
      result = runTaskImplementation();
    }
    finally
    {
      if (cl != null && theFeatureContext != null)
      {
        // runTask detaches with the loader that threadAttach returned and then reattaches the
        // original context. This leaves the thread as it was found, even when
        // runTaskImplementation throws.
        theFeatureContext.threadDetach(cl);
        originalFeatureContext.threadAttach();
      }
    }
    return result;
  }
}
