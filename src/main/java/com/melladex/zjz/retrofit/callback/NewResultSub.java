package com.melladex.zjz.retrofit.callback;

/**
 * Subscriber for NewHttpResult replies.
 */
public abstract class NewResultSub<T> extends BaseResultSub<NewHttpResult<T>> {
}
