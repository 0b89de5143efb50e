/*
 * Holds one day's tide summary; tideRanges starts empty rather than null.
 */
package com.dradenix.index;

import java.util.ArrayList;
import java.util.List;

/**
 * 一天的潮汐：基准潮位（厘米）、高低潮次数和各次潮
 */
public class DailyTideBriefInfo {
    public int baseline;
    public int counts;
    public List<TideRangeData> tideRanges = new ArrayList<>();
}
