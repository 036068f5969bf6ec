/*
 * Pairs a child table name with its column definition in the server JSON. MasterRowPacketParse
 * uses the name to decide which key each child row set is returned under.
 */
package ca.obnelio.field.mobile.application.net;

public class ChildRowDefinition {
  public ChildRowDefinition() {
    super();
  }

  public void setTable(String table) {
    this.table = table;
  }

  public String getTable() {
    return this.table;
  }

  public void setRowDefinition(ChildDefinition rowDefinition) {
    this.rowDefinition = rowDefinition;
  }

  public ChildDefinition getRowDefinition() {
    // Creates an empty definition on first read, so callers never get null.
    if (this.rowDefinition == null)
      this.rowDefinition = new ChildDefinition();
    return this.rowDefinition;
  }

  String table;
  ChildDefinition rowDefinition;
}
