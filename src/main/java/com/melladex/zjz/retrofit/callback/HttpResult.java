package com.melladex.zjz.retrofit.callback;

/**
 * Older server reply {"success":true,"data":...}.
 */
public class HttpResult<T> {
    private boolean success;
    private T data;

    public boolean isSucess() {
        return success;
    }

    public T getData() {
        return data;
    }
}
