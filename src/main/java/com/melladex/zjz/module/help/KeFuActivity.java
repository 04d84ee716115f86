/*
 * Customer-service screen that shows a contact handle from UserUtil and offers two actions. The
 * copy button places that handle on the clipboard and confirms with a toast. The submit button
 * opens a QQ chat through a mqqwpa deep link, but only after isQQInstall finds the QQ package;
 * otherwise it asks the user to install QQ.
 */
package com.melladex.zjz.module.help;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melladex.zjz.R;
import com.melladex.zjz.base.BaseActivity;
import com.melladex.zjz.utils.UserUtil;

import java.util.List;

public class KeFuActivity extends BaseActivity {

    @BindView(R.id.kefu_tx)
    TextView kefu_tx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kefu_layout);
        ButterKnife.bind(this);
        // The shown text is read once here, while the copy button reads the handle again at click
        // time.
        kefu_tx.setText(UserUtil.getInstance().getwechat());
    }

    @OnClick({R.id.help_back,R.id.btn_submit,R.id.copy_img_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Checked first because startActivity throws ActivityNotFoundException when no app
                // handles the URI.
                if (isQQInstall(this)) {
                    Intent qqChatIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1"));
                    startActivity(qqChatIntent);
                } else {
                    Toast.makeText(KeFuActivity.this, "请安装QQ客户端", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.help_back:
                finish();
                break;
            case R.id.copy_img_btn:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The label is the clip's description, not part of the copied text.
                ClipData clip = ClipData.newPlainText("Label", UserUtil.getInstance().getwechat());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(KeFuActivity.this, "联系方式已复制", Toast.LENGTH_LONG).show();

                break;
                default:
        }

    }

    /**
     * 判断 QQ 是否安装
     */

    public static boolean isQQInstall(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        // A null or empty list, or no exact package-name match, ends at false.
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                if (installedPackages.get(i).packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }
}
