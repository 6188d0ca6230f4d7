package com.braviza.qualerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;

import com.braviza.qualerix.account.view.activity.AccountTipActivity;
import com.braviza.qualerix.preview.PreviewHomePagerActivity;
import com.braviza.qualerix.preview.fragment.PreviewContentFragment;
import com.braviza.qualerix.preview.fragment.PreviewMineFragment;
import com.braviza.qualerix.preview.fragment.PreviewRailwayFragment;
import com.braviza.qualerix.preview.fragment.PreviewSmartHomeFragment;

import org.junit.Test;

/** The guest preview, from the bind guide's tourist button, through its four tabs. */
public class GuestPreviewTest extends AppTest {

    @Test
    public void theFourTabsShowTheirPagesAndTheMineEntriesAskForASpeaker() throws Exception {
        AccountTipActivity guide = loggedIn("13900000301");
        guide.btnTourist.performClick();
        dialog().findViewById(R.id.btn_ok).performClick();
        PreviewHomePagerActivity preview = next(PreviewHomePagerActivity.class);
        RadioGroup foot = preview.findViewById(R.id.foot);

        View content = page(preview, PreviewContentFragment.class);
        content.findViewById(R.id.cl_skill).performClick();
        waitFor(() -> true);
        assertTrue(texts(content.findViewById(R.id.rv_skill)).contains("我的闹钟"));
        content.findViewById(R.id.cl_community).performClick();
        assertEquals("http://www.peoplerail.com/rail/index.html", url(content));

        foot.check(R.id.rb_ticket);
        waitFor(() -> true);
        assertEquals("https://www.12306.cn/index/index.html", url(page(preview, PreviewRailwayFragment.class)));
        foot.check(R.id.rb_ctrl);
        waitFor(() -> true);
        assertEquals("http://s.rokidcdn.com/homebase/qualerix/pre/index.html#/homes/index",
                url(page(preview, PreviewSmartHomeFragment.class)));

        foot.check(R.id.rb_mine);
        waitFor(() -> true);
        page(preview, PreviewMineFragment.class).findViewById(R.id.ll_alarm).performClick();
        assertEquals("游客模式", texts(dialog().getWindow().getDecorView()).get(0));
        dialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(preview.isFinishing());
    }

    private static View page(PreviewHomePagerActivity preview, Class<? extends Fragment> type) {
        for (Fragment f : preview.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static String url(View page) {
        return shadowOf(findWebView(page)).getLastLoadedUrl();
    }

    private static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
