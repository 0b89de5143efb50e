// Stand-in for the GDT (Tencent Ads) SDK class of the same name, which no registry serves.
// The stand-in SDK has no process of its own, so the flag has no effect.
package com.qq.e.ads.cfg;

public class MultiProcessFlag {
    public static void setMultiProcess(boolean multiProcess) {
    }
}
