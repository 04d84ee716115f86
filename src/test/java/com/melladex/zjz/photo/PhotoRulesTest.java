/*
 * Checks the rules underneath the photo screens, one test each. These are when a small pick is
 * questioned before cropping, that both cut-out engines keep an enclosed light patch, which
 * background the edit screen renders and when it writes a large file, how PayPrintActivity lays
 * copies on the print sheet, and how DataCacheManager filters keywords and reuses its file for a
 * day. Each test sets preferences and the spec before opening a screen, then reads the result back
 * from a file named in preferences or from a callback.
 */
package com.melladex.zjz.photo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.view.View;
import android.widget.*;

import com.melladex.zjz.R;
import com.melladex.zjz.bean.size.SelectSizeNewBean;
import com.melladex.zjz.module.camera.*;
import com.melladex.zjz.module.editphoto.EditPhotoActivity;
import com.melladex.zjz.module.pay.*;
import com.melladex.zjz.module.selectsize.SelectSizeActivity;
import com.melladex.zjz.retrofit.PhotoHttpManger;
import com.melladex.zjz.utils.*;
import com.melladex.zjz.utils.encrypt.EncryptOutputStream;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.io.*;
import java.util.List;

/** The rules the photo screens rest on. */
public class PhotoRulesTest extends PhotoTestBase {

    /** Picks the image on host's album button; true when the "too small" question came up first. */
    private static boolean asksFirst(Activity host, int w, int h, boolean goOn) throws Exception {
        // The dialog seen before the tap is kept, so that a dialog left over from an earlier call
        // is not taken for a new question.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(host, R.id.photo_btn);
        pickInAlbum(host, person(w, h));
        Dialog latest = ShadowDialog.getLatestDialog();
        boolean asked = latest != null && latest != before && latest.isShowing();
        if (asked) {
            assertEquals("图片尺寸过小", ((TextView) latest.findViewById(R.id.txt_title)).getText().toString());
            latest.findViewById(goOn ? R.id.btn_pos : R.id.btn_neg).performClick();
        }
        boolean cropped = false;
        // Drains every started screen, which also leaves the host clean for the next call, and
        // notes whether any of them was the UCrop screen.
        for (Intent i; (i = shadowOf(host).getNextStartedActivity()) != null; ) {
            cropped |= String.valueOf(i.getComponent()).contains(UCropActivity.class.getName());
        }
        // A crop must start exactly when there was no question, or when the question was answered
        // with going on.
        assertEquals(w + "x" + h + " cropped", !asked || goOn, cropped);
        return asked;
    }

    @Test
    public void smallPhotosAskBeforeTheyAreCropped() throws Exception {
        grantStorageAndCamera();
        new SharePreUtils().putString("specId", "1");
        Activity size = open(SelectSizeActivity.class, new Intent().putExtra("title", "一寸照片"));
        // The pairs bracket the rule: 400×500 and 499×599 are questioned, while 480×640, 520×400
        // and 500×300 are not. This matches asking only when the width is below 500 and the height
        // is below 600.
        assertTrue(asksFirst(size, 400, 500, false));
        assertTrue(asksFirst(size, 499, 599, true));
        assertFalse(asksFirst(size, 480, 640, true));
        assertFalse(asksFirst(size, 520, 400, true));
        Activity camera = open(CameraActivity.class, new Intent().putExtra("title", "一寸照片"));
        assertTrue(asksFirst(camera, 499, 599, false));
        assertFalse(asksFirst(camera, 500, 300, true));
    }

    @Test
    public void cutOutKeepsThePersonAndClearsTheBackgroundOnBothEngines() throws Exception {
        // a white wall; a white patch inside the shirt, which no fill from the border reaches
        Bitmap drawn = personBitmap(571, 800, 0xFFF4F4F4);
        Paint white = new Paint();
        white.setColor(0xFFF4F4F4);
        // The light patch sits inside the figure's shirt, at (260,560) to (310,620); its centre
        // (285,590) is read after each cut.
        new Canvas(drawn).drawRect(260, 560, 310, 620, white);
        Bitmap photo = BitmapFactory.decodeFile(jpeg(drawn, "wall.jpg").getAbsolutePath());
        // The confirm screen serves as the presenter's View.
        CameraContract.View view = (CameraContract.View) MakePhotoTest.confirmScreen(jpeg(drawn, "wall.jpg"));
        for (boolean local : new boolean[]{true, false}) {
            // The localengin preference switches segbody between the device engine and the server
            // on each pass.
            new SharePreUtils().putBoolean("localengin", local);
            // segbody returns an observable; blocking for its single item gives the cut-out bitmap
            // synchronously.
            Bitmap cut = new CameraPresenter(view).segbody(null, photo).toBlocking().single();
            assertEquals(571, cut.getWidth());
            assertCutOut(cut);
            int patch = cut.getPixel(285, 590);
            // The patch must stay opaque and keep its colour: a cut-out that removed every light
            // area touching nothing but the figure would clear it.
            assertTrue("patch kept, local " + local, Color.alpha(patch) == 255 && near(patch, 0xFFF4F4F4));
        }
    }

    /** The edit screen renders the photo file on the spec's colour when the spec has one, else red. */
    @Test
    public void renderedFileHasTheChosenBackgroundAndTheLargeOneOnlyForLowSpecs() throws Exception {
        logInByDevice();
        SharePreUtils prefs = new SharePreUtils();
        // A small spec with its own colour: the edit screen hides the colour choice, shows the
        // spec's colour and passes it on unchanged as backcolor.
        spec(144, 192);
        prefs.putString("SpecColor", "#438EDB");
        cutOutLeftByConfirm();
        Activity edit = open(EditPhotoActivity.class, null);
        assertEquals(View.GONE, edit.findViewById(R.id.back_layout).getVisibility());
        assertTrue(near(MakePhotoTest.shown(edit), 0xFF438EDB));
        tap(edit, R.id.pay_lay);
        assertEquals("#438EDB", nextStarted(edit, PayActivity.class).getStringExtra("backcolor"));
        Bitmap photo = readXor(prefs.getString("targetimgurl", ""));
        assertEquals(144, photo.getWidth());
        assertTrue(near(photo.getPixel(2, 2), 0xFF438EDB));
        // The file has the spec's 144 px width, and x = 72 is its middle column, on the figure.
        assertTrue(near(photo.getPixel(72, 130), FIGURE));
        assertTrue(near(readXor(prefs.getString("bigtargetimgurl", "")).getPixel(5, 5), 0xFF438EDB));

        // A larger spec with no colour falls back to red, writes no large file and stores an empty
        // path for it. It reuses the cut-out that the first half left.
        spec(390, 567);
        prefs.putString("SpecColor", "");
        Activity red = open(EditPhotoActivity.class, null);
        tap(red, R.id.pay_lay);
        nextStarted(red, PayActivity.class);
        assertTrue(near(readXor(prefs.getString("targetimgurl", "")).getPixel(2, 2), RED));
        assertFalse(prefs.getBoolean("hasbigimg", true));
        assertEquals("", prefs.getString("bigtargetimgurl", null));
    }

    /** The print sheet PayPrintActivity typesets from a w x h photo whose top half is red, bottom half blue. */
    private static Bitmap sheet(int w, int h) throws Exception {
        // Writes the photo through EncryptOutputStream, as the edit screen's files are stored,
        // then points targetimgurl at it. typesetimgurl is cleared, so the sheet must be typeset
        // anew. The screen sets its image only once the sheet is built, which is why the test
        // waits for the drawable.
        SharePreUtils prefs = new SharePreUtils();
        spec(w, h);
        Bitmap photo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(RED);
        new Canvas(photo).drawRect(0, 0, w, h / 2f, red);
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "target" + w);
        try (OutputStream os = new EncryptOutputStream(new FileOutputStream(target))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, os);
        }
        prefs.putString("targetimgurl", target.getPath());
        prefs.putString("typesetimgurl", "");
        Activity print = open(PayPrintActivity.class, new Intent().putExtra("backcolor", "#ffffffff"));
        ImageView shown = print.findViewById(R.id.photo_img);
        waitFor("sheet", () -> shown.getDrawable() != null);
        return readXor(prefs.getString("typesetimgurl", ""));
    }

    /** Where the copies start along row y (or column x), to 2 px (JPEG blurs the edges). */
    private static void assertStarts(String expected, Bitmap b, int fixed, boolean row) {
        // Walks the row or column and records each index where a non-white run starts after white.
        // For "180,495,810,1125" the runs are 295 px copies spaced 315 apart, i.e. with 20 px
        // gaps.
        StringBuilder sb = new StringBuilder();
        boolean inside = false;
        for (int i = 0; i < (row ? b.getWidth() : b.getHeight()); i++) {
            int c = row ? b.getPixel(i, fixed) : b.getPixel(fixed, i);
            boolean white = near(c, WHITE);
            if (!white && !inside) sb.append(sb.length() > 0 ? "," : "").append(i);
            inside = !white;
        }
        String[] want = expected.split(","), got = sb.toString().split(",");
        for (int i = 0; i < Math.max(want.length, got.length); i++) {
            // Each expected start must be within 2 px of the one found; a different count of
            // copies also fails.
            assertTrue(expected + " vs " + sb, Math.abs(Integer.parseInt(want[i]) - Integer.parseInt(got[i])) <= 2);
        }
    }

    @Test
    public void printSheetTypesetsUprightRowsOrTurnedCopies() throws Exception {
        logInByDevice();
        Bitmap upright = sheet(295, 413); // 4 x 2 upright, from (180, 177)
        // Four upright copies span 4 × 295 + 3 × 20 = 1240 px, centred on the 1600 px sheet: (1600
        // − 1240) / 2 = 180. Two rows span 2 × 413 + 20 = 846 px, starting at 177.
        assertStarts("180,495,810,1125", upright, 300, true);
        assertStarts("177,610", upright, 200, false);
        assertTrue(near(upright.getPixel(300, 200), RED));
        assertTrue(near(upright.getPixel(300, 500), Color.BLUE));

        Bitmap turned = sheet(413, 579); // 4 x 413 does not fit: 2 x 2 turned by -90 degrees, from (211, 177)
        // Turned copies are 579 px across: 2 × 579 + 20 = 1178, so (1600 − 1178) / 2 = 211, and
        // the second copy starts 599 px later at 810.
        assertStarts("211,810", turned, 300, true);
        assertStarts("177,610", turned, 300, false);
        assertTrue(near(turned.getPixel(300, 300), RED)); // the top is now on the left
        assertTrue(near(turned.getPixel(700, 300), Color.BLUE));

        Bitmap tall = sheet(472, 709); // two high do not fit: 2 x 2 turned, from (81, 118)
        // Turned copies of 709 × 472: 2 × 709 + 20 = 1438 across gives 81; 2 × 472 + 20 = 964 down
        // gives 118, the same centring as 177 for 846.
        assertStarts("81,810", tall, 300, true);
        assertStarts("118,610", tall, 300, false);

        Bitmap single = sheet(800, 1250); // higher than the sheet: one turned copy, from (175, 200)
        // The single turned copy is 1250 px across: (1600 − 1250) / 2 = 175.
        assertStarts("175", single, 600, true);
        assertStarts("200", single, 600, false);

        Bitmap wide = sheet(600, 900); // two turned side by side do not fit across: one, from (350, 300)
        // The single turned copy is 900 px across: (1600 − 900) / 2 = 350; two would need 1820 px.
        assertStarts("350", wide, 600, true);
        assertStarts("300", wide, 600, false);
    }

    /**
     * A concrete subclass, so the test can build the generic cache from a file and a network
     * client.
     */
    static class Specs extends DataCacheManager<SelectSizeNewBean> {
        Specs(File file, NetClient<SelectSizeNewBean> client) { super(file, client); }
    }

    /**
     * The callback may arrive later, so its data goes into a one-slot array that waitFor polls;
     * the lambda can read the array because the variable itself never changes.
     */
    private static List<SelectSizeNewBean> query(Specs specs, String keyword) {
        Object[] got = new Object[1];
        specs.query(keyword, new DataCacheManager.Callback<List<SelectSizeNewBean>>() {
            @Override public void onPre() { }
            @Override public void onResult(DataCacheManager.Result<? extends List<SelectSizeNewBean>> result) {
                got[0] = result.data();
            }
        });
        waitFor("specs", () -> got[0] != null);
        @SuppressWarnings("unchecked") List<SelectSizeNewBean> list = (List<SelectSizeNewBean>) got[0];
        return list;
    }

    @Test
    public void specCacheServesTheFileForADayAndMatchesKeywords() throws Exception {
        // Counts the client's calls, which shows whether a query went to the server or was served
        // from the cache.
        int[] netCalls = {0};
        DataCacheManager.NetClient<SelectSizeNewBean> fromServer = () -> {
            netCalls[0]++;
            try {
                return new DataCacheManager.Result<List<SelectSizeNewBean>>()
                        .data(PhotoHttpManger.getPhotoApi().getSpecListOldSync(1, 200, "").execute().body().getData().getList());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        };
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "SpecCache");
        Specs specs = new Specs(file, fromServer);
        // The first query has no file yet: it asks the server once and writes the list to the
        // file.
        assertEquals(26, query(specs, null).size());
        assertEquals(1, netCalls[0]);
        assertTrue(file.exists());
        // The keyword's surrounding spaces are trimmed; a blank keyword returns the whole list.
        // Neither query calls the server again.
        assertEquals(3, query(specs, " 一寸 ").size());
        assertEquals(26, query(specs, "  ").size());
        assertEquals(1, netCalls[0]);

        long hour = 3600_000L;
        file.setLastModified(System.currentTimeMillis() - 23 * hour);
        // A new instance has nothing in memory, so a file aged 23 hours is read instead of asking
        // the server.
        assertEquals("护照", query(new Specs(file, fromServer), "护照").get(0).getTitle());
        assertEquals(1, netCalls[0]); // a started app reads the file younger than a day
        file.setLastModified(System.currentTimeMillis() - 25 * hour);
        // Once the file is older than a day, the server is asked again and the file is rewritten,
        // so its modified time is recent.
        assertEquals(26, query(new Specs(file, fromServer), "").size());
        assertEquals(2, netCalls[0]); // older: asked the server again and wrote the file anew
        assertTrue(System.currentTimeMillis() - file.lastModified() < hour);
    }
}
