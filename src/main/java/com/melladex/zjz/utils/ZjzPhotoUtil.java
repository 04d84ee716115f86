/*
 * Produces ID-photo output files from a cut-out bitmap: makingzjzphoto fills a solid background
 * behind it, makingprintphoto tiles resized copies onto a 1600 by 1200 white print sheet, and
 * setkeybitmappath stores a bitmap as PNG. The first two set the static mycontext before calling
 * setbitmappath, which uses it to get a path from CreatPathUtils and saves a JPEG through
 * EncrpytBitmapUtils. Both return the saved path on success and a fixed Chinese error text
 * otherwise, so callers must tell the two apart. getSuitableWH and getNewBitmap compute and apply
 * target dimensions.
 */
package com.melladex.zjz.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;

import com.melladex.zjz.R;
import com.melladex.zjz.utils.encrypt.EncrpytBitmapUtils;
import com.melladex.zjz.utils.encrypt.EncryptOutputStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ZjzPhotoUtil {
    /**
     * Set on each call of makingzjzphoto and makingprintphoto and read only by setbitmappath, so
     * setbitmappath depends on one of them having run first.
     */
    private static Context mycontext;
    public static String makingzjzphoto(Context context, Bitmap bitmap, Boolean drawLogo, String backcolor) {
        mycontext = context;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // The logo is decoded on every call but only drawn when drawLogo is true.
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        Bitmap composed = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);//创建一个新的和SRC长度宽度一样的位图
        Canvas cv = new Canvas(composed);
        //保存换好背景的图片
        int backColor = Color.parseColor(backcolor);//背景颜色
        int r = (backColor >> 16) & 0xFF;//背景颜色的红色分量
        int g = (backColor >> 8) & 0xFF;//背景颜色的绿色分量
        int b = backColor & 0xFF;//背景颜色的蓝色分量
        cv.drawARGB(0xff, r, g, b);//给底层填充背景颜色
        // Drawn over the fill with no paint, so transparent pixels of the cut-out show the
        // background colour; the result keeps the input's width and height.
        cv.drawBitmap(bitmap, 0, 0, null);//在 0，0坐标开始画入原图片
        //画入其他图片锁定画到图片的右下角
        if (drawLogo) {
            // The logo's top-left corner goes 200 px in from the right and bottom edges, at the
            // logo's decoded size.
            cv.drawBitmap(logo, w - 200, h - 200, null);  //画入logo
        }
        String bitmappath=setbitmappath(composed);
        if ( !TextUtils.isEmpty(bitmappath)) {
            return bitmappath;
        } else {
            return "证件照生成失败";
        }

    }

    /**
     * Returns the path only when EncrpytBitmapUtils.save reports success; an unopenable file or a
     * false from save gives null, which the callers turn into their error text.
     */
    public static String setbitmappath(Bitmap bit) {
        FileOutputStream fos = null;
        String bitmappath = CreatPathUtils.createpraPath(mycontext);
        File file = new File(bitmappath);

        try {
            fos = new FileOutputStream(file);
            if (EncrpytBitmapUtils.save(bit, Bitmap.CompressFormat.JPEG, 80, fos)) {
                return bitmappath;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }finally {
            EncrpytBitmapUtils.close(fos);
        }
        return null;
    }

    /**
     * photo_Width and photo_Height are each copy's pixel size on the sheet; the input is scaled to
     * exactly that size, so a different aspect ratio is stretched.
     */
    public static String makingprintphoto(Context context, Bitmap bitmap, int photo_Width, int photo_Height) {
        mycontext = context;
        int count = 0, rowcount = 0;
        int mode = 0;
        int start_x,start_y;
        // Gap in pixels between neighbouring copies and between the two rows.
        int space=20;
        Bitmap resizedBitmap = getNewBitmap(bitmap, photo_Width, photo_Height);
        Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        //拼接后的bitmap
        Bitmap whiteSheet = Bitmap.createBitmap(1600,1200,Bitmap.Config.ARGB_8888);
        whiteSheet.eraseColor(Color.WHITE);//底层填入白色
        //定义一个与底图同样大小的空bitmap
        Bitmap image = Bitmap.createBitmap(whiteSheet.getWidth(), whiteSheet.getHeight(), bitmapConfig);
        Canvas canvas = new Canvas(image);
        Paint paint = new Paint();//创建画笔
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));//设置叠加模式
        paint.setAlpha(0);
        paint.setAntiAlias(true);
        // Two turned copies side by side need 2 * height + space across the 1600 px sheet; a
        // photo higher than that gets one turned copy.
        if(photo_Height<1200){
            // Example: 413 by 626 gives 1252 > 1200 and 1272 <= 1600, so two turned copies per row
            // in two rows, starting at (164, 177).
            if(photo_Height*2>1200&&photo_Height*2+space<=1600){
                mode=2;rowcount=2;
                count=2;
                 start_x=(1600-(2*photo_Height)-space)/2;
                 start_y=(1200-(2*photo_Width)-space)/2;
            }else {
                if(photo_Height*2+space>1600){
                    mode=2;rowcount=1;
                    count=1;
                    start_x=(1600-photo_Height)/2;
                    start_y=(1200-photo_Width)/2;
                }else {
                    // Example: 295 by 413 passes neither test above, and 4 * 295 + 60 = 1240 is
                    // under 1600, so mode 1 lays out two rows of four starting at (180, 177).
                    if(4*photo_Width+3*space<1600){
                        mode=1;rowcount=2;
                        count=4;
                         start_x=(1600-(4*photo_Width)-3*space)/2;
                         start_y=(1200-(2*photo_Height)-space)/2;
                    }else {
                        mode=2;rowcount=2;
                        count=2;
                         start_x=(1600-(2*photo_Height)-space)/2;
                         start_y=(1200-(2*photo_Width)-space)/2;
                    }
                }
            }
        }else {
            mode=2;rowcount=1;
            count=1;
            start_x=(1600-photo_Height)/2;
            start_y=(1200-photo_Width)/2;
        }

        // Copies the white fill into image first, so gaps and margins stay white.
        canvas.drawBitmap(whiteSheet, 0, 0, null);
        if(mode==1){
            for (int j = 0; j < rowcount; j++) {
                if (j == 0) {
                    for (int i = 0; i < count; i++) {
                        canvas.drawBitmap(resizedBitmap, start_x + (i * (photo_Width + space)), start_y, null);
                    }
                } else if (j == 1) {
                    for (int i = 0; i < count; i++) {
                        canvas.drawBitmap(resizedBitmap, start_x + (i * (photo_Width + space)), start_y + photo_Height +space, null);
                    }
                }
            }
        }else
            if(mode==2){
                // Turned once and reused for every copy; after the turn its width is photo_Height,
                // so x steps by photo_Height + space and the second row sits photo_Width + space
                // lower.
                Bitmap rotatedBitmap = BitmapUtils.rotateBitmapByDegree(resizedBitmap,-90);
                for (int j = 0; j < rowcount; j++) {
                    if (j == 0) {
                        for (int i = 0; i < count; i++) {
                            canvas.drawBitmap(rotatedBitmap, start_x + (i * (photo_Height + space)), start_y, null);
                        }
                    } else if (j == 1) {
                        for (int i = 0; i < count; i++) {
                            canvas.drawBitmap(rotatedBitmap, start_x + (i * (photo_Height + space)), start_y + photo_Width +space, null);
                        }
                    }
                }
            }

        String bitmappath=setbitmappath(image);
        if ( !TextUtils.isEmpty(bitmappath)) {
            return bitmappath;
        } else {
            return "排版照生成失败";
        }
    }

    /**
     * 以800为基准计算抠图工作宽高。宽按整数比例、高按小数比例计算，取两者较大值作为比例，
     * 比例大于1时保持原宽高，否则按该比例换算宽高。
     */
    public static WH getSuitableWH(int imageWidth, int imageHeight) {
        int maxDstWidth = 800;
        int maxDstHeight = 800;
        // Example: for 400 by 600, the integer 400 / 800 is 0 and 600 / 800.0 is 0.75, so rate is
        // 0.75 and the result is 533 by 800 after truncation.
        double rate = Math.max(imageWidth / maxDstWidth, (double) imageHeight / maxDstHeight);
        if (rate > 1) {
            return new WH(imageWidth, imageHeight);
        }
        return new WH(imageWidth / rate, imageHeight / rate);
    }

    /**
     * Integer width and height pair; the double constructor truncates each value toward zero.
     */
    public static class WH {
        public int width;
        public int hegiht;

        public WH(double width, double height) {
            this.width = (int) width;
            this.hegiht = (int) height;
        }

        public WH(int width, int height) {
            this.width = width;
            this.hegiht = height;
        }
    }

    /**
     * 按新的宽高缩放图片
     */
    public static Bitmap getNewBitmap(Bitmap bm, int newWidth, int newHeight) {
        // Scales each axis by its own factor with filtering, e.g. 590 by 826 to 295 by 413 uses
        // 0.5 on both; the input bitmap is not recycled here.
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizeBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return resizeBitmap;
    }
    /**
     * With encrypt true the PNG bytes pass through EncryptOutputStream; with false they are written
     * plain. PNG ignores the quality value.
     */
    public static String setkeybitmappath(Context context, Bitmap bit, boolean encrypt) {
        FileOutputStream fos = null;
        String bitmappath = CreatPathUtils.createpraPath(context);
        File file = new File(bitmappath);
        OutputStream os = null;
        try {
            fos = new FileOutputStream(file);
            os = fos;
            // The wrapper sits between compress and the file, and finally closes the outermost
            // stream, which is the file stream itself when encrypt is false.
            if(encrypt){
                os = new EncryptOutputStream(os);
            }
            bit.compress(Bitmap.CompressFormat.PNG, 90 , os);//采用png减少失真
           return bitmappath;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }finally {
            EncrpytBitmapUtils.close(os);
        }
        return null;
    }
    /**
     * Same as above with encrypt set to true.
     */
    public static String setkeybitmappath(Context context, Bitmap bit) {
        return setkeybitmappath(context, bit,true);
    }

}
