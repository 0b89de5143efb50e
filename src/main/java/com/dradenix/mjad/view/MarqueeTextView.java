/*
 * Moves the text with a Scroller that drives the view's scroll position. startScroll places the
 * text just past the right edge and runs one round. computeScroll, which the view calls while
 * drawing, starts a new round each time the Scroller finishes, unless stopScroll has set paused.
 * Call startScroll after layout, because every distance here is based on getWidth().
 */
package com.dradenix.mjad.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * Single-line TextView that scrolls its text from the right edge to the left, over and over, while
 * started. One round takes the duration set by setRndDuration.
 */
public class MarqueeTextView extends TextView {
    private Scroller scroller;
    private int rndDuration = 10000;
    private int xPaused;
    private boolean paused = true;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(null);
    }

    public void startScroll() {
        // A scroll x of minus the width puts the start of the text at the view's right edge.
        xPaused = -getWidth();
        paused = true;
        resumeScroll();
    }

    private void resumeScroll() {
        if (!paused) {
            return;
        }
        setHorizontallyScrolling(true);
        scroller = new Scroller(getContext(), new LinearInterpolator());
        setScroller(scroller);
        int scrollingLen = calculateScrollingLen();
        // Because startScroll sets xPaused to minus the width, distance equals scrollingLen. For
        // example, text 300px wide in a 200px view gives a length of 500, an xPaused of -200 and a
        // distance of 500, so the duration is the full rndDuration.
        int distance = scrollingLen - (getWidth() + xPaused);
        int duration = (int) (rndDuration * distance * 1.0f / scrollingLen);
        setVisibility(VISIBLE);
        // The scroll ends at the text width, where the text has just left the left edge.
        scroller.startScroll(xPaused, 0, distance, 0, duration);
        invalidate();
        paused = false;
    }

    /**
     * Width of the text plus the view, the distance of one round.
     */
    public int calculateScrollingLen() {
        TextPaint paint = getPaint();
        Rect rect = new Rect();
        String text = getText().toString();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.width() + getWidth();
    }

    public void stopScroll() {
        if (scroller == null) {
            return;
        }
        paused = true;
        // A zero-length scroll with zero duration ends the current scroll. Because paused is set,
        // computeScroll does not restart it.
        scroller.startScroll(0, 0, 0, 0, 0);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller == null) {
            return;
        }
        // Finishing a round restarts from the right edge only while not paused.
        if (scroller.isFinished() && !paused) {
            startScroll();
        }
    }

    public void setRndDuration(int duration) {
        rndDuration = duration;
    }

    public boolean isPaused() {
        return paused;
    }
}
