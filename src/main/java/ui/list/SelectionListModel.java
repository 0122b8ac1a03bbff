/*
 * Keeps a list of items and the current selection: a single selectedIndex, or a set of indexes in
 * multi-select mode. Adding, removing and replacing items fire data events with an action code and
 * index through one dispatcher. Selection changes fire (previous, new) pairs through another.
 */
package ui.list;

import events.SizeListener;
import events.SizeListener2;

import app.ui.util.EventDispatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class SelectionListModel implements SelectableListModel {
	private boolean multiSelect;
	private List items;
	private int selectedIndex = 0;
	private EventDispatcher dataListeners = new EventDispatcher();
	private EventDispatcher selectionListeners = new EventDispatcher();
	private Set selectedSet;
	/**
	 * Lets the first setSelectedIndex fire an event even when it names the default index 0.
	 */
	private boolean firstSelection = true;

	private List toIntegerList(final int[] ints) {
		int i;
		ArrayList ret;

		i = ints.length;

		ret = new ArrayList(i);

		for (int j = 0; j < i; j++) {
			ret.add(ints[j]);
		}

		return ret;
	}

	public void addSelectionListener(SizeListener2 listener) {
		selectionListeners.addListener(listener);
	}

	public void addItem(Object o) {
		items.add(o);
		// 1: item added
		fireItemChanged(1, items.size() - 1);
	}

	public void removeSelectionListener(SizeListener2 listener) {
		selectionListeners.removeListener(listener);
	}

	public SelectionListModel() {
		items = new ArrayList();
	}

	public void addDataListener(SizeListener listener) {
		dataListeners.addListener(listener);
	}

	public Object getItem(int index) {
		if (index < getCount() && index >= 0) {
			return items.get(index);
		}

		return null;
	}

	public int getSelectedIndex() {
		if (isMultiSelect()) {
			int[] indices;

			indices = getSelectedIndices();

			if (indices.length == 0) {
				return -1;
			}

			// getSelectedIndices returns a sorted array, so this is the lowest selected index, or
			// -1 when none is selected.
			return indices[0];
		}

		return selectedIndex;
	}

	public int getCount() {
		return items.size();
	}

	public void removeDataListener(SizeListener listener) {
		dataListeners.removeListener(listener);
	}

	public void setSelectedIndex(int index) {
		int prev;

		if (isMultiSelect()) {
			setSelectedIndices(index);
		} else {
			prev = selectedIndex;

			if (index != prev || firstSelection) {
				firstSelection = false;

				selectedIndex = index;

				selectionListeners.fireSelectionEvent(prev, index);
			}
		}
	}

	protected void fireItemChanged(int action, int index) {
		dataListeners.fireDataChangeEvent(index, action);
	}

	public int[] getSelectedIndices() {
		int[] indices;
		int i = 0;

		if (isMultiSelect()) {
			if (selectedSet == null) {
				return new int[0];
			}

			indices = new int[selectedSet.size()];

			for (Iterator it = selectedSet.iterator(); it.hasNext(); i++) {
				indices[i] = ((Integer) it.next()).intValue();
			}

			Arrays.sort(indices);
		} else {
			i = getSelectedIndex();

			if (i >= 0) {
				return new int[] { i };
			}

			return new int[0];
		}

		return indices;
	}

	public boolean isMultiSelect() {
		return multiSelect;
	}

	public void clear() {
		while (getCount() > 0) {
			// Always removes index 0, so clearing fires one data event per item and never moves
			// the selection.
			removeItem(0);
		}
	}

	public void removeItem(int i) {
		if (i < getCount() && i >= 0) {
			items.remove(i);
			if (i != 0) {
				// The selection moves to the item before the removed one and fires its event
				// before the data event; for example, removing index 3 selects 2 first. Removing
				// index 0 leaves the selection as it is.
				setSelectedIndex(i - 1);
			}

			// 0: item removed
			fireItemChanged(0, i);
		}
	}

	public void setItem(int index, Object item) {
		// An index outside the list makes List.set throw IndexOutOfBoundsException, and no event
		// is fired.
		items.set(index, item);

		// 2: item replaced
		fireItemChanged(2, index);
	}

	public void setSelectedIndices(int... indices) {
		HashSet requested;
		HashSet additionals;
		HashSet removals;

		if (isMultiSelect()) {
			if (selectedSet == null) {
				selectedSet = new HashSet();
			}

			requested = new HashSet(toIntegerList(indices));

			// Same size and same members means nothing changed, so no event fires. Duplicates in
			// the input make the sizes differ: (3, 3) against {3} goes on but finds nothing to add
			// or remove.
			if (selectedSet.size() == indices.length) {
				if (selectedSet.containsAll(requested)) {
					return;
				}
			}

			removals = new HashSet(selectedSet);

			removals.removeAll(requested);

			additionals = new HashSet(requested);

			additionals.removeAll(selectedSet);

			selectedSet.clear();

			selectedSet.addAll(requested);

			// Deselected indexes fire (index, -1) and new ones fire (-1, index). For example,
			// changing {1, 3} to (3, 4) fires (1, -1) and then (-1, 4).
			for (Integer i : (HashSet<Integer>) removals) {
				selectionListeners.fireSelectionEvent(i, -1);
			}

			for (Integer i : (HashSet<Integer>) additionals) {
				selectionListeners.fireSelectionEvent(-1, i);
			}
		} else {
			// Single mode accepts zero indexes, which selects -1, or one index; more than one
			// throws IllegalArgumentException.
			if (indices.length == 1) {
				setSelectedIndex(indices[0]);
			} else if (indices.length == 0) {
				setSelectedIndex(-1);
			} else {
				throw new IllegalArgumentException(
						"setSelectedIndices can only include 0 or 1 index in multiselection mode, but received" + " "
								+ indices.length);
			}
		}
	}

	public SelectionListModel(Vector items) {
		// Copies the vector's contents, so later changes to the vector are not seen here.
		this.items = new ArrayList(items);
	}
}
