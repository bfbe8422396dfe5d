package privania;

import javax.swing.JTextField;

import privania.parser.ParseError;

/** A text field editing one OpenMath argument.

<p>Enter parses the text; only a text that parses changes the model and is
	passed on to the action listeners, with this field as source. A parse
	error is shown in the status line.</p>
*/
public class FormulaView extends JTextField {
	
	private OpenMath model;
	
	public FormulaView () {
		this(null);
	}
	
	public FormulaView (OpenMath model) {
		super(model == null ? "" : ParserSupport.toString(model), 12);
		this.model = model;
	}
	
	public OpenMath getModel () {
		return model;
	}
	
	/** Takes the keyboard focus.
	*/
	public void activate () {
		requestFocus();
	}
	
	protected void fireActionPerformed () {
		try {
			model = ParserSupport.toOpenMath(getText());
		} catch (ParseError e) {
			SwingSupport.setStatus(this, e.getMessage());
			return;
		}
		SwingSupport.setStatus(this, null);
		super.fireActionPerformed();
	}
	
}
