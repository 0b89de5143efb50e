/*
 * Maps a weather alert type code and a colour code to an alert icon. The icon is either a named
 * image file taken from the AlertColor entry that the colour code resolves to, or a built-in
 * drawable resource id. getIconPath makes the choice and also records which kind it picked in
 * useLocalRes and localResId, so callers must call it before isUseLocalRes and getLocalResId. When
 * a file name is chosen and the dynamically loaded alert icon set is ready, the name becomes a
 * full path to a PNG in that set's local directory.
 */
package com.dradenix.base;

import android.text.TextUtils;

import com.dradenix.dynamic.DynamicLoadManager;
import com.dradenix.dynamic.DynamicLoadType;
import com.dradenix.tool.AppDelegate;

import java.io.File;

class AlertIconDrawable {

    private int weatherType;
    private int colorCode;
    /**
     * Starts true, and localResId starts at -1; both keep these values until getIconPath runs, and
     * for file-based types localResId stays -1 afterwards.
     */
    private boolean useLocalRes = true;
    private int localResId = -1;

    AlertIconDrawable(int weatherType, int colorCode) {
        this.weatherType = weatherType;
        this.colorCode = colorCode;
    }

    /**
     * Resolves the colour name through AlertBGColor and returns the first AlertColor whose Chinese
     * colour word the name contains, tested in the order blue, yellow, orange, red, white. A name
     * matching none of them falls back to BLUE, so an unknown colour code still yields a file
     * name.
     */
    private static AlertColor parseColor(int colorCode) {
        String color = AlertBGColor.getAlertColorName(colorCode);
        if (color.contains("蓝色")) {
            return AlertColor.BLUE;
        } else if (color.contains("黄色")) {
            return AlertColor.YELLOW;
        } else if (color.contains("橙色")) {
            return AlertColor.ORANGE;
        } else if (color.contains("红色")) {
            return AlertColor.RED;
        } else if (color.contains("白色")) {
            return AlertColor.WHITE;
        }
        return AlertColor.BLUE;
    }

    /**
     * 返回预警图标的文件名或本地路径；使用内置资源时返回 null
     */
    String getIconPath() {
        // Stays null in every built-in resource branch, which tells callers to use localResId
        // instead.
        String iconPath = null;
        // Types grouped together share one icon family; for example, type 21 with a colour code
        // whose name contains the yellow word gives AlertColor.YELLOW.mBaoYu. Types 96 and 161–164
        // reuse the family of 91–94, and 191–193 reuse that of 41–44.
        switch (weatherType) {
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
                iconPath = parseColor(colorCode).mTaiFeng;
                useLocalRes = false;
                break;
            case 21:
            case 22:
            case 23:
            case 24:
            case 26:
            case 28:
                iconPath = parseColor(colorCode).mBaoYu;
                useLocalRes = false;
                break;
            case 31:
            case 32:
            case 33:
            case 34:
                iconPath = parseColor(colorCode).mBaoXue;
                useLocalRes = false;
                break;
            case 41:
            case 42:
            case 43:
            case 44:
                iconPath = parseColor(colorCode).mHanChao;
                useLocalRes = false;
                break;
            case 51:
            case 52:
            case 53:
            case 54:
                iconPath = parseColor(colorCode).mDaFeng;
                useLocalRes = false;
                break;
            case 61:
            case 62:
            case 63:
            case 64:
                iconPath = parseColor(colorCode).mShaChenBao;
                useLocalRes = false;
                break;
            case 71:
            case 72:
            case 73:
            case 74:
                iconPath = parseColor(colorCode).mGaoWen;
                useLocalRes = false;
                break;
            case 83:
            case 84:
                iconPath = parseColor(colorCode).mGanHan;
                useLocalRes = false;
                break;
            case 91:
            case 92:
            case 93:
            case 94:
                iconPath = parseColor(colorCode).mLeiDian;
                useLocalRes = false;
                break;
            case 96:
                iconPath = parseColor(colorCode).mLeiDian;
                useLocalRes = false;
                break;
            case 102:
            case 103:
            case 104:
                iconPath = parseColor(colorCode).mBinBao;
                useLocalRes = false;
                break;
            case 111:
            case 112:
            case 113:
            case 114:
                iconPath = parseColor(colorCode).mShuangDong;
                useLocalRes = false;
                break;
            case 122:
            case 123:
            case 124:
                iconPath = parseColor(colorCode).mDaWu;
                useLocalRes = false;
                break;
            case 132:
            case 133:
            case 134:
                iconPath = parseColor(colorCode).mMai;
                useLocalRes = false;
                break;
            case 142:
            case 143:
            case 144:
                iconPath = parseColor(colorCode).mDaoLuJieBin;
                useLocalRes = false;
                break;
            case 151:
            case 152:
            case 153:
            case 154:
                iconPath = parseColor(colorCode).mShenLinHuoXian;
                useLocalRes = false;
                break;
            case 161:
            case 162:
            case 163:
            case 164:
                iconPath = parseColor(colorCode).mLeiDian;
                useLocalRes = false;
                break;
            // These types and the single codes below have no file-based icon and use a bundled
            // drawable whatever the colour code is.
            case 171:
            case 172:
            case 173:
            case 174:
                useLocalRes = true;
                localResId = R.drawable.alertdef_171;
                break;
            case 181:
            case 182:
                iconPath = parseColor(colorCode).mChiXuDiWen;
                useLocalRes = false;
                break;
            case 191:
            case 192:
            case 193:
                iconPath = parseColor(colorCode).mHanChao;
                useLocalRes = false;
                break;
            case 206:
                useLocalRes = true;
                localResId = R.drawable.alertdef_206;
                break;
            case 216:
                useLocalRes = true;
                localResId = R.drawable.alertdef_216;
                break;
            case 226:
                useLocalRes = true;
                localResId = R.drawable.alertdef_226;
                break;
            case 236:
                useLocalRes = true;
                localResId = R.drawable.alertdef_236;
                break;
            case 246:
                useLocalRes = true;
                localResId = R.drawable.alertdef_246;
                break;
            case 256:
                useLocalRes = true;
                localResId = R.drawable.alertdef_256;
                break;
            case 266:
                useLocalRes = true;
                localResId = R.drawable.alertdef_266;
                break;
            case 276:
                useLocalRes = true;
                localResId = R.drawable.alertdef_276;
                break;
            case 281:
                useLocalRes = true;
                localResId = R.drawable.alertdef_281;
                break;
            case 296:
                useLocalRes = true;
                localResId = R.drawable.alertdef_296;
                break;
            case 304:
                useLocalRes = true;
                localResId = R.drawable.alertdef_304;
                break;
            case 314:
                useLocalRes = true;
                localResId = R.drawable.alertdef_314;
                break;
            case 321:
                useLocalRes = true;
                localResId = R.drawable.alertdef_321;
                break;
            // Types 332 and 334 share the drawable of 336.
            case 332:
                useLocalRes = true;
                localResId = R.drawable.alertdef_336;
                break;
            case 334:
                useLocalRes = true;
                localResId = R.drawable.alertdef_336;
                break;
            case 336:
                useLocalRes = true;
                localResId = R.drawable.alertdef_336;
                break;
            // Any type not listed, including unknown codes, gets the generic fallback drawable.
            default:
                useLocalRes = true;
                localResId = R.drawable.alertdef_na;
                break;
        }

        // Only a non-empty file name is expanded, and only once the dynamic alert icon set reports
        // ready; otherwise the bare name, or null, is returned unchanged.
        if (!TextUtils.isEmpty(iconPath) && DynamicLoadManager.isTypeReady(DynamicLoadType.ALERT_ICON)) {
            String dirString = DynamicLoadManager.getLocalFilePath(AppDelegate.getAppContext(), DynamicLoadType.ALERT_ICON);
            // An empty directory or the literal UNKNOWN means there is no usable location, so the
            // bare name is kept; otherwise directory /d and name n give /d/n.png with the platform
            // separator.
            if (!TextUtils.isEmpty(dirString) && !"UNKNOWN".equals(dirString)) {
                iconPath = dirString + File.separator + iconPath + ".png";
            }
        }

        return iconPath;
    }

    /**
     * Meaningful only after getIconPath; it is -1 before that call and for file-based types.
     */
    int getLocalResId() {
        return localResId;
    }

    boolean isUseLocalRes() {
        return useLocalRes;
    }
}
