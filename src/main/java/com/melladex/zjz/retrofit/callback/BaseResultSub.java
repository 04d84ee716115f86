package com.melladex.zjz.retrofit.callback;

import com.melladex.zjz.retrofit.exception.NetException;

import rx.Subscriber;

/**
 * Subscriber for one reply type R: the reply goes to onSuccsess, any error to onFilad.
 */
public abstract class BaseResultSub<R> extends Subscriber<R> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        onFilad(new NetException(e));
    }

    @Override
    public void onNext(R result) {
        onSuccsess(result);
    }

    public abstract void onSuccsess(R result);

    public abstract void onFilad(NetException e);
}
