package com.qualerix.mobile.sdk;

import com.qualerix.mobile.binder.lib.RKBinderManager;
import com.qualerix.mobile.binder.lib.bean.AlexaMetaResponseData;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IAuthCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBTSendCallBack;

/**
 * Alexa 授权相关的帮助类
 */

public class SDKBinderAlexaHelper {

    /**
     * 获取授权客户端信息
     *
     * @param vendor   厂商
     * @param callBack {@link IBTSendCallBack<AlexaMetaResponseData>}
     */
    public void getMetaData(String vendor, IBTSendCallBack<AlexaMetaResponseData> callBack) {
        // Passes straight through to RKBinderManager's Alexa module. The result and any error
        // arrive only through callBack.
        RKBinderManager.getInstance().alexa().getAlexaMetaData(vendor, callBack);
    }


    /**
     * 将alexa授权CODE、clientID、redirectURI提交给设备绑定alexa
     *
     * @param vendor      厂商
     * @param aCode       授权code
     * @param clientID    clientID
     * @param redirectURI 授权成功重定向URL
     * @param callBack    授权callback
     */
    public void sendAlexaAuthData(String vendor, String aCode, String clientID, String redirectURI, IAuthCallBack callBack) {
        // Arguments are forwarded unchanged and in the same order. Nothing here checks them for
        // null or empty.
        RKBinderManager.getInstance().alexa().sendAuth(vendor, aCode, clientID, redirectURI, callBack);
    }
}
