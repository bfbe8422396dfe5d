/*
 * Opens a small window whose field starts at the current font size of main; Enter in the field and
 * the OK button both reach actionPerformed. A positive whole number sets both the Swing default UI
 * font and main's font to that size, keeping name and style, then closes the window; any other
 * text shows a message and keeps the window open.
 */
package privania;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.plaf.FontUIResource;

/** Asks for a font size and applies it to the whole program.
*/
public class FontSizeFrame extends JFrame implements ActionListener {
	
	private Main main;
	
	private JTextField sizeField;
	
	private JLabel message;
	
	public FontSizeFrame (Main main) {
		super("Font size");
		this.main = main;
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(message = new JLabel("Size:"), "North");
		JPanel panel = new JPanel();
		panel.add(sizeField = new JTextField("" + main.getFont().getSize(), 4));
		sizeField.addActionListener(this);
		JButton ok = new JButton("OK");
		ok.addActionListener(this);
		panel.add(ok);
		getContentPane().add(panel, "Center");
		pack();
		setLocationRelativeTo(main);
		setVisible(true);
	}
	
	public void actionPerformed (ActionEvent e) {
		int size;
		try {
			size = Integer.parseInt(sizeField.getText().trim());
		} catch (NumberFormatException ex) {
			// Text that does not parse becomes 0, so it meets the same refusal as zero or a
			// negative number.
			size = 0;
		}
		if (size <= 0) {
			message.setText("The size must be a positive number");
			// The window is packed again because the message is longer than the "Size:" label.
			pack();
			return;
		}
		// As the font name items in Main.actionPerformed do, with the size changed.
		Font font = main.getFont();
		Main.setUIFont(new FontUIResource(font.getName(), font.getStyle(), size));
		Main.setFont(main, new Font(font.getName(), font.getStyle(), size));
		dispose();
	}
	
}
