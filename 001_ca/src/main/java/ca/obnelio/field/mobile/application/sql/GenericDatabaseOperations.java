/*
 * Groups DatabaseOperation tasks that build SQL from named values and run it through the base
 * class's statement helpers. Each task reading the inherited parameters array first returns null
 * if that array is null, then copies it into a name-to-value Hashtable and pulls values out by its
 * public key constants. Update tasks prepare a statement, bind any values by position and return
 * whatever executeAndCommit gives back. Select tasks run a plain Statement query and convert each
 * row's columns to a requested Java class. Any failure is printed to System.out and rethrown
 * wrapped in RuntimeException, and statements are closed in finally blocks.
 */
package ca.obnelio.field.mobile.application.sql;

import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.core.DatabaseOperation;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class GenericDatabaseOperations {

	/**
	 * Replaces one string value with another in a single column. For example, TABLE=T, COLUMN=C,
	 * OLD_VALUE="a", NEW_VALUE="b" runs UPDATE T SET C = ? WHERE C = ? with "b" then "a" bound.
	 */
	public static final class UpdateValueOfStringColumn extends
			DatabaseOperation<Integer> {

		public static final String TABLE_PARAMETER = "TABLE";
		public static final String COLUMN_PARAMETER = "COLUMN";
		public static final String OLD_VALUE_PARAMETER = "OLD_VALUE";
		public static final String NEW_VALUE_PARAMETER = "NEW_VALUE";
		/**
		 * Optional key: when its value is non-null and not empty, the text is added to the WHERE
		 * clause after AND.
		 */
		public static final String EXTRA_WHERE_CLASUSE_CONDITIONS_PARAMETER = "EXTRA_WHERE_CLASUSE_CONDITIONS";

		/**
		 * Rebuilt on every run, so values left from an earlier run never carry over.
		 */
		private Hashtable<String, Object> parameterValues;

		@Override
		public Integer runTask() {

			PreparedStatement ps = null;
			try {
				// A null parameters array ends the task with a null result before any SQL is built
				// or run.
				if (parameters == null) {
					return null;
				}

				/*
				 * Read parameters
				 */
				parameterValues = new Hashtable<String, Object>();
				// Hashtable.put throws NullPointerException on a null value, so a parameter
				// holding null fails the task through the catch below. A repeated name keeps only
				// its last value.
				for (int i = 0; i < parameters.length; i++) {
					parameterValues.put(parameters[i].getName(),
							parameters[i].getValue());
				}

				String table = (String) parameterValues.get(TABLE_PARAMETER);
				String column = (String) parameterValues.get(COLUMN_PARAMETER);
				String oldValue = (String) parameterValues
						.get(OLD_VALUE_PARAMETER);
				String newValue = (String) parameterValues
						.get(NEW_VALUE_PARAMETER);
				String extraWhereClauseConditions = (String) parameterValues
						.get(EXTRA_WHERE_CLASUSE_CONDITIONS_PARAMETER);

				// Table and column names go into the SQL text, because only values can be bound.
				// The first ? is the new value and the second is the old one.
				String sql = "UPDATE " + table + " SET " + column + " = ?"
						+ " WHERE " + column + " = ?";

				// For example, extra conditions "X = 1" produce UPDATE T SET C = ? WHERE C = ? AND
				// X = 1.
				if (extraWhereClauseConditions != null
						&& !extraWhereClauseConditions.equals(""))
					sql += " AND " + extraWhereClauseConditions;

				String temp_name = System.currentTimeMillis() + "statement";

				ps = getPreparedStatement(sql);
				// The binding order must match the SQL: swapping these two lines would turn new
				// values back into old ones.
				ps.setString(1, newValue);
				ps.setString(2, oldValue);

				return executeAndCommit(ps, false);

			} catch (Exception e) {
				// Every failure, whether a cast, a bind or an SQL error, is logged and then
				// rethrown unchecked, so callers never see a checked exception.
				e.printStackTrace(System.out);
				throw new RuntimeException(e);
			} finally {
				// Closes the statement on every exit path. A close error is ignored so it cannot
				// replace the result or the original exception.
				if (ps != null) {
					try {
						ps.close();
					} catch (SQLException e) {
					}
				}
			}
		}
	}

	/**
	 * Same statement shape as the string variant, but both values must be Long objects. An Integer
	 * value fails the cast and ends in RuntimeException.
	 */
	public static final class UpdateValueOfIntegerColumn extends
			DatabaseOperation<Integer> {

		public static final String TABLE_PARAMETER = "TABLE";
		public static final String COLUMN_PARAMETER = "COLUMN";
		public static final String OLD_VALUE_PARAMETER = "OLD_VALUE";
		public static final String NEW_VALUE_PARAMETER = "NEW_VALUE";
		public static final String EXTRA_WHERE_CLASUSE_CONDITIONS_PARAMETER = "EXTRA_WHERE_CLASUSE_CONDITIONS";

		private Hashtable<String, Object> parameterValues;

		@Override
		public Integer runTask() {

			PreparedStatement ps = null;
			try {
				if (parameters == null) {
					return null;
				}

				/*
				 * Read parameters
				 */
				parameterValues = new Hashtable<String, Object>();
				for (int i = 0; i < parameters.length; i++) {
					parameterValues.put(parameters[i].getName(),
							parameters[i].getValue());
				}

				String table = (String) parameterValues.get(TABLE_PARAMETER);
				String column = (String) parameterValues.get(COLUMN_PARAMETER);
				Long oldValue = (Long) parameterValues.get(OLD_VALUE_PARAMETER);
				Long newValue = (Long) parameterValues.get(NEW_VALUE_PARAMETER);
				String extraWhereClauseConditions = (String) parameterValues
						.get(EXTRA_WHERE_CLASUSE_CONDITIONS_PARAMETER);

				String sql = "UPDATE " + table + " SET " + column + " = ?"
						+ " WHERE " + column + " = ?";

				if (extraWhereClauseConditions != null
						&& !extraWhereClauseConditions.equals(""))
					sql += " AND " + extraWhereClauseConditions;

				String temp_name = System.currentTimeMillis() + "statement";

				ps = getPreparedStatement(sql);
				// Unboxing the Long values here relies on them being present, since Hashtable
				// cannot hold null.
				ps.setLong(1, newValue);
				ps.setLong(2, oldValue);

				return executeAndCommit(ps, false);

			} catch (Exception e) {
				e.printStackTrace(System.out);
				throw new RuntimeException(e);
			} finally {
				if (ps != null) {
					try {
						ps.close();
					} catch (SQLException e) {
					}
				}
			}
		}
	}

	/**
	 * Sets one column to VALUE on every row matching a caller-supplied condition. Unlike the two
	 * tasks above, the condition here is the whole WHERE clause, not an addition to it.
	 */
	public static final class UpdateValueOfColumnBasedOnCondition<T> extends
			DatabaseOperation<Integer> {

		public static final String TABLE_PARAMETER = "TABLE";
		public static final String COLUMN_PARAMETER = "COLUMN";
		public static final String VALUE_PARAMETER = "VALUE";
		/**
		 * Uses the same key string as the extra-condition keys of the other update tasks, so
		 * callers may reuse that constant.
		 */
		public static final String WHERE_CLASUSE_CONDITIONS_PARAMETER = "EXTRA_WHERE_CLASUSE_CONDITIONS";

		private Hashtable<String, Object> parameterValues;

		@Override
		public Integer runTask() {

			PreparedStatement ps = null;
			try {
				if (parameters == null) {
					return null;
				}

				/*
				 * Read parameters
				 */
				parameterValues = new Hashtable<String, Object>();
				for (int i = 0; i < parameters.length; i++) {
					parameterValues.put(parameters[i].getName(),
							parameters[i].getValue());
				}

				String table = (String) parameterValues.get(TABLE_PARAMETER);
				String column = (String) parameterValues.get(COLUMN_PARAMETER);
				// This cast is unchecked because of erasure. The actual binding type is chosen
				// below from the value's runtime class.
				T value = (T) parameterValues.get(VALUE_PARAMETER);
				String whereClauseConditions = (String) parameterValues
						.get(WHERE_CLASUSE_CONDITIONS_PARAMETER);

				// The condition text is placed straight after WHERE. For example, VALUE=5 and
				// condition "ID = 3" gives UPDATE T SET C = ? WHERE ID = 3.
				String sql = "UPDATE " + table + " SET " + column
						+ " = ? WHERE " + whereClauseConditions;

				String temp_name = System.currentTimeMillis() + "statement";

				ps = getPreparedStatement(sql);

				// Only Timestamp, Integer, Long and String values are accepted. Anything else,
				// such as a Double, throws ExecutableTaskException, which the catch wraps.
				if (value instanceof java.sql.Timestamp) {
					ps.setTimestamp(1, (java.sql.Timestamp) value);
				} else if (value instanceof Integer) {
					ps.setInt(1, (Integer) value);
				} else if (value instanceof Long) {
					ps.setLong(1, (Long) value);
				} else if (value instanceof String) {
					ps.setString(1, (String) value);
				} else {
					throw new ExecutableTaskException("Unknown parameter type!");
				}

				return executeAndCommit(ps, false);

			} catch (Exception e) {
				e.printStackTrace(System.out);
				throw new RuntimeException(e);
			} finally {
				if (ps != null) {
					try {
						ps.close();
					} catch (SQLException e) {
					}
				}
			}
		}
	}

	/**
	 * Runs a complete caller-written statement unchanged, with no values bound. It suits SQL
	 * without placeholders.
	 */
	public static final class ExecuteDatabaseStatement extends
			DatabaseOperation<Integer> {

		public static final String STATEMENT_PARAMETER = "STATEMENT";

		private Hashtable<String, Object> parameterValues;

		@Override
		public Integer runTask() {

			PreparedStatement ps = null;
			try {
				if (parameters == null) {
					return null;
				}

				/*
				 * Read parameters
				 */
				parameterValues = new Hashtable<String, Object>();
				for (int i = 0; i < parameters.length; i++) {
					parameterValues.put(parameters[i].getName(),
							parameters[i].getValue());
				}

				String statement = (String) parameterValues
						.get(STATEMENT_PARAMETER);

				String temp_name = System.currentTimeMillis() + "statement";

				ps = getPreparedStatement(statement);

				return executeAndCommit(ps, false);

			} catch (Exception e) {
				e.printStackTrace(System.out);
				throw new RuntimeException(e);
			} finally {
				if (ps != null) {
					try {
						ps.close();
					} catch (SQLException e) {
					}
				}
			}
		}
	}

	/**
	 * Runs a caller-written statement whose placeholders are filled, in order, from an Iterator
	 * passed under POSITIONAL_PARAMETERS.
	 */
	public static final class ExecuteDatabaseStatementWithPositionalParameters<T extends Iterator>
			extends DatabaseOperation<Integer> {

		public static final String STATEMENT_PARAMETER = "STATEMENT";
		public static final String POSITIONAL_PARAMETERS_PARAMETER = "POSITIONAL_PARAMETERS";

		private Hashtable<String, Object> parameterValues;

		@Override
		public Integer runTask() {

			PreparedStatement ps = null;
			try {
				if (parameters == null) {
					return null;
				}

				/*
				 * Read parameters
				 */
				parameterValues = new Hashtable<String, Object>();
				for (int i = 0; i < parameters.length; i++) {
					parameterValues.put(parameters[i].getName(),
							parameters[i].getValue());
				}

				String statement = (String) parameterValues
						.get(STATEMENT_PARAMETER);
				// The loop below uses this iterator up, so each run needs a fresh one.
				T positionalParametersIterator = (T) parameterValues
						.get(POSITIONAL_PARAMETERS_PARAMETER);

				String temp_name = System.currentTimeMillis() + "statement";

				ps = getPreparedStatement(statement);

				// JDBC positions start at 1. Incrementing before each bind means elements "x" then
				// 5 are bound as setString(1, "x") and setInt(2, 5).
				int i = 0;
				while (positionalParametersIterator.hasNext()) {
					Object parameter = positionalParametersIterator.next();
					i++;

					// A null element matches no branch and throws the unknown-type error.
					// Supported types are the same four as the condition update.
					if (parameter instanceof java.sql.Timestamp) {
						ps.setTimestamp(i, (java.sql.Timestamp) parameter);
					} else if (parameter instanceof Integer) {
						ps.setInt(i, (Integer) parameter);
					} else if (parameter instanceof Long) {
						ps.setLong(i,
								(Long) parameter);
					} else if (parameter instanceof String) {
						ps.setString(i, (String) parameter);
					} else {
						throw new ExecutableTaskException(
								"Unknown parameter type!");
					}
				}

				return executeAndCommit(ps, false);

			} catch (Exception e) {
				e.printStackTrace(System.out);
				throw new RuntimeException(e);
			} finally {
				if (ps != null) {
					try {
						ps.close();
					} catch (SQLException e) {
					}
				}
			}
		}
	}

	/**
	 * Reads one column into a Vector, converting each value according to the class given to the
	 * constructor. setDistinct adds the distinct keyword.
	 */
	public static final class SelectColumn extends
			DatabaseOperation.ReadDatabaseOperation<Vector> {

		public static final String TABLE_PARAMETER = "TABLE";
		public static final String COLUMN_PARAMETER = "COLUMN";
		public static final String WHERE_CLASUSE_CONDITIONS_PARAMETER = "WHERE_CLASUSE_CONDITIONS";

		private Hashtable<String, Object> parameterValues;
		private Class theClass;
		private boolean distinct = false;

		public SelectColumn(Class clazz) {
			this.theClass = clazz;
		}

		@Override
		public Vector runTask() {

			Statement stmt = null;
			ResultSet rs = null;
			try {
				if (parameters == null) {
					return null;
				}

				/*
				 * Read parameters
				 */
				parameterValues = new Hashtable<String, Object>();
				for (int i = 0; i < parameters.length; i++) {
					parameterValues.put(parameters[i].getName(),
							parameters[i].getValue());
				}

				String table = (String) parameterValues.get(TABLE_PARAMETER);
				String column = (String) parameterValues.get(COLUMN_PARAMETER);
				String whereClauseConditions = (String) parameterValues
						.get(WHERE_CLASUSE_CONDITIONS_PARAMETER);

				// When distinct is off, the empty word leaves two spaces in the query, which SQL
				// ignores.
				String distinctKeyWork = distinct ? "distinct" : "";

				String select = "select " + distinctKeyWork + " " + column
						+ " from " + table;

				// The where-condition key must be supplied, and an empty string means no filter.
				if (!whereClauseConditions.equals(""))
					select += " where " + whereClauseConditions;

				stmt = createDatabaseStatement();
				rs = stmt.executeQuery(select);

				Vector results = new Vector();

				// The type check happens per row. So an unsupported class still returns an empty
				// Vector when no rows match, and fails only on the first row.
				while (rs.next()) {
					if (theClass.getName().equals(Integer.class.getName())) {
						// JDBC getInt and getLong return 0 for SQL NULL, so null cells arrive as 0
						// in Integer and Long results.
						results.add(rs.getInt(1));
					} else if (theClass.getName().equals(Long.class.getName())) {
						results.add(rs.getLong(1));
					} else if (theClass.getName().equals(String.class.getName())) {
						results.add(rs.getString(1));
					} else if (theClass.getName().equals(
							Timestamp.class.getName())) {
						results.add(rs.getTimestamp(1));
					} else {
						throw new ExecutableTaskException(
								"Unknown column type!");
					}
				}
				// Closing here and again in finally is harmless, since JDBC treats closing an
				// already closed ResultSet or Statement as a no-op.
				rs.close();
				stmt.close();

				return results;

			} catch (Exception e) {
				e.printStackTrace(System.out);
				throw new RuntimeException(e);
			} finally {
				closeQuietly(rs, stmt);
			}
		}

		/**
		 * This flag is one-way for the instance and must be set before runTask to take effect.
		 */
		public void setDistinct() {
			this.distinct = true;
		}
	}

	/*
	 * select column from table where whereClauseConditions
	 */
	public static final class SelectColumn2 extends
			DatabaseOperation.ReadDatabaseOperation<Vector> {

		private Class theClass;
		private String table;
		private String column;
		private String whereClauseConditions;

		/**
		 * Takes its values from the constructor instead of the parameters array, so it runs
		 * without parameters being set. The condition must be non-null, and "" means no WHERE
		 * clause.
		 */
		public SelectColumn2(Class c, String table, String column,
				String whereClauseConditions) {

			this.theClass = c;
			this.table = table;
			this.column = column;
			this.whereClauseConditions = whereClauseConditions;
		}

		@Override
		public Vector runTask() {
			Statement stmt = null;
			ResultSet rs = null;
			try {
				String select = "select " + this.column + " from "
						+ this.table;

				if (!whereClauseConditions.equals(""))
					select += " where " + whereClauseConditions;

				stmt = createDatabaseStatement();
				rs = stmt.executeQuery(select);

				Vector results = new Vector();

				while (rs.next()) {
					if (theClass.getName().equals(Integer.class.getName())) {
						results.add(rs.getInt(1));
					} else if (theClass.getName().equals(Long.class.getName())) {
						results.add(rs.getLong(1));
					} else if (theClass.getName().equals(String.class.getName())) {
						results.add(rs.getString(1));
					} else if (theClass.getName().equals(
							Timestamp.class.getName())) {
						results.add(rs.getTimestamp(1));
					} else {
						throw new ExecutableTaskException(
								"Unknown column type!");
					}
				}
				rs.close();
				stmt.close();

				return results;
			} catch (Exception e) {
				e.printStackTrace(System.out);
				throw new RuntimeException(e);
			} finally {
				closeQuietly(rs, stmt);
			}
		}
	}

	/**
	 * Runs a complete SELECT given under SELECT_STATEMENT and returns each row as a Vector,
	 * converted by the constructor's class array. For example, types {Integer, String} and a row
	 * (7, 'a') give [7, "a"].
	 */
	public static final class SelectValues extends
			DatabaseOperation.ReadDatabaseOperation<Vector<Vector<Object>>> {

		public static final String SELECT_STATEMENT_PARAMETER = "SELECT_STATEMENT";
		private Hashtable<String, Object> parameterValues;
		private Class[] columnTypes;

		public SelectValues(Class[] clazzez) {
			this.columnTypes = clazzez;
		}

		@Override
		public Vector<Vector<Object>> runTask() {

			Statement stmt = null;
			ResultSet rs = null;
			try {
				if (parameters == null) {
					return null;
				}

				/*
				 * Read parameters
				 */
				parameterValues = new Hashtable<String, Object>();
				for (int i = 0; i < parameters.length; i++) {
					parameterValues.put(parameters[i].getName(),
							parameters[i].getValue());
				}

				String selectSql = (String) parameterValues
						.get(SELECT_STATEMENT_PARAMETER);

				stmt = createDatabaseStatement();
				rs = stmt.executeQuery(selectSql);

				// The number of columns read comes from the class array, not from the result
				// metadata. Result columns beyond it are ignored.
				int numberOfCOlumns = columnTypes.length;

				Vector<Vector<Object>> results = new Vector<Vector<Object>>();
				while (rs.next()) {
					Vector<Object> row = new Vector<Object>();
					// Column i in JDBC uses columnTypes[i - 1], because JDBC counts from 1 while
					// the array counts from 0.
					for (int i = 1; i <= numberOfCOlumns; i++) {
						if (columnTypes[i - 1].getName().equals(
								Integer.class.getName())) {
							row.add(rs.getInt(i));
						} else if (columnTypes[i - 1].getName().equals(
								String.class.getName())) {
							row.add(rs.getString(i));
						} else if (columnTypes[i - 1].getName().equals(
								Timestamp.class.getName())) {
							row.add(rs.getTimestamp(i));
						} else if (columnTypes[i - 1].getName().equals(
								java.lang.Long.class.getName())) {
							row.add(rs.getLong(i));
						} else if (columnTypes[i - 1].getName().equals(
								java.lang.Double.class.getName())) {
							row.add(rs.getDouble(i));
						} else {
							// The message reports the 1-based column position.
							throw new ExecutableTaskException(
									"Unknown column type for column " + i + "!");
						}
					}
					results.add(row);
				}
				rs.close();
				stmt.close();

				return results;

			} catch (Exception e) {
				e.printStackTrace(System.out);
				throw new RuntimeException(e);
			} finally {
				closeQuietly(rs, stmt);
			}
		}
	}

	/**
	 * Closes a read's result set and statement on every exit path. Close errors are ignored so
	 * they cannot replace the result or the original exception.
	 */
	private static void closeQuietly(ResultSet rs, Statement stmt) {
		// Each close has its own try, so a failure closing the result set still lets the statement
		// close. The result set is closed before its statement.
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
			}
		}
		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException e) {
			}
		}
	}
}
