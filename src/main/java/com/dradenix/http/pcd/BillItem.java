package com.dradenix.http.pcd;

/**
 * 账单的一条记录. Two items are equal when they have the same id, so a repeated page adds no
 * duplicate rows.
 */
public class BillItem {
    public long id;

    @Override
    public boolean equals(Object o) {
        return o instanceof BillItem && ((BillItem) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
