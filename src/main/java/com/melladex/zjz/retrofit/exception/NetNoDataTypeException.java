/*
 * A checked exception that holds only its message string and adds no behaviour.
 */
package com.melladex.zjz.retrofit.exception;

public class NetNoDataTypeException extends Exception {

    public NetNoDataTypeException(String msg) {
        super(msg);
    }
}
