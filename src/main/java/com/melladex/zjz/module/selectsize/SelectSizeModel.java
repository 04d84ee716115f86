/*
 * Declares a callback for size-selection requests: onSuccess receives a NewHttpResult, and
 * onFailed receives a message.
 */
package com.melladex.zjz.module.selectsize;

import com.melladex.zjz.retrofit.callback.NewHttpResult;

public class SelectSizeModel {

    interface SelectSizeCallback {

        void onSuccess(NewHttpResult bean);

        void onFailed(String msg);

    }
}
