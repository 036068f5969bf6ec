/*
 * Holds flags for which app-initialization steps have completed, plus the stored app version, and
 * fills them from a database result set. The constants give the table name and step names used by
 * code that reads or writes that table.
 */
package ca.obnelio.field.mobile.application;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ApplicationState {

    private boolean existingDatabase = false;
    private boolean databaseCreated = false;

    private boolean authenticatedUserInfoDownloaded = false;

    private boolean workingProjectDownloaded = false;

    private boolean projectContactsDownloaded = false;

    private boolean syncRan = false;

    private boolean companyDataDownloaded = false;

    /**
     * Kept as "0.0.1" unless the result set has a seventh column.
     */
    private String appVersion = "0.0.1";

    /**
     * The protected constructor limits creation to this package and subclasses.
     */
    protected ApplicationState() {
    }

    public static final String TABLE_NAME = "APP_INIT_STATE";
    public static final String CREATE_DATABASE = "CREATE_DATABASE";
    public static final String DOWNLOAD_AUTHENTICATED_USER_INFO = "DOWNLOAD_AUTHENTICATED_USER_INFO";
    public static final String DOWNLOAD_WORKING_PROJECT = "DOWNLOAD_WORKING_PROJECT";
    public static final String DOWNLOAD_PROJECT_CONTACTS = "DOWNLOAD_PROJECT_CONTACTS";
    public static final String SYNC = "SYNC";
    public static final String DOWNLOAD_COMPANY_DATA = "DOWNLOAD_COMPANY_DATA";
    public static final String APP_VERSION = "APP_VERSION";

    /**
     * Reads columns by position: 1 database created, 2 user info, 3 working project, 4 project
     * contacts, 5 sync, 6 company data, 7 app version. A flag becomes true when its column holds 1
     * and is never set back to false, so over several rows a flag ends true if any row had 1,
     * while the version comes from the last row. The column-count check skips missing columns: a
     * three-column result sets at most the first three flags.
     */
    public void setStatus(ResultSet rs) throws SQLException {
        int columnCount = rs.getMetaData().getColumnCount();

        while (rs.next()) {
            int i = 1;
            if (columnCount >= i && rs.getInt(i) == 1) {
                databaseCreated = true;
            }

            if (columnCount >= ++i && rs.getInt(i) == 1) {
                authenticatedUserInfoDownloaded = true;
            }

            if (columnCount >= ++i && rs.getInt(i) == 1) {
                workingProjectDownloaded = true;
            }

            if (columnCount >= ++i && rs.getInt(i) == 1) {
                projectContactsDownloaded = true;
            }

            if (columnCount >= ++i && rs.getInt(i) == 1) {
                syncRan = true;
            }

            if (columnCount >= ++i && rs.getInt(i) == 1) {
                companyDataDownloaded = true;
            }

            if (columnCount >= ++i) {
                this.appVersion = rs.getString(i);
            }
            
            i++;
        }        
    }
}
