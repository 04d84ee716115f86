package com.melladex.zjz.utils.cameravideo;

import android.graphics.ImageFormat;

import java.io.File;

/**
 * A Camera2 still camera: open a lens, preview, flash, take a photo into a file.
 */
public interface ICamera2 {

    enum CameraType {
        FRONT, BACK
    }

    enum FlashState {
        OPEN, CLOSE
    }

    enum MediaType {
        JPEG(ImageFormat.JPEG);

        public final int imageFormat;

        MediaType(int imageFormat) {
            this.imageFormat = imageFormat;
        }
    }

    interface TakePhotoListener {
        /** The photo is saved in photoFile; photoRotation is the JPEG orientation in degrees. */
        void onTakePhotoFinish(File photoFile, int photoRotation, int width, int height);
    }

    interface CameraReady {
        /** The preview runs and a photo can be taken. */
        void onCameraReady();
    }

    void openCamera(CameraType type);

    void switchCamera(CameraType type);

    void closeCamera();

    void takePhone(String path, MediaType mediaType);

    void flashSwitchState(FlashState state);

    void setTakePhotoListener(TakePhotoListener listener);

    void setCameraReady(CameraReady cameraReady);
}
