/*
 * Unchecked web-service failure that carries an ECID string alongside the usual message and cause.
 */
package ca.obnelio.maf.net.ws;

public class WebServiceException extends RuntimeException {
    
    private static final long serialVersionUID = 6479244919866478249L;
    
    private String ecid;

    public WebServiceException(Throwable throwable, String ecid)
    {
        super(throwable);
        this.ecid = ecid;
    }

    public WebServiceException(String string, Throwable throwable, String ecid)
    {
        super(string, throwable);
        this.ecid = ecid;
    }

    public WebServiceException(String string, String ecid)
    {
        super(string);
        this.ecid = ecid;
    }
    
    @Override
    public String getMessage()
    {
        // The ECID is put in front of every message. String concatenation turns null into "null",
        // so a null ecid with a message of "x" gives "Web Service ECID: null, x".
        String msg = "Web Service ECID: " + ecid + ", ";
        msg += super.getMessage();
        return msg;
    }

    
}
