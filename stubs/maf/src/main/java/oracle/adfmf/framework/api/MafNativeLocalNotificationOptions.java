/*
 * Stand-in for the framework's local-notification options (not the framework's code): a plain
 * holder; the stand-in container reads it back when it "shows" the notification.
 */
package oracle.adfmf.framework.api;

import java.util.HashMap;

public class MafNativeLocalNotificationOptions {

    private String title;
    private String alert;
    private String sound;
    private HashMap<String, Object> payload;

    public MafNativeLocalNotificationOptions() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public HashMap<String, Object> getPayload() {
        return payload;
    }

    public void setPayload(HashMap<String, Object> payload) {
        this.payload = payload;
    }
}
