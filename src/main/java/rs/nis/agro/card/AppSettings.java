/*
 * Holds app-wide session and onboarding settings behind a singleton that getInstance creates on
 * first use. The first onboarding step, the screen after PIN entry, the user position and the user
 * region are enum values cached in fields and backed by PreferenceStore. Their setters write both
 * the field and the store, and their getters read the store only while the field is null. The open
 * popup, open menu, badge image, current screen and items list live only in memory, while
 * getSelectedCard and getCurrency derive values from the card table, CardPreferences and the
 * stored region.
 */
package rs.nis.agro.card;

import util.PreferenceStore;
import app.widget.Image;
import logging.Logger;
import app.portal.model.Card;
import app.screen.NavScreen;
import app.ui3.BaseCardPopup;
import oblanex.CardPreferences;
import model2.CountryCode;
import ui.MenuPopupBase;
import data.store.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class AppSettings {

    /**
     * Set on the first getInstance call; being public and non-final, it can also be replaced
     * directly.
     */
    public static AppSettings instance = null;

    public enum OnboardingStep {
        CHOOSE_LANGUAGE,
        START_MOB_ACTIVATION,
        ENTER_ACTIVATION_CODE,
        GENERATE_PIN,
        ENTER_PIN,
        TERMS_OF_USE,
        PROFILE_CONFIRM_EMAIL
    }

    public enum Screen {
        TERMS_OF_USE,
        FIRST_SETTINGS,
        MAPS
    }

    public enum UserPosition {
        MANAGER,
        DRIVER;
    }

    private OnboardingStep firstStep;
    private UserPosition userPosition;
    private Screen afterPinScreen;
    private double tosVersion;
    private CountryCode userRegion;


    private double latestTosVersion;
    private NavScreen currentScreen;

    private final String prefix;

    private CardPreferences helper;

    private MenuPopupBase openMenu;
    private Image notificationBadgeImage;

    /**
     * getItems returns this raw, mutable list itself rather than a copy, so every caller shares
     * and changes the same contents.
     */
    private final List items;
    public List getItems() {
        return items;
    }
    private Integer pendingId;

    private BaseCardPopup openPopup;


    /**
     * BULGARIA gives BGN, BIH gives BAM, and every other region, UNKNOWN included, falls back to
     * RSD. getUserRegion either returns a value or throws, never null, so the switch always has a
     * case to match.
     */
    public String getCurrency() {
        switch (AppSettings.getInstance().getUserRegion()) {
            case BULGARIA:
                return "BGN";
            case BIH:
                return "BAM";
            default:
                return "RSD";
        }
    }

    public Screen getAfterPinScreen() {
        if (afterPinScreen != null) return afterPinScreen;
        try {
            // If the store hands back the null default, Enum.valueOf throws; the exception is
            // logged, null is returned, and the next call reads the store again.
            afterPinScreen = Screen.valueOf((PreferenceStore.get("activityAfterEnterPin", null)));
        } catch (Exception e) {
            Logger.error(e);
        }
        return afterPinScreen;
    }

    public void setAfterPinScreen(Screen screen) {
        // A null screen is stored as null and also resets the cache, so later reads go back to the
        // store.
        PreferenceStore.put("activityAfterEnterPin", (screen == null) ? null : screen.toString());
        this.afterPinScreen = screen;
    }

    public NavScreen getCurrentScreen() {
        return currentScreen;
    }

    /**
     * The card chosen last, or else the user's own card from the activation.
     */
    public Card getSelectedCard() {
        // Falls back to a card built from the CardPreferences id, number and name, and this card
        // is not written to the table.
        Card card = DatabaseManager.getInstance().cardTable.lastCard();
        if (card == null) {
            card = new Card();
            card.setCardId(getHelper().getCardId());
            card.setPan(getHelper().getCardNo());
            card.setCardName(getHelper().getCardName());
        }
        return card;
    }
    public void setCurrentScreen(NavScreen currentScreen) {
        this.currentScreen = currentScreen;
    }

    public double getLatestTosVersion() {
        return latestTosVersion;
    }
    public void setLatestTosVersion(double latestTosVersion) {
        this.latestTosVersion = latestTosVersion;
    }

    public AppSettings() {
        prefix = "simplej";
        // Accepted version 0 starts below latest version 1 until setTosVersion or
        // setLatestTosVersion change them.
        tosVersion = 0d;
        latestTosVersion = 1d;
        // Starting at UNKNOWN rather than null means getUserRegion skips the store until
        // setUserRegion(null) empties the field.
        userRegion = CountryCode.UNKNOWN;
        items = new ArrayList();
        pendingId = null;
        openPopup = null;
        Logger.log("Key prefix DEBUG ContextApplicationsimplej");
    }

    public OnboardingStep getFirstStep() {
        if (firstStep != null) return firstStep;
        try {
            firstStep = OnboardingStep.valueOf(PreferenceStore.get("firstActivity", null));
        } catch (Exception e) {
            Logger.error(e);
        }
        return firstStep;
    }
    public void setFirstStep(OnboardingStep step) {
        this.firstStep = step;
        PreferenceStore.put("firstActivity", step == null ? null : step.toString());
    }

    public double getTosVersion() {
        try {
            // Unlike the enum getters, this rereads the store on every call with "0" as the
            // default; a value that fails to parse leaves the previous field value, 0 at first.
            tosVersion = Double.parseDouble(PreferenceStore.get("IAgreeVersionTOS", "0"));
        } catch (Exception e) {
        }
        return tosVersion;
    }
    public void setTosVersion(double version) {
        this.tosVersion = version;
        PreferenceStore.put("IAgreeVersionTOS", version);
    }


    public static AppSettings getInstance() {
        if (instance == null) instance = new AppSettings();
        return instance;
    }

    public BaseCardPopup getOpenPopup() {
        return openPopup;
    }
    public void setOpenPopup(BaseCardPopup openPopup) {
        this.openPopup = openPopup;
    }

    public MenuPopupBase getOpenMenu() {
        return openMenu;
    }
    public void setOpenMenu(MenuPopupBase openMenu) {
        this.openMenu = openMenu;
    }

    public Image getNotificationBadgeImage() {
        return notificationBadgeImage;
    }
    public void setNotificationBadgeImage(Image notificationBadgeImage) {
        this.notificationBadgeImage = notificationBadgeImage;
    }

    public UserPosition getUserPosition() {
        if (userPosition != null) return userPosition;
        try {
            userPosition = UserPosition.valueOf(PreferenceStore.get("userPosition", null));
        } catch (Exception e) {
            Logger.error(e);
        }
        //Failsafe
        if (userPosition == null) userPosition = UserPosition.DRIVER;
        // This getter never returns null: a missing or invalid stored name gives DRIVER, which is
        // cached but not written back.
        return userPosition;
    }
    public void setUserPosition(UserPosition userPosition) {
        this.userPosition = userPosition;
        PreferenceStore.put("userPosition", (userPosition == null) ? null : userPosition.toString());
    }

    public CardPreferences getHelper() {
        // Created once on first use and reused, for example by getSelectedCard.
        if (helper == null) helper = new CardPreferences();
        return helper;
    }

    public CountryCode getUserRegion() {
        if (userRegion == null) {
            // The key is prefix plus "userRegion", so "simplejuserRegion"; a stored name that is
            // not a constant makes valueOf throw, since nothing here catches it.
            userRegion = CountryCode.valueOf(PreferenceStore.get(prefix + "userRegion", CountryCode.UNKNOWN.toString()));
        }
        return userRegion;
    }

    public void setUserRegion(final CountryCode region) {
        // A null region is stored as UNKNOWN while the field becomes null, so the next
        // getUserRegion reads UNKNOWN back from the store.
        PreferenceStore.put(prefix + "userRegion", (region == null) ? CountryCode.UNKNOWN.toString() : region.toString());
        userRegion = region;
    }
}
