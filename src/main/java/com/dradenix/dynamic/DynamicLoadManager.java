/*
 * Public entry point for the dynamic resources. It detects the CPU architecture, checks installed
 * copies against the expected checksums, and starts DynamicDownloader threads for types that are
 * not ready. Validation results go into DynamicResultKeeper's ready flags. isTypeReady and
 * isBothReady only read those flags, so they report false until a validation or download has run
 * in the process. The validation methods read files and are marked for worker threads, and
 * checkOnStartSync throws if it is called on the main thread.
 */
package com.dradenix.dynamic;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.MD5Util;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;

import java.io.File;

public class DynamicLoadManager {


    /**
     * 检测本地底包是否有效,不做文件写的操作,并记录检测结果
     *
     * @return true 该类型底包文件在系统存在,并且adler32 结果符合预期
     * false 存在的底包文件adler32校验有问题或者没有该底包文件
     */
    @WorkerThread
    static boolean isLocalFileValid(Context context, DynamicLoadType type, CPUArch cpuArch) {
        // ERROR is rejected before its ordinal indexes the ready flags, which have no slot for it.
        if (context == null || type == null || type == DynamicLoadType.ERROR || cpuArch == null) {
            return false;
        }
            boolean hasLocalFile;
            hasLocalFile = localFileExists(context, type, cpuArch);
            if (hasLocalFile) {
                hasLocalFile = hasMatchingChecksum(context, type, cpuArch);
            }
            // Stored whether true or false, so a copy that was ready but is now missing or damaged
            // turns the flag back off.
            DynamicResultKeeper.readyStates[type.ordinal()].set(hasLocalFile);

            return hasLocalFile;
    }

    @WorkerThread
    private static boolean localFileExists(Context context, DynamicLoadType type, CPUArch cpuArch) {
        String localPath = DynamicConstrains.getLocalPath(context, type, cpuArch);
        if (TextUtils.isEmpty(localPath) || "UNKNOWN".equalsIgnoreCase(localPath)) {
            return false;
        }
        File localFile = new File(localPath);
        return localFile.exists();
    }

    /**
     *      检测当前CPU架构下对应类型的本地底包是否有效
     */
    @WorkerThread
    public static boolean checkLocalFileValidSync(Context context, DynamicLoadType type) {
        if (context == null || type == null || type == DynamicLoadType.ERROR) {
            return false;
        }
        return isLocalFileValid(context, type, getCPUArch());
    }

    /**
     * 判断本地底包跟给定的check sum 值是否匹配,不匹配重新从服务端下底包
     */
    @WorkerThread
    public static void checkOnStartSync(Context context) {
        if (context == null) {
            return;
        }
        // Throws rather than returning, because this call may read every installed copy and start
        // downloads.
        if (null != Looper.myLooper() && Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("should not use checkOnStartSync on main thread");
        }
        // The full check refreshes every ready flag first. Each type whose flag is still false
        // then gets a download. The loop stops one short of the end to skip ERROR, which must
        // remain the last constant.
        if (!areAllTypesValid(context)) {
            DynamicLoadType[] allTypes = DynamicLoadType.values();
            for (int i = 0; i < allTypes.length - 1; ++i) {
                if (!DynamicResultKeeper.readyStates[allTypes[i].ordinal()].get()) {
                    MJLogger.i("DynamicLoadManager", "checkOnStartSync startDownload:" + allTypes[i].name());
                    startDownloadByType(context, allTypes[i]);
                }
            }
        } else {
            MJLogger.i("DynamicLoadManager", "checkOnStartSync all ready");
        }
    }

    @WorkerThread
    private static boolean hasMatchingChecksum(Context context, DynamicLoadType mType, CPUArch cpuArch) {
        boolean retValue = false;
        String localPath = DynamicConstrains.getLocalPath(context, mType, cpuArch);
        if (TextUtils.isEmpty(localPath) || "UNKNOWN".equalsIgnoreCase(localPath)) {
            return false;
        }
        long expectedCheckSum = DynamicConstrains.getExpectedChecksum(mType, cpuArch);
        // A missing table entry (-1, or 0 for one type) can never match, so the type is reported
        // not ready without reading the file.
        if (expectedCheckSum == 0 || expectedCheckSum == -1) {
            return false;
        }
        File targetFile = new File(localPath);
        if (!targetFile.exists()) {
            return false;
        }
        long actualCheckSum;
        // A directory is checked over its entries as one value, as the downloader checks a
        // multi-file archive; a plain file is checked by itself.
        if (targetFile.isDirectory()) {
            actualCheckSum = MD5Util.getAdler32CheckSum(targetFile.listFiles());
        } else {
            actualCheckSum = MD5Util.getAdler32CheckSum(targetFile);
        }
        if (expectedCheckSum == actualCheckSum) {
            retValue = true;
        }

        return retValue;
    }


    /**
     * 获取CPU架构类型
     */
    public static CPUArch getCPUArch() {
        // The order decides the result: a device reporting an x86 CPU gets x86 before the 64-bit
        // and ARMv7 checks run. x86 has no per-architecture entries, and ARM is the fallback.
        if (DeviceTool.hasX86CPU()) {
            return CPUArch.x86;
        }
        if (DeviceTool.is64BitMode()) {
            return CPUArch.ARM64;
        }
        if (DeviceTool.supportARMV7a()) {
            return CPUArch.ARMv7;
        }
        return CPUArch.ARM;
    }

    public static String getLocalFilePath(Context context, DynamicLoadType mType) {
        return DynamicConstrains.getLocalPath(context, mType, getCPUArch());
    }

    @WorkerThread
    private static boolean areAllTypesValid(Context context) {
        if (context == null) {
            return false;
        }
        DynamicLoadType[] allTypes = DynamicLoadType.values();
        boolean shouldRequestRefresh = true;
        // Does not stop at the first failure, so this one pass refreshes every type's ready flag;
        // the result is true only when every type except ERROR is valid.
        for (int i = 0; i < allTypes.length -1; ++i) {
            if (!checkLocalFileValidSync(context, allTypes[i])) {
                shouldRequestRefresh = false;
            }
        }
        return shouldRequestRefresh;
    }

    /**
     * Reads only the recorded flags. The result is false for an empty list or for any null or
     * ERROR entry, and true only when every given type is ready.
     */
    public static boolean isBothReady(DynamicLoadType... types) {
        if (null == types || types.length <=  0) {
            return false;
        }
        for (DynamicLoadType type : types) {
            if (null == type || type == DynamicLoadType.ERROR) {
                return false;
            }
            if (!DynamicResultKeeper.readyStates[type.ordinal()].get()) {
                return false;
            }
        }
        return true;
    }

    public static boolean isTypeReady(DynamicLoadType type) {
        if (null == type || type == DynamicLoadType.ERROR) {
            return false;
        }
        return DynamicResultKeeper.readyStates[type.ordinal()].get();
    }

    public static void startDownloadByType(Context context, DynamicLoadType type) {
        startDownloadByType(context, type, null);
    }

    public static void startDownloadTypes(Context context, DynamicLoadType... types) {
        if (null == context || null == types || types.length <= 0) {
            return;
        }

        for (DynamicLoadType type : types) {
            if (null == type || type == DynamicLoadType.ERROR || isTypeReady(type)) {
                continue;
            }
            startDownloadByType(context, type);
        }
    }

    public static void startDownloadByType(Context context, DynamicLoadType type, DynamicLoadListener listener) {
        if (null == context || null == type || type == DynamicLoadType.ERROR) {
            return;
        }

        // For an already ready type, the listener runs at once on the caller's thread, unlike
        // after a download, where it runs on the worker thread.
        if (isTypeReady(type) ) {
            if (null != listener) {
                listener.onTypeReady(type);
            }
            return;
        }

        // Each call submits a new downloader. Repeated calls for the same type are handled inside
        // it by the busy flag, the monitor and the attempt limit.
        MJPools.executeWithMJThreadPool(new DynamicDownloader(context, type, listener),
                ThreadType.IO_THREAD, ThreadPriority.NORMAL);
    }

}
