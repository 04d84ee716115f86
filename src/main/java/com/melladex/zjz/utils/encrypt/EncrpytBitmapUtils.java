/*
 * Writes bitmaps through an EncryptOutputStream wrapper and reads them back through
 * DecrpytInputStream, which XORs each byte before BitmapFactory sees it. The File and Uri
 * overloads open the stream themselves and pass closeStream true, so the shared decoding method
 * closes it; they print open failures and return null.
 */
package com.melladex.zjz.utils.encrypt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EncrpytBitmapUtils {
    /**
     * Returns what Bitmap.compress reports; the caller keeps the passed stream.
     */
    public static boolean save(Bitmap bitmap, Bitmap.CompressFormat format, int quality, OutputStream stream) {
        return bitmap.compress(format, quality, new EncryptOutputStream(stream));
    }

    /**
     * Returns null when BitmapFactory cannot decode the bytes. Closing the wrapper closes the
     * wrapped stream too, as FilterInputStream does; with closeStream false the caller must close
     * it.
     */
    public static Bitmap decodeBitmap(InputStream stream, boolean closeStream) {
        DecrpytInputStream inputStream = new DecrpytInputStream(stream);
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(inputStream);
            return bitmap;
        } finally {
            if (closeStream)
                close(inputStream);
        }
    }
    /**
     * Catches any Exception, a missing file included, prints it and returns null.
     */
    public static Bitmap decodeBitmap(File file) {
        try {
            return decodeBitmap(new FileInputStream(file), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap decodeBitmap(Context context, Uri uri) {
        try {
            // Only FileNotFoundException is caught here; other failures reach the caller.
            return decodeBitmap(context.getContentResolver().openInputStream(uri), true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Ignores null and prints rather than throws an IOException, so it can sit in a finally block.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
