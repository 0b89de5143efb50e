/*
 * Serializable holder for weather alerts with an update time, a force-update flag and an emptiness
 * flag that starts true. merge brings in newer data: it always copies the update time, then either
 * clears the alert list or replaces it with the incoming one. Alert entries carry content, level,
 * publish and relieve times, and related notice ids. toString gives field details only in develop
 * mode.
 */
package com.dradenix.weatherprovider.data;

import androidx.annotation.NonNull;

import com.dradenix.tool.log.MJLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlertList implements Serializable {

    private static final long serialVersionUID = 1L;
    public long mUpdatetime;
    public int mForceUpdate;
    public List<Alert> mAlert = new ArrayList<Alert>();
    private boolean mIsEmpty = true;

    public boolean isEmpty() {
        return mIsEmpty;
    }

    public void setEmpty(boolean empty) {
        this.mIsEmpty = empty;
    }

    /**
     * detailData must not be null. With detailData.mForceUpdate == 1 the list becomes empty even
     * if incoming alerts exist; otherwise a non-null incoming list is assigned by reference, so
     * both objects then share it. With 0 and a null incoming list, the old alerts stay. This
     * object's mForceUpdate and mIsEmpty are not changed.
     */
    public void merge(AlertList detailData) {
        mUpdatetime = detailData.mUpdatetime;
        if (detailData.mForceUpdate == 1) {
            mAlert = new ArrayList<Alert>();
        } else {
            if (detailData.mAlert != null) {
                mAlert = detailData.mAlert;
            }
        }
    }

    @NonNull
    @Override
    public String toString() {
        if (MJLogger.isDevelopMode()) {
            return "AlertList{" + "mUpdatetime=" + mUpdatetime +
                    ", mForceUpdate=" + mForceUpdate +
                    ", mAlert=" + mAlert +
                    ", mIsEmpty=" + mIsEmpty +
                    '}';
        }
        return super.toString();
    }

    /**
     * Non-static inner class, so each Alert holds and serializes a reference to its AlertList.
     */
    public class Alert implements Serializable {

        private static final long serialVersionUID = 1L;
        public String mIcon = "";
        public String mContent = "";
        public String mName = "";
        public int mLevel;
        public long mPublishTime;
        public long mReliveTime;
        public String mPublishSector = "";
        public String mIconDesc = "";
        public long mId;
        /**
         * mNotices is left out of toString.
         */
        public List<Integer> mNotices = new ArrayList<Integer>();
        public int mAlertTypeId;

        @NonNull
        @Override
        public String toString() {
            if (MJLogger.isDevelopMode()){
                return "Alert{" +
                        "mIcon='" + mIcon + '\'' +
                        ", mContent='" + mContent + '\'' +
                        ", mName='" + mName + '\'' +
                        ", mLevel=" + mLevel +
                        ", mPublishTime=" + mPublishTime +
                        ", mReliveTime=" + mReliveTime +
                        ", mPublishSector='" + mPublishSector + '\'' +
                        ", mIconDesc='" + mIconDesc + '\'' +
                        ", mId=" + mId +
                        "', mAlertTypeId=" + mAlertTypeId + "}";
            }

            return super.toString();
        }
    }
}
