/*
 * Keeps only the accessToken cookie for requests whose URL contains Constants.PHOTO_URL. It stores
 * that cookie in shared preferences named verify_photo_cookies, and hands back what
 * PublicUtil.getCookies returns when such a request goes out. Other URLs get nothing saved or
 * sent, and one instance is shared through create().
 */
package com.melladex.zjz.retrofit.cookie;

import com.melladex.zjz.config.Constants;
import com.melladex.zjz.utils.PublicUtil;
import com.melladex.zjz.utils.SharePreUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.gartano.base.net.CookieJarImpl;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class newCookieJar extends CookieJarImpl {

    private static newCookieJar instance;

    private newCookieJar() {

    }

    /**
     * Builds the instance on the first call and returns that same instance on every later call.
     */
    public static newCookieJar create() {
        if (instance == null) {
            instance = new newCookieJar();
        }
        return instance;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        String cookie = "";
        if (url.toString().contains(Constants.PHOTO_URL)) {
            Set<String> cookieStrings = new HashSet<>();
            if (cookies != null && cookies.size() > 0) {
                for (Cookie responseCookie : cookies) {
                    // The name is matched by substring, and when several cookies match, the last
                    // one wins because each match overwrites cookie.
                    if (responseCookie.name().contains("accessToken")) {
                        cookie = responseCookie.toString();
                    }
                }
            }
            // Saving happens only when a match was found, so a response without the token leaves
            // the earlier saved set in place.
            if (!cookie.equals("")) {
                cookieStrings.add(cookie);
                SharePreUtils sharepreUtils = new SharePreUtils("verify_photo_cookies");
                sharepreUtils.putSet("verify_photo_cookies", cookieStrings);
            }
        }

    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {

        List<Cookie> cookies = new ArrayList<>();

        if (url.toString().contains(Constants.PHOTO_URL)) {
            Set<String> cookieStrings = PublicUtil.getCookies();

            for (String cookieString : cookieStrings) {
                // Each stored string is parsed against the URL of the outgoing request.
                cookies.add(Cookie.parse(url, cookieString));
            }
        }

        return cookies;
    }

    /**
     * Forgets the saved accessToken cookie, so later requests go out without it.
     */
    @Override
    public void clear() {
        new SharePreUtils("verify_photo_cookies").clear();
    }

}
