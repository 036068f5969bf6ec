package ca.obnelio.field.embeddedfileviewer;

import oracle.adfmf.feature.LifeCycleListener;

/**
 * Both callbacks are left empty, so showing or hiding the feature triggers no work here.
 */
public class EmbeddedViewerLifeCycleListener implements LifeCycleListener
{
   /*life cycle listener which doesn't actually do anything*/

    public void deactivate()
    {
    }

    public void activate()
    {
    }
}
