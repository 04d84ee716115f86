package com.melladex.zjz.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.melladex.zjz.ServerTestBase;
import com.melladex.zjz.activity.MainActivity;
import com.melladex.zjz.module.splash.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

/** What the account, mine-tab and tools tests do as a user: start the app, tap, pick an image. */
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

    /** A tap; ButterKnife's debouncing listener takes the next tap only once the looper has run. */
    static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    static TextView text(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Builds the screen the activity started last. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The picker the activity opened hands it this file, as the system picker would. */
    static void pick(Activity from, File file) {
        EasyPhotosActivity picker = next(from, EasyPhotosActivity.class);
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A person's dark figure on a blue background, with some grain so that JPEG has work to do. */
    static File photo(String name, int w, int h, Bitmap.CompressFormat format) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(0xff438edb);
        Paint p = new Paint();
        java.util.Random r = new java.util.Random(7);
        for (int i = 0; i < w * h / 40; i++) {
            p.setColor(0xff000000 | r.nextInt(0xffffff));
            c.drawPoint(r.nextInt(w), r.nextInt(h), p);
        }
        p.setColor(0xff262626);
        c.drawOval(w * 0.3f, h * 0.15f, w * 0.7f, h * 0.45f, p);
        c.drawRect(w * 0.2f, h * 0.45f, w * 0.8f, h, p);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream os = new FileOutputStream(f)) {
            b.compress(format, 100, os);
        }
        return f;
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

    /** The TextView under the view showing exactly this text. */
    static TextView withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = withText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
