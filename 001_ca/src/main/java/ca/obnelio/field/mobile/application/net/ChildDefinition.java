/*
 * Column names of one child table, as read from server JSON; MasterRowPacketParse copies them into
 * a RowDefinition.
 */
package ca.obnelio.field.mobile.application.net;

public class ChildDefinition {
  String[] attrNames;

  public ChildDefinition() {
    super();
  }

  public void setAttrNames(String[] attrNames) {
    this.attrNames = attrNames;
  }

  public String[] getAttrNames() {
    return attrNames;
  }
}
