/*
 * Routes log messages and throwables through the ADFMF Trace helper, always tagging them with the
 * shared application logger, so callers only supply the level, calling class, method name and
 * payload.
 */
package ca.obnelio.maf.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.adfmf.util.Utility;
import oracle.adfmf.util.logging.Trace;

/**
 * Wrapper around the ADFMF Trace class that logs to the application logger.
 */
public class CmicTrace {
  /**
   * Public and non-final, so reassigning it redirects every later call of both log overloads.
   */
  public static Logger LOGGER = Utility.ApplicationLogger;
  public static void log(Level priority,
                         Class callingClass,
                         String methodName,
                         String msg)  {
    Trace.log(LOGGER, priority, callingClass, methodName, msg);
  }
  
  public static void log(Level priority,
                         Class callingClass,
                         String methodName,
                         Throwable t)  {
    Trace.log(LOGGER, priority, callingClass, methodName, t);
  }
  
}
