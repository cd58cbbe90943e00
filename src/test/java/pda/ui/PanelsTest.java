/*
 * Drives the Swing panels through their components: it walks the container tree to find
 * checkboxes, labels, fields and buttons, clicks them, and compares a text snapshot of the
 * selector with expected strings.
 */
package pda.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.Timer;

import org.junit.Before;
import org.junit.Test;

import pda.core.Platform;

/** Selector and XmlViewer joined to a platform loaded from the sample file, as in Main. */
public class PanelsTest {
	/**
	 * Snapshot after load: all four nodes ticked, 16 + 7 + 1 + 1 = 25 hosts, and a factor of 3e9 /
	 * 5e8 = 6.
	 */
	private static final String ALL = "[frontend, gateway, paravent, sagittaire]|Site lyon"
			+ "|Site rennes|#clusters: 2|#hosts: 25|CPU heterogeneity factor: 6";
	private Platform platform = new Platform();
	private Selector selector = new Selector(platform);
	private XmlViewer viewer = new XmlViewer(platform);

	@Before
	public void load() throws Exception {
		platform.load(new File("examples/platform.xml"));
	}

	/**
	 * Depth-first search that also descends into matching containers and returns matches in
	 * component order.
	 */
	private static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(find((Container) child, type));
			}
		}
		return found;
	}

	private AbstractButton button(Container c, String text) {
		for (AbstractButton b : find(c, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		return null;
	}

	/** The ticked checkboxes in name order, then the labels. */
	private String state() {
		// The TreeSet sorts the ticked names, so the snapshot doesn't depend on the order of the
		// checkboxes.
		TreeSet<String> ticked = new TreeSet<String>();
		for (JCheckBox b : find(selector, JCheckBox.class)) {
			if (b.isSelected()) {
				ticked.add(b.getText());
			}
		}
		String texts = ticked.toString();
		for (JLabel l : find(selector, JLabel.class)) {
			texts += "|" + l.getText();
		}
		return texts;
	}

	@Test
	public void listsWholePlatformAfterLoad() {
		assertEquals(ALL, state());
		List<TextField> fields = find(selector, TextField.class);
		assertEquals("1-16", fields.get(0).getText());
		assertEquals("0-3,8,10-11", fields.get(1).getText());
	}

	@Test
	public void clickingNodeDeselectsIt() {
		button(selector, "gateway").doClick();
		// Dropping gateway (5e8) leaves 24 hosts and makes frontend at 1e9 the slowest, so the
		// factor falls to 3e9 / 1e9 = 3.
		assertEquals("[frontend, paravent, sagittaire]|Site lyon|Site rennes|#clusters: 2"
				+ "|#hosts: 24|CPU heterogeneity factor: 3", state());
		assertFalse(viewer.getText().contains("gateway"));
	}

	@Test
	public void deselectAllThenSelectAll() {
		TextField field = find(selector, TextField.class).get(0);
		field.setText("1-2");
		button(selector, "Deselect all").doClick();
		assertEquals("[]|Site lyon|Site rennes|#clusters: 0|#hosts: 0|CPU heterogeneity factor: 0",
				state());
		// After Deselect all, the field shows the cluster's radical again instead of the edited
		// 1-2.
		assertEquals("1-16", field.getText());
		button(selector, "Select all").doClick();
		assertEquals(ALL, state());
	}

	@Test
	public void otherOriginMovesCheckboxes() {
		// The origin is the test itself, not the selector, and the checkboxes still follow the
		// change.
		platform.deselectNode("paravent", this);
		assertTrue(state().startsWith("[frontend, gateway, sagittaire]|"));
	}

	@Test(timeout = 20000)
	public void saveWritesPaneText() throws Exception {
		final File file = File.createTempFile("saved", ".xml");
		// Every 100 ms it looks for a showing file chooser; once found, it stops itself and picks
		// the temp file, which answers the dialog that Save opens. The timeout fails the test if
		// no chooser appears.
		new Timer(100, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (Window w : Window.getWindows()) {
					for (JFileChooser chooser : find(w, JFileChooser.class)) {
						if (chooser.isShowing()) {
							((Timer) e.getSource()).stop();
							chooser.setSelectedFile(file);
							chooser.approveSelection();
						}
					}
				}
			}
		}).start();
		// Edits the viewer's outputText directly, so the saved file can be told apart from the
		// generated XML.
		viewer.outputText.setText("edited");
		button(viewer, "Save").doClick();
		// The file must hold the pane text plus a trailing newline.
		assertEquals("edited\n", new String(Files.readAllBytes(file.toPath())));
	}
}
