package privania;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Vector;

/**
 * Arranges the components of a ProofView by a genetic search over sets of positions, ranked with
 * score and Configuration.betterThan.
 */
public class ProofViewLayouter {

  // arrow coordinates of the last scored configuration, for inspection
  private static int[] lastArrowCoords;

  /**
   * Computes an automatic layout for the components in a ProofView.
   * @param view the ProofView whose components must be arranged
   */
  public static void layout(ProofView view) {
    int i, j;
    int ncomp = view.getComponentCount();
    // nothing to arrange
    if (ncomp == 0) return;
    ArrowInfo[] arrows = analyzeArrows(view);
    Dimension[] dims = getSizes(view);
    Configuration[] configurations;
    // 50 configurations. Indices 4 and nrOfConfigs/4 are read below, so it must stay at least 5.
    int populationSize = 50;
    int startMinSearchRadius = 1000;
    int nrOfConfigs;
    Configuration scoredBestConfig = null;

    // initialize configurations;
    nrOfConfigs = populationSize;
    configurations = new Configuration[nrOfConfigs];

    for (i = nrOfConfigs - 1; i >= 0; i--) {
      configurations[i] = new Configuration();
      configurations[i].positions = new Point[ncomp];
      configurations[i].randomize(1000, 1000);
    }

    // GENETIC ALGORITHM;
    {
      // The search ends after 11 generations in a row without improvement (patience runs 10 down
      // to -1), or after at most 1001 generations.
      int maxStableIterations = 10;
      int stablePatience = maxStableIterations;
      int generation = 1000; // we don't want an infinite loop

      while (generation >= 0) {
	
	// score configurations;
	for (i = nrOfConfigs - 1; i >= 0; i--) {
	  score(configurations[i], dims, arrows);
	}
	
	// reorder configurations, best first;
	{
	  int best;

	  for (i = 0; i < nrOfConfigs; i++) {
	    best = i;
	    for (j = nrOfConfigs - 1; j > i; j--) {
	      if (configurations[j].betterThan(configurations[best])) {
		best = j;
	      }
	    }
	    // swap best and i;
	    Configuration temp1 = configurations[best];
	    configurations[best] = configurations[i];
	    configurations[i] = temp1;
	  }

	}

	// the configurations are now sorted, best at #0;
	// stop once #4 has not improved on the copy from the
	// previous generation for a number of generations
	if (scoredBestConfig != null) {
	  // Progress is measured on the fifth-best configuration, not on #0.
	  if (configurations[4].betterThan(scoredBestConfig)) {
	    stablePatience = maxStableIterations;
	  }
	  else {
	    stablePatience--;
	    if (stablePatience < 0)
	      break; // stop the main loop;
	  }
	}
	
	// make copy the config
	try {
	  // Snapshot taken before this generation's changes, so the next generation compares against
	  // it.
	  scoredBestConfig = (Configuration)
	    configurations[4].clone();
	}
	catch (CloneNotSupportedException e) {
	  // cannot happen
	  System.out.println("ProofViewLayouter: this cannot happen");
	  return;
	}

	// replace the worse half by randomly displaced copies of the better half
	for (i = nrOfConfigs - 1; i >= nrOfConfigs/2 ; i--)  {
	  // With 50 configurations, #49 receives a copy of #0 and #25 a copy of #24. Every coordinate
	  // of dst is overwritten, so its Point objects are reused rather than shared with src.
	  Point[] src = configurations[nrOfConfigs - 1 - i].positions;
	  Point[] dst = configurations[i].positions;
	  int offset;
	  // Drawn once per configuration in [0, 1000). Each coordinate then moves by [-offset/2,
	  // offset/2); offset 400 gives a shift from -200 to 199.
	  offset = (int) (startMinSearchRadius * Math.random());
	  for (j = ncomp - 1; j >= 0; j--) {
	    dst[j].x = src[j].x +
	      ((int) (offset * Math.random())) - offset/2;
	    dst[j].y = src[j].y +
	      ((int) (offset * Math.random())) - offset/2;
	    
	  }
	}

	// occasionally randomize one configuration, otherwise
	// we start to run out of room for better permutations in the arena
	if ((generation % 50) == 0 || stablePatience  <= (maxStableIterations/2)) {
	  // Index 12 with 50 configurations. It was already copied into #37 above, so that copy
	  // survives the reset.
	  configurations[nrOfConfigs/4].randomize(1000, 1000);
	}

	// mutate the best quarter of the population, for further optimization;
	// a change is only kept if it improves the configuration
	for (i = nrOfConfigs/4; i >= 0; i--) {
	  int p1;
	  int px, py;
	  Point[] points = configurations[i].positions;
	  // Hill climbing. A configuration is left after 2*ncomp consecutive moves that did not
	  // improve it, and any improvement restarts the count.
	  int mutationPatience = ncomp * 2;
	  Configuration origScoring = null;
	  
	  do {
	    try {
	      origScoring = (Configuration)
		configurations[i].clone();
	    }
	    catch (CloneNotSupportedException e) {
	      // cannot happen
	      System.out.println("ProofViewLayouter: this cannot happen");
	      return;
	    }
	    // score the unchanged configuration
	    score(origScoring, dims, arrows);
	    
	    // select point to mutate;
	    p1 = (int) (ncomp * Math.random());
	    px = points[p1].x;
	    py = points[p1].y;
	    // change point
	    points[p1].x += ((int) (10 * Math.random())) - 5;
	    points[p1].y += ((int) (10 * Math.random())) - 5;
	    
	    score(configurations[i], dims, arrows);
	    if (configurations[i].betterThan(origScoring)) {
	      // new configuration is better, reset patience;
	      mutationPatience = ncomp * 2;
	    }
	    else {
	      // undo position change
	      points[p1].x = px;
	      points[p1].y = py;
	      mutationPatience--;
	      if (mutationPatience <= 0) {
		break; // and continue with next config
	      }
	    }
	  } while (true);
	}
	generation--;
      }
    }

    // set proper positions in the Proof view;

    // but first, make sure everything is positive
    {
      int minx, miny;
      Point[] points = configurations[0].positions;
      
      // Shift so the smallest x and y become 0. Positions (-30,10) and (20,-5) move to (0,15) and
      // (50,0). Reads points[0], so at least one component is needed.
      minx = points[0].x;
      miny = points[0].y;
      for (i = ncomp - 1; i > 0; i--) {
	if (points[i].x < minx)
	  minx = points[i].x;
	if (points[i].y < miny)
	  miny = points[i].y;
      }
      for (i = ncomp - 1; i >= 0; i--) {
	// Position i belongs to component i, the same indexing getSizes and analyzeArrows use.
	view.getComponent(i).
	  setLocation(points[i].x - minx,
		      points[i].y - miny);
      }
    }
  }

  /**
   * Aggregates information about the relation premises - applications.
   * An arrow butt is anchored at the premise, and an arrow head at the
   * application. Arrow heads are anchored at fixed positions on the
   * component edge; one for the first premise, 2 for the second
   * premise, etc.
   */ 
  public static ArrowInfo[] analyzeArrows(ProofView view) {
    Vector v = new Vector();

    // info about arrows: from component to component.
    // number of input this arrow connects: prem-slot;
    // Exclude arrows that currently are not visible at all.
    for (int i = view.getComponentCount() - 1; i >= 0; i--) {
      if (view.getComponent(i) instanceof RuleView) {
	RuleView ruleView = (RuleView) view.getComponent(i);
	RuleApplication app = ruleView.getRule();
	for (int j = app.getPremCount() - 1; j >= 0; j--) {
	  Component premissie = view.getView(app.getPrem(j));
	  if (premissie == null) continue;
	  // An arrow is dropped only when both the premise and the application are hidden.
	  if (!premissie.isShowing() && !ruleView.isShowing()) continue;
	  // The premise view may be nested, so climb to its ancestor that is a direct child of view.
	  // If none exists the climb ends at null, the k search finds no match, and no arrow is added.
	  while (premissie.getParent() != view) {
	    premissie = premissie.getParent();
	    if (premissie == null) break;
	  }
	  for (int k = view.getComponentCount() - 1; k >= 0; k--) {
	    if (premissie == view.getComponent(k)) {
	      // from is the premise component, to is the rule component, and the slot is the premise
	      // index j.
	      v.addElement(new ArrowInfo(k, i, j));
	      break;
	    }
	  }
	}
      }
    }

    // copy into real array
    {
      ArrowInfo[] arrowArray = new ArrowInfo[v.size()];
      v.copyInto(arrowArray);
      return arrowArray;
    }
  }

  /**
   * Scores the layout currently on screen and prints it. Returns that scoring's arrow coordinates
   * as four ints per arrow: x1, y1, x2, y2.
   */
  public static int[] score(ProofView view) {
    Configuration config = new Configuration();
    
    config.positions = getPositions(view);
    Dimension[] sizes = getSizes(view);
    ArrowInfo[] arrows = analyzeArrows(view);
    score(config, sizes, arrows);
    System.out.println(config);

    return lastArrowCoords;
  }

  /**
   * Gives the quality of a configuration. Can be used to compare
   * different configurations for the same situation.
   */
  public static void score(Configuration config,
			   Dimension[] dims, ArrowInfo[] arrows) {
    int i, j;
    config.arrowLength = 0;
    config.arrowLength2 = 0;
    config.arrowsIntersectingComponents = 0;
    config.upwardArrows = 0;
    int rslt, rslt2 = 0;
    Point[] points = config.positions;
    int compCount = points.length;

    // evaluate surface of overlap of components
    {
      rslt = 0;
      // Each unordered pair is counted once and adds the area both boxes cover. 100x50 boxes at
      // (0,0) and (60,20) add 40*30 = 1200.
      for (i = compCount - 1; i >= 0; i--) {
	for (j = compCount - 1; j > i; j--) {
	  int m1 = overlap(points[i].x, points[i].x + dims[i].width,
			   points[j].x, points[j].x + dims[j].width);
	  if (m1 != 0) {
	    int m2 = overlap(points[i].y, points[i].y + dims[i].height,
			     points[j].y, points[j].y + dims[j].height);
	    if (m2 != 0) {
	      rslt += m1 * m2;
	    }
	  }
	}
      }
    }

    int intersections = 0;

    // evaluate arrow length and nr of arrow intersections
    {
      int rslt1 = 0;
      int w;

      int[] extraCoords = new int[4 * arrows.length];
      lastArrowCoords = extraCoords;
      
      // i descends, so extraCoords entries for every j > i are already filled when compared below.
      for (i = arrows.length - 1; i >= 0; i--) {
	int x1, x2, y1, y2;
	// The butt sits at the bottom centre of the premise. The head sits on the top edge of the
	// application, 10 pixels to the right per slot.
	x1 = points[arrows[i].from].x +
	  dims[arrows[i].from].width/2;
	y1 = points[arrows[i].from].y +
	  dims[arrows[i].from].height;
	x2 = points[arrows[i].to].x + 10 * arrows[i].toSlot;
	y2 = points[arrows[i].to].y;
	// AWT y grows downward, so y1 > y2 means the arrow points up.
	if (y1 > y2)
	  config.upwardArrows++;
	extraCoords[i * 4 + 0] = x1;
	 extraCoords[i * 4 + 1] = y1;
	 extraCoords[i * 4 + 2] = x2;
	 extraCoords[i * 4 + 3] = y2;
	
	for (j = arrows.length - 1; j > i; j--) {
	  // Endpoints count, so two arrows leaving the same premise meet at their shared butt and are
	  // counted.
	  if (intersect(x1, y1, x2, y2,
			extraCoords[j * 4 + 0], extraCoords[j * 4 + 1],
			extraCoords[j * 4 + 2], extraCoords[j * 4 + 3])) {
	    intersections++;
	  }
	}
	// NOTE, WONDER: should the arrow length be quadratic?
	
	w = Math.abs(x1 - x2) +
	  Math.abs(y1 - y2);
	if (w <  30) 
	  rslt1++;

	config.arrowLength += w; 
	config.arrowLength2 += w * w; 
      }
      rslt2 = rslt1;
    }
    config.overlapArea = rslt;
    config.intersectingArrows = intersections;
    config.shortArrows = rslt2;
  }

  /**
   * Length of the common part of [f1,f2] and [g1,g2], each given low end first. It is 0 when they
   * are disjoint or only touch: overlap(0,10,5,20) = 5, overlap(0,10,2,4) = 2, overlap(0,10,10,20)
   * = 0.
   */
  public static int overlap(int f1, int f2, int g1, int g2) {
    int rslt = 0;

    if (f1 <= g1) {
      if (g2 <= f2) {
	rslt = g2 - g1;
      }
      else if (g1 < f2) {
	rslt = f2 - g1;
      }
    }
    else {
      if (f2 <= g2) {
	rslt = f2 - f1;
      }
      else if (f1 < g2) {
	rslt = g2 - f1;
      }
    }
    return rslt;
  }

  /**
   * Gets the sizes of the components in a container.
   */
  public static Dimension[] getSizes(Container view) {
    Dimension[] dimensions = new Dimension[view.getComponentCount()];
    for (int i = view.getComponentCount() - 1;
	 i >= 0; i--) {
      dimensions[i] = view.getComponent(i).getSize();
    }
    return dimensions;
  }

  /**
   * Gets the positions of the components in a container.
   */
  public static Point[] getPositions(Container view) {
    Point[] points = new Point[view.getComponentCount()];
    for (int i = view.getComponentCount() - 1;i >= 0; i--) {
      points[i] = view.getComponent(i).getLocation();
    }
    return points;
  }

  /**
   * True when segments p and q meet, endpoints included. s/det and t/det are the crossing's
   * positions along the two segments, and both must lie in [0,1].
   */
  public static boolean intersect(int px1, int py1, int px2, int py2,
				  int qx1, int qy1, int qx2, int qy2) {
    long det, s, t;
    
    det = (px2 - px1) * (qy1 - qy2) -
      (py2 - py1) * (qx1 - qx2);
    
    // Parallel segments meet only when collinear and their projections overlap by more than a
    // point. The projection is on y for vertical p, else on x.
    if (det == 0) {
      // check if lines overlap or are parallel.
      det = (qx1 - px1) * (qy1 - qy2) -
	(qy1 - py1) * (qx1 - qx2);
      if (det != 0) return false;
      if (px1 == px2) {
	int k = overlap(py1 < py2 ? py1 : py2, py1 < py2 ? py2 : py1,
			qy1 < qy2 ? qy1 : qy2, qy1 < qy2 ? qy2 : qy1);
	return k > 0;
      }
      else {
	int k = overlap(px1 < px2 ? px1 : px2, px1 < px2 ? px2 : px1,
			qx1 < qx2 ? qx1 : qx2, qx1 < qx2 ? qx2 : qx1);
	return k > 0;
      }
    }
    s = (qy1 - qy2) * (qx1 - px1) + (qx2 - qx1) * (qy1 - py1);
    t = (py1 - py2) * (qx1 - px1) + (px2 - px1) * (qy1 - py1);
    // Checking against det with its sign avoids a division.
    if (det > 0) {
      return (s >= 0) && (s <= det) &&
	(t >= 0) && (t <= det);
    }
    else {
      return (s >= det) && (s <= 0) &&
	(t >= det) && (t <= 0);
    }
  }
}
