package ca.obnelio.maf.net.util;

/**
 * NL and NN check only presence; the rest compare string forms against the rule's values, and LT,
 * LE, GT and GE take exactly one value.
 */
public enum ValidRuleOperator {
  NL("NL", "Null"),           //It works on field object
  NN("NN", "Not Null"),       //It works on field object
  EQ("EQ", "Equal"),          //It works on field values
  NE("NE", "Not Equal"),      //It works on field values
  LT("LT", "Less Then"),      //It works on field values
  LE("LE", "Less Equal"),     //It works on field values
  GT("GT", "Greater Then"),   //It works on field values
  GE("GE", "Greater Equal"),  //It works on field values
  OO("OO", "One Of"),         //It works on field values
  AO("AO", "All Of");         //It works on field values
  
  private String code;
  private String desc;
  
  private ValidRuleOperator(String code, String desc) {
    this.code = code;
    this.desc = desc;
  }
  
  public String getCode() {
    return this.code;
  }
  
  public String getDesc() {
    return this.desc;
  }
}
