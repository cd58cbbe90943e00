/*
 * A single host: its id, site, power and a changeable selected flag. Cluster extends it and
 * overrides getHostCount.
 */
package pda.core.elements;

/**
 * A host of the platform, with its site ("" outside any site), its CPU power and whether it is
 * selected.
 */
public class Node {
	private String id;
	private String siteName;
	private double power;
	/**
	 * Starts false, so every newly loaded node stays unselected until one of Platform's selection
	 * calls sets it.
	 */
	private boolean selected;

	public Node(String id, String siteName, double power) {
		this.id = id;
		this.siteName = siteName;
		this.power = power;
	}

	public String getId() {
		return id;
	}

	public String getSiteName() {
		return siteName;
	}

	public double getPower() {
		return power;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** The number of hosts this node stands for. */
	public int getHostCount() {
		return 1;
	}
}
