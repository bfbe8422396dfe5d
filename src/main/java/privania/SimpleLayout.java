package privania;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * This layout is used for the expansions of derived rules.
 * It does not move or resize the components; the preferred size is the
 * bounding box of the components as they are placed.
 */
class SimpleLayout implements LayoutManager {

  /**
   * w = -1 marks the bounding box as stale. The box is measured from the container origin, not
   * from the leftmost component.
   */
  private int w=-1, h;

  public void addLayoutComponent(String name, Component comp) {
    int xmax = comp.getX() + comp.getWidth();
    int ymax = comp.getY() + comp.getHeight();

    if (w < xmax) {
      w = xmax;
    }

    if (h < ymax) {
      h = ymax;
    }
  }

  public void removeLayoutComponent(Component comp) {
    int xmax = comp.getX() + comp.getWidth();
    int ymax = comp.getY() + comp.getHeight();

    if (xmax == w || ymax == h) {
      w=-1;                             // mark for recalculation
    }
  }

  public Dimension preferredLayoutSize(Container parent) {
    // Always recomputed, since components may have moved since they were added.
    w = -1;

    if (w < 0) {
      w = h = 0;

      for(int i=parent.getComponentCount()-1; i>=0; i--) {
        addLayoutComponent(null, parent.getComponent(i));
      }
    }

    return new Dimension(w, h);
  }


  public Dimension minimumLayoutSize(Container parent) {
    return preferredLayoutSize(parent);
  }

  public void layoutContainer(Container parent) {
    // components keep their own bounds
  }
}
