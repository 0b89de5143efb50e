package com.dradenix.prelollipop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

/**
 * Starts an activity whose {@link ActivityTransition} grows its picture out of the source view:
 * the source's screen rect and the options go with the intent.
 */
public class ActivityTransitionLauncher {

    private final Activity activity;
    private View fromView;
    private String url;
    private boolean equalsRatio;
    private boolean deliverBitmap;
    private boolean toFullscreen;
    private ArrayList<Rect> rects;
    private int position;
    private float[] ratios;

    private ActivityTransitionLauncher(Activity activity) {
        this.activity = activity;
    }

    public static ActivityTransitionLauncher with(Activity activity) {
        return new ActivityTransitionLauncher(activity);
    }

    public ActivityTransitionLauncher from(View view) {
        this.fromView = view;
        return this;
    }

    /** the picture's url, loaded into the target view */
    public ActivityTransitionLauncher url(String url) {
        this.url = url;
        return this;
    }

    /** the picture keeps its ratio while it moves (one scale for both sides) */
    public ActivityTransitionLauncher equalsRatio() {
        this.equalsRatio = true;
        return this;
    }

    /** the source view's picture is shown in the target view at once */
    public ActivityTransitionLauncher deliverBitmap(boolean deliver) {
        this.deliverBitmap = deliver;
        return this;
    }

    /** a resized target spans the screen's width */
    public ActivityTransitionLauncher toFullscreen() {
        this.toFullscreen = true;
        return this;
    }

    /**
     * The screen rects of the pictures beside the source and the source's index among them: the
     * way back goes to the picture shown last.
     */
    public ActivityTransitionLauncher nextMoveInfo(ArrayList<Rect> rects, int position) {
        this.rects = rects;
        this.position = position;
        return this;
    }

    /** each picture's width over height, by the same index as the rects */
    public ActivityTransitionLauncher picRatioInfo(float[] ratios) {
        this.ratios = ratios;
        return this;
    }

    public void launch(Intent intent) {
        Bundle extras = new Bundle();
        if (fromView != null) {
            int[] location = new int[2];
            fromView.getLocationOnScreen(location);
            extras.putParcelable(TransitionData.EXTRA_SOURCE_RECT, new Rect(location[0], location[1],
                    location[0] + fromView.getWidth(), location[1] + fromView.getHeight()));
            TransitionData.sDeliveredBitmap = deliverBitmap ? capture(fromView) : null;
        }
        extras.putString(TransitionData.EXTRA_URL, url);
        extras.putBoolean(TransitionData.EXTRA_EQUALS_RATIO, equalsRatio);
        extras.putBoolean(TransitionData.EXTRA_FULLSCREEN, toFullscreen);
        if (rects != null) {
            extras.putParcelableArrayList(TransitionData.EXTRA_RECTS, rects);
        }
        extras.putInt(TransitionData.EXTRA_POSITION, position);
        if (ratios != null) {
            extras.putFloatArray(TransitionData.EXTRA_RATIOS, ratios);
        }
        intent.putExtras(extras);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    private static Bitmap capture(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
