/*
 * Sends a DELETE request with an empty body and returns the response body read as a string, which
 * is also stored as the result.
 */
package ca.obnelio.maf.net.ws;

import ca.obnelio.maf.net.io.MonitoredInputStream;
import ca.obnelio.maf.net.io.MonitoredOutputStream;

import java.io.IOException;

public class DeleteRestWebService extends RestWebService<String>{

    public DeleteRestWebService(String url){
        super(url, "DELETE");
        getServiceAdapter().setRequestMethod("DELETE");
        // The adapter gets a retry limit of zero and the URL held by the base class.
        getServiceAdapter().setRetryLimit(0);
        getServiceAdapter().setRequestURI(getUrl());
    }

    @Override
    protected void sendRequestData(MonitoredOutputStream outputStream) throws IOException {
        // Writes zero bytes, so the request carries no body.
        outputStream.write("".getBytes());
    }

    @Override
    protected String processResponseStream(MonitoredInputStream inputStream) throws IOException {
        setResult(processResponseStreamIntoString(inputStream));
        return getResult();
    }

    @Override
    protected void setHeaderAttributes() {

    }
}
