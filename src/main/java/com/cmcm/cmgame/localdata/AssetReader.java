/*
 * Reads a whole asset file into one string by joining its lines, returning null when the context
 * is missing or when opening or reading the asset fails.
 */
package com.cmcm.cmgame.localdata;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * assets工具类
 */
public class AssetReader {

    public static String readAssetAsString(Context context, String fileName) {
        if (context == null) {
            return null;
        }

        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        String line;
        // readLine strips line breaks, so an asset holding "a", newline, "b" becomes "ab". An
        // empty asset yields "" rather than null.
        String result = "";
        try {
            is = context.getAssets().open(fileName);
            if (is == null) {
                return null;
            }
            isr = new InputStreamReader(is);
            reader = new BufferedReader(isr);
            while ((line = reader.readLine()) != null) {
                result += line;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
			IoUtils.closeQuietly(is);
			IoUtils.closeQuietly(isr);
			IoUtils.closeQuietly(reader);
        }
        return null;
    }

}
