package com.dradenix.mjad.common.preload;

import java.util.List;

/**
 * Preloader of one kind of ad resource: downloads the listed resources, finds a downloaded one and
 * clears expired ones.
 */
public interface IAbsDownloadAd<T> {
    void handleSource(List<T> resourcesList);

    String getLocalFileName(String url, String tag);

    void clearLocalSource();
}
