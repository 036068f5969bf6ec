/*
 * Sends a PUT whose body is the given string and returns the response body as a string, which is
 * also stored as the result.
 */
package ca.obnelio.maf.net.ws;

import ca.obnelio.maf.net.io.MonitoredInputStream;
import ca.obnelio.maf.net.io.MonitoredOutputStream;

import java.io.IOException;

public class PutRestWebService extends RestWebService<String> {
    private String body;

    public PutRestWebService(String url, String body){
        super(url, "PUT");
        getServiceAdapter().setRequestMethod("PUT");
        getServiceAdapter().setRetryLimit(0);
        this.body = body;
        getServiceAdapter().setRequestURI(getUrl());
    }

    @Override
    protected void sendRequestData(MonitoredOutputStream os) throws IOException {
        // Encoded with the platform default charset. A null body fails here with
        // NullPointerException rather than at construction.
        os.write(body.getBytes());
    }

    @Override
    protected String processResponseStream(MonitoredInputStream is) throws IOException {
        setResult(processResponseStreamIntoString(is));
        return getResult();
    }

    @Override
    protected void setHeaderAttributes() {

    }
}
