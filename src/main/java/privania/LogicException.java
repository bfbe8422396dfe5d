package privania;

/** Represents a logical problem in a proof.
*/
public class LogicException extends Exception {
	
	public LogicException () {
		super();
	}
	
	public LogicException (String s) {
		// Checked, so callers of proof rules must handle it. Lemma uses it to report read errors.
		super(s);
	}
	
}
