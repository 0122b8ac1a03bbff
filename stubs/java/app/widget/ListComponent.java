package app.widget;

import ui.list.SelectableListModel;

/* Stand-in for a list of the UI toolkit (a Codename One style toolkit that can't be had here): its model and selected value. */
public class ListComponent extends Component {
    private final SelectableListModel model;

    public ListComponent(SelectableListModel model) {
        this.model = model;
    }

    public SelectableListModel getListModel() {
        return model;
    }

    public Object getSelectedValue() {
        int i = model.getSelectedIndex();
        return i < 0 || i >= model.getCount() ? null : model.getItem(i);
    }
}
