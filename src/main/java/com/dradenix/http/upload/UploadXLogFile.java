/*
 * Builds a log upload to PATH_XLOG with no progress listener. It sends uid, a timestamp as amp, an
 * MD5 token and the file as the file part.
 */
package com.dradenix.http.upload;

import android.text.TextUtils;

import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJToBaseUpload;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_FILE;
import com.dradenix.tool.MD5Util;

import java.io.File;
import java.util.Random;

public class UploadXLogFile extends MJToBaseUpload {

    public UploadXLogFile(File file) {
        super(PATH_XLOG, null);

        addFormFields(file);

    }

    private void addFormFields(File file) {
        // One timestamp string feeds both amp and the token, so the two agree; for example, uid M1
        // with timestamp t gives the MD5 of clientM1t.
        String timestamp = String.valueOf(System.currentTimeMillis());
        ProcessPrefer processPrefer = new ProcessPrefer();
        String uid = processPrefer.getUserID();
        if (TextUtils.isEmpty(uid)) {
            uid = generateRandomUid();
        }
        addKeyValue("uid", uid);
        addKeyValue("amp", timestamp);
        addKeyValue("token", MD5Util.encryptToMD5("client" + uid + timestamp));
        addFormDataFile("file", file);
    }

    /**
     * Gives M plus a number from 10000000 to 99999998, drawn again for each upload when no stored
     * user id exists.
     */
    private String generateRandomUid() {
        return "M" + (10000000 + new Random().nextInt(89999999));
    }

    @Override
    protected MJMethod method() {
        return new POST_FILE();
    }

    public static final String PATH_XLOG = "https://fsapi.app.example/fstore/ctl/resource/upload";

}
