/*
 * Tests the tools tab's four tiles from a logged-in main screen: cropping, compressing to a size
 * range, converting formats and opening another app. Images are drawn in code, saved to files and
 * picked through the album helpers. Results are checked on the shown bitmap, the labels and the
 * toasts. The range and format tests open their screens directly, to reach the checks that run
 * before any image is picked.
 */
package com.melladex.zjz.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.melladex.zjz.R;
import com.melladex.zjz.activity.MainActivity;
import com.melladex.zjz.module.util.CutActivity;
import com.melladex.zjz.module.util.FormatActivity;
import com.melladex.zjz.module.util.ZipActivity;
import com.melladex.zjz.utils.SharePreUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The tools tab — crop, compress to a size range, format conversion, the other-app tile. */
public class ToolsTabTest extends Screens {

    private static <T extends Activity> T tool(MainActivity main, int tile, Class<T> cls) {
        // Taps a tile on the main screen and takes the activity that the tap started.
        tap(main, tile);
        return openNext(main, cls);
    }

    /** A person's photo with some grain, so that JPEG has work to do. */
    private static Bitmap grainyPhoto(int w, int h) {
        Bitmap b = personBitmap(w, h, BLUE_BG);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        // A fixed seed gives the same grain on every run, so the file sizes the tests rely on stay
        // the same.
        Random r = new Random(7);
        // One dot is drawn per 40 pixels, so a 1200x1600 photo gets 48000 dots.
        for (int i = 0; i < w * h / 40; i++) {
            // The OR sets full alpha so every dot is opaque, and nextInt picks the colour's RGB
            // part.
            p.setColor(0xff000000 | r.nextInt(0xffffff));
            c.drawPoint(r.nextInt(w), r.nextInt(h), p);
        }
        return b;
    }

    private static MainActivity toolsTab() {
        MainActivity main = mainScreen().get();
        tap(main, R.id.util_btn);
        return main;
    }

    private static Bitmap shown(Activity a, int id) {
        // Assumes the view holds a BitmapDrawable; any other drawable fails the cast.
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void cropPicksCropsFreelyShowsAndSaves() throws Exception {
        CutActivity cut = tool(toolsTab(), R.id.util_layout_a, CutActivity.class);
        tap(cut, R.id.cut_btn);
        // A 400x300 PNG is picked from the album, and cropOn works the crop screen.
        pickInAlbum(cut, saveImage(personBitmap(400, 300, BLUE_BG), "cut.png", Bitmap.CompressFormat.PNG));
        cropOn(cut);
        Bitmap result = shown(cut, R.id.cut_photo);
        // The crop result may have any positive size up to the original 400x300.
        assertTrue(result.getWidth() > 0 && result.getWidth() <= 400 && result.getHeight() <= 300);
        assertEquals("剪裁图片已保存至相册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void compressIntoRangeShowsSizeAndSaves() throws Exception {
        ZipActivity zip = tool(toolsTab(), R.id.util_layout_b, ZipActivity.class);
        File big = saveImage(grainyPhoto(1200, 1600), "zip.jpg", Bitmap.CompressFormat.JPEG);
        // The file is over 200 KB before compression, so reaching 20 to 60 KB takes real
        // compression work.
        assertTrue(big.length() > 200 * 1024);
        tap(zip, R.id.select_img_btn);
        pickInAlbum(zip, big);
        // After picking, this label shows the pixel size; after compressing, the same label shows
        // the file size.
        assertEquals("原图尺寸:1200x1600", text(zip, R.id.size_tx));
        enterText(zip, R.id.min_num, "20");
        enterText(zip, R.id.max_num, "60");
        tap(zip, R.id.zip_btn);
        // matches requires the whole label to fit, and the size may have decimals.
        Matcher m = Pattern.compile("压缩后大小:([\\d.]+)KB").matcher(text(zip, R.id.size_tx));
        assertTrue(text(zip, R.id.size_tx), m.matches());
        float kb = Float.parseFloat(m.group(1));
        assertTrue("size " + kb, kb >= 20 && kb <= 60);
        assertEquals("压缩图片已保存至相册", ShadowToast.getTextOfLatestToast());
    }

    /** The range must be two numbers, min not above max; a result under min is said so. */
    @Test
    public void compressRangeChecks() throws Exception {
        ZipActivity zip = open(ZipActivity.class, null);
        // The checks run in order: no image, then no range, then min above max. Each one stops at
        // its toast.
        tap(zip, R.id.zip_btn);
        assertEquals("请先选择图片后再进行压缩.", ShadowToast.getTextOfLatestToast());
        tap(zip, R.id.select_img_btn);
        // A small 120x160 PNG is picked, so a range of 500 to 600 KB lies above any size it
        // compresses to.
        pickInAlbum(zip, saveImage(personBitmap(120, 160, BLUE_BG), "small.png", Bitmap.CompressFormat.PNG));
        tap(zip, R.id.zip_btn);
        assertEquals("请输入压缩后的大小范围(KB)", ShadowToast.getTextOfLatestToast());
        enterText(zip, R.id.min_num, "50");
        enterText(zip, R.id.max_num, "10");
        tap(zip, R.id.zip_btn);
        assertEquals("请输入正确的大小范围,最小值不能大于最大值", ShadowToast.getTextOfLatestToast());
        enterText(zip, R.id.min_num, "500");
        enterText(zip, R.id.max_num, "600");
        tap(zip, R.id.zip_btn);
        String shown = text(zip, R.id.size_tx).replace("压缩后大小:", "");
        // showedToast searches every toast shown, not only the latest. The message must quote the
        // size label's number and unit.
        assertTrue(ShadowToast.showedToast("图片压缩后为" + shown + ",已低于最小值"));
    }

    @Test
    public void formatPickedImageToWebp() throws Exception {
        FormatActivity format = tool(toolsTab(), R.id.util_layout_c, FormatActivity.class);
        tap(format, R.id.select_img_btn);
        pickInAlbum(format, saveImage(personBitmap(300, 400, BLUE_BG), "format.png", Bitmap.CompressFormat.PNG));
        // The label shows the extension with its leading dot.
        assertEquals("当前图片格式为:.png", text(format, R.id.type_tx));
        tap(format, R.id.webp_btn);
        tap(format, R.id.format_btn);
        assertEquals("转换后图片格式为:.webp", text(format, R.id.type_tx));
        assertEquals("转换图片已保存至相册", ShadowToast.getTextOfLatestToast());
    }

    /** No image: a prompt; each format button gives its own type on the label. */
    @Test
    public void formatTypeLabel() throws Exception {
        FormatActivity format = open(FormatActivity.class, null);
        tap(format, R.id.format_btn);
        assertEquals("请先选择图片后再进行格式转换.", ShadowToast.getTextOfLatestToast());
        // a picked file that is no image is not taken, and converting leaves it as it was
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
        // The file holds the 12 bytes of its text, so its length shows whether the conversion
        // wrote to it.
        Files.write(broken.toPath(), "not an image".getBytes());
        tap(format, R.id.select_img_btn);
        nextStarted(format, EasyPhotosActivity.class);
        // The album's result callback is called directly with the broken file, as the album would
        // return it.
        EasyPhotos.takeCallback().onResult(new ArrayList<>(Collections.singletonList(new Photo(broken.getPath()))), false);
        assertEquals("当前图片格式为:.未能识别的图片", text(format, R.id.type_tx));
        // The toasts are reset, so the next check passes only on a new prompt.
        ShadowToast.reset();
        tap(format, R.id.format_btn);
        assertEquals("请先选择图片后再进行格式转换.", ShadowToast.getTextOfLatestToast());
        assertEquals(12, broken.length());
        tap(format, R.id.select_img_btn);
        pickInAlbum(format, saveImage(personBitmap(200, 200, BLUE_BG), "label.webp", Bitmap.CompressFormat.WEBP));
        assertEquals("当前图片格式为:.webp", text(format, R.id.type_tx));
        tap(format, R.id.format_btn); // JPEG unless another button was tapped
        assertEquals("转换后图片格式为:.jpeg", text(format, R.id.type_tx));
        tap(format, R.id.png_btn);
        tap(format, R.id.format_btn);
        assertEquals("转换后图片格式为:.png", text(format, R.id.type_tx));
        tap(format, R.id.jpg_btn);
        tap(format, R.id.format_btn);
        // The jpg button also labels the result .jpeg.
        assertEquals("转换后图片格式为:.jpeg", text(format, R.id.type_tx));
    }

    @Test
    public void otherAppTileOpensSettingOrDefaultMarket() {
        MainActivity main = toolsTab();
        String link = new SharePreUtils().getString("otherutil", ""); // handed over at login
        assertTrue(link, link.startsWith(server.url()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.browser";
        browser.activityInfo.name = "BrowserActivity";
        // Registering a browser for the VIEW intent of this link lets it resolve, so the tap
        // starts that browser.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
        tap(main, R.id.util_layout_d);
        // The started intent's data must be the stored link, unchanged.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(link, opened.getDataString());

        // A stored 0 makes the tile use its market link instead. With no market app registered,
        // the tap ends in a toast.
        new SharePreUtils().putString("otherutil", "0");
        tap(main, R.id.util_layout_d); // market://details?id=com.brivaza.imageeditor, no market here
        assertEquals("未找到应用市场,请先安装应用商店", ShadowToast.getTextOfLatestToast());
    }
}
