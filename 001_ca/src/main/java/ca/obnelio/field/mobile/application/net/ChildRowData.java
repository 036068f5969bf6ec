/*
 * One child row's values as strings, by position against its child definition's names;
 * MasterRowPacketParse wraps them in RowPackets.
 */
package ca.obnelio.field.mobile.application.net;

public class ChildRowData {
  public ChildRowData() {
    super();
  }

  public void setAttrValues(String[] attrValues) {
    this.attrValues = attrValues;
  }

  public String[] getAttrValues() {
    return this.attrValues;
  }

  String[] attrValues;
}
