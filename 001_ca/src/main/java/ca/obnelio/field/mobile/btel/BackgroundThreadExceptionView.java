package ca.obnelio.field.mobile.btel;

import java.util.Date;

/**
 * <p>
 * For storing information about exceptions that occurred within the context of
 * a background thread.
 * </p>
 * 
 */
public class BackgroundThreadExceptionView implements Comparable {
  /**
   * All fields are set once in the constructor, so both messages are complete strings from
   * construction onward.
   */
  private String threadName;
  private String htmlMessage;
  private String textMessage;
  private Date time;
  /**
   * Field initializers run before the constructor body, so both separators are ready when the
   * messages are built.
   */
  private String brTag = "<br>";
  private String newLine = System.getProperty("line.separator");

  /**
   * <p>
   * Creates a new object that will track an exception.
   * </p>
   * 
   * @param threadName
   *          The name of the thread in which the exception occurred.
   * @param time
   *          The time at which the exception occurred.
   * @param ex
   *          The exception to be tracked.
   */
  public BackgroundThreadExceptionView(String threadName, Date time, Exception ex) {
    this.threadName = threadName;
    this.time = time;
    // ex must not be null, because its stack trace and text are read directly.
    StackTraceElement[] stackElements = ex.getStackTrace();
    // tracking a stack trace in one of two forms: a non-html form - text - and
    // an html form;
    String htmlStack = "";
    String textStack = ""; // plain-text form
    for (int i = 0; i < stackElements.length; i++) {
      htmlStack += stackElements[i].toString() + brTag;
      textStack += stackElements[i].toString() + newLine;
    }

    // Every instance prints here, including list headers built from a blank exception.
    System.out.println("Exception Message: " + ex.toString());
    this.htmlMessage = "<h1>Message</h1>" + ex.toString() + "<h1>Stack trace</h1>" + htmlStack;
    this.textMessage =
        "Message: " + ex.toString() + newLine + "Stack trace:" + newLine + "============" + newLine + textStack;
    // Causes follow the top-level trace outermost first: A caused by B caused by C gives A's
    // trace, then B's, then C's.
    this.htmlMessage += this.addCauseHtmlStackTrace(ex.getCause());
    this.textMessage += this.addCauseStackTrace(ex.getCause());
  }

  /**
   * Recurses once per cause and stops when getCause returns null.
   */
  private String addCauseStackTrace(Throwable t) {
    String stack = "";

    if (t == null) {
      return stack;
    }

    stack += newLine + "Caused By:" + newLine + "==========" + newLine;
    StackTraceElement[] stackElements = t.getStackTrace();
    for (int i = 0; i < stackElements.length; i++) {
      stack += stackElements[i].toString() + newLine;
    }
    stack += this.addCauseStackTrace(t.getCause());

    return stack;
  }

  private String addCauseHtmlStackTrace(Throwable t) {
    String stack = "";

    if (t == null) {
      return stack;
    }

    stack += "<h3>Caused By</h3>";
    StackTraceElement[] stackElements = t.getStackTrace();
    for (int i = 0; i < stackElements.length; i++) {
      stack += stackElements[i].toString() + brTag;
    }
    stack += this.addCauseHtmlStackTrace(t.getCause());

    return stack;
  }

  /**
   * <p>
   * Gets the name of the thread in which the exception occurred.
   * </p>
   * 
   * @return The name of the thread in which the exception occurred.
   */
  public String getThreadName() {
    return threadName;
  }

  /**
   * <p>
   * Gets a message about the exception in HTML format.
   * </p>
   * 
   * @return Exception message in HTML format.
   */
  public String getHtmlMessage() {
    return htmlMessage;
  }

  /**
   * <p>
   * Gets a message about the exception in regular text format.
   * </p>
   * 
   * @return Exception message in regular text format.
   */
  public String getTextMessage() {
    return textMessage;
  }

  /**
   * <p>
   * Gets the time the exception was thrown in the background thread.
   * </p>
   * 
   * @return The time at which the exception occurred.
   */
  public Date getTime() {
    return time;
  }

  @Override
  public int compareTo(Object anotherView) {
    // Throws ClassCastException for any other type, and both times must be non-null.
    BackgroundThreadExceptionView theOtherView = (BackgroundThreadExceptionView) anotherView;

    // want the latest results to show up on top
    if (this.getTime().before(theOtherView.getTime())) {
      return 1;
    } else if (this.getTime().after(theOtherView.getTime())) {
      return -1;
    } else {
      return 0;
    }
  }
}
