package app.widget;

import app.layouts.Components;
import app.layouts.Layouts;
import app.layouts.RegionLayout;

/*
 * Stand-in for a dialog of the UI toolkit (a Codename One style toolkit that can't be had here). While
 * it shows it is the display's current form, over the form that was current before. A dialog with
 * buttons waits for the user's answer, running the UI thread's queue meanwhile; a progress dialog
 * shows and returns, until the code disposes of it.
 */
public class ProgressDialog extends Form {

    /** Builds a message dialog with an OK button. */
    public static class Builder {
        private String text = "";

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public boolean show() {
            return ProgressDialog.show("", text, "OK", null);
        }
    }

    private static final ProgressDialog FACTORY = new ProgressDialog();

    private volatile boolean showing;
    private boolean modal;
    private Form previous;
    private String answer;

    public ProgressDialog() {
        super(new RegionLayout());
        setUIID("Dialog");
    }

    public static ProgressDialog getInstance() {
        return FACTORY;
    }

    public Builder createBuilder() {
        return new Builder();
    }

    /**
     * Shows a message and waits for a button: true when the user pressed ok. cancel may be null for
     * a dialog with the ok button only.
     */
    public static boolean show(String title, String text, String ok, String cancel) {
        ProgressDialog d = new ProgressDialog();
        d.modal = true;
        if (title != null && !title.isEmpty()) {
            d.add(RegionLayout.NORTH, new Label(title, "DialogTitle"));
        }
        BaseTextField body = new BaseTextField(text);
        body.setUIID("DialogBody");
        body.setEditable(false);
        body.setGrowByContent(true);
        d.add(RegionLayout.CENTER, body);
        Panel buttons = new Panel(new Components(Components.CENTER, Components.TOP), "DialogCommandArea");
        for (String label : new String[] {ok, cancel}) {
            if (label != null) {
                ImageButton b = new ImageButton(label, "DialogButton");
                b.addActionListener(e -> {
                    d.answer = label;
                    d.dispose();
                });
                buttons.add(b);
            }
        }
        d.add(RegionLayout.SOUTH, buttons);
        d.show();
        return ok != null && ok.equals(d.answer);
    }

    /** A progress dialog holding the indicator. */
    static ProgressDialog progress(Component indicator) {
        ProgressDialog d = new ProgressDialog();
        d.setLayout(Layouts.vertical());
        d.add(indicator);
        return d;
    }

    public boolean isShowing() {
        return showing;
    }

    /** The form this dialog shows over. */
    public Form getPreviousForm() {
        return previous;
    }

    /** Shows the dialog over the current form; a dialog with buttons returns once it is answered. */
    @Override
    public void show() {
        if (showing) {
            return;
        }
        previous = App.getInstance().getCurrent();
        showing = true;
        super.show();
        if (modal) {
            App.getInstance().waitForUser(() -> !showing);
        }
    }

    /** The form again, unless another form has been shown meanwhile. */
    public void dispose() {
        if (!showing) {
            return;
        }
        showing = false;
        App app = App.getInstance();
        if (app.getCurrent() == this) {
            app.setCurrent(previous);
            if (previous != null) {
                previous.repaint();
            }
        }
    }

    public void v8() {
        dispose();
    }

    @Override
    public void hide() {
        dispose();
    }
}
