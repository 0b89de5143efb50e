// Stand-in for the ShanYan one-key login SDK listener (GetPhoneInfoListener), which no registry serves.
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
