package com.melladex.zjz.retrofit.callback;

/**
 * Server reply {"ret":0,"msg":...,"data":...}; ret 0 means success.
 */
public class NewHttpResult<T> {
    private int ret;
    private String msg;
    private T data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
