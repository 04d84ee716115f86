package com.melladex.zjz.wxapi;

import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat's SDK answers a payment here, handed over as in WXEntryActivity. Its errCode (0 paid,
 * -1 failed, -2 cancelled) goes to PayTypeActivity as the in-app broadcast "pay_broadcastreceiver"
 * (extra "pay_order_status").
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent("pay_broadcastreceiver");
            intent.setPackage(getPackageName());
            intent.putExtra("pay_order_status", resp.errCode);
            sendBroadcast(intent);
        }
        finish();
    }
}
