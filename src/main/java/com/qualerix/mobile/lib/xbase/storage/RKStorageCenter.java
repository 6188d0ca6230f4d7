package com.qualerix.mobile.lib.xbase.storage;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.qualerix.mobile.lib.base.util.SystemUtils;
import com.qualerix.mobile.lib.database.entity.CardInfo;
import com.qualerix.mobile.lib.database.entity.User;
import com.qualerix.mobile.lib.entity.bean.wifi.WifiBean;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.lib.xbase.storage.oss.OssEngine;

import java.util.List;

/**
 * Class function: Data storage center.
 */

public class RKStorageCenter {

    /**
     * Per-network key prefix, so each SSID gets its own preferences entry. For example, SSID
     * "Home" is stored under "qualerixWifi:Home".
     */
    private static final String KEY_WIFI_INFO = "qualerixWifi:";
    private static final String KEY_SYSTEM_PUSH = "systemPush";
    // 系统类型
    private static final String KEY_SYSTEM_ROM_TYPE_NAME = "systemRoomTypeName";

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private volatile static RKStorageCenter mInstance;

    private RKStorageCenter() {
    }

    public static RKStorageCenter getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from creating two instances.
        if (mInstance == null) { // NOSONAR
            synchronized (RKStorageCenter.class) {
                if (mInstance == null) {
                    mInstance = new RKStorageCenter();
                }
            }
        }
        return mInstance;
    }

    /**
     * These static accessors return each helper's own singleton and do not go through getInstance
     * of this class.
     */
    public static DeviceHelper device() {
        return DeviceHelper.getInstance();
    }

    public static ConfigHelper config() {
        return ConfigHelper.getInstance();
    }

    public static DeviceSettingCacheHelper settings() {
        return DeviceSettingCacheHelper.getInstance();
    }

    public static ContactsCacheHelper contacts() {
        return ContactsCacheHelper.getInstance();
    }

    public static OssEngine oss() {
        return OssEngine.getInstance();
    }

    public static AliLogDbHelper aliLog() {
        return AliLogDbHelper.getInstance();
    }

    // ----------- Start: Userinfo
    public void save(@NonNull User user) {
        UserDbHelper.insertUser(user);
    }

    public void update(@NonNull User user) {
        UserDbHelper.updateUser(user);
    }

    public User getUser() {
        return UserDbHelper.queryUser();
    }

    public void clearUserInfo() {
        UserDbHelper.clearUserPassword();
    }

    public void deleteAllUser() {
        UserDbHelper.deleteAllUsers();
    }

    public String getCountryPhoneCode() {
        return UserDbHelper.getCountryPhoneCode();
    }
    // ----------- End

    // --------- Start: Wifi info

    /**
     * Save Wifi info.
     *
     * @param wifiBean Wifi bean.
     * @return Is save success.
     */
    public boolean save(@NonNull WifiBean wifiBean) {
        // An empty SSID would leave only the bare prefix as the key. It is refused and false is
        // returned without writing anything.
        if (TextUtils.isEmpty(wifiBean.getSsid())) {
            return false;
        }
        return save((KEY_WIFI_INFO + wifiBean.getSsid()), wifiBean.getPwd());
    }

    /**
     * Query the password of the wifi config by SSID.
     *
     * @param ssid WiFi SSID
     * @return The password of wifi.
     */
    public String getWifiPwBySSID(@NonNull String ssid) {
        // Returns "" when no password was saved for this SSID. The SSID must match exactly the one
        // given to save.
        return getString((KEY_WIFI_INFO + ssid), "");
    }
    // --------- End

    // --------- Start: Media search record.

    /**
     * Save the media search record.
     *
     * @param keyPair Search key pair.
     * @param json    JSON String.
     * @return Is save success.
     */
    public boolean saveMediaSearch(Pair<String, String> keyPair, String json) {
        return MediaSearchStorage.getInstance().saveMediaSearch(keyPair, json);
    }

    /**
     * Query the media search record.
     *
     * @param keyPair Search key pair.
     * @return JSON
     */
    public String getMediaSearch(Pair<String, String> keyPair) {
        return MediaSearchStorage.getInstance().getMediaSearch(keyPair);
    }

    /**
     * Clear the media search history.
     */
    public void clearMediaSearch() {
        MediaSearchStorage.getInstance().clearMediaSearch();
    }
    // --------- End

    // --------- Start: Skill search record.

    /**
     * Save the search text in skill.
     *
     * @param json json
     * @return Is save success.
     */
    public boolean saveSkillSearch(String json) {
        return SkillSearchStorage.getInstance().saveSkillSearch(json);
    }

    /**
     * Query the search text in skill.
     *
     * @return JSON
     */
    public String getSkillSearch() {
        return SkillSearchStorage.getInstance().getSkillSearch();
    }

    /**
     * Clear the search history in the skill.
     */
    public void clearSkillSearch() {
        SkillSearchStorage.getInstance().clearSkillSearch();
    }

    /**
     * Whether the default skill guide is shown for the first time.
     * @param domainId skill id.
     * @return is first.
     */
    public boolean isFirstGuideDefaultSkill(String domainId){
       // The skill guide flags are kept by MediaSearchStorage, not SkillSearchStorage.
       return MediaSearchStorage.getInstance().isFirstSkillGuide(domainId);
    }

    /**
     * Finish the default skill guide.
     * @param domainId skill id.
     */
    public void finishDefaultSkillGuide(String domainId){
        MediaSearchStorage.getInstance().finishFirstSkillGuide(domainId);
    }
    // --------- End

    // ---------- Start: CardInfo ------------
    public void saveCard(@NonNull String cardInfo, Long operTimestamp) {
        CardDbHelper.insertCard(cardInfo, operTimestamp);
    }

    public void deleteALlCard() {
        CardDbHelper.deleteAllCards();
    }

    public boolean isUseNativeNoviceCard() {
        return CardDbHelper.isUseNativeNoviceCard();
    }

    public void setUseNativeNoviceCard(boolean noviceCard) {
        CardDbHelper.setUseNativeNoviceCard(noviceCard);
    }

    /**
     * Returns at most 25 cards with ids below lastId for the signed-in user. Returns null when
     * there is no session, DAO or user id.
     */
    public List<CardInfo> queryCardByLastId(@IntRange(from = 0) long lastId) {
        return CardDbHelper.queryCardsByLastId(lastId);
    }
    // ---------End

    // -------------- Start: Push info.
    public long getPushDisableTime() {
        // 0 means no disable time has been recorded, or it was cleared.
        return getLong(KEY_SYSTEM_PUSH, 0L);
    }

    public boolean updatePushDisableTime() {
        // Stores the current wall-clock time in milliseconds and overwrites any earlier value.
        return save(KEY_SYSTEM_PUSH, System.currentTimeMillis());
    }

    public boolean clearPushDisableTime() {
        return remove(KEY_SYSTEM_PUSH);
    }

    public boolean saveRomType() {
        // The rom type is stored in its string form. getRomType returns "" until this has run.
        return save(KEY_SYSTEM_ROM_TYPE_NAME, SystemUtils.getRomType() + "");
    }

    public String getRomType() {
        return getString(KEY_SYSTEM_ROM_TYPE_NAME, "");
    }
    // --------- End

    /**
     * Save  the basic type.
     */
    // --------- String
    public boolean save(@NonNull String key, @NonNull String value) {
        // All typed save and get methods share one preferences store, so a key must be unique
        // across value types.
        return PreferencesHelper.getInstance().saveString(key, value);
    }

    public String getString(@NonNull String key) {
        return PreferencesHelper.getInstance().getString(key);
    }

    public String getString(@NonNull String key, String defaultValue) {
        return PreferencesHelper.getInstance().getString(key, defaultValue);
    }

    // --------- boolean
    public boolean save(@NonNull String key, boolean value) {
        return PreferencesHelper.getInstance().saveBoolean(key, value);
    }

    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        return PreferencesHelper.getInstance().getBoolean(key, defaultValue);
    }

    // --------- int
    public boolean save(@NonNull String key, int value) {
        return PreferencesHelper.getInstance().saveInt(key, value);
    }

    public int getInt(@NonNull String key, int defaultValue) {
        return PreferencesHelper.getInstance().getInt(key, defaultValue);
    }

    // --------- long
    public boolean save(@NonNull String key, long value) {
        return PreferencesHelper.getInstance().saveLong(key, value);
    }

    public Long getLong(@NonNull String key, Long defaultValue) {
        return PreferencesHelper.getInstance().getLong(key, defaultValue);
    }

    // --------- float
    public boolean save(@NonNull String key, float value) {
        return PreferencesHelper.getInstance().saveFloat(key, value);
    }

    public float getFloat(@NonNull String key, float defaultValue) {
        return PreferencesHelper.getInstance().getFloat(key, defaultValue);
    }

    // ---------- remove
    public boolean remove(@NonNull String key) {
        return PreferencesHelper.getInstance().remove(key);
    }

    // Remove all sp.
    public boolean clear() {
        // Removes every preference entry, including the Wi-Fi passwords, push time and rom type
        // kept by this class.
        return PreferencesHelper.getInstance().clear();
    }

    /**
     * Gives each environment its own database file. For example, env "test" yields "_test" and
     * DatabaseHelper opens "qualerix_test.db". Any env not listed yields "" and "qualerix.db".
     */
    String getEnvSuffix() {
        String suffix;
        switch (RKEnvManager.app().getCurrentEnv()) {
            case "test":
                suffix = "_test";
                break;
            case "dev":
                suffix = "_dev";
                break;
            case "pre":
                suffix = "_pre";
                break;
            default:
                suffix = "";
                break;
        }
        return suffix;
    }
}
