/*
 * Test screen that shows 1.png from the root of external storage in a single ImageView. If the
 * file is missing or cannot be decoded, decodeFile returns null and the view shows no bitmap.
 */
package com.melladex.zjz.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.melladex.zjz.R;

import java.io.File;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        ImageView iv_changebg =  findViewById(R.id.iv_changebg);
        iv_changebg.setImageBitmap(BitmapFactory.decodeFile(new  File(Environment.getExternalStorageDirectory(),"1.png")
                .getAbsolutePath()));
    }
}
