/*
 * Signals that a journal upload hit a primary key violation on material records, so the sync
 * handler can retry without them. Each constructor passes the ecid on to WebServiceException.
 */
package ca.obnelio.pm.field.dailyjournals;

import ca.obnelio.maf.net.ws.WebServiceException;

public class MaterialsTabUploadException extends WebServiceException {
    
    public MaterialsTabUploadException(String message,String ecid) {
        super(message, ecid);
    }

    public MaterialsTabUploadException(String message, Throwable cause,String ecid) {
        super(message, cause, ecid);
    }

    public MaterialsTabUploadException(Throwable cause,String ecid) {
        super(cause, ecid);
    }

}
