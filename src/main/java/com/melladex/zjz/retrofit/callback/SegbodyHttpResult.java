package com.melladex.zjz.retrofit.callback;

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

    public abstract static class ResultSub extends BaseResultSub<SegbodyHttpResult> {
    }
}
