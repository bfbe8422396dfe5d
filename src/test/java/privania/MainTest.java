package privania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Starts the program as Main.main does and types rules into it.
*/
public class MainTest {
	
	/** Runs Main.main and returns the main window it opened.
	*/
	static Main start () throws Exception {
		Main.main(new String[0]);
		Frame[] frames = Frame.getFrames();
		for (int i = frames.length - 1; i >= 0; --i) {
			if (frames[i] instanceof Main && frames[i].isVisible()) return (Main) frames[i];
		}
		throw new AssertionError("no main window");
	}
	
	/** The first component of the given class below c, or null.
	*/
	static Component find (Container c, Class cls) {
		for (int i = 0; i < c.getComponentCount(); ++i) {
			Component child = c.getComponent(i);
			if (cls.isInstance(child)) return child;
			if (child instanceof Container) {
				Component found = find((Container) child, cls);
				if (found != null) return found;
			}
		}
		return null;
	}
	
	/** Whether a label below c shows the text.
	*/
	static boolean shows (Container c, String text) {
		for (int i = 0; i < c.getComponentCount(); ++i) {
			Component child = c.getComponent(i);
			if (child instanceof JLabel && text.equals(((JLabel) child).getText())) return true;
			if (child instanceof Container && shows((Container) child, text)) return true;
		}
		return false;
	}
	
	/** Executes a typed line on the event thread, as the input field does,
		and returns the proof of the window.
	*/
	static Proof type (final Main main, final String rule, final String args) throws Exception {
		SwingUtilities.invokeAndWait(() -> main.execute(rule, args));
		return ((ProofView) find(main.getContentPane(), ProofView.class)).getProof();
	}
	
	/** The result of the last rule of the proof, as the rule view shows it.
	*/
	static String lastResult (Proof proof) {
		OpenMath result = proof.getRule(proof.getRuleCount() - 1).getResult();
		return result == null ? null : ParserSupport.toString(result);
	}
	
	@Test
	public void typedRuleShowsItsResultAndUnknownRuleIsReported () throws Exception {
		Main main = start();
		assertEquals("|-(a = a)", lastResult(type(main, "equality", "a")));
		type(main, "nosuchrule", "");
		assertTrue(shows(main.getContentPane(), "Sorry, I don't understand nosuchrule"));
	}
	
}
