/*
 * Checked exception used in this package's download factory signature. Each constructor passes its
 * arguments unchanged to the matching Exception constructor.
 */
package ca.obnelio.pm.field.documents;

public class FileAlreadyExistsException extends Exception {

    /**
     * Lets the caller turn off suppression and stack trace capture.
     */
    public FileAlreadyExistsException(String message, Throwable cause, boolean enableSuppression,
                                      boolean writableStackTrace){
        super(message, cause, enableSuppression, writableStackTrace) ;
    }
    
    public FileAlreadyExistsException(Throwable cause) {
        super(cause);
    }

    public FileAlreadyExistsException(String message, Throwable cause) {
        super(message, cause);
    }

    public FileAlreadyExistsException(String message) {
        super(message);
    }

    public FileAlreadyExistsException() {
        super();
    }

}
