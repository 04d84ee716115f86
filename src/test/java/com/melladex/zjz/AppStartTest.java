package com.melladex.zjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import com.melladex.zjz.activity.MainActivity;
import com.melladex.zjz.module.splash.SplashActivity;
import com.melladex.zjz.utils.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The app's start as a user's tap does it: the launcher from the manifest, device login, main screen. */
public class AppStartTest extends ServerTestBase {

    private Activity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.melladex.zjz");
        assertNotNull("launcher in the manifest", launcher);
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(SplashActivity.class, cls);
        return Robolectric.buildActivity(cls, launcher).setup().get();
    }

    @Test
    public void launcherLogsInAndOpensMainWithSizes() throws Exception {
        Activity splash = launch();
        waitFor("main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).peekNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(UserUtil.getInstance().getId() != 0);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        LinearLayout common = main.get().findViewById(R.id.common_lay);
        waitFor("sizes from the server", () -> common.getChildCount() > 0
                && ((LinearLayout) main.get().findViewById(R.id.hot_lay_line2)).getChildCount() > 0);
        String shown = texts(main.get().getWindow().getDecorView());
        System.out.println("== main screen texts\n" + shown);
        System.out.println("== screenshot " + screenshot(main.get(), "main").getAbsolutePath());
        assertTrue(shown, shown.contains("一寸"));
    }
}
