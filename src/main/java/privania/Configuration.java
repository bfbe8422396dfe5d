package privania;

import java.awt.Point;

/** One placement of the components of a ProofView, with the scores that
	ProofViewLayouter.score gives it.
*/
public class Configuration implements Cloneable {
	
	/** Position of component i of the view.
	*/
	public Point[] positions;
	
	/** Area covered by two components at once, summed over all pairs.
	*/
	public int overlapArea;
	
	public int intersectingArrows;
	
	public int arrowsIntersectingComponents;
	
	/** Arrows whose butt lies below their head.
	*/
	public int upwardArrows;
	
	/** Sum of the arrow lengths, and of their squares.
	*/
	public int arrowLength, arrowLength2;
	
	/** Arrows shorter than 30 pixels.
	*/
	public int shortArrows;
	
	/** Places every position at random in 0..w-1, 0..h-1.
	*/
	public void randomize (int w, int h) {
		for (int i = positions.length - 1; i >= 0; --i) {
			positions[i] = new Point((int) (w * Math.random()), (int) (h * Math.random()));
		}
	}
	
	/** Compares the scores: less overlap first, then fewer crossing arrows,
		fewer upward arrows and shorter arrows.
	*/
	public boolean betterThan (Configuration c) {
		if (overlapArea != c.overlapArea) return overlapArea < c.overlapArea;
		if (intersectingArrows != c.intersectingArrows) return intersectingArrows < c.intersectingArrows;
		if (upwardArrows != c.upwardArrows) return upwardArrows < c.upwardArrows;
		return arrowLength < c.arrowLength;
	}
	
	/** A copy that shares the positions.
	*/
	public Object clone () throws CloneNotSupportedException {
		return super.clone();
	}
	
	public String toString () {
		return "Configuration[overlap=" + overlapArea + ", crossing=" + intersectingArrows
			+ ", upward=" + upwardArrows + ", length=" + arrowLength
			+ ", length2=" + arrowLength2 + ", short=" + shortArrows + "]";
	}
	
}
