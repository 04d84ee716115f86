package com.melladex.zjz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melladex.zjz.R;
import com.melladex.zjz.utils.DpPxUtils;

/**
 * Title, message and two buttons on layout dialog_base. Either button closes the dialog and then
 * tells the listener.
 */
public class PhotoDialog extends Dialog {

    public interface OnDialogClickListener {
        void confirm();

        void cancel();
    }

    public PhotoDialog(Context context, String title, String msg, String confirmText, String cancelText,
                       final OnDialogClickListener listener) {
        super(context, R.style.fk_nomal_dialog);
        View view = View.inflate(context, R.layout.dialog_base, null);
        setContentView(view);
        View bg = view.findViewById(R.id.lLayout_bg);
        if (bg != null) {
            // 85% of the screen width, as the other dialogs on this layout.
            bg.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (DpPxUtils.getScreenWidth(context) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        TextView titleView = view.findViewById(R.id.txt_title);
        TextView msgView = view.findViewById(R.id.txt_msg);
        TextView confirmView = view.findViewById(R.id.btn_pos);
        TextView cancelView = view.findViewById(R.id.btn_neg);
        titleView.setText(TextUtils.isEmpty(title) ? "提示" : title);
        titleView.setVisibility(View.VISIBLE);
        msgView.setText(msg);
        msgView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        confirmView.setText(TextUtils.isEmpty(confirmText) ? "确定" : confirmText);
        confirmView.setVisibility(View.VISIBLE);
        cancelView.setText(TextUtils.isEmpty(cancelText) ? "取消" : cancelText);
        cancelView.setVisibility(View.VISIBLE);
        confirmView.setBackgroundResource(R.drawable.order_detail_layout_back);
        cancelView.setBackgroundResource(R.drawable.order_detail_layout_back);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.confirm();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.cancel();
                }
            }
        });
        setCanceledOnTouchOutside(false);
    }
}
