/*
 * Runs as a polling task that, once a second, prints a timestamped line with a REST call's URL,
 * bytes received, elapsed time and rate. It disconnects the call when the application reports no
 * connection, and loops until stop() is called from another thread.
 */
package ca.obnelio.maf.net.util;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.net.ws.RestWebService;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RestWebServiceMonitor implements Runnable {
  /**
   * Shared by all instances, and SimpleDateFormat is not thread-safe, so formatting synchronizes
   * on it.
   */
  private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
  /**
   * Volatile so that a stop() from another thread is seen, but only after the current sleep and
   * report finish.
   */
  private volatile boolean stop;
  private RestWebService restWebService;
  
  public RestWebServiceMonitor(RestWebService restWebService) {
    this.stop = false;
    this.restWebService = restWebService;
  }
  
  public void run() {
    long sleepPeriod = 1000;
    double kb = 1024;
    double milli = 1000;
    
    while (!stop) {
      try {
        Thread.sleep(sleepPeriod);
        
        long currentTime = System.currentTimeMillis();
        double numberOfBytes = restWebService.getNumberOfReceivedBytes();
        String formattedCurrentTimeString;
        synchronized (DATE_FORMAT) {
          formattedCurrentTimeString = DATE_FORMAT.format(new Date(currentTime));
        }
        long time = System.currentTimeMillis() - restWebService.getStartTimeMillis();
        
        // Rate is KB over seconds: 2048 bytes in 500 ms gives (2048/1024)/(500/1000) = 4 KB/s.
        System.out.println(formattedCurrentTimeString + 
                           " - Web service call (" + restWebService.getUrl() + ") " + 
                           "downloaded " + numberOfBytes + " bytes in " + 
                           time + " milliseconds @ " + 
                           ((numberOfBytes / kb) / (time / milli)) + " KB/s.");
        
        if (!ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
          restWebService.disconnect();
        }
      } catch (Exception e) {
        System.out.println("************************ RestWebServiceMonitor Exception ************************");
        System.out.println("Web Service URI: " + restWebService.getUrl());
        e.printStackTrace();
        System.out.println("************************ RestWebServiceMonitor Exception ************************");
      }
    }
  }
  
  public void stop() {
    this.stop = true;
  }
}
