/*
 * Application lifecycle callbacks. `start` picks a backend configuration, registers an OpenURL
 * listener with it and then applies it through `initialization`, which can also be called
 * statically to apply a fresh configuration. `activate` sets logging levels from a preference and
 * installs the default uncaught-exception handler. `deactivate` clears a loading flag and saves
 * the current log. Every failure in these callbacks is printed and swallowed, so the lifecycle
 * continues.
 */
package ca.obnelio.field.mobile.application;

import ca.obnelio.field.mobile.application.config.ApplicationConfiguration;
import ca.obnelio.field.mobile.application.config.BackendConfiguration;
import ca.obnelio.field.mobile.application.config.BasicAuthBackendConfiguration;
import ca.obnelio.field.mobile.application.config.OpenIDBackendConfiguration;
import ca.obnelio.field.mobile.application.config.WebSSOBackEndConfiguration;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.io.OpenURLEventListener;
import ca.obnelio.field.mobile.application.util.ApplicationDefaultExceptionHandler;
import ca.obnelio.field.mobile.application.util.LogSaver;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import oracle.adfmf.application.LifeCycleListener;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.event.EventSource;
import oracle.adfmf.framework.event.EventSourceFactory;
import oracle.adfmf.util.Utility;

public class LifeCycleListenerImpl implements LifeCycleListener {
	
    public LifeCycleListenerImpl() {
        super();
    }

    public void start() {
      ApplicationConfiguration ac = this.getApplicationConfiguration();

      EventSource eventSource = EventSourceFactory.getEventSource("OpenURL");
      // The listener and `initialization` share the same configuration object, and the listener is
      // registered before the configuration is applied.
      eventSource.addListener(new OpenURLEventListener(ac));
      
      this.initialization(ac);
    }
    
    public static ApplicationConfiguration getApplicationConfiguration() {
      System.out.println("@@@getApplicationConfiguration() called");
      
      ApplicationConfiguration ac = null;
      // Checked in this order: OpenID first, then WebSSO, with basic authentication as the
      // fallback when neither is true. Each call builds a new configuration object.
      if (BackendConfiguration.isOpenIDBackEndConnection()) {
        System.out.println("@@@BackendConfiguration.isOpenIDBackEndConnection() called");
        ac = new ApplicationConfiguration(new OpenIDBackendConfiguration());
      }
      else if (BackendConfiguration.isWebSSOBackEndConnection()) {
        System.out.println("@@@BackendConfiguration.isWebSSOBackEndConnection() called");
        ac = new ApplicationConfiguration(new WebSSOBackEndConfiguration());
      }
      else {
        System.out.println("@@@BasicAuthBackendConfiguration called");
        ac = new ApplicationConfiguration(new BasicAuthBackendConfiguration());
      }
      
      return ac;
    }
    
    public static void initialization() {
      // Builds a fresh configuration rather than reusing the one `start` created.
      initialization(getApplicationConfiguration());
    }
    
    public static void initialization(ApplicationConfiguration ac) {
      try {
        // OS family 5: load the UWP user defined settings first
        if(Utility.getOSFamily() == 5) {
          ac.loadUWPUserDefinedConfigSettings();
        }
        
        ac.apply(false);
        ac.print();
      } catch(UnsupportedEncodingException usee) {
        System.out.println("****UnsupportedEncodingException****");
        usee.printStackTrace(System.out);
      } catch(IOException ioe) {
        System.out.println("****IOException****");
        ioe.printStackTrace(System.out);
      } catch(BackendConfigurationException bee) {
        System.out.println("****BackendConfigurationException****");
        bee.printStackTrace(System.out);
      } catch(EnvironmentChangeException ece) {
        System.out.println("****EnvironmentChangeException****");
        ece.printStackTrace();
        
        try
      {
          // Store the current environment url and go to the login failure feature
          String currentURL = (String)ac.getCmicProperties().get("cmic.env.url");
          AdfmfJavaUtilities.setELValue("#{preferenceScope.application.environment.environmentUrl}", currentURL);
          AdfmfContainerUtilities.gotoFeature("ca.obnelio.field.mobile.loginfailure");
      } catch (Exception ex) {
          ex.printStackTrace();
      }
      } catch(Exception e) {
        // Catches anything the specific handlers above miss, so `start` always returns normally.
        System.out.println("************** Exception in LCLI **************");
        
        e.printStackTrace();
        
        System.out.println("************** Exception in LCLI **************");
      }
    }

    public void stop() {
    }

    public void activate() {
      try {
        // Kept in its own try so that a bad logging preference still lets the exception handler
        // below be installed.
        setupLoggingLevel();
      } catch(Exception e) {
        System.out.println("*********** Exception during logging setup ************");
        e.printStackTrace(System.out);
        System.out.println("*********** Exception during logging setup ************");
      }
      
      try {
        // Process-wide handler, used by every thread that has no handler of its own.
        Thread.setDefaultUncaughtExceptionHandler(new ApplicationDefaultExceptionHandler());
      } catch(Exception e) {
        System.out.println("*********** Exception during default exception handler setup ************");
        e.printStackTrace(System.out);
        System.out.println("*********** Exception during default exception handler setup ************");
      }
    }
    
    private void setupLoggingLevel() {
      String loggingLevel = (String)AdfmfJavaUtilities.getELValue("#{preferenceScope.application.developerSettings.loggingLevel}");
      // `Level.parse` accepts names such as "INFO" or numbers such as "800". A null or unknown
      // value throws, and `activate` catches that, leaving levels unchanged.
      Level loggerLevel = Level.parse(loggingLevel);
      
      LogManager lm = LogManager.getLogManager();
      String[] loggers = ApplicationManager.getLoggers();
      for(int i=0;i<loggers.length;i++) {
        Logger theLogger = lm.getLogger(loggers[i]);
        // `getLogger` returns null for names not registered yet, so those loggers are skipped
        // rather than created.
        if(theLogger != null) {
          theLogger.setLevel(loggerLevel);
          
          Handler[] handlers = theLogger.getHandlers();
          for(int h=0;h<handlers.length;h++) {
            // Handlers get the same level because a handler with a stricter level would still drop
            // records the logger lets through.
            handlers[h].setLevel(loggerLevel);
          }
        }
      }
    }

    public void deactivate() {
      try {
        AdfmfJavaUtilities.setELValue("#{applicationScope.showJspLoadingProgress}", "false");
        // Copies from the application log path to the storage path for the current log. Calling
        // `run` directly does the save on this thread before `deactivate` returns.
        LogSaver theLogSaver = new LogSaver(ApplicationManager.getCurrentApplicationManager().getApplicationLogFilePath(),
                                            ApplicationManager.getCurrentApplicationManager().getStoragePathForCurrentLog());
        theLogSaver.run();
      }catch(Exception e) {
        System.out.println("*************** Exception Application LifeCycleListener deactivate ***************");
        e.printStackTrace(System.out);
        System.out.println("*************** Exception Application LifeCycleListener deactivate ***************");
      }
    }
}
