/*
 * Base fragment that reports page start and end for a subclass-provided tag and logs the current
 * class in develop mode on resume and pause. It also forwards permission results to
 * EasyPermissions and MJStorage, as MJActivity does for activities.
 */
package com.dradenix.base;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradenix.statistics.EventManager;
import com.dradenix.storage.MJStorage;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;

import java.util.List;

public abstract class MJFragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    private static final String TAG_CURRENT_VIEW = "View-current";

    /**
     * Casts the host activity. A host that is not an MJActivity throws ClassCastException, and a
     * detached fragment gives null.
     */
    public MJActivity getMJFragmentActivity() {
        return (MJActivity) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end is reported only for a non-empty tag, matching the start sent in onResume.
        String tag = getPageTag();
        if (!TextUtils.isEmpty(tag)) {
            EventManager.onPageEnd(tag);
        }
        if (MJLogger.isDevelopMode()) {
            MJLogger.d(TAG_CURRENT_VIEW, "current view is (" + getClass().getSimpleName() + ".java:1) click me for jump source file.");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // This fragment is the EasyPermissions callback; the default callbacks below do nothing.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        MJStorage.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        String tag = getPageTag();
        if (!TextUtils.isEmpty(tag)) {
            EventManager.onPageStart(tag);
        }

        if (MJLogger.isDevelopMode()) {
            MJLogger.d(TAG_CURRENT_VIEW, "current view is (" + getClass().getSimpleName() + ".java:1) click me for jump source file.");
        }
    }


    /**
     * Hook: return a non-empty tag to enable page tracking.
     */
    protected String getPageTag() {
        return null;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }


}
