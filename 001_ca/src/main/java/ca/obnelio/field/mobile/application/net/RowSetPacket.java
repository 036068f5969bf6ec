/*
 * Converts between tabular row sets and Entity objects in both directions. Inbound, toEntities
 * matches column names to entity setters by reflection, turns text into timestamps and numbers,
 * blanks missing string fields and stamps the download time. Outbound, the getJSONobject methods
 * read named getters into rows, format dates as text, store the rows and definition in this packet
 * and serialize it to JSON. Both directions share the static date formats, whose array order is
 * the order parseDate tries them.
 */
package ca.obnelio.field.mobile.application.net;

import ca.obnelio.field.mobile.application.DateParsingException;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Entity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONObject;

public class RowSetPacket {
  public RowSetPacket() {
    super();
  }

  public void setRowDefinition(RowDefinition rowDefinition) {
    this.rowDefinition = rowDefinition;
  }

  public RowDefinition getRowDefinition() {
    if (null == this.rowDefinition)
      this.rowDefinition = new RowDefinition();
    return this.rowDefinition;
  }

  public void setRows(RowPacket[] rows) {
    this.rows = rows;
  }

  public RowPacket[] getRows() {
    return rows;
  }

  public void setNumberOfRemainingRecords(int numberOfRemainingRecords) {
    this.numberOfRemainingRecords = numberOfRemainingRecords;
  }

  public int getNumberOfRemainingRecords() {
    return numberOfRemainingRecords;
  }
  
  /**
   * Returns an empty list when there are no rows. A caught reflection or parse exception is
   * printed, and the entities built before it are still returned.
   */
  public List<? extends Entity> toEntities(Class <? extends Entity> cls){
    RowDefinition rowDefinition = this.getRowDefinition();
    RowPacket[] rows = this.getRows();  
    List<Entity> list = new ArrayList<Entity>();
    if (rows == null || rows.length < 1)
      return list;
    String[] attrNames = rowDefinition.getAttrNames();  
    try {
    // Holds the column names this packet carries; the loop below uses them to find entity fields
    // the packet leaves out.
    Set<String> attrFields = new HashSet<String>(Arrays.asList(rowDefinition.getAttrNames()));  
    // accessRowDefinition on a fresh instance lists the names the entity accepts; columns outside
    // that list are skipped.
    Set<String> entityFields = new HashSet<String>(Arrays.asList(cls.newInstance().accessRowDefinition()));
      Map<String, Field> fieldMap = new HashMap<String, Field>();
      // Download time: the application manager's UTC date text, parsed with the first format and
      // shared by every row built in this call.
      java.util.Date now = dateFormats[0].parse(ApplicationManager.getCurrentApplicationManager().getUTCDate());

      // Fields are keyed in lowercase so a column matches its field regardless of case, while the
      // setter is looked up as "set" plus the exact column name, e.g. column "Name" finds field
      // "name" and method setName.
      Field[] fields = cls.getDeclaredFields();        
        //put defined columns in a map, we'll check it below
        for (Field field : fields)
          fieldMap.put(field.getName().toLowerCase(), field);

      Entity currentRow = null;
      Object[] attrValues = null;
      Method setter = null;
      Class type = null;
      for (int i=0; i < rows.length; i++){
        attrValues = rows[i].getAttrValues();
        currentRow = cls.newInstance();
        for (int j=0; j <  attrValues.length; j++) {
        // Column j's value goes to the setter named "set" plus column name j, whose parameter type
        // is the matching field's type.
        if (entityFields.contains(attrNames[j])) {
            type = fieldMap.get(attrNames[j].toLowerCase()).getType();
            setter = cls.getDeclaredMethod("set" + attrNames[j], type);
            // For date fields, blank values leave the field unset; other values go through
            // parseDate and become a Timestamp.
            if (type.equals(Date.class) || type.equals(Timestamp.class)) { 
                  if (!isEmpty(attrValues[j]))
                    setter.invoke(currentRow, new Timestamp(parseDate(attrValues[j]).getTime()));
                } else if (type.equals(String.class)) {
                  // Numbers become text, so 42 becomes "42", and blank values such as null or
                  // "null" become "".
                  if (attrValues[j] instanceof Number)
                    setter.invoke(currentRow, (isEmpty(attrValues[j]) ? "" : String.valueOf(attrValues[j])));
                  else
                    setter.invoke(currentRow, (isEmpty(attrValues[j]) ? "" : attrValues[j]));
            } else if (!isEmpty(attrValues[j])){
                  // Any other field type gets its value from parseNumber and stays unset when the
                  // value is blank.
                  setter.invoke(currentRow, parseNumber(type, attrValues[j]));
                }
            }
          }
        // entity string fields missing from the packet are set to ""
        for ( String fld : entityFields) {
          if (attrFields.contains(fld)) continue;
          type = fieldMap.get(fld.toLowerCase()).getType();
          // Only String fields are blanked; missing fields of other types keep the entity's
          // defaults.
          if (!type.equals(String.class)) continue;
          setter = cls.getDeclaredMethod("set" + fld, type);
          setter.invoke(currentRow, "");          
          }
        // Every row in this call gets the same download timestamp.
        currentRow.setTimeDownloaded(new Timestamp(now.getTime()));
        list.add(currentRow);
        }
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
        e.printStackTrace();
    }  catch (InstantiationException e) {
          e.printStackTrace();
    } catch (ParseException e) {
          e.printStackTrace();
    }
    
    return list;
  }
  
  private boolean isEmpty(Object value) {
    // Treats null, "" and the literal text "null" as having no value.
    return value == null || "".equals(value) || "null".equals(value);
  }  
 
  //called if type refers to a number
  private Number parseNumber(Class type, Object obj) {
    // Parses the text form by field type, so "7" for an Integer field gives 7. Types not listed
    // fall through to a cast of the raw object, which must already be a Number.
    String value = String.valueOf(obj);
      if (type.equals(int.class) || type.equals(Integer.class)) return Integer.valueOf(value);
      else if (type.equals(long.class) || type.equals(Long.class)) return Long.valueOf(value);
      else if (type.equals(short.class)) return Short.valueOf(value);
      else if (type.equals(double.class)) return Double.valueOf(value);
      else if (type.equals(float.class)) return Float.valueOf(value);
      else
        return (Number) obj;
  }
  
  /**
   * Index 0 also formats outgoing timestamps and index 5 outgoing dates, so changing either one
   * changes the JSON output.
   */
  private static DateFormat[] dateFormats = new DateFormat[7];
  static {
      /*supported formats, tried in order */
      dateFormats[0] = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
      dateFormats[1] = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", java.util.Locale.ENGLISH);
      dateFormats[2] = new SimpleDateFormat("hh:mm a", java.util.Locale.ENGLISH);
      dateFormats[3] = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      dateFormats[4] = new SimpleDateFormat("yyyyMMdd");
      // Strict parsing makes out-of-range month or day values fail here, and parseDate then moves
      // on to the next format.
      dateFormats[4].setLenient(false);
      dateFormats[5] = new SimpleDateFormat("yyyy-MM-dd");
      dateFormats[6] = new SimpleDateFormat("EEE MMM d HH:mm:ss zzz yyyy", java.util.Locale.ENGLISH);
  }
  private Date parseDate(Object obj) throws DateParsingException {
    String value = String.valueOf(obj);
    // Tries each format in array order and returns the first successful parse; when none succeeds,
    // the DateParsingException names the text.
    for (int i=0; i < dateFormats.length; i++){
      try{
        return dateFormats[i].parse(value);
      } catch (ParseException e) {
        // try the next format
      }
    }
    throw new DateParsingException("Unparseable date: " + value);
  }

  public JSONObject getJSONobject(Entity entity, String[] attrs){
    // Wraps the array as a list and delegates to the list form.
    return getJSONobject(entity, Arrays.asList(attrs));
  }
  /**
   * Replaces this packet's rows and definition with a single row built from the entity, then
   * serializes the whole packet. Returns null if anything throws.
   */
  public JSONObject getJSONobject(Entity entity, List<String> attrs){
    try{
      RowPacket oneRow = new RowPacket();
      RowDefinition rowDef = new RowDefinition();
      rowDef.setAttrNames(attrs.toArray(new String[0]));
      oneRow.setAttrValues(getRow(entity, attrs));
      RowPacket[] rows = new RowPacket[1];
      rows[0] = oneRow;
      this.setRows(rows);
      this.setRowDefinition(rowDef);
    return (JSONObject) JSONBeanSerializationHelper.toJSON(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Works like the single-entity form but builds one row per entity, in list order; an empty list
   * gives an empty rows array.
   */
  public JSONObject getJSONobject(List <? extends Entity> entitys, List<String> attrs){
    try{
      RowDefinition rowDef = new RowDefinition();
      rowDef.setAttrNames(attrs.toArray(new String[0]));
      RowPacket[] rows = new RowPacket[entitys.size()];
      for (int i=0; i<entitys.size(); i++){
        RowPacket oneRow = new RowPacket();
        oneRow.setAttrValues(getRow(entitys.get(i), attrs));
        rows[i] = oneRow;
      }
      this.setRows(rows);
      this.setRowDefinition(rowDef);
    return (JSONObject) JSONBeanSerializationHelper.toJSON(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;  
  }
  
  /**
   * Each attribute needs a getter named "get" plus the attribute, declared on the entity's own
   * class rather than inherited. Any failure is printed and an empty array is returned in place of
   * the row.
   */
  private Object[] getRow(Entity entity, List<String> attrs) {    
    try{
      Object[] values = new Object[attrs.size()];
      int i = 0;
      Method getter = null;
      Object value = null;
      for ( String attr: attrs) {
        getter = (entity.getClass()).getDeclaredMethod("get" + attr);
        value = getter.invoke(entity);   
        // Null String or date values become "", so the JSON carries an empty string rather than
        // null.
        if ((value == null) && (getter.getReturnType().equals(String.class) ||  getter.getReturnType().equals(Timestamp.class) || getter.getReturnType().equals(Date.class)))
          value = "";
        // Timestamps are written with format 0 and other Dates with format 5; Timestamp is checked
        // first because it is a subclass of Date.
        if (value instanceof Timestamp) {//timestamp?
            value = dateFormats[0].format(value);
          }  
        else if (value instanceof  Date) { //plain date?
          value = dateFormats[5].format(value);
        }
          
        values[i++] = value;
      }
      return values;          
    } catch (Exception e) {
        e.printStackTrace();
    }    
    return new Object[0];
  }

  RowDefinition rowDefinition;
  RowPacket[] rows;
  int numberOfRemainingRecords;
}
