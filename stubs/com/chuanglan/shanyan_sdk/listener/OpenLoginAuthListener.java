// Stand-in for the ShanYan one-key login SDK listener (OpenLoginAuthListener), which no registry serves.
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
