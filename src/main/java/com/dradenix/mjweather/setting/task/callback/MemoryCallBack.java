/*
 * Callback that receives a size as a formatted string, as MemorySizeTask delivers from
 * formatFileSize.
 */
package com.dradenix.mjweather.setting.task.callback;

public interface MemoryCallBack {
    void callBack(String size);

}
