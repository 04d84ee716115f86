/*
 * Lets the user pick one image, then compresses it to a JPEG no larger than max_num KB and saves
 * it to the album. The picker callback decodes the chosen file into mainBitmap, and zip() refuses
 * to run without it. zip() reads the range, calls compress, shows the result and its size and
 * warns when it is under min_num. It then writes those same bytes through SaveUtils. compress
 * first lowers the JPEG quality and then scales the image down until it fits.
 */
package com.melladex.zjz.module.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.melladex.zjz.R;
import com.melladex.zjz.base.BaseActivity;
import com.melladex.zjz.utils.SaveUtils;
import com.melladex.zjz.utils.ToastUtil;
import com.melladex.zjz.view.GlideEngine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Compresses a picked image to a JPEG whose size falls in the min_num..max_num KB range, shows it
 * and saves it to the album.
 */
public class ZipActivity extends BaseActivity {

    @BindView(R.id.zip_photo)
    ImageView zip_photo;
    @BindView(R.id.select_img_btn)
    TextView select_img_btn;
    @BindView(R.id.min_num)
    EditText min_num;
    @BindView(R.id.max_num)
    EditText max_num;
    @BindView(R.id.zip_btn)
    LinearLayout zip_btn;
    @BindView(R.id.size_tx)
    TextView size_tx;

    /**
     * The full-size decoded pick; null until a readable image is chosen and replaced by each new
     * pick.
     */
    private Bitmap mainBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zip);
    }

    @OnClick({R.id.back_btn, R.id.select_img_btn, R.id.zip_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.select_img_btn:
                EasyPhotos.createAlbum(this, false, false, GlideEngine.getInstance())
                        .start(callback);
                break;
            case R.id.zip_btn:
                zip();
                break;
        }
    }

    private SelectCallback callback = new SelectCallback() {
        @Override
        public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
            // Only the first photo is used, and decodeFile returns null for a missing or
            // undecodable file.
            mainBitmap = BitmapFactory.decodeFile(photos.get(0).path);
            // mainBitmap is assigned before this check, so a failed decode also drops any earlier
            // pick and zip() will refuse until a new one.
            if (mainBitmap == null) {
                ToastUtil.showToast("图片不存在或者图片无法读取，请重新选择");
                return;
            }
            zip_photo.setImageBitmap(mainBitmap);
            size_tx.setText("原图尺寸:" + mainBitmap.getWidth() + "x" + mainBitmap.getHeight());
        }

        @Override
        public void onCancel() {

        }
    };

    private void zip() {
        if (mainBitmap == null) {
            ToastUtil.showToast("请先选择图片后再进行压缩.");
            return;
        }
        int min, max;
        try {
            // Empty or non-numeric text in either field ends up in the catch below.
            min = Integer.parseInt(min_num.getText().toString().trim());
            max = Integer.parseInt(max_num.getText().toString().trim());
        } catch (NumberFormatException e) {
            ToastUtil.showToast("请输入压缩后的大小范围(KB)");
            return;
        }
        // Example: min 20 and max 50 pass, and min 0 is allowed; max 0, or min 60 with max 50, is
        // rejected.
        if (max <= 0 || min > max) {
            ToastUtil.showToast("请输入正确的大小范围,最小值不能大于最大值");
            return;
        }

        final byte[] data = compress(mainBitmap, max * 1024);
        // The preview is decoded from the compressed bytes, so it shows the quality loss and any
        // scaling.
        zip_photo.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
        // Example: 40960 bytes gives "40.0"; the format uses the default locale.
        String size = String.format("%.1f", data.length / 1024f);
        size_tx.setText("压缩后大小:" + size + "KB");
        // Falling below min only warns; the image is still shown and saved.
        if (data.length < min * 1024) {
            ToastUtil.showToast("图片压缩后为" + size + "KB,已低于最小值");
        }

        // The encoded bytes go to the album as they are, so the saved file has the size shown.
        final String name = "zip_" + System.currentTimeMillis() + ".jpg";
        String uri = SaveUtils.saveImageToAlbum(this, new SaveUtils.ImageData() {
            @Override
            public boolean write(OutputStream output) {
                try {
                    // A write error is reported as false instead of being thrown into SaveUtils.
                    output.write(data);
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getMimeType() {
                return "image/jpeg";
            }
        });
        if (uri != null) {
            ToastUtil.showToast("压缩图片已保存至相册", true);
        } else {
            ToastUtil.showToast("保存失败,请检查存储权限");
        }
    }

    /**
     * Lowers the JPEG quality in steps of 10 down to 10, then shrinks the image by a fifth at a
     * time, until the result is no larger than maxBytes. The highest quality that fits is kept.
     */
    private static byte[] compress(Bitmap source, int maxBytes) {
        Bitmap bitmap = source;
        // Encoding starts at quality 100, so an image that already fits is returned at full
        // quality and size.
        int quality = 100;
        byte[] data = encode(bitmap, quality);
        while (data.length > maxBytes) {
            // Quality falls 100, 90, ... 10, giving nine reductions before any scaling. Example: a
            // 3000x2000 image still too large at quality 10 becomes 2400x1600, then 1920x1280,
            // each encoded at 10.
            if (quality > 10) {
                quality -= 10;
            } else {
                int w = Math.round(bitmap.getWidth() * 0.8f);
                int h = Math.round(bitmap.getHeight() * 0.8f);
                // When a side would round below 1 the loop stops and returns the last data, which
                // is then still over maxBytes.
                if (w < 1 || h < 1) break;
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
                // Only intermediate scaled bitmaps are recycled, never the caller's source, which
                // stays in mainBitmap and on screen.
                if (bitmap != source) bitmap.recycle();
                bitmap = scaled;
            }
            data = encode(bitmap, quality);
        }
        // The last intermediate bitmap is freed once its bytes have been taken; the returned array
        // no longer needs it.
        if (bitmap != source) bitmap.recycle();
        return data;
    }

    private static byte[] encode(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The JPEG is written into memory so its exact byte count can be compared with maxBytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
