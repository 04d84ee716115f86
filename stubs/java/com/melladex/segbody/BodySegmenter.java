// Stand-in for the device's body-segmentation engine, which cannot be had here: a plain cut-out of
// the background colour that touches the border.
package com.melladex.segbody;

import android.graphics.Bitmap;

public class BodySegmenter {

    /** Largest per-channel difference from a seed's colour that still counts as background. */
    private static final int TOLERANCE = 40;

    /**
     * Returns an ARGB_8888 copy of src whose plain background is transparent: a flood fill from
     * every border pixel over the 4-connected pixels close to that border pixel's colour. Pixels
     * inside the subject are kept even when they resemble the background, as long as the fill
     * cannot reach them from the border.
     */
    public static Bitmap cutOut(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        boolean[] background = new boolean[w * h];
        int[] queue = new int[w * h];
        for (int i = 0; i < w; i++) {
            fill(px, background, queue, w, h, i);
            fill(px, background, queue, w, h, (h - 1) * w + i);
        }
        for (int j = 1; j < h - 1; j++) {
            fill(px, background, queue, w, h, j * w);
            fill(px, background, queue, w, h, j * w + w - 1);
        }
        for (int i = 0; i < px.length; i++) {
            if (background[i]) {
                px[i] = 0;
            }
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /** Breadth-first fill from seed over pixels near the seed's colour (skipped if already filled). */
    private static void fill(int[] px, boolean[] background, int[] queue, int w, int h, int seed) {
        if (background[seed]) {
            return;
        }
        int ref = px[seed];
        int r = (ref >> 16) & 0xFF, g = (ref >> 8) & 0xFF, b = ref & 0xFF;
        int head = 0, tail = 0;
        background[seed] = true;
        queue[tail++] = seed;
        while (head < tail) {
            int p = queue[head++];
            int x = p % w, y = p / w;
            if (x > 0) tail = visit(px, background, queue, tail, p - 1, r, g, b);
            if (x < w - 1) tail = visit(px, background, queue, tail, p + 1, r, g, b);
            if (y > 0) tail = visit(px, background, queue, tail, p - w, r, g, b);
            if (y < h - 1) tail = visit(px, background, queue, tail, p + w, r, g, b);
        }
    }

    private static int visit(int[] px, boolean[] background, int[] queue, int tail, int p, int r, int g, int b) {
        if (background[p]) {
            return tail;
        }
        int c = px[p];
        if (Math.abs(((c >> 16) & 0xFF) - r) <= TOLERANCE && Math.abs(((c >> 8) & 0xFF) - g) <= TOLERANCE
                && Math.abs((c & 0xFF) - b) <= TOLERANCE) {
            background[p] = true;
            queue[tail++] = p;
        }
        return tail;
    }
}
