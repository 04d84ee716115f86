package com.melladex.zjz.retrofit.callback;

import com.melladex.zjz.retrofit.exception.NetException;

import rx.Subscriber;

/**
 * Subscriber for HttpResult replies: a reply goes to onSuccsess, any error to onFilad.
 */
public abstract class ResultSub<T> extends Subscriber<HttpResult<T>> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        onFilad(new NetException(e));
    }

    @Override
    public void onNext(HttpResult<T> result) {
        onSuccsess(result);
    }

    public abstract void onSuccsess(HttpResult<T> result);

    public abstract void onFilad(NetException e);
}
