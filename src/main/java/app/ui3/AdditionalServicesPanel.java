/*
 * Builds a grid of selectable service icons from a ServiceCatalog, four per row, under a header
 * with a close button, for use inside a CardsDetailPage popup. Clicking an icon switches it
 * between its normal and "_selected" image, and the shared selectedItems and selectedIds lists
 * record what is currently chosen. After each click, the whole id list is passed to the
 * ProductFilterView on the UI thread. A swipe up over the root panel closes the popup, but only
 * while the popup is open and the list is scrolled to its top. buildAdditionalServices must run
 * before any swipe arrives, because onSwipe reads servicesPanel.
 */
package app.ui3;

import gestures.SwipeEvents;
import app.i18n.LocalStrings;
import app.layouts.GridLayout;
import app.layouts.RegionLayout;
import logging.Logger;
import app.layout.SizeHelper;
import app.layouts.Layouts;
import app.portal.model.ServiceEntry;
import app.screen.SwipeDetector;
import app.screens.ProductFilterView;
import services.ServiceCallback;
import app.station.ServiceCatalog;
import app.widget.App;
import app.widget.ImageButton;
import app.widget.Panel;
import events.EventHandler;
import events.InputEvent;

import java.util.ArrayList;

public class AdditionalServicesPanel {
    /**
     * Root container that buildAdditionalServices returns; the swipe detector is attached here, so
     * swipes over both the header and the grid are seen.
     */
    private Panel rootPanel = new Panel(new RegionLayout(RegionLayout.CENTER_BEHAVIOR_CENTER));
    private final ProductFilterView serviceController;
    private Panel servicesPanel;
    /**
     * Buttons that are currently selected; every add and remove is paired with the same change to
     * selectedIds.
     */
    private final ArrayList selectedItems;
    /**
     * Ids of the selected services. This same list object is handed to onServicesSelected on every
     * click.
     */
    private final ArrayList selectedIds;

    public AdditionalServicesPanel(final ProductFilterView serviceController) {
        super();

        this.serviceController = serviceController;
        this.selectedItems = new ArrayList();
        this.selectedIds = new ArrayList();
    }

    /**
     * Returns a button that toggles on click, or null when building the button throws
     * NullPointerException; that exception is logged and the caller skips the cell.
     */
    private ScaledImageButton createServiceItem(
            final String itemId, final String resourceName, final String selectedResourceName) {
        final ScaledImageButton item;
        try {
            item = new ScaledImageButton(resourceName);
        } catch(NullPointerException npe) {
            Logger.log(npe);
            return null;
        }
        item.addClickListener(new EventHandler() {
            private void postNotify(){
                // Moves the callback onto the UI thread.
                App.getInstance().runLater(() -> notifyServiceController());
            }

            private void notifyServiceController(){
                serviceController.onServicesSelected(ServiceCallback.ServiceType.ADDITIONAL_SERVICE, selectedIds);
            }

            @Override
            public void handle(InputEvent p1) {
                    ScaledImageButton old = null;

                    // Looks for this button among the selected ones to find out whether the click
                    // selects it or deselects it.
                    for (final Object o : selectedItems) {
                        if (item.equals((ScaledImageButton)o)) {
                                old = (ScaledImageButton) o;
                                break;
                        }
                    }
                    // Toggle: a selected button gets its normal image back and leaves both lists;
                    // otherwise it gets the selected image and joins them. For example, two clicks
                    // on id "A" first add "A" and then remove it, leaving selectedIds empty again.
                    if (old!=null) {
                            item.loadFromResource(resourceName, true);
                            selectedItems.remove(item);
                            selectedIds.remove(itemId);
                    } else {
                            item.loadFromResource(selectedResourceName, true);
                            selectedItems.add(item);
                            selectedIds.add(itemId);
                    }

                    // The new thread only queues the callback, so onServicesSelected runs on the
                    // UI thread after this handler has returned, and it sees the lists as already
                    // updated.
                    new Thread(()->postNotify()).start();
            }

        });

        return item;
    }

    /**
     * Only TOP and TOP_SHORT close the popup, and only when getScrollY is below 1, so a swipe over
     * a list that is scrolled away from its top does not close it.
     */
    private void onSwipe(final CardsDetailPage popup, final SwipeEvents.Direction direction){
        if (popup.isOpened())
            if (servicesPanel.getScrollY() < 1 ){
                switch (direction) {
                    case TOP_SHORT:
                    case TOP:
                        popup.onCloseRequested();
                        break;
                    default:
                        break;
                }
            }
    }

    /**
     * The event is not used; the parameter only matches the click listener's shape.
     */
    private static void closePopup(CardsDetailPage popup, final InputEvent inputEvent){
        popup.onCloseRequested();
    }

    public Panel buildAdditionalServices(final CardsDetailPage popup) {
        final ServiceCatalog serviceCatalog = new ServiceCatalog();
        // Ceiling of count / 4. For example, 9 items give 2 + 1 = 3 rows, 8 items give 2 rows, and
        // an empty catalog gives no rows.
        final int rows = (serviceCatalog.getItems().size() / 4) +
                ((serviceCatalog.getItems().size() % 4 > 0) ? 1 : 0);

        servicesPanel = new Panel(Layouts.vertical());
        servicesPanel.setStyleName("AdditionalServiceContainer");

        // Sends each detected swipe direction to onSwipe together with this popup.
        final SwipeDetector b4b = new SwipeDetector(rootPanel);
        b4b.addListener((direction) -> onSwipe(popup, direction));

        int itemIndex;
        for (int y = 0; y < rows; y++) {
            final Panel line = new Panel(new GridLayout(1, 4));

            itemIndex = y*4;
            // Visits the four slots of row y. Slots past the last catalog item are skipped, so the
            // last row can hold fewer cells.
            for (int x = itemIndex; x <= itemIndex+3; x++) {
                if (x < serviceCatalog.getItems().size()) {
                    try {
                        final ServiceEntry item = (ServiceEntry) serviceCatalog.getItems().get(x);

                        final String itemId = item.getId();
                        final String resourceName = item.getIconName();
                        // Both image names come from the icon name; an icon name "fuel" gives
                        // "fuel.png" and "fuel_selected.png".
                        final ScaledImageButton i = createServiceItem(itemId,
                                resourceName + ".png", resourceName + "_selected.png");
                        if (i != null){
                            // The caption is looked up by the icon name, and the name itself is
                            // used when no translation exists.
                            line.add(createServiceCell(i, LocalStrings.getInstance().get(resourceName, resourceName)));
                        }
                    } catch(Exception e) { e.printStackTrace(); }
                }
            }
            servicesPanel.add(line);
        }

        // The vertical scroll enabled here is what getScrollY reports in onSwipe; the scrollbar
        // itself stays hidden.
        servicesPanel.setScrollableY(true);
        servicesPanel.setScrollVisible(false);

        final Panel pdesc = new Panel(new RegionLayout());

        final TextLabel lblHeader = new TextLabel(22f, LocalStrings.getInstance().get("additionalServices", "Additional services"),
                "HomeBottomPopupDialogHeader");

        final ImageButton btnClose = new ScaledImageButton("closeAdditionalProductsIcon.png");
        btnClose.addClickListener((event) -> closePopup(popup, event));

        pdesc.addAt("West", lblHeader).addAt("East", btnClose);

        rootPanel.addAt("North", pdesc);
        rootPanel.addAt("Center", servicesPanel);

        return rootPanel;
    }

    /**
     * Stacks the icon, centered, above its caption, which is scaled to 10f and centered in its own
     * panel.
     */
    public Panel createServiceCell(final ScaledImageButton image, final String caption) {
        final Panel layoutPanel = new Panel(Layouts.vertical());

        final TextLabel lbl = new TextLabel(caption, "SmallBlueLabel");
        lbl.getLabelStyle().setAlignment(4);

        SizeHelper.applyScaling(10f, lbl);

        final Panel captionPanel = new Panel(new RegionLayout(RegionLayout.CENTER_BEHAVIOR_CENTER));
        captionPanel.addAt("Center", lbl);

        final Panel imagePanel = new Panel(new RegionLayout(RegionLayout.CENTER_BEHAVIOR_CENTER));
        imagePanel.addAt("Center", image);

        layoutPanel.add(imagePanel).add(captionPanel);

        return layoutPanel;
    }
}
