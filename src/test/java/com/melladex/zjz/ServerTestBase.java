package com.melladex.zjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.melladex.zjz.activity.MyApplication;
import com.melladex.zjz.config.Constants;
import com.melladex.zjz.module.login.LoginModel;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import zjzserver.PhotoServer;

/** Runs the app under Robolectric against the server stand-in, started in-process on loopback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class ServerTestBase {
    /** The colours of personBitmap: a dark figure, here on a plain blue background. */
    protected static final int BLUE_BG = 0xFF2050C0, FIGURE = 0xFF302020;
    protected static PhotoServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = PhotoServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() throws Exception {
        Constants.PHOTO_URL = server.url();
        MyApplication.UUID = "test-device-" + UUID.randomUUID(); // a user of its own per test (the splash sets its own)
        // FileProvider keeps the roots it read in a static map, but each test's app has a new data dir.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Lets the main looper run (network replies arrive there) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every visible text under the view, in layout order. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    public static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }

    /** Logs this test's device in through the app's LoginModel, as the splash does. */
    protected static void logInByDevice() {
        boolean[] done = new boolean[1];
        new LoginModel().login(MyApplication.UUID, MyApplication.ParamId, MyApplication.PackName, new LoginModel.LoginCallBack() {
            @Override public void onSuccess() { done[0] = true; }
            @Override public void onFailed() { }
        });
        waitFor("device login", () -> done[0]);
    }

    /** A tap; ButterKnife's debouncing listener takes the next tap only once the main looper has run. */
    protected static void tap(View v) {
        v.performClick();
        idleMainLooper();
    }

    protected static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void enterText(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen the activity starts (waiting for it), checked to be this screen. */
    protected static Intent nextStarted(Activity from, Class<?> screen) {
        waitFor(screen.getSimpleName() + " started", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static <T extends Activity> T openNext(Activity from, Class<T> screen) {
        return open(screen, nextStarted(from, screen));
    }

    /** The album picker stand-in that the host opened hands it this image, as the system picker would. */
    protected static void pickInAlbum(Activity host, File image) {
        EasyPhotosActivity picker = openNext(host, EasyPhotosActivity.class);
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        idleMainLooper();
    }

    /** The crop screen that the host started: the user taps "确定" and the result goes back; the cropped image. */
    protected static Bitmap cropOn(Activity host) {
        waitFor("crop screen", () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent cropIntent;
        do { // screens started before the crop screen come first
            cropIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        } while (!String.valueOf(cropIntent.getComponent()).contains(UCropActivity.class.getName()));
        Activity crop = open(UCropActivity.class, cropIntent);
        tap(textViewShowing(crop.getWindow().getDecorView(), "确定"));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap out = BitmapFactory.decodeFile(UCrop.getOutput(shadowOf(crop).getResultIntent()).getPath());
        shadowOf(host).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        return out;
    }

    private static TextView textViewShowing(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView t = textViewShowing(((ViewGroup) root).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** A dark head and shoulders on a plain background; the shoulders run out at the bottom. */
    protected static Bitmap personBitmap(int w, int h, int background) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(background);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        p.setColor(FIGURE);
        c.drawCircle(w / 2f, h * 0.4f, Math.min(w, h) * 0.15f, p);
        c.drawRect(w * 0.25f, h * 0.6f, w * 0.75f, h, p);
        return b;
    }

    /** The image written in that format to a file of that name in the app's cache dir. */
    protected static File saveImage(Bitmap b, String name, Bitmap.CompressFormat format) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream os = new FileOutputStream(f)) {
            b.compress(format, 95, os);
        }
        return f;
    }
}
