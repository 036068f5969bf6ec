/*
 * Issues a GET with an empty body and returns the response, decoded to a string by the base class
 * and stored as the result. Debug mode is switched on.
 */
package ca.obnelio.maf.net.ws;

import ca.obnelio.maf.net.io.MonitoredInputStream;
import ca.obnelio.maf.net.io.MonitoredOutputStream;

import java.io.IOException;

public class GetStringRestWebService extends RestWebService<String> {

    public GetStringRestWebService(String url){
        super(url, "GET");

        getServiceAdapter().setRequestMethod("GET");
        getServiceAdapter().setRetryLimit(0);
        getServiceAdapter().setRequestURI(getUrl());
        setDebug(true);
    }

    @Override
    protected void sendRequestData(MonitoredOutputStream outputStream) throws IOException {
        // Writes nothing, because the request has no body.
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
