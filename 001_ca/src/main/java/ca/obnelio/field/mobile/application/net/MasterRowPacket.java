/*
 * One master record plus its child rows: the master values sit in a RowPacket, and each
 * ChildRowPacket holds one child table's rows, in the same order as the packet's child row
 * definitions.
 */
package ca.obnelio.field.mobile.application.net;

public class MasterRowPacket {
   public MasterRowPacket() {
    super();
  }

  public void setMasterRow(RowPacket masterRow) {
    this.masterRow = masterRow;
  }

  public RowPacket getMasterRow() {
    return this.masterRow;
  }

  public void setChildRows(ChildRowPacket[] childRows) {
    this.childRows = childRows;
  }

  public ChildRowPacket[] getChildRows() {
    return this.childRows;
  }

  RowPacket masterRow;
  ChildRowPacket[] childRows;
}
