/*
 * Sweeps one log directory per run, looking only at regular files ending in ".xlog". Files
 * modified more than ten days before this task was built are deleted. Files over 200 MiB are
 * reported through MJLogger.postCatchedException and then deleted. Files between 20 and 200 MiB
 * are handed to the injected ILargeLogFileUpdater. MJLogger.initXlog submits the task to a thread
 * pool, and only in the main process.
 */
package com.dradenix.tool.log;

import java.io.File;
import java.io.FileFilter;

public class DeleteTimeOutLogFile implements Runnable {

  private String path;
  private ILargeLogFileUpdater updater;
  /**
   * Captured at construction, so file ages are measured from when the task was created, not from
   * when the pool runs it.
   */
  private Long startTime = System.currentTimeMillis();


  DeleteTimeOutLogFile(String path, ILargeLogFileUpdater updater) {
    this.path = path;
    this.updater = updater;
  }

  @Override
  public void run() {
    try {
      File file = new File(path);
      if (file.isDirectory()) {
        File[] files = file.listFiles(new FileFilter() {
          @Override
          public boolean accept(File pathname) {
            return pathname.isFile() && pathname.getName().endsWith(".xlog");
          }
        });
        if (files != null && files.length > 0) {
          for (File mFile : files) {
            long mFileLastModifyTime = mFile.lastModified();
            if (startTime > mFileLastModifyTime) {
              long dateDiff = startTime - mFileLastModifyTime;
              // Ten days is 864,000,000 ms, so a file last modified eleven days before startTime
              // is deleted.
              if (dateDiff > 10 * 24 * 60 * 60 * 1000L) {
                if (!mFile.delete()) {
                  MJLogger.w("DeleteTimeOutFile", "delete expired log file failed, name:" + mFile.getName() + ", time:" + mFileLastModifyTime);
                }
              }
            }
            // For a file deleted just above, File.length returns 0, so that file skips both size
            // checks.
            long mFileSize = mFile.length();
            if (mFileSize > 200L * 1024 * 1024) {
              MJLogger.postCatchedException(new RuntimeException("xlog file too large,file name:" + mFile.getName() + " file size:" + mFile.length()));
              if (!mFile.delete()) {
                MJLogger.w("DeleteTimeOutFile", "delete oversize log file failed, name:" + mFile.getName() + ", size:" + mFile.length());
              }
            } else if (mFileSize > 20L * 1024 * 1024) {
              updater.uploadLargeLogFile(mFile);
            }

          }
        }
      }
    } catch (Throwable e) {
      MJLogger.e("DeleteTimeOutFile", e);
    }
  }


  public interface ILargeLogFileUpdater {
    void uploadLargeLogFile(File file);
  }
}
