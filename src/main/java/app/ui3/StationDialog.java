/*
 * Shows a popup describing one petrol station and lets the user page through the stations held in
 * MapState. showStationMenu creates the popup, attaches a swipe detector and fills it through
 * buildStationPanel. Arrow buttons and horizontal swipes go through showNextStation or
 * showPreviousStation to showStation. showStation builds the new page into whichever of two panel
 * slots is hidden and slides it in. Every page build rewrites currentIndex, contentPanel and
 * navigationIcon, and the paging and swipe code read those values afterwards.
 */
package app.ui3;

import gestures.SwipeEvents;
import gestures.SwipeEvents.Direction;
import app.i18n.LocalStrings;
import app.layouts.Components;
import app.layouts.GridLayout;
import app.layouts.LayoutFactory;
import app.layouts.Layouts;
import app.layouts.RegionLayout;
import app.layout.SizeHelper;
import app.portal.model.PetrolStation;
import app.portal.model.ProductDetails;
import app.portal.model.ServiceEntry;
import app.screen.SwipeDetector;
import app.state.SessionState;
import app.station.MapState;
import app.station.ServiceCatalog;
import app.station.SwipeDirection;
import app.ui.util.ImageLoader;
import app.widget.App;
import app.widget.Component;
import app.widget.Image;
import app.widget.ImageButton;
import app.widget.Panel;
import events.InputEvent;
import logging.Logger;
import transitions.Transitions;

import java.util.Map;

public class StationDialog {

    /**
     * Holds the station list. Its size decides whether pages get a switcher header and whether
     * horizontal swipes move.
     */
    private MapState dialogData;
    private Panel rootPanel;
    /**
     * panelFirst and panelSecond are the two page slots; firstPanelActive tells which one
     * pagePanel currently shows.
     */
    private Panel panelFirst;
    private Panel panelSecond;
    private Panel pagePanel;
    private Panel contentPanel;
    /**
     * Position of the shown station in the list, written only by buildSwitcherHeader, so it stays
     * 0 with a single station.
     */
    private int currentIndex = 0;

    /**
     * Last press on the popup background, set by its pointer listener and read by onSwipe.
     */
    private InputEvent lastTouch;
    private ScaledImageButton navigationIcon;
    private boolean firstPanelActive = true;

    /**
     * Builds only the empty frame, a root holding pagePanel in its center; pages are added later
     * by buildStationPanel or showStation.
     */
    public StationDialog(MapState mapPanel) {
        this.dialogData = mapPanel;

        // root
        rootPanel = new Panel(new RegionLayout());

        panelFirst = new Panel(Layouts.vertical());
        panelSecond = new Panel(Layouts.vertical());

        // holds the station pages that slide in and out
        pagePanel = new Panel(Layouts.stack());

        panelFirst = new Panel(Layouts.vertical());
        panelSecond = new Panel(Layouts.vertical());

        pagePanel.setUIID("NoPaddingNoMarginNoBackground");

        rootPanel.addAt("Center", pagePanel);
        rootPanel.setUIID("WhiteBackground");
        rootPanel.getAllStyles().setMarginUnit((byte) 1);
        rootPanel.getAllStyles().setMarginTop(25);
    }

    /**
     * Builds the header (brand picture and navigation button) and then the content: name or
     * switcher, address line, hours, derivatives and services. It overwrites the navigationIcon
     * and contentPanel fields, so they always point at the page built most recently. onSwipe's
     * scroll check relies on that.
     */
    private void buildStationPage(Panel page, PetrolStation station, boolean scrollable) {
        // station description
        Panel stationInfo = new Panel(new Components(1, 0));
        stationInfo.setUIID("NoPaddingNoMarginNoBackground");

        // station picture
        if ("nis".equals(station.getPetrolStationBrand().toLowerCase())) {
            Image nisPic = ImageLoader.getInstance().getImage("stationNisPetrol.jpg").scaledWidth(App.getInstance().getDisplayWidth());
            stationInfo.add(new ScaledImageButton(nisPic, false));
        } else {
            Image gazPic = ImageLoader.getInstance().getImage("stationGazrpomPetrol.jpg").scaledWidth(App.getInstance().getDisplayWidth());
            stationInfo.add(new ScaledImageButton(gazPic, false));
        }

        navigationIcon = new ScaledImageButton("navigation.png");

        // The listener captures this page's station, so each navigation button opens its own
        // station's coordinates.
        navigationIcon.addActionListener(ev -> openStationLocation(station, ev));

        Component headerPanel = LayoutFactory.enclose(
                stationInfo,
                Components.encloseCenter(navigationIcon)
        );

        headerPanel.setUIID("NoPaddingNoMargin");

        page.add(headerPanel);

        // content
        contentPanel = new Panel(Layouts.vertical());
        contentPanel.setUIID("SingleStationContentContainer");
        // Only pages built with the flag scroll vertically. onSwipe closes the dialog on a swipe
        // from the top only when contentPanel is scrollable.
        if (scrollable) {
            contentPanel.setScrollVisible(false);
            contentPanel.setScrollableY(true);
        }

        // station details
        TextLabel headline = new TextLabel(20.0F, station.getPetrolStationName(), "PetrolStationDialogHeadlineAfterFirst");
        // With several stations the headline built above is dropped. The switcher header shows the
        // name and also updates currentIndex.
        if (dialogData.getStations().size() > 1) {
            contentPanel.add(buildSwitcherHeader(station));
        } else {
            contentPanel.add(headline);
        }

        // The line appears when address or town is non-empty. Address "Main 1" with town "Town"
        // gives "Main 1, Town". Address "Main 1" with town null gives "Main 1, ", and the trim and
        // comma strip reduce it to "Main 1". An empty address with town "Town" gives "Town".
        if ((station.getPetrolStationAddress() != null && !"".equals(station.getPetrolStationAddress())) || (station.getTown() != null && !"".equals(station.getTown()))) {
            String s = (station.getPetrolStationAddress() == null ? "" : station.getPetrolStationAddress()) + ( (!"".equals((station.getPetrolStationAddress() == null ? "" : station.getPetrolStationAddress()))) ? ", " : "")  + (station.getTown() == null ? "" : station.getTown());
            s = s.trim();
            s = (s.charAt(s.length() - 1) == ',') ? s.substring(0, s.length() - 1) : s;
            Component detailsInfo = Layouts.encloseVertical(new TextLabel(15.0F, s,"PetrolStationDialogContent"));
            detailsInfo.setUIID("PetrolStationDialogTextPadding");
            contentPanel.add(detailsInfo);
        }

        OpeningHoursView openingHoursView = new OpeningHoursView(station);
        Component hoursPanel = openingHoursView.buildOpeningHours();
        hoursPanel.setUIID("PetrolStationDialogTextPadding");
        contentPanel.add(hoursPanel);

        // attached derivates
        TextLabel attachedDeriveTitle = new TextLabel(LocalStrings.getInstance().getString("petrol_station_dialog_available_derivates", "Available derivatives"), "PetrolStationDialogHeadlineAfterFirst");

        SizeHelper.applyScaling(20.0F, attachedDeriveTitle);
        contentPanel.add(attachedDeriveTitle).add(new Separator("SingleStationLineSeparator"));

        Panel derivatesContainer = new Panel(Layouts.vertical(), "SingleStationDerivativeItemsContainer");
        contentPanel.add(derivatesContainer);

        // Product ids are looked up in the session cache. Missing entries and empty names are
        // skipped, and names are upper-cased. An exception ends the loop, but the labels already
        // added stay.
        try {
            if (!station.getProductIds().isEmpty() && SessionState.getInstance().getCache() != null) {
                for (String productId : station.getProductIds()) {
                    ProductDetails details = SessionState.getInstance().getCache().get(productId);
                    if (details == null || "".equals(details.getProductName()))
                        continue;
                    TextLabel derLabel = new TextLabel(details.getProductName().toUpperCase(), "PetrolStationDialogDerivates");
                    SizeHelper.applyScaling(15.0F, derLabel);
                    derivatesContainer.add(derLabel);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // additional services
        TextLabel addServiesLabel = new TextLabel(LocalStrings.getInstance().getString("petrol_station_dialog_additional_services_available", "Additional services available" ), "PetrolStationDialogHeadlineAfterFirst");
        SizeHelper.applyScaling(20.0F, addServiesLabel);

        Panel serviceItemsContainer = new Panel();
        serviceItemsContainer.setUIID("NoPaddingNoMargin");

        // If the services map is null, rows stays 0 and the plain empty panel is kept. Worked
        // values for the count passed to the grid: 3 services give 1, 4 give 1, 6 give 1+2=3, 8
        // give 2, 9 give 2+1=3.
        int rows = 0;
        if (station.getAdditionalServices() != null) {
            int serviceSize = station.getAdditionalServices().size();

            if (serviceSize != 0) {
                int residue = serviceSize % 4;
                int res = serviceSize / 4;
                rows = 1;
                if (res != 0)
                    rows = res;
                if (rows > 0 && serviceSize > 4)
                    rows += residue;
            }

            serviceItemsContainer = new Panel(new GridLayout(rows, 4));
            serviceItemsContainer.setUIID("SingleStationAdditionalServicesContainer");
            ServiceCatalog serviceCatalog = new ServiceCatalog();
            // Created only to build service cells; the panel itself is never added to the page.
            AdditionalServicesPanel addServicePanel = new AdditionalServicesPanel(null);

            // Each service key is compared with every catalog entry. A match adds a cell whose
            // icon file is the entry name plus ".png" and whose text is localized under that same
            // name. Keys with no match add nothing, and a failure on one entry is printed and
            // skipped.
            for (Map.Entry<String, String> serviceEntry : station.getAdditionalServices().entrySet()) {
                String serviceId = serviceEntry.getKey();
                for (ServiceEntry category : serviceCatalog.getItems()) {
                    try {
                        if (serviceId.equals(category.getId())) {
                            ScaledImageButton icon = new ScaledImageButton(category.getName() + ".png");
                            Component flowLayout = addServicePanel.createServiceCell(icon, LocalStrings.getInstance().getString(category.getName(), category.getName()));
                            serviceItemsContainer.add(flowLayout);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        // The services title and separator are added even without a services map, followed by the
        // plain empty panel.
        contentPanel.add(addServiesLabel).add(new Separator("SingleStationLineSeparator")).add(serviceItemsContainer);
        page.add(contentPanel);
        page.revalidate();
    }

    /**
     * Builds the page into the hidden slot, replaces the shown slot with a 300 slide and flips
     * firstPanelActive, so the next call uses the other slot. LEFT sets toLeft true and RIGHT sets
     * it false; other directions keep the initial true. When the first slot is filled, the page is
     * built scrollable regardless of the flag.
     */
    private void showStation(PetrolStation station, boolean scrollable, Direction dir) {
        int direction = 0;
        boolean toLeft = true;
        switch (dir){
            case LEFT:
                toLeft = true;
                break;
            case RIGHT:
                toLeft = false;
                break;
        }
        if (firstPanelActive) {
            panelSecond = new Panel(Layouts.vertical());
            buildStationPage(panelSecond, station, scrollable);
            pagePanel.replace(panelFirst, panelSecond, Transitions.slide(direction, toLeft, 300));
        } else {
            panelFirst = new Panel(Layouts.vertical());
            buildStationPage(panelFirst, station, true);
            pagePanel.replace(panelSecond, panelFirst, Transitions.slide(direction, toLeft, 300));
        }
        firstPanelActive = !firstPanelActive;
    }

    private  void setLastTouch(InputEvent e) {
        this.lastTouch = e;
    }

    /**
     * Serves as the close button's listener and only consumes the event.
     */
    private  void cancelPress(InputEvent e) {
        e.consume();
    }

    private  void showPanel(Panel panel) {
        panel.setVisible(true);
    }

    private  void detachSwipeDetector(SwipeDetector swipeDetector) {
        swipeDetector.detach();
    }

    /**
     * Horizontal swipes cycle stations only when there is more than one: left goes to previous,
     * right goes to next. Swipes from the top (a finger drawn down) close the dialog.
     */
    private  void onSwipe(Panel self, CardsDetailPage popup, Direction e) {
        switch (e) {
            case LEFT:
            case LEFT_EDGE:
                // A left swipe shows the previous station, a right swipe the next; with one
                // station neither moves.
                if (dialogData.getStations() != null && dialogData.getStations().size() > 1)
                    showPreviousStation();
                break;
            case RIGHT:
            case RIGHT_EDGE:
                if (dialogData.getStations() != null && dialogData.getStations().size() > 1)
                    showNextStation();
                break;
            case TOP_EDGE:
            case TOP:
            case TOP_SHORT:
            case TOP_EDGE_SHORT:
                if (contentPanel != null && contentPanel.isScrollableY()) {
                    // close only when the content is at its top or the last touch was outside it
                    if (contentPanel.getScrollY() < 1
                            || (lastTouch != null
                            && !contentPanel.contains(lastTouch.getPosX(),
                            lastTouch.getPosY()))) {

                        // Hides the background panel passed in as self, then pauses the popup.
                        self.setVisible(false);
                        self.revalidate();

                        popup.onPause();
                    }
                }
        }
    }

    /**
     * Does nothing without coordinates; otherwise passes latitude and longitude to the platform's
     * navigation.
     */
    private  void openStationLocation(PetrolStation station, InputEvent ev) {
        if (station.getCoord() != null)
            App.getInstance().openNavigation(station.getCoord().getLatitude(), station.getCoord().getLongitude());
    }

    private void onClickLeft(InputEvent e) {
        Logger.log("Click left on dialog");
        showPreviousStation();
    }

    private void onClickRight(InputEvent e) {
        Logger.log("Click right on dialog");
        showNextStation();
    }

    /**
     * Wraps forward: with three stations and currentIndex 2 it shows station 0. The new page's
     * switcher header then moves currentIndex to the shown station.
     */
    private void showNextStation() {
        if (currentIndex == dialogData.getStations().size() - 1) {
            showStation(dialogData.getStations().get(0), true, Direction.RIGHT);
        } else {
            showStation(dialogData.getStations().get(currentIndex + 1), true, Direction.RIGHT);
        }
    }

    /**
     * Wraps backward: at index 0 with three stations it shows station 2.
     */
    private void showPreviousStation() {
        if (currentIndex == 0) {
            showStation(dialogData.getStations().get(dialogData.getStations().size() - 1), true, Direction.LEFT);
        } else {
            showStation(dialogData.getStations().get(currentIndex - 1), true, Direction.LEFT);
        }
    }

    /**
     * Builds the name row with back and next arrows and a position line such as "2/3". The
     * position comes from comparing station ids: the last match wins, and with no match it stays
     * 0. Storing it in currentIndex is what lets the arrows and swipes step from the station
     * actually shown.
     */
    private Panel buildSwitcherHeader(PetrolStation station) {
        Panel headerContainer = new Panel(Layouts.vertical());
        headerContainer.getAllStyles().setMarginUnit((byte) 2);
        headerContainer.getAllStyles().setMarginBottom(2);

        Panel backNextHeaderLayout = new Panel(new RegionLayout());
        backNextHeaderLayout.setUIID("PetrolStationSwitchPetrolStationContainer");
        Component headerName = new TextLabel(station.getPetrolStationName(), "PetrolStationDialogHeadline");
        headerName.getAllStyles().setAlignment(4);

        int indexOfStation = 0;

        for (PetrolStation st : dialogData.getStations()) {
            if (st.getStationId().equals(station.getStationId()))
                indexOfStation = dialogData.getStations().indexOf(st);
        }

        ImageButton back = new ScaledImageButton("left-arrow-blue.png");
        back.setUIID("PetrolStationNextPreviousIcon");

        ImageButton next = new ScaledImageButton("right-arrow-blue.png");
        next.setUIID("PetrolStationNextPreviousIcon");

        backNextHeaderLayout.addAt("West",
                Components.encloseLeft(back)).addAt("East", Components.encloseRight(next)).addAt("Center", headerName);

        Component dialogPageCount = new TextLabel(String.valueOf(indexOfStation + 1) + "/" + dialogData.getStations().size(), "PetrolStationDialogContentSmall");
        dialogPageCount.getAllStyles().setAlignment(4);

        headerContainer.add(backNextHeaderLayout).add(dialogPageCount);

        currentIndex = indexOfStation;

        back.addActionListener(ev -> onClickLeft(ev));
        next.addActionListener(ev -> onClickRight(ev));

        return headerContainer;
    }

    /**
     * Opens a popup with three layers: a hidden background, a close button and the station
     * content. Presses on the background are recorded for onSwipe's outside check.
     */
    public void showStationMenu(PetrolStation station) {
        CardsDetailPage popup = new CardsDetailPage();
        popup.setUIID("MainMenuPopupBackground");
        popup.getTitleArea().remove();
        popup.setAnimated(true);
        popup.setDisposeOnOutsideTap(true);

        // background panel
        Panel orderPanel = new Panel(new RegionLayout());
        orderPanel.setUIID("MenuActivityBackground");
        // The background stays hidden until the open listener shows it, and its pointer presses
        // feed lastTouch.
        orderPanel.setVisible(false);
        orderPanel.addPointerPressedListener(ev -> setLastTouch(ev));

        ImageButton closeButton = new ImageButton();
        closeButton.setUIID("NoPaddingNoMarginNoBackground");
        closeButton.addActionListener(ev -> cancelPress(ev));

        popup.getContentPane().setUIID("NoPaddingNoMargin");
        popup.setLayout(new RegionLayout());

        Panel panel = new Panel(new LayoutFactory());
        panel.setUIID("NoPaddingNoMargin");
        panel.add(LayoutFactory.enclose(
                orderPanel,                                     // background
                closeButton,
                buildStationPanel(station, true)        // content
        ));

        // add to popup
        popup.addContent("Center", panel);
        popup.addOpenListener(() -> showPanel(orderPanel));
        popup.showWithAnimation(0, 0, 0, 0, SwipeDirection.BOTTOM_TO_TOP);
        // The detector watches the background panel, and the popup's close listener detaches it.
        SwipeDetector swipeDetector = new SwipeDetector(orderPanel);
        popup.addCloseListener(() -> detachSwipeDetector(swipeDetector));
        swipeDetector.addListener(e -> onSwipe(orderPanel, popup, e));
    }

    /**
     * Starts a fresh pair of slots and builds the station into the one firstPanelActive marks,
     * then adds it to pagePanel. It returns the shared root from the constructor, not the page.
     */
    public Panel buildStationPanel(PetrolStation station, boolean scrollable) {
        panelFirst = new Panel(Layouts.vertical());
        panelSecond = new Panel(Layouts.vertical());
        if (firstPanelActive) {
            buildStationPage(panelFirst, station, scrollable);
            pagePanel.add(panelFirst);
        } else {
            buildStationPage(panelSecond, station, scrollable);
            pagePanel.add(panelSecond);
        }
        return rootPanel;
    }
}
