package ca.obnelio.field.mobile.application.sql;

/**
 * This class represents a predicate of join conditions.
 * Example: (EMPLOYEE.EMPLOYEE_ID = DEPENDENT.EMPLOYEE_ID)
 */
public class JoinPredicate implements JoinCondition {

	/**
	 * The "AND" keyword
	 */
	public final static String AND = "AND";
	
	/**
	 * The "OR" keyword
	 */
	public final static String OR = "OR";
	
	/**
	 * The predicate expression
	 */
	private String predicate = "";
	
	/**
	 * Creates a new join predicate object
	 */
	public JoinPredicate() { }
	
	/**
	 * Sets this join predicate to consist only of the given expression
	 * @param condition the join condition of this predicate.
	 */
	public void setCondition(JoinCondition condition) {
		// This replaces whatever was built so far. Call it first, since and/or on an empty
		// predicate give a leading " AND ...".
		this.predicate = condition.getExpression();
	}
	
	/**
	 * Performs the "and" operation on this predicate by the given condition
	 * @param condition the condition to append to this predicate expression
	 */
	public void and(JoinCondition condition) {
		// No parentheses are added, so SQL precedence applies. For example, a OR b AND c means a
		// OR (b AND c).
		this.predicate = this.predicate + " " + AND + " " + condition.getExpression();
	}
	
	/**
	 * Performs the "or" operation on this predicate by the given condition
	 * @param condition the condition to append to this predicate expression
	 */
	public void or(JoinCondition condition) {
		this.predicate = this.predicate + " " + OR + " " + condition.getExpression();
	}

	@Override
	public String getExpression() {
		return predicate;
	}

}
