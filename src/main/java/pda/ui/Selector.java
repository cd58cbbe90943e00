/*
 * Builds a Swing panel with one checkbox per platform node, grouped under site headings, plus
 * count labels and select/deselect buttons, and keeps the checkboxes and the platform's node
 * selection in step both ways. Ticking a box calls the platform's select or deselect with this
 * panel as origin. Selection events from other origins re-tick the boxes from each node's own
 * selected flag. Each platform change rebuilds the whole panel and ends with every node selected.
 */
package pda.ui;

import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

import pda.core.Platform;
import pda.core.PlatformListener;
import pda.core.SelectionListener;
import pda.core.elements.Cluster;
import pda.core.elements.Node;

public class Selector extends JPanel implements PlatformListener,
		SelectionListener {
	private static final long serialVersionUID = 1L;
	private Platform platform;
	private JLabel hostsLabel;
	private JLabel clustersLabel;
	private JLabel heterogeneityLabel;
	/**
	 * Maps each checkbox back to its node so selection events can refresh the boxes; replaced on
	 * every rebuild.
	 */
	private HashMap<JCheckBox, Node> checkboxs;
	/**
	 * Holds a text field only for nodes that are clusters, seeded with the cluster's radical.
	 */
	private HashMap<Node, TextField> textFields;

	public Selector(Platform p) {
		this.platform = p;
		p.addPlatformListener(this);
		setLayout(new MigLayout("fill"));
		// Builds the initial content through the same path later platform changes use.
		platformChanged();
	}

	public void platformChanged() {
		// Hidden while components are removed and re-added, and shown again at the end of the
		// rebuild.
		this.setVisible(false);
		this.checkboxs = new HashMap<JCheckBox, Node>();
		this.textFields = new HashMap<Node, TextField>();
		platform.addSelectionListener(this);
		// TreeMap orders sites by name, so headings appear alphabetically; within a site, nodes
		// sit in a HashMap and have no fixed order, and a later node with the same id replaces an
		// earlier one.
		Map<String, Map<String, Node>> sites = new TreeMap<String, Map<String, Node>>();
		for (Node n : platform.getNodes()) {
			String siteName = n.getSiteName();
			if (!sites.containsKey(siteName)) {
				sites.put(siteName, new HashMap<String, Node>());
			}
			sites.get(siteName).put(n.getId(), n);
		}
		this.removeAll();
		JPanel scrollPanelViewport = new JPanel();
		scrollPanelViewport.setLayout(new MigLayout());
		for (String s : sites.keySet()) {
			// Nodes with an empty site name are listed without a heading.
			if (!"".equals(s)) {
				scrollPanelViewport
						.add(new JLabel("Site " + s), "span,wrap");
			}
			for (Map.Entry<String, Node> e : sites.get(s).entrySet()) {
				JCheckBox ckb = new JCheckBox(new AbstractAction(e.getValue()
						.getId()) {
					private static final long serialVersionUID = 1L;

					public void actionPerformed(ActionEvent evt) {
						JCheckBox cb = (JCheckBox) evt.getSource();
						if (cb.isSelected()) {
							// The checkbox text is the node id passed to the platform; giving this
							// panel as origin stops selectionChanged from rewriting the boxes.
							platform.selectNode(cb.getText(), Selector.this);
						} else {
							platform.deselectNode(cb.getText(), Selector.this);
						}
					}
				});
				checkboxs.put(ckb, e.getValue());
				// A plain node takes a full row; a cluster shares its row with a text field that
				// grows to fill it.
				if (!(e.getValue() instanceof Cluster)) {
					scrollPanelViewport.add(ckb, "wrap,span");
				} else {
					scrollPanelViewport.add(ckb);
					TextField txt = new TextField(((Cluster) e.getValue()).getRadical());
					textFields.put(e.getValue(), txt);
					scrollPanelViewport.add(txt, "growx,wrap");
				}
			}
		}
		this.add(new JScrollPane(scrollPanelViewport), "grow,span,wrap");
		this.doLayout();
		// Labels must exist before changeLabels writes to them.
		clustersLabel = new JLabel();
		hostsLabel = new JLabel();
		heterogeneityLabel = new JLabel();
		this.changeLabels(platform.getClusterCount(false),
				platform.getHostCount(false), platform.getCpuHeterogeneity(false));
		this.add(clustersLabel);
		this.add(hostsLabel, "wrap");
		this.add(heterogeneityLabel, "span,wrap");
		this.add(new JButton(new AbstractAction("Deselect all") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				deselectAll();
			}
		}));
		this.add(new JButton(new AbstractAction("Select all") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				selectAll();
			}
		}), "wrap");

		// Every rebuild starts with all nodes selected and all boxes ticked.
		selectAll();
		this.setVisible(true);
		this.doLayout();
	}

	public void selectAll() {
		// Clearing first, then selecting all, leaves the platform with all nodes selected; the
		// boxes are ticked here because events from this origin do not refresh them.
		platform.clearSelection(this);
		platform.selectAllNodes(this);
		for (JCheckBox ckb : checkboxs.keySet()) {
			ckb.setSelected(true);
		}
	}

	public void deselectAll() {
		platform.clearSelection(this);
		for (JCheckBox ckb : checkboxs.keySet()) {
			ckb.setSelected(false);
			Node n=checkboxs.get(ckb);
			if(n instanceof Cluster){
				TextField t=textFields.get(n);
				// Deselecting also resets each cluster's text field to its radical.
				t.setText(((Cluster)n).getRadical());
			}
		}
	}

	private void changeLabels(int clusterCount, int hostCount, double heterogeneity) {
		this.clustersLabel.setText("#clusters: " + clusterCount);
		this.hostsLabel.setText("#hosts: " + hostCount);
		DecimalFormat df=new DecimalFormat();
		// Caps the shown value at three decimals, e.g. 0.12345 displays as 0.123.
		df.setMaximumFractionDigits(3);
		this.heterogeneityLabel.setText("CPU heterogeneity factor: "+df.format(heterogeneity));
	}

	public void selectionChanged(Object origin) {
		// Changes made by this panel are already reflected in its boxes, so only other origins
		// trigger a refresh, while the labels are updated in both cases.
		if (origin != this) {
			for (Map.Entry<JCheckBox, Node> e : checkboxs.entrySet()) {
				e.getKey().setSelected(e.getValue().isSelected());
			}
		}
		this.changeLabels(this.platform.getClusterCount(true), this.platform
				.getHostCount(true), this.platform.getCpuHeterogeneity(true));
	}
}
