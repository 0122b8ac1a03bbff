package app.screens;

import app.i18n.LocalStrings;
import app.layouts.GridLayout;
import app.layouts.RegionLayout;
import app.markers.Separator;
import app.markers.TitledMarkerOverlay;
import app.portal.model.GeoPoint;
import app.screen.NavScreen;
import app.screen.NotificationScreen;
import app.state.SessionState;
import app.state2.Registry;
import app.state2.Session;
import app.station.MapState;
import app.station.SwipeDirection;
import app.sync.ProductFilterFetcher;
import app.sync.StationsFetcher;
import app.ui.util.ImageLoader;
import app.ui3.AdditionalServicesPanel;
import app.ui3.CardsDetailPage;
import app.ui3.FilterPanel;
import app.ui3.ScaledImageButton;
import app.ui3.StationDialog;
import app.widget.App;
import app.widget.ImageButton;
import app.widget.MapIcon;
import app.widget.Panel;
import geo.RouteService;
import logging.Logger;
import map.cluster.ClusterUpdater;
import route.RoutePanel;
import services.ServiceCallback;
import services.ServiceCallback.ServiceType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The home screen: the map of the petrol stations of SessionState, clustered by ClusterUpdater,
 * under the header with the menu and the notifications bell, and a bar that opens the fuels and
 * services filters, the route and the QR code. The stations and the fuels are fetched while the
 * screen is shown.
 */
public class ProductFilterView extends NotificationScreen {
    /** The home screen whose threads run and to which the map's moves go; one at a time. */
    private static ProductFilterView shown;

    private ClusterUpdater clusterUpdater;
    private StationsFetcher stationsFetcher;
    private ProductFilterFetcher productFilterFetcher;
    private ServiceCallback serviceCallback;
    /** The services and fuels chosen last, as the map filters by them. */
    private ArrayList services = new ArrayList();
    private ArrayList derivatives = new ArrayList();
    private HashMap products;
    private FilterPanel filterPanel;
    private CardsDetailPage fuelsPopup;
    private CardsDetailPage servicesPopup;
    private RoutePanel routePanel;
    private Separator.MarkerOptions location;
    private ImageButton fuelsButton;
    private ImageButton servicesButton;
    private ImageButton routeButton;
    private ImageButton qrButton;

    public ProductFilterView(NavScreen parent) {
        super(parent, LeftButtonKind.MENU_BUTTON, LocalStrings.getInstance().getString("home", "Home page"),
                RightButtonKind.NOTIFICATIONS, false);
        // the bell's notifications come back here
        menuScreen = this;
    }

    public NavScreen show(SlideDirection direction) {
        return openFrom(direction);
    }

    /**
     * The map, kept in SessionState so that every home screen shows the same one. Made on first
     * use, over the user's location if it is known, else over the whole country.
     */
    public Separator getMap() {
        SessionState state = SessionState.getInstance();
        synchronized (state) {
            if (state.getMap() == null) {
                TitledMarkerOverlay map = new TitledMarkerOverlay("YOUR_API_KEY");
                GeoPoint origin = state.getOrigin();
                if (origin.getLatitude() != 0 || origin.getLongitude() != 0) {
                    map.zoom(new GeoPoint(origin.getLatitude(), origin.getLongitude()), 11);
                } else {
                    map.zoom(new GeoPoint(44.0, 20.9), 7);
                }
                map.register((source, zoom, centre) -> mapMoved());
                state.setMap(map);
            }
            return state.getMap();
        }
    }

    private static void mapMoved() {
        ProductFilterView view = shown;
        if (view != null) {
            view.updateClusters(ClusterUpdater.UpdateReason.CHANGE_MAP_BOUNDS);
        }
    }

    /** The map, as the holder of the markers. */
    public Separator getMarkers() {
        return getMap();
    }

    /** Puts a group of stations on the map; a tap on it opens its stations. */
    public void addMarker(MapState group) {
        getMap().addMarker(new Separator.MarkerOptions(group.getLocation(), group.getMarker())
                .setOnClick(e -> openStations(group)));
    }

    private void openStations(MapState group) {
        if (!group.getStations().isEmpty()) {
            new StationDialog(group).showStationMenu(group.getStations().get(0));
        }
    }

    /**
     * What is drawn over the stations: the marker of the user's location (at 0,0 until the first
     * fix). It stands on SessionState's origin itself, so findMarker(origin) finds it after a fix
     * has moved the origin, and refresh() puts it there.
     */
    public Separator.MarkerOptions getOverlay() {
        if (location == null) {
            MapIcon icon = MapIcon.fromImage(ImageLoader.getInstance().getImage("enter_route_my_location_icon.png"), false);
            location = new Separator.MarkerOptions(SessionState.getInstance().getOrigin(), icon).setValign(0.5f);
        }
        return location;
    }

    /** Puts the location marker where the user now is, after the markers were cleared or the user moved. */
    public void refreshOverlay() {
        Separator map = getMap();
        for (Separator.MarkerHandle m : map.getMarkers()) {
            if (m.getOptions().getPoint() == SessionState.getInstance().getOrigin()) {
                map.removeMarker(m);
            }
        }
        map.addMarker(getOverlay());
    }

    /** The user moved: the location marker follows. */
    public void refresh() {
        refreshOverlay();
        refreshView();
    }

    /** Lays the screen out again for new data; the fuels filter opens once there are fuels. */
    public void refreshView() {
        App.getInstance().callSerially(() -> {
            if (fuelsButton != null) {
                fuelsButton.setEnabled(products != null && !products.isEmpty());
            }
            if (form != null) {
                form.revalidate();
            }
        });
    }

    public void updateClusters(ClusterUpdater.UpdateReason reason) {
        ClusterUpdater updater = clusterUpdater;
        if (updater != null) {
            updater.requestRefresh(reason);
        }
    }

    /**
     * The fuels with their prices (product code to ProductDetails) for the fuels filter. While a
     * fuel is chosen, the filter keeps the list it was chosen on.
     */
    public void showProducts(HashMap products) {
        App.getInstance().callSerially(() -> {
            this.products = products;
            if (filterPanel == null || derivatives.isEmpty()) {
                filterPanel = new FilterPanel(this, products);
                fuelsPopup = null;
            }
        });
    }

    public void registerServiceCallback(ServiceCallback callback) {
        serviceCallback = callback;
    }

    /**
     * The services (ADDITIONAL_SERVICE) or fuels (DERIVATIVE) chosen: the map shows only the
     * stations that have them all.
     */
    public void onServicesSelected(ServiceType type, ArrayList items) {
        ArrayList chosen = new ArrayList(items);
        if (type == ServiceType.DERIVATIVE) {
            derivatives = chosen;
        } else {
            services = chosen;
        }
        if (serviceCallback != null) {
            serviceCallback.deliver(type, chosen);
        }
    }

    public void applyProductFilter(ServiceType type, ArrayList codes) {
        onServicesSelected(type, codes);
    }

    @Override
    protected void fillContent(Panel content) {
        Separator map = getMap();
        // it may still be in an earlier home screen's form
        map.remove();
        content.add(RegionLayout.CENTER, map);

        fuelsButton = new ScaledImageButton("gas-stations-filter-products.png");
        fuelsButton.setEnabled(products != null && !products.isEmpty());
        servicesButton = new ScaledImageButton("gas-stations-filter-additional-service.png");
        routeButton = new ImageButton(LocalStrings.getInstance().getString("route", "Route"), "HomeBottomButton");
        qrButton = new ImageButton(LocalStrings.getInstance().getString("qr_code", "QR code"), "HomeBottomButton");
        Panel bar = new Panel(new GridLayout(1, 4), "HomeBottomBar");
        bar.add(fuelsButton).add(servicesButton).add(routeButton).add(qrButton);
        content.add(RegionLayout.SOUTH, bar);
    }

    @Override
    protected void bindForm() {
        fuelsButton.addActionListener(e -> openFuels());
        servicesButton.addActionListener(e -> openServices());
        routeButton.addActionListener(e -> toggleRoute());
        qrButton.addActionListener(e -> new QrCodeScreen(this, LocalStrings.getInstance().getString("qr_code", "QR code")).show());
    }

    private void openFuels() {
        if (filterPanel == null) {
            return;
        }
        if (fuelsPopup == null) {
            fuelsPopup = new CardsDetailPage();
            fuelsPopup.setLayout(new RegionLayout());
            fuelsPopup.add(RegionLayout.CENTER, filterPanel.buildView(fuelsPopup));
        }
        if (!fuelsPopup.isOpened()) {
            fuelsPopup.showWithAnimation(0, 0, 0, 0, SwipeDirection.BOTTOM_TO_TOP);
        }
    }

    private void openServices() {
        if (servicesPopup == null) {
            servicesPopup = new CardsDetailPage();
            servicesPopup.setLayout(new RegionLayout());
            servicesPopup.add(RegionLayout.CENTER, new AdditionalServicesPanel(this).buildAdditionalServices(servicesPopup));
        }
        if (!servicesPopup.isOpened()) {
            servicesPopup.showWithAnimation(0, 0, 0, 0, SwipeDirection.BOTTOM_TO_TOP);
        }
    }

    /** The route panel shows above the map on the first tap; later taps hide and show it again. */
    private void toggleRoute() {
        if (routePanel == null) {
            routePanel = new RoutePanel(this, null, null);
            routePanel.addRouteListener(this::routeChanged);
            content.add(RegionLayout.NORTH, routePanel);
        } else {
            routePanel.setVisible(!routePanel.isVisible());
        }
        content.revalidate();
    }

    /**
     * A new start or destination: the route between them is fetched, drawn, and only the stations
     * near it stay on the map. Without both points, or with no route, every station shows again.
     */
    private void routeChanged(Session start, Session destination) {
        ClusterUpdater updater = clusterUpdater;
        new Thread(() -> {
            Registry route = null;
            try {
                if (start != null && destination != null && start.getLocation() != null && destination.getLocation() != null) {
                    route = RouteService.fetchRoute(start.getLocation(), destination.getLocation());
                    if (route.getItems() == null || route.getItems().isEmpty()) {
                        route = null;
                    }
                }
            } catch (RuntimeException e) {
                Logger.error(e);
            }
            if (updater != null && updater == clusterUpdater) {
                updater.setRoute(route);
                updater.requestRefresh(ClusterUpdater.UpdateReason.CHANGE_ROUTE);
            }
        }).start();
    }

    /**
     * Each time the screen shows: another home screen stops, the fetchers run unless they still do
     * (they stop themselves once they have their data or this is no longer the handler), the
     * clusters are kept up to date, and the location marker is put on the map.
     */
    @Override
    protected void prepareContent() {
        ProductFilterView other = shown;
        if (other != null && other != this) {
            other.stop();
        }
        shown = this;
        if (stationsFetcher == null || !stationsFetcher.isAlive()) {
            stationsFetcher = new StationsFetcher(this);
        }
        if (productFilterFetcher == null || !productFilterFetcher.isAlive()) {
            productFilterFetcher = new ProductFilterFetcher(this);
        }
        if (clusterUpdater == null) {
            clusterUpdater = new ClusterUpdater(this);
            clusterUpdater.start();
            // a filter chosen before the screen was left still holds
            if (!services.isEmpty()) {
                onServicesSelected(ServiceType.ADDITIONAL_SERVICE, services);
            }
            if (!derivatives.isEmpty()) {
                onServicesSelected(ServiceType.DERIVATIVE, derivatives);
            }
        }
        refreshOverlay();
    }

    /** Another screen took over: the clusters stop and the route panel goes with its route. */
    @Override
    public void onBackNavigated() {
        stop();
    }

    private void stop() {
        if (clusterUpdater != null) {
            clusterUpdater.stopThread();
            clusterUpdater = null;
        }
        if (routePanel != null) {
            routePanel.release();
            routePanel.remove();
            routePanel = null;
        }
        if (shown == this) {
            shown = null;
        }
    }
}
