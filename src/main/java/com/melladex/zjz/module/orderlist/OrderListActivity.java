package com.melladex.zjz.module.orderlist;

import android.os.Bundle;
import android.view.View;

import com.melladex.zjz.R;
import com.melladex.zjz.base.BaseActivity;

/**
 * Hosts the order list (OrderFragment) as a screen of its own.
 */
public class OrderListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // After a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.order_list_frame, new OrderFragment())
                    .commit();
        }
    }
}
