/*
 * Holds the member index data for one city: health, sport, travel and trip blocks plus the
 * IndexCity they belong to. The travel, sport and health blocks each keep a raw list keyed by a
 * numeric type. Their getters search that list in order and return the first match. Every getter
 * returns a non-null value, so callers can read results without null checks. All nested types are
 * Serializable, so the whole tree can be stored or passed as one object.
 */
package com.dradenix.http.member.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MemberIndex implements Serializable {

    public HealthIndex healthIndex;
    public SportIndex sportIndex;
    public TravelIndex travelIndex;
    public TripIndex tripIndex;
    public IndexCityResult.IndexCity indexCity;

    /**
     *    出行只取3类指数
     *    3，红叶
     *    5，樱花
     *    9，滑雪
     *    10，油菜花
     *    确保不返回null ，
     *    有list字段不包含需要的type的情况，同样视作没有数据的情况
     */
    public static class TravelIndex implements Serializable {

        /**
         * Entries in response order. Each entry pairs a type code with its MemIndex list.
         */
        public List<MemTypeIndex> list;


        /**
         * Returns the list of the first type 3 entry whose own list is non-null. It returns that
         * list itself, not a copy, so caller edits change this TravelIndex. A type 3 entry with a
         * null list is skipped: for [{type:3,list:null},{type:3,list:[a]}] the result is [a]. If
         * list is null, empty or has no usable type 3 entry, a new empty ArrayList is returned on
         * each call, and adding to it stores nothing.
         */
        public List<MemIndex> getRedLeavesData() {
            List<MemIndex> memIndexList = null;
            if (this.list != null && !this.list.isEmpty()) {
                for (MemTypeIndex data : list) {
                    if (data.type == 3 && data.list != null) {
                        memIndexList = data.list;
                        break;
                    }
                }
            }
            if (memIndexList != null) {
                return memIndexList;
            } else {
                return new ArrayList<>();
            }
        }

        /**
         * Same search as getRedLeavesData for type 5, with the same sharing and empty-list rules.
         */
        public List<MemIndex> getSakuraData() {
            List<MemIndex> memIndexList = null;
            if (this.list != null && !this.list.isEmpty()) {
                for (MemTypeIndex data : list) {
                    if (data.type == 5 && data.list != null) {
                        memIndexList = data.list;
                        break;
                    }
                }
            }
            if (memIndexList != null) {
                return memIndexList;
            } else {
                return new ArrayList<>();
            }
        }

        /**
         * Same search for type 9.
         */
        public List<MemIndex> getSkiData() {
            List<MemIndex> memIndexList = null;
            if (this.list != null && !this.list.isEmpty()) {
                for (MemTypeIndex data : list) {
                    if (data.type == 9 && data.list != null) {
                        memIndexList = data.list;
                        break;
                    }
                }
            }
            if (memIndexList != null) {
                return memIndexList;
            } else {
                return new ArrayList<>();
            }
        }

        /**
         * Same search for type 10.
         */
        public List<MemIndex> getRapeFlowerData() {
            List<MemIndex> memIndexList = null;
            if (this.list != null && !this.list.isEmpty()) {
                for (MemTypeIndex data : list) {
                    if (data.type == 10 && data.list != null) {
                        memIndexList = data.list;
                        break;
                    }
                }
            }
            if (memIndexList != null) {
                return memIndexList;
            } else {
                return new ArrayList<>();
            }
        }
    }

    /**
     * One typed group of the travel list. A null list here is treated by the TravelIndex getters
     * as no data.
     */
    public static class MemTypeIndex implements Serializable {
        public int type;
        public List<MemIndex> list;
    }


    /**
     *    运动只取2类指数
     *    0，羽毛球
     *    11，慢跑
     *    确保不返回null
     *    有list字段不包含需要的type的情况，同样视作没有数据的情况
     */

    public static class SportIndex implements Serializable {
        public List<VAMemTypeIndex> list;

        @NonNull
        public VAMemTypeIndex getBadmintonData() {
            return getEmptyIndex(0);
        }

        /**
         * Returns the first type 11 entry as it is, so its arr may still be null and interval and
         * startTime hold whatever the response gave. Only when list is null, empty or has no type
         * 11 entry does it return getEmptyIndex(11). Unlike the travel getters, a matched entry is
         * never skipped.
         */
        @NonNull
        public VAMemTypeIndex getJoggingData() {
            VAMemTypeIndex typeIndex = null;
            if (this.list != null && !this.list.isEmpty()) {
                for (VAMemTypeIndex data : list) {
                    if (data.type == 11) {
                        typeIndex = data;
                        break;
                    }
                }
            }
            if (typeIndex != null) {
                return typeIndex;
            } else {
                return getEmptyIndex(11);
            }
        }
    }

    /**
     *    健康只取2类指数
     *    61， 过敏
     *    71，中暑
     *    确保不返回null
     *    有list字段不包含需要的type的情况，同样视作没有数据的情况
     */

    public static class HealthIndex implements Serializable {
        public List<VAMemTypeIndex> list;


        /**
         * Same search as getJoggingData for type 61, falling back to getEmptyIndex(61).
         */
        @NonNull
        public VAMemTypeIndex getAllergyData() {
            VAMemTypeIndex typeIndex = null;
            if (this.list != null && !this.list.isEmpty()) {
                for (VAMemTypeIndex data : list) {
                    if (data.type == 61) {
                        typeIndex = data;
                        break;
                    }
                }
            }
            if (typeIndex != null) {
                return typeIndex;
            } else {
                return getEmptyIndex(61);
            }
        }

        /**
         * Same search for type 71.
         */
        @NonNull
        public VAMemTypeIndex getSunStrokeData() {
            VAMemTypeIndex typeIndex = null;
            if (this.list != null && !this.list.isEmpty()) {
                for (VAMemTypeIndex data : list) {
                    if (data.type == 71) {
                        typeIndex = data;
                        break;
                    }
                }
            }
            if (typeIndex != null) {
                return typeIndex;
            } else {
                return getEmptyIndex(71);
            }
        }
    }

    /**
     * Builds a new placeholder on each call with the given type, a zero-length arr, and interval
     * and startTime left at 0. Callers can loop over arr without a null check:
     * getEmptyIndex(61).arr.length is 0.
     */
    @NonNull
    public static VAMemTypeIndex getEmptyIndex(int type) {
        VAMemTypeIndex typeIndex;
        typeIndex = new VAMemTypeIndex();
        typeIndex.type = type;
        typeIndex.arr = new int[0];
        return typeIndex;
    }


    public static class VAMemTypeIndex implements Serializable {
        public int type;
        public int[] arr;//level
        public long interval;
        public long startTime;
    }

    public static class MemIndex implements Serializable {
        public int seq;
        public int state;
        public long tm;
    }




    public static class TripIndex implements Serializable {
        public long pbTime;
        public long startTime;
        public long interval;
        public int[] bike;// 骑车
        public int[] vis;
        public int[] walk; //散步
        public int[] shoes; //运动鞋
        public int[] car;
        public int[] rain; //下雨
        public int[] umbrella; //雨伞
        public double[] wdsp;//风速
    }
}
