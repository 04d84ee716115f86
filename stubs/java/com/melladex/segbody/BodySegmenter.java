// Stand-in for the device's body-segmentation engine, which cannot be had here: a plain cut-out of
// the background colour that touches the border.
package com.melladex.segbody;

import android.graphics.Bitmap;

import java.util.Arrays;

public class BodySegmenter {

    /** Largest per-channel difference from a seed's colour that still counts as background. */
    private static final int TOLERANCE = 40;

    /**
     * Returns an ARGB_8888 copy of src whose plain background is transparent: a flood fill from
     * the border over the 4-connected pixels close to the background colour, the median colour of
     * the border (so a person whose shoulders run out at the bottom edge is kept). Pixels inside
     * the subject are kept even when they resemble the background, as long as the fill cannot
     * reach them from the border.
     */
    public static Bitmap cutOut(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        boolean[] background = new boolean[w * h];
        int[] queue = new int[w * h];
        int[] border = new int[2 * w + 2 * h];
        int n = 0;
        for (int i = 0; i < w; i++) {
            border[n++] = i;
            border[n++] = (h - 1) * w + i;
        }
        for (int j = 0; j < h; j++) {
            border[n++] = j * w;
            border[n++] = j * w + w - 1;
        }
        int ref = median(px, border, 16) << 16 | median(px, border, 8) << 8 | median(px, border, 0);
        for (int seed : border) {
            fill(px, background, queue, w, h, seed, ref);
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

    /** One channel's median over the border pixels. */
    private static int median(int[] px, int[] border, int shift) {
        int[] v = new int[border.length];
        for (int i = 0; i < border.length; i++) {
            v[i] = (px[border[i]] >> shift) & 0xFF;
        }
        Arrays.sort(v);
        return v[v.length / 2];
    }

    /** Breadth-first fill from a border pixel near ref over pixels near ref (skipped if already filled). */
    private static void fill(int[] px, boolean[] background, int[] queue, int w, int h, int seed, int ref) {
        int r = (ref >> 16) & 0xFF, g = (ref >> 8) & 0xFF, b = ref & 0xFF;
        int head = 0, tail = visit(px, background, queue, 0, seed, r, g, b);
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
