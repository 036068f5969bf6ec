/*
 * Checked exception with one constructor matching each of Exception's, including the four-argument
 * form that sets suppression and whether the stack trace is writable.
 */
package ca.obnelio.maf.util;

public class ModificationException extends Exception {
  public ModificationException(String message, Throwable cause, boolean enableSuppression,
                               boolean writableStackTrace) {
    super(message, cause, enableSuppression, writableStackTrace);
  }

  public ModificationException(Throwable cause) {
    super(cause);
  }

  public ModificationException(String message, Throwable cause) {
    super(message, cause);
  }

  public ModificationException(String message) {
    super(message);
  }

  public ModificationException() {
    super();
  }
}
