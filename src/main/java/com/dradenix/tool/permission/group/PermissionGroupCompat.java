package com.dradenix.tool.permission.group;

import android.Manifest;
import android.os.Build;

/**
 * 权限组：the permissions a group stands for on this system version.
 */
public class PermissionGroupCompat {

    /**
     * Reading and saving pictures: the media permission from Android 13 on, external storage
     * before.
     */
    public static final String[] STORAGE_GROUP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
            : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private PermissionGroupCompat() {
    }
}
