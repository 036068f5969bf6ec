/*
 * Downloads the document group types and stores them locally, then pulls documents in repeated
 * DownloadDocuments batches starting from a last-sync date kept in a per-project properties file.
 * After each batch it updates a progress percentage in the application scope and saves the new
 * sync date, so a later run starts from where the last batch ended. The loop stops when a batch
 * reports no remaining rows or the application is shutting down. Failures are passed to the
 * application manager instead of being thrown. The task is skipped when there is no connection,
 * and markComplete records nothing.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.net.RowSetPacket;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.documentType.entity.DocumentType;
import ca.obnelio.pm.field.documentType.service.DocumentTypeService;
import ca.obnelio.pm.field.documents.tasks.DownloadDocuments;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.JSONBeanSerializationHelper;

public class DownloadAttachmentTypes extends ExecutableTask{
    
    /**
     * Appended to "/pm/" in downloadAttachmentTypes, giving the request "/pm/Pmdocgrptype/select".
     */
    private final static String DLOAD_ATT_TYPES = "Pmdocgrptype/select";
    /**
     * Set to 1 before the first batch, then to a whole percentage from 0 to 100 after each batch.
     */
    public final static String progressBarEL = "#{applicationScope.documentsDownloadProgress}";
    public DownloadAttachmentTypes(ExecutionMode em) {
        super(em);
    }

    @Override
        public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
         downloadAttachmentTypes();
            return null;
        }

        /**
         * A 24-hour pattern shared by reading and writing, so a stored date parses back to the
         * same instant.
         */
        private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        // We store the properties used by this thread (viz the last sync date) in a property file
        private static final String lastSyncDateProperty = "documents.download.lastSyncDate";
        
        // return the properties file that contains the properties used by this thread
        private File getDownloadPropertiesFile(){
            // The file sits in the default project's properties directory, so each project keeps
            // its own sync date.
            String projectOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
            String file = ApplicationManager.getCurrentApplicationManager().getProjectPropertiesDirPath(projectOraseq)+File.separator+"documents.download.properties";
            return new File(file);
        }
        
        // get the last sync date set for the downloader. Default 1970
        private Date getLastSyncDate()throws ParseException, FileNotFoundException, IOException{
            
            Properties downloadProperties = new Properties();
            File downloadPropertiesFile = getDownloadPropertiesFile();
            // Used when no properties file exists yet; it is parsed in the default time zone and
            // is the earliest date this code uses.
            String lastSyncDate = "1970-01-01 00:00:00";
            if(downloadPropertiesFile.exists()){
                InputStream input = new FileInputStream(downloadPropertiesFile);
                // The finally block closes the stream even when load fails.
                try {
                    downloadProperties.load(input);
                } finally {
                    input.close();
                }
                lastSyncDate = downloadProperties.getProperty(lastSyncDateProperty);
            }
            long syncDateLong = dateFormat.parse(lastSyncDate).getTime();
            return new Date(syncDateLong);
        
        }
        
        // Returns last sync date 
        public String getStringLastSyncDate(){
            // Any failure, including a missing or unparsable stored date, is printed and returns
            // this empty string. The display pattern is 12-hour with an AM/PM marker, unlike the
            // stored 24-hour form.
            String lastSyncDate = "";
            try {
                Date syncDate = getLastSyncDate();
                DateFormat finalFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
                lastSyncDate =  finalFormat.format(syncDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return lastSyncDate;
        }
        
        // Sets last sync date for the downloader 
        private void storeLastSyncDate(Date date) throws FileNotFoundException, IOException{
            
             // A fresh Properties holds only the sync date, so storing it replaces everything the
             // file held before.
             Properties downloadProperties = new Properties();
            String theDate = dateFormat.format(date);
            downloadProperties.setProperty(lastSyncDateProperty, theDate);
            
            File downloadPropertiesFile = getDownloadPropertiesFile();
            if(!downloadPropertiesFile.exists())
                downloadPropertiesFile.createNewFile();
            
            OutputStream output = new FileOutputStream(downloadPropertiesFile);
            try {
                downloadProperties.store(output, null);
            } finally {
                output.close();
            }
        }
        private void  downloadAttachmentTypes() {
            
            String downloadAttTypesURL = "/pm/" + DLOAD_ATT_TYPES;

            RestWebServiceClient rwsc = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
            GetStringRestWebService gsrws = new GetStringRestWebService(downloadAttTypesURL);
            try {
                rwsc.call(gsrws);
                String attTypesRAW = gsrws.getResult();
                RowSetPacket rsp = (RowSetPacket) JSONBeanSerializationHelper.fromJSON(RowSetPacket.class,attTypesRAW);
                // With no rows, the types are not written, but the document download below still
                // runs.
                if (rsp.getRows()!=null) {
                    DocumentTypeService dts = new DocumentTypeService();
                    dts.setRows((Collection<DocumentType>) rsp.toEntities(DocumentType.class));
                    dts.insertOrReplaceRows();
                }
                Date theLastSyncDate = getLastSyncDate();
                boolean keepGoing = true;

                // Shows the bar as started before the first batch returns a real percentage.
                AdfmfJavaUtilities.setELValue(progressBarEL,1);
                AdfmfJavaUtilities.flushDataChangeEvent();
                // -1 marks the total as not yet known.
                int total = -1;
                // While there is no connection the loop keeps checking without running a batch; it
                // also ends early if an exception is thrown.
                while(keepGoing && !ApplicationManager.getCurrentApplicationManager().isShuttingDown()){
                    if(ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()){
                        // Taken before the batch runs, so changes made during the batch come after
                        // the next starting date.
                        Date now = new Date();
                        DownloadDocuments ddt = new DownloadDocuments(theLastSyncDate, 1000);
                        ddt.runTask();
                        Hashtable<String,Object> results = (Hashtable) ddt.getResult();
                        if(results!=null){
                            Integer downloadedCount = (Integer) results.get("downloaded-count");
                            Integer remainingCount = (Integer) results.get("remaining-count");
                            int remaining = remainingCount.intValue();
                            
                            // the total is not known up front, so it is taken
                            // from the counts of the first result
                            if(total==-1)
                            total = downloadedCount+remaining;
                            
                            // Example: the first batch reports 1000 downloaded and 3000 remaining,
                            // so total is 4000 and progress is (4000-3000)*100/4000 = 25; a later
                            // batch with 2000 remaining gives 50. A total of 0 leaves 100.
                            int v1 = (total-remaining)*100;
                            int v2= 100;
                            if(total!=0)
                            v2 = v1/total;
                            
                            AdfmfJavaUtilities.setELValue(progressBarEL,v2);
                            AdfmfJavaUtilities.flushDataChangeEvent();
                            Date lastRowPacket = (Date) results.get("lastRowPacket");
                            // When nothing remains, the next run starts from the time taken before
                            // this batch. Otherwise the next batch continues from the date the
                            // result gives under "lastRowPacket".
                            if(remainingCount<=0){
                                keepGoing = false;
                                theLastSyncDate = now;
                            }else{
                                theLastSyncDate = lastRowPacket;
                            }
                            // Saved after every batch, so an interrupted run resumes after the
                            // last finished batch.
                            storeLastSyncDate(theLastSyncDate);
                        }
                    }
                }
    
            }catch(Exception e){
                // Because the exception is handled here and not thrown, execute still returns
                // null.
                ApplicationManager.getCurrentApplicationManager().handleException("DownloadAttachmentTypes.downloadAttTypesURL",e);
            }
        }

        @Override
        public void handleExecutableTaskException(ExecutableTaskException ete) {
            throw new RuntimeException(ete);
        }

        @Override
        public boolean shouldSkip() throws ExecutableTaskException {
            // The download needs the server, so it is skipped while offline.
            if(!ApplicationManager.getCurrentApplicationManager().isConnectionAvailable())return true;
            return false;
        }

        @Override
        public void markComplete() throws ExecutableTaskException {
       }
}
