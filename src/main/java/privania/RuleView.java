package privania;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Graphical view of a rule application
 * @see Layouter
 * @see ProofRule
 * @see ProofRule#createArgView
 */
public class RuleView extends JComponent
  implements ActionListener, CollapsableListener, View {

  private RuleApplication model;

  /**
   * The argument views
   */
  private Component[] argViews;

  /** Label showing the result or the error message */
  private JLabel resultLabel;

  /** The current error message (if not null, then there has been an error) */
  private String errorMessage;

  /** The current error tooltip */
  private String errorTooltip;

  /** Is the rule view editable ? */
  private boolean editable = true;

  /** Is this view selected ? */
  private boolean selected = false;

  /** Expansion (if rule is a derived rule) */
  private JComponent expansionContainer;
  /** Is this view collapsed ? */
  private boolean collapsed = false;

  private CollapseBox collapsebox;

  /**
   * Hidden together with the collapse box. When shown, they take up the spare width on both sides
   * of the rule name, which centres the name and pushes the icon box and collapse box to the right
   * edge.
   */
  private Component glue1, glue2;

  /** Box holding the icons of the rule line (e.g. the result flag) */
  private Container iconBox;

  /** Panel holding the premises, the rule name and the argument views.
      Used by method contains
  */
  private Container topBox;

  /** Return the model (Object) */
  public Object getModel() {
    return model;
  }

  /** Return the model */
  public RuleApplication getRule() {
    return model;
  }

  /** Create a RuleView on the given model */
  public RuleView(RuleApplication model) {
    this.model = model;

    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    JPanel top = new JPanel();

    topBox = top;
    top.setLayout(new BoxLayout(top, BoxLayout.Y_AXIS));
    top.setOpaque(false);

    Box grid = new Box(BoxLayout.X_AXIS);
    JLabel j;

    // One empty bordered label per premise, at indices 0 to premCount-1 of the first line.
    // getInputComponent relies on this order.
    for(int i=0; i<this.model.getPremCount(); i++) {
      grid.add(j = new JLabel("  "));
      j.setBorder(BorderFactory.createLineBorder(Color.black));
    }

    grid.add(glue1 = Box.createHorizontalGlue());
    glue1.setVisible(false);

    grid.add(j = new JLabel(this.model.getName()));
    if (this.model.getRule() instanceof UnknownRule) {
      j.setForeground(Color.red);
    }

    grid.add(glue2 = Box.createHorizontalGlue());
    glue2.setVisible(false);

    grid.add(iconBox = new Box(BoxLayout.X_AXIS));
    
    // Starts hidden and collapsed, so updateExpansion does nothing until the user expands the
    // view.
    grid.add(collapsebox = new CollapseBox());
    collapsebox.setPreferredSize(new Dimension(16, 16));
    collapsebox.setMaximumSize(new Dimension(16, 16));
    collapsebox.setVisible(false);
    collapsebox.setCollapsed(true);
    collapsebox.addCollapsableListener(this);

    top.add(grid);

    ProofRule rule = this.model.getRule();

    // Views for the arguments the model already has. argViews[i] always belongs to argument i.
    argViews = new Component[this.model.getArgCount()];
    for(int i=0; i<this.model.getArgCount(); i++) {
      Component a = createArgView(i);
      top.add(a);
      argViews[i] = a;
    }

    if (rule != null) {
      int prefArgCount = rule.getPreferredArgCount();
      int argCount = this.model.getArgCount();

      // rules with an open number of arguments start with one empty argument
      if (prefArgCount < 0 && argCount == 0) {
        prefArgCount = 1;
      }

      // Views beyond the model's argument count are empty placeholders. The model only grows when
      // one of them is edited (see actionPerformed).
      if (argCount < prefArgCount) {
        Component[] newArgViews = new Component[prefArgCount];

        // argViews was sized from the same getArgCount a few lines above, so both counts must
        // agree here.
        if (argCount != argViews.length) {
          throw new Error("this cannot happen " + argCount + " != "
                          + argViews.length + " ; " + this.model.getArgCount());
        }

        System.arraycopy(argViews, 0, newArgViews, 0, argCount);

        argViews = newArgViews;

        for(int i=argCount; i<prefArgCount; i++) {
          Component a = createArgView(i);
          top.add(a);
          argViews[i] = a;
        }
      }
    }
    
    top.setBorder(BorderFactory.createLineBorder(Color.black));

    add(top);

    add(resultLabel = new JLabel(""));
    resultLabel.setAlignmentX(CENTER_ALIGNMENT);

    MVC.registerView(this.model, this);
    MVC.changed(this.model);
  }

  /**
   * Does the rule view contains point (x,y) ?
   * Only the top panel and the result label count.
   */
  public boolean contains(int x, int y) {
    // Only the top panel and the result label are hit. The empty space beside the narrower of the
    // two, inside this view's bounds, is not.
    if (topBox.getBounds().contains(x, y)) {
      return true;
    }

    if (resultLabel.getBounds().contains(x, y)) {
      return true;
    }

    return false;
  }

  /** Defines whether the formula views of the arguments can be edited by the user. */
  public void setEditable(boolean editable) {
    if (editable == this.editable) {
      return;                           // nothing to do
    }

    this.editable = editable;

    // Reaches only FormulaViews placed directly in the top panel. Other argument views returned by
    // the rule keep their own state.
    for(int i=topBox.getComponentCount()-1; i>=0; i--) {
      Component comp = topBox.getComponent(i);

      if (comp instanceof FormulaView) {
        ((FormulaView)comp).setEditable(editable);
      }
    }
  }

  /** Is this component editable ? */
  public boolean isEditable() {
    return editable;
  }

  /** Create the view for the given argument */
  Component createArgView(int argno) {
    Component res = null;

    ProofRule rule = model.getRule();

    // Without a rule, the argument is shown read-only as text.
    if (rule == null) {
      res = new JLabel(ParserSupport.toString(model.getArg(argno)));
    } else {
      // Any Throwable from the rule is dropped, and the argument falls back to a plain
      // FormulaView.
      try {
        res = rule.createArgView(model, argno);
      } catch(Throwable e) {
      }

      if (res == null) {
        res = new FormulaView();
      }
    }

    // Edits in a FormulaView reach actionPerformed, which copies them into the model.
    if (res instanceof FormulaView) {
      ((FormulaView)res).addActionListener(this);
    }

    if (res instanceof JComponent) {
      ((JComponent)res).setAlignmentX(CENTER_ALIGNMENT);
    }

    return res;
  }

  /** Is this rule view selected ? */
  public void setSelected(boolean v) {
    // Component 0 is the top panel. Its border is 2 pixels wide while selected and 1 pixel
    // otherwise.
    selected = v;

    ( (JComponent)getComponent(0)).setBorder(
      BorderFactory.createLineBorder(Color.black, selected ? 2 : 1));

  }

  /**
   * Set whether the container (view of the derived rule's expansion)
   * is hidden.
   *
   * @param v true if collapsed (i.e. hide the container with the derived view)
   */
  public void setCollapsed(boolean v) {
    collapsebox.setCollapsed(v);
  }

  /** Set whether this is collapsable. Collapsing allows replacing
      the rule by a derived view.
   */
  public void setCollapsable(boolean v) {
    collapsebox.setVisible(v);

    glue1.setVisible(v);
    glue2.setVisible(v);
  }

  /** Is this rule view collapsable ? */
  public boolean isCollapsable() {
    return collapsebox.isVisible();
  }

  /** Is this collapsed? */
  public boolean isCollapsed() {
    return collapsebox.isCollapsed();
  }

  /* draw overlay if this is collapsable */
  public void paintComponent(Graphics g) {
    // Paints the background colour at alpha 160 of 255 over the whole view before the children are
    // drawn, giving collapsable rules a tinted backdrop.
    if (isCollapsable()) {
      Color c = getBackground();
      Color oldColor = g.getColor();
      g.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 160));
      g.fillRect(0, 0, getWidth(), getHeight());
      g.setColor(oldColor);
    }

    super.paintComponent(g);
  }

  /** Return the container used to store the derivation of a derived rule */
  public JComponent getContainer() {
    return expansionContainer;
  }

  /** Create the container for the derivation (if not yet present) and add it
      to the top panel of this view. The container is hidden while this view
      is collapsed.
  */
  public JComponent createContainer() {
    // Added to the top panel after the argument views, starting with SimpleLayout. updateExpansion
    // switches it to FlowLayout once a proof is shown.
    if (expansionContainer == null) {
      ((Container)getComponent(0)).add(expansionContainer = new JPanel());
      expansionContainer.setOpaque(false);
      expansionContainer.setLayout(new SimpleLayout());

      if (isCollapsed()) {
        expansionContainer.setVisible(false);
      }
    }

    return expansionContainer;
  }

  /** Return the i-th Component of the first line of the top panel.
      Requires that the i-th component exists.
  */
  public Component getInputComponent(int i) {
    // Component 0 is the top panel, and its component 0 is the first line: premise labels, glue,
    // name label, glue, icon box, collapse box.
    return ( ( (Container) ( (Container)getComponent(0)).
               getComponent(0)).getComponent(i));
  }

  /** Evacuate size-information to upper RuleViews or ProofViews */
  public void evacuateSizeTo(int d0, int d1) {
    int p0 = getWidth();
    int p1 = getHeight();

    // The new size is applied even when it shrinks. Only growth is passed upwards.
    super.setSize(d0, d1);

    if (d0 <= p0 && d1 <= p1) {
      // nothing to do because the size did not grow
      return;                           // do nothing
    }

    // Each ProofView passed on the way up is told the old rectangle of this view. The first
    // enclosing RuleView then refreshes that ProofView, grows to at least its preferred size,
    // repeats this step for itself and ends the walk.
    ProofView pv = null;
    Component c = getParent();
    while (c != null) {
      if (c instanceof ProofView) {
        pv = (ProofView) c;
        pv.evacuate(getX(), getX()+p0, getY(), getY()+p1, this);
      }

      if (c instanceof RuleView) {
        if (pv != null) {
          pv.calculatePreferredSize();
          pv.validate();
          pv = null;
        }

        Dimension pf = c.getPreferredSize();

        d0 = c.getWidth();
        d1 = c.getHeight();

        boolean modified = false;

        if (d0 < pf.width) {
          d0 = pf.width;
          modified = true;
        }

        if (d1 < pf.height) {
          d1 = pf.height;
          modified = true;
        }

        if (modified) {
          ( (RuleView)c).evacuateSizeTo(d0, d1);
          c.validate();
        }

        break;                          // done
      }

      c = c.getParent();
    }
  }

  /** Evacuate size-information to upper RuleViews or ProofViews */
  public void evacuateSizeTo(Dimension d) {
    evacuateSizeTo(d.width, d.height);
  }

  //
  // HAS RESULT FLAG
  //
  private static final String RESULTFLAGTEXT=" [R] ";

  /** Response, whether the result-flag should be set */
  public void setIsResultFlag(boolean v) {
    int i;
    // The flag is recognised by its label text. Setting an unchanged state does not relayout.
    for(i=iconBox.getComponentCount()-1; i>=0; i--) {
      Component c = iconBox.getComponent(i);
      if (c instanceof JLabel
          && ((JLabel)c).getText().equals(RESULTFLAGTEXT)) {
        break;
      }
    }

    if (i>=0) {
      if (! v) {
        iconBox.remove(i);
        updateSize();
      }
    } else {
      if (v) {
        JLabel flag;
        iconBox.add(flag=new JLabel(RESULTFLAGTEXT));
        flag.setToolTipText("This rule produces the result of the proof");
        updateSize();
      }
    }
  }

  /** Does this rule produce the result-formula ?*/
  public boolean getIsResultFlag() {
    int i;
    for(i=iconBox.getComponentCount()-1; i>=0; i--) {
      Component c = iconBox.getComponent(i);
      if (c instanceof JLabel
          && ((JLabel)c).getText().equals(RESULTFLAGTEXT)) {
        return true;
      }
    }
    return false;
  }

  //
  //ACTION LISTENERS
  //

  /**
   * Listener method called whenever a change to the input elements
   * is recognized.
   */
  public void actionPerformed(ActionEvent event) {
    Component comp = (Component)event.getSource();

    if (comp instanceof FormulaView) {
      FormulaView fv = (FormulaView) comp;
      int newArg = -1;

      // determine whether we have to add an argument

      for(int j=argViews.length-1; j>=0; j--) {
        if (argViews[j] == fv) {
          if (j >= model.getArgCount()) {
            newArg = j;                 // add an argument to the model
          }

          break;
        }
      }

      if (newArg >= 0) {
        while (model.getArgCount() < newArg + 1) {
          model.addArg(null);
        }
      }

      int focusChange = -1;

      // determine the formula view line

      for(int j=argViews.length-1; j>=0; j--) {
        if (comp == argViews[j]) {
          model.setArg(j, fv.getModel());
          focusChange = j+1;
          break;
        }
      }

      // maybe, add a new line?

      if (model.getRule().getPreferredArgCount() < 0) {
        Component c = argViews[argViews.length-1];

        if (c instanceof FormulaView && ( (FormulaView) c).getModel() != null) {

          int p = -1;
          for(int j=topBox.getComponentCount()-1; j>=0; j--) {
            if (topBox.getComponent(j) == c) {
              p = j + 1; // insert after p-th one
              break;
              }
          }

          int n = argViews.length;
          Component a = createArgView(n);
          topBox.add(a, p);

          Component[] newArgViews = new Component[argViews.length+1];
          System.arraycopy(argViews, 0, newArgViews, 0, argViews.length);
          newArgViews[n] = a;

          argViews = newArgViews;
        }
      }

      // change focus

      if (focusChange < argViews.length) {
        Component c = argViews[focusChange];

        if (c instanceof FormulaView) {
          ((FormulaView)c).activate();
        }
      }

      // notify the argument model

      model.updateMVC();

      comp.setSize(comp.getPreferredSize());

      return;
    }

    return;
  }

  //
  // CollapsableListener
  //

  /** to be called after the view has collapsed */
  public void hasCollapsed() {
    if (expansionContainer != null) {
      expansionContainer.setVisible(false);
    }

    setSize(getPreferredSize());
  }

  /** to be called after the view has expanded */
  public void hasExpanded() {
    // The bounds are saved before updateView, whose updateSize would recentre the view at its new
    // size. Restoring them keeps the top-left corner fixed, so evacuateSizeTo grows the view right
    // and down.
    Rectangle r = getBounds();

    updateExpansion();

    if (expansionContainer != null) {
      expansionContainer.setVisible(true);
    }

    updateView(model, null);

    setBounds(r);

    evacuateSizeTo(getPreferredSize());
  }

  //
  // VIEW
  //

  public void updateView(Object model, Object message) {
    // A view belongs to exactly one model. Notifications for any other model are logged and
    // ignored.
    if (model != this.model) {
      System.out.println("RuleView: Unexpected updateView\nmodel=\t"
                         + model + "\nwith=\t" + message);
      Thread.dumpStack();
      return;                           // ignore
    }

    // A Throwable as message means the derivation failed or was cancelled. Anything else means a
    // new result is available.
    if (message instanceof Throwable) {
      // error (or canceling of derivation)

      setErrorMessage( (Throwable) message);

    } else {
      // everything ok (result received)

      updateExpansion();

      updateResultLabel();

      updateSize();
    }
  }

  protected void updateExpansion() {

    if (! (model.getRule() instanceof DerivedRule)) {
      return;                           // isn't a derived rule
    }

    if (isCollapsed()) {
      return; //don't expand if not needed
    }

    Proof p = null;

    // If the expansion throws, the error is shown and p stays null. That empties the expansion and
    // clears the model's result.
    try {
      p = ( (DerivedRule)model.getRule()).getExpansion(model);
    } catch(Exception ex) {
      setErrorMessage(ex);
    }

    if (p == null) {
      if (expansionContainer != null) {
        expansionContainer.removeAll();
      }

      model.result = null;
    } else {
      // Order: recalculate the proof, put a fresh ProofView into the container, call
      // recalculateMVC, then lay out with SimpleLayouter, which works on the views' actual sizes.
      p.recalculate();

      createContainer();

      if (expansionContainer.getComponentCount() > 0) {
        expansionContainer.removeAll();
      }

      expansionContainer.setLayout(new FlowLayout());

      ProofView v;
      expansionContainer.add(v = new ProofView(p));
      v.setEditable(false);

      p.recalculateMVC();

      new SimpleLayouter().layout(v);

      v.calculatePreferredSize();

      v.revalidate();
    }

  }

  /** To be called, when the size changes */
  protected void updateSize() {
    // Keeps the centre fixed while switching to the preferred size. Example: at (50,10) with size
    // 100x40 and preferred 120x40, the view moves to (40,10) at 120x40.
    Dimension s = getSize();
    Dimension t = getPreferredSize();

    Point l = getLocation();

    setBounds(l.x + (s.width-t.width)/2, l.y + (s.height-t.height)/2, t.width, t.height);

    invalidate();

    validate();
  }

  /** to be able for instance to use tooltips this method returns the result component */
  public Component getResultComponent() {
    return resultLabel;
  }

  /** Update the result-label from model */
  protected void updateResultLabel() {
     // The previous error tooltip stays unless a new one has been set.
     if (model.result == null) {
       resultLabel.setText(errorMessage);
       resultLabel.setForeground(Color.red);
       if (errorTooltip != null) {
         resultLabel.setToolTipText(errorTooltip);
       }
     } else {
       resultLabel.setText(ParserSupport.toString(model.result));
       resultLabel.setToolTipText(null);
       resultLabel.setForeground(null);
     }
  }

  /** Show the message of the exception, with its stack trace as tooltip */
  public void setErrorMessage(Throwable ex) {
    // Falls back from the localized message to the message, then to the class name.
    String m = ex.getLocalizedMessage();
    if (m == null) {
      m = ex.getMessage();
    }
    if (m == null) {
      m = ex.getClass().toString();
    }
    errorMessage = m;
    
    StringWriter sw=new StringWriter();
    ex.printStackTrace(new PrintWriter(sw));
    String h = sw.toString();
    
    System.out.println("Set tooltip :\n"+h);
    
    // Newlines become <br> inside <html> so Swing shows the stack trace tooltip on several lines.
    StringBuffer h2=new StringBuffer("<html>");
    for(int i=0; i<h.length(); i++) {
      char c = h.charAt(i);
      if (c == '\n') {
        h2.append("<br>");
      } else {
        h2.append(c);
      }
    }
    h2.append("</html>");
    errorTooltip = h2.toString();
    updateResultLabel();
    updateSize();
  }

  /** Set the error message shown instead of the result-message */
  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
    this.errorTooltip = "";
    updateResultLabel();
    updateSize();
  }
}
