/*
 * Implements a two-state header-and-details screen on top of ScrollView. The content is the phase
 * view, sized to the full viewport, followed by a details view, and scrolling down reveals the
 * details. On release, fling, cancel or tap, one shared animator snaps the position to either 0
 * (closed) or the details height (opened). While scrolling, the blur, moon image and phase text
 * shift by the scroll amount so they stay fixed on screen, and they shrink toward a minimum size
 * while the details fade in. The listener is told when an animation ends in the opened state after
 * a state change.
 */
package com.dradenix.mjlunarphase.phase;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.math.MathUtils;

import com.dradenix.mjlunarphase.R;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;

public class LunarPhaseScrollView extends ScrollView implements View.OnClickListener {
    /**
     * This is the radius of the phase shape as a fraction of the blur bitmap's width, for example
     * about 148 px on a 300 px bitmap.
     */
    public static final float DISK_BITMAP_RATIO = 0.49414062F;

    private boolean opened = false;
    /**
     * True when the latest setOpenedAnimated call flipped opened, or when an earlier flip whose
     * animation was cut off is still owed. It is read when the animation ends.
     */
    private boolean stateChanged = false;
    /**
     * Set by fling(), which ScrollView calls from inside super.onTouchEvent on ACTION_UP. This
     * lets the touch handler skip its own snap for that same event.
     */
    private boolean flinging = false;

    /**
     * The details view height in px, which is also the scroll position of the fully opened state.
     */
    private int scrollRange;
    /**
     * Half of scrollRange. Positions at or past it snap open.
     */
    private int snapThreshold;

    private final View phaseContainerView;
    private final View phaseView;
    private final LunarPhaseBlurView blurView;
    private final ImageView phaseImageView;
    private final TextView phaseTextView;

    private final View detailsView;
    private final TextView percentText;
    private final TextView distanceText;
    private final TextView nextFullText;
    private final TextView nextNewText;
    private final TextView azimuthText;
    private final TextView moonriseText;
    private final TextView moonsetText;
    private final TextView moonriseDurationText;
    private final TextView moonsetDurationText;

    private final int imageTopBase;
    private final int imageTopScale;
    /**
     * Recomputed together with imageSizeRange in onSizeChanged. At full scale the image is
     * imageSizeMin + imageSizeRange, which equals collapsedHeight.
     */
    private int imageSizeMin;
    private final int imageSizeMax;
    private int collapsedHeight;
    private int bottomOffset;
    private int imageSizeRange;

    private final int textTopBase;
    private final int textTopScale;
    private final int textSizeBase;
    private final int textSizeScale;

    @NonNull
    private final ObjectAnimator scrollAnimator;

    @Nullable
    private OnDetailsOpenListener detailsListener;

    public LunarPhaseScrollView(Context context) {
        this(context, null);
    }

    public LunarPhaseScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFillViewport(true);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        final View root = LayoutInflater.from(context).inflate(R.layout.layout_phase_scroll, this);
        phaseContainerView = root.findViewById(R.id.phase_container_view);
        phaseView = root.findViewById(R.id.phase_view);
        blurView = root.findViewById(R.id.phase_image_blur);
        phaseImageView = root.findViewById(R.id.phase_image_view);
        phaseTextView = root.findViewById(R.id.phase_text_view);

        detailsView = root.findViewById(R.id.phase_details_view);
        percentText = root.findViewById(R.id.percent_value);
        distanceText = root.findViewById(R.id.distance_value);
        nextFullText = root.findViewById(R.id.next_full_value);
        nextNewText = root.findViewById(R.id.next_new_value);
        azimuthText = root.findViewById(R.id.azimuth_and_elevation_value);
        moonriseText = root.findViewById(R.id.moonrise_value);
        moonsetText = root.findViewById(R.id.moonset_value);
        moonriseDurationText = root.findViewById(R.id.moonrise_duration_value);
        moonsetDurationText = root.findViewById(R.id.moonset_duration_value);

        Resources res = context.getResources();
        imageTopBase = res.getDimensionPixelOffset(R.dimen.y42);
        imageTopScale = res.getDimensionPixelOffset(R.dimen.y28);
        imageSizeMin = res.getDimensionPixelOffset(R.dimen.y114);
        imageSizeMax = res.getDimensionPixelOffset(R.dimen.y180);
        collapsedHeight = res.getDimensionPixelOffset(R.dimen.y245);
        bottomOffset = res.getDimensionPixelOffset(R.dimen.y92);
        imageSizeRange = collapsedHeight - imageSizeMin;

        textTopBase = res.getDimensionPixelOffset(R.dimen.y8);
        textTopScale = res.getDimensionPixelOffset(R.dimen.y12);
        textSizeBase = res.getDimensionPixelOffset(R.dimen.y18);
        textSizeScale = res.getDimensionPixelOffset(R.dimen.y8);

        // Animates the scrollY property through setScrollY. Each frame therefore runs
        // onScrollChanged and updates the header scaling as if the user had scrolled.
        scrollAnimator = ObjectAnimator.ofInt(this, "scrollY", 0);
        scrollAnimator.setDuration(350);
        scrollAnimator.setInterpolator(new DecelerateInterpolator());
        scrollAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // cancel() also lands here, so this reads whatever opened and stateChanged hold at
                // that moment.
                if (opened && stateChanged && detailsListener != null) {
                    detailsListener.onDetailsOpened();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        phaseContainerView.setOnClickListener(this);
    }

    /**
     * Sets or confirms the state, then always starts a new snap animation from the current scroll
     * position.
     */
    private void setOpenedAnimated(boolean opened, boolean anim) {
        // A flip whose animation is still running has not sent its notice yet.
        boolean pending = stateChanged && scrollAnimator.isRunning();
        // Recomputed before cancel() below, so the end callback that cancel() fires already sees
        // the new values.
        stateChanged = this.opened != opened;
        this.opened = opened;

        if (stateChanged) {
            // The event parameter is "0" for animated (tap) calls and "1" for calls driven by
            // scrolling.
            String param = anim ? "0" : "1";
            EVENT_TAG2 tag = this.opened ? EVENT_TAG2.MAIN_MOON_HOME_DETAILEXPAND_SW : EVENT_TAG2.MAIN_MOON_HOME_DETAILCLOSE_SW;
            EventManager.getInstance().notifEvent(tag, param);
        }

        if (scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
        }
        // A change still in flight stays pending for the new animation.
        stateChanged = stateChanged || pending;

        if (this.opened) {
            // The animation starts from wherever the user left the view, for example from 250 up
            // to a scrollRange of 600, or back down to 0.
            scrollAnimator.setIntValues(getScrollY(), scrollRange);
        } else {
            scrollAnimator.setIntValues(getScrollY(), 0);
        }

        scrollAnimator.start();
    }

    private void setTextOrHide(TextView textView, String text) {
        // INVISIBLE rather than GONE keeps the row's space in the layout. The empty text is still
        // set, so stale text never remains.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.INVISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    private void setPhaseImageScale(float scale) {
        ViewGroup.MarginLayoutParams blurParams = (ViewGroup.MarginLayoutParams) blurView.getLayoutParams();

        // Scale 1 gives imageSizeMin + imageSizeRange, which is collapsedHeight, and scale 0 gives
        // imageSizeMin. For example, a minimum of 114 and collapsed height of 245 at scale 0.5
        // give 114 + 65 = 179 px.
        int size = imageSizeMin + (int) (imageSizeRange * scale);
        blurParams.width = size;
        blurParams.height = size;
        blurParams.topMargin = imageTopBase + (int) (imageTopScale * scale);

        // The blur view and the image get identical size and margin, so the blurred shape lies
        // exactly under the image.
        blurView.setLayoutParams(blurParams);

        ViewGroup.MarginLayoutParams imageParams = (ViewGroup.MarginLayoutParams) phaseImageView.getLayoutParams();
        imageParams.width = size;
        imageParams.height = size;
        imageParams.topMargin = imageTopBase + (int) (imageTopScale * scale);

        phaseImageView.setLayoutParams(imageParams);
    }

    private void setPhaseTextScale(float scale) {
        // The size is set in raw pixels, from textSizeBase at scale 0 up to textSizeBase +
        // textSizeScale at scale 1.
        int size = textSizeBase + (int) (textSizeScale * scale);
        phaseTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

        ViewGroup.MarginLayoutParams textParams = (ViewGroup.MarginLayoutParams) phaseTextView.getLayoutParams();
        textParams.topMargin = textTopBase + (int) (textTopScale * scale);

        phaseTextView.setLayoutParams(textParams);
    }


    @Override
    public void onClick(View v) {
        if (phaseContainerView == v) {
            // A tap toggles the state with the animated flag set, which changes only the logged
            // parameter.
            setOpenedAnimated(!opened, true);
        }
    }

    @Override
    public void fling(int velocityY) {
        // Replaces ScrollView's fling motion. The target is double the scroll for a positive
        // velocity and 0 for a negative one, and is then compared to the threshold. For example,
        // with scrollRange 600 (threshold 300), scrollY 200 opens on a positive fling (target 400)
        // and closes on a negative or zero one.
        setOpenedAnimated(getScrollY() + (int) (getScrollY() * Math.signum(velocityY)) >= snapThreshold, false);

        flinging = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The details height is the whole scrollable distance, because the phase view is made
        // exactly viewport-high below.
        scrollRange = this.detailsView.getMeasuredHeight();
        snapThreshold = (int) (scrollRange * 0.5f);
        // The minimum image size is the height left above the details and the bottom offset,
        // capped at imageSizeMax. For example, h 1000, details 600 and offset 92 leave 308, which
        // a maximum of 180 caps to 180.
        imageSizeMin = Math.min(h - scrollRange - bottomOffset, imageSizeMax);
        imageSizeRange = collapsedHeight - imageSizeMin;

        // Posted so the height change runs after the current layout pass. The second post then
        // scrolls to the open or closed end once the new heights are laid out.
        post(() -> {
            ViewGroup.LayoutParams params = phaseView.getLayoutParams();
            if (params != null) {
                params.height = h;
                phaseView.setLayoutParams(params);
            }
            this.post(() -> fullScroll(opened ? FOCUS_DOWN : FOCUS_UP));
        });
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // Shifting these three views by the scroll amount cancels the scroll for them, so they
        // stay in place while the rest of the content moves.
        blurView.setTranslationY(y);
        phaseImageView.setTranslationY(y);
        phaseTextView.setTranslationY(y);

        float scale = getScrollScale();

        // The scale is passed inverted: closed (scale 0) means a full-size header, and opened
        // means the minimum size.
        setPhaseImageScale(1.f - scale);
        setPhaseTextScale(1.f - scale);

        // The details fade from transparent when closed to opaque when opened.
        detailsView.setAlpha(scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // super runs first, so any fling has already called fling() and set flinging before the
        // check below.
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getAction();

        // A plain release or a cancel snaps by position alone, and returning true consumes the
        // event.
        if (action == MotionEvent.ACTION_CANCEL || (action == MotionEvent.ACTION_UP && !flinging)) {
            setOpenedAnimated(getScrollY() >= snapThreshold, false);
            flinging = false;
            return true;
        }

        // Clears the flag on every other event, including the ACTION_UP that triggered a fling.
        flinging = false;

        return handled;
    }

    public boolean isOpened() {
        return opened;
    }

    public float getScrollScale() {
        // Before the first size change the range is 0, and the scale reads as fully opened.
        if (scrollRange == 0) {
            return 1;
        }

        // For example, scrollY 150 over a range of 600 gives 0.25. Overscroll is clamped to the 0
        // to 1 range.
        return MathUtils.clamp(getScrollY() * 1.f / scrollRange, 0.f, 1.f);
    }

    public void setOnDetailsOpenListener(@Nullable OnDetailsOpenListener listener) {
        this.detailsListener = listener;
    }

    @Nullable
    public OnDetailsOpenListener getOnDetailsOpenListener() {
        return this.detailsListener;
    }


    public interface OnDetailsOpenListener {
        void onDetailsOpened();
    }


    public void setPhaseData(PhaseData data) {
        phaseTextView.setText(data.getMoonPhaseText());
        // The angle is narrowed to a float for the blur view, which redraws only when the ratio or
        // angle changes.
        blurView.updateData(DISK_BITMAP_RATIO, (float) data.getPhaseAngle());

        percentText.setText(data.getMoonPercentageText());
        distanceText.setText(data.getMoonDistanceText());
        nextFullText.setText(data.getMoonNextFullText());
        nextNewText.setText(data.getMoonNextNewText());
        azimuthText.setText(data.getMoonAzimuthAndElevationText());
        moonriseText.setText(data.getMoonriseText());
        moonsetText.setText(data.getMoonsetText());

        setTextOrHide(moonriseDurationText, data.getMoonriseDurationText());
        setTextOrHide(moonsetDurationText, data.getMoonsetDurationText());
    }
}
