/*
 * Shows petrol stations in pages of five; each row gives the name, an address line and the opening
 * hours, and a tap opens the station's detail screen. The constructor shows the first page, then
 * appends listContainer with the show-more button when more stations remain. A click queues
 * loadNextPage, which takes the container off, advances page, adds the next five rows from the
 * same list and puts the container back only if more remain. Rows go into this panel itself, so
 * the container is always the last child.
 */
package app.ui3;

import app.i18n.LocalStrings;
import app.layouts.LayoutFactory;
import app.layouts.RegionLayout;
import app.widget.LoadingIndicator;
import app.widget.ProgressDialog;
import app.layout.SizeHelper;
import app.layouts.Layouts;
import app.portal.model.PetrolStation;
import app.screens.GasStationsScreen;
import app.screens.ItemDetailScreen;
import app.widget.App;
import app.widget.Component;
import app.widget.ImageButton;
import app.widget.Panel;
import events.InputEvent;

import java.util.ArrayList;

public class PetrolStationsPanel extends Panel {
    private ArrayList stations;
    private GasStationsScreen session;
    private ImageButton showMoreButton;
    private Panel listContainer;
    /**
     * Last page shown; page p covers list positions p*5 through p*5+4.
     */
    private int page = 0;

    public PetrolStationsPanel(ArrayList petrolStations, GasStationsScreen screen) {
        super(Layouts.y(), "NoPaddingNoMargin");

        // Holds only the show-more button, so adding or removing the container moves the button as
        // one unit.
        listContainer = new Panel(Layouts.y());

        stations = petrolStations;
        session = screen;

        showMoreButton = new ImageButton(LocalStrings.getInstance().get("show_more", "Show more").toUpperCase());
        showMoreButton.setUIID("ShowMoreButton");
        SizeHelper.applyScaling(15f, showMoreButton);

        listContainer.setUIID("CardComponentsContainer");
        listContainer.add(showMoreButton);

        showMoreButton.addActionListener(event -> onShowMoreClicked(event));

        showFirstPage();
    }

    /**
     * Builds one row: the name if it is present, the joined address line if the address or the
     * town is present, and the opening hours. All of it sits under a transparent button that opens
     * the station, and a separator follows each row.
     */
    private void addStationRow(ScaledImageButton stationImage, final PetrolStation station) {
        Panel stationPanel = new Panel(new RegionLayout());
        stationPanel.setUIID("NoPaddingNoMargin");

        ImageButton stationButton = new ImageButton("", "TransparentBackground");
        stationButton.addActionListener(event -> openStation(station, event));

        Panel stationData = new Panel(Layouts.y());

        if (station.getPetrolStationName() != null && !"".equals(station.getPetrolStationName())) {
            String stationName = station.getPetrolStationName();
            TextLabel labelSmall = new TextLabel(20f, stationName, "PetrolStationsComponentName");

            stationData.add(labelSmall);
        }
        // The joined line is trimmed and loses a trailing comma. Address Street 1 with town Town
        // gives Street 1, Town. Address A with a null town builds A with a comma and a space,
        // which is trimmed and then cut to A. A town alone gives just the town.
        if (station.getPetrolStationAddress() != null && !"".equals(station.getPetrolStationAddress()) ||
                station.getTown() != null && !"".equals(station.getTown())) {
            String fromPetrolAddress = station.getPetrolStationAddress() == null ? "" : station.getPetrolStationAddress();
            fromPetrolAddress += !"".equals(fromPetrolAddress) ? ", " : "";
            fromPetrolAddress += station.getTown() == null ? "" : station.getTown();
            fromPetrolAddress = fromPetrolAddress.trim();
            if(fromPetrolAddress.charAt(fromPetrolAddress.length() - 1) == ',') {
                fromPetrolAddress = fromPetrolAddress.substring(0, fromPetrolAddress.length() - 1);
            }

            TextLabel petrolStationAddress  = new TextLabel(15f, fromPetrolAddress, "PetrolStationsComponentContent");

            stationData.add(petrolStationAddress);
        }

        stationData.add(new OpeningHoursView(station).buildOpeningHours());

        stationPanel.addAt("Center", stationData);
        Component innerComponentStationsList = LayoutFactory.encloseIn(stationPanel, stationButton);
        add(innerComponentStationsList);

        add(new Separator("PetrolStationsComponentLineSeparator"));
    }

    /**
     * Adds the first five stations at most; a null list shows nothing, not even the button. With
     * 12 stations, 5 rows are added and idx stops at 5, which is below 12, so the container
     * follows the rows.
     */
    private void showFirstPage() {
        page = 0;
        if (stations == null) {
            return;
        }
        // Must match pgSize in loadNextPage, so that the second page starts at position 5.
        final int to = 5;
        ScaledImageButton stationImage = new ScaledImageButton("defaultPetrolStationItemImage.png");
        int idx = 0;
        for (PetrolStation station : (ArrayList<PetrolStation>) stations) {
            if (idx >= to) {
                break;
            }
            addStationRow(stationImage, station);
            idx++;
        }
        if(idx < stations.size()) {
            add(listContainer);
        }
    }

    private void openStation(PetrolStation station, InputEvent event) {
        ItemDetailScreen stationDetailsScreen = new ItemDetailScreen(session);
        stationDetailsScreen.setItem(station);
        stationDetailsScreen.show();
    }

    /**
     * Loading is queued with callSerially instead of running inside the click handler.
     */
    private void onShowMoreClicked(InputEvent event) {
        App.getInstance().callSerially(() -> loadNextPage());
    }

    /**
     * Adds the next page after the rows already shown. With 12 stations, the first click sets page
     * to 1 and adds positions 5 to 9; the loop ends at 10, below 12, so the button returns. The
     * second click sets page to 2, adds 10 and 11, ends at 12 and leaves the button off.
     */
    private void loadNextPage() {
        // Taken off first so that, when it is added again, it comes after the new rows.
        removeComponent(listContainer);
        if(stations == null || stations.isEmpty()) {
            return;
        }

        // A blocking indicator covers the row building and is disposed once the loop and the
        // button check are done.
        ProgressDialog loadingDialog = new LoadingIndicator().showInfiniteBlocking();

        final int pgSize = 5;
        int index;
        ScaledImageButton stationImage = new ScaledImageButton("defaultPetrolStationItemImage.png");
        for (index = ++page * pgSize; index < stations.size() && index < page * pgSize + pgSize ; ++index) {
            PetrolStation station = (PetrolStation)stations.get(index);
            addStationRow(stationImage, station);
        }
        if(index < stations.size()) {
            add(listContainer);
        }
        loadingDialog.dispose();
    }
}
