/*
 * On feature activation, loads springboard badges in init mode by calling runTask directly rather
 * than submitting it.
 */
package ca.obnelio.field.mobile.Springboard;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.tasks.LoadSpringboardBadges;

public class LifeCycleListener
implements oracle.adfmf.feature.LifeCycleListener
{
public LifeCycleListener()
{
}
  
public void activate()
{

  new LoadSpringboardBadges(ExecutionMode.INIT_MODE).runTask();
}

public void deactivate()
{

}
}
