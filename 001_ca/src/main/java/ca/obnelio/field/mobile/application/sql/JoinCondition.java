package ca.obnelio.field.mobile.application.sql;

/**
 * This interface represents a join condition
 */
public interface JoinCondition {
	
	/**
	 * Returns the expression that should be used in the query.  Do not include the "on" keyword.
	 */
	public String getExpression();
}
