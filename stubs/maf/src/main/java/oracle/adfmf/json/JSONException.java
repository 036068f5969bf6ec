/*
 * Stand-in for the framework's JSON exception (not the framework's code). Unchecked; thrown by the
 * oracle.adfmf.json stand-ins whenever the org.json classes they hand on to report a problem.
 */
package oracle.adfmf.json;

public class JSONException extends RuntimeException {

    public JSONException(String message) {
        super(message);
    }

    public JSONException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
