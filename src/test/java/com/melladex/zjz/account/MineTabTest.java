/*
 * Tests the mine tab's entries from a main screen whose user was logged in at start. It covers
 * feedback, customer service, the help page, the image engine choice, account deletion, the About
 * screen with its pages, and the channel code table. openFrom taps an entry and takes the activity
 * that the tap started. The checks read texts, toasts, the clipboard and the server log.
 */
package com.melladex.zjz.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.melladex.zjz.R;
import com.melladex.zjz.activity.MainActivity;
import com.melladex.zjz.activity.MyApplication;
import com.melladex.zjz.config.Constants;
import com.melladex.zjz.module.about.AboutActivity;
import com.melladex.zjz.module.help.HelpActivity;
import com.melladex.zjz.module.help.ImgUtilActivity;
import com.melladex.zjz.module.help.KeFuActivity;
import com.melladex.zjz.module.help.WenTiActivity;
import com.melladex.zjz.module.splash.WebViewActivity;
import com.melladex.zjz.utils.PublicUtil;
import com.melladex.zjz.utils.SharePreUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The mine tab's screens, the user logged in by the start as on a device. */
public class MineTabTest extends Screens {

    /**
     * Clipboard reads go through the application context.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static MainActivity mineTab() {
        MainActivity main = mainScreen().get();
        tap(main, R.id.my_btn);
        return main;
    }

    private String clip() {
        // Only the first item of the primary clip is read, and each copy action puts one text
        // there.
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString();
    }

    @Test
    public void feedbackNeedsBothFieldsThenReachesServer() {
        HelpActivity help = openFrom(mineTab(), R.id.mine_help_layout, HelpActivity.class);
        // The phone is checked before the content, so an empty form gives the phone prompt first.
        tap(help, R.id.btn_submit);
        assertEquals("请输入您的电话号码", ShadowToast.getTextOfLatestToast());
        enterText(help, R.id.ed_phone, "13800001234");
        tap(help, R.id.btn_submit);
        assertEquals("请输入您的反馈内容", ShadowToast.getTextOfLatestToast());
        enterText(help, R.id.ed_content, "照片保存后在相册里找不到");
        String log = serverLog(() -> {
            tap(help, R.id.btn_submit);
            waitFor("sent", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        });
        // The server log must show the contact field under its parameter name and the feedback
        // text itself.
        assertTrue(log, log.contains("contactWay=13800001234") && log.contains("照片保存后在相册里找不到"));
    }

    @Test
    public void customerServiceHelpEngineAndDeleteAccount() {
        MainActivity main = mineTab();
        KeFuActivity kefu = openFrom(main, R.id.mine_feedback_layout, KeFuActivity.class);
        assertEquals("zjzkefu01", text(kefu, R.id.kefu_tx)); // from the login answer
        tap(kefu, R.id.copy_img_btn);
        // The copy button puts the shown id itself on the clipboard.
        assertEquals("zjzkefu01", clip());
        tap(kefu, R.id.btn_submit);
        // The contact button needs a messaging app that is not installed here, so only a toast
        // shows.
        assertEquals("请安装QQ客户端", ShadowToast.getTextOfLatestToast());

        WenTiActivity wenti = openFrom(main, R.id.notfindphoto_lay, WenTiActivity.class);
        assertTrue(texts(wenti.getWindow().getDecorView()).contains("有一个" + Constants.DIR_NAME + "的相册"));

        ImgUtilActivity engine = openFrom(main, R.id.mine_imgutil_layout, ImgUtilActivity.class);
        tap(engine, R.id.cloud_lay);
        // Each read uses a default opposite to the expected value, so it passes only if the tap
        // stored the setting.
        assertFalse(new SharePreUtils().getBoolean("localengin", true));
        assertFalse(((CheckBox) engine.findViewById(R.id.loacal_checkBox)).isChecked());
        tap(engine, R.id.loacal_lay);
        assertTrue(new SharePreUtils().getBoolean("localengin", false));

        tap(main, R.id.mine_deleuser_layout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button of the delete dialog puts the mail address on the clipboard.
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("service@mail.example", clip());
        assertEquals("邮箱已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsVersionAndOpensAgreementAndPrivacy() {
        AboutActivity about = openFrom(mineTab(), R.id.mine_about_layout, AboutActivity.class);
        assertEquals("版本号:1.1.6_8_release", text(about, R.id.about_version)); // huawei in the manifest
        tap(about, R.id.userxy);
        // The agreement page comes from the app's assets, while the privacy page comes from the
        // web.
        assertEquals("file:///android_asset/user-agree.html", loaded(about));
        tap(about, R.id.yszc);
        assertEquals("http://www.idphoto.example/idphoto/privacy.html", loaded(about));
    }

    private static String loaded(Activity from) {
        // Takes the WebViewActivity that the tap started and reads the URL its WebView last
        // loaded.
        WebViewActivity page = openNext(from, WebViewActivity.class);
        return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    /** Market name to code: MyApplication's channel id agrees with the map; an unknown market gets the default. */
    @Test
    public void channelMapGivesAboutLabelAndParamId() throws Exception {
        for (Map.Entry<String, String> e : PublicUtil.getChannelMap().entrySet()) {
            // Each market name with the melladex_ prefix must map to the numeric code in the
            // table. The market name is the failure message.
            assertEquals(e.getKey(), Integer.parseInt(e.getValue()),
                    MyApplication.getInstance().getparamid("melladex_" + e.getKey()));
        }
        // A market name that is not in the table gets 999.
        assertEquals(999, MyApplication.getInstance().getparamid("melladex_web"));
        Bundle meta = new Bundle();
        // Replacing the installed package's meta-data changes what the package manager returns for
        // UMENG_CHANNEL, the key that DeviceUtils.getSourceId reads.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        meta.putString("UMENG_CHANNEL", "melladex_web");
        // With the channel set to the unknown market, the middle of the label changes, so the
        // label follows the channel and not only the build.
        assertEquals("版本号:1.1.6_verifyphoto_release", text(open(AboutActivity.class, null), R.id.about_version));
    }

    private static <T extends Activity> T openFrom(Activity main, int id, Class<T> cls) {
        tap(main, id);
        return openNext(main, cls);
    }
}
