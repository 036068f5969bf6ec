package ca.obnelio.field.mobile.URLSearchBulider.UnionOperation;

/**
 * <b>The abstract class for union setting.</b>
 *<p>
 *It combines the search between consecutive criteria, e.g. criteria1 and criteria2, criteria2 and criteria3.<br>
 *
<pre>
 UnionOperation union = new AndOperation(); // or OrOperation();
 String operation = union.getUnionOperation(position);
</pre>
 */
public abstract class UnionOperation {
	
	public UnionOperation() {
		super();
	}

    /**
     * <pre>
     * AndOperation and = new AndOperation();
     * String operation = and.getUnionOperation(position);
     * OrOperation or = new OrOperation();
     * String operation = or.getUnionOperation(position);
     * </pre>
     * @return The union code e.g. _AND, _OR.</br>
     */
	public abstract String getUnionCode();

    /**
     * <p>
     * Builds the union parameter that combines the search between consecutive criteria.
     * </p>
     * 
     * <pre>
     * AndOperation and = new AndOperation();
     * String operation = and.getUnionOperation(position);
     * OrOperation or = new OrOperation();
     * String operation = or.getUnionOperation(position);
     * </pre>
     * @param counter The integer of the position. 
     * @return The union operator. e.g.&1=_AND</br>
     */
	public String getUnionOperation(int counter){
		// The counter is written as given with no check, so 2 with an AND code gives &2=_AND. A
		// zero or negative counter also passes straight through, for example &-1=_OR. The result
		// always starts with &, so it can be appended directly to a query string.
		return "&"+String.valueOf(counter)+"="+getUnionCode();
	}
}
