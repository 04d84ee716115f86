package com.melladex.zjz.retrofit.exception;

/**
 * A failed request (no connection, timeout, bad HTTP status or unreadable body), wrapping its cause.
 */
public class NetException extends Exception {

    public NetException(Throwable cause) {
        super(cause == null ? "网络异常" : String.valueOf(cause.getMessage()), cause);
    }
}
