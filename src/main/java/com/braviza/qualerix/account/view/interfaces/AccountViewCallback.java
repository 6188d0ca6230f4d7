/*
 * Defines the callbacks a view implements to learn the outcome of account operations, including
 * login, logout, loading the local user database, region codes, registration, code checks,
 * password reset and change, and user info fetch and update. Each operation has one method for
 * success and one for failure.
 */
package com.braviza.qualerix.account.view.interfaces;

import com.qualerix.mobile.sdk.bean.SDKUserInfo;
import com.braviza.qualerix.account.model.AccountUserBean;
import com.braviza.qualerix.common.base_mvp.ProjectBaseViewCallBack;

import java.util.List;

public interface AccountViewCallback extends ProjectBaseViewCallBack {


    // 登录

    void onLoginSucceed();

    /**
     * Every failure method in this interface takes the same pair of strings, an error code and an
     * error message.
     */
    void onLoginFailed(String errCode, String errMsg);

    // 登出

    void onOutLoginSucceed();

    void onOutLoginFailed(String errCode, String errMsg);

    // 加载本地用户数据库

    void onGetUserDataBaseSucceed(List<AccountUserBean> userDataBeans);

    /**
     * Only two success callbacks carry data: the user database load, which passes the stored
     * users, and the user info fetch.
     */
    void onGetUserDataBaseFailed(String errCode, String errMsg);

    // 获取区号

    void onGetRegionCodeSucceed();

    void onGetRegionCodeFailed(String errCode, String errMsg);

    // 注册

    void onRegisterSucceed();

    void onRegisterFailed(String errCode, String errMsg);

    // 验证验证码

    void onCheckCodeSucceed();

    void onCheckCodeFailed(String errCode, String errMsg);

    // 重置密码

    void onResetPasswordSucceed();

    void onResetPasswordFailed(String errCode, String errMsg);

    // 修改密码

    void onChangePasswordSucceed();

    void onChangePasswordFailed(String errCode, String errMsg);

    // 获取用户信息

    void onGetUserInfoSucceed(SDKUserInfo sdkUserInfo);

    void onGetUserInfoFailed(String errCode, String errMsg);

    // 更新用户信息

    void onUpdateUserInfoSucceed();

    void onUpdateUserInfoFailed(String errCode, String errMsg);


}
