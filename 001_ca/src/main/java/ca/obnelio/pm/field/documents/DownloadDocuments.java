/*
 * Configures the generic DownloadService2 to fetch project documents, grouped by type, with a
 * limit of 500 and a 30-day default range. It supplies the init and sync endpoint URLs for the
 * user's default project, the application-scope EL paths for progress and status, the properties
 * file names, the JSON key names and the document type filter. Master data download and UI update
 * do nothing, and shouldSkip always returns false.
 */
package ca.obnelio.pm.field.documents;

import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.tasks.DownloadService2;
import ca.obnelio.pm.field.documentType.entity.DocumentType;
import ca.obnelio.pm.field.documentType.service.DocumentTypeService;
import ca.obnelio.pm.field.documents.Service.DocumentService;

import java.util.List;

@SuppressWarnings("rawtypes")
public class DownloadDocuments extends DownloadService2<DocumentService> {

 // Hardcoded to 500 per download
    private int limit = 500;
    // Default days range to fetch data
    private int daysRange = 30;

    /**
     * An empty, null or All (any case) value means every type but drawings; see getTypes.
     */
    private String selectedDocType = "";
           
      /**
       * Leaves allTypes as the base class has it; only the two-argument constructor fills it.
       */
      public DownloadDocuments(ExecutionMode executionMode) {
          super(executionMode);
          setGroupedByType(true);
      }
    public DownloadDocuments(ExecutionMode executionMode,String selectedDocType) {
        super(executionMode);
        setGroupedByType(true);
        this.selectedDocType=selectedDocType;
        // getTypes must run after selectedDocType is assigned, or it would see the empty default
        // and return every type.
        this.allTypes = getTypes();
    }

    /**
     * Names of the properties files for the initial and the sync download.
     */
    public String getPropertiesOldFileName(){
            return "documentOld.properties";    
        }
        
    public String getPropertiesNewFileName(){
        return "documentNew.properties";    
     }
        
    public String getInitUrl(){
            // Uses the authenticated user's default project; the query ends with laterThanDate
            // left empty here.
            String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();

            return "/v1/documents?projectOraseq=" + projOraseq + "&mode=init&laterThanDate=";
    }
    
    /**
     * EL paths for the initial download's progress and status; the sync download has its own pair
     * below.
     */
    public String getInitProgressEL(){
        return "#{applicationScope.oldDocumentDownloadProgress}";
    }
    
    public String getInitStatEL(){
        return "#{applicationScope.oldDocumentDownloadingStat}";
    }
    
    public String getSyncUrl(){
        String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();

        return "/v1/documents?projectOraseq=" + projOraseq + "&mode=sync&laterThanDate=";
    }
    public String getSyncProgressEL(){
        return "#{applicationScope.newDocumentDownloadProgress}";
    }
    public String getSyncStatEL(){
        return "#{applicationScope.syncDocumentInProcess}";
    }

    public void downloadMasterData() throws ExecutableTaskException{
            //Master data is not downloaded again.
    }

    public void updateUI(){
        //Do nothing.
    }

    public DocumentService getNewService(){
            return new DocumentService();
    }
    
    public int getLimit(){
      return limit;    
    }
    
    public int getDaysRange(){
            return daysRange;
    }
    
    // Returns the selected type, or a comma-separated list of all types except drawings
    public String getTypes(){
            // An empty or All selection falls to the branch that reads every stored type.
            if(getSelectedDocType()!=null && !getSelectedDocType().isEmpty() && !getSelectedDocType().equalsIgnoreCase("All")){
                return getSelectedDocType();
            }else{
                DocumentTypeService dts=new DocumentTypeService();
                // An empty search string is passed to list the stored document types.
                dts.searchRows("");
                
                List <DocumentType> typeList=dts.getRows();
                StringBuffer buf=new StringBuffer();
                for(int i=0;i<typeList.size();i++){
                    DocumentType documentType=typeList.get(i);
                    // Drawings are left out, and a comma goes before each kept type after the
                    // first. Example: stored types A, the drawings type and B give "A,B"; if
                    // drawings is the only type, the result is empty.
                    if(!documentType.getPmdgtTypeCode().equals(DocumentTypeService.DRAWINGS_DOC_TYPE)){
                        if(buf.length()>0){
                            buf.append(",");
                        }
                        buf.append(documentType.getPmdgtTypeCode());
                    }
                }
                return buf.toString();
            }
    }
    
    /**
     * JSON key names for the type groups and the documents.
     */
    public String getJsonType(){
        return "documentByTypeList";
    }
    
    public String getJsonData(){
        return "documentList";
    }
    
    public void handleExecutableTaskException(ExecutableTaskException ete) {
    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        // Never skipped, so every submission runs the download.
        return false;
    }

    @Override
    public void markComplete() throws ExecutableTaskException {
    }

    public String getSelectedDocType() {
        return selectedDocType;
    }
}
