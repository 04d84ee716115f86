package com.melladex.zjz.retrofit.callback;

/**
 * Subscriber for HttpResult replies.
 */
public abstract class ResultSub<T> extends BaseResultSub<HttpResult<T>> {
}
