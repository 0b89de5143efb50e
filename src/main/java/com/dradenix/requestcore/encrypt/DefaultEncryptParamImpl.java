/*
 * Signs a parameter string through Digest.encodeParams and returns the upper-cased result as an
 * EncryptInfo under the key "sign".
 */
package com.dradenix.requestcore.encrypt;

import com.dradenix.mjweather.library.Digest;
import com.dradenix.requestcore.entity.EncryptInfo;
import com.dradenix.tool.log.MJLogger;

/**
 * Default Behavior
 */
public class DefaultEncryptParamImpl implements IEncryptParams {


    private static String encodeParams(String parmas) {
        try {
            return Digest.encodeParams(parmas);
        } catch (Throwable e) {
            MJLogger.e("DefaultEncryptParamImpl", e);
        }
        // This is reached only after a Throwable has been logged, so encrypt then carries an empty
        // signature instead of failing.
        return "";
    }


    @Override
    public EncryptInfo encrypt(String param) {
        String signature = encodeParams(param);
        return new EncryptInfo("sign", signature.toUpperCase());
    }
}
