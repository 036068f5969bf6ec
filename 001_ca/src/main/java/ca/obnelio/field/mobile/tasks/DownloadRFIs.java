/*
 * Configures the generic Download task for RFIs: the two property file names for init and sync
 * state, the init and sync endpoints, and the applicationScope EL names for progress and status.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.rest.ws.util.Download;
import ca.obnelio.pm.field.rfi.rest.ws.util.RfiPayloadResponseProcessor;

public class DownloadRFIs extends Download {

  public static final String RFI_INIT_PROPERTY_FILE="rfiOld.properties";
  public static final String RFI_SYNC_PROPERTY_FILE="rfiNew.properties";
  
  public DownloadRFIs(ExecutionMode mode) {
    super(mode);
    // The response processor is given the same execution mode as this task.
    setResponseProcessor(new RfiPayloadResponseProcessor(getExecutionMode()));
  }

  public String getPropertiesOldFileName()
  {
    return RFI_INIT_PROPERTY_FILE;
  }

  public String getPropertiesNewFileName()
  {
    return RFI_SYNC_PROPERTY_FILE;
  }

  public String getInitUrl()
  {
    // The URL ends at laterThanDate= with no value, so a date must be appended to it.
    return "/v3/rfi?mode=init&laterThanDate=";
    
  }

  public String getInitProgressEL()
  {
    return "#{applicationScope.oldRfiDownloadProgress}";
  }

  public String getInitStatEL()
  {
    return "#{applicationScope.oldRfiDownloadingStat}";
  }

  public String getSyncUrl()
  {
    return "/v3/rfi?mode=sync&laterThanDate=";
  }

  public String getSyncProgressEL()
  {
    return "#{applicationScope.newRfiDownloadProgress}";
  }

  public String getSyncStatEL()
  {
    return "#{applicationScope.syncRfiInProcess}";
  }

}
