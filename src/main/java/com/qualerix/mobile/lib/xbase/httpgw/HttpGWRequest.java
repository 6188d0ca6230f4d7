/*
 * Builds the JSON body for gateway requests and computes the value of the Authorization header
 * that goes with them. The Builder writes into a single HttpGWRequest's parameter map, and toJson
 * serializes that map. auth reads the clock once and passes that time to sign, so the digest and
 * the header's time field carry the same value. Both methods read the user token and app key at
 * call time, so each call reflects the account and app info current at that moment.
 */
package com.qualerix.mobile.lib.xbase.httpgw;

import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.MD5Utils;
import com.qualerix.mobile.lib.entity.BaseBean;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.app.AppCenter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpGWRequest extends BaseBean {

    /**
     * Keys are unique, so adding the same key twice keeps only the last value.
     */
    private Map<String, Object> paramsMap = new HashMap<String, Object>();

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        /**
         * This is the one request every addParam writes into. build returns this same object
         * without copying it, so calling addParam after build still changes the request already
         * returned.
         */
        private HttpGWRequest mRequest;

        private Builder(){
            mRequest = new HttpGWRequest();
        }

        public Builder addParam(String key, Object value){
            mRequest.paramsMap.put(key, value);
            return this;
        }

        public Builder addParam(String key, String value){
            mRequest.paramsMap.put(key, value);
            return this;
        }

        public Builder addParam(String key, Map<String, String> value){
            // The map is stored by reference, so later changes the caller makes to it appear in
            // toJson output.
            mRequest.paramsMap.put(key, value);
            return this;
        }

        public HttpGWRequest build(){
            return mRequest;
        }

    }

    @Override
    public String toJson(){
        return JSONHelper.toJson(paramsMap);
    }

    /**
     * MD5 of "key=value" pairs joined by "&amp;", including the app secret.
     */
    private static String sign(String time) {
        // Insertion order fixes the signed string as version, token, client_id, time, secret;
        // reordering these puts changes the digest. With token T, key K, time 123 and secret S,
        // the input is "version=1.0.0&token=T&client_id=K&time=123&secret=S".
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("version", "1.0.0");
        params.put("token", RKAccountCenter.getInstance().getUserToken());
        params.put("client_id", AppCenter.Companion.getInfo().getAppKey());
        params.put("time", time);
        params.put("secret", AppCenter.Companion.getInfo().getAppSecret());
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // index only decides whether "&" goes before a pair, so there is no leading or
            // trailing separator.
            if (index != 0) {
                sb.append("&");
            }
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
            index++;
        }
        String str = sb.toString();
        Logger.d("HttpGWRequest sign time :" + time);
        return MD5Utils.getMD5String(str);
    }

    /**
     * Value of the Authorization header: "key=value;" pairs.
     */
    public static String auth() {
        // now is used for both the sign input and the time field, so the signature is always
        // computed over the exact time value sent.
        long now = System.currentTimeMillis();
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("version", "1.0.0");
        // The secret is part of the sign input but is not added as a pair of this header.
        params.put("sign", sign(String.valueOf(now)));
        params.put("token", RKAccountCenter.getInstance().getUserToken());
        params.put("client_id", AppCenter.Companion.getInfo().getAppKey());
        params.put("time", String.valueOf(now));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
            // Every pair ends with ";", including the last:
            // "version=1.0.0;sign=D;token=T;client_id=K;time=123;".
            sb.append(";");
        }
        Logger.d("HttpGWRequest auth time: " + now);
        return sb.toString();
    }

}
