package com.gartano.base.net;

import okhttp3.CookieJar;

/**
 * A cookie jar that can forget what it stored (on logout).
 */
public abstract class CookieJarImpl implements CookieJar {

    public abstract void clear();
}
