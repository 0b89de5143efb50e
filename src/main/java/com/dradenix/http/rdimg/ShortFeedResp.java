/*
 * Response listing nearby weather feedback points for the short-term map. hasMyFeedIn15Minute and
 * isMyFeedBackData are flags set on the client.
 */
package com.dradenix.http.rdimg;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 附近的天气反馈(短临地图上显示)
 */
public class ShortFeedResp extends MJBaseRespRc {
    public List<Data> data;
    /** 客户端标记: 列表中有本人15分钟内的反馈 */
    public boolean hasMyFeedIn15Minute;

    public static class Data {
        public int correctId;
        public String correctUserId;
        public long correctTime;
        public int correctType;
        public int sourceIcon;
        public String sourceDesc;
        public int correctIcon;
        public String correctDesc;
        public double latitude;
        public double longitude;
        /** 客户端标记: 本人的反馈 */
        public boolean isMyFeedBackData;

        public boolean isIn15Minute() {
            // Compares against the device clock in milliseconds, so correctTime must be epoch ms;
            // the window is 15 * 60 * 1000 = 900000 ms. A correctTime in the future gives a
            // negative difference and counts as recent.
            return System.currentTimeMillis() - correctTime < 15 * 60 * 1000;
        }
    }
}
