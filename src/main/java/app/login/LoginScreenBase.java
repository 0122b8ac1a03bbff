package app.login;

import app.layouts.Components;
import app.layouts.LayoutFactory;
import app.layouts.Layouts;
import app.layouts.RegionLayout;
import app.widget.Image;
import app.widget.LoadingIndicator;
import app.layout.SizeHelper;
import app.layout.TextUtils2;
import app.screen.NavScreen;
import app.ui3.ScaledImageButton;
import app.ui3.TextLabel;
import app.widget.Component;
import app.widget.ImageButton;
import app.widget.LookupField;
import app.widget.Panel;
import data.store.DatabaseManager;
import events.InputEvent;

/**
 * Base for the login screens. Subclasses supply getTitle, createBody and createFooter. createForm
 * places the header bar at North, and a center panel holding the body (Center) and the footer
 * (South).
 */
public abstract class LoginScreenBase extends NavScreen {

    /** This type define the left side icon type. */
    public static enum LeftIcon {
        NONE,
        BACK_ICON,
        INFO_ICON
    }

    /** This type define the right side icon type. */
    public static enum RightIcon {
        NONE,
        CHOOSE_LANG,
        WHEAT_INFO_ICON
    }

    /** Shows a shadow below the panel that holds the Back button, the title and the Info button. */
    private boolean showShadow2;

    /**
     * These header fields are null until createForm runs. onFirstEntry, onEntryShown and
     * onHistoryEmpty test titleContainer first, so calls before the form exists do nothing.
     * titleLabel and headerPanel are set in the same method, so that one test covers them too.
     */
    private Panel titleContainer;
    private Panel headerPanel;
    private TextLabel titleLabel;

    private Panel headerBar;

    /** The container panel of Information text label and error text label. */
    protected Panel messageContainer;
    protected TextLabel infoText;
    protected TextLabel errorLabel;

    /** The text of error. */
    protected String errorMessage;

    /** This field define the content panel between title panel and footer panel. */
    protected Panel contentPanel;

    /** Separator line color. */
    protected int separatorColor = 0xB4B4B4;
    /** Image of the input field in the error state. */
    protected Image errorFieldImage = Image.createImage(30, 30, 0xFF0000);
    /** Image of the input field in the normal state. */
    protected Image normalFieldImage = Image.createImage(30, 30, 0xB3B3B3);

    /**
     * Set by showErrorMessage and cleared by hideErrorMessage; subclasses read it to skip
     * redundant hides.
     */
    protected boolean errorShown = false;

    /** The left icon type of header bar. */
    protected LoginScreenBase.LeftIcon leftIconType;
    /** The right icon type of header bar. */
    protected LoginScreenBase.RightIcon rightIconType;

    /**
     * Null icon types are allowed; createForm treats them as NONE.
     */
    public LoginScreenBase(NavScreen parent, boolean showShadow2,
            LoginScreenBase.LeftIcon leftIconType, LoginScreenBase.RightIcon rightIconType) {
        super(parent);
        this.showShadow2 = showShadow2;
        this.leftIconType = leftIconType;
        this.rightIconType = rightIconType;
    }

//==============================	FEATURES	============================================================================================//
    private LoadingIndicator createLoadingIndicator2() {
        LoadingIndicator loadingIndicator = new LoadingIndicator();
        ScaledImageButton btnLoading = new ScaledImageButton("loading-cursor-header.png", true);
        loadingIndicator.setIcon(btnLoading.getIcon());
        loadingIndicator.setStyleName("LoadingProgressInHeader");
        return loadingIndicator;
    }

    private void onBackClicked(InputEvent e) {
        this.parent.openFromLeft();
    }

    private void onLanguageClicked(InputEvent e) {
        new LanguageScreen(this).openFromLeft();
    }

//	============================================================================================================================//
//================================	Events Override	========================================================================//

    /**
     * Override onFirstEntry that runs the first time this entry
     * is shown on the screen.
     * @param title the title string
     */
    @Override
    public void onFirstEntry(String title) {
        if(this.titleContainer != null) {
            LoadingIndicator loadingIndicator = createLoadingIndicator2();
            // Each call adds one more indicator next to the title. onHistoryEmpty removes them all
            // with removeAll.
            titleContainer.add(loadingIndicator);

            headerPanel.revalidate();
        }
    }

    /**
     * Override onEntryShown that runs whenever this entry holds the focus.
     * @param title the title string
     */
    @Override
    public void onEntryShown(String title) {
        if(this.titleContainer != null) {
            // A null or empty title falls back to getTitle(), and a null getTitle() becomes "", so
            // setText is never given null.
            if(title != null && !"".equals(title)) {
                titleLabel.setText(title);
            } else {
                titleLabel.setText(getTitle() != null ? getTitle(): "");
            }

            headerPanel.revalidate();
        }
    }

//	============================================================================================================================//
//==============================	override containers		========================================================================//

    /**
     * Create the information text container that holds the information text and
     * error message.
     *
     * @param parent panel
     * @param infoTextValue text value
     */
    protected void addInfoText(Panel parent, String infoTextValue) {
        // containers
        messageContainer = new Panel(new RegionLayout(), "NoPaddingNoMarginNoBackground");
        // The container starts hidden and sits just above infoText. showErrorMessage swaps the
        // two, and hideErrorMessage swaps them back.
        messageContainer.setVisible(false);
        parent.add(messageContainer);

        infoText = new TextLabel(infoTextValue);
        infoText.setStyleName("LoginInfoTextArea");
        parent.add(infoText);
    }

    /** Add error label to panel
     *
     * @param parent container
     * @param errorMessageValue error message
     */
    protected void addErrorLabel(Panel parent, String errorMessageValue){
        // The label starts empty. The stored message is only written into it by showErrorMessage.
        errorLabel = new TextLabel("","LoginErrorLabel");
        this.errorMessage = errorMessageValue;
        errorLabel.setStyleName("LoginErrorLabel");
        parent.add(errorLabel);
    }

    /** Hide error message */
    public void hideErrorMessage(){
        this.errorShown = false;

        // errorShown is cleared before this early return, so the flag is false even when the
        // container was already hidden. addInfoText and addErrorLabel must have run first, because
        // messageContainer, errorLabel and infoText are dereferenced here.
        if(!messageContainer.isVisible()) return;//avoid double hiding error screen

        messageContainer.removeAll();
        messageContainer.setStyleName("NoPaddingNoMarginNoBackground");
        messageContainer.setVisible(false);
        errorLabel.setText("");
        infoText.setVisible(true);

        form.revalidate();
    }

    /**
     * show error message with a styled error label
     *
     * @param message error message
     */
    public void showErrorMessage(String message){
        this.errorShown = true;

        // Old content is removed first, so repeated calls show only the latest message instead of
        // stacking labels.
        messageContainer.removeAll();
        Component wrapContainer = Components.alignCenter(new TextLabel(message, "LoginErrorText"));
        messageContainer.addAt("Center", wrapContainer);
        infoText.setVisible(false);
        messageContainer.setStyleName("ErrorWithRoundCornersContainer");
        messageContainer.setVisible(true);
        messageContainer.revalidate();

        // The label below gets the message stored by addErrorLabel, not the message argument. The
        // argument only appears inside the rounded container.
        errorLabel.setText(this.errorMessage);
        form.revalidate();
    }

    /**
     * @return the title
     */
    protected abstract String getTitle();

    /**
     * @return the body
     */
    protected abstract Panel createBody();

    /**
     * @return the footer
     */
    protected abstract Panel createFooter();

//	============================================================================================================================//
//==============================	override frame(form) creator	============================================================//
    /**
     * @return the view
     */
    @Override
    protected LookupField createForm() {
        // Assigns the inherited form field, which hideErrorMessage and showErrorMessage revalidate
        // later.
        form = new LookupField(new RegionLayout(RegionLayout.CENTER_BEHAVIOR_SCALE));

        if(TextUtils2.isMobileDevice()){
            form.setStyleName("LoginActivityBackgroundIPhoneX");//wheat background for iPhoneX
        } else {
            form.setStyleName("LoginActivityBackground");//wheat background for the app
        }

//	============================================================================================================================//
//===========================		instantiate header		============================================================================//
        // Container for the label and icon LoginHeaderText.
        titleContainer = new Panel(new Components(Components.CENTER, Components.CENTER));

        titleLabel = new TextLabel(getTitle() == null ? "" : getTitle(),"LoginHeaderText");
        SizeHelper.applyScaling(22, titleLabel);

        Component tempWrapper = RegionLayout.center(Layouts.encloseHorizontal(titleContainer, titleLabel));

        // Header container
        headerPanel = new Panel(new RegionLayout(), "LoginHeaderBackground");
        headerPanel.addAt("Center", tempWrapper);
        tempWrapper.setStyleName("NoPaddingNoMarginNoBackground");

        // Header left icon
        Component leftIconWrapper = null;
        ImageButton lblHeaderLeftIcon = null;
        // A null icon type is treated as NONE. The constructor accepts null without checking.
        switch (leftIconType != null? leftIconType: LeftIcon.NONE){
            case BACK_ICON:
                // With BACK_ICON and no parent, no left icon is created, so lblHeaderLeftIcon
                // stays null and the West slot is left empty.
                if(parent != null) {
                    lblHeaderLeftIcon = new ScaledImageButton("login_back_icon.png");
                    ImageButton backBut = new ImageButton("");
                    backBut.setStyleName("NoPaddingNoMarginNoBackground");
                    backBut.addActionListener(e -> onBackClicked(e));
                    // A transparent, empty button is layered over the icon to receive taps, which
                    // return to parent via openFromLeft.
                    leftIconWrapper = RegionLayout.wrapWest(LayoutFactory.encloseIn(lblHeaderLeftIcon, backBut));
                }
                break;
            case INFO_ICON:
                lblHeaderLeftIcon = new ScaledImageButton("nis-logo-activation-menu-info-icon.png");//info icon
                break;
            case NONE: default:
                // NONE still adds a placeholder image, so the West slot is filled.
                lblHeaderLeftIcon = new ScaledImageButton("login_header_icon_none.png");//empty icon
                break;
        }

        if(lblHeaderLeftIcon != null) {
            lblHeaderLeftIcon.setStyleName("LoginBackIcon");
            if(leftIconWrapper == null) {
                leftIconWrapper = RegionLayout.wrapWest(lblHeaderLeftIcon);
                leftIconWrapper.setStyleName("NoPaddingNoMargin");
            }
            headerPanel.addAt("West", leftIconWrapper);
        }

        // Header right icon
        ScaledImageButton lblHeaderRightIcon = null;
        // Every case assigns a button, so lblHeaderRightIcon is never null at the setStyleName
        // call below.
        switch (rightIconType != null? rightIconType: RightIcon.NONE){
            case CHOOSE_LANG:
                // The icon file name comes from the default language code. For example, code "en"
                // gives "language_icon_en.png".
                String defaultLanguage = DatabaseManager.getInstance().languagesTable.findSelected().getCode();

                // Load language icon
                String imagePath = "language_icon_"+defaultLanguage+".png";

                // Choose language icon
                lblHeaderRightIcon = new ScaledImageButton(imagePath);//language icon
                lblHeaderRightIcon.addActionListener(e -> onLanguageClicked(e));

                break;
            case WHEAT_INFO_ICON:
                lblHeaderRightIcon = new ScaledImageButton("wheat-info-icon.png");//wheat icon
                break;
            case NONE: default:
                lblHeaderRightIcon = new ScaledImageButton("login_header_icon_none.png");//empty icon
                break;
        }
        lblHeaderRightIcon.setStyleName("LoginBackIcon");

        Component rightIconWrapper = RegionLayout.wrapEast(lblHeaderRightIcon);
        rightIconWrapper.setStyleName("NoPaddingNoMargin");
        headerPanel.addAt("East", Components.alignRight(rightIconWrapper));

//	============================================================================================================================//

        headerBar = new Panel(Layouts.vertical(), "NoPaddingNoMarginNoBackground");
        headerBar.setStyleName("NoPaddingNoMarginNoBackground");
        headerBar.add(headerPanel);

        // The shadow strip goes under the header panel only when showShadow2 was passed to the
        // constructor.
        if (showShadow2){
            headerBar.add(new Panel(new Layouts(Layouts.Y_AXIS), "ActivityWithButtonsHeaderBottomShadow"));
        }

        // add header bar
        form.addAt("North", headerBar);

        // Center container
        Panel centerContainer = new Panel(new RegionLayout());
        centerContainer.setStyleName("NoPaddingNoMarginNoBackground");
        form.addAt("Center", centerContainer);

//	============================================================================================================================//
//==============================	LoginDriver main content container	========================================================//
        //load the main container
        contentPanel = new Panel(new RegionLayout(), "NoPaddingNoMarginNoBackground");
        // createBody runs here, before createFooter and after form is assigned. Fields a subclass
        // sets in createBody can therefore be used by createFooter.
        contentPanel.addAt("Center", createBody());

        //put main container
        centerContainer.addAt("Center", contentPanel);

        //load footer
        centerContainer.addAt("South", createFooter());
//	============================================================================================================================//
        return (LookupField) form;
    }

    /**
     * Resets the header title and removes the loading indicator.
     */
    @Override
    public void onHistoryEmpty() {
        // Restores the default title and drops every indicator added by onFirstEntry.
        if(titleContainer != null) {
            titleLabel.setText(getTitle() == null ? "" : getTitle());
            titleContainer.removeAll();
            headerPanel.revalidate();
        }
    }
}
