/*
 * Checked exception signalling a refused permission, with an optional message.
 */
package ca.obnelio.field.mobile.application.securityroles;

public class PermissionDeniedException extends Exception{
    public PermissionDeniedException() {
        super();
    }
    
    public PermissionDeniedException(String message){
        super(message);
    }
}
