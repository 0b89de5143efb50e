/*
 * Fetches a response body as an InputStream and writes it to a local file, either asynchronously
 * through download or blocking through downloadSync. The constructors mark the request as a
 * download and attach the progress listener through a partial RequestBuilder. Writes are
 * serialised per absolute file path by a static table of ReentrantLocks. The locks are
 * reference-counted, so a path's lock is removed once no download holds it or waits for it.
 */
package com.dradenix.requestcore;

import android.content.pm.PackageManager;

import com.dradenix.requestcore.method.DOWNLOAD;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 下载请求，将返回的流写入目标文件
 */
public class DownloadRequest extends MJToStreamRequest {
    /**
     * The file that the stream is written to; it comes from the first constructor argument.
     */
    private File file;
    /**
     * Only the downloadSync methods honour this flag. download always goes through execute, which
     * runs the network and permission checks.
     */
    private boolean skipPermissionCheck = false;
    /**
     * 当前正在操作的文件：文件路径 -> Lock
     */
    private static Map<String, Lock> fileLocks = new ConcurrentHashMap<>();
    /**
     * 文件路径 -> 持有或等待该路径锁的下载数，只在 DownloadRequest.class 监视器内访问
     */
    private static Map<String, Integer> fileLockUsers = new HashMap<>();

    public DownloadRequest(String destinationDirParent, String destinationFileName) {
        this(new File(destinationDirParent), destinationFileName);
    }

    public DownloadRequest(String destinationDirParent, String destinationFileName, ProgressListener listener) {
        this(new File(destinationDirParent), destinationFileName, listener);
    }

    public DownloadRequest(File destinationDirParent, String destinationFileName) {
        this(destinationDirParent, destinationFileName, null);
    }

    public DownloadRequest(File destinationDirParent, String destinationFileName, ProgressListener listener) {
        this(destinationDirParent, destinationFileName, listener, false);
    }

    public DownloadRequest(File destinationDirParent, String destinationFileName, ProgressListener listener, boolean skipPermissionCheck) {
        // destinationFileName is passed on as the request path, and destinationDirParent becomes
        // the target file.
        super(destinationFileName);
        file = destinationDirParent;
        this.skipPermissionCheck = skipPermissionCheck;
        final RequestBuilder.Builder builder = new RequestBuilder.Builder();
        builder.markDownload();
        builder.setProgressListener(listener);
        // Installed before any caller builder, so a later setRequestBuilder is merged on top of
        // these download settings.
        setRequestBuilder(builder.build());
    }

    @Override
    protected MJMethod method() {
        return new DOWNLOAD();
    }

    /**
     * 异步下载文件
     */
    public void download() {
        download(null);
    }

    /**
     * 异步下载文件
     */
    public void download(DownloadCallback callback) {
        // onRequestDone calls onConvertNotUI on the delivering thread before it posts onSuccess.
        // The file is therefore written, and saveError set, before onSuccess reads it.
        execute(new MJBaseHttpCallback<InputStream>() {
            // set when the stream could not be written to the file; the download then fails
            private IOException saveError;

            @Override
            protected void onConvertNotUI(InputStream inputStream) throws PackageManager.NameNotFoundException {
                super.onConvertNotUI(inputStream);
                try {
                    saveStream(inputStream);
                    logDownloadDone(false);
                } catch (IOException e) {
                    MJLogger.e("DownloadRequest", e);
                    saveError = e;
                }
            }

            @Override
            protected void onSuccess(InputStream inputStream) {
                if (callback != null) {
                    if (saveError != null) {
                        // A failed write is reported as HTTP_PARSE_ERROR (600) wrapping the
                        // IOException, even though the request itself succeeded.
                        callback.onFailed(new MJException(IStatusHttp.HttpStatus.HTTP_PARSE_ERROR, saveError));
                    } else {
                        callback.onSuccess();
                    }
                }
            }

            @Override
            protected void onFailed(MJException e) {
                if (callback != null) {
                    callback.onFailed(e);
                }
            }
        });
    }

    /**
     * 同步方式下载文件
     */
    public boolean downloadSync() throws IOException {
        // The callback's onSuccess is empty; the stream is saved here, on the calling thread,
        // after executeSync returns it. A null stream means the request failed or was not sent,
        // and false is returned. A write failure propagates as IOException.
        InputStream inputStream = executeSync(createDownloadCallback(null), skipPermissionCheck);
        if (inputStream != null) {
            saveStream(inputStream);
            logDownloadDone(true);
            return true;
        }
        return false;
    }

    /**
     * 同步方式下载文件
     */
    public boolean downloadSync(DownloadCallback callback) throws IOException {
        // Same as downloadSync(), but the caller's onSuccess runs only after the file is fully
        // written. Failures reach onFailed through MJBaseHttpCallback delivery, which may post to
        // the creating thread's looper.
        InputStream inputStream = executeSync(createDownloadCallback(callback), skipPermissionCheck);
        if (inputStream != null) {
            saveStream(inputStream);
            logDownloadDone(true);
            if (callback != null) {
                callback.onSuccess();
            }
            return true;
        }
        return false;
    }

    private MJBaseHttpCallback<InputStream> createDownloadCallback(final DownloadCallback callback) {
        return new MJBaseHttpCallback<InputStream>() {
            @Override
            protected void onSuccess(InputStream inputStream) {
            }

            @Override
            protected void onFailed(MJException e) {
                if (callback != null) {
                    callback.onFailed(e);
                }
            }
        };
    }

    /**
     * Logs only in debug mode; without a file, an empty path is logged.
     */
    private void logDownloadDone(boolean isSync) {
        String filePath = "";
        if (file != null) {
            filePath = file.getPath();
        }
        if (RequestManagerCenter.getInstance().isDebug()) {
            MJLogger.d(TagHelper.tagDownload(getRequestParam().getRequestPath()),
                    (isSync ? "同步" : "异步") + " 下载完毕 -> " + filePath);
        }
    }

    /**
     * 保存流文件,线程安全的，
     * 会把相同路径的文件名拿出来，进行加锁操作，保证相同路径名的文件串行化
     */
    private void saveStream(InputStream inputStream) throws IOException {

        FileOutputStream outputStream = null;
        String fileName = null;
        Lock lock = null;
        try {
            fileName = file.getAbsolutePath();
            // Lookup, creation and counting happen together under the class monitor, so a lock
            // cannot be removed between one thread fetching it and that thread counting itself as
            // a user. The count is raised before lock(), so waiting threads keep the entry alive.
            synchronized (DownloadRequest.class) {
                lock = fileLocks.get(fileName);
                if (lock == null) {
                    lock = new ReentrantLock();
                    fileLocks.put(fileName, lock);
                }
                Integer users = fileLockUsers.get(fileName);
                fileLockUsers.put(fileName, users == null ? 1 : users + 1);
            }
            // Blocks while another download writes the same absolute path; downloads to different
            // paths proceed in parallel.
            lock.lock();
            if (!file.exists()) {
                FileTool.makeDirs(file.getAbsolutePath());
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileOutputStream truncates any existing content, so each download replaces the whole
            // file.
            outputStream = new FileOutputStream(file);
            byte buffer[] = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
        } catch (IOException e) {
            throw e;
        } finally {
            // Nested finally blocks make each cleanup step run even if an earlier one throws:
            // flush and close the output, then close the input, then release the lock and its
            // count.
            try {
                if (outputStream != null) {
                    try {
                        outputStream.flush();
                    } finally {
                        outputStream.close();
                    }
                }
            } finally {
                try {
                    inputStream.close();
                } finally {
                    //释放锁，并把该路径的锁从正在操作的集合中移除
                    if (lock != null) {
                        // lock is non-null only after the count was raised, so each decrement
                        // matches exactly one increment.
                        lock.unlock();
                        // The lock is dropped from the map once no download to the path still
                        // holds or waits for it, so the map only holds paths in use now.
                        synchronized (DownloadRequest.class) {
                            Integer users = fileLockUsers.get(fileName);
                            // Example: two downloads to one path raise the count to 2. The first
                            // to finish lowers it to 1 and keeps the lock; the second finds 1 and
                            // removes both entries.
                            if (users == null || users <= 1) {
                                fileLockUsers.remove(fileName);
                                fileLocks.remove(fileName);
                            } else {
                                fileLockUsers.put(fileName, users - 1);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports a download's outcome; onSuccess is called only after the file is fully written.
     */
    public interface DownloadCallback {
        void onFailed(MJException exception);

        void onSuccess();
    }
}
