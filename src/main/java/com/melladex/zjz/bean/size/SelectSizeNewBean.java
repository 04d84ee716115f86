package com.melladex.zjz.bean.size;

import com.melladex.zjz.utils.DataCacheManager;

/**
 * One photo spec. Sizes in pixels and in centimetres; color is the spec's own background colour
 * ("#rrggbb", empty when any colour goes); maxSize is the largest file size in KB; label 1 marks a
 * common spec, 2 a hot one.
 */
public class SelectSizeNewBean implements DataCacheManager.Searchable {
    private int id;
    private String title;
    private int widthPx;
    private int heightPx;
    private String widthCm;
    private String heightCm;
    private String color;
    private int maxSize;
    private int label;
    private String info;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getWidthPx() {
        return widthPx;
    }

    public int getHeightPx() {
        return heightPx;
    }

    public String getWidthCm() {
        return widthCm;
    }

    public String getHeightCm() {
        return heightCm;
    }

    public String getColor() {
        return color;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getLabel() {
        return label;
    }

    public String getInfo() {
        return info;
    }

    /**
     * A spec matches when its title contains the keyword.
     */
    @Override
    public boolean matchKey(String kw) {
        return kw == null || (title != null && title.contains(kw.trim()));
    }
}
