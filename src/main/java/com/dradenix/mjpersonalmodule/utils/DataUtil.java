/*
 * Splits concern cards by status in one pass and returns a new list, leaving the input unchanged.
 */
package com.dradenix.mjpersonalmodule.utils;

import com.dradenix.mpc.personal.vo.pb.MojiConcern;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注卡片数据整理。
 */
public final class DataUtil {

    private DataUtil() {
    }

    /**
     * 展示顺序：可用的卡片（status != 0）在前，不可用的（status == 0，置灰）排在最后；两组内部保持原顺序，去掉空项。
     * 编辑页依赖“末尾连续的 status 0”这一约定插入新栏目。
     */
    public static List<MojiConcern.ConcernInfo.Concern> getCardBeans(List<MojiConcern.ConcernInfo.Concern> list) {
        ArrayList<MojiConcern.ConcernInfo.Concern> enabled = new ArrayList<>();
        ArrayList<MojiConcern.ConcernInfo.Concern> disabled = new ArrayList<>();
        if (list != null) {
            for (MojiConcern.ConcernInfo.Concern concern : list) {
                if (concern == null) {
                    continue;
                }
                if (concern.getStatus() == 0) {
                    disabled.add(concern);
                } else {
                    enabled.add(concern);
                }
            }
        }
        // Example: statuses 1, 0, 2, 0 come out as 1, 2, 0, 0; a null or all-null input gives an
        // empty list.
        enabled.addAll(disabled);
        return enabled;
    }
}
