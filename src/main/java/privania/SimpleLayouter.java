package privania;

import java.awt.Container;
import java.awt.Dimension;

/**
 * A layouter that is based on the actual size of rule views
 */
public class SimpleLayouter extends Layouter {

  public void layout(Container screen, RuleView[] views, RuleApplication[] models) {
  
    // the following array keeps track of which the nodes have already been
    // placed

    boolean placed[] = new boolean[models.length];

    // the following loop layouts all subtrees with respect to the lowest
    // applications. Base layouting algorithm is layout(<node>, . . .)
    
    int placeX = 0;

    boolean changed;

    // Passes repeat until one finds no new root. A node reachable only through a cycle is a
    // premise of another node, never becomes a root, and keeps its current location.
    do {

      changed = false;
      
      // A root is a model that is no premise of any other. Each root's tree is laid out at the
      // origin, then shifted right by placeX.
      for (int i=models.length-1; i>=0; i--) {
        // Is node i the premise of another application?
      
        if (!placed[i] && models[i] != null) {
          RuleApplication base = models[i];

          int j;
          boolean isPrem = false;

          for(j=models.length-1; j>=0; j--) {
            RuleApplication p = models[j];

            if (p != null) {
              int k;
              for(k=p.getPremCount()-1; k>=0; k--) {
                if (p.getPrem(k) == base) {
                  isPrem = true;
                  break;
                }
              }

              if (isPrem) {
                break;
              }
            }
          }

          // if node i isn't used as premise within another
          // application, it is the root of a tree
          
          if (!isPrem) {
            // Snapshot of nodes placed before this tree, so moveTree shifts only the nodes this
            // call placed and leaves shared premises where they are.
            boolean[] othersLayouted = new boolean[models.length];

            // remember which nodes were placed before this tree

            for(j=models.length-1; j>=0; j--) {
              othersLayouted[j] = placed[j];
            }

            Dimension d = layout(i, placed, views, models);

            moveTree(placeX, 0, i, othersLayouted, views, models);

            placeX += d.width;
            // The gap between trees is one font size.
            if (screen.getFont() != null) {
              placeX += screen.getFont().getSize();
            }

            changed = true;
          }
        }
      }
    } while (changed);
  }

  /**
   * This algorithm places the tree of applications rooted at node.
   * Nodes that have already been placed are not placed again.
   *
   * @param node is the index of the node to be placed
   * @param placed is a vector of flags which nodes are already placed (and must not be changed)
   * @param views is a vector of all RuleViews
   * @param models is a vector of all RuleApplications
   * @return a new Dimension corresponding to the required size of all placed applications within that pane,
   *         or null if the node was already placed.
   */
  protected Dimension layout(int node, boolean[] placed, RuleView[] views, RuleApplication[] models) {
    if (placed[node]) {
      // in the case of loops in the structure
      return null;
    }

    // Determine a useful vertical separation
    
    int vSep = 10;
    // vSep is the gap between premise trees and also between the premises and the rule.
    if (views[node].getFont() != null) {
      vSep = views[node].getFont().getSize();
    }    
    
    placed[node] = true;

    int w, h = 0;

    if (models[node].getPremCount() > 0) {
      int x = 0;

      int np = models[node].getPremCount();

      int[] hArg = new int[np];

      boolean[][] placedPrem = new boolean[np][];

      for(int j=0; j<np; j++) {
        int n = getIndex(models[node].getPrem(j), models);

        if (n >= 0) {
          placedPrem[j] = new boolean[models.length];

          for(int i=models.length-1; i>=0; i-- ) {
            placedPrem[j][i] = placed[i];
          }

          Dimension d = layout(n, placed, views, models);

          if (d==null) {
            hArg[j] = -1;
            continue;                   // loops in the structure
          }

          moveTree(x, 0, n, placedPrem[j], views, models);

          x += d.width + vSep;

          hArg[j] = d.height;

          if (d.height > h) {
            h = d.height;
          }
        }
      }

      // Drops the gap after the last premise. Example: premise trees 80 and 60 wide with vSep 12
      // give x = 164 and w = 152. A rule view 200 wide then gives shift 24 and w = 200.
      w = x-vSep;

      int shift = 0;

      if (w < views[node].getWidth()) {
        shift = (views[node].getWidth()-w) / 2;
        w = views[node].getWidth();
      }

      // Premise trees are bottom-aligned: each moves down by the difference between the tallest
      // height and its own, and right by shift. Entries of -1 (cycle) or 0 (premise not in models)
      // are skipped.
      for(int j=np-1; j>=0; j--) {
        if (hArg[j] > 0) {
          moveTree(shift, h - hArg[j], getIndex(models[node].getPrem(j), models), placedPrem[j], views,
                   models);
        }
      }

      // center the rule
      views[node].setLocation( (w - views[node].getWidth()) / 2, h + vSep );

      h += vSep + views[node].getHeight();
    } else {
      views[node].setLocation(0,0);

      w = views[node].getWidth();
      h = views[node].getHeight();
    }

    return new Dimension(w, h);
  }

  /**
   * Determine the set of nodes reachable from node and return a vector
   * containing the nodes (as a flag)
   * 
   * @param node
   * @param models
   * @return a vector
   */
  protected boolean[] parentage(int node, RuleApplication[] models) {
    boolean[] res = new boolean[models.length];
    addParentage(res, node, models);
    return res;
  }

  private void addParentage(boolean[] res, int node, RuleApplication[] models) {
    if (res[node]) {
      return;
    }

    // Marked before the recursion, so cycles end the descent.
    res[node] = true;                   // or this is a loop in the structure

    for(int i=models[node].getPremCount()-1; i>=0; i--) {
      for(int j=models.length-1; j>=0; j-- ) {
        if (models[node].getPrem(i) == models[j]) {
          addParentage(res, j, models);
          break;
        }
      }
    }
  }

  /**
   * Move the specified tree by dx, dy. Nodes with fixed=true
   * are not moved.
   */
  protected void moveTree(int dx, int dy, int node, boolean[] fixed, RuleView[] views, RuleApplication[] models) {

    boolean[] tree = parentage(node, models);

    for(int i=tree.length-1; i>=0; i--) {
      if (tree[i] && !fixed[i]) {
        views[i].setLocation(views[i].getX() + dx, views[i].getY() + dy);
      }
    }
  }

}
