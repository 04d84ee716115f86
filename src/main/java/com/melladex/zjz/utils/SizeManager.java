/*
 * Supplies one shared DataCacheManager for SelectSizeNewBean lists, backed by a folder named
 * SizeManager in the app's private files directory and by a NetClient that fetches the list from
 * the photo API. The first get call builds both and keeps the instance in a static field; later
 * calls return it and ignore their context. loadDataFromNet turns an empty HTTP body, a non-zero
 * ret and an IOException into a failed Result carrying a message rather than throwing them.
 */
package com.melladex.zjz.utils;

import android.content.Context;

import com.melladex.zjz.bean.preview.PreviewPhotoListBean;
import com.melladex.zjz.bean.size.SelectSizeNewBean;
import com.melladex.zjz.retrofit.PhotoHttpManger;
import com.melladex.zjz.retrofit.callback.NewHttpResult;

import java.io.File;
import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SizeManager extends DataCacheManager<SelectSizeNewBean> {
    static SizeManager instance = null;
    protected SizeManager(File path, NetClient<SelectSizeNewBean> client) {
        super(path, client);
    }

    public static SizeManager get(Context context) {
        if (instance != null) {
            return instance;
        }
        File path = new File(context.getFilesDir(), "SizeManager");
        NetClient<SelectSizeNewBean> client = new NetClient<SelectSizeNewBean>() {
            @Override
            public Result<List<SelectSizeNewBean>> loadDataFromNet() {
                // execute runs the request synchronously, blocking the calling thread until a
                // response or an IOException arrives.
                Call<NewHttpResult<PreviewPhotoListBean>> call = PhotoHttpManger.getPhotoApi().getSpecListOldSync(1, 200, "");
                try {
                    Response<NewHttpResult<PreviewPhotoListBean>> response = call.execute();
                    NewHttpResult<PreviewPhotoListBean> result = response.body();
                    if (result == null) { // an HTTP error status carries no body
                        // The message joins status code and reason phrase, e.g. "404 Not Found".
                        return new Result<List<SelectSizeNewBean>>().success(false).msg(response.code() + " " + response.message());
                    }
                    // ret 0 is the only value taken as success; any other value fails with the
                    // server's msg text.
                    if (result.getRet() == 0) {
                        return new Result<List<SelectSizeNewBean>>().data(result.getData().getList());
                    } else {
                        return new Result<List<SelectSizeNewBean>>().success(false).msg(result.getMsg());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // The exception's toString, its class name plus message, becomes the failure
                    // text.
                    return new Result<List<SelectSizeNewBean>>().success(false).msg("" + e);
                }
            }
        };

        instance = new SizeManager(path, client);
        return instance;
    }
}
