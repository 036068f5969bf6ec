/*
 * Reports uncaught thread exceptions by printing a diagnostic block to System.out: the REST
 * endpoint and activation time captured when the handler was built, the stack trace, PerfMon
 * statistics and a HOTS checkpoint. The constructor must succeed first, since it resolves the
 * endpoint through the connection name that ApplicationManager gives for its credential store. A
 * separate helper can instead turn a throwable into a local notification that carries its stack
 * trace.
 */
package ca.obnelio.field.mobile.application.util;

import ca.obnelio.field.mobile.application.core.ApplicationManager;

import java.util.Date;
import java.util.HashMap;

import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.MafNativeLocalNotificationOptions;
import oracle.adfmf.framework.api.PerfMon;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.util.HOTS;
import oracle.maf.api.dc.ws.rest.RestServiceAdapter;
import oracle.maf.api.dc.ws.rest.RestServiceAdapterFactory;

public class ApplicationDefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Endpoint of the application's credential store connection, resolved once at construction and
     * only printed later.
     */
    private String theCurrentEndPoint;
    private Date activationTime;

    /**
     * Any failure while resolving the endpoint propagates, so no handler exists without both an
     * endpoint and an activation time.
     */
    public ApplicationDefaultExceptionHandler() throws Exception
    {
        RestServiceAdapterFactory rsaf = RestServiceAdapterFactory.newFactory();
        RestServiceAdapter rsa = rsaf.createRestServiceAdapter();
        theCurrentEndPoint = rsa.getConnectionEndPoint(ApplicationManager.getCurrentApplicationManager().getCredentialStoreConnectionName());
        activationTime = new Date();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        System.out.println("********************************* Default Application Exception Handler *********************************");

        System.out.println(" - Connected to: " + theCurrentEndPoint);
        System.out.println(" - App activation time: " + activationTime.toString());
        System.out.print(" - ");
        e.printStackTrace(System.out);

        System.out.println("**************** PerfMon.dumpStatistic() *************");
        PerfMon pm = new PerfMon();
        pm.dumpStatistics();

        System.out.println("**************** HOTS.checkpoint() *************");
        HOTS.checkpoint();

        System.out.println("********************************* Default Application Exception Handler *********************************");
    }


    /**
     * Each stack frame becomes one string in a JSON array, sent as the notification payload under
     * exception_stack_trace, while the throwable's message becomes the alert text.
     */
    private void generateLocalNotification(Throwable e)
    {
        StackTraceElement[] ste = e.getStackTrace();
        JSONArray jsonStackTrace = new JSONArray();
        for(int i = 0; i < ste.length; i++)
        {
            jsonStackTrace.put(ste[i].toString());
        }

        MafNativeLocalNotificationOptions options = new MafNativeLocalNotificationOptions();
        options.setTitle("Default Application Exception Handler");
        options.setAlert(e.getMessage());
        options.setSound("SYSTEM_DEFAULT");

        HashMap<String, Object> payload = new HashMap<String, Object>();
        payload.put("exception_stack_trace", jsonStackTrace);

        options.setPayload(payload);

        String notificationID = AdfmfContainerUtilities.addLocalNotification(options);
        System.out.println("******** Added notification with ID: " + notificationID);
    }
}
