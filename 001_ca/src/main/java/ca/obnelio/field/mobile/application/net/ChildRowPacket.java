/*
 * One child table's rows for a single master row, paired by array position with the child
 * definition at the same index.
 */
package ca.obnelio.field.mobile.application.net;

public class ChildRowPacket {
  public ChildRowPacket() {
    super();
  }

  public void setRows(ChildRowData[] rows) {
    this.rows = rows;
  }

  public ChildRowData[] getRows() {
    return rows;
  }

  ChildRowData[] rows;
}
