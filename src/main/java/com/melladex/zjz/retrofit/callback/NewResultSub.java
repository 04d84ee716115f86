package com.melladex.zjz.retrofit.callback;

import com.melladex.zjz.retrofit.exception.NetException;

import rx.Subscriber;

/**
 * Subscriber for NewHttpResult replies: a reply goes to onSuccsess, any error to onFilad.
 */
public abstract class NewResultSub<T> extends Subscriber<NewHttpResult<T>> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        onFilad(new NetException(e));
    }

    @Override
    public void onNext(NewHttpResult<T> result) {
        onSuccsess(result);
    }

    public abstract void onSuccsess(NewHttpResult<T> result);

    public abstract void onFilad(NetException e);
}
