/*
 * Holds a list of index entries with their update time and an emptiness flag. merge takes another
 * list's time and entries, and Index.copy duplicates a single entry.
 */
package com.dradenix.weatherprovider.data;

import com.dradenix.tool.log.MJLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IndexList implements Serializable {
    public long mUpdatetime;
    public List<Index> mIndex = new ArrayList<>();
    /**
     * Only setEmpty changes it; merge leaves it as it was.
     */
    private boolean mIsEmpty = true;

    public boolean isEmpty() {
        return mIsEmpty;
    }

    /**
     * Entries are replaced by reference when the incoming list is non-null. An empty list replaces
     * the current entries, while a null one keeps them.
     */
    public void merge(IndexList indexList) {
        mUpdatetime = indexList.mUpdatetime;
        if (indexList.mIndex != null) {
            this.mIndex = indexList.mIndex;
        }
    }

    public void setEmpty(boolean empty) {
        this.mIsEmpty = empty;
    }

    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        if (MJLogger.isDevelopMode()) {
            return "IndexList{" +
                    "mUpdatetime=" + mUpdatetime +
                    ", mIndex=" + mIndex +
                    ", mIsEmpty=" + mIsEmpty +
                    '}';
        }
        return super.toString();
    }


    /**
     * An inner class: serializing an Index also writes its enclosing IndexList.
     */
    public class Index implements Serializable {
        public String mDescription = "";
        public String mTitle = "";
        public int mCode;
        public String mUrl = "";
        public String mIconUrl = "";
        public String mRecommend = "";
        public boolean isAd;
        public int type;
        public long id;
        public long mTyphoonNum;

        private static final long serialVersionUID = 1L;

        @Override
        public String toString() {
            if (MJLogger.isDevelopMode()) {
                // type, isAd, id and mTyphoonNum are printed in quotes even though they are not
                // strings.
                return "Index{" +
                        "mDescription='" + mDescription + '\'' +
                        ", mTitle='" + mTitle + '\'' +
                        ", mCode=" + mCode +
                        ", mUrl='" + mUrl + '\'' +
                        ", mIconUrl='" + mIconUrl + '\'' +
                        ", mRecommend='" + mRecommend + '\'' +
                        ", type='" + type + '\'' +
                        ", isAd='" + isAd + '\'' +
                        ", id='" + id + '\'' +
                        ", mTyphoonNum='" + mTyphoonNum + '\'' +
                        '}';
            }
            return super.toString();
        }

        /**
         * Builds a new Index whose enclosing instance is this entry's IndexList and copies all ten
         * fields. Every field is a primitive or an immutable String, so later changes to the copy
         * do not show in the original.
         */
        public Index copy() {
            Index idx = new Index();
            idx.mDescription = mDescription;
            idx.mTitle = mTitle;
            idx.mCode = mCode;
            idx.mUrl = mUrl;
            idx.mIconUrl = mIconUrl;
            idx.mRecommend = mRecommend;
            idx.type = type;
            idx.isAd = isAd;
            idx.id = id;
            idx.mTyphoonNum = mTyphoonNum;
            return idx;
        }
    }
}
