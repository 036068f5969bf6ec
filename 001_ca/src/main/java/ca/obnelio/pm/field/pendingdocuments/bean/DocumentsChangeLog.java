/*
 * An empty bean with only a no-argument constructor; it holds no state.
 */
package ca.obnelio.pm.field.pendingdocuments.bean;

public class DocumentsChangeLog {

  public DocumentsChangeLog() {

  }
}
