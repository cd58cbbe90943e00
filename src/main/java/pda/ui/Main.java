/*
 * Checks for exactly one argument, puts both panels side by side on a new Platform in a window,
 * loads the file, and only then shows the window.
 */
package pda.ui;

import java.awt.GridLayout;
import java.io.File;

import javax.swing.JFrame;

import pda.core.Platform;

/**
 * Starts the tool: a window with the selector and the XML viewer of the platform file named on
 * the command line.
 */
public class Main {
	public static void main(String[] args) {
		if (args.length != 1) {
			System.err.println("usage: pda.ui.Main platform.xml");
			System.exit(1);
		}
		Platform platform = new Platform();
		JFrame frame = new JFrame(args[0]);
		frame.setLayout(new GridLayout(1, 2));
		frame.add(new Selector(platform));
		frame.add(new XmlViewer(platform));
		// A file that can't be read prints its message and exits with status 1 before the window
		// ever appears.
		try {
			platform.load(new File(args[0]));
		} catch (Exception e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(900, 500);
		frame.setVisible(true);
	}
}
