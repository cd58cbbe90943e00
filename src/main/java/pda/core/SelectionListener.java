/*
 * Callback that Platform's select, deselect, clear and select-all calls all fire.
 */
package pda.core;

/**
 * Told when the platform's selection changes; origin is the object that asked for the change.
 */
public interface SelectionListener {
	void selectionChanged(Object origin);
}
