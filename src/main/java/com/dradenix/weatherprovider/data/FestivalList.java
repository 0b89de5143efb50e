/*
 * Keeps a list of festival entries and the time it was last updated; merge takes the incoming
 * update time and, when present, the incoming list.
 */
package com.dradenix.weatherprovider.data;

import com.dradenix.tool.log.MJLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FestivalList implements Serializable {
    public long mUpdatetime;
    public List<Festival> mFestival = new ArrayList<>();

    private static final long serialVersionUID = 1L;

    /**
     * The update time is always overwritten. A null incoming list keeps the current one, while an
     * empty list replaces it. The list object is shared with the argument, not copied.
     */
    public void merge(FestivalList festivalList) {
        this.mUpdatetime = festivalList.mUpdatetime;
        if (festivalList.mFestival != null) {
            this.mFestival = festivalList.mFestival;
        }
    }

    @Override
    public String toString() {
        if (MJLogger.isDevelopMode()) {
            return "FestivalList{" +
                    "mUpdatetime=" + mUpdatetime +
                    ", mFestival=" + mFestival +
                    '}';
        }
        return super.toString();
    }

    /**
     * An inner, non-static class: creating a Festival needs an enclosing FestivalList, and
     * serializing a Festival also writes that enclosing list.
     */
    public class Festival implements Serializable {
        public long mDate;
        public String mName = "";
        public String mUrl = "";
        public String mContent = "";
        public String mIcon = "";
        public int mType;
        public int mShow;
        public int mPush;
        public String mPushIcon = "";
        public String mPushTitle = "";

        private static final long serialVersionUID = 1L;

        @Override
        public String toString() {
            if (MJLogger.isDevelopMode()) {
                return "Festival{" +
                        "mDate=" + mDate +
                        ", mName='" + mName + '\'' +
                        ", mUrl='" + mUrl + '\'' +
                        ", mContent='" + mContent + '\'' +
                        ", mIcon='" + mIcon + '\'' +
                        ", mType=" + mType +
                        ", mShow=" + mShow +
                        ", mPush=" + mPush +
                        ", mPushIcon='" + mPushIcon + '\'' +
                        ", mPushTitle='" + mPushTitle + '\'' +
                        '}';
            }
            return super.toString();
        }
    }
}
