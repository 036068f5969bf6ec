package ca.obnelio.field.mobile.URLSearchBulider.UnionOperation;

/**
 * <b>The OR union operator.</b>
 *<p>
 *Usage:</br>
 *
<pre>
 OrOperation or = new OrOperation();
 String operation = or.getUnionOperation(position);
</pre>
 */
public class OrOperation  extends UnionOperation{

	public OrOperation() {
		super();
	}
	
	@Override
    public String getUnionCode() {
		// Returned after the position number, so position 3 gives &3=_OR.
		return "_OR";
    }

}
