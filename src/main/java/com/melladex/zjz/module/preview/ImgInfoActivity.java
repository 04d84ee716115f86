/*
 * Shows the saved photo for one order and image type, lists its file details, and can copy it into
 * the gallery. The image path is read from preferences named after the order id, under the key
 * "pay_" plus the type. onCreate decodes that path for display, and initview builds the info and
 * path text from the same path. getFileFormat reads only the image bounds and MIME type,
 * getFileSize reads the byte count, and initview joins their outputs into a single line.
 */
package com.melladex.zjz.module.preview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melladex.zjz.R;
import com.melladex.zjz.base.BaseActivity;
import com.melladex.zjz.utils.SaveImgToGalleryUtils;
import com.melladex.zjz.utils.SharePreUtils;

import java.io.File;
import java.io.FileInputStream;

public class ImgInfoActivity extends BaseActivity{
    private String imgtype;
    private String imgurl;
    private String orderid;

    @BindView(R.id.tv_info)
    TextView tv_info;
    @BindView(R.id.tv_url)
    TextView tv_url;
    @BindView(R.id.photo_tx)
    TextView photo_tx;
    @BindView(R.id.info_back)
    ImageView info_back;
    @BindView(R.id.show_img)
    ImageView show_img;
    @BindView(R.id.save_btn)
    LinearLayout save_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imginfo);
        orderid = getIntent().getStringExtra("orderid");
        imgtype = getIntent().getStringExtra("imgtype");
        // Preferences are scoped by the order id; when the key is absent the path becomes "", and
        // both the display and initview work from that empty path.
        SharePreUtils sp = new SharePreUtils(orderid);
        imgurl = sp.getString( "pay_" + imgtype, "");
        Bitmap bitmap = BitmapFactory.decodeFile(imgurl);
        show_img.setImageBitmap(bitmap); //展示上次拍照的照片
        initview();
    }
    @OnClick({R.id.info_back,  R.id.save_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.info_back:
                finish();
                break;
            case R.id.save_btn:
                //保存图片到相册
                Bitmap bitmap = BitmapFactory.decodeFile(imgurl);
                String filepath = SaveImgToGalleryUtils.saveImageToGallery(this, imgtype + orderid, bitmap);
                // Keeps the text after the first "/0" of the saved path, so
                // "/storage/emulated/0/Pictures/a.jpg" becomes "/Pictures/a.jpg"; if "/0" is
                // absent, indexOf gives -1 and the text from index 1 onward is kept.
                String url = filepath.substring(filepath.indexOf("/0") + 2, filepath.length());
                photo_tx.setText("相册路径:/内部存储" + url);
                photo_tx.setVisibility(View.VISIBLE);
                break;
        }
    }
    private void initview() {
        File file = new File(imgurl);
        // Produces text such as "文件信息\n/a.jpg\n(.jpeg),640*480px,2.0KB"; getFileFormat ends with a
        // comma, so the size follows it directly.
        tv_info.setText("文件信息\n" + "/" + file.getName() + "\n" + getFileFormat(file) + getFileSize(file));
        String url = imgurl.substring(imgurl.indexOf("/0") + 2, imgurl.length());
        tv_url.setText("备用路径\n" + "/内部存储" + url);
    }

    public String getFileSize(File file) {
        String size = "";
        try {
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                // The value from available() serves as the file's size in bytes.
                long len = fis.available();
                fis.close();
                // The unit is chosen by thresholds and the division is done as a double without
                // rounding, so 1536 bytes gives "1.5KB" and 1000000 gives "976.5625KB"; a missing
                // file or a read error returns "".
                if (len < 1024) {
                    size = len + "B";
                } else if (len >= 1024 && len < 1024 * 1024) {
                    size = (double) len / 1024 + "KB";
                } else if (len >= 1024 * 1024) {
                    size = (double) len / (1024 * 1024) + "MB";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public String getFileFormat(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeFile fill only outMimeType, outWidth and outHeight,
        // without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        String mimeType = options.outMimeType;
        int height = options.outHeight;
        int width = options.outWidth;
        if (!TextUtils.isEmpty(mimeType)) {
            // Drops the first six characters, the "image/" prefix, so "image/png" becomes "png".
            mimeType = mimeType.substring(6, mimeType.length()); //处理"image/"前缀
        } else {
            mimeType = "未能识别的图片";
        }
        return "(." + mimeType + ")," + width + "*" + height + "px,";
    }
}
