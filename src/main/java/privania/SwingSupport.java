/*
 * Drawing and status helpers for AWT/Swing components. drawArrow draws a segment plus a chevron at
 * its midpoint that points toward (x2,y2); setStatus hands a status string to the nearest
 * enclosing HasStatus component.
 */
package privania;

import java.awt.Component;
import java.awt.Graphics;

public class SwingSupport {

  /**
   * The chevron tip sits w pixels past the midpoint along the unit direction; each wing sits w
   * back and w sideways. Adding 0.5f before the int cast rounds to the nearest pixel.
   */
  public static void drawArrow(Graphics g, int x1, int y1, int x2, int y2, int w) {
    float vx = x2 - x1;
    float vy = y2 - y1;
    float l = (float)Math.sqrt(vx*vx+vy*vy);
    vx = vx / l;
    vy = vy / l;

    g.drawLine(x1, y1, x2, y2);

    float x3 = x1 + (x2-x1) / 2.0f;
    float y3 = y1 + (y2-y1) / 2.0f;

    g.drawLine(
      (int)(x3 - w*vx + w*vy + 0.5f),
      (int)(y3 - w*vy - w*vx + 0.5f),
      (int)(x3 + w*vx    + 0.5f),
      (int)(y3 + w*vy    + 0.5f));
    
    g.drawLine(
      (int)(x3 - w*vx - w*vy + 0.5f),
      (int)(y3 - w*vy + w*vx + 0.5f),
      (int)(x3 + w*vx    + 0.5f),
      (int)(y3 + w*vy    + 0.5f));
    
  }

  /**
   * Walks up getParent() until a HasStatus is found; if none exists, the string is silently
   * dropped.
   */
  public static void setStatus(Component c, String s) {
    while (true) {
      if (c instanceof HasStatus) {
        ((HasStatus)c).setStatus(s);
        break;
      }
      c = c.getParent();
      if (c == null) break;
    }
  }
}
