/*
 * Drives the real start sequence against the test server. The launcher from the manifest must be
 * the splash, which logs the device in and starts the main screen. When the server is down, the
 * splash must show a retry dialog whose button tries again. A third test calls LoginModel directly
 * to check that a wrong SMS code leaves the user logged out.
 */
package com.melladex.zjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.melladex.zjz.activity.MainActivity;
import com.melladex.zjz.config.Constants;
import com.melladex.zjz.module.login.LoginModel;
import com.melladex.zjz.module.splash.SplashActivity;
import com.melladex.zjz.utils.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** The app's start as a user's tap does it: the launcher from the manifest, device login, main screen. */
public class AppStartTest extends ServerTestBase {

    private Activity launch() throws Exception {
        // Reading the launcher from the package manager makes the test fail if the manifest's
        // launcher entry changes, not only if the splash breaks.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.melladex.zjz");
        assertNotNull("launcher in the manifest", launcher);
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(SplashActivity.class, cls);
        // setup takes the activity through create, start and resume, as a tap on the launcher icon
        // would.
        return Robolectric.buildActivity(cls, launcher).setup().get();
    }

    @Test
    public void launcherLogsInAndOpensMainWithSizes() throws Exception {
        Activity splash = launch();
        // peek leaves the started intent in the queue, so the next line can read it again.
        waitFor("main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).peekNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A non-zero id shows that a login finished before the main screen was opened.
        assertTrue(UserUtil.getInstance().getId() != 0);

        // The main screen is built from the splash's own intent, so any extras it carries reach
        // MainActivity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        LinearLayout common = main.get().findViewById(R.id.common_lay);
        // The wait ends only when both the common row and the second hot row have children.
        waitFor("sizes from the server", () -> common.getChildCount() > 0
                && ((LinearLayout) main.get().findViewById(R.id.hot_lay_line2)).getChildCount() > 0);
        String shown = texts(main.get().getWindow().getDecorView());
        System.out.println("== main screen texts\n" + shown);
        System.out.println("== screenshot " + screenshot(main.get(), "main").getAbsolutePath());
        assertTrue(shown, shown.contains("一寸"));

        // made again (turned, say): one tab shows at a time
        main.recreate();
        tap(main.get(), R.id.util_btn);
        ViewGroup tabs = main.get().findViewById(R.id.frame_layout);
        // Exactly one child of the tab frame may be visible after the recreate and the tap on the
        // tools button.
        int showing = 0;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            showing += tabs.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, showing);
    }

    @Test
    public void serverDownShowsRetryDialogWhoseButtonRetries() throws Exception {
        int deadPort;
        // Binding port 0 gets a free port from the system. Closing the socket leaves nothing
        // listening there, so connections to it are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            deadPort = s.getLocalPort();
        }
        // Setting the static PHOTO_URL before launch points the splash's requests at the dead
        // port.
        Constants.PHOTO_URL = "http://127.0.0.1:" + deadPort + "/";
        Activity splash = launch();
        waitFor("retry dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("因网络问题无法进入app,请检查网络后再次点击立即进入",
                ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        // No activity was started, so the failure holds the user on the splash instead of opening
        // the main screen.
        assertTrue(shadowOf(splash).peekNextStartedActivity() == null);

        // The URL is restored before the tap, so the retry reaches the working server.
        Constants.PHOTO_URL = server.url();
        ((Button) dialog.findViewById(R.id.btn_pos)).performClick();
        waitFor("main screen after retry", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverRejectsWrongSmsCode() {
        // One-element arrays carry results out of the callbacks, because captured locals must be
        // effectively final.
        final String[] smsId = new String[1];
        final boolean[] failed = new boolean[1];
        LoginModel model = new LoginModel();
        model.getVerifyCode("13800138000", new LoginModel.VerifyCallBack() {
            @Override public void onSuccess(String id) { smsId[0] = id; }
            @Override public void onFailed() { }
        });
        waitFor("sms id", () -> smsId[0] != null);
        // The real sms id is sent with a wrong code, so the refusal comes from the code check
        // alone.
        model.phoneLogin("13800138000", "wrong", smsId[0], "uuid-1",
                new LoginModel.LoginCallBack() {
                    @Override public void onSuccess() { }
                    @Override public void onFailed() { failed[0] = true; }
                });
        waitFor("login refused", () -> failed[0]);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, UserUtil.getInstance().getId());
    }
}
