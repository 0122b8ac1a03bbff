/*
 * Builds a slide-in navigation menu popup: createContent lays out a header with a close button and
 * logo above a vertically scrolling list of items, each opening a screen when tapped.
 * createMenuItem and createLogoutItem each build one row, append it to menuPanel, and return a
 * transparent button laid over the row so the caller can attach the action listener. menuPanel
 * must be created before those helpers run, since they add to it. Most item handlers create a new
 * screen and show it; logout passes through a new thread and App's invokeLater, and a right swipe
 * on the current screen closes the menu.
 */
package app.menu;

import app.ui3.Separator;
import gestures.SwipeEvents;
import gestures.SwipeEvents.Direction;
import app.screen.NotificationScreen;
import app.ui3.TextLabel;
import app.i18n.LocalStrings;
import app.layouts.Components;
import app.layouts.LayoutFactory;
import app.layouts.Layouts;
import app.layouts.RegionLayout;
import app.ui3.ScaledImageButton;

import errors.IllegalConfigException;

import events.InputEvent;




import app.ui2.LogoutScreen;

import app.portal.model.Card;


import rs.nis.agro.card.AppSettings;

import app.screens.ContactScreen;
import app.screens.DisclaimerScreen;
import app.screens.ForgetMeScreen;
import app.screens.GasStationsScreen;
import app.screens.ProductFilterView;
import app.screens.ProfileScreen;
import app.screens.TransactionsScreen;

import app.station.SwipeDirection;

import ui.MenuPopupBase;

import app.widget.App;
import app.widget.Component;
import app.widget.ImageButton;
import app.widget.Panel;

public class NavigationMenu extends MenuPopupBase {

    /**
     * The scrolling vertical list that both row builders append to; it stays null until
     * createContent assigns it.
     */
    private Panel menuPanel;
    
    /**
     * Shows the forget-me screen with a null argument; the menu itself is not closed here.
     */
    private static void onForgetMe(InputEvent ev) {
        new ForgetMeScreen(null).show();
    }
    
    private void closeMenu() {
        super.close();
    }

    /**
     * Shows the logout screen with all four animation values at zero and no swipe direction.
     */
    private static void showLogoutConfirmation() {
        new LogoutScreen().showWithAnimation(0, 0, 0, 0, SwipeDirection.NONE);
    }

    /**
     * Posts showLogoutConfirmation to App's queue instead of running it on the calling thread.
     */
    private static void showLogoutConfirmationLater() {
        App.getInstance().invokeLater(() -> showLogoutConfirmation());
    }
    
    /**
     * Throws IllegalConfigException for a null image or null or empty text, then builds a row with
     * the icon at West, padded by spacing on both sides, and the upper-cased label at Center.
     * Returns the blank overlay button that receives the taps, and appends a Separator after the
     * row when separator is true.
     */
    private ImageButton createMenuItem(ScaledImageButton image, String text, boolean separator) {
        if (image == null) {
            throw new IllegalConfigException("Missing the menu item icon.");
        }
        if (text == null || "".equals(text)) {
            throw new IllegalConfigException("Missing text for menu item.");
        }

        Panel container = new Panel(new RegionLayout());
        container.setStyleName("MenuItemWrapper");
        container.getStyle().setMarginUnit((byte) 1);
        container.getStyle().setMarginTop(1);
        container.getStyle().setMarginBottom(1);

        // This overlay button is what the caller gets back; the visible icon and label sit beneath
        // it in container.
        ImageButton wrapper = new ImageButton(" ");
        wrapper.setStyleName("TransparentBackground");

        image.getStyle().setPaddingUnit((byte) 1);
        image.getStyle().setPaddingLeft(spacing);
        image.getStyle().setPaddingRight(spacing);
        container.addAt("West", image);

        Panel middle = new Panel(new RegionLayout(), "MenuItemTextAndArrowContainer");
        // For example, "Home page" is shown as "HOME PAGE" at size 14.
        middle.addAt("Center", new TextLabel(14.0F, text.toUpperCase(), "MenuItemTextTh"));
        container.addAt("Center", middle);
        // The overlay puts wrapper on top of container, and the pair is appended, so rows appear
        // in the order createContent calls this method.
        menuPanel.add(LayoutFactory.overlay(wrapper, container));

        if (separator) {
            menuPanel.add(new Separator());
        }
        return wrapper;
    }

    /**
     * Runs the same checks and builds the same layout as createMenuItem, but with blue styles and
     * float margins of 3, and it appends no Separator after the row.
     */
    private ImageButton createLogoutItem(ScaledImageButton image, String text, boolean separator) {
        if (image == null) {
            throw new IllegalConfigException("Missing the menu item icon.");
        }
        if (text == null || "".equals(text)) {
            throw new IllegalConfigException("Missing text for menu item.");
        }

        Panel container = new Panel(new RegionLayout());
        container.setStyleName("MenuLogoutBlue");
        container.getStyle().setMarginUnit((byte) 1);
        container.getStyle().setMarginTopFloat(3.0F);
        container.getStyle().setMarginBottomFloat(3.0F);

        ImageButton wrapper = new ImageButton(" ");
        wrapper.setStyleName("TransparentButton");

        image.getStyle().setPaddingUnit((byte) 1);
        image.getStyle().setPaddingLeft(spacing);
        image.getStyle().setPaddingRight(spacing);
        container.addAt("West", image);

        Panel middle = new Panel(new RegionLayout());
        middle.addAt("Center", new TextLabel(14.0F, text.toUpperCase(), "MenuItemTextBlue"));
        middle.setStyleName("MenuItemTextAndArrowContainer");
        container.addAt("Center", middle);

        menuPanel.add(LayoutFactory.overlay(wrapper, container));

        return wrapper;
    }

    // Swiping to the right closes the menu.
    private void onSwipeEdge(Direction edge) {
        // Only RIGHT and RIGHT_EDGE close the menu; any other direction is ignored, and the close
        // is posted via invokeLater rather than done inside the swipe callback.
        switch (edge) {
            case RIGHT :
            case RIGHT_EDGE :
                App.getInstance().invokeLater(() -> closeMenu());
                break;
        }
    }

    /**
     * Static, so it touches no menu state; the menu is not closed before the logout screen
     * appears.
     */
    private static void onLogoutClicked(InputEvent ev) {
        // The new thread only queues showLogoutConfirmation through invokeLater, so the screen
        // itself is shown from App's queue.
        new Thread(() -> showLogoutConfirmationLater()).start();
    }
    
    /**
     * Returns the root panel, in which right is overlaid on content; right holds the header at
     * North and menuPanel at Center. menuPanel is assigned before the first createMenuItem call,
     * which would otherwise fail on a null menuPanel.
     */
    @Override
    protected Panel createContent() {
        Panel root = new Panel(new LayoutFactory());
        root.setStyleName("NoPaddingNoMargin");
        content = new Panel(new RegionLayout());
        content.setStyleName("MenuActivityBackground");
        Panel right = new Panel(new RegionLayout());
        right.setStyleName("WhiteBackground");
        // Registers on whichever screen is current when the content is built, so each call to
        // createContent adds one more listener.
        AppSettings.getInstance().getCurrentScreen().addSwipeListener(direction ->
                onSwipeEdge(direction));

        right.getStyle().setPaddingUnit((byte) 1);
        right.getStyle().setPadding(15);

        root.add(LayoutFactory.overlay(content, right));

        // Now initialize main content of menu.
        // Header includes navigation close and logo buttons.
        Component menuHeader = new TextLabel(LocalStrings.getInstance()
                .get("menu", "Menu"),
                "MenuItemHeader");

        menuHeader.getStyle().setPaddingUnit((byte) 1);
        menuHeader.getStyle().setPaddingLeft(spacing);
        menuHeader.getStyle().setPaddingTop(5);
        menuHeader.getStyle().setPaddingBottom(5);

        // Stacks the close button, flowed right, above the centred logo.
        Panel header = new Panel(Layouts.stacked());
        header.setStyleName("NoPaddingNoMargin");

        ImageButton closeButton = new ScaledImageButton("login_right_close_activity.png");
        closeButton.setStyleName("MenuCloseIconContainer");
        header.add(Components.flowRight(closeButton));

        ImageButton logoImage = new ScaledImageButton("nis_logo_menu.png", false);
        logoImage.setStyleName("MenuIconContainer");
        header.add(Components.flowCenter(logoImage));

        right.addAt("North", header);

        // The close button closes the popup directly, without going through invokeLater as the
        // swipe path does.
        closeButton.addActionListener(actionEvent -> onCloseClicked(actionEvent));

        menuPanel = new Panel(Layouts.vertical());
        menuPanel.setStyleName("NoPaddingNoMargin");
        menuPanel.setScrollableY(true);
        menuPanel.setSmoothScrolling(true);
        menuPanel.setScrollVisible(false);
        menuPanel.getStyle().setBackgroundType(1);

        // This leading Separator draws a line above the first item; each ordinary item then adds
        // its own line below itself.
        menuPanel.add(new Separator());

        right.addAt("Center", menuPanel);

        // Populate menu pane.
        ImageButton menuItem = createMenuItem(new ScaledImageButton("homeMenuIcon.png"),
                LocalStrings.getInstance().get("home", "Home page"), true);
        // Each item is built and then wired to its handler; the order of these calls sets the
        // order of rows, with a separator after every item except logout.
        menuItem.addActionListener(ev -> openHome(ev));

        menuItem = createMenuItem(new ScaledImageButton("gasStationMenuIcon.png"),
                LocalStrings.getInstance().get("nav_gasStations", "Petrol stations"), true);
        menuItem.addActionListener(ev -> openGasStations(ev));

        menuItem = createMenuItem(new ScaledImageButton("reportMenuIcon.png"),
                LocalStrings.getInstance().get("transactions", "Transactions"), true);
        menuItem.addActionListener(ev -> openTransactions(ev));

        menuItem = createMenuItem(new ScaledImageButton("profile_menu_icon.png"),
                LocalStrings.getInstance().get("Profile", "Profile"), true);
        menuItem.addActionListener(ev -> openProfile(ev));

        menuItem = createMenuItem(new ScaledImageButton("disclaimerMenuicon.png"),
                LocalStrings.getInstance().get("nav_disclaimer", "Disclaimer"), true);
        menuItem.addActionListener(ev -> openDisclaimer(ev));

        menuItem = createMenuItem(new ScaledImageButton("contactMenuIcon.png"),
                LocalStrings.getInstance().get("nav_contact", "Contact"), true);
        menuItem.addActionListener(ev -> openContact(ev));

        menuItem = createMenuItem(new ScaledImageButton("forget_me_menu_icon.png"),
                LocalStrings.getInstance().get("forget_me", "Forget me"), true);
        menuItem.addActionListener(ev -> onForgetMe(ev));

        menuItem = createLogoutItem(new ScaledImageButton("logOutMenuIcon.png"),
                LocalStrings.getInstance().get("action_logout", "Logout"), false);
        // Replaces the TransparentButton style that createLogoutItem set on the returned overlay
        // button.
        menuItem.setStyleName("LogoutButton");
        menuItem.addActionListener(ev -> onLogoutClicked(ev));

        return root;
    }

    private void onCloseClicked(InputEvent ev) {
        super.close();
    }

    /**
     * If the current screen is already a ProductFilterView, the menu simply closes and no second
     * view is opened.
     */
    private void openHome(InputEvent ev) {
        // If the current screen already is a ProductFilterView, the menu just closes instead of opening a
        // second one.
        if (!(AppSettings.getInstance().getCurrentScreen() instanceof ProductFilterView)) {
            // On this path the menu is not closed; the new view is shown over it.
            new ProductFilterView(null).show();
        } else {
            close();
        }
    }

    private static void openGasStations(InputEvent ev) {
        new GasStationsScreen(null).show();
    }

    /**
     * Builds a fresh Card holding only the selected card's PAN and name, so the transactions
     * screen gets a copy rather than the selected card object. A null selected card would throw
     * NullPointerException here.
     */
    private static void openTransactions(InputEvent ev) {
        Card card = new Card();
        card.setPan(AppSettings.getInstance().getSelectedCard().getPan());
        card.setCardName(AppSettings.getInstance().getSelectedCard().getCardName());
        // Passes MENU_BUTTON as the left button kind, along with the copied card.
        new TransactionsScreen(null, card,
                NotificationScreen.LeftButtonKind.MENU_BUTTON).show();
    }

    /**
     * Like the other open methods, this builds the screen with a null argument and shows it
     * without closing the menu.
     */
    private static void openProfile(InputEvent ev) {
        new ProfileScreen(null).show();
    }

    private static void openDisclaimer(InputEvent ev) {
        new DisclaimerScreen(null).show();
    }

    private static void openContact(InputEvent ev) {
        new ContactScreen(null).show();
    }
}
