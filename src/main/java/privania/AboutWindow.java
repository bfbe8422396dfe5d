/*
 * Builds and shows a dialog with the program name, a one-line description and Main.versionString,
 * plus License and Close buttons. The constructor lays the dialog out and makes it visible at
 * once, so creating it is enough to show it. Both buttons send their events to actionPerformed,
 * which closes the dialog and opens a LicenseWindow only for the License button.
 */
package privania;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/** Shows the name and version of the program.
*/
public class AboutWindow extends JDialog implements ActionListener {
	
	private JButton licenseButton, closeButton;
	
	/** A modal about box.
	*/
	public AboutWindow (Frame owner) {
		this(owner, true);
	}
	
	public AboutWindow (Frame owner, boolean modal) {
		super(owner, "About PRIVANIA", modal);
		getContentPane().setLayout(new BorderLayout());
		JPanel text = new JPanel(new GridLayout(0, 1));
		text.add(new JLabel("PRIVANIA", SwingConstants.CENTER));
		text.add(new JLabel("a proof editor", SwingConstants.CENTER));
		text.add(new JLabel("version " + Main.versionString, SwingConstants.CENTER));
		getContentPane().add(text, "Center");
		JPanel buttons = new JPanel();
		buttons.add(licenseButton = new JButton("License"));
		licenseButton.addActionListener(this);
		buttons.add(closeButton = new JButton("Close"));
		closeButton.addActionListener(this);
		getContentPane().add(buttons, "South");
		pack();
		// A null argument centres the dialog on the screen rather than on the owner frame.
		setLocationRelativeTo(null);
		setVisible(true);
	}
	
	public void actionPerformed (ActionEvent e) {
		// The box goes first, so a modal box does not block the license window.
		dispose();
		if (e.getSource() == licenseButton) new LicenseWindow();
	}
	
}
