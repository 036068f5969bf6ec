/*
 * Holds the settings for emailing one report: which report and in what output format, the sender,
 * the recipient, cc and bcc addresses, the subject, message and attachment file name, and the
 * report parameters. It is a plain holder with a getter and setter per field and no checks.
 */
package ca.obnelio.pm.field.report.record;

import java.util.ArrayList;

public class EmailReport {

    /**
     * Fields are package-private, so classes in the same package can read and write them without
     * the setters.
     */
    String reportUri;
    String outputFormat;
    
    /**
     * Starts as an empty list, so callers can add addresses through the getter before any setter
     * is called; cc and bcc work the same way.
     */
    ArrayList<String> recipientEmail = new ArrayList<String>();
 
    String senderEmail;
  
    ArrayList<String> ccEmail = new ArrayList<String>();
    
    ArrayList<String> bccEmail = new ArrayList<String>();
   
    String emailSubject;
    
    String emailMessage;
    
    String emailReportFileName;
    
    /**
     * Unlike the address lists, this starts null until setReportParameters is called.
     */
    ArrayList<ReportParameter> reportParameters;

    public void setReportUri(String reportUri) {
        this.reportUri = reportUri;
    }

    public String getReportUri() {
        return reportUri;
    }

    public void setOutputFormat(String outputFormat) {
        this.outputFormat = outputFormat;
    }

    public String getOutputFormat() {
        return outputFormat;
    }

    /**
     * Keeps the given list itself, so later changes by the caller show up here; passing null
     * replaces the empty default and the getter then returns null.
     */
    public void setRecipientEmail(ArrayList<String> recipientEmail) {
        this.recipientEmail = recipientEmail;
    }

    public ArrayList<String> getRecipientEmail() {
        return recipientEmail;
    }

    public void setSenderEmail(String senderEmail) {
        this.senderEmail = senderEmail;
    }

    public String getSenderEmail() {
        return senderEmail;
    }

    public void setCcEmail(ArrayList<String> ccEmail) {
        this.ccEmail = ccEmail;
    }

    public ArrayList<String> getCcEmail() {
        return ccEmail;
    }

    public void setBccEmail(ArrayList<String> bccEmail) {
        this.bccEmail = bccEmail;
    }

    public ArrayList<String> getBccEmail() {
        return bccEmail;
    }

    public void setEmailSubject(String emailSubject) {
        this.emailSubject = emailSubject;
    }

    public String getEmailSubject() {
        return emailSubject;
    }

    public void setEmailMessage(String emailMessage) {
        this.emailMessage = emailMessage;
    }

    public String getEmailMessage() {
        return emailMessage;
    }

    public void setEmailReportFileName(String emailReportFileName) {
        this.emailReportFileName = emailReportFileName;
    }

    public String getEmailReportFileName() {
        return emailReportFileName;
    }

    public void setReportParameters(ArrayList<ReportParameter> reportParameters) {
        this.reportParameters = reportParameters;
    }

    public ArrayList<ReportParameter> getReportParameters() {
        return reportParameters;
    }
}
