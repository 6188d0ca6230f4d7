package com.zaltatro.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.zaltatro.common.crypto.AesCipher;
import com.zaltatro.common.crypto.HexCodec;
import com.zaltatro.common.crypto.KeyProvider;
import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickLogin {

    final String uriKey = "quick_login_uri";
    final String appNameKey = "quick_login_app_name";
    final String thirdContentKey = "quick_login_third_content";
    final String versionKey = "quick_login_version";

    final String quickLoginScheme = "kugou://start.quicklogin";

    final String kugouPackageName = "com.zaltatro.android";
    final String fanxingPrefsName = "fanxing";
    private Context context = null;

    private static String decryptText(String data) {
        KeyProvider keyProvider = new KeyProvider();
        String key = keyProvider.get("kugou_quick_aes").substring(0, 16);
        String iv = keyProvider.get("kugou_quick_aes").substring(16, 32);
        try {
            byte[] cipherByte = HexCodec.decode(data);
            return AesCipher.decrypt(cipherByte, "utf-8", key, iv);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String readQuickLoginToken() {
        String quickLoginToken = "";
        String quickLoginTokenDir = Environment.getExternalStorageDirectory().toString() + "/kugou/quicklogin/";
        File tokenFile = new File(quickLoginTokenDir + "quicklogin");
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(tokenFile));
            quickLoginToken = reader.readLine();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!TextUtils.isEmpty(quickLoginToken)) {
            return decryptText(quickLoginToken);
        }
        return quickLoginToken;
    }

    public int startQuickLogin(Context context, String callback, String appName) {
        this.context = context;
        int supportedProtocolVersion = -1;
        // 得到当前酷狗版本支持哪些快登版本
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(kugouPackageName, PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                supportedProtocolVersion = metaData.getInt(versionKey, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 是否能读取到 sp, 如能能，说明已经登陆过酷狗
        boolean get_sp = !TextUtils.isEmpty(getSavedUserInfo());
        boolean read_file = !TextUtils.isEmpty(readQuickLoginToken());

        switch (supportedProtocolVersion) {
            case 1:
                if (!get_sp) {
                    return -2;
                }
                break;
            case 2:
                if (!get_sp && !read_file) {
                    return -2;
                }
                break;
            case 3:
                if (!read_file) {
                    return -2;
                }
                break;
            default:
                return -1;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra(uriKey, callback);
        intent.putExtra(appNameKey, appName);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("third_appid", ThirdSsoApi.getInstance().getAppId());
            jsonObject.put("third_appkey", ThirdSsoApi.getInstance().getAppKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtra(thirdContentKey, jsonObject.toString());
        intent.setData(Uri.parse(quickLoginScheme));
        context.startActivity(intent);
        return 0;
    }

    public String getSavedUserInfo() {
        String resultUserInfo = "";
        Context userContext;
        try {
            userContext = this.context.createPackageContext(kugouPackageName, Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences sp = userContext.getSharedPreferences(fanxingPrefsName, Context.MODE_MULTI_PROCESS);
            resultUserInfo = new String(Base64.decode(sp.getString("fanxing", ""), Base64.DEFAULT));
            JSONObject j = new JSONObject(resultUserInfo);
            String userId = j.getString("kg_userId");
            ThirdSsoApi.getInstance().setUserId(userId);
        } catch (Exception e) {

        }
        return resultUserInfo;
    }

    public void loginWithQuickLoginToken(String token, final IKGMusicHttpResp callback) {
        String quickLoginTokenStr = new String(Base64.decode(token, Base64.DEFAULT));
        Log.d("quick_login", "loginWithQuickLoginToken");
        try {
            JSONObject jsonObject = new JSONObject(quickLoginTokenStr);
            String p = jsonObject.getString("p");
            String get_third_token_content = jsonObject.getString("quick_login_third_content");
            String clientver = jsonObject.getString("clientver");
            String key = jsonObject.getString("key");
            String time = jsonObject.getString("time");

            ThirdSsoApi thirdSsoApi = new ThirdSsoApi();
            thirdSsoApi.getThirdToken(p, get_third_token_content, clientver, key, time, ThirdSsoApi.getInstance().getUserId(), new IKGMusicHttpResp() {
                @Override
                public void onFail(final String error) {
                    callback.onFail(error);
                    Log.d("quick_login", "onFail: " + error);
                }

                @Override
                public void onSuccess(final JSONObject jObject) {
                    Log.d("quick_login", "onSuccess");
                    try {
                        JSONObject dataJson = jObject.getJSONObject("data");
                        String userId = dataJson.getString("userid");
                        String third_token = dataJson.getString("third_token");
                        ThirdSsoApi.getInstance().loginByToken(userId, third_token, callback);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFail(e.toString());
                    }
                }
            });
        } catch (JSONException e) {
            callback.onFail(e.toString());
            e.printStackTrace();
        }
    }
}
