package com.melladex.zjz.account;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melladex.zjz.ServerTestBase;
import com.melladex.zjz.activity.MainActivity;
import com.melladex.zjz.module.splash.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** What the account, mine-tab and tools tests share: the started app's main screen, the server's log. */
abstract class Screens extends ServerTestBase {

    /** The launcher, device login, and the main screen it opens; the finished splash then stops as on a device. */
    static ActivityController<MainActivity> mainScreen() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor("main screen", () -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        splash.pause();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        splash.stop().destroy();
        return main;
    }

    /** What the server stand-in prints while the action runs (the SMS it "sends", the feedback it takes). */
    static String serverLog(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return log.toString();
    }
}
