package ca.obnelio.field.mobile.URLSearchBulider.UnionOperation;

/**
 * <b>The AND union operator.</b>
 *<p>
 *Usage:</br>
 *
<pre>
 AndOperation and = new AndOperation();
 String operation = and.getUnionOperation(position);
</pre>
 */
public class AndOperation extends UnionOperation{

	public AndOperation() {
		super();
	}
	
	/**
	 * Returned after the position number, so position 2 gives &2=_AND.
	 */
	@Override
    public String getUnionCode() {
		return "_AND";
    }

}
