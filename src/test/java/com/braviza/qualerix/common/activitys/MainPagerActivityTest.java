package com.braviza.qualerix.common.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.braviza.qualerix.PagerTestBase;
import com.braviza.qualerix.R;
import com.qualerix.mobile.sdk.QualerixMobileSDK;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** The main pager: the header for a speaker that doesn't answer, quitting. */
public class MainPagerActivityTest extends PagerTestBase {

    private MainPagerActivity openPager() {
        return open(MainPagerActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainPagerActivity.class));
    }

    private static int statusIcon(MainPagerActivity pager) {
        return shadowOf(((ImageView) pager.findViewById(R.id.iv_ping_status)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void headerShowsOfflineForASpeakerThatDoesNotAnswer() {
        bindAnother("0502031835000719", true);
        QualerixMobileSDK.device.setCurrentDevice(QualerixMobileSDK.device.getDevice("0502031835000719"));
        try {
            MainPagerActivity pager = openPager();
            waitFor(() -> statusIcon(pager) == R.drawable.ic_header_ctrl_ban);
        } finally {
            QualerixMobileSDK.device.setCurrentDevice(QualerixMobileSDK.device.getDevice(DEVICE));
        }
    }

    @Test
    public void backAsksBeforeQuitting() {
        MainPagerActivity pager = openPager();
        assertTrue(pager.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出复兴号吗？", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        tap(dialog.findViewById(R.id.btn_cancel));
        assertFalse(dialog.isShowing());
        assertFalse(pager.isFinishing());
    }
}
