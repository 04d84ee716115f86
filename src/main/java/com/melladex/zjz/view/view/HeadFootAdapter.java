package com.melladex.zjz.view.view;

import android.content.Context;

/**
 * The template adapter the list screens create; no screen adds a header or footer row. The
 * context is not needed: each row template holds its own.
 */
public class HeadFootAdapter extends MultTemplateAdapter {

    public HeadFootAdapter(Context context) {
    }
}
