/*
 * Keeps card and session values as strings, each backed by PreferenceStore under keyPrefix plus
 * the field's name. Getters load from the store the first time and then return the cached field.
 * Setters write the store first and then the cache. The clear methods reset chosen groups of
 * values through those setters. saveCardData copies a Profile's tokens and address values through
 * the helper returned by AppSettings.
 */
package oblanex;

import logging.Logger;
import model.Profile;
import util.PreferenceStore;
import rs.nis.agro.card.AppSettings;

public class CardPreferences {

    /**
     * Each field name is appended to this prefix with no separator to form the store key; for
     * example, the card id is kept under keyPrefix + "cardId". If the prefix changes, the getters
     * no longer find values saved under the old keys.
     */
    private String keyPrefix = "rs.nis.agro.card.l.i.a";

    /**
     * Each field caches its store value. Null means not loaded, so a missing or null stored value
     * is looked up again on every get.
     */
    private String accessToken;
    private String refreshToken;
    private String expireInMills;
    private String cardId;
    private String cardName;
    private String cardNo;
    private String encryptedCardNo;
    private String phoneNo;
    private String companyCodeId;
    private String mobileActivationRequestId;
    private String changeEmailActivationId;
    private String farmNumber;

    /**
     * Logs the key prefix at debug level; no value is read until a getter is called.
     */
    public CardPreferences() {
        Logger.debug("Key prefix DEBUG PreferencesOblaNexData" + keyPrefix);
    }

    public String getAccessToken() {
        // Only a non-null result stays cached, and null is passed to the store as the default.
        if (accessToken == null) {
            accessToken = PreferenceStore.get( keyPrefix + "accessToken", null);
        }
        return accessToken;
    }

    public String getCardId() {
        if (cardId == null) {
            cardId = PreferenceStore.get( keyPrefix + "cardId", null);
        }
        return cardId;
    }

    public String getCardName() {
        if (cardName == null) {
            cardName = PreferenceStore.get(keyPrefix + "cardName", null);
        }
        return cardName;
    }

    public String getCardNo() {
        if (cardNo == null) {
            cardNo = PreferenceStore.get(keyPrefix + "cardNo", null);
        }
        return cardNo;
    }

    public String getChangeEmailActivationId() {
        if (changeEmailActivationId == null) {
            changeEmailActivationId = PreferenceStore.get(keyPrefix + "changeEmailActivationId", null);
        }
        return changeEmailActivationId;
    }

    public String getCompanyCodeId() {
        if (companyCodeId == null) {
            companyCodeId = PreferenceStore.get(keyPrefix + "companyCodeId", null);
        }
        return companyCodeId;
    }

    public String getEncryptedCardNo() {
        if (encryptedCardNo == null) {
            encryptedCardNo = PreferenceStore.get( keyPrefix + "encryptedCardNo", null);
        }
        return encryptedCardNo;
    }

    public String getFarmNumber() {
        if (farmNumber == null) {
            farmNumber = PreferenceStore.get( keyPrefix + "farmNumber", null);
        }
        return farmNumber;
    }

    public String getMobileActivationRequestId() {
        if (mobileActivationRequestId == null) {
            mobileActivationRequestId = PreferenceStore.get(keyPrefix + "mobileActivationRequestId", null);
        }
        return mobileActivationRequestId;
    }

    public String getPhoneNo() {
        if (phoneNo == null) {
            phoneNo = PreferenceStore.get( keyPrefix + "phoneNo", null);
        }
        return phoneNo;
    }

    public String getRefreshToken() {
        if (refreshToken == null) {
            refreshToken = PreferenceStore.get(keyPrefix + "refreshToken", null);
        }
        return refreshToken;
    }

    /**
     * Resets ten values in both the store and the cache; the farm number and phone number are
     * kept.
     */
    public void clear(){
        setMobileActivationRequestId(null);
        setCardNo(null);
        setAccessToken(null);
        setRefreshToken(null);
        setExpireInMills(null);
        setEncryptedCardNo(null);
        setCompanyCodeId(null);
        setCardId(null);
        setCardName(null);
        setChangeEmailActivationId(null);
    }

    public void setAccessToken(String accessToken) {
        // The cache takes the argument as given, so passing null makes the next getAccessToken
        // read the store again.
        PreferenceStore.put( keyPrefix + "accessToken", accessToken);
        this.accessToken = accessToken;
    }

    public void setCardId(String cardId) {
        PreferenceStore.put( keyPrefix + "cardId", cardId);
        this.cardId = cardId;
    }

    public void setCardName(String cardName) {
        PreferenceStore.put( keyPrefix + "cardName", cardName);
        this.cardName = cardName;
    }

    public void setCardNo(String cardNo) {
        PreferenceStore.put( keyPrefix + "cardNo", cardNo);
        this.cardNo = cardNo;
    }

    public void setChangeEmailActivationId(String changeEmailActivationId) {
        PreferenceStore.put( keyPrefix + "changeEmailActivationId", changeEmailActivationId);
        this.changeEmailActivationId = changeEmailActivationId;
    }

    public void setCompanyCodeId(String companyCodeId) {
        PreferenceStore.put( keyPrefix + "companyCodeId", companyCodeId);
        this.companyCodeId = companyCodeId;
    }

    public void setEncryptedCardNo(String encryptedCardNo) {
        PreferenceStore.put( keyPrefix + "encryptedCardNo", encryptedCardNo);
        this.encryptedCardNo = encryptedCardNo;
    }

    public void setExpireInMills(String expiresInMills) {
        PreferenceStore.put( keyPrefix + "expireInMills", expiresInMills);
        this.expireInMills = expiresInMills;
    }

    public void setFarmNumber(String farmNumber) {
        PreferenceStore.put( keyPrefix + "farmNumber", farmNumber);
        this.farmNumber = farmNumber;
    }

    public void setMobileActivationRequestId(String mobileActivationRequestId) {
        PreferenceStore.put( keyPrefix + "mobileActivationRequestId", mobileActivationRequestId);
        this.mobileActivationRequestId = mobileActivationRequestId;
    }

    public void setPhoneNo(String phoneNo) {
        PreferenceStore.put( keyPrefix + "phoneNo", phoneNo);
        this.phoneNo = phoneNo;
    }

    public void setRefreshToken(String refreshToken) {
        PreferenceStore.put( keyPrefix + "refreshToken", refreshToken);
        this.refreshToken = refreshToken;
    }

    /**
     * Forgets the farm number and phone number that the activation form is filled with.
     */
    public void clearSavedData() {
        setFarmNumber(null);
        setPhoneNo(null);
    }

    /**
     * Forgets everything stored, including the farm number and phone number.
     */
    public void clearSession() {
        // Together the two calls reset all twelve stored values.
        clear();
        clearSavedData();
    }

    /**
     * Copies the profile's access and refresh tokens. Only when the profile has an address, it
     * also copies the company code id, card id and card name. All writes go through the helper
     * returned by AppSettings, not through this instance. A null profile throws
     * NullPointerException on the first line.
     */
    public void saveCardData(Profile profile) {
        AppSettings.getInstance().getHelper().setAccessToken(profile.getAccessToken());
        AppSettings.getInstance().getHelper().setRefreshToken(profile.getRefreshToken());
        // Without an address, the three address values keep whatever was stored before.
        if (profile.getAddress() != null) {
            AppSettings.getInstance().getHelper().setCompanyCodeId(profile.getAddress().getCompanyCodeId());
            AppSettings.getInstance().getHelper().setCardId(profile.getAddress().getCardId());
            AppSettings.getInstance().getHelper().setCardName(profile.getAddress().getCardName());
        }
    }
}
