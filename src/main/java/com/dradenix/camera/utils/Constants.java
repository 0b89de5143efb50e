/*
 * Shared constants for the camera module: temp directory paths built from FilePathUtil's root
 * name, request codes for activity results and permission requests, and keys for intent extras.
 */
package com.dradenix.camera.utils;

import com.dradenix.tool.FilePathUtil;

public class Constants {
    public static final String JPG = "jpg";
    /**
     * These are relative paths that FileUtils joins onto FilePathUtil.getRootMobile(). They are
     * computed once, when the class loads.
     */
    public static final String _MOJI_TEMP_ = "/" + FilePathUtil.getRootMojiName() + "/temp/";
    public static final String _MOJI_TEMP_CROP_ = "/" + FilePathUtil.getRootMojiName() + "/temp/crop/";
    public static final String _MOJI_TEMP_COMPRESS_ = "/" + FilePathUtil.getRootMojiName() + "/temp/compress/";

    /**
     * IntentUtils pairs these codes with their intents in TIntentWap so the result can be matched
     * later.
     */
    public static final int RC_PICK_FROM_CAPTURE = 1003;
    public static final int RC_PICK_FROM_DOCUMENTS = 1005;
    public static final int RC_PICK_FROM_GALLERY = 1007;

    public static final int RC_PICK_FROM_MULTIPLE = 1008;

    /**
     * PermissionManager switches on these codes; 2002 falls to its default case and is ignored.
     */
    public static final int PERMISSION_REQUEST_TAKE_PHOTO = 2000;
    public static final int PERMISSION_REQUEST_SELECT_PICTURE = 2001;
    public static final int PERMISSION_REQUEST_ONLY_EXIF = 2002;

    public static final String INTENT_EXTRA_IMAGES = "request_result_extra_data";

    public static final String INTENT_EXTRA_LIMIT = "intent_extra_limit";
    public static final String INTENT_EXTRA_SELECTEDS = "intent_extra_selecteds";

    public static final String INTENT_EXTRA_FROM = "intent_extra_from";

    public static final int REQUEST_CROP = 6709;
    public static final String LIVEVIEW_PHOTO = "liveview_photo";


}
