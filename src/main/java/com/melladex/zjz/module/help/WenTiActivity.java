/*
 * Help screen that shows two instructions for finding saved photos, with each #DIR_NAME#
 * placeholder replaced by Constants.DIR_NAME before display.
 */
package com.melladex.zjz.module.help;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melladex.zjz.R;
import com.melladex.zjz.base.BaseActivity;
import com.melladex.zjz.config.Constants;

public class WenTiActivity extends BaseActivity {

    @BindView(R.id.b1_tx)
    TextView b1_tx;
    @BindView(R.id.b2_tx)
    TextView b2_tx;

    private String tx1="b.如果最近相册里没有，请您向下翻，查看是否有一个#DIR_NAME#的相册，如果有请打开查看。";
    private String tx2="c.如果还没有找到，请看最底部的《其他相册》里是否能找到#DIR_NAME#的相册目录";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wenti_layout);
        ButterKnife.bind(this);
        b1_tx.setText(replaceDirName(tx1));
        b2_tx.setText(replaceDirName(tx2));
    }

    private String replaceDirName(String text) {
        if(text==null) {
            return null;
        }
        // replaceAll treats the replacement as a regex replacement string, so a $ or \ in DIR_NAME
        // would be read as a group reference or an escape.
        return text.replaceAll("#DIR_NAME#",Constants.DIR_NAME);
    }

    @OnClick({R.id.help_back})
    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.help_back:
                finish();

                break;
            default:
        }
    }
}
