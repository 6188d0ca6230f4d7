/*
 * Wraps one SharedPreferences file whose name carries the storage center's environment suffix.
 * getInstance works the name out on every call and builds a new instance when it differs from the
 * cached one, so after an environment switch, reads and writes go to that environment's file. Each
 * save, remove or clear uses commit, which writes before returning and reports success as a
 * boolean.
 */
package com.qualerix.mobile.lib.xbase.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.qualerix.mobile.lib.BaseLibrary;

/**
 * Class function: the general key-value store (one preferences file per environment).
 */
public class PreferencesHelper {

    /**
     * The %s takes the environment suffix: a suffix X gives the file qualerix_preferencesX.
     */
    private static final String FILE_NAME = "qualerix_preferences%s";

    private static volatile PreferencesHelper mInstance;

    private final SharedPreferences mPreferences;

    private final String mFileName;

    private PreferencesHelper() {
        mFileName = currentFileName();
        // Private mode keeps the file to this app.
        mPreferences = BaseLibrary.getInstance().getContext()
                .getSharedPreferences(mFileName,
                        Context.MODE_PRIVATE);
    }

    private static String currentFileName() {
        return String.format(FILE_NAME, RKStorageCenter.getInstance().getEnvSuffix());
    }

    public static PreferencesHelper getInstance() {
        String fileName = currentFileName();
        PreferencesHelper instance = mInstance;
        // The check is repeated under the lock because another thread may have replaced the
        // instance in between; the volatile field makes that write visible.
        if (instance == null || !instance.mFileName.equals(fileName)) {
            synchronized (PreferencesHelper.class) {
                if (mInstance == null || !mInstance.mFileName.equals(fileName)) {
                    mInstance = new PreferencesHelper();
                }
            }
        }
        return mInstance;
    }

    public boolean saveString(@NonNull String key, String value) {
        return mPreferences.edit().putString(key, value).commit();
    }

    public String getString(@NonNull String key) {
        // A missing key reads as the empty string, not null.
        return getString(key, "");
    }

    public String getString(@NonNull String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public boolean saveBoolean(@NonNull String key, boolean value) {
        return mPreferences.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public boolean saveInt(@NonNull String key, int value) {
        return mPreferences.edit().putInt(key, value).commit();
    }

    public int getInt(@NonNull String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public boolean saveLong(@NonNull String key, long value) {
        return mPreferences.edit().putLong(key, value).commit();
    }

    public Long getLong(@NonNull String key, Long defaultValue) {
        // The key is checked first because getLong needs a primitive default; this way a missing
        // key returns defaultValue as given, including null.
        if (!mPreferences.contains(key)) {
            return defaultValue;
        }
        return mPreferences.getLong(key, 0L);
    }

    public boolean saveFloat(@NonNull String key, float value) {
        return mPreferences.edit().putFloat(key, value).commit();
    }

    public float getFloat(@NonNull String key, float defaultValue) {
        return mPreferences.getFloat(key, defaultValue);
    }

    public boolean remove(@NonNull String key) {
        return mPreferences.edit().remove(key).commit();
    }

    /**
     * Empties only the current environment's file.
     */
    public boolean clear() {
        return mPreferences.edit().clear().commit();
    }
}
