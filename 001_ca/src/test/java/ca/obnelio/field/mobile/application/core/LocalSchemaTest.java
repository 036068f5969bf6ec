/*
 * Checks the local schema against the SQL the app uses. SQL is gathered two ways: by reading the
 * string constants of every compiled class on the app's class path and keeping the whole
 * statements, and by scanning the application log for missing-table and missing-column errors
 * raised while the login's downloads ran. Each gathered statement is prepared, not run, on a
 * connection to the session's database. Only errors that name a missing table or column are
 * collected, into one sorted set, and the test fails with their text if the set is not empty.
 */
package ca.obnelio.field.mobile.application.core;

import static org.junit.Assert.assertEquals;

import ca.obnelio.maf.bindings.Entity;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.AppSession;

/**
 * The schema that the program's own start (CreateLocalDatabase) builds from CMIC-Mobile.sql holds every
 * table and column that the code's SQL uses: every SQL string literal in the app's classes that is a whole
 * statement, and the statements the entities built and ran in the login's first downloads of every module.
 */
public class LocalSchemaTest {

    /**
     * A literal counts only when its whole text starts with one of these verbs followed by
     * whitespace. Case is ignored and the dot matches line breaks, so multi-line statements match
     * as well.
     */
    private static final Pattern SQL = Pattern.compile("(?is)\\s*(SELECT|INSERT|UPDATE|DELETE|REPLACE)\\s.*");
    private static final Pattern MISSING = Pattern.compile("no such (table|column)|has no column named");
    /**
     * Matches the error text plus the table or column name it names, so one log line adds one
     * entry to the missing set.
     */
    private static final Pattern MISSING_RUN = Pattern.compile("(no such (table|column):|table \\w+ has no column named) [\\w.]+");

    @BeforeClass
    public static void start() throws Exception {
        AppSession.start();
    }

    @AfterClass
    public static void stop() {
        AppSession.stop();
    }

    @Test
    public void everyStatementFindsItsTablesAndColumns() throws Exception {
        // The folder or jar location that Entity was loaded from is walked as the app's compiled
        // classes. The relative paths kept below serve both as file names and as labels in the
        // failures.
        Path classes = new File(Entity.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath();
        List<String> classFiles = new ArrayList<>();
        try (Stream<Path> s = Files.walk(classes)) {
            s.filter(p -> p.toString().endsWith(".class")).forEach(p -> classFiles.add(classes.relativize(p).toString()));
        }
        TreeSet<String> missing = new TreeSet<>();
        int prepared = 0;
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + AppSession.database().getPath())) {
            for (String file : classFiles) {
                // the Collaborate tables live in their own database, which the app creates at run time
                if (file.contains("gcsprojlog")) {
                    continue;
                }
                for (String sql : sqlLiterals(classes.resolve(file).toFile())) {
                    // The count of statements that prepared without error is only printed and is
                    // not asserted.
                    prepared += prepare(c, file + ": " , sql, missing);
                }
            }
        }
        System.out.println("statements prepared: " + prepared);
        java.util.regex.Matcher ran = MISSING_RUN.matcher(
                Files.readString(new File(AppSession.root, "maf/app/logs/application.log").toPath()));
        while (ran.find()) {
            missing.add("at run time: " + ran.group());
        }
        assertEquals("", String.join("\n", missing));
    }

    private static int prepare(Connection c, String where, String sql, TreeSet<String> missing) {
        try {
            // SQLite checks table and column names when a statement is prepared, so nothing is
            // executed or changed.
            c.prepareStatement(sql).close();
            return 1;
        } catch (SQLException ex) {
            // Other errors, such as a constant that is only the start of a statement, are dropped
            // and simply not counted.
            if (ex.getMessage() != null && MISSING.matcher(ex.getMessage()).find()) {
                missing.add(where + ex.getMessage() + " in " + sql);
            }
            return 0;
        }
    }

    /** The string constants of a class file that read as SQL statements. */
    private static List<String> sqlLiterals(File classFile) throws IOException {
        List<String> out = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new FileInputStream(classFile))) {
            // Skips the class file header fields that come before the constant pool count.
            in.readInt();
            in.readUnsignedShort();
            in.readUnsignedShort();
            int n = in.readUnsignedShort();
            // Constant pool entries are numbered from 1 up to count minus 1. Each entry is skipped
            // by the size its tag gives, and only text entries are decoded.
            for (int i = 1; i < n; i++) {
                int tag = in.readUnsignedByte();
                switch (tag) {
                    case 1:
                        String s = in.readUTF();
                        if (SQL.matcher(s).matches()) {
                            out.add(s);
                        }
                        break;
                    case 3: case 4:
                        in.readInt();
                        break;
                    case 5: case 6:
                        in.readLong();
                        // Long and double entries take two slots, so the index moves one extra
                        // step.
                        i++;
                        break;
                    case 7: case 8: case 16: case 19: case 20:
                        in.readUnsignedShort();
                        break;
                    case 15:
                        in.readUnsignedByte();
                        in.readUnsignedShort();
                        break;
                    default:
                        in.readInt();
                }
            }
        }
        return out;
    }
}
