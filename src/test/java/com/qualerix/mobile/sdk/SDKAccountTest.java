/*
 * Runs the account functions of QualerixMobileSDK.account against the cloud object: SMS codes,
 * registration, password and partner login, password change and reset, token refresh, user info
 * and logout. Each asynchronous call is paired with a Reply from reply(...), and its outcome is
 * then asserted with ok(), failed() or value(). Where the result shows up on the cloud side only
 * later, such as an SMS code or a revoked token, waitFor polls a condition. Each test uses its own
 * phone number, so an account set up in one test does not affect another.
 */
package com.qualerix.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qualerix.mobile.lib.base.VoidCallback;
import com.qualerix.mobile.lib.database.entity.User;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.account.callback.IChangePasswordResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.ICheckScodeResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IGetScodeResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IRefreshTokenCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IRegisterResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.ILoginResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.ILogoutResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IResetPasswordResultCallback;
import com.qualerix.mobile.lib.xbase.storage.RKStorageCenter;
import com.qualerix.mobile.sdk.bean.SDKUserInfo;
import com.qualerix.mobile.sdk.callback.SDKFetchUserInfoCallback;

import org.junit.Test;

/** The account jobs through QualerixMobileSDK.account, each with its own number. */
public class SDKAccountTest extends SdkTestBase {

    @Test
    public void initWithThePlaceholderKeysReportsTheRefusal() {
        // initResult is filled outside this class; the test only checks that its first entry is
        // the refusal code.
        assertEquals("SDK_NOT_AUTHORIZED", initResult[0]);
    }

    @Test
    public void smsCodeIsSentAndChecked() {
        Reply<IGetScodeResultCallback> sent = reply(IGetScodeResultCallback.class);
        QualerixMobileSDK.account.getScodeWithRegionCode("13900000101", "+86", sent.cb);
        sent.ok();
        Reply<ICheckScodeResultCallback> wrong = reply(ICheckScodeResultCallback.class);
        // The x prefix makes a code that cannot match the one sent, so this check must fail; the
        // right code is then still accepted afterwards.
        QualerixMobileSDK.account.checkScode("x" + cloud.smsCode("13900000101"), "13900000101", wrong.cb);
        wrong.failed();
        Reply<ICheckScodeResultCallback> right = reply(ICheckScodeResultCallback.class);
        QualerixMobileSDK.account.checkScode(cloud.smsCode("13900000101"), "13900000101", right.cb);
        right.ok();
    }

    @Test
    public void registerWithAnEmptyPasswordIsRefused() {
        QualerixMobileSDK.account.getScode("13900000106", reply(IGetScodeResultCallback.class).cb);
        // The send's reply is not checked here, so the test polls until the cloud holds a code
        // before registering.
        waitFor(() -> cloud.smsCode("13900000106") != null);
        Reply<IRegisterResultCallback> registered = reply(IRegisterResultCallback.class);
        // Number, code and region are all valid, so the refusal can come only from the empty
        // password.
        QualerixMobileSDK.account.register("13900000106", "", cloud.smsCode("13900000106"), "+86", registered.cb);
        registered.failed();
    }

    @Test
    public void registeredUserLogsInWithThatPasswordOnly() {
        logIn("13900000102", "pw-102", true);
        // The cloud's owner of the token must be the user id the SDK reports.
        assertEquals(cloud.userOfToken(QualerixMobileSDK.account.getToken()), QualerixMobileSDK.account.getUserId());
        Reply<ILoginResultCallback> wrong = reply(ILoginResultCallback.class);
        // Same number with a different password: the login must fail.
        QualerixMobileSDK.account.login("13900000102", "pw-999", wrong.cb);
        wrong.failed();
    }

    @Test
    public void partnerTokenLogsInToTheSameAccountEachTime() {
        Reply<ILoginResultCallback> first = reply(ILoginResultCallback.class);
        QualerixMobileSDK.account.thirdpartyLogin("partner-7", "partner-token", first.cb);
        first.ok();
        String user = QualerixMobileSDK.account.getUserId();
        // The first partner login must give a user id other than the empty string, and the second
        // login must give the same one.
        assertNotEquals(user, "");
        Reply<ILoginResultCallback> again = reply(ILoginResultCallback.class);
        QualerixMobileSDK.account.thirdpartyLogin("partner-7", "partner-token", again.cb);
        again.ok();
        assertEquals(user, QualerixMobileSDK.account.getUserId());
    }

    @Test
    public void changedPasswordLogsIn() {
        logIn("13900000103", "pw-103", true);
        Reply<IChangePasswordResultCallback> changed = reply(IChangePasswordResultCallback.class);
        QualerixMobileSDK.account.changePasswd("pw-103", "pw-103b", changed.cb);
        changed.ok();
        // Logging in with the new password is what proves the change took effect.
        logIn("13900000103", "pw-103b", false);
    }

    @Test
    public void resetPasswordLogsIn() {
        logIn("13900000104", "pw-104", true);
        QualerixMobileSDK.account.getScode("13900000104", reply(IGetScodeResultCallback.class).cb);
        waitFor(() -> cloud.smsCode("13900000104") != null);
        Reply<IResetPasswordResultCallback> reset = reply(IResetPasswordResultCallback.class);
        // The reset takes the new password and a fresh SMS code, without the old password.
        QualerixMobileSDK.account.resetPasswd("13900000104", "pw-104b", cloud.smsCode("13900000104"), reset.cb);
        reset.ok();
        logIn("13900000104", "pw-104b", false);
    }

    @Test
    public void anExpiredTokenIsRenewedByTheRefreshGrant() {
        logIn("13900000107", "pw-107", true);
        User user = RKAccountCenter.getInstance().getUser();
        String old = user.getAccessToken();
        // Saving the user with expiresIn set to zero makes the stored token count as expired, so
        // refreshTokenIfNeed has to refresh rather than skip.
        user.setExpiresIn(0);
        RKStorageCenter.getInstance().update(user);
        Reply<IRefreshTokenCallback> refreshed = reply(IRefreshTokenCallback.class);
        RKAccountCenter.getInstance().refreshTokenIfNeed(refreshed.cb);
        refreshed.ok();
        String token = QualerixMobileSDK.account.getToken();
        // The new token must differ from the old one and still belong to the same user on the
        // cloud side.
        assertNotEquals(old, token);
        assertEquals(userId(), cloud.userOfToken(token));
    }

    @Test
    public void userInfoIsUpdatedAndReadBack() {
        Reply<VoidCallback> updated = reply(VoidCallback.class);
        // Nickname, gender and birthday, in that order; each is compared with what fetchUserInfo
        // returns below.
        QualerixMobileSDK.account.updateUserInfo("Ann", "female", "1990-02-03", updated.cb);
        updated.ok();
        Reply<SDKFetchUserInfoCallback> fetched = reply(SDKFetchUserInfoCallback.class);
        QualerixMobileSDK.account.fetchUserInfo(fetched.cb);
        SDKUserInfo info = fetched.value();
        assertEquals("Ann", info.getNickname());
        assertEquals("female", info.getGender());
        assertEquals("1990-02-03", info.getBirthday());
        assertEquals(userId(), info.getUserId());
    }

    @Test
    public void logoutRevokesTheTokenAndForgetsTheUser() {
        logIn("13900000105", "pw-105", true);
        String token = QualerixMobileSDK.account.getToken();
        // The token must be known to the cloud before logout, so the null check after it shows the
        // token was revoked.
        assertNotNull(cloud.userOfToken(token));
        Reply<ILogoutResultCallback> out = reply(ILogoutResultCallback.class);
        QualerixMobileSDK.account.logout(out.cb);
        out.ok();
        // Revocation is polled rather than asserted at once, since it may land after the logout
        // reply.
        waitFor(() -> cloud.userOfToken(token) == null);
        String left = QualerixMobileSDK.account.getUserId();
        // Either null or empty counts as no user; the value itself is used as the failure message.
        assertTrue(left, left == null || left.isEmpty());
        Reply<ILogoutResultCallback> again = reply(ILogoutResultCallback.class);
        // A second logout with nobody signed in must still report success.
        QualerixMobileSDK.account.logout(again.cb);
        again.ok();
    }
}
