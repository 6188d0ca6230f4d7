/*
 * Keeps the list of internal apps, split into media entries and other apps, plus a binder
 * configuration, in one shared instance. fetchConfig seeds the lists from the stored cache, or
 * from the stored defaults when the cache is empty. It then calls updateConfigBackground, which
 * asks the server for the app configuration and the media list unless the last request was under
 * two minutes ago. Every list that arrives goes through paresInternalAppList, which writes it back
 * to the cache, registers an HTTP adapter for each media entry's host, and swaps in the sorted
 * media and app lists. The list getters return what is held in memory and start a refresh when
 * their list is empty.
 */
package com.qualerix.mobile.lib.xbase.appserver;

import android.net.Uri;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.appserver.bean.AppConfigBean;
import com.qualerix.mobile.lib.xbase.appserver.bean.BinderConfig;
import com.qualerix.mobile.lib.xbase.appserver.bean.InternalAppBean;
import com.qualerix.mobile.lib.xbase.cloudservices.adapter.CloudServicesAdapter;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.lib.xbase.storage.RKStorageCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class AppConfigHelper {

    /**
     * In milliseconds, 1000 * 60 * 2 = 120000.
     */
    private static final int REQUEST_TIME_INTERVAL = 1000 * 60 * 2; //两次请求的最小时间为2分钟
    /**
     * Static and shared by all callers. It starts at 0, so the first check passes, and it is set
     * back to 0 when the config request fails.
     */
    private static AtomicLong lastRequestTime = new AtomicLong();
    /**
     * Comparator results used by sortList.
     */
    private static final int TRUE = 1;
    private static final int FALSE = -1;
    private AppConfigHelper() {
        mConfig = new AppConfigBean();
    }
    private AppConfigBean mConfig;

    /**
     * Both lists start empty and are only ever replaced by new non-null list objects, so the
     * getters never return null.
     */
    private List<InternalAppBean> mMediaList = new ArrayList<>();
    private List<InternalAppBean> mAppList = new ArrayList<>();

    private static final String MEDIA = "media";
    private static final String APP = "app";

    private static volatile AppConfigHelper mInstance;
    static AppConfigHelper getInstance() {
        if (mInstance == null) {
            synchronized (AppConfigHelper.class) {
                if (mInstance == null) {
                    mInstance = new AppConfigHelper();
                }
            }
        }
        return mInstance;
    }

    public void fetchConfig() {
        if (mConfig == null) {
            mConfig = new AppConfigBean();
        }

        // Cache first, defaults second; the chosen list is stored in the config bean and parsed
        // before any network call starts.
        List<InternalAppBean> cacheInternalAppList = RKStorageCenter.config().getCacheInternalAppList();
        if (CollectionUtils.isEmpty(cacheInternalAppList)) {
            cacheInternalAppList = RKStorageCenter.config().getDefaultInternalApp();
        }

        mConfig.setInternalAppList(cacheInternalAppList);
        // Parsing also writes this list back to the cache, so defaults used here become the cached
        // list.
        paresInternalAppList(cacheInternalAppList);

        updateConfigBackground();
    }

    public void updateConfigBackground() {
        // 限制请求接口的时间
        if (!isCanRequestNetwork()) {
            Logger.d("The config Request time too short, so can't do it.");
            return;
        }

        Logger.d("Start to update the config for service.");
        /**
         * 获取app 配置信息列表
         */
        String url = RKEnvManager.app().getAPPServiceUrl() + "/conf/app_config";
        // configVersion is a fixed value sent with every config request.
        HttpRequest.get()
                .url(url)
                .param("configVersion", "1.3.2")
                .build()
                .enqueue(AppConfigBean.class, new HttpCallback<AppConfigBean>() {
                    @Override
                    public void onSucceed(AppConfigBean data) {
                        handleConfigResponse(data);
                    }

                    public void handleConfigResponse(final AppConfigBean configData) {
                        Logger.i("Get the config data succeed.");
                        // The result is applied on a pool thread. Only the binder config is taken
                        // from the response; the internal app list in mConfig is left as it is.
                        ThreadPoolHelper.getInstance().threadExecute(new Runnable() {
                            @Override
                            public void run() {
                                if (configData == null) {
                                    return;
                                }
                                mConfig.setBinderConfig(configData.getBinderConfig());
                            }
                        });
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("ErrorCode: " + errorCode + " ;ErrorMag: " + errorMsg);
                        // Clearing the timestamp lets the next updateConfigBackground call go out
                        // at once instead of waiting two minutes.
                        lastRequestTime.set(0);
                    }
                });
        // Started right after the config request is queued, without waiting for its answer.
        getAppListFromServer();
    }

    private void getAppListFromServer() {
        /**
         * 获取配置软件列表
         */
        String url = RKEnvManager.app().getAPPServiceUrl() + "/v2.1/config/mediaList";
        HttpRequest.get()
                .url(url)
                .callbackOnUiThread()
                .build()
                .enqueue(InternalAppBean.class, new HttpCallback<List<InternalAppBean>>() {
                    @Override
                    public void onSucceed(List<InternalAppBean> data) {
                        handleMediaListResponse(data);
                    }

                    public void handleMediaListResponse(List<InternalAppBean> data) {
                        Logger.i("Get the config Media List  data succeed=" + data);
                        // An empty or missing list leaves the current lists and the cache
                        // untouched.
                        if (CollectionUtils.isEmpty(data)) {
                            return;
                        }
                        paresInternalAppList(data);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        // Unlike a config failure, a failure here leaves the throttle timestamp in
                        // place.
                        Logger.e("ErrorCode: " + errorCode + " ;ErrorMag: " + errorMsg);
                    }
                });
    }

    public List<InternalAppBean> getMediaList() {
        Logger.i("Get the Media List.");
        // When nothing is held, the cache is parsed again and a throttled refresh starts. The
        // server answer arrives later, so this call can still return an empty list.
        if (CollectionUtils.isEmpty(mMediaList)) {
            paresInternalAppList(RKStorageCenter.config().getCacheInternalAppList());
            updateConfigBackground();
        }
        return mMediaList;
    }

    public List<InternalAppBean> getDefaultMediaList() {
        return RKStorageCenter.config().getDefaultInternalApp();
    }

    public List<InternalAppBean> getAppLis() {
        Logger.i("Get the Media List.");
        // Same fallback as getMediaList; the reparse refills both lists, not only the app list.
        if (CollectionUtils.isEmpty(mAppList)) {
            paresInternalAppList(RKStorageCenter.config().getCacheInternalAppList());
            updateConfigBackground();
        }
        return mAppList;
    }

    public BinderConfig getBinderConfig() {
        // Reflects the last applied config response; before that, it is whatever a fresh
        // AppConfigBean holds.
        return mConfig.getBinderConfig();
    }

    /**
     * 对软件列表进行分组处理
     */
    private void paresInternalAppList(List<InternalAppBean> internalAppList) {
        // Empty input changes nothing, so an empty response cannot wipe the cache or the held
        // lists.
        if (CollectionUtils.isEmpty(internalAppList)) {
            return;
        }
        /**
         * 将内容保存到缓存中
         */

        RKStorageCenter.config().saveCacheInternalAppList(internalAppList);
        // The whole list, with both categories, is cached and kept in the config bean.
        mConfig.setInternalAppList(internalAppList);

        List<InternalAppBean> tempMediaList = new ArrayList<>();
        List<InternalAppBean> tempAppList = new ArrayList<>();

        for (InternalAppBean appBean : internalAppList) {
            // Category "media" goes to the media list; "app" and every other value go to the app
            // list.
            switch (appBean.getCategory()) {
                case MEDIA:
                    // registerHttpRequestAdapter is called for each media host on every parse,
                    // including repeated parses of the same list.
                    createMediaRequestAdapters(appBean);
                    tempMediaList.add(appBean);
                    break;
                case APP:
                default:
                    tempAppList.add(appBean);
                    break;
            }
        }

        // A list is replaced only when the new data has entries of that kind; for example, data
        // holding only media entries keeps the previous app list.
        if (CollectionUtils.isNotEmpty(tempAppList)) {
            sortList(tempAppList);
            mAppList = tempAppList;
        }

        if (CollectionUtils.isNotEmpty(tempMediaList)) {
            sortList(tempMediaList);
            mMediaList = tempMediaList;
        }

    }

    /**
     * 为媒体请求的 host 注册 http adapter
     */
    private void createMediaRequestAdapters(InternalAppBean mediaAppBean) {
        // Only the host part of the request URL is used; scheme, port, path and query are dropped.
        String host = Uri.parse(mediaAppBean.getRequestUrl()).getHost();
        Logger.i("get media request host: " + host + ", request version: " + mediaAppBean.getRequestVersion());
        BaseLibrary.getInstance().registerHttpRequestAdapter(new CloudServicesAdapter(host));
    }

    /**
     * 限制请求接口的时间
     */
    private synchronized static boolean isCanRequestNetwork() {
        // The method is static synchronized, so the check and the timestamp update happen together
        // for concurrent callers.
        Long requestTime = System.currentTimeMillis();
        Long preRequestTime = lastRequestTime.get();
        Logger.d("The requestTime: " + requestTime + " ;PreRequestTime: " + preRequestTime);

        boolean isCanRequestNetwork;
        // Example: with the last request at 1,000,000 ms and now at 1,100,000 ms, the gap of
        // 100,000 is not above 120,000, so the call is refused. At 1,130,000 ms the call passes
        // and that time becomes the new timestamp.
        if (requestTime - preRequestTime > REQUEST_TIME_INTERVAL) {
            isCanRequestNetwork = true;
            lastRequestTime.set(requestTime);
        } else {
            isCanRequestNetwork = false;
        }
        Logger.d("This is can request network?  " + isCanRequestNetwork);

        return isCanRequestNetwork;
    }

    /**
     * 对数据进行排序
     */
    private void sortList(List<InternalAppBean> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        // Sorts ascending by sequence, so an entry with sequence 1 comes before one with 3. Equal
        // sequences keep their input order because Collections.sort is stable.
        Collections.sort(list, new Comparator<InternalAppBean>() {
            @Override
            public int compare(InternalAppBean o1, InternalAppBean o2) {
                return o1.getSequence() > o2.getSequence() ? TRUE
                        : (o1.getSequence() < o2.getSequence() ? FALSE : 0);
            }
        });
    }
}
