package ca.obnelio.field.rest.ws.util;

import ca.obnelio.maf.net.io.MonitoredInputStream;

import java.io.IOException;

/**
 * An object that will be used to process the response from the server.
 */
public interface ResponseProcessor<T> {
    
    /**
     * Reads the response body from the passed in input stream and converts it to the appropriate
     * object.
     */
    public T process(MonitoredInputStream in) throws IOException;
}
