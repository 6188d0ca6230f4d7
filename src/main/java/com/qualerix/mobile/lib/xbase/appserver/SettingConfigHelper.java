/*
 * Supplies the sections of the settings index page and fetches lab settings from the app server.
 * The section list comes from memory, else the stored cache, else the stored default, and each
 * read also sends a refresh request. A non-empty response is written to the cache and replaces the
 * list in memory for later reads. getLaboratory() sends its own request and reports the result to
 * the caller's callback on the UI thread.
 */
package com.qualerix.mobile.lib.xbase.appserver;

import com.qualerix.mobile.lib.base.Callback;
import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.appserver.bean.LaboratoryBean;
import com.qualerix.mobile.lib.xbase.appserver.bean.SettingIndexSection;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.lib.xbase.storage.RKStorageCenter;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class SettingConfigHelper {

    private static final int REQUEST_TIME_INTERVAL = 1000 * 60 * 5;
    private static volatile SettingConfigHelper mInstance;
    private static AtomicLong lastRequestTime = new AtomicLong();
    /**
     * Filled lazily by getSettingIndexSectionList() and replaced wholesale by
     * saveSettingIndexConfig().
     */
    private List<SettingIndexSection> settingIndexSectionList;

    static SettingConfigHelper getInstance() {
        if (mInstance == null) {
            synchronized (SettingConfigHelper.class) {
                if (mInstance == null) {
                    mInstance = new SettingConfigHelper();
                }
            }
        }
        return mInstance;
    }

    //-------------------------对外提供的功能函数----------------------------------


    public List<SettingIndexSection> getSettingIndexSectionList() {
        // Example: with memory and cache both empty, the stored default is loaded and stays in
        // memory, so later calls skip the cache until a fetch replaces it.
        if (CollectionUtils.isEmpty(settingIndexSectionList)){
            settingIndexSectionList = RKStorageCenter.config().getCacheSettingIndexSection();
        }
        if (CollectionUtils.isEmpty(settingIndexSectionList)) {
            settingIndexSectionList = getDefaultSettingIndexSection();
        }
        // A request is sent on every call, even when the list came from memory; its result reaches
        // callers only through the field.
        updateBackground();
        return settingIndexSectionList;
    }

    /**
     * Reads storage directly and does not change the list in memory.
     */
    public List<SettingIndexSection> getDefaultSettingIndexSection() {
        return RKStorageCenter.config().
                getDefaultSettingIndexSection();
    }

    private void updateBackground() {
        // A fixed configVersion value goes with each request. The element class is passed, and
        // onSucceed casts the response to a list of it.
        HttpRequest.get()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2/setting/index")
                .param("configVersion","1.2.0")
                .build()
                .enqueue(SettingIndexSection.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object response) {
                        handleSettingIndexList((List<SettingIndexSection>) response);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("ErrorCode: " + errorCode + " ;ErrorMag: " + errorMsg);
                        lastRequestTime.set(0);
                    }

                    public void handleSettingIndexList(List<SettingIndexSection> sectionList) {
                        // An empty response is ignored apart from resetting the timestamp, so the
                        // list in memory and the cache stay as they were.
                        if (CollectionUtils.isEmpty(sectionList)) {
                            lastRequestTime.set(0);
                        }else{
                            Logger.d("SettingConfigHelper updateBackground success " + sectionList);
                            saveSettingIndexConfig(sectionList);
                        }

                    }

                });
    }

    private void saveSettingIndexConfig(List<SettingIndexSection> sectionList){
        // Writes the cache, then the field that later reads use.
        RKStorageCenter.config().saveCacheSettingIndexSectionList(sectionList);
        settingIndexSectionList = sectionList;
    }

    private static synchronized boolean isCanRequestNetwork() {
        Long requestTime = System.currentTimeMillis();
        Long preRequestTime = lastRequestTime.get();
        Logger.d("The requestTime: " + requestTime + " ;PreRequestTime: " + preRequestTime);
        boolean isCanRequestNetwork =  (requestTime - preRequestTime > REQUEST_TIME_INTERVAL);
        if (isCanRequestNetwork) {
            lastRequestTime.set(requestTime);
        }
        Logger.d("This is can request network?  " + isCanRequestNetwork);
        return isCanRequestNetwork;
    }


    public void getLaboratory(final Callback<LaboratoryBean> callback) {
        // Results are delivered on the UI thread, so the caller's callback runs there.
        HttpRequest.get()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2.1/setting/lab")
                .callbackOnUiThread()
                .build()
                .enqueue(LaboratoryBean.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object response) {
                        LaboratoryBean data = (LaboratoryBean) response;
                        handleLaboratory(data);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("getLaboratory is failed, errorCode: " + errorCode + "; errorMag: " + errorMsg);
                        callback.onFailed(errorCode, errorMsg);
                    }

                    public void handleLaboratory(LaboratoryBean data) {
                        Logger.i("getLaboratory is succeed, response: " + data);
                        // A null bean is reported as a failure with code "-1", so onSucceed()
                        // never receives null.
                        if (data == null) {
                            callback.onFailed("-1", "response is null");
                        } else {
                            callback.onSucceed(data);
                        }
                    }
                });

    }

}
