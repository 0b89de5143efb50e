/*
 * Pairs a GDT native ad reference with a time tag; unboxing a null timeTag throws.
 */
package com.dradenix.mjad.common.data;

import com.qq.e.ads.nativ.NativeADDataRef;

public class AdGDTCache {
    public long timeTag;
    public NativeADDataRef nativeADDataRef;

    public AdGDTCache(NativeADDataRef nativeADDataRef, Long timeTag) {
        this.timeTag = timeTag;
        this.nativeADDataRef = nativeADDataRef;
    }
}
