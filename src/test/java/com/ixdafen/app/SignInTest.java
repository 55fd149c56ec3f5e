/*
 * Robolectric tests for signing in from LoginActivity and Public_Activity with WeChat and QQ,
 * binding a mobile after a first WeChat login, and the Me tab entries. They also cover log-out
 * from settings and the profile and QR card screens. weChat plays the WeChat app's part: it
 * presses the button, delivers an auth response through WXEntryActivity, then resumes the screen,
 * with the "stubserver.down" property chosen by its flag. Results pass through the "user"
 * preferences, the screens' result codes and AppApplication.state. For the Me tab to update, a
 * result must be handed back to MainActivity and the looper idled.
 */
package com.ixdafen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixdafen.app.Fragment.HomeFragment;
import com.ixdafen.app.Fragment.MeFragment;
import com.ixdafen.app.Fragment.SettingActivity;
import com.ixdafen.app.user.BindActivity;
import com.ixdafen.app.user.LoginActivity;
import com.ixdafen.app.user.Public_Activity;
import com.ixdafen.app.webview.ChonzhiActivity;
import com.ixdafen.app.webview.QrActivity;
import com.ixdafen.app.webview.WebviewActivity;
import com.ixdafen.app.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5-8 and 18: WeChat and QQ sign-in, the Me tab, profile and QR card, log-out. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void weChatLoginBindsNewMobileThenSameOpenidLogsIn() throws Exception {
        MainActivity main = TestSupport.start();
        View me = tab(main, MeFragment.class);
        // Logged out, so this entry opens LoginActivity rather than its page.
        TestSupport.click(me.findViewById(R.id.shoucang));
        ActivityController<LoginActivity> first = TestSupport.next(main, LoginActivity.class);
        // The nanoTime suffix makes the code unique to this run. The same code is used again below
        // to log in as the same user.
        String code = "t1b" + System.nanoTime();
        weChat(first, code, false);
        // BindActivity is only started once the server has answered, so the test waits for any
        // start.
        TestSupport.waitFor(() -> shadowOf(first.get()).peekNextStartedActivity() != null);
        BindActivity bind = TestSupport.next(first.get(), BindActivity.class).get();
        assertEquals("weixin", bind.getIntent().getBundleExtra("STATE").getString("type"));

        String mobile = TestSupport.newMobile();
        type(bind, R.id.et_usertel_b, mobile);
        type(bind, R.id.et_password_b, "secret1");
        type(bind, R.id.et_password_y_b, "secret2");
        TestSupport.click(bind.findViewById(R.id.btn_bind));
        // The two passwords differ, so binding is refused with this toast and the screen stays
        // open.
        assertTrue(ShadowToast.showedToast(bind.getString(R.string.password_s)));
        assertFalse(bind.isFinishing());
        type(bind, R.id.et_password_y_b, "secret1");
        TestSupport.click(bind.findViewById(R.id.btn_bind));
        TestSupport.waitFor(bind::isFinishing);
        // Result 200 after binding, with the mobile and a new uuid stored in "user".
        assertEquals(200, shadowOf(bind).getResultCode());
        assertEquals(mobile, user().getString("mobile", ""));
        String uuid = user().getString("uuid", "");
        assertFalse(uuid.isEmpty());

        // Logged out again (log-out has its own test): the same WeChat user now logs in at once.
        user().edit().clear().commit();
        // The preferences were cleared, so the Me entry again opens login.
        TestSupport.click(me.findViewById(R.id.shoucang));
        ActivityController<LoginActivity> second = TestSupport.next(main, LoginActivity.class);
        weChat(second, code, false);
        // Same code, so the screen finishes directly with 200 and no bind step, and the uuid
        // matches the one bound above.
        TestSupport.waitFor(second.get()::isFinishing);
        assertEquals(200, shadowOf(second.get()).getResultCode());
        assertEquals(uuid, user().getString("uuid", ""));
        // MainActivity only refreshes the Me tab when it receives this result. Idling runs the
        // update it posts.
        shadowOf(main).receiveResult(second.get().getIntent(), 200, shadowOf(second.get()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The name shown is built from the same code that was used for the WeChat answer.
        assertEquals("WeChat " + code, text(me, R.id.txt_user_name));

        // Home's search field opens Public_Activity, which checks the WeChat profile kept in "user".
        user().edit().clear().commit();
        TestSupport.click(tab(main, HomeFragment.class).findViewById(R.id.edit_search));
        ActivityController<Public_Activity> pub = TestSupport.next(main, Public_Activity.class);
        weChat(pub, code, false);
        TestSupport.waitFor(pub.get()::isFinishing);
        // Public_Activity finishes with 204 rather than 200 and sets AppApplication.state to "ok".
        assertEquals(204, shadowOf(pub.get()).getResultCode());
        assertEquals(uuid, user().getString("uuid", ""));
        assertEquals("ok", AppApplication.state);
    }

    @Test
    public void qqLoginStoresQqProfileAndReturns204() throws Exception {
        MainActivity main = TestSupport.start();
        TestSupport.click(tab(main, MeFragment.class).findViewById(R.id.shoucang));
        LoginActivity login = TestSupport.next(main, LoginActivity.class).get();
        TestSupport.click(login.findViewById(R.id.qqclick));
        // No outside step is simulated for QQ: the click alone leads to the screen finishing.
        TestSupport.waitFor(login::isFinishing);
        assertEquals(204, shadowOf(login).getResultCode());
        String openid = user().getString("openid", "");
        assertFalse(openid.isEmpty());
        // The nickname ends with the openid's last four characters, so the openid must have at
        // least four.
        assertEquals("QQ用户" + openid.substring(openid.length() - 4), user().getString("nickname", ""));
    }

    @Test
    public void signInWhileServerIsDownClosesLoadingAndSaysSo() throws Exception {
        MainActivity main = TestSupport.start();
        TestSupport.click(tab(main, MeFragment.class).findViewById(R.id.shoucang));
        ActivityController<LoginActivity> login = TestSupport.next(main, LoginActivity.class);
        // Both sign-in screens are opened before any sign-in, so each can be driven in turn.
        TestSupport.click(tab(main, HomeFragment.class).findViewById(R.id.edit_search));
        ActivityController<Public_Activity> pub = TestSupport.next(main, Public_Activity.class);
        try {
            // Passing true sets the property, so the request made on resume fails.
            weChat(login, "t1d" + System.nanoTime(), true);
            failed(login.get(), login.get().loading);
            // weChat sets the property again before resuming, so the Public_Activity sign-in below
            // also meets a failing server.
            System.clearProperty("stubserver.down");
            weChat(pub, "t1e" + System.nanoTime(), true);
            failed(pub.get(), pub.get().loading);
            // The QQ button on the same screen, still with the property set, fails the same way.
            TestSupport.click(pub.get().findViewById(R.id.qqclick));
            failed(pub.get(), pub.get().loading);
            // A failed sign-in on Public_Activity leaves the state at "public_login".
            assertEquals("public_login", AppApplication.state);
        } finally {
            System.clearProperty("stubserver.down");
        }
    }

    @Test
    public void meTabEntriesOpenLoginWhenLoggedOutAndTheirPagesWithUserIdWhenLoggedIn() throws Exception {
        MainActivity main = TestSupport.start();
        View me = tab(main, MeFragment.class);
        // Each id is paired with the page class at the same index in pages.
        int[] ids = {R.id.user_info_head_container, R.id.jifeng, R.id.ll_settings, R.id.shoucang, R.id.conpon,
                R.id.ad, R.id.jiameng, R.id.trask_news, R.id.mymoney, R.id.qr, R.id.knywlogin};
        Class<?>[] pages = {WebviewActivity.class, WebviewActivity.class, WebviewActivity.class,
                WebviewActivity.class, WebviewActivity.class, WebviewActivity.class, WebviewActivity.class,
                ChonzhiActivity.class, ChonzhiActivity.class, QrActivity.class, MyActivity.class};
        for (int id : ids) {
            // Logged out, every entry opens LoginActivity.
            assertEquals(LoginActivity.class.getName(), opened(main, me, id).getComponent().getClassName());
        }
        user().edit().putString("uuid", "77").putString("nickname", "Tester").commit();
        for (int i = 0; i < ids.length; i++) {
            Intent intent = opened(main, me, ids[i]);
            assertEquals(pages[i].getName(), intent.getComponent().getClassName());
            // Only the first nine entries open a page with a "PUSH" address. QrActivity and
            // MyActivity are only checked by class.
            if (i < 9) {
                String url = intent.getBundleExtra("PUSH").getString("url");
                // Accepts userid=77 after ? or &, followed by the end or another parameter, so
                // userid=770 does not match.
                assertTrue(url, url.matches(".*[?&]userid=77(&.*)?"));
            }
        }
    }

    @Test
    public void settingsLogOutClearsUserAndMeTabShowsLoggedOut() throws Exception {
        user().edit().putString("uuid", "78").putString("nickname", "Tester").commit();
        MainActivity main = TestSupport.start();
        View me = tab(main, MeFragment.class);
        assertEquals("Tester", text(me, R.id.txt_user_name));
        TestSupport.click(me.findViewById(R.id.setting));
        SettingActivity settings = TestSupport.next(main, SettingActivity.class).get();
        TestSupport.click(settings.findViewById(R.id.logout));
        assertTrue(settings.isFinishing());
        // Log-out finishes settings with 404 and empties the "user" preferences.
        assertEquals(404, shadowOf(settings).getResultCode());
        assertTrue(user().getAll().isEmpty());
        // Hands the 404 to MainActivity. The Me tab only shows the logged-out name after this and
        // the idle.
        shadowOf(main).receiveResult(settings.getIntent(), 404, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请登录", text(me, R.id.txt_user_name));
    }

    @Test
    public void profileAndQrCardShowStoredUser() throws Exception {
        String qr = "http://app.example/web/index.php/h5/User/user_qr?userid=79";
        user().edit().putString("uuid", "79").putString("nickname", "Tester")
                .putString("mobile", "13800000079").putString("qr", qr).commit();
        MainActivity main = TestSupport.start();
        View me = tab(main, MeFragment.class);
        TestSupport.click(me.findViewById(R.id.knywlogin));
        MyActivity my = TestSupport.next(main, MyActivity.class).get();
        View name = my.findViewById(R.id.oivName), account = my.findViewById(R.id.oivAccount);
        // Each row's value is its second child; the first is its label.
        assertEquals("Tester", ((TextView) ((ViewGroup) name).getChildAt(1)).getText().toString());
        assertEquals("13800000079", ((TextView) ((ViewGroup) account).getChildAt(1)).getText().toString());

        TestSupport.click(me.findViewById(R.id.qr));
        QrActivity card = TestSupport.next(main, QrActivity.class).get();
        assertEquals("Tester", text(card.getWindow().getDecorView(), R.id.nickname));
        // The QR image is decoded from the bitmap the screen put in this ImageView.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_back_b)).getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        // The decoded text must equal the stored "qr" value exactly.
        assertEquals(qr, new QRCodeReader().decode(image).getText());
    }

    /**
     * Presses the WeChat button, answers as the WeChat app does with that code, and resumes the screen
     * (with the server down if asked). The flag is then read as after a restart: equal, not the same string.
     */
    private static void weChat(ActivityController<? extends Activity> screen, String code, boolean down)
            throws Exception {
        Activity activity = screen.get();
        TestSupport.click(activity.findViewById(R.id.weixin));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        // The state string the answer carries back with the code.
        resp.state = "wechat_sdk_微信登录";
        Intent i = TestSupport.weChatAnswer(activity, WXEntryActivity.class, resp);
        // The screen is paused while the entry activity handles the answer, as when another app is
        // in front.
        screen.pause();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, i).setup().get();
        // The entry finishes once it has handled the answer and stored the flag.
        TestSupport.waitFor(entry::isFinishing);
        SharedPreferences flag = activity.getSharedPreferences("isweixin", Context.MODE_PRIVATE);
        // new String gives an equal value that is a different object.
        String value = new String(flag.getString("openweixin", ""));
        flag.edit().remove("openweixin").commit(); // an equal value alone would keep the stored one
        flag.edit().putString("openweixin", value).commit();
        // Set before resume, so whatever the screen does on resume meets the chosen server state.
        System.setProperty("stubserver.down", String.valueOf(down));
        screen.resume();
    }

    /** A sign-in whose server request failed: the screen stays, its loading dialog is closed. */
    private static void failed(Activity screen, Dialog loading) throws Exception {
        // Waits for the failure toast, then resets toasts so the next call waits for a new one.
        TestSupport.waitForToast("登录失败,请稍后重试");
        ShadowToast.reset();
        // Fails if the screen finished or its loading dialog is still showing.
        assertFalse(screen.isFinishing() || loading.isShowing());
    }

    private static Intent opened(Activity main, View root, int id) {
        TestSupport.click(root.findViewById(id));
        // Reading the next started activity consumes it, so each call sees only what this click
        // started.
        return shadowOf(main).getNextStartedActivity();
    }

    private static View tab(MainActivity main, Class<?> type) {
        // Finds the tab by its fragment class among the fragments MainActivity holds.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        // Thrown when no fragment of that type has been created yet.
        throw new AssertionError(type.getSimpleName());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static SharedPreferences user() {
        // The same preferences the app reads for the signed-in user, keyed by "uuid", "nickname",
        // "mobile", "openid" and "qr".
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
    }
}
