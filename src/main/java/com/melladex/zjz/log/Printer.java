/*
 * Declares the output contract for log messages, in which every method takes a StackTraceElement
 * along with the content. Six method names each come as a pair, one taking a single object and one
 * taking a format pattern with arguments. json takes a raw string.
 */
package com.melladex.zjz.log;

public interface Printer {

    void v(StackTraceElement element, Object object);

    void v(StackTraceElement element, String pattern, Object... args);

    void d(StackTraceElement element, Object object);

    void d(StackTraceElement element, String pattern, Object... args);

    void i(StackTraceElement element, Object object);

    void i(StackTraceElement element, String pattern, Object... args);

    void w(StackTraceElement element, Object object);

    void w(StackTraceElement element, String pattern, Object... args);

    void e(StackTraceElement element, Object object);

    void e(StackTraceElement element, String pattern, Object... args);

    void wtf(StackTraceElement element, Object object);

    void wtf(StackTraceElement element, String pattern, Object... args);

    void json(StackTraceElement element, String json);
}
