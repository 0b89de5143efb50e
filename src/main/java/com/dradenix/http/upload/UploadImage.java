/*
 * Builds an image upload to a given url. It sends either a file or raw bytes as the form part
 * named Image through POST_IMAGE, with an optional progress listener.
 */
package com.dradenix.http.upload;

import com.dradenix.requestcore.MJToBaseUpload;
import com.dradenix.requestcore.ProgressListener;
import com.dradenix.requestcore.method.MJMethod;

import java.io.File;

public class UploadImage extends MJToBaseUpload {


    public UploadImage(String path, String url) {
        this(path, url, null);
    }

    public UploadImage(File file, String url) {
        this(file, url, null);
    }

    /**
     * Wraps the path in a File, so every path or File constructor ends in the File-and-listener
     * one.
     */
    public UploadImage(String path, String url, ProgressListener progressListener) {
        this(new File(path), url, progressListener);
    }


    public UploadImage(File file, String url, ProgressListener listener) {

        super(url, listener);
        addFormDataFile("Image", file);
    }

    public UploadImage(byte[] content, String url, ProgressListener listener) {

        super(url, listener);
        addFormDataFile("Image", content);
    }
    @Override
    protected MJMethod method() {
        return new POST_IMAGE();
    }
}
