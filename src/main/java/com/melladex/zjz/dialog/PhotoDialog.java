/*
 * Builds a two-button dialog from layout dialog_base in its constructor. The layout is inflated,
 * sized and filled with the given texts, and each button is wired to close the dialog before
 * calling its listener method.
 */
package com.melladex.zjz.dialog;

import android.app.Dialog;
import android.content.Context;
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

    /**
     * listener must not be null, because both buttons call it without a check.
     */
    public PhotoDialog(Context context, String title, String msg, String confirmText, String cancelText,
                       final OnDialogClickListener listener) {
        super(context, R.style.fk_nomal_dialog);
        View view = View.inflate(context, R.layout.dialog_base, null);
        setContentView(view);
        // 85% of the screen width, as the other dialogs on this layout.
        view.findViewById(R.id.lLayout_bg).setLayoutParams(new FrameLayout.LayoutParams(
                (int) (DpPxUtils.getScreenWidth(context) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        ((TextView) view.findViewById(R.id.txt_title)).setText(title);
        ((TextView) view.findViewById(R.id.txt_msg)).setText(msg);
        TextView confirmView = view.findViewById(R.id.btn_pos);
        TextView cancelView = view.findViewById(R.id.btn_neg);
        confirmView.setText(confirmText);
        cancelView.setText(cancelText);
        confirmView.setBackgroundResource(R.drawable.order_detail_layout_back);
        cancelView.setBackgroundResource(R.drawable.order_detail_layout_back);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already closed when the listener runs, so
                // the listener can open another screen or dialog without this one still showing.
                dismiss();
                listener.confirm();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.cancel();
            }
        });
        // Only touches outside are blocked. The back key still cancels the dialog by the Dialog
        // default, and that path calls neither confirm nor cancel.
        setCanceledOnTouchOutside(false);
    }
}
