/*
 * Stand-in for the framework's device data control (not the framework's code): the e-mail the
 * device would compose is printed.
 */
package oracle.adf.model.datacontrols.device;

public class DeviceDataControl {

    public DeviceDataControl() {
    }

    public void sendEmail(String to, String cc, String subject, String body, String bcc, String attachments,
                          String mimeTypes) {
        printEmail(to, cc, subject, body, bcc, attachments, mimeTypes);
    }

    static void printEmail(String to, String cc, String subject, String body, String bcc, String attachments,
                           String mimeTypes) {
        System.out.println("[device] e-mail to=" + to + " cc=" + cc + " bcc=" + bcc + " subject=" + subject
            + " attachments=" + attachments + " (" + mimeTypes + ")\n" + body);
    }
}
