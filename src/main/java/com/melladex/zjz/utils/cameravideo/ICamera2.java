package com.melladex.zjz.utils.cameravideo;

import java.io.File;

/**
 * The types and listeners of the Camera2 still camera (CameraHelper).
 */
public interface ICamera2 {

    enum CameraType {
        FRONT, BACK
    }

    enum FlashState {
        OPEN, CLOSE
    }

    enum MediaType {
        JPEG
    }

    interface TakePhotoListener {
        /** The photo is saved in photoFile; photoRotation is the JPEG orientation in degrees. */
        void onTakePhotoFinish(File photoFile, int photoRotation, int width, int height);
    }

    interface CameraReady {
        /** The preview runs and a photo can be taken. */
        void onCameraReady();
    }
}
