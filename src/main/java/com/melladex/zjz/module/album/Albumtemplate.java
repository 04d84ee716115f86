/*
 * Item template for album pages that inflates album_viewpager_item. For each position it casts the
 * list entry to Order, loads the order's target URL into the photo with Glide, and sets the title
 * to a spec label.
 */
package com.melladex.zjz.module.album;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melladex.zjz.R;
import com.melladex.zjz.bean.order.Order;
import com.melladex.zjz.view.view.BaseItemTempalte;
import com.melladex.zjz.view.view.ViewHolder;

import java.util.List;

public class Albumtemplate extends BaseItemTempalte {
    private Context mycontext;
    private View.OnClickListener clickListener;

    public Albumtemplate(Context context, View.OnClickListener listener) {
        mycontext = context;
        clickListener = listener;
    }

    @Override
    public int getViewId() {
        return R.layout.album_viewpager_item;
    }

    @Override
    public void convert(ViewHolder holder, int position, List datas) {
        ImageView imageView = (ImageView) holder.getView(R.id.album_viewpager_item_photo);
        // datas is a raw List, so an entry that is not an Order throws ClassCastException here.
        Order bean = (Order) datas.get(position);
        Glide.with(mycontext).load(bean.getTargetUrl()).into(imageView);
        TextView title = (TextView) holder.getView(R.id.photo_title);
        // A photo title of one inch shows as 规格:one inch, and a null title shows as 规格:null.
        title.setText("规格:" + bean.getPhotoTitle());
    }
}
