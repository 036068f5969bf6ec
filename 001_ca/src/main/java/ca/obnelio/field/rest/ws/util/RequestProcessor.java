package ca.obnelio.field.rest.ws.util;

import ca.obnelio.maf.net.io.MonitoredOutputStream;

import java.io.IOException;

/**
 * An object that will be used to generate the request body.
 */
public interface RequestProcessor {
    
    /**
     * Writes the request body into the passed in output stream.
     */
    public void process(MonitoredOutputStream out) throws IOException;
}
