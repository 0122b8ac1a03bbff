/*
 * Shows a view of another SelectableListModel through indexMap, which holds the source index for
 * each visible position; while indexMap is null, every index passes through unchanged. Items and
 * selection are read and written through the source, and selection listeners are registered on the
 * source itself. Data events from the source are translated and re-sent to this model's own
 * listeners.
 */
package ui.list;

import events.SizeListener;
import events.SizeListener2;

import java.util.ArrayList;

public class FilteredListModel implements SelectableListModel, SizeListener {
	private SelectableListModel source;
	private ArrayList indexMap;
	private ArrayList listeners;

	private int toSourceIndex(int filteredIndex) {
		if (indexMap == null) {
			return filteredIndex;
		}

		// Past the end of the map the result is -1. For example, with indexMap [2, 5, 7], filtered
		// 1 maps to source 5 and filtered 3 maps to -1.
		if (indexMap.size() > filteredIndex) {
			return (Integer) indexMap.get(filteredIndex);
		} else {
			return -1;
		}
	}

	private int toFilteredIndex(int sourceIndex) {
		if (indexMap == null) {
			return sourceIndex;
		}

		return indexMap.indexOf(new Integer(sourceIndex));
	}

	public void addSelectionListener(SizeListener2 listener) {
		source.addSelectionListener(listener);
	}

	public void sizeChanged(int oldSize, int newSize) {
		int i;

		// A non-negative value is translated as a source index; if that index is not shown, the
		// event is dropped.
		if (newSize > -1) {
			i = toFilteredIndex(newSize);

			if (i < 0) {
				return;
			}

			newSize = i;
		}

		for (i = 0; i < listeners.size(); i++) {
			((SizeListener) listeners.get(i)).sizeChanged(oldSize, newSize);
		}
	}

	public void removeSelectionListener(SizeListener2 listener) {
		source.removeSelectionListener(listener);
	}

	public FilteredListModel(SelectableListModel source) {
		listeners = new ArrayList();

		this.source = source;

		source.addDataListener(this);
	}

	public void addDataListener(SizeListener listener) {
		listeners.add(listener);
	}

	public Object getItem(int index) {
		return source.getItem(toSourceIndex(index));
	}

	public int getSelectedIndex() {
		// A source selection that is not visible, such as 3 with indexMap [2, 5, 7], gives -1 and
		// is reported as 0.
		return Math.max(0, toFilteredIndex(source.getSelectedIndex()));
	}

	public int getCount() {
		if (indexMap == null) {
			return source.getCount();
		}

		return indexMap.size();
	}

	public void removeDataListener(SizeListener listener) {
		listeners.remove(listener);
	}

	public void setSelectedIndex(int index) {
		if (index < 0) {
			// Negative indexes go to the source untranslated, so clearing the selection never
			// becomes a map lookup.
			source.setSelectedIndex(index);
		} else {
			source.setSelectedIndex(toSourceIndex(index));
		}
	}

	public SelectableListModel getSource() {
		return source;
	}
}
