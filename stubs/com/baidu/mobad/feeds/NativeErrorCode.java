// Stand-in for the Baidu ads SDK error code, which no registry serves.
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED
}
