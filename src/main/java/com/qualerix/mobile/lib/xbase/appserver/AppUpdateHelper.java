/*
 * Fetches the app version configuration from the server and keeps the last answer in memory in the
 * shared instance. appVersionConfig only starts the request, and getAppVersioInfo reads whatever
 * has arrived, so callers see server data only after a successful response.
 */
package com.qualerix.mobile.lib.xbase.appserver;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.appserver.bean.AppVersionBean;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

/**
 * @description APP 版本更新服务：获取版本配置信息
 */
public class AppUpdateHelper {

    /**
     * Written only by the success handler, and null until then.
     */
    private AppVersionBean mAppVersionBean;

    private AppUpdateHelper(){}

    private static volatile AppUpdateHelper mInstance;
    static AppUpdateHelper getInstance() {
        if (mInstance == null) {
            synchronized (AppUpdateHelper.class) {
                if (mInstance == null) {
                    mInstance = new AppUpdateHelper();
                }
            }
        }
        return mInstance;
    }

    public AppVersionBean getAppVersioInfo() {
        if (mAppVersionBean != null) {
            return mAppVersionBean;
        }
        // Before any answer arrives, each call returns a new empty bean, so changes made to it are
        // not kept.
        return new AppVersionBean();
    }

    public void appVersionConfig() {
        String url = RKEnvManager.app().getAPPServiceUrl() + "/v2.1/config/app/version";
        HttpRequest.get()
                .url(url)
                .callbackOnUiThread()
                .build()
                .enqueue(AppVersionBean.class, new HttpCallback<AppVersionBean>() {
                    @Override
                    public void onSucceed(AppVersionBean data) {
                        handleVersionResponse(data);
                    }

                    public void handleVersionResponse(AppVersionBean data) {
                        Logger.i("appVersionConfig is succeed, response: " + data);
                        // Stored as received, even when null, in which case callers get the
                        // empty-bean fallback again; a failure keeps the previous value.
                        mAppVersionBean = data;
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("appVersionConfig is failed, errorCode: " + errorCode + ", errorMsg: " + errorMsg);
                    }
                });
    }
}
