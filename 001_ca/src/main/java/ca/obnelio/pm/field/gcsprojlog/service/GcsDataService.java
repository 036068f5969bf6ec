/*
 * Loads table rows into beans of a type chosen by a subclass, building the query by reflection.
 * The bean's public no-argument getters, both its own and those of its direct superclass, name the
 * selected columns, and the bean supplies the table, where and order-by clauses. Each row becomes
 * a fresh bean filled column by column and kept in a shared in-memory list, which subclasses also
 * fill directly through addGcsDataBean.
 */
package ca.obnelio.pm.field.gcsprojlog.service;

import ca.obnelio.pm.field.gcsprojlog.entity.GcsDataBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public abstract class GcsDataService<T extends GcsDataBean> {
    
    private List<T> gcsDataBeans = new ArrayList<T>();

    /**
     * Called once to read the query metadata and again for every row, so each call must return a
     * new instance; reusing one would leave the list holding the same bean many times.
     */
    public abstract T consructGcsBeanInstance();

    public void addGcsDataBean(final T gcsDataBean) {
        gcsDataBeans.add(gcsDataBean);
    }

    /**
     * Returns the live list, not a copy, so changes made by callers show up here.
     */
    public List<T> getGcsDataBeans() {
        return gcsDataBeans;
    }

    public void clearData() {
        gcsDataBeans.clear();
    }

    public void loadGcsDataBeans(final Connection c) throws IllegalAccessException, InvocationTargetException, SQLException, NoSuchFieldException, NoSuchMethodException {
        String names = "";
        T gcsBean = consructGcsBeanInstance();
        Method[] methods1 = gcsBean.getClass().getDeclaredMethods();
        Method[] methods2 = gcsBean.getClass().getSuperclass().getDeclaredMethods();
        Method[] methods = new Method[methods1.length + methods2.length];
        System.arraycopy(methods1, 0, methods, 0, methods1.length);
        System.arraycopy(methods2, 0, methods, methods1.length, methods2.length);
        List<String> columnNames = new ArrayList<String>();
        for (int i = 0; i < methods.length; i++) {
            Method cm = methods[i];
            String methodName = cm.getName();
            // A getter such as getProjTitle yields ProjTitle for the select list and projTitle as
            // the name passed to assignValue. Both lists are filled in the same pass, so the i-th
            // name matches result column i+1.
            if (Modifier.isPublic(cm.getModifiers()) && cm.getParameterCount() == 0 && methodName.startsWith("get")) {
                String columnName = methodName.substring(3);
                names += columnName + ", ";
                columnNames.add(columnName.substring(0, 1).toLowerCase() + columnName.substring(1));
            }
        }
        if (!names.equals("")) {
            names = names.substring(0, names.length() - 2);
        }
        // The list is emptied before the query runs, so a failing query leaves it empty rather
        // than holding stale beans.
        clearData();
        String[] columnNamesArray = columnNames.toArray(new String[] {});
        String sql = "SELECT " + names + " FROM " + gcsBean.accesstableName() + " " + gcsBean.accessWhereClause() + " " + gcsBean.accessOrderByClause();
        try (Statement stmt = c.createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {
            if (rs.isClosed())
                return;
            while (rs.next()) {
                T currentGcsBean = consructGcsBeanInstance();
                for (int i = 0; i < columnNamesArray.length; i++) {
                    currentGcsBean.assignValue(rs, i + 1, columnNamesArray[i]);
                } 
                addGcsDataBean(currentGcsBean);
            } 
            rs.close();
        }
    }
}
