/*
 * Supplies the component drawn for each list row and the one drawn for the focused row.
 */
package ui.list;

import app.widget.ListComponent;
import app.widget.Component;

public interface ItemRendererSource {
	Component getFocusRenderer(ListComponent owner);

	Component renderItem(ListComponent owner, Object item, int index, boolean isSelected);
}
