/*
 * Stand-in for the framework's SQLite data source (not the framework's code): opens the
 * "jdbc:sqlite:<file>" URL with the xerial sqlite-jdbc driver. sqlite-jdbc has no encryption, so
 * the password is not used and the file stays plain. Dates are stored as text
 * ("yyyy-MM-dd HH:mm:ss.SSS"), as the framework's driver does, so SQLite's date functions read them.
 */
package SQLite;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

public class JDBCDataSource {

    private final String url;

    public JDBCDataSource(String url) {
        this.url = url;
    }

    public Connection getConnection(String user, String password) throws SQLException {
        Properties p = new Properties();
        p.setProperty("date_class", "TEXT");
        return new org.sqlite.JDBC().connect(url, p);
    }
}
