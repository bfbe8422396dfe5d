package privania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import nanoxml.XMLElement;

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
	
	/** Save writes a premiss by its place in the proof and Open wires it
		back there, also after an earlier premiss was deleted.
	*/
	@Test
	public void deletedRuleLeavesTheOtherPremissesInPlace () {
		Proof proof = new Proof();
		RuleApplication a = new RuleApplication("privania.pred.Equality", new OMVar("a"));
		RuleApplication b = new RuleApplication("privania.pred.Equality", new OMVar("b"));
		proof.add(a);
		proof.add(b);
		proof.add(new RuleApplication("privania.prop.ConjunctionIntro", a, b));
		proof.setConclusion(a);
		proof.removeRuleApplication(a, false);
		assertNull(proof.getConclusion());
		XMLElement xml = new XMLElement();
		xml.parseString(proof.toOpenMath().toOmObj().toString());
		Proof read = new Proof(OpenMath.fromXML(xml));
		RuleApplication conjunction = read.getRule(1);
		assertEquals(2, conjunction.getPremCount());
		assertNull(conjunction.getPrem(0));
		assertSame(read.getRule(0), conjunction.getPrem(1));
	}
	
	/** A rule view dropped away from the origin is scrolled into view.
	*/
	@Test
	public void droppedRuleViewIsScrolledIntoView () throws Exception {
		Main main = start();
		for (int i = 0; i < 8; ++i) type(main, "equality", "a");
		final ProofView view = (ProofView) find(main.getContentPane(), ProofView.class);
		final JViewport viewport = (JViewport) view.getParent();
		final RuleView dropped = view.getRuleView(4);
		SwingUtilities.invokeAndWait(() -> {
			viewport.setViewPosition(new Point(0, 0));
			view.mouseReleased(new MouseEvent(dropped, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
		});
		assertTrue(viewport.getViewRect().contains(dropped.getBounds()));
	}
	
	/** A view that unregisters itself while it is notified leaves the other
		view of the model notified, in both MVC registries.
	*/
	@Test
	public void viewLeavingWhileNotifiedLeavesTheOtherNotified () {
		final Object model = new Object();
		final Vector notified = new Vector();
		View stays = new View() {
			public void updateView (Object m, Object hint) { notified.addElement(this); }
			public Object getModel () { return model; }
		};
		View leaves = new View() {
			public void updateView (Object m, Object hint) {
				notified.addElement(this);
				MVC.unregisterView(model, this);
			}
			public Object getModel () { return model; }
		};
		MVC.registerView(model, stays);
		MVC.registerView(model, leaves);
		MVC.changed(model);
		assertEquals(2, notified.size());
		privania.mvc.View stays2 = new privania.mvc.View() {
			public void updateView (Object reason) { notified.addElement(this); }
			public Object getModel () { return model; }
		};
		privania.mvc.View leaves2 = new privania.mvc.View() {
			public void updateView (Object reason) {
				notified.addElement(this);
				privania.mvc.MVC.unregisterView(model, this);
			}
			public Object getModel () { return model; }
		};
		privania.mvc.MVC.registerView(model, stays2);
		privania.mvc.MVC.registerView(model, leaves2);
		privania.mvc.MVC.changed(model);
		assertEquals(4, notified.size());
	}
	
}
