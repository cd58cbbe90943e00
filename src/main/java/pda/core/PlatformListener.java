/*
 * Callback that Platform.load calls after a file's nodes have replaced the old ones.
 */
package pda.core;

/**
 * Told when the platform's nodes are replaced.
 */
public interface PlatformListener {
	void platformChanged();
}
