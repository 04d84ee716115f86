package com.melladex.zjz.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.melladex.zjz.ServerTestBase;
import com.melladex.zjz.R;
import com.melladex.zjz.activity.MyApplication;
import com.melladex.zjz.module.login.LoginModel;
import com.melladex.zjz.module.pay.PayActivity;
import com.melladex.zjz.module.pay.PayTypeActivity;
import com.melladex.zjz.utils.SharePreUtils;
import com.melladex.zjz.utils.UserUtil;
import com.melladex.zjz.utils.ZjzPhotoUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Jobs 7 to 10: pay, print order, orders and album, driven as a user does against the server stand-in. */
public class PayOrdersAlbumTest extends ServerTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        MyApplication.UUID = "pay-test-device";
    }

    /** Logs the device in through the app's LoginModel, as the splash does. */
    private void login() {
        boolean[] done = new boolean[1];
        new LoginModel().login(MyApplication.UUID, MyApplication.ParamId, MyApplication.PackName, new LoginModel.LoginCallBack() {
            @Override public void onSuccess() { done[0] = true; }
            @Override public void onFailed() { }
        });
        waitFor("login", () -> done[0]);
    }

    /**
     * The files EditPhotoActivity leaves for the pay screens, written the same way (ZjzPhotoUtil,
     * XOR-encoded): the spec-sized photo and, when asked, the large image.
     */
    private void photoFiles(boolean big) {
        Bitmap cut = Bitmap.createBitmap(590, 826, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(cut);
        Paint p = new Paint();
        p.setColor(0xff262626);
        c.drawOval(200, 120, 390, 360, p);
        c.drawRect(120, 360, 470, 826, p);
        SharePreUtils pre = new SharePreUtils();
        pre.putInt("widthPx", 295);
        pre.putInt("heightPx", 413);
        pre.putString("specId", "1");
        pre.putString("specTitle", "一寸照片");
        pre.putString("specColorTx", "蓝底");
        String bigPath = big ? ZjzPhotoUtil.makingzjzphoto(app, cut, false, "#438EDB") : "";
        String target;
        do { // two files made in the same millisecond would get one name
            target = ZjzPhotoUtil.makingzjzphoto(app, ZjzPhotoUtil.getNewBitmap(cut, 295, 413), false, "#438EDB");
        } while (target.equals(bigPath));
        pre.putBoolean("hasbigimg", big);
        pre.putString("bigtargetimgurl", bigPath);
        pre.putString("targetimgurl", target);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent next(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started from " + a.getClass().getSimpleName(), i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // ---- job 7: pay ----

    @Test
    public void payScreenLogsInShowsPricesAndSubmits() {
        UserUtil.getInstance().setId(0);
        photoFiles(true);
        PayActivity pay = open(PayActivity.class, new Intent(app, PayActivity.class));
        waitFor("prices after device login", () -> !"0.0".equals(text(pay, R.id.amount_tx)));
        assertTrue(UserUtil.getInstance().getId() != 0);
        assertEquals("9.9", text(pay, R.id.amount_tx));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.print_lay).getVisibility());
        pay.findViewById(R.id.print_lay).performClick();
        assertEquals("14.9", text(pay, R.id.amount_tx));
        pay.findViewById(R.id.submit_pay).performClick();
        Intent type = next(pay, PayTypeActivity.class);
        assertEquals("一寸照片(电子证件照+高清原图)", type.getStringExtra("orderinfo"));
        assertEquals("14.9", type.getStringExtra("orderprice"));
        assertEquals(3, type.getIntExtra("phototype", -1));
    }
}
