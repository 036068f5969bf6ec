/*
 * Runs a paged REST download as an executable task; subclasses supply the URLs, property file
 * names and UI EL expressions for init and sync modes. execute loads DownloadProperties, builds
 * each request from its stored dates and last sequence value, and calls the service. It writes the
 * response headers and the CurrentRequestState result back into those properties. This repeats
 * until a range is drained and no further iteration remains, or the application shuts down.
 * Progress goes to a ProgressMonitor whose handler writes the progress EL. A status EL is set to
 * "true" at the start and to "false" on most failures.
 */
package ca.obnelio.field.rest.ws.util;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.net.ws.ConcreteRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.util.CmicTrace;
import ca.obnelio.maf.util.ProgressMonitor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RejectedExecutionException;
import java.util.logging.Level;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

/*
* This abstract class has the logic to do all the common work to be done by group of similar calls to the server.
* */

public abstract class Download extends ExecutableTask {
    /**
     * Base request URL chosen by mode in setInitValues; getRequest appends the laterThanDate value
     * directly after it.
     */
    protected String select_url;
    protected String the_stat_value_el_expression;
    protected String the_progress_value_el_expression;
    private DownloadProperties downloadProperties;
    private ResponseProcessor responseProcessor;
    private RequestProcessor requestProcessor;
    /**
     * Page size, sent as the limit parameter on every request.
     */
    private int limit = 100;
    /**
     * Passed to DownloadProperties along with the file names and mode.
     */
    private int daysRange = 7;
    /**
     * Optional filter added to each request when it is not empty; it stays null with the
     * one-argument constructor.
     */
    private String criteria;

    public Download(ExecutionMode executionMode) {
        super(executionMode);
        setInitValues();
    }

    public Download(ExecutionMode executionMode, String criteria) {
        super(executionMode);
        this.criteria = criteria;
        setInitValues();
    }

    /**
     * Initializes the progress monitor values.
     */
    public void initProgressMonitor(ProgressMonitor myProgressMonitor) {
        // The handler is registered before any setProgress call so that the 0 and 1 values reach
        // the progress EL. The status EL is set between them to mark the task as running.
        myProgressMonitor.registerProgressHandler(new DownloadProgressHandler(the_progress_value_el_expression));
        myProgressMonitor.setProgress(0);
        //set progress status to indicate to UI that thread is running
        oracle.adfmf.framework.api.AdfmfJavaUtilities.setELValue(the_stat_value_el_expression,
                                                                 "true");
        myProgressMonitor.setProgress(1);
    }


    @Override
    public Object execute(final ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        try {


            ProgressMonitor myProgressMonitor = new ProgressMonitor();
            initProgressMonitor(myProgressMonitor);


            // A fresh DownloadProperties is built on each execute, so the loop starts from
            // whatever readProperties loads.
            downloadProperties =
                    new DownloadProperties(getPropertiesOldFileName(), getPropertiesNewFileName(),
                                           getExecutionMode(), getDaysRange());
            downloadProperties.readProperties();

            boolean next = true;
            RestWebServiceClient client =
                new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
            int cnt = 0;
            while (next &&
                   !ApplicationManager.getCurrentApplicationManager().isShuttingDown()) {
                // cnt is 0 only for the first request, which is sent with dataOnly=false; every
                // later request sends dataOnly=true.
                ConcreteRestWebService cRWS = getNextIteration(cnt);
                client.call(cRWS);
                // get the dynamic part of the response (call stored in dto from response processor)
                CurrentRequestState status =
                    (CurrentRequestState)cRWS.getResult();
                int rowsLeft = processResponseHeaders(cRWS, status);

                updateDownloadProgress(myProgressMonitor);
                // A non-zero remainder keeps next true and repeats with the stored lastOraseq.
                // Only a drained range asks hasNextIteration whether another range follows.
                if (rowsLeft == 0) {
                    next = downloadProperties.hasNextIteration();
                }
                cnt++;
            }

            myProgressMonitor.setProgress(0);
            // A loop ended by shutdown leaves next true, so init is not marked complete.
            if (!next && getExecutionMode().equals(ExecutionMode.INIT_MODE)) {
                downloadProperties.markInitComplete();
            }
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
            oracle.adfmf.framework.api.AdfmfJavaUtilities.setELValue(the_stat_value_el_expression,
                                                                     "false");
        } catch (InterruptedException ie) {
            ie.printStackTrace();
            oracle.adfmf.framework.api.AdfmfJavaUtilities.setELValue(the_stat_value_el_expression,
                                                                     "false");
        } catch (ExecutionException e) {

            // Only a cause whose message is exactly "No connection available." is rethrown, as
            // ExecutableTaskException with a restart hint. Unlike the other failures, this path
            // does not set the status EL to false.
            if (e != null &&
                e.getCause() != null &&
                e.getCause().getLocalizedMessage() != null &&
                e.getCause().getLocalizedMessage().equals("No connection available.")) {

                CmicTrace.log(Level.SEVERE, this.getClass(), "execute",
                              "Exception: " + e);
                throw new ExecutableTaskException("No connection available. Tap on button to restart download.");

            } else {
                e.printStackTrace();
                oracle.adfmf.framework.api.AdfmfJavaUtilities.setELValue(the_stat_value_el_expression,
                                                                         "false");
            }

        } catch (Exception e) {
            // Also catches failures such as a missing or non-numeric estimateRowCount header,
            // which makes parseInt in processResponseHeaders throw.
            e.printStackTrace();
            oracle.adfmf.framework.api.AdfmfJavaUtilities.setELValue(the_stat_value_el_expression,
                                                                     "false");
        }
        return null;
    }

    /**
     * Processes http headers and sets values to propertiesFile.
     * Percentage progress, total counted so far, last date, lastOraseq
     * @param cRWS
     * @return 
     * @throws Exception
     * @param status
     */
    public int processResponseHeaders(ConcreteRestWebService cRWS,
                                      CurrentRequestState status) throws Exception {

        // rowsLeft is estimateRowCount minus this response's row count. For example, 250 estimated
        // with 100 returned gives 150, so lastOraseq is saved for the next page. 100 estimated
        // with 100 returned gives 0, and an empty lastOraseq is saved so the next range starts
        // without one. lastDate and totalRowCount stay empty when their headers are absent.
        String rowCount = cRWS.getResponseHeader("estimateRowCount");
        String totalRowCount = "";
        String lastDate = "";

        if (cRWS.getResponseHeader("lastDate") != null &&
            !cRWS.getResponseHeader("lastDate").isEmpty()) {
            lastDate = cRWS.getResponseHeader("lastDate");
        }


        if (cRWS.getResponseHeader("totalRowCount") != null &&
            !cRWS.getResponseHeader("totalRowCount").isEmpty()) {
            totalRowCount = cRWS.getResponseHeader("totalRowCount");
        }

        int rowsLeft = Integer.parseInt(rowCount) - status.getResultSize();

        // The running total is carried across pages in the properties and starts at 0 when the
        // property is absent.
        int totalCountSoFar =
            downloadProperties.getProperty("totalCountSoFar") == null ? 0 :
            Integer.parseInt(downloadProperties.getProperty("totalCountSoFar"));
        totalCountSoFar = totalCountSoFar + status.getResultSize();

        String lastOraseq =
            status.getLastOraseq();

        downloadProperties.setProperty("resultSize", status.getResultSize() +
                                       "");

        downloadProperties.updateProperties((rowsLeft == 0 ? "" :
                                             lastOraseq), lastDate,
                                            totalRowCount,
                                            String.valueOf(totalCountSoFar),
                                            getExecutionMode());

        return rowsLeft;
    }

    public void updateDownloadProgress(ProgressMonitor myProgressMonitor) {
        // cur is the number of rows still to come, so total minus cur equals totalCountSoFar.
        // Progress maps that onto 1 to 100: a total of 400 with 100 so far gives 100*99/400 = 24
        // by integer division, plus 1 = 25. A total of 0 gives 100. Both properties must already
        // hold numbers, or parseInt throws.
        int toalRowCount =
            Integer.parseInt(downloadProperties.getProperty("totalCount"));
        int totalCountSoFar =
            Integer.parseInt(downloadProperties.getProperty("totalCountSoFar"));
        int cur = toalRowCount - totalCountSoFar;

        int progress;
        if (toalRowCount == 0) {
            progress = 100;
        } else {
            progress = ((toalRowCount - cur) * 99) / toalRowCount + 1;
        }
        myProgressMonitor.setProgress(progress);
    }

    public ConcreteRestWebService getNextIteration(int count) {
        DownloadProperties dailyJournalDownProp = getDownloadProperties();
        // Reads the date window and the cursor saved by earlier processResponseHeaders calls.
        String earlierThanDate = dailyJournalDownProp.getProperty("earlierThanDate");
        String laterThanDate = dailyJournalDownProp.getProperty("laterThanDate");
        String lastOraseq =
            dailyJournalDownProp.getProperty("lastOraseq");
        dailyJournalDownProp.getProperty("lastDate");

        String request =
            getRequest(earlierThanDate, laterThanDate, lastOraseq, count > 0);

        final ConcreteRestWebService cRWS =
            new ConcreteRestWebService(request, "GET", getRequestProcessor(),
                                       getResponseProcessor());
        return cRWS;
    }

    public String getRequest(String earlierThanDate, String laterThanDate,
                             String lastOraseq, boolean dataOnly) {
        // The result is select_url, then laterThanDate, then &earlierThanDate=E&limit=100.
        // &lastOraseq=S follows only when S is non-empty, then &dataOnly=true or false, then
        // &criteria=C when set. All values are appended as they are.
        StringBuilder request = new StringBuilder(select_url);
        request.append(laterThanDate).append("&earlierThanDate=").append(earlierThanDate).append("&limit=").append(getLimit());

        if (lastOraseq != null && !lastOraseq.isEmpty()) {
            request.append("&lastOraseq=").append(lastOraseq);
        }

        if (dataOnly) {
            request.append("&dataOnly=true");
        } else {
            request.append("&dataOnly=false");
        }

        if (criteria != null && !criteria.isEmpty()) {
            request.append("&criteria=" + criteria);
        }

        return request.toString();
    }


    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {

    }

    @Override
    public void markComplete() throws ExecutableTaskException {

    }

    public String getTypes() {
        return "";
    }

    public abstract String getPropertiesOldFileName();

    public abstract String getPropertiesNewFileName();

    public int getDaysRange() {
        return daysRange;
    }

    public abstract String getInitUrl();
    public abstract String getInitProgressEL();
    public abstract String getInitStatEL();

    public abstract String getSyncUrl();
    public abstract String getSyncProgressEL();
    public abstract String getSyncStatEL();

    public int getLimit() {
        return limit;
    }

    /**
     * Called from both constructors, so the abstract URL and EL getters run before any subclass
     * field initializer or constructor body; their implementations must not depend on subclass
     * instance state.
     */
    public void setInitValues() {
        if (this.getExecutionMode().equals(ExecutionMode.INIT_MODE)) {
            select_url =
                    getInitUrl();
            the_progress_value_el_expression =
                    getInitProgressEL();
            the_stat_value_el_expression =
                    getInitStatEL();
        } else {
            select_url =
                    getSyncUrl();
            the_progress_value_el_expression =
                    getSyncProgressEL();
            the_stat_value_el_expression =
                    getSyncStatEL();
        }
    }

    public String getSelect_url() {
        return select_url;
    }

    public DownloadProperties getDownloadProperties() {
        return downloadProperties;
    }

    public void setResponseProcessor(ResponseProcessor responseProcessor) {
        this.responseProcessor = responseProcessor;
    }

    public ResponseProcessor getResponseProcessor() {
        return responseProcessor;
    }

    public void setRequestProcessor(RequestProcessor requestProcessor) {
        this.requestProcessor = requestProcessor;
    }

    public RequestProcessor getRequestProcessor() {
        return requestProcessor;
    }

    /**
     * Reads a separate DownloadProperties and reformats a value containing "T" with getDtf into a
     * 12-hour yyyy-MM-dd hh:mm:ss a form. Every exception or error is swallowed. The result is
     * then "" if reading fails, or the stored text unchanged if it has no T or fails to parse.
     */
    public String getLastSyncDate() {
        String lastSyncDate = "";

        try {
            DownloadProperties prop =
                new DownloadProperties(getPropertiesOldFileName(),
                                       getPropertiesNewFileName(),
                                       getExecutionMode(), getDaysRange());
            prop.readProperties();

            lastSyncDate = prop.getProperty("lastSyncDate");

            if (lastSyncDate.contains("T")) {
                Date d = prop.getDtf().parse(lastSyncDate);
                SimpleDateFormat formatter =
                    new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
                lastSyncDate = formatter.format(d);
            }

        } catch (Exception e) {
        } catch (Throwable e) {
        }

        return lastSyncDate;

    }

    /**
     * Skips the job when no connection is available.
     * @return 
     */
    @Override
    public boolean shouldSkip() {

        if (!ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
            return true;
        }

        return false;
    }
}
