/*
 * Lets the user choose between a local and a cloud image algorithm, stored as the boolean
 * "localengin" (true means local, which is also the default when unset). The two check boxes act
 * as one exclusive choice. A tap on a row or on a box checks one box, unchecks the other and saves
 * the matching value at once.
 */
package com.melladex.zjz.module.help;

import android.os.Bundle;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melladex.zjz.R;
import com.melladex.zjz.base.BaseActivity;
import com.melladex.zjz.utils.SharePreUtils;

public class ImgUtilActivity extends BaseActivity {


    @BindView(R.id.cloud_checkBox)
    CheckBox cloud_checkBox;
    @BindView(R.id.loacal_checkBox)
    CheckBox loacal_checkBox;
    /**
     * 设置为本地算法 true
     */
    private boolean local=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imgutil_setting);
        ButterKnife.bind(this);
        // Defaulting to true makes a first visit show local as checked.
        local=new SharePreUtils().getBoolean("localengin",true);
        if (local) {
            loacal_checkBox.setChecked(true);
            cloud_checkBox.setChecked(false);
        } else {
            loacal_checkBox.setChecked(false);
            cloud_checkBox.setChecked(true);
        }
    }

    @OnClick(R.id.back_img)
    public void back() {
        finish();
    }

    @OnClick(R.id.loacal_lay)
    public void checkLocal() {
        loacal_checkBox.setChecked(true);
        cloud_checkBox.setChecked(false);
        new SharePreUtils().putBoolean("localengin", true);
    }

    @OnClick(R.id.cloud_lay)
    public void checkClound() {
        loacal_checkBox.setChecked(false);
        cloud_checkBox.setChecked(true);
        new SharePreUtils().putBoolean("localengin", false);
    }

    /**
     * The boxes get their own handlers because a CheckBox toggles itself when tapped. Forcing it
     * back to checked here keeps a second tap from leaving both boxes unchecked.
     */
    @OnClick(R.id.loacal_checkBox)
    public void checkLocalbox() {
        loacal_checkBox.setChecked(true);
        cloud_checkBox.setChecked(false);
        new SharePreUtils().putBoolean("localengin", true);
    }
    @OnClick(R.id.cloud_checkBox)
    public void checkcloudbox() {
        loacal_checkBox.setChecked(false);
        cloud_checkBox.setChecked(true);
        new SharePreUtils().putBoolean("localengin", false);
    }
}
