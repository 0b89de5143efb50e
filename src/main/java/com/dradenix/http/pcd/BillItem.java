package com.dradenix.http.pcd;

/**
 * 账单的一条记录. Two items are equal when they have the same id, so a repeated page adds no
 * duplicate rows.
 */
public class BillItem {
    public long id;
    public String title;
    /** 金额，单位：分 */
    public long amount;
    /** 创建时间 (ms) */
    public long create_time;

    @Override
    public boolean equals(Object o) {
        return o instanceof BillItem && ((BillItem) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
