/*
 * Downloads the file for one AvatarInfo, puts it into that avatar's folder, then splits it into
 * images through AvatarImageUtil, reporting progress to an OnDownLoadListener on a 0 to 1000
 * scale. onPreExecute marks the task as working, and doInBackground runs three steps in order:
 * downloadZip, then unzipFile or copyFile, then the split. Each step stops the task with false as
 * soon as it fails twice. Progress events are turned into listener values by onProgressUpdate: the
 * download covers 0 to 800 and the later steps cover 800 to 1000. Cancellation is shared through
 * cancelDownload, which onCancelled sets and which both the download loop and the progress handler
 * check.
 */
package com.dradenix.mjweather.assshop.task;

import android.text.TextUtils;

import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjweather.assshop.data.enumdata.AVATAR_DATA_TYPE;
import com.dradenix.mjweather.weather.avatar.AvatarImageUtil;
import com.dradenix.mjweather.weather.avatar.AvatarImageUtil.SpliteProgressListener;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import moji.com.mjweather.R;

import okhttp3.OkUrlFactory;

import static com.dradenix.mjweather.weather.avatar.AvatarImageUtil.AVATAR_FILE_PATH;
import static com.dradenix.mjweather.weather.avatar.AvatarImageUtil.LOCK;
import static com.dradenix.mjweather.weather.avatar.AvatarImageUtil.getAvatarConfigFilePath;
import static com.dradenix.mjweather.weather.avatar.AvatarImageUtil.isAvatarConfigExisted;
import static com.dradenix.mjweather.weather.avatar.AvatarImageUtil.spliteDownloadPic;

/**
 * The Integer progress values come in two shapes: a pair (totalKb, 0) or (0, currentKb) during
 * download, and a single step value from 49 to 200 afterwards. The Boolean result is true only
 * when every step that ran succeeded.
 */
public class AvatarDownloadTask extends MJAsyncTask<Void, Integer, Boolean> {

    /**
     * 当前是否为下载中
     */
    private boolean downloadPhase = true;

    /**
     * 头像信息
     */
    private AvatarInfo avatarInfo;

    /**
     * 文件下载的总长度
     */
    private int totalKb;

    /**
     * 是否取消下载
     */
    public boolean cancelDownload = false;

    /**
     * 是否正在下载
     */
    public volatile boolean isWorking = false;
    /**
     * 下载后保存的路径
     */
    private String filePath;

    /**
     * 下载监听器
     */
    private OnDownLoadListener listener;

    public AvatarDownloadTask(AvatarInfo avatarInfo,
                              OnDownLoadListener onDownLoadListener) {
        super(ThreadPriority.NORMAL);
        this.avatarInfo = avatarInfo;
        this.listener = onDownLoadListener;
    }

    @Override
    protected void onPreExecute() {
        // Set before the background work starts and cleared in both onCancelled and onPostExecute,
        // so callers can poll it to tell whether this task is still running.
        isWorking = true;
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        // Stays false when avatarInfo is null, so a task with no avatar returns false without
        // touching the disk, and onPostExecute then shows the network toast.
        boolean ret = false;
        if (avatarInfo != null) {
            int avatarId = avatarInfo.id;
            String avatarPrefix = avatarInfo.prefix;
            //下载
            int count = 0;
            // Each step gets at most two tries. downloadZip recomputes filePath and deletes any
            // earlier file on every try, so a retry starts from an empty file.
            while (!ret && count < 2) {
                count++;
                ret = downloadZip();
            }
            if (ret == false) {
                MJLogger.w("AvatarDownloadTask", "Avatar download failed!");
                return false;
            }
            //下载完成开始拆分
            downloadPhase = false;

            //解压到目录
            count = 0;
            // downloadPhase is now false, so from here onProgressUpdate reads values[0] as a step
            // added to 800.
            ret = false;
            while (!ret && count < 2) {
                count++;
                // This repeats the test downloadZip used to pick the file name. A .zip path is
                // unpacked into the prefix folder, and anything else is copied in as
                // avatarDefault7_<prefix>.png; that folder exists because downloadZip created it.
                if (avatarInfo.type == AVATAR_DATA_TYPE.AVATAR_TYPE_OFFIC.id && filePath.endsWith("zip")) {
                    ret = unzipFile(filePath, AVATAR_FILE_PATH + "avatar" + avatarPrefix);
                } else {
                    ret = copyFile(filePath, AVATAR_FILE_PATH + "avatar" + avatarPrefix + "/avatarDefault7_" + avatarInfo.prefix + ".png");
                }
            }

            if (ret == false) {
                MJLogger.w("AvatarDownloadTask", "Avatar unzip failed!");
                return false;
            } else {
                // The listener receives this as 850.
                publishProgress(50);
            }
            // The split runs only when AvatarImageUtil reports the images missing. Otherwise ret
            // keeps the true from extraction, the downloaded file is left in place and the
            // listener's last value is 850.
            if (AvatarImageUtil.isAvatarFileNotExisted(AvatarImageUtil.getAvatarId(), avatarPrefix, avatarInfo.type)) {
                SpliteProgressListener spliteProgressListener = new SpliteProgressListener() {
                    @Override
                    public void progressUpdate(double progress) {
                        // Maps split progress 0..1 onto steps 49..199. For example, progress 0.5
                        // gives floor(75) + 50 - 1 = 124, which the listener receives as 924.
                        publishProgress((int) Math.floor(progress * 150) + 50 - 1);
                    }
                };
                count = 0;
                ret = false;
                //拆分图片
                while (!ret && count < 2) {
                    count++;
                    // Holding AvatarImageUtil.LOCK keeps this split from running at the same time
                    // as other code that synchronizes on the same lock.
                    synchronized (LOCK) {
                        ret = spliteDownloadPic(getAvatarConfigFilePath(avatarPrefix), avatarPrefix, avatarId, spliteProgressListener);
                    }
                }

                if (ret == false) {
                    MJLogger.w("AvatarDownloadTask", "Avatar splite failed!");
                    return false;
                } else {
                    // The downloaded zip or png is deleted only after a successful split, and the
                    // step value 200 then brings the listener to 1000.
                    deleteFilePath(filePath);
                    publishProgress(200);
                }
            }
        }
        return ret;
    }

    @Override
    protected void onCancelled(Boolean aBoolean) {
        super.onCancelled(aBoolean);
        // Progress is reset only when the cancelled result is false. The flag and totalKb are
        // cleared either way, so progress events still queued are dropped.
        if (avatarInfo != null && !aBoolean) {
            avatarInfo.progress = 0;
        }
        cancelDownload = true;
        totalKb = 0;
        if (listener != null) {
            listener.onDownCancel();
        }
        isWorking = false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // Any false result, whether from download, extraction or splitting, shows the same
        // network-exception toast before the listener is told.
        if (aBoolean == false) {
            ToastTool.showToast(R.string.network_exception);
        }
        totalKb = 0;
        if (listener != null) {
            listener.onDownFinished(aBoolean);
        }
        isWorking = false;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Events that arrive after a cancel are ignored here, which is why onCancelled sets
        // cancelDownload.
        if (!cancelDownload) {
            float progress;
            if (downloadPhase) {
                // During download the task publishes (totalKb, 0) once, then (0, currentKb) for
                // each buffer, so values[1] is the kilobytes received so far; as a worked number,
                // 512 of 1024 KB gives 400. If totalKb is 0 (unknown or under 1 KB of length),
                // the download part shows as 0.
                progress = totalKb > 0 ? (float) values[1] / totalKb * 800 : 0;
            } else {
                // After download, values[0] is 50 after extraction, 49 to 199 during splitting and
                // 200 at the end, so the listener sees values from 849 to 1000.
                progress = 800 + values[0];
            }

            if (listener != null) {
                listener.onProgressUpdate(progress);
            }
        }
    }


    /**
     * 下载状态的回调
     */
    public interface OnDownLoadListener {
        void onDownFinished(boolean isSuccess);

        void onDownCancel();

        void onProgressUpdate(float progress);
    }

    private boolean unzipFile(String filePath, String destPath) {
        ZipFile z = null;
        MJLogger.v("huli", "unZipFile() called with: filePath = [" + filePath + "], folderPath = [" + destPath + "]");
        try {
            File file = new File(filePath);
            File f = new File(destPath);
            if (!f.exists()) {
                if (!f.mkdirs()) {
                    MJLogger.w("AvatarDownloadTask", "File mkdirs failed");
                }
            }
            // Appending the separator makes the containment check exact. With a target of
            // /x/avatarA, a path under /x/avatarAB shares the text prefix but is rejected once the
            // check needs /x/avatarA/.
            String destCanonicalPath = f.getCanonicalPath() + File.separator;
            z = new ZipFile(file);
            for (Enumeration<? extends ZipEntry> entries = z.entries(); entries
                    .hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                String path = destPath + File.separator + entry.getName();
                MJLogger.d("AvatarDownloadTask", "str:" + path);
                // Turns the whole path into ISO-8859-1 bytes and decodes those bytes as GB2312
                // before building the File. The result, not the raw entry name, is what the
                // containment check and the extraction use.
                path = new String(path.getBytes("8859_1"), "GB2312");
                File desFile = new File(path);
                // 跳过解压到目标目录之外的条目
                if (!desFile.getCanonicalPath().startsWith(destCanonicalPath)) {
                    MJLogger.w("AvatarDownloadTask", "Zip entry outside target folder");
                    continue;
                }
                if (entry.isDirectory()) {
                    desFile.mkdirs();
                    continue;
                }
                // A file that already exists is not recreated, but extractEntry still overwrites
                // it, because FileOutputStream truncates the file it opens.
                if (!desFile.exists()) {
                    File fileParentDir = desFile.getParentFile();
                    if (!fileParentDir.exists()) {
                        fileParentDir.mkdirs();
                    }

                    if (!desFile.createNewFile()) {
                        MJLogger.w("AvatarDownloadTask", "File create failed");
                    }
                }
                // Directory entries have been created and skipped above, so only files reach
                // this point.
                extractEntry(z, entry, desFile);
            }
        } catch (Exception e) {
            // Any failure, including a RuntimeException from extractEntry or an unreadable
            // archive, makes the whole unzip return false so doInBackground retries once. Entries
            // written before the failure stay on disk.
            MJLogger.v("huli", "unZipFile: " + e);
            MJLogger.e("AvatarDownloadTask", "zipFile Exception " + e.getMessage());
            return false;
        } finally {
            if (z != null) {
                try {
                    z.close();
                } catch (IOException e) {
                    MJLogger.w("AvatarDownloadTask", e.getMessage());
                }
            }
        }
        return true;
    }

    /**
     * Copies one entry into desFile; failures are logged and rethrown, so unzipFile reports
     * false.
     */
    private void extractEntry(ZipFile zipFile, ZipEntry entry, File desFile) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = zipFile.getInputStream(entry);
            out = new FileOutputStream(desFile);
            byte[] buffer = new byte[8 * 1024];
            int count;

            // The loop ends at end of stream, where read returns -1. Before that point, a blocking
            // read into this 8 KB buffer returns at least one byte.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (Exception e) {
            MJLogger.w("AvatarDownloadTask", e.getMessage());
            throw new RuntimeException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    MJLogger.w("AvatarDownloadTask", e.getMessage());
                }
            }
            if (out != null) {
                try {
                    // Flushing before close writes out any buffered bytes. Errors while closing
                    // are only logged and do not change the outcome.
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    MJLogger.w("AvatarDownloadTask", e.getMessage());
                }
            }
        }
    }

    private boolean copyFile(String oldPath, String newPath) {
        // Starts true, so a missing source file returns true without creating newPath. Only an
        // exception while opening, reading or writing gives false.
        boolean ret = true;
        InputStream oldIs = null;
        OutputStream newOs = null;
        try {
            File file = new File(oldPath);
            if (file.exists()) { // 文件存在时
                oldIs = new FileInputStream(oldPath); // 读入原文件
                newOs = new FileOutputStream(newPath);
                byte[] buffer = new byte[8192];
                int byteRead;
                while ((byteRead = oldIs.read(buffer)) != -1) {
                    newOs.write(buffer, 0, byteRead);
                }
                newOs.flush();
            }
        } catch (Exception e) {
            MJLogger.e("AvatarDownloadTask", "copyFile Exception " + e.getMessage());
            ret = false;
        } finally {
            if (oldIs != null) {
                try {
                    oldIs.close();
                } catch (IOException e) {
                    MJLogger.w("AvatarDownloadTask", e.getMessage());
                }
            }
            if (newOs != null) {
                try {
                    newOs.close();
                } catch (IOException e) {
                    MJLogger.w("AvatarDownloadTask", e.getMessage());
                }
            }
        }
        return ret;
    }

    /**
     * 删除文件夹
     *
     * @param filePath 文件夹路径
     * @return true：删除成功 false：删除失败
     */
    private boolean deleteFolder(String filePath) {
        // Empties the folder through clearFolder and then removes the folder itself. A failed
        // delete of the folder makes the result false, even though clearFolder reports true.
        boolean ret = false;
        try {
            ret = clearFolder(filePath);
            File file = new File(filePath);
            if (file.delete() == false) {
                MJLogger.w("AvatarDownloadTask", "File delete failed");
                ret = false;
            }
        } catch (Exception e) {
            MJLogger.e("AvatarDownloadTask", "delFolder Exception " + e.getMessage());
        }
        return ret;
    }

    /**
     * 清除文件夹但不删除文件夹
     *
     * @param folderPath 文件夹路径
     * @return true：清除成功 false：清除失败
     */
    private boolean clearFolder(String folderPath) {

        File folder = new File(folderPath);
        if (folder.exists() && folder.isDirectory()) {
            String[] tempList = folder.list();
            File temp = null;
            for (String tmp : tempList) {
                // Avoids a doubled separator: "a/" with "b.png" and "a" with "b.png" both give
                // "a/b.png". The subfolder recursion below builds its paths with a literal "/".
                if (folderPath.endsWith(File.separator)) {
                    temp = new File(folderPath + tmp);
                } else {
                    temp = new File(folderPath + File.separator + tmp);
                }
                if (temp.isFile()) {
                    if (!temp.delete()) {
                        MJLogger.w("AvatarDownloadTask", "File delete failed");
                    }
                }
                // A subfolder is emptied and then passed to deleteFolder, which empties it again
                // and removes it. The whole tree under folderPath is deleted while folderPath
                // itself stays.
                if (temp.isDirectory()) {
                    clearFolder(folderPath + "/" + tmp);
                    deleteFolder(folderPath + "/" + tmp);
                }
            }
        }
        // Always true, because a failure to delete a single file is only logged.
        return true;
    }

    /**
     * 删除文件
     *
     * @param filePath 文件全路径
     */
    private boolean deleteFilePath(String filePath) {
        // Returns false both when the file is missing and when deletion fails, so callers cannot
        // tell the two apart from the result.
        boolean ret = false;
        try {
            File file = new File(filePath);
            ret = deleteFile(file);
        } catch (Exception e) {
            MJLogger.e("AvatarDownloadTask", "delFile Exception " + e.getMessage());
            ret = false;
        }

        return ret;
    }

    private boolean deleteFile(File file) {
        boolean ret = false;
        if (file != null && file.exists()) {
            try {
                if (file.delete() == false) {
                    MJLogger.w("AvatarDownloadTask", "File delete failed");
                    ret = false;
                } else {
                    ret = true;
                }
            } catch (Exception e) {
                MJLogger.e("AvatarDownloadTask", "delFile Exception " + e.getMessage());
                ret = false;
            }
        }
        return ret;
    }

    /**
     * 下载文件
     *
     * @return 下载信息
     */
    private boolean downloadZip() {
        FileOutputStream fos = null;
        InputStream is = null;
        HttpURLConnection conn = null;

        boolean ret = false;
        // A null or empty durl leaves this as "", which new URL rejects with an exception, so the
        // attempt ends in the catch block with false.
        String durl = "";
        if (!TextUtils.isEmpty(avatarInfo.durl)) {
            durl = avatarInfo.durl;
        }
        MJLogger.v("huli", "downloadZip: " + durl);
        //如果没有加到本地的同名文件，先删除本地的
        File avDir = new File(AVATAR_FILE_PATH + "avatar" + avatarInfo.prefix + "/");
        if (!avDir.exists()) {
            if (!avDir.mkdirs()) {
                MJLogger.w("AvatarDownloadTask", "File mkdirs failed");
            }
        }
        // The download is saved in the parent directory under the avatar id, for example
        // avatar12.zip for an official zip package and avatar12.png for anything else. Extraction
        // targets the folder named by the prefix.
        if (avatarInfo.type == AVATAR_DATA_TYPE.AVATAR_TYPE_OFFIC.id && durl.endsWith("zip")) {
            filePath = AVATAR_FILE_PATH + "avatar" + avatarInfo.id + ".zip";
        } else {
            filePath = AVATAR_FILE_PATH + "avatar" + avatarInfo.id + ".png";
        }
        File file = new File(filePath);
        if (fileExists(filePath)) {
            deleteFilePath(filePath);
        }

        try {
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    MJLogger.w("AvatarDownloadTask", "File create failed");
                }
            }
            // Cancellation is checked before connecting, after the response headers and before
            // every buffer write. Each check returns false, and the finally block still closes the
            // streams and the connection.
            if (cancelDownload) {
                return false;
            }
            // 创建一个URL对象
            URL url = new URL(durl);
            // 使用自定义连接方式 OkHttp
            OkUrlFactory okUrlFactory = new OkUrlFactory(RequestManagerCenter.getInstance().getClient());
            conn = okUrlFactory.open(url);
            conn.setConnectTimeout(5000);
            // 设置请求方式 注意此处得用大写
            conn.setRequestMethod("GET");
            // 连接
            if (conn.getResponseCode() == 200) {
                // 获取文件真实的长度,单位为bytes
                int length = conn.getContentLength();
                // Any status other than 200 skips the body and leaves ret false, which counts as a
                // failed try.
                downloadPhase = true;
                // 换算成kb
                totalKb = length / 1024;
                if (cancelDownload) {
                    return false;
                }
                // Sends (totalKb, 0), so the listener first sees 0. As a worked number, a
                // 2,560,000-byte body gives 2500 KB.
                publishProgress(length / 1024, 0);
                // 获取文件的输入流
                is = conn.getInputStream();

                if (is != null) {
                    // 文件以流的形式读取
                    fos = new FileOutputStream(file);
                    byte[] temp = new byte[4096];
                    int i;
                    int currLen = 0;
                    // 每次读取temp.length个字节
                    while ((i = is.read(temp)) != -1) {
                        if (cancelDownload) {
                            return false;
                        }
                        fos.write(temp, 0, i);
                        // currLen counts bytes across all reads, so each event reports cumulative
                        // kilobytes; each full 4096-byte read adds 4 KB.
                        currLen += i;
                        // 换算成kb
                        publishProgress(0, currLen / 1024);
                    }
                    //如果是配置文件
                    if (isAvatarConfigExisted(avatarInfo.id, avatarInfo.prefix)) {
                        // When a config for this id and prefix already exists, the prefix folder
                        // is emptied before extraction. The downloaded file lives in the parent
                        // directory, so it is not removed.
                        clearFolder(AVATAR_FILE_PATH + "avatar" + avatarInfo.prefix + "/");
                    }
                    // ret becomes true only after the whole body has been written; a null stream
                    // leaves it false.
                    ret = true;
                }
            }
        } catch (Exception e) {
            MJLogger.e("AvatarDownloadTask", e.getMessage());
            ret = false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    MJLogger.e("AvatarDownloadTask", e);
                }
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                MJLogger.e("AvatarDownloadTask", e);
            }
            // Disconnecting releases the connection even when an exception or a cancel ended the
            // transfer early.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return ret;
    }

    /**
     * 判断文件是否存在
     *
     * @param strFile 文件路径
     * @return true：存在 false：不存在
     */
    private boolean fileExists(String strFile) {

        // Any exception during the check is swallowed and reported as the file not existing.
        boolean isexits = false;
        try {
            File myFilePath = new File(strFile);
            if (myFilePath.exists()) {
                isexits = true;
            }
        } catch (Exception e) {

        }

        return isexits;
    }
}
