package privania;

import java.awt.Container;

/**
 * This algorithm uses a spring model.
 */
public class SpringLayouter extends Layouter {

  /**
   * The maximum of layouting iterations. The iterations end when no movements
   * are left or the number of iterations equals maxIterations
   */
  public int maxIterations;

  public SpringLayouter() {
    this(100);
  }
  
  public SpringLayouter(int maxIterations) {
    this.maxIterations = maxIterations;
  }

  public void layout(Container screen, RuleView[] views, RuleApplication[] models) {
  
    final int n = views.length;

    int[] x = new int[n];
    int[] y = new int[n];

    int idealDist = 100; // distance between connected applications
    
    // start with the nodes placed on a circle of radius n*idealDist
    
    int radius = idealDist * n;
    for (int i=n-1; i>=0; i--) {
      x[i] = (int) (radius * Math.cos((2 * Math.PI * i)/(n)));
      y[i] = (int) (radius * Math.sin((2 * Math.PI * i)/(n)));
    }
    
    int[] xo = new int[n];
    int[] yo = new int[n];
    
    for (int iter=0; iter<maxIterations; iter++) {
      for (int i=n-1; i>=0; i--) {
        xo[i] = x[i]; yo[i]=y[i];
      }
    
      for (int i=n-1; i>=0; i--) {
        for (int j=n-1; j>=0; j--) {
          if (i!=j) {
            // are the nodes directly related?
            boolean isRelated = false;
            for (int k=models[j].getPremCount()-1; k>=0; k--) {
              if (models[j].getPrem(k) == models[i]) {
                isRelated = true;
                break;
              }
            }
          
            // if directly related, pull or push the nodes towards
            // the ideal distance
            if (isRelated) {
              // Each related pair closes a tenth of the gap to idealDist along their connecting
              // line. Example: an x difference of 150 and y difference of 0 give dist 150 and dX =
              // 150 * 50 / 150 / 10 = 5, so each node moves 5 towards the other.
              double dist = Math.sqrt((x[i]-x[j])*(x[i]-x[j])+(y[i]-y[j])*(y[i]-y[j]));
              // position the the best distance
              int dX = (int) ((x[j]-x[i]) * (dist-idealDist) / dist / 10);
              int dY = (int) ((y[j]-y[i]) * (dist-idealDist) / dist / 10);
              x[i] += dX; y[i] += dY;
              x[j] -= dX; y[j] -= dY;

              // i is a premise of j. The premise drifts up and the conclusion down by 2 per step,
              // regardless of distance.
              y[i] -= 2; y[j]+=2;
            }
          }
        }

        for (int k=models[i].getPremCount()-1; k>0; k--) {
          // keep neighbouring premises apart, in their order from left to right
          
          int ai = -1, aj = -1;

          for (int m=n-1; m>=0; m--) {
            if (models[m] == models[i].getPrem(k-1)) {
              ai = m;
            }
            if (models[m] == models[i].getPrem(k)) {
              aj = m;
            }
          }
          
          // Neighbouring premises k-1 and k must stand at least idealDist apart, in that order.
          // Each step separates them by one pixel on each side.
          if (ai >= 0 && aj >= 0 && x[ai] >= x[aj]-idealDist) {
            x[ai]--; x[aj]++;
          }
        }
        
        // keep the premises symmetric around the current position

        if (models[i].getPremCount() > 0) {
          // determine the left and the right premise
          int ai = -1, aj = -1;
          RuleApplication pl = models[i].getPrem(0);
          RuleApplication pr = models[i].getPrem(models[i].getPremCount()-1);

          // determine the indices ai, aj of the left and the right premise
          for (int m=n-1; m>=0; m--) {
            if (models[m] == pl) {
              ai = m;
            }
            if (models[m] == pr) {
              aj = m;
            }
          }

          // Runs only when the outer premises are already in left-to-right order. They are nudged
          // by 2 until they flank the node and their distances to it differ by at most 5.
          if (ai >= 0 && aj >= 0 && x[ai] < x[aj]) {
            // move the outer premises to either side of the current position
            if (x[ai] >= x[i]) {
              x[ai]-=2;
            }
            if (x[aj] <= x[i]) {
              x[aj]+=2;
            }
            if (x[ai] < x[i] && x[i] < x[aj]) {
              int dL = x[i] - x[ai];
              int dR = x[aj] - x[i];
              
              if (Math.abs(dL - dR) > 5) {
                // move the nearer side to the outside
                if (dL < dR) {
                  x[ai]-=2;
                } else {
                  if (dR < dL) {
                    x[aj]+=2;
                  }
                }
              }
            }
          }
        }
      }

      // calculate the sum of all movements
      int mv = 0;
      for (int i=n-1; i>=0; i--) {
        // Total Manhattan displacement in this iteration. A total of 0 ends the loop early.
        mv += Math.abs(x[i]-xo[i]) + Math.abs(y[i]-yo[i]);
      }
      System.out.println(iter + "\t"+mv);
      if (mv == 0) {
        break;
      }
    }
    
    // normalize according to x and y value. After doing this, the position
    // may be used.
    int xMin = x[0];
    int yMin = y[0];
    for (int i=n-1; i>=1; i--) {
      if (x[i] < xMin) xMin = x[i];
      if (y[i] < yMin) yMin = y[i];
    }
    for (int i=n-1; i>=0; i--) {
      views[i].setLocation(x[i]-xMin, y[i]-yMin);
    }
  }
}
