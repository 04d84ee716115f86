// Stand-in for MMKV (served only with Android native libraries): only the members this app calls.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;

public class MMKV {

    /** Prepares the store's folder under the app's files dir and returns its path. */
    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("MMKV: cannot create " + dir);
        }
        return dir.getAbsolutePath();
    }
}
