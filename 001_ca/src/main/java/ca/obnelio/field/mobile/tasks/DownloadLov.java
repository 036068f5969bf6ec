/*
 * Downloads list-of-values rows and then valid-LOV rows from the server in pages of up to 500,
 * resuming from cursors kept in a per-project lov.properties file. In INIT_MODE, execute reads
 * that file once into a Properties object. It then loops, requesting rows for the first five
 * pending codes, moving the row cursor, trimming the pending list and handing each page to an
 * InsertLovs task. A second loop pages valid LOVs by row number alone into InsertValidLovs tasks.
 * The same Properties object is shared with every insert task, and each task stores its rows
 * before writing its cursor back to the file.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.model.Lov;
import ca.obnelio.maf.model.LovService;
import ca.obnelio.maf.model.ValidLov;
import ca.obnelio.maf.model.ValidLovService;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONArray;

public class DownloadLov extends ExecutableTask {

    /**
     * Shared by execute and the inner insert tasks, which parse and insert through this same
     * instance.
     */
    LovService lovService;
    ValidLovService validLovService;
    /**
     * Milliseconds spent on requests and JSON parsing, summed over every page this instance
     * fetches; insert time is excluded because each end timestamp is taken before submit.
     */
    long total = 0;

    public DownloadLov (ExecutionMode mode) {
        super(mode);
        lovService = new LovService();
        validLovService = new ValidLovService();
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        // Skipped when the application manager reports no connection, since every step of execute
        // calls the server.
        if (!ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
            return true;
        } else
            return false;
    }

    @Override
    public void markComplete() throws ExecutableTaskException {
    }

    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        try {
            Properties prop = new Properties();
            // In INIT_MODE the three entries are listOfLov, lastRowNumber and
            // validLovLastRowNumber from the file; prop is then updated and stored again by the
            // insert tasks.
            String[] strs = readProperties(prop);
            String listOfLov = strs[0];
            String lastRowNumber = strs[1];
            // Declared outside the loop, so a page with no rows keeps the code from the previous
            // page until the short-page branch replaces it.
            String lastLovCode = null;
            // tot is the row total the server reports for the code the page ended in, and cur is
            // the row number reached in it; equal values mark that code as finished.
            int tot = 0;
            int cur = 0;
            // Page size sent to the server; the code treats a page shorter than this as the end of
            // the five requested codes.
            int rowNumberLimit = 500;
            // Runs until every pending code has been trimmed off or the application starts
            // shutting down, and the cursor saved so far is what a later run reads back.
            while (listOfLov.length() > 0 && !ApplicationManager.getCurrentApplicationManager().isShuttingDown()) {
                // Codes are sent five at a time, e.g. pending A,B,C,D,E,F sends A,B,C,D,E.
                String firstFiveLov = getFirstFive(listOfLov);
                String request =
                    "/pm/Pmcustomfields/getLovs?lovCodes=" + firstFiveLov + "&lastRowNumber=" + lastRowNumber +
                    "&rowNumberLimit=" + rowNumberLimit;
                long start = System.currentTimeMillis();
                RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
                GetStringRestWebService getStringService = new GetStringRestWebService(request);
                client.call(getStringService);
                String result = getStringService.getResult().toString();
                JSONArray ary = new JSONArray();
                if (result != null) {
                    ary = new JSONArray(result);
                }
                int recordCnt = ary.length();
                if (recordCnt > 0) {
                    // Only the last row of the page is deserialized: its rowNumber becomes the
                    // next cursor and its lovCode names the code the page ended in.
                    Lov lov = (Lov) JSONBeanSerializationHelper.fromJSON(lovService.accessRowClass(), ary.getJSONObject(recordCnt - 1));
                    lastRowNumber = String.valueOf(lov.getRowNumber());
                    lastLovCode = lov.getLovCode();
                    // The total comes from a response header named after that code itself; a
                    // missing header counts as 0.
                    String strTotal = getStringService.getResponseHeader(lastLovCode);
                    tot = Integer.parseInt(strTotal == null? "0":strTotal);
                    cur = Integer.parseInt(lastRowNumber);
                }
                // A short page moves lastLovCode to the last code of the batch. Example: pending
                // A,B,C,D,E,F with 120 rows ending at B row 120 and header 120 gives tot == cur
                // and lastLovCode E, so the list becomes F.
                if (recordCnt < rowNumberLimit) {
                    String fifthLov = firstFiveLov.substring(firstFiveLov.lastIndexOf(",") + 1);
                    lastLovCode = fifthLov;
                }
                // Full-page example: pending A,B,C,D,E,F with 500 rows ending at B row 500 and
                // header 800 leaves tot != cur, so the list becomes B,C,D,E,F and the next request
                // sends that batch from row 500.
                listOfLov = removeCompletedLov(listOfLov, lastLovCode, tot == cur);
                // Once a code is finished the cursor restarts at 0 for the next code, and that
                // zeroed cur is what InsertLovs saves.
                if (tot == cur) {
                    lastRowNumber = "0";
                    cur = 0;
                    tot = 0;
                }
                long end = System.currentTimeMillis();
                total += (end - start);
                // Each page goes to InsertLovs with the trimmed list and cursor before the next
                // request is built; an empty page still passes them on to be written.
                submit(new InsertLovs(getExecutionMode(), ary, prop, cur, tot, listOfLov));
            }
            boolean next = true;
            // Valid LOVs resume from their own saved cursor, or from row 0 when none is stored.
            lastRowNumber = strs[2] == null? "0":strs[2];
            while (next && !ApplicationManager.getCurrentApplicationManager().isShuttingDown()) {
                //get valid Lovs now.
                String request = "/pm/Pmcustomfields/getValidLovs?lastRowNumber=" + lastRowNumber +
                    "&rowNumberLimit=" + rowNumberLimit;
                long start = System.currentTimeMillis();
                RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
                GetStringRestWebService getStringService = new GetStringRestWebService(request);
                client.call(getStringService);
                String result = getStringService.getResult().toString();
                JSONArray ary = new JSONArray();
                if (result != null) {
                    ary = new JSONArray(result);
                }
                int recordCnt = ary.length();
                if (recordCnt > 0) {
                    ValidLov validLov = (ValidLov) JSONBeanSerializationHelper.fromJSON(validLovService.accessRowClass(), ary.getJSONObject(recordCnt - 1));
                    lastRowNumber = String.valueOf(validLov.getRowNumber());
                    String strTotal = getStringService.getResponseHeader("rowCount");
                    tot = Integer.parseInt(strTotal == null? "0":strTotal);
                    cur = Integer.parseInt(lastRowNumber);
                }
                long end = System.currentTimeMillis();
                total += (end - start);
                // The rowCount header is compared with the last row number reached; an empty page
                // leaves tot and cur as they were, including values carried over from the LOV
                // loop.
                if (tot == cur) {
                    next = false;
                }
                submit(new InsertValidLovs(getExecutionMode(), ary, prop, cur, tot));
            }
        } catch (Exception e) {
            // Any Exception ends both loops and reaches the caller wrapped in
            // ExecutableTaskException; pages already handled keep the cursors their tasks saved.
            e.printStackTrace();
            throw new ExecutableTaskException(e);
        } catch(Throwable e){
            
        }
        // Also reached when a Throwable that is not an Exception is caught above, which is dropped
        // without output.
        return null;
    }

    /**
     * Fills prop from lov.properties and returns its values in a fixed order: pending code list,
     * LOV row cursor, valid-LOV row cursor. Outside INIT_MODE, or when the file is absent, all
     * three stay null; a read failure returns null instead of the array.
     */
    public String[] readProperties(Properties prop) {
        String[] strs = new String[3];
        try {
        File propFile = getPropFile();
        if (getExecutionMode().equals(ExecutionMode.INIT_MODE)) {
          if (propFile.exists()) {
            InputStream input = new FileInputStream(propFile);
            prop.load(input);
            input.close();
            strs[0] = prop.getProperty("listOfLov");
            strs[1] = prop.getProperty("lastRowNumber");
            strs[2] = prop.getProperty("validLovLastRowNumber");
          } else {
              System.out.println("*************************************************************************");
              System.out.println("*************************************************************************");
              System.out.println("*************************************************************************");
              System.out.println("****************************** GOT TO THE FORBIDDEN CODE ****************");
              System.out.println("*************************************************************************");
              System.out.println("*************************************************************************");
              System.out.println("*************************************************************************");
          }
        }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return strs;
    }

    /**
     * Returns the raw response body of the getListOfLov endpoint without parsing it; being
     * declared to throw Exception, it lets client failures reach the caller.
     */
    public String downloadListOfLov() throws Exception {
        ApplicationManager currentApplicationManager = ApplicationManager.getCurrentApplicationManager();
        RestWebServiceClient client = new RestWebServiceClient(currentApplicationManager);
        GetStringRestWebService getStringService = new GetStringRestWebService("/pm/Pmcustomfields/getListOfLov");
        client.call(getStringService);
        return getStringService.getResult();
    }

    /**
     * Returns at most the first five comma-separated codes, rejoined with commas; a shorter list
     * comes back whole, e.g. A,B stays A,B.
     */
    public String getFirstFive(String lovList) {

        StringBuffer buf = new StringBuffer();
        String[] strArray = lovList.split(",");
        int arraylength = 5;
        if (strArray.length < 5)
            arraylength = strArray.length;

        for (int i = 0; i < arraylength; i++) {
            if (i == 0) {
                buf.append(strArray[i]);
            } else {
                buf.append(",").append(strArray[i]);
            }
        }
        return buf.toString();
    }

    /**
     * Cuts the list at the entry equal to lastLovCode, comparing whole codes only.
     */
    public String removeCompletedLov(String listOfLov, String lastLovCode, boolean removeLastLov) {

        // Example: A,B,C with lastLovCode B gives B,C, or C when removeLastLov is set; removing
        // the final code yields an empty string, which ends execute's first loop.
        String[] codes = listOfLov.split(",");
        int start = Arrays.asList(codes).indexOf(lastLovCode);
        if (removeLastLov)
            start++;
        StringBuffer remaining = new StringBuffer();
        for (int i = start; i < codes.length; i++) {
            if (i > start)
                remaining.append(",");
            remaining.append(codes[i]);
        }
        return remaining.toString();
    }

    /**
     * The path is the properties directory of the user's default project plus lov.properties;
     * outside INIT_MODE no file name is appended, so the File names that directory itself.
     */
    public File getPropFile() {
        String projectOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        String dir = ApplicationManager.getCurrentApplicationManager().getProjectPropertiesDirPath(projectOraseq) + File.separator;
        if (getExecutionMode().equals(ExecutionMode.INIT_MODE)) {
            dir = dir + "lov.properties";
        }
        return new File(dir);
    }


    /**
     * Runs the task through runTask; both catch blocks rethrow the same exception unchanged, so
     * callers see them exactly as from a direct call.
     */
    public void submit(ExecutableTask task) throws RejectedExecutionException, NullPointerException{
        try{
            task.runTask();
        }catch(RejectedExecutionException e) {
            throw e;
        }catch(NullPointerException e) {
            throw e;
        }
    }


    /**
     * Stores one page of LOV rows, then records in the shared Properties the pending list and
     * cursor that execute had after trimming for this page.
     */
    public class InsertLovs extends ExecutableTask {
        private JSONArray result;
        private Properties prop;
        /**
         * Row cursor to save; 0 when this page finished its code.
         */
        private int cur;
        private int tot;
        /**
         * Pending codes after this page's trim, saved as listOfLov.
         */
        private String listOfLov;

        public InsertLovs(ExecutionMode mode, JSONArray result, Properties prop, int cur, int tot, String listOfLov) {
            super(mode);
            this.result = result;
            this.prop = prop;
            this.cur = cur;
            this.tot = tot;
            this.listOfLov = listOfLov;
        }

        @Override
        public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
            try {
                try {
                    File propFile = DownloadLov.this.getPropFile();
                    int rowCnt = result.length();
                    if (rowCnt > 0) {
                        lovService.parseJsonToRecord(result);
                        // override is true only in SYNC_MODE and is passed straight to
                        // insertOrReplaceRows.
                        boolean override = false;
                        if (getExecutionMode().equals(ExecutionMode.SYNC_MODE)) {
                            override = true;
                        }
                        Future f = lovService.insertOrReplaceRows(0, rowCnt, override);
                        if (f != null) {
                            // Waiting on the Future keeps the cursor below from being saved before
                            // the insert finishes; a failed insert surfaces here as an
                            // ExecutionException.
                            f.get();
                        }
                    }
                    // Set even for an empty page, so a short empty reply still moves the stored
                    // list forward.
                    prop.setProperty("listOfLov", listOfLov);
                    prop.setProperty("lastRowNumber", String.valueOf(cur));
                    // Each store rewrites the whole file from prop, so the valid-LOV cursor loaded
                    // at start is written back too.
                    OutputStream output = new FileOutputStream(propFile);
                    prop.store(output, null);
                    output.close();

                } catch (Exception e) {
                    throw new ExecutableTaskException(e);
                }
            } catch (ExecutableTaskException e) {
                throw e;
            } catch(Throwable e){
                
            }
            return null;
        }

        @Override
        public void handleExecutableTaskException(ExecutableTaskException ete) {
            // Passed on so the download stops before its cursor moves past rows not stored.
            throw new RuntimeException(ete);
        }

        @Override
        public boolean shouldSkip() throws ExecutableTaskException {
            return false;
        }

        @Override
        public void markComplete() throws ExecutableTaskException {
        }
    }


    /**
     * Follows the same store-then-save order as InsertLovs for valid-LOV rows, but only
     * validLovLastRowNumber is updated, and only when the page has rows.
     */
    public class InsertValidLovs extends ExecutableTask {
        private JSONArray result;
        private Properties prop;
        private int cur;
        private int tot;

        public InsertValidLovs(ExecutionMode mode, JSONArray result, Properties prop, int cur, int tot) {
            super(mode);
            this.result = result;
            this.prop = prop;
            this.cur = cur;
            this.tot = tot;

        }

        @Override
        public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
            try {
                try {
                    File propFile = DownloadLov.this.getPropFile();
                    int rowCnt = result.length();
                    if (rowCnt > 0) {
                        validLovService.parseJsonToRecord(result);
                        boolean override = false;
                        if (getExecutionMode().equals(ExecutionMode.SYNC_MODE)) {
                            override = true;
                        }
                        Future f = validLovService.insertOrReplaceRows(0, rowCnt, override);
                        if (f != null) {
                            f.get();
                        }
                        
                        // Inside the rowCnt check, so an empty page leaves the file untouched.
                        prop.setProperty("validLovLastRowNumber", String.valueOf(cur));
                        OutputStream output = new FileOutputStream(propFile);
                        prop.store(output, null);
                        output.close();
                    }
                } catch (Exception e) {
                    throw new ExecutableTaskException(e);
                }
            } catch (ExecutableTaskException e) {
                throw e;
            } catch(Throwable e){
                
            }
            return null;
        }

        @Override
        public void handleExecutableTaskException(ExecutableTaskException ete) {
            // Passed on so the download stops before its cursor moves past rows not stored.
            throw new RuntimeException(ete);
        }

        @Override
        public boolean shouldSkip() throws ExecutableTaskException {
            return false;
        }

        @Override
        public void markComplete() throws ExecutableTaskException {
        }
    }
}
