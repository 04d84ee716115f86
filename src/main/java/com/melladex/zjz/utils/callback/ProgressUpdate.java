/*
 * Callback interface through which code reports a progress value as an int.
 */
package com.melladex.zjz.utils.callback;

public interface ProgressUpdate {
    void onProgress(int progress);
}
