/*
 * Builds JSON requests with a topic and a vendor through BdfRequestBean's builder and passes them
 * to RKBinderManager.executeRequest. Each request also carries a Gson type token for the expected
 * reply and a mode string, "response" or "broadcast". getAlexaMetaData passes the caller's
 * callback straight through. sendAuth and sendData wrap the generic IBTSendCallBack in an adapter
 * that forwards success and failure to the narrower callback the caller supplied. Each method logs
 * the JSON it builds before sending it.
 */
package com.qualerix.mobile.binder.lib;

import com.google.gson.reflect.TypeToken;
import com.qualerix.mobile.binder.lib.bean.AlexaMetaResponseData;
import com.qualerix.mobile.binder.lib.bean.AuthRequestData;
import com.qualerix.mobile.binder.lib.bean.BdfRequestBean;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IAlexaSendDataCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IAuthCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBTSendCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.exception.BleException;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.bluetooth.BTDeviceBean;

import java.lang.reflect.Type;

public class BdfRequestSender {
    /**
     * Sends a "getMetaData" request with no data payload, so the serialized bean carries only
     * topic and vendor, and uses the "response" mode rather than "broadcast".
     */
    public void getAlexaMetaData(String vendor, IBTSendCallBack<AlexaMetaResponseData> callBack) {
        String json = BdfRequestBean.newBuilder()
                .topic("getMetaData")
                .vendor(vendor)
                .toJson();
        Logger.d("getAlexaMetaData is called json = " + json);
        // The anonymous TypeToken subclass keeps the generic type at runtime, which a plain class
        // literal could not do for parameterized types.
        Type type = new TypeToken<AlexaMetaResponseData>() {
        }.getType();
        RKBinderManager.getInstance().executeRequest(json, callBack, type, "response");
    }

    /**
     * Packs the three auth values into an AuthRequestData and sends it as the request's data
     * field; the reply is delivered to IAuthCallBack.onSendSucceed.
     */
    public void sendAuth(String vendor, String aCode, String clientId, String redirectURI, IAuthCallBack callBack) {
        AuthRequestData data = new AuthRequestData();
        data.setACode(aCode);
        data.setClientID(clientId);
        data.setRedirectURI(redirectURI);
        String json = BdfRequestBean.newBuilder()
                .topic("auth")
                .vendor(vendor)
                .data(data)
                .toJson();
        Logger.d("sendAuth is called json = " + json);
        Type type = new TypeToken<AuthRequestData>() {
        }.getType();
        // The raw adapter receives the reply as Object and casts it to AuthRequestData, so a reply
        // built as any other type would throw ClassCastException inside onResponse.
        RKBinderManager.getInstance().executeRequest(json, new IBTSendCallBack() {
            @Override
            public void onResponse(BTDeviceBean btDeviceBean, Object data) {
                onAuthSucceed(btDeviceBean, (AuthRequestData) data);
            }

            public void onAuthSucceed(BTDeviceBean btDeviceBean, AuthRequestData data) {
                callBack.onSendSucceed(data);
            }

            @Override
            public void onSendFailed(BTDeviceBean btDeviceBean, BleException exception) {
                callBack.onSendFailed(btDeviceBean, exception);
            }
        }, type, "broadcast");
    }

    /**
     * Sends any payload under a caller-chosen topic; the payload is serialized as the data field
     * as it is.
     */
    public <T> void sendData(String vendor, String topic, T data, IAlexaSendDataCallBack callBack) {
        String json = BdfRequestBean.newBuilder()
                .topic(topic)
                .vendor(vendor)
                .data(data)
                .toJson();
        Logger.d("sendAuth is called json = " + json);
        Type type = new TypeToken<AuthRequestData>() {
        }.getType();
        // Forwards the reply object to IAlexaSendDataCallBack unchanged and passes failures
        // through with the device and exception.
        RKBinderManager.getInstance().executeRequest(json, new IBTSendCallBack<T>() {
            @Override
            public void onResponse(BTDeviceBean btDeviceBean, T data) {
                callBack.onSendSucceed(data);
            }

            @Override
            public void onSendFailed(BTDeviceBean btDeviceBean, BleException exception) {
                callBack.onSendFailed(btDeviceBean, exception);
            }
        }, type, "broadcast");
    }
}
