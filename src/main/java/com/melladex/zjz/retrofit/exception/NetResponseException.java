/*
 * A checked exception that stores just a message and nothing more.
 */
package com.melladex.zjz.retrofit.exception;

public class NetResponseException extends Exception {

    public NetResponseException(String msg) {
        super(msg);
    }
}
