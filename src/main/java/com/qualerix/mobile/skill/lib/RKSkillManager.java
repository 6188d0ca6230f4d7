/*
 * Acts as the entry point for the skill module: static accessors hand out the shared alarm and
 * remind helpers, and instance methods fetch skill discovery data from the app service. Each fetch
 * builds a URL from RKEnvManager's app service base plus a /v2.1/discovery path. It enqueues a GET
 * with the expected response type. On the UI thread it either logs and forwards the parsed result
 * to the caller's success method, or forwards the error code and message to its failure method. No
 * state is kept between requests, so the fetches may be called in any order.
 */
package com.qualerix.mobile.skill.lib;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.skill.discovery.SkillHomeResponse;
import com.qualerix.mobile.lib.entity.bean.skill.discovery.SkillItemBean;
import com.qualerix.mobile.lib.entity.bean.skill.discovery.SkillListResponse;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.skill.lib.callback.IGetSkillAllCallback;
import com.qualerix.mobile.skill.lib.callback.IGetSkillDetailCallback;
import com.qualerix.mobile.skill.lib.callback.IGetSkillHomeDataCallback;
import com.qualerix.mobile.skill.lib.callback.IGetSkillHotSearchCallback;
import com.qualerix.mobile.skill.lib.callback.IGetSkillListCallback;

import java.util.List;

/**
 * skill模块管理入口
 */
public class RKSkillManager {

    /**
     * The volatile write makes the fully built instance visible to other threads, which the
     * double-checked locking in getInstance relies on.
     */
    private volatile static RKSkillManager instance;

    /**
     * The first null check skips the lock once the instance exists; the second, inside the lock,
     * makes sure two threads racing on the first call create only one instance.
     */
    public static RKSkillManager getInstance() {
        if (instance == null) {
            synchronized (RKSkillManager.class) {
                if (instance == null) {
                    instance = new RKSkillManager();
                }
            }
        }
        return instance;
    }

    private RKSkillManager() {
    }

    /**
     * These accessors are static, so they work without getInstance; each one delegates to that
     * helper's own getInstance.
     */
    public static AlarmNativeHelper alarmNative() {
        return AlarmNativeHelper.getInstance();
    }

    public static AlarmCloudHelper alarmCloud() {
        return AlarmCloudHelper.getInstance();
    }

    /**
     * Returns the shared RemindCloudHelper, so its per-device remind cache is common to every
     * caller that goes through here.
     */
    public static RemindCloudHelper remindCloud() {
        return RemindCloudHelper.getInstance();
    }

    /**
     * 闹钟统一操作helper
     */
    public static RKAlarmCompatHelper alarm() {
        return RKAlarmCompatHelper.getInstance();
    }

    /**
     * 提醒统一操作helper
     */
    public static RKRemindCompatHelper remind() {
        return RKRemindCompatHelper.getInstance();
    }

    /**
     * Named remindNative but returns RemindChannelHelper, which sends remind requests to a device
     * over the message channel instead of HTTP.
     */
    public static RemindChannelHelper remindNative() {
        return RemindChannelHelper.getInstance();
    }

    public void getSkillHomeData(final IGetSkillHomeDataCallback callback) {

        // configVersion is fixed at 1.0.0 and is the only query parameter; the response is parsed
        // into SkillHomeResponse.
        String url = RKEnvManager.app().getAPPServiceUrl() + "/v2.1/discovery/index";
        HttpRequest.get()
                .url(url)
                .param("configVersion", "1.0.0")
                .jsonVersion(2.0)
                .callbackOnUiThread()
                .build()
                .enqueue(SkillHomeResponse.class, new HttpCallback() {

                    @Override
                    public void onSucceed(Object data) {
                        // The cast relies on enqueue having parsed the body as SkillHomeResponse,
                        // the type passed to it above.
                        handleHomeData((SkillHomeResponse) data);
                    }

                    public void handleHomeData(SkillHomeResponse data) {
                        // Serializes the whole response into the debug log on every success before
                        // handing it to the caller.
                        Logger.d("getSkillHomeData success: " + data.toJson(2.0));
                        callback.onGetSkillHomeDataSucceed(data);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        // Failures are logged and passed through unchanged to the caller; no retry
                        // is made.
                        Logger.d("errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                        callback.onGetSkillHomeDataFailed(errorCode, errorMsg);
                    }
                });
    }

    /**
     * pageNum and pageSize are sent as decimal strings, so page 2 of 20 becomes pageNum=2 and
     * pageSize=20; skillName is sent as the name parameter.
     */
    public void getAllSkillData(int pageNum, int pageSize, String skillName, final IGetSkillAllCallback callback) {
        String url = RKEnvManager.app().getAPPServiceUrl() + "/v2.1/discovery/skill/list";

        HttpRequest.get()
                .url(url)
                .param("pageNum",String.valueOf(pageNum))
                .param("pageSize",String.valueOf(pageSize))
                .param("name",skillName)
                .jsonVersion(2.0)
                .callbackOnUiThread()
                .build()
                .enqueue(SkillItemBean.class, new HttpCallback() {

                    @Override
                    public void onSucceed(Object data) {
                        // SkillItemBean.class is the type given to enqueue, while the success
                        // value is cast to a List of SkillItemBean. The cast checks only that the
                        // value is a List; element types are not checked, so a wrong element would
                        // surface only where the caller reads it.
                        handleAllSkills((List<SkillItemBean>) data);
                    }

                    public void handleAllSkills(List<SkillItemBean> data) {
                        Logger.d("getAllSkillData success");
                        callback.onGetSkillAllSucceed(data);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.d("errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                        callback.onGetSkillAllFailed(errorCode, errorMsg);
                    }
                });
    }

    /**
     * skillId is the only query parameter; the parsed SkillItemBean goes straight to
     * onGetSkillDetailSucceed.
     */
    public void getSkillDetailInfo(String skillId, final IGetSkillDetailCallback callback) {
        String url = RKEnvManager.app().getAPPServiceUrl() + "/v2.1/discovery/skill/detail";
        HttpRequest.get()
                .url(url)
                .param("skillId", skillId)
                .jsonVersion(2.0)
                .callbackOnUiThread()
                .build()
                .enqueue(SkillItemBean.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object data) {
                        handleDetail((SkillItemBean) data);
                    }

                    public void handleDetail(SkillItemBean data) {
                        Logger.d("getSkillDetailInfo success: " + data.toJson(1.0));
                        callback.onGetSkillDetailSucceed(data);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.d("errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                        callback.onGetSkillDetailFailed(errorCode, errorMsg);
                    }
                });
    }


    /**
     * Paging is fixed here: pageNum 1 and pageSize 15, so only the first fifteen entries of the
     * project card are requested.
     */
    public void getSkillProjectData(String categoryId, final IGetSkillListCallback callback) {
        String url = RKEnvManager.app().getAPPServiceUrl() + "/v2.1/discovery/card/project/detail";

        HttpRequest.get()
                .url(url)
                .param("id", categoryId)
                .param("pageNum", String.valueOf(1))
                .param("pageSize", String.valueOf(15))
                .jsonVersion(2.0)
                .callbackOnUiThread()
                .build()
                .enqueue(SkillListResponse.class, new HttpCallback() {

                    @Override
                    public void onSucceed(Object data) {
                        handleSkillList((SkillListResponse) data);
                    }

                    public void handleSkillList(SkillListResponse data) {
                        Logger.d("getAllSkillData success: " + data.toJson(2.0));
                        callback.onGetSkillListSucceed(data);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.d("errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                        callback.onGetSkillListFailed(errorCode, errorMsg);
                    }
                });
    }

    /**
     * Uses the same response handling and callback type as getSkillProjectData, but calls the
     * category endpoint with paging chosen by the caller.
     */
    public void getSkillCategoryData(String categoryId, int pageNum, int pageSize, final IGetSkillListCallback callback) {
        String url = RKEnvManager.app().getAPPServiceUrl() + "/v2.1/discovery/category/detail";

        HttpRequest.get()
                .url(url)
                .param("id", categoryId)
                .param("pageNum", String.valueOf(pageNum))
                .param("pageSize", String.valueOf(pageSize))
                .jsonVersion(2.0)
                .callbackOnUiThread()
                .build()
                .enqueue(SkillListResponse.class, new HttpCallback() {

                    @Override
                    public void onSucceed(Object data) {
                        handleSkillList((SkillListResponse) data);
                    }

                    public void handleSkillList(SkillListResponse data) {
                        Logger.d("getAllSkillData success: " + data.toJson(2.0));
                        callback.onGetSkillListSucceed(data);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.d("errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                        callback.onGetSkillListFailed(errorCode, errorMsg);
                    }
                });
    }

    /**
     * Sends no query parameters and no jsonVersion. String.class is given as the element type, and
     * the success value is cast to a List of strings.
     */
    public void getSkillHotSearch(final IGetSkillHotSearchCallback callback) {
        String url = RKEnvManager.app().getAPPServiceUrl() + "/v2.1/discovery/search/hotwords";

        HttpRequest.get()
                .url(url)
                .callbackOnUiThread()
                .build()
                .enqueue(String.class, new HttpCallback() {

                    @Override
                    public void onSucceed(Object data) {
                        handleHotSearch((List<String>) data);
                    }

                    public void handleHotSearch(List<String> data) {
                        Logger.d("getSkillHotSearch success: ");
                        callback.onGetSkillHotSearchSucceed(data);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.d("errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                        callback.onGetSkillHotSearchFailed(errorCode, errorMsg);
                    }
                });
    }
}
