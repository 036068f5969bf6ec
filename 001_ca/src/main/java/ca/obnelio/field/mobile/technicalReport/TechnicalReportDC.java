/*
 * Gathers diagnostic files into a bug report and hands them to an email or share mechanism. Each
 * send path first calls loadTechnicalReports, which rebuilds the shared reports list and deletes
 * files older than about six days. The list comes from the postman folder, a copy of the current
 * application log, and summary files. getAttachments then turns that list into comma-joined paths
 * and MIME types. sendEmail picks the container JavaScript functions shareViaEmail or shareFile,
 * or the device email API, from the email-app preference and the OS family. It then clears the
 * hasBugReport flag.
 */
package ca.obnelio.field.mobile.technicalReport;

import ca.obnelio.field.mobile.application.TheAuthenticatedUser;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.net.postman.Collection;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import oracle.adf.model.datacontrols.device.DeviceManagerFactory;
import oracle.adfmf.dc.bean.ConcreteJavaBeanObject;
import oracle.adfmf.framework.ApplicationInformation;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.exception.AdfInvocationException;
import oracle.adfmf.util.Utility;

public class TechnicalReportDC {
    /**
     * The order of entries is the order of attachments: postman files first, then up to three .log
     * files, then summary files.
     */
    private List<TechnicalReport> reports = new ArrayList<TechnicalReport>();

    public TechnicalReportDC() {
    }

    public void sendEmail() {
            // Preferences: emailApp
            String emailUrlScheme =
                AdfmfJavaUtilities.getELValue("#{preferenceScope.application.emailOption.emailApp}").toString();

            // The device email API is used when the preference is exactly "mailto:" or when the OS
            // family is 5. Any other scheme goes through shareViaEmail on OS family 1 and through
            // shareFile on the remaining families.
            if (!"mailto:".equals(emailUrlScheme)
                && Utility.getOSFamily() != 5) {
                if (Utility.getOSFamily() == 1) {
                    shareViaEmail();
                } else {
                    shareFile();
                }
            } else {
                // manually create email

                // Always refresh the log files.
                // We need to do this before we call getAttachments!
                loadTechnicalReports();

                String[] attachments = this.getAttachments();
                TheAuthenticatedUser user =
                    ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser();
                String[] recepients = this.genRecepients();
                // The cc argument is always null, because genRecepients fills only index 0.
                // attachments[0] holds the comma-joined paths and attachments[1] the MIME types in
                // the same order, so path i pairs with type i.
                DeviceManagerFactory.getDeviceManager().sendEmail(recepients[0],
                                                                  recepients[1],
                                                                  this.genSubject(user),
                                                                  this.genMessage(user),
                                                                  null,
                                                                  attachments[0],
                                                                  attachments[1]);
            }
            
            // set indicator
            AdfmfJavaUtilities.setELValue("#{applicationScope.hasBugReport}", false);
    }

    public void showAlert() {
        ApplicationManager.getCurrentApplicationManager().showAMXAlertPopup("show-alert-button",
                                               "Send a bug report to Examplesoft. ",
                                               "We've detected a problem in the app. Send a bug report to Examplesoft.");
    }
    
    public void shareViaEmail() {
        // Always refresh the log files.
        // We need to do this before we call getAttachments!
        loadTechnicalReports();
        
        String[] attachments = this.getAttachments();
        String[] recepients = this.genRecepients();
        TheAuthenticatedUser user =
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser();
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                  "shareViaEmail", new Object[] { this.genMessage(user), // message
                                                                                                  this.genSubject(user), // subject
                                                                                                  recepients[0], // recepient
                                                                                                  recepients[1], // cc
                                                                                                  null, // bcc
                                                                                                  attachments[0] }); // list of the files
    
        
    }

    public void shareFile() {
        // Always refresh the log files.
        // We need to do this before we call getAttachments!
        loadTechnicalReports();
        
        String[] attachments = this.getAttachments();
        TheAuthenticatedUser user =
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser();
        // Unlike shareViaEmail, no recipients are passed; the JavaScript side gets only the
        // message, the subject and the comma-joined file list.
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                  "shareFile",
                                                                  new Object[] { this.genMessage(user), // message
                                                                                 this.genSubject(user), // subject
                                                                                 attachments[0] });
    }

    /**
     * Only slot 0, the to address, is filled, with one of two fixed addresses depending on whether
     * the authenticated user has a tenant. Slot 1, the cc, stays null for callers that read it.
     */
    private String[] genRecepients() {
        String[] recepients = new String[2];
        
        TheAuthenticatedUser user =
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser();
        
        if (user.hasTenant()) {
            recepients[0] = ("helpdesk@service-a.example");
        } else {
            recepients[0] = ("reports@service-b.example");
        }

        return recepients;
    }

    private String genSubject(TheAuthenticatedUser user) {
        return "Mobile Field Bug Report - " + user.getCompanyName() + "               \n";
    }

    /**
     * Builds the body as labelled lines: company, user, app version and build, web services build
     * and environment URL. These are followed by an empty description area and a sign-off with the
     * username.
     */
    private String genMessage(TheAuthenticatedUser user) {
        StringBuilder msg = new StringBuilder();
        try{
            // Every append happens after this data control call. If the call throws
            // AdfInvocationException, the trace is printed and the method returns an empty string.
            ConcreteJavaBeanObject bean = (ConcreteJavaBeanObject)AdfmfJavaUtilities.invokeDataControlMethod("ApplicationFeatures", 
                                                                                                             null, 
                                                                                                             "getApplicationInformation", 
                                                                                                             new ArrayList(), new ArrayList(), new ArrayList());
            ApplicationInformation appInfo = (ApplicationInformation)bean.getInstance();

            // Preferences: environment.endpoint
            String endpoint = 
                AdfmfJavaUtilities.getELValue("#{preferenceScope.application.environment.endpoint}").toString();
            String environmentUrl = null;
            // An endpoint preference of "PC" takes the URL from publicCloudUrl; every other value
            // uses environment.environmentUrl.
            if ("PC".equals(endpoint)) {
                environmentUrl = (String)AdfmfJavaUtilities.getELValue("#{preferenceScope.application.publicCloudUrl}");
            } else {
                environmentUrl =
                    (String)AdfmfJavaUtilities.getELValue("#{preferenceScope.application.environment.environmentUrl}");
            }
                
                
            msg.append("Hello,\n\n").append("Company: ").append(user.getCompanyName()).append("\n").append("User: ").append(user.getUsername()).append("\n").append("App Version/Build: ").append(appInfo.getVersion()).append("/").append(ApplicationManager.getCurrentApplicationManager().getBuildNumber()).append("\n").append("Web Services Build: ").append(ApplicationManager.getCurrentApplicationManager().getWebServicesInfo().getWebServicesVersion()).append("\n").append("Environment: ").append(environmentUrl).append("\n\n").append("Description: \n\n\n").append("Thank you,\n\n").append(user.getUsername()).append("\n");
        } catch (AdfInvocationException e) {
            e.printStackTrace();
        }
        return msg.toString();
    }

    private void loadTechnicalReports() {
        // Clearing first keeps repeated loads from adding the same files twice.
        reports.clear();

        try {
            // load log files saved in postman folder
            String baseDate = baseDate(true);
            File postmanDir = new File(Collection.getPath());
            File[] files = postmanDir.listFiles();

            if (files != null) {
                // Sorts by the last 14 characters of each name in descending order, so names with
                // a later suffix come first. A name shorter than 14 characters makes substring
                // throw, which the outer catch only prints.
                Arrays.sort(files, new Comparator<File>() {
                        @Override public int compare(File f1, File f2) {
                            return(f2.getName().substring(f2.getName().length() -
                                                          14)).compareTo((f1.getName().substring(f1.getName().length() -
                                                                                                 14)));
                        }
                    });
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    String name = file.getName();
                    // Takes the 9 characters that end 5 before the end of the name and compares
                    // them lexically with baseDate(true). For example, a stamp for week 2 of a
                    // month sorts below a cutoff for week 3 of the same month, so that file is
                    // deleted and not attached.
                    if (baseDate.compareTo(name.substring(name.length() -
                                                          14, name.length() -
                                                          5)) > 0) {
                        file.delete();
                        continue;
                    }
                    reports.add(new TechnicalReport(file.getName(),
                                                    file.getAbsolutePath(), "application/json"));
                }
            }

            // load log files under the application local path log folder with diff name format
            copyCurrentLog();


            // copyCurrentLog runs just before this, and its target is in this same folder, so the
            // fresh copy can be found by the listings below.
            File logsDir =
                ApplicationManager.getCurrentApplicationManager().getStoragePathForCurrentLog().getParentFile();
            File[] logFiles =
                logsDir.listFiles(new FilenameFilter() {
                    public boolean accept(File dir, String fileName) {
                        return fileName.toLowerCase().endsWith(".log");
                    }
                });

            if (logFiles != null) {
                // Reverse natural File order is descending by path. With date-prefixed names this
                // puts the newest logs first, which the three-file limit below depends on.
                Arrays.sort(logFiles, Collections.reverseOrder());
                baseDate = baseDate(false);
                int count = 0;
                
                for (int i = 0; i < logFiles.length; i++) {
                    File file = logFiles[i];
                    // Compares the first 10 characters with the yyyy-MM-dd date from six days ago;
                    // a smaller prefix means older, so the file is deleted.
                    if (baseDate.compareTo(file.getName().substring(0,
                                                                    10)) >
                        0) {
                        file.delete();
                        continue;
                    }
                    // only send the 3 most recent logs
                    if(count > 2){
                        // Once three logs are kept the loop exits, so any files after that point
                        // are neither attached nor checked for deletion on this run.
                        break;
                    }
                    
                    reports.add(new TechnicalReport(file.getName(),
                                                    file.getAbsolutePath(),
                                                    "text/plain"));
                    count++;
                }
            }

            File[] summFiles =
                logsDir.listFiles(new FilenameFilter() {
                    public boolean accept(File dir, String fileName) {
                        // Matches any name that contains the summary file name anywhere, not only
                        // as a prefix.
                        return fileName.indexOf(ApplicationManager.SUMMARY_FILE_NM) >=
                            0;
                    }
                });

            if (summFiles != null) {
                baseDate = baseDate(true);
                for (int i = 0; i < summFiles.length; i++) {
                    File file = summFiles[i];
                    String name = file.getName();

                    // Uses the 9 characters before the last 4 as the week stamp and compares them
                    // with baseDate(true), as for postman files. These files are not sorted, so
                    // they are added in listFiles order.
                    if (baseDate.compareTo(name.substring(name.length() -
                                                          13, name.length() -
                                                          4)) > 0) {
                        file.delete();
                        continue;
                    }

                    reports.add(new TechnicalReport(file.getName(),
                                                    file.getAbsolutePath(),
                                                    "text/plain"));
                }
            }
        } catch (Exception e) {
            // Any exception is only printed, and reports keeps whatever was added before it, so
            // sending goes on with a partial list.
            e.printStackTrace(System.out);
        }
    }

    /**
     * Creates the target folder, then copies the live application log to the storage path for the
     * current log. Files.copy without REPLACE_EXISTING throws if the target already exists; that
     * and any other failure is printed and ignored, so an earlier copy stays as it was.
     */
    private void copyCurrentLog(){
        try{
            ApplicationManager.getCurrentApplicationManager().getStoragePathForCurrentLog().getParentFile().mkdirs();
            Files.copy(ApplicationManager.getCurrentApplicationManager().getApplicationLogFilePath().toPath(), 
                       ApplicationManager.getCurrentApplicationManager().getStoragePathForCurrentLog().toPath());
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * Both forms count back six days from today. With isWeek the result is the first 8 characters
     * of yyyy-MM-dd (year, month and a trailing dash) plus the week-of-month number, so a cutoff
     * in the third week gives yyyy-MM-3. Otherwise it is the full yyyy-MM-dd date. Callers compare
     * file name pieces of the same width against it as strings.
     */
    private String baseDate(boolean isWeek) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -6);
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        if (isWeek) {
            return dateFormat.format(cal.getTime()).substring(0,
                                                              8) + cal.get(Calendar.WEEK_OF_MONTH);
        }
        return dateFormat.format(cal.getTime());
    }

    private String[] getAttachments() {
        String[] result = new String[2];


        if (Utility.getOSFamily() == 1) {
            result[0] =
                    reports.stream().map(p -> "file://" + p.getFilePath()).collect(Collectors.joining(","));
        } else {
            result[0] = reports.stream().map(p -> p.getFilePath()).collect(Collectors.joining(","));
        }
        result[1] = reports.stream().map(p -> p.getMimeType()).collect(Collectors.joining(","));

        return result;
    }
}
