package com.dradenix.prelollipop;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * What {@link ActivityTransitionLauncher} hands to the started activity in its intent extras:
 * where the source view was on screen, the picture's url, the screen rects of the pictures beside
 * it (for the way back) and how the picture is to be scaled.
 */
public class TransitionData {

    static final String EXTRA_SOURCE_RECT = "prelollipop_source_rect";
    static final String EXTRA_URL = "prelollipop_url";
    static final String EXTRA_EQUALS_RATIO = "prelollipop_equals_ratio";
    static final String EXTRA_FULLSCREEN = "prelollipop_fullscreen";
    static final String EXTRA_RECTS = "prelollipop_rects";
    static final String EXTRA_POSITION = "prelollipop_position";
    static final String EXTRA_RATIOS = "prelollipop_ratios";

    /** the source view's picture, handed over inside the process (one at a time) */
    static Bitmap sDeliveredBitmap;

    final Rect sourceRect;
    final String url;
    final boolean equalsRatio;
    final boolean toFullscreen;
    final ArrayList<Rect> rects;
    final int position;
    final float[] ratios;

    public TransitionData(Bundle extras) {
        Bundle b = extras != null ? extras : new Bundle();
        Rect rect = b.getParcelable(EXTRA_SOURCE_RECT);
        sourceRect = rect != null ? rect : new Rect();
        url = b.getString(EXTRA_URL);
        equalsRatio = b.getBoolean(EXTRA_EQUALS_RATIO);
        toFullscreen = b.getBoolean(EXTRA_FULLSCREEN);
        rects = b.getParcelableArrayList(EXTRA_RECTS);
        position = b.getInt(EXTRA_POSITION);
        ratios = b.getFloatArray(EXTRA_RATIOS);
    }

    /**
     * The picture's width over its height: the given picture ratio if the launcher had one for
     * this picture, else the source view's; 1 when there is neither.
     */
    public float getThumbnailRatio() {
        if (ratios != null && position >= 0 && position < ratios.length && ratios[position] > 0) {
            return ratios[position];
        }
        if (sourceRect.width() > 0 && sourceRect.height() > 0) {
            return sourceRect.width() / (float) sourceRect.height();
        }
        return 1f;
    }

    /** the screen rect to go back to after moving by step pictures */
    Rect getExitRect(int step) {
        int index = position + step;
        if (rects != null && index >= 0 && index < rects.size() && rects.get(index) != null) {
            return rects.get(index);
        }
        return sourceRect;
    }
}
