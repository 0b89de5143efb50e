/*
 * Abstract storage contract for records of type T: read them all or just one, delete by a
 * mac_address key or delete everything, and save one record or a list.
 */
package com.dradenix.mjad.base;

import java.util.List;

public abstract class BaseDbManger<T> {
    public abstract List<T> getDatas();

    public abstract T getData();

    public abstract void deleteData(String mac_address);

    public abstract void deleteData();

    public abstract void saveData(List<T> datas);

    public abstract void saveData(T data);
}
