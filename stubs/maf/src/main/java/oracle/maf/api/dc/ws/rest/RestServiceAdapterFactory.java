/*
 * Stand-in for the framework's REST adapter factory (not the framework's code).
 */
package oracle.maf.api.dc.ws.rest;

public class RestServiceAdapterFactory {

    private RestServiceAdapterFactory() {
    }

    public static RestServiceAdapterFactory newFactory() {
        return new RestServiceAdapterFactory();
    }

    public RestServiceAdapter createRestServiceAdapter() {
        return new RestServiceAdapter();
    }
}
