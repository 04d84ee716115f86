/*
 * Shows a full-width, vertically centred loading dialog whose spinner style is picked by the type
 * given at construction. The constructors set the layout, window size and cancel rules, and
 * onCreate, which runs when the dialog is first shown, finds the views and applies the type. The
 * type field must therefore be set before show(). Type 1 gives a wave spinner with the text
 * visible; any other value gives a circle spinner with the text hidden. dialogDismiss hides both
 * views and then dismisses.
 */
package com.melladex.zjz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Circle;
import com.github.ybq.android.spinkit.style.Wave;
import com.melladex.zjz.R;

public class LodingDialog extends Dialog {
    private LinearLayout layout;
    private SpinKitView circle_loading_view;
    private TextView loadingText;
    private int type = 0;//1为带文字的波浪加载动画，其他为圆形加载动画


    public LodingDialog(Context context) {
        super(context, R.style.fk_nomal_dialog);
        setContentView(R.layout.dialog_loding);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        dialogWindow.setAttributes(lp);
        // Back press still cancels the dialog, but a tap outside it does not.
        this.setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    public LodingDialog(Context context, int type) {
        super(context, R.style.fk_nomal_dialog);
        setContentView(R.layout.dialog_loding);
        this.setCanceledOnTouchOutside(false);
        setCancelable(true);
        // Only this constructor removes background dimming; the one-argument constructor leaves
        // the window's dim unchanged.
        getWindow().setDimAmount(0.0f);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        attributes.width= WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height=WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(attributes);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        circle_loading_view = this.findViewById(R.id.circle_loading_view);
        loadingText = this.findViewById(R.id.loading_text);
        layout = this.findViewById(R.id.loding_layout);

        if (type == 1) {
            circle_loading_view.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
            circle_loading_view.setIndeterminateDrawable(new Wave());
        } else {
            circle_loading_view.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.GONE);
            circle_loading_view.setIndeterminateDrawable(new Circle());
        }
    }

    /**
     * Relies on onCreate having run, because the view fields are assigned only there; calling it
     * before the first show() would dereference null fields.
     */
    public void dialogDismiss() {
        circle_loading_view.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        dismiss();
    }
}
