package com.melladex.zjz.view.view;

import java.util.List;

/**
 * One kind of row for MultTemplateAdapter: its layout and how it fills a row from the data list.
 */
public abstract class BaseItemTempalte {

    /** Layout resource of the row. */
    public abstract int getViewId();

    /** Fills holder with data.get(position). */
    public abstract void convert(ViewHolder holder, int position, List data);
}
