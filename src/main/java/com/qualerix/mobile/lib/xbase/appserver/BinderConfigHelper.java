/*
 * Supplies binder brand data to callbacks in two forms: a brief list, and a detail record per
 * device type. Each main getter fills its in-memory value from the stored cache, then from the
 * stored defaults, and always sends a request to the server. A non-empty answer is cached, held in
 * memory and passed on; an empty answer or a failure passes on the value loaded before. The
 * default variants make no request: the brief one returns the defaults directly, and the detail
 * one returns the held record when its device type matches and the defaults otherwise.
 */
package com.qualerix.mobile.lib.xbase.appserver;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.appserver.bean.BinderBriefInfoBean;
import com.qualerix.mobile.lib.xbase.appserver.bean.BinderDetailInfoBean;
import com.qualerix.mobile.lib.xbase.appserver.callback.IGetBinderBriefInfoCallback;
import com.qualerix.mobile.lib.xbase.appserver.callback.IGetBinderDetailInfoCallback;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.lib.xbase.storage.RKStorageCenter;

import java.util.List;

public class BinderConfigHelper {

    // 绑定品牌简介
    private List<BinderBriefInfoBean> binderBriefInfoList;

    // 绑定品牌详情
    private BinderDetailInfoBean binderDetailInfoBean;

    /**
     * Declared volatile for the double-checked locking in getInstance.
     */
    private static volatile BinderConfigHelper mInstance;
    static BinderConfigHelper getInstance() {
        if (mInstance == null) {
            synchronized (BinderConfigHelper.class) {
                if (mInstance == null) {
                    mInstance = new BinderConfigHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取品牌列表
     */
    public void getBinderBriefInfo(IGetBinderBriefInfoCallback callback) {
        // 读取 cache
        if (CollectionUtils.isEmpty(binderBriefInfoList)) {
            // A list already held in memory with entries takes priority over the cache.
            binderBriefInfoList = RKStorageCenter.config().getCacheBinderBriefData();
        }
        Logger.d("cache binderBriefInfoList = " + binderBriefInfoList);
        if (CollectionUtils.isEmpty(binderBriefInfoList)) {
            // 读取默认数据
            binderBriefInfoList = RKStorageCenter.config().getDefaultBinderBriefData();
        }
        Logger.d(" default binderBriefInfoList = " + binderBriefInfoList);
        // Runs even when cache or defaults supplied data, so the callback fires only after the
        // server answers or fails, not right away.
        updateBriefInfoData(callback);
    }

    /**
     * 获取默认品牌列表
     */
    public void getDefaultBinderBriefData(IGetBinderBriefInfoCallback callback) {
        // Answers at once on the calling thread with the defaults; the list held in memory stays.
        callback.onBinderBriefInfoList(RKStorageCenter.config().getDefaultBinderBriefData());
    }

    private void updateBriefInfoData(final IGetBinderBriefInfoCallback callback) {
        String url = RKEnvManager.app().getAPPServiceUrl() + "/v2/binder/brief/infoList";
        HttpRequest
                .get()
                .url(url)
                .callbackOnUiThread()
                .build()
                .enqueue(BinderBriefInfoBean.class, new HttpCallback<List<BinderBriefInfoBean>>() {
                    @Override
                    public void onSucceed(List<BinderBriefInfoBean> data) {
                        handleBriefInfoList(data);
                    }

                    public void handleBriefInfoList(List<BinderBriefInfoBean> data) {
                        // On an empty reply, the list from memory, cache or defaults is passed on,
                        // and the cache is left as it is.
                        if (CollectionUtils.isEmpty(data)) {
                            callback.onBinderBriefInfoList(binderBriefInfoList);
                            return;
                        }
                        Logger.d("BinderConfigHelper updateBriefInfoData success " + data);
                        // Cached before the field is replaced, so a later cache read returns this
                        // list.
                        saveBinderBriefConfig(data);
                        binderBriefInfoList = data;
                        callback.onBinderBriefInfoList(binderBriefInfoList);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("ErrorCode: " + errorCode + " ;ErrorMag: " + errorMsg);
                        // A failed request still answers the callback, using the fallback list, so
                        // the caller is not left waiting.
                        callback.onBinderBriefInfoList(binderBriefInfoList);
                    }
                });
    }

    private void saveBinderBriefConfig(List<BinderBriefInfoBean> data) {
        RKStorageCenter.config().saveCacheBinderBriefData(data);
    }

    /**
     * 获取绑定品牌详情信息
     */
    public void getBinderDetailInfo(String deviceTypeName, String bindType, IGetBinderDetailInfoCallback callback) {
        // The held record is reused only for the same device type. For example, a record for type
        // A is replaced when type B is asked for, first from B's cache entry.
        if (binderDetailInfoBean == null || !binderDetailInfoBean.getDeviceTypeName().equals(deviceTypeName)) {
            binderDetailInfoBean = RKStorageCenter.config().getCacheBinderDetailData(deviceTypeName);
        }
        Logger.d("cache binderDetailInfoBean = " + binderDetailInfoBean);

        // Defaults are used only when the cache has no matching record for this device type.
        if (binderDetailInfoBean == null || !binderDetailInfoBean.getDeviceTypeName().equals(deviceTypeName)) {
            binderDetailInfoBean = RKStorageCenter.config().getDefaultBinderDetailData(deviceTypeName);
        }

        Logger.d("default binderDetailInfoBean = " + binderDetailInfoBean);
        // bindType reaches only the server query; the cache and the defaults are keyed by device
        // type alone.
        updateDetailInfoData(deviceTypeName, bindType, callback);
    }

    /**
     * 获取默认的绑定品牌详情
     */
    public void getDefaultBinderDetailData(String deviceTypeName, String bindType, IGetBinderDetailInfoCallback callback) {
        // Unlike getBinderDetailInfo, this skips the cache: a held record for the same type is
        // returned as it is, and otherwise the defaults are loaded and held.
        if (binderDetailInfoBean == null || !binderDetailInfoBean.getDeviceTypeName().equals(deviceTypeName)) {
            binderDetailInfoBean = RKStorageCenter.config().getDefaultBinderDetailData(deviceTypeName);
        }

        // Answers at once on the calling thread, without a network request.
        callback.onBinderDetailInfoList(binderDetailInfoBean);
    }

    private void updateDetailInfoData(final String deviceTypeName, String bindType, final IGetBinderDetailInfoCallback callback) {
        String url = RKEnvManager.app().getAPPServiceUrl() + "/v2/binder/detail/info";
        // deviceTypeName and bindType are sent as query parameters of the GET request.
        HttpRequest
                .get()
                .url(url)
                .param("deviceTypeName", deviceTypeName)
                .param("bindType", bindType)
                .callbackOnUiThread()
                .build()
                .enqueue(BinderDetailInfoBean.class, new HttpCallback<BinderDetailInfoBean>() {
                    @Override
                    public void onSucceed(BinderDetailInfoBean data) {
                        handleDetailInfo(data);
                    }

                    public void handleDetailInfo(BinderDetailInfoBean data) {
                        // A null reply answers with the record already held from memory, cache or
                        // defaults.
                        if (data == null) {
                            callback.onBinderDetailInfoList(binderDetailInfoBean);
                            return;
                        }
                        Logger.d("BinderConfigHelper updateDetailInfoData success " + data);
                        // Stores the record in the cache under this device type and also sets the
                        // held record.
                        saveBinderDetailConfig(deviceTypeName, data);
                        binderDetailInfoBean = data;
                        callback.onBinderDetailInfoList(binderDetailInfoBean);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("ErrorCode: " + errorCode + " ;ErrorMag: " + errorMsg);
                        // A failure also answers, with the held record, so the caller always gets
                        // a reply.
                        callback.onBinderDetailInfoList(binderDetailInfoBean);
                    }
                });
    }

    private void saveBinderDetailConfig(String deviceTypeName, BinderDetailInfoBean data) {
        RKStorageCenter.config().saveCacheBinderDetailData(deviceTypeName, data);
        binderDetailInfoBean = data;
    }

    public BinderDetailInfoBean getBinderDetailInfoBean() {
        // Null until a detail lookup has stored a record; after that, it is the record for the
        // device type looked up last.
        return binderDetailInfoBean;
    }
}
