/*
 * Sends an empty request body: process writes the bytes of an empty string, so zero bytes go to
 * the stream.
 */
package ca.obnelio.pm.field.dailyjournals.rest.ws.util;

import ca.obnelio.field.rest.ws.util.RequestProcessor;
import ca.obnelio.maf.net.io.MonitoredOutputStream;

import java.io.IOException;

public class JournalPayloadRequestProcessor implements RequestProcessor{
    public JournalPayloadRequestProcessor() {
        super();
    }

    public void process(MonitoredOutputStream mos) throws IOException {
        mos.write("".getBytes());
    }
}
