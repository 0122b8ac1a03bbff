package app.widget;

import app.layouts.Layouts;
import ui.list.SelectionListModel;

/*
 * Stand-in for the auto-complete text field of the UI toolkit (a Codename One style toolkit that can't
 * be had here). Once the typed text is long enough, filter fills the model, and its items show as
 * buttons in the form's layered pane; pressing one puts it in the field.
 */
public class SuggestField extends BaseTextField {
    private final SelectionListModel model;
    private int minInputLength;
    private Panel popup;

    public SuggestField(SelectionListModel model) {
        this.model = model;
    }

    public void setMinInputLength(int length) {
        minInputLength = length;
    }

    /** Fills the model for the text; true when there is something to suggest. */
    protected boolean filter(String text) {
        return model.getCount() > 0;
    }

    @Override
    public void typeText(String typed) {
        super.typeText(typed);
        hideSuggestions();
        String text = getText();
        if (text.length() >= minInputLength && filter(text)) {
            showSuggestions();
        }
    }

    private void showSuggestions() {
        Form form = getComponentForm();
        if (form == null) {
            return;
        }
        popup = new Panel(Layouts.vertical(), "AutoCompletePopup");
        for (int i = 0; i < model.getCount(); i++) {
            String item = String.valueOf(model.getItem(i));
            ImageButton b = new ImageButton(item, "AutoCompleteItem");
            b.addActionListener(e -> {
                hideSuggestions();
                String old = getText();
                setText(item);
                fireChange(old.length(), item.length());
            });
            popup.add(b);
        }
        form.getLayeredPane().add(popup);
        form.revalidate();
    }

    private void hideSuggestions() {
        if (popup != null) {
            popup.remove();
            popup = null;
        }
    }
}
