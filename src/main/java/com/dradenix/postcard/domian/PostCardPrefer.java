/*
 * Stores two integers, a postcard picture count and a total fee, in a private preference file
 * named after an enum constant. Values are written and read by KeyConstant through
 * BasePreferences' setInt and getInt, on one lazily created shared instance.
 */
package com.dradenix.postcard.domian;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * 明信片偏好设置
 */
public class PostCardPrefer extends BasePreferences {

    /**
     * Read once when the class loads, so AppDelegate must already hold the application context by
     * the first use of this class.
     */
    private static Context appContext = AppDelegate.getAppContext();

    private static PostCardPrefer instance = null;
    protected PostCardPrefer() {
        super(appContext);
    }
    /**
     * Synchronized so concurrent first calls still create only one instance; later calls return
     * the same object.
     */
    public static synchronized PostCardPrefer getInstance() {
        if (instance == null) {
            instance = new PostCardPrefer();
        }
        return instance;
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.POSTCARD_PREFERENCE.name();
    }

    /**
     * Each constant is a preference key handed to setInt and getInt.
     */
    public enum KeyConstant implements IPreferKey {
        POSTCARD_PICTURE_SIZE, //图片大小数
        POSTCARD_TOTAL_FEE//总费用
    }

    /**
     * 设置明信片图片数
     * @param count
     */
    public void setPostcardPictureSize(final int count){
        setInt(KeyConstant.POSTCARD_PICTURE_SIZE, count);
    }
    /**
     * 获取明信片包含的图片数
     * @return
     */
    public int getPostcardPictureSize() {
        // Returns 0 when no count has been stored yet.
        return getInt(KeyConstant.POSTCARD_PICTURE_SIZE, 0);
    }

    /**
     * 设置明信片总费用
     * @param totalFee
     */
    public void setPostcardTotalFee(final int totalFee){
        setInt(KeyConstant.POSTCARD_TOTAL_FEE, totalFee);
    }
    /**
     * 获取明信片总费用
     * @return
     */
    public int getPostcardTotalFee(){
        // Returns 0 when no fee has been stored yet.
        return getInt(KeyConstant.POSTCARD_TOTAL_FEE, 0);
    }
}
