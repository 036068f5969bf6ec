/*
 * Static helpers used around sync: reading the device network status, turning a byte array from a
 * JavaScript call into a String, formatting the current date, requesting a new oraseq from the
 * server, and shifting a date string by a number of days. The three shared formatters are static
 * fields used by several methods. getDate and getUTCDate build their own formatters instead.
 */
package sync;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class SyncFunctions {

    /**
     * The pattern is year-month-day followed by 24-hour time with seconds, in the device's default
     * time zone; dateFormatMil adds the S field for milliseconds.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final DateFormat dateFormatYYYYMMdd = new SimpleDateFormat("yyyy-MM-dd");
    public static final DateFormat dateFormatMil = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");

    public SyncFunctions() {
        super();
    }

    public static String getNetWorkStatus() {
        return (String) AdfmfJavaUtilities.getELValue("#{deviceScope.hardware.networkStatus}");
    }

    /* Helper to retrieve result from javascript calls */
    public static String getResultFromJSCall(Object jsObject) throws Exception {
        // The JavaScript result is wrapped as a JSONObject and its "bytes" array is read.
        JSONObject jObj = new JSONObject(jsObject);
        JSONArray jArray = (JSONArray) jObj.getJSONArray("bytes");

        byte[] bArray = new byte[jArray.length()];

        for (int i = 0; i < jArray.length(); i++) {
            // Each integer is narrowed to a byte, so 200 becomes -56, and the finished array is
            // decoded with the platform default charset.
            bArray[i] = (byte) jArray.getInt(i);
        }

        return new String(bArray);
    }

    public static String getDate() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return dateFormat.format(date);
    }
    
    public static String getCurrentTimeStamp() {
        Date date = new Date();
        return dateFormat.format(date);
        }
        
    /**
     * Same as the overload above, but with a format chosen by the caller.
     */
    public static String getCurrentTimeStamp(DateFormat df) {
        Date date = new Date();
        return df.format(date);
        }


    /**
     * Returns the "oraseq" field of the server's JSON reply. It returns null when the reply body
     * is null or when any step fails, and prints the error. The cast needs the field to be a JSON
     * string: a numeric value throws ClassCastException, which is caught and also ends in null.
     */
    public static String requestOraseq() {
        String oraseq = null;
        String baseRequest = "/sys/System/functions/oraseq";
        ApplicationManager appManager = ApplicationManager.getCurrentApplicationManager();
        RestWebServiceClient client = new RestWebServiceClient(appManager);
    
        try {
            GetStringRestWebService getStringService = new GetStringRestWebService(baseRequest);
            client.call(getStringService);
            String result = getStringService.getResult();

            if(result == null){
                return null;
            }
            JSONObject jObject = new JSONObject(result);

            oraseq = (String)jObject.get("oraseq");
            return oraseq;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    

    public static String getUTCDate() {
        String currDate = null;
        Date now = new Date();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
        // Unlike the shared dateFormatMil, this formatter is set to UTC, so the same instant gives
        // a different clock time unless the device is itself in UTC.
        sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
        currDate = sdf1.format(now);
           
        return currDate;
        
    }

    //add a number of days to a date in format pattern
    public static String daysAfterDate(int days, String curDate, DateFormat df)
    {
       try {
       // The date must parse with the same format that writes the result. For example, with
       // yyyy-MM-dd, adding 3 days to the 30th of a 31-day month gives the 2nd of the next month,
       // because Calendar rolls over months and years. Negative days move backwards, and a parse
       // failure is printed and returns null.
       Date d = df.parse(curDate);
       Calendar cal = Calendar.getInstance();
       cal.setTime(d);
       cal.add(Calendar.DATE, days);
       return df.format(cal.getTime());
       } catch (Exception e) {
           e.printStackTrace();
       }
       
       return null;
    }
}
