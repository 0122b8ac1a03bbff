/*
 * List data with one or more selected indexes; data listeners hear item changes, selection
 * listeners hear selection moves.
 */
package ui.list;

import events.SizeListener;
import events.SizeListener2;

public interface SelectableListModel {
	void addSelectionListener(SizeListener2 listener);

	void removeSelectionListener(SizeListener2 listener);

	void addDataListener(SizeListener listener);

	Object getItem(int index);

	int getSelectedIndex();

	int getCount();

	void removeDataListener(SizeListener listener);

	void setSelectedIndex(int index);
}
