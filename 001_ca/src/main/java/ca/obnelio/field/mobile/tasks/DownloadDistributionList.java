/*
 * Downloads the distribution list rows from "/pm/Pmdistribution/selectdetailLOV", turns them into
 * DistributionListEntity objects and stores them through DistributionListService's
 * insertOrReplaceRows. In init mode the constructor first sets the application-scope flag
 * distributionListDownloadComplete to "false". downloadDistributionList catches and prints its own
 * exceptions, so a failed download does not make execute throw. The task is skipped when there is
 * no connection, and markComplete does nothing.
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
import ca.obnelio.pm.field.distribution.record.DistributionListEntity;
import ca.obnelio.pm.field.distribution.service.DistributionListService;

import java.util.Collection;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.JSONBeanSerializationHelper;

/**
 * This class will download and store the distribution list.
 */
public class DownloadDistributionList extends ExecutableTask {
    public static final String DOWNLOAD_DISTRIBUTION_LIST = "Pmdistribution/selectdetailLOV";
    
    public DownloadDistributionList(ExecutionMode executionMode) {
        super(executionMode);
        // The completion flag is reset only in init mode; other modes leave its current value.
        if (getExecutionMode().sameAs(ExecutionMode.INIT_MODE)) {
            AdfmfJavaUtilities.setELValue("#{applicationScope.distributionListDownloadComplete}", "false");
        }
    }
    /**
     * This method will download the distribution list and store it in the local database.
     * @param parameters
     * @return
     * @throws ExecutableTaskException
     */
    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        try{ 
            // Download failures are caught inside this call, so this catch block does not see
            // them.
            downloadDistributionList();
            return null;
        } catch (Exception e) {
        throw new ExecutableTaskException(e);
    }

}
    /**
     * This method will call the web service which would download the distribution list
     * details
     */
    public void downloadDistributionList(){
        String request = "/pm/" + DOWNLOAD_DISTRIBUTION_LIST;
        RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
        RowSetPacket rsp;
        try{
            GetStringRestWebService gWS = new GetStringRestWebService(request);
            client.call(gWS);
            String result =gWS.getResult();
            // A null response skips parsing, and nothing is stored.
            if(result!=null){
                 rsp= new RowSetPacket();
                // The new RowSetPacket only provides its class to fromJSON; the parsed packet
                // replaces it.
                rsp = (RowSetPacket)  JSONBeanSerializationHelper.fromJSON(rsp.getClass(), result.toString());
                
                // With no rows, nothing is written, and the task still completes normally.
                if(rsp.getRows()!=null){
                    DistributionListService dls = new DistributionListService();
                    dls.setRows((Collection<DistributionListEntity>) rsp.toEntities(DistributionListEntity.class));
                    dls.insertOrReplaceRows();
                }
            }
            
         }catch(Exception e){
        // The error is printed instead of thrown, so the task is treated as successful even when
        // nothing was stored.
        e.printStackTrace();
    }
    }
    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
        // Any task exception is rethrown unchecked.
        throw new RuntimeException(ete);
    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        // The list comes only from the server, so the task is skipped while offline.
        if(!ApplicationManager.getCurrentApplicationManager().isConnectionAvailable())return true;
        return false;
    }

    @Override
    public void markComplete() throws ExecutableTaskException {
    
    }
}
