package com.braviza.qualerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.braviza.qualerix.mine.activity.MineKuGouAuth;
import com.braviza.qualerix.mine.activity.MineMoreActivity;
import com.braviza.qualerix.mine.activity.MinePersonActivity;
import com.qualerix.mobile.lib.base.VoidCallback;
import com.qualerix.mobile.sdk.QualerixMobileSDK;

import org.junit.Before;
import org.junit.Test;

/** The Mine tab's account screens: the profile, and a speaker's music account. */
public class MineAccountTest extends MineTestBase {

    @Before
    public void twoSpeakersOnTheMineTab() throws Exception {
        openMineTab();
    }

    @Test
    public void profileReadAndChanged() {
        call(VoidCallback.class, cb -> QualerixMobileSDK.account.updateUserInfo("Ann", "女", "1990年5月20日", cb));
        tap(main, R.id.cl_mine);
        MinePersonActivity person = next(main, MinePersonActivity.class);
        until(() -> "Ann".equals(text(person, R.id.tv_user_nick)));
        assertEquals("女", text(person, R.id.tv_user_sex));
        assertEquals("1990年5月20日", text(person, R.id.tv_user_birthday));

        tap(person, R.id.cl_user_nick);
        ((EditText) dialog().findViewById(R.id.et_nick_name)).setText("Bob");
        tap(dialog().findViewById(R.id.btn_ok));
        tap(person, R.id.cl_user_sex);
        Dialog sex = dialog();
        turn(sex.findViewById(R.id.np_user_sex), 0);
        tap(sex.findViewById(R.id.btn_ok));
        tap(person, R.id.cl_user_birthday);
        Dialog birthday = dialog();
        turn(birthday.findViewById(R.id.year), 2001 - 1970);
        turn(birthday.findViewById(R.id.month), 1);
        NumberPicker day = birthday.findViewById(R.id.day);
        turn(day, day.getMaxValue());
        tap(birthday.findViewById(R.id.btn_ok));
        tap(person, R.id.header_save);
        toast("更新成功");

        tap(main, R.id.cl_mine);
        MinePersonActivity again = next(main, MinePersonActivity.class);
        until(() -> "Bob".equals(text(again, R.id.tv_user_nick)));
        assertEquals("男", text(again, R.id.tv_user_sex));
        assertEquals("2001年2月28日", text(again, R.id.tv_user_birthday));
    }

    @Test
    public void theLogoutDialogAsksItsQuestion() {
        tap(main, R.id.cl_mine);
        MinePersonActivity person = next(main, MinePersonActivity.class);
        tap(person, R.id.ll_outLogin);
        assertEquals("要退出登录吗？", ((TextView) dialog().findViewById(R.id.content)).getText().toString());
    }

    /** A speaker's music account screen, from its more-settings screen, once it shows the login form or the account. */
    private MineKuGouAuth musicAccount() {
        tap(card(nick(SECOND)).findViewById(R.id.tv_more));
        MineMoreActivity more = next(main, MineMoreActivity.class);
        tap(more, R.id.cl_third_auth);
        MineKuGouAuth auth = next(more, MineKuGouAuth.class);
        until(() -> auth.findViewById(R.id.loading).getVisibility() == View.GONE);
        return auth;
    }

    @Test
    public void musicAccountLoggedInByCodeBoundAndUnbound() {
        MineKuGouAuth auth = musicAccount();
        assertEquals(View.VISIBLE, auth.findViewById(R.id.cl_auth_no).getVisibility());
        String phone = "13800138000";
        ((EditText) auth.findViewById(R.id.et_phone)).setText(phone);
        tap(auth, R.id.btn_getCode);
        until(() -> auth.findViewById(R.id.tv_count).isShown());
        ((EditText) auth.findViewById(R.id.et_code)).setText(cloud.music.smsCode(phone));
        tap(auth, R.id.btn_login);
        until(() -> auth.findViewById(R.id.cl_auth_yes).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, auth.findViewById(R.id.cl_auth_no).getVisibility());
        assertEquals("user8000", text(auth, R.id.tv_user_name));

        MineKuGouAuth reopened = musicAccount();
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.cl_auth_yes).getVisibility());
        assertEquals(View.GONE, reopened.findViewById(R.id.cl_auth_no).getVisibility());
        tap(reopened, R.id.btn_out_login);
        until(() -> reopened.findViewById(R.id.cl_auth_no).getVisibility() == View.VISIBLE);
    }

    @Test
    public void musicAccountRefusesAnEmptyPhone() {
        MineKuGouAuth auth = musicAccount();
        tap(auth, R.id.btn_getCode);
        toast("请输入正确的手机号");
        assertTrue(auth.findViewById(R.id.btn_getCode).isShown());
        assertFalse(auth.findViewById(R.id.tv_count).isShown());
    }
}
