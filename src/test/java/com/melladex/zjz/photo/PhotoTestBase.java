package com.melladex.zjz.photo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.melladex.zjz.ServerTestBase;
import com.melladex.zjz.module.login.LoginModel;
import com.melladex.zjz.utils.*;
import com.melladex.zjz.utils.encrypt.DecrpytInputStream;
import com.yalantis.ucrop.*;

import org.junit.Before;
import org.robolectric.*;

import java.io.*;
import java.lang.reflect.Field;
import java.util.Map;

/** Photos, the picker, the crop screen and pixel checks shared by the photo jobs' tests. */
abstract class PhotoTestBase extends ServerTestBase {
    static final int BLUE_BG = 0xFF2050C0, FIGURE = 0xFF302020, RED = 0xFFFF0000, WHITE = 0xFFFFFFFF;

    /** FileProvider keeps the roots it read in a static map, but each test's app has a new data dir. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static void grantStorageAndCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    static void spec(int w, int h) {
        new SharePreUtils().putInt("widthPx", w);
        new SharePreUtils().putInt("heightPx", h);
    }

    static void logInByDevice() {
        new LoginModel().login("photo-test-device", "test", "com.melladex.zjz", new LoginModel.LoginCallBack() {
            @Override public void onSuccess() { }
            @Override public void onFailed() { }
        });
        waitFor("device login", () -> UserUtil.getInstance().getId() != 0);
    }

    /** A dark head and shoulders on a plain background; the shoulders run out at the bottom. */
    static Bitmap personBitmap(int w, int h, int background) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(background);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        p.setColor(FIGURE);
        c.drawCircle(w / 2f, h * 0.4f, Math.min(w, h) * 0.15f, p);
        c.drawRect(w * 0.25f, h * 0.6f, w * 0.75f, h, p);
        return b;
    }

    static File save(Bitmap b, String name, Bitmap.CompressFormat format, boolean xor) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (OutputStream os = xor ? new com.melladex.zjz.utils.encrypt.EncryptOutputStream(new FileOutputStream(f))
                : new FileOutputStream(f)) {
            b.compress(format, 95, os);
        }
        return f;
    }

    static File jpeg(Bitmap b, String name) throws Exception {
        return save(b, name, Bitmap.CompressFormat.JPEG, false);
    }

    static File person(int w, int h) throws Exception {
        return jpeg(personBitmap(w, h, BLUE_BG), "person" + w + "x" + h + ".jpg");
    }

    /** The cut-out as the confirm screen leaves it: the person on a transparent background. */
    static void cutOutLeftByConfirm() throws Exception {
        Bitmap cut = personBitmap(571, 800, 0);
        new SharePreUtils().putString("rxktimgurl", save(cut, "cut.png", Bitmap.CompressFormat.PNG, false).getPath());
    }

    /** A tap, then the main looper runs (ButterKnife takes one click per frame). */
    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextStarted(Activity a, String what) {
        waitFor(what, () -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static void assertStarted(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** The album picker stand-in asks the system picker, which hands back the image. */
    static void pickInAlbum(Activity host, File image) {
        Intent pickerIntent = nextStarted(host, "album picker");
        assertStarted(EasyPhotosActivity.class, pickerIntent);
        Activity picker = Robolectric.buildActivity(EasyPhotosActivity.class, pickerIntent).setup().get();
        Intent systemPick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, systemPick.getAction());
        shadowOf(picker).receiveResult(systemPick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    /** The crop screen that host started: the user taps "确定", the result goes back to host. */
    static void cropOn(Activity host, float ratio) {
        waitFor("crop screen", () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent cropIntent;
        do { // screens started before the crop screen come first
            cropIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        } while (!String.valueOf(cropIntent.getComponent()).contains(UCropActivity.class.getName()));
        Activity crop = Robolectric.buildActivity(UCropActivity.class, cropIntent).setup().get();
        textView(crop.getWindow().getDecorView(), "确定").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap out = BitmapFactory.decodeFile(UCrop.getOutput(shadowOf(crop).getResultIntent()).getPath());
        assertEquals(ratio, out.getWidth() / (float) out.getHeight(), 0.01f);
        shadowOf(host).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
    }

    static TextView textView(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView t = textView(((ViewGroup) root).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A photo file as the app writes them: JPEG bytes XORed by EncryptOutputStream. */
    static Bitmap readXor(String path) throws Exception {
        try (InputStream in = new DecrpytInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(in);
        }
    }

    static boolean near(int color, int expected) {
        return Math.abs(Color.red(color) - Color.red(expected)) < 30 && Math.abs(Color.green(color) - Color.green(expected)) < 30
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 30;
    }

    /** The background cleared at the corners and sides, the head and the shoulders (to the bottom) kept. */
    static void assertCutOut(Bitmap cut) {
        int w = cut.getWidth(), h = cut.getHeight();
        for (int[] p : new int[][]{{2, 2}, {w - 3, 2}, {2, h - 3}, {w - 3, h - 3}, {w / 10, h / 2}}) {
            assertEquals("background at " + p[0] + "," + p[1], 0, Color.alpha(cut.getPixel(p[0], p[1])));
        }
        for (int y : new int[]{(int) (h * 0.4), (int) (h * 0.8), h - 2}) {
            int c = cut.getPixel(w / 2, y);
            assertTrue("person at y " + y, Color.alpha(c) == 255 && near(c, FIGURE));
        }
    }
}
