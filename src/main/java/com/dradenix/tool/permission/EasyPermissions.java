package com.dradenix.tool.permission;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dradenix.tool.log.MJLogger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：checks, requests (with an explanation first where one is given) and the dispatch
 * of the results to {@link PermissionCallbacks} and {@link AfterPermissionGranted} methods.
 * A host is an Activity or an androidx Fragment.
 */
public class EasyPermissions {

    private static final String TAG = "EasyPermissions";

    /** When the last request went to the system. */
    private static long sTimeStamp;

    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {

        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    private EasyPermissions() {
    }

    /**
     * Whether every one of the permissions is granted (always, before Android 6).
     */
    public static boolean hasPermissions(Context context, String... perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requests the permissions, first showing the rationale where the system says the user
     * should see one.
     */
    public static void requestPermissions(Object host, String rationale, int requestCode, String... perms) {
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale = showRationale || shouldShowRationale(host, perm);
        }
        requestPermissions(host, null, rationale, android.R.string.ok, android.R.string.cancel, requestCode,
                !showRationale, perms);
    }

    /**
     * @param title          the explanation's title, may be null
     * @param rationale      the explanation shown before the request, may be null
     * @param positiveButton unused: the explanation has its own button to go on
     * @param negativeButton unused: leaving the explanation denies the permissions
     * @param directRequest  ask the system straight away, without the explanation
     */
    public static void requestPermissions(final Object host, String title, String rationale, int positiveButton,
                                          int negativeButton, final int requestCode, boolean directRequest,
                                          final String... perms) {
        if (directRequest || TextUtils.isEmpty(rationale)) {
            executePermissionsRequest(host, perms, requestCode);
            return;
        }
        Activity activity = getActivity(host);
        if (activity == null) {
            return;
        }
        final boolean[] requested = {false};
        final PermissionDialog dialog = new PermissionDialog(activity);
        dialog.setTitle(title);
        dialog.setDesc(rationale);
        dialog.setOnClickListener(v -> {
            requested[0] = true;
            dialog.dismiss();
            executePermissionsRequest(host, perms, requestCode);
        });
        dialog.setOnDismissListener(d -> {
            if (!requested[0] && host instanceof PermissionCallbacks) {
                List<String> denied = new ArrayList<>();
                for (String perm : perms) {
                    denied.add(perm);
                }
                ((PermissionCallbacks) host).onPermissionsDenied(requestCode, denied);
            }
        });
        dialog.show();
    }

    /**
     * Hands a result to the receiver: granted and denied lists to its {@link PermissionCallbacks},
     * and when all were granted, runs its {@link AfterPermissionGranted} methods of this code.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object receiver) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (receiver instanceof PermissionCallbacks) {
            if (!granted.isEmpty()) {
                ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
            }
        }
        if (!granted.isEmpty() && denied.isEmpty()) {
            runAnnotatedMethods(receiver, requestCode);
        }
    }

    /**
     * When the last request went to the system (ms); a denial that comes within moments of it
     * was given without asking the user.
     */
    public static long getTimeStamp() {
        return sTimeStamp;
    }

    /**
     * Whether app-ops states can be read (Android 6 on).
     */
    public static boolean needCheckAppOps() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * The app-op of a permission, e.g. "android:fine_location"; null where it has none.
     */
    public static String getAppOpsPermission(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

    /**
     * The app-op's mode for this app (AppOpsManager.MODE_ALLOWED ...); -1 when it can't be read.
     */
    public static int getAppOpsCode(Context context, String op) {
        if (op == null) {
            return -1;
        }
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            return manager.checkOpNoThrow(op, Process.myUid(), context.getPackageName());
        } catch (Exception e) {
            return -1;
        }
    }

    private static void executePermissionsRequest(Object host, String[] perms, int requestCode) {
        sTimeStamp = System.currentTimeMillis();
        if (host instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) host, perms, requestCode);
        } else if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(perms, requestCode);
        }
    }

    private static boolean shouldShowRationale(Object host, String perm) {
        if (host instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) host, perm);
        } else if (host instanceof Fragment) {
            return ((Fragment) host).shouldShowRequestPermissionRationale(perm);
        }
        return false;
    }

    private static Activity getActivity(Object host) {
        if (host instanceof Activity) {
            return (Activity) host;
        } else if (host instanceof Fragment) {
            return ((Fragment) host).getActivity();
        }
        return null;
    }

    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        for (Class<?> c = receiver.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                AfterPermissionGranted ann = method.getAnnotation(AfterPermissionGranted.class);
                if (ann != null && ann.value() == requestCode && method.getParameterTypes().length == 0) {
                    try {
                        method.setAccessible(true);
                        method.invoke(receiver);
                    } catch (Exception e) {
                        MJLogger.e(TAG, e);
                    }
                }
            }
        }
    }
}
