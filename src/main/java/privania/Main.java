/*
 * Runs the application's main window, which shows the current proof in a ProofView, and reacts
 * when the proof changes. Typing anywhere opens an input line, and pressing Enter splits it into a
 * rule name and arguments. execute matches that name against ProofRule subclasses in the
 * Repository, builds a RuleApplication, takes its premisses from the most recent rules, adds it to
 * the proof and places its view. The window is registered with MVC as a view of the current proof,
 * so updateView receives each changed RuleApplication, records it in dirtyRules and recalculates
 * when auto recalculate is on. load swaps in a proof read from a file, moves the MVC registration
 * to it and marks every rule dirty.
 */
package privania;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import nanoxml.XMLElement;

/** Toplevel.
*/
public class Main extends JFrame implements ActionListener, WindowListener, KeyListener, View, HasStatus {
	
	private String projectName;
	
	/** Currently loaded proof. Initially an empty proof.
	*/
	private ProofView proofView;
	
	/**
	 * Created lazily by load, Open or Save; load sets its selected file so a later Save defaults
	 * to that same file.
	 */
	private JFileChooser fileChooser;
	
	private JCheckBoxMenuItem recalculateItem;
	
	/**
	 * RuleApplications waiting for recalculation, handed to ProofView.recalculate; dirty() keeps
	 * it free of duplicates.
	 */
	private Vector dirtyRules = new Vector();
	
	/**
	 * Set false whenever a rule is marked dirty, and set true after load and at startup.
	 */
	private boolean saved;
	
	/**
	 * True while recalculate runs, so change notifications caused by the recalculation neither
	 * mark rules dirty nor start a nested recalculation.
	 */
	private boolean recalculating = false;
	
	private JLabel statusLabel;
	
	private JTextField inputField;
	
	public static final String versionString = "0.02-pre Alpha (23-Apr-2004)";
	
	/** Builds application window.
	*/
	public Main () {
		
		super("PRIVANIA "+versionString);
		
		Container container = getContentPane();
		container.setLayout(new BorderLayout());
		container.add(new JScrollPane(proofView = new ProofView()), "Center");
		
		JPanel southPanel = new JPanel();
		southPanel.setLayout(new GridLayout(0,1));
		
		southPanel.add(inputField = new JTextField());
		// The input field stays hidden until keyTyped reveals it with the first typed character.
		inputField.setVisible(false);
		inputField.addActionListener(this);
		
		southPanel.add(statusLabel = new JLabel(" "));
		
		container.add(southPanel, "South");
		southPanel.addKeyListener(this);
		
		// The frame watches the initial proof; load unregisters this same proof object before it
		// replaces it.
		MVC.registerView(proofView.getProof(), this);
		
		// menu
		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);
		// project menu
		JMenu menu = new JMenu("Project");
		JMenuItem item;
		menu.add(item = new JMenuItem("Open ...", KeyEvent.VK_O));
		item.addActionListener(this);
		menu.add(item = new JMenuItem("Save ...", KeyEvent.VK_S));
		item.addActionListener(this);
		menu.addSeparator();
		menu.add(item = new JMenuItem("Layout"));
		item.addActionListener(this);
		menu.add(item = new JMenuItem("Collapse all"));
		item.addActionListener(this);
		menu.add(item = new JMenuItem("Expand all"));
		item.addActionListener(this);
		JMenu font = new JMenu("Font");
		menu.add(font);
		String[] names = Toolkit.getDefaultToolkit().getFontList();
		for (int i = 0; i < names.length; ++i) {
			font.add(item = new JMenuItem(names[i]));
			// This client property marks the item as a font family choice, and actionPerformed
			// uses the item's text as the family name.
			item.putClientProperty("font", "font");
			item.addActionListener(this);
		}
		font.addSeparator();
		font.add(item = new JMenuItem("Size ..."));
		item.addActionListener(this);
		menu.addSeparator();
		menu.add(item = new JMenuItem("About ..."));
		item.addActionListener(this);
		menu.add(item = new JMenuItem("Quit", KeyEvent.VK_Q));
		item.addActionListener(this);
		menuBar.add(menu);
		// edit menu
		menu = new JMenu("Edit");
		menu.add(item = new JMenuItem("Group"));
		item.addActionListener(this);
		menu.addSeparator();
		menu.add(item = new JMenuItem("Recalculate"));
		item.addActionListener(this);
		menu.add(recalculateItem = new JCheckBoxMenuItem("Auto recalculate", false));
		recalculateItem.addActionListener(this);
		menuBar.add(menu);
		
		setStatus(null);
		
		pack();
		// Closing the window does nothing on its own; windowClosing sends it to quit, which ends
		// the process.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(this);
		setVisible(true);
		
		addKeyListener(this);
		
	}
	
	/* (non-Javadoc)
	 * @see java.awt.Window#pack()
	 */
	public void pack() {
		// The packed size is clamped to the screen, then raised to at least 160 pixels and to a
		// quarter of the screen in each direction. On a 1280x1024 screen, a packed size of 200x100
		// becomes 320x256.
		super.pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = getSize();
		if (size.width > screenSize.width) size.width = screenSize.width;
		if (size.height > screenSize.height) size.height = screenSize.height;
		if (size.width < 160) size.width = 160;
		if (size.height < 160) size.height = 160;
		if (size.width < screenSize.width / 4) size.width = screenSize.width / 4;
		if (size.height < screenSize.height / 4) size.height = screenSize.height / 4;
		setSize(size);
	}
	
	public static void main (String[] args) throws Exception {
		
		new WindowCloser(new AboutWindow(null, false));
		// classdir.xml comes from the classpath root and fills the Repository that execute searches.
		Repository.add(new InputStreamReader(Main.class.getResourceAsStream("/classdir.xml")));
		
		Main app = new Main();
		
		if (args.length>0) {
			app.load(args[0]);
		}
		
		// Set after the optional load so that startup itself counts as saved.
		app.saved = true;
		
	}
	
	public boolean isFocusTraversable () { return true; }
	
	/** Loads an openmath XML file.
	
	@param file	name of file to load
	*/
	public void load (String file) throws IOException {
		
		XMLElement xml = new XMLElement();
		
		if (fileChooser==null) {
			fileChooser = new JFileChooser();
		}
		
		// The title is set before the file is opened, so a missing file still shows its name in
		// the title.
		setTitle(file + " - PRIVANIA " + versionString);
		
		FileReader reader;
		try {
			reader = new FileReader(file);
			fileChooser.setSelectedFile(new File(file).getAbsoluteFile());
		} catch (FileNotFoundException fex) {
			fileChooser.setSelectedFile(new File(file).getAbsoluteFile());
			return;
		}
		
		try {
			xml.parseFromReader(reader);
		} finally {
			reader.close();
		}
		
		// The registration must move before setProof, because getProof returns the new proof
		// afterwards. If parsing throws, nothing has changed yet except the title and the chooser.
		MVC.unregisterView(proofView.getProof(), this);
		
		Proof newProof = new Proof(OpenMath.fromXML(xml));
		proofView.setProof(newProof);
		
		pack();
		
		// Every rule of the new proof is marked dirty, from last to first, so the next
		// recalculation covers the whole proof.
		dirtyRules.setSize(0);
		for (int i = newProof.getRuleCount()-1; i>=0; --i) {
			dirtyRules.addElement(newProof.getRule(i));
		}
		saved = true;
		
		MVC.registerView(newProof, this);
		
	}
	
	/** Recalculate current proof.
	*/
	public void recalculate () {
		long before = System.currentTimeMillis();
		// The finally block clears the flag even when recalculation fails. An Error is shown in
		// the status line, and then the timing message is skipped.
		recalculating = true;
		try {
			try {
				proofView.recalculate(dirtyRules);
			} catch (Error err) {
				setStatus(err.getLocalizedMessage());
				return;
			}
		} finally {
			recalculating = false;
		}
		long timeUsed = System.currentTimeMillis() - before;
		this.setStatus("Recalculated proof in " + timeUsed + " ms");
	}
	
	public void setStatus (String status) {
		// Null and empty strings both clear the label, so setStatus(null) is the way to clear it.
		if (status == null || status.length() == 0) {
			statusLabel.setText("");
			validate();
		} else {
			statusLabel.setText(status);
			validate();
		}
	}
	
	public void dirty (RuleApplication apl) {
		// A RuleApplication already waiting is ignored, and saved stays as it is.
		if (dirtyRules.contains(apl)) return;
		dirtyRules.addElement(apl);
		saved = false;
	}
	
	public boolean isDirty (RuleApplication apl) {
		return dirtyRules.contains(apl);
	}
	
	/** Replaces all the fonts in the program.
	*/
	public static void setUIFont (FontUIResource f) {
		// Every UI default that holds a FontUIResource is replaced, so components set up
		// afterwards pick up f; setFont updates the existing ones.
		Enumeration keys = UIManager.getDefaults().keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			if (UIManager.get(key) instanceof FontUIResource) {
				UIManager.put(key, f);
			}
		}
	}
	
	/** Changes the font.
	
	Recursive over components; RuleViews are resized to their preferred
	size afterwards.
	*/
	public static void setFont (Component component, Font font) {
		// Children are updated before a RuleView is resized, so its preferred size already
		// reflects the new font.
		if (!component.getFont().equals(font)) component.setFont(font);
		if (component instanceof Container) {
			Container container = (Container) component;
			for (int i = container.getComponentCount()-1; i >= 0; --i) {
				setFont(container.getComponent(i), font);
			}
			if (container instanceof RuleView) {
				container.setSize(container.getPreferredSize());
				container.validate();
			}
		}
	}
	
	public void hideInputField () {
		inputField.setVisible(false);
		inputField.setText("");
		// Focus goes back to the frame, so its key listener catches the next typed character.
		requestFocus();
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed (ActionEvent e) {
		
		String command = e.getActionCommand();
		
		if (e.getSource() instanceof JMenuItem) {
			JMenuItem item = (JMenuItem) e.getSource();
			Object o = item.getClientProperty("font");
			if (o!=null) {
				Font font = getFont();
				// Only the family changes; the style and size stay those of the frame's current
				// font.
				setUIFont(new FontUIResource(command, font.getStyle(), font.getSize()));
				setFont(this, new Font(command, font.getStyle(), font.getSize()));
				return;
			}
		} else if (e.getSource()==inputField) {
			setStatus(null);
			String line = inputField.getText().trim();
			if (line.length()==0) {
				hideInputField();
				return;
			}
			// ws ends at the first whitespace or at the end of the line; the trimmed line is not
			// empty, so charAt(0) exists. "Lemma  arith1.plus" splits into the rule "Lemma" and
			// the arguments "arith1.plus".
			int ws = 0;
			while (!Character.isWhitespace(line.charAt(ws))) {
				++ws;
				if (ws==line.length()) break;
			}
			execute(line.substring(0,ws), line.substring(ws).trim());
			// A typed line is a rule, never a menu command of the same name.
			return;
		}
		
		// Menu commands are told apart by their item text, so renaming a menu item also requires
		// changing the string it is matched against here.
		if (command.equals("Open ...")) {
			if (fileChooser==null) {
				fileChooser = new JFileChooser();
				fileChooser.setCurrentDirectory(
					new File(System.getProperty("user.dir"))
				);
			}
			if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				try {
					load(fileChooser.getSelectedFile().getCanonicalPath());
				} catch (IOException ex) {
					setStatus(ex.toString());
				}
			}
	
		} else if (command.equals("Save ...")) {
			if (fileChooser==null) {
				fileChooser = new JFileChooser();
				fileChooser.setCurrentDirectory(
					new File(System.getProperty("user.dir"))
				);
			}
			if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
				try {
					File selectedFile = fileChooser.getSelectedFile();
					Writer w = new FileWriter(selectedFile);
					w.write(proofView.getProof().toOpenMath().toOmObj().toString());
					w.close();
					this.setStatus("Wrote " + selectedFile);
				} catch (IOException ex) {
					setStatus(ex.toString());
				}
			}
		} else if (command.equals("Size ...")) {
			new FontSizeFrame(this);
		} else if (command.equals("About ...")) {
			new AboutWindow(null);
		} else if (command.equals("Quit")) {
			quit();
		} else if (command.equals("Layout")) {
			long before = System.currentTimeMillis();
			(new SimpleLayouter()).layout(proofView);
			proofView.calculatePreferredSize();
			proofView.revalidate();
			long timeUsed = System.currentTimeMillis() - before;
			this.setStatus("Layouted proof in " + timeUsed + " ms");
		} else if (command.equals("Collapse all")) {
			proofView.collapseAll();
		} else if (command.equals("Expand all")) {
			proofView.expandAll();
		} else if (command.equals("Group")) {
			proofView.createGroup();
		} else if (command.equals("Recalculate")) {
			recalculate();
		} else if (command.equals("Auto recalculate")) {
			// Switching auto recalculation on recalculates at once; switching it off does nothing.
			if (recalculateItem.isSelected()) recalculate();
		}
		
	}
	
	public void execute (String rule, String args) {
		
		// The wait cursor is reset before each normal return below.
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		
		long before = System.currentTimeMillis();
		boolean exact = false;
		boolean ignoreCase = false;
		int matchCount = 0;
		String matchingString = "";
		String matchingClass = null;
		String typedRule = rule;
		Enumeration en = Repository.getClasses();
		
		// A name without a dot gets a leading dot so it matches only a whole final segment:
		// "Lemma" matches "privania.Lemma" but not "privania.XLemma".
		if (rule.indexOf('.') < 0) rule = "." + rule;
		String lowerCaseRule = rule.toLowerCase();
		
		while (en.hasMoreElements()) {
			String candidate = (String) en.nextElement();
			// Only ProofRule subclasses can match. A fully qualified name that matches exactly
			// stops the search at once.
			if (!Repository.isSubclassOf(candidate, "privania.ProofRule")) continue;
			
			if (candidate.equals(rule)) {
				// final solution
				matchingClass = candidate;
				exact = true;
				matchCount = 0;
				break;
			}
			// A case-insensitive whole-name match discards the suffix matches counted so far, and
			// later candidates are no longer counted.
			if (candidate.equalsIgnoreCase(rule)) {
				// case insensitive match found, ignore other matches
				matchingClass = candidate;
				ignoreCase = true;
				matchCount = 0;
			}
			// Suffix matching ignores case, so typing "lemma" on its own matches both
			// "privania.Lemma" and "x.lemma", and the user is asked to choose.
			if (!ignoreCase && (candidate.endsWith(rule) || candidate.toLowerCase().endsWith(lowerCaseRule))) {
				// match found
				++ matchCount;
				if (matchingString.length()==0) {
					matchingString = candidate;
					matchingClass = candidate;
				} else {
					matchingString += ", " + candidate;
				}
			}
		}
		// More than one suffix match is ambiguous. With no match at all, matchingClass is still
		// null and the rule is reported as not understood.
		if (matchCount>1) {
			setStatus("Please choose between "+matchingString);
			setCursor(null);
			return;
		} else if (matchingClass==null) {
			setStatus("Sorry, I don't understand "+typedRule);
			setCursor(null);
			return;
		}
		
		RuleApplication apl = new RuleApplication(matchingClass);
		
		if (args.length()>0) {
			// The argument text is parsed into OpenMath objects, which are added as arguments in
			// order.
			OpenMath[] a = ParserSupport.toOpenMathArray(args);
			for (int i = 0; i < a.length; ++i) {
				apl.addArg(a[i]);
			}
		}
		
		Proof proof = proofView.getProof();
		
		// take preferred number of premisses from top
		int n = apl.getRule().getPreferredPremCount();
		// A negative preferred count skips premiss wiring. Otherwise the premiss list is padded
		// with nulls to n, and if the proof already holds at least n rules, the last n fill it in
		// order. With 5 rules and n=2, premiss 0 is rule 3 and premiss 1 is rule 4. With fewer
		// rules, the premisses stay null.
		if (n>=0) {
			while (apl.getPremCount() < n) apl.addPrem(null);
			int top = proof.getRuleCount();
			if (top>=n) {
				for (int i = n - 1; i >= 0; --i) {
					apl.setPrem(i, proof.getRule(top - n + i));
				}
			}
		}
		
		proof.add(apl);
		// This notification reaches updateView, which marks apl dirty and may recalculate straight
		// away.
		MVC.changed(proof, apl);
		RuleView ruleView = proofView.addRuleView(apl);
		
		// xmax and ymax are the right and bottom edges of everything in proofView, the new view
		// included.
		int xmax = 0;
		int ymax = 0;
		for (int i = proofView.getComponentCount()-1; i>=0; --i) {
			Component c = proofView.getComponent(i);
			int x = c.getX() + c.getWidth();
			if (x>xmax) xmax = x;
			int y = c.getY() + c.getHeight();
			if (y>ymax) ymax = y;
		}
		apl.updateMVC();
		// A rule without premisses goes to the right of everything at the top. Any other rule is
		// centred under the existing views: with xmax 400, a width of 100 and font size 12, it
		// lands at x=150 and y=ymax+12.
		if (n<=0) {
			ruleView.setLocation(xmax + getFont().getSize(), 0);
		} else {
			ruleView.setLocation((xmax - ruleView.getWidth())/2, ymax + getFont().getSize());
		}
		
		// The preferred size must be recomputed before revalidating, or the scroll pane would not
		// grow to reach the new view.
		proofView.calculatePreferredSize();
		proofView.revalidate();
		ruleView.scrollRectToVisible(new Rectangle(ruleView.getSize()));
		repaint();
		
		long timeUsed = System.currentTimeMillis() - before;
		setStatus("Executed in " + timeUsed + " ms");
		
		hideInputField();
		setCursor(null);
		
	}
	
	/** Shuts down privania.
	*/
	public void quit () {
		if (!saved) {
		}
		System.exit(0);
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
	 */
	public void windowOpened(WindowEvent e) {
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
	 */
	public void windowClosing(WindowEvent e) {
		quit();
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
	 */
	public void windowClosed(WindowEvent e) {
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
	 */
	public void windowIconified(WindowEvent e) {
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent)
	 */
	public void windowDeiconified(WindowEvent e) {
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent)
	 */
	public void windowActivated(WindowEvent e) {
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent)
	 */
	public void windowDeactivated(WindowEvent e) {
	}
	
	/* (non-Javadoc)
	 * @see privania.View#getModel()
	 */
	public Object getModel () { return null; }
	
	/* (non-Javadoc)
	 * @see privania.View#updateView(java.lang.Object, java.lang.Object)
	 */
	public void updateView(Object model, Object hint) {
		// Only RuleApplication hints are expected; anything else is printed to standard output.
		if (hint instanceof RuleApplication) {
			if (!recalculating) {
				dirty((RuleApplication) hint);
				if (recalculateItem.isSelected()) recalculate();
			}
		} else {
			System.out.println("Main: Unexpected updateView\nmodel=\t" + model + "\nwith=\t" + hint);
		}
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	public void keyPressed(KeyEvent e) {
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	public void keyReleased(KeyEvent e) {
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	public void keyTyped(KeyEvent e) {
		char c = e.getKeyChar();
		// Any character typed while the frame has focus opens the input field and goes into it.
		// Focus then moves to the field, so the rest of the line is typed there and Enter reaches
		// actionPerformed.
		inputField.setVisible(true);
		inputField.setText(inputField.getText() + c);
		inputField.requestFocus();
	}
	
}
