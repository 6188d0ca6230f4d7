/*
 * Envelope for one UT upload: a list of UTRequestData entries plus request metadata and an MD5
 * signature. Callers get a Builder from newBuilder, add data entries, may set a device id and a
 * callback, and call upload. upload fills in a new requestId and nonce, the API version, the sign
 * method, event source 2 and the IMEI. It signs apiVersion and nonce with the device id,
 * serializes the request to JSON and passes it, with the callback, to UTUploader.
 */
package com.qualerix.mobile.lib.xbase.ut.bean;

import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.MD5Utils;
import com.qualerix.mobile.lib.base.util.SystemUtils;
import com.qualerix.mobile.lib.base.util.UUIDUtils;
import com.qualerix.mobile.lib.entity.BaseBean;
import com.qualerix.mobile.lib.xbase.ut.UTUploader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: Content of the ut request body.
 */

public class UTRequest extends BaseBean {

    /**
     * Sent as signMethod; the signature itself comes from MD5Utils.sign.
     */
    private final static String SIGN_METHOD = "MD5";
    private final static String API_VERSION = "1.0.0";
    private final static int ANDROID = 2;

    /**
     * A unique id
     */
    private String requestId;

    /**
     * UUID per the request
     */
    private String nonce;

    /**
     * 请求签名，由 apiVersion、nonce 与 deviceId 生成
     */
    private String sign;

    /**
     * 签名方法,目前为 MD5
     */
    private String signMethod;

    /**
     * 版本控制：目前为 1.0.0
     */
    private String apiVersion;

    /**
     * 2:安卓
     */
    private int eventSrc;

    /**
     * 设备 ID (IMEI)
     */
    private String deviceId;

    /**
     * 设备 id
     */
    private String qualerixId;

    /**
     * 上报的数据列表
     */
    private List<UTRequestData> data;


    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSignMethod(String signMethod) {
        this.signMethod = signMethod;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setEventSrc(int eventSrc) {
        this.eventSrc = eventSrc;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setQualerixId(String qualerixId) {
        this.qualerixId = qualerixId;
    }

    public void setData(List<UTRequestData> data) {
        this.data = data;
    }


    public String getRequestId() {
        return requestId;
    }

    public String getNonce() {
        return nonce;
    }

    public String getSign() {
        return sign;
    }

    public String getSignMethod() {
        return signMethod;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public int getEventSrc() {
        return eventSrc;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getQualerixId() {
        return qualerixId;
    }

    public List<UTRequestData> getData() {
        return data;
    }


    public static Builder newBuilder() {
        return new Builder();
    }


    public final static class Builder {

        /**
         * Built in place, since every builder method writes straight into this one instance;
         * reusing a Builder keeps the earlier data entries and overwrites the metadata on the next
         * upload.
         */
        private UTRequest utRequest;

        /**
         * Stays null unless callback() is called; UTUploader accepts null and then only logs the
         * outcome.
         */
        private HttpCallback callback;


        private Builder() {
            utRequest = new UTRequest();
        }


        public Builder qualerixId(String qualerixId) {
            utRequest.setQualerixId(qualerixId);
            return this;
        }

        /**
         * Stores the list reference as given; later addUTData calls append to this same list.
         */
        public Builder data(List<UTRequestData> listData) {
            utRequest.setData(listData);
            return this;
        }

        public Builder addUTData(UTRequestData utData) {
            // A null or empty list is replaced by a fresh ArrayList before appending, so the first
            // addUTData works without an earlier data() call.
            if (CollectionUtils.isEmpty(utRequest.getData())) {
                utRequest.setData(new ArrayList<>());
            }
            utRequest.getData().add(utData);
            return this;
        }

        public Builder callback(HttpCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * The JSON is built at this moment, so ids and signature are new on each call. With no
         * data entries, buildJson logs an error and returns null, and that null is what goes to
         * the uploader as the body.
         */
        public void upload() {
            UTUploader.getInstance().upload(buildJson(), callback);
        }

        private String buildJson() {

            final String jsonStr;
            if (CollectionUtils.isEmpty(utRequest.getData())) {
                Logger.e("The data list is empty.");
                return null;
            }

            // Two independent UUIDs: requestId names the upload, while nonce feeds the signature.
            String requestId = UUIDUtils.generateUUID();
            String nonce = UUIDUtils.generateUUID();
            String deviceId = SystemUtils.getIMEI();

            utRequest.setRequestId(requestId);
            utRequest.setNonce(nonce);
            utRequest.setApiVersion(API_VERSION);
            utRequest.setSignMethod(SIGN_METHOD);
            utRequest.setEventSrc(ANDROID);
            utRequest.setDeviceId(deviceId);

            // Only apiVersion and nonce go into the signed map; the data list and the other fields
            // do not. For example, nonce "n" gives {apiVersion=1.0.0, nonce=n}, passed to
            // MD5Utils.sign together with the IMEI.
            Map<String, String> signMap = new HashMap<>();
            signMap.put("apiVersion", API_VERSION);
            signMap.put("nonce", nonce);

            String sign = MD5Utils.sign(signMap, deviceId);
            utRequest.setSign(sign);

            // Serialization comes last, after sign is set, so the JSON carries every metadata
            // field.
            jsonStr = JSONHelper.toJson(utRequest);

            Logger.d("The request json: " + jsonStr);

            return jsonStr;
        }
    }
}
