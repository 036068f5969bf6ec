/*
 * Handles URLs handed to the application. onMessage treats a payload ending in the configuration
 * file name as a local file to import into the ApplicationConfiguration and sends every other
 * payload to executeSlidingWindow. executeSlidingWindow stores the URL in application scope and
 * shows a sliding window sized to the screen width. A separate application-scope flag, set by
 * goBackToDocuments and read once by shouldGoBackToDocuments, records whether the flow should
 * return to documents; it holds the strings true and false rather than booleans.
 */
package ca.obnelio.field.mobile.application.io;

import ca.obnelio.field.mobile.application.config.ApplicationConfiguration;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import oracle.adf.model.datacontrols.device.DeviceManagerFactory;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.AdfmfSlidingWindowOptions;
import oracle.adfmf.framework.api.AdfmfSlidingWindowUtilities;
import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.framework.api.MafExecutorService;
import oracle.adfmf.framework.event.Event;
import oracle.adfmf.framework.event.EventListener;
import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.json.JSONObject;

public class OpenURLEventListener implements EventListener 
{
    /**
     * The flag is read back as a String and compared with "true", so it must be written as a
     * string, not a Boolean.
     */
    private static final String shouldGoBackToDocumentsFeatureEL =
            "#{applicationScope.UrlImportShouldGoBackToDocumentsFeature}";
    private ApplicationConfiguration applicationConfiguration;
    
    /**
     * Leaves applicationConfiguration null, so a configuration import received through this
     * instance fails at loadConfiguration and is only logged.
     */
    public OpenURLEventListener() 
    {
    }
    
    public OpenURLEventListener( ApplicationConfiguration applicationConfiguration )
    {
        this.applicationConfiguration = applicationConfiguration;
    }  
    
    @Override public void onMessage(Event event) 
    {
        System.out.println("@@@@ URLEventListener onMessage Called!!!");
        
        try
        {
            String payload = event.getPayload();
            
            // check if this is a configuration file import
            if( payload.toLowerCase().endsWith( "ca.obnelio.field.mobile.config.json" ) )
            {
                // The payload must be a file URL for the conversion to File to work; other schemes
                // throw and are only logged by the catch block.
                URL theURL = new URL(payload);  
                File theFile = new File(theURL.toURI());
                
                // try to convert this file back to JSON
                String fileContents = new String(Files.readAllBytes(Paths.get(theFile.getAbsolutePath())));
                JSONObject json = (JSONObject)JSONBeanSerializationHelper.fromJSON(JSONObject.class,fileContents);
                
                System.out.println( "Loading configuration: "+json );
                                
                this.applicationConfiguration.loadConfiguration(json);
                this.applicationConfiguration.apply(false);
                this.applicationConfiguration.print();
                
                // The imported file is deleted only after loading, applying and printing succeed;
                // on any earlier failure it stays in place.
                theFile.delete(); 
            }
            else
                OpenURLEventListener.executeSlidingWindow(payload);
        }
        catch( Exception e )
        {
            System.out.println( "************************** OpenURLEventListener.onMessage **************************" );
            e.printStackTrace(System.out);
            System.out.println( "************************** OpenURLEventListener.onMessage **************************" );
        }
    }
    
    public static void executeSlidingWindow( String payload )
    {
        //set the el value to be used in pagedef.
        AdfmfJavaUtilities.setELValue("#{applicationScope.urlToOpen}", payload);
        //call on new thread to display sliding window.
        Thread t = new Thread(new Runnable() 
        {    
          @Override
          public void run() 
          {
              AdfmfSlidingWindowOptions windowOptions = new AdfmfSlidingWindowOptions();
              int screenSize = DeviceManagerFactory.getDeviceManager().getScreenWidth();
              // Widths above 600 get a window covering 65% that slides in from the right; 600 or
              // less, e.g. 480, gets a full-size window from the bottom.
              if (screenSize > 600) {
                  windowOptions.setSize("65%");
                  windowOptions.setDirection("right");
                  windowOptions.setLayoutPriority("horizontal");
              }
              else {
                  windowOptions.setSize("100%");
                  windowOptions.setDirection("bottom");
                  windowOptions.setLayoutPriority("horizontal");
              }
              windowOptions.setStyle("overlaid");
              windowOptions.setAnimationStyle("slide_in");
              // Both EL flags are set after the drawer is created but before show, so they are in
              // place when the window's page is displayed.
              String slidingWindowDrawer = AdfmfSlidingWindowUtilities.create("ca.obnelio.pm.field.documentchangelog");            
            
              //set the show sliding document flag In EL. 
              AdfmfJavaUtilities.setELValue("#{applicationScope.pendingDocumentsSlidingWindow}", Boolean.TRUE);
              //set page EL so that shadow can be drawn in that page only and not in view activity page. 
              AdfmfJavaUtilities.setELValue("#{pageFlowScope.showBackgroundShadow}", Boolean.TRUE);
              //call the sliding window.
              AdfmfSlidingWindowUtilities.show(slidingWindowDrawer, windowOptions);
          }
        });
        // The Thread object is passed as a Runnable whose run delegates to the anonymous runnable;
        // urlToOpen has already been set before this call.
        MafExecutorService.execute(t);
    }


  @Override
  public void onError(AdfException adfException) 
  {
    System.out.println("Open URL Event Listener error: " + adfException.getMessage());
  }

  @Override
  public void onOpen(String token) 
  {
    System.out.println("Open URL Event Listener opened: " + token);
  }
  
    public static void goBackToDocuments()
    {
        AdfmfJavaUtilities.setELValue(shouldGoBackToDocumentsFeatureEL, "true");
    }
    
    private void clearGoBackTODocuments()
    {
        AdfmfJavaUtilities.setELValue(shouldGoBackToDocumentsFeatureEL, "false");
    }
    
    private boolean shouldGoBackToDocuments()
    {
        // Reading the flag also resets it to false when it was true, so it answers true once per
        // goBackToDocuments call; a null or any other value answers false.
        String value = (String)AdfmfJavaUtilities.getELValue(shouldGoBackToDocumentsFeatureEL);
        if (value != null && value.equals("true"))
        {
            clearGoBackTODocuments();
            return true;
        }
        else
        {
            return false;
        }
    }
}
