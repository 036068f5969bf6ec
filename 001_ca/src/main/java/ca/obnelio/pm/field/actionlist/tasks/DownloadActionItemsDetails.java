/*
 * Downloads the action items from the /v1/action-items REST endpoint and replaces the locally
 * stored rows for the user's default project. execute first resets the four due counters in
 * application scope to "-", then runs downloadActionItemDetails under a child progress monitor,
 * while the inner handler writes progress to THE_PROGRESS_VALUE_EL_EXPRESSION. The download parses
 * the JSON "data" array into a local ActionService, deletes the project's stored rows, stamps each
 * row with the user's codes, splits titles into title and object id, rewrites dates as yyyy-MM-dd,
 * then inserts all rows and waits for the insert. shouldSkip makes the task skip itself when there
 * is no connection.
 */
package ca.obnelio.pm.field.actionlist.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.TheAuthenticatedUser;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.util.ProgressHandler;
import ca.obnelio.maf.util.ProgressMonitor;
import ca.obnelio.pm.field.actionlist.entity.ActionEntity;
import ca.obnelio.pm.field.actionlist.service.ActionService;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class DownloadActionItemsDetails extends ExecutableTask {
  
    /**
     * EL target the progress handler writes each value to, so the page can bind a progress bar to
     * it.
     */
    public static final String THE_PROGRESS_VALUE_EL_EXPRESSION = "#{applicationScope.downloadActionItemDetailsProgress}";

    public DownloadActionItemsDetails(ExecutionMode executionMode) {
        super(executionMode);
    }

    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        ProgressMonitor myProgressMonitor = new ProgressMonitor();
        myProgressMonitor.registerProgressHandler(new DownloadActionItemDetailsProgressHandler());
        myProgressMonitor.setProgress(10);
        // The counters show a dash from this point until they are set again.
        AdfmfJavaUtilities.setELValue("#{applicationScope.dueToday}","-");
        AdfmfJavaUtilities.setELValue("#{applicationScope.dueSevenDays}","-");
        AdfmfJavaUtilities.setELValue("#{applicationScope.overdue}","-");
        AdfmfJavaUtilities.setELValue("#{applicationScope.DueInFourteenDays}","-");

        try {
            downloadActionItemDetails(new ProgressMonitor(myProgressMonitor, 80));
            // Half-second pause before progress goes to 100; an interrupt during it becomes an
            // ExecutableTaskException.
            Thread.sleep(500);
        } catch (InterruptedException ei){
           throw new ExecutableTaskException(ei);
        }catch (Exception e) {
            e.printStackTrace();
            throw new ExecutableTaskException(e);
        }
        myProgressMonitor.setProgress(100);
        return null;
    }

    private void downloadActionItemDetails(ProgressMonitor monitor) throws InterruptedException {
        String requestURL = "/v1/action-items";
        TheAuthenticatedUser theUser = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser();
        String partnerCode = theUser.getPartnerCode();
        String partnerTypeCode = theUser.getPartnerTypeCode();
        String contactCode = theUser.getContactCode();
        int size = 0;
       try {
           RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
           monitor.setProgress(20);
           GetStringRestWebService getStringService = new GetStringRestWebService(requestURL);
           client.call(getStringService);
           String result = getStringService.getResult(); 
           monitor.setProgress(30);
           // A null result leaves the stored rows untouched and progress goes straight to 100.
           if (result != null) {
               JSONObject job = new JSONObject(result);
               JSONArray jary = job.getJSONArray("data");
               monitor.setProgress(50);
               // This instance is local to the method, so its rows are separate from any service
               // bound to the page.
               ActionService rv = new ActionService();
               rv.parseJsonToRecord(jary);
               monitor.setProgress(70);
               size = rv.getRows().size();
               DateFormat readFormat = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSSXXX" );
               DateFormat writeFormat = new SimpleDateFormat( "yyyy-MM-dd" );
               Date tempAnticipatedDate = null;
               Date tempAnticipatedEndDate = null;
                String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
               // Every stored row for the project is deleted before the insert, so items the
               // server no longer returns disappear; waiting on f keeps the delete ahead of the
               // insert.
               Future f = rv.deleteRows(" WHERE SysaiOppoOraseq =" + projOraseq);
               if (f != null) {
                   f.get();
               }
               for (int i = 0; i < rv.getRows().size(); i++) {
                   ActionEntity a = rv.getRows().get(i);
                   // Stamped with the signed-in user's codes, which ActionService.selectRows
                   // filters on.
                   a.setCONTACTCODE(contactCode);
                   a.setPARTNERCODE(partnerCode);
                   a.setPARTNERTYPECODE(partnerTypeCode);
                   if (a.getSysaiSrcObjectType()!=null && !a.getSysaiSrcObjectType().equals(""))
                     {
                       // With limit 2 a title "A-12-B" gives title "A" and object id "12-B"; for
                       // PMPL the limit 3 gives "A", "12", "B", so the id is "12" and "B" is
                       // dropped. A title without "-" keeps the existing object id.
                       String[] temp = a.getSysaiTitle().split("-", 2);
                       if(a.getSysaiSrcObjectType()!=null && a.getSysaiSrcObjectType().equals("PMPL")){
                         temp = a.getSysaiTitle().split("-", 3);
                       }
                       a.setSysaiTitle(temp[0] );
                       a.setSysaiObjId(temp.length>1?temp[1]:a.getSysaiObjId());
                     }
                   String anticipatedDate = a.getSysaiAnticipatedDate();
                   String anticipatedEndDate = a.getSysaiAnticipatedEndDate();
                   tempAnticipatedDate = null;
                   tempAnticipatedEndDate = null;
                   // A parse error on the start date skips parsing the end date, and each unparsed
                   // value is kept as received.
                   try{
                      if (anticipatedDate != null && !anticipatedDate.equals(""))
                        tempAnticipatedDate = readFormat.parse( anticipatedDate );
                      if (anticipatedEndDate != null && !anticipatedEndDate.equals(""))
                        tempAnticipatedEndDate = readFormat.parse(anticipatedEndDate);
                    } catch ( ParseException e )
                    {
                      e.printStackTrace();
                    } 
                   // Parsing honours the offset in the text, and the output keeps only year, month
                   // and day in the device's default time zone, so a time near midnight can move
                   // to a neighbouring day.
                   String formattedAnticipatedDate = tempAnticipatedDate != null ? writeFormat.format(tempAnticipatedDate) : anticipatedDate;
                   a.setSysaiAnticipatedDate(formattedAnticipatedDate );
                   // A missing or unparsable end date takes the start date value.
                   a.setSysaiAnticipatedEndDate(tempAnticipatedEndDate != null ? writeFormat.format(tempAnticipatedEndDate) : formattedAnticipatedDate ); 
               }              
               Future insert = rv.insertOrReplaceRows();             
               // Blocks until every row is written, so the task completes only after the table is
               // refilled.
               insert.get();       
           }

       } catch (InterruptedException ie){
            // Interrupts pass through unwrapped to execute's InterruptedException branch; any
            // other failure becomes a RuntimeException caught by execute's generic branch.
            throw ie;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        // Reached only when no exception was thrown.
        monitor.setProgress(100);
    }
     
    private Timestamp truncate(Timestamp ts) {
              Calendar cal = Calendar.getInstance();
              cal.setTime(ts);
              cal.set(Calendar.HOUR_OF_DAY, 0);
              cal.set(Calendar.MINUTE, 0);
              cal.set(Calendar.SECOND, 0);
              cal.set(Calendar.MILLISECOND, 0);
              return new Timestamp(cal.getTimeInMillis());
    }
    
    /*
     * Progress handler class (used for progress bar)
     * */
    private class DownloadActionItemDetailsProgressHandler implements ProgressHandler {

        public void handle(int progress) {
            // The background refresh makes the page repaint the new value, since this runs on the
            // task's thread.
            AdfmfJavaUtilities.setELValue(THE_PROGRESS_VALUE_EL_EXPRESSION, progress);
            ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
        }
    }

    /**
     * Only logs the exception between marker lines on standard output.
     */
    public void handleExecutableTaskException(ExecutableTaskException ete) {
        System.out.println("********* DownloadActionItemsDetails Exception *********");
        ete.printStackTrace(System.out);
        System.out.println("********* DownloadActionItemsDetails Exception *********");
    }
    public boolean shouldSkip() throws ExecutableTaskException {
        // Returns true when no connection is available, so the download is skipped.
        if ( !(ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()))
          return true; 
      return false; 
    }
    
    public void markComplete() throws ExecutableTaskException {}
}
