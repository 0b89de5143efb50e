/*
 * Base for event log writers. Subclasses supply the log directory, the upload path, the caches and
 * the write decision. writeFile appends a batch of event lines to one log file, and zip packs
 * files for upload. Every instance writes under the static FILE_LOCK, so writers in one process
 * never interleave lines.
 */
package com.dradenix.statistics;

import com.dradenix.statistics.entity.InvalidEntity;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Vector;

public abstract class AbsEventLogWriter {
    private static final String TAG = "AbsEventLogWriter";
    public static final String USERLOG_FILE_NAME = "lla.log";
    public static final String USERLOG_ZIP_FILE_NAME = "lla.zip";
    /**
     * Shared by every subclass; holding it keeps directory creation, the append and the list clear
     * together as one step.
     */
    public static final Object FILE_LOCK = new Object();

    public abstract void onEvent(String extra);

    public abstract String getEventLogPath();

    public abstract String getUploadEventLogPath();

    public abstract Vector<String> getCache();

    public abstract Vector<InvalidEntity> getInvalidEntities();

    abstract boolean checkShouldWriteFile();

    /**
     * Each string becomes one UTF-8 line ending in a newline, so a list of two entries adds two
     * lines. The method returns true only after everything is flushed. An empty list still creates
     * the file and returns true.
     */
    public boolean writeFile(List<String> clone) {
        OutputStreamWriter printWriter = null;
        FileOutputStream fos = null;
        try {
            synchronized (FILE_LOCK) {
                File logDirectory = new File(getEventLogPath());
                if (!logDirectory.exists()) { // If log dir not exist, create first.
                    if (!logDirectory.mkdirs()) {
                        MJLogger.w(TAG, "EventLog Path not exist and create new Folder failed");
                        return false;
                    }
                }
                File logFile = new File(logDirectory, USERLOG_FILE_NAME);
                if (!logFile.exists()) { // If the log file does not exist, create it first.
                    if (!logFile.createNewFile()) {
                        MJLogger.w(TAG, "EventLog File not exist and create new File failed");
                        return false;
                    }
                }
                // Opened in append mode so that earlier batches stay in the file.
                fos = new FileOutputStream(logFile, true);
                printWriter = new OutputStreamWriter(fos, "UTF-8");
                for (String text : clone) {
                    printWriter.write(text);
                    printWriter.write("\n");
                }
                printWriter.flush();
                fos.flush();
                // Cleared only after the flush, so an exception leaves the lines in the caller's
                // list for a later write.
                clone.clear();
            }
            return true;
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        } finally {
            if (printWriter != null) {
                try {
                    printWriter.close();
                } catch (Exception e) {
                    MJLogger.e(TAG, e);
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    MJLogger.e(TAG, e);
                }
            }
        }
        return false;
    }

    /**
     * The boolean result and any IOException come straight from FileTool.zip.
     */
    public boolean zip(File fromFileRoot, File saveToZip) throws IOException {
        return FileTool.zip(fromFileRoot, saveToZip);
    }
}
