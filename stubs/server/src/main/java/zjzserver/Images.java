// Stand-in for the server's photo engine: background cut-out (the plain background that touches
// the border becomes transparent), the ID photo on the spec's size and colour, and the 6-inch
// print sheet, both watermarked. Plain java.awt.image / ImageIO.
package zjzserver;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * Makes photo images with java.awt. cutOut flood-fills from the border over pixels within
 * TOLERANCE of the border's per-channel median colour and makes them transparent. idPhoto scales a
 * cut-out to cover the target size over a fill colour, and printSheet tiles a photo on an
 * 1800x1200 white sheet with grey cut lines. Both finish with watermark, which draws faint rotated
 * text over the whole image and does nothing for an empty mark. The class keeps no state between
 * calls beyond its constants.
 */
final class Images {
    static final int SHEET_W = 1800, SHEET_H = 1200; // 6 inch at 300 dpi
    // RGB distance under which a pixel counts as the background colour
    static final int TOLERANCE = 60;

    private Images() {
    }

    /** Flood-fills from the border over pixels close to the border's median colour; they go transparent. */
    static BufferedImage cutOut(BufferedImage src) {
        int w = src.getWidth(), h = src.getHeight();
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        int[] px = src.getRGB(0, 0, w, h, null, 0, w);
        int ref = borderMedian(px, w, h);
        boolean[] bg = new boolean[w * h];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        for (int x = 0; x < w; x++) {
            visit(px, bg, queue, ref, x);
            visit(px, bg, queue, ref, (h - 1) * w + x);
        }
        for (int y = 0; y < h; y++) {
            visit(px, bg, queue, ref, y * w);
            visit(px, bg, queue, ref, y * w + w - 1);
        }
        while (!queue.isEmpty()) {
            int i = queue.poll(), x = i % w, y = i / w;
            if (x > 0) visit(px, bg, queue, ref, i - 1);
            if (x < w - 1) visit(px, bg, queue, ref, i + 1);
            if (y > 0) visit(px, bg, queue, ref, i - w);
            if (y < h - 1) visit(px, bg, queue, ref, i + w);
        }
        int[] res = new int[w * h];
        for (int i = 0; i < res.length; i++) {
            res[i] = bg[i] ? 0 : (0xFF000000 | (px[i] & 0xFFFFFF));
        }
        out.setRGB(0, 0, w, h, res, 0, w);
        return out;
    }

    private static void visit(int[] px, boolean[] bg, ArrayDeque<Integer> q, int ref, int i) {
        if (!bg[i] && dist(px[i], ref) <= TOLERANCE) {
            bg[i] = true;
            q.add(i);
        }
    }

    private static int borderMedian(int[] px, int w, int h) {
        int n = 2 * w + 2 * h, k = 0;
        int[] r = new int[n], g = new int[n], b = new int[n];
        for (int x = 0; x < w; x++) {
            for (int i : new int[]{x, (h - 1) * w + x}) {
                r[k] = (px[i] >> 16) & 255; g[k] = (px[i] >> 8) & 255; b[k++] = px[i] & 255;
            }
        }
        for (int y = 0; y < h; y++) {
            for (int i : new int[]{y * w, y * w + w - 1}) {
                r[k] = (px[i] >> 16) & 255; g[k] = (px[i] >> 8) & 255; b[k++] = px[i] & 255;
            }
        }
        Arrays.sort(r); Arrays.sort(g); Arrays.sort(b);
        return (r[n / 2] << 16) | (g[n / 2] << 8) | b[n / 2];
    }

    private static int dist(int a, int b) {
        int dr = ((a >> 16) & 255) - ((b >> 16) & 255);
        int dg = ((a >> 8) & 255) - ((b >> 8) & 255);
        int db = (a & 255) - (b & 255);
        return (int) Math.sqrt(dr * dr + dg * dg + db * db);
    }

    static boolean hasTransparency(BufferedImage img) {
        if (!img.getColorModel().hasAlpha()) return false;
        int w = img.getWidth(), h = img.getHeight();
        return (img.getRGB(0, 0) >>> 24) < 255 || (img.getRGB(w - 1, 0) >>> 24) < 255
                || (img.getRGB(0, h - 1) >>> 24) < 255 || (img.getRGB(w - 1, h - 1) >>> 24) < 255;
    }

    /** The cut-out scaled to cover w x h (centred) over the background colour, watermarked. */
    static BufferedImage idPhoto(BufferedImage cut, int w, int h, Color bg, String mark) {
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.setColor(bg);
        g.fillRect(0, 0, w, h);
        double s = Math.max((double) w / cut.getWidth(), (double) h / cut.getHeight());
        int dw = (int) Math.round(cut.getWidth() * s), dh = (int) Math.round(cut.getHeight() * s);
        g.drawImage(cut, (w - dw) / 2, (h - dh) / 2, dw, dh, null);
        g.dispose();
        watermark(out, mark);
        return out;
    }

    /** As many copies of the photo as fit on a 1800x1200 sheet, with cut lines, watermarked. */
    static BufferedImage printSheet(BufferedImage photo, String mark) {
        int gap = 30;
        int pw = photo.getWidth(), ph = photo.getHeight();
        double fit = Math.min(1.0, Math.min((SHEET_W - 2.0 * gap) / pw, (SHEET_H - 2.0 * gap) / ph));
        pw = (int) (pw * fit);
        ph = (int) (ph * fit);
        int cols = Math.max(1, (SHEET_W - gap) / (pw + gap)), rows = Math.max(1, (SHEET_H - gap) / (ph + gap));
        int x0 = (SHEET_W - cols * pw - (cols - 1) * gap) / 2, y0 = (SHEET_H - rows * ph - (rows - 1) * gap) / 2;
        BufferedImage sheet = new BufferedImage(SHEET_W, SHEET_H, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = sheet.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, SHEET_W, SHEET_H);
        g.setColor(new Color(200, 200, 200));
        g.setStroke(new BasicStroke(1));
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                int x = x0 + c * (pw + gap), y = y0 + r * (ph + gap);
                g.drawImage(photo, x, y, pw, ph, null);
                g.drawRect(x - 1, y - 1, pw + 1, ph + 1);
            }
        }
        g.dispose();
        watermark(sheet, mark);
        return sheet;
    }

    /** Faint diagonal text repeated over the whole image. */
    static void watermark(BufferedImage img, String text) {
        if (text.isEmpty()) return;
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        int size = Math.max(12, Math.min(img.getWidth(), img.getHeight()) / 8);
        Font font = new Font(Font.SANS_SERIF, Font.BOLD, size);
        if (font.canDisplayUpTo(text) != -1) {
            // no font for the text (e.g. no CJK font installed): use one that has it, else plain Latin
            Font other = null;
            for (Font f : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()) {
                if (f.canDisplayUpTo(text) == -1) {
                    other = f.deriveFont(Font.BOLD, size);
                    break;
                }
            }
            font = other != null ? other : font;
            if (other == null) text = "SAMPLE";
        }
        g.setFont(font);
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.22f));
        g.setColor(Color.GRAY);
        g.rotate(-Math.PI / 6, img.getWidth() / 2.0, img.getHeight() / 2.0);
        int step = size * 3, tw = g.getFontMetrics().stringWidth(text) + size;
        int span = img.getWidth() + img.getHeight();
        for (int y = -span; y < span; y += step) {
            for (int x = -span; x < span; x += tw) {
                g.drawString(text, x, y);
            }
        }
        g.dispose();
    }

    /** "#RRGGBB" (or "#AARRGGBB"); empty or unreadable gives the fallback. */
    static Color parseColor(String s, Color fallback) {
        if (s == null || !s.startsWith("#")) return fallback;
        try {
            long v = Long.parseLong(s.substring(1), 16);
            return new Color((int) (v & 0xFFFFFF));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
