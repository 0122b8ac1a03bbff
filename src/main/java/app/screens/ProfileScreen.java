/*
 * Shows the member's farm profile and an SMS consent choice, loads the data from the server and
 * writes consent changes back. fillContent builds a hidden profilePanel with read-only fields, an
 * e-mail row with an edit pencil, and yes/no check boxes. prepareContent fetches the profile,
 * fills the fields, sets the check boxes from the stored consent and then reveals the panel. The
 * check boxes are toggled only through their wrapper buttons; bindForm disables them, and a
 * successful load enables them. Each toggle keeps the pair exclusive and submits the choice
 * through ConsentService, with the boxes disabled during the call.
 */
package app.screens;

import app.screen.NotificationScreen;
import app.screen.NotificationScreen.LeftButtonKind;
import app.ui3.TextLabel;
import app.i18n.LocalStrings;
import app.layouts.LayoutFactory;
import app.layouts.Layouts;
import app.layouts.RegionLayout;
import app.widget.CheckBox;
import app.station.SwipeDirection;
import app.api.ApiRequester;
import app.ui3.ContactInfoPanel;
import app.ui3.ScaledImageButton;
import events.InputEvent;
import response.StatusResponseHandler;
import app.layout.SizeHelper;
import app.layout.TextUtils2;
import app.json.RequestParams;
import logging.Logger;
import app.portal.model.RecordModel;
import app.api.parser.FarmParser;
import popups.EmailEditPopup;
import app.ui2.VerificationCodeScreen;
import rs.nis.agro.card.AppSettings;
import app.screen.NavScreen;
import app.notification.ConsentService;
import app.widget.App;
import app.widget.Component;
import app.widget.ImageButton;
import app.widget.Panel;

public class ProfileScreen extends NotificationScreen {
   private ContactInfoPanel farmNumberField;
   private ContactInfoPanel farmNameField;
   private ContactInfoPanel nisCardNumberField;
   private ContactInfoPanel phoneNumberField;
   private ContactInfoPanel emailField;

   
   /**
    * Empty-text buttons that receive the clicks for the check boxes. The boxes themselves are
    * created disabled in addAgreementSection.
    */
   private ImageButton yesCheckBoxWrapper;
   private ImageButton noCheckBoxWrapper;

   /**
    * Holds every profile row and the consent section. It starts hidden, and only showFarmPanel
    * makes it visible, after a profile has loaded.
    */
   private Panel profilePanel;   
   private CheckBox noCheckBox;
   private CheckBox yesCheckBox;

   public ProfileScreen(NavScreen pnf) {
      super(pnf, LeftButtonKind.MENU_BUTTON, LocalStrings.getInstance().getString("Profile", "Profile"), false);
   }

   private void showFarmPanel() {
      profilePanel.setVisible(true);
      // revalidate lays the panel out again once it has become visible.
      profilePanel.revalidate();
   }

   private void submitAgreement() {
      // The answer is the yes box's state, forced to false whenever the no box is checked. For
      // example, yes and no both checked submits false.
      boolean consentGiven = yesCheckBox.isChecked();
      if(noCheckBox.isChecked()) {
         consentGiven = false;
      }

      // pushHistory and popHistory are paired through the returned value. finally guarantees the
      // pop and the re-enabling even when the consent call throws.
      int duplikat = pushHistory("");
      setCheckBoxesEnabled(false);
      try {

         new ConsentService().acceptConsent(consentGiven);

      } catch(Exception e) {
         // A failure is rethrown unchecked after finally has run, so it propagates out of the
         // toggle handler that called submitAgreement.
         throw new RuntimeException(e); 
      } finally {
         setCheckBoxesEnabled(true);
         popHistory(duplikat);
      }

   }

   /**
    * Adds the question text and a horizontal row with a yes box and a no box. Each box is combined
    * with an empty-text ImageButton wrapper, which later carries the click handler.
    */
   private void addAgreementSection() {


      Component yesNoQuestion = new TextLabel(18f, LocalStrings.getInstance().getString("terms_of_use_activity_send_to_me_sms_info_text", "I agree accept SMS."), "TermsOfUseAgreeContainerAgreeFont");
      profilePanel.add(yesNoQuestion);
      yesNoQuestion.getConstraints().setAlignY((byte) 2);
      yesNoQuestion.getConstraints().setSpacing(3);

      Panel yesNoSection = new Panel(Layouts.horizontal(), "NoPaddingNoMarginNoBackground");
      profilePanel.add(yesNoSection);
      yesNoSection.getConstraints().setAlignY((byte) 2);
      yesNoSection.getConstraints().setSpacing(1);

      yesCheckBoxWrapper = new ImageButton("", "NoPaddingNoMarginNoBackground");
      yesCheckBox = new CheckBox();
      yesCheckBox.setEnabled(false);
      yesCheckBox.setStyle("NoPaddingNoMarginNoBackground");
      Component yesLabel = new TextLabel(16f, LocalStrings.getInstance().getString("yes", "Yes") + "   ", "TermsOfUseAgreeCheckBoxAgreeFont"); // there is some dummy space
      noCheckBoxWrapper = new ImageButton("", "NoPaddingNoMarginNoBackground");
      noCheckBox = new CheckBox();
      noCheckBox.setEnabled(false);
      noCheckBox.setStyle("NoPaddingNoMarginNoBackground");
      Component noLabel = new TextLabel(16f, LocalStrings.getInstance().getString("no", "No"), "TermsOfUseAgreeCheckBoxAgreeFont");
      Component yesCB = LayoutFactory.combine(Layouts.labeled(yesCheckBox, yesLabel), yesCheckBoxWrapper);
      yesNoSection.add(yesCB);
      yesCB.getConstraints().setAlignY((byte) 2);
      yesCB.getConstraints().setGap(4);
      yesNoSection.add(LayoutFactory.combine(Layouts.labeled(noCheckBox, noLabel), noCheckBoxWrapper));
   }

   /**
    * Applies the same state to both boxes and both wrappers, so no toggle is accepted while the
    * flag is false.
    */
   private void setCheckBoxesEnabled(boolean enabled) {
      if(enabled) {
         yesCheckBox.setEnabled(true);
         noCheckBox.setEnabled(true);
         yesCheckBoxWrapper.setEnabled(true);
         noCheckBoxWrapper.setEnabled(true);
      } else {
         yesCheckBox.setEnabled(false);
         noCheckBox.setEnabled(false);
         yesCheckBoxWrapper.setEnabled(false);
         noCheckBoxWrapper.setEnabled(false);
      }
   }

   @Override
   protected void prepareContent() {

      // Only when the first onboarding step is PROFILE_CONFIRM_EMAIL is the verification screen
      // opened. It is posted to App from a new thread, separate from the profile request below.
      if(AppSettings.getInstance().getFirstStep().equals(AppSettings.OnboardingStep.PROFILE_CONFIRM_EMAIL)){
         new Thread(() -> openVerificationCodeAsync(this)).start();
      }

      ApiRequester api = new ApiRequester();      
      RequestParams requestParams = new RequestParams();
      StatusResponseHandler handler = new FarmParser();

      // The profile request runs between pushHistory and popHistory. finally pops with the same
      // value whether the request succeeds, yields null or throws.
      int history = pushHistory("");
      try {
         // FarmParser turns the authenticated response into a RecordModel. A null result leaves
         // the panel hidden, and an exception is only logged.
         RecordModel record = (RecordModel)handler.handleResponse(api.sendWithAuth("https://cards.example/v2/web-portal-api-web/rest/".concat("members/agroProfile"), requestParams), new RecordModel());

         if(record!= null) {
            App.getInstance().post(() -> doNothing());

            // The card number is passed through groupByFour.
            farmNumberField.setValueAsync(record.getFarmNumber());
            farmNameField.setValueAsync(record.getFarmName());
            nisCardNumberField.setValueAsync( TextUtils2.groupByFour(record.getCardNumber()));
            phoneNumberField.setValueAsync(record.getPhoneNumber());
            emailField.setValueAsync(record.getEmail());
            // The boxes become usable only once data has arrived. If the request fails or yields
            // null, this line is skipped.
            setCheckBoxesEnabled(true);
            // A null consent value means no answer yet, so both boxes are cleared. Otherwise only
            // the matching box is checked, and the other keeps its current state.
            if(record.getConsent() == null) {
               yesCheckBox.setChecked(false);
               noCheckBox.setChecked(false);
            } else {
               if(record.getConsent()) {
                  yesCheckBox.setChecked(true);
               } else {
                  noCheckBox.setChecked(true);
               }
            }
            // The panel is revealed last, after every field and check box has been set.
            App.getInstance().post(() -> showFarmPanel());
         }

      } catch(Exception e) {
         Logger.error(e);
      } finally {
         popHistory(history);
      }

   }
   
   
   @Override
   protected void fillContent(Panel content) {
      Panel cont = new Panel(Layouts.vertical(), "WhiteBackground");      

      content.addToLayout("Center", cont);
      cont.setOpaque(true);
      cont.setFocusable(false);
      
      Panel callCenterCont = new Panel(Layouts.vertical(), "ContactInfoCallCenter");
      Component callCenterLabel = new TextLabel(LocalStrings.getInstance().getString("contact_call_center_number", "Call center number"),"ContactInfoLabel");
      SizeHelper.applyScaling(15f, callCenterLabel);
      callCenterLabel.getConstraints().setAlignment(1);
      
      Panel wrapper = new Panel(Layouts.vertical());
      wrapper.setStyle("ContactInfoLabelWrapper");
      wrapper.add(callCenterLabel);
      
      
      profilePanel = new Panel(Layouts.vertical());
      
      profilePanel.add(callCenterCont);
      
      cont.add(profilePanel);
      
      
      // Hidden until prepareContent loads a profile, so a failed load keeps the whole form hidden.
      profilePanel.setVisible(false);      
      
      farmNumberField = new ContactInfoPanel(LocalStrings.getInstance().getString("agro_farm_number", "Farm number"), "", null);
      profilePanel.add(farmNumberField);
      farmNameField = new ContactInfoPanel(LocalStrings.getInstance().getString("agro_farm_name", "Farm name"), "", null);
      profilePanel.add(farmNameField);
      nisCardNumberField = new ContactInfoPanel(LocalStrings.getInstance().getString("nis_agro_card_number", "Acme agro card number"), "", null);
      profilePanel.add(nisCardNumberField);
      
      phoneNumberField = new ContactInfoPanel(LocalStrings.getInstance().getString("contact_manager_phone_no", "Phone number"), "", null);
      profilePanel.add(phoneNumberField);
      // The e-mail field is not added on its own. It is placed in a row together with the edit
      // pencil below.
      emailField = new ContactInfoPanel(LocalStrings.getInstance().getString("email_address", "Email"), "", null);
      
      
      Component editImage = new ScaledImageButton("profile_pencil.png", true);
      editImage.getConstraints().setAlignY((byte) 2);
      editImage.getConstraints().setPadding(2, 2, 3, 3);
      
      Component editWrapper = new Panel(new LayoutFactory());
      editWrapper.setStyle("LoginInputButton");
      editWrapper.getConstraints().setAlignY((byte) 2);
      editWrapper.getConstraints().setPadding(0, 0, 0, 0);
      editWrapper.getConstraints().setAlignX((byte) 2);
      editWrapper.getConstraints().setMinWidth(0);
      editWrapper.getConstraints().setMinHeight(0);
      
      ImageButton emailEdit = new ImageButton("","NoPaddingNoMarginNoBackground");
      profilePanel.add(RegionLayout.row(emailField, Layouts.center(LayoutFactory.encloseIn(editWrapper, editImage, emailEdit)), null));
      
      // The pencil's tap is handled by the emailEdit button enclosed with the image, not by the
      // image itself.
      emailEdit.setOnClick((event) -> onPencilClicked(this, event));

      addAgreementSection();
      
      profilePanel.getConstraints().setAlignX((byte) 2);
      profilePanel.getConstraints().setMargins(2, 2, 2, 2);
      profilePanel.getConstraints().setAlignment(1);
         
   }

   /**
    * The new thread only posts openEmailEdit to App, so the popup itself is opened by the posted
    * task.
    */
   private static void onPencilClicked(ProfileScreen p, InputEvent e) {

      new Thread(() -> openEmailEditAsync(p)).start();


   }
   /**
    * Flips yes and forces no to the opposite, so exactly one box is checked before submitting.
    * Example: with both unchecked, one tap gives yes checked and no unchecked and submits true. A
    * second tap gives yes unchecked and no checked and submits false.
    */
   private void onYesToggled(InputEvent clickCheckbox) {

      yesCheckBox.setChecked(!yesCheckBox.isChecked());

      if(yesCheckBox.isChecked()) {
         noCheckBox.setChecked(false);
      } else {
         noCheckBox.setChecked(true);
      }
      submitAgreement();
   }

   /**
    * Mirrors onYesToggled: after the flip, yes is the opposite of no, so the value submitted is
    * always the new state of yes.
    */
   private void onNoToggled(InputEvent clickCheckbox) {
      noCheckBox.setChecked(!noCheckBox.isChecked());

      if(noCheckBox.isChecked()) {
         yesCheckBox.setChecked(false);
      } else {
         yesCheckBox.setChecked(true);
      }
      submitAgreement();
   }

   private static void openVerificationCode(ProfileScreen psi) {
      new VerificationCodeScreen(psi).showWithAnimation(0, 0, 0, 0, SwipeDirection.NONE);
   }
   
   private static void openEmailEdit(ProfileScreen psi) {
      new EmailEditPopup(psi).showWithAnimation(0, 0, 0, 0, SwipeDirection.NONE);
   }
   
   private static void openEmailEditAsync(ProfileScreen nfs) {
      App.getInstance().post(() -> openEmailEdit(nfs));
   }
   private static void openVerificationCodeAsync(ProfileScreen nfs) {
      App.getInstance().post(() -> openVerificationCode(nfs));
   }

   private static void doNothing() {

   }

   @Override
   protected void bindForm() {
      // Handlers go on the wrappers, not on the check boxes, which addAgreementSection created
      // disabled.
      yesCheckBoxWrapper.setOnClick(click -> onYesToggled(click));
      noCheckBoxWrapper.setOnClick((clickCheckbox) -> onNoToggled(clickCheckbox));
      // Wrappers and boxes are disabled here; prepareContent enables them after a successful load.
      setCheckBoxesEnabled(false);

   }



}
