/*
 * Tests the account flows on screens built by the Screens helpers after a device login. It covers
 * SMS logout and login, the login form's checks and its result for a calling screen, WeChat
 * answers, pressing back twice to exit, and returning from the background. SMS codes are read from
 * the server's log, so each login takes the same request path a device uses. The timed tests move
 * ShadowSystemClock so that the app's time checks see the elapsed time.
 */
package com.melladex.zjz.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melladex.zjz.R;
import com.melladex.zjz.activity.MainActivity;
import com.melladex.zjz.module.login.LoginActivity;
import com.melladex.zjz.module.splash.SplashActivity;
import com.melladex.zjz.utils.PublicUtil;
import com.melladex.zjz.utils.UserUtil;
import com.melladex.zjz.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Account — phone/SMS login, WeChat button, logout, back twice, return from the background.
 * The two timed classes are instrumented so that their System.currentTimeMillis() follows the
 * test's clock.
 */
@Config(instrumentedPackages = {"com.melladex.zjz.activity", "com.brivaza.trans_ko.manager"})
public class AccountTest extends Screens {

    private static TextView mineLabel(Activity main) {
        // The nickname label sits on the mine tab, so that tab is shown first. The returned view
        // is kept and read again after later resumes.
        tap(main, R.id.my_btn);
        return main.findViewById(R.id.mine_nickname);
    }

    /** Asks for an SMS code and reads it from the server stand-in's log, where the SMS goes. */
    private static String smsCode(Activity login, String phone) {
        enterText(login, R.id.phone_edt, phone);
        String log = serverLog(() -> {
            tap(login, R.id.btn_speech);
            waitFor("code sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        });
        // The code is the six digits after the phone in the server's log line. When nothing
        // matches, the test fails with the whole log as its message.
        Matcher m = Pattern.compile("SMS to " + phone + ": 验证码 (\\d{6})").matcher(log);
        assertTrue(log, m.find());
        return m.group(1);
    }

    private static void tapLogin(Activity login, String code, boolean agree) {
        enterText(login, R.id.et_code, code);
        ((CheckBox) login.findViewById(R.id.register_checkBox)).setChecked(agree);
        tap(login, R.id.login_button);
    }

    @Test
    public void logoutClearsUserAndCookieThenPhoneLoginShowsNewUserId() {
        ActivityController<MainActivity> main = mainScreen();
        int deviceUser = UserUtil.getInstance().getId();
        TextView label = mineLabel(main.get());
        // The label is the literal 3000 followed by the id, so id 57 shows 用户ID:300057.
        assertEquals("用户ID:3000" + deviceUser, label.getText().toString());
        // Cookies from the device login must exist, so that clearing them below is a real change.
        assertFalse(PublicUtil.getCookies().isEmpty());

        tap(main.get(), R.id.outlogin);
        assertEquals(0, UserUtil.getInstance().getId());
        assertTrue(PublicUtil.getCookies().isEmpty());
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        Intent toLogin = nextStarted(main.get(), LoginActivity.class);
        // Pausing and resuming lets the main screen refresh the label as it would when the user
        // returns to it.
        main.pause().resume();
        assertEquals("点击登录", label.getText().toString());

        // The main screen is paused while login runs, as on a device where the login screen covers
        // it.
        main.pause();
        LoginActivity login = open(LoginActivity.class, toLogin);
        tap(login, R.id.wechat_button);
        // With no WeChat app installed the button only shows a toast, and the login screen stays
        // open for the SMS path.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        tapLogin(login, smsCode(login, "13912345678"), true);
        waitFor("logged in", login::isFinishing);
        int user = UserUtil.getInstance().getId();
        // The phone login must give a user other than the device one.
        assertTrue(user != 0 && user != deviceUser);
        main.resume();
        assertEquals("用户ID:3000" + user, label.getText().toString());
    }

    @Test
    public void loginChecksAndResultForCaller() {
        mainScreen();
        UserUtil.getInstance().setId(0); // logged out, as PictrueConfirmActivity finds it before it asks (request 888)
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class);
        // Setting the calling activity makes the login screen act as if that screen started it for
        // a result.
        shadowOf(c.get()).setCallingActivity(new ComponentName("com.melladex.zjz",
                "com.melladex.zjz.module.camera.PictrueConfirmActivity"));
        LoginActivity login = c.setup().get();

        // The checks run in order: send with no phone, then login with no code, then login with
        // the agreement unchecked. None of them logs anyone in.
        tap(login, R.id.btn_speech);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        String code = smsCode(login, "13700001111");
        tapLogin(login, "", true);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        tapLogin(login, code, false);
        assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        assertEquals(0, UserUtil.getInstance().getId()); // a wrong code: AppStartTest.serverRejectsWrongSmsCode

        tapLogin(login, code, true);
        waitFor("logged in", login::isFinishing);
        // The caller receives result code 0 and a ret extra of "0", and the user is logged in.
        assertEquals(0, shadowOf(login).getResultCode());
        assertEquals("0", shadowOf(login).getResultIntent().getStringExtra("ret"));
        assertTrue(UserUtil.getInstance().getId() != 0);
    }

    /** WeChat's part is played here: the SDK's checks of WeChat's own intent can't be met, so its answer goes to onResp. */
    @Test
    public void wechatAnswerFromTheEntryScreenLogsIn() {
        mainScreen();
        int deviceUser = UserUtil.getInstance().getId();
        UserUtil.getInstance().setId(0);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        WXEntryActivity entry = Robolectric.setupActivity(WXEntryActivity.class);
        assertTrue(entry.isFinishing()); // an intent that is not WeChat's

        SendAuth.Resp resp = new SendAuth.Resp();
        // A denied answer comes first. After the main looper runs its posted work, the login
        // screen is still open and nobody is logged in.
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        entry.onResp(resp);
        idleMainLooper();
        assertFalse(login.isFinishing());
        assertEquals(0, UserUtil.getInstance().getId());

        // The same response object is sent again with success and an auth code, which leads to a
        // login as a new user.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "auth-code-1";
        entry.onResp(resp);
        waitFor("logged in", login::isFinishing);
        int user = UserUtil.getInstance().getId();
        assertTrue(user != 0 && user != deviceUser);
    }

    private static void back(Activity a) {
        // Only ACTION_DOWN is sent, and the main screen reacts to the key-down.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backTwiceWithinTwoSecondsClearsUserAndExits() {
        MainActivity main = mainScreen().get();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10)); // a device up for a while
        back(main);
        assertEquals("再按一次退出证件照相机", ShadowToast.getTextOfLatestToast());
        // 2100 ms is beyond the two-second window, so this press counts as a first press again.
        // Resetting the toasts first proves the prompt shown is a new one.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2100));
        ShadowToast.reset();
        back(main);
        assertEquals("再按一次退出证件照相机", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertTrue(UserUtil.getInstance().getId() != 0);

        // 1900 ms after the previous press is inside the window, so this second press finishes the
        // screen and clears the user id.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1900));
        back(main);
        assertTrue(main.isFinishing());
        assertEquals(0, UserUtil.getInstance().getId());
    }

    @Test
    public void backFromBackgroundAfterAMinuteShowsSplashOnlyAndKeepsThePhoneLogin() {
        ActivityController<MainActivity> main = mainScreen();
        main.pause();
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        tapLogin(c.get(), smsCode(c.get(), "13600002222"), true);
        waitFor("logged in", c.get()::isFinishing);
        c.pause().stop().destroy(); // finished, as on a device
        int phoneUser = UserUtil.getInstance().getId();
        // Resuming, pausing and stopping puts the main screen in the background with the phone
        // user still set.
        main.resume().pause().stop();
        // 59 s in the background is under the one-minute limit, so coming back starts nothing.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(59));
        main.restart().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        main.pause().stop();
        // 61 s is over the limit, so coming back starts the splash.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        main.restart().resume();
        Intent again = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), again.getComponent().getClassName());
        // With KEY_START_MAIN false the splash only shows and opens no second main screen. The
        // default of true makes a missing extra fail the check.
        assertFalse(again.getBooleanExtra(SplashActivity.KEY_START_MAIN, true));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, again).setup().get();
        waitFor("splash done", splash::isFinishing);
        // The splash finishes without starting anything and without replacing the phone login with
        // a device login.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(phoneUser, UserUtil.getInstance().getId());
    }
}
