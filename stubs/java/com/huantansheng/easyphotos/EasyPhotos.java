// Stand-in for EasyPhotos (not served by any registry): only the members this app calls.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

/**
 * Album picker: start() opens EasyPhotosActivity, which asks the system picker for one image,
 * copies it to the cache and hands it back to the callback.
 */
public class EasyPhotos {

    /** The callback of the pick in progress; the picker screen takes it when it is done. */
    private static SelectCallback pendingCallback;

    private final Activity activity;

    private EasyPhotos(Activity activity) {
        this.activity = activity;
    }

    /**
     * isShowCamera and useWidth (both false in this app) and the engine come from the library's API:
     * the system picker has no camera tile, draws its own album, and only the path is handed back.
     */
    public static EasyPhotos createAlbum(Activity activity, boolean isShowCamera, boolean useWidth,
                                         ImageEngine imageEngine) {
        return new EasyPhotos(activity);
    }

    public void start(SelectCallback callback) {
        pendingCallback = callback;
        activity.startActivity(new Intent(activity, EasyPhotosActivity.class));
    }

    /** Hands the waiting callback to the picker screen once, or null if none waits. */
    public static SelectCallback takeCallback() {
        SelectCallback callback = pendingCallback;
        pendingCallback = null;
        return callback;
    }
}
