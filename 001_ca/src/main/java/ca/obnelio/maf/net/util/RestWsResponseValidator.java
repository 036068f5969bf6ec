/*
 * Checks a parsed JSON response against field rules and throws ResponseInvalidException on the
 * first failure. Each rule is added with addOperationRule and holds a dotted field path, an
 * operator, comparable strings and an optional date type. validate runs every rule against a
 * JSONObject, or against each object in a JSONArray. For each rule, findField walks the path and
 * fans out across arrays, validateJsonobj turns an array result into a list of strings, and
 * validateFieldObject applies the operator through string comparisons. Date fields are reparsed
 * and rewritten as yyyy-MM-dd first.
 */
package ca.obnelio.maf.net.util;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.net.ws.ResponseInvalidException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONException;
import oracle.adfmf.json.JSONObject;

public class RestWsResponseValidator {
  /**
   * Zero-padded year-month-day text sorts in date order, which the string comparisons in the
   * ordering helpers rely on for date rules.
   */
  public static SimpleDateFormat BASE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
  
  /**
   * Rules in insertion order; checking stops at the first one that fails.
   */
  private List<OperationRule> operations;
  
  public RestWsResponseValidator() {
    this.operations = new ArrayList<>();
  }
  
  /**
   * Values are compared as plain strings. The rule constructor throws RuntimeException for an
   * empty field name, for missing values on any operator but NN and NL, or for more than one value
   * on LT, LE, GT or GE.
   */
  public void addOperationRule(String fieldName, ValidRuleOperator operator, String... values) {
    this.operations.add(new OperationRule(fieldName, operator, values));
  }
  
  /**
   * Only Date or java.sql.Date as fieldType changes behaviour: values are reparsed and normalized
   * to yyyy-MM-dd before comparison.
   */
  public void addOperationRule(String fieldName, Class fieldType, ValidRuleOperator operator, String... values) {
    this.operations.add(new OperationRule(fieldName, fieldType, operator, values));
  }
  
  public void validate(Object target) throws ResponseInvalidException {
    // With no rules any target passes, null included.
    if (this.operations.size() == 0) {
      return;
    }
    
    if (target == null) {
      throw new ResponseInvalidException("The target(input) object is null.");
    }
    
    if (target instanceof JSONObject) {
      validateJsonobj((JSONObject) target);
    } else if (target instanceof JSONArray) {
      JSONArray jsonArr = (JSONArray) target;
      int length = jsonArr.length();
      
      try {
        for (int i = 0; i < length; i ++) {
          // Each element is cast to JSONObject, so a non-object element raises ClassCastException
          // rather than ResponseInvalidException; an empty array passes.
          validateJsonobj((JSONObject) jsonArr.get(i));
        }
      }catch (JSONException e) {
        throw new ResponseInvalidException(e);
      }
    } else {
      throw new ResponseInvalidException("The target(input) object should be an instance of JSONObject or JSONArray (" + 
                                             target.getClass().getName() + ").");
    }
  }
  
  private void validateJsonobj(JSONObject target) throws ResponseInvalidException {
    for (OperationRule opr: this.operations) {
      // Result may be null, a scalar, a JSONObject or a JSONArray of values gathered across array
      // elements.
      Object fieldObj = findField(target, opr.getFields());
      
      if (fieldObj instanceof JSONArray) {
        JSONArray jsonArr = (JSONArray) fieldObj;
        int length = jsonArr.length();
                
        List<String> fieldValues = new ArrayList<>();
        
        try {
          for (int i = 0; i < length; i ++) {
            // Elements become their String.valueOf text, so numbers compare as text and nested
            // objects as their JSON text.
            fieldValues.add(String.valueOf(jsonArr.get(i)));
          }
        } catch (JSONException e) {
          throw new ResponseInvalidException(e);
        }      
        
        validateFieldObject(fieldValues, opr);      
      } else {
        validateFieldObject(fieldObj, opr);
      }
    }
  }
  
  /**
   * Tries each application date format in order and keeps the first that parses; returns null when
   * none accept the text.
   */
  private Date parseDate(Object value) {
    String date = String.valueOf(value);
    
    DateFormat[] formats = ApplicationManager.getDateFormats();
    
    for (int i = 0; i < formats.length; i ++) {
      try {
        return formats[i].parse(date);
      } catch (ParseException e) {}
    }
    
    return null;
  }
  
  /**
   * Turns any parsable value into yyyy-MM-dd, dropping time of day; unparsable input fails the
   * rule here rather than in the comparison.
   */
  private String formatDate(Object value, OperationRule opr) throws ResponseInvalidException {
    Date date = parseDate(value);
    
    if (date == null) {
      throw new ResponseInvalidException("Failed to pass the validator: " + 
                                             "field name '" + opr.getFieldName() + "', " + 
                                             "field value(" + value + ") is not a recognized date.");
    }
    
    return BASE_DATE_FORMAT.format(date);
  }
  
  private void validateFieldObject(Object fieldObj, OperationRule opr) throws ResponseInvalidException {
    // NL is settled before anything else and passes only when the field is null, whether the key
    // is missing, holds JSON null or the path broke off early.
    if (opr.getOperator() == ValidRuleOperator.NL) {
      if (fieldObj != null) {
        throw new ResponseInvalidException("Failed to pass the validator: " + 
                                               "field name '" + opr.getFieldName() + "', " + 
                                               "field value(object), " + 
                                               "operator(" + opr.getOperator().getCode() + ", '" + opr.getOperator().getDesc() + "').");
      } else {
        return;
      }
    }
    
    if ((fieldObj == null) && (opr.getOperator() == ValidRuleOperator.NN)) {
      throw new ResponseInvalidException("Failed to pass the validator: " + 
                                             "field name '" + opr.getFieldName() + "', " + 
                                             "field value(null), " + 
                                             "operator(" + opr.getOperator().getCode() + ", '" + opr.getOperator().getDesc() + "').");
    }
    
    // A path ending on a nested object satisfies only NN; every value operator rejects it.
    if ((fieldObj instanceof JSONObject) || (fieldObj instanceof JSONArray)) {
      if (opr.getOperator() == ValidRuleOperator.NN) {
        return;
      } else {
        throw new ResponseInvalidException("The field object is not a value object(like String, int, double ...).");
      }

    } else {
      //For date field
      if (Date.class.equals(opr.getFieldType()) || java.sql.Date.class.equals(opr.getFieldType())) {
        // A list from an array field is formatted element by element, and one unparsable element
        // fails the whole rule. A null scalar stays null.
        if (fieldObj instanceof List) {
          List tmpFields = new ArrayList<>();
                      
          List list = (List) fieldObj;
          
          for (Object obj: list) {
            tmpFields.add(formatDate(obj, opr));
          }
          
          fieldObj = tmpFields;
        } else {
          if (fieldObj != null) {
            fieldObj = formatDate(fieldObj, opr);
          }
        }
      }
      
      List<String> values = opr.getValues();
      boolean invalid = false;
      
      // NL never gets here. EQ and AO both require containsAll, and NE fails exactly when
      // containsAll holds.
      switch(opr.getOperator()) {
        case NN:
          if (fieldObj == null) {
            invalid = true;
          }
          break;
        case EQ:
          if (!containsAll(values, fieldObj)) {
            invalid = true;
          }
          break;
        case NE:
          if (containsAll(values, fieldObj)) {
            invalid = true;
          }
          break;
        case LT:
          if (!lessThan(values, fieldObj)) {
            invalid = true;
          }
          break;
        case LE:
          if (!lessEqual(values, fieldObj)) {
            invalid = true;
          }
          break;
        case GT:
          if (!greaterThan(values, fieldObj)) {
            invalid = true;
          }
          break;
        case GE:
          if (!greaterEqual(values, fieldObj)) {
            invalid = true;
          }
          break;
        case OO:
          if (!containsAny(values, fieldObj)) {
            invalid = true;
          }
          break;
        case AO:
          if (!containsAll(values, fieldObj)) {
            invalid = true;
          }
          break;
      }
      
      if (invalid) {
        throw new ResponseInvalidException("Failed to pass the validator: " + 
                                               "field name '" + opr.getFieldName() + "', " + 
                                               "field value(" + 
                                               ((fieldObj instanceof List) ? (((List) fieldObj).stream().reduce((p1, p2) -> {return p1 + ", " + p2;}).orElse("")): fieldObj) + 
                                               "), " + 
                                               "operator(" + opr.getOperator().getCode() + ", '" + opr.getOperator().getDesc() + "'), " + 
                                               "comparable values(" + 
                                               values.stream().reduce((p1, p2) -> {return p1 + ", " + p2;}).orElse("") + 
                                               ").");
      }
    }
  }
  
  /**
   * Only the first comparable value is used as the bound. A list passes when no element sorts
   * below it, so an empty list passes, while a null scalar fails. With bound "9" and field 10,
   * "9".compareTo("10") > 0, so 10 counts as smaller.
   */
  private boolean greaterEqual(List<String> source, Object fieldValues) {
    boolean greaterEqual = false;
    
    if (fieldValues instanceof List) {
      List fields = (List) fieldValues;
      
      boolean lessAny = false;
                     
      for (Object field: fields) {
        if (source.get(0).compareTo(String.valueOf(field)) > 0) {
          lessAny = true;
        }
      }
      
      if (!lessAny) {
        greaterEqual = true;
      }
    } else {
      if ((fieldValues != null) && (source.get(0).compareTo(String.valueOf(fieldValues)) <= 0)) {
        greaterEqual = true;
      }
    }
    
    return greaterEqual;
  }
  
  /**
   * Strict form of greaterEqual: a list passes only if every element sorts strictly after the
   * bound.
   */
  private boolean greaterThan(List<String> source, Object fieldValues) {
    boolean greaterThan = false;
    
    if (fieldValues instanceof List) {
      List fields = (List) fieldValues;
      
      boolean lessEqualAny = false;
                     
      for (Object field: fields) {
        if (source.get(0).compareTo(String.valueOf(field)) >= 0) {
          lessEqualAny = true;
        }
      }
      
      if (!lessEqualAny) {
        greaterThan = true;
      }
    } else {
      if ((fieldValues != null) && (source.get(0).compareTo(String.valueOf(fieldValues)) < 0)) {
        greaterThan = true;
      }
    }
    
    return greaterThan;
  }
  
  /**
   * A list passes only if every element sorts strictly before the first comparable value; an empty
   * list passes and a null scalar fails.
   */
  private boolean lessThan(List<String> source, Object fieldValues) {
    boolean lessThan = false;
    
    if (fieldValues instanceof List) {
      List fields = (List) fieldValues;
      
      boolean greaterEqualAny = false;
                     
      for (Object field: fields) {
        if (source.get(0).compareTo(String.valueOf(field)) <= 0) {
          greaterEqualAny = true;
        }
      }
      
      if (!greaterEqualAny) {
        lessThan = true;
      }
    } else {
      if ((fieldValues != null) && (source.get(0).compareTo(String.valueOf(fieldValues)) > 0)) {
        lessThan = true;
      }
    }
    
    return lessThan;
  }
  
  /**
   * A list passes when no element sorts after the bound. A scalar passes when it sorts before or
   * equal to it.
   */
  private boolean lessEqual(List<String> source, Object fieldValues) {
    boolean lessEqual = false;
    
    if (fieldValues instanceof List) {
      List fields = (List) fieldValues;
      
      boolean greaterAny = false;
                     
      for (Object field: fields) {        
        if (source.get(0).compareTo(String.valueOf(field)) < 0) {
          greaterAny = true;
        }
      }
      
      if (!greaterAny) {
        lessEqual = true;
      }
    } else {
      if ((fieldValues != null) && (source.get(0).compareTo(String.valueOf(fieldValues)) >= 0)) {
        lessEqual = true;
      }
    }
    
    return lessEqual;
  }
  
  /**
   * Passes when any field value, as text, is among the comparable values. A null scalar is tested
   * as "null", and an empty list never passes.
   */
  private boolean containsAny(List<String> source, Object fieldValues) {
    boolean hasAny = false;
    
    if (fieldValues instanceof List) {
      List fields = (List) fieldValues;
                     
      for (Object field: fields) {        
        if (source.contains(String.valueOf(field))) {
          hasAny = true;
          break;
        }
      }
    } else {
      if (source.contains(String.valueOf(fieldValues))) {
        hasAny = true;
      }
    }
    
    return hasAny;
  }
  
  /**
   * For a list, every comparable value must appear among the field texts, and extras are allowed:
   * values [A, B] against field [B, A, C] pass. For a scalar, exactly one comparable value must
   * equal its text, so a scalar checked against two values always fails. A null scalar passes only
   * with no values.
   */
  private boolean containsAll(List<String> source, Object fieldValues) {
    boolean hasAll = false;
    
    if (fieldValues instanceof List) {
      List<String> fields = new ArrayList<>();
      
      ((List) fieldValues).stream().forEach((t) -> {fields.add(String.valueOf(t));});
            
      if (fields.containsAll(source)) {
        hasAll = true;
      }
    } else {
      if ((fieldValues == null) && source.isEmpty()) {
        hasAll = true;
      } else if ((source.size() == 1) && source.get(0).equals(String.valueOf(fieldValues))) {
        hasAll = true;
      }
    }
    
    return hasAll;
  }
  
  /**
   * Walks the path one segment at a time. An object step reads the key, where isNull covers both a
   * missing key and JSON null. An array step fans out across its elements, and a scalar met
   * mid-path yields null.
   */
  private Object findField(JSONObject target, String[] fields) throws ResponseInvalidException {
    if ((fields == null) || (fields.length == 0)) {
      throw new ResponseInvalidException("No field has been specified.");
    }
    
    Object fieldObj = target;
    
    try {
      for (String field: fields) {
        // Once a step yields null, the remaining segments are skipped and the result is null.
        if (fieldObj == null) {
          break;
        }
                
        if (fieldObj instanceof JSONObject) {
          fieldObj = ((JSONObject) fieldObj).isNull(field) ? null : ((JSONObject) fieldObj).get(field);
        } else {
          if (fieldObj instanceof JSONArray) {
            JSONArray jsonArr = (JSONArray) fieldObj;
            
            int length = jsonArr.length();
            
            // An empty array ends the walk with null.
            if (length == 0) {
              fieldObj = null;
              break;
            } else if (length == 1) {
              // A single-element array is stepped through to its element; a non-object element,
              // or an absent or JSON null field, yields null
              Object elemObj = jsonArr.get(0);
              fieldObj = (elemObj instanceof JSONObject) && !((JSONObject) elemObj).isNull(field) ? ((JSONObject) elemObj).get(field) : null;
            } else {
              // Collects the segment from every object element and skips others. Later segments
              // then apply to this collected array, so items.tags.code can fan out through nested
              // arrays of objects.
              JSONArray tmpFieldObjs = new JSONArray();
              
              for (int i = 0; i < length; i ++) {
                Object elemObj = jsonArr.get(i);
                
                if ((elemObj != null) && (elemObj instanceof JSONObject)) {
                  tmpFieldObjs.put(((JSONObject) elemObj).get(field));
                }
              }
              
              // No object elements means null rather than an empty array, so NN fails and NL
              // passes.
              if (tmpFieldObjs.length() == 0) {
                fieldObj = null;
              } else {
                fieldObj = tmpFieldObjs;
              }
            }
          } else {
            fieldObj = null;
          }
        }
      }
    } catch (JSONException je) {
      throw new ResponseInvalidException(je);
    }
    
    return fieldObj;
  }
  
  /**
   * Inner class holding one rule; its constructors enforce the value-count rules, so a built rule
   * always carries the values its operator needs.
   */
  private class OperationRule {
    private String fieldName;
    private String[] fields;
    private ValidRuleOperator operator;
    private Class fieldType;
    private List<String> values;
    
    private OperationRule() {
      this.values = new ArrayList<>();
    }
    
    OperationRule(String fieldName, ValidRuleOperator operator, String... values) {
      this();
      
      // Only NN and NL may omit comparable values; every other operator needs at least one.
      if ((operator != ValidRuleOperator.NN) && (operator != ValidRuleOperator.NL) && 
          ((values == null) || (values.length == 0))) {
        throw new RuntimeException("Cpmparable values are empty");
      }
      
      // The ordering helpers read only the first value, so exactly one is required here.
      if (((operator == ValidRuleOperator.LT) || (operator == ValidRuleOperator.LE) ||
           (operator == ValidRuleOperator.GT) || (operator == ValidRuleOperator.GE)) && 
          (values.length != 1)) {
        throw new RuntimeException("When the ValidRuleOperator is one of LT, LE, GT or GE, " +
                                   "the size of cpmparable values should be one(1).");
      }
            
      if ((fieldName == null) || fieldName.isEmpty()) {
        throw new RuntimeException("Field name is empty.");
      }
      
      this.fieldName = fieldName.trim();
      // Path segments split on literal dots: "items.code" gives ["items", "code"].
      this.fields = fieldName.split("\\.");
      this.operator = operator;
      
      //Field values
      if (values != null) {
        // Values are null only for NN or NL here, having passed the check above.
        this.values.addAll(Arrays.asList(values));
      }
    }
    
    OperationRule(String field, Class fieldType, ValidRuleOperator operator, String... values) {
      this(field, operator, values);
      // Type is set after the delegated checks, so an invalid rule throws before any type is
      // stored.
      this.fieldType = fieldType;
    }
    
    String getFieldName() {
      return fieldName;
    }
    
    String[] getFields() {
      return fields;
    }
    
    Class getFieldType() {
      return fieldType;
    }
    
    ValidRuleOperator getOperator() {
      return operator;
    }
    
    List<String> getValues() {
      return values;
    }
  }
}
