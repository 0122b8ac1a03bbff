/*
 * Shows a contact page with a header image, a call-center block and an e-mail row. Tapping the
 * number hands off to App.call, and tapping the address hands off to App.sendMail. The address is
 * fixed in the constructor and reused by sendEmail, so the shown value and the mail recipient
 * match. All layout work happens in fillContent; prepareContent and bindForm are left empty.
 */
package app.screens;

import app.screen.NotificationScreen;
import app.screen.NotificationScreen.LeftButtonKind;
import app.ui3.TextLabel;
import app.i18n.LocalStrings;
import app.layouts.Layouts;
import app.layouts.RegionLayout;
import app.content.ContentInfo;
import app.ui3.ContactInfoPanel;
import app.ui3.ScaledImageButton;
import app.ui3.TintedPanel;
import events.InputEvent;
import app.layout.SizeHelper;
import app.ui.util.ImageLoader;
import app.screen.NavScreen;
import app.widget.App;
import app.widget.Component;
import app.widget.Image;
import app.widget.ImageButton;
import app.widget.Panel;

public class ContactScreen extends NotificationScreen {

   /**
    * Set once in the constructor and read both when building the e-mail row and when sending mail.
    */
   private final String email;
   
   public ContactScreen(NavScreen pnf) {
      super(pnf, LeftButtonKind.MENU_BUTTON, LocalStrings.getInstance().getString("contact", "Contact"), false);
      email = "office@company.example";
   }

   /**
    * Bound to the number button in fillContent. The click event is ignored, and a fixed number is
    * passed to App.call.
    */
   private static void callCenter(InputEvent click) {
      App.getInstance().call("0800000000");
   }
   private void sendEmail(InputEvent click) {
      // Passes a single-element recipient array holding the email field, with an empty string and
      // an empty ContentInfo as the remaining arguments.
      App.getInstance().sendMail(new String[]{email}, "", new ContentInfo(""));
   }
   @Override
   protected void prepareContent() {
   }
   
   @Override
   protected void fillContent(Panel content) {
      Panel secondaryContainer = new Panel(Layouts.vertical(), "WhiteBackground"); 
      content.addToLayout("Center", secondaryContainer);
      secondaryContainer.setOpaque(true);
      secondaryContainer.setFocusable(false);
      // The header image is scaled to the screen size reported by App before it is wrapped in a
      // ScaledImageButton.
      Image topImg = ImageLoader.getInstance().load("contact_top_image.png").scaleTo(App.getInstance().getScreenSize());
      secondaryContainer.add(new ScaledImageButton(topImg, false));

      Panel contactInfoCallCenterGroup = new Panel(Layouts.vertical(), "ContactInfoCallCenter");

      Component callCenterLabel = new TextLabel(LocalStrings.getInstance().getString("contact_call_center_number", "Call center number"),"ContactInfoLabel");
      SizeHelper.applyScaling(18f, callCenterLabel);
      callCenterLabel.getConstraints().setAlignment(1);
      Panel wrapper = new Panel(Layouts.vertical());
      wrapper.setStyle("ContactInfoLabelWrapper");
      wrapper.add(callCenterLabel);

      ImageButton callCenterNumber = new ImageButton("08 0000 0000","ContactInfoValueLink");
      SizeHelper.applyScaling(22f, callCenterNumber);
      callCenterNumber.getConstraints().setAlignment(1);
      // Tapping the shown number goes through callCenter.
      callCenterNumber.setOnClick(click -> callCenter(click));
      

      Component callCentreInfoLabel = new TextLabel(15f, LocalStrings.getInstance().getString("contact_call_center_number_free", "*Calls to our call center are free of charge."),"ContactInfoLabel");
      Panel wrapper2 = new Panel(Layouts.vertical());
      wrapper2.setStyle("NoPaddingNoMarginNoBackground");
      wrapper2.add(callCentreInfoLabel);
      
      Panel dummy = new Panel(new RegionLayout());
      dummy.addToLayout("North", new TintedPanel());

      // add returns the panel, so the label wrapper, the number button and the free-call note are
      // stacked in that order.
      contactInfoCallCenterGroup.add(wrapper).add(callCenterNumber).add(wrapper2);
      
      
      
      Panel container = new Panel(Layouts.vertical());
      container.add(contactInfoCallCenterGroup);
      secondaryContainer.add(container);
       
      // The e-mail row is appended to the same group after the call-center items, so it appears
      // below the free-call note.
      ContactInfoPanel emailField = new ContactInfoPanel(LocalStrings.getInstance().getString("email_address", "E-mail address"), email, null);
      contactInfoCallCenterGroup.add(emailField);
      emailField.getConstraints().setAlignY((byte) 2);
      emailField.getConstraints().setSpacing(2);
      emailField.getValueField().setStyle("ContactInfoValueLink");

      // The click handler is attached only to the row's value field, which also gets the link
      // style used by the phone number.
      emailField.getValueField().setOnClick(click -> sendEmail(click));
      
      container.getConstraints().setAlignX((byte) 2);
      container.getConstraints().setMargins(2, 2, 2, 2);
      container.getConstraints().setAlignment(1);
   }

   @Override
   protected void bindForm() {
   }

}
