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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.melladex.zjz.R;
import com.melladex.zjz.activity.MainActivity;
import com.melladex.zjz.module.util.CutActivity;
import com.melladex.zjz.module.util.FormatActivity;
import com.melladex.zjz.module.util.ZipActivity;
import com.melladex.zjz.utils.SharePreUtils;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Job 13: the tools tab — crop, compress to a size range, format conversion, the other-app tile. */
public class ToolsTabTest extends Screens {

    private static <T extends Activity> T tool(MainActivity main, int tile, Class<T> cls) {
        tap(main, tile);
        return next(main, cls);
    }

    private static MainActivity toolsTab() {
        MainActivity main = mainScreen().get();
        tap(main, R.id.util_btn);
        return main;
    }

    private static Bitmap shown(Activity a, int id) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void cropPicksCropsFreelyShowsAndSaves() throws Exception {
        CutActivity cut = tool(toolsTab(), R.id.util_layout_a, CutActivity.class);
        tap(cut, R.id.cut_btn);
        pick(cut, photo("cut.png", 400, 300, Bitmap.CompressFormat.PNG));
        ShadowActivity.IntentForResult crop = shadowOf(cut).getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        UCropActivity ucrop = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        tap(withText(ucrop.getWindow().getDecorView(), "确定"));
        shadowOf(cut).receiveResult(crop.intent, shadowOf(ucrop).getResultCode(), shadowOf(ucrop).getResultIntent());
        Bitmap result = shown(cut, R.id.cut_photo);
        assertTrue(result.getWidth() > 0 && result.getWidth() <= 400 && result.getHeight() <= 300);
        assertEquals("剪裁图片已保存至相册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void compressIntoRangeShowsSizeAndSaves() throws Exception {
        ZipActivity zip = tool(toolsTab(), R.id.util_layout_b, ZipActivity.class);
        File big = photo("zip.jpg", 1200, 1600, Bitmap.CompressFormat.JPEG);
        assertTrue(big.length() > 200 * 1024);
        tap(zip, R.id.select_img_btn);
        pick(zip, big);
        assertEquals("原图尺寸:1200x1600", text(zip, R.id.size_tx).getText().toString());
        text(zip, R.id.min_num).setText("20");
        text(zip, R.id.max_num).setText("60");
        tap(zip, R.id.zip_btn);
        Matcher m = Pattern.compile("压缩后大小:([\\d.]+)KB").matcher(text(zip, R.id.size_tx).getText());
        assertTrue(text(zip, R.id.size_tx).getText().toString(), m.matches());
        float kb = Float.parseFloat(m.group(1));
        assertTrue("size " + kb, kb >= 20 && kb <= 60);
        assertEquals("压缩图片已保存至相册", ShadowToast.getTextOfLatestToast());
    }

    /** The range must be two numbers, min not above max; a result under min is said so. */
    @Test
    public void compressRangeChecks() throws Exception {
        ZipActivity zip = Robolectric.buildActivity(ZipActivity.class).setup().get();
        tap(zip, R.id.zip_btn);
        assertEquals("请先选择图片后再进行压缩.", ShadowToast.getTextOfLatestToast());
        tap(zip, R.id.select_img_btn);
        pick(zip, photo("small.png", 120, 160, Bitmap.CompressFormat.PNG));
        tap(zip, R.id.zip_btn);
        assertEquals("请输入压缩后的大小范围(KB)", ShadowToast.getTextOfLatestToast());
        text(zip, R.id.min_num).setText("50");
        text(zip, R.id.max_num).setText("10");
        tap(zip, R.id.zip_btn);
        assertEquals("请输入正确的大小范围,最小值不能大于最大值", ShadowToast.getTextOfLatestToast());
        text(zip, R.id.min_num).setText("500");
        text(zip, R.id.max_num).setText("600");
        tap(zip, R.id.zip_btn);
        String shown = text(zip, R.id.size_tx).getText().toString().replace("压缩后大小:", "");
        assertTrue(ShadowToast.showedToast("图片压缩后为" + shown + ",已低于最小值"));
    }

    @Test
    public void formatPickedImageToWebp() throws Exception {
        FormatActivity format = tool(toolsTab(), R.id.util_layout_c, FormatActivity.class);
        tap(format, R.id.select_img_btn);
        File png = photo("format.png", 300, 400, Bitmap.CompressFormat.PNG);
        pick(format, png);
        assertEquals("当前图片格式为:.png", text(format, R.id.type_tx).getText().toString());
        tap(format, R.id.webp_btn);
        tap(format, R.id.format_btn);
        assertEquals("转换后图片格式为:.webp", text(format, R.id.type_tx).getText().toString());
        assertEquals("转换图片已保存至相册", ShadowToast.getTextOfLatestToast());
    }

    /** No image: a prompt; each format button gives its own type on the label. */
    @Test
    public void formatTypeLabel() throws Exception {
        FormatActivity format = Robolectric.buildActivity(FormatActivity.class).setup().get();
        tap(format, R.id.format_btn);
        assertEquals("请先选择图片后再进行格式转换.", ShadowToast.getTextOfLatestToast());
        tap(format, R.id.select_img_btn);
        pick(format, photo("label.webp", 200, 200, Bitmap.CompressFormat.WEBP));
        assertEquals("当前图片格式为:.webp", text(format, R.id.type_tx).getText().toString());
        tap(format, R.id.format_btn); // JPEG unless another button was tapped
        assertEquals("转换后图片格式为:.jpeg", text(format, R.id.type_tx).getText().toString());
        tap(format, R.id.png_btn);
        tap(format, R.id.format_btn);
        assertEquals("转换后图片格式为:.png", text(format, R.id.type_tx).getText().toString());
        tap(format, R.id.jpg_btn);
        tap(format, R.id.format_btn);
        assertEquals("转换后图片格式为:.jpeg", text(format, R.id.type_tx).getText().toString());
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
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
        tap(main, R.id.util_layout_d);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(link, opened.getDataString());

        new SharePreUtils().putString("otherutil", "0");
        tap(main, R.id.util_layout_d); // market://details?id=com.brivaza.imageeditor, no market here
        assertEquals("未找到应用市场,请先安装应用商店", ShadowToast.getTextOfLatestToast());
    }
}
