/*
 * Walks the ID-photo flow end to end on Robolectric. It goes from the main screen into the
 * one-inch spec's details, picks from the album (a file or a content address) or from the system
 * camera, then crops. The confirm screen then cuts the person out on the local or cloud engine,
 * the edit screen puts the cut-out on a background colour, and the photo files for both pay
 * screens are rendered. The screens hand state on through SharePreUtils keys and intent extras
 * such as imgpath and backcolor; the tests read these back to check each step. PhotoRulesTest
 * reuses confirmScreen and shown.
 */
package com.melladex.zjz.photo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.*;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.melladex.zjz.R;
import com.melladex.zjz.activity.MainActivity;
import com.melladex.zjz.activity.MyApplication;
import com.melladex.zjz.config.Constants;
import com.melladex.zjz.module.camera.PictrueConfirmActivity;
import com.melladex.zjz.module.editphoto.EditPhotoActivity;
import com.melladex.zjz.module.help.ImgUtilActivity;
import com.melladex.zjz.module.login.LoginActivity;
import com.melladex.zjz.module.pay.*;
import com.melladex.zjz.module.selectsize.SelectSizeActivity;
import com.melladex.zjz.utils.*;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.net.ServerSocket;
import java.util.*;

/** Make an ID photo — pick or shoot, crop, confirm, cut out, background, photo files, pay screens. */
public class MakePhotoTest extends PhotoTestBase {
    /** The one-inch spec's details screen, reached by the main screen's camera button. */
    private Activity oneInchFromMainCameraButton() {
        // The main screen's camera button opens the details for the one-inch spec and stores its
        // 413 px height in preferences. The details intent is then opened as a real screen so that
        // callers can tap its buttons.
        Activity main = open(MainActivity.class, null);
        tap(main, R.id.camera_btn);
        Intent details = nextStarted(main, SelectSizeActivity.class);
        assertEquals("一寸照片", details.getStringExtra("title"));
        assertEquals(413, new SharePreUtils().getInt("heightPx", 0));
        return open(SelectSizeActivity.class, details);
    }

    @Test
    public void albumPickIsCroppedToTheSpecAndConfirmed() throws Exception {
        grantStorageAndCamera();
        Activity size = oneInchFromMainCameraButton();
        tap(size, R.id.photo_btn);
        pickInAlbum(size, person(600, 800));
        cropOn(size);
        Intent confirm = nextStarted(size, PictrueConfirmActivity.class);
        // The whole 800 px height is kept and the width becomes 800 × 295 / 413 ≈ 571.4, truncated
        // to 571; the 600 px picture is wider, so its sides are cut.
        assertEquals(571, BitmapFactory.decodeFile(confirm.getStringExtra("imgpath")).getWidth()); // 600 x 800 cut to 295:413

        // an album that hands over a content address: its file is looked up, then cropped
        String media = SaveUtils.saveBitmapToAlbum(RuntimeEnvironment.getApplication(), personBitmap(600, 800, BLUE_BG),
                "picked", Bitmap.CompressFormat.JPEG);
        // The second pick does not go through pickInAlbum. The album's pending callback is called
        // directly with a Photo built from the media string that SaveUtils returned, so the screen
        // has to resolve that address to a file before cropping.
        tap(size, R.id.photo_btn);
        nextStarted(size, EasyPhotosActivity.class);
        EasyPhotos.takeCallback().onResult(new ArrayList<>(Collections.singletonList(new Photo(media))), false);
        assertEquals(571, cropOn(size).getWidth());
        nextStarted(size, PictrueConfirmActivity.class);
    }

    @Test
    public void systemCameraPhotoIsCroppedAndConfirmed() throws Exception {
        grantStorageAndCamera();
        // Registers a fake camera app answering ACTION_IMAGE_CAPTURE in the default category, so
        // the capture intent the screen sends can resolve.
        ComponentName cameraApp = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter captures = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        captures.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(cameraApp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cameraApp, captures);
        Activity size = oneInchFromMainCameraButton();
        // Drains every screen started so far, so the next started intent read after the tap is the
        // capture request.
        while (shadowOf(size).getNextStartedActivityForResult() != null) { } // the screens opened so far
        tap(size, R.id.camera_btn);

        Intent capture = shadowOf(size).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output uri must come from the app's own FileProvider, which is where the fake camera
        // app writes below.
        assertEquals(MyApplication.FILE_PROVIDER, out.getAuthority());
        // the camera app writes its photo to the uri it was given
        try (OutputStream os = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(out)) {
            personBitmap(900, 1200, BLUE_BG).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // The result carries no data: the screen has to read the photo from the uri it handed out.
        shadowOf(size).receiveResult(capture, Activity.RESULT_OK, null);
        cropOn(size);
        Intent confirm = nextStarted(size, PictrueConfirmActivity.class);
        // 1200 × 295 / 413 ≈ 857.1, so the 900 × 1200 photo keeps its height and is cut to 857 px
        // wide.
        assertEquals(857, BitmapFactory.decodeFile(confirm.getStringExtra("imgpath")).getWidth());
    }

    /** The confirm screen as the crop leaves it, for the one-inch spec. */
    static Activity confirmScreen(File photo) {
        // The spec is set first because the confirm screen works to the spec's size.
        spec(295, 413);
        return open(PictrueConfirmActivity.class, new Intent().putExtra("imgpath", photo.getAbsolutePath()));
    }

    static Bitmap cutOutFile() {
        // The confirm screen leaves the cut-out's path under rxktimgurl.
        return BitmapFactory.decodeFile(new SharePreUtils().getString("rxktimgurl", ""));
    }

    @Test
    public void loggedOutConfirmLogsInFirstThenCutsOutOnTheDevice() throws Exception {
        // Id 0 is the starting state this test needs: no user logged in.
        assertEquals(0, UserUtil.getInstance().getId());
        spec(295, 413);
        ActivityController<PictrueConfirmActivity> c = Robolectric.buildActivity(PictrueConfirmActivity.class,
                new Intent().putExtra("imgpath", jpeg(personBitmap(571, 800, BLUE_BG), "cropped.jpg").getAbsolutePath())).setup();
        Activity confirm = c.get();
        // Confirming while logged out starts LoginActivity for a result instead of cutting out.
        tap(confirm, R.id.pictrueconfirm);
        IntentForResult asked = shadowOf(confirm).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(888, asked.requestCode);

        // the login screen logs the user in and answers as AccountTest shows; here the device logs in
        c.pause();
        logInByDevice();
        shadowOf(confirm).receiveResult(asked.intent, 0, new Intent().putExtra("ret", "0")); // before onResume
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        c.resume();

        nextStarted(confirm, EditPhotoActivity.class);
        assertFalse("loading dialog closed", loading.isShowing());
        assertCutOut(cutOutFile());
    }

    @Test
    public void cloudEngineUploadsAndCutsOutOnTheServerAndFailuresToast() throws Exception {
        logInByDevice();
        Activity setting = open(ImgUtilActivity.class, null);
        // Tapping the cloud row ticks its box and sends the next cut-outs to the server.
        tap(setting, R.id.cloud_lay);
        assertTrue(((CheckBox) setting.findViewById(R.id.cloud_checkBox)).isChecked());

        File photo = jpeg(personBitmap(571, 800, BLUE_BG), "cropped.jpg");
        Activity confirm = confirmScreen(photo);
        tap(confirm, R.id.pictrueconfirm);
        nextStarted(confirm, EditPhotoActivity.class);
        assertCutOut(cutOutFile());

        // Port 0 binds a free port, and the try block closes it again, so PHOTO_URL then points at
        // a port with no listener.
        try (ServerSocket s = new ServerSocket(0)) { // the server cannot be reached
            Constants.PHOTO_URL = "http://127.0.0.1:" + s.getLocalPort() + "/";
        }
        Activity offline = confirmScreen(photo);
        tap(offline, R.id.pictrueconfirm);
        // The failed upload reports back asynchronously, so the toast is polled for; no next
        // screen may be started.
        waitFor("failure toast", () -> "抠图失败，请换张图片再试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(offline).peekNextStartedActivity());
        // no readable photo: the local engine is not even asked
        tap(setting, R.id.loacal_lay);
        tap(confirmScreen(new File(photo.getParent(), "missing.jpg")), R.id.pictrueconfirm);
        assertEquals("获取图片失败，换一张再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editScreenPutsTheCutOutOnAColourAndRendersTheFilesForBothPayScreens() throws Exception {
        logInByDevice();
        spec(295, 413);
        // An empty SpecColor leaves the edit screen on its first choice, red.
        new SharePreUtils().putString("SpecColor", "");
        cutOutLeftByConfirm();
        Activity edit = open(EditPhotoActivity.class, null);
        assertEquals("红底", text(edit, R.id.rb1));
        assertTrue(near(shown(edit), RED));
        tap(edit, R.id.rb2);
        assertTrue(near(shown(edit), WHITE));

        // Going to pay renders the photo files with the chosen white and passes the colour on as
        // backcolor.
        tap(edit, R.id.pay_lay);
        Intent pay = nextStarted(edit, PayActivity.class);
        assertEquals("#ffffffff", pay.getStringExtra("backcolor"));
        SharePreUtils prefs = new SharePreUtils();
        // The rendered file is read back with readXor. It has the spec's 413 px height; (3,3) is
        // background and (147,200) lies at the middle of the 295 px width, on the figure.
        Bitmap photo = readXor(prefs.getString("targetimgurl", ""));
        assertEquals(413, photo.getHeight());
        assertTrue(near(photo.getPixel(3, 3), WHITE));
        assertTrue(near(photo.getPixel(147, 200), FIGURE));
        // The large file keeps the cut-out's own 571 px width, and hasbigimg marks that it was
        // written.
        assertTrue(prefs.getBoolean("hasbigimg", false));
        assertEquals(571, readXor(prefs.getString("bigtargetimgurl", "")).getWidth());
        Activity payScreen = open(PayActivity.class, pay);
        assertEquals(295, ((BitmapDrawable) ((ImageView) payScreen.findViewById(R.id.photo_img)).getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, payScreen.findViewById(R.id.print_lay).getVisibility());

        // Choosing the third colour and the print button renders targetimgurl again, now on that
        // colour, before the print screen opens.
        tap(edit, R.id.rb3);
        tap(edit, R.id.pay1_lay);
        Intent print = nextStarted(edit, PayPrintActivity.class);
        assertTrue(near(readXor(prefs.getString("targetimgurl", "")).getPixel(3, 3), 0xFF438EDB));
        ImageView sheet = open(PayPrintActivity.class, print).findViewById(R.id.photo_img);
        // The print screen builds its sheet in the background, so the test waits until the image
        // view has a drawable.
        waitFor("print sheet", () -> sheet.getDrawable() != null);
        assertEquals(1600, ((BitmapDrawable) sheet.getDrawable()).getBitmap().getWidth());
    }

    /** The colour the edit view draws next to the photo's top-left corner. */
    static int shown(Activity edit) {
        // Draws the view into an offscreen bitmap. The image matrix's translation values (indices
        // 2 and 5) give where the photo starts inside the view, so the pixel 3 px inside its
        // top-left corner is read rather than the view's empty margin.
        ImageView v = edit.findViewById(R.id.editphoto_photo);
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        float[] m = new float[9];
        v.getImageMatrix().getValues(m);
        return b.getPixel((int) m[2] + 3, (int) m[5] + 3);
    }
}
