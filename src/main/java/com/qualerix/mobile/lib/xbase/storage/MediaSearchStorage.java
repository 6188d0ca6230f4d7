/*
 * Stores per-user media search strings and per-domain first-guide flags in one SharedPreferences
 * file, whose name carries the environment suffix from RKStorageCenter. Every key starts with the
 * user id from RKAccountCenter, so several users' entries share the file. Search keys append the
 * non-empty parts of an app id pair, and guide keys append the domain id. Each read and write is
 * refused while that user id is empty. Callers reach the class through a lazily created singleton.
 */
package com.qualerix.mobile.lib.xbase.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;

class MediaSearchStorage {

    private static volatile MediaSearchStorage instance;

    public static final String MEDIA_SP_FORMAT = "media_sp%s";
    /**
     * Opened once in the constructor, so the environment suffix read at the first getInstance call
     * fixes the file for the life of the process.
     */
    private SharedPreferences preferences;

    private MediaSearchStorage() {
        preferences = BaseLibrary.getInstance().getContext().getSharedPreferences(
                String.format(MEDIA_SP_FORMAT, RKStorageCenter.getInstance().getEnvSuffix()),
                Context.MODE_PRIVATE);
    }

    public static MediaSearchStorage getInstance() {
        // Double-checked locking: the volatile field makes sure a thread skipping the lock sees a
        // fully built instance.
        if (null == instance) {
            synchronized (MediaSearchStorage.class) {
                if (null == instance) {
                    instance = new MediaSearchStorage();
                }
            }
        }

        return instance;
    }

    public boolean saveMediaSearch(Pair<String, String> appId, String searchStr) {
        String userId = RKAccountCenter.getInstance().getUserId();
        Logger.d("saveMediaSearch userId: " + userId,
                " value: " + searchStr,
                " appId=" + appId);

        // Without a user id nothing is written and false is returned, the same result as a failed
        // commit.
        if (TextUtils.isEmpty(userId)) {
            Logger.e("userName is null save Media Search failed ");
            return false;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(buildSearchKey(appId), searchStr);
        // commit writes to disk before returning and reports whether the write succeeded, which is
        // what the caller receives.
        return editor.commit();
    }

    public String getMediaSearch(Pair<String, String> appId) {
        String userId = RKAccountCenter.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            Logger.e("getMediaSearch userId is empty get failed ");
            // The empty string here is the same value as "nothing saved yet", so callers cannot
            // tell the two cases apart.
            return "";
        }

        String data = preferences.getString(buildSearchKey(appId), "");
        Logger.d("getMediaSearch userName=" + userId + " search data =" + data + " appId="
                + appId);
        return data;
    }

    public boolean isFirstSkillGuide(String domainId) {
        if (TextUtils.isEmpty(domainId)) {
            Logger.e("get first skill default guide sp domainId is empty");
            return false;
        }
        String userId = RKAccountCenter.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            Logger.e("get first skill default guide sp userId is empty");
            return false;
        }
        String firstGuideKey = userId + domainId;
        // The default is true, so a domain that was never finished counts as a first visit. Empty
        // inputs return false, which reads as already seen.
        return preferences.getBoolean(firstGuideKey, true);
    }

    /**
     * Writes false under the same user-plus-domain key, so later isFirstSkillGuide calls for that
     * user and domain return false.
     */
    public void finishFirstSkillGuide(String domainId) {
        if (TextUtils.isEmpty(domainId)) {
            Logger.e("finish first skill default guide domainId is empty");
            return;
        }

        String userId = RKAccountCenter.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            Logger.e("finish first skill default guide userId is empty");
            return;
        }

        String firstGuideKey = userId + domainId;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(firstGuideKey, false);
        editor.commit();
    }

    public void clearMediaSearch() {
        SharedPreferences.Editor editor = preferences.edit();
        // clear empties the whole file: search strings and guide flags of every user, not only the
        // current user's searches.
        editor.clear();
        editor.commit();
    }

    // Key is userId followed by the non-empty parts of appId
    private String buildSearchKey(Pair<String, String> appId) {
        String userId = RKAccountCenter.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            Logger.e("getMediaSearchKey userId is empty key return null ");
            return "";
        }

        if (null == appId) {
            Logger.e("getMediaSearchKey appId is empty search key return null");
            // With no app id pair, the key is the bare user id.
            return userId;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(userId);
        // An empty or null part adds nothing, so user "u1" with pair ("a", null) gives key "u1a",
        // and ("a", "b") gives "u1ab".
        if (TextUtils.isEmpty(appId.first)) {
            builder.append("");
        } else {
            builder.append(appId.first);
        }
        if (TextUtils.isEmpty(appId.second)) {
            builder.append("");
        } else {
            builder.append(appId.second);
        }
        return builder.toString();
    }
}
