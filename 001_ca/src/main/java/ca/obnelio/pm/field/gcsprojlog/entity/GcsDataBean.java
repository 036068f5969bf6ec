/*
 * Builds SQL text and fills properties for entity subclasses by reflection. accessTableCreationSql
 * and accessInsertSql scan the same set of getters: the public zero-argument methods whose names
 * start with get. Each uses the rest of the getter's name as a column. The first maps the getter's
 * return type to a column type, and the second calls the getter and writes its value. assignValue
 * works the other way, copying one ResultSet column into a field through its setter.
 */
package ca.obnelio.pm.field.gcsprojlog.entity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class GcsDataBean {
    public GcsDataBean() {
        super();
    }
    
    public abstract String accesstableName();
    /**
     * The returned text is appended verbatim after the column list in CREATE TABLE, so it must
     * name columns the way the getters derive them.
     */
    public abstract String accessPrimaryKeyConstraint();
    public abstract String accessOrderByClause();
    public abstract String accessWhereClause();

    public String accessTableCreationSql() throws IllegalAccessException,
                                          InvocationTargetException {
        String names = "";
        
        // getDeclaredMethods sees only methods declared on the runtime subclass, not inherited
        // ones, and returns them in no guaranteed order, so column order is not fixed.
        Method[] methods = getClass().getDeclaredMethods();
        for (int i = 0; i < methods.length; i++){
            Method method = methods[i];
            String methodName = method.getName();            
            if (Modifier.isPublic(method.getModifiers())) {
                if (method.getParameterCount() == 0) {                
                    if (methodName.startsWith("get")) {
                        String type = "";
                        // Any other return type leaves type empty, which produces a column with no
                        // declared type.
                        if (method.getReturnType().equals(String.class))
                            type = "VARCHAR";
                        else if (method.getReturnType().equals(Date.class))
                            type = "Timestamp";                        
                        else if (method.getReturnType().equals(Integer.class) ||
                                 method.getReturnType().equals(Long.class))
                            type = "NUMBER";                        
                        // For getGcscvUserId returning String this appends GcscvUserId VARCHAR
                        // plus a comma and space, which the step below trims from the last entry.
                        names = names + methodName.substring(3) + " " + type + ", ";
                    }   
                }   
            }       
        }           

        if (!names.equals(""))
            names = names.substring(0, names.length() - 2);

        String sql = "CREATE TABLE " + accesstableName() + " (" + names + ", " + accessPrimaryKeyConstraint() +  ");";
        
        return sql;    
    }

    public String accessInsertSql() throws IllegalAccessException,
                                     InvocationTargetException {
        String names = "";
        String values = "";
        Method[] methods = getClass().getDeclaredMethods();
        for (int i = 0; i < methods.length; i++){
            Method method = methods[i];
            String methodName = method.getName();            
            if (Modifier.isPublic(method.getModifiers())) {
                if (method.getParameterCount() == 0) {                
                    if (methodName.startsWith("get")) {
                        Object value = method.invoke(this);                            
                        // A null result leaves the column out of both lists, so for String, Date,
                        // Integer and Long getters the names and values stay paired.
                        if (value != null) {
                            names = names + methodName.substring(3) + ", ";
                            if (value instanceof String) {
                                String stringValue = (String) value;
                                // Doubling each single quote keeps the value one SQL literal, e.g.
                                // a'b becomes 'a''b'.
                                stringValue = stringValue.replaceAll("'", "''");
                                values = values + "'" + stringValue + "', ";    
                            }
                            // SimpleDateFormat uses the JVM default time zone, and milliseconds
                            // are dropped.
                            if (value instanceof Date) {
                                // The Date is written as yyyy-MM-dd HH:mm:ss inside datetime(...).
                                values = values + "datetime('" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value) + "'), ";
                            }     
                            if (value instanceof Integer) {
                                values = values + value + ", ";
                            }  
                            if (value instanceof Long) {
                                values = values + value + ", ";
                            }                               
                        }
                    }   
                }   
            }       
        }           
        if (!names.equals(""))
            names = names.substring(0, names.length() - 2);
        if (!values.equals(""))
            values = values.substring(0, values.length() - 2);

        // INSERT OR REPLACE overwrites a row whose key already exists instead of failing on the
        // duplicate.
        String sql = "INSERT OR REPLACE INTO " + accesstableName() + " (" + names + ") values (" + values + ")";
        
        return sql;    
    }

    /**
     * fieldName is the Java field name, e.g. gcscvUserId, and index is the 1-based column position
     * in the current row of rs.
     */
    public void assignValue(ResultSet rs, int index, String fieldName) throws NoSuchFieldException, 
                                                                              IllegalAccessException, 
                                                                              NoSuchMethodException, 
                                                                              InvocationTargetException, 
                                                                              SQLException {
    
         Field field = null;
         
         try {
             // Falls back to the direct superclass only, so a field declared higher up ends in
             // NoSuchFieldException.
             field = getClass().getDeclaredField(fieldName);
         } catch (Exception e) {
             field = getClass().getSuperclass().getDeclaredField(fieldName);
         }         
         
         Class fieldType = field.getType();
         
         // Only the first letter is capitalized, so gcscvUserId gives setGcscvUserId, and the
         // setter's parameter type must equal the field type exactly.
         String setterName = "set" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
         
         Method setter = null;
         
         try {
             setter = getClass().getDeclaredMethod(setterName, field.getType());
         } catch (Exception e) {
             setter = getClass().getSuperclass().getDeclaredMethod(setterName, field.getType());
         }
         
         Object value = null;
         
         // getTimestamp returns java.sql.Timestamp, a subclass of java.util.Date, so a Date setter
         // accepts it; a field of any other type keeps value null.
         if (fieldType.equals(String.class))
             value = rs.getString(index);
         else if (fieldType.equals(Date.class))
             value = rs.getTimestamp(index);
         else if (fieldType.equals(Integer.class)){
             // getInt and getLong return 0 for SQL NULL, so wasNull is checked to set null.
             value = rs.getInt(index);
             if (rs.wasNull())
                 value = null;
         }    
         else if (fieldType.equals(Long.class)) {
             value = rs.getLong(index);   
             if (rs.wasNull())
                 value = null;
         }
         
         // Because value may be null, the setter must take an object type; invoke rejects null for
         // a primitive parameter with IllegalArgumentException.
         setter.invoke(this, value);    
    }

}
