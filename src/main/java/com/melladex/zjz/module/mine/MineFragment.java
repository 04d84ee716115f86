/*
 * Backs the account ("mine") tab: it shows whether a user is logged in and routes taps on its rows
 * to other screens. The login state is read from the UserUtil singleton, where an id of 0 means
 * logged out. onResume rewrites the nickname label from that id on every resume. The click handler
 * later compares that label text to decide whether tapping it should open the login screen.
 * ButterKnife binds the views in onCreateView and releases them in onDestroyView.
 */
package com.melladex.zjz.module.mine;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gartano.base.net.CookieJarImpl;
import com.umeng.analytics.MobclickAgent;
import com.melladex.zjz.R;
import com.melladex.zjz.base.BaseFragment;
import com.melladex.zjz.module.about.AboutActivity;
import com.melladex.zjz.module.album.AlbumActivity;
import com.melladex.zjz.module.help.HelpActivity;
import com.melladex.zjz.module.help.ImgUtilActivity;
import com.melladex.zjz.module.help.KeFuActivity;
import com.melladex.zjz.module.help.WenTiActivity;
import com.melladex.zjz.module.login.LoginActivity;
import com.melladex.zjz.module.orderlist.OrderListActivity;
import com.melladex.zjz.retrofit.PhotoHttpManger;
import com.melladex.zjz.utils.ToastUtil;
import com.melladex.zjz.utils.UserUtil;

public class MineFragment extends BaseFragment {
    /**
     * Kept so onDestroyView can release the views ButterKnife bound in onCreateView.
     */
    private Unbinder unbinder;
    private Handler handler;

    /**
     * Shows either the logged-in user id or the logged-out prompt, and its text doubles as the
     * login-state check in the click handler.
     */
    @BindView(R.id.mine_nickname)
    TextView mine_nickname;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View contentView = inflater.inflate(R.layout.activity_mine, container, false);
        // Must run before onResume, which writes to mine_nickname.
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    protected void setData(View view) {
        super.setData(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the start of this page to the analytics library under the given page name.
        MobclickAgent.onPageStart("utilfm");
        // Checked on every resume, so after returning from LoginActivity or logging out, the label
        // matches the current id.
        if (UserUtil.getInstance().getId() != 0) {
            //已登录
            mine_nickname.setVisibility(View.VISIBLE);
            mine_nickname.setText("用户ID:3000"+UserUtil.getInstance().getId());
        } else {
            mine_nickname.setVisibility(View.VISIBLE);
            // This exact string is what the mine_nickname click case compares against, so both
            // must change together.
            mine_nickname.setText("点击登录");
        }

    }

    /**
     * One handler serves every listed view and dispatches on the clicked view's id.
     */
    @OnClick({R.id.mine_zjzlayout, R.id.mine_order_layout, R.id.mine_help_layout, R.id.mine_about_layout,
            R.id.mine_feedback_layout, R.id.outlogin, R.id.mine_deleuser_layout,
               R.id.notfindphoto_lay,R.id.mine_imgutil_layout,R.id.mine_nickname})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mine_zjzlayout://相册
                startActivity(new Intent(getContext(), AlbumActivity.class));
                break;
            case R.id.mine_order_layout:// 订单
                // Orders and help require a non-zero user id; otherwise only a toast is shown.
                if (UserUtil.getInstance().getId() != 0) {
                    startActivity(new Intent(getContext(), OrderListActivity.class));
                } else {
                    ToastUtil.showToast("请先登录");
                }
                break;
            case R.id.mine_help_layout:
                if (UserUtil.getInstance().getId() != 0) {
                    startActivity(new Intent(getContext(), HelpActivity.class));
                } else {
                    ToastUtil.showToast("请先登录");
                }
                break;
            case R.id.mine_about_layout://关于软件
                startActivity(new Intent(getContext(), AboutActivity.class));
                break;
            case R.id.mine_feedback_layout://意见反馈 ,就是客服
                startActivity(new Intent(getContext(), KeFuActivity.class));
                break;
            case R.id.outlogin://退出登录
                //清除信息,重新登录
                UserUtil.getInstance().setId(0);
                ((CookieJarImpl) PhotoHttpManger.client.cookieJar()).clear();
                ToastUtil.showToast("退出成功");
                // The label still shows the old id here; it switches to the prompt at the next
                // onResume.
                startActivity(new Intent(getContext(), LoginActivity.class));
                break;
            case R.id.mine_nickname://未登录时进入登录界面
                // When logged in, the label holds the user id, so the comparison fails and the tap
                // does nothing.
                if ("点击登录".equals(mine_nickname.getText().toString().trim())) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            case R.id.notfindphoto_lay:
                startActivity(new Intent(getContext(),WenTiActivity.class));
                break;
            case R.id.mine_imgutil_layout:
                startActivity(new Intent(getContext(),ImgUtilActivity.class));
                break;
            case R.id.mine_deleuser_layout:
                // Account deletion is not performed here; the dialog only shows a contact message
                // and lets the user copy the contact text.
                new AlertDialog.Builder(getContext()).setTitle("注销账号")
                        .setMessage("账户注销会注销您的所有数据,请谨慎使用。如需使用,请联系我们的客服人员:service@mail.example")
                        .setIcon(R.mipmap.ic_launcher)
                        .setPositiveButton("复制", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(getContext().CLIPBOARD_SERVICE);
                                //将文本内容放到系统剪贴板里。
                                clipboard.setPrimaryClip(ClipData.newPlainText("Label", "service@mail.example"));
                                Toast.makeText(getContext(), "邮箱已复制", Toast.LENGTH_LONG).show();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            // AlertDialog buttons dismiss the dialog by themselves, so an empty
                            // listener just closes it.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //点击取消,什么都不做
                            }
                        }).create().show();

                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called after the view is destroyed so the fragment stops holding references to the bound
        // views.
        unbinder.unbind();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

}
