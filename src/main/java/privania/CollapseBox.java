package privania;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JComponent;

/** A small box showing whether a view is collapsed (+) or expanded (-).
	A click toggles it.
*/
public class CollapseBox extends JComponent implements MouseListener {
	
	private boolean collapsed = false;
	
	private Vector listeners = new Vector();
	
	public CollapseBox () {
		addMouseListener(this);
	}
	
	public void addCollapsableListener (CollapsableListener l) {
		listeners.addElement(l);
	}
	
	public boolean isCollapsed () {
		return collapsed;
	}
	
	/** Changes the state. A change is told to every listener; setting the
		current state again does nothing.
	*/
	public void setCollapsed (boolean v) {
		if (v == collapsed) return;
		collapsed = v;
		repaint();
		for (int i = 0; i < listeners.size(); ++i) {
			CollapsableListener l = (CollapsableListener) listeners.elementAt(i);
			if (collapsed) l.hasCollapsed(); else l.hasExpanded();
		}
	}
	
	public void paintComponent (Graphics g) {
		int w = getWidth() - 1, h = getHeight() - 1;
		g.setColor(Color.white);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.black);
		g.drawRect(0, 0, w, h);
		g.drawLine(3, h / 2, w - 3, h / 2);
		if (collapsed) g.drawLine(w / 2, 3, w / 2, h - 3);
	}
	
	public void mouseClicked (MouseEvent e) {
		setCollapsed(!collapsed);
	}
	
	public void mousePressed (MouseEvent e) { }
	
	public void mouseReleased (MouseEvent e) { }
	
	public void mouseEntered (MouseEvent e) { }
	
	public void mouseExited (MouseEvent e) { }
	
}
