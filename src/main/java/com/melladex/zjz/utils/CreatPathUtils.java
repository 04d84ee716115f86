/*
 * Resolves and creates the app's storage folders. A root folder named Constants.DIR_NAME sits on
 * external storage when it is mounted, otherwise inside the app's private files directory, with
 * public, hidden private and cache subfolders below it. The helpers create folders but never the
 * files: names built from a timestamp, or from an order type and id, are only returned as paths
 * for callers to create.
 */
package com.melladex.zjz.utils;

import android.content.Context;
import android.os.Environment;

import com.melladex.zjz.activity.MyApplication;
import com.melladex.zjz.config.Constants;

import java.io.File;

public class CreatPathUtils {

    final static String OUT_DIR = "zjz"; // 公开目录
    final static String PRIVATE_DIR = ".pra"; // 私有目录
    final static String CACHE_DIR = "pub"; // 缓存目录


    public static File getRootDir(Context ctx) {
        File file = null;
        // 存在sd卡时放在外部存储根目录下，否则放在应用私有files目录下
        boolean sdMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (sdMounted) {
            file = new File(Environment.getExternalStorageDirectory(), Constants.DIR_NAME);
        } else {
            // The context is needed only on this branch, so callers may pass null and fall back to
            // the application context.
            if (ctx == null) {
                ctx = MyApplication.getContext();
            }
            file = new File(ctx.getFilesDir(), Constants.DIR_NAME);
        }
        // mkdirs also creates any missing parent folders, so the first call sets up the whole
        // path.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getDir(Context ctx, String dir) { // 目录

        File f = getRootDir(ctx);
        f = new File(f, dir);

        if (!f.exists()) {
            f.mkdirs();
        }
        return f;
    }

    /**
     * Returns a path in the cache folder without creating the file itself.
     */
    public static File createCacheFile(String name) {
        File f = getDir(null, CACHE_DIR);
        f = new File(f, name);
        return f;
    }


//------------------------------------图片临时存储 start---------------------------------------------------

    public static String createPath(Context ctx) {

        long time = System.currentTimeMillis(); // 1970 年 1月 1号  凌晨0点 --> 到当前日期的时间差

        // The file name is the millisecond timestamp, so two calls within the same millisecond
        // return the same path.
        File dir = getDir(ctx, CACHE_DIR);
        File file = new File(dir, time + "");

        return new File(file.getAbsolutePath()).getAbsolutePath();
    }

    /**
     * Uses the same naming as createPath, but in the hidden private folder.
     */
    public static String createpraPath(Context ctx) {
        File dir = getDir(ctx, PRIVATE_DIR);
        long time = System.currentTimeMillis();
        File file = new File(dir, time + "");
        return new File(file.getAbsolutePath()).getAbsolutePath();
    }


    public static String getremovepath(Context ctx) {
        File file = getDir(ctx, PRIVATE_DIR);
        return file.getAbsolutePath();
    }

    /**
     * Returns the cache folder path, the same value that createPathNoFile gives.
     */
    public static String getremovepath1(Context ctx) {
        File file = getDir(ctx, CACHE_DIR);
        return file.getAbsolutePath();
    }

    public static String createPathNoFile(Context ctx) {
        File file = getDir(ctx, CACHE_DIR);
        return file.getAbsolutePath();
    }


//------------------------------------图片临时存储 end---------------------------------------------------

    /**
     * 公开文件夹路径
     *
     * @param ctx
     * @return
     */
    public static String createPublicPath(Context ctx) { // 不创建文件 返回公开的目录路径
        File dir = getDir(ctx, OUT_DIR);

        return dir.getAbsolutePath();
    }


    /*
     * isPrivate 为 true 时放在私有目录且不带后缀，否则放在公开目录并带 .jpg 后缀
     */
    public static File getOrderImgFile(int type, String id, boolean isPrivate) {
        // For example, type 2 with id abc gives 2_abc in the private folder or 2_abc.jpg in the
        // public one.
        String totalName;
        String baseDir;
        if (isPrivate) {
            // A null context is passed, so when storage is not mounted the folder comes from the
            // application context.
            baseDir = getremovepath(null);
            totalName = type + "_" + id;
        } else {
            baseDir = createPublicPath(null);
            totalName = type + "_" + id + ".jpg"; // type_id.jpg
        }

        File file = new File(baseDir, totalName);
        return file;
    }

}
