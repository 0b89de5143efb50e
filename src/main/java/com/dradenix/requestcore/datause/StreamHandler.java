/*
 * The single callback receives the total number of bytes read when a stream ends.
 */
package com.dradenix.requestcore.datause;

/**
 * 计数流读到结尾时的回调
 */
interface StreamHandler {

    void onStreamEnd(long byteCount);
}
