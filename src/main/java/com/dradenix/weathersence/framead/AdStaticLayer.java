/*
 * Holds up to four background actors for the ad scene and draws them in a fixed stack: old
 * background, normal background, blur, then mask. Callers turn Bitmaps into Images with
 * getFullScreenImageFromBitmap, which keeps one reusable texture per AdBgType and uploads pixels
 * through GLES20, and then place the Images with addActorAt. The custom draw takes two alphas, so
 * the normal background fades out as the blur and mask fade in.
 */
package com.dradenix.weathersence.framead;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dradenix.weathersence.coordinates.ActorPositionHelper;

/**
 * 广告位子其他层的渲染层控制
 */
public class AdStaticLayer extends Actor {
    private Actor oldBackground;
    private Actor normalBackground;
    private Actor adBlur;
    private Actor mask;

    /**
     * Keyed by the AdBgType ordinal: one texture per type, reused across calls.
     */
    private SparseArray<Texture> textureCache = new SparseArray<>();

    public void addActorAt(AdBgType type, Actor image) {
        switch (type) {
            case OLD_BACKGROUND:
                oldBackground = image;
                break;
            case NORMAL_BACKGROUND:
                normalBackground = image;
                break;
            case BLUR_BACKGROUND:
                adBlur = image;
                break;
            case MASK_BACKGROUND:
                mask = image;
                // the mask also replaces the normal background
                normalBackground = image;
                break;
            default:
                break;
        }
    }

    /**
     * Example: with normalAlpha 0.25 and coveredAlpha 1, the old and normal backgrounds draw at
     * 0.25 and the blur and mask at 0.75. When a mask is set, that same actor is drawn twice, once
     * at each alpha.
     */
    public void draw(PolygonSpriteBatch polygonSpriteBatch, float normalAlpha, float coveredAlpha) {
        super.draw(polygonSpriteBatch, normalAlpha);
        // Begins and ends the given batch itself, so it must not already be drawing.
        polygonSpriteBatch.begin();
        if (oldBackground != null) {
            oldBackground.draw(polygonSpriteBatch, normalAlpha);
        }
        if (normalBackground != null) {
            normalBackground.draw(polygonSpriteBatch, normalAlpha * coveredAlpha);
        }
        if (adBlur != null) {
            adBlur.draw(polygonSpriteBatch, 1f - normalAlpha);
        }
        if (mask != null) {
            mask.draw(polygonSpriteBatch, 1f - normalAlpha);
        }
        polygonSpriteBatch.end();
    }

    @Nullable
    public Actor getAdBlur() {
        return adBlur;
    }

    public Image getFullScreenImageFromBitmap(AdBgType type, Bitmap adBlur, @NonNull ScaleType scaleType) {
        Texture texture = textureCache.get(type.ordinal());
        if (texture == null) {
            texture = new Texture(adBlur.getWidth(), adBlur.getHeight(), Pixmap.Format.RGBA8888);
            textureCache.put(type.ordinal(), texture);
        } else if (texture.getWidth() != adBlur.getWidth() || texture.getHeight() != adBlur.getHeight()) {
            texture.load(new PixmapTextureData(new Pixmap(adBlur.getWidth(), adBlur.getHeight(), Pixmap.Format.RGBA8888), null, false, true));
        }
        // Binds the raw GL handle, copies the bitmap into mip level 0, then unbinds so later
        // libGDX binds start clean; this needs the GL thread with a current context.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getTextureObjectHandle());
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, adBlur, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Each call returns a new Image, but it shares the cached texture, so an Image made
        // earlier for the same type also shows the new pixels.
        Image image = new Image(texture);
        switch (scaleType) {
            // FIXED stretches the image to 750x1334 at the origin, whatever the bitmap size.
            case FIXED:
                image.setWidth(750);
                image.setHeight(1334);
                image.setPosition(0, 0);
                break;
            case FIT_WIDTH:
            default:
                // FIT_WIDTH keeps the texture's pixel size and applies the position and scale
                // computed by ActorPositionHelper.
                Vector2 vector2 = ActorPositionHelper.INSTANCE.getStaticSceneActor(true, false);
                image.setScale(ActorPositionHelper.INSTANCE.getActorScale(true, false));
                image.setPosition(vector2.x, vector2.y);
                break;
        }
        return image;
    }

    @Nullable
    public Actor getMask() {
        return mask;
    }

    public enum ScaleType {
        /**
         * 放在 750*1334 的位置上
         */
        FIXED,
        /**
         * 根据屏幕摆放
         */
        FIT_WIDTH
    }
}
