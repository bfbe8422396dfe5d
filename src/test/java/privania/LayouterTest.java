/*
 * Builds a three-step proof in which a conjunction step takes two equality steps as premisses,
 * shows it in a frame, runs a layouter and checks the resulting view bounds. Both layouters must
 * leave the smallest view coordinates at 0 and put the premisses above the conjunction;
 * ProofViewLayouter must also keep the views from overlapping. Laying out an empty view only has
 * to finish without an exception.
 */
package privania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JFrame;

import org.junit.Test;

/** The layouters on a small proof: two equalities and their conjunction.
*/
public class LayouterTest {
	
	private ProofView view;
	
	private RuleApplication left, right, conjunction;
	
	/** Shows the proof view in a window, as arrows are only drawn between
		showing views.
	*/
	private void showProof () {
		Proof proof = new Proof();
		proof.add(left = new RuleApplication("privania.pred.Equality", new OMVar("a")));
		proof.add(right = new RuleApplication("privania.pred.Equality", new OMVar("b")));
		// The premisses are passed as the RuleApplication objects themselves, so left and right
		// both lead into the conjunction.
		proof.add(conjunction = new RuleApplication("privania.prop.ConjunctionIntro", left, right));
		view = new ProofView(proof);
		JFrame frame = new JFrame();
		frame.getContentPane().add(view);
		frame.pack();
		frame.setVisible(true);
	}
	
	private Rectangle bounds (RuleApplication rule) {
		return view.getView(rule).getBounds();
	}
	
	/** The views are moved so that the smallest x and y are 0.
	*/
	private void assertAtOrigin () {
		int minx = Integer.MAX_VALUE, miny = Integer.MAX_VALUE;
		for (int i = view.getComponentCount() - 1; i >= 0; --i) {
			Component c = view.getComponent(i);
			minx = Math.min(minx, c.getX());
			miny = Math.min(miny, c.getY());
		}
		assertEquals(0, minx);
		assertEquals(0, miny);
	}
	
	@Test
	public void proofViewLayouterSeparatesViewsAndPutsPremissesAbove () {
		showProof();
		ProofViewLayouter.layout(view);
		assertAtOrigin();
		assertFalse(bounds(left).intersects(bounds(right)));
		assertFalse(bounds(left).intersects(bounds(conjunction)));
		assertFalse(bounds(right).intersects(bounds(conjunction)));
		// Above means the premiss's bottom edge is at or above the conclusion's top edge.
		assertTrue(bounds(left).y + bounds(left).height <= bounds(conjunction).y);
		assertTrue(bounds(right).y + bounds(right).height <= bounds(conjunction).y);
	}
	
	@Test
	public void springLayouterPullsPremissesAboveTheirRule () {
		showProof();
		new SpringLayouter().layout(view);
		assertAtOrigin();
		// The spring layouter is only required to put premisses higher, not to keep the views
		// apart.
		assertTrue(bounds(left).y < bounds(conjunction).y);
		assertTrue(bounds(right).y < bounds(conjunction).y);
	}
	
	@Test
	public void proofViewLayouterLeavesAnEmptyViewAsItIs () {
		ProofViewLayouter.layout(new ProofView());
	}
	
}
