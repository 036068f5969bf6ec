/*
 * Adapts a RestWebService to pluggable processors: the RequestProcessor writes the request body
 * and the ResponseProcessor turns the response stream into the result. No header attributes are
 * read.
 */
package ca.obnelio.maf.net.ws;

import ca.obnelio.field.rest.ws.util.RequestProcessor;
import ca.obnelio.field.rest.ws.util.ResponseProcessor;
import ca.obnelio.maf.net.io.MonitoredInputStream;
import ca.obnelio.maf.net.io.MonitoredOutputStream;

import java.io.IOException;

public class ConcreteRestWebService extends RestWebService {

    public ConcreteRestWebService(String url, String requestMethod, RequestProcessor requestProc, ResponseProcessor responseProc){
        super(url, requestMethod);

        // A null processor is not caught here; it fails only later, when the matching override
        // calls it.
        setRequestProc(requestProc);
        setResponseProc(responseProc);
    }

    @Override
    protected void sendRequestData(MonitoredOutputStream outputStream) throws IOException {
        getRequestProc().process(outputStream);
    }

    @Override
    protected Object processResponseStream(MonitoredInputStream inputStream) throws IOException {
        // Stores the processor's output before returning it, so getResult reflects the latest
        // response.
        setResult(getResponseProc().process(inputStream));
        return getResult();
    }

    @Override
    protected void setHeaderAttributes() {

    }
}
