/*
 * Turns hourly tide entries into DataPoint vectors in the shape CurveDrawer.draw reads. X is the
 * list position, y is the level divided by 100, XContent is the hour, DataContent is the entry's
 * content and ExtraContent is the sea level as text. It also finds a point's index by its label
 * and the min and max y of a list, which callers can pass to draw as its range.
 */
package com.dradenix.mjweather.dailydetail.utils;

import com.dradenix.mjweather.dailydetail.entity.TideTrend24Hour;
import com.dradenix.mjweather.dailydetail.utils.draw.DataPoint;
import com.dradenix.mjweather.dailydetail.utils.draw.FloatPoint;
import com.dradenix.skinshop.util.Util;
import com.dradenix.tool.log.MJLogger;

import java.util.List;
import java.util.Vector;

/**
 * Convert the data bean to floatPoint vector for drawing.
 * 
 */
public class DataPointsConvertor {

    /**
     * Matches by substring, not equality, and returns the first hit, so "12" finds "12:00". Null,
     * empty or no-match input gives -1, which draw treats as having no focused point.
     */
    public static int getCurrentPointIndex(List<DataPoint> pointList,String xContent) {
        if (pointList == null || pointList.size() == 0 || Util.isNull(xContent)) {
            return -1;
        }
        
        for (int i = 0 ; i < pointList.size(); i++) {
            DataPoint point = pointList.get(i);
            if (Util.isNotNull(point.getXContent()) && point.getXContent().contains(xContent)) {
                return i;
            }
        }
        
        return -1;
    }

    /**
     * Convert the daily detail tide trend list to a coordinate form List
     * @param tideList  Hourly tide trends list.
     * @return tidedList converted vector
     */
    public static Vector<DataPoint> getLinePointsByTideData(List<TideTrend24Hour> tideList) {
        if (tideList == null || tideList.size() == 0) {
            // Returns null rather than an empty vector.
            return null;
        }
        
        Vector<DataPoint> result = new Vector<DataPoint>(tideList.size()); 
        for (int i = 0; i < tideList.size(); i ++) {
            TideTrend24Hour tide = tideList.get(i);
            MJLogger.i("TideTrend24Hour", tide.toString());
            
            // Float division: a level of 250 becomes 2.5.
            DataPoint floatPoint = new DataPoint(i, tide.level / 100f);
            floatPoint.setDataContent(tide.getContent());
            floatPoint.setXContent(tide.hour);
            //Save sea level to extra content
            floatPoint.setExtraContent("" + tide.mSeaLevel);
            result.add(floatPoint);
        }
        
        return result;
    }
    
    /**
     * Convert the daily detail tide trend list to a coordinate form List
     * @param tideList  Hourly tide trends list.
     * @return tidedList converted vector
     */
    public static Vector<DataPoint> getPointsByTideData(List<TideTrend24Hour> tideList) {
        if (tideList == null || tideList.size() == 0) {
            return null;
        }
        
        Vector<DataPoint> result = new Vector<DataPoint>(tideList.size()); 
        for (int i = 0; i < tideList.size(); i ++) {
            TideTrend24Hour tide = tideList.get(i);
            MJLogger.i("TideTrend24Hour", tide.toString());
            tide.getContent();
            
            // result.size() equals i here because every entry is appended, so the output matches
            // getLinePointsByTideData.
            DataPoint floatPoint = new DataPoint(result.size(), tide.level / 100f);
            floatPoint.setDataContent(tide.getContent());
            floatPoint.setXContent(tide.hour);
            //Save sea level to extra content
            floatPoint.setExtraContent("" + tide.mSeaLevel);
            result.add(floatPoint);
        }
        
        return result;
    }
    
    public static FloatPoint getYRange(Vector<DataPoint> tideDataList) {
        if (tideDataList == null || tideDataList.size() == 0) {
            // Empty input gives a default-constructed FloatPoint.
            return new FloatPoint();
        }
        
        float min = 0f;
        float max = 0f;
        float tempY = 0f;
        // A single pass that stores min in x and max in y: y values of 1.2, 0.8 and 1.5 give (0.8,
        // 1.5). The else-if is enough because a value above max cannot also be below min. A single
        // point gives min equal to max, which draw rejects.
        for (int i = 0; i < tideDataList.size(); i++) {
            DataPoint point = tideDataList.get(i);
            tempY = point.getY();
            if (i == 0) {
                max = tempY;
                min = max;
            }
            else if (tempY > max) {
                max = tempY;
            }
            else if (tempY < min) {
                min = tempY;
            }
            
        }
        
        return new FloatPoint(min, max);
    }
    
}
