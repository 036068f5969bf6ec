package ca.obnelio.maf.sql;

/**
 * One column of a table the app creates itself: its name, its SQLite type and optional
 * constraints. getCreationSql() gives the column's part of a CREATE TABLE statement,
 * e.g. "JOB_NUMBER INTEGER NOT NULL PRIMARY KEY".
 */
public class Column {

    private final String name;
    private final String type;
    private final String constraints;

    public Column(String name, String type) {
        this(name, type, null);
    }

    public Column(String name, String type, String constraints) {
        this.name = name;
        this.type = type;
        this.constraints = constraints;
    }

    public String getName() {
        return name;
    }

    public String getCreationSql() {
        String sql = name + " " + type;
        if (constraints != null && !constraints.isEmpty()) {
            sql += " " + constraints;
        }
        return sql;
    }
}
