package com.dradenix.tool.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File appender behind {@link Log}: lines go to "&lt;namePrefix&gt;_yyyyMMdd.xlog" in the log folder
 * (the cache folder while the log folder can't be written), one file a day.
 */
public class Xlog implements Log.LogImp {
    private static final Object LOCK = new Object();
    private static final char[] LEVELS = {'V', 'D', 'I', 'W', 'E'};

    private static int level;
    private static File dir;
    private static String prefix;
    private static String day;
    private static Writer writer;

    /**
     * @param isLoadLib unused: the appender needs no native library
     * @param level     lowest level written ({@link Log#LEVEL_VERBOSE} .. {@link Log#LEVEL_ERROR})
     * @param mode      unused: lines are buffered and written on flush
     * @param pubKey    unused: files are written in plain text
     */
    public static void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir, String namePrefix, String pubKey) {
        synchronized (LOCK) {
            Xlog.level = level;
            File logFolder = new File(logDir);
            dir = logFolder.isDirectory() || logFolder.mkdirs() ? logFolder : new File(cacheDir);
            dir.mkdirs();
            prefix = namePrefix;
        }
    }

    /**
     * Console echo is set through {@link Log#setLogImp}; kept for the open sequence's callers.
     */
    public static void setConsoleLogOpen(boolean isOpen) {
    }

    @Override
    public void log(int lvl, String tag, String msg) {
        if (lvl < level) {
            return;
        }
        Date now = new Date();
        synchronized (LOCK) {
            if (dir == null) {
                return;
            }
            try {
                String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
                if (writer == null || !today.equals(day)) {
                    closeWriter();
                    day = today;
                    writer = new FileWriter(new File(dir, prefix + "_" + today + ".xlog"), true);
                }
                writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + " "
                        + LEVELS[Math.max(0, Math.min(lvl, 4))] + "/" + tag + " [" + Thread.currentThread().getName() + "] " + msg + "\n");
            } catch (IOException ignored) {
                closeWriter();
            }
        }
    }

    @Override
    public void appenderClose() {
        synchronized (LOCK) {
            closeWriter();
            dir = null;
        }
    }

    @Override
    public void appenderFlush(boolean isSync) {
        synchronized (LOCK) {
            try {
                if (writer != null) {
                    writer.flush();
                }
            } catch (IOException ignored) {
            }
        }
    }

    private static void closeWriter() {
        try {
            if (writer != null) {
                writer.close();
            }
        } catch (IOException ignored) {
        }
        writer = null;
    }
}
