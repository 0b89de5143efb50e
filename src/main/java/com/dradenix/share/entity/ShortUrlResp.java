/*
 * Short-link response; each Url pairs a short and a long link with a result flag.
 */
package com.dradenix.share.entity;

import java.util.List;

/**
 * 微博短链接返回
 */
public class ShortUrlResp {
    public List<Url> urls;

    public static class Url {
        public String url_short;
        public String url_long;
        public boolean result;
    }
}
