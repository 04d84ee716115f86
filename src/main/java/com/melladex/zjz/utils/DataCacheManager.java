/*
 * Holds a keyword-searchable list that is loaded from a cache file or, failing that, from a
 * NetClient, and kept in memory for a day. query answers straight from memory while the data is
 * fresh. Otherwise it loads on a new thread, where the loading flag and this object's monitor let
 * only one load run while other callers wait and then reuse its result. Network results are
 * written back to the cache file as JSON, and every Callback call reaches the main thread.
 */
package com.melladex.zjz.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melladex.zjz.utils.encrypt.DecrpytInputStream;
import com.melladex.zjz.utils.encrypt.EncryptOutputStream;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

//数据来自网络， 如果缓存超过时间，则请求网络更新
public class DataCacheManager<T extends DataCacheManager.Searchable> {
        static String  TAG = "DataCacheManager";
        File cacheFile;
        List<T> datas;
        NetClient<T> client;
        /**
         * Millisecond timestamp of the data in memory; it is zero until the first successful load,
         * and loadFromCache reads the file only while it is zero.
         */
        long dataTime;
        boolean encrypt;

        Handler mhandler = new Handler(Looper.getMainLooper());
        /**
         * Guarded by this object's monitor; it is true while a background load runs.
         */
        boolean loading = false;

        protected DataCacheManager(File cacheFile, NetClient client) {
            this.client = null;
            this.dataTime = 0;
            this.datas = null;
            this.encrypt = false;
            this.mhandler = new Handler(Looper.getMainLooper());
            this.loading = false;
            this.cacheFile = cacheFile;
            this.client = client;
        }

        private boolean isDataValid() {
            return (this.datas != null && !this.isTimeExpire(this.dataTime));
        }

        private boolean isTimeExpire(long time) {
            // The data counts as expired once more than 86,400,000 ms, one day, have passed since
            // time.
            return System.currentTimeMillis() - time > 1000L * 3600 * 24;
        }

        private void onResult(Callback<List<T>> callback, final Result<List<T>> result) {
            if(callback == null) {
                return;
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                callback.onResult(result);
            }else{
                this.mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }

        public synchronized  void query(final String kw, final Callback<List<T>> callback) {

            // Fast path under the method's lock: fresh data is filtered and delivered with no
            // thread and no onPre.
            if (this.isDataValid()) {
                this.onResult(callback, new Result<List<T>>().data(this.filterKW(kw, this.datas)));
                return;
            }
            if (callback != null) { // pre要写在线程前面
                // onPre is posted before the thread starts, which puts it ahead of any onResult
                // the thread posts, because the main handler runs its posts in order.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    this.mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPre();
                        }
                    });
                } else {
                    callback.onPre();
                }
            }
            (new Thread(){
                @Override
                public void run() {
                    // 等待正在进行的加载结束
                    synchronized (DataCacheManager.this) {
                        while (DataCacheManager.this.loading){
                            try {
                                // wait releases the monitor, so the running load can enter its
                                // finally block and call notifyAll.
                                DataCacheManager.this.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Checked again because the load this thread waited on may already have
                        // filled the data.
                        if (DataCacheManager.this.isDataValid()) {
                            DataCacheManager.this.onResult(callback, new Result<List<T>>().data(DataCacheManager.this.filterKW(kw, DataCacheManager.this.datas)));
                            return;
                        }
                        // Set while still holding the lock, so later callers block in the loop
                        // above until the finally clears this, even if loadData throws.
                        DataCacheManager.this.loading = true;
                    }

                    try {
                        // The load runs outside the lock, so other queries are not held up by the
                        // file or network work.
                        DataCacheManager.this.loadData(callback, kw);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception from loading becomes a failed Result with a message, so
                        // the callback still gets an answer.
                        DataCacheManager.this.onResult(callback, (new Result<List<T>>()).success(false).msg("请求异常"));
                    } finally {
                        synchronized (DataCacheManager.this) {
                            DataCacheManager.this.loading = false;
                            DataCacheManager.this.notifyAll();
                        }
                    }

                }
            }).start();
        }




        private void loadData(Callback<List<T>> callback, String keyword) {
            List<T> cache;
            Result<List<T>> result;
            cache = this.loadFromCache();
            // 缓存，需要判断时间
            if (cache != null) {
                this.datas = cache;
                // The file's modification time is used, so data from a file written 20 hours ago
                // stays fresh in memory for only 4 more hours.
                this.dataTime = this.cacheFile.lastModified();
                this.onResult(callback, new Result<List<T>>().data(this.filterKW(keyword, this.datas)));
            } else {
                // 没有缓存 走网络
                result = this.client.loadDataFromNet();
                Log.e(TAG, "load from net = " + result.data());
                // A failed network result goes to the callback unchanged and leaves datas and
                // dataTime as they were.
                if(!result.success) {
                    this.onResult(callback, result);
                } else {
                    this.datas = result.data;
                    // Fresh data is timed from now, and the file written next gets a modification
                    // time that marks its age for later loads from disk.
                    this.dataTime = System.currentTimeMillis();
                    this.saveCache(this.datas);
                    this.onResult(callback, (new Result<List<T>>()).data(this.filterKW(keyword, this.datas)));
                }
            }
        }

        private void saveCache(List<T> result) {
            OutputStream os = null;
            try {
                // Opening the stream replaces any earlier cache file; errors are only logged, so a
                // failed save just means no cache on the next read.
                OutputStream fileOut = new FileOutputStream(this.cacheFile);
                if(this.encrypt) {
                    // 加密输出流
                    os = new EncryptOutputStream(fileOut);
                } else {
                    os = fileOut;
                }
                os.write((new Gson()).toJson(result).getBytes());
                Log.e(TAG, "saveCache success=" + result);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.close(os);
            }

        }

        private List<T> loadFromCache() { // 过期 的则算不上缓存
            // Once a load has set dataTime, the file is skipped, so after the in-memory data
            // expires the next load goes to the network.
            if( this.dataTime != 0) {
                return null;
            }else if(!this.cacheFile.exists()) { // 看是否存在，没有
                return null; // 没有缓存
            } else {
                // A file older than a day is deleted and treated as missing.
                if (this.isTimeExpire(this.cacheFile.lastModified())) {
                    this.cacheFile.delete();
                    return null; // 没有缓存
                }
                InputStream is = null;
                InputStreamReader reader = null;
                try {
                    is = new FileInputStream(this.cacheFile);
                    if(this.encrypt) {
                        is= new DecrpytInputStream(is);

                    }
                    new TypeToken<List<T>>() {
                    }.getType();
                    reader = new InputStreamReader(is, "utf-8");

                    // 通过子类声明的泛型参数得到元素类型，再按数组反序列化
                    ParameterizedType gType = (ParameterizedType) this.getClass().getGenericSuperclass();
                    Type type = gType.getActualTypeArguments()[0];
                    Searchable[] items = (Searchable[]) new Gson().fromJson(reader, Array.newInstance((Class<?>) type, 0).getClass());
                    // Arrays.asList gives a fixed-size list backed by the array; filterKW copies
                    // it before any caller sees it.
                    return Arrays.asList((T[]) items);// 转换为List
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    this.close(is);
                    this.close(reader);
                }

                return null;
            }
        }

        private void close(Closeable c) {
            if(c != null) {
                try {
                    c.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Always returns a new list, so callers never hold datas itself; null datas gives null.
         */
        private List<T> filterKW(String keyword, List<T> datas) {
            if(datas == null) {
                return null;
            } else {
                ArrayList result = new ArrayList();
                Iterator it;
                // A null or blank keyword, such as three spaces, returns every item; otherwise the
                // untrimmed keyword goes to matchKey.
                if(keyword != null && !keyword.trim().isEmpty()) {
                    it = datas.iterator();

                    while(it.hasNext()) {
                        T d = (T) it.next();
                        if(d.matchKey(keyword)) {
                            result.add(d);
                        }
                    }
                } else {
                    result.addAll(datas);
                }

                return result;
            }
        }

        //----------------------------------------公开接口---------------------------
        public interface Callback<D> {
            /**
             * Called on a query that has to load, before its result; it is skipped when fresh data
             * answers directly.
             */
            void onPre(); //作用：用于定义某些操作 在主线程中处理
            /**
             * Receives the filtered list, or a failed Result when loading fails, always on the
             * main thread.
             */
            void onResult(Result<?extends D> result); // ? extend D 表示只能传D的子类
        }


    /**
     * Setters return this so calls can chain; success starts true, so a Result given only data
     * counts as a success.
     */
    public static class Result<D> {
            boolean success; // --------是否成功
            String msg;  // ----------信息
            D data;

            public Result() {
                this.success = true;
            }

            public Result<D> success(boolean success) {
                this.success = success;
                return this;
            }

            public Result<D> msg(String msg) {
                this.msg = msg;
                return this;
            }

            public Result<D> data(D data) {
                this.data = data;
                return this;
            }

            public boolean success() {
                return this.success;
            }

            public String msg() {
                return this.msg;
            }

            public D data() {
                return this.data;
            }
        }

        public interface Searchable {
            boolean matchKey(String kw);
        }

        public interface NetClient<T> {
            /**
             * Called on the background load thread, so it may block; a Result with success false
             * reaches the callback as it is.
             */
            Result<List<T>> loadDataFromNet();
        }
    }
