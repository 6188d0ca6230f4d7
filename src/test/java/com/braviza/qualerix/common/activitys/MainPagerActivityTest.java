/*
 * Drives the main pager activity under Robolectric against the test cloud and checks four things:
 * the header's device checkbox and status icon, the device switcher with its volume seek bar, and
 * the back-key quit dialog. Device state arrives asynchronously, so most tests open the pager
 * through openPager and then wait on the status icon. statusIcon reads that icon as the resource
 * id its drawable was created from. Tests that bind another speaker, change the current device or
 * stop the cloud alter shared state. The offline-header test puts DEVICE back as current in a
 * finally block.
 */
package com.braviza.qualerix.common.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braviza.qualerix.PagerTestBase;
import com.braviza.qualerix.R;
import com.qualerix.mobile.sdk.QualerixMobileSDK;
import com.qualerix.mobile.sdk.bean.SDKDevice;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;


/** The main pager: the header for a speaker that answers and one that doesn't, the switcher and its volume, quitting. */
public class MainPagerActivityTest extends PagerTestBase {

    private MainPagerActivity openPager() {
        return open(MainPagerActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainPagerActivity.class));
    }

    private static int statusIcon(MainPagerActivity pager) {
        // Comparing the drawable's source resource id lets the waits check the icon against
        // R.drawable constants instead of comparing images.
        return shadowOf(((ImageView) pager.findViewById(R.id.iv_ping_status)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void headerGoesFromPendingToOnlineForASpeakerThatAnswers() {
        // Created, before any answer came back: pending.
        ActivityController<MainPagerActivity> screen = Robolectric.buildActivity(MainPagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainPagerActivity.class)).create();
        // The controller is driven step by step so the header can be read right after create,
        // before start and resume, when no device answer can have arrived yet.
        MainPagerActivity pager = screen.get();
        CheckBox header = pager.findViewById(R.id.cb_current_device);
        assertEquals("获取中...", header.getText().toString());
        // The rest of the lifecycle runs here, which lets the pager begin asking the speaker for
        // its state.
        screen.start().postCreate(null).resume().visible();
        try {
            waitFor(() -> statusIcon(pager) == R.drawable.ic_header_ctrl_online);
            // Once the icon is online, the header must show the nick the SDK holds for DEVICE in
            // place of the pending text.
            assertEquals(QualerixMobileSDK.device.getDevice(DEVICE).getDeviceNick(), header.getText().toString());
        } finally {
            // This pager was built by hand rather than through open, so the test itself pauses,
            // stops and destroys it, even when the wait above fails.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void switcherChangesTheSpeakerAndItsVolumeReachesIt() {
        // Binds a second speaker; unlike the tests that pass true, this one is expected to report
        // online below.
        bindAnother("0502031835000712", false);
        MainPagerActivity pager = openPager();
        waitFor(() -> statusIcon(pager) == R.drawable.ic_header_ctrl_online);
        CheckBox header = pager.findViewById(R.id.cb_current_device);
        tap(header);
        RecyclerView rows = field(pager, "rvDevices");
        List<SDKDevice> listed = field(pager, "appDeviceList");
        // The list order is not assumed: other is the index of whichever entry is not DEVICE, so
        // with DEVICE listed first it is 1, otherwise 0.
        int other = listed.get(0).getDeviceId().equals(DEVICE) ? 1 : 0;
        // The row is tapped only after the listed speaker reports its state as online.
        waitFor(() -> "online".equals(listed.get(other).getState()));
        tapRow(rows, other, R.id.parent);
        waitFor(() -> header.getText().toString().equals(QualerixMobileSDK.device.getDevice("0502031835000712").getDeviceNick()));
        // Beyond the header text, the SDK's current device must now be the chosen speaker.
        assertEquals("0502031835000712", QualerixMobileSDK.device.getCurrentDevice().getDeviceId());

        SeekBar volume = field(pager, "sbVolume");
        SeekBar.OnSeekBarChangeListener drag = shadowOf(volume).getOnSeekBarChangeListener();
        // The listener is called by hand around setProgress to act out a drag: start tracking,
        // move to 30, stop tracking.
        drag.onStartTrackingTouch(volume);
        volume.setProgress(30);
        drag.onStopTrackingTouch(volume);
        waitFor(() -> cloud.playingOf("0502031835000712").endsWith("volume 30"));
        // The first speaker still reports volume 50, so the drag reached only the newly selected
        // speaker.
        assertTrue(cloud.playingOf(DEVICE).endsWith("volume 50"));
    }

    @Test
    public void headerShowsOfflineForASpeakerThatDoesNotAnswer() {
        bindAnother("0502031835000719", true);
        // The silent speaker is made current before the pager opens, so the header starts on it.
        QualerixMobileSDK.device.setCurrentDevice(QualerixMobileSDK.device.getDevice("0502031835000719"));
        try {
            MainPagerActivity pager = openPager();
            waitFor(() -> statusIcon(pager) == R.drawable.ic_header_ctrl_ban);
        } finally {
            // DEVICE is made current again even if the wait fails, so later tests see the usual
            // current device.
            QualerixMobileSDK.device.setCurrentDevice(QualerixMobileSDK.device.getDevice(DEVICE));
        }
    }

    @Test
    public void headerStopsWaitingWhenTheSpeakerListCanNotBeHad() {
        // No network: the cloud is gone (the next test starts a new one).
        cloud.stop();
        MainPagerActivity pager = openPager();
        CheckBox header = pager.findViewById(R.id.cb_current_device);
        // The wait ends when the header swaps its pending text for the current device's nick,
        // showing it stopped waiting for the list; the icon must then be the ban icon.
        waitFor(() -> QualerixMobileSDK.device.getCurrentDevice().getDeviceNick().equals(header.getText().toString()));
        assertEquals(R.drawable.ic_header_ctrl_ban, statusIcon(pager));
    }

    @Test
    public void switchingToASpeakerThatDoesNotAnswerShowsTheHeaderOffline() {
        bindAnother("0502031835000713", true);
        MainPagerActivity pager = openPager();
        waitFor(() -> statusIcon(pager) == R.drawable.ic_header_ctrl_online);
        // The switch happens after the pager is already online, so the icon must follow the change
        // without the pager being reopened.
        QualerixMobileSDK.device.setCurrentDevice(QualerixMobileSDK.device.getDevice("0502031835000713"));
        waitFor(() -> statusIcon(pager) == R.drawable.ic_header_ctrl_ban);
    }

    @Test
    public void backAsksBeforeQuitting() {
        MainPagerActivity pager = openPager();
        // Returning true means the back key was consumed and a dialog is shown instead of the
        // pager finishing.
        assertTrue(pager.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出复兴号吗？", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        // Cancel must close the dialog and leave the pager running.
        tap(dialog.findViewById(R.id.btn_cancel));
        assertFalse(dialog.isShowing());
        assertFalse(pager.isFinishing());
    }
}
