/*
 * Builds a multipart form POST. Each upload entry becomes a file part, the plain parameters follow
 * as text parts, and the request carries the trace ID and an optional user agent header. A File
 * keeps its own name, while a byte array gets a time-based name, and both use fileType().
 * Subclasses can change the media type, the byte-array naming and the extra headers by overriding
 * the protected hooks.
 */
package com.dradenix.requestcore.method;

import android.text.TextUtils;

import com.dradenix.requestcore.NameValuePair;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.requestcore.RequestParams;
import com.dradenix.requestcore.TagHelper;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class POST_FILE implements MJMethod {

    private static final MediaType zipMediaType = MediaType.parse("file/zip");

    protected MediaType fileType() {
        return zipMediaType;
    }

    protected String getBytesFileName() {
        // The name has millisecond resolution, so byte-array parts built within the same
        // millisecond get the same filename.
        return "original_bytes_" + System.currentTimeMillis();
    }

    @Override
    public Request request(RequestParams requestParams) {
        Request.Builder builder = new Request.Builder();
        Map<String, Object> uploadDataParts = requestParams.getUploadDataParts();
        // A null or empty upload map throws a RuntimeException before any body is built.
        if (uploadDataParts == null || uploadDataParts.isEmpty()) {
            throw new RuntimeException("Http Unsuccess: UploadImage is null or not exists");
        }
        MultipartBody.Builder builder2 = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Set<Entry<String, Object>> uploadEntry = uploadDataParts.entrySet();
        for (Entry<String, Object> entry : uploadEntry) {
            String fileName = "";
            RequestBody fileBody;
            Object object = entry.getValue();
            if (object instanceof File) {
                File file = (File) object;
                fileName = file.getName();
                fileBody = RequestBody.create(fileType(), file);
            } else if (object instanceof byte[]) {
                byte[] bytes = (byte[]) object;
                fileName = getBytesFileName();
                fileBody = RequestBody.create(fileType(), bytes);
            } else {
                fileBody = null;
            }
            builder2.addFormDataPart(entry.getKey(), fileName, fileBody);
            // In debug mode, each part is logged as "key - filename" under a tag derived from the
            // request path.
            if (RequestManagerCenter.getInstance().isDebug()) {
                String uiKey = TagHelper.tagUpload(requestParams.getRequestPath());
                String uiValue = entry.getKey() + " - " + fileName;
                MJLogger.i(uiKey, uiValue);
            }
        }
        List<NameValuePair> paramList = requestParams.getParamMap();
        if (!paramList.isEmpty()) {
            for (NameValuePair pair : paramList) {
                // Each parameter value is cast to String, so a value of any other type throws
                // ClassCastException here.
                builder2.addFormDataPart(pair.getName(), (String) pair.getValue());
            }
        }
        // This runs after every part has been added, so a subclass can set headers based on the
        // same upload entries.
        addExtraHeaderInfo(builder, uploadEntry);
        RequestBody body = builder2.build();
        builder.url(requestParams.getRequestPath())
            .post(body).addHeader(MJMethod.HEADER_TRACE_KEY, requestParams.mEventId);
        String userAgent = requestParams.getUA();
        if (!TextUtils.isEmpty(userAgent)) {
            builder.addHeader(MJMethod.HEADER_UA_KEY, userAgent);
        }
        return builder.build();
    }

    /**
     * Does nothing by default. An override receives the builder before the URL and the standard
     * headers are set.
     */
    protected void addExtraHeaderInfo(Request.Builder builder2, Set<Entry<String, Object>> entries) {

    }

}
