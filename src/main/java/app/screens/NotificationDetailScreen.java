/*
 * Shows one notification: a fixed header with the title, a type icon and the date, a scrollable
 * body that NotificationContentLoader fills into contentPanel, and a delete button at the bottom.
 * Deleting goes through a yes/no popup, and only the yes branch calls NotificationDeleter with the
 * notification's sent id. When the form is bound, a background thread reports the notification as
 * read if its status is 1. It then updates the local ItemStore and refreshes the badge.
 * prepareContent passes contentPanel, which only buildContent assigns.
 */
package app.screens;

import rs.nis.agro.card.AppSettings;
import app.screen.NotificationScreen;
import app.screen.NotificationScreen.LeftButtonKind;
import app.ui3.TextLabel;
import app.i18n.LocalStrings;
import app.layouts.Components;
import app.layouts.LayoutFactory;
import app.layouts.Layouts;
import app.layouts.RegionLayout;
import app.station.SwipeDirection;
import app.api.ApiRequester;
import app.ui3.ForgetPasswordPopup;
import app.ui3.ScaledImageButton;
import app.ui3.TintedPanel;
import events.InputEvent;
import app.layout.SizeHelper;
import app.layout.TextUtils2;
import app.json.RequestParams;
import app.portal.model.CardDetails;
import app.screen.NavScreen;
import app.notification.NotificationContentLoader;
import app.notification.NotificationDeleter;
import app.state.ItemStore;
import app.widget.Component;
import app.widget.ImageButton;
import app.widget.Panel;

import java.util.Date;

public class NotificationDetailScreen extends NotificationScreen {

   /**
    * Supplied by the constructor and used for the title, icon, date, delete request and read
    * update. No other code in this class assigns it.
    */
   private CardDetails notification;
   /**
    * Null until buildContent runs. It is then handed to NotificationContentLoader to fill.
    */
   private Panel contentPanel;

   public NotificationDetailScreen(NavScreen pnf, CardDetails notification) {
      // The title is read straight from the notification, so a null notification fails here before
      // the field is set.
      super(pnf, LeftButtonKind.BACK_BUTTON, notification.getTitle(), true);
      this.notification = notification;
   }

   private Panel buildContent() {
      Panel form = new Panel(new RegionLayout());
      form.setStyle("NotificationsContentContainer");

      Panel content = new Panel(Layouts.vertical());
      content.setStyle("NoPaddingNoMargin");
      
      content.setOpaque(true);
      content.setFocusable(true);

      Component notificationTitle = new TextLabel(22, notification.getTitle(), "SingleNotificationTitle");
      Component icon;
      // Type codes 1 to 3 each get their own icon. Code 4 and any other code share the same
      // fallback image.
      switch(notification.getTypeCode()) {
      case 1:
         icon = new ScaledImageButton("notification_type_servis_info.png");
         break;
      case 2:
         icon = new ScaledImageButton("notification_type_marketing.png"); 
         break;
      case 3:
         icon = new ScaledImageButton("notification_type_account.png"); 
         break;
      case 4:
         icon = new ScaledImageButton("defaultPetrolStationItemImage.png"); 

         break;
      default:
         icon = new ScaledImageButton("defaultPetrolStationItemImage.png");  

      }
      Panel iconPanel = new Panel(Layouts.vertical(), "NoPaddingNoMargin");
      iconPanel.addChild(icon.getComponent());


      Panel combined = new Panel(new RegionLayout());
      combined.setStyle("NotificationContent");
      combined.addToLayout("Center", Components.wrapLabel(notificationTitle)).addToLayout("East", Components.wrapIcon(iconPanel));
      content.add(combined);

      // getDate is used as a boxed millisecond value for new Date. A null date is passed on as a
      // null Date to formatDateLocalized.
      Component dateLabel = new TextLabel(TextUtils2.formatDateLocalized(notification.getDate() == null ? null : new Date(notification.getDate().longValue())), "BlueHeadlineCenter");
      
      combined.addToLayout("South", Layouts.labeled(dateLabel));
      SizeHelper.applyScaling(16, dateLabel);

      Panel tintedPanel = new TintedPanel();
      content.add(tintedPanel);

      contentPanel = new Panel(Layouts.vertical(), "NotificationSingleContent");
      contentPanel.setOpaque(true);

      form.addToLayout("North", content);
      form.addToLayout("Center", Layouts.scrollable(this.contentPanel));

      
      Panel deleteButtonPanel = new Panel(Layouts.flow(), "NoPaddingNoMarginNoBackground");
      deleteButtonPanel.getAllStyles().setAlignY((byte) 2);
      deleteButtonPanel.getAllStyles().setSpacing(2);
      deleteButtonPanel.getAllStyles().setWeight(2);
      // The icon and label are combined with this empty-text button by encloseIn, and only this
      // button receives the click handler.
      ImageButton deleteNotificationImageButton = new ImageButton("", "NoPaddingNoMarginNoBackground");
      Component deleteImg = new ScaledImageButton("delete_notification_icon.png");
      deleteButtonPanel.add(deleteImg);
      deleteImg.getConstraints().setAlignment(4);
      Component deleteLabel = new TextLabel(LocalStrings.getInstance().getString("delete_notification", "Delete notification"), "BlueHeadlineCenter");
      SizeHelper.applyScaling(22, deleteLabel);
      deleteButtonPanel.add(deleteLabel);
      form.add("South", LayoutFactory.encloseIn(deleteButtonPanel, deleteNotificationImageButton));
      
      
      NotificationDetailScreen nfs = this;
      deleteNotificationImageButton.setOnClick((click) -> onDeleteClicked(nfs, click));
      
      return form;
   }
   
   /**
    * Builds a fresh popup on each tap. No only dismisses it; Yes dismisses it and then starts the
    * deletion. The popup is shown with zero offsets and no swipe direction.
    */
   private void onDeleteClicked(NotificationDetailScreen nfs, InputEvent ie) {
      ForgetPasswordPopup deleteNotification = new ForgetPasswordPopup(LocalStrings.getInstance().getString("delete_notification_confirm_message", "Are you sure that you want delete this notification?"));
      deleteNotification.getNoButton().setOnClick(click -> closeDialog(deleteNotification, click));
      deleteNotification.getYesButton().setOnClick(click -> confirmDelete(deleteNotification, nfs, click));
      deleteNotification.showWithAnimation(0, 0, 0, 0, SwipeDirection.NONE);
      
   }



   private void markAsRead() {
      markNotificationRead(notification);
   }

   private static void closeDialog(ForgetPasswordPopup deleteConfirm, InputEvent ie) {
      deleteConfirm.dismiss();
   }
   private void confirmDelete(ForgetPasswordPopup deleteConfirm, NotificationDetailScreen n, InputEvent ie) {
      deleteConfirm.dismiss();
      // The delete call is keyed by getSentId and runs through callAsync with this screen passed
      // in and null as the third argument.
      new NotificationDeleter().callAsync(n, notification.getSentId(), null);
      
   }
   
   
   
   /**
    * Only a non-null notification whose status is 1 is reported; any other status, and null, is
    * ignored. An exception from the request is printed, and the local status update and badge
    * refresh are then skipped.
    */
   private void markNotificationRead(CardDetails notification) {

      if(notification != null) {
         if(notification.getStatus() == 1) {
            try {
               ApiRequester request = new ApiRequester();

               RequestParams requestParams = new RequestParams();
               requestParams.put("notificationId", notification.getSentId());
               // The request carries the sent id as notificationId and a fixed device type of 0.
               requestParams.putInt("deviceType", 0);
               request.sendWithAuth("https://cards.example/v2/web-portal-api-web/rest/".concat("members/updateNotificationStatusForClient"), requestParams);
               // The local store is keyed by getNotificationId, while the server request above
               // uses getSentId.
               ItemStore.getInstance().updateStatus(notification.getNotificationId(), 2);
               refreshBadge();
            } catch(Exception e) {
               e.printStackTrace();
            }


         }
      }
   }

   @Override
   protected void prepareContent() {
      // The loader receives contentPanel as built by buildContent in fillContent and fills it
      // through callAsync.
      new NotificationContentLoader().callAsync(this, notification, contentPanel);
   }

   @Override
   protected void fillContent(Panel content) {
      content.addToLayout("Center", buildContent());
   }

   /**
    * True while this screen is the one shown.
    */
   public boolean isShown() {
      return AppSettings.getInstance().getCurrentScreen() == this;
   }

   @Override
   public void fetchNotifications() {

   }

   @Override
   protected void bindForm() {
      NotificationDetailScreen nfs = this;
      // The read update sends a network request, so it runs on a new thread; refreshBadge is
      // therefore also called from that thread.
      new Thread(() -> nfs.markAsRead()).start();
   }

}
