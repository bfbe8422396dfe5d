/*
 * Opens a frame that shows the GPL text, read from the GPL.text resource next to this class, in a
 * read-only scrolling text area. Tabs become eight spaces and form feeds are dropped while the
 * text is read. If the resource is missing or reading fails, the window stays empty. Closing the
 * window disposes of it.
 */
package privania;

import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** A window displaying a GPL.
*/
public class LicenseWindow extends JFrame implements WindowListener {

	private JTextArea text;

	public LicenseWindow () {
		super("GveCalc "+Main.versionString+" license");
		getContentPane().add("Center", new JScrollPane(text = new JTextArea()));
		try {
			InputStream in = getClass().getResourceAsStream("GPL.text");
			if (in!=null) {
				// The initial capacity only sizes the buffer up front, and the buffer still grows
				// for longer text.
				StringBuffer buffer = new StringBuffer(19000);
				// Each byte is turned straight into a char, so the text is read as single-byte
				// characters.
				for (int c = in.read(); c>=0; c = in.read()) {
					if (c=='\t') {
						buffer.append("        ");
					} else if (c=='\f') {
						;
					} else {
						buffer.append((char) c);
					}
				}
				in.close();
				text.append(buffer.toString());
			}
		} catch (IOException e) {
			;
		}
		setSize(300, 300);
		text.setEditable(false);
		addWindowListener(this);
		show();
		// Appending text can leave the view scrolled to the end, so after the frame is shown the
		// view is scrolled back to the top left.
		text.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
	}

	public void windowActivated (WindowEvent e) { ; }

	public void windowClosed (WindowEvent e) { ; }

	/**
	 * Disposing only this frame leaves the rest of the application running.
	 */
	public void windowClosing (WindowEvent e) {
		dispose();
	}

	public void windowDeactivated (WindowEvent e) { ; }

	public void windowDeiconified (WindowEvent e) { ; }

	public void windowIconified (WindowEvent e) { ; }

	public void windowOpened (WindowEvent e) { ; }

}
