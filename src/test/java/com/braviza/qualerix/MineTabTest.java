package com.braviza.qualerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.braviza.qualerix.account.view.activity.AccountTipActivity;
import com.braviza.qualerix.mine.activity.MineDeviceInfoActivity;
import com.braviza.qualerix.mine.activity.MineDeviceManagerActivity;
import com.braviza.qualerix.mine.activity.MineDeviceUpdate;
import com.braviza.qualerix.mine.activity.MineDeviceUpdateList;
import com.braviza.qualerix.mine.activity.MineMoreActivity;
import com.qualerix.mobile.lib.entity.event.device.EventDeviceStartSysUpgrade;
import com.qualerix.mobile.sdk.QualerixMobileSDK;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;

/** The Mine tab's device cards and the device screens they and the tab's entries open. */
public class MineTabTest extends MineTestBase {

    @Before
    public void twoSpeakersOnTheMineTab() throws Exception {
        openMineTab();
    }

    @Test
    public void bothSpeakersHaveACardAndTheAddCardOpensTheBindGuide() {
        // Compared as sets because card order is not what is checked here; the add card has no
        // name view, so cardNames leaves it out.
        assertEquals(new HashSet<>(Arrays.asList(nick(FIRST), nick(SECOND))), new HashSet<>(cardNames()));
        // card(null) picks the pager child without a tv_device_name, which is the add card.
        tap(card(null).findViewById(R.id.cd_add_device));
        assertEquals(AccountTipActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void infoShowsTheTappedSpeaker() {
        tap(card(nick(SECOND)).findViewById(R.id.tv_info));
        MineDeviceInfoActivity info = next(main, MineDeviceInfoActivity.class);
        // The info screen must show the id of the tapped card, SECOND, and its bound type.
        assertEquals(SECOND, text(info, R.id.tv_device_id));
        assertEquals(TYPE, text(info, R.id.tv_device_type_id));
    }

    /** Opens the more-settings screen from a card, for its result. */
    private MineMoreActivity more(String deviceId) {
        tap(card(nick(deviceId)).findViewById(R.id.tv_more));
        // Peeking leaves the intent queued for next to take, and keeps a copy so result can pair
        // the finished screen with this request.
        started = shadowOf(main).peekNextStartedActivity();
        return next(main, MineMoreActivity.class);
    }

    /**
     * Set by more each time it opens the screen; confirm and the city and rename steps pass it to
     * result.
     */
    private Intent started;

    /**
     * Taps a row that asks first, accepts its dialog, then returns the finished screen's result to
     * main once result has seen it finishing.
     */
    private void confirm(MineMoreActivity more, int row) {
        tap(more, row);
        tap(dialog().findViewById(R.id.btn_ok));
        result(main, started, more);
    }

    @Test
    public void cityAndRenameReachTheCloudAndTheCardsShowThem() {
        MineMoreActivity more = more(SECOND);
        tap(more, R.id.cl_device_location);
        Dialog picker = dialog();
        // turn fires the wheel's change listener as a finger would; the plain setValue on the
        // third wheel does not fire it.
        turn(picker.findViewById(R.id.options1), 2);
        ((NumberPicker) picker.findViewById(R.id.options3)).setValue(1);
        tap(picker.findViewById(R.id.btn_ok));
        result(main, started, more);
        // The location reaches the SDK asynchronously, so the district is waited for before the
        // city is checked.
        until(() -> "天河区".equals(QualerixMobileSDK.device.getLocation(SECOND).getDistrict()));
        assertEquals("广州市", QualerixMobileSDK.device.getLocation(SECOND).getCity());

        // The first screen finished with the city choice, so a new one is opened for the rename.
        more = more(SECOND);
        tap(more, R.id.cl_device_nick);
        ((EditText) dialog().findViewById(R.id.et_nick_name)).setText("Kitchen");
        tap(dialog().findViewById(R.id.btn_ok));
        result(main, started, more);
        until(() -> cardNames().contains("Kitchen"));
        // A newly opened screen shows province, city and district joined, so the city choice
        // outlived the rename.
        assertEquals("广东省广州市天河区", text(more(SECOND), R.id.tv_device_location));
    }

    @Test
    public void unbindTakesTheSpeakerOffTheAccountAndItsCard() {
        confirm(more(SECOND), R.id.cl_device_unbind);
        assertFalse(cloud.devicesOf(user).contains(SECOND));
        // The pager drops the card only after it reloads, so the count is polled.
        until(() -> cardNames().size() == 1);
    }

    @Test
    public void factoryResetReachesTheSpeakerWhichLeavesTheAccountAndItsCardTheLastLeavingThePlaceholder() {
        confirm(more(SECOND), R.id.cl_device_reset);
        assertFalse(cloud.devicesOf(user).contains(SECOND));
        until(() -> cardNames().size() == 1);
        confirm(more(FIRST), R.id.cl_device_reset);
        assertTrue(cloud.devicesOf(user).isEmpty());
        // After both resets only the add card is left: one child with no name; card(null) throws
        // if that child is missing.
        until(() -> cards.getChildCount() == 1 && cardNames().isEmpty());
        card(null);
    }

    @Test
    public void switchedOffSpeakerShowsOfflineAndItsRelinkOpensTheBindGuide() {
        // Waiting for the online text first means the later offline text comes from switchOff and
        // not from an unanswered ping.
        onlineCard(SECOND);
        cloud.switchOff(SECOND);
        // The device list asks the SDK, which asks the registry for the speakers' states.
        tap(main, R.id.cl_device);
        // Opening the manager makes the SDK ask for states; the card on the Mine tab then changes.
        next(main, MineDeviceManagerActivity.class);
        String offline = main.getString(R.string.setting_qualerix_offline);
        until(() -> offline.equals(((TextView) card(nick(SECOND)).findViewById(R.id.tv_is_online)).getText().toString()));
        tap(card(nick(SECOND)).findViewById(R.id.tv_alarm));
        // On an offline card the alarm entry only shows a toast naming the speaker.
        toast("“" + nick(SECOND) + "”已离线，请联网后重试。");
        tap(card(nick(SECOND)).findViewById(R.id.btn_reset));
        assertEquals(AccountTipActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateCheckListsTheVersionEachSpeakerReports() {
        tap(main, R.id.cl_update);
        MineDeviceUpdateList updates = next(main, MineDeviceUpdateList.class);
        RecyclerView list = updates.findViewById(R.id.rv_detection_device_update);
        // Rows fill in as each speaker reports its version, so both statuses are polled for.
        until(() -> rows(list, R.id.tv_device_status).equals(Arrays.asList("发现新版本", "发现新版本")));
        tap(list.getChildAt(0).findViewById(R.id.cl_parent));
        MineDeviceUpdate update = next(updates, MineDeviceUpdate.class);
        assertEquals("1.1.0", text(update, R.id.tv_device_version));
        assertEquals("Steadier Wi-Fi; quieter wake-up sound.", text(update, R.id.tv_update_log));

        // The test subscribes itself to see the start-upgrade event; unregistering in finally
        // keeps it off the bus even when the wait times out.
        EventBus.getDefault().register(this);
        try {
            tap(update, R.id.btn_update);
            until(() -> upgrading.get() != null);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // The speaker that reported the start must be the one named on the update screen.
        assertEquals(text(update, R.id.tv_device_nick), nick(upgrading.get()));
    }

    /**
     * Written by the subscriber and read inside the polling loop; AtomicReference makes the write
     * visible across threads.
     */
    private final AtomicReference<String> upgrading = new AtomicReference<>();

    /** The speaker reports the update it was told to start. */
    @Subscribe
    public void onUpgradeStarted(EventDeviceStartSysUpgrade event) {
        upgrading.set(event.getFrom());
    }

    @Test
    public void managerListsTheSpeakersAndReloadsAfterARename() {
        tap(main, R.id.cl_device);
        MineDeviceManagerActivity manager = next(main, MineDeviceManagerActivity.class);
        RecyclerView list = manager.findViewById(R.id.rv_list);
        assertEquals(new HashSet<>(Arrays.asList(nick(FIRST), nick(SECOND))), new HashSet<>(rows(list, R.id.tv_device_nick)));
        // The manager's row order is not fixed, so the renamed speaker's row is looked up by name.
        int row = rows(list, R.id.tv_device_nick).indexOf(nick(SECOND));
        tap(list.getChildAt(row).findViewById(R.id.item_parent));
        Intent opened = shadowOf(manager).peekNextStartedActivity();
        MineMoreActivity more = next(manager, MineMoreActivity.class);
        tap(more, R.id.cl_device_nick);
        ((EditText) dialog().findViewById(R.id.et_nick_name)).setText("Study");
        tap(dialog().findViewById(R.id.btn_ok));
        // The result goes to manager, which started this settings screen.
        result(manager, opened, more);
        until(() -> rows(list, R.id.tv_device_nick).contains("Study"));
    }

}
