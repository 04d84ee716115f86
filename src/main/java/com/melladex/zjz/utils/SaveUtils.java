/*
 * Writes images into the shared DCIM album and returns a URI string, or null on failure, and also
 * offers two helpers that rotate and recycle bitmaps. Callers pass either a Bitmap, which
 * saveBitmapToAlbum wraps in an ImageData that compresses it, or their own ImageData.
 * saveImageToAlbum then takes the MediaStore path on Android 10 and later, or the direct-file path
 * before that. On the MediaStore path the row is inserted first and the bytes are streamed into
 * it, and a failed write removes the row. On the older path the file is written under external
 * storage and a media-scanner broadcast announces it.
 */
package com.melladex.zjz.utils;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 图片保存相关工具类
 */
public class SaveUtils {


    /**
     * Does nothing for null or already-recycled bitmaps, so it may be called repeatedly on the
     * same reference.
     */
    public static void recycle(Bitmap bitmap) {
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Returns a filtered copy turned by degree degrees; the input is recycled whenever a distinct
     * bitmap comes back, so callers must use only the returned one afterwards.
     */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);                           // 旋转degree度
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);//从新生成图片
        if (rotated == null) {
            rotated = bitmap;
        }
        // Comparing references keeps the input alive when createBitmap hands back the same object;
        // otherwise the caller would receive a recycled bitmap.
        if (bitmap != rotated) {
            bitmap.recycle();                       // 旋转之后删除原来的图片,释放资源
        }
        return rotated;
    }

    /**
     * Separates the bytes from their destination: write streams the encoded image and returns
     * false on failure, getName is the file or display name with extension, and getMimeType is
     * stored with MediaStore rows.
     */
    public interface ImageData{
        boolean write(OutputStream output);
        String getName();
        String getMimeType();
    }
    /**
     * 保存Bitmap到相册
     * @param context Context
     * @param bitmap 需要保存的Bitmap
     * @return String
     */
    public static String saveBitmapToAlbum(final Context context, final Bitmap bitmap, final String fileName, final Bitmap.CompressFormat compressFormat){
        String suffix = getSuffix(compressFormat);
        // Appends the extension only when it is missing, e.g. "photo" with JPEG becomes
        // "photo.jpg" while "photo.jpg" is kept; endsWith is case-sensitive, so "photo.JPG"
        // becomes "photo.JPG.jpg".
        final String finalName = fileName.endsWith(suffix) ? fileName : fileName + suffix;
        return saveImageToAlbum(context, new ImageData() {
            @Override
            public boolean write(OutputStream output) {
                // Quality 80 matters for JPEG and WEBP only, since PNG is lossless; the bitmap is
                // read only when a save path calls write, so it must stay unrecycled until
                // saveImageToAlbum returns.
                return bitmap.compress(compressFormat, 80, output);
            }

            @Override
            public String getName() {
                return finalName;
            }

            @Override
            public String getMimeType() {
                return SaveUtils.getMimeType(compressFormat);
            }
        });
    }

    /**
     * 保存图片数据到相册
     * @param context Context
     * @param data 需要保存的图片数据
     * @return String
     */
    public static String saveImageToAlbum(Context context, ImageData data) {
        try {
            // From Android 10 a MediaStore insert needs no storage permission; on older versions a
            // missing WRITE_EXTERNAL_STORAGE grant yields null without asking for it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return saveBitmapToAlbumQ(context, data);
            }
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            return saveBitmapToAlbumBeforeQ(context, data, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String getMimeType(Bitmap.CompressFormat compressFormat){
        // Builds the type from the enum name, e.g. JPEG gives "image/jpeg", PNG gives "image/png"
        // and WEBP_LOSSY gives "image/webp".
        return "image/" + compressFormat.name().toLowerCase().split("_")[0];
    }

    /**
     * 在Android10后保存Bitmap到系统相册
     */
    private static String saveBitmapToAlbumQ(Context context, ImageData data){
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, data.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, data.getMimeType());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
            // RELATIVE_PATH puts the entry in the top-level DCIM folder of shared storage, with
            // DISPLAY_NAME as its file name.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM");
        }else {
            values.put(MediaStore.Images.Media.DATA, Environment
                    .getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DCIM + "/" + data.getName());
        }
        // insert creates the row before any bytes exist, so a null uri means nothing was created
        // and nothing needs removing.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            OutputStream os = null;
            try {
                os = context.getContentResolver().openOutputStream(uri);
                // A null stream, a false from write and FileNotFoundException all fall through to
                // the delete below, after finally has closed the stream.
                if (os !=null && data.write(os)) {
                    return uri.toString();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                IOUtils.close(os);
            }
            // 打开输出流或写入失败时删除已插入的空条目
            context.getContentResolver().delete(uri, null, null);
            return null;
        }
        return null;
    }

    private static void refreshPictures(Context context, Uri uri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * 在Android10前保存Bitmap到系统相册
     *
     * @return 图片保存后的地址，插入系统相册时返回系统相册的地址，失败返回null
     */
    private static String saveBitmapToAlbumBeforeQ(Context context, ImageData data, boolean insertToSystem, boolean broadcast) {
        //保存路径
        String targetPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator;
        // An existing file of the same name in DCIM is overwritten, because FileOutputStream
        // truncates it.
        File targetFile = new File(targetPath, data.getName());
        //判断文件夹是否存在，不存在则创建该文件夹
        File fileFolder = new File(targetPath);
        if (!fileFolder.exists()) {
            // targetFile's parent is that same DCIM folder, so mkdirs creates it with any missing
            // ancestors; if it still cannot be made, FileNotFoundException follows below.
            targetFile.getParentFile().mkdirs();
        }
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(targetFile);
            if (!data.write(outputStream)) {
                return null;
            }
            String uriString = null;
            // When enabled, the MediaStore content URI from insertImage is returned in place of
            // the file URI, and a null from that insert falls back to the file URI.
            if (insertToSystem) {
                // 尝试把文件插入到系统相册媒体数据库
                uriString = insertSystemPhotos(context, targetFile);
            }
            if (broadcast) {
                //通知系统相册刷新
                refreshPictures(context, targetFile);
            }
            if (uriString == null) {
                uriString = Uri.fromFile(targetFile).toString();
            }
            return uriString;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(outputStream);
        }
        return null;
    }

    /**
     * 把文件插入到系统相册媒体数据库
     *
     * @param targetFile 需要插入的文件File
     * @return 返回插入的系统相册地址
     */
    private static String insertSystemPhotos(Context context, File targetFile) {
        try {
            //把文件插入到系统图库
            String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), targetFile.getAbsolutePath(), targetFile.getName(), null);
            return url;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 发广播到系统相册刷新
     *
     * @param targetFile 需要插入的文件File
     */
    private static void refreshPictures(Context context, File targetFile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(targetFile));
        context.sendBroadcast(intent);
    }

    /**
     * Gives the extension saveBitmapToAlbum appends: JPEG and PNG have their own cases, and every
     * other format falls to ".webp".
     */
    private static String getSuffix(Bitmap.CompressFormat compressFormat){
        switch (compressFormat){
            case JPEG:
                return ".jpg";
            case PNG:
                return ".png";
            case WEBP:
            default:
                return ".webp";
        }
    }
}
