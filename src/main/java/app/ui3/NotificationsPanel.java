/*
 * Vertical list of notification rows, built once in the constructor from a list of CardDetails,
 * with a TintedPanel divider after each row. A row shows the title and short description, styled
 * by read status, with a type icon on the right and a localized date below. A transparent button
 * is enclosed with each row, and its click opens a NotificationDetailScreen for that entry with
 * the owning NotificationsScreen. iconForType maps type codes to icon files.
 */
package app.ui3;

import app.screens.NotificationDetailScreen;
import app.layouts.RegionLayout;
import app.widget.Component;
import app.layout.SizeHelper;
import app.layout.TextUtils2;
import app.layouts.Components;
import app.layouts.LayoutFactory;
import app.layouts.Layouts;
import app.portal.model.CardDetails;
import app.screens.NotificationsScreen;
import app.widget.ImageButton;
import app.widget.Panel;
import events.InputEvent;

import java.util.ArrayList;
import java.util.Date;

public class NotificationsPanel extends Panel{

    /**
     * Raw list; each element is cast to CardDetails in addNotifications.
     */
    private ArrayList notifications;
    private NotificationsScreen screen;

    public NotificationsPanel(ArrayList notifications, NotificationsScreen screen) {
        super(Layouts.vertical());
        this.notifications = notifications;
        this.screen = screen;

        addNotifications();
    }

    private void addNotificationRow(final CardDetails detail) {

        final Panel one = new Panel(Layouts.vertical());
        one.setStyleName("NoPaddingNoMargin");
        final TextLabel title = new TextLabel(detail.getTitle());
        final TextLabel shrortDescription = new TextLabel(detail.getShortDescription());

        // Status 1 selects the not-read styles. Every other status uses the read styles, and only
        // the read title also gets an alignment.
        if (detail.getStatus() == 1) {

            title.setStyleName("NotificationsTitleNotRead");
            shrortDescription.setStyleName("NotificationsShortDescriptionNotRead");
        }
        else {
            title.setStyleName("NotificationsTitleRead");
            title.getStyle().setAlignment(1);
            shrortDescription.setStyleName("NotificationsShortDescriptionRead");
        }

        SizeHelper.applyScaling(22f, title);
        SizeHelper.applyScaling(15f, shrortDescription);

        final Panel textContainer = new Panel(Layouts.vertical(), "NotificationsTextContainer");
        textContainer.add(title).add(shrortDescription);


        final Panel content = new Panel(new RegionLayout());
        content.setStyleName("NotificationContent");

        ScaledImageButton image = iconForType(detail.getTypeCode());

        final Panel trcwrap = new Panel(new RegionLayout(), "NoPaddingNoMargin");
        trcwrap.addAt("Center", Components.alignLeft(textContainer)).
                addAt("East", image);

        // getDate holds epoch milliseconds, turned into a Date here. A missing date passes null on
        // to formatDateLocalized.
        final TextLabel lblDate = new TextLabel(TextUtils2.formatDateLocalized(
                detail.getDate() == null ? null : new Date(detail.getDate().longValue())), "BlueHeadlineCenter");

        SizeHelper.applyScaling(15f, lblDate);

        final Component pdateWrp = Layouts.encloseVerticalCenter(lblDate);
        pdateWrp.setStyleName("NotificationsDateLabel");

        trcwrap.addAt("South", pdateWrp);

        content.addAt(2, trcwrap);

        // The button has no text and is enclosed with the row content by LayoutFactory.encloseIn;
        // its click carries this row's detail to onNotificationClicked.
        final ImageButton layer = new ImageButton();
        layer.setStyleName("TransparentButton");

        layer.addClickListener((event) -> onNotificationClicked(detail, event));

        final Component v = LayoutFactory.encloseIn(content, layer);
        v.setStyleName("NoPaddingNoMarginNoBackground");

        one.add(v);

        this.add(one);
        this.add(new TintedPanel());
    }

    /**
     * A null code, code 4 and any unlisted code all give the default station image, while codes 0
     * to 3 each have their own icon; for example, 2 gives the marketing icon. Every call builds a
     * new button.
     */
    public static ScaledImageButton iconForType(Integer type){
        if (type == null)
            return new ScaledImageButton("defaultPetrolStationItemImage.png",true);

        switch (type) {
            case 0:
                return new ScaledImageButton("notification_type_unknown.png", true);
            case 1:
                return new ScaledImageButton("notification_type_servis_info.png", true);
            case 2:
                return new ScaledImageButton("notification_type_marketing.png", true);
            case 3:
                return new ScaledImageButton("notification_type_account.png", true);
            case 4:
                return new ScaledImageButton("defaultPetrolStationItemImage.png",true);
            default:
                return new ScaledImageButton("defaultPetrolStationItemImage.png",true);
        }
    }

    private void onNotificationClicked(final CardDetails detail, final InputEvent event){

        new NotificationDetailScreen(screen, detail).show();
    }

    /**
     * A null list leaves the panel empty. Nothing is removed first, so calling this again appends
     * a second copy of every row.
     */
    public void addNotifications(){
        if (this.notifications == null)
            return;

        for (int i = 0; i < this.notifications.size(); i++) {
            addNotificationRow((CardDetails)this.notifications.get(i));
        }
    }
}
