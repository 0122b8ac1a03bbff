/*
 * Lays out a screen as a header bar over a content panel filled by subclasses. The header holds a
 * left button (menu, back or info), a title area and a right area (notification badge, close
 * button or empty help icon). The badge counts stored items with status 1 and draws that count
 * onto a background image on a worker thread. It then swaps the result into the header through
 * callSerially. A NOTIFICATIONS header also starts a thread that refreshes the badge, fetches
 * notifications into ItemStore and refreshes the badge again. The NavScreen history callbacks
 * redraw the title area.
 */
package app.screen;

import errors.AuthException;
import errors.WrappedException;
import app.json.JsonException;
import app.json.RequestParams;
import app.ui3.TextLabel;
import app.layouts.Components;
import app.layouts.LayoutFactory;
import app.layouts.Layouts;
import app.layouts.RegionLayout;
import app.ui.util.ImageLoader;
import app.widget.App;
import app.widget.Component;
import app.widget.DisplayItem;
import app.widget.Font;
import app.widget.Form;
import app.widget.Image;
import app.widget.ImageButton;
import app.widget.LoadingIndicator;
import app.widget.MapIcon;
import app.widget.Panel;
import events.InputEvent;
import logging.Logger;
import app.api.ApiRequester;




import app.layout.SizeHelper;

import app.menu.NavigationMenu;

import app.portal.model.CardDetails;

import app.screens.NotificationsScreen;


import app.api.parser.NotificationParser;

import rs.nis.agro.card.AppSettings;

import app.state.ItemStore;

import app.ui3.ScaledImageButton;

import java.util.ArrayList;
import java.util.Map;

public abstract class NotificationScreen
        extends NavScreen {

    /**
     * Parent passed to the NotificationsScreen opened from the badge; this class only reads it.
     */
    protected NavScreen menuScreen;


    /**
     * Picks the west header button in createHeaderBar; a null value in the constructor becomes
     * MENU_BUTTON.
     */
    public enum LeftButtonKind {
        MENU_BUTTON,
        BACK_BUTTON,
        NIS_INFO
    }

    /**
     * NOTIFICATIONS adds the badge and starts the fetch, CLOSE adds a close button, and NONE
     * leaves the empty help icon. A null value becomes NOTIFICATIONS, while the four-argument
     * constructor passes NONE.
     */
    public enum RightButtonKind {
        NOTIFICATIONS,
        CLOSE,
        NONE
    }

    /**
     * Title shown whenever a history entry or title request is null or empty.
     */
    protected String title;

    protected LeftButtonKind leftButton;
    protected RightButtonKind rightButton;

    private boolean showShadow;

    protected Panel content;
    protected Panel header;
    /**
     * Emptied and refilled by updateTitle and onHistoryEmpty; null until createHeaderBar runs.
     */
    private Panel titleArea;
    /**
     * Button that opens NotificationsScreen; showBadge places it alone or layered under the count
     * image.
     */
    protected ScaledImageButton emptyIcon;
    private ScaledImageButton menuIcon;
    /**
     * Non-null only for a NOTIFICATIONS header; refreshBadge does nothing while it is null.
     */
    private Panel notificationArea;
    private Panel mainArea;

    public NotificationScreen(final NavScreen parent, final LeftButtonKind leftButton, final String title, final boolean showShadow) {
        this(parent, leftButton, title, RightButtonKind.NONE, showShadow);
    }

    /**
     * Fields are set here because createForm, which openScreen calls later, reads them to build
     * the header.
     */
    public NotificationScreen(final NavScreen parent, final LeftButtonKind leftButton, final String title, final RightButtonKind rightButton, final boolean showShadow) {
        super(parent);

        this.title = title;
        this.leftButton = (leftButton != null) ? leftButton : LeftButtonKind.MENU_BUTTON;
        this.rightButton = (rightButton != null) ? rightButton : RightButtonKind.NOTIFICATIONS;
        this.showShadow = showShadow;

        // The badge background image is loaded once and kept in AppSettings for every screen.
        if (AppSettings.getInstance().getNotificationBadgeImage() == null) {
            AppSettings.getInstance().setNotificationBadgeImage(ImageLoader.getInstance().getImage("notification_number_background.png"));
        }

    }

    /**
     * Called from createForm before the header is built, so titleArea and the header fields are
     * still null inside it.
     */
    protected abstract void fillContent(final Panel panel);

    /**
     * Counts stored items whose getStatus() is 1. A null or empty store gives 0.
     */
    private int countUnreadNotifications() {
        final ArrayList<CardDetails> items = ItemStore.getInstance().getItems();
        if (items == null || items.isEmpty()) {
            return 0;
        }

        int unreadCount = 0;
        for (CardDetails item : items) {
            if (1 == item.getStatus()) {
                unreadCount++;
            }
        }
        return unreadCount;
    }

    @Override
    protected Form createForm() {
        Form root;

        // Assigns form directly and also returns it. root carries the header (North) and content
        // (Center), and is placed with mainArea into the returned form's center.
        form = new Form(new RegionLayout(RegionLayout.CENTER_BEHAVIOR_SCALE));
        root = new Form(new RegionLayout(RegionLayout.CENTER_BEHAVIOR_SCALE));
        root.u5("ActivityBackground");
        root.h5(false);

        this.content = new Panel(new RegionLayout(RegionLayout.CENTER_BEHAVIOR_SCALE));
        this.content.u5("NoPaddingNoMarginNoBackground");
        this.content.v7();

        fillContent(this.content);

        root.a6("Center", this.content);
        // For a NOTIFICATIONS header this starts the badge and fetch threads before the screen is
        // shown.
        root.a6("North", createHeaderBar());

        mainArea = new Panel(new LayoutFactory());

        form.add("Center", LayoutFactory.encloseIn(root, mainArea));

        return (form);
    }

    /**
     * Loading indicator with the header cursor image, placed above the title when a loader is
     * requested.
     */
    private LoadingIndicator createLoadingIndicator() {
        LoadingIndicator loader;

        loader = new LoadingIndicator();
        loader.X5((new ScaledImageButton("loading-cursor-header.png", true)).V5());
        loader.u5("LoadingProgressInHeader");

        return (loader);
    }


    /**
     * Vertical panel with an optional loading indicator, then the title label. A null or empty
     * titleToShow falls back to this.title, and then to "".
     */
    public Panel createLoginHeader(final boolean showAnimation, final String titleToShow) {
        final Panel header;
        final Panel animAndTitle;
        final TextLabel title;

        header = new Panel(Layouts.vertical());

        if (showAnimation) {
            animAndTitle = new Panel(new Components(Components.CENTER, Components.CENTER));
            animAndTitle.Y5(createLoadingIndicator());
            header.Y5(animAndTitle);
        }

        String titleText = titleToShow;
        if (titleText == null || "".equals(titleText)) {
            titleText = this.title;
            if (titleText == null) {
                titleText = "";
            }
        }
        title = new TextLabel(titleText, "LoginHeaderText");
        SizeHelper.applyScaling(22.0F, title);
        header.Y5(title);

        return (header);
    }


    /**
     * Builds the west button from leftButton, the east area from rightButton and the centered
     * title. The result is stored in the header field, with an optional shadow panel below.
     */
    public Panel createHeaderBar() {
        final ScaledImageButton menu;
        ScaledImageButton back = null;
        Component help;
        boolean useCustomButton;
        Panel header;
        ImageButton close;

        switch (leftButton) {
        case MENU_BUTTON:

            menu = new ScaledImageButton("mainMenuIcon.png");
            menu.J0().A1((byte) 2);
            menu.J0().u1(2.0F);
            menu.J0().w1(2.0F);

            menuIcon = menu;
            // The menu button also goes in back, so the same button lands in the West slot.
            back = menu;

            menu.E6(event -> openMainMenu(event));

            break;

        case BACK_BUTTON:

            back = new ScaledImageButton("login_back_icon.png");
            back.u5("LoginBackIcon");

            back.E6(event -> goBackAnimated(event));
            break;

        case NIS_INFO:
            // The info button gets no click handler.
            back = new ScaledImageButton("nis-logo-activation-menu-info-icon.png");
            back.u5("LoginBackIcon");
            break;

        default:
            break;
        }

        header = new Panel(new Layouts(Layouts.X_AXIS), "NoPaddingNoMarginNoBackground");

        useCustomButton = false;
        switch (rightButton) {
        case NOTIFICATIONS:

            // createNotificationBadge has already started one badge build; refreshBadge below
            // starts another.
            notificationArea = createNotificationBadge();
            header.Y5(notificationArea);

            refreshBadge();

            new Thread() {
                @Override
                public void run() {
                    loadNotificationsAsync();
                }
            }.start();
            useCustomButton = true;
            break;

        case CLOSE:

            close = new ScaledImageButton("login_right_close_activity.png");
            close.u5("LoginBackIcon");
            header.Y5(close);

            close.E6(event -> closeScreen(event));

            useCustomButton = true;
            break;

        case NONE:
        default:
            break;
        }

        // Without a right button, an empty help icon with the same settings as the menu icon fills
        // the east slot.
        if (!useCustomButton) {
            help = new ScaledImageButton("header-help-icon-empty.png", true);
            header.add(Components.encloseRight(help));
            help.J0().A1((byte) 2);
            help.J0().u1(2.0F);
            help.J0().w1(2.0F);
        }

        this.header = new Panel(Layouts.vertical());
        this.header.u5("NoPaddingNoMarginNoBackground");

        final Panel headerContent = new Panel(new RegionLayout());
        this.header.Y5(headerContent);

        // Built without a loader; the first history entry replaces it through updateTitle.
        titleArea = Components.encloseCenter(createLoginHeader(false, title));

        headerContent.u5("LoginHeaderBackground");
        headerContent.a6("West", back)
                .a6("Center", titleArea)
                .add("East", Components.encloseRight(header));
        if (showShadow) {
            this.header.add(new Panel(new Layouts(Layouts.Y_AXIS), "ActivityWithButtonsHeaderBottomShadow"));
        }

        return this.header;
    }

    /**
     * Starts a new thread for each call; the given panel is the one that showBadge refills.
     */
    private void buildBadgeAsync(final Panel notificationArea) {
        final NotificationScreen act = this;

        new Thread() {
            @Override
            public void run() {
                act.buildBadgeImage(notificationArea);
            }

        }.start();
    }

    /**
     * Runs through callSerially. With notSeen at 0 only emptyIcon is placed; above 0 the count
     * image is layered with it.
     */
    private void showBadge(final Panel imagePanel, final Panel area, final int notSeen) {
        emptyIcon.n4();
        imagePanel.n4();

        area.v7();
        if (notSeen > 0) {
            area.a6("Center",
                    LayoutFactory.encloseIn(this.emptyIcon,
                            Components.t(imagePanel)));
        } else {
            area.a6("Center", this.emptyIcon);
        }
    }

    /**
     * Waits 3 seconds (an interrupt only ends the wait early), then counts unread items and picks
     * a font size: 11 for one or two digits, 9 for more, before scaling. If scaledSize returned 11
     * for 5 unread, the image would be int(11 * 1.6) = 17 pixels square with startY int(1.1) = 1.
     */
    private void buildBadgeImage(final Panel notificationArea) {
        try {
            Thread.sleep(3000);
        } catch (InterruptedException ignored) {
        }
        final int notSeen = countUnreadNotifications();

        Font font;
        String fontName;

        final String count = String.valueOf(notSeen);

        final int countSize = count.length();
        float fontSize = 9;
        switch (countSize) {
        case 1:
        case 2:
            fontSize = 11;
            break;

        default:
            break;
        }

        fontSize = SizeHelper.scaledSize(fontSize);
        fontName = "native:MainRegular";
        font = Font.createTrueTypeFont(fontName, fontName);
        font = font.derive(fontSize, Font.STYLE_PLAIN);

        final int size = font.U(count);
        Image image;

        image = ImageLoader.getInstance().getImage("notification_number_background_test.png");
        final double baseSize = fontSize;
        final double scaledSize = baseSize + (baseSize * 0.6);
        final int width = (int) (scaledSize);
        final int height = width;
        image = image.V(width, height);
        // 0.1 = padding from top
        final int startY = (int) (baseSize * 0.1);

        Image five;
        DisplayItem g;
        int startX;
        MapIcon imageIcon;

        imageIcon = MapIcon.fromImage(image, false);
        five = Image.createImage(imageIcon.getWidth(), imageIcon.getHeight(), 0);
        g = five.v();
        g.f(imageIcon, 0, 0);
        g.W(255);
        g.c0(0xffffff);

        // startX is half of imageIcon.G() minus the measured text size, floored at 0.
        startX = (imageIcon.G() - size) / 2;
        if (startX < 0) {
            startX = 0;
        }

        g.setFont(font);
        g.s(String.valueOf(notSeen), startX, startY);

        imageIcon = MapIcon.fromImage(five, false);

        final Panel imagePanel = new Panel(new RegionLayout(), "NoPaddingNoMarginNoBackground");
        imagePanel.b6("Center", imageIcon);

        final NotificationScreen act = this;
        final Panel area = notificationArea;

        // Only this last step is passed to callSerially; the image above is built on the background
        // thread.
        App.getInstance().callSerially(new Runnable() {
            public void run() {
                act.showBadge(imagePanel, area, notSeen);
            }
        });
    }

    @Override
    public void onFirstEntry(final String title) {
        // The first entry is shown the same way as any later one.
        onEntryShown(title);
    }

    @Override
    public void onEntryShown(final String title) {
        // The entry string is shown with the loading indicator, both on push and when popHistory
        // leaves a new last entry.
        updateTitle(title, true);
    }

    @Override
    public void onHistoryEmpty() {
        titleArea.v7();
        // An empty string falls back in createLoginHeader, so an empty history shows the screen's
        // own title without a loader.
        titleArea.Y5(createLoginHeader(false, ""));
        titleArea.F7();
    }

    /**
     * Any exception is logged. A failed fetch throws before ItemStore is replaced, so the second
     * refresh is skipped and the earlier badge keeps the stored count.
     */
    private void loadNotificationsAsync() {
        try {
            refreshBadge();
            fetchNotifications();
            refreshBadge();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void openNotificationsScreen(InputEvent event) {
        new NotificationsScreen(menuScreen)
                .openFromLeft();
    }

    private Panel createNotificationBadge() {

        emptyIcon = new ScaledImageButton("noNotifications.png");

        emptyIcon.E6(event -> openNotificationsScreen(event));

        final Panel wrap = new Panel(new RegionLayout(), "NoPaddingNoMarginNoBackground");
        wrap.J0().A1((byte) 1);
        wrap.J0().x1(3);

        wrap.J0().v1(6);

        buildBadgeAsync(wrap);

        return (wrap);
    }


    /**
     * The new NavigationMenu is not kept; the event is ignored.
     */
    private static void openMainMenu(final InputEvent event) {
        new NavigationMenu();
    }

    /**
     * Same parent-showing logic as navigateBack(), with a FROM_RIGHT slide; closeScreen below uses
     * FROM_LEFT.
     */
    private void goBackAnimated(final InputEvent event) {
        final NavScreen parent;
        parent = getParent();
        if (parent != null) {
            if (parent.getForm() != null) {
                parent.navigateBack(SlideDirection.FROM_RIGHT);
            } else {
                parent.openFrom(SlideDirection.FROM_RIGHT);
            }
        }
    }

    private void closeScreen(final InputEvent event) {
        final NavScreen parent;
        parent = getParent();
        if (parent != null) {
            if (parent.getForm() != null) {
                parent.navigateBack(SlideDirection.FROM_LEFT);
            } else {
                parent.openFrom(SlideDirection.FROM_LEFT);
            }
        }
    }


    @Override
    public void refreshAsync() {
        final NotificationScreen act;
        act = this;

        App.getInstance().callSerially(new Runnable() {
            public void run() {
                act.onResumeUi();
            }
        });

        refreshBadge();

        super.refreshAsync();
    }

    private void onResumeUi() {
    }

    public void refreshBadge() {
        if (notificationArea == null) {
            return;
        }

        buildBadgeAsync(notificationArea);

    }


    /**
     * Requires titleArea, so calling it (for example through pushHistory) before createForm throws
     * NullPointerException.
     */
    public void updateTitle(String title, boolean showLoader) {
        titleArea.v7();
        titleArea.Y5(createLoginHeader(showLoader, title));
        titleArea.F7();
    }

    /**
     * Sends notificationTypeId "0" with authentication, parses the response into CardDetails and
     * replaces the ItemStore contents. It runs on the fetch thread started by createHeaderBar.
     */
    public void fetchNotifications() throws JsonException, AuthException, WrappedException {
        Logger.log("********* NOTIFICATION BASE ACTIVITY");

        final String jsurl = "https://api.example/v2/web-portal-api-web/rest/" + "members/v3/" + "fetchNotificationsForClient";

        ApiRequester requester = new ApiRequester();
        RequestParams params = new RequestParams();

        params.put("notificationTypeId", "0");

        final Map map = requester.sendWithAuth(
                jsurl,
                params
        );

        NotificationParser notificationParser = new NotificationParser();
        final ArrayList<CardDetails> notifications = notificationParser.parseNotifications(map);

        ItemStore.getInstance().setItems(notifications);
    }

}
