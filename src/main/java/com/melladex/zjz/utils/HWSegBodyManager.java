package com.melladex.zjz.utils;

import android.graphics.Bitmap;

import com.melladex.segbody.BodySegmenter;

import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Local portrait cut-out: the person kept, the background made transparent. The device engine is
 * not available, so the work is done by BodySegmenter.
 */
public class HWSegBodyManager {

    private static HWSegBodyManager instance;

    public static synchronized HWSegBodyManager get() {
        if (instance == null) {
            instance = new HWSegBodyManager();
        }
        return instance;
    }

    /**
     * Emits the cut-out on the subscriber's thread. With recycleSource the input bitmap is freed
     * once the cut-out exists.
     */
    public Observable<Bitmap> segbody(final Bitmap bitmap, final boolean recycleSource) {
        return Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                Bitmap result = BodySegmenter.cutOut(bitmap);
                if (recycleSource) {
                    bitmap.recycle();
                }
                return result;
            }
        });
    }
}
