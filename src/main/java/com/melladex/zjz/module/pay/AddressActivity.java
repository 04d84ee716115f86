/*
 * Shows the saved delivery address in four fields and checks them on save. It writes them back to
 * the local store and, when an order is attached, submits them through PayModel.editOrder before
 * closing. A completed save ends with RESULT_OK; back ends without a result, and a failed submit
 * keeps the screen open.
 */
package com.melladex.zjz.module.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melladex.zjz.R;
import com.melladex.zjz.base.BaseActivity;
import com.melladex.zjz.utils.SharePreUtils;
import com.melladex.zjz.utils.ToastUtil;

/**
 * Edits the delivery address kept in the "myaddress" store. Opened with isfrom=1 and an orderId,
 * it also sends the address to the server for that order.
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener {

    private EditText name_edt;
    private EditText phone_edt;
    private EditText area_edt;
    private EditText detail_edt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        name_edt = findViewById(R.id.addr_name_edt);
        phone_edt = findViewById(R.id.addr_phone_edt);
        area_edt = findViewById(R.id.addr_area_edt);
        detail_edt = findViewById(R.id.addr_detail_edt);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.addr_save_btn).setOnClickListener(this);

        // Missing keys fill the fields with empty text, so a first visit shows a blank form.
        SharePreUtils pre = new SharePreUtils("myaddress");
        name_edt.setText(pre.getString("addressname", ""));
        phone_edt.setText(pre.getString("addressphone", ""));
        area_edt.setText(pre.getString("address", ""));
        detail_edt.setText(pre.getString("addressdetail", ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.addr_save_btn:
                save();
                break;
        }
    }

    private void save() {
        // Values are trimmed before the checks, so a field holding only spaces counts as empty.
        String name = name_edt.getText().toString().trim();
        String phone = phone_edt.getText().toString().trim();
        String area = area_edt.getText().toString().trim();
        String detail = detail_edt.getText().toString().trim();
        // The checks run in form order and stop at the first empty field, so one tap shows only
        // one prompt.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast("请填写收货人");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast("请填写手机号");
            return;
        }
        if (TextUtils.isEmpty(area)) {
            ToastUtil.showToast("请填写所在地区");
            return;
        }
        if (TextUtils.isEmpty(detail)) {
            ToastUtil.showToast("请填写详细地址");
            return;
        }
        // The address is stored before any request, so the local copy is updated even when the
        // order submit later fails.
        SharePreUtils pre = new SharePreUtils("myaddress");
        pre.putString("addressname", name);
        pre.putString("addressphone", phone);
        pre.putString("address", area);
        pre.putString("addressdetail", detail);

        String orderId = getIntent().getStringExtra("orderId");
        // A missing isfrom extra reads as 0, and isfrom 1 with an empty orderId also takes the
        // local-only branch.
        if (getIntent().getIntExtra("isfrom", 0) == 1 && !TextUtils.isEmpty(orderId)) {
            // Same joined form as the pay requests send: area then detail, no separator.
            new PayModel().editOrder(orderId, name, phone, area + detail, new PayModel.EditCallback() {
                @Override
                public void onSuccess(String msg) {
                    ToastUtil.showToast("收货信息已提交");
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFailed() {
                    // The screen stays open with the entered values, so another tap on save sends
                    // the submit again.
                    ToastUtil.showToast("收货信息提交失败,请重试");
                }
            });
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }
}
