package privania;

/** Represents a substitution that would capture a free variable of the
	substituted term under a binder.
*/
public class FreeVariableCapturedException extends LogicException {
	
	public FreeVariableCapturedException (String s) {
		super(s);
	}
	
}
