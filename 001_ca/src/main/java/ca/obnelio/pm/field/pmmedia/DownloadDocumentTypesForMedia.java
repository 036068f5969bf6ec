/*
 * Downloads media document type definitions from the server and stores them locally. execute asks
 * for definitions of the types listed by MediaService.getAllowedDocumentTypes and walks the
 * "documentByTypeList" array in the reply. For each entry it runs two nested tasks in order:
 * InsertDef replaces the custom field definitions stored for that type code, then
 * InsertDocumentTypes inserts or replaces the type record itself. submit is overridden so each
 * nested task runs synchronously on the calling thread, one entry after another. The nested tasks
 * are inner classes so they can share the outer task's field-definition and document-type service
 * instances.
 */
package ca.obnelio.pm.field.pmmedia;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.model.FieldDefService;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.documentType.service.DocumentTypeService;
import ca.obnelio.pm.field.pmmedia.service.MediaService;

import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class DownloadDocumentTypesForMedia extends ExecutableTask{
    
    /**
     * Shared by every InsertDef task created in execute, which reuses this one instance for each
     * type in the reply.
     */
    private FieldDefService fieldDefService = new FieldDefService();    
    private DocumentTypeService docTypeService = new DocumentTypeService();
    
    public DownloadDocumentTypesForMedia(ExecutionMode executionMode) {
        super(executionMode);
    }
    
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        
        try {
            
           
            // The allowed types string is appended as the types query value.
            String request = "/pm/Media/getTypeDefinition?types=" +MediaService.getAllowedDocumentTypes();     
            
            RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());

            GetStringRestWebService getStringService = new GetStringRestWebService(request);
            client.call(getStringService);
            
            // A null result skips all parsing and storing, and execute returns null.
            String result = getStringService.getResult();
            JSONObject job = new JSONObject();
            JSONArray ary = new JSONArray();
            
            if(result!=null) {            
                
                job = new JSONObject(result);
                // A missing "documentByTypeList" key makes get throw, which the Exception handler
                // below wraps into ExecutableTaskException.
                ary = (JSONArray)job.get("documentByTypeList");            

                for (int i = 0;i<ary.length();i++) {
                    
                    JSONObject cwd = (JSONObject)ary.get(i);
                    JSONArray fieldDefArray = new JSONArray();
                    
                    // Entries without an objectDefinition keep an empty field array, so InsertDef
                    // changes nothing for them while the type record is still written.
                    if(cwd.opt("objectDefinition")!=null) {
                        
                        fieldDefArray = (JSONArray)((JSONObject)((JSONObject)cwd.get("objectDefinition")).get("customFields")).get("fields");
                    }
                    
                    // optJSONObject returns null when "type" is absent; the get call on the next
                    // statement then throws, and that is wrapped like any other Exception.
                    JSONObject typeObj = cwd.optJSONObject("type");

                                       
                    // Field definitions for an entry are stored before its type record, because
                    // submit runs each task to completion before returning.
                    this.submit(new InsertDef(getExecutionMode(),fieldDefArray,
                                               (String)typeObj.get("pmdgtTypeCode")));
                    
                    JSONArray typeArray = new JSONArray();
                    // The single type object is wrapped in an array because InsertDocumentTypes
                    // parses an array.
                    typeArray.put(typeObj);
                    
                    this.submit(new InsertDocumentTypes(getExecutionMode(),typeArray));
                }              
                
            }
                       
        }
        catch (Exception e) {e.printStackTrace(); throw new ExecutableTaskException(e);}        
        catch (Throwable e) {}        
     
        // Reached after a successful pass, after a null result, or after a non-Exception Throwable
        // was caught; the task yields no value.
        return null;
    }

    public void handleExecutableTaskException(ExecutableTaskException ete) {
    }

    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    public void markComplete() throws ExecutableTaskException {
    }

    // Runs the task inline on the current thread
    public void submit(ExecutableTask task) throws RejectedExecutionException, NullPointerException {
        task.runTask();
    }
    
    
    /**
     * Stores the field definitions of one document type. It first parses them into the shared
     * service, then deletes existing PMDOCUMENT rows for that subtype, then inserts the parsed
     * rows, waiting on each future so the delete finishes before the insert. An empty array skips
     * all three steps and leaves the stored definitions as they were.
     */
    public class InsertDef extends ExecutableTask{
        
        private JSONArray result;
        private String documentType;
        
        public InsertDef(ExecutionMode m, JSONArray r,String documentType) {
            super(m);
            result=r;
            this.documentType=documentType;
        }

        public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
            

                        try {               
               
                        int rowCnt=result.length();
                          
                        if (rowCnt>0) {
                            
                            fieldDefService.parseJsonToRecord(result);
                            
                            boolean override = false;
                            if (getExecutionMode().equals(ExecutionMode.SYNC_MODE)) {
                                override = true;
                            } 
                            
                            // Single quotes in the type code are doubled so the code stays inside
                            // the SQL string literal; for example, O'B becomes O''B.
                            Future f = fieldDefService.deleteRows(" WHERE ObjectType = 'PMDOCUMENT' and ObjectSubType = '" + this.documentType.replace("'", "''") + "' ");
                            if (f != null) {
                                f.get();
                            }
                            
                            f = fieldDefService.insertRows();
                            
                            if (f != null) {
                                f.get();
                            }
                        }
                        
                        return null;
                            
                        } catch (InterruptedException ie) {
                            
                            throw new ExecutableTaskException(ie);
                            
                        } catch (Exception e) {
                            
                            throw new ExecutableTaskException(e);
                            
                        }
        }
        

        public void markComplete() throws ExecutableTaskException {
        }

        public boolean shouldSkip() throws ExecutableTaskException {
            return false;
        }

        
        public void handleExecutableTaskException(ExecutableTaskException ete) {
            // Rethrows as an unchecked exception, so a failure is not absorbed by the framework's
            // handler hook.
            throw new RuntimeException(ete);
        }    
    }
    
    
    /**
     * Inserts or replaces the document type records parsed from its array, waiting for the write
     * to finish; an empty array writes nothing. Errors are rethrown as ExecutableTaskException,
     * while other Throwables are dropped and execute returns null.
     */
    public class InsertDocumentTypes extends ExecutableTask{
        
        private JSONArray result;
        public InsertDocumentTypes(ExecutionMode m, JSONArray r) {
            super(m);
            result=r;
          
        }
        public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
          
            try
            {
                try {               
               
                        int rowCnt=result.length();
                          
                        if (rowCnt>0) {
                            
                            docTypeService.parseJsonToRecord(result);
                            
                            boolean override = false;
 
                            // Passes start 0 and the parsed count; when called from the outer
                            // execute, that count is always 1, because each entry's type is
                            // wrapped alone.
                            Future f = docTypeService.insertOrReplaceRows(0, rowCnt, override);
                            if (f != null) {
                                f.get();                                
                            }
                        }
                        
                        
                    } catch (Exception e) {
                        
                        // This wrapper is rethrown by the enclosing handler; the handler below
                        // passes it on to DownloadDocumentTypesForMedia.execute.
                        throw new ExecutableTaskException(e);
                        
                    }
            }
            
          
            catch (ExecutableTaskException ete)
            {
                throw ete;
            }
            catch (Throwable e)
            {
                
            }
            
            
            return null;
        }

        public void markComplete() throws ExecutableTaskException {
        }

        public boolean shouldSkip() throws ExecutableTaskException {
            return false;
        }

        public void handleExecutableTaskException(ExecutableTaskException ete) {
            // Rethrows as an unchecked exception, as InsertDef does.
            throw new RuntimeException(ete);
        }
    }
}
