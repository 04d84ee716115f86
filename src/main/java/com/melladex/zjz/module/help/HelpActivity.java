/*
 * Collects a phone number and feedback text and sends them through the presenter with the user id,
 * ParamId and VersionName. The presenter reaches this view only through setPresenter, and it is
 * used at submit without a null check, so it must be set before the first tap. A reply from the
 * presenter arrives in viewfeedback, which shows a fixed success toast.
 */
package com.melladex.zjz.module.help;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melladex.zjz.R;
import com.melladex.zjz.activity.MyApplication;
import com.melladex.zjz.base.BaseActivity;
import com.melladex.zjz.bean.help.HelpBean;
import com.melladex.zjz.utils.UserUtil;
import com.melladex.zjz.view.view.HeadFootAdapter;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity implements HelpContract.View {
    private ImageView back;
    private RecyclerView recyclerView;
    private List<HelpBean> list = new ArrayList<>();
    private HeadFootAdapter adapter;
    private HelpContract.Presenter presenter;
    @BindView(R.id.ed_phone)
    EditText edPhone;
    @BindView(R.id.ed_content)
    EditText edContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ButterKnife.bind(this);
        // The new presenter is not stored here; the activity holds it only through setPresenter.
        new HelpPresenter(this);

    }


    @Override
    public void setPresenter(HelpContract.Presenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void viewfeedback(String result) {
        // The result string is ignored; any call to this method shows the same message.
        Toast.makeText(HelpActivity.this,"提交成功",Toast.LENGTH_LONG).show();
    }

    @OnClick({R.id.btn_submit, R.id.help_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                String phone = edPhone.getText().toString();
                // TextUtils.isEmpty checks only for null or zero length, so whitespace such as " "
                // or any non-numeric text passes as a phone number.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "请输入您的电话号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                String content = edContent.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, "请输入您的反馈内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Concatenating with "" turns the id into a string.
                presenter.feedback(UserUtil.getInstance().getId()+ "", phone, content, MyApplication.ParamId, MyApplication.VersionName);
                break;
            case R.id.help_back:
                finish();
                break;
        }
    }

}
