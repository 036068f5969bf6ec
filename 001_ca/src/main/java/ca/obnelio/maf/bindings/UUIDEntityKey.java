/*
 * A one-unit key whose code is that unit's text as stored, with no joining.
 */
package ca.obnelio.maf.bindings;

public class UUIDEntityKey extends EntityKey {
  public UUIDEntityKey() {
    super(1);
  }
  @Override
  public String getKeyCode() {
    return units[0];
  }
}
