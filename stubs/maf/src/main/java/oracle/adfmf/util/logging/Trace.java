/*
 * Stand-in for the framework's trace logger (not the framework's code); hands on to
 * java.util.logging.
 */
package oracle.adfmf.util.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class Trace {

    private Trace() {
    }

    public static void log(Logger logger, Level level, Class<?> source, String method, String message) {
        logger.logp(level, source == null ? null : source.getName(), method, message);
    }

    public static void log(Logger logger, Level level, Class<?> source, String method, Throwable thrown) {
        logger.logp(level, source == null ? null : source.getName(), method, String.valueOf(thrown), thrown);
    }
}
