/*
 * Robolectric tests for the web-page screens opened from the Me tab, the red packet video page,
 * the WeChat pay result entry, the local account table, the user-info and callback helpers, and
 * the mirrored preference store c_2. checkPage is the shared check for each web screen: the title
 * and address come from its "PUSH" bundle, and it returns the "android" bridge so the test can
 * call the page's close or back. pay and checkPay send one PayResp per error code through the pay
 * entry, clearing the "userwx" preferences first so each stored value comes from that call alone.
 */
package com.ixdafen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixdafen.app.db.Sqlite;
import com.ixdafen.app.user.User;
import com.ixdafen.app.webview.AndroidInterface;
import com.ixdafen.app.webview.ChonzhiActivity;
import com.ixdafen.app.webview.Dele;
import com.ixdafen.app.webview.PlayVideoActivity;
import com.ixdafen.app.webview.WebviewActivity;
import com.ixdafen.app.wxapi.Eventsm;
import com.ixdafen.app.wxapi.WXPayEntryActivity;
import com.ta.utdid2.b.a.c_2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/** Jobs 15 (WeChat pay result), 16 (web pages) and 17 (local stores). */
@RunWith(RobolectricTestRunner.class)
public class PagesAndStoresTest {

    private static Context app() {
        // Robolectric builds a fresh application for each test, so the preferences written in one
        // test do not reach the next.
        return RuntimeEnvironment.getApplication();
    }

    /** Shows the PUSH bundle's title, loads its url and registers the page's "android" bridge. */
    private static AndroidInterface checkPage(Activity page, Intent opened) {
        Bundle push = opened.getBundleExtra("PUSH");
        assertEquals(push.getString("title"), ((TextView) page.findViewById(R.id.web_title)).getText().toString());
        // The web view is the first child of the webview_parent container.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.webview_parent)).getChildAt(0);
        assertEquals(push.getString("url"), shadowOf(web).getLastLoadedUrl());
        // The object the page exposes to scripts under the name "android". It is null if none was
        // registered under that name.
        return (AndroidInterface) shadowOf(web).getJavascriptInterface("android");
    }

    @Test
    public void meTabEntriesOpenWebPagesThatThePageCanClose() throws Exception {
        // A stored uuid makes the Me tab treat the user as logged in, so its entries open their
        // pages instead of login. The uuid 7 reappears as userid=7 in the address.
        app().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("uuid", "7").putString("nickname", "Tester").commit();
        MainActivity main = TestSupport.start();
        ViewPager pager = main.findViewById(R.id.main_pager);
        pager.setCurrentItem(4);
        Fragment me = (Fragment) pager.getAdapter().instantiateItem(pager, 4);

        TestSupport.click(me.getView().findViewById(R.id.shoucang));
        // getNextStartedActivity removes the intent it returns, so the next read sees only the
        // wallet start.
        Intent opened = shadowOf(main).getNextStartedActivity();
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, opened).setup().get();
        assertEquals("我的收藏", ((TextView) page.findViewById(R.id.web_title)).getText().toString());
        assertTrue(opened.getBundleExtra("PUSH").getString("url").endsWith("userid=7"));
        AndroidInterface bridge = checkPage(page, opened);
        assertFalse(page.isFinishing());
        // The bridge's close finishes the page it belongs to.
        bridge.close();
        assertTrue(page.isFinishing());

        TestSupport.click(me.getView().findViewById(R.id.mymoney));
        opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ChonzhiActivity.class.getName(), opened.getComponent().getClassName());
        ChonzhiActivity wallet = Robolectric.buildActivity(ChonzhiActivity.class, opened).setup().get();
        bridge = checkPage(wallet, opened);
        // On the wallet page, back also finishes it.
        bridge.back();
        assertTrue(wallet.isFinishing());
    }

    @Test
    public void redPacketVideoPageSetsUpPlayerAndLoadsPage() {
        // the Intent HomeFragment builds on server_red status 200
        Intent intent = new Intent(app(), PlayVideoActivity.class);
        Bundle data = new Bundle();
        data.putString("title", "Packet 1");
        data.putString("url", "http://redpacket-server.example/web/index.php/index/Red/index?id=1");
        data.putString("action", "open");
        data.putString("video", "http://redpacket-server.example/video/1.mp4");
        intent.putExtra("PUSH", data);
        PlayVideoActivity page = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
        checkPage(page, intent);
        JCVideoPlayerStandard player = page.findViewById(R.id.videoplayer);
        assertEquals("http://redpacket-server.example/video/1.mp4", player.url);
        assertEquals("Packet 1", player.titleTextView.getText().toString());
        // The player has the video and title but is not playing.
        assertEquals(JCVideoPlayer.CURRENT_STATE_NORMAL, player.currentState);
    }

    /** The WeChat app's part: a PayResp delivered to the pay entry through the SDK's handleIntent. */
    private static WXPayEntryActivity pay(int errCode) {
        PayResp r = new PayResp();
        // errStr "e" appears at the end of the toasts in checkPay.
        r.errCode = errCode;
        r.errStr = "e";
        // TestSupport.weChatAnswer packs the response into an intent aimed at the pay entry.
        Intent i = TestSupport.weChatAnswer(app(), WXPayEntryActivity.class, r);
        WXPayEntryActivity a = Robolectric.buildActivity(WXPayEntryActivity.class, i).setup().get();
        // The entry finishes during setup and leaves "push" under "data" in its result intent.
        assertTrue(a.isFinishing());
        assertEquals("push", shadowOf(a).getResultIntent().getStringExtra("data"));
        return a;
    }

    private static void checkPay(int errCode, int result, String stored, String toast) {
        SharedPreferences wx = app().getSharedPreferences("userwx", Context.MODE_PRIVATE);
        // Cleared first, so an empty default in the check below means this call stored nothing.
        wx.edit().clear().commit();
        assertEquals(result, shadowOf(pay(errCode)).getResultCode());
        assertEquals(stored, wx.getString("weinxpay", ""));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatPayResultStoresSetsResultAndToasts() {
        checkPay(BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_USER_CANCEL, "error", "微信支付取消：-2，e");
        checkPay(BaseResp.ErrCode.ERR_COMM, BaseResp.ErrCode.ERR_COMM, "error", "微信支付失败：-1，e");
        // Any code not handled as cancel, error or success is returned as result 404.
        checkPay(42, 404, "error", "微信支付未知异常：42，e");
        // no billing service pays; only this call stands for a paid order
        checkPay(BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_OK, "ok", "微信支付成功");
    }

    @Test
    public void localAccountTableReportsEachChange() {
        // Traces one account: register it, refuse a duplicate, change its password, then delete
        // it.
        Sqlite db = new Sqlite(app());
        // Login runs its given query, which looks for the account 000000 / 000000
        assertTrue(db.Login("000000", "000000").startsWith("error"));
        // Registration stores password pw1, so Login with 000000 still fails after it.
        assertEquals("ok", db.regiest("000000", "pw1"));
        // A second registration under the same name is refused, and the password stays pw1.
        assertEquals("error", db.regiest("000000", "other"));
        assertTrue(db.Login("000000", "000000").startsWith("error"));
        // edit sets the password to 000000, which is what Login checks, so the next Login
        // succeeds.
        assertEquals("ok", db.edit("000000", "000000"));
        assertTrue(db.Login("000000", "000000").startsWith("ok"));
        assertEquals("error", db.edit("nobody", "pw"));
        // delete needs the current password: pw1 is refused, 000000 removes the account.
        assertEquals("error", db.delete("000000", "pw1"));
        assertEquals("ok", db.delete("000000", "000000"));
        assertTrue(db.Login("000000", "000000").startsWith("error"));
    }

    @Test
    public void userInfoAndCallbacksHandOn() {
        // saveUserInfo writes to the "config" preferences under "username" and "password".
        User.saveUserInfo(app(), "13800000000", "secret");
        SharedPreferences config = app().getSharedPreferences("config", Context.MODE_PRIVATE);
        assertEquals("13800000000", config.getString("username", ""));
        assertEquals("secret", config.getString("password", ""));

        final String[] got = new String[2];
        // Both callbacks run before the calls return, which is why the checks can follow at once.
        new Eventsm(app(), msg -> got[0] = msg).push("pushed");
        new Dele(app(), msg -> got[1] = msg).win("won");
        assertEquals("pushed", got[0]);
        assertEquals("won", got[1]);
    }

    @Test
    public void mirroredStoreKeepsValuesWhenAppPreferencesAreCleared() {
        // Reports external storage as mounted for every store built in this test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SharedPreferences local = app().getSharedPreferences("sp", Context.MODE_PRIVATE);
        // isMaster = true: with the app's preferences cleared, their t2 is 0 while the mirror's is
        // set, so the constructor copies the mirror back into them. (As non-master, both "t" stamps
        // read 0 there and the empty preferences would overwrite the mirror.)
        c_2 first = new c_2(app(), "mirror", "sp", false, true);
        first.putString("k", "v");
        first.putString("gone", "x");
        // Removing after putting within the same edit leaves the key unset once committed.
        first.remove("gone");
        assertTrue(first.commit());
        assertEquals("v", local.getString("k", ""));
        // getString returns "" for a key that is not set.
        assertEquals("", first.getString("gone"));

        local.edit().clear().commit();
        c_2 second = new c_2(app(), "mirror", "sp", false, true);
        // After the app's preferences are cleared, a new store takes "v" from the mirror and
        // writes it back into them.
        assertEquals("v", second.getString("k"));
        assertEquals("v", local.getString("k", ""));

        second.remove("k");
        // The removal reaches the mirror too, so clearing the app's preferences afterwards brings
        // nothing back.
        assertTrue(second.commit());
        local.edit().clear().commit();
        assertEquals("", new c_2(app(), "mirror", "sp", false, true).getString("k"));
    }
}
