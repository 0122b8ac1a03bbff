package app.widget;

/* Stand-in for the progress indicator of the UI toolkit (a Codename One style toolkit that can't be had here): an animated image, alone or in a progress dialog. */
public class LoadingIndicator extends Component {
    private Image animation;

    public LoadingIndicator() {
        setUIID("InfiniteProgress");
    }

    public void setAnimation(Image animation) {
        this.animation = animation;
    }

    public void setIcon(Image animation) {
        setAnimation(animation);
    }

    public void X5(Image animation) {
        setAnimation(animation);
    }

    /** Shows a progress dialog with this indicator and returns it; the caller disposes of it. */
    public ProgressDialog showInfiniteBlocking() {
        ProgressDialog d = ProgressDialog.progress(this);
        d.show();
        return d;
    }

    public ProgressDialog a6() {
        return showInfiniteBlocking();
    }
}
