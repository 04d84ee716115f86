/*
 * A checked exception that carries only a message, with no extra state.
 */
package com.melladex.zjz.retrofit.exception;

public class NetNoDataCodeException extends Exception {

    public NetNoDataCodeException(String msg) {
        super(msg);
    }
}
