package ca.obnelio.field.mobile.btel;

import ca.obnelio.field.mobile.application.core.ApplicationManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class BackgroundThreadExceptionsLogDataControl {

  public transient ProviderChangeSupport providerChangeSupport = new oracle.adfmf.java.beans.ProviderChangeSupport(this);

  public transient PropertyChangeSupport propertyChangeSupport = new oracle.adfmf.java.beans.PropertyChangeSupport(this);

  /**
   * Starts empty, so the getter returns an empty array rather than null.
   */
  private BackgroundThreadExceptionView[] btevs = {};

  /**
   * <p>
   * Gets the ordered list of exceptions in this log.
   * </p>
   * 
   * @return The exceptions that occurred within the context of a background
   *         thread.
   */
  public BackgroundThreadExceptionView[] getBackgroundThreadExceptionViews() {
    return btevs;
  }

  /**
   * Reads one serialized object. A file holding anything other than an Exception throws
   * ClassCastException.
   */
  private Exception readException(File f) throws IOException, ClassNotFoundException {
    FileInputStream in = new FileInputStream(f);
    ObjectInputStream s = new ObjectInputStream(in);
    return (Exception) s.readObject();
  }

  /**
   * <p>
   * Notifies all listeners that they need to reload their data if they use the
   * collection of exceptions tracked by this log.
   * </p>
   * 
   */
  public void reloadBackgroundThreadExceptionViews() {
    // Both refreshes name the same iterator, so renaming it means changing both lines and the page
    // binding.
    this.providerChangeSupport.fireProviderRefresh("backgroundThreadExceptionViewsIterator");
    ApplicationManager.getCurrentApplicationManager().refreshIterator("#{bindings.backgroundThreadExceptionViewsIterator}");
  }

  /**
   * <p>
   * Shows the details of a particular exception in the exception tracking log.
   * </p>
   * 
   * @param theRowNumber The row number of the exception log item to be shown in
   *          detail.
   */
  public void showException(int theRowNumber) {
    // theRowNumber indexes btevs directly, and values outside 0..length-1 throw
    // ArrayIndexOutOfBoundsException.
    String msg = this.btevs[theRowNumber].getHtmlMessage();
    AdfmfJavaUtilities.setELValue("#{pageFlowScope.Exception}", msg);
    // Flushing pushes the new EL value to the page now rather than on a later event.
    AdfmfJavaUtilities.flushDataChangeEvent();
  }

}
