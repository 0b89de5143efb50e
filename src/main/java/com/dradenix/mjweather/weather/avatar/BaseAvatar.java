/*
 * Builds a weather avatar bitmap and an optional assist image whose sizes follow the device
 * screen. Class loading computes AVATAR_HEIGHT from screen metrics and derives the scale and width
 * from a 500 by 600 design space. loadAvatarBitmap holds AvatarImageUtil.LOCK while it reads hot
 * points from the avatar CSV and calls drawAvatar. drawAvatar has subclasses paint each layer onto
 * one canvas, then crops it, and the crop also records avatarRect. updateAssist builds an assist
 * entity only after avatarRect has been set, by cropBitmap or setAvatarRect; loadAssistImage then
 * makes its views, which carry their rectangle as a tag for BaseAvatarView to position.
 */
package com.dradenix.mjweather.weather.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradenix.mjad.avatar.data.AvatarProperty;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.view.gifview.LoadGifDrawable;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Avatar;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weathersence.avatar.AvatarConfig;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import moji.com.mjweather.R;

import pl.droidsonroids.gif.GifDrawable;

public abstract class BaseAvatar {
    /**
     * Avatar的高度 ，会随着机型发生变化
     */
    public static final int AVATAR_HEIGHT = calcAvatarHeight();

    private static final String TAG = "BaseAvatar";
    /**
     * Scale from the 600-pixel design height: a height of 900 gives 1.5, AVATAR_WIDTH 750 and
     * AVATAR_PIX_WIDTH (int) 334.5 = 334.
     */
    public static final float AVATAR_SCALE = AVATAR_HEIGHT * 1.0f / 600;
    /**
     * Avatar的宽度 ，会随着机型发生变化
     */
    public static final int AVATAR_WIDTH = (int) (500f * AVATAR_SCALE);
    public static final int AVATAR_PIX_WIDTH = (int) (AVATAR_WIDTH * 0.446);
    /**
     * Read from preferences once per instance; getCsvPath builds the hot-point file path from it.
     */
    final String avatarName;
    /**
     * Keyed by the first CSV column; loadHotPoints refills it on each load.
     */
    final Map<String, Point> hotPoints;
    private final Context context;
    protected final Weather mWeather;
    /**
     * Avatar数据
     */
    Avatar avatar;

    static {
        // Runs once per class load, after the constant fields above, so AvatarConfig gets the
        // final height.
        AvatarConfig.getInstance().setStaticAvatarHeight(AVATAR_HEIGHT);
        MJLogger.d(TAG, "avatar height " + AVATAR_HEIGHT);
    }

    public BaseAvatar(Context context, Weather weather) {
        this.context = context;
        this.mWeather = weather;
        avatarName = new DefaultPrefer().getAvatarName();
        // getAvatar runs before the subclass constructor body and before hotPoints is assigned, so
        // an override must not rely on hotPoints or on its own instance fields.
        avatar = getAvatar(weather);
        MJLogger.d("avatar_dev", "BaseAvatar: "+avatar);
        hotPoints = new HashMap<String, Point>();
    }

    private void loadAssistImage(AssistDataEntity entity) {
        // Without a scaled rectangle there is nothing to size, so no views are made and the entity
        // keeps null views.
        if (entity == null || entity.mImgRect == null) {
            return;
        }
        ImageView adImg = new ImageView(context); // 图片
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(entity.mImgRect.width(), entity.mImgRect.height());
        adImg.setLayoutParams(params);
        // The image loads synchronously on the calling thread; any failure is only logged, and
        // both views are still created below.
        try {
            AdStatistics.getInstance().startRequestCommonImg(entity.mAssist.sessionId, 208, System.currentTimeMillis());
            // GIF handling is chosen by a case-sensitive "gif" suffix on the URL; every other URL
            // goes through Picasso's blocking get().
            if (entity.mAssist.imageInfo.imageUrl.endsWith("gif")) {
                GifDrawable gifDrawable = new LoadGifDrawable().getGifDrawable(entity.mAssist.imageInfo.imageUrl, entity.mAssist.imageInfo.imageId);
                if (gifDrawable != null) {
                    gifDrawable.start();
                    adImg.setImageDrawable(gifDrawable);
                    AdStatistics.getInstance().endRequestCommonImg(entity.mAssist.sessionId, 208, System.currentTimeMillis());
                } else {
                    AdStatistics.getInstance().requestCommonImgFail(entity.mAssist.sessionId, 208);
                }
            } else {
                Bitmap result = Picasso.get().load(entity.mAssist.imageInfo.imageUrl).get();
                if (result != null) {
                    AdStatistics.getInstance().endRequestCommonImg(entity.mAssist.sessionId, 208, System.currentTimeMillis());
                    adImg.setImageBitmap(result);
                } else {
                    AdStatistics.getInstance().requestCommonImgFail(entity.mAssist.sessionId, 208);
                }
            }
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
        // The tag is the layout rectangle that BaseAvatarView.onLayout reads to place the view.
        adImg.setTag(entity.mImgRect);
        entity.mImageView = adImg;

        // The click mask shares the image's LayoutParams and tag, so it covers the same area.
        ImageView clickImg = new ImageView(context); // 点击遮罩
        clickImg.setLayoutParams(params);
        clickImg.setAdjustViewBounds(true);
        clickImg.setTag(entity.mImgRect);
        entity.mClickImageView = clickImg;
    }

    private String bytesToHex(byte[] md5) {
        StringBuilder hexValue = new StringBuilder("");
        for (byte aMd5 : md5) {
            // Masking turns signed bytes into 0..255, and values below 16 get a leading zero, so
            // 0x0A becomes "0A" and 16 MD5 bytes give 32 characters.
            int val = ((int) aMd5) & 0xff;
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString().toUpperCase();
    }

    /**
     * The single assist for this avatar; updateAssist replaces it and clearAssistImages only
     * releases its views.
     */
    private AssistDataEntity assistEntity;

    //构造广告图实体
    private void buildAssistEntity(AvatarProperty assistInfo) {
        if (avatarRect == null) {
            return;
        }
        if (isValidProperty(assistInfo)) {
            AssistDataEntity assist = new AssistDataEntity(assistInfo);
            int hotAreawidth = assistInfo.clickX;
            int hotAreaHeight = assistInfo.clickY;
            hotAreawidth += assistInfo.clickW;
            hotAreaHeight += assistInfo.clickH;
            assist.mHotArea = new AdRect(assistInfo.clickX, assistInfo.clickY, hotAreawidth, hotAreaHeight);
            int layer = assistInfo.imageLayer.getmId();
            // Layer coordinates are in design pixels and are scaled like the avatar: layerX 100
            // with scale 1.5 gives 150, width 200 gives 300, so the rectangle spans 150 to 450.
            int imageX = (int) (assistInfo.layerX * AVATAR_SCALE);
            int imageY = (int) (assistInfo.layerY * AVATAR_SCALE);
            int imageWidth = (int) (assistInfo.imageInfo.width * AVATAR_SCALE);
            int imageHeight = (int) (assistInfo.imageInfo.height * AVATAR_SCALE);
            assist.mImgRect = new AdRect(imageX, imageY, imageX + imageWidth, imageY + imageHeight);
            assist.mHotArea = new AdRect(imageX, imageY, imageX + imageWidth, imageY + imageHeight);
            MJLogger.e(TAG, " Assist layerX = " + assistInfo.layerX + " , layerY = " + assistInfo.layerY + " , width = "
                    + assistInfo.imageInfo.width + " , height = " + assistInfo.imageInfo.height);
            // The layer id travels in the rectangle's up field.
            assist.mImgRect.up = layer;
            assistEntity = assist;
        }
    }

    private String getCsvPath() {
        // For name "3" this yields AVATAR_FILE_PATH + "avatar3/avatar_3.csv".
        return AvatarImageUtil.AVATAR_FILE_PATH + "avatar" + avatarName + File.separator + "avatar_" + avatarName + ".csv";
    }

    private static int calcAvatarHeight() {
        int statusHeight = 0;
        statusHeight = DeviceTool.getStatusHeight();  //状态栏
        int titleHeight = (int) DeviceTool.getDeminVal(R.dimen.main_title_bar_height);
        int fragmentTabHeight = (int) DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height);
        int screenHeight = DeviceTool.getScreenHeight();

        // Vertical space left after status bar, title bar and tab bar: a 1920 screen with 60, 150
        // and 150 leaves 1560.
        int mainContent = screenHeight - statusHeight - titleHeight - fragmentTabHeight;
        int conditionPressHeight = AppDelegate.getAppContext().getResources().getDimensionPixelSize(R.dimen.main_condition_press);
        int weatherConditionHeight = AppDelegate.getAppContext().getResources().getDimensionPixelSize(R.dimen.homepage_bottom_two_day_height);
        int spaceHeight = DeviceTool.dp2px(55);
        float density = DeviceTool.getDensity();
        int calcHeight;
        if (!DeviceTool.isMiniDevice()) {
            // Continuing, 1560 minus 300, 400 and 165 (55dp at density 3) is 695, and times 1.3
            // gives 903.
            calcHeight = (int) ((mainContent - conditionPressHeight - weatherConditionHeight - spaceHeight) // 间距
                    * 1.3d);
        } else {
            // Mini devices skip the layout arithmetic and take a third of the screen height.
            calcHeight = screenHeight / 3;
        }

        int maxHeight = AppDelegate.getAppContext().getResources().getDimensionPixelSize(R.dimen.avatar_height);
        // Low-density screens with a small dimension value get a 30% larger cap.
        if (density < 2 && maxHeight <= 300) {
            maxHeight = (int) (maxHeight * 1.3d);
        }
        // The cap applies to both branches: 903 against a cap of 900 gives 900.
        calcHeight = calcHeight > maxHeight ? maxHeight : calcHeight;
        if (screenHeight <= 1920 && density >= 3 && DeviceTool.hasNavBar()) {
            // Integer math evaluated left to right: a 144-pixel navigation bar takes away 2*144/3
            // = 96, leaving 804.
            calcHeight = calcHeight - (2 * DeviceTool.getNavigationBarHeight() / 3);
        }
        return calcHeight;
    }

    private boolean isValidProperty(AvatarProperty assistInfo) {
        return assistInfo != null && assistInfo.imageInfo != null && !TextUtils.isEmpty(assistInfo.imageInfo.imageUrl);
    }

    private void loadHotPoints(String filePath) {
        File file = new File(filePath);
        // Cleared first, so a missing file leaves no points from an earlier avatar.
        hotPoints.clear();
        if (!file.exists()) {
            return;
        }
        try (InputStream inputStream = new FileInputStream(file);
             InputStreamReader streamReader = new InputStreamReader(inputStream, Charset.forName("UTF-8"));
             BufferedReader reader = new BufferedReader(streamReader);) {
            String data;
            while ((data = reader.readLine()) != null) {
                Point point = new Point();
                // Each line is read as "name,x,y"; the name stays untrimmed, and a repeated name
                // keeps the last line's point.
                String[] rows = data.split(",");
                // A short or non-numeric line throws here, which ends reading and skips every
                // later line.
                point.x = Integer.parseInt(rows[1].trim());
                point.y = Integer.parseInt(rows[2].trim());
                hotPoints.put(rows[0], point);
            }
        } catch (Exception e) {
            // 读取失败时保留已读到的点
        }
    }

    /**
     * 更新广告
     */
    void updateAssist(AvatarProperty assist) {
        // Resetting first means an invalid property or a missing avatarRect leaves no entity, and
        // loadAssistImage then returns at once.
        assistEntity = null;
        if (avatarRect != null) {
            buildAssistEntity(assist);
        }
        loadAssistImage(assistEntity);
    }

    /**
     * 清除广告图片
     */
    void clearAssistImages() {
        try {
            // Only the view references are dropped; the entity stays, and setAssistVisible does
            // nothing until updateAssist runs again.
            if (assistEntity != null && assistEntity.mImageView != null) {
                assistEntity.mImageView.setImageBitmap(null);
                assistEntity.mImageView = null;
            }
            if (assistEntity != null && assistEntity.mClickImageView != null) {
                assistEntity.mClickImageView.setImageBitmap(null);
                assistEntity.mClickImageView = null;
            }
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
    }

    /**
     * 根据数据绘制Avatar
     */
    protected Bitmap drawAvatar() {
        try {
            if (avatar == null || avatar.mLayer == null || avatar.mLayer.isEmpty()) {
                MJLogger.e(TAG, "mAvatarInfo 数据异常");
                return null;
            }
            // The canvas matches the 500 by 600 design space that AVATAR_SCALE is based on.
            Bitmap bitmap = Bitmap.createBitmap(500, 600, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Rect loadRect = new Rect();
            // Layers are painted in list order onto one canvas and share loadRect, which the
            // subclass is expected to grow to the painted bounds; one failed layer drops the whole
            // avatar.
            for (Avatar.Layer item : avatar.mLayer) {
                if (!drawAvatar(item.mCode, canvas, loadRect)) {
                    return null;
                }
            }
            // cropBitmap also sets avatarRect, which updateAssist needs; a loadRect left empty
            // makes Bitmap.createBitmap throw, which is caught below and yields null.
            Bitmap resultBitmap = cropBitmap(bitmap, loadRect);
            bitmap.recycle();
            return resultBitmap;
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        } catch (OutOfMemoryError e) {
            MJLogger.e(TAG, e);
        }
        return null;
    }

    /**
     * Returns false to stop drawAvatar() and make it return null.
     */
    protected abstract boolean drawAvatar(String code, Canvas canvas, Rect loadRect);

    public abstract String getAvatarMD5(String code);

    protected String encryptToMD5(String code) {
        byte[] md5;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Hashes the UTF-8 bytes and returns 32 uppercase hex characters.
            digest.update(code.getBytes(Charset.forName("UTF-8")));
            md5 = digest.digest();
        } catch (Exception e) {
            MJLogger.e(TAG, e);
            md5 = null;
        }
        return bytesToHex(md5);
    }

    AssistDataEntity getAssistEntity() {
        return assistEntity;
    }

    Bitmap loadAvatarBitmap() {
        // Skips drawing when this avatar's id no longer matches the id saved in preferences; a
        // null avatar passes here and drawAvatar returns null.
        if (avatar != null && avatar.mAvatarId != new DefaultPrefer().getAvatarId()) {
            return null;
        }
        Bitmap bitmap;
        // Loading hot points and drawing happen under one lock, so other holders of
        // AvatarImageUtil.LOCK cannot interleave with them.
        synchronized (AvatarImageUtil.LOCK) {
            loadHotPoints(getCsvPath());
            bitmap = drawAvatar();
        }
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        return bitmap;
    }

    /**
     * Drawn bounds in design pixels, set by cropBitmap or setAvatarRect; assist building depends
     * on it.
     */
    private AdRect avatarRect;

    public AvatarProperty getAvatarProperty() {
        return avatarProperty;
    }

    private AvatarProperty avatarProperty;

    AdRect getAvatarRect() {
        return avatarRect;
    }

    public abstract Avatar getAvatar(Weather weather);

    void setAssistVisible(boolean visible) {
        if ((assistEntity != null) && (assistEntity.mImageView != null) && (assistEntity.mClickImageView != null)) {
            int visit = visible ? View.VISIBLE : View.INVISIBLE;
            assistEntity.mImageView.setVisibility(visit);
            assistEntity.mClickImageView.setVisibility(visit);
        }
    }

    /**
     * Reused between calls so repeated updates do not allocate.
     */
    private AdRect scaledRect;

    void updateScaledRect(AdRect rect) {
        if (rect != null) {
            if (scaledRect == null) {
                scaledRect = new AdRect();
            }
            scaledRect.set(rect);
            // 1. 进行缩放
            float scale = Math.min((float) AVATAR_HEIGHT / rect.height(), (float) AVATAR_WIDTH / rect.width());
            // 2. 判断缩小时产生空隙的位置
            int offsetX = -rect.left;
            // Moves the left edge to 0 and aligns the bottom with AVATAR_HEIGHT / scale, so any
            // gap lands at the top: bottom 600 gives (int)(500 - 600) = -100.
            int offsetY = (int) ((AVATAR_HEIGHT / scale) - rect.bottom);
            scaledRect.offset(offsetX, offsetY);
            scaledRect.scaleRoundIn(scale);
        }
    }

    void setAvatarRect(AdRect rect) {
        // Lets callers supply the bounds without drawing, which unlocks updateAssist.
        avatarRect = rect;
    }

    Bitmap cropBitmap(Bitmap src, Rect loadRect) {
        // The rectangle keeps the drawn bounds, and the bitmap is cropped to them.
        avatarRect = new AdRect(loadRect.left, loadRect.top, loadRect.right, loadRect.bottom);
        // loadRect must lie inside src and have a positive width and height.
        return Bitmap.createBitmap(src, loadRect.left, loadRect.top, loadRect.width(), loadRect.height());
    }

    public void setAvatarProperty(AvatarProperty avatarProperty) {
        this.avatarProperty = avatarProperty;
    }
}
