/*
 * Edits a URL string in place through chained calls and returns the result from build. Placeholder
 * methods replace or insert text at the first match. The parameter methods either rebuild the
 * whole query from a parsed map or patch one key=value in place. addParamPair and
 * replaceParamPair0 rely on queryStart to decide whether a "?" must be added first.
 */
package com.dradenix.index.jump;

import com.dradenix.tool.log.MJLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits a URL held as a StringBuilder; queryStart is the index of "?" taken when the builder is
 * created, or set when addParamPair adds the query.
 */
public class UrlBuilder {
    private StringBuilder builder;
    private int queryStart;

    public UrlBuilder(String str) {
        StringBuilder sb = new StringBuilder(str);
        this.builder = sb;
        this.queryStart = sb.indexOf("?");
    }

    private void appendPair(String str, String str2) {
        StringBuilder sb = this.builder;
        sb.append(str);
        sb.append("=");
        sb.append(str2);
    }

    /**
     * Splits a query on "&". An empty segment maps "" to "", and a repeated key keeps its last
     * value.
     */
    private Map<String, String> parseParams(String str) {
        HashMap hashMap = new HashMap();
        // Pairs split on the first "=" only, and "k" alone maps to "".
        for (String str2 : str.split("&")) {
            String[] split = str2.split("=", 2);
            if (2 == split.length) {
                hashMap.put(split[0], split[1]);
            } else if (1 == split.length) {
                hashMap.put(split[0], "");
            }
        }
        return hashMap;
    }

    /**
     * Joins pairs with "&" in the HashMap's iteration order, so a rebuilt query may list keys in a
     * different order than the source URL. The trailing "&" is removed only when something was
     * added, so an empty map yields an empty string.
     */
    private StringBuilder buildQuery(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (String str : map.keySet()) {
            sb.append(str);
            sb.append("=");
            sb.append(map.get(str));
            sb.append("&");
        }
        if (!map.isEmpty()) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb;
    }

    /**
     * Splits on every "?", so a URL with no "?" gives one piece and one with two gives three. "a?"
     * also gives one piece, because the empty tail is dropped. Callers treat only exactly two
     * pieces as a base plus a query.
     */
    private String[] splitOnQuery() {
        return this.builder.toString().split("\\?");
    }

    /**
     * With no query yet, it records where "?" goes and starts the query. Otherwise it adds "&"
     * unless the URL already ends with one, so "a?x=1" plus (k, 2) gives "a?x=1&k=2".
     */
    public UrlBuilder addParamPair(String str, String str2) {
        if (-1 == this.queryStart) {
            this.queryStart = this.builder.length();
            this.builder.append("?");
            appendPair(str, str2);
        } else if ("&".equals(String.valueOf(this.builder.charAt(this.builder.length() - 1)))) {
            appendPair(str, str2);
        } else {
            this.builder.append("&");
            appendPair(str, str2);
        }
        return this;
    }

    public String build() {
        return this.builder.toString();
    }

    public Map<String, String> getParamsPair() {
        Map<String, String> hashMap = new HashMap<>();
        String[] splitOnQuery = splitOnQuery();
        return 2 == splitOnQuery.length ? parseParams(splitOnQuery[1]) : hashMap;
    }

    /**
     * Inserts after the first match only, e.g. insertafter("/api", "/v") turns "h/api/list" into
     * "h/api/v/list"; a missing anchor is just logged.
     */
    public UrlBuilder insertafter(String str, String str2) {
        int indexOf = this.builder.indexOf(str);
        if (-1 != indexOf) {
            this.builder.insert(indexOf + str.length(), str2);
        } else {
            MJLogger.d("UrlBuilder", "can't find " + str + " in: " + this.builder.toString());
        }
        return this;
    }

    /**
     * Replaces only the first occurrence, so repeats need repeated calls; a missing target is
     * logged and the URL is left as is.
     */
    public UrlBuilder replace(String str, String str2) {
        int indexOf = this.builder.indexOf(str);
        if (-1 != indexOf) {
            this.builder.replace(indexOf, str.length() + indexOf, str2);
        } else {
            MJLogger.d("UrlBuilder", "can't find " + str + " in: " + this.builder.toString());
        }
        return this;
    }

    /**
     * With a single query, it parses it, adds or overwrites the key and rebuilds base plus "?"
     * plus the map. Otherwise it appends "?" if the URL does not already end with one, then the
     * pair.
     */
    public UrlBuilder replaceParamPair(String str, String str2) {
        String[] splitOnQuery = splitOnQuery();
        if (2 == splitOnQuery.length) {
            Map<String, String> parseParams = parseParams(splitOnQuery[1]);
            parseParams.put(str, str2);
            this.builder = new StringBuilder(splitOnQuery[0]);
            this.builder.append("?").append(buildQuery(parseParams));
        } else {
            if (!build().endsWith("?")) {
                this.builder.append("?");
            }
            appendPair(str, str2);
        }
        return this;
    }

    /**
     * Patches the value in place and keeps parameter order, unlike replaceParamPair.
     */
    public UrlBuilder replaceParamPair0(String str, String str2) {
        if (-1 != this.queryStart) {
            // Looking for "&k=" first and then "?k=" avoids matching a key that is only the tail
            // of a longer one, such as "k" inside "pk".
            int indexOf = this.builder.indexOf("&" + str + "=");
            if (-1 == indexOf) {
                indexOf = this.builder.indexOf("?" + str + "=");
            }
            if (-1 != indexOf) {
                int indexOf2 = this.builder.indexOf("&", indexOf + 1);
                if (-1 == indexOf2) {
                    indexOf2 = this.builder.length();
                }
                // The value starts two characters past the match (the "&" or "?" plus the "=")
                // plus the key length. In "a?x=1&k=2" with key "k", "&k=" is at 5, so the value
                // spans 8 up to the next "&" or the end, and "2" is replaced.
                this.builder.replace(indexOf + 2 + str.length(), indexOf2, str2);
            } else {
                addParamPair(str, str2);
            }
        } else {
            this.queryStart = this.builder.length();
            this.builder.append("?");
            appendPair(str, str2);
        }
        return this;
    }

    /**
     * Merges every entry of map into the parsed query, with new values winning, and rebuilds it as
     * the single-key replaceParamPair does. With no query, the map alone is appended.
     */
    public UrlBuilder replaceParamPair(Map<String, String> map) {
        String[] splitOnQuery = splitOnQuery();
        if (2 == splitOnQuery.length) {
            Map<String, String> parseParams = parseParams(splitOnQuery[1]);
            parseParams.putAll(map);
            this.builder = new StringBuilder(splitOnQuery[0]);
            this.builder.append("?").append(buildQuery(parseParams));
        } else {
            if (!build().endsWith("?")) {
                this.builder.append("?");
            }
            this.builder.append(buildQuery(map));
        }
        return this;
    }
}
