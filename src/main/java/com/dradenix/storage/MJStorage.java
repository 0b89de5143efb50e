package com.dradenix.storage;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dradenix.storage.helpers.SimpleStorageConfiguration;
import com.dradenix.tool.AppDelegate;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * MJSDK中提供多级文件存储管理功能
 *
 * 提供以下接口：
 *
 * 1. {@link #getExternalStorage()} 外部存储访问接口，外部存储空间为moji目录
 * 2. {@link #getInternalStorage()} 内部存储访问接口
 * 3. {@link #getExternalStorage(Activity, StoragePermissionListener)} （6.0特定接口）同步检查权限，6.0版本权限管理，如果没有权限，可以通过监听器进行回调结果
 * 4. {@link #isExternalStorageWritable()} 简单检查外部存储是否可用
 */
public class MJStorage
{
    private MJStorage()
    {
    }

    public interface StoragePermissionListener
    {
        void onStoragePermissionsGranted(ExternalStorage externalStorage);
        void onStoragePermissionsDenied();
    }

    /**
     * Guards permissionListeners, which request calls and the permission result can touch from
     * different threads.
     */
    private static final Object lock = new Object();
    private static SimpleStorageConfiguration configuration = new SimpleStorageConfiguration.Builder().build();
    /**
     * Soft references let the collector drop a listener held nowhere else. Cleared entries are
     * removed without being called.
     */
    private static List<SoftReference<StoragePermissionListener>> permissionListeners = new ArrayList<>();

    public static SimpleStorageConfiguration getConfiguration()
    {
        return configuration;
    }

    /**
     * Restores builder defaults, dropping any configuration set through updateConfiguration.
     */
    public static void resetConfiguration()
    {
        configuration = new SimpleStorageConfiguration.Builder().build();
    }

    public static void updateConfiguration(SimpleStorageConfiguration configuration)
    {
        MJStorage.configuration = configuration;
    }

    /**
     * Returns the {@link ExternalStorage} instance, or null if
     * {@link android.Manifest.permission#WRITE_EXTERNAL_STORAGE} is not granted
     * on Android 6.0 and above. Does not request the permission.
     *
     * @see #getExternalStorage(Activity, StoragePermissionListener)
     */
    public static ExternalStorage getExternalStorage()
    {
        return ExternalInstanceHolder.getInstance();
    }

    /**
     * Method that checks if permission for
     * {@link android.Manifest.permission#WRITE_EXTERNAL_STORAGE} is granted:
     * <ul>
     * <li>returns {@link ExternalStorage} instance if permission is granted</li>
     * <li>returns null if permission is not granted</li>
     * </ul>
     * In case that permission is not granted, method will ask
     * the activity to prompt a user to grant the permissions.
     * Result of permission request will be delivered to
     * StoragePermissionListener callback methods
     *
     * @param activity                   Activity from which permission is
     *                                   requested
     * @param storagePermissionListener  Permission listener which is
     *                                   notified regarding to the user's
     *                                   action on permission request.
     *                                   If null is provided
     *                                   as listener, notification methods
     *                                   will not be called
     */
    public static ExternalStorage getExternalStorage(Activity activity, StoragePermissionListener storagePermissionListener)
    {
        ExternalStorage externalStorage = ExternalInstanceHolder.getInstance();

        // Below Android 6.0 the holder never returns null, so a request is made only on 6.0+
        // without the permission. A null activity skips the request and still returns null.
        if (externalStorage == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity != null)
        {
            synchronized (lock)
            {
                // A null listener is still queued; dispatch skips it. Each call adds an entry, so
                // repeated calls before the result notify every listener once.
                permissionListeners.add(new SoftReference<>(storagePermissionListener));
            }

            activity.requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    139);
        }
        return externalStorage;
    }

    public static ExternalStorage getExternalStorage(Fragment fragment, StoragePermissionListener storagePermissionListener)
    {
        ExternalStorage externalStorage = ExternalInstanceHolder.getInstance();
        if (externalStorage == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fragment != null) {
            synchronized (lock) {
                permissionListeners.add(new SoftReference<>(storagePermissionListener));
            }

            // The result reaches the fragment's onRequestPermissionsResult, which must forward it
            // here for listeners to fire.
            fragment.requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    139);
        }
        return externalStorage;
    }

    /**
     * Method that gets the {@link InternalStorage} instance.
     */
    public static InternalStorage getInternalStorage()
    {
        // Holder class: the instance is built on first access, under the JVM's
        // class-initialization locking.
        return InternalInstanceHolder.instance;
    }

    /**
     * Method that returns if the external storage is currently mounted (writable);
     * if external storage is not mounted, method returns false.
     *
     * This method checks if the write permission is granted.
     * In case that the user denied the permission, it will return false.
     */
    public static boolean isExternalStorageWritable()
    {
        ExternalStorage sdCard = ExternalInstanceHolder.getInstance();
        // Null means write permission is missing on Android 6.0+.
        if (sdCard == null)
        {
            return false;
        }

        return sdCard.isWritable();
    }

    /**
     * <p>
     * Call this method from onRequestPermissionsResult if you want Storage
     * API take care about user's response on permission request. This way,
     * if Storage APIs can be accessed then StoragePermissionListener.onStoragePermissionsGranted
     * method will be notified, otherwise StoragePermissionListener.onStoragePermissionsDenied
     * method will be notified. All pending listeners are removed afterwards.
     * <p>
     * If this method is not called, Storage APIs will not be notified about user's
     * response on permission request.
     *
     * @param requestCode  request code received in onRequestPermissionsResult
     * @param permissions  the permissions received in onRequestPermissionsResult
     * @param grantResults the grantResults received in onRequestPermissionsResult
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            // Any other request code is ignored and pending listeners stay queued.
            case 139:
            {
                boolean isExternalStoragePermissionGranted = false;

                // Granted if any WRITE_EXTERNAL_STORAGE entry is granted. Empty arrays, as from a
                // cancelled request, count as denied.
                for (int index = 0; index < permissions.length; index++)
                {
                    String permission = permissions[index];
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                            && grantResults[index] == PackageManager.PERMISSION_GRANTED)
                    {
                        isExternalStoragePermissionGranted = true;
                        break;
                    }
                }

                synchronized (lock)
                {

                    if (permissionListeners.isEmpty())
                    {
                        return;
                    }

                    for (final Iterator<SoftReference<StoragePermissionListener>> iterator = permissionListeners.iterator();
                         iterator.hasNext(); )
                    {
                        SoftReference<StoragePermissionListener> permissionListenerRef = iterator.next();
                        StoragePermissionListener permissionListener = permissionListenerRef.get();

                        if (permissionListener != null)
                        {
                            if (isExternalStoragePermissionGranted)
                            {
                                // getExternalStorage() re-checks checkSelfPermission; after a
                                // grant it returns the singleton.
                                permissionListener.onStoragePermissionsGranted(getExternalStorage());
                            } else
                            {
                                permissionListener.onStoragePermissionsDenied();
                            }
                        }

                        // Every entry is removed, answered or cleared. Listeners run while lock is
                        // held.
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * The instance is created even without permission; getInstance checks permission on every call
     * and hides it when denied.
     */
    private static class ExternalInstanceHolder
    {
        private static final ExternalStorage instance = new ExternalStorage();

        static ExternalStorage getInstance()
        {
            boolean permitted = ContextCompat.checkSelfPermission(AppDelegate.getAppContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

            // Before Android 6.0 the permission is granted at install, so no runtime check is
            // needed.
            if (permitted || Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            {
                return instance;
            }
            else
            {
                return null;
            }
        }
    }

    private static class InternalInstanceHolder
    {
        static final InternalStorage instance = new InternalStorage();
    }

}
