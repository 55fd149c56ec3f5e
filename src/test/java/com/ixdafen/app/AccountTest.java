/*
 * Robolectric tests that drive the account screens through their views. Each test starts the main
 * screen, opens the login screen from the Me tab, types into the phone and password fields and
 * taps a button. Results are handed back to MainActivity by hand with receiveResult. The main
 * looper is then idled so the Me tab redraws. The request field links openLogin to the
 * receiveResult calls that answer it. Tests that set the stubserver.down property clear it in a
 * finally block, so it cannot reach other tests.
 */
package com.ixdafen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.TextView;

import com.ixdafen.app.Dialog.CommomDialog;
import com.ixdafen.app.Fragment.HomeFragment;
import com.ixdafen.app.Fragment.MeFragment;
import com.ixdafen.app.Fragment.SettingActivity;
import com.ixdafen.app.user.LoginActivity;
import com.ixdafen.app.user.PwdActivity;
import com.ixdafen.app.user.Public_Activity;
import com.ixdafen.app.user.RegistActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2-4: register, login from the Me tab, password reset; their input checks and error answers. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Intent request; // the Me tab's last request for the login screen

    @Test
    public void registerThenLoginFromMeTabShowsNickname() throws Exception {
        MainActivity main = TestSupport.start();
        String mobile = TestSupport.newMobile();
        RegistActivity reg = register(main, mobile, "pw1");
        assertEquals(RegistActivity.CHANNELREQUESTOK, shadowOf(reg).getResultCode());
        assertTrue(shadowOf(reg).getResultIntent().getStringExtra("data").contains(mobile));
        // Registering stores a uuid in the "user" preferences. The later login must leave that
        // same value there.
        String uuid = user(main).getString("uuid", "");
        assertFalse(uuid.isEmpty());

        logout(main);
        assertEquals("请登录", text(me(main).getView().findViewById(R.id.txt_user_name)));
        openLogin(main);
        shadowOf(main).receiveResult(request, 304, null); // 304 with no profile: the Me tab stays as it is
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请登录", text(me(main).getView().findViewById(R.id.txt_user_name)));
        // This second openLogin replaces request, so the final receiveResult answers this login
        // and not the earlier one.
        LoginActivity login = openLogin(main);
        submit(login, mobile, "wrong", R.id.btn_login);
        TestSupport.waitForToast("用户名或密码错误403");
        assertFalse(login.isFinishing());
        submit(login, mobile, "pw1", R.id.btn_login);
        // The screen finishes only after the server answers, so the test waits for that instead of
        // asserting at once.
        TestSupport.waitFor(login::isFinishing);
        assertEquals(LoginActivity.CHANNEL, shadowOf(login).getResultCode());
        assertEquals(uuid, user(main).getString("uuid", ""));
        String nickname = user(main).getString("nickname", "");
        assertFalse(nickname.isEmpty());

        // The login's real result code and intent are passed back, and that is what puts the
        // nickname on the Me tab.
        shadowOf(main).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(nickname, text(me(main).getView().findViewById(R.id.txt_user_name)));
    }

    @Test
    public void loginChecksEachInputBeforePosting() throws Exception {
        LoginActivity login = openLogin(TestSupport.start());
        // The checks run in order: an empty number, then a ten-digit number that is refused as
        // malformed, then an empty password. Each one stops before posting and shows its own
        // toast.
        submit(login, "", "pw", R.id.btn_login);
        assertEquals(login.getString(R.string.tip_account_empty), ShadowToast.getTextOfLatestToast());
        submit(login, "2380013800", "pw", R.id.btn_login);
        assertEquals(login.getString(R.string.tip_account_regex_not_right), ShadowToast.getTextOfLatestToast());
        submit(login, TestSupport.newMobile(), "", R.id.btn_login);
        assertEquals(login.getString(R.string.tip_password_can_not_be_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginWhileServerIsDownClosesLoadingAndSaysSo() throws Exception {
        MainActivity main = TestSupport.start();
        LoginActivity login = openLogin(main);
        // Tapping the Home tab's search box while logged out opens Public_Activity. It uses the
        // same field and button ids as LoginActivity.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) TestSupport.click(f.getView().findViewById(R.id.edit_search));
        }
        Public_Activity pub = TestSupport.next(main, Public_Activity.class).get();
        // Makes the stub server fail its calls until the finally block clears the property.
        System.setProperty("stubserver.down", "true");
        try {
            for (Activity a : new Activity[]{login, pub}) {
                ShadowToast.reset();
                submit(a, TestSupport.newMobile(), "pw", R.id.btn_login);
                TestSupport.waitForToast("登录失败,请稍后重试");
                assertFalse(a.isFinishing());
            }
            // After the failure, both loading dialogs must be dismissed, not just the toast shown.
            assertFalse(login.loading.isShowing() || pub.loading.isShowing());
        } finally {
            System.clearProperty("stubserver.down");
        }
    }

    @Test
    public void registerOffersSavedCodeOnceAndRefusesExistingMobile() throws Exception {
        MainActivity main = TestSupport.start();
        // A saved invite code in the "code" preferences makes the register screen offer that code
        // in a dialog.
        main.getSharedPreferences("code", 0).edit().putString("basecode", "A77").commit();
        LoginActivity login = openLogin(main);
        TestSupport.click(login.findViewById(R.id.regist));
        Intent toRegist = shadowOf(login).getNextStartedActivity();
        assertEquals(RegistActivity.class.getName(), toRegist.getComponent().getClassName());
        // new Intent copies toRegist, so the original can start the second register screen later.
        RegistActivity reg = Robolectric.buildActivity(RegistActivity.class, new Intent(toRegist)).setup().get();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof CommomDialog && offer.isShowing());
        assertEquals("是否使用邀请码A77", text(offer.findViewById(R.id.dialog_content)));
        TestSupport.click(offer.findViewById(R.id.submit));
        assertFalse(offer.isShowing());
        assertEquals("A77", text(reg.findViewById(R.id.code)));
        String mobile = TestSupport.newMobile();
        submit(reg, mobile, "pw", R.id.btn_register);
        TestSupport.waitFor(reg::isFinishing);

        // On the second register screen the code has already been offered once, so no dialog
        // appears and the field stays empty.
        RegistActivity again = Robolectric.buildActivity(RegistActivity.class, toRegist).setup().get();
        int offers = 0;
        // This counts every CommomDialog shown during the test. Exactly one shows the second
        // screen made no offer.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof CommomDialog) offers++;
        assertEquals(1, offers);
        assertEquals("", text(again.findViewById(R.id.code)));
        // The same mobile again: the server says it is already registered, and the screen stays
        // open.
        submit(again, mobile, "pw", R.id.btn_register);
        TestSupport.waitForToast("您已注册,请登录");
        assertFalse(again.isFinishing());
    }

    @Test
    public void passwordResetWithSmsCodeThenLogin() throws Exception {
        MainActivity main = TestSupport.start();
        String mobile = TestSupport.newMobile();
        register(main, mobile, "old");
        logout(main);
        LoginActivity login = openLogin(main);
        TestSupport.click(login.findViewById(R.id.pwd));
        PwdActivity pwd = TestSupport.next(login, PwdActivity.class).get();
        final Button send = pwd.findViewById(R.id.sendcode);
        TestSupport.click(send);
        assertEquals(pwd.getString(R.string.tip_account_empty), ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.mobile, "12345");
        TestSupport.click(send);
        assertEquals(pwd.getString(R.string.tip_account_regex_not_right), ShadowToast.getTextOfLatestToast());

        type(pwd, R.id.mobile, mobile);
        TestSupport.click(send);
        TestSupport.waitForToast("发送成功");
        // The first countdown tick shows 119 seconds, and the button cannot be clicked while the
        // countdown runs.
        TestSupport.waitFor(() -> "(119)秒".equals(send.getText().toString()));
        assertFalse(send.isClickable());
        // A message with arg1 0 goes straight to the handler, which ends the countdown without
        // waiting it out.
        Message end = pwd.hm.obtainMessage();
        end.arg1 = 0;
        pwd.hm.handleMessage(end);
        assertEquals("重新获取", send.getText().toString());
        assertTrue(send.isClickable());

        String code = TestSupport.smsCode(mobile);
        // This code is sure to be wrong: the real code plus one, wrapped to six digits. For
        // example, 123456 becomes 123457 and 999999 becomes 000000.
        reset(pwd, mobile, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        TestSupport.waitForToast("验证码错误");
        // A fresh number with the valid code reaches the unknown-user branch instead of the
        // wrong-code one.
        reset(pwd, TestSupport.newMobile(), code);
        TestSupport.waitForToast("用户不存在,请注册");
        assertFalse(pwd.isFinishing());
        reset(pwd, mobile, code);
        TestSupport.waitForToast("密码修改成功");
        assertTrue(pwd.isFinishing());

        // Logging in with "new1", the password that reset() typed, proves the reset took effect.
        LoginActivity again = openLogin(main);
        submit(again, mobile, "new1", R.id.btn_login);
        TestSupport.waitFor(again::isFinishing);
        assertEquals(LoginActivity.CHANNEL, shadowOf(again).getResultCode());
    }

    /**
     * Finds the Me tab among the fragments in the activity's fragment manager, and fails the test
     * if there is none.
     */
    private static MeFragment me(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) return (MeFragment) f;
        }
        throw new AssertionError("no Me tab");
    }

    /** Taps the Me tab's head while logged out: the login screen, started for a result. */
    private LoginActivity openLogin(MainActivity main) {
        TestSupport.click(me(main).getView().findViewById(R.id.knywlogin));
        // Storing the intent lets later receiveResult calls answer this exact request.
        request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), request.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, request).setup().get();
    }

    /** Login's "regist" link, then a registration that the server accepts. */
    private RegistActivity register(MainActivity main, String mobile, String password) throws Exception {
        LoginActivity login = openLogin(main);
        TestSupport.click(login.findViewById(R.id.regist));
        RegistActivity reg = TestSupport.next(login, RegistActivity.class).get();
        submit(reg, mobile, password, R.id.btn_register);
        TestSupport.waitFor(reg::isFinishing);
        return reg;
    }

    /** Me tab settings, log out, and the result handed back to the Me tab. */
    private static void logout(MainActivity main) {
        TestSupport.click(me(main).getView().findViewById(R.id.setting));
        // Settings is started for a result. Whatever code logout sets is handed back to
        // MainActivity without an intent.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        TestSupport.click(setting.findViewById(R.id.logout));
        shadowOf(main).receiveResult(intent, shadowOf(setting).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fills the reset form with the fixed new password "new1" and the given number and code, then
     * presses reset.
     */
    private static void reset(PwdActivity pwd, String mobile, String code) {
        type(pwd, R.id.mobile, mobile);
        type(pwd, R.id.pwd, "new1");
        type(pwd, R.id.code, code);
        TestSupport.click(pwd.findViewById(R.id.btn_reset));
    }

    /**
     * The login, public login and register screens all use the et_usertel and et_password ids, so
     * one helper serves all three.
     */
    private static void submit(Activity a, String mobile, String password, int button) {
        type(a, R.id.et_usertel, mobile);
        type(a, R.id.et_password, password);
        TestSupport.click(a.findViewById(button));
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    private static SharedPreferences user(Activity a) {
        return a.getSharedPreferences("user", 0);
    }
}
