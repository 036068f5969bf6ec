package ca.obnelio.field.mobile.btel;

public class LifeCycleListener implements oracle.adfmf.feature.LifeCycleListener {

  /**
   * Both callbacks are empty, so nothing is done on activation or deactivation.
   */
  public void activate() {
    
  }

  /**
   * <p>
   * Nothing to do at deactivation time.
   * </p>
   * 
   */
  public void deactivate() {
    
  }
}
