package com.dradenix.camera;

import android.content.Intent;

import com.dradenix.camera.permission.PermissionManager;

/**
 * Takes or picks the photos of a photo request. openCamera and openGallery go through a
 * permission proxy, which reports through permissionNotify before the call runs.
 */
public interface PhotoCamera {
    void openCamera();

    void openGallery();

    /**
     * Feeds back the results of the screens the camera started.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * The camera records where a photo was taken, so it also needs location.
     */
    boolean needLocationPermission();

    void permissionNotify(PermissionManager.TPermissionType type);
}
