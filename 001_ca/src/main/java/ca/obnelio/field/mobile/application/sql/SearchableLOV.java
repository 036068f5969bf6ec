package ca.obnelio.field.mobile.application.sql;

/**
 * getSearchPreparedStatement may throw any checked exception, so callers must handle Exception.
 */
public interface SearchableLOV {

	public String getResultColumns();
	
	/**
	 * Returns the name of the prepared statement
	 */
	public String getPreparedStatementName();
	
	/**
	 * Returns the SQL that returns rows that contain the search query
	 * in any of the first two fields in the result.
	 * @param searchQuery the search query
	 */
	public String getSearchQueryOnFirstTwoFields(String searchQuery);
	
	/**
	 * Returns the SQL in a prepared statement for performing the search operation
	 * @param searchQuery the query string
	 */
	public String getSearchPreparedStatement(String searchQuery) throws Exception;
	
}
