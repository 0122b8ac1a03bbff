/*
 * Activation step that shows the terms of use in an embedded browser, loaded for the selected
 * language. PDF links open outside the browser, and Back steps back within the browser before
 * leaving the screen. Confirming needs the agree box ticked and, while the SMS section is visible,
 * a yes or no answer. Each SMS answer is sent at once through ConsentService, with the options
 * disabled during the call. Confirming stores the latest terms version and moves onboarding to PIN
 * generation.
 */
package app.login;

import app.navigation.BackHandler;
import app.layouts.Components;
import app.layouts.LayoutFactory;
import app.layouts.Layouts;
import app.layouts.RegionLayout;
import app.i18n.LocalStrings;
import app.layout.SizeHelper;
import app.notification.ConsentService;
import app.notification.TermsOfUseLoader;
import app.screen.NavScreen;
import app.ui3.TextLabel;
import app.widget.ActionCommand;
import app.widget.App;
import app.widget.BrowserComponent;
import app.widget.CheckBox;
import app.widget.ImageButton;
import app.widget.Panel;
import data.store.DatabaseManager;
import events.InputEvent;
import events.StringFilter;
import rs.nis.agro.card.AppSettings;

public class TermsOfUseScreen extends LoginScreenBase {

    private BrowserComponent termsBrowser;
    private CheckBox agreeCheckBox;
    private ImageButton agreeButton;
    /**
     * Created empty in createBody; showSmsConsent fills it with the SMS question and the yes/no
     * rows.
     */
    private Panel smsContainer;
    /**
     * The yes and no boxes act as a pair: choosing one clears the other, and tapping the chosen
     * one again changes nothing. Both stay null until showSmsConsent runs.
     */
    private CheckBox smsYesBox;
    private CheckBox smsNoBox;
    /**
     * Taps are taken by these transparent buttons, which are combined with each option row; the
     * boxes themselves are created disabled.
     */
    private ImageButton smsYesButton;
    private ImageButton smsNoButton;
    private ImageButton termsConfirmButton;

    public TermsOfUseScreen(NavScreen parent) {
        super(parent, true, LoginScreenBase.LeftIcon.INFO_ICON, LoginScreenBase.RightIcon.WHEAT_INFO_ICON);
    }

    @Override
    protected void prepareContent() {
        final TermsOfUseScreen self = this;
        form.setBackCommand(new ActionCommand("back") {
            @Override
            public void perform(InputEvent event) {
                // Back first moves within the browser's history; only when there is none does
                // BackHandler leave for the parent.
                if (TermsOfUseScreen.this.termsBrowser.canGoBack()) {
                    TermsOfUseScreen.this.termsBrowser.goBack();
                } else {
                    new BackHandler("Back", self, TermsOfUseScreen.this.parent).perform(event);
                }
            }
        });
        TermsOfUseLoader loader = new TermsOfUseLoader();
        // The selected language row must exist, or getCode is called on null and throws.
        loader.call(this, DatabaseManager.getInstance().languagesTable.findSelected().getCode());
    }

    @Override
    protected Panel createFooter() {
        Panel footer = new Panel(Layouts.flow());

        termsConfirmButton = new ImageButton(LocalStrings.getInstance().get("you_confirm", "You confirm").toUpperCase());
        termsConfirmButton.setStyleName("LoginInputButton");
        SizeHelper.applyScaling(15.0f, termsConfirmButton);
        // Starts disabled; only updateConfirmEnabled turns it on.
        termsConfirmButton.setEnabled(false);
        footer.add(termsConfirmButton);

        footer.add(new Panel(RegionLayout.vertical(), "LoginMarginTop"));
        footer.add(new Panel(RegionLayout.vertical(), "LoginMarginTop"));

        return footer;
    }

    @Override
    protected Panel createBody() {
        Panel root = new Panel(new RegionLayout());
        root.setStyleName("LoginContentContainer");

        termsBrowser = new BrowserComponent();
        termsBrowser.setStyleName("TermsOfUseBrowserComponent");
        termsBrowser.setEnabled(false);

        Panel browserContainer = new Panel(new RegionLayout(), "NoPaddingNoMargin");
        browserContainer.addToRegion("Center", termsBrowser);
        browserContainer.add("North", new Panel(RegionLayout.vertical(), "LoginMarginTop"));
        root.addToRegion("Center", browserContainer);

        Panel agreeContainer = new Panel(Layouts.flow(), "TermsOfUseAgreeContainer");
        browserContainer.addToRegion("South", agreeContainer);

        agreeCheckBox = new CheckBox();
        agreeCheckBox.setStyleName("NoPaddingNoMarginNoBackground");

        TextLabel agreeLabel = new TextLabel(16.0f,
                LocalStrings.getInstance().get("terms_of_use_activity_agree", "I agree to the terms of use"),
                "TermsOfUseAgreeCheckBoxAgreeFont");

        Panel agreeRow = new Panel(new RegionLayout());
        agreeRow.setStyleName("NoPaddingNoMarginNoBackground");
        agreeRow.addToRegion("West", Components.wrap(agreeCheckBox))
                .addToRegion("Center", Components.wrap(agreeLabel));

        // Transparent button combined with the agree row; its taps toggle the check box.
        agreeButton = new ImageButton("", "NoPaddingNoMarginNoBackground");
        Panel combined = LayoutFactory.combine(agreeRow, agreeButton);
        agreeContainer.add(combined);

        smsContainer = new Panel(Layouts.flow(), "NoPaddingNoMarginNoBackground");
        agreeContainer.add(smsContainer);

        return root;
    }

    @Override
    protected String getTitle() {
        return LocalStrings.getInstance().get("login_header", "Account activation");
    }

    @Override
    protected void bindForm() {
        AppSettings.getInstance().setAfterPinScreen(AppSettings.Screen.TERMS_OF_USE);

        final TermsOfUseScreen self = this;
        // The form refresh is queued through callSerially instead of running inside bindForm.
        App.getInstance().callSerially(() -> self.refreshForm());

        termsBrowser.setUrlFilter(new StringFilter() {
            @Override
            public boolean accepts(String url) {
                // The match is case-sensitive, so ".pdf" links are refused and opened with openUrl
                // on a later pass, while ".PDF" links load in the browser.
                if (url.endsWith(".pdf")) {
                    App.getInstance().runLater(new Runnable() {
                        @Override
                        public void run() {
                            App.getInstance().openUrl(url);
                        }
                    });
                    return false;
                }
                return true;
            }
        });

        agreeButton.addActionListener(event -> self.onAgreeToggled(event));
        termsConfirmButton.addActionListener(event -> onTermsConfirmed(event));
    }

    private void refreshForm() {
        form.refresh();
    }

    private void onAgreeToggled(InputEvent event) {
        agreeCheckBox.setSelected(!agreeCheckBox.isSelected());
        scheduleConfirmUpdate();
    }

    /**
     * Marks the latest terms version as accepted, moves onboarding to GENERATE_PIN and opens the
     * PIN generation screen with no parent.
     */
    private static void onTermsConfirmed(InputEvent event) {
        AppSettings.getInstance().setTosVersion(AppSettings.getInstance().getLatestTosVersion());
        AppSettings.getInstance().setFirstStep(AppSettings.OnboardingStep.GENERATE_PIN);
        new GeneratePinScreen(null).open();
    }

    /**
     * The agree box must be ticked, and then either the SMS section is hidden or one of yes or no
     * is selected. With agree ticked, the section visible and no answer, confirm stays disabled.
     * The null checks cover the time before showSmsConsent creates the boxes.
     */
    private void updateConfirmEnabled() {
        boolean enabled = false;
        if (agreeCheckBox.isSelected()) {
            if (smsContainer != null && !smsContainer.isVisible()) {
                enabled = true;
            } else if (smsYesBox != null && smsYesBox.isSelected()) {
                enabled = true;
            } else if (smsNoBox != null && smsNoBox.isSelected()) {
                enabled = true;
            }
        }
        termsConfirmButton.setEnabled(enabled);
    }

    private void onSmsYesToggled(InputEvent event) {
        if (smsYesBox.isSelected()) {
            return;
        }

        // Reached only when yes was unselected, so toggling always selects it, and no is then
        // cleared.
        smsYesBox.setSelected(!smsYesBox.isSelected());
        if (smsYesBox.isSelected()) {
            smsNoBox.setSelected(false);
        }
        scheduleConfirmUpdate();
        saveSmsChoice();
    }

    private void onSmsNoToggled(InputEvent event) {
        if (smsNoBox.isSelected()) {
            return;
        }

        // Same as yes: this always selects no and clears yes.
        smsNoBox.setSelected(!smsNoBox.isSelected());
        if (smsNoBox.isSelected()) {
            smsYesBox.setSelected(false);
        }
        scheduleConfirmUpdate();
        saveSmsChoice();
    }

    public void scheduleConfirmUpdate() {
        final TermsOfUseScreen self = this;
        // Queues the confirm check through runLater; the answer handlers call it after every SMS
        // choice.
        App.getInstance().runLater(() -> self.updateConfirmEnabled());
    }

    private void saveSmsChoice() {
        // Accepted is true only when yes is selected and no is not.
        boolean accepted = smsYesBox.isSelected();
        if (smsNoBox.isSelected()) {
            accepted = false;
        }

        // The index returned here is handed back to popHistory in the finally block.
        int historyIndex = pushHistory("");
        setSmsOptionsEnabled(false);
        // Options stay disabled during the consent call. The finally block re-enables them and
        // pops the history entry even when the call fails, and the failure is rethrown unchecked.
        try {
            new ConsentService().acceptConsent(accepted);
        } catch (Exception exc) {
            throw new RuntimeException(exc);
        } finally {
            setSmsOptionsEnabled(true);
            popHistory(historyIndex);
        }
    }

    /**
     * Adds the SMS question and yes/no rows to smsContainer and wires their buttons. All options
     * end disabled until setSmsOptionsEnabled(true) is called.
     */
    public void showSmsConsent() {
        TextLabel smsLabel = new TextLabel(18.0f,
                LocalStrings.getInstance().get("terms_of_use_activity_send_to_me_sms_info_text", "I agree accept SMS."),
                "TermsOfUseAgreeContainerAgreeFont");
        smsContainer.add(smsLabel);
        smsLabel.getStyle().setAlignment((byte) 2);
        smsLabel.getStyle().setPadding(3);

        Panel smsButtonsRow = new Panel(Layouts.vertical(), "NoPaddingNoMarginNoBackground");
        smsContainer.add(smsButtonsRow);
        smsButtonsRow.getStyle().setAlignment((byte) 2);
        smsButtonsRow.getStyle().setPadding(1);

        smsYesButton = new ImageButton("", "NoPaddingNoMarginNoBackground");
        smsYesBox = new CheckBox();
        smsYesBox.setEnabled(false);
        smsYesBox.setStyleName("NoPaddingNoMarginNoBackground");
        TextLabel yesLabel = new TextLabel(16.0f,
                LocalStrings.getInstance().get("yes", "Yes") + "   ",
                "TermsOfUseAgreeCheckBoxAgreeFont");
        Panel yesRadio = Layouts.checkBoxRow(smsYesBox, yesLabel);
        smsNoButton = new ImageButton("", "NoPaddingNoMarginNoBackground");
        smsNoBox = new CheckBox();
        smsNoBox.setEnabled(false);
        smsNoBox.setStyleName("NoPaddingNoMarginNoBackground");
        TextLabel noLabel = new TextLabel(16.0f,
                LocalStrings.getInstance().get("no", "No"),
                "TermsOfUseAgreeCheckBoxAgreeFont");
        Panel noRadio = Layouts.checkBoxRow(smsNoBox, noLabel);

        Panel yesRow = LayoutFactory.combine(yesRadio, smsYesButton);
        smsButtonsRow.add(yesRow);
        yesRow.getStyle().setAlignment((byte) 2);
        yesRow.getStyle().setSpacing(4);

        Panel noRow = LayoutFactory.combine(noRadio, smsNoButton);
        smsButtonsRow.add(noRow);

        final TermsOfUseScreen self = this;
        smsYesButton.addActionListener(event -> self.onSmsYesToggled(event));
        smsNoButton.addActionListener(event -> self.onSmsNoToggled(event));

        setSmsOptionsEnabled(false);
    }

    public void setSmsOptionsEnabled(boolean enabled) {
        // Check boxes and their tap buttons are always switched together, so a disabled option
        // takes no taps.
        if (enabled) {
            smsYesBox.setEnabled(true);
            smsNoBox.setEnabled(true);
            smsYesButton.setEnabled(true);
            smsNoButton.setEnabled(true);
        } else {
            smsYesBox.setEnabled(false);
            smsNoBox.setEnabled(false);
            smsYesButton.setEnabled(false);
            smsNoButton.setEnabled(false);
        }
    }

    public BrowserComponent getTermsBrowser() {
        return this.termsBrowser;
    }

    public Panel getSmsContainer() {
        return this.smsContainer;
    }
}
