/*
 * Shows a Proof as freely placed RuleView children and draws a blue arrow from each premise's view
 * to the input slot that uses it. setProof builds one view per rule and registers this view with
 * MVC for the proof and each rule, so updateView hears about changes. A mouse press records the
 * start point in mousex/mousey and attaches this as motion listener to the pressed component;
 * mouseDragged then moves a view, grows a rubber band or stretches an arrow, and mouseReleased
 * commits the move, the selection or a new premise link. The popup menu fills its package submenus
 * lazily in menuSelected, and actionPerformed acts at the stored popup point.
 */
package privania;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/***

ProofView views a proof.
It knows enough to be able to move RuleApplication's around

***/

public class ProofView extends JComponent implements MouseListener, MouseMotionListener, ActionListener, MenuListener, View 
{
	private Proof model;
	private Dimension preferredSize;
	/**
	 * Holds every RuleView added through addRuleView, in the order added; paintComponent, getView
	 * and the rubber band all search this list rather than the children.
	 */
	private Vector ruleviews=new Vector();
	/**
	 * RuleViews in the order they were selected; createGroup moves exactly these into a group.
	 */
	private Vector selection=new Vector();
	private boolean editable=true;
	private int[] scoredArrowCoords;

	/**
	 * Direction codes read only by the switch in the six-argument evacuate.
	 */
	public static final int UP=0, LEFT=1, DOWN=2, RIGHT=3;

	public ProofView() 
	{
		this(new Proof());
	}

	public ProofView(Proof model) 
	{
		setProof(model);
		// Only the plain mouse listener is permanent; motion events are listened to just between a
		// press and its release.
		addMouseListener(this);
	}

	public void setProof(Proof newmodel)
	{
		// Unregister first so notifications from the old proof and its rules stop.
		if (model!=null) MVC.unregisterView(model, this);
		// Undoes the per-rule registration made in addRuleView; must run before removeAll, which
		// empties ruleviews.
		for (int p=ruleviews.size()-1; p>=0; --p) MVC.unregisterView(getRuleView(p).getRule(), this);
		removeAll();
		model=newmodel;
		// With no layout manager, children keep whatever bounds the layouter, a drag or setBounds
		// gave them.
		setLayout(null);
		// create views for all the child rules
		int maxwidth = 0;
		for (int p=0; p<model.getRuleCount(); ++p) {
			RuleApplication r=model.getRule(p);
			RuleView ruleview=addRuleView(r);
			// Collapsed before its size is read, so the size reflects the collapsed form.
			ruleview.setCollapsed(true);
			Dimension d = ruleview.getPreferredSize();
			if (d.width > maxwidth) maxwidth = d.width;
		}
		// now lay them out according to a simple algorithm.
		new SimpleLayouter().layout(this);
		// Must follow the layout, because the preferred size is derived from the children's final
		// bounds.
		calculatePreferredSize();
		MVC.registerView(model, this); 
	}

	public RuleView getRuleView(int p)
	{
		return (RuleView)ruleviews.elementAt(p);
	}
	
	public int getRuleViewCount()
	{
		return ruleviews.size();
	}

	/**
	 * Keeps ruleviews in step with the children; setProof relies on both being cleared together.
	 */
	public void removeAll()
	{
		super.removeAll();
		ruleviews.clear();
	}

	public Proof getProof()
	{
		return model;
	}

	public void setEditable(boolean newval)
	{
		// No change means no need to walk every view.
		if (editable==newval) return;
		editable=newval;
		for (int p=ruleviews.size()-1; p>=0; --p)
			((RuleView)ruleviews.elementAt(p)).setEditable(newval);
	}
	
	public boolean isEditable()
	{
		return editable;
	}

	/**
	 * Takes the bottom-right corner of the furthest child, without subtracting any left or top
	 * margin: children at (10,20) size 100x50 and (200,5) size 40x40 give 240x70. With no children
	 * it is 0x0, and a new Dimension is made only when the size changed.
	 */
	public void calculatePreferredSize()
	{
		int maxw=0, maxh=0;
		for (int p=getComponentCount()-1; p>=0; --p)
		{
			Component c=getComponent(p);
			int w=c.getX()+c.getWidth();
			int h=c.getY()+c.getHeight();
			if (w>maxw) maxw=w;
			if (h>maxh) maxh=h;
		}
		if (preferredSize==null || preferredSize.width!=maxw || preferredSize.height!=maxh)
			preferredSize= new Dimension(maxw, maxh);
	}

	public void recalculate(Vector tobecalculated)
	{
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		try
		{
			model.recalculate(tobecalculated, true);
		}
		finally
		{
			// Runs in finally so the wait cursor goes away even if recalculation throws; null
			// makes the component use its parent's cursor again.
			setCursor(null);
		}
	}
	
	/**
	 * Does nothing with an empty selection. Otherwise each selected view is moved into the new
	 * group's container, which takes it out of this view.
	 */
	public void createGroup()
	{
		if (selection.size()==0) return;
		RuleView rv= new RuleView(new RuleApplication("privania.Group"));
		JComponent container=rv.createContainer();
		// move each selected component into the group container
		int bbminx=Integer.MAX_VALUE, bbminy=Integer.MAX_VALUE;
		for (int p=selection.size()-1; p>=0; --p)
		{
			Component c=(Component)selection.elementAt(p);
			container.add(c);
			if (c.getX()<bbminx) bbminx=c.getX();
			if (c.getY()<bbminy) bbminy=c.getY();
		}
		// adjust location of each of the views.
		for (int p=selection.size()-1; p>=0; --p)
		{
			Component c=(Component)selection.elementAt(p);
			// Positions become relative to the selection's top-left corner: views at (50,80) and
			// (120,60) give corner (50,60), move to (0,20) and (70,0), and the group is placed at
			// (50,60).
			c.setLocation(c.getX()-bbminx, c.getY()-bbminy);
		}
		
		addRuleView(rv);
		// addRuleView collapses a Group, so it is reopened here before its size is read to fit the
		// moved views.
		rv.setCollapsed(false);
		Dimension d=rv.getPreferredSize();
		rv.setBounds(bbminx, bbminy, d.width, d.height);
		validate();
	}
	
	public void collapseAll()
	{
		for (int p=getComponentCount()-1; p>=0; --p)
			if (getComponent(p) instanceof RuleView)
				((RuleView)getComponent(p)).setCollapsed(true);
	}
	
	public void expandAll()
	{
		for (int p=getComponentCount()-1; p>=0; --p)
			if (getComponent(p) instanceof RuleView)
				((RuleView)getComponent(p)).setCollapsed(false);
	}
	
	public int ruleApplicationIndex(RuleApplication ra)
	{
		// Matches by identity and returns -1 when the rule is not in the proof.
		for (int p=model.getRuleCount()-1; p>=0; --p)
			if (model.getRule(p)==ra) return p;
		return -1;
	}

	public RuleView addRuleView(RuleApplication ra)
	{
		return addRuleView(new RuleView(ra));
	}
	
	private RuleView addRuleView(RuleView rv)
	{
		RuleApplication ra=rv.getRule();
		// Groups and derived rules get a collapse control and start collapsed.
		if (ra.getName().equals("privania.Group")) {rv.setCollapsable(true); rv.setCollapsed(true);}
		else if (ra.getRule() instanceof DerivedRule) {rv.setCollapsable(true); rv.setCollapsed(true);}
		if (ra==model.getConclusion()) rv.setIsResultFlag(true);
		
		// Collapsible views go to index 0, which Swing paints last and getComponentAt finds first,
		// so they sit above plain views.
		if (rv.isCollapsable()) add(rv, 0); else add(rv);
		
		ruleviews.addElement(rv);
		rv.addMouseListener(this);
		MVC.registerView(ra, this); // so that we learn when things are readjusted automatically
		// Each input slot also reports presses to this view, which is how dragging from an input
		// starts an arrow.
		for (int p=0; p<ra.getPremCount(); ++p)
		{
			Component c=rv.getInputComponent(p);
			c.addMouseListener(this);
		}
		return rv;
	}

	public Dimension getPreferredSize()
	{
		return preferredSize;
	}
	
	public Dimension getMinimumSize() 
	{
		return preferredSize;
	}
	
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Color oldColor=g.getColor();

		g.setColor(Color.blue);
		int ft=getFont().getSize();
		// One arrow per premise of every rule, from the premise's view to input slot i of the rule
		// that uses it.
		for (int p=ruleviews.size()-1; p>=0; --p)
		{
			RuleView rv=(RuleView)ruleviews.elementAt(p);
			RuleApplication ra=rv.getRule();
			for (int i=ra.getPremCount()-1; i>=0; --i)
			{
				Component startComp;						// component the arrow starts at
				startComp=getView(ra.getPrem(i));
				if (startComp==null) continue;
				Component endComp=rv;					// component this arrow ends at
				// Both ends hidden, for instance both inside a collapsed group: nothing to draw.
				if (!(startComp.isShowing() || endComp.isShowing())) continue;
				if (!startComp.isShowing())
				{
					// A hidden premise is replaced by the nearest showing RuleView around it, so
					// the arrow starts at the collapsed group.
					do startComp=startComp.getParent();			// really RuleView
					while ((!startComp.isShowing()) || (!(startComp instanceof RuleView)));
				} 
				else if (startComp instanceof RuleView) 
					startComp=((RuleView)startComp).getResultComponent();
				Point s=relativeLocation(startComp);		// location startComp starts at
				Point e;
				if (endComp.isShowing())
				{
					endComp=((RuleView)endComp).getInputComponent(i);// component this arrow ends at
					e=relativeLocation(endComp);		// relative to us
					Dimension d=endComp.getSize();
					e.x+=d.width/2;
					e.y+=d.height/2;
				}
				else
				{
					// A hidden end climbs to its showing enclosing RuleView and the arrow aims at
					// the middle of that view's top edge.
					do endComp = endComp.getParent();
					while ((!endComp.isShowing())||(!(endComp instanceof RuleView)));
					e=relativeLocation(endComp);
					e.x += endComp.getWidth()/2;
				}
				Dimension d=startComp.getSize();
				s.x+=d.width/2;
				s.y+=d.height/2;

                // Moves the start from the centre to the edge facing the end. A 40x20 start at
                // (100,100) has centre (120,110); for end (130,200) x becomes 130, then y becomes
                // 120, so the arrow leaves the bottom edge at (130,120).
                if (s.y<e.y && s.x-d.width/2<e.x && e.x < s.x+d.width/2) s.x=e.x;
				if (e.x>s.x+d.width/2) s.x+=d.width/2;
				if (e.x<s.x-d.width/2) s.x-=d.width/2;
				if (e.y>s.y+d.height/2) s.y+=d.height/2;
				if (e.y<s.y-d.height/2) s.y-=d.height/2;
				
				// Arrowhead scaled to a third of the font size.
				SwingSupport.drawArrow(g,s.x,s.y,e.x,e.y,ft/3);
			}
		}
		
		// During an arrow drag mousex/mousey still hold the press point, so this arrow runs
		// between the pointer and the pressed input.
		if (arrowEndX>=0)
		{
			SwingSupport.drawArrow(g, arrowEndX, arrowEndY, mousex, mousey, ft/3);
		}
		
		// selrectx/selrecty is the dragged corner and mousex/mousey the press point; min and abs
		// give a proper rectangle whichever way the drag went.
		if (selrectx>=0)
			g.drawRect(Math.min(mousex, selrectx), Math.min(mousey, selrecty), Math.abs(selrectx-mousex), Math.abs(selrecty-mousey));

		// Each group of four ints in scoredArrowCoords is drawn as a red line, labelled with its
		// group index. Ints past the last full group are ignored.
		if (scoredArrowCoords!=null) 
		{
			g.setColor(Color.red);
			for (int p=0; p<scoredArrowCoords.length/4; ++p)
			{
				g.drawLine(scoredArrowCoords[p*4], scoredArrowCoords[p*4+1], scoredArrowCoords[p*4+2], scoredArrowCoords[p*4+3]);
				g.drawString(""+p, scoredArrowCoords[p*4], 8+scoredArrowCoords[p*4+1]);
			}
		}
		g.setColor(oldColor);
	}
	
	protected Point relativeLocation(Component c)
	{
		return translate(0,0,c);
	}
	
	// utility methods for mouse stuff
	
	public Component getView(RuleApplication ra)
	{
		for (int p=ruleviews.size()-1; p>=0; --p) {
			Component rv=(Component)ruleviews.elementAt(p);
			if (rv instanceof RuleView && ((RuleView)rv).getRule()==ra) return rv;
		}
		return null;
	}
	
	public void addToSelection(RuleView rv)
	{
		// Adds without checking membership; toggleSelection checks first.
		selection.addElement(rv);
		rv.setSelected(true);
	}
	
	public void removeFromSelection(RuleView rv)
	{
		selection.remove(rv);
		rv.setSelected(false);
	}
	
	public void clearSelection()
	{
		// Unmarks each view before emptying the list so no view stays drawn as selected.
		for (int p=selection.size()-1; p>=0; --p)
		{
			Object o=selection.elementAt(p);
			if (o instanceof RuleView) 
				((RuleView)o).setSelected(false);
		}
		selection.clear();
	}
	
	public boolean isSelected(RuleView rv)
	{
		return selection.contains(rv);
	}
	
	public void toggleSelection(RuleView rv)
	{
		if (isSelected(rv))
			removeFromSelection(rv);
		else
			addToSelection(rv);
	}

    /**
     * The cleared area has gap's size placed at c's top-left corner; afterwards the container is
     * asked to lay out again.
     */
    public void evacuate(Rectangle gap, Component c)
    {
    	int x=c.getX(), y=c.getY();
    	
    	evacuate(x, x+gap.width, y, y+gap.height, c);
    	revalidate();
    }
    
	/**
	 * For each side where c sticks out of the area x0..x1 by y0..y1, the strip outside is cleared
	 * in that direction. For c at (10,10) size 150x30 and the area 10..110 by 10..60, only the
	 * right strip 110..160 by 10..40 is cleared, pushing neighbours right.
	 */
	public void evacuate(int x0, int x1, int y0, int y1, Component c) {
		int x = c.getX(), y = c.getY(), x2 = x + c.getWidth(), y2 = y + c.getHeight();
		if (y < y0) evacuate(x0, x1, y, y0, c, UP);  
		if (y2 > y1) evacuate(x0, x1, y1, y2, c, DOWN);
		if (x < x0) evacuate(x, x0, y, y2, c, LEFT);
		if (x2 > x1) evacuate(x1, x2, y, y2, c, RIGHT);
	}
	
	public void evacuate(int x0, int x1, int y0, int y1, Component c, int direction)
	{
		for (int p = getComponentCount() - 1; p >= 0; --p)
		{
			Component cc = getComponent(p);
			if (cc == c) continue;
			Rectangle r = cc.getBounds();
			// Strict comparisons, so a component that only touches the strip's edge stays put.
			if (!(x1 > r.x && y1 > r.y && r.x + r.width > x0 && r.y + r.height > y0)) continue;
			int rx = cc.getX(), ry = cc.getY();
			switch (direction)
			{
				// A pushed component lands 10 pixels beyond the strip, then its own new bounds are
				// cleared the same way so a chain of neighbours moves along.
				case UP: cc.setLocation(rx, y0 - cc.getHeight() - 10); break;
				case LEFT: cc.setLocation(x0 - cc.getWidth() - 10, ry); break;
				case RIGHT: cc.setLocation(x1 + 10, ry); break;
				case DOWN: cc.setLocation(rx, y1 + 10); break;
			}
			evacuate(cc.getX(), cc.getX() + cc.getWidth(), cc.getY(), cc.getY() + cc.getHeight(), cc, direction);
		}
	}
	
	// mouse stuff
	private int arrowEndX=-1, arrowEndY;
	/**
	 * -1 means no rubber band is active.
	 */
	private int selrectx=-1, selrecty;
	/**
	 * Press point in this view's coordinates; updated on each step of a view drag.
	 */
	private int mousex, mousey;
	/**
	 * Where the popup opened, in this view's coordinates; menu actions act on the view found
	 * there.
	 */
	private int popupX, popupY;
	/**
	 * View under the popup when it opened; tactic actions expand its rule.
	 */
	private RuleView menuRuleView;
	
	/**
	 * Adds the offsets of c0 and each ancestor up to this view, changing and returning p0. A point
	 * (5,5) in an input at (10,20) inside a RuleView at (100,50) becomes (115,75).
	 */
	Point translate(Point p0, Component c0)
	{
		Component c=c0;
		while (c!=this && c!=null)
		{
			p0.x+=c.getX();
			p0.y+=c.getY();
			c=c.getParent();
		}
		return p0;
	}
	
	Point translate(int a, int b, Component c0)
	{
		return translate(new Point(a, b), c0);
	}
	
	Point translate(MouseEvent m)
	{
		return translate(m.getX(), m.getY(), m.getComponent());
	}
	
    public void mouseClicked(MouseEvent m) 
    {
    	// The popup trigger is checked on click, press and release because platforms differ in
    	// which event carries it.
    	if (m.isPopupTrigger()) {createPopup(m); return;}
		if (m.getSource() instanceof RuleView) {
			RuleView rv=(RuleView)m.getSource();
	    	// Without Shift the click replaces the selection; with Shift it toggles this view.
	    	if ((m.getModifiers()&InputEvent.SHIFT_MASK)==0) {
				clearSelection();
				addToSelection(rv);
	    	} else {
	    		toggleSelection(rv);
	    	}
		} else {
			// Presses on input slots also arrive here and land in this branch.
			clearSelection();  // click in background.  We may choose to be more subtle because selections are lost too easily.
		}
	}
    
    public void mouseEntered(MouseEvent e) 
    {
		
	}
    
    public void mouseExited(MouseEvent e) 
    {
		
	}
    
    public void mousePressed(MouseEvent m) 
    {
    	if (m.isPopupTrigger()) {createPopup(m); return;}
		Component c=m.getComponent();
		if (c==this) {
			Point p=translate(m);
			mousex=p.x;
			mousey=p.y;
			// Background press: motion on this view now draws the rubber band.
			addMouseMotionListener(this);
		} else {
			// can't edit the sub-rules if not editable
			if (!(c instanceof RuleView)) {
				// Climbs from the pressed input through its RuleView ancestors; the first editable
				// one ends the check, while a non-editable one whose input was pressed stops the
				// drag before it starts.
				for (Component cc = c; cc instanceof Container; cc = ((Container)cc).getParent()) if (cc instanceof RuleView) {
					RuleView rv = (RuleView)cc;
					if (rv.isEditable()) break;
					for (int p = rv.getRule().getPremCount()-1; p >= 0; --p) if (c == rv.getInputComponent(p)) return;
				}
			}
			
			Point p=translate(m);
			mousex=p.x;
			mousey=p.y;
			// Motion is listened to on the pressed component itself, so mouseDragged can tell a
			// view move from an arrow drag by that component.
			c.addMouseMotionListener(this);
		}
	}
    
    public void mouseReleased(MouseEvent m) 
    {
    	if (m.isPopupTrigger()) {createPopup(m); return;}
		if (m.getComponent()==this) {
			removeMouseMotionListener(this);
			// Background release: a rubber band adds the views inside it to the current selection.
			if (selrectx>=0) {
				for (int p=ruleviews.size()-1; p>=0; --p) {
					Object o=ruleviews.elementAt(p);
					if (o instanceof RuleView) {
						RuleView rv=(RuleView)o;
						int xx=0, yy=0;
						Component cc=rv;
						// Same offset sum as translate, giving the view's position in this view's
						// coordinates.
						while (cc!=this) {xx+=cc.getX(); yy+=cc.getY(); cc=cc.getParent();}
						// A view is selected only if it lies wholly inside the rubber band,
						// measured in this view's coordinates, whichever way it was dragged.
						if (Math.min(mousex, selrectx)<=xx && xx+rv.getWidth()<=Math.max(mousex, selrectx))
							if (Math.min(mousey, selrecty)<=yy && yy+rv.getHeight()<=Math.max(mousey, selrecty))
								addToSelection(rv);
					}
				}
				selrectx=-1;
				repaint();
			}	
		} else {
			// final drag
			m.getComponent().removeMouseMotionListener(this);
			if (arrowEndX>=0) {
				// finished drawing an arrow
				RuleApplication dest=null;
				// Scans down to index 0 so the last match is the topmost child under the drop
				// point.
				for (int p=getComponentCount()-1; p>=0; --p) {
					Component c=getComponent(p);
					if (c.contains(arrowEndX-c.getX(), arrowEndY-c.getY()))
						dest=((RuleView)getComponent(p)).getRule();
				}
				RuleApplication source=null;
				RuleView rv=null;
				Component src=m.getComponent();
				// Climbs from the pressed input to the RuleView that owns it.
				while (src!=null) {
					if (src instanceof RuleView) {
						rv=(RuleView)src;
						source=((RuleView)src).getRule();
						break;
					}
					src=src.getParent();
				}
				
				// Dropping on nothing or on the rule's own view changes nothing; otherwise the
				// premise slot that was pressed now points at the target rule.
				if (dest!=null && source!=dest) {
					for (int p=source.getPremCount()-1; p>=0; --p) {
						if (rv.getInputComponent(p)==m.getComponent()) {
							source.setPrem(p, dest);
							MVC.changed(source, dest);
							break;
						}
					}
				}
				arrowEndX=-1;
				repaint();
			} else {
				// finished drag of a single RuleApplication
				calculatePreferredSize();
				revalidate();
			}
			Object src=m.getSource();
			if (src instanceof RuleView) {
				RuleView rv=(RuleView)src;
				// Scrolls so the moved view is fully visible.
				rv.scrollRectToVisible(new Rectangle(rv.getSize()));
			}
		}
    }
    
    /**
     * Submenus hold only a package name here; menuSelected fills their items when first opened.
     */
    void createPopup(MouseEvent m) {
    	Point p=translate(m);
    	popupX=p.x;
    	popupY=p.y;
		JPopupMenu menu=new JPopupMenu();
		JMenu add=new JMenu("Add");
		Enumeration e=Repository.getClasses();
		Vector pkgs=new Vector();
		while (e.hasMoreElements()) {
			String s=(String)e.nextElement();
			if (!Repository.isSubclassOf(s, "privania.ProofRule")) continue;
			int p1=s.lastIndexOf('.');
			// A class name with no dot is kept whole as its own package entry.
			if (p1>0) s=s.substring(0, p1);
			if (!pkgs.contains(s)) {
				pkgs.addElement(s);
				JMenu packageMenu=new JMenu(s);
				add.add(packageMenu);
				packageMenu.putClientProperty("ProofRulePackage", s);
				packageMenu.addMenuListener(this);
			}
		}
		menu.add(add);
		RuleView rv=getRuleViewAt(popupX, popupY);
		menuRuleView=rv;
		JMenu tactic;
		menu.add(tactic=new JMenu("Tactic"));
		
		// Tactics apply only to a Goal, so the Tactic menu is filled and enabled only when one is
		// under the pointer.
		if (rv!=null && rv.getRule().getName().equals("privania.Goal")) {
			// is there is a goal under the popup?
			Enumeration e1=Repository.getClasses();
			Vector pkgs1=new Vector();
			while (e1.hasMoreElements()) {
				String s=(String)e1.nextElement();
				if (!Repository.isSubclassOf(s, "privania.Tactic")) continue;
				int p1=s.lastIndexOf('.');
				if (p1>0) s=s.substring(0, p1);
				if (!pkgs1.contains(s)) {
					pkgs1.addElement(s);
					JMenu packageMenu=new JMenu(s);
					tactic.add(packageMenu);
					packageMenu.putClientProperty("TacticPackage", s);
					packageMenu.addMenuListener(this);
				}
			}
			tactic.setEnabled(true);
		} else {
			tactic.setEnabled(false);
		}
				
		JMenuItem resultItem;
		menu.add(resultItem=new JMenuItem("Mark as proof result"));
		//it makes no sense to mark the whole background as the proof result
		resultItem.setEnabled(rv!=null);
		resultItem.addActionListener(this);
		
		JMenuItem delete;
		menu.add(delete=new JMenuItem("Delete"));
		delete.setEnabled(rv!=null);
		delete.addActionListener(this);
		
		menu.show(this, popupX, popupY);
	}
    
	public void mouseDragged(MouseEvent m) 
	{
		Component c=m.getComponent();
		// View drag: moves the view by the pointer's travel since the last event; with mousex 100,
		// pointer at 112 and view x 40, the view moves to 52.
		if (c instanceof RuleView) {
			Point p=translate(m);
			Point cl=c.getLocation();
			c.setLocation(cl.x+p.x-mousex, cl.y+p.y-mousey);
			mousex=p.x; mousey=p.y;
		} else if (c==this) {
			Point p=translate(m);
			selrectx=p.x;
			selrecty=p.y;
		} else {
			Point p=translate(m);
			arrowEndX=p.x;
			arrowEndY=p.y;
		}
		repaint();
	}
	
    public void mouseMoved(MouseEvent e) 
    {
		
	}

	/**
	 * This method fields all the menu actions.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		Object src=ae.getSource();
		String s=ae.getActionCommand();
		if (src instanceof JMenuItem) {
			String pp=(String)((JMenuItem)src).getClientProperty("ProofRulePackage");
			// The action command is the item text, so the rule class is package plus "." plus
			// name; its arguments and premises start as nulls, as many as the rule prefers.
			if (pp!=null) {
				RuleApplication ra=new RuleApplication(pp+"."+s);
				int nargs=ra.getRule().getPreferredArgCount();
				for (int p=0; p<nargs; ++p) ra.addArg(null);
				int premcount=ra.getRule().getPreferredPremCount();
				for (int p=0; p<premcount; ++p) ra.addPrem(null);
				model.add(ra);
				MVC.changed(model, ra);
				RuleView rv=addRuleView(ra);
				Dimension d=rv.getPreferredSize();
				// Placed centred on the popup point horizontally, with its top at the point.
				rv.setBounds(popupX-d.width/2, popupY, d.width, d.height);
				validate();
				return;
			}
			String pt=(String)((JMenuItem)src).getClientProperty("TacticPackage");
			if (pt!=null) {
				// The tactic application is built on the result of the goal under the popup.
				RuleApplication ra=new RuleApplication(pt+"."+s, menuRuleView.getRule().getResult());
				Proof expansion=null;
				System.out.println("fetching expansion");
				try {
					expansion=((DerivedRule)ra.getRule()).getExpansion(ra);
				} catch (LogicException lex) {
					lex.printStackTrace();
				}
				System.out.println("fetched expansion");
				if (expansion!=null) {
					System.out.println("fetched nonnull expansion");
					Vector goals = new Vector();
					// Each Argument step of the expansion becomes a new Goal holding that step's
					// first argument, all placed at the popup point; scanning from the end gives
					// them in reverse order.
					for (int p=expansion.getRuleCount()-1; p>=0; --p) {
						RuleApplication step=expansion.getRule(p);
						if (step.getName().equals("privania.Argument")) {
							// we don't actually need the Argument itself
							System.out.println("found argument");
							OpenMath goal=step.getArg(0);
							RuleApplication newGoal=new RuleApplication("privania.Goal", goal);
							goals.addElement(newGoal);
							model.add(newGoal);
							MVC.changed(model, newGoal);
							RuleView rv=addRuleView(newGoal);
							Dimension d=rv.getPreferredSize();
							rv.setBounds(popupX-d.width/2, popupY, d.width, d.height);
						}
					}
					for (int p=0; p<goals.size(); ++p)
						ra.addPrem((RuleApplication)goals.elementAt(p));
					// now deal with 'this' = menuRuleView.getRule()
					RuleApplication goalRule=menuRuleView.getRule();
					// The goal's first premise becomes the tactic application, or is added when it
					// has none.
					if (goalRule.getPremCount()>=1) goalRule.setPrem(0, ra); else goalRule.addPrem(ra);
					MVC.changed(model, goalRule);
				}
				// Runs even when no expansion was fetched, adding the tactic without premises.
				model.add(ra);
				MVC.changed(model, ra);
				RuleView rv=addRuleView(ra);
				Dimension d=rv.getPreferredSize();
				rv.setBounds(popupX-d.width/2, popupY, d.width, d.height);
				validate();
				return;
			}
			if (s.equals("Mark as proof result")) {
	    		RuleView rv=getRuleViewAt(popupX, popupY);
				if (rv!=null) {
					RuleApplication oldresult=model.getConclusion();
					// Clears the flag on the old conclusion's view first so only one view shows as
					// the result.
					if (oldresult!=null) {
						Component c=getView(oldresult);
						if (c instanceof RuleView) ((RuleView)c).setIsResultFlag(false);
					}
					rv.setIsResultFlag(true);
					// now the conclusion changes
					model.setConclusion(rv.getRule());
				}
			} else if (s.equals("Delete")) {
		   		RuleView rv=getRuleViewAt(popupX, popupY);
				// Only the model is told here; the view is taken away in updateView when the proof
				// reports the removal.
				if (rv!=null) model.removeRuleApplication(rv.getRule(), true);
			}
		}
	}
    
    /**
     * Descends through nested containers, turning the point into each child's coordinates, until a
     * RuleView is hit. getComponentAt returns the container itself when no child holds the point,
     * which ends the search with null, as does hitting a plain component or nothing.
     */
    public RuleView getRuleViewAt(int a, int b) {
    	int a1=a, b1=b;
   		Container container=this;
		do {
			Component rv=container.getComponentAt(a1, b1);
			if (rv instanceof RuleView)
				return (RuleView)rv;
			else if (rv instanceof Container)					
			{
				if (rv==container) return null;
				a1-=rv.getX();
				b1-=rv.getY();
				container=(Container)rv;
			} else
				return null;
		} while (true);
    }

	public void menuCanceled(MenuEvent e){}

	public void menuDeselected(MenuEvent e){}

	public void menuSelected(MenuEvent me){
		JComponent pmi=(JComponent)me.getSource();
		String pp=null;
		int ppkind=0;
		pp=(String)(pmi.getClientProperty("ProofRulePackage"));
		if (pp!=null) ppkind=1;
		else {
			pp=(String)(pmi.getClientProperty("TacticPackage"));
			if (pp!=null) ppkind=2;
		}
		if (ppkind!=0) {
			JMenu m=(JMenu)pmi;
    		// Listener removed and items rebuilt so each submenu is filled only on its first
    		// opening.
    		m.removeMenuListener(this);
    		m.removeAll();
			Enumeration e1=Repository.getClasses();
			int l=pp.length();
			Vector names=new Vector();
			while (e1.hasMoreElements()) {
				String s=(String)e1.nextElement();
				if (ppkind==1 && !Repository.isSubclassOf(s, "privania.ProofRule")) continue; 
				else if (ppkind==2 && !Repository.isSubclassOf(s, "privania.Tactic")) continue;
				int p=s.lastIndexOf('.');
				// Keeps only classes directly in the package: the last dot must sit exactly at the
				// package name's length, so a.b.C is listed under a.b but not under a.
				if (s.startsWith(pp) && p==l) {
					//add it in the methodname alphabetical order
					int insertAt=0;
					String ruleName=s.substring(p+1);
					for (int i=names.size()-1;i>=0;i--){
						String iname=(String)names.elementAt(i);
						if (ruleName.compareTo(iname)<0){
							insertAt=i+1;
							break;
						}
					}
					names.insertElementAt(ruleName,insertAt);
				}
			}
			// Walking from the end adds the items in ascending order: A, B, C.
			for (int p=names.size()-1; p>=0; --p){
				String ruleName=(String)names.elementAt(p);
				JMenuItem item=new JMenuItem(ruleName);
				m.add(item);
				// The item carries its package so actionPerformed can rebuild the full class name.
				item.putClientProperty(ppkind==1?"ProofRulePackage":"TacticPackage", pp);
				item.addActionListener(this);
			}
		}
	}
	// methods for View
	public void updateView(Object changedModel, Object with)
	{
		// A change inside one rule is passed on as a change to the proof, so views of the proof
		// hear about it.
		if (changedModel instanceof RuleApplication) {
			MVC.changed(model, changedModel);
		} else if (changedModel==model && with instanceof RuleApplication) {
			// this rule has been removed
			RuleApplication ra = (RuleApplication)with;
			// Only a rule no longer in the proof loses its view; other proof changes leave the
			// views alone.
			if (model.getIndex(ra)<0) {
				Component c=getView(ra);
				remove(c);
				ruleviews.removeElement(c);
				validate();
				repaint();
			}
		}
		else
			System.out.println("Unexpected updateView\nmodel=\t"+changedModel+"\nwith=\t"+with);
	}

	public Object getModel()
	{
		return model;
	}
	// end methods for View

}
