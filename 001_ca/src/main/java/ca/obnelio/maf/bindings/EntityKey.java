/*
 * Builds a composite key from a fixed number of text units and compares keys by their joined text,
 * so keys with the same units in the same order are equal and hash alike.
 */
package ca.obnelio.maf.bindings;

import java.math.BigInteger;

public class EntityKey {
  String[] units;
  public EntityKey(int numberOfKeyUnits) {
    units=new String[numberOfKeyUnits];
  }
  /**
   * Every overload stores decimal text, so setUnit(0, 7) and setUnit(0, "7") give equal keys.
   */
  public void setUnit(int n,long unit){
    units[n]=String.valueOf(unit);
  }
  public void setUnit(int n,int unit){
    units[n]=String.valueOf(unit);
  }
  public void setUnit(int n,Integer unit){
    units[n]=String.valueOf(unit);
  }
  public void setUnit(int n,Long unit){
    units[n]=String.valueOf(unit);
  }
  public void setUnit(int n,String unit){
    units[n]=unit;
  }
  public void setUnit(int n,BigInteger unit){
    units[n]=unit.toString();
  }
  @Override
  public int hashCode() {
    return getKeyCode().hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj==null)
      return false;
    if (!(obj instanceof EntityKey))
      return false;
    EntityKey otherKey=(EntityKey)obj;
    return getKeyCode().equals(otherKey.getKeyCode());
  }

  public String getKeyCode() {
    String keyCode="";
    if (units==null)
      return null;
    // Units join with "-" in index order: units {"A","7"} give "A-7", and a unit never set adds
    // the text "null".
    for (int i=0;i<units.length;i++) {
      if (i!=0)
        keyCode=keyCode+"-";
      keyCode=keyCode+units[i];
    }
    return keyCode;
  }
}
