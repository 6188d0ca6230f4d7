/*
 * Static request helpers for device skills on the HTTP gateway: they read the default skills per
 * domain, set one domain's default skill, and list the device types an appId supports. Each helper
 * builds a JSON body with HttpGWRequest, POSTs it to an HttpGWConstants.Api endpoint, and checks
 * the reply's StatusBean. A missing status, or any code other than OK, counts as failure. Results
 * and errors go only to the callback given. The two default-skill reads share one endpoint and
 * differ only in whether a domains field is sent. Both pass on only the domains that list at least
 * one skill.
 */
package com.qualerix.mobile.lib.xbase.device;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.device.skill.DomainInfoBean;
import com.qualerix.mobile.lib.entity.bean.device.skill.DomainInfoResponse;
import com.qualerix.mobile.lib.entity.bean.device.skill.SkillBean;
import com.qualerix.mobile.lib.entity.bean.device.skill.SupportDeviceTypeResponse;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDefaultSkillCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IGetSupportDeviceTypeCallback;
import com.qualerix.mobile.lib.xbase.device.callback.ISetDefaultSkillCallback;
import com.qualerix.mobile.lib.xbase.httpgw.HttpGWConstants;
import com.qualerix.mobile.lib.xbase.httpgw.HttpGWRequest;
import com.qualerix.mobile.lib.xbase.httpgw.HttpGWResponse;
import com.qualerix.mobile.lib.xbase.httpgw.StatusBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DeviceSkillRequests {

    /**
     * 获取领域下面的默认技能信息的 API
     */
    static void getDefaultSkill(String deviceId, String deviceTypeId, IGetDefaultSkillCallback callback) {
        // deviceTypeId is checked before deviceId, so when both are empty the caller sees "device
        // type empty". Both checks fail with code -1 and send nothing.
        if (TextUtils.isEmpty(deviceTypeId)) {
            callback.onGetDefaultSkillFailed("-1", "device type empty");
            return;
        }
        if (TextUtils.isEmpty(deviceId)) {
            callback.onGetDefaultSkillFailed("-1", "device id empty");
            return;
        }
        // This body has no domains field, which is the only difference from the request built in
        // getDefaultSkillByDomain.
        String jsonStr = HttpGWRequest.newBuilder()
                .addParam("deviceTypeId", deviceTypeId)
                .addParam("deviceId", deviceId)
                .build()
                .toJson();
        // This request is built without callbackOnUiThread, unlike setDefaultSkill and
        // getSupportDeviceType. Its callback therefore is not asked to run on the UI thread.
        HttpRequest.post()
                .url(HttpGWConstants.Api.GET_DEFAULT_SKILL_BY_DOMAINID)
                .jsonStr(jsonStr)
                .build()
                .enqueue(DomainInfoResponse.class, new HttpCallback<DomainInfoResponse>() {
                    @Override
                    public void onSucceed(DomainInfoResponse response) {
                        handleDomainInfo(response);
                    }


                    void handleDomainInfo(DomainInfoResponse data) {
                        Logger.d("getDefaultSkill success " + data.toString());
                        StatusBean statusBean = data.getStatus();
                        // A missing status is turned into failure code -1. "OK".equals also treats
                        // a null code as failure, and in that case the null code and the message
                        // are passed on as they are.
                        if (statusBean == null) {
                            callback.onGetDefaultSkillFailed("-1", "status null");
                            return;
                        }
                        if (!"OK".equals(statusBean.getCode())) {
                            callback.onGetDefaultSkillFailed(statusBean.getCode(), statusBean.getMsg());
                            return;
                        }
                        List<DomainInfoBean> domainInfoList = data.getDomainInfo();
                        // An empty domain list is reported as a failure, even though the status
                        // was OK.
                        if (CollectionUtils.isEmpty(domainInfoList)) {
                            Logger.i("getDefaultSkill domain info list is empty");
                            callback.onGetDefaultSkillFailed("-1", "domain info list is empty");
                            return;
                        }
                        // Domains whose skill list CollectionUtils judges empty are dropped, and
                        // the order of the rest is kept. For example, domains with skills [s1], []
                        // and none yield a list holding only the first domain.
                        List<DomainInfoBean> targetDomainInfoList = new ArrayList<>();
                        for (DomainInfoBean domainInfoBean : domainInfoList) {
                            List<SkillBean> skillList = domainInfoBean.getSkill();
                            if (CollectionUtils.isEmpty(skillList)) {
                                continue;
                            }
                            targetDomainInfoList.add(domainInfoBean);
                        }
                        // This reports success even when every domain was dropped and the list is
                        // empty. In contrast, an empty domain list from the server is reported as
                        // failure above.
                        callback.onGetDefaultSkillSuccess(targetDomainInfoList);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        // Transport errors reach the callback with the HTTP layer's own code and
                        // message.
                        Logger.e("getDefaultSkill errorCode=" + errorCode + " ;errorMsg=" + errorMsg);
                        callback.onGetDefaultSkillFailed(errorCode, errorMsg);
                    }
                });
    }

    /**
     * 根据领域 id 获取该领域下默认技能
     *
     * @param domainId 领域 id
     */
    static void getDefaultSkillByDomain(String domainId, String deviceId, String deviceTypeId, IGetDefaultSkillCallback callback) {
        if (TextUtils.isEmpty(deviceTypeId)) {
            callback.onGetDefaultSkillFailed("-1", "device type empty");
            return;
        }
        if (TextUtils.isEmpty(deviceId)) {
            callback.onGetDefaultSkillFailed("-1", "device id empty");
            return;
        }

        // domainId is added under domains without any check, unlike the two ids above it.
        String jsonStr = HttpGWRequest.newBuilder()
                .addParam("deviceTypeId", deviceTypeId)
                .addParam("deviceId", deviceId)
                .addParam("domains", domainId)
                .build()
                .toJson();
        Logger.d("getDefaultSkillByTypeAndDomain =" + jsonStr);
        HttpRequest.post()
                .url(HttpGWConstants.Api.GET_DEFAULT_SKILL_BY_DOMAINID)
                .jsonStr(jsonStr)
                .build()
                .enqueue(DomainInfoResponse.class, new HttpCallback<DomainInfoResponse>() {
                    @Override
                    public void onSucceed(DomainInfoResponse response) {
                        handleDomainInfo(response);
                    }


                    // This handler applies the same status checks and skill filter as
                    // getDefaultSkill, so both methods give callers the same result shape.
                    void handleDomainInfo(DomainInfoResponse data) {
                        Logger.d("getDefaultSkill success " + data.toString());
                        StatusBean statusBean = data.getStatus();
                        if (statusBean == null) {
                            callback.onGetDefaultSkillFailed("-1", "status null");
                            return;
                        }
                        if (!"OK".equals(statusBean.getCode())) {
                            callback.onGetDefaultSkillFailed(statusBean.getCode(), statusBean.getMsg());
                            return;
                        }
                        List<DomainInfoBean> domainInfoList = data.getDomainInfo();
                        if (CollectionUtils.isEmpty(domainInfoList)) {
                            Logger.i("getDefaultSkill domain info list is empty");
                            callback.onGetDefaultSkillFailed("-1", "domain info list is empty");
                            return;
                        }
                        List<DomainInfoBean> targetDomainInfoList = new ArrayList<>();
                        for (DomainInfoBean domainInfoBean : domainInfoList) {
                            List<SkillBean> skillList = domainInfoBean.getSkill();
                            if (CollectionUtils.isEmpty(skillList)) {
                                continue;
                            }
                            targetDomainInfoList.add(domainInfoBean);
                        }
                        callback.onGetDefaultSkillSuccess(targetDomainInfoList);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("getDefaultSkill errorCode=" + errorCode + " ;errorMsg=" + errorMsg);
                        callback.onGetDefaultSkillFailed(errorCode, errorMsg);
                    }
                });
    }

    /**
     * 设置默认技能
     *
     * @param deviceId  Qualerix 设备id
     * @param domainId  技能领域 id
     * @param skillId   技能 id
     * @param callback  设置结果的回调
     */
    static void setDefaultSkill(String deviceId, String deviceTypeId, String domainId, String skillId, ISetDefaultSkillCallback callback) {
        // Without a callback the method returns before any check or request, so a result that
        // nobody could receive never triggers a network call.
        if (callback == null) {
            return;
        }
        // The checks run in the order deviceId, deviceTypeId, then domainId and skillId together.
        // Every failure uses code -1.
        if (TextUtils.isEmpty(deviceId)) {
            callback.onSetDomainInfoFailed("-1", "device id empty");
            return;
        }
        if (TextUtils.isEmpty(deviceTypeId)) {
            callback.onSetDomainInfoFailed("-1", "device type empty");
            return;
        }
        if (TextUtils.isEmpty(domainId) || TextUtils.isEmpty(skillId)) {
            Logger.e("setDefaultSkill domainId=" + domainId + " ;skillId="
                    + skillId + " is invaild");
            callback.onSetDomainInfoFailed("-1", "domainId or skillId empty");
            return;
        }

        // The map has exactly one entry. For example, domain d1 and skill s1 give defaultSkillMap
        // {"d1":"s1"}, so each call carries the choice for one domain only.
        Map<String, String> skillMap = new HashMap<>();
        skillMap.put(domainId, skillId);

        String jsonStr = HttpGWRequest.newBuilder()
                .addParam("deviceTypeId", deviceTypeId)
                .addParam("defaultSkillMap", skillMap)
                .addParam("deviceId", deviceId)
                .build()
                .toJson();
        Logger.d("setDefaultSkill " + jsonStr);
        // This request asks for its callbacks on the UI thread.
        HttpRequest.post()
                .url(HttpGWConstants.Api.SET_DEFAULT_SKILL)
                .jsonStr(jsonStr)
                .callbackOnUiThread()
                .build()
                .enqueue(HttpGWResponse.class, new HttpCallback<HttpGWResponse>() {
                    @Override
                    public void onSucceed(HttpGWResponse response) {
                        handleSetDefaultSkillResponse(response);
                    }

                    void handleSetDefaultSkillResponse(HttpGWResponse data) {
                        Logger.d("setDefaultSkill success " + data.toString());
                        // The reply carries only a status. Success is reported only when the code
                        // is OK; a missing status becomes code -1.
                        StatusBean statusBean = data.getStatus();
                        if (statusBean == null) {
                            callback.onSetDomainInfoFailed("-1", "status null");
                            return;
                        }
                        if (!"OK".equals(statusBean.getCode())) {
                            callback.onSetDomainInfoFailed(statusBean.getCode(), statusBean.getMsg());
                            return;
                        }
                        callback.onSetDomainInfoSuccess();
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("setDefaultSkill errorCode=" + errorCode + " ;errorMsg=" + errorMsg);
                        callback.onSetDomainInfoFailed(errorCode, errorMsg);
                    }
                });
    }

    /**
     * 获取当前 appId 支持的设备类型
     *
     * @param appId     appId
     * @param callback  设备类型结果
     */
    static void getSupportDeviceType(String appId, @NonNull IGetSupportDeviceTypeCallback callback) {
        // appId is sent without any check. The callback is marked @NonNull and is used without a
        // null check.
        String jsonStr = HttpGWRequest.newBuilder()
                .addParam("appId", appId)
                .build()
                .toJson();
        HttpRequest.post()
                .url(HttpGWConstants.Api.GET_SUPPORT_DEVICETYPE)
                .jsonStr(jsonStr)
                .callbackOnUiThread()
                .build()
                .enqueue(SupportDeviceTypeResponse.class, new HttpCallback<SupportDeviceTypeResponse>() {
                    @Override
                    public void onSucceed(SupportDeviceTypeResponse response) {
                        handleSupportDeviceTypes(response);
                    }


                    void handleSupportDeviceTypes(SupportDeviceTypeResponse data) {
                        Logger.d("appId=" + appId + " support=" + data);
                        StatusBean statusBean = data.getStatus();
                        if (statusBean == null) {
                            callback.onGetSupportDeviceTypeFailed("-1", "status null");
                            return;
                        }
                        if (!"OK".equals(statusBean.getCode())) {
                            callback.onGetSupportDeviceTypeFailed(statusBean.getCode(), statusBean.getMsg());
                            return;
                        }
                        // Unlike getDefaultSkill, an empty result here counts as failure, so a
                        // success callback always receives a list that CollectionUtils judges
                        // non-empty.
                        List<String> deviceTypeList = data.getDeviceTypeId();
                        if (CollectionUtils.isEmpty(deviceTypeList)) {
                            callback.onGetSupportDeviceTypeFailed("-1", "get support deviceTypeList empty");
                            return;
                        }
                        callback.onGetSupportDeviceTypeSucceed(deviceTypeList);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        // Network and HTTP failures are forwarded with the HTTP layer's code and
                        // message, after logging.
                        Logger.e("getSupportDeviceType errorCode=" + errorCode + " ;errorMsg=" + errorMsg);
                        callback.onGetSupportDeviceTypeFailed(errorCode, errorMsg);
                    }
                });
    }


}
