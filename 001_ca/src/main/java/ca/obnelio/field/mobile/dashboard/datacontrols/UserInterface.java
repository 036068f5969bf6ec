/*
 * Backs dashboard actions: logging out with or without clearing local storage, emailing the
 * current exception text, opening the web launcher page with the user's token, and showing or
 * hiding sliding windows for a footer, the exception window and the media feature. Every
 * sliding-window method does its work on a new thread and returns at once, so callers never see
 * its errors; those go to the application manager's handler or are printed. Logout runs a fixed
 * sequence of feature navigation and session resets. Each instance also fixes today's formatted
 * date and the screen width when it is built.
 */
package ca.obnelio.field.mobile.dashboard.datacontrols;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.util.LocalStorage;
import ca.obnelio.maf.net.ws.PostMultiPartFormData;
import ca.obnelio.maf.net.ws.RestWebServiceClient;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import oracle.adf.model.datacontrols.device.DeviceDataControl;
import oracle.adf.model.datacontrols.device.DeviceManagerFactory;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.AdfmfSlidingWindowOptions;
import oracle.adfmf.framework.api.AdfmfSlidingWindowUtilities;
import oracle.adfmf.framework.exception.AdfException;

public class UserInterface {

    // The IDs of the features that are packaged with the PM application.
    public static final String springboardID = "ca.obnelio.field.mobile.Springboard";
    /**
     * Feature ID of the dashboard; openJSPs and testFeatureLogout target it.
     */
    public static final String dashboardID = "ca.obnelio.field.mobile.Dashboard";
    /**
     * Feature ID shown and hidden by the static media-window methods.
     */
    public static final String mediaFeatureID = "ca.obnelio.field.mobile.media";

    public static final String JSP_URL = "http://server.example:7785/app/SdMenu";

    private String todaysDate;

    /**
     * Read once per instance by the field initializer, before the constructor body runs.
     */
    int screenSize = (DeviceManagerFactory.getDeviceManager()).getScreenWidth();

    public static final int IPAD_WIDTH = 1024;

    public UserInterface() {
        Date today = new Date();

        // The pattern gives the full month name, an unpadded day and a four-digit year, so day 5
        // prints as "5", not "05". The default locale decides the month name.
        SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMMM d, yyyy");

        // The date is captured once here and is not refreshed while the instance lives.
        this.setTodaysDate(DATE_FORMAT.format(today));


    }

    /**
     * Builds a device email from two application-scope values, the exception message as subject
     * and the stack text as body, and leaves all recipients empty for the user to fill in.
     */
    public void sendCurrentExceptionEmail() {
        Object subjectValue = AdfmfJavaUtilities.getELValue("#{applicationScope.currentExceptionTextMessage}");
        // The subject is converted with toString, so any object type works. Missing values become
        // empty strings.
        String subject = subjectValue != null ? subjectValue.toString() : null;

        if (subject == null) {
            subject = "";
        }

        // The body is cast, unlike the subject, so this value must be a String or null.
        String body = (String) AdfmfJavaUtilities.getELValue("#{applicationScope.currentTextExceptionStack}");

        if (body == null) {
            body = "";
        }

        DeviceDataControl ddc = new DeviceDataControl();

        String to = "";
        String cc = "";
        String bcc = "";
        String attachments = "";
        String mimeTypes = "";

        // Arguments follow the device call's order: to, cc, subject, body, bcc, attachments, mime
        // types.
        ddc.sendEmail(to, cc, subject, body, bcc, attachments, mimeTypes);
    }

    public void logout() {
        doLogout(false);
    }

    /**
     * Same as logout, but local storage is cleared first and the purge flag is passed on to the
     * manager's logout.
     */
    public void purseUserDataAndLogout() {
        doLogout(true);
    }

    /**
     * The steps run strictly in order. The springboard is hidden, contexts are shut down through
     * their feature, the manager logs out, the prelogout feature runs, the web-service session
     * ends, features are reset, and only then does navigation restart. An exception at any step
     * skips the steps after it.
     */
    private void doLogout(boolean purge) {
        try {

            // Clear user data before doing a logout.
            if (purge) {
                try {
                    // A failed purge is caught here, so logout still continues.
                    LocalStorage.clear();
                } catch (Exception e) {

                    // A failed purge is only printed; the logout goes on.
                    e.printStackTrace();

                }
            }

            // Re-initialize the application - first hide the springboard.
            AdfmfContainerUtilities.hideSpringboard();

            // Shutdown the contexts.
            AdfmfContainerUtilities.gotoFeature("ca.obnelio.pm.field.context.shutdown");
            // Runs after the shutdown feature has been entered, and receives the same purge flag
            // that controlled clearing.
            ApplicationManager.getCurrentApplicationManager().logout(purge);

            // Go to the prelogout feature node.
            AdfmfContainerUtilities.gotoFeature("ca.obnelio.field.mobile.prelogout");

            // Logout of the web services.
            AdfmfJavaUtilities.logoutFeature("MobileServer");

            // Reset the features.
            ApplicationManager.getCurrentApplicationManager().resetFeatures();

            // Now navigate to the navigation feature.
            AdfmfContainerUtilities.gotoFeature("ca.obnelio.pm.field.navigate");
        } catch (Exception e) {
            // Both logout paths report errors under this same label.
            ApplicationManager.getCurrentApplicationManager().handleException("UserInterface.logout", e);
        }
    }

    /**
     * Unlike doLogout, this neither hides the springboard nor navigates, and never purges. The
     * logging-out flag is set first so the resets that follow see it.
     */
    public void testFeatureLogout() {
        try {

            // Flag that the user is logging out intentionally.
            ApplicationManager.getCurrentApplicationManager().setLoggingOut(true);
            ApplicationManager.getCurrentApplicationManager().resetFeatures();

            // Reset the dashboard.
            AdfmfContainerUtilities.resetFeature(dashboardID, false);

            // Logout of the web services.
            AdfmfJavaUtilities.logoutFeature("MobileServer");

            // Now start the user off fresh.
            ApplicationManager.getCurrentApplicationManager().logout(false);
        } catch (Exception e) {
            ApplicationManager.getCurrentApplicationManager().handleException("UserInterface.logout", e);
        }
    }

    private void writeFile(File f) {
        try {
            // Opening with append set to false overwrites any existing file.
            FileWriter writer = new FileWriter(f, false);

            // Writes one fixed XFDF annotation document.
            writer.write(
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + "<xfdf xmlns=\"http://ns.adobe.com/xfdf/\" xml:space=\"preserve\"><f href=\"/Users/jdoe/Library/Developer/CoreSimulator/Devices/6E4C32FA-C490-4F79-B46A-0E3B4B8E1E4C/data/Containers/Data/Application/CFDDCC93-740B-4EF6-A6DD-F48B530170C5/Documents/with_annots.pdf\"/><annots><link width=\"0\" page=\"0\" color=\"#FFFFFF\" rect=\"18.000000,18.000000,575.000000,32.000000\" opacity=\"1\" rotation=\"0\" actiontype=\"URI\" target=\"http://www.pdfpdf.com\"/><square page=\"0\" color=\"#67B02D\" date=\"D:20170821195142Z\" title=\"jdoe\" rect=\"201.950000,343.350000,373.030000,514.430000\" flags=\"print\" name=\"90164E84-0834-4CD0-BE11-4F1DF62281B7\" creationdate=\"D:20170821195142Z\" opacity=\"1\" rotation=\"0\" width=\"5\" style=\"solid\"/><freetext page=\"0\" date=\"D:20170821195300Z\" title=\"jdoe\" rect=\"85.510000,607.650000,154.870000,624.650000\" flags=\"print\" name=\"7B85E564-6B3C-4380-9870-3B11EBE98C1E\" creationdate=\"D:20170821195151Z\" opacity=\"1\" rotation=\"0\" width=\"0\" justification=\"left\" IT=\"FreeText\"><contents-richtext><body style=\"font:12pt Helvetica; color:#000000; vertical-align:top;\" xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:xfa=\"http://www.xfa.org/schema/xfa-data/1.0/\" xfa:APIVersion=\"Acrobat:11.0.12\" xfa:spec=\"2.0.2\"><p>Test test test</p></body></contents-richtext><defaultappearance>/Helvetica 12 Tf 0.000 0.000 0.000 rg</defaultappearance></freetext><line page=\"0\" color=\"#FF0000\" date=\"D:20170901190441Z\" title=\"jdoe\" rect=\"42.750000,394.560000,142.370000,449.450000\" flags=\"print\" name=\"ABAD5744-AE24-4C3D-9BF6-E456554A4813\" creationdate=\"D:20170821195449Z\" opacity=\"1\" rotation=\"0\" width=\"4\" start=\"43.700000,396.320000\" end=\"136.340000,446.200000\" head=\"None\" tail=\"OpenArrow\" interior-color=\"#FF0000\"/><circle page=\"0\" color=\"#67B02D\" date=\"D:20170821195505Z\" title=\"jdoe\" rect=\"75.340000,587.260000,163.100000,645.980000\" flags=\"print\" name=\"526F3D34-9382-4702-807D-F4EA632E5FFA\" creationdate=\"D:20170821195505Z\" opacity=\"1\" rotation=\"0\" width=\"5\" style=\"solid\"/></annots></xfdf>");

            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the XFDF file into the user storage directory, then uploads it as multipart form data
     * together with a small JSON field that names the annotation.
     */
    private void test() {
        try {
            File f = new File(ApplicationManager.getCurrentApplicationManager().getUserStorageDir().getAbsolutePath() +
                              File.separator + "test.xfdf");
            writeFile(f);

            // Do a multipart upload
            ApplicationManager currentAppManager = ApplicationManager.getCurrentApplicationManager();
            RestWebServiceClient client = new RestWebServiceClient(currentAppManager);
            PostMultiPartFormData ws = new PostMultiPartFormData("/pm/annotation/upload", "{\"annotation-id\":\"annot-app-2\"}",
                                                                 f);
            client.call(ws);
            // The result is cast to String, so the service must return one.
            String result = (String) ws.getResult();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the footer window only when it is not already visible. It slides up from the bottom,
     * pinned, over 500 ms, taking 5% of the size.
     */
    public void showJspFooter() {
        Thread showFooterThread = new Thread() {
            @ Override public void run() {
                try {
                    String id = AdfmfSlidingWindowUtilities.create("ca.obnelio.field.mobile.JspFooter");
                    Map windowInfo = AdfmfSlidingWindowUtilities.getWindowInfo(id);
                    // If the info map has no "visible" entry, unboxing fails and the error reaches
                    // the handler below.
                    Boolean value = (Boolean) windowInfo.get("visible");
                    if (!value) {

                        AdfmfSlidingWindowOptions options = new AdfmfSlidingWindowOptions();
                        options.setDirection("bottom");
                        options.setStyle("pinned");
                        options.setAnimationStyle("slide_in");
                        options.setLayoutPriority("horizontal");
                        options.setDuration(500L);
                        options.setSize("5%");

                        AdfmfSlidingWindowUtilities.show(id, options);
                        // Pushes pending data changes to the UI, since this code runs off the main
                        // flow.
                        AdfmfJavaUtilities.flushDataChangeEvent();
                    }

                } catch (Exception e) {
                    ApplicationManager.getCurrentApplicationManager().handleException("showJspFooter", e);
                }
            }
        };
        showFooterThread.start();
    }

    /**
     * Hides the footer only when it is visible.
     */
    public void hideJspFooter() {
        Thread hideFooterThread = new Thread() {
            @ Override public void run() {
                try {
                    String id = AdfmfSlidingWindowUtilities.create("ca.obnelio.field.mobile.JspFooter");
                    Map windowInfo = AdfmfSlidingWindowUtilities.getWindowInfo(id);
                    Boolean value = (Boolean) windowInfo.get("visible");
                    if (value) {
                        try {
                            AdfmfSlidingWindowUtilities.hide(id);
                        } catch (AdfException adfe) {

                            // A timed-out request is only reported; any other failure is rethrown.
                            if (adfe.getMessage().indexOf("Request timed out") != -1) {
                                ApplicationManager.getCurrentApplicationManager().handleException("hideJspFooter", adfe);
                            } else {
                                throw adfe;
                            }
                        }
                    }

                } catch (Exception e) {
                    ApplicationManager.getCurrentApplicationManager().handleException("hideJspFooter", e);
                }
            }
        };
        hideFooterThread.start();
    }

    /**
     * Hides the exception window but keeps it, so it can be shown again.
     */
    public void hideExceptionWindow() {
        Thread hideExceptionThread = new Thread() {
            @ Override public void run() {
                try {
                    String id = AdfmfSlidingWindowUtilities.create("ca.obnelio.field.mobile.ExceptionHandling");
                    AdfmfSlidingWindowUtilities.hide(id);

                } catch (Exception e) {
                    ApplicationManager.getCurrentApplicationManager().handleException("hideExceptionWindow", e);
                }
            }
        };
        hideExceptionThread.start();
    }

    public void destroyExceptionWindow() {
        Thread destroyExceptionThread = new Thread() {
            @ Override public void run() {

                // Fully destroy, instead of hide, the exception window.
                try {
                    // After destroy, a later create builds the window anew instead of reusing a
                    // hidden one.
                    String id = AdfmfSlidingWindowUtilities.create("ca.obnelio.field.mobile.ExceptionHandling");
                    AdfmfSlidingWindowUtilities.destroy(id);
                } catch (Exception e) {
                    ApplicationManager.getCurrentApplicationManager().handleException("hideExceptionWindow", e);
                }
            }
        };
        destroyExceptionThread.start();
    }

    public void setTodaysDate(String todaysDate) {
        this.todaysDate = todaysDate;
    }

    public String getTodaysDate() {
        return todaysDate;
    }

    /**
     * Builds the launcher URL from the current web-service endpoint and the user's authentication
     * token, then asks the dashboard's container to open it. If the token lookup fails, the method
     * prints the error and returns without navigating.
     */
    public void openJSPs() {
        String JspUrl = ApplicationManager.getCurrentApplicationManager().getCurrentWebServicesEndpoint();
        String code = "";
        try {
            code =
                    ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getAuthenticationToken();
        } catch (Exception e) {
            System.out.println("Error: could not retrieve user code!");
            e.printStackTrace(System.out);
            return;
        }

        // The endpoint is cut just before "WSData", so any service path after it is dropped. For
        // example, ".../ctx/WSData/rest" becomes ".../ctx/".
        int wsDataIndex = JspUrl.indexOf("WSData");
        if (wsDataIndex > -1) {
            JspUrl = JspUrl.substring(0, wsDataIndex);
        }
        System.out.println("Value of current WS endpoint: " + JspUrl);
        String uri = "WSData/jsplauncher";
        // A slash is added only when needed. ".../ctx/" becomes ".../ctx/WSData/jsplauncher", and
        // an endpoint ending in ".../ctx" gets the same result.
        if (!JspUrl.endsWith("/")) {
            uri = "/" + uri;
        }
        JspUrl = JspUrl + uri;

        // Add the authentication token to the query string.
        JspUrl += "?code=" + code;


        // Calls the JavaScript function goToUrl in the dashboard feature, passing the finished URL
        // as its only argument.
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(dashboardID,

                                                                  "goToUrl", new Object[]{ JspUrl });
    }

    /**
     * Static, so it needs no instance. It slides the media feature in from the left, overlaid at
     * full width over 500 ms, and prints any error instead of using the manager's handler.
     */
    public static void showMediaFeature() {
        Thread showMediaThread = new Thread() {
            @ Override public void run() {
                try {
                    String id = AdfmfSlidingWindowUtilities.create(mediaFeatureID);
                    AdfmfSlidingWindowOptions options = new AdfmfSlidingWindowOptions();
                    options.setDirection("left");
                    options.setStyle("overlaid");
                    options.setAnimationStyle("slide_in");
                    options.setLayoutPriority("horizontal");
                    options.setDuration(500L);
                    options.setSize("100%");

                    AdfmfSlidingWindowUtilities.show(id, options);
                } catch (Exception e) {
                    System.out.println("********* Exception Showing Media Feature *********");
                    e.printStackTrace(System.out);
                    System.out.println("********* Exception Showing Media Feature *********");
                }
            }
        };
        showMediaThread.start();
    }

    /**
     * Hides the media window without destroying it, so showMediaFeature can bring it back.
     */
    public static void hideMediaFeature() {
        Thread hideMediaThread = new Thread() {
            @ Override public void run() {
                try {
                    String id = AdfmfSlidingWindowUtilities.create(mediaFeatureID);
                    AdfmfSlidingWindowUtilities.hide(id);
                } catch (Exception e) {
                    System.out.println("********* Exception Hiding Media Feature *********");
                    e.printStackTrace(System.out);
                    System.out.println("********* Exception Hiding Media Feature *********");
                }
            }
        };
        hideMediaThread.start();
    }
}
