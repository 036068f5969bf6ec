/*
 * Turns one employee response into database rows. It reads the stream into a string and parses its
 * "data" array, then tags every record with the current project's value and inserts the array in
 * bulk through EmployeeService. It returns a CurrentRequestState holding the number of records and
 * the EmpOraseq of the last record. Every failure surfaces as IOException.
 */
package ca.obnelio.pm.field.dailyjournals.rest.ws.util;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.rest.ws.util.CurrentRequestState;
import ca.obnelio.field.rest.ws.util.ResponseProcessor;
import ca.obnelio.field.util.StreamOperations;
import ca.obnelio.maf.net.io.MonitoredInputStream;
import ca.obnelio.pm.field.dailyjournals.entity.Employee;
import ca.obnelio.pm.field.dailyjournals.service.EmployeeService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class EmployeePayloadResponseProcessor implements ResponseProcessor<CurrentRequestState> {
    
    private EmployeeService empService = new EmployeeService();
    /**
     * Batch size passed to insertRecords. Because it is public and static, changing it affects
     * every instance.
     */
    public static int set = 100;
    
    @Override
    public CurrentRequestState process(MonitoredInputStream mis) throws IOException {
        try {
            CurrentRequestState requestState = new CurrentRequestState();
            ByteArrayOutputStream baos = StreamOperations.getByteArrayOutputStream(mis);
            String result = baos.toString();  
            JSONArray ary = new JSONArray();
            if(result!=null){
                JSONObject job = new JSONObject(result);
                // The project comes from the application manager's current project, not from the
                // response. Long.valueOf throws on a non-numeric value, which is then wrapped in
                // an IOException.
                long projOraseq = Long.valueOf(ApplicationManager.getCurrentApplicationManager().getProjectOraseq());
                ary = job.getJSONArray("data");
                for (int i = 0; i < ary.length(); i++) {
                    JSONObject obj = ary.getJSONObject(i);
                    obj.put("empProjOraseq", projOraseq);
                }
                //bulk of inserts
                empService.insertRecords(ary, false, set);
                //get last oraseq
                if(ary.length() > 0) {
                    // Only the last element is converted to an Employee, to read its EmpOraseq.
                    // With three records it is element 2. With an empty array lastOraseq is not
                    // set.
                    Employee jc = (Employee) JSONBeanSerializationHelper.fromJSON(Employee.class,
                                                                             ary.getJSONObject(ary.length() - 1));
                    requestState.setLastOraseq(String.valueOf(jc.getEmpOraseq()));
                }
            }
            // For an empty "data" array the size is 0.
            requestState.setResultSize(ary.length());
            return requestState;
        } catch (Exception e) {
            // Parse, insert and conversion failures are all wrapped in IOException, the only
            // checked exception that process declares.
            throw new IOException(e);
        }
    }
}
