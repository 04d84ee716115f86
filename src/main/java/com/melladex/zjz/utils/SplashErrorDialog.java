/*
 * Builds and shows a dialog from an inflated layout with an optional title, an optional message
 * and up to two buttons. Calls must run in order. The constructor reads the default display, and
 * builder() inflates the view and looks up its widgets. The setters then fill in text and record
 * which parts were set, and show() turns those records into visibility and backgrounds before
 * displaying. A setter called before builder() fails because the widgets are still null, and
 * empty-string title, message or button text is replaced with a built-in default.
 */
package com.melladex.zjz.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melladex.zjz.R;

public class SplashErrorDialog {
        private Context context;
        private Dialog dialog;
        private LinearLayout lLayout_bg;
        private TextView txt_title;
        private TextView txt_msg;
        private Button btn_neg;
        private Button btn_pos;
        private ImageView img_line;
        private Display display;
        /**
         * These flags are set by the matching setters and read only in setLayout, which decides
         * visibility from them.
         */
        private boolean showTitle = false;
        private boolean showMsg = false;
        private boolean showPosBtn = false;
        private boolean showNegBtn = false;

        public SplashErrorDialog(Context context) {
            this.context = context;
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            display = windowManager.getDefaultDisplay();
        }

        public SplashErrorDialog builder() {
            // 获取Dialog布局
            View view = LayoutInflater.from(context).inflate(
                    R.layout.dialog_base, null);

            // 获取自定义Dialog布局中的控件
            lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
            txt_title = (TextView) view.findViewById(R.id.txt_title);
            // Every part starts hidden, and setLayout later reveals only the parts that were set.
            txt_title.setVisibility(View.GONE);
            txt_msg = (TextView) view.findViewById(R.id.txt_msg);
            txt_msg.setVisibility(View.GONE);
            btn_neg = (Button) view.findViewById(R.id.btn_neg);
            btn_neg.setVisibility(View.GONE);
            btn_pos = (Button) view.findViewById(R.id.btn_pos);
            btn_pos.setVisibility(View.GONE);
            // 定义Dialog布局和参数
            dialog = new Dialog(context, R.style.AlertDialogStyle);
            dialog.setContentView(view);
            // 调整dialog背景大小
            lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
            return this;
        }

        public SplashErrorDialog setTitle(String title) {
            showTitle = true;
            if ("".equals(title)) {
                txt_title.setText("标题");
            } else {
                txt_title.setText(title);
            }
            return this;
        }

        public SplashErrorDialog setMsg(String msg) {
            showMsg = true;
            if ("".equals(msg)) {
                txt_msg.setText("因网络问题无法进入app,请检查网络后再次点击立即进入");
                // Lets links in this default message text respond to taps.
                txt_msg.setMovementMethod(LinkMovementMethod.getInstance());

            } else {
                txt_msg.setText(msg);
            }
            return this;
        }

        public SplashErrorDialog setCancelable(boolean cancel) {
            dialog.setCancelable(cancel);
            return this;
        }

        public SplashErrorDialog setPositiveButton(String text,
                                                   final View.OnClickListener listener) {
            showPosBtn = true;
            if ("".equals(text)) {
                btn_pos.setText("确定");
            } else {
                btn_pos.setText(text);
            }
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                    // The positive button runs the caller's listener first and then always closes
                    // the dialog.
                    dialog.dismiss();
                }
            });
            return this;
        }

        public SplashErrorDialog setNegativeButton(String text,
                                                   final View.OnClickListener listener) {
            showNegBtn = true;
            if ("".equals(text)) {
                btn_neg.setText("取消");
            } else {
                btn_neg.setText(text);
            }
            btn_neg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The negative button only runs the listener and leaves the dialog open, so
                    // the listener must dismiss it if needed.
                    listener.onClick(v);
                }
            });
            return this;
        }

        // 根据已设置的内容调整控件的显示
    private void setLayout() {
        //没有设置标题和内容时显示默认标题
        if (!showTitle && !showMsg) {
            txt_title.setText("提示");
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showTitle) {
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }
        //没有设置任何按钮时,默认显示确定按钮
        if (!showPosBtn && !showNegBtn) {
            btn_pos.setText("确定");
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.order_detail_layout_back);
            // The fallback button gets its own dismiss-only listener, because no setter installed
            // one.
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        //两个按钮都设置了
        if (showPosBtn && showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.order_detail_layout_back);
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.order_detail_layout_back);
        }
        //只设置了确定
        if (showPosBtn && !showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.order_detail_layout_back);
        }
        //只设置了取消
        if (!showPosBtn && showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.order_detail_layout_back);
        }
    }

        /**
         * Visibility is settled only here, so setters called after show take effect at the next
         * show call.
         */
        public void show() {
            setLayout();
            dialog.show();
        }
    }
