package com.braviza.qualerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import com.braviza.qualerix.clock_alarm.activity.ClockActivity;
import com.braviza.qualerix.clock_alarm.activity.ClockAddActivity;
import com.braviza.qualerix.clock_alarm.activity.ClockUpdateActivity;
import com.braviza.qualerix.clock_alarm.activity.MainActivity;
import com.braviza.qualerix.clock_alarm.activity.RemindActivity;
import com.braviza.qualerix.mine.activity.MineNightActivity;
import com.braviza.qualerix.mine.activity.MineTipActivity;
import com.braviza.qualerix.mine.activity.MineTipMainActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The Mine tab's speaker settings: its cloud alarms and reminders, night mode, and the help pages. */
public class MineSettingsTest extends MineTestBase {

    @Before
    public void twoSpeakersOnTheMineTab() throws Exception {
        openMineTab();
    }

    /** The alarm and reminder screen of a speaker, from its card. */
    private MainActivity alarms(String deviceId) {
        tap(onlineCard(deviceId).findViewById(R.id.tv_alarm));
        return next(main, MainActivity.class);
    }

    /** The times in a list of alarms or reminders, as "hh:mm". */
    private static List<String> times(RecyclerView list) {
        List<String> hours = rows(list, R.id.tv_hour);
        List<String> minutes = rows(list, R.id.tv_minute);
        for (int i = 0; i < hours.size(); i++) {
            hours.set(i, hours.get(i) + ":" + minutes.get(i));
        }
        return hours;
    }

    @Test
    public void alarmAddedShownEditedAndDeletedInTheCloud() {
        MainActivity home = alarms(SECOND);
        tap(home, R.id.cl_clock);
        ClockActivity clock = next(home, ClockActivity.class);
        RecyclerView list = clock.findViewById(R.id.rv_clock_list);
        until(() -> clock.findViewById(R.id.ll_clock_tip).getVisibility() == View.VISIBLE);

        tap(clock, R.id.ll_foot_add);
        Intent started = shadowOf(clock).peekNextStartedActivity();
        ClockAddActivity add = next(clock, ClockAddActivity.class);
        turn(add.findViewById(R.id.np_hour), 7);
        turn(add.findViewById(R.id.np_minute), 5);
        tap(add, R.id.rb_weekday);
        tap(add, R.id.ll_foot_confirm);
        result(clock, started, add);
        until(() -> times(list).equals(Collections.singletonList("07:05")));

        tap(list.getChildAt(0));
        started = shadowOf(clock).peekNextStartedActivity();
        ClockUpdateActivity update = next(clock, ClockUpdateActivity.class);
        assertEquals(7, ((NumberPicker) update.findViewById(R.id.np_hour)).getValue());
        turn(update.findViewById(R.id.np_hour), 20);
        tap(update, R.id.ll_foot_update);
        result(clock, started, update);
        until(() -> times(list).equals(Collections.singletonList("20:05")));
        assertEquals(Arrays.asList(main.getString(R.string.night)), rows(list, R.id.tv_am_or_pm));
        tap(home, R.id.cl_clock);
        ClockActivity staleScreen = next(home, ClockActivity.class);
        RecyclerView stale = staleScreen.findViewById(R.id.rv_clock_list);
        until(() -> stale.getChildCount() == 1);

        list.getChildAt(0).performLongClick();
        until(() -> clock.findViewById(R.id.ll_clock_tip).getVisibility() == View.VISIBLE);
        // Deleted meanwhile on the other screen: the failure closes the deleting dialog.
        stale.getChildAt(0).performLongClick();
        toast("get clock failed,please checked the network and try again.");
        until(() -> !latestDialog().isShowing());
        // An edit of it fails too, and the edit screen stays.
        tap(stale.getChildAt(0));
        ClockUpdateActivity late = next(staleScreen, ClockUpdateActivity.class);
        tap(late, R.id.ll_foot_update);
        toast("更新失败，请稍后重试。");
        assertFalse(late.isFinishing());
    }

    @Test
    public void addScreenLeftWithoutATimeAddsNoAlarm() {
        MainActivity home = alarms(FIRST);
        tap(home, R.id.cl_clock);
        ClockActivity clock = next(home, ClockActivity.class);
        tap(clock, R.id.ll_foot_add);
        Intent started = shadowOf(clock).peekNextStartedActivity();
        ClockAddActivity add = next(clock, ClockAddActivity.class);
        tap(add, R.id.header_back_left);
        result(clock, started, add);
        tap(home, R.id.cl_clock);
        ClockActivity again = next(home, ClockActivity.class);
        until(() -> again.findViewById(R.id.ll_clock_tip).getVisibility() == View.VISIBLE);
    }

    @Test
    public void reminderListedAndDeleted() {
        cloud.remind(SECOND, "取快递", 9, 30);
        MainActivity home = alarms(SECOND);
        tap(home, R.id.cl_remind);
        RemindActivity remind = next(home, RemindActivity.class);
        RecyclerView list = remind.findViewById(R.id.rv_remind_list);
        until(() -> list.getChildCount() == 1);
        assertEquals(Collections.singletonList("09:30"), times(list));
        assertEquals(Collections.singletonList("取快递"), rows(list, R.id.tv_content));
        tap(home, R.id.cl_remind);
        RecyclerView stale = next(home, RemindActivity.class).findViewById(R.id.rv_remind_list);
        until(() -> stale.getChildCount() == 1);
        list.getChildAt(0).performLongClick();
        until(() -> remind.findViewById(R.id.ll_remind_tip).getVisibility() == View.VISIBLE);
        stale.getChildAt(0).performLongClick();
        toast("删除失败");
        until(() -> !latestDialog().isShowing());
    }

    @Test
    public void nightModeReadAndChanged() {
        tap(onlineCard(FIRST).findViewById(R.id.tv_night));
        MineNightActivity night = next(main, MineNightActivity.class);
        CheckBox on = night.findViewById(R.id.cb_night);
        assertFalse(on.isChecked());
        tap(on);
        tap(night, R.id.header_save);
        toast("请选择开始和结束时间");
        assertFalse(night.isFinishing());
        tap(night, R.id.cl_start_time);
        turn(night.findViewById(R.id.hour), 22);
        turn(night.findViewById(R.id.min), 30);
        tap(night, R.id.btn_ok);
        tap(night, R.id.cl_end_time);
        turn(night.findViewById(R.id.hour), 7);
        turn(night.findViewById(R.id.min), 0);
        tap(night, R.id.btn_ok);
        tap(night, R.id.header_save);
        until(night::isFinishing);

        tap(onlineCard(FIRST).findViewById(R.id.tv_night));
        MineNightActivity again = next(main, MineNightActivity.class);
        until(() -> "22:30".equals(text(again, R.id.tv_start_time)));
        assertEquals("07:00", text(again, R.id.tv_end_time));
        assertTrue(((CheckBox) again.findViewById(R.id.cb_night)).isChecked());
    }

    @Test
    public void helpPagesPage() {
        tap(main, R.id.cl_help);
        MineTipMainActivity topics = next(main, MineTipMainActivity.class);
        tap(topics, R.id.tv_index_4);
        MineTipActivity help = next(topics, MineTipActivity.class);
        ViewPager pages = help.findViewById(R.id.vp_parent);
        assertEquals(4, pages.getCurrentItem());
        assertEquals(Arrays.asList("音量调节", "灯光说明"), Arrays.asList(text(help, R.id.tv_previous), text(help, R.id.tv_next)));
        tap(help, R.id.tv_next);
        assertEquals(5, pages.getCurrentItem());
        assertFalse(help.findViewById(R.id.tv_next).isShown());
        tap(help, R.id.tv_previous);
        tap(help, R.id.tv_previous);
        assertEquals(3, pages.getCurrentItem());
        assertEquals(Arrays.asList("唤醒复兴号", "禁用麦克风"), Arrays.asList(text(help, R.id.tv_previous), text(help, R.id.tv_next)));
    }
}
