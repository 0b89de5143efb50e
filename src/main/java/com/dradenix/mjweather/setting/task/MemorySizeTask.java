/*
 * Measures, in the background, the size of cache data under the app's root path and hands a
 * readable size string such as "4.7M" to a MemoryCallBack. doInBackground calls getRootCacheSize,
 * which lets getCacheSize pick the top-level entries whose names contain "cache" or "download" but
 * not "imgnotdelete" and sum them recursively through sumFileSizes. onPostExecute turns the byte
 * count into text with formatFileSize and formatDecimal.
 */
package com.dradenix.mjweather.setting.task;

import com.dradenix.mjweather.setting.task.callback.MemoryCallBack;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MemorySizeTask extends MJAsyncTask<Void, Void, Long> {

    private MemoryCallBack callback;

    public MemorySizeTask(ThreadPriority priority, MemoryCallBack callback) {
        super(priority);
        this.callback = callback;
    }

    /**
     * 总文件大小
     */
    private long totalSize = 0;

    /**
     * 计算文件的大小
     */
    private long sumFileSizes(File flag) {
        if (flag.isDirectory()) {
            File[] stmp = flag.listFiles();
            if (stmp != null && stmp.length > 0) {
                for (File file : stmp) {
                    if (file.isDirectory()) {
                        // The return value is not needed here because the recursive call adds
                        // straight into totalSize.
                        sumFileSizes(file);
                    } else {
                        if (file.getName().contains("com.tencent.qqpimsecure")) {
                            //排除腾讯管家垃圾清理产生的进程waste2和上段wech文件名称
                        } else {
                            totalSize += file.length();
                        }
                    }
                }
            }
        }
        return totalSize;
    }

    /**
     * 根据指定的文件名称获得其缓存的大小
     */
    private long getCacheSize(File myFilePath) throws Exception {
        long size = 0;

        if (myFilePath.isDirectory()) {
            File[] flist = myFilePath.listFiles();
            // An empty root folder gives 0.
            if (flist.length <= 0) {
                return 0;
            }

            for (File flag : flist) {
                if ((flag.getName().toLowerCase().contains("cache") || flag.getName().toLowerCase().contains("download")) && !flag.getName().toLowerCase().contains("imgnotdelete")) {
                    // Plain assignment still yields the sum, because sumFileSizes returns the
                    // shared running total: with a 3000-byte cache folder and then a 5000-byte
                    // download folder, the calls return 3000 and then 8000.
                    size = sumFileSizes(flag);
                }
            }
        }
        return size;
    }

    /**
     * 截断到指定小数位数并格式化
     *
     * @param num      原数据，如：15489.6426
     * @param decimals 小数位数，如：2，则结果为：15489.64
     * @return 如：15489.64
     */
    private String formatDecimal(double num, int decimals) {
        // Large values override the requested precision: 100 or more gives 1 decimal and 1000 or
        // more gives none, so 250.67 with decimals 2 becomes 250.6.
        if (num >= 1000) {
            decimals = 0;
        } else if (num >= 100) {
            decimals = 1;
        }

        BigDecimal origin = new BigDecimal(num);
        try {
            if (decimals <= 0) {
                // ROUND_DOWN truncates rather than rounds, so 4.79 with 1 decimal becomes 4.7.
                num = origin.setScale(0, BigDecimal.ROUND_DOWN).floatValue();
            } else {
                num = origin.setScale(decimals, BigDecimal.ROUND_DOWN).floatValue();
            }
        } catch (ArithmeticException e) {
            MJLogger.e("MemorySizeTask", e);
        }

        StringBuilder pattern = new StringBuilder();
        if (decimals <= 0) {
            pattern = new StringBuilder("#");
        } else {
            for (int i = 0; i < decimals; i++) {
                pattern.append("#");
            }
        }
        // The pattern "###." plus one '#' per decimal drops trailing zeros, so 2.0 is printed as
        // "2".
        DecimalFormat formatter = new DecimalFormat("###." + pattern);
        return formatter.format(num);
    }

    /**
     * 获取根路径安装路径data/data/包名下数据缓存
     */
    private long getRootCacheSize() {
        long RootCacheSize = 0;
        try {
            File rootFile = new File(FilePathUtil.getRootMojiPath());
            RootCacheSize = getCacheSize(rootFile);
        } catch (Exception e) {
            MJLogger.e("MemorySizeTask", e);
        }
        return RootCacheSize;
    }

    /**
     * @param size 原始数据
     */
    private String formatFileSize(long size) {
        long j = 1024;
        String str = null;

        boolean mNegative = false;
        if (size < 0) {
            mNegative = true;
            size = size * (-1);
        }

        int i = 0;
        // j grows by a factor of 1024 until size/j reaches 0, and i counts the steps; for
        // 5,000,000 bytes, 5,000,000/1024 and 5,000,000/1048576 are both above 0, so i is 2.
        while ((size / j) > 0) {
            j = j * 1024;
            i++;
        }
        // i picks the unit. Under 1024 bytes gives "0K", and 5,000,000 bytes is 4.768 MB, which is
        // truncated to "4.7M".
        switch (i) {
            case 0:
                str = "0K";
                break;
            case 1:
                str = formatDecimal((double) size / 1024.0, 1) + "K";
                break;
            case 2:
                str = formatDecimal((double) size / 1048576.0, 1) + "M";
                break;
            case 3:
                str = formatDecimal((double) size / 1073741824.0, 2) + "G";
                break;
            case 4:
                str = formatDecimal((double) size / 1099511627776.0, 2) + "T";
            default:
                break;

        }

        if (mNegative) {
            return "-" + str;
        }

        return str;
    }

    @Override
    protected Long doInBackground(Void... params) {
        return getRootCacheSize();
    }

    @Override
    protected void onPostExecute(Long result) {
        super.onPostExecute(result);
        callback.callBack(formatFileSize(result));
    }
}
