/*
 * Shows the user's cut-out photo over a background colour and turns it into saved photo files
 * before opening one of two pay screens. initView loads the image path, target size and any fixed
 * colour from SharePreUtils, and decides whether the colour buttons are offered. onClick lets the
 * user switch between red, white and blue, updating the view, the backcolor field and the stored
 * colour label together. getendimg renders the files on a worker thread and stores their paths in
 * preferences before starting the pay screen, which can then read them.
 */
package com.melladex.zjz.module.editphoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.melladex.zjz.R;
import com.melladex.zjz.base.BaseActivity;
import com.melladex.zjz.module.camera.CameraContract;
import com.melladex.zjz.module.pay.PayActivity;
import com.melladex.zjz.module.pay.PayPrintActivity;
import com.melladex.zjz.utils.SharePreUtils;
import com.melladex.zjz.utils.ZjzPhotoUtil;
import com.melladex.zjz.view.ChangeBgView;

public class EditPhotoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private TextView next;
    private ChangeBgView photo;
    private LinearLayout back_layout;
    private LinearLayout pay_lay;
    private LinearLayout pay1_lay;
    private RadioButton rb1,rb2,rb3;
    private SwitchButton meiyan_switch;
    private CameraContract.Presenter presenter;
    private final static String TAG="editphoto";
    /**
     * Points at the most recently created instance so other code can reach it statically; it keeps
     * that activity referenced after it finishes.
     */
    public static EditPhotoActivity editPhotoActivity;
    /**
     * Decoded once in initView from the stored path and handed unchanged to getendimg for every
     * render.
     */
    private Bitmap bitmap;
    /**
     * Colour string used both for drawing and for rendering files; initView passes it to
     * Color.parseColor, so every value stored here must be a format that method accepts.
     */
    private String backcolor;
    public static final String PREVIEWPHOTOBEAN = "previewphotobean";
    public static final String PREVIEW_PRINT_PHOTO_BEAM = "preview_print_photo_bean";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 禁止截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_edit_photo);
        initView();
        // Assigned after initView, so during initView the static field still refers to the
        // previous instance or null.
        editPhotoActivity = this;
    }

    private void initView() {
        back = findViewById(R.id.editphoto_back);
        next = findViewById(R.id.editphoto_re);
        photo = findViewById(R.id.editphoto_photo);
        back_layout = findViewById(R.id.back_layout);
        pay_lay = findViewById(R.id.pay_lay);
        pay1_lay = findViewById(R.id.pay1_lay);
        rb1 = findViewById(R.id.rb1);
        rb2 = findViewById(R.id.rb2);
        rb3 = findViewById(R.id.rb3);
        rb1.setOnClickListener(this);
        rb2.setOnClickListener(this);
        rb3.setOnClickListener(this);
        back.setOnClickListener(this);
        next.setOnClickListener(this);
        pay_lay.setOnClickListener(this);
        pay1_lay.setOnClickListener(this);
        // A non-empty SpecColor means the colour is fixed: the colour row is hidden and the stored
        // value serves as both the colour and the label; otherwise the buttons get their labels
        // and red is the default.
        if (TextUtils.isEmpty(new SharePreUtils().getString("SpecColor", ""))){
            rb1.setText("红底");
            rb2.setText("白底");
            rb3.setText("蓝底");
            backcolor = ChangeBgView.BgColor.RED.toString();
            new SharePreUtils().putString("specColorTx", "红底");
        }else {
            back_layout.setVisibility(View.GONE);
            backcolor  = new SharePreUtils().getString("SpecColor", "");
            new SharePreUtils().putString("specColorTx", backcolor);
        }
        // BitmapFactory.decodeFile returns null when the path is empty or unreadable, so bitmap
        // can be null from here on.
        bitmap = BitmapFactory.decodeFile(new SharePreUtils().getString("rxktimgurl", ""));
        // The background is set before the image so the first frame already shows the chosen
        // colour behind the photo.
        photo.changeBg(Color.parseColor(backcolor));
        photo.setImageBitmap(bitmap);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.editphoto_back:
                finish();
                break;
            case R.id.rb1:
                // Each colour button updates the view, the field and the stored label together, so
                // the pay screens read a label matching the colour they receive.
                photo.changeBg(ChangeBgView.BgColor.RED.color);
                backcolor = ChangeBgView.BgColor.RED.toString();
                new SharePreUtils().putString("specColorTx", "红底");
                break;
            case R.id.rb2:
                photo.changeBg(ChangeBgView.BgColor.WHITE.color);
                backcolor = ChangeBgView.BgColor.WHITE.toString();
                new SharePreUtils().putString("specColorTx", "白底");
                break;
            case R.id.rb3:
                photo.changeBg(ChangeBgView.BgColor.BLUE.color);
                backcolor = ChangeBgView.BgColor.BLUE.toString();
                new SharePreUtils().putString("specColorTx", "蓝底");
                break;
            // pay_lay maps to paytype 1 (PayActivity) and pay1_lay to paytype 2
            // (PayPrintActivity); both render the same files first.
            case R.id.pay_lay:
                getendimg(bitmap,1);
                break;
            case R.id.pay1_lay:
                getendimg(bitmap,2);
                break;
            default:
                break;
        }
    }
    /**
     * Rendering and saving run off the UI thread, and navigation switches back to it. The colour
     * is the one chosen when the click happened, for both files and the pay screen.
     */
    public void getendimg(final Bitmap bitmap , final int paytype){
        // The local shadows the field, so every use of backcolor inside the worker and the UI
        // callback reads this copy.
        final String backcolor = this.backcolor;
        new Thread(new Runnable() {
            @Override
            public void run() {
                //大照
                if (new SharePreUtils().getInt("heightPx",0)<450 )
                {
                    // A stored heightPx below 450, including the default 0 when none is stored,
                    // also produces a full-size file from the unscaled bitmap, e.g. heightPx 413
                    // gives both files.
                    new SharePreUtils().putBoolean("hasbigimg",true);
                    String bigtargeturl = ZjzPhotoUtil.makingzjzphoto(EditPhotoActivity.this, bitmap, false, backcolor);
                    new SharePreUtils().putString("bigtargetimgurl",bigtargeturl);
                }
                else {
                    // Clearing the flag and path keeps a big image from an earlier run from being
                    // reported for this one.
                    new SharePreUtils().putBoolean("hasbigimg",false);
                    new SharePreUtils().putString("bigtargetimgurl","");
                }


                // The second file is scaled to the stored widthPx by heightPx and its path goes to
                // targetimgurl for the pay screens.
                Bitmap scaledBitmap= ZjzPhotoUtil.getNewBitmap(bitmap, new SharePreUtils().getInt("widthPx", 0), new SharePreUtils().getInt("heightPx", 0));
                String targeturl = ZjzPhotoUtil.makingzjzphoto(EditPhotoActivity.this, scaledBitmap, false, backcolor);
                new SharePreUtils().putString("targetimgurl",targeturl);
                // The pay screen is started only after both paths are written, and from the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any paytype other than 1 or 2 still writes the files but opens no
                        // screen.
                        if(paytype ==1){
                            Intent intent=new Intent(EditPhotoActivity.this, PayActivity.class);
                            intent.putExtra("backcolor",backcolor);
                            startActivity(intent);
                        }else if(paytype ==2){
                            Intent intent=new Intent(EditPhotoActivity.this, PayPrintActivity.class);
                            intent.putExtra("backcolor",backcolor);
                            startActivity(intent);
                        }
                    }
                });

            }
        }).start();

    }
}
