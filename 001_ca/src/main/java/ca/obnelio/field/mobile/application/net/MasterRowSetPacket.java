/*
 * Top-level bean the server JSON maps onto. It carries the master table's column names, one
 * definition per child table, and the master rows, each with its own child rows.
 */
package ca.obnelio.field.mobile.application.net;

public class MasterRowSetPacket {
  public MasterRowSetPacket() {
		super();
  }

  public void setChildRowDefinitions(ChildRowDefinition[] childRowDefinitions) {
    this.childRowDefinitions = childRowDefinitions;
  }

  public ChildRowDefinition[] getChildRowDefinitions() {
    return this.childRowDefinitions;
  }

  public void setRowDefinition(RowDefinition rowDefinition) {
    this.rowDefinition = rowDefinition;
  }

  public RowDefinition getRowDefinition() {
    // Creates an empty definition on first read, so MasterRowPacketParse can copy it without a
    // null check.
    if (null == this.rowDefinition)
      this.rowDefinition = new RowDefinition();
    return this.rowDefinition;
  }

  public void setRows(MasterRowPacket[] rows) {
    this.rows = rows;
  }

  public MasterRowPacket[] getRows() {
    return this.rows;
  }

  RowDefinition rowDefinition;
  ChildRowDefinition[] childRowDefinitions;
  MasterRowPacket[] rows;
}
