package com.melladex.zjz.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melladex.zjz.activity.MyApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * Thin wrapper over one SharedPreferences file: the app's default store, or a named one (per
 * order, address, cookies...).
 */
public class SharePreUtils {

    private final SharedPreferences sp;

    public SharePreUtils() {
        this(MyApplication.getContext().getPackageName() + "_preferences");
    }

    public SharePreUtils(String name) {
        sp = MyApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putSet(String key, Set<String> value) {
        // SharedPreferences keeps the caller's set by reference, so store a copy.
        sp.edit().putStringSet(key, new HashSet<>(value)).apply();
    }

    /**
     * Returns a copy (empty when the key is missing) that the caller may change freely.
     */
    public Set<String> getSet(String key) {
        Set<String> set = sp.getStringSet(key, null);
        return set == null ? new HashSet<String>() : new HashSet<>(set);
    }

    /**
     * Removes every key of this store.
     */
    public void clear() {
        sp.edit().clear().apply();
    }
}
