/*
 * Singleton that picks the filter for each event: HTTP update and HTTP start events go to the URL
 * check, and all other events go to the tag check once a config version has been stored.
 */
package com.dradenix.statistics.fliter;

import com.dradenix.statistics.EVENT_TAG_INTERNAL;
import com.dradenix.statistics.EventEntity;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

/**
 * 日志统一过滤
 */
public class LogFilterManager {
    private static final LogFilterManager instance = new LogFilterManager();
    /**
     * Both filters capture whatever AppDelegate.getAppContext returns when this class is first
     * initialised.
     */
    private final HttpUpdateFilter httpUpdateFilter = new HttpUpdateFilter(AppDelegate.getAppContext());
    private final TagFilter tagFilter = new TagFilter(AppDelegate.getAppContext());

    private LogFilterManager() {
    }

    public static LogFilterManager getInstance() {
        return instance;
    }

    /**
     * Returns the chosen filter's result unchanged. With no stored DOT_ID every non-HTTP event
     * gives false. Any exception, including the one a null eventEntity causes, is logged and also
     * gives false.
     */
    public boolean beFiltered(EventEntity eventEntity) {
        try {
            if (EVENT_TAG_INTERNAL.HTTP_UPDATE.equals(eventEntity.mEventTag) || EVENT_TAG_INTERNAL.HTTP_START.equals(eventEntity.mEventTag)) {
                return httpUpdateFilter.allowByHttpUrl(eventEntity);
            } else {
                //1. dotId 没存过，特殊处理。
                FilterConfigHelper configHelper = new FilterConfigHelper();
                boolean hasDotId = configHelper.hasDotId(AppDelegate.getAppContext());
                if (!hasDotId) {
                    return false;
                }
                return tagFilter.allowByTag(eventEntity);
            }
        } catch (Exception e) {
            MJLogger.e("LogFilterManager", e);
            return false;
        }
    }
}
