package com.melladex.zjz.bean.preview;

import com.melladex.zjz.bean.size.SelectSizeNewBean;

import java.util.List;

/**
 * A list of photo specs as the server sends it.
 */
public class PreviewPhotoListBean {
    private List<SelectSizeNewBean> list;

    public List<SelectSizeNewBean> getList() {
        return list;
    }

    public void setList(List<SelectSizeNewBean> list) {
        this.list = list;
    }
}
