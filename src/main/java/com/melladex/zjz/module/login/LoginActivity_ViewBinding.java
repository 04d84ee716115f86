/*
 * Binds LoginActivity's views. The constructor finds each required view under a source view and
 * casts it into the activity's fields. Four of them, the back, code, login and WeChat controls,
 * get a debounced click listener that calls onViewClicked with the tapped view. Those four views
 * are also kept here so that unbind can clear their listeners. unbind nulls every field it set and
 * may run only once.
 */
package com.melladex.zjz.module.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melladex.zjz.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    /**
     * Holds the back-button view until unbind removes its listener; the three fields below do the
     * same for the code, login and WeChat views.
     */
    private View view7f090096;

    private View view7f0900ba;

    private View view7f0901d5;

    private View view7f09038c;

    public LoginActivity_ViewBinding(LoginActivity target) {
        // Searches from the decor view, so setContentView must have run first.
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // The description names both the field and the method, so a missing view reports both in
        // the error thrown at bind time.
        view = Utils.findRequiredView(source, R.id.back_btn, "field 'back_btn' and method 'onViewClicked'");
        // castView checks the found view against ImageView, so a layout with another view type
        // fails here and not at first use.
        target.back_btn = Utils.castView(view, R.id.back_btn, "field 'back_btn'", ImageView.class);
        view7f090096 = view;
        // The debouncing listener ignores rapid repeat taps, so one press reaches onViewClicked
        // only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.phone_edt = Utils.findRequiredViewAsType(source, R.id.phone_edt, "field 'phone_edt'", TextView.class);
        target.et_code = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'et_code'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_speech, "field 'btn_speech' and method 'onViewClicked'");
        target.btn_speech = Utils.castView(view, R.id.btn_speech, "field 'btn_speech'", Button.class);
        view7f0900ba = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_button, "field 'login_button' and method 'onViewClicked'");
        target.login_button = Utils.castView(view, R.id.login_button, "field 'login_button'", Button.class);
        view7f0901d5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.wechat_button, "field 'wechat_button' and method 'onViewClicked'");
        target.wechat_button = Utils.castView(view, R.id.wechat_button, "field 'wechat_button'", LinearLayout.class);
        view7f09038c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.serviceTerm = Utils.findRequiredViewAsType(source, R.id.serviceTerm, "field 'serviceTerm'", TextView.class);
        target.register_checkBox = Utils.findRequiredViewAsType(source, R.id.register_checkBox, "field 'register_checkBox'", CheckBox.class);
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // After the first unbind, target is null, so a repeat call throws here instead of touching
        // cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.back_btn = null;
        target.phone_edt = null;
        target.et_code = null;
        target.btn_speech = null;
        target.login_button = null;
        target.wechat_button = null;
        target.serviceTerm = null;
        target.register_checkBox = null;

        // Listeners are removed through the stored views because the activity's own fields were
        // already nulled above.
        view7f090096.setOnClickListener(null);
        view7f090096 = null;
        view7f0900ba.setOnClickListener(null);
        view7f0900ba = null;
        view7f0901d5.setOnClickListener(null);
        view7f0901d5 = null;
        view7f09038c.setOnClickListener(null);
        view7f09038c = null;
    }
}
