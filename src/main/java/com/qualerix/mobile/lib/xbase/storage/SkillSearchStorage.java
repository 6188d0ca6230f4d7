/*
 * Keeps one skill search string in its own SharedPreferences file, with no per-user keying, so the
 * value is shared by whoever uses the app. The file name and the single key inside it are the same
 * string, built from the environment suffix, and the class is reached through a lazily created
 * singleton.
 */
package com.qualerix.mobile.lib.xbase.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.util.Logger;

class SkillSearchStorage {

    private static volatile SkillSearchStorage instance;

    private final static String SKILL_SEARCH_FORMAT = "skill_search%s";

    private final static String SKILL_SP_FORMAT = "skill_sp%s";

    private String searchKey;
    private SharedPreferences preferences;

    private SkillSearchStorage() {
        // The same string serves as the file name and as the only key written into that file.
        searchKey = String.format(SKILL_SEARCH_FORMAT,
                RKStorageCenter.getInstance().getEnvSuffix());

        preferences = BaseLibrary.getInstance().getContext().getSharedPreferences(searchKey,
                Context.MODE_PRIVATE);
    }

    public static SkillSearchStorage getInstance() {
        if (null == instance) {
            synchronized (SkillSearchStorage.class) {
                if (null == instance) {
                    instance = new SkillSearchStorage();
                }
            }
        }

        return instance;
    }

    public boolean saveSkillSearch(String value) {
        Logger.d("saveSkillSearch value: " + value);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(searchKey, value);
        // commit is synchronous, and its success flag is returned to the caller.
        return editor.commit();
    }

    public String getSkillSearch() {
        // Returns "" when nothing has been saved or after clearSkillSearch.
        String data = preferences.getString(searchKey, "");
        Logger.d("getSkillSearch search data = " + data);
        return data;
    }

    public void clearSkillSearch() {
        SharedPreferences.Editor editor = preferences.edit();
        // Clearing the file removes the single stored search entry.
        editor.clear();
        editor.commit();
    }
}
