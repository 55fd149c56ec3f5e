/*
 * Robolectric tests for the Home tab. A simulated GPS fix loads nearby red packets into a tag
 * cloud. Tapping a packet sends a logged-out user to the public login, or opens a dialog whose
 * open button claims the packet for a registered user. The banner and search screens load from the
 * stub server. startWithGps grants location permission and enables GPS before MainActivity starts.
 * locate feeds a fix through the shadow LocationManager and idles the main looper. assertStarted
 * takes the next started intent and checks its target.
 */
package com.ixdafen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdafen.app.user.Public_Activity;
import com.ixdafen.app.user.RegistActivity;
import com.ixdafen.app.user.SeachActivity;
import com.ixdafen.app.webview.AndroidInterface;
import com.ixdafen.app.webview.PlayVideoActivity;
import com.ixdafen.app.webview.WebviewActivity;
import com.moxun.tagcloudlib.view.TagCloudView;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Jobs 9, 10, 11: the Home tab's red packets near the reported position, its banner and search. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Base address that the stub server's packet and ad urls start with. Expected urls are built
     * by appending to it.
     */
    private static final String RED = "http://redpacket-server.example/web/index.php/";

    @Test
    public void packetsNearThePositionFillTheCloudAndOpeningOnePlaysItsVideo() throws Exception {
        MainActivity main = startWithGps().get();
        TagCloudView cloud = (TagCloudView) home(main).findViewById(R.id.tag_cloud);
        // A fix near the stub's packets: once the answer arrives, the cloud becomes visible with
        // three tags.
        locate(39.9087, 116.3975);
        TestSupport.waitFor(() -> cloud.getVisibility() == View.VISIBLE);
        assertEquals(3, cloud.getChildCount());
        assertEquals("咖啡店红包 Coffee", text(cloud.getChildAt(0), R.id.text_item));
        assertEquals("面包房红包 Bakery", text(cloud.getChildAt(2), R.id.text_item));

        // Cleared so the next assert proves that the tap itself set the login state.
        AppApplication.state = "";
        tap(cloud, 0);
        Public_Activity login = Robolectric.buildActivity(Public_Activity.class,
                assertStarted(main, Public_Activity.class)).setup().get();
        assertEquals("public_login", AppApplication.state);
        // Its register link leaves it for the register screen, as LoginActivity's does.
        TestSupport.click(login.findViewById(R.id.regist));
        assertStarted(login, RegistActivity.class);
        assertTrue(login.isFinishing());

        // After registering, the same tap opens the claim dialog instead of the login screen.
        register();
        tap(cloud, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("咖啡店红包 Coffee", text(dialog.getWindow().getDecorView(), R.id.tv_name));
        open(dialog);
        TestSupport.waitFor(() -> !dialog.isShowing());
        // The PUSH bundle carries the title, the packet page url, the action "open" and the video
        // url to play.
        Bundle push = assertStarted(main, PlayVideoActivity.class).getBundleExtra("PUSH");
        assertEquals("咖啡店红包 Coffee", push.getString("title"));
        assertEquals(RED + "index/Red/index?id=1", push.getString("url"));
        assertEquals("open", push.getString("action"));
        assertEquals("http://redpacket-server.example/video/1.mp4", push.getString("video"));
    }

    @Test
    public void noneNearToastsAndEachRefusedTakeClosesTheDialogWithItsToast() throws Exception {
        MainActivity main = startWithGps().get();
        View home = home(main);
        TagCloudView cloud = home.findViewById(R.id.tag_cloud);
        // A fix with nothing nearby gives a toast and an empty cloud. A second fix, after the
        // show-location button, fills the cloud.
        locate(45.0, 10.0);
        TestSupport.waitForToast("暂无新红包数据");
        assertEquals(0, cloud.getChildCount());
        TestSupport.click(home.findViewById(R.id.btn_show_location_v));
        locate(39.9087, 116.3975);
        TestSupport.waitFor(() -> cloud.getChildCount() == 3);

        register();
        tap(cloud, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        open(dialog);
        // A fresh user's first claim of packet 2 succeeds and starts the video screen.
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertStarted(main, PlayVideoActivity.class);

        // The same user claiming the same packet again is refused with 204, and the dialog closes.
        tap(cloud, 2);
        open(dialog);
        TestSupport.waitForToast("红包已领取结束204");
        assertFalse(dialog.isShowing());

        // A different fresh user is refused for packet 2 with 201 instead.
        register();
        tap(cloud, 2);
        open(dialog);
        TestSupport.waitForToast("红包已领取结束201");
        assertFalse(dialog.isShowing());

        // An unknown uuid makes the server answer 304, which shows the expired-login toast.
        user().edit().putString("uuid", "999999").commit();
        tap(cloud, 0);
        open(dialog);
        TestSupport.waitForToast("您的登录已过期请重新登录304");
        assertFalse(dialog.isShowing());

        // Closing with tv_close must show no toast and start nothing. The toast count taken here
        // is compared afterwards.
        int toasts = ShadowToast.shownToastCount();
        tap(cloud, 1);
        assertTrue(dialog.isShowing());
        TestSupport.click(dialog.findViewById(R.id.tv_close));
        // Idles 700 ms, the same span open() waits, before checking that the dialog is gone.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        assertFalse(dialog.isShowing());
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void bannerShowsTheServerAdsAndAClickOpensThatAd() throws Exception {
        MainActivity main = TestSupport.start();
        Banner banner = (Banner) home(main).findViewById(R.id.banner);
        // The banner's first child is its ViewPager. The wait ends once a page exists and its
        // image has loaded.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        TestSupport.waitFor(() -> pager.getChildCount() > 0
                && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        // The stub server supplies three ads.
        assertEquals(3, pager.getAdapter().getCount());
        TestSupport.click(pager.getChildAt(0));
        Bundle push = assertStarted(main, WebviewActivity.class).getBundleExtra("PUSH");
        assertEquals(RED + "h5/Ad/show?id=1", push.getString("url"));
    }

    @Test
    public void failedAdRequestShowsTheDefaultBannerWhoseClickOpensNothing() throws Exception {
        // With the server down, the banner falls back to AppApplication.images, and tapping a page
        // starts nothing.
        System.setProperty("stubserver.down", "true");
        try {
            MainActivity main = TestSupport.start();
            ViewPager pager = (ViewPager) ((Banner) home(main).findViewById(R.id.banner)).getChildAt(0);
            TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
            assertEquals(AppApplication.images.size(), pager.getAdapter().getCount());
            TestSupport.click(pager.getChildAt(0));
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            System.clearProperty("stubserver.down");
        }
    }

    @Test
    public void closingTheAppStopsTheLocationUpdates() {
        ActivityController<MainActivity> app = startWithGps();
        // Exactly one location listener exists while the app runs, and destroy must remove it.
        assertEquals(1, shadowOf(gps()).getLocationUpdateListeners().size());
        app.pause().stop().destroy();
        assertTrue(shadowOf(gps()).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void searchLoadsTheEscapedResultAndThePageBridgeWorks() throws Exception {
        MainActivity main = TestSupport.start();
        String uuid = register();
        View home = home(main);
        // For a logged-in user, both the search box and the search view open SeachActivity.
        for (int id : new int[]{R.id.edit_search, R.id.seachview}) {
            TestSupport.click(home.findViewById(id));
            assertStarted(main, SeachActivity.class);
        }
        TestSupport.click(home.findViewById(R.id.right_seach));
        // The query typed next mixes Chinese text, spaces and an ampersand. The expected url shows
        // it percent-encoded as UTF-8 before the userid is appended.
        SeachActivity search = TestSupport.next(main, SeachActivity.class).get();
        ((EditText) search.findViewById(R.id.edit_search)).setText("咖啡 & tea");
        TestSupport.click(search.findViewById(R.id.tv_search));
        WebView web = (WebView) ((ViewGroup) search.findViewById(R.id.seachview)).getChildAt(0);
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
        assertEquals("http://app-host.example/web/index.php/h5/Sendad/seach_result?parem="
                + "%E5%92%96%E5%95%A1%20%26%20tea&userid=" + uuid, shadowOf(web).getLastLoadedUrl());

        // The object the page sees as "android" is fetched from the shadow WebView and called
        // directly, as a page script would call it.
        AndroidInterface page = (AndroidInterface) shadowOf(web).getJavascriptInterface("android");
        page.openvideo("http://redpacket-server.example/video/2.mp4");
        assertEquals("http://redpacket-server.example/video/2.mp4",
                assertStarted(search, MinVideoActivity.class).getBundleExtra("PUSH").getString("url"));

        // A share with an image url opens the share dialog, and choosing WeChat friend dismisses
        // it.
        page.Openshare("{\"img\":\"http://app.example/a.png\",\"stitle\":\"T\",\"sadurl\":\"http://app.example/s\"}");
        ShadowLooper.idleMainLooper();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        TestSupport.click(share.findViewById(R.id.share_wx_friend));
        assertFalse(share.isShowing());
        // An img of "download" also opens a share dialog, a new one rather than the old one.
        page.Openshare("{\"img\":\"download\",\"stitle\":\"T\",\"sadurl\":\"http://app.example/s\"}");
        ShadowLooper.idleMainLooper();
        assertNotSame(share, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // With img and sadurl empty, no dialog opens. Instead the page gets an AndroidsCall error
        // through evaluated JavaScript.
        page.Openshare("{\"img\":\"\",\"stitle\":\"T\",\"sadurl\":\"\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("AndroidsCall('缺少可分享的参数404')", shadowOf(web).getLastEvaluatedJavascript());
        page.close();
        assertTrue(search.isFinishing());
    }

    @Test
    public void searchLoggedOutAsksForLogin() throws Exception {
        MainActivity main = TestSupport.start();
        View home = home(main);
        // Every search entry point sends a logged-out user to Public_Activity and sets state to
        // public_login.
        for (int id : new int[]{R.id.edit_search, R.id.seachview, R.id.right_seach}) {
            AppApplication.state = "";
            TestSupport.click(home.findViewById(id));
            assertStarted(main, Public_Activity.class);
            assertEquals("public_login", AppApplication.state);
        }
        // Searching directly while logged out only shows a toast, and no url is loaded.
        SeachActivity search = Robolectric.buildActivity(SeachActivity.class).setup().get();
        TestSupport.click(search.findViewById(R.id.tv_search));
        assertTrue(ShadowToast.showedToast("需要登陆后操作"));
        WebView web = (WebView) ((ViewGroup) search.findViewById(R.id.seachview)).getChildAt(0);
        assertNull(shadowOf(web).getLastLoadedUrl());
    }

    private static ActivityController<MainActivity> startWithGps() {
        Application app = RuntimeEnvironment.getApplication();
        // Permission and provider must be in place before setup, because the test expects
        // MainActivity to hold a location listener once it has started.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(gps()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        TestSupport.server();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static LocationManager gps() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private static void locate(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(30);
        l.setTime(System.currentTimeMillis());
        shadowOf(gps()).simulateLocation(l);
        // Idling runs the listener and any work it posted before the test continues.
        ShadowLooper.idleMainLooper();
    }

    private static View home(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.main_pager);
        // Page 0 of the main pager is the Home tab's fragment, and its view holds the cloud,
        // banner and search views.
        return ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
    }

    /** A user taps the packet; a tag still selected from the last tap is tapped off first. */
    private static void tap(TagCloudView cloud, int i) {
        View tag = cloud.getChildAt(i);
        if (tag.isSelected()) tag.performClick();
        TestSupport.click(tag);
    }

    /** Presses "open" and lets its 600 ms delay pass. */
    private static void open(Dialog dialog) {
        TestSupport.click(dialog.findViewById(R.id.tv_open));
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
    }

    /** Registers a fresh account through the app's register screen; returns its uuid. */
    private static String register() throws Exception {
        // A new mobile on each call gives a new account, whose uuid replaces the stored one.
        RegistActivity r = Robolectric.buildActivity(RegistActivity.class).setup().get();
        ((EditText) r.findViewById(R.id.et_usertel)).setText(TestSupport.newMobile());
        ((EditText) r.findViewById(R.id.et_password)).setText("secret1");
        TestSupport.click(r.findViewById(R.id.btn_register));
        TestSupport.waitFor(r::isFinishing);
        return user().getString("uuid", "");
    }

    private static android.content.SharedPreferences user() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Intent assertStarted(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
