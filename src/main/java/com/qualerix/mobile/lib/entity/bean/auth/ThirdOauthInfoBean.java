/*
 * Holds the third-party authorization settings. isDataValid() checks that the required ones are
 * present. getXMLYParam() builds a signed, Base64-encoded state string from the app secret, the
 * logged-in user's token and the current device type.
 */
package com.qualerix.mobile.lib.entity.bean.auth;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.util.Base64Utils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.MD5Utils;
import com.qualerix.mobile.lib.entity.BaseBean;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.app.AppCenter;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;

import lombok.Getter;
import lombok.Setter;

/**
 * 第三方授权对象
 */
public class ThirdOauthInfoBean extends BaseBean {

    /**
     * 业务方应用(应用类型)的id
     */
    @Setter
    @Getter
    private String baseAppId;

    /**
     * 第三方应用密钥(业务方密钥)
     */
    @Setter
    @Getter
    private String baseAppSecret;
    /**
     * 第三方(业务方)类型
     */
    @Setter
    @Getter
    private String type;

    /**
     * 第三方(业务方)类型来源
     */
    @Setter
    @Getter
    private String typeSource;

    /**
     * 授权页面跳转地址
     */
    @Deprecated
    @Setter
    private String callbackThirdUrl;

    /**
     * 授权成功后第三方应用跳转地址（我方后台转发）
     */
    @Setter
    private String baseRedirectUri;

    /**
     * 特殊字段配置
     */
    @Setter
    private String otherConfig;


    public String getBaseRedirectUri() {
        return baseRedirectUri;
    }

    /**
     * Only the id, the secret and the redirect URI are required; type, typeSource and otherConfig
     * may be empty.
     */
    public boolean isDataValid() {
        return !TextUtils.isEmpty(baseAppId) && !TextUtils.isEmpty(baseAppSecret) && !TextUtils.isEmpty(baseRedirectUri);
    }

    /**
     * 获取喜马拉雅的参数信息
     */
    public String getXMLYParam() {
        // The sign is the MD5 of secret + time + secret, using the same time that is placed in the
        // state. The state joins the user token, "XMLY", "APP", the time, the sign and the device
        // type with commas, for example "tok,XMLY,APP,123,abc,dt", and is then Base64-encoded.
        String time = String.valueOf(System.currentTimeMillis());
        String sign = MD5Utils.getMD5String(String.valueOf(AppCenter.Companion.getInfo().getAppSecret() + time + AppCenter.Companion.getInfo().getAppSecret()));
        String state = RKAccountCenter.getInstance().getUserToken() + "," + "XMLY" + "," +
                "APP" + "," + time + "," + sign + "," + RKDeviceCenter.getInstance().getCurrentDeviceType();
        String stateBase64 = Base64Utils.encode(state);
        // Logs only the length of the encoded state, not its content.
        Logger.d("xmly base64 length=" + stateBase64.length());
        return stateBase64;
    }
}
