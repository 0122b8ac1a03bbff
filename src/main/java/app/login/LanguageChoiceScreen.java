/*
 * Lays out four language tiles. When one is pressed, it switches the current language and then
 * tells the subclass through onLanguageApplied. A press calls changeLanguage, which starts a
 * thread. That thread posts reloadLanguage to the UI thread, waits 150 ms, then calls the abstract
 * hook with the same code. reloadLanguage stores the chosen language, rebuilds the body so the
 * active tile is redrawn, and calls bindForm again because the rebuilt tiles are new button
 * objects.
 */
package app.login;

import app.i18n.LocalStrings;
import app.layouts.Components;
import app.layouts.GridLayout;
import app.layouts.LayoutFactory;
import app.layouts.Layouts;
import app.layouts.RegionLayout;
import app.widget.Font;
import logging.Logger;
import app.portal.model.Language;
import app.screen.NavScreen;
import app.ui3.ScaledImageButton;
import app.ui3.TextLabel;
import app.widget.App;
import app.widget.ImageButton;
import app.widget.Panel;
import data.store.DatabaseManager;
import events.InputEvent;

public abstract class LanguageChoiceScreen extends LoginScreenBase {
    protected ImageButton englishButton;

    protected ImageButton bulgarianButton;

    protected ImageButton bosnianButton;

    protected ImageButton serbianButton;

    /**
     * Called on the background thread started by changeLanguage, after the pause, so
     * implementations do their own UI-thread hand-off.
     */
    protected abstract void onLanguageApplied(String code);

    public LanguageChoiceScreen(NavScreen parent, boolean hasDrawer, LoginScreenBase.LeftIcon leftIcon, LoginScreenBase.RightIcon rightIcon) {
        super(parent, hasDrawer, leftIcon, rightIcon);
    }

    /**
     * Runs off the UI thread, so the sleep does not block the screen. An interrupt is logged, and
     * the hook is still called.
     */
    private void applyLanguageWithDelay(final String code) {
        applyLanguageAsync(code);
        try {
            Thread.sleep(150L);
        } catch (InterruptedException interruptedException) {
            Logger.error(interruptedException);
        }
        onLanguageApplied(code);
    }

    private void selectSerbian(InputEvent inputEvent) {
        changeLanguage("sr");
    }

    private void selectEnglish(InputEvent inputEvent) {
        changeLanguage("en");
    }

    private void selectBulgarian(InputEvent inputEvent) {
        changeLanguage("bg");
    }

    private void selectBosnian(InputEvent inputEvent) {
        changeLanguage("bs");
    }

    /**
     * Clearing contentPanel and adding a new body in Center discards the old tiles and their
     * listeners; bindForm then wires the new ones.
     */
    private void reloadLanguage(final String code) {
        Language language = DatabaseManager.getInstance().languagesTable.findByCode(code);
        DatabaseManager.getInstance().languagesTable.setCurrentLanguage(language);
        this.contentPanel.removeAllComponents();
        this.contentPanel.addToRegion("Center", createBody());
        this.contentPanel.revalidate();
        bindForm();
    }

    private void applyLanguageAsync(final String code) {
        App.getInstance().runOnUiThread(() -> LanguageChoiceScreen.this.reloadLanguage(code));
    }

    @Override
    protected void prepareContent() {
    }

    @Override
    protected Panel createFooter() {
        return new Panel(new RegionLayout());
    }

    @Override
    protected Panel createBody() {
        // Vertical column holding two rows of two tiles, with two spacer panels between the rows.
        Panel body = new Panel(new Layouts(Layouts.Y_AXIS));
        body.setStyleName("NoPaddingNoMarginNoBackground");
        // One pixel size, converted from 6.0 through toPixels, is shared by all four labels.
        int labelFontSize = App.getInstance().toPixels(6.0F);
        // Two cells filled in the order they are added: Serbian, then English.
        Panel languageRow1 = new Panel(new GridLayout(1, 2));
        body.addComponent(languageRow1);
        TextLabel serbianLabel = new TextLabel("SRB", "ChooseLanguageLang");
        Panel serbianContainer;
        // A tile counts as active when its code equals the current language's code. It then gets
        // the active label style and the active background image; otherwise it gets the plain
        // pair.
        if ("sr".equals(DatabaseManager.getInstance().languagesTable.getCurrentLanguage().getCode())) {
            serbianLabel.setStyleName("ChooseLanguageLangActive");
            serbianContainer = RegionLayout.center(new ScaledImageButton("choose_lang_background_active.png"));
        } else {
            serbianLabel.setStyleName("ChooseLanguageLang");
            serbianContainer = RegionLayout.center(new ScaledImageButton("choose_lang_background.png"));
        }
        // The label font is derived at labelFontSize in plain style, which replaces the size that
        // came with the style.
        Font labelFont = serbianLabel.getStyle().getFont().derive(labelFontSize, Font.STYLE_PLAIN);
        serbianLabel.getAllStyles().setFont(labelFont);
        // The empty ImageButton is stacked with the background and the label and is the component
        // bindForm listens on.
        this.serbianButton = new ImageButton("", "NoPaddingNoMarginNoBackground");
        Panel serbianPanel = RegionLayout.center(LayoutFactory.stack(serbianContainer, Components.flowCenter(serbianLabel), this.serbianButton));
        languageRow1.addComponent(serbianPanel);
        TextLabel englishLabel = new TextLabel("ENG", "ChooseLanguageLang");
        Panel englishContainer;
        if ("en".equals(DatabaseManager.getInstance().languagesTable.getCurrentLanguage().getCode())) {
            englishLabel.setStyleName("ChooseLanguageLangActive");
            englishContainer = RegionLayout.center(new ScaledImageButton("choose_lang_background_active.png"));
        } else {
            englishLabel.setStyleName("ChooseLanguageLang");
            englishContainer = RegionLayout.center(new ScaledImageButton("choose_lang_background.png"));
        }
        labelFont = englishLabel.getStyle().getFont().derive(labelFontSize, Font.STYLE_PLAIN);
        englishLabel.getAllStyles().setFont(labelFont);
        this.englishButton = new ImageButton("", "NoPaddingNoMarginNoBackground");
        Panel englishPanel = RegionLayout.center(LayoutFactory.stack(englishContainer, Components.flowCenter(englishLabel), this.englishButton));
        languageRow1.addComponent(englishPanel);
        body.addComponent(new Panel(RegionLayout.defaultLayout(), "LoginMarginTop"));
        body.addComponent(new Panel(RegionLayout.defaultLayout(), "LoginMarginTop"));
        Panel languageRow2 = new Panel(new GridLayout(1, 2));
        body.addComponent(languageRow2);
        TextLabel bulgarianLabel = new TextLabel("BG", "ChooseLanguageLang");
        Panel bulgarianContainer;
        if ("bg".equals(DatabaseManager.getInstance().languagesTable.getCurrentLanguage().getCode())) {
            bulgarianLabel.setStyleName("ChooseLanguageLangActive");
            bulgarianContainer = RegionLayout.center(new ScaledImageButton("choose_lang_background_active.png"));
        } else {
            bulgarianLabel.setStyleName("ChooseLanguageLang");
            bulgarianContainer = RegionLayout.center(new ScaledImageButton("choose_lang_background.png"));
        }
        labelFont = bulgarianLabel.getStyle().getFont().derive(labelFontSize, Font.STYLE_PLAIN);
        bulgarianLabel.getAllStyles().setFont(labelFont);
        this.bulgarianButton = new ImageButton("", "NoPaddingNoMarginNoBackground");
        Panel bulgariaPanel = RegionLayout.center(LayoutFactory.stack(bulgarianContainer, Components.flowCenter(bulgarianLabel), this.bulgarianButton));
        languageRow2.addComponent(bulgariaPanel);
        TextLabel bosnianLabel = new TextLabel("BiH", "ChooseLanguageLang");
        Panel bosnianContainer;
        if ("bs".equals(DatabaseManager.getInstance().languagesTable.getCurrentLanguage().getCode())) {
            bosnianLabel.setStyleName("ChooseLanguageLangActive");
            bosnianContainer = RegionLayout.center(new ScaledImageButton("choose_lang_background_active.png"));
        } else {
            bosnianLabel.setStyleName("ChooseLanguageLang");
            bosnianContainer = RegionLayout.center(new ScaledImageButton("choose_lang_background.png"));
        }
        labelFont = bosnianLabel.getStyle().getFont().derive(labelFontSize, Font.STYLE_PLAIN);
        bosnianLabel.getAllStyles().setFont(labelFont);
        this.bosnianButton = new ImageButton("", "NoPaddingNoMarginNoBackground");
        Panel bosniaPanel = RegionLayout.center(LayoutFactory.encloseIn(bosnianContainer, Components.encloseCenter(bosnianLabel), this.bosnianButton));
        languageRow2.addComponent(bosniaPanel);
        return RegionLayout.center(body);
    }

    @Override
    protected String getTitle() {
        return LocalStrings.getInstance().getString("language_choice_language", "Choice of language");
    }

    /**
     * Each press starts a new thread that carries out the whole change.
     */
    protected void changeLanguage(final String code) {
        (new Thread(() -> LanguageChoiceScreen.this.applyLanguageWithDelay(code))).start();
    }

    @Override
    protected void bindForm() {
        // Each handler maps its tile to a fixed code: sr, en, bg or bs.
        this.serbianButton.addClickListener(inputEvent -> selectSerbian(inputEvent));
        this.englishButton.addClickListener(inputEvent -> selectEnglish(inputEvent));
        this.bulgarianButton.addClickListener(inputEvent -> selectBulgarian(inputEvent));
        this.bosnianButton.addClickListener(inputEvent -> selectBosnian(inputEvent));
    }
}
