/*
 * Binds one Order from a list into an order-list row: order number, type label, pay time, price, a
 * consignee and express block for print orders, and a photo and action button chosen by payment
 * status. convert runs for each row with the backing list and position, looking the row's views up
 * from the ViewHolder each time. Local images come from per-order SharePreUtils storage keyed by
 * the order id. Paid orders fall back to Glide loading the order's remote URL. The button either
 * repeats the row click, opens AddressActivity for the order, or opens MainActivity.
 */
package com.melladex.zjz.module.orderlist;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melladex.zjz.R;
import com.melladex.zjz.activity.MainActivity;
import com.melladex.zjz.bean.order.Order;
import com.melladex.zjz.module.pay.AddressActivity;
import com.melladex.zjz.utils.SharePreUtils;
import com.melladex.zjz.utils.ToastUtil;
import com.melladex.zjz.view.view.BaseItemTempalte;
import com.melladex.zjz.view.view.ViewHolder;

import java.io.File;
import java.util.List;

public class OrderListTemplate extends BaseItemTempalte {
    private Context context;
    private View.OnClickListener clickListener;
    /**
     * Keeps the context that Glide, the clipboard service and the activity launches in convert
     * depend on.
     */
    public OrderListTemplate(Context context, View.OnClickListener clickListener){
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public int getViewId() {
        // Layout inflated for each row; it must contain every view id that convert looks up.
        return R.layout.template_order_list;
    }

    /**
     * Sets visibility defaults first, then overrides them by photo type and then by status, so
     * later branches win over earlier ones.
     */
    @Override
    public void convert(ViewHolder holder, int position, List list) {
        TextView orderNum = (TextView) holder.getView(R.id.template_orderlist_ordernum);
        TextView status = (TextView) holder.getView(R.id.template_orderlist_status);
        TextView photoName = (TextView) holder.getView(R.id.template_orderlist_photoname);
        TextView amount = (TextView) holder.getView(R.id.template_orderlist_amount);
        ImageView photo = (ImageView) holder.getView(R.id.template_orderlist_photo);
        TextView button = (TextView) holder.getView(R.id.template_orderlist_button);
        LinearLayout payLayout = (LinearLayout) holder.getView(R.id.template_orderlist_pay_layout);
        TextView tag = (TextView) holder.getView(R.id.template_orderlist_tag);
        TextView paytime_tx = (TextView) holder.getView(R.id.time_tx);
        LinearLayout address_lay = (LinearLayout) holder.getView(R.id.address_lay);
        TextView address_name = (TextView) holder.getView(R.id.address_name);
        TextView address_phone = (TextView) holder.getView(R.id.address_phone);
        TextView address = (TextView) holder.getView(R.id.address);
        TextView expressNo = (TextView) holder.getView(R.id.expressNo);
        ImageView copy_img = (ImageView) holder.getView(R.id.copy_img);
        LinearLayout express_lay = (LinearLayout) holder.getView(R.id.express_lay);
        ImageView active_img = (ImageView) holder.getView(R.id.acticity_img);
        // The list must hold Order objects at every bound position, or this cast throws
        // ClassCastException.
        Order order = (Order) list.get(position);
        if (!TextUtils.isEmpty(order.getOrderNo()))orderNum.setText("订单编号："+order.getOrderNo());
        if (!TextUtils.isEmpty(order.getPhotoTitle())){
            // Type 4 hides the title even when one exists; every other type shows it.
            if (order.getPhotoType()==4) photoName.setVisibility(View.GONE);
            else {
                photoName.setVisibility(View.VISIBLE);
                photoName.setText(order.getPhotoTitle());
            }
        }
        if (!TextUtils.isEmpty(order.getCreateTime()))paytime_tx.setText("支付时间:" + order.getCreateTime());
        /**当快递订单回填收货信息后，显示收货信息*/
        address_lay.setVisibility(View.GONE);
        // Starting defaults for each row. Types 5 and 6 and unpaid orders hide the activity image
        // again below.
        active_img.setVisibility(View.VISIBLE);
        if (order.getPhotoType() == 0) tag.setText("订单类型:证件照");
        else if (order.getPhotoType() == 4) tag.setText("订单类型:证件高清照");
        else if (order.getPhotoType() == 3) tag.setText("订单类型:证件照+高清照");
        else if (order.getPhotoType() == 5 || order.getPhotoType() == 6) {
            // Types 5 and 6 share the print label and are the only types that can show consignee
            // and express details.
            active_img.setVisibility(View.GONE);
            tag.setText("订单类型:证件照冲印");
            // The address block appears only when a consignee name exists. Phone and address text
            // are written only when they are non-empty.
            if (order.getConsigneeInfo() != null && !TextUtils.isEmpty(order.getConsigneeInfo().getConsigneeName())) {
                address_lay.setVisibility(View.VISIBLE);
                address_name.setText("收货人:" + order.getConsigneeInfo().getConsigneeName());
                if (!TextUtils.isEmpty(order.getConsigneeInfo().getConsigneePhone()))
                    address_phone.setText("手机号:" + order.getConsigneeInfo().getConsigneePhone());
                if (!TextUtils.isEmpty(order.getConsigneeInfo().getConsigneeAddress()))
                    address.setText("收货地址:" + order.getConsigneeInfo().getConsigneeAddress());
                if (!TextUtils.isEmpty(order.getConsigneeInfo().getExpressNo())) {
                    express_lay.setVisibility(View.VISIBLE);
                    // Joins express name and number with a colon, e.g. name "SF" and number "123"
                    // shows "SF:123".
                    expressNo.setText("" + order.getConsigneeInfo().getExpressName() + ":" + order.getConsigneeInfo().getExpressNo());
                    copy_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The number copied is read from the order when the icon is tapped,
                            // not when the row is bound.
                            ClipboardManager  clipboardManager = (ClipboardManager)context. getSystemService(Context.CLIPBOARD_SERVICE);
                            //将文本内容放到系统剪贴板里。
                            clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", order.getConsigneeInfo().getExpressNo()));
                            ToastUtil.showToast("快递单号已复制",false);
                        }
                    });
                } else  express_lay.setVisibility(View.GONE);
            }else {
                address_lay.setVisibility(View.GONE);
            }
        }
        // The price is appended as it is, e.g. a price of 9.9 shows "订单金额:¥9.9".
        amount.setText("订单金额:¥" + order.getPrice());
        // Shown by default. Only paid print orders that already have a consignee name hide it.
        payLayout.setVisibility(View.VISIBLE);
        // A row may have shown another order: no image load of that order may still land here.
        Glide.with(context).clear(photo);
        // Only statuses 0 and 1 set the status text, the button and the photo.
        switch (order.getStatus()) {
            case 0:
                active_img.setVisibility(View.GONE);
                status.setText("未付款");
                button.setText("去支付");
                // Paying is what tapping the row does.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.itemView.performClick();
                    }
                });
                // Storage is named after the order id, so order 123 reads the store "123" and its
                // "oldimgurl" key.
                SharePreUtils sharePreUtils = new SharePreUtils("" + order.getOrderId());//取出支付前图片路径
                String oldImgPath = sharePreUtils.getString("oldimgurl", "");
                // Decodes only a non-empty path to an existing file. Otherwise the image is
                // emptied, and unpaid orders never load a remote URL.
                if (!TextUtils.isEmpty(oldImgPath)&&new File(oldImgPath).exists()) {
                    photo.setImageBitmap(BitmapFactory.decodeFile(oldImgPath));
                } else {
                    photo.setImageDrawable(null);
                }
                break;
            case 1:
                status.setText("已支付");
                // Type 4 uses the big target path and URL. Every other type uses the regular
                // target path and URL.
                if (order.getPhotoType() == 4) {
                    SharePreUtils preUtils = new SharePreUtils("" + order.getOrderId());//取出抠好背景大图
                    String bigTargetPath = preUtils.getString("pay_bigTarget", "");
                    if (!TextUtils.isEmpty(bigTargetPath)&&new File(bigTargetPath).exists()){
                        // The first decode only checks that the file is a readable image, and the
                        // second one displays it. A file that exists but cannot be decoded falls
                        // back to the remote URL.
                        if (BitmapFactory.decodeFile(bigTargetPath) != null) photo.setImageBitmap(BitmapFactory.decodeFile(bigTargetPath));
                        else Glide.with(context).load(order.getBigTargetUrl()).into(photo);
                    } else Glide.with(context).load(order.getBigTargetUrl()).into(photo);
                } else {
                    SharePreUtils preUtils = new SharePreUtils("" + order.getOrderId());//取出抠好背景图
                    String targetPath = preUtils.getString("pay_target", "");
                    if (!TextUtils.isEmpty(targetPath)&&new File(targetPath).exists()){
                        if (BitmapFactory.decodeFile(targetPath) != null) photo.setImageBitmap(BitmapFactory.decodeFile(targetPath));
                        else Glide.with(context).load(order.getTargetUrl()).into(photo);
                    } else Glide.with(context).load(order.getTargetUrl()).into(photo);
                }
                // For paid print orders, a consignee name means the pay layout is hidden. Without
                // one, the button leads to entering the address.
                if (order.getPhotoType() == 5 || order.getPhotoType() == 6) {
                    if (order.getConsigneeInfo() != null && !TextUtils.isEmpty(order.getConsigneeInfo().getConsigneeName())) {
                        payLayout.setVisibility(View.GONE);
                    } else {
                        button.setText("完善收货信息");
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, AddressActivity.class);
                                // Sends the order id as a string, e.g. "123", along with isfrom
                                // set to 1.
                                intent.putExtra("isfrom", 1);
                                intent.putExtra("orderId", "" + order.getOrderId());
                                context.startActivity(intent);
                            }
                        });
                    }
                } else {
                    // Paid orders of any other type offer a new order by opening MainActivity.
                    button.setText("再来一单");
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MainActivity.class);
                            context.startActivity(intent);
                        }
                    });
                }
                break;
        }
    }

}
