/*
 * Sends JSON and file payloads through the shared HttpClient and treats HTTP 200 and 204 as
 * success; it also keeps a local gzip cache of JSON records per category. saveAndUpload writes a
 * record to a timestamped .js file, gzips it with the source removed, then calls cleanupFiles.
 * cleanupFiles collects the category's cached .gz files and sends them via uploadAll and
 * postWithFiles to the hosts under "fdurls" in ServerConfig.config. It deletes them after a
 * successful send, when more than five are waiting, or when forced. postAndNotify reports through
 * UploadCallback, post and postWithFiles return the outcome, and downloadFile writes a response to
 * a given path.
 */
package com.valbelix.util;

import android.content.Context;

import com.valbelix.common.Result;
import com.valbelix.data.ServerConfig;
import com.valbelix.util.base.AppUtil2;
import com.valbelix.util.base.CacheFileUtil;
import com.valbelix.util.base.PathProvider;
import com.valbelix.util.http.HttpClient;
import com.valbelix.util.http.request.body.FileBody;
import com.valbelix.util.http.response.HttpResponse;

import java.io.File;
import java.io.FileFilter;
import java.net.HttpURLConnection;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportUploader {

    /**
     * The request is sent even when uploadCallback is null, and only the notification is skipped.
     * With parseResp2Json the body is parsed as a JSONObject, falling back to ConfigUtil.toJson
     * when that constructor throws, for example on a plain-text body.
     */
    public static void postAndNotify(String url, JSONObject jo,
                                     UploadCallback uploadCallback, boolean parseResp2Json) {
        HttpClient httpClient = HttpClient.getInstance();
        HttpResponse httpResponse = httpClient.post(url, jo);

        if (uploadCallback == null) {
            return;
        }
        // 200 , 204 == OK
        int respCode = httpResponse.getCode();
        if (HttpURLConnection.HTTP_OK == respCode
                || HttpURLConnection.HTTP_NO_CONTENT == respCode) {
            if (!parseResp2Json){
                // Without parsing, the callback receives the request object jo, not the server's
                // reply.
                uploadCallback.onSuccess(url, jo);
            }else{
                String body = (String)httpResponse.getBody();
                JSONObject respbody;
                try {
                    respbody = new JSONObject(body);
                } catch (Throwable t) {
                    respbody = ConfigUtil.toJson(body);
                }
                uploadCallback.onSuccess(url, respbody);
            }
        }else {
            // Example: a 500 reply from "/report" with body "err" is reported as "[500] /report
            // err".
            uploadCallback.onFailure(
                    String.format(Locale.getDefault(), "[%d] %s %s",
                            respCode, url, (String) httpResponse.getBody()));
        }
    }

    /**
     * 仅返回发包成功与否
     */
    public static boolean post(String url, JSONObject jo) {
        Result result = new Result();

        HttpClient httpClient = HttpClient.getInstance();
        HttpResponse httpResponse = httpClient.post(url, jo);
        // 200 与 204 视为发送成功
        int respCode = httpResponse.getCode();
        if (HttpURLConnection.HTTP_OK != respCode // 200
                && HttpURLConnection.HTTP_NO_CONTENT != respCode) {// 204
            result.setSuccess(false);
            result.setData(httpResponse.getBody());
            return result.isSuccess();
        }

        result.setSuccess(true);
        return result.isSuccess();
    }

    /**
     * Unlike post, the Result itself is returned, so on failure callers can read the response body
     * from its data; on success the data is left unset.
     */
    public static Result postWithFiles(String url, JSONObject jo, Map<String, File> files) {
        Result result = new Result();

        HttpClient httpClient = HttpClient.getInstance();
        HttpResponse httpResponse = httpClient.postFiles(url, jo, files);
        // 200 与 204 视为发送成功
        int respCode = httpResponse.getCode();
        if (HttpURLConnection.HTTP_OK != respCode // 200
                && HttpURLConnection.HTTP_NO_CONTENT != respCode) {// 204
            result.setSuccess(false);
            result.setData(httpResponse.getBody());
            return result;
        }

        result.setSuccess(true);
        return result;
    }

    /**
     * 下载文件。
     *
     * @return 如果获取不到返回null
     */
    public static File downloadFile(String uri, String filePath) {
        // An empty uri or path returns null before any directory is created or request sent.
        if (ConfigUtil.isEmpty(uri) || ConfigUtil.isEmpty(filePath)) {
            return null;
        }
        // default to failure
        Result result = new Result();
        result.setSuccess(false);

        File file = new File(filePath);
        File parentDirs = file.getParentFile();
        // getParentFile is null for a bare name such as "a.gz", in which case no directory is
        // made.
        if (parentDirs != null && !parentDirs.exists()) {
            parentDirs.mkdirs();
        }

        HttpClient httpClient = HttpClient.getInstance();
        HttpResponse httpResponse = httpClient.download(uri, null, new FileBody(file));
        // response codes are kept the same as postWithFiles
        int respCode = httpResponse.getCode();
        // Only a 204 triggers logFileInfo; both 200 and 204 return the file, and every other code
        // returns null.
        if (HttpURLConnection.HTTP_NO_CONTENT == respCode){
            result.setSuccess(true);
            logFileInfo(filePath);
        }
        if (HttpURLConnection.HTTP_OK == respCode) {
            result.setSuccess(true);
        }

        if (result.isSuccess()) {
            return file;
        }
        return null;
    }

    private static void logFileInfo(String path) {
        // Every ".gz" in the path is removed, so "x/a.js.gz" looks up "x/a.js", and nothing is
        // logged when that is not an existing regular file.
        File file = new File(path.replace(".gz", ""));
        if (!file.exists() || !file.isFile()) {
            return;
        }
        CacheFileUtil.write( " ", file.getAbsolutePath(), true);
        QLog.info("lastModified:" + TimeUtil2.formatTime(file.lastModified()));
    }


    /**
     * Returns true when at least one post succeeded. Example: with urls [a, b] where a succeeds
     * and noRepeat is false, only a is posted. Empty entries are skipped without counting as
     * failures.
     */
    public static boolean uploadAll(String catAnly, JSONArray urls, boolean noRepeat,
                                    JSONObject rj, Map<String, File> files) {
        if (urls == null || urls.length() == 0 || files == null) {
            return false;
        }

        boolean hasSend = false;
        try {
            for (int i = 0; i < urls.length(); i++) {
                // uri 为空的case
                String uri = urls.optString(i, "");
                // noRepeat 为 true 时每个 url 都发送，否则发送成功一次即止
                if ((noRepeat || !hasSend) && !ConfigUtil.isEmpty(uri) &&
                        postWithFiles(uri, rj, files).isSuccess()) {
                    if (!hasSend) {
                        hasSend = true;
                    }
                }
            }
        } catch (Throwable e) {
            // A throw from any post ends the loop, but a success from an earlier url is still
            // returned.
            e.printStackTrace();
        }

        return hasSend;
    }

    // 上送目录下缓存的日志文件
    public static void cleanupFiles(Context context, final String catAnly, boolean f) {
        try {
            // 获取目录下包含catAnly _的文件
            String packagePath = PathProvider.getBasePath(context);
            String cataPath = packagePath + catAnly + "/";

            // The permission check comes before listing the directory, so nothing is read or
            // deleted when uploads are not allowed.
            if (!AppUtil2.isUploadAllowed(context)) {
                return;
            }

            File dir = new File(cataPath);
            // listFiles returns null when the directory is missing or cannot be read, and that
            // case is skipped below.
            File[] compList = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    String fileName = file.getName();
                    return
                            fileName.startsWith(catAnly + "_")
                                    && fileName.endsWith(".gz")
                                    && file.isFile();
                }
            });

            if (compList != null) {
                // one entry a file: the files share one upload name, each built as its own string
                Map<String, File> files = new IdentityHashMap<String, File>();
                for (File f1 : compList) {
                    String fileName = "";
                    fileName += ConfigUtil.getTags()[0];

                    // Example: with catAnly "ev" and tag "t", each file is sent as
                    // "ev_<deviceId>_<currentDate>_t.gz", whatever its name on disk.
                    fileName = catAnly + "_" + DeviceInfo.getDeviceId(context)
                            + "_" + TimeUtil2.currentDate() + "_" + fileName + ".gz";
                    files.put(fileName, f1);
                }
                // post traversed logfiles
                String cataHost = "fdurls";
                // Without an "fdurls" array in the config nothing is sent and no file is deleted,
                // even when f is true.
                JSONArray hosts = ServerConfig.config.optJSONArray(cataHost);
                if (hosts != null) {
                    boolean sendSucess =
                            ReportUploader.uploadAll(catAnly,
                                    hosts, ServerConfig.config.optInt("repeatReportfd4dau", 0) == 1, new JSONObject(), files);

                    // Example: after a failed send with six cached files, all six are deleted
                    // because 6 > 5; with five they stay for the next call unless f is true.
                    if (sendSucess || (compList.length > 5) || f) {
                        // upload logfiles success or logfiles else than too much,delete all logfiles
                        for (File file : compList) {
                            if (file != null && file.exists()) {
                                file.delete();
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, including a missing config or device id, is printed and swallowed, so
            // callers never see an exception from here.
            e.printStackTrace();
        }
    }

    /**
     * Passes false, so cached files are deleted only after a successful upload or when more than
     * five are waiting.
     */
    public static void save(Context context, String catAnly, JSONObject jsonObject) {
        saveAndUpload(context, catAnly, jsonObject, false);
    }

    /**
     * A new record is written and compressed on every call before the upload attempt. For example,
     * "ev/ev_<millis>.js" becomes "ev/ev_<millis>.js.gz", which passes the prefix and suffix
     * filter in cleanupFiles.
     */
    public static void saveAndUpload(Context context, String catAnly, JSONObject jsonObject, boolean isTimeToUpload) {
        String packagePath =
                PathProvider.getBasePath(context);
        String cataPath = packagePath + catAnly + "/";

        String fileName = cataPath + catAnly + "_" + System.currentTimeMillis() + ".js";
        CacheFileUtil.write(jsonObject.toString(), fileName,true);
        GzipFiles.gzipFile(fileName,true);

        QLog.info("save " + catAnly + " into file : " + fileName + "\n" + jsonObject);

        // Try send logfiles from local cache,
        // and it would check the logfiles under the cataPath directory.
        ReportUploader.cleanupFiles(context, catAnly, isTimeToUpload);
    }


    /**
     * The JSONObject given to onSuccess is either the request or the parsed response, depending on
     * the parseResp2Json flag passed to postAndNotify.
     */
    public interface UploadCallback {
        void onSuccess(String url, JSONObject reqBody);

        void onFailure(String error);
    }

}
