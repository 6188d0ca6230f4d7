/*
 * Keeps several configuration lists (internal apps, setting index sections, binder brief and
 * detail layouts, device type info) in two forms: defaults parsed from bundled JSON asset files
 * read through JsonFileHelper, and caches serialized with JSONHelper into one SharedPreferences
 * file. Most data kinds have a matching getDefault, getCache and saveCache method, and every
 * preference access goes through the private save and get helpers. The single instance is built
 * lazily with double-checked locking over a volatile field. The environment suffix enters the
 * preferences file name, the internal app and setting index asset names, and the binder detail
 * cache keys, but no other key or asset path.
 */
package com.qualerix.mobile.lib.xbase.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.appserver.bean.BinderBriefInfoBean;
import com.qualerix.mobile.lib.xbase.appserver.bean.BinderDetailInfoBean;
import com.qualerix.mobile.lib.xbase.appserver.bean.DeviceTypeInfoBean;
import com.qualerix.mobile.lib.xbase.appserver.bean.InternalAppBean;
import com.qualerix.mobile.lib.xbase.appserver.bean.SettingIndexSection;

import java.util.List;

/**
 * @Description 配置文件读取帮助类
 */
public class ConfigHelper {


    /*sp配置*/
    private static final String FILE_NAME = "qualerix_config%s";

    /*以下是所有的key name*/
    private static final String INTERNAL_APP = "internalApp";
    private static final String BINDER_BRIEF = "binderBrief";
    /**
     * Formatted with the lowercased device type, then the environment suffix, so type "Speaker"
     * with suffix "X" gives the key "binderDetail_speakerX" and each environment caches its own
     * detail layouts.
     */
    private static final String BINDER_DETAIL = "binderDetail_%s%s";
    private static final String DEVICE_TYPE_INFO = "deviceTypeInfo";
    private static final String SETTING_INDEX = "settingIndex";

    /**
     * 以下是默认配置文件名，其中 RKStorageCenter.getInstance().getEnvSuffix() 是用来区分可能存在的各个环境的名称后缀
     */
    private static final String FORMAT_CONFIG_INTERNAL_APP = "config_internal_app%s.json";
    /**
     * Only this asset name and the internal app one take the environment suffix: suffix "X" gives
     * "settings/config_settingIndexX.json".
     */
    private static final String FORMAT_CONFIG_SETTING_INDEX = "settings/config_settingIndex%s.json";
    private static final String FORMAT_CONFIG_BINDER_BRIEF = "binder/config_binder_brief.json";
    /**
     * Filled with the lowercased device type, so "Speaker" reads
     * "binder/config_binder_detail_speaker.json"; unlike the matching cache key, it has no
     * environment suffix.
     */
    private static final String FORMAT_CONFIG_BINDER_DETAIL = "binder/config_binder_detail_%s.json";
    private static final String FORMAT_DEVICE_TYPE_INFO = "settings/config_deviceTypeInfo.json";
    private static final String FORMAT_CONFIG_VOICE_ACCOUNT_MANAGE = "voiceAccountManage.json";


    /**
     * Set once in the constructor and shared by save and get, so every cache method reads and
     * writes the same file.
     */
    private SharedPreferences mPreferences;

    /**
     * volatile so that a thread passing the first unlocked null check in getInstance sees a fully
     * built instance.
     */
    private static volatile ConfigHelper mInstance;

    private ConfigHelper() {
        // The file name takes the environment suffix, so each environment keeps its own cache
        // file; suffix "X" gives "qualerix_configX". The suffix is read only once, when the singleton
        // is built.
        mPreferences = BaseLibrary.getInstance().getContext()
                .getSharedPreferences(String.format(FILE_NAME, RKStorageCenter.getInstance().getEnvSuffix()), Context.MODE_PRIVATE);
    }

    /**
     * The first call builds the instance, which reads the context from BaseLibrary and the suffix
     * from RKStorageCenter; later calls return that same object.
     */
    public static ConfigHelper getInstance() {
        if (mInstance == null) {
            synchronized (ConfigHelper.class) {
                // Checked again under the lock so two threads that both saw null do not build two
                // instances.
                if (mInstance == null) {
                    mInstance = new ConfigHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取默认全部列表数据
     *
     * @return 默认全部列表数据
     */
    public List<InternalAppBean> getDefaultInternalApp() {
        // 默认
        String defaultSidebarFileName = String.format(FORMAT_CONFIG_INTERNAL_APP, RKStorageCenter.getInstance().getEnvSuffix());
        // The suffix is read again on every call here, while the preferences file name keeps the
        // suffix it had when the singleton was built.
        String internalAppJson = JsonFileHelper.readAssetFile(defaultSidebarFileName);
        return JSONHelper.fromJsonList(internalAppJson, InternalAppBean.class);
    }


    /**
     * 保存侧边栏的次级数据
     */
    public boolean saveCacheInternalAppList(@NonNull List<InternalAppBean> appList) {
        // The whole list is stored as one JSON string, replacing any earlier value under the same
        // key.
        String jsonStr = JSONHelper.toJsonList(appList, InternalAppBean.class);
        return save(INTERNAL_APP, jsonStr);
    }

    /**
     * 获取当前缓存的侧边栏的次级数据
     *
     * @return cache
     */
    public List<InternalAppBean> getCacheInternalAppList() {
        // A key that was never saved reaches the parser as the empty default from get, so the
        // result then is whatever JSONHelper returns for it.
        return JSONHelper.fromJsonList(get(INTERNAL_APP), InternalAppBean.class);
    }


    /**
     * 获取默认的设置首页数据
     */
    public List<SettingIndexSection> getDefaultSettingIndexSection() {
        String defaultSettingIndexFileName = String.format(FORMAT_CONFIG_SETTING_INDEX, RKStorageCenter.getInstance().getEnvSuffix());
        String settingIndexJson = JsonFileHelper.readAssetFile(defaultSettingIndexFileName);
        return JSONHelper.fromJsonList(settingIndexJson, SettingIndexSection.class);
    }

    /**
     * 从缓存中获取设置首页数据
     */
    public List<SettingIndexSection> getCacheSettingIndexSection() {
        return JSONHelper.fromJsonList(get(SETTING_INDEX), SettingIndexSection.class);
    }

    /**
     * 保存设置首页数据
     *
     * @param settingIndexSectionList 设置首页数据
     * @return true 保存成功 , false 保存失败
     */
    public boolean saveCacheSettingIndexSectionList(@NonNull List<SettingIndexSection> settingIndexSectionList) {
        String jsonStr = JSONHelper.toJsonList(settingIndexSectionList, SettingIndexSection.class);
        return save(SETTING_INDEX, jsonStr);
    }


    /*---以下是bind相关---*/

    /**
     * 获取默认的列表样式
     */
    public List<BinderBriefInfoBean> getDefaultBinderBriefData() {
        String binderBriefJson = JsonFileHelper.readAssetFile(FORMAT_CONFIG_BINDER_BRIEF);
        return JSONHelper.fromJsonList(binderBriefJson, BinderBriefInfoBean.class);
    }

    /**
     * 从本地缓存中读取列表样式
     */
    public List<BinderBriefInfoBean> getCacheBinderBriefData() {
        return JSONHelper.fromJsonList(get(BINDER_BRIEF), BinderBriefInfoBean.class);
    }

    /**
     * 保存列表样式
     *
     * @param binderBriefDataList 需要被保存的对象
     */
    public boolean saveCacheBinderBriefData(@NonNull List<BinderBriefInfoBean> binderBriefDataList) {
        String jsonStr = JSONHelper.toJsonList(binderBriefDataList, BinderBriefInfoBean.class);
        return save(BINDER_BRIEF, jsonStr);
    }


    /**
     * 获取个设备类型默认的详情列表样式
     *
     * @param deviceTypeName deviceTypeName 设备类型
     */
    public BinderDetailInfoBean getDefaultBinderDetailData(String deviceTypeName) {
        // toLowerCase makes the lookup case-insensitive ("SPEAKER" and "Speaker" read the same
        // asset) and throws NullPointerException on a null type.
        String defaultBindDetailJson = JsonFileHelper.readAssetFile(String.format(FORMAT_CONFIG_BINDER_DETAIL, deviceTypeName.toLowerCase()));
        return JSONHelper.fromJson(defaultBindDetailJson, BinderDetailInfoBean.class);
    }


    /**
     * 获取缓存中个设备类型的详情列表样式
     *
     * @param deviceTypeName deviceTypeName 设备类型
     */
    public BinderDetailInfoBean getCacheBinderDetailData(String deviceTypeName) {
        // Builds the key exactly as saveCacheBinderDetailData does; both must keep the same
        // formula or saved details are never found.
        return JSONHelper.fromJson(get(String.format(BINDER_DETAIL, deviceTypeName.toLowerCase(), RKStorageCenter.getInstance().getEnvSuffix())), BinderDetailInfoBean.class);
    }

    /**
     * 保存详情样式
     *
     * @param binderDetailInfoBean 获取到的布局内容
     */
    public boolean saveCacheBinderDetailData(@NonNull String deviceTypeName, @NonNull BinderDetailInfoBean binderDetailInfoBean) {
        // A single bean is stored here, with toJson, unlike the list-valued caches above.
        String jsonStr = JSONHelper.toJson(binderDetailInfoBean, BinderDetailInfoBean.class);
        return save(String.format(BINDER_DETAIL, deviceTypeName.toLowerCase(), RKStorageCenter.getInstance().getEnvSuffix()), jsonStr);
    }


    /**
     * 获取默认的设备类型配置数据
     *
     * @return {@link DeviceTypeInfoBean}
     */
    public List<DeviceTypeInfoBean> getDefaultDeviceTypeInfoList() {
        String defaultDeviceTypeInfoJson = JsonFileHelper.readAssetFile(FORMAT_DEVICE_TYPE_INFO);
        return JSONHelper.fromJsonList(defaultDeviceTypeInfoJson, DeviceTypeInfoBean.class);
    }

    /**
     * 获取缓存中的设备类型配置数据
     *
     * @return {@link DeviceTypeInfoBean}
     */
    public List<DeviceTypeInfoBean> getCacheDeviceTypeInfoList() {
        return JSONHelper.fromJsonList(get(DEVICE_TYPE_INFO), DeviceTypeInfoBean.class);
    }

    /**
     * 保存设备类型配置数据
     *
     * @return bool
     */
    public boolean saveCacheDeviceTypeInfoList(@NonNull List<DeviceTypeInfoBean> deviceTypeInfoBeanList) {
        String jsonStr = JSONHelper.toJsonList(deviceTypeInfoBeanList, DeviceTypeInfoBean.class);
        return save(DEVICE_TYPE_INFO, jsonStr);
    }

    /**
     * 获取默认的语音授权管理数据
     *
     * @return 语音授权管理数据
     */
    public String getVoiceAccountManageStr() {
        // Returns the raw asset text unparsed, leaving the parsing to the caller.
        return JsonFileHelper.readAssetFile(FORMAT_CONFIG_VOICE_ACCOUNT_MANAGE);
    }


    /*---以下是sp的相关操作方法---*/
    private boolean save(@NonNull String key, @NonNull String value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns whether the write succeeded; every saveCache
        // method passes this result back to its caller.
        return editor.commit();
    }

    private String get(@NonNull String key) {
        Logger.d("Get the saved data by key: ", key);
        // A missing key yields the empty default rather than null.
        return mPreferences.getString(key, "");
    }
}
