/*
 * Robolectric tests that drive the start-up and account screens. They cover the licence check
 * dialog, registration with an SMS code, login, password reset, start-up with a stored account,
 * logout, and a forced logout caused by a login elsewhere. Each test sets text and clicks views
 * directly. It then checks toasts, dialogs, the next activity, the AccountUserBean rows stored
 * through LitePal, and the SDK account's token. A waitFor poll follows each step that has to reach
 * the cloud object. registerScreen and loginScreen are the shared starting points.
 */
package com.braviza.qualerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Process;
import android.widget.TextView;

import com.braviza.qualerix.account.model.AccountUserBean;
import com.braviza.qualerix.account.view.activity.AccountLoginActivity;
import com.braviza.qualerix.account.view.activity.AccountOptionActivity;
import com.braviza.qualerix.account.view.activity.AccountRegisterActivity;
import com.braviza.qualerix.account.view.activity.AccountResetPwdActivity;
import com.braviza.qualerix.account.view.activity.AccountTipActivity;
import com.braviza.qualerix.account.view.activity.AccountUserProtocolActivity;
import com.braviza.qualerix.account.view.activity.AccountWelcomeActivity;
import com.braviza.qualerix.common.activitys.MainPagerActivity;
import com.qualerix.mobile.sdk.QualerixMobileSDK;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Objects;

/** The start and account jobs through the screens, from the welcome screen behind the licence check. */
public class AccountJobsTest extends AppTest {

    @Test
    public void theStartIsRefusedByTheLicenceCheckAndItsDialogQuitsTheApp() throws Exception {
        // This test never passes the licence check, so the launch shows the network-unstable
        // dialog.
        Activity welcome = launch();
        TextView title = dialog().findViewById(R.id.title);
        assertEquals("网络不稳定", title.getText().toString());
        ((TextView) title.getRootView().findViewById(R.id.btn_ok)).performClick();
        assertTrue(welcome.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() throws Exception {
        AccountRegisterActivity register = registerScreen();
        // The passwords are filled but the phone is still empty, so asking for a code must be
        // refused with the fill-in-correct-info toast.
        register.etPwd.setText("pw-201");
        register.etConfirmPwd.setText("pw-201");
        register.btnGetCode.performClick();
        toast("请填写正确的注册信息");
        register.etPhone.setText("13900000201");
        register.btnGetCode.performClick();
        // The code shows up at the cloud only later, so the test waits until one is stored for
        // this phone before reading it.
        waitFor(() -> cloud.smsCode("13900000201") != null);
        register.etCode.setText(cloud.smsCode("13900000201"));
        register.btnRegister.performClick();
        toast("注册成功");

        // Registering leads to the login screen. There a wrong password is refused first, and then
        // the right one is accepted.
        AccountLoginActivity login = next(AccountLoginActivity.class);
        login.etPhone.setText("13900000201");
        login.etPwd.setText("pw-999");
        login.btnLogin.performClick();
        toast("用户名或密码错误，请重试");
        login.etPwd.setText("pw-201");
        login.btnLogin.performClick();
        // A successful login finishes the screen and starts the bind guide. This account has no
        // device bound in the cloud.
        waitFor(() -> login.isFinishing());
        nextIntent(AccountTipActivity.class);
        // The login is stored locally. The first LitePal row holds the phone and is marked as the
        // recent login.
        AccountUserBean stored = LitePal.findAll(AccountUserBean.class).get(0);
        assertEquals("13900000201", stored.getPhone());
        assertTrue(stored.isRecentlyLogin());
    }

    @Test
    public void aWrongSmsCodeShowsTheCloudsMessage() throws Exception {
        AccountRegisterActivity register = registerScreen();
        register.etPhone.setText("13900000206");
        register.etPwd.setText("pw-206");
        register.etConfirmPwd.setText("pw-206");
        // No code is ever requested in this test, so the cloud rejects this one, and its own
        // English message becomes the toast.
        register.etCode.setText("000000");
        register.btnRegister.performClick();
        toast("The SMS code is wrong");
    }

    @Test
    public void aPasswordChangedAfterItsConfirmationIsRefused() throws Exception {
        AccountRegisterActivity register = registerScreen();
        register.etPhone.setText("13900000208");
        register.etPwd.setText("pw-208");
        register.etConfirmPwd.setText("pw-208");
        register.etCode.setText("000000");
        // The password changes after the confirmation was typed. The mismatch must be caught at
        // submit time, even though the two fields matched earlier.
        register.etPwd.setText("pw-208b");
        register.btnRegister.performClick();
        toast("两次输入的密码不一致");
    }

    @Test
    public void aPlainTextFailureIsShownAndTheScreenStays() throws Exception {
        AccountLoginActivity login = loginScreen("13900000207", "pw-207");
        login.btnResetPwd.performClick();
        AccountResetPwdActivity reset = next(AccountResetPwdActivity.class);
        reset.etPhone.setText("13900000207");
        // Only the phone is filled and no code was sent. The failure's plain text becomes the
        // toast, and the reset screen stays open.
        reset.btnConfirm.performClick();
        toast("CHECK_SCODE_RESPONSE_NULL");
        assertFalse(reset.isFinishing());
        // The first login screen is still there under the reset screen, and the registered
        // credentials are typed into it.
        login.etPhone.setText("13900000207");
        login.etPwd.setText("pw-207");
        login.btnLogin.performClick();
        login.btnLogin.performClick();
        // Right after two quick clicks, the latest toast and the still open screen are checked at
        // once. Only then does waitFor let the login finish.
        assertEquals("用户名或密码错误，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        waitFor(() -> login.isFinishing());
    }

    @Test
    public void theAgreementOpensFromRegister() throws Exception {
        registerScreen().btnTip.performClick();
        // The first text shown must be the agreement's title, and the second must begin with the
        // terms' heading.
        List<String> texts = texts(next(AccountUserProtocolActivity.class).getWindow().getDecorView());
        assertEquals("复兴号用户及隐私协议", texts.get(0));
        assertTrue(texts.get(1).startsWith("用户协议与隐私政策"));
    }

    @Test
    public void aStoredAccountLogsInToTheMainPagerWhenItHasASpeaker() throws Exception {
        AccountWelcomeActivity welcome = (AccountWelcomeActivity) launch();
        // Dismissing the refusal dialog and passing the licence check lets welcome.succeed
        // continue the start.
        dialog().dismiss();
        passLicenceCheck();
        String user = account("13900000202", "pw-202");
        // Binds a speaker to the cloud user, so the stored account's automatic login goes straight
        // to the main pager.
        cloud.bindDevice(user, "0502031835000202", "QX-SPEAKER");
        store("13900000202", "pw-202");
        welcome.succeed();
        waitFor(() -> welcome.isFinishing());
        nextIntent(MainPagerActivity.class);
    }

    @Test
    public void storedAccountsNoneRecentlyLoggedInOpenTheLoginScreen() throws Exception {
        AccountWelcomeActivity welcome = (AccountWelcomeActivity) launch();
        dialog().dismiss();
        passLicenceCheck();
        // The account is saved directly and is never flagged as the recent login. So the start
        // opens the login screen instead of logging in.
        AccountUserBean user = new AccountUserBean();
        user.setPhone("13900000209");
        user.setPassword("pw-209");
        user.save();
        welcome.succeed();
        waitFor(() -> welcome.isFinishing());
        nextIntent(AccountLoginActivity.class);
    }

    @Test
    public void resetThePasswordWithTheSmsCode() throws Exception {
        AccountLoginActivity login = loginScreen("13900000203", "pw-203");
        login.btnResetPwd.performClick();
        AccountResetPwdActivity reset = next(AccountResetPwdActivity.class);
        reset.etPhone.setText("13900000203");
        reset.etPwd.setText("pw-203b");
        reset.etConfirmPwd.setText("pw-203b");
        // The current code is noted first, so the wait ends only when a new code has been issued.
        // Objects.equals copes with old being null when no code was sent before.
        String old = cloud.smsCode("13900000203");
        reset.btnGetCode.performClick();
        waitFor(() -> !Objects.equals(cloud.smsCode("13900000203"), old));
        reset.etCode.setText(cloud.smsCode("13900000203"));
        reset.btnConfirm.performClick();
        toast("修改成功");
        // Going back returns to the same login screen, where the new password logs in.
        reset.btnBack.performClick();
        login.etPhone.setText("13900000203");
        login.etPwd.setText("pw-203b");
        login.btnLogin.performClick();
        waitFor(() -> login.isFinishing());
        nextIntent(AccountTipActivity.class);
    }

    @Test
    public void logOutFromTheBindGuide() throws Exception {
        AccountTipActivity guide = loggedIn("13900000204");
        guide.btnExit.performClick();
        // The exit asks for confirmation. After OK, the options screen opens and the SDK token is
        // cleared to an empty string.
        dialog().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> guide.isFinishing());
        nextIntent(AccountOptionActivity.class);
        assertEquals("", QualerixMobileSDK.account.getToken());
    }

    @Test
    public void forcedLogoutAsksForThePasswordAtTheNextStartAndAManualLoginEndsThat() throws Exception {
        AccountTipActivity guide = loggedIn("13900000205");
        String user = QualerixMobileSDK.account.getUserId();
        // Waits until the MQTT channel reports complete and its client id starts with the user id
        // and a dash. This way the login elsewhere happens only after the channel is connected as
        // this user.
        waitFor(() -> "complete".equals(channel("getMQTTStatus"))
                && ((MqttAndroidClient) channel("getMqttClient")).getClientId().startsWith(user + "-"));
        assertEquals(1, cloud.loginElsewhere(user));
        TextView content = dialog().findViewById(R.id.content);
        assertEquals("你的帐号已在其他设备登录，请重新登录", content.getText().toString());
        ((TextView) content.getRootView().findViewById(R.id.btn_ok)).performClick();
        waitFor(() -> guide.isFinishing());
        // The options screen opens with userLoginInvalid set to true, and the stored account is
        // flagged as a remote login.
        assertTrue(nextIntent(AccountOptionActivity.class).getBooleanExtra("userLoginInvalid", false));
        assertTrue(LitePal.findAll(AccountUserBean.class).get(0).isRemoteLogin());

        // At the next start, the remote login flag sends the user to the login screen instead of
        // logging in automatically.
        AccountWelcomeActivity welcome = (AccountWelcomeActivity) launch();
        welcome.succeed();
        AccountLoginActivity login = next(AccountLoginActivity.class);
        login.etPhone.setText("13900000205");
        login.etPwd.setText("pw");
        login.btnLogin.performClick();
        waitFor(() -> login.isFinishing());
        nextIntent(AccountTipActivity.class);
        // After the manual login, a third start goes straight to the bind guide. This shows that
        // the manual login cleared the flag.
        AccountWelcomeActivity again = (AccountWelcomeActivity) launch();
        again.succeed();
        waitFor(() -> again.isFinishing());
        nextIntent(AccountTipActivity.class);
    }

    /** The register screen, from the options screen behind the licence check. */
    private AccountRegisterActivity registerScreen() throws Exception {
        startBehindLicenceCheck();
        next(AccountOptionActivity.class).findViewById(R.id.btn_register).performClick();
        return next(AccountRegisterActivity.class);
    }

    /** The login screen, from the options screen behind the licence check, with an account registered in the cloud. */
    private AccountLoginActivity loginScreen(String phone, String password) throws Exception {
        startBehindLicenceCheck();
        // Creates the account in the cloud before the login screen opens, so each test can log in
        // with it.
        account(phone, password);
        next(AccountOptionActivity.class).findViewById(R.id.btn_login).performClick();
        return next(AccountLoginActivity.class);
    }
}
