/*
 * Checked exception that adds no state or logic, offering only the four usual Throwable
 * constructors: cause, message with cause, message, or nothing.
 */
package ca.obnelio.field.mobile.application.sql;

public class DuplicateStatementDefinitionException extends Exception {

	private static final long serialVersionUID = 2091775412831376716L;

	public DuplicateStatementDefinitionException(Throwable cause) {
		super(cause);
	}

	public DuplicateStatementDefinitionException(String message, Throwable cause) {
		super(message, cause);
	}

	public DuplicateStatementDefinitionException(String message) {
		super(message);
	}

	public DuplicateStatementDefinitionException() {
	}

}
