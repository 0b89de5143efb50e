// Stand-in for the Pangle (ByteDance ads) SDK per-ad download listener type, which no registry serves. The stand-in
// runs no download and calls nothing on it.
package com.bytedance.sdk.openadsdk;

public interface TTAppDownloadListener {
}
