/*
 * Lets a view receive its presenter, whose type is fixed by T.
 */
package com.melladex.zjz.base;

public interface BaseView <T>{

    void setPresenter(T presenter);
}
