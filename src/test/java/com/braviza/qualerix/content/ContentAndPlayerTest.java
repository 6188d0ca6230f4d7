/*
 * Exercises the content tab and the player against the test cloud's media data. The media home's
 * banner, row and category lists are checked, along with the screens their rows open, the paging
 * of an album list, and the episode order of an album detail. The player is tested from an album
 * detail, opened on a station already playing, and after a failed request; the skill catalogue is
 * checked last. contentTab opens the main pager, taps the content tab and returns its
 * ContentFragment. tapRowQuietly lays a list out at a fixed large size so the view holders for the
 * checked positions exist. Player tests assert both the player's text and the cloud's playback
 * string, which starts with PLAYING or PAUSED and the title, and ends with the volume.
 */
package com.braviza.qualerix.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braviza.qualerix.PagerTestBase;
import com.braviza.qualerix.R;
import com.braviza.qualerix.common.activitys.MainPagerActivity;
import com.braviza.qualerix.content.activity.ContentDetailsActivity;
import com.braviza.qualerix.content.activity.ContentListActivity;
import com.braviza.qualerix.content.activity.ContentVolumeSkillDetailedActivity;
import com.braviza.qualerix.content.fragment.ContentFragment;
import com.braviza.qualerix.content.media.view.MediaPlayActivity;
import com.qualerix.mobile.sdk.QualerixMobileSDK;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The content tab (media home, album list, album detail, skill catalogue) and the player. */
public class ContentAndPlayerTest extends PagerTestBase {

    private ContentFragment contentTab() {
        MainPagerActivity pager = open(MainPagerActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainPagerActivity.class));
        tap(pager.findViewById(R.id.rb_content));
        // The fragment is found by type among all those the pager's manager holds.
        return (ContentFragment) pager.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ContentFragment).findFirst().get();
    }

    @Test
    public void mediaHomeShowsTheCataloguesBannersRowsAndCategoriesAndARowOpensItsList() {
        ContentFragment tab = contentTab();
        RecyclerView categories = tab.getView().findViewById(R.id.category_list);
        // The category adapter is set only once the home data has arrived; after that the other
        // lists are read directly.
        waitFor(() -> categories.getAdapter() != null);
        assertEquals("qualerix://media/detail?skillId=radio&id=stories", tab.bannerDataList.get(0).getLinkUrl());
        assertEquals(1, ((RecyclerView) tab.getView().findViewById(R.id.banner_list)).getAdapter().getItemCount());
        assertEquals("Albums", tab.rowDataList.get(1).getTitle());
        assertEquals(2, ((RecyclerView) tab.getView().findViewById(R.id.row_list)).getAdapter().getItemCount());
        assertEquals("Stories", tab.categoryDataList.get(0).getTitle());
        assertEquals(1, categories.getAdapter().getItemCount());

        // Row 1, titled Albums, starts a list with GroupID albums; banner 0 starts one with
        // stories, the id in its link.
        tapRow(tab.getView().findViewById(R.id.row_list), 1, R.id.item_parent);
        Intent list = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals("albums", list.getStringExtra("GroupID"));
        tapRow(tab.getView().findViewById(R.id.banner_list), 0, R.id.item_parent);
        assertEquals("stories", shadowOf(tab.getActivity()).getNextStartedActivity().getStringExtra("GroupID"));
    }

    @Test
    public void albumListPagesToItsEnd() {
        ContentListActivity albums = open(ContentListActivity.class, new Intent().putExtra("SkillID", "radio")
                .putExtra("GroupID", "albums").putExtra("BtnLinkUrl", "qualerix://media/list?skillId=radio&id=albums")
                .putExtra("AlbumTitle", "Albums"));
        RecyclerView list = albums.findViewById(R.id.rv_list);
        // The first page fills the adapter to 11 items. Tapping row 10, the last one, loads more
        // and brings the count to 13. Tapping row 12 then finds nothing more, and its
        // load-complete view shows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
        tapRow(list, 10, R.id.item_parent);
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        tapRow(list, 12, R.id.item_parent);
        waitFor(() -> {
            // The list is laid out again on each check so the holder at position 12 is bound with
            // its current state; without a layout, findViewHolderForAdapterPosition can return
            // null.
            tapRowQuietly(list);
            return ((RecyclerView.ViewHolder) list.findViewHolderForAdapterPosition(12)).itemView
                    .findViewById(R.id.tv_load_complete).getVisibility() == View.VISIBLE;
        });
        // The count is still 13, so the tap at the end added no items.
        assertEquals(13, list.getAdapter().getItemCount());
        tapRow(list, 0, R.id.item_parent);
        // Row 0 is an album linked to stories.
        assertEquals("stories", shadowOf(albums).getNextStartedActivity().getStringExtra("GroupID"));
    }

    private static void tapRowQuietly(RecyclerView list) {
        // An exact 1080 by 20000 size lets every row fit, so every holder is bound after layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    @Test
    public void albumDetailListsTheEpisodesNewestFirstAsItAsks() {
        ContentDetailsActivity album = open(ContentDetailsActivity.class, new Intent().putExtra("SkillID", "radio")
                .putExtra("GroupID", "stories"));
        RecyclerView episodes = album.findViewById(R.id.rv_recycler);
        waitFor(() -> episodes.getAdapter() != null);
        tapRowQuietly(episodes);
        // Position 1 holds this episode, the order the album asks for.
        assertEquals("The Hare and the Tortoise", ((TextView) episodes.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void albumDetailOpensThePlayerWhoseControlsReachTheSpeaker() {
        // DEVICE is made current, since other tests switch the current speaker.
        QualerixMobileSDK.device.setCurrentDevice(QualerixMobileSDK.device.getDevice(DEVICE));
        ContentDetailsActivity album = open(ContentDetailsActivity.class, new Intent().putExtra("SkillID", "radio")
                .putExtra("GroupID", "stories"));
        RecyclerView episodes = album.findViewById(R.id.rv_recycler);
        waitFor(() -> episodes.getAdapter() != null);
        assertEquals("Fables", ((TextView) field(album, "tv_title")).getText().toString());
        tapRow(episodes, 1, R.id.item_parent);
        // The player is the activity the row tap started.
        MediaPlayActivity player = follow(album, MediaPlayActivity.class);
        TextView title = player.findViewById(R.id.tv_title);
        waitFor(() -> "The Hare and the Tortoise".equals(title.getText().toString()));
        assertTrue(cloud.playingOf(DEVICE).startsWith("PLAYING The Hare and the Tortoise"));

        tap(player.findViewById(R.id.iv_play));
        waitFor(() -> cloud.playingOf(DEVICE).startsWith("PAUSED The Hare"));
        // The second tap is made only once the play button is enabled again after the pause.
        waitFor(() -> player.findViewById(R.id.iv_play).isEnabled());
        tap(player.findViewById(R.id.iv_play));
        waitFor(() -> cloud.playingOf(DEVICE).startsWith("PLAYING The Hare"));
        tap(player.findViewById(R.id.iv_previous));
        // Previous moves to the earlier episode and next returns to the first one, seen through
        // the title.
        waitFor(() -> "The Fox and the Grapes".equals(title.getText().toString()));
        tap(player.findViewById(R.id.iv_next));
        waitFor(() -> "The Hare and the Tortoise".equals(title.getText().toString()));
        SeekBar volume = player.findViewById(R.id.sb_volume);
        volume.setProgress(35);
        // Only stop tracking is called here; that alone sends volume 35 to the speaker.
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        waitFor(() -> cloud.playingOf(DEVICE).endsWith("volume 35"));
    }

    /** The player opened on the station the shared speaker plays. */
    private MediaPlayActivity playerOnAPlayingStation() {
        // The station is started through the SDK before the player opens, so the player opens on
        // something the speaker is already playing.
        QualerixMobileSDK.media.requestPlayIntent("radio", "r2", null);
        waitFor(() -> cloud.playingOf(DEVICE).startsWith("PLAYING Classic 98"));
        MediaPlayActivity player = open(MediaPlayActivity.class, new Intent().putExtra("SkillID", "radio").putExtra("GroupID", "r2"));
        TextView title = player.findViewById(R.id.tv_title);
        waitFor(() -> "Classic 98".equals(title.getText().toString()));
        return player;
    }

    @Test
    public void playerOpensOnAPlayingStationAndShowsItsTime() {
        MediaPlayActivity player = playerOnAPlayingStation();
        // The end-time minutes show 90 for this station.
        assertEquals("90", ((TextView) player.findViewById(R.id.endTime_minute)).getText().toString());
    }

    @Test
    public void aFailedRequestLeavesThePlayButtonUsable() {
        MediaPlayActivity player = playerOnAPlayingStation();
        // The current speaker is switched to one that does not answer after the player opened, so
        // the play tap's request fails.
        bindAnother("0502031835000714", true);
        QualerixMobileSDK.device.setCurrentDevice(QualerixMobileSDK.device.getDevice("0502031835000714"));
        tap(player.findViewById(R.id.iv_play));
        waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast, the play button must still be enabled.
        assertTrue(player.findViewById(R.id.iv_play).isEnabled());
    }

    @Test
    public void skillCatalogueOpensASkillsDetail() {
        ContentFragment tab = contentTab();
        tap(tab.getView().findViewById(R.id.cl_skill));
        RecyclerView skills = tab.getView().findViewById(R.id.rv_skill);
        assertEquals(View.VISIBLE, skills.getVisibility());
        tapRow(skills, 1, R.id.parent);
        ContentVolumeSkillDetailedActivity skill = follow(tab.getActivity(), ContentVolumeSkillDetailedActivity.class);
        // Row 1 of the catalogue opens the skill named by entry 0 of skill_private_name.
        assertEquals(tab.getResources().getStringArray(R.array.skill_private_name)[0],
                ((TextView) skill.findViewById(R.id.tv_skill_name)).getText().toString());
    }
}
