/*
 * Stores avatar size and position values as ints and floats in the private "avatar_size"
 * preferences. It also turns the saved pixel positions into viewport world coordinates for a Spine
 * actor. Each instance wraps its own preferences object, and any key never written reads back as
 * 0.
 */
package com.dradenix.weathersence.avatar;

import android.content.Context;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.esotericsoftware.spine.utils.SkeletonActor;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

public class SceneAvatarSizeHelper {

    private AvatarSizePrefence avatarSizePrefs;

    public SceneAvatarSizeHelper(Context context) {
        avatarSizePrefs = new AvatarSizePrefence(context);
    }

    /**
     * getPreferenceName gives the preferences file name, and the KEY constants name the stored
     * entries.
     */
    public static class AvatarSizePrefence extends BasePreferences {
        AvatarSizePrefence(Context ctx) {
            super(ctx);
        }

        public enum KEY implements IPreferKey {
            AVATARHEIGHT,
            AVATARWIDTH,
            AVATARSCALE,
            BOTTOMHEIGHT,
            LEFT,
            RIGHT,
            UPDATE_TIME,
            TAB_AVATAR_X,
            TAB_AVATAR_Y,
            TAB_SCREEN_X,
            TAB_SCREEN_Y
        }

        @Override
        public String getPreferenceName() {
            return "avatar_size";
        }

        @Override
        public int getFileMode() {
            return Context.MODE_PRIVATE;
        }
    }

    /**
     * Only the y component of screenPosition is subtracted. Example: xy (100, 500), screen y 50,
     * width 200 and height 300 give avatarX 100 + 108 = 208 and avatarY 500 - 50 + 281.5 = 731.5.
     */
    public static void layoutAvatar(SkeletonActor actor, int[] xy, int[] screenPosition, Viewport viewport) {
        // A fresh helper reads the saved width and height, so the result depends on stored values,
        // not on any helper the caller holds.
        SceneAvatarSizeHelper sizeHelper = new SceneAvatarSizeHelper(AppDelegate.getAppContext());

        float avatarX = xy[0] + sizeHelper.getAvatarWidth() * 0.54F;// 微调
        float avatarY = xy[1] - screenPosition[1] + sizeHelper.getAvatarHeight() * 0.93833333F;// 微调
        // unproject takes screen pixels with the origin at the top left and returns world
        // coordinates for the viewport's camera, in the vector passed in.
        Vector2 temp = viewport.unproject(new Vector2(avatarX, avatarY));
        actor.setPosition(temp.x, temp.y);
    }

    /**
     * Needs an array of at least two elements: index 0 is x and index 1 is y.
     */
    public void saveScreenPosition(int[] screenPosition) {
        avatarSizePrefs.setInt(SceneAvatarSizeHelper.AvatarSizePrefence.KEY.TAB_SCREEN_X, screenPosition[0]);
        avatarSizePrefs.setInt(SceneAvatarSizeHelper.AvatarSizePrefence.KEY.TAB_SCREEN_Y, screenPosition[1]);
    }

    /**
     * The int stored under AVATARHEIGHT is widened to float; it is 0 until setAvatarPosition has
     * run.
     */
    float getAvatarHeight() {
        return avatarSizePrefs.getInt(AvatarSizePrefence.KEY.AVATARHEIGHT, 0);
    }

    public int getAvatarWidth() {
        return avatarSizePrefs.getInt(AvatarSizePrefence.KEY.AVATARWIDTH, 0);
    }

    /**
     * All six values are written in one call; in this class only height and width are read back,
     * by layoutAvatar.
     */
    public void setAvatarPosition(int avatarHeight, int avatarWidth, float scale, int bottomHeight, int left, int right) {
        avatarSizePrefs.set(AvatarSizePrefence.KEY.AVATARHEIGHT, avatarHeight);
        avatarSizePrefs.set(AvatarSizePrefence.KEY.AVATARWIDTH, avatarWidth);
        avatarSizePrefs.set(AvatarSizePrefence.KEY.AVATARSCALE, scale);
        avatarSizePrefs.set(AvatarSizePrefence.KEY.BOTTOMHEIGHT, bottomHeight);
        avatarSizePrefs.set(AvatarSizePrefence.KEY.LEFT, left);
        avatarSizePrefs.set(AvatarSizePrefence.KEY.RIGHT, right);
    }

    /**
     * Returns a new {x, y} array on each call, filled by saveAvatarPosition or {0, 0} if nothing
     * was saved.
     */
    public int[] getAvatarXY() {
        return new int[]{avatarSizePrefs.getInt(AvatarSizePrefence.KEY.TAB_AVATAR_X, 0), avatarSizePrefs.getInt(AvatarSizePrefence.KEY.TAB_AVATAR_Y, 0)};
    }

    public void saveAvatarPosition(int[] avatarXY) {
        avatarSizePrefs.setInt(SceneAvatarSizeHelper.AvatarSizePrefence.KEY.TAB_AVATAR_X, avatarXY[0]);
        avatarSizePrefs.setInt(SceneAvatarSizeHelper.AvatarSizePrefence.KEY.TAB_AVATAR_Y, avatarXY[1]);
    }

    public int[] getScreenPosition() {
        return new int[]{avatarSizePrefs.getInt(AvatarSizePrefence.KEY.TAB_SCREEN_X, 0), avatarSizePrefs.getInt(AvatarSizePrefence.KEY.TAB_SCREEN_Y, 0)};
    }
}
