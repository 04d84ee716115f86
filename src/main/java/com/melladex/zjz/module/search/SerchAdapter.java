/*
 * Binds each SelectSizeNewBean to a row that shows its title and its size in centimetres.
 */
package com.melladex.zjz.module.search;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melladex.zjz.R;
import com.melladex.zjz.bean.size.SelectSizeNewBean;

import java.util.List;

public class SerchAdapter extends BaseQuickAdapter<SelectSizeNewBean, BaseViewHolder> {

    public SerchAdapter(int layoutResId, List<SelectSizeNewBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectSizeNewBean item) {
        // The size text joins width, "cm*", height and "cm", each value in its default string
        // form.
        helper.setText(R.id.template_search_name, item.getTitle())
                .setText(R.id.template_search_spec, item.getWidthCm() + "cm" + "*" + item.getHeightCm() + "cm");
    }
}
