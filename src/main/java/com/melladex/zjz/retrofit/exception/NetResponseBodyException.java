/*
 * A checked exception built from a message alone, with no other fields.
 */
package com.melladex.zjz.retrofit.exception;

public class NetResponseBodyException extends Exception {

    public NetResponseBodyException(String msg) {
        super(msg);
    }
}
