/*
 * Checked exception that adds no state or logic, offering only the four usual Throwable
 * constructors: cause, message with cause, message, or nothing.
 */
package ca.obnelio.field.mobile.application.sql;

public class StatementDefinitionNotFoundException extends Exception {

	private static final long serialVersionUID = 7699684481634517443L;

	public StatementDefinitionNotFoundException(Throwable cause) {
		super(cause);
	}

	public StatementDefinitionNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	public StatementDefinitionNotFoundException(String message) {
		super(message);
	}

	public StatementDefinitionNotFoundException() {
	}

}
