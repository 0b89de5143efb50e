/*
 * Wraps a PhotoCamera in a java.lang.reflect dynamic proxy so that openGallery and openCamera are
 * checked against runtime permissions. bind stores the real camera and returns a proxy, and every
 * call on that proxy then passes through invoke. Calls to any other method go straight to the real
 * camera. For a gated call, invoke checks storage, then camera and location for openCamera only,
 * and requests whatever is missing through EasyPermissions with an explanation. It then tells the
 * proxy GRANTED or WAIT, hands the call to PermissionManager and still invokes the real method.
 */
package com.dradenix.camera.permission;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.dradenix.camera.PhotoCamera;
import com.dradenix.camera.R;
import com.dradenix.camera.permission.PermissionManager.TPermissionType;
import com.dradenix.camera.utils.Constants;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.permission.EasyPermissions;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

public class PhotoPermissionInvocationHandler implements InvocationHandler {
    private com.dradenix.camera.permission.PermissionManager permissionManager;
    private Activity activity;
    private PhotoCamera camera;

    /**
     * Matched exactly against Method.getName(), so every overload with one of these names is
     * gated.
     */
    private static final String[] gatedMethodNames = {"openGallery", "openCamera"};
    /**
     * Results of the requests made here return through the activity to
     * PermissionManager.onRequestPermissionsResult, keyed by the request code chosen in invoke.
     */
    public PhotoPermissionInvocationHandler(Activity activity, com.dradenix.camera.permission.PermissionManager permissionManager) {
        this.activity = activity;
        this.permissionManager = permissionManager;
    }

    /**
     * 请求缺失的权限，并提示各项权限的用途
     */
    private void requestMissingPermissions(boolean hasStorage, boolean hasCamera, boolean hasLoc, int requestCode, String[] allMissingGroup) {
        // Builds the explanation in the order location, camera, storage, with a blank line between
        // parts. For example, missing camera and storage gives the camera text, then "\n\n", then
        // the storage text.
        StringBuilder content = new StringBuilder();
        if (!hasLoc) {
            content.append(DeviceTool.getStringById(R.string.request_permission_location));
        }
        if (!hasCamera) {
            if (!content.toString().isEmpty()) {
                content.append("\n\n");
            }
            content.append(DeviceTool.getStringById(R.string.request_permission_camera));
        }
        if (!hasStorage) {
            if (!content.toString().isEmpty()) {
                content.append("\n\n");
            }
            content.append(DeviceTool.getStringById(R.string.request_permission_storage));
        }

        // Callers always pass at least one false flag, so this fallback applies only if the
        // appended resource strings were empty; the location text is then used so the explanation
        // is not blank.
        if (TextUtils.isEmpty(content)) {
            content.append(DeviceTool.getStringById(R.string.request_permission_location));
        }
        EasyPermissions.requestPermissions(activity, content.toString(), requestCode, allMissingGroup);
    }

    /**
     * Must be called before the proxy is used, because the camera stored here is the target of
     * every forwarded call. getInterfaces returns only the interfaces the concrete class declares
     * directly, so the proxy exposes just those.
     */
    public Object bind(PhotoCamera realPhotoCamera) {
        camera = realPhotoCamera;
        return Proxy.newProxyInstance(realPhotoCamera.getClass().getClassLoader(), realPhotoCamera.getClass().getInterfaces(), this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // A proxy that is not a PhotoCamera skips all checks and falls through to the plain
        // forward at the end.
        if (proxy instanceof PhotoCamera) {
            String methodName = method.getName();
            boolean shouldIntercept = false;
            for (int i = 0, size = gatedMethodNames.length; i < size; i++) {
                if (TextUtils.equals(methodName, gatedMethodNames[i])) {
                    shouldIntercept = true;
                    break;
                }
            }
            if (!shouldIntercept) {
                return method.invoke(this.camera, args);
            }
            // Storage is checked for both gated methods, while the camera permission is checked
            // only for openCamera.
            boolean hasStorage = EasyPermissions.hasPermissions(activity, PermissionManager.STORAGE_GROUP);
            boolean hasCamera = true;
            if (TextUtils.equals(methodName, "openCamera")) {
                hasCamera = EasyPermissions.hasPermissions(activity, PermissionManager.CAMERA_GROUP);
            }
            boolean hasLoc = true;
            // Location is checked only for openCamera and only when the real camera reports that
            // it needs it; otherwise it counts as held.
            if (camera.needLocationPermission() && TextUtils.equals(methodName, "openCamera")) {
                hasLoc = EasyPermissions.hasPermissions(activity, PermissionManager.LOCATION_GROUP);
            }
            TPermissionType permissionType;
            if (hasStorage && hasCamera && hasLoc) {
                // On Q and above, the media-location permission is requested on its own with
                // PERMISSION_REQUEST_ONLY_EXIF, which PermissionManager ignores. The call is
                // reported as GRANTED without waiting for that request.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (!EasyPermissions.hasPermissions(activity, PermissionManager.EXIF_GROUP)) {
                        EasyPermissions.requestPermissions(activity, null, null,
                                android.R.string.ok,
                                android.R.string.cancel,
                                Constants.PERMISSION_REQUEST_ONLY_EXIF, true, PermissionManager.EXIF_GROUP);
                    }
                }
                permissionType = TPermissionType.GRANTED;
            } else {
                // Collects every missing permission for a single request. For example, openCamera
                // on Q with storage held, camera missing, location needed and missing, and media
                // location missing gives CAMERA, FINE, COARSE and ACCESS_MEDIA_LOCATION.
                ArrayList<String> allMissingGroup = new ArrayList<>();
                if (!hasStorage) {
                    allMissingGroup.add(PermissionManager.STORAGE_GROUP[0]);
                    allMissingGroup.add(PermissionManager.STORAGE_GROUP[1]);
                }
                if (!hasCamera) {
                    allMissingGroup.add(PermissionManager.CAMERA_GROUP[0]);
                }
                if (!hasLoc) {
                    allMissingGroup.add(PermissionManager.LOCATION_GROUP[0]);
                    allMissingGroup.add(PermissionManager.LOCATION_GROUP[1]);
                    // This statistics event fires each time a gated call finds location missing.
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SKY_CAMERAPAGE_LOCATION_SW);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (!EasyPermissions.hasPermissions(activity, PermissionManager.EXIF_GROUP)) {
                        allMissingGroup.add(PermissionManager.EXIF_GROUP[0]);
                    }
                }
                // The request code decides which case in
                // PermissionManager.onRequestPermissionsResult handles the reply.
                int requestCode = TextUtils.equals(methodName, "openCamera") ? Constants.PERMISSION_REQUEST_TAKE_PHOTO : Constants.PERMISSION_REQUEST_SELECT_PICTURE;
                this.requestMissingPermissions(hasStorage, hasCamera, hasLoc, requestCode, allMissingGroup.toArray(new String[allMissingGroup.size()]));
                // WAIT because the request completes asynchronously. The following
                // permissionNotify call on the proxy re-enters invoke and, since that name is not
                // gated, is forwarded to the real camera.
                permissionType = TPermissionType.WAIT;
            }
            ((PhotoCamera) proxy).permissionNotify(permissionType);
            this.permissionManager.setInvokeParam(new InvokeParam(proxy, method, args));
        }
        // Reached for every call, so a gated method runs on the real camera even while permissions
        // are still pending.
        return method.invoke(this.camera, args);
    }
}
