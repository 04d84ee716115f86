/*
 * Declares the one start hook that presenters paired with views implement.
 */
package com.melladex.zjz.base;

public interface BasePresenter {
    void start();
}
