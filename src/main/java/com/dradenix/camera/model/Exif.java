package com.dradenix.camera.model;

import android.media.ExifInterface;

import com.dradenix.tool.log.MJLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Reads the EXIF of a JPEG taken by the camera.
 */
public class Exif {

    /**
     * Degrees to turn the picture clockwise so that it stands upright: 0, 90, 180 or 270; 0 when
     * the data has no orientation.
     */
    public static int getOrientation(byte[] jpeg) {
        if (jpeg == null) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(jpeg));
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            MJLogger.e("Exif", e);
            return 0;
        }
    }
}
