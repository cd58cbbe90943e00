/*
 * A Node that stands for many hosts; the constructor parses the radical once to count them.
 */
package pda.core.elements;

/**
 * A cluster of hosts of equal power, numbered by its radical such as 1-16 or 0-3,8,10-11.
 */
public class Cluster extends Node {
	private String radical;
	private int hostCount;

	public Cluster(String id, String siteName, double power, String radical) {
		super(id, siteName, power);
		this.radical = radical;
		// Each part is a number or a range first-last; a lone number is a range of one.
		for (String part : radical.split(",")) {
			String[] bounds = part.split("-");
			// For "0-3,8,10-11" this sums 4 + 1 + 2 = 7. A part that isn't a number throws
			// NumberFormatException.
			hostCount += Integer.parseInt(bounds[bounds.length - 1].trim())
					- Integer.parseInt(bounds[0].trim()) + 1;
		}
	}

	public String getRadical() {
		return radical;
	}

	public int getHostCount() {
		return hostCount;
	}
}
