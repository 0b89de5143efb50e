/*
 * Builds a log upload to the fixed PATH with no progress listener. It sends uid, a did made from
 * the current millisecond time, and the file as statfile.
 */
package com.dradenix.http.upload;

import android.text.TextUtils;

import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJToBaseUpload;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_FILE;

import java.io.File;
import java.util.Random;

public class UploadLogFile extends MJToBaseUpload {


    public UploadLogFile(File file) {
        super(PATH, null);

        addFormFields(file);

    }

    private void addFormFields(File file) {
        ProcessPrefer processPrefer = new ProcessPrefer();
        String uid = processPrefer.getUserID();
        if (TextUtils.isEmpty(uid)) {
            uid = generateRandomUid();
        }
        addKeyValue("uid", uid);
        addKeyValue("did", "" + System.currentTimeMillis());
        addFormDataFile("statfile", file);
    }

    /**
     * nextInt(89999999) yields 0 to 89999998, so the uid is M followed by a number from 10000000
     * to 99999998, always eight digits; a new one is drawn for each upload.
     */
    private String generateRandomUid() {
        return "M" + (10000000 + new Random().nextInt(89999999));
    }

    @Override
    protected MJMethod method() {
        return new POST_FILE();
    }

    public static final String PATH = "http://stat.app.example/aMoUp";

}
