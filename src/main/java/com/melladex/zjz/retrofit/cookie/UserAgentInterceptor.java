/*
 * Adds a User-Agent header, built from the device's Build fields, to each request passing through
 * this interceptor. The string is built once and cached in a static field. If OkHttp rejects the
 * value when it is set as a header, the URL-encoded form is sent instead.
 */
package com.melladex.zjz.retrofit.cookie;

import android.os.Build;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserAgentInterceptor implements Interceptor {

    /**
     * Lazy cache filled by getUserAgent; unsynchronized, so two threads may both build it, with
     * the same result.
     */
    static String userAgent = null;

    @Override
    public Response intercept(Chain chain)
            throws IOException {
        Request originalRequest = chain.request();
        Request.Builder requestBuilder = originalRequest.newBuilder();
        try {
            requestBuilder.header("User-Agent", getUserAgent());
        } catch (Exception e) {
            //非ASCII字符，不能设置为HEADER
            //解决：urlEncode
            requestBuilder.header("User-Agent", URLEncoder.encode(getUserAgent()));
        }
        Request request = requestBuilder.build();
        return chain.proceed(request);
    }


    private static String getUserAgent() {
        if (null != userAgent) {
            return userAgent;
        }
        userAgent = genUA();
        return userAgent;
    }

    private static String genUA() {
        // Yields text like "Dalvik/2.1.0 (Linux; U; Android 30 11; <model>; ...; )", and device
        // names may contain non-ASCII characters.
        return "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.SDK_INT + " " + Build.VERSION.RELEASE + "; " + Build.MODEL + "; " + Build.MANUFACTURER + "; " + Build.BRAND + "; " + Build.PRODUCT + "; " + Build.DISPLAY + "; " + Build.ID + "; )";
    }
}
