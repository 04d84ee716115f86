/*
 * Names six log levels, declared in order from Verbose to Wtf.
 */
package com.melladex.zjz.log;

public enum LogType {
    Verbose,
    Debug,
    Info,
    Warn,
    Error,
    Wtf,
}
