/*
 * Turns the result of a runtime permission request for taking or picking a photo into a
 * TPermissionType. It reports that value to an optional callback, shows a toast naming the missing
 * permission and finishes the activity. Callers request permissions through requestPermission or
 * EasyPermissions, then forward the activity's onRequestPermissionsResult here. Only
 * PERMISSION_REQUEST_TAKE_PHOTO and PERMISSION_REQUEST_SELECT_PICTURE are handled, and the
 * callback is the only per-instance state. When the result arrives within 400 ms of the
 * EasyPermissions timestamp, the app's details settings screen is opened as well.
 */
package com.dradenix.camera.permission;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dradenix.camera.R;
import com.dradenix.camera.utils.Constants;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.toast.PatchedToast;

public class PermissionManager {

    /**
     * Indices 0 and 1 are read directly here and in the invocation handler, so both entries must
     * stay in place; an added third entry would never be requested or matched.
     */
    @NonNull
    public static final String[] LOCATION_GROUP = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Same layout rule as LOCATION_GROUP: the code reads exactly indices 0 and 1, and a denial of
     * either one counts as STORAGE_DENIED.
     */
    @NonNull
    public static final String[] STORAGE_GROUP = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Only index 0 is read, both when building a request and when matching a result.
     */
    @NonNull
    public static final String[] CAMERA_GROUP = {Manifest.permission.CAMERA};

    /**
     * Given as a literal string rather than a Manifest constant. The handler requests it only on
     * Android Q and above, and onRequestPermissionsResult matches no branch for it, so its denial
     * never changes the reported type.
     */
    public static final String[] EXIF_GROUP = {"android.permission.ACCESS_MEDIA_LOCATION"};
    /**
     * Null until setOnPermissionsResultCallback is called; handlePermissionResult checks for null
     * before calling it.
     */
    private OnPermissionsResultCallback resultCallback;

    /**
     * 权限回调
     */
    public interface OnPermissionsResultCallback {

        /**
         * 是否已授权
         *
         * @param type 结果码
         */
        void onPermissionsResult(TPermissionType type);
    }

    public void setOnPermissionsResultCallback(OnPermissionsResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * The result comes back asynchronously to the activity's onRequestPermissionsResult, which
     * must pass it to the instance method below with the same request code.
     */
    public static void requestPermission(@NonNull Activity activity, @NonNull String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * True only when the state is exactly PERMISSION_GRANTED.
     */
    public boolean checkPermission(@NonNull Context context, @NonNull String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void setInvokeParam(InvokeParam invokeReceiver) {
    }

    /**
     * permissions and grantResults are parallel arrays indexed together; the loop runs over
     * permissions.length, so grantResults must be at least that long. An empty permissions array
     * leaves every flag false and ends in GRANTED.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case Constants.PERMISSION_REQUEST_TAKE_PHOTO: {
                boolean cancelRead = false;
                boolean cancelLocation = false;
                boolean cancelCamera = false;
                for (int i = 0, length = permissions.length; i < length; i++) {
                    // Only denied entries are inspected, and a permission outside the three groups
                    // falls through every branch without effect.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (TextUtils.equals(permissions[i], com.dradenix.camera.permission.PermissionManager.STORAGE_GROUP[0]) || TextUtils.equals(permissions[i], com.dradenix.camera.permission.PermissionManager.STORAGE_GROUP[1])) {
                            cancelRead = true;
                        } else if (TextUtils.equals(permissions[i], com.dradenix.camera.permission.PermissionManager.LOCATION_GROUP[0]) || TextUtils.equals(permissions[i], com.dradenix.camera.permission.PermissionManager.LOCATION_GROUP[1])) {
                            cancelLocation = true;
                        } else if (TextUtils.equals(permissions[i], com.dradenix.camera.permission.PermissionManager.CAMERA_GROUP[0])) {
                            cancelCamera = true;
                        }
                    }
                }

                // Priority is storage, then camera, then location, and only one type is reported.
                // For example, if storage and camera are both denied, the result is STORAGE_DENIED
                // and the callback runs once.
                if (cancelRead) {
                    this.handlePermissionResult(activity, com.dradenix.camera.permission.PermissionManager.TPermissionType.STORAGE_DENIED);
                    return;
                }
                if (cancelCamera) {
                    this.handlePermissionResult(activity, com.dradenix.camera.permission.PermissionManager.TPermissionType.CAMERA_DENIED);
                    return;
                }
                if (cancelLocation) {
                    this.handlePermissionResult(activity, com.dradenix.camera.permission.PermissionManager.TPermissionType.LOCATION_DENIED);
                    return;
                }
                handlePermissionResult(activity, com.dradenix.camera.permission.PermissionManager.TPermissionType.GRANTED);
            }
            break;

            // Same logic as the take-photo case. The camera flag can be set only if the camera
            // permission was in the request, which the handler adds only for openCamera.
            case Constants.PERMISSION_REQUEST_SELECT_PICTURE: {
                boolean cancelRead = false;
                boolean cancelLocation = false;
                boolean cancelCamera = false;
                for (int i = 0, length = permissions.length; i < length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (TextUtils.equals(permissions[i], com.dradenix.camera.permission.PermissionManager.STORAGE_GROUP[0]) || TextUtils.equals(permissions[i], com.dradenix.camera.permission.PermissionManager.STORAGE_GROUP[1])) {
                            cancelRead = true;
                        } else if (TextUtils.equals(permissions[i], com.dradenix.camera.permission.PermissionManager.LOCATION_GROUP[0]) || TextUtils.equals(permissions[i], com.dradenix.camera.permission.PermissionManager.LOCATION_GROUP[1])) {
                            cancelLocation = true;
                        } else if (TextUtils.equals(permissions[i], com.dradenix.camera.permission.PermissionManager.CAMERA_GROUP[0])) {
                            cancelCamera = true;
                        }
                    }
                }
                if (cancelRead) {
                    this.handlePermissionResult(activity, com.dradenix.camera.permission.PermissionManager.TPermissionType.STORAGE_DENIED);
                    return;
                }
                if (cancelCamera) {
                    this.handlePermissionResult(activity, com.dradenix.camera.permission.PermissionManager.TPermissionType.CAMERA_DENIED);
                    return;
                }
                if (cancelLocation) {
                    this.handlePermissionResult(activity, com.dradenix.camera.permission.PermissionManager.TPermissionType.LOCATION_DENIED);
                    return;
                }
                handlePermissionResult(activity, com.dradenix.camera.permission.PermissionManager.TPermissionType.GRANTED);
            }
            break;
            // Any other code, including PERMISSION_REQUEST_ONLY_EXIF, does nothing: no callback,
            // no toast, no finish.
            default:
                break;
        }

    }

    /**
     * Runs three steps in a fixed order: it may open settings, then notifies the callback, then
     * shows a toast and finishes the activity.
     */
    private void handlePermissionResult(Activity activity, TPermissionType type) {

        // Compares the current time with EasyPermissions' stored timestamp. For example, with a
        // timestamp of 10,000 ms and now 10,250 ms, 250 is less than 400, so the settings page for
        // this package is opened.
        if (System.currentTimeMillis() - EasyPermissions.getTimeStamp() < 400) {
            try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // A missing settings screen is only logged, and the callback and finish steps
                // still run.
                MJLogger.e("PermissionManager", e);
            }
        }

        // The callback runs before the activity is finished, so the listener receives the type
        // while the activity is still open.
        if (null != this.resultCallback) {
            this.resultCallback.onPermissionsResult(type);
        }

        // A toast is shown only for the four denial types. The finish after the switch runs for
        // every type that reaches here, GRANTED included.
        if (null != activity && !activity.isFinishing()) {
            switch (type) {
                // DENIED uses the combined camera-and-storage message.
                case DENIED:
                    PatchedToast.makeText(activity, activity.getResources().getString(R.string.tip_permission_camera_storage), Toast.LENGTH_SHORT).show();
                    break;
                case CAMERA_DENIED:
                    PatchedToast.makeText(activity, activity.getResources().getString(R.string.tip_permission_camera), Toast.LENGTH_SHORT).show();
                    break;
                case STORAGE_DENIED:
                    PatchedToast.makeText(activity, activity.getResources().getString(R.string.tip_permission_storage), Toast.LENGTH_SHORT).show();
                    break;
                case LOCATION_DENIED:
                    PatchedToast.makeText(activity, activity.getResources().getString(R.string.tip_permission_location), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            activity.finish();
        }
    }

    /**
     * Each constant carries a Chinese label returned by stringValue(). GRANTED and the three
     * *_DENIED values come from onRequestPermissionsResult, and WAIT comes from the invocation
     * handler while a request is pending.
     */
    public enum TPermissionType {
        /**
         * 已授权
         */
        GRANTED("已授权"),
        /**
         * 未授权
         */
        DENIED("未授权"),
        /**
         * 等待授权
         */
        WAIT("等待授权"),
        /**
         * 无需授权
         */
        NOT_NEED("无需授权"),
        /**
         * 无拍照权限
         */
        CAMERA_DENIED("没有拍照权限"),
        /**
         * 无SD卡读写权限
         */
        STORAGE_DENIED("没有读写SD卡权限"),
        /**
         * 无定位权限
         */
        LOCATION_DENIED("没有定位权限");

        TPermissionType(String stringValue) {
            this.stringValue = stringValue;
        }

        public String stringValue() {
            return stringValue;
        }

        /**
         * Assigned once for each constant by the constructor above.
         */
        String stringValue;
    }
}
