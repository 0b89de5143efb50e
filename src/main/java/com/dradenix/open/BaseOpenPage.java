/*
 * Base class for page openers. It holds the context and the router singleton. initPackageName
 * loads the bundled package.json asset and stores the JSON object found under a given key in
 * mJson, which subclasses use to build mPostcard.
 */
package com.dradenix.open;

import android.content.Context;
import android.content.res.AssetManager;

import com.dradenix.router.SecurityPostcard;
import com.dradenix.router.SecurityRouter;
import com.dradenix.tool.log.MJLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.json.JSONObject;

public class BaseOpenPage {
    public static final String TAG = "BaseOpenPage";
    protected SecurityRouter mMjRouter;
    protected Context mContext;
    protected JSONObject mJson;
    protected SecurityPostcard mPostcard;

    public BaseOpenPage(Context context) {
        mContext = context;
        mMjRouter = SecurityRouter.getInstance();
    }

    protected boolean initPackageName(String ids) {
        AssetManager assetManager = mContext.getAssets();
        try {
            InputStream inputStream = assetManager.open("package.json");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buf = new byte[2048];
            int len = 0;
            while (-1 != (len = inputStream.read(buf))) {
                byteArrayOutputStream.write(buf, 0, len);
            }
            // Decoding once after all chunks are collected keeps multibyte UTF-8 characters from
            // being split at a 2048-byte boundary.
            String packages = new String(byteArrayOutputStream.toByteArray(), Charset.forName("UTF-8"));
            inputStream.close();

            JSONObject json = new JSONObject(packages);
            // When the key is absent, mJson keeps its previous value and false is returned; read
            // or parse errors are logged and also give false.
            if (json.has(ids)) {
                mJson = json.getJSONObject(ids);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
        return false;
    }
}
