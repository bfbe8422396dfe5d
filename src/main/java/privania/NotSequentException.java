package privania;

/** Represents a problem with an omj:seq not being a sequent.
*/
public class NotSequentException extends LogicException {
	
	public NotSequentException () {
		super();
	}
	
	public NotSequentException (String s) {
		super(s);
	}
	
	public NotSequentException (OpenMath om) {
		// The message is built from the object's ParserSupport text form.
		this(ParserSupport.toString(om) + " is not a sequent");
	}
	
}
