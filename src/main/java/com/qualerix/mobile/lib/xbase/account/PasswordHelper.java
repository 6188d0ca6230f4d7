/*
 * Static helpers that send password-change and password-reset requests and report the outcome
 * through a caller-supplied callback. changePassword posts the old and new password to the app
 * service and, on success, writes the new password into the locally stored user before telling the
 * caller. resetPassword checks its inputs, then sends a PUT to the account service carrying the
 * mobile number, the new password and the scode. Neither method returns a value; results arrive
 * only through the callback after the request completes.
 */
package com.qualerix.mobile.lib.xbase.account;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.http.request.PostRequest;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.database.entity.User;
import com.qualerix.mobile.lib.xbase.account.callback.IChangePasswordResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IResetPasswordResultCallback;
import com.qualerix.mobile.lib.xbase.appserver.KVMapParamsUtils;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.lib.xbase.storage.RKStorageCenter;

class PasswordHelper {

    /**
     * The private constructor stops instances from being made, so the class is used only through
     * its static methods.
     */
    private PasswordHelper() {}

    /**
     * phoneNum only gates the request and is not sent; the body carries just the two passwords,
     * and the server response content is not read.
     */
    static void changePassword(String phoneNum, String oldPwd, String newPwd,
                               final IChangePasswordResultCallback callback) {
        // A null or empty phoneNum fails at once with code "-1", on the caller's thread, without
        // any network call.
        if (TextUtils.isEmpty(phoneNum)) {
            Logger.e("User info can't be Null.");
            callback.onChangePasswordFailed("-1", "User info can't be Null");
            return;
        }

        String kvMapStr = KVMapParamsUtils.buildKvMap()
                .addStringParams("newPassword", newPwd)
                .addStringParams("oldPassword", oldPwd)
                .build();

        PostRequest request = HttpRequest.post()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2.1/account/updatePwd")
                .jsonStr(kvMapStr);

        request.callbackOnUiThread()
                .build()
                .enqueue(String.class, new HttpCallback<String>() {
                    @Override
                    public void onSucceed(String response) {
                        Logger.d("Change password succeed.");
                        // The stored user is read, given the new password and saved back before
                        // the caller hears of success, so local storage already matches when
                        // onChangePasswordSucceed runs.
                        User user = RKStorageCenter.getInstance().getUser();
                        user.setPassWord(newPwd);
                        RKStorageCenter.getInstance().save(user);
                        // The success callback is handed to the UI thread through
                        // ThreadPoolHelper, in addition to the request being built with
                        // callbackOnUiThread.
                        ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onChangePasswordSucceed();
                            }
                        });
                    }

                    @Override
                    public void onFailed(final String errorCode, final String errorMsg) {
                        // The %1$s and %2$s positional specifiers put errorCode first and errorMsg
                        // second in the log line.
                        Logger.e(String.format("change password failed. errorCode:%1$s ; errorMsg:%2$s",
                                errorCode,
                                errorMsg));
                        ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onChangePasswordFailed(errorCode, errorMsg);
                            }
                        });
                    }
                });
    }

    /**
     * Inputs are checked in the order phone number, scode, new password; any empty one fails with
     * code "-1" and the same message text, and no request is sent.
     */
    static void resetPassword(String phoneNum, String newPasswd, String scode,
                              final IResetPasswordResultCallback callback) {
        Logger.i("do reset password");

        if (TextUtils.isEmpty(phoneNum)) {
            Logger.e("given phone number is invalid");
            callback.onResetPasswordFailed("-1", "CHECK_SCODE_RESPONSE_NULL");
            return;
        }

        if (TextUtils.isEmpty(scode)) {
            Logger.e("given scode is invalid");
            callback.onResetPasswordFailed("-1", "CHECK_SCODE_RESPONSE_NULL");
            return;
        }

        // Check new password
        if (TextUtils.isEmpty(newPasswd)) {
            Logger.e("given new password is invalid");
            callback.onResetPasswordFailed("-1", "CHECK_SCODE_RESPONSE_NULL");
            return;
        }

        //check null
        if (callback == null) {
            Logger.e("given callback is null");
            return;
        }

        // The new password is sent twice, as password and confirmPassword, and the scode travels
        // under the key "token".
        String userInfo = KVMapParamsUtils.buildKvMap()
                .addStringParams("mobile", phoneNum)
                .addStringParams("password", newPasswd)
                .addStringParams("token", scode)
                .addStringParams("confirmPassword", newPasswd)
                .build();

        // Unlike changePassword, a successful reset sends a PUT to the account service and does
        // not touch the locally stored user.
        HttpRequest.put()
                .url(RKEnvManager.app().getAccountServiceUrl() + "/v2/pwd_reset.do")
                .jsonStr(userInfo)
                .callbackOnUiThread()
                .build()
                .enqueue(new HttpCallback<String>() {
                    @Override
                    public void onSucceed(String response) {
                        Logger.d("reset password success");
                        callback.onResetPasswordSucceed();
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("reset password failed");
                        callback.onResetPasswordFailed(errorCode, errorMsg);
                    }
                });

    }

}
