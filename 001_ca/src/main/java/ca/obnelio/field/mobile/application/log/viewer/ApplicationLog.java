/*
 * Wraps one log file for a log viewer, giving it a display name, a timestamp for newest-first
 * sorting and a file URL string. An archived log takes its time from its file name, converted from
 * UTC to local time. The no-argument constructor stands for the current log, whose time reads as
 * the present moment, so it sorts ahead of all archived logs.
 */
package ca.obnelio.field.mobile.application.log.viewer;

import ca.obnelio.field.mobile.application.core.ApplicationManager;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.util.Utility;

public class ApplicationLog implements Comparable<ApplicationLog> {
  /**
   * The file name up to its last dot must be UTC date text the application manager can parse.
   * Field initializers run before this body, so logFileDateFormatter is already set when the
   * display name is formatted.
   */
  public ApplicationLog(File log) {
    this.log = log;
    this.logTime = parseLogTime();
    this.name = logFileDateFormatter.format(new java.util.Date(logTime));
  }

  public ApplicationLog() {
    this.log = ApplicationManager.getCurrentApplicationManager().getApplicationLogFilePath();
    this.logTime = 0L;
    this.name = "Current Log";
  }

  private long parseLogTime() {
    // Everything before the last dot is the date text; a name with no dot makes lastIndexOf return
    // -1 and substring throw.
    String date = this.log.getName().substring(0, this.log.getName().lastIndexOf("."));
    java.util.Date logDate = ApplicationManager.getCurrentApplicationManager().getLocalFromUTC(date, true);
    return logDate.getTime();
  }

  @Override
  public int compareTo(ApplicationLog otherLog) {
    // Order is reversed: a later time returns -1, so Collections.sort puts the newest log first.
    if (getLogTime() > otherLog.getLogTime())
      return -1;
    else if (getLogTime() < otherLog.getLogTime())
      return 1;
    else
      return 0;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return this.name;
  }

  public long getLogTime() {
    // A zero logTime marks the current log, and returning the present time makes it the newest
    // entry in any sort.
    if (this.logTime != 0)
      return this.logTime;
    else
      return System.currentTimeMillis();
  }

  public String getLogFilePath() {
    return getProperLogFilePath();
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    this.propertyChangeSupport.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    this.propertyChangeSupport.removePropertyChangeListener(l);
  }

  private String getProperLogFilePath() {
    try {
      StringBuffer buffer = new StringBuffer();
      // URL-encode the path, then turn every "+" back into "%20"
      String path = URLEncoder.encode(this.log.getPath(), "UTF-8");

      String  replacedString = "+";
      String  replacement = "%20";
      int     index = 0;
      int     previousIndex = 0;

      // Replaces each "+" that URLEncoder produced for a space with "%20", so "a+b" becomes
      // "a%20b"; a literal "+" in the path was already encoded as "%2B" and is untouched.
      index = path.indexOf(replacedString, index);
      while (index != -1) {
        buffer.append(path.substring(previousIndex, index)).append(replacement);
        previousIndex = index + 1;
        index = path.indexOf(replacedString, index + replacedString.length());
      }
      buffer.append(path.substring(previousIndex, path.length()));

      // The encoder turns every "/" into "%2F" and only a leading one is turned back, so
      // "/var/log" becomes "/var%2Flog".
      if (buffer.indexOf("%2F") == 0) {
        // restore a leading slash
        buffer.replace(0, 3, "/");
      }

      URL localURL = null;
      if (Utility.getOSFamily() == 1) {
        localURL = new URL("file", "localhost", this.log.getAbsolutePath());
      } else if (Utility.getOSFamily() == 0) {
        localURL = new URL("file", "localhost", buffer.toString());
      } else if (Utility.getOSFamily() == 5) {
        localURL = new URL("file://" + this.log.getAbsolutePath());
      }
      return localURL.toString();
    } catch (Exception e) {
      e.printStackTrace(System.out);
    }
    return "";
  }

  private DateFormat logFileDateFormatter = 
    new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z");
  private File log;
  private long logTime;
  private String name;
  private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
}
