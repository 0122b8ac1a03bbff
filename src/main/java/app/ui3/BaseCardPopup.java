/*
 * Abstract base for popups placed on the current form's layer panel, with an optional slide-in
 * animation and open and close listeners. AppSettings holds one open popup: showWithAnimation
 * first dismisses any other popup that is open, then registers itself, while dismiss and close
 * clear the registration. isOpened reports the shown flag, which only showWithAnimation sets;
 * dismiss, close and each lifecycle override clear it. Open listeners are queued on the UI thread
 * from a background thread partway through the animation. Close listeners fire from dismiss, close
 * and the pause, resume, start and stop callbacks. Subclasses decide in onCloseRequested what a
 * close request does.
 */
package app.ui3;

import app.layouts.RegionLayout;
import app.style.StateObject;
import app.widget.Component;
import app.widget.Form;
import layouts.Layout;
import app.forms.BaseForm;
import app.layouts.LayoutFactory;
import app.listeners.CloseListener;
import app.listeners.OpenListener;
import app.station.SwipeDirection;
import app.widget.App;
import app.widget.Panel;
import rs.nis.agro.card.AppSettings;

import java.util.ArrayList;

public abstract class BaseCardPopup extends BaseForm {
    SwipeDirection transitionDirection;

    /**
     * Mirrors the animated flag of the super class, kept in step by the setAnimated override.
     */
    protected boolean animated = true;
    protected boolean shown = false;

    protected int headerFontSize = 22;
    private boolean transitioning;
    /**
     * Both listener lists are created on the first add; until then the fire methods return at
     * once.
     */
    private ArrayList openListeners;
    private ArrayList closeListeners;

    public BaseCardPopup() {
        this(new RegionLayout());
    }

    public BaseCardPopup(final Layout c) {
        super(c);
        this.getTitleArea().refresh();
        this.setStyleName("NoPaddingNoMarginNoBackground");
        this.getContentArea().setStyleName("NoPaddingNoMarginNoBackground");
        this.transitioning = false;
    }

    /**
     * Calls each open listener in the order it was added.
     */
    private void fireOpenListeners(){
        if (openListeners == null)
            return;

        for(OpenListener l : (ArrayList<OpenListener>)openListeners){
            l.onOpened();
        }
    }

    private void fireCloseListeners(){
        if (closeListeners == null)
            return;

        for(CloseListener l : (ArrayList<CloseListener>)closeListeners){
            l.onClosed();
        }
    }

    /**
     * Throws RuntimeException when there is no current form. Otherwise it fetches the form's
     * BaseForm layer panel and switches its layout to LayoutFactory if it uses another one. Every
     * call fetches the panel again.
     */
    private Panel getCurrentFormPanel(){
        Form form =  App.getInstance().getCurrentForm();
        if (form == null)
            throw new RuntimeException("Missing current form.");

        final Panel contentPane = form.getLayerPanel(BaseForm.class, false);

        if (!(contentPane.getLayout() instanceof LayoutFactory))
            contentPane.setLayout(new LayoutFactory());

        return contentPane;
    }

    /**
     * Called by close after the registration and the shown flag have been cleared, and before
     * dismiss or the close listeners run.
     */
    protected abstract void onCloseRequested();

    private void runOpenListeners(){
        fireOpenListeners();
    }

    /**
     * Runs on a background thread so the sleep does not block the UI. With 400 ms it sleeps 320
     * ms. If the sleep is interrupted, it ends early and the listeners are still queued.
     */
    private void delayThenRunOpen(final int delayInMs){
        // Open listeners fire shortly before the animation ends
        try {
            long delayToThreadSleep = (long)(0.8 * delayInMs);

            Thread.sleep(delayToThreadSleep);
        }catch(InterruptedException ie){
            //Lets just ignore if sleep fails
        }
        App.getInstance().runLater(() -> runOpenListeners());
    }

    public void addOpenListener(final OpenListener listener){
        if (openListeners == null){
            openListeners = new ArrayList();
        }
        openListeners.add(listener);
    }

    /**
     * A null listener is ignored.
     */
    public void addCloseListener(final CloseListener listener){
        if (listener == null)
            return;

        if (closeListeners == null){
            closeListeners = new ArrayList();
        }
        closeListeners.add(listener);
    }

    /**
     * Clears the global registration and hides without animation, then restores the earlier
     * animated setting before firing the close listeners. onHide also clears shown.
     */
    public void dismiss() {
        AppSettings.getInstance().setOpenPopup(null);

        final boolean coreAnimated = this.isAnimated();
        this.setAnimated(false);

        this.shown = false;

        this.onHide();

        this.setAnimated(coreAnimated);

        fireCloseListeners();
    }

    public boolean isAnimated() {
        return this.animated;
    }

    public void showWithAnimation(final int x, final int y, final int width, final int height,
            final SwipeDirection popupAnimationDirection){
        setAnimated(true);

        transitionDirection = SwipeDirection.NONE;
        this.transitioning = false;

        // Dismissing another open popup first keeps one popup registered at a time; that popup's
        // close listeners fire as part of this.
        if ((AppSettings.getInstance().getOpenPopup() != null) && (AppSettings.getInstance().getOpenPopup() != this))
            if (AppSettings.getInstance().getOpenPopup().isOpened())
                AppSettings.getInstance().getOpenPopup().dismiss();

        AppSettings.getInstance().setOpenPopup(this);
        this.shown = true;
        this.getAllStyles().setOpacity(255);

        // The size of the current form gives the off-screen starting points used below.
        final Component lookup = App.getInstance().getCurrentForm();

        final StateObject sto = this.getAllStyles();

        sto.setMargin(0, x);
        sto.setMargin(2, y);
        sto.setMargin(1, width);
        sto.setMargin(3, height);
        sto.setMarginUnit((byte) 0, (byte) 0, (byte) 0, (byte) 0);

        this.refresh();

        getCurrentFormPanel().revalidate();
        // The wrapper built here becomes getParent(), which the animation cases position.
        getCurrentFormPanel().add(RegionLayout.wrapAbsoluteCenter(this));

        // Start animation
        if (animated && (popupAnimationDirection != null) && !SwipeDirection.NONE.equals(popupAnimationDirection)) {
            // Each case puts the wrapper at a start point, often one form width to the right or
            // one form height below, and sets the popup to (0,0) inside it. animateLayout then
            // moves it over 400 ms. For example, BOTTOM_TO_TOP starts the wrapper at (0, form
            // height) at full form width, so it slides up from below.
            switch (popupAnimationDirection) {
                case BOTTOM_TO_TOP:
                    this.getParent().setX(0);
                    this.getParent().setY(lookup.getHeight());

                    this.setX(0);
                    this.setY(0);

                    this.getParent().setWidth(lookup.getWidth());
                    this.getParent().setHeight(this.getHeight());
                    break;
                case RIGHT_BOTTOM_TO_LEFT_TOP:
                    this.getParent().setX(lookup.getWidth());
                    this.getParent().setY(lookup.getHeight());

                    this.setX(0);
                    this.setY(0);

                    this.getParent().setWidth(this.getWidth());
                    this.getParent().setHeight(lookup.getHeight());
                    break;
                case LEFT_TO_RIGHT:
                    this.getParent().setX(this.getX());
                    this.getParent().setY(this.getY());

                    this.setX(0);
                    this.setY(0);

                    this.getParent().setWidth(this.getWidth());
                    this.getParent().setHeight(lookup.getHeight());
                    break;
                case RIGHT_TO_LEFT:
                    this.getParent().setX(lookup.getWidth());
                    this.getParent().setY(0);

                    this.setX(0);
                    this.setY(0);

                    this.getParent().setWidth(lookup.getWidth());
                    this.getParent().setHeight(lookup.getHeight());
                    getCurrentFormPanel().getComponentAt(0).setWidth(0);
                    break;
                case TOP_TO_BOTTOM:
                    this.getParent().setX(this.getX());
                    this.getParent().setY(this.getY());

                    this.setX(0);
                    this.setY(0);

                    this.getParent().setWidth(lookup.getWidth());
                    this.getParent().setHeight(this.getHeight());
                    break;
                case LEFT_BOTTOM_TO_RIGHT_TOP:
                    this.getParent().setX(this.getX());
                    this.getParent().setY(lookup.getHeight());

                    this.setX(0);
                    this.setY(0);

                    this.getParent().setWidth(this.getWidth());
                    this.getParent().setHeight(this.getHeight());
                    break;
                case RIGHT_TOP_LEFT_BOTTOM:
                    this.getParent().setX(lookup.getWidth());
                    this.getParent().setY(this.getY());

                    this.setX(0);
                    this.setY(0);

                    this.getParent().setWidth(this.getWidth());
                    this.getParent().setHeight(this.getHeight());
                    break;
                default:
                    this.getParent().setX(this.getX());
                    this.getParent().setY(this.getY());

                    this.setX(0);
                    this.setY(0);

                    this.getParent().setWidth(this.getWidth());
                    this.getParent().setHeight(this.getHeight());
                    break;
            }

            getCurrentFormPanel().animateLayout(400);
            transitionDirection = SwipeDirection.NONE;

            // Open listeners fire at about 320 ms of the 400 ms animation.
            new Thread(() -> delayThenRunOpen(400)).start();
        }else{
            getCurrentFormPanel().revalidate();
        }
    }

    /**
     * shown is cleared before onCloseRequested, so isOpened returns false inside the subclass
     * handler unless a subclass overrides it.
     */
    public void close() {
        AppSettings.getInstance().setOpenPopup(null);
        this.shown = false;

        onCloseRequested();

        if (this.isOpened())
            this.dismiss();
        else
            fireCloseListeners();
    }

    @Override
    public void onHide() {
        this.shown = false;
        super.onHide();
    }

    /**
     * Each lifecycle override clears shown and fires the close listeners. onHide does not fire
     * them, because dismiss fires them itself.
     */
    @Override
    public void onPause() {
        this.shown = false;
        super.onPause();

        fireCloseListeners();
    }

    @Override
    public void onResume() {
        this.shown = false;
        super.onResume();

        fireCloseListeners();
    }

    @Override
    public void onStart() {
        this.shown = false;
        super.onStart();

        fireCloseListeners();
    }

    @Override
    public void onStop() {
        this.shown= false;
        super.onStop();

        fireCloseListeners();
    }

    @Override
    public boolean isOpened() {
        return this.shown;
    }

    /**
     * Keeps the local flag equal to the one in the super class, since isAnimated reads the local
     * copy.
     */
    @Override
    public void setAnimated(final boolean anim) {
        super.setAnimated(anim);
        this.animated = anim;
    }
}
