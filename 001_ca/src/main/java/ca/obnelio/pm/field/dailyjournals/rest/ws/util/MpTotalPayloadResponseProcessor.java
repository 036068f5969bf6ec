/*
 * Fetches manpower totals and stores them in the in-memory project info and its JSON file. The
 * first element of "data" becomes the ManpowerTotals, or an empty ManpowerTotals when the array is
 * empty. The whole project info object is then serialized and written to the project-info path
 * after creating parent directories. Parse failures surface as IOException, while file-write
 * errors are only printed. The raw response text is returned.
 */
package ca.obnelio.pm.field.dailyjournals.rest.ws.util;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.projectinfo.dailyjournal.ManpowerTotals;
import ca.obnelio.field.rest.ws.util.ResponseProcessor;
import ca.obnelio.field.util.StreamOperations;
import ca.obnelio.maf.net.io.MonitoredInputStream;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class MpTotalPayloadResponseProcessor implements ResponseProcessor{
    public static int set = 100;
    public MpTotalPayloadResponseProcessor() {
        super();
    }
    
    public String process(MonitoredInputStream mis) throws IOException {      
            try {      
                ByteArrayOutputStream baos = StreamOperations.getByteArrayOutputStream(mis);
                String result = baos.toString();
                JSONArray ary = new JSONArray();
                if (result != null) {
                    JSONObject  job = new JSONObject(result);               
                    ary = job.getJSONArray("data");
                    ManpowerTotals mpTotals = new ManpowerTotals();
                    // Only the first element is used; any further elements are ignored.
                    if(ary.length() > 0){
                        mpTotals = 
                            (ManpowerTotals) JSONBeanSerializationHelper.fromJSON(ManpowerTotals.class, ary.get(0).toString());
                    }
                    
                    // Set before serializing, so the saved JSON includes the new totals and the
                    // rest of the project info.
                    ApplicationManager.getCurrentApplicationManager().getProjectInfo().setMpTotals(mpTotals);
                    String jsonfilePath = ApplicationManager.getCurrentApplicationManager().getProjectInfoFilePath();
                    JSONObject projectInfojSON = 
                            (JSONObject) JSONBeanSerializationHelper.toJSON(ApplicationManager.getCurrentApplicationManager().getProjectInfo());
                        File projInfoFile = new File(jsonfilePath);
                        projInfoFile.getParentFile().mkdirs();
                        projInfoFile.createNewFile();
                    // FileWriter truncates, so each call replaces the whole file with the current
                    // project info.
                    try (BufferedWriter bw = new BufferedWriter(new FileWriter(jsonfilePath))) {
                        String contents = projectInfojSON.toString();
                        bw.write(contents);
                    } catch (IOException e) {
                        // A write failure is printed and swallowed; memory is updated but the file
                        // keeps its old contents.
                        e.printStackTrace();
                    }
                    
                } 
                return result;
       
            } catch (Exception e) {
                throw new IOException(e);
            }
    }
}
