// Stand-in for the Pangle (ByteDance ads) SDK download controller, which no registry serves. The stand-in runs no
// download, so there is no task to change or remove.
package com.bytedance.sdk.openadsdk;

public class TTGlobalAppDownloadController {
    TTGlobalAppDownloadController() {
    }

    public void changeDownloadStatus(int internalStatusKey, long id) {
    }

    public void removeDownloadTask(long id) {
    }
}
