/*
 * Column names of a row set; each RowPacket's values are read by the same positions.
 */
package ca.obnelio.field.mobile.application.net;

public class RowDefinition {
  String[] attrNames;

  public RowDefinition() {
    super();
  }

  public void setAttrNames(String[] attrNames) {
    this.attrNames = attrNames;
  }

  public String[] getAttrNames() {
    return attrNames;
  }
}
