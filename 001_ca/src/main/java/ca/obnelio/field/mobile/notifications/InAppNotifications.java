/*
 * Shows and hides a sliding window of the notifications feature at the top of the screen, with its
 * message kept in the application-scope EL value inAppNotificationMessage. setMessage writes that
 * value and fires a "message" property change carrying the old and new text, so bound listeners
 * can refresh. Errors from the window calls are passed to the application manager's
 * handleException.
 */
package ca.obnelio.field.mobile.notifications;

import ca.obnelio.field.mobile.application.core.ApplicationManager;

import java.util.Map;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.AdfmfSlidingWindowOptions;
import oracle.adfmf.framework.api.AdfmfSlidingWindowUtilities;
import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class InAppNotifications {

  public static final String inAppNotificationsFeatureID = "ca.obnelio.field.mobile.notifications";
  private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  public void setMessage(String message) {
    String oldMessage = getMessage();
    AdfmfJavaUtilities.setELValue("#{applicationScope.inAppNotificationMessage}", message);
    this.propertyChangeSupport.firePropertyChange("message", oldMessage, message);

  }

  public String getMessage() {
    return (String) AdfmfJavaUtilities.getELValue("#{applicationScope.inAppNotificationMessage}");
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    this.propertyChangeSupport.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    this.propertyChangeSupport.removePropertyChangeListener(l);
  }


  public void showInAppNotification(String message) {

    try {

      // The notifications feature's window shows the message kept in application scope.
      setMessage(message);
      // The window is created from the feature id on every call, and the returned id is then used
      // to show it.
      String id = AdfmfSlidingWindowUtilities.create(inAppNotificationsFeatureID);
      AdfmfSlidingWindowOptions options = new AdfmfSlidingWindowOptions();
      options.setDirection("top");
      options.setStyle("overlaid");
      AdfmfSlidingWindowUtilities.show(id, options);
    } catch (Exception e) {
        ApplicationManager.getCurrentApplicationManager().handleException("showInAppNotification", e);
    }
  }

  public void doNotShowInAppNotification() {
  }

  public void hideInAppNotification() {

    try {

      String id = AdfmfSlidingWindowUtilities.create(inAppNotificationsFeatureID);
      Map windowInfo = AdfmfSlidingWindowUtilities.getWindowInfo(id);
      Boolean value = (Boolean) windowInfo.get("visible");
      // A missing visible entry unboxes null and throws, which ends in the outer catch, and a
      // window that is not visible is left alone.
      if (value) {
        try {
          AdfmfSlidingWindowUtilities.hide(id);
        } catch (AdfException adfe) {
          // A timed-out hide is reported at once, while any other AdfException is rethrown and
          // reported by the outer catch under the same name.
          if (adfe.getMessage().indexOf("Request timed out") != -1) {
              ApplicationManager.getCurrentApplicationManager().handleException("hideInAppNotification", adfe);
          } else {
            throw adfe;
          }
        }
      }
    } catch (Exception e) {
        ApplicationManager.getCurrentApplicationManager().handleException("hideInAppNotification", e);
    }
  }
}
