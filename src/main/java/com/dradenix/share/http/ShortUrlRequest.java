/*
 * Asks the Weibo short-URL API to shorten one long URL and types its reply as ShortUrlResp. The
 * whole query is built into the constructor URL, and the long URL is percent-encoded so that its
 * own ? and & cannot split the outer query.
 */
package com.dradenix.share.http;

import com.dradenix.requestcore.CommonBaseRequest;
import com.dradenix.requestcore.method.GET;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.share.entity.ShortUrlResp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * <p>
 * 获取微博短链接
 *
 */
public class ShortUrlRequest extends CommonBaseRequest<ShortUrlResp> {
    /**
     * The reply is parsed as ShortUrlResp; url is URL-encoded and appended after url_long=.
     */
    public ShortUrlRequest(String url) {
        super("https://api.weibo.com/2/short_url/shorten.json?" + "source=" + "YOUR_WEIBO_APP_KEY" +
                "&url_long=" + encode(url));
    }

    /**
     * Uses form encoding, so "a b&c" becomes "a+b%26c"; every Java runtime supports UTF-8, so the
     * fallback that returns the raw url is not expected to run.
     */
    private static String encode(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }

    @Override
    protected MJMethod method() {
        return new GET();
    }
}
