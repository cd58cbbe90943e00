/*
 * Holds the nodes read from an XML platform file and a selected flag on each, and reports cluster,
 * host and power figures over all nodes or only the selected ones. load builds a new list through
 * read, swaps it in, then notifies platform listeners. Every selection call goes through
 * setSelected, which sets the flags and then notifies selection listeners. toXml writes only the
 * selected nodes, in the shape load accepts, so a selection can be saved and loaded back.
 */
package pda.core;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pda.core.elements.Cluster;
import pda.core.elements.Node;

/**
 * The nodes of a computing platform and which of them are selected. Platform listeners hear when
 * a file replaces the nodes, selection listeners when the selection changes.
 */
public class Platform {
	/**
	 * load assigns a new list instead of clearing this one, so a load that fails leaves these
	 * nodes as they were. getNodes hands out this same list.
	 */
	private List<Node> nodes = new ArrayList<Node>();
	/**
	 * Linked sets tell listeners in the order they were added, and tell a listener added twice
	 * only once.
	 */
	private Set<PlatformListener> platformListeners = new LinkedHashSet<PlatformListener>();
	private Set<SelectionListener> selectionListeners = new LinkedHashSet<SelectionListener>();

	public void addPlatformListener(PlatformListener l) {
		platformListeners.add(l);
	}

	public void addSelectionListener(SelectionListener l) {
		selectionListeners.add(l);
	}

	public List<Node> getNodes() {
		return nodes;
	}

	public void selectNode(String id, Object origin) {
		setSelected(id, true, origin);
	}

	public void deselectNode(String id, Object origin) {
		setSelected(id, false, origin);
	}

	public void clearSelection(Object origin) {
		setSelected(null, false, origin);
	}

	public void selectAllNodes(Object origin) {
		setSelected(null, true, origin);
	}

	/** Sets the nodes of that id, or all when id is null, and tells the selection listeners. */
	private void setSelected(String id, boolean selected, Object origin) {
		// An id that matches no node changes nothing, but the listeners are still told.
		for (Node n : nodes) {
			if (id == null || id.equals(n.getId())) {
				n.setSelected(selected);
			}
		}
		for (SelectionListener l : selectionListeners) {
			l.selectionChanged(origin);
		}
	}

	/**
	 * Builds a fresh list each call; the count methods, the heterogeneity factor and toXml all
	 * share this filter.
	 */
	private List<Node> getNodes(boolean selectedOnly) {
		List<Node> counted = new ArrayList<Node>();
		for (Node n : nodes) {
			if (!selectedOnly || n.isSelected()) {
				counted.add(n);
			}
		}
		return counted;
	}

	public int getClusterCount(boolean selectedOnly) {
		int count = 0;
		for (Node n : getNodes(selectedOnly)) {
			// Only Cluster instances count here; plain hosts add nothing, though they still add 1
			// each to getHostCount.
			count += n instanceof Cluster ? 1 : 0;
		}
		return count;
	}

	public int getHostCount(boolean selectedOnly) {
		int count = 0;
		for (Node n : getNodes(selectedOnly)) {
			// A cluster adds the host count of its radical and a plain node adds 1; for example,
			// radicals 1-16 and 0-3,8,10-11 plus two hosts give 16 + 7 + 1 + 1 = 25.
			count += n.getHostCount();
		}
		return count;
	}

	/**
	 * The power of the fastest counted node divided by that of the slowest, 0 when none counts.
	 */
	public double getCpuHeterogeneity(boolean selectedOnly) {
		// With min starting at MAX_VALUE and max at 0, an empty set leaves max at 0, which the
		// return maps to 0. Powers 5e8 and 3e9 give 3e9 / 5e8 = 6.
		double min = Double.MAX_VALUE;
		double max = 0;
		for (Node n : getNodes(selectedOnly)) {
			min = Math.min(min, n.getPower());
			max = Math.max(max, n.getPower());
		}
		return max == 0 ? 0 : max / min;
	}

	/**
	 * The XML of the selected nodes, sites in name order, in the format that load reads.
	 */
	public String toXml() {
		// The TreeMap sorts site names and "" sorts first, so nodes outside any site lead the
		// output; each value collects the element lines of one site.
		Map<String, String> sites = new TreeMap<String, String>();
		for (Node n : getNodes(true)) {
			String site = n.getSiteName();
			String element = n instanceof Cluster ? "<cluster" + attribute("id", n.getId())
					+ attribute("radical", ((Cluster) n).getRadical()) : "<host"
					+ attribute("id", n.getId());
			// Nodes without a site sit directly under platform with two spaces of indent; nodes in
			// a site get four, inside their site element.
			sites.put(site, (sites.containsKey(site) ? sites.get(site) : "")
					+ ("".equals(site) ? "  " : "    ") + element
					+ attribute("power", "" + n.getPower()) + "/>\n");
		}
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<platform>\n";
		for (Map.Entry<String, String> e : sites.entrySet()) {
			xml += "".equals(e.getKey()) ? e.getValue() : "  <site" + attribute("id", e.getKey())
					+ ">\n" + e.getValue() + "  </site>\n";
		}
		return xml + "</platform>\n";
	}

	private static String attribute(String name, String value) {
		// & must be replaced first, or the & that begins the later &lt; and &quot; would be
		// escaped again.
		return " " + name + "=\"" + value.replace("&", "&amp;").replace("<", "&lt;")
				.replace("\"", "&quot;") + "\"";
	}

	/**
	 * Replaces the nodes with those of a platform file and tells the platform listeners. A file
	 * that can't be read leaves the nodes as they were.
	 */
	public void load(File file) throws Exception {
		// All parsing and checking happen before nodes is assigned, so an exception here or in
		// read leaves the old nodes and notifies nobody.
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
				.getDocumentElement();
		if (!"platform".equals(root.getTagName())) {
			throw new Exception(file + " is no platform file");
		}
		List<Node> loaded = new ArrayList<Node>();
		read(root, "", loaded);
		// The new nodes all start unselected, because Node.selected starts false.
		nodes = loaded;
		for (PlatformListener l : platformListeners) {
			l.platformChanged();
		}
	}

	/**
	 * Adds the hosts and clusters under parent, which is the platform or a site, to loaded.
	 */
	private static void read(Element parent, String siteName, List<Node> loaded)
			throws Exception {
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			// Skips text and comment nodes, such as the whitespace between tags.
			if (!(children.item(i) instanceof Element)) {
				continue;
			}
			Element e = (Element) children.item(i);
			String tag = e.getTagName();
			// A site is accepted only directly under platform; a site inside a site falls through
			// to the error branch.
			if ("site".equals(tag) && "platform".equals(parent.getTagName())) {
				read(e, attribute(e, "id"), loaded);
			} else if ("host".equals(tag)) {
				// A missing attribute throws from attribute, and a power that isn't a number
				// throws NumberFormatException; either one aborts the whole load.
				loaded.add(new Node(attribute(e, "id"), siteName,
						Double.parseDouble(attribute(e, "power"))));
			} else if ("cluster".equals(tag)) {
				loaded.add(new Cluster(attribute(e, "id"), siteName,
						Double.parseDouble(attribute(e, "power")), attribute(e, "radical")));
			} else {
				throw new Exception("<" + tag + "> not allowed in <" + parent.getTagName() + ">");
			}
		}
	}

	private static String attribute(Element e, String name) throws Exception {
		// hasAttribute tells an absent attribute from an empty one, which getAttribute alone
		// cannot.
		if (!e.hasAttribute(name)) {
			throw new Exception("<" + e.getTagName() + "> without " + name);
		}
		return e.getAttribute(name);
	}
}
