package com.dradenix.mjweather.scenestore;

import com.dradenix.base.MJFragment;

/**
 * A page of the scene detail pager (image, GIF, video or the VIP offer). The pager scales the
 * pages beside the current one down; a page applies {@link #mScaleX}/{@link #mScaleY} (pivot at its
 * bottom edge) once laid out, and the pager tells it when it becomes the current page or stops
 * being it.
 */
public abstract class DetailPageFragment extends MJFragment {

    /** Scale of the page's content, 1 for the current page. */
    protected float mScaleX = 1f;
    protected float mScaleY = 1f;

    /**
     * Sets the scale the page is drawn at; applied at once when the view exists.
     */
    public void setScale(float scaleX, float scaleY) {
        mScaleX = scaleX;
        mScaleY = scaleY;
        if (getView() != null) {
            getView().setPivotY(getView().getMeasuredHeight());
            getView().setScaleX(scaleX);
            getView().setScaleY(scaleY);
        }
    }

    /** The page became the current one. */
    public void onShow() {
    }

    /** The page is no longer the current one (e.g. a video pauses). */
    public void onHIde() {
    }
}
