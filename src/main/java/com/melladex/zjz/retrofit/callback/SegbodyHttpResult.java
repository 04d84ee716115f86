package com.melladex.zjz.retrofit.callback;

import com.melladex.zjz.retrofit.exception.NetException;

import rx.Subscriber;

/**
 * Reply of the cloud cut-out: data is the cut-out image, as base64 when base64 is true, else as a
 * URL.
 */
public class SegbodyHttpResult {
    private boolean base64;
    private String data;

    public boolean isBase64() {
        return base64;
    }

    public String getData() {
        return data;
    }

    public abstract static class ResultSub extends Subscriber<SegbodyHttpResult> {

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            onFilad(new NetException(e));
        }

        @Override
        public void onNext(SegbodyHttpResult result) {
            onSuccsess(result);
        }

        public abstract void onSuccsess(SegbodyHttpResult result);

        public abstract void onFilad(NetException e);
    }
}
