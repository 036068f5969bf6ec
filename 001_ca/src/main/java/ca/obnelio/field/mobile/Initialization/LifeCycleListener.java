/*
 * Feature lifecycle listener for the mobile framework that starts a new thread on activation and
 * does nothing on deactivation.
 */
package ca.obnelio.field.mobile.Initialization;

public class LifeCycleListener implements oracle.adfmf.feature.LifeCycleListener
  {
    public LifeCycleListener()
      {

      }

    public void activate()
      {
        Thread loader = new Thread()
        {
            public void run(){}
        };

        loader.start();
      }

    public void deactivate()
      {
      }
  }
