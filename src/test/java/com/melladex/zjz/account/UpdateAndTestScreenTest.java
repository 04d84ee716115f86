/*
 * Checks two startup behaviours: MainActivity offers a download only when the zjz.versionCode
 * property names a newer version, and TestActivity shows a PNG read from the external storage
 * root. The helpers it calls (mainScreen, idleMainLooper, waitFor, tap, open, saveImage,
 * personBitmap) and the server field come from Screens.
 */
package com.melladex.zjz.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melladex.zjz.R;
import com.melladex.zjz.activity.MainActivity;
import com.melladex.zjz.activity.TestActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** The update check when the main screen starts, and TestActivity. */
public class UpdateAndTestScreenTest extends Screens {

    /**
     * Runs after each test and removes the property the update test sets, so a later test in the
     * same JVM does not start with version 17 and meet an unexpected offer.
     */
    @After
    public void sameVersionAgain() {
        System.clearProperty("zjz.versionCode");
    }

    @Test
    public void newerVersionOffersDownloadSameVersionNothing() {
        RxJavaHooks.setOnIOScheduler(io -> Schedulers.immediate()); // every answer is in once the looper idles
        try {
            mainScreen();
            idleMainLooper();
        } finally {
            // Reset in finally so the immediate IO scheduler cannot carry into the second half,
            // which waits for its dialog with waitFor instead.
            RxJavaHooks.reset();
        }
        assertNull("same version: no offer", ShadowDialog.getLatestDialog());

        // With 17 set, a dialog is expected, and the download URL below carries that same number.
        System.setProperty("zjz.versionCode", "17");
        MainActivity main = mainScreen().get();
        waitFor("update offer", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("修复已知问题,提升使用体验", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        tap(offer.getButton(Dialog.BUTTON_POSITIVE));
        // getNextStartedActivity consumes the intent started by the positive button, which must be
        // a VIEW of the server's download address.
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.url() + "app/download?versionCode=17", download.getDataString());
    }

    @Test
    public void testScreenShowsOnePngFromStorageRoot() throws Exception {
        File png = saveImage(personBitmap(160, 120, BLUE_BG), "1.png", Bitmap.CompressFormat.PNG);
        // A copy is placed at the storage root because that is where the screen reads 1.png;
        // mkdirs covers a root that does not exist yet in a fresh test run.
        File root = new File(Environment.getExternalStorageDirectory(), "1.png");
        root.getParentFile().mkdirs();
        Files.copy(png.toPath(), root.toPath());
        TestActivity test = open(TestActivity.class, null);
        Bitmap shown = ((BitmapDrawable) ((ImageView) test.findViewById(R.id.iv_changebg)).getDrawable()).getBitmap();
        assertEquals(160, shown.getWidth());
        // The shown pixel is compared with a fresh decode of the same file, not with BLUE_BG, so
        // any PNG round-trip change to the colour cannot fail the check.
        assertEquals(BitmapFactory.decodeFile(root.getPath()).getPixel(5, 5), shown.getPixel(5, 5));
    }
}
