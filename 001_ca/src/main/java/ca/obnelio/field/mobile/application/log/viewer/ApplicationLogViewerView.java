/*
 * Holds the logs shown by the log viewer page, which reaches this bean through the page-flow-scope
 * expression in APP_LOG_VIEW_BEAN.
 */
package ca.obnelio.field.mobile.application.log.viewer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApplicationLogViewerView {
  public ApplicationLogViewerView() {
  }

  public void setApplicationLogs(List<ApplicationLog> applicationLogs) {
    // Copies the entries, so later changes to the caller's list do not show here.
    this.applicationLogs.clear();
    this.applicationLogs.addAll(applicationLogs);
  }

  public List<ApplicationLog> getApplicationLogs() { 
    // Sorts in place on every read, newest first per ApplicationLog.compareTo, and returns the
    // internal list itself.
    Collections.sort(this.applicationLogs);
    return this.applicationLogs;
  }

  public static final String APP_LOG_VIEW_BEAN = "#{pageFlowScope.ApplicationLogViewerViewBean}";

  private List<ApplicationLog> applicationLogs = new ArrayList<ApplicationLog>();
}
