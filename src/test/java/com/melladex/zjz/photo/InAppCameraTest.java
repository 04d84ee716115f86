/*
 * Drives the camera screen under Robolectric with fake cameras registered in the shadow
 * CameraManager. The first test registers a back lens with a flash and a front lens without one,
 * hands the preview a SurfaceTexture, then goes through flash taps, the lens switch and the
 * photo-finished callback to the crop and confirm screens. The second test checks that the screen
 * registers with the shadow SensorManager and that, once destroyed, it unregisters, clears its
 * static instance and stops turning its tips. The other helpers it uses come from PhotoTestBase.
 */
package com.melladex.zjz.photo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.graphics.*;
import android.hardware.*;
import android.hardware.camera2.*;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import com.melladex.zjz.R;
import com.melladex.zjz.module.camera.*;
import com.melladex.zjz.module.search.SearchActivity;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.time.Duration;

/** The in-app camera — preview, flash, lens switch, shutter, mirrored photo, crop, confirm. */
public class InAppCameraTest extends PhotoTestBase {

    /**
     * Registers one camera whose characteristics carry only lens facing, sensor orientation and
     * flash availability. Both cameras are added before the screen is opened.
     */
    private static void addCamera(String id, int facing, int sensor, boolean flash) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing);
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, sensor);
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        shadowOf((CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE)).addCamera(id, characteristics);
    }

    /** A shot as the camera saves it: the person with a red mark in the top-left corner. */
    private static File shot(String name) throws Exception {
        // The mark covers (20,20) to (120,120), so its centre (70,70) is the point markOnTheLeft
        // samples; a horizontal flip moves it to x = 600 - 70 = 530.
        Bitmap b = personBitmap(600, 800, BLUE_BG);
        Paint red = new Paint();
        red.setColor(RED);
        new Canvas(b).drawRect(20, 20, 120, 120, red);
        return jpeg(b, name);
    }

    /**
     * Samples the mark's centre on both sides of the decoded file. The left != right assert fails
     * the test when the mark is on neither side or both, so the result only says which side it
     * ended on.
     */
    private static boolean markOnTheLeft(File f) {
        Bitmap b = BitmapFactory.decodeFile(f.getAbsolutePath());
        boolean left = near(b.getPixel(70, 70), RED), right = near(b.getPixel(b.getWidth() - 70, 70), RED);
        assertTrue(left != right);
        return left;
    }

    @Test
    public void cameraPreviewsSwitchesLensAndItsMirroredShotIsCroppedAndConfirmed() throws Exception {
        grantStorageAndCamera();
        // The sensor orientations 90 and 270 given here are passed again to onTakePhotoFinish
        // below; only the back lens reports a flash.
        addCamera("0", CameraCharacteristics.LENS_FACING_BACK, 90, true);
        addCamera("1", CameraCharacteristics.LENS_FACING_FRONT, 270, false);
        // The spec's 295 by 413 size sets the ratio that the crop is checked against at the end.
        spec(295, 413);
        CameraActivity camera = open(CameraActivity.class, new Intent().putExtra("title", "一寸照片"));
        assertEquals("已选规格：一寸照片", text(camera, R.id.size_tx));

        // the host hands the preview its surface
        TextureView preview = camera.findViewById(R.id.video_texture);
        SurfaceTexture surface = new SurfaceTexture(0);
        preview.setSurfaceTexture(surface);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, preview.getWidth(), preview.getHeight());
        // the preview takes the camera's size (the screen's, as no size list is given), turned upright
        int square = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        preview.measure(square, square);
        assertEquals(272, preview.getMeasuredWidth());
        // The camera session opens asynchronously, so the shutter is tapped until CameraHelper
        // stops logging "camera not ready". The log is cleared on each try so that an earlier
        // message cannot end the wait.
        waitFor("preview session takes the shot", () -> {
            ShadowLog.clear();
            tap(camera, R.id.img_camera);
            return !ShadowLog.getLogsForTag("CameraHelper").toString().contains("camera not ready");
        });

        // The screen starts on the front lens: one tap leaves the tag at 2 and shows the no-flash
        // toast, because that lens reports no flash.
        tap(camera, R.id.flash_light);
        assertEquals(2, camera.findViewById(R.id.flash_light).getTag());
        assertEquals("当前摄像头没有闪光灯", ShadowToast.getTextOfLatestToast());
        // Robolectric's capture session takes the request but delivers no frame to the ImageReader:
        // the saved photo is handed over as CameraHelper hands it.
        File front = shot("front.jpg");
        // Gets the file, the lens's sensor orientation and the shot's size. With 270 the file at
        // that path is rewritten mirrored, which moves the mark to the right.
        camera.onTakePhotoFinish(front, 270, 600, 800);
        assertFalse("front shot mirrored", markOnTheLeft(front));
        // Drains the crop screen started for the front shot, so the later nextStarted sees only
        // the back shot's screens.
        shadowOf(camera).getNextStartedActivityForResult(); // its crop screen

        tap(camera, R.id.camera_frontback);
        // The toast is cleared so that the null checks after the back lens's flash taps and shot
        // see only new toasts.
        ShadowToast.reset();
        tap(camera, R.id.flash_light);
        tap(camera, R.id.flash_light);
        assertEquals(2, camera.findViewById(R.id.flash_light).getTag());
        assertNull(ShadowToast.getTextOfLatestToast()); // the back camera has a flash
        File back = shot("back.jpg");
        // With the back lens's 90 the file is not mirrored, so the mark stays on the left.
        camera.onTakePhotoFinish(back, 90, 600, 800);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue("back shot as taken", markOnTheLeft(back));
        Bitmap cropped = cropOn(camera);
        // 295 / 413 is about 0.714. The crop must match it within 0.01.
        assertEquals(295f / 413f, cropped.getWidth() / (float) cropped.getHeight(), 0.01f); // the spec's ratio
        nextStarted(camera, PictrueConfirmActivity.class);
        assertTrue(camera.isFinishing());
    }

    @Test
    public void selectSizeOpensTheSearchAndTheClosedCameraLetsGo() {
        // The orientation and light sensors give the screen something to listen to; hasListener
        // then proves that it registered.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        ActivityController<CameraActivity> c = Robolectric.buildActivity(CameraActivity.class, new Intent().putExtra("title", "护照")).setup();
        CameraActivity camera = c.get();
        assertTrue(shadowOf(sensors).hasListener(camera));
        tap(camera, R.id.size_btn);
        nextStarted(camera, SearchActivity.class);
        assertTrue(camera.isFinishing());

        TextView tips = camera.findViewById(R.id.camera_tips);
        // Takes the screen through its whole teardown, which must unregister it and null the
        // static cameraActivity.
        c.pause().stop().destroy();
        assertFalse(shadowOf(sensors).hasListener(camera));
        assertNull(CameraActivity.cameraActivity);
        // The tips are blanked after destroy, then the looper idles 7 s, past two 3 s turns. If
        // the timer still ran, the text would no longer be empty.
        tips.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7)); // tips turned every 3 s while open
        assertEquals("", tips.getText().toString());
    }
}
