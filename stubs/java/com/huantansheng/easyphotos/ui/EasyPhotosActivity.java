// Stand-in for EasyPhotos (not served by any registry): only the members this app calls.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Invisible screen between the caller and the system picker: it asks for one image, copies it
 * into the app cache so that a real file path exists, and hands it to the waiting callback.
 */
public class EasyPhotosActivity extends Activity {

    private static final int REQUEST_PICK = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return; // the picker was already asked before the screen was recreated
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的相册", Toast.LENGTH_SHORT).show();
            deliver(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        Photo photo = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                photo = copyToCache(data.getData());
            } catch (IOException | SecurityException e) {
            }
            if (photo == null) {
                Toast.makeText(this, "图片无法读取，请重新选择", Toast.LENGTH_SHORT).show();
            }
        }
        deliver(photo);
    }

    private void deliver(Photo photo) {
        SelectCallback callback = EasyPhotos.takeCallback();
        if (callback != null) {
            if (photo != null) {
                ArrayList<Photo> photos = new ArrayList<>();
                photos.add(photo);
                callback.onResult(photos, false);
            } else {
                callback.onCancel();
            }
        }
        finish();
    }

    /** Copies the picked content to cache/easyphotos; null when it is no decodable image. */
    private Photo copyToCache(Uri uri) throws IOException {
        File dir = new File(getCacheDir(), "easyphotos");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, String.valueOf(System.currentTimeMillis()));
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            file.delete();
            return null;
        }
        return new Photo(file.getAbsolutePath());
    }
}
