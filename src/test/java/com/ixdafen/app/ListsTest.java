/*
 * Robolectric tests, with native graphics, that drive the News, Mini video and Video tabs of
 * MainActivity's pager, plus the detail and mini-video screens they open. Tests wait on the main
 * looper rather than on wall time: settle advances the shadow clock in 16 ms frames and runs the
 * queued tasks, and until repeats settle with short real sleeps so background work can deliver.
 * Rows are reached through row, which scrolls until a holder is bound. Pictures are checked by
 * shows, which compares a view's drawn centre colour with the first pixel of the image fetched
 * from its address. Each test assigns main before tab is used.
 */
package com.ixdafen.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdafen.app.bean.NewsEntity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** Jobs 12, 13, 14 and 16: the News, Mini video and Video tabs from the start, and the screens they open. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListsTest {
    /**
     * Read by tab, so each test must assign it before selecting a tab.
     */
    private MainActivity main;

    /** Selects a tab and returns its root view. */
    private View tab(int position) {
        // The fragment lookup below only works on this pager, and the view it returns is null
        // until the page has been created.
        ViewPager pager = main.findViewById(R.id.main_pager);
        // Selecting the page is what makes a tab start its load.
        pager.setCurrentItem(position);
        // One 16 ms frame, so the selection's posted work runs before the fragment is looked up.
        settle(0);
        // With the page already created, instantiateItem hands back the existing fragment rather
        // than a new one.
        return ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    /** Runs the main looper frame by frame, time moving on as on a phone (the pull header's scroller posts itself until its time is up). */
    private static void settle(long millis) {
        // The loop runs for t = 0, 16, ... up to millis. So settle(0) is one frame, settle(50) is
        // four frames (64 ms), and settle(1800) is 113 frames (1808 ms).
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long t = 0; t <= millis; t += 16) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            // The cap of 500 tasks per frame stops a task that reposts itself with no delay from
            // spinning forever within one frame.
            for (int i = 0; i < 500 && !looper.isIdle(); i++) looper.runOneTask();
        }
    }

    /**
     * Polls up to 300 rounds. Each round moves the clock 64 ms and sleeps 20 ms of real time, so
     * threads outside the looper can finish.
     */
    private static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            settle(50);
            Thread.sleep(20);
        }
        // The condition is called once more, so the assertion reflects the final state even if the
        // loop stopped on its limit.
        assertTrue("timed out waiting", condition.call());
    }

    private static View row(RecyclerView list, int position) throws Exception {
        // The scroll only takes effect in a layout pass, and that pass runs inside until's frames.
        list.scrollToPosition(position);
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
        // The holder is bound here, because until only returns once it is non-null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Addresses the rows are expected to show. image() downloads them to get the expected colour.
     */
    private static final String NEWS_PICTURE = "http://pic66.nipic.com/file/20150511/13629256_135451223000_2.jpg";
    private static final String VIDEO_COVER = "http://b.hiphotos.baidu.com/zhidao/pic/item/d833c895d143ad4bf8d5b2d980025aafa40f062b.jpg";

    @Test
    public void newsTabLoadsRowsOpensDetailsAndMenu() throws Exception {
        main = TestSupport.start();
        ViewPager pager = main.findViewById(R.id.main_pager);
        final RecyclerView list = (RecyclerView) ((android.support.v4.app.Fragment) pager.getAdapter()
                .instantiateItem(pager, 1)).getView().findViewById(R.id.recyclerViewnew);
        // No adapter before the tab is selected: the news load starts on selection, not on
        // creation.
        assertNull(list.getAdapter());
        pager.setCurrentItem(1); // the tab asks for the news; the main looper does not run yet
        Thread.sleep(2000); // the answer waits in the main looper's queue
        // Garbage collected before the main looper runs must not lose the answer.
        WeakReference<Object> probe = new WeakReference<>(new Object());
        while (probe.get() != null) System.gc();
        // The probe is only cleared once a collection has run, so at least one GC happened while
        // the answer sat in the queue.
        final View page = tab(1);
        until(() -> list.getAdapter() != null);
        // Every entry of c_data.c_list becomes a row.
        assertEquals(4, list.getAdapter().getItemCount());
        // 4 rows, with indexes 0 to 3. Row 3 is the last entry.
        assertEquals("夜市美食节开幕 Night market festival", text(row(list, 3), R.id.item_title));
        View row = row(list, 0);
        assertEquals("地铁新线今日开通 Metro line opens", text(row, R.id.item_title));
        // shows keeps polling until the picture has arrived and been drawn.
        shows(() -> row.findViewById(R.id.right_image), NEWS_PICTURE);

        // Back on the tab with items: no new load, only the notice.
        tab(2);
        // Returning to the tab after tab(2) re-runs its selection logic while it already holds
        // rows.
        tab(1);
        until(() -> "item不是空的,更新代码 不用更新".equals(text(page, R.id.notify_view_text_new)));

        // The popup is the one opened by this click, read back through the application shadow.
        TestSupport.click(row.findViewById(R.id.popicon));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup reasons = (ViewGroup) popup.getContentView().findViewById(R.id.fit_reasons);
        // Checks the second reason box. Its label is compared with the log below.
        TestSupport.click(reasons.getChildAt(1));
        TestSupport.click(popup.getContentView().findViewById(R.id.fit_commit));
        // Committing closes the popup and logs the tag followed by the chosen reason's text.
        assertFalse(popup.isShowing());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("显示效果");
        assertEquals("显示效果" + ((CheckBox) reasons.getChildAt(1)).getText(), logs.get(logs.size() - 1).msg);

        // Clicking the row itself opens DetailsActivity with the row's entity serialized under
        // "news".
        TestSupport.click(row);
        DetailsActivity details = TestSupport.next(main, DetailsActivity.class).get();
        NewsEntity news = (NewsEntity) details.getIntent().getSerializableExtra("news");
        assertEquals("地铁新线今日开通 Metro line opens", news.getTitle());
        assertEquals(news.getTitle(), text(details.getWindow().getDecorView(), R.id.details_title));
        // The web view loads this fixed address, which is the same whichever entry was clicked.
        assertEquals("https://www.toutiao.com/",
                shadowOf((WebView) details.findViewById(R.id.details_webview)).getLastLoadedUrl());
    }

    /** The colour a view shows at its centre, and the colour of the image at that address (Glide shows it as RGB 565). */
    private static int shown(View view) {
        // The view must already be laid out: createBitmap rejects a zero width or height, and the
        // exception would escape until.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static int image(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Only the top-left pixel is read, so the check relies on that colour also being the
            // one drawn at the view's centre.
            return BitmapFactory.decodeStream(in).getPixel(0, 0);
        }
    }

    private static void shows(final RecyclerView list, final int position, String name) throws Exception {
        // Builds the image address from name, then checks that the row at position shows it.
        shows(() -> row(list, position), "http://gank.io/img/" + name + ".png");
    }

    private static void shows(Callable<View> view, String url) throws Exception {
        // Fetched once, outside the polling loop.
        final int expected = image(url);
        until(() -> {
            int shown = shown(view.call());
            // Compares the blue, green and red bytes (bits 0, 8 and 16) and ignores alpha. A
            // per-channel gap of up to 8 covers RGB 565 rounding, where a 5-bit channel moves in
            // steps of 8.
            for (int bits = 0; bits < 24; bits += 8) {
                if (Math.abs((shown >> bits & 255) - (expected >> bits & 255)) > 8) return false;
            }
            return true;
        });
    }

    @Test
    public void miniVideoGridShowsPagesRefreshesAtTopAndAppendsAtEnd() throws Exception {
        main = TestSupport.start();
        View page = tab(2);
        final RecyclerView list = page.findViewById(R.id.grid_recycler);
        // The first page holds 10 items.
        until(() -> list.getAdapter().getItemCount() == 10);
        // Two columns, so rows 0 and 1 share a line.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        shows(list, 0, "1-1");
        shows(list, 9, "1-10");

        list.scrollToPosition(0);
        ((PtrFrameLayout) page.findViewById(R.id.rotate_header_video)).autoRefresh(true);
        until(() -> list.getAdapter().getItemCount() == 20);
        // The new page is laid out in reverse: its item 10 is at position 0 and its item 1 at
        // position 9. The first page moves to positions 10 to 19.
        shows(list, 0, "2-10");
        shows(list, 9, "2-1");
        shows(list, 10, "1-1");

        final int[] inserted = new int[2];
        // Records the last insertion, so the check below can see where load-more put its page.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
                inserted[1] = count;
            }
        });
        // Reaching the last row (19) triggers load-more.
        list.smoothScrollToPosition(19);
        until(() -> list.getAdapter().getItemCount() == 30);
        // Appended, not prepended: 10 items inserted at position 20, after the existing 20.
        assertArrayEquals(new int[]{20, 10}, inserted);
        shows(list, 19, "1-10");
        shows(list, 20, "3-1");
        shows(list, 29, "3-10");

        // Two stops near the bottom before the answer: one page comes.
        for (int i = 0; i < 2; i++) {
            // Each scroll-and-stop ends a scroll at the bottom and would ask for another page
            // while the first request is still unanswered.
            list.smoothScrollBy(0, 1);
            list.stopScroll();
        }
        until(() -> list.getAdapter().getItemCount() >= 40);
        // Real time and one more frame give a second answer the chance to arrive; the count must
        // still be exactly 40.
        Thread.sleep(500);
        settle(0);
        assertEquals(40, list.getAdapter().getItemCount());
    }

    @Test
    public void newsNoticeAndMiniVideoRefreshAfterAFailedFirstPage() throws Exception {
        // A system property that makes the server's answers fail. The finally clause clears it
        // even if an assertion fails, so the later steps and tests see a working server.
        System.setProperty("stubserver.down", "true");
        try {
            main = TestSupport.start();
            final View news = tab(1);
            // The news tab's failure notice. It stays on the news page rather than loading rows.
            until(() -> "网络超时,休息一会".equals(text(news, R.id.notify_view_text_new)));
            // The failed top load also writes under this log tag.
            until(() -> !ShadowLog.getLogsForTag("顶部加载").isEmpty());
        } finally {
            System.clearProperty("stubserver.down");
        }
        View page = tab(2);
        final RecyclerView list = page.findViewById(R.id.grid_recycler);
        // The grid is hidden so its rows ask for no pictures in this test.
        list.setVisibility(View.GONE); // its rows' pictures are the test above's: none asked for here
        ((PtrFrameLayout) page.findViewById(R.id.rotate_header_video)).autoRefresh(true);
        // With the server back, the refresh delivers the first page of 10, even though the first
        // load failed.
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void videoTabBuildsRowsLoadsMoreAndRefreshesAtTop() throws Exception {
        // The server is set up directly here, and the activity is built by hand. That keeps the
        // controller so the activity can be paused, stopped and destroyed at the end.
        TestSupport.server();
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        main = start.get();
        View page = tab(3);
        final RecyclerView list = page.findViewById(R.id.recyclerview_video);
        until(() -> list.getAdapter() != null);
        // Starts with 10 rows, where row 0 is the entity with index 0.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("我是自媒体0", text(row(list, 0), R.id.tv_video_userName));
        // The cover is drawn by the player's thumbnail view, not by the row.
        shows(() -> ((JCVideoPlayerStandard) row(list, 0).findViewById(R.id.videoplayer)).thumbImageView, VIDEO_COVER);

        PtrFrameLayout frame = page.findViewById(R.id.rotate_header_video);
        frame.autoRefresh(true);
        // Refreshing is already true right after autoRefresh, before any frame runs.
        assertTrue(frame.isRefreshing());
        until(() -> !frame.isRefreshing());
        // The refresh puts 1000 rows in front of the 10 already there: 1000 + 10 = 1010.
        assertEquals(1010, list.getAdapter().getItemCount());
        // The new rows come newest first: row 0 is the one with index 999, and the old row 0 moves
        // to 1000.
        assertEquals("新的数据999", text(row(list, 0), R.id.tv_video_userName));
        assertEquals("我是自媒体0", text(row(list, 1000), R.id.tv_video_userName));

        // The last row shows: load-more asks, and the rows come 2000 ms later, after the last one.
        row(list, 1009);
        // 113 frames = 1808 ms, still short of the 2000 ms delay, so the count is unchanged.
        settle(1800);
        assertEquals(1010, list.getAdapter().getItemCount());
        // 19 more frames bring the total to 2112 ms, past 2000, so 1000 rows are appended.
        settle(300);
        assertEquals(2010, list.getAdapter().getItemCount());
        // Rows 0 to 1009 are untouched; the new rows start at 1010 in order 0 to 999.
        assertEquals("我是自媒体9", text(row(list, 1009), R.id.tv_video_userName));
        assertEquals("我是自媒体0", text(row(list, 1010), R.id.tv_video_userName));
        assertEquals("我是自媒体999", text(row(list, 2009), R.id.tv_video_userName));

        // The last row asked again; the app is left before the 2000 ms are up.
        start.pause().stop().destroy();
        // 2112 ms after destroy, the pending delayed load runs against the destroyed screen. The
        // test only requires that nothing throws.
        settle(2100);
    }

    @Test
    public void miniVideoScreenSetsUpPlayerWithItsUrl() {
        main = TestSupport.start();
        // As the search page's openvideo opens it.
        Intent start = new Intent(main, MinVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", "http://redpacket-server.example/video/1.mp4");
        start.putExtra("PUSH", bundle);
        MinVideoActivity screen = Robolectric.buildActivity(MinVideoActivity.class, start).setup().get();
        JCVideoPlayerStandard player = screen.findViewById(R.id.min_videoplayer);
        assertEquals("http://redpacket-server.example/video/1.mp4", player.url);
        // The player is set up with the address but left in its normal state: not playing.
        assertEquals(JCVideoPlayer.CURRENT_STATE_NORMAL, player.currentState);
    }
}
