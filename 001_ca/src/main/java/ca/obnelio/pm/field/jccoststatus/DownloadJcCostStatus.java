/*
 * Downloads cost status rows for the current project from a REST endpoint in pages and hands each
 * page to the inherited processAndStore. execute walks line-number windows getLimit() lines wide.
 * Inside a window it asks again with a rowNumber offset while the estimateRowCount header says
 * rows remain, then moves on until the window start passes the totalRowCount header value.
 * Progress and a busy flag go out through EL expressions, and on success the finish time is
 * written to a properties file. moveDateWindow shifts a date window of getDaysRange() days
 * backward in init mode or forward in sync mode.
 */
package ca.obnelio.pm.field.jccoststatus;

import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.tasks.DownloadService2;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.util.ProgressMonitor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.RejectedExecutionException;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.json.JSONArray;

public class DownloadJcCostStatus extends DownloadService2<JcCostStatusService> {
    private JcCostStatusService costStatusService;
    private long projectOraseq;
    /**
     * Set from the snapshotDate response header and never reset by execute, so once seen it is
     * also sent on later requests of this instance.
     */
    private ZonedDateTime snapshotDate = null;
    public static int set = 100;
    /**
     * Current line window; execute keeps endLineNum equal to startLineNum plus getLimit().
     */
    private int startLineNum;
    private int endLineNum;
    
    public DownloadJcCostStatus(ExecutionMode executionMode) {
        super(executionMode);
        costStatusService = new JcCostStatusService();
        this.projectOraseq = ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getOraseq();
    }

    @Override
    public String getPropertiesOldFileName() {
        return "jcCostStatusOld.properties";
    }

    @Override
    public String getPropertiesNewFileName() {
        return "jcCostStatusNew.properties";
    }

    @Override
    public void downloadMasterData() throws ExecutableTaskException {
        
    }

    @Override
    public String getInitUrl() {
        // Ends in "startLineNum=", so getRequest can append the window start directly. The sync
        // path is the same.
        return "/jc/JcCostStatusQuery/selectBetweenLineNum?startLineNum=";
    }

    @Override
    public String getInitProgressEL() {
        return "#{applicationScope.oldJcCostStatusDownloadProgress}";
    }

    @Override
    public String getInitStatEL() {
        return "#{applicationScope.oldJcCostStatusDownloadingStat}";
    }

    @Override
    public String getSyncUrl() {
        return "/jc/JcCostStatusQuery/selectBetweenLineNum?startLineNum=";
    }

    @Override
    public String getSyncProgressEL() {
        return "#{applicationScope.newJcCostStatusDownloadProgress}";
    }

    @Override
    public String getSyncStatEL() {
        return "#{applicationScope.syncJcCostStatusInProcess}";
    }

    @Override
    public void updateUI() {
        
    }

    @Override
    public JcCostStatusService getNewService() {
        return new JcCostStatusService();
    }

    @Override
    public int getLimit() {
        // Page size: the limit sent to the server, the width of each line window and the rowNumber
        // step within a window.
        return 100;
    }
    
    @Override
    public int getDaysRange() {
        return 7;
    }
    
    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
        
    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    @Override
    public void markComplete() throws ExecutableTaskException {
        
    }

    @Override
    public String getRequest(String rowNumberStr, boolean includeSnapshotDate) {
        // Window 0 to 100 with rowNumber 100 appends
        // startLineNum=0&endLineNum=100&limit=100&rowNumber=100&projOraseq= and the project
        // number. An empty rowNumberStr, as on the first request, leaves rowNumber out.
        StringBuilder request = new StringBuilder(select_url);
        
        request.append(startLineNum).append("&endLineNum=")
               .append(endLineNum).append("&limit=").append(getLimit());
        if (!rowNumberStr.isEmpty()) {
            request.append("&rowNumber=").append(rowNumberStr);
        }
        request.append(appendAdditionParameters(includeSnapshotDate));
        return request.toString();
    }

    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        try {
            try {
                ProgressMonitor myProgressMonitor = new ProgressMonitor();
                myProgressMonitor.registerProgressHandler(new DownloadService2.DownloadProgressHandler());
                myProgressMonitor.setProgress(0);
                // The busy flag is set before any request. It is set back to false on normal
                // completion and in each of the three catch blocks below.
                AdfmfJavaUtilities.setELValue(the_stat_value_el_expression, "true");
                myProgressMonitor.setProgress(1);
                String rowNumber = "";
                String totalRowCount = "";
                rowNumber = "";
                tot = 0;
                totalCountSoFar = 0;
                cur = tot - totalCountSoFar;
                startLineNum = 0;
                endLineNum = startLineNum + getLimit();
                int rowsLeft = 0;
                boolean next = true;
                // Page through the line number ranges until all rows are fetched or the app shuts down
                while (next && !ApplicationManager.getCurrentApplicationManager().isShuttingDown()) {
                    int progress;
                    String request = "";
                    request = getRequest(rowNumber, snapshotDate != null);
                    RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
                    GetStringRestWebService getStringService = new GetStringRestWebService(request);
                    client.call(getStringService);
                    String result = "";
                    if (getStringService.getResult() != null) {
                        result = getStringService.getResult().toString();
                    }
                    JSONArray ary = processAndStore(result);
                    String rowCount = getStringService.getResponseHeader("estimateRowCount");
                    
                    int rownum = 0;
                    if (rowNumber == null || rowNumber.isEmpty()) {
                        rownum = 0;
                    }
                    else {
                        rownum = Integer.parseInt(rowNumber);
                    }
                    // Worked example with limit 100 and an estimate of 250. At rowNumber 0, 100
                    // rows leave 150 and the offset moves to 100. At 100, another 100 rows leave
                    // 50 and it moves to 200. At 200 only 50 rows arrive, so rowsLeft becomes 0
                    // and the offset resets to 0 for the next window. Without the header, rowsLeft
                    // keeps its previous value unless the page is short.
                    if (rowCount != null) {
                        rowsLeft = Integer.parseInt(rowCount) - rownum - ary.length();
                        if (Integer.parseInt(rowCount) > getLimit()) {
                            rownum += getLimit();
                        }
                    }
                    if (rowsLeft < 0 || ary.length() < getLimit()) {
                        rowsLeft = 0;
                    }
                    if (rowsLeft == 0) {
                        rownum = 0;
                    }
                    rowNumber = String.valueOf(rownum);
                    if(getStringService.getResponseHeader("totalRowCount") != null && !getStringService.getResponseHeader("totalRowCount").isEmpty()) {
                        totalRowCount = getStringService.getResponseHeader("totalRowCount");
                        tot = Integer.parseInt(totalRowCount);
                        cur = tot;
                    }
                    
                    if (getStringService.getResponseHeader("snapshotDate") != null && !getStringService.getResponseHeader("snapshotDate").isEmpty()) {                        
                        snapshotDate = ZonedDateTime.parse(getStringService.getResponseHeader("snapshotDate"), dateTimeFormat);
                    }
                    
                    cur = tot - totalCountSoFar;
                    // A zero total shows as complete. Otherwise progress runs from 1 to 100: for
                    // example, tot 500 with totalCountSoFar 200 gives cur 300, and 200 * 99 / 500
                    // + 1 = 40 after integer division.
                    if (tot == 0) {
                        progress = 100;
                    }
                    else {
                        progress = (tot - cur) * 99 / tot + 1;
                    }
                    
                    myProgressMonitor.setProgress(progress);
                    // The window start advances only when the current window is exhausted.
                    // Otherwise the next pass repeats the same window with the new rowNumber.
                    if (rowsLeft == 0) {
                        startLineNum = endLineNum;
                    }
                    endLineNum = startLineNum + getLimit();
                    // The loop stops once the next window start passes tot, or when the
                    // application is shutting down. A start exactly equal to tot still gets one
                    // more request. With tot 250, windows start at 0, 100 and 200, and 300 ends
                    // the loop.
                    next = tot >= startLineNum;
                }
                myProgressMonitor.setProgress(0);
                AdfmfJavaUtilities.setELValue(the_stat_value_el_expression, "false");
                // Runs only after the loop ends. If writing the file throws, the generic catch
                // below clears the busy flag again and returns null.
                updateLastSyncDate();
                return null;
            }
            catch (RejectedExecutionException e) {
                // Every handler returns null, so failures never reach the caller as exceptions.
                // The outer catch swallows anything else without touching the flag.
                AdfmfJavaUtilities.setELValue(the_stat_value_el_expression, "false");
                return null;
            }
            catch (InterruptedException ie) {
                ie.printStackTrace();
                AdfmfJavaUtilities.setELValue(the_stat_value_el_expression, "false");
                return null;
            }
            catch (Exception e) {
                e.printStackTrace();
                AdfmfJavaUtilities.setELValue(the_stat_value_el_expression, "false");
                return null;
            }
        }
        catch (Throwable e) {
            return null;
        }
    }
    
    /**
     * Writes a fresh Properties object holding only lastSyncDate, formatted with the inherited
     * dtf, and creates the file first if needed. Other keys already in the file are replaced,
     * because nothing is loaded before storing.
     */
    public void updateLastSyncDate() throws Exception {
        File propFile = getPropFile();
        Properties prop = new Properties();
        Date endDate = new Date();
        String endDateStr = this.dtf.format(endDate);
        if (propFile.exists()) {
            prop.setProperty("lastSyncDate", endDateStr);
            try (OutputStream output = new FileOutputStream(propFile)) {
                prop.store(output, null);
            }
        }
        else {
            propFile.createNewFile();
            prop.setProperty("lastSyncDate", endDateStr);
            try (OutputStream output = new FileOutputStream(propFile)) {
                prop.store(output, null);
            }
        }
    }
    
    private DateTimeFormatter dateTimeFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    /**
     * The zone is attached because the pattern has no offset, and ZonedDateTime.parse needs one;
     * without withZone these parses would fail.
     */
    private DateTimeFormatter parameterDateFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());
    private DateTimeFormatter headerDateFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.S").withZone(ZoneId.systemDefault());
    @Override
    public boolean moveDateWindow(Properties prop, String rowNumberStr, String lastDate, int totalRecordCount) throws FileNotFoundException, IOException {
        boolean next = true;
        // Init mode walks backward. With a window from D-7 to D, the new end becomes D-7 and the
        // new start D-14. The properties are written first, then the walk stops once the new end
        // is before lastDate.
        if (getExecutionMode().equals(ExecutionMode.INIT_MODE)) {
            earlierThanDate = laterThanDate;
            ZonedDateTime endDate = ZonedDateTime.parse(earlierThanDate, parameterDateFormat);
            ZonedDateTime startDate = endDate.minusDays(getDaysRange());
            laterThanDate = startDate.format(parameterDateFormat);
            writeProperties(prop, earlierThanDate, laterThanDate, rowNumberStr, lastDate, String.valueOf(tot), String.valueOf(totalRecordCount), allTypes, "");
            if (endDate.isBefore(ZonedDateTime.parse(lastDate, headerDateFormat))) {
                next = false;
            }
        }
        else if (getExecutionMode().equals(ExecutionMode.SYNC_MODE)) {
            // Sync mode walks forward: the old end becomes the start and the end moves
            // getDaysRange() days later. Once the new start is after now, the walk stops and an
            // empty start is stored. Any other mode leaves the window unchanged and returns true.
            laterThanDate = earlierThanDate;
            ZonedDateTime startDate = ZonedDateTime.parse(laterThanDate, parameterDateFormat);
            ZonedDateTime endDate = startDate.plusDays(getDaysRange());
            earlierThanDate = endDate.format(parameterDateFormat);
            ZonedDateTime lastSyncDate = ZonedDateTime.now();
            String lastSyncDateStr = lastSyncDate.format(parameterDateFormat);
            if (startDate.isAfter(lastSyncDate)) {
                next = false;
                writeProperties(prop, earlierThanDate, "", rowNumberStr, lastDate, String.valueOf(tot), String.valueOf(totalRecordCount), allTypes, lastSyncDateStr);
            }
            else {
                writeProperties(prop, earlierThanDate, laterThanDate, rowNumberStr, lastDate, String.valueOf(tot), String.valueOf(totalRecordCount), allTypes, lastSyncDateStr);
            }
        }
        return next;
    }
    
    public String appendAdditionParameters(boolean includeSnapshotDate) {
        // The snapshot date is appended in ZonedDateTime's own toString form rather than
        // dateTimeFormat, and only when includeSnapshotDate is set.
        String request = "&projOraseq=" + this.projectOraseq;
        if (includeSnapshotDate) {
            request += "&snapshotDate=" + this.snapshotDate;
        }
        return request;
    }
}
