package ui.list;

import app.widget.Component;
import app.widget.ListWidget;

public interface ItemRendererSource {
	Component getFocusRenderer(ListWidget owner);

	Component renderItem(ListWidget owner, Object item, int index, boolean isSelected);
}
