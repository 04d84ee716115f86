/*
 * Drives one Camera2 device for still photos. openCamera picks the front or back lens, a photo
 * size of at most 2560 on its longer side and a preview of at most 1920x1080, then opens the
 * device. When the device arrives, startPreview builds one session with the preview surface and a
 * JPEG ImageReader, starts the repeating preview and reports CameraReady on the main thread.
 * takePhone sends a single capture whose JPEG the reader writes to the given path before calling
 * TakePhotoListener. startBackgroundThread should run before openCamera so that the handler given
 * to Camera2 exists.
 */
package com.melladex.zjz.utils.cameravideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.widget.TextView;

import com.melladex.zjz.utils.CreatPathUtils;
import com.melladex.zjz.utils.IOUtils;
import com.melladex.zjz.utils.ToastUtil;
import com.melladex.zjz.view.AutoFitTextureView;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Camera2 still camera: previews onto an AutoFitTextureView and saves JPEG shots through an
 * ImageReader. Camera work runs on the background thread; listeners are called on the main thread.
 */
public class CameraHelper implements ICamera2 {

    private static final String TAG = "CameraHelper";
    /**
     * chooseSizes skips any preview size wider than this or taller than MAX_PREVIEW_HEIGHT.
     */
    private static final int MAX_PREVIEW_WIDTH = 1920;
    private static final int MAX_PREVIEW_HEIGHT = 1080;
    /**
     * Photo sizes whose longer side exceeds this are passed over, unless no size fits.
     */
    private static final int MAX_PHOTO_SIDE = 2560;
    /**
     * setLight shows the flash hint only for readings strictly below this.
     */
    private static final float DARK_LUX = 10f;

    private final Activity activity;
    private final CameraManager cameraManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until startBackgroundThread runs and again after stopBackgroundThread;
     * backgroundHandler has the same lifetime.
     */
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;

    private AutoFitTextureView textureView;
    private TextView showTextView;
    private TakePhotoListener takePhotoListener;
    private CameraReady cameraReady;

    /**
     * Set only in onOpened for the current generation, and cleared by closeCamera or by the
     * disconnect and error callbacks.
     */
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    /**
     * Kept so flashSwitchState can rebuild the repeating request; onConfigured reads a null here
     * as a sign that the camera was closed.
     */
    private CaptureRequest.Builder previewBuilder;
    private ImageReader imageReader;
    /**
     * Filled by chooseSizes; it gives both the texture buffer size and the view's aspect ratio.
     */
    private Size previewSize;
    /**
     * Sensor rotation in degrees, or 0 when not reported; isSwapped and getJpegOrientation both
     * read it.
     */
    private int sensorOrientation;
    private boolean flashAvailable;
    /**
     * Kept across opens, so every new preview and capture applies the last choice.
     */
    private FlashState flashState = FlashState.CLOSE;
    private CameraType cameraType = CameraType.FRONT;
    private int deviceRotation = Surface.ROTATION_0;
    /**
     * takePhone writes this on its thread and the reader callback reads it on the background
     * thread, hence volatile.
     */
    private volatile String photoPath;
    private volatile int photoRotation;
    // Counts opens and closes; a device that opens after a later open or close is shut at once.
    private volatile int openGeneration;

    public CameraHelper(Activity activity) {
        this.activity = activity;
        this.cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
    }

    public void setTextureView(AutoFitTextureView textureView) {
        this.textureView = textureView;
    }

    /** Shows the light hint; null shows nothing. */
    public void setShowTextView(TextView textView) {
        this.showTextView = textView;
    }

    public void setTakePhotoListener(TakePhotoListener listener) {
        this.takePhotoListener = listener;
    }

    public void setCameraReady(CameraReady cameraReady) {
        this.cameraReady = cameraReady;
    }

    /** A new file path for the next photo. */
    public String getPhotoFilePath() {
        return CreatPathUtils.createPath(activity);
    }

    /** Display rotation (Surface.ROTATION_*) at the moment of the shot, for the JPEG orientation. */
    public void setDeviceRotation(int deviceRotation) {
        this.deviceRotation = deviceRotation;
    }

    /** Ambient light in lux; when dark the hint view suggests the flash. */
    public void setLight(float light) {
        // Without a hint view the reading is dropped; at 5 lux the hint shows, and at 10 or more
        // it is cleared.
        if (showTextView != null) {
            showTextView.setText(light < DARK_LUX ? "光线较暗，建议打开闪光灯" : "");
        }
    }

    public void startBackgroundThread() {
        // A second call is ignored, so only one background looper exists at a time.
        if (backgroundThread != null) {
            return;
        }
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    public void stopBackgroundThread() {
        if (backgroundThread == null) {
            return;
        }
        // quitSafely lets already queued messages run, and join waits for the thread to end before
        // the fields are cleared for a later restart.
        backgroundThread.quitSafely();
        try {
            backgroundThread.join();
        } catch (InterruptedException e) {
            Log.e(TAG, "stopBackgroundThread", e);
        }
        backgroundThread = null;
        backgroundHandler = null;
    }

    public void openCamera(CameraType type) {
        // Closing first raises openGeneration, so a device still opening from an earlier call is
        // closed when it arrives.
        closeCamera();
        cameraType = type;
        try {
            String cameraId = findCameraId(type);
            // No lens faces that way: nothing opens, and the previous camera stays closed.
            if (cameraId == null) {
                ToastUtil.showToast(type == CameraType.FRONT ? "未找到前置摄像头" : "未找到后置摄像头");
                return;
            }
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            sensorOrientation = orientation == null ? 0 : orientation;
            Boolean flash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            flashAvailable = flash != null && flash;
            Size photoSize = chooseSizes(characteristics);
            // At most two images may be held at once; the listener closes each image right after
            // copying it.
            imageReader = ImageReader.newInstance(photoSize.getWidth(), photoSize.getHeight(),
                    ImageFormat.JPEG, 2);
            imageReader.setOnImageAvailableListener(onImageAvailableListener, backgroundHandler);
            // When the sensor is turned against the display, a 1920x1080 preview is given to the
            // view as 1080x1920.
            if (textureView != null) {
                boolean swapped = isSwapped();
                textureView.setVideoAspectRatio(swapped ? previewSize.getHeight() : previewSize.getWidth(),
                        swapped ? previewSize.getWidth() : previewSize.getHeight());
            }
            // The callback keeps the current generation; if closeCamera runs before the device
            // arrives, onOpened sees a different number and closes the device.
            cameraManager.openCamera(cameraId, newStateCallback(openGeneration), backgroundHandler);
        } catch (CameraAccessException | SecurityException e) {
            Log.e(TAG, "openCamera", e);
            ToastUtil.showToast("相机打开失败");
        }
    }

    public void switchCamera(CameraType type) {
        // openCamera closes again itself, so the generation rises twice; a pending open is
        // discarded either way.
        closeCamera();
        openCamera(type);
    }

    public void closeCamera() {
        // Raised before anything is closed, so any onOpened still pending from before this point
        // is rejected.
        openGeneration++;
        if (captureSession != null) {
            // The session is closed before its device and the reader last, the reverse of the
            // order in which they are created.
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        previewBuilder = null;
    }

    public void flashSwitchState(FlashState state) {
        // The state is stored even without a session, so the next preview or capture uses it.
        flashState = state;
        // OPEN stays stored, but applyFlash keeps the flash off while flashAvailable is false.
        if (state == FlashState.OPEN && !flashAvailable) {
            ToastUtil.showToast("当前摄像头没有闪光灯");
        }
        if (captureSession == null || previewBuilder == null) {
            return;
        }
        applyFlash(previewBuilder);
        try {
            // Replacing the repeating request is how the new flash mode reaches the running
            // preview.
            captureSession.setRepeatingRequest(previewBuilder.build(), null, backgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            Log.e(TAG, "flashSwitchState", e);
        }
    }

    public void takePhone(String path, MediaType mediaType) {
        // Without an open device, session and reader, the shot is dropped with only a log line and
        // the listener is never called.
        if (cameraDevice == null || captureSession == null || imageReader == null) {
            Log.e(TAG, "takePhone: camera not ready");
            return;
        }
        // Set before the capture is sent, because onImageAvailable reads it to name the output
        // file.
        photoPath = path;
        try {
            // This still request targets only the reader, not the preview surface.
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(imageReader.getSurface());
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            applyFlash(builder);
            // Fixed at the moment of the shot and also passed to the listener, so the request and
            // the callback agree.
            photoRotation = getJpegOrientation();
            builder.set(CaptureRequest.JPEG_ORIENTATION, photoRotation);
            captureSession.capture(builder.build(), null, backgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            Log.e(TAG, "takePhone", e);
            ToastUtil.showToast("拍照失败，请重试");
        }
    }

    private String findCameraId(CameraType type) throws CameraAccessException {
        int facing = type == CameraType.FRONT
                ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
        // The first id whose LENS_FACING matches is used; ids with no facing value are skipped.
        for (String id : cameraManager.getCameraIdList()) {
            Integer lens = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (lens != null && lens == facing) {
                return id;
            }
        }
        return null;
    }

    /** Picks the preview size (kept in previewSize) and returns the photo size. */
    private Size chooseSizes(CameraCharacteristics characteristics) {
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] photoSizes = map == null ? null : map.getOutputSizes(ImageFormat.JPEG);
        Size[] previewSizes = map == null ? null : map.getOutputSizes(SurfaceTexture.class);
        // Without a stream map or sizes, the preview takes the view's size laid out landscape, or
        // 640x480 before layout, and the photo uses that same size.
        if (photoSizes == null || photoSizes.length == 0 || previewSizes == null || previewSizes.length == 0) {
            // 没有尺寸表时按预览控件的大小（横向）
            int w = textureView == null ? 0 : Math.max(textureView.getWidth(), textureView.getHeight());
            int h = textureView == null ? 0 : Math.min(textureView.getWidth(), textureView.getHeight());
            previewSize = w > 0 && h > 0 ? new Size(w, h) : new Size(640, 480);
            return previewSize;
        }
        Size photo = null;
        for (Size s : photoSizes) {
            // Keeps the largest area within the cap: 2560x1920 beats 1920x1080, while 4032x3024 is
            // skipped.
            if (Math.max(s.getWidth(), s.getHeight()) <= MAX_PHOTO_SIDE && (photo == null || area(s) > area(photo))) {
                photo = s;
            }
        }
        // Every size is over the cap, so the one with the smallest area is used.
        if (photo == null) {
            photo = photoSizes[0];
            for (Size s : photoSizes) {
                if (area(s) < area(photo)) photo = s;
            }
        }
        // 预览取与照片同比例、不超过1080p的最大尺寸
        Size sameRatio = null, anyFit = null;
        for (Size s : previewSizes) {
            if (s.getWidth() > MAX_PREVIEW_WIDTH || s.getHeight() > MAX_PREVIEW_HEIGHT) continue;
            // Cross-multiplying compares ratios without division: 1440x1080 against a 2560x1920
            // photo gives 1440*1920 = 1080*2560 = 2764800, so 4:3 matches.
            if ((long) s.getWidth() * photo.getHeight() == (long) s.getHeight() * photo.getWidth()
                    && (sameRatio == null || area(s) > area(sameRatio))) {
                sameRatio = s;
            }
            // The largest fitting size of any ratio, used when no size with the photo's ratio
            // fits.
            if (anyFit == null || area(s) > area(anyFit)) anyFit = s;
        }
        // If every preview size is above 1920x1080, the first listed one is used as it is.
        previewSize = sameRatio != null ? sameRatio : anyFit != null ? anyFit : previewSizes[0];
        return photo;
    }

    private static long area(Size s) {
        // Widened to long before multiplying, so large sizes cannot overflow int.
        return (long) s.getWidth() * s.getHeight();
    }

    /** Whether the sensor is turned against the display, so that the preview's sides swap. */
    private boolean isSwapped() {
        int displayRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        boolean displayUpright = displayRotation == Surface.ROTATION_0 || displayRotation == Surface.ROTATION_180;
        boolean sensorSideways = sensorOrientation == 90 || sensorOrientation == 270;
        // ROTATION_0 with a sensor at 90 gives true; ROTATION_90 with a sensor at 90 gives false.
        return displayUpright == sensorSideways;
    }

    private int getJpegOrientation() {
        // The device turns the opposite way to the display.
        int deviceDegrees = (360 - deviceRotation * 90) % 360;
        // For the front lens the device angle is subtracted: at ROTATION_90 deviceDegrees is 270,
        // and a sensor at 270 gives (270-270+360)%360 = 0.
        if (cameraType == CameraType.FRONT) {
            return (sensorOrientation - deviceDegrees + 360) % 360;
        }
        // A back sensor at 90 gives 90 at ROTATION_0 and (90+270)%360 = 0 at ROTATION_90.
        return (sensorOrientation + deviceDegrees) % 360;
    }

    private void applyFlash(CaptureRequest.Builder builder) {
        // Auto-exposure stays on; the flash runs in torch mode only when the lens has one and the
        // state is OPEN, otherwise it is forced off.
        builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
        boolean on = flashAvailable && flashState == FlashState.OPEN;
        builder.set(CaptureRequest.FLASH_MODE, on ? CameraMetadata.FLASH_MODE_TORCH : CameraMetadata.FLASH_MODE_OFF);
    }

    private CameraDevice.StateCallback newStateCallback(final int generation) {
        return new CameraDevice.StateCallback() {
            @Override
            public void onOpened(CameraDevice camera) {
                // A close or newer open happened while this device was opening, so it is released
                // instead of stored.
                if (generation != openGeneration) {
                    camera.close();
                    return;
                }
                cameraDevice = camera;
                startPreview();
            }

            @Override
            public void onDisconnected(CameraDevice camera) {
                camera.close();
                // The field is cleared only if it still holds this device, so a stale device
                // dropping out cannot null a newer one.
                if (cameraDevice == camera) cameraDevice = null;
            }

            @Override
            public void onError(CameraDevice camera, int error) {
                Log.e(TAG, "camera error " + error);
                camera.close();
                if (cameraDevice == camera) cameraDevice = null;
            }
        };
    }

    private void startPreview() {
        SurfaceTexture texture = textureView == null ? null : textureView.getSurfaceTexture();
        // If the view's texture is not available yet, nothing starts and no CameraReady is sent.
        if (cameraDevice == null || imageReader == null || texture == null) {
            Log.e(TAG, "startPreview: no camera or no surface");
            return;
        }
        try {
            // The texture buffer takes the chosen preview size, the same size whose aspect ratio
            // openCamera gave to the view.
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            Surface surface = new Surface(texture);
            previewBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewBuilder.addTarget(surface);
            final CameraDevice device = cameraDevice;
            // Both surfaces join one session, so takePhone can capture into the reader alongside
            // the running preview.
            cameraDevice.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            // device is the camera this session was built for; a close or switch
                            // since then makes the session stale, so it is closed.
                            if (cameraDevice != device || previewBuilder == null) {
                                session.close(); // closed or switched meanwhile
                                return;
                            }
                            captureSession = session;
                            previewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                            applyFlash(previewBuilder);
                            try {
                                session.setRepeatingRequest(previewBuilder.build(), null, backgroundHandler);
                            } catch (CameraAccessException | IllegalStateException e) {
                                Log.e(TAG, "setRepeatingRequest", e);
                                return;
                            }
                            // CameraReady is posted only after the repeating request starts
                            // successfully.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (cameraReady != null) cameraReady.onCameraReady();
                                }
                            });
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                            // Only logged: captureSession stays null, so no CameraReady follows
                            // and takePhone returns early.
                            Log.e(TAG, "preview session configure failed");
                        }
                    }, backgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            Log.e(TAG, "startPreview", e);
        }
    }

    private final ImageReader.OnImageAvailableListener onImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            // Null means no image is queued, so there is nothing to save.
            Image image = reader.acquireNextImage();
            if (image == null) {
                return;
            }
            final File file = new File(photoPath);
            final int width = image.getWidth();
            final int height = image.getHeight();
            // Copied into locals so the posted callback keeps this shot's values even if takePhone
            // runs again.
            final int rotation = photoRotation;
            byte[] bytes;
            try {
                // JPEG: the first plane holds the whole file
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                bytes = new byte[buffer.remaining()];
                buffer.get(bytes);
            } finally {
                // Closed in finally, so the reader gets its slot back even if copying throws.
                image.close();
            }
            // A failed write is reported by toast, and the listener is not called.
            if (!IOUtils.writeFile(bytes, file, null)) {
                ToastUtil.showToast("照片保存失败");
                return;
            }
            // The listener gets the file, the JPEG orientation and the reader image's width and
            // height on the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (takePhotoListener != null) {
                        takePhotoListener.onTakePhotoFinish(file, rotation, width, height);
                    }
                }
            });
        }
    };
}
