package com.melladex.zjz.photo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.*;

import com.melladex.zjz.ServerTestBase;
import com.melladex.zjz.utils.SharePreUtils;
import com.melladex.zjz.utils.encrypt.DecrpytInputStream;

import org.robolectric.RuntimeEnvironment;

import java.io.*;

/** Photos, specs and pixel checks shared by the photo tests. */
abstract class PhotoTestBase extends ServerTestBase {
    static final int RED = Color.RED, WHITE = Color.WHITE;

    static void grantStorageAndCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    static void spec(int w, int h) {
        new SharePreUtils().putInt("widthPx", w);
        new SharePreUtils().putInt("heightPx", h);
    }

    static File jpeg(Bitmap b, String name) throws Exception {
        return saveImage(b, name, Bitmap.CompressFormat.JPEG);
    }

    static File person(int w, int h) throws Exception {
        return jpeg(personBitmap(w, h, BLUE_BG), "person" + w + "x" + h + ".jpg");
    }

    /** The cut-out as the confirm screen leaves it: the person on a transparent background. */
    static void cutOutLeftByConfirm() throws Exception {
        new SharePreUtils().putString("rxktimgurl", saveImage(personBitmap(571, 800, 0), "cut.png", Bitmap.CompressFormat.PNG).getPath());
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
