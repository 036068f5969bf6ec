/*
 * Configures the inherited incremental download for media records. It supplies the init and sync
 * endpoints, the EL keys for progress and running status, the names of the two properties files, a
 * limit of 200, a day range of 7, and a fresh MediaService from getNewService. The remaining hooks
 * are left empty. shouldSkip stops the task when there are no allowed document types to request.
 */
package ca.obnelio.pm.field.pmmedia;

import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.tasks.DownloadService2;
import ca.obnelio.maf.util.CmicTrace;
import ca.obnelio.pm.field.pmmedia.service.MediaService;

import java.util.logging.Level;

public class DownloadMedia extends DownloadService2<MediaService> {
    
    private MediaService mediaService = new MediaService();
    
    public DownloadMedia(ExecutionMode executionMode) {
        super(executionMode);
    }
    
    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
        
    }
    
    
    @Override
    public void markComplete() throws ExecutableTaskException {
        
    }
    
    @Override
    public boolean shouldSkip () throws ExecutableTaskException {        
   
        // An empty allowed-type list is logged as SEVERE under the method name "execute", and true
        // is returned so the task is skipped.
        if (MediaService.getAllowedDocumentTypes().isEmpty()) {            
            CmicTrace.log(Level.SEVERE, this.getClass(), "execute", "PMMEDIA object has no document types");
            return true;
        }
        
        return false;
    }
    
    
    public String getPropertiesOldFileName() {
        return "mediaOld.properties";
    }
    
    public String getPropertiesNewFileName() {
        return "mediaNew.properties";
    }

    public void downloadMasterData() {
        
    }
    
    public String getInitUrl() {
        return "/pm/Media/selectBetweenDates/v2?mode=init&laterThanDate=";
    }
    
    public String getInitProgressEL() {
        // Init and sync each report progress and running status through their own
        // application-scope EL entries.
        return "#{applicationScope.pmMediaInitDownloadProgress}";
    }
    
    public String getInitStatEL() {
        return "#{applicationScope.pmMediaInitRunningStatus}";
    }
    
    public String getSyncUrl() {
        return "/pm/Media/selectBetweenDates/v2?mode=sync&laterThanDate=";
    }
    
    public String getSyncProgressEL() {
        return "#{applicationScope.pmMediaSyncDownloadProgress}";
    }
    
    public String getSyncStatEL() {
        return "#{applicationScope.pmMediaSyncRunningStatus}";
    }

    public void updateUI() {

    }
    
    /**
     * Returns a new MediaService on every call, separate from the mediaService field.
     */
    public MediaService getNewService() {
        return (new MediaService());
    }
    
    public int getLimit() {
        return 200;
    }
 
    public int getDaysRange() {
        return 7;
    }
   
}
