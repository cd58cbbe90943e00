/*
 * Shows the platform's XML in a scrollable text pane and rewrites it on each selection event. A
 * Save button writes the pane's current text to a file the user picks. The pane is editable, so
 * the saved text is whatever it holds at that moment, including user edits made since the last
 * refresh.
 */
package pda.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import pda.core.Platform;
import pda.core.SelectionListener;

public class XmlViewer extends JPanel implements SelectionListener {
	private static final long serialVersionUID = 1L;
	private Platform platform;
	JTextPane outputText;

	public XmlViewer(Platform p) {
		platform = p;
		platform.addSelectionListener(this);
		outputText = new JTextPane();

		JScrollPane scrollPane = new JScrollPane();

		scrollPane.setViewportView(outputText);

		setLayout(new BorderLayout());

		JButton saveButton = new JButton(new AbstractAction("Save") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				try {
					final JFileChooser chooser = new JFileChooser();
					// Nothing is written unless the user approves the dialog.
					int returnVal = chooser.showSaveDialog(XmlViewer.this);
					if (returnVal == JFileChooser.APPROVE_OPTION) {
						FileOutputStream fout = new FileOutputStream(chooser
								.getSelectedFile().getAbsolutePath());
						PrintStream stream = new PrintStream(fout);
						// println appends a line separator after the text.
						stream.println(getText());
						stream.close();
						fout.close();
					}
				} catch (IOException ex) {
					// Write failures are reported in a message dialog instead of propagating.
					JOptionPane.showMessageDialog(XmlViewer.this, ex.getMessage());
				}
			}

		});

		add(scrollPane, BorderLayout.CENTER);
		add(saveButton, BorderLayout.PAGE_END);
		outputText.setText(platform.toXml());
	}

	public void selectionChanged(Object origin) {

		outputText.setText(platform.toXml());
		// Moves the caret to the start so the view returns to the top after each refresh.
		outputText.setCaretPosition(0);
	}

	public String getText() {
		return outputText.getText();
	}

	public void clear() {
		// The pane stays empty until the next selection event rewrites it.
		this.outputText.setText("");
	}
}
