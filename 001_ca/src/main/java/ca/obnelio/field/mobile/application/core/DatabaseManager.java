/*
 * Keeps one lazily opened, cached JDBC connection per SQLite database: a main read-write one, a
 * second one stored under a separate storage directory, and a read-only one on the main file. The
 * main and second connections go through AdfmfJavaUtilities.encryptDatabase. Schema setup runs SQL
 * scripts loaded through the context class loader: createDatabase picks the master script or the
 * ordered version scripts, parseSql splits each script into statements, and executeStatements runs
 * them on the main connection. Auto-commit is off on every connection, so writes last only once
 * commitDatabaseConnection runs, and a group transaction holds those commits back until
 * endGroupTransaction. The cleanup methods close the connections and clear the cached files, so
 * the next call rebuilds the paths from the current user's storage directory.
 */
package ca.obnelio.field.mobile.application.core;

import SQLite.JDBCDataSource;

import ca.obnelio.field.mobile.application.DisplayableException;
import ca.obnelio.field.mobile.application.sql.VersionScript;
import ca.obnelio.field.mobile.application.util.Version;
import ca.obnelio.maf.util.CmicTrace;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.util.Utility;

public class DatabaseManager {
    /**
     * Class-loader resource path of the script that builds a fresh database in one pass, without
     * the version scripts.
     */
    private String masterScript = ".adf/META-INF/CMIC-Mobile.sql";
    /**
     * Upgrade scripts keyed by app version, run in list order, so a new entry must go at the end
     * and its scripts must build on the earlier ones.
     */
    private List<VersionScript> appVersions;

    /**
     * Cached DB_ID value; stays null until a read succeeds, so a failed read is tried again on the
     * next call.
     */
    private String databaseId = null;
    /**
     * Read-write connection on the main file, built on first use and shared by every caller until
     * cleanupDatabase closes it.
     */
    private Connection theDatabaseConnection = null;
    /**
     * Connection on the second database file, with its own life cycle through cleanupGcsDatabase.
     */
    private Connection theGcsDatabaseConnection = null;
    /**
     * Read-only connection on the same file as the main connection, so reads can run apart from
     * the write connection's open transaction.
     */
    private Connection theReadDatabaseConnection = null;
    private File theDatabaseFile = null;
    private File theGcsDatabaseFile = null;
    /**
     * While true, commitDatabaseConnection skips its commit, so several operations land in one
     * transaction.
     */
    private boolean isGroupTransaction = false;


    protected DatabaseManager() {
        initializeVersionScripts();
    }

    /**
     * Versions are listed in ascending order, and each entry's scripts run in the order their
     * array gives.
     */
    private void initializeVersionScripts() {
        appVersions = new ArrayList<VersionScript>();
        appVersions.add(new VersionScript("2.1.0",
                                          new String[] { ".adf/META-INF/CMiC_SQL/2017/November/CMIC-Mobile.sql-rev54750.sql" }));
        appVersions.add(new VersionScript("2.1.8",
                                          new String[] { ".adf/META-INF/CMiC_SQL/2017/July/17.38684.sql" }));
        appVersions.add(new VersionScript("2.1.22",
                                          new String[] { ".adf/META-INF/CMiC_SQL/2017/August/17.40609.sql",
                                                         ".adf/META-INF/CMiC_SQL/2017/August/17.40610.sql",
                                                         ".adf/META-INF/CMiC_SQL/2017/August/17.40612.sql",
                                                         ".adf/META-INF/CMiC_SQL/2017/August/17.38684_1.sql" }));
        appVersions.add(new VersionScript("2.2.8",
                                          new String[] { ".adf/META-INF/CMiC_SQL/2017/October/17.43970.sql",
                                                         ".adf/META-INF/CMiC_SQL/2017/November/17.45053.sql" }));
        appVersions.add(new VersionScript("2.2.22",
                                          new String[] { ".adf/META-INF/CMiC_SQL/2017/November/17.44466.sql" }));

        appVersions.add(new VersionScript("2.3.0",
                                          new String[] { ".adf/META-INF/CMiC_SQL/2018/March/18.51540_1.sql",
                                                         ".adf/META-INF/CMiC_SQL/2018/March/18.51540_2.sql" }));
        appVersions.add(new VersionScript("2.4.0",
                                          new String[] { ".adf/META-INF/CMiC_SQL/2018/June/18.51440.sql",
                                                         ".adf/META-INF/CMiC_SQL/2018/June/18.57562.sql",
                                                         ".adf/META-INF/CMiC_SQL/2018/June/18.56212.sql",
                                                         ".adf/META-INF/CMiC_SQL/2018/July/18.57074_1.sql" }));
        appVersions.add(new VersionScript("2.5.0",
                                          new String[] { 
                                                         ".adf/META-INF/CMiC_SQL/2018/September/18.61198_7.sql",
                                                         ".adf/META-INF/CMiC_SQL/2018/September/18.51540_4.sql",
                                                         ".adf/META-INF/CMiC_SQL/2018/September/18.56222.sql",
                                                         ".adf/META-INF/CMiC_SQL/2018/October/18.51540_5.sql" }));
        appVersions.add(new VersionScript("2.6.0",
                          new String[] {                              
                                         ".adf/META-INF/CMiC_SQL/2019/April/19.74836.sql",
                                         ".adf/META-INF/CMiC_SQL/2019/January/18.68378.sql",
                                         ".adf/META-INF/CMiC_SQL/2019/February/19.71158.sql",
                                         ".adf/META-INF/CMiC_SQL/2019/April/19.71251_7.sql",
                                         ".adf/META-INF/CMiC_SQL/2019/May/19.77258.sql" }));
        
        appVersions.add(new VersionScript("2.6.2",
                          new String[] {                              
                                        ".adf/META-INF/CMiC_SQL/2019/July/19.81735.sql",
                                        ".adf/META-INF/CMiC_SQL/2019/August/18.64265.sql"
                                       }));
        appVersions.add(new VersionScript("2.6.4",
                          new String[] {                              
                                        ".adf/META-INF/CMiC_SQL/2019/September/19.87258.sql"
                                       }));
        
        appVersions.add(new VersionScript("2.6.6",
                          new String[] {                              
                                        ".adf/META-INF/CMiC_SQL/2019/November/jira-mf-492.sql"
                                       }));
    }

    /**
     * Opens the main connection only once; later calls return the cached one even after commit or
     * rollback.
     */
    protected Connection getDatabaseConnection() throws InterruptedException {
        if (theDatabaseConnection == null) {

            PreparedStatement stmt1 = null;
            PreparedStatement stmt2 = null;
            PreparedStatement stmt = null;

            try {
                String connStr = "jdbc:sqlite:" + getDatabaseFile().getAbsolutePath();
                String password = "DATABASE_PASSWORD_PLACEHOLDER";

                // Opens the connection with the password, then passes the same password to
                // encryptDatabase so the file is read and written encrypted.
                theDatabaseConnection = new JDBCDataSource(connStr).getConnection(null, password);
                AdfmfJavaUtilities.encryptDatabase(theDatabaseConnection, password);


                // On OS family 1 only, SQLite keeps its temporary tables in memory and is told to
                // use a temp directory beside the database file.
                if (Utility.getOSFamily() == 1) {
                    theDatabaseConnection.setAutoCommit(false);

                    stmt1 = theDatabaseConnection.prepareStatement("PRAGMA temp_store = MEMORY;");
                    stmt1.execute();

                    // The temp directory is made on the spot when it is missing; the result of
                    // mkdir is not checked.
                    File dbTempDir = new File(getDatabaseFile().getParent() + "/dbTempDir");
                    if (!dbTempDir.isDirectory())
                        dbTempDir.mkdir();

                    stmt2 = theDatabaseConnection.prepareStatement("PRAGMA temp_store_directory='" + dbTempDir.getAbsolutePath() + "'");
                    stmt2.execute();
                } else
                    theDatabaseConnection.setAutoCommit(false);

                // Sets LIKE to ignore case (for ASCII letters) on every platform.
                stmt = theDatabaseConnection.prepareStatement("PRAGMA case_sensitive_like=OFF;");
                stmt.execute();


            } catch (SQLException e) {
                e.printStackTrace();
                // Callers see a failure as an unchecked RuntimeException that wraps the
                // SQLException.
                throw new RuntimeException(e);
            } finally {
                try {
                    if (stmt1 != null)
                        stmt1.close();
                } catch (SQLException e) {
                }
                try {
                    if (stmt2 != null)
                        stmt2.close();
                } catch (SQLException e) {
                }
                try {
                    if (stmt != null)
                        stmt.close();

                } catch (SQLException e) {
                }
            }

        }
        return theDatabaseConnection;
    }

    /**
     * Opens the second database with the same password and encryption steps as the main one, but
     * without the temp-store settings.
     */
    protected Connection getGcsDatabaseConnection() throws InterruptedException {
        if (theGcsDatabaseConnection == null) {
            PreparedStatement stmt = null;
            try {
                String connStr = "jdbc:sqlite:" + getGcsDatabaseFile().getAbsolutePath();
                String password = "DATABASE_PASSWORD_PLACEHOLDER";
                theGcsDatabaseConnection = new JDBCDataSource(connStr).getConnection(null, password);
                AdfmfJavaUtilities.encryptDatabase(theGcsDatabaseConnection, password);
                stmt = theGcsDatabaseConnection.prepareStatement("PRAGMA case_sensitive_like=OFF;");
                stmt.execute();

                // With auto-commit off, writes on this connection stay pending until a caller
                // commits it directly; commitDatabaseConnection commits only the main connection.
                theGcsDatabaseConnection.setAutoCommit(false);
            } catch (SQLException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } finally {
                try {
                    if (stmt != null)
                        stmt.close();
                } catch (SQLException e) {
                }
            }
        }
        return theGcsDatabaseConnection;
    }

    /**
     * Reads the same file as the main connection, but turns on WAL journaling so reads do not
     * block on the writer.
     */
    protected Connection getReadDatabaseConnection() throws InterruptedException {
        if (theReadDatabaseConnection == null) {
            PreparedStatement stmt = null;
            try {
                String connStr = "jdbc:sqlite:" + getDatabaseFile().getAbsolutePath();
                String password = "DATABASE_PASSWORD_PLACEHOLDER";
                theReadDatabaseConnection = new JDBCDataSource(connStr).getConnection(null, password);
                // The first statement is closed right away because the variable is reused; finally
                // closes only the second one.
                stmt = theReadDatabaseConnection.prepareStatement("PRAGMA journal_mode=WAL;");
                stmt.execute();
                stmt.close();
                stmt = theReadDatabaseConnection.prepareStatement("PRAGMA temp_store = MEMORY;");
                stmt.execute();
                theReadDatabaseConnection.setAutoCommit(false);
                // Auto-commit is turned off before the read-only flag is set, and this connection
                // is never passed to commit or rollback here.
                theReadDatabaseConnection.setReadOnly(true);
            } catch (SQLException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } finally {
                try {
                    if (stmt != null)
                        stmt.close(); 
                } catch (SQLException e) {}
            }
        }
        return theReadDatabaseConnection;
    }

    /**
     * Commits only the main connection, and does nothing during a group transaction, so one commit
     * at the end of the group covers all of its writes.
     */
    protected void commitDatabaseConnection() throws SQLException {
        if (!isGroupTransaction())
            theDatabaseConnection.commit();
    }

    /**
     * A rollback is not held back by the group flag, so it drops every uncommitted write of the
     * group on the main connection.
     */
    protected void rollbackDatabaseConnection() throws SQLException {
        theDatabaseConnection.rollback();
    }

    protected void closeDatabaseConnection() throws SQLException {
    }


    protected boolean isGroupTransaction() {
        return isGroupTransaction;
    }

    protected void setIsGroupTransaction(boolean isGroupTransaction) {
        this.isGroupTransaction = isGroupTransaction;
    }

    /**
     * Begins a group by setting the flag only; the pending writes are the main connection's open
     * transaction.
     */
    protected void startGroupTransaction() {
        setIsGroupTransaction(true);
        return;
    }

    protected void endGroupTransaction() throws ExecutionException {
        // The flag must be cleared before the commit, or commitDatabaseConnection would see a
        // group still running and skip the commit.
        setIsGroupTransaction(false);
        try {
            commitDatabaseConnection();
        } catch (SQLException e) {
            e.printStackTrace();
            // A failed commit comes back as an ExecutionException that carries the SQLException as
            // its cause.
            throw new ExecutionException(e.getMessage(), e);
        }
    }


    /**
     * Builds the main file path once per user session from the current user's storage directory.
     */
    protected File getDatabaseFile() {
        if (theDatabaseFile == null) {
            // With no authenticated user this throws before the try block, so the exception
            // reaches the caller.
            if (ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser() == null) {
                throw new NullPointerException();
            }
            try {
                // The file sits directly in the user storage directory, and the parent directories
                // are made when they are missing.
                theDatabaseFile = new File(ApplicationManager.getCurrentApplicationManager().getUserStorageDir().getAbsolutePath() + "/CMIC-DATA.db");

                // If you could not create the path,
                // than breadcrumb it
                if (!theDatabaseFile.getParentFile().exists() && !theDatabaseFile.getParentFile().mkdirs()) {
                    System.err.println(
                    "Error: could not create the path " + theDatabaseFile.getParentFile().getAbsolutePath());
                }
            } catch (NullPointerException e) {
            } catch (Exception e) {
                // Other errors are not thrown: a DisplayableException runs on a new thread, and
                // theDatabaseFile stays as it was.
                new Thread(new DisplayableException(e)).start();
            }
        }
        // Logged on every call, cached or not.
        CmicTrace.log(Level.INFO, this.getClass(), "getDatabaseFile",
                      "The database file is : " + theDatabaseFile.getAbsolutePath());
        return theDatabaseFile;
    }
    
    /**
     * Same pattern as getDatabaseFile, but uses the second storage directory and does not check
     * for an authenticated user.
     */
    protected File getGcsDatabaseFile() {
        if (theGcsDatabaseFile == null) {
            try {
                theGcsDatabaseFile = new File(ApplicationManager.getCurrentApplicationManager().getGcsUserStorageDir().getAbsolutePath() +
                                          "/CMIC-GCS-DATA.db");
                
                // If you could not create the path,
                // than breadcrumb it
                if (!theGcsDatabaseFile.getParentFile().exists() && !theGcsDatabaseFile.getParentFile().mkdirs())
                    System.err.println("Error: could not create the path " + theGcsDatabaseFile.getParentFile().getAbsolutePath());

            } catch (Exception e) {
                new Thread(new DisplayableException(e)).start();
            }
        }
        CmicTrace.log(Level.INFO, this.getClass(), "getGcsDatabaseFile",
                      "The database file is : " + theGcsDatabaseFile.getAbsolutePath());
        return theGcsDatabaseFile;
    }


    /**
     * Reads DATABASE_ID on the main connection and caches the result; any exception is printed,
     * and null is returned.
     */
    protected String getDatabaseId() {
        if (databaseId == null) {
            try {
                String query = "SELECT * FROM DATABASE_ID";
                Statement stmt = getDatabaseConnection().createStatement();
                try {
                    ResultSet rs = stmt.executeQuery(query);

                    // If the table holds several rows, the last one read wins.
                    while (rs.next()) {
                        databaseId = rs.getString("DB_ID");
                    }

                    rs.close();
                } finally {
                    stmt.close();
                }
                closeDatabaseConnection();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return databaseId;
    }


    /**
     * A null oldVersion means a fresh database; otherwise only the entries newer than oldVersion
     * are applied as an upgrade.
     */
    protected void createDatabase(Version oldVersion) throws IOException, SQLException, InterruptedException,
                                                             ExecutionException {

        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        // The preference value is turned into a string first, so a missing value becomes "null"
        // and Boolean.valueOf gives false; only "true" (in any case) forces the version scripts.
        Boolean forceVersionScripts = Boolean.valueOf(AdfmfJavaUtilities.getELValue("#{preferenceScope.application.developerSettings.use_version_scripts}")+"");
        
        // The master script will only be used in the case of creating a new/completely fresh local database.
        // Version scripts will be used when upgrading the local database/updating the app.
        if (oldVersion == null && !forceVersionScripts) {
            // A fresh install without forcing runs the master script alone and commits it once.
            InputStream is = cl.getResourceAsStream(masterScript);
            List<String> stmts = parseSql(is);
            executeStatements(stmts);
            commitDatabaseConnection();
            closeDatabaseConnection();
        }
        else {
            System.out.println(" ####### This is the old version: " + (oldVersion == null ? null : oldVersion.getValue()));
            Iterator<VersionScript> versionsIterator = appVersions.iterator();
            while (versionsIterator.hasNext()) {     
                VersionScript aVersionScript = versionsIterator.next();
                System.out.println(" ####### This is the version number: " + aVersionScript.getValue());
                String[] scripts = aVersionScript.getScripts();
                // Entries with no scripts are skipped and get no commit.
                if (scripts == null || scripts.length == 0)
                    continue;
                // With oldVersion null (forced mode) every entry runs; otherwise, if isNewerThan
                // compares version numbers, an old version of 2.5.0 runs only 2.6.0, 2.6.2, 2.6.4
                // and 2.6.6.
                if (oldVersion == null || aVersionScript.isNewerThan(oldVersion)) {
                    System.out.println(" ####### This is the number of scripts: " + scripts.length);
                
                    for (int s = 0; s < scripts.length; s++) {
                        System.out.println("####### This is the script name: " + scripts[s]);
                        InputStream is = cl.getResourceAsStream(scripts[s]);
                        // A missing script resource stops the upgrade at once; entries already
                        // committed stay applied.
                        if (is == null) {
                            System.err.println("Could not look up : " + scripts[s]);
                            throw new IOException("Could not look up : " + scripts[s]);
                        }
                        List<String> stmts = parseSql(is);
                        executeStatements(stmts);
                    }
                
                    // Commits after each version entry, so one failed later entry leaves the
                    // earlier ones in place, unless a group transaction holds back the commits.
                    commitDatabaseConnection();
                    closeDatabaseConnection();
                }
            }
        }
        // If this is (supposed to be) a fresh database creation, create the database id
        if (oldVersion == null) {
            // Only fresh databases get an id: a random UUID, with insert-or-replace keeping a
            // single row.
            String universalUniqueID = UUID.randomUUID().toString();
            String query = "Insert or replace into DATABASE_ID( DB_ID ) values ('" + universalUniqueID + "')";
            Statement stmt = getDatabaseConnection().createStatement();
            try {
                stmt.executeUpdate(query);
            } finally {
                stmt.close();
            }
            commitDatabaseConnection();
            closeDatabaseConnection();
        }
    }


    /**
     * Splits a script into statements, each kept with a leading space, e.g. the lines "CREATE
     * TABLE T (" and "A INT);" give " CREATE TABLE T ( A INT);".
     */
    private List<String> parseSql(InputStream is) throws IOException, SQLException {
        if (is == null) {
            throw new NullPointerException("Cannot parse a null InputStream ");
        }
        BufferedReader bReader = new BufferedReader(new InputStreamReader(is));
        List<String> stmts = new ArrayList<String>();
        String strstmt = "";
        String ln = bReader.readLine();
        while (ln != null) {
            ln = ln.trim();
            // Lines starting with REM or COMMIT are dropped; this check is case-sensitive, unlike
            // the BEGIN check below.
            if (ln.startsWith("REM") || ln.startsWith("COMMIT")) {
                ln = bReader.readLine();
                continue;
            }
            // A BEGIN block is gathered up to a line ending in END;, so the semicolons inside it
            // do not split it, e.g. "BEGIN", "UPDATE X SET A=1;", "END;" give " BEGIN UPDATE X SET
            // A=1; END;".
            if (ln.toUpperCase().startsWith("BEGIN")) {
                strstmt += " " + ln;
                // Handles a block opened and closed on the same line.
                if (strstmt.toUpperCase().endsWith("END;")) {
                    stmts.add(strstmt);
                    strstmt = "";
                    ln = bReader.readLine();
                    continue;
                }
                ln = bReader.readLine();
                if (ln == null)
                    throw new SQLException("No \"END;\" after the last \"BEGIN;\"!");
                ln = ln.trim();
                // Lines in the block are added as they are, so REM or COMMIT lines inside a block
                // are not skipped.
                while (ln != null && !ln.toUpperCase().endsWith("END;")) {
                    strstmt += " " + ln;
                    ln = bReader.readLine();
                    if (ln == null)
                        throw new SQLException("No \"END;\" after the last \"BEGIN;\"!");
                    ln = ln.trim();
                }
                // Adds the END; line itself, then resets the buffer for the next statement.
                strstmt += " " + ln;
                stmts.add(strstmt);
                strstmt = "";
                ln = bReader.readLine();
                continue;
            }
            // Plain lines add to the buffer until it ends with a semicolon; text still in the
            // buffer when input runs out is not returned.
            strstmt += " " + ln;
            if (strstmt.endsWith(";")) {
                stmts.add(strstmt);
                strstmt = "";
                ln = bReader.readLine();
                continue;
            }
            ln = bReader.readLine();
        }
        bReader.close();
        return stmts;
    }

    /**
     * Runs the statements in order on the main connection without committing, so the caller
     * decides whether to commit.
     */
    private void executeStatements(List<String> stmts) throws SQLException, InterruptedException {
        Statement stmt = getDatabaseConnection().createStatement();
        int i = 0;
        while (i < stmts.size()) {
            try {
                stmt.executeUpdate(stmts.get(i));
                i++;
            } catch (SQLException sqle) {
                String exceptionMessage;
                exceptionMessage =
                    "SQLException with message (" + sqle.toString() + ") occurred when executing the statement (" +
                    stmts.get(i) + ") in CreateLocalDatabase";
                // Stops at the first failure; the new exception's message holds the cause text and
                // the failing statement, and earlier statements stay uncommitted in the open
                // transaction.
                stmt.close();
                throw new SQLException(exceptionMessage);
            }
        }
        stmt.close();

    }


    /**
     * Same loop as the instance version, but on a given connection; it ignores the
     * group-transaction flag and commits only when asked.
     */
    protected static void executeStatements(List<String> stmts, Connection connection,
                                            boolean commit) throws SQLException {
        Statement stmt = connection.createStatement();
        int i = 0;
        while (i < stmts.size()) {
            try {
                stmt.executeUpdate(stmts.get(i));
                i++;
            } catch (SQLException sqle) {
                String exceptionMessage;
                exceptionMessage =
                    "SQLException with message (" + sqle.toString() + ") occurred when executing the statement (" +
                    stmts.get(i) + ") in CreateLocalDatabase";
                stmt.close();
                throw new SQLException(exceptionMessage);
            }
        }
        stmt.close();
        // The commit happens only if every statement succeeded, because a failure throws before it
        // is reached.
        if (commit) {
            connection.commit();
        }
    }


    /**
     * Closes both connections on the main file and clears the cached path and id, so the next user
     * gets a fresh file and connections.
     */
    protected void cleanupDatabase() throws SQLException {
        if (theDatabaseConnection != null)
            theDatabaseConnection.close();
        theDatabaseConnection = null;
        if (theReadDatabaseConnection != null)
            theReadDatabaseConnection.close();
        theReadDatabaseConnection = null;
        // The file is cleared so the next getDatabaseFile call reads the storage directory again,
        // which may belong to another user.
        theDatabaseFile = null;
        databaseId = null;
    }
    
    /**
     * Closes and forgets only the second database; the main connections stay open.
     */
    protected void cleanupGcsDatabase() throws SQLException {
        if (theGcsDatabaseConnection != null)
            theGcsDatabaseConnection.close();
        theGcsDatabaseConnection = null;
        theGcsDatabaseFile = null;
    }


}
