package com.melladex.zjz.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

/**
 * Saves images to the system album through SaveUtils and answers with the saved file's path
 * (null when saving failed).
 */
public class SaveImgToGalleryUtils {

    /**
     * Saves as JPEG named name.jpg.
     */
    public static String saveImageToGallery(Context context, String name, Bitmap bitmap) {
        return saveImageToGalleryFormat(context, name, bitmap, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Saves in the given format; the suffix of that format is added to fileName when missing.
     */
    public static String saveImageToGalleryFormat(Context context, String fileName, Bitmap bitmap,
                                                  Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return null;
        }
        String suffix = format == Bitmap.CompressFormat.JPEG ? ".jpg"
                : format == Bitmap.CompressFormat.PNG ? ".png" : ".webp";
        String name = fileName.endsWith(suffix) ? fileName : fileName + suffix;
        String uriString = SaveUtils.saveBitmapToAlbum(context, bitmap, name, format);
        if (uriString == null) {
            return null;
        }
        Uri uri = Uri.parse(uriString);
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // A MediaStore entry: ask it where the file went.
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // SaveUtils files it under DCIM of the shared storage.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name)
                .getAbsolutePath();
    }
}
