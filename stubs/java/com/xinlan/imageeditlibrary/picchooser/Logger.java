// Stand-in for xinlan imageeditlibrary (not served by any registry): only the members this app calls.
package com.xinlan.imageeditlibrary.picchooser;

import android.util.Log;

public class Logger {

    private static final String TAG = "picchooser";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
