/*
 * One row's values, held by position against a RowDefinition's names; they may be strings, numbers
 * or other objects from JSON or from entity getters.
 */
package ca.obnelio.field.mobile.application.net;

public class RowPacket {
  public RowPacket() {
    super();
  }

  public void setAttrValues(Object[] attrValues) {
    final Object[] oldAttrValues = this.attrValues;
    this.attrValues = attrValues;
  }

  public Object[] getAttrValues() {
    return attrValues;
  }

  Object[] attrValues;
}
