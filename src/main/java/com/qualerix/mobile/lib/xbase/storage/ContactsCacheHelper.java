/*
 * Caches the contact list and the nick list as JSON strings in a SharedPreferences file named with
 * the environment suffix, through private save and get helpers like those of ConfigHelper. It also
 * returns the default nick list as raw JSON from a bundled asset, separate from the cached list.
 * The instance is created lazily through getInstance with double-checked locking.
 */
package com.qualerix.mobile.lib.xbase.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.settings.ContactBean;
import com.qualerix.mobile.lib.entity.bean.settings.NickBean;

import java.util.List;

public class ContactsCacheHelper {

    private static final String FILE_NAME = "qualerix_contact%s";
    private static final String CONTACT = "contact";

    private static final String NICK_LIST = "nickList";

    private static volatile ContactsCacheHelper mInstance;

    /**
     * Bundled asset read by getNickListStr; it is never written to the preferences cache.
     */
    private static final String FORMAT_CONFIG_NICK_LIST = "config_nick_list.json";

    private SharedPreferences mPreferences;

    /**
     * Lazily builds the shared instance; the second null check inside the lock stops two threads
     * from each building one.
     */
    public static ContactsCacheHelper getInstance() {
        if (mInstance == null) {
            synchronized (DeviceHelper.class) {
                if (mInstance == null) {
                    mInstance = new ContactsCacheHelper();
                }
            }
        }
        return mInstance;
    }


    /**
     * The environment suffix is fixed when the object is built; "qualerix_contact" plus suffix "X" is
     * "qualerix_contactX".
     */
    public ContactsCacheHelper() {
        mPreferences = BaseLibrary.getInstance().getContext()
                .getSharedPreferences(String.format(FILE_NAME, RKStorageCenter.getInstance().getEnvSuffix()), Context.MODE_PRIVATE);
    }


    private boolean save(@NonNull String key, @NonNull String value) {
        // Logs the whole stored JSON value along with the key, before the synchronous commit.
        Logger.d("Save key: ", key, " ;Value: ", value);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    private String get(@NonNull String key) {
        Logger.d("Get the saved data by key: ", key);
        // A missing key yields the empty default, which the query methods pass to JSONHelper as
        // is.
        return mPreferences.getString(key, "");
    }


    public boolean saveContact(@NonNull List<ContactBean> contactList) {
        String jsonStr = JSONHelper.toJsonList(contactList, ContactBean.class);
        // The full list replaces whatever was stored under the contact key before.
        return save(CONTACT, jsonStr);
    }


    public List<ContactBean> queryContacts() {
        return JSONHelper.fromJsonList(get(CONTACT), ContactBean.class);
    }


    public boolean saveNickList(@NonNull List<NickBean> nickList) {
        String jsonStr = JSONHelper.toJsonList(nickList, NickBean.class);
        return save(NICK_LIST, jsonStr);
    }

    public List<NickBean> queryNickList() {
        return JSONHelper.fromJsonList(get(NICK_LIST), NickBean.class);
    }

    public String getNickListStr() {
        // Returns unparsed asset text, unlike queryNickList, which parses the cached list.
        return JsonFileHelper.readAssetFile(FORMAT_CONFIG_NICK_LIST);
    }


}
