/*
 * Base for account screens: each one registers with the AppManagerDelegate singleton when it is
 * created, and it gets empty bodies for the account result callbacks listed here, so a subclass
 * overrides only the outcomes it handles. AccountPresenter calls these methods once its model
 * calls finish.
 */
package com.braviza.qualerix.account;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.qualerix.mobile.sdk.bean.SDKUserInfo;
import com.braviza.qualerix.account.model.AccountUserBean;
import com.braviza.qualerix.account.view.interfaces.AccountViewCallback;
import com.braviza.qualerix.common.base_mvp.ProjectBaseActivity;
import com.braviza.qualerix.common.utils.AppManagerDelegate;

import java.util.List;

/**
 * @package com.braviza.qualerix.account
 */

public abstract class AccountBaseActivity extends ProjectBaseActivity implements AccountViewCallback {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the activity is registered only once its base setup is
        // done.
        AppManagerDelegate.getInstance().addActivity(this);
    }

    /**
     * finishActivity() is called without an argument, so the delegate decides which activity
     * closes, not this instance.
     */
    public void mFinish() {
        AppManagerDelegate.getInstance().finishActivity();
    }

    @Override
    public void onGetRegionCodeSucceed() {

    }

    /**
     * Failure callbacks receive the code as sent plus a message already passed through
     * AccountPresenter.parseErrorMessage; only the user-database failure gets the raw message.
     */
    @Override
    public void onGetRegionCodeFailed(String code, String msg) {

    }

    @Override
    public void onCheckCodeSucceed() {

    }

    @Override
    public void onCheckCodeFailed(String code, String msg) {

    }

    @Override
    public void onRegisterSucceed() {

    }

    @Override
    public void onRegisterFailed(String code, String msg) {

    }

    @Override
    public void onLoginSucceed() {

    }

    @Override
    public void onLoginFailed(String code, String msg) {

    }

    @Override
    public void onChangePasswordSucceed() {

    }

    @Override
    public void onChangePasswordFailed(String code, String msg) {

    }

    @Override
    public void onResetPasswordSucceed() {

    }

    @Override
    public void onResetPasswordFailed(String code, String msg) {

    }

    @Override
    public void onOutLoginSucceed() {

    }

    @Override
    public void onOutLoginFailed(String code, String msg) {

    }

    @Override
    public void onGetUserInfoSucceed(SDKUserInfo userInfo) {

    }

    @Override
    public void onGetUserInfoFailed(String code, String msg) {

    }

    @Override
    public void onUpdateUserInfoSucceed() {

    }

    @Override
    public void onUpdateUserInfoFailed(String code, String msg) {

    }

    /**
     * Receives every AccountUserBean row found in the local LitePal table; the list can be empty.
     */
    @Override
    public void onGetUserDataBaseSucceed(List<AccountUserBean> userDataBase) {

    }

    @Override
    public void onGetUserDataBaseFailed(String code, String msg) {

    }
}
