/*
 * A FrameLayout card for a selectable weather choice: it inflates a layout taken from the
 * correct_layout attribute, or a default one, then looks up optional image, text, checkbox and
 * unchecked children by id. The checked state is shown by scaling between the checkbox and
 * unchecked marks. setChecked animates the swap, and setCheckedNoAnim snaps the scales directly.
 * Any child may be missing from the layout, so every helper null-checks it. Clipping is turned off
 * so that scaling past full size is not cut off.
 */
package com.dradenix.mjweathercorrect.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dradenix.mjweathercorrect.R;

public class WeatherCorrectIconView extends FrameLayout {

    /**
     * Label colour in normal mode, white; dark mode uses the 50% white colour below.
     */
    @ColorInt
    private final int defaultTextColor;
    @ColorInt
    private final int darkModeTextColor;
    @Nullable
    private ImageView imageView;
    @Nullable
    private TextView textView;
    @Nullable
    private ImageView checkboxView;
    @Nullable
    private ImageView uncheckedView;
    @Nullable
    private Animator checkShowAnimator;
    @Nullable
    private Animator checkHideAnimator;
    @Nullable
    private Animator uncheckShowAnimator;
    @Nullable
    private Animator uncheckHideAnimator;
    /**
     * Starts false, matching the initial scales set in initViews: checkbox at 0, unchecked mark at
     * 1.
     */
    private boolean checked;

    public WeatherCorrectIconView(@NonNull Context context) {
        this(context, null);
    }

    public WeatherCorrectIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherCorrectIconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads only the layout attribute, then recycles the TypedArray right after, as the API
        // requires.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WeatherCorrectIconView);
        int layoutId = typedArray.getResourceId(R.styleable.WeatherCorrectIconView_correct_layout,
                R.layout.view_pick_weather_card);
        typedArray.recycle();
        inflate(context, layoutId, this);
        initViews(context);

        // Assigned after inflation; both are final, so setDarkMode always has a colour to apply.
        defaultTextColor = ContextCompat.getColor(context, R.color.white);
        darkModeTextColor = ContextCompat.getColor(context, R.color.white_50p);
    }

    @NonNull
    private Animator createScaleAnimator(View view, float start, float end) {
        final Animator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", start, end),
                PropertyValuesHolder.ofFloat("scaleY", start, end));
        animator.setDuration(300);
        return animator;
    }

    private void initViews(Context context) {
        checked = false;
        imageView = findViewById(R.id.image);
        textView = findViewById(R.id.text);

        checkboxView = findViewById(R.id.checkbox);
        if (checkboxView != null) {
            checkboxView.setScaleX(0f);
            checkboxView.setScaleY(0f);
            checkShowAnimator = createScaleAnimator(checkboxView, 0f, 1f);
            // Overshoot makes the checkbox's scale pass its end value before settling, giving a
            // bounce when it appears.
            checkShowAnimator.setInterpolator(new OvershootInterpolator());
            checkHideAnimator = createScaleAnimator(checkboxView, 1f, 0f);
        }

        uncheckedView = findViewById(R.id.unchecked);
        if (uncheckedView != null) {
            uncheckedView.setScaleX(1f);
            uncheckedView.setScaleY(1f);
            uncheckShowAnimator = createScaleAnimator(uncheckedView, 0f, 1f);
            uncheckHideAnimator = createScaleAnimator(uncheckedView, 1f, 0f);
            uncheckHideAnimator.setInterpolator(new OvershootInterpolator());
        }

        this.setClipChildren(false);
        disableClipOnParents(this);
    }

    private static void setViewScale(@Nullable View view, float scale) {
        if (view != null) {
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }

    private static void startAnimator(@Nullable Animator animator) {
        if (animator != null) {
            animator.start();
        }
    }

    private static void cancelAnimator(@Nullable Animator animator) {
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Walks up from v: each ViewGroup that has a parent gets clipping disabled, and the walk
     * continues while the parent is a View. A view with no parent stops the walk without being
     * changed.
     */
    public void disableClipOnParents(View v) {
        if (v.getParent() == null) {
            return;
        }
        if (v instanceof ViewGroup) {
            ((ViewGroup) v).setClipChildren(false);
        }

        if (v.getParent() instanceof View) {
            disableClipOnParents((View) v.getParent());
        }
    }

    public boolean isCheck() {
        return checked;
    }

    public void setChecked(final boolean checked) {
        // Returns early when the state is unchanged, so a repeat call does not restart the
        // animations.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        // Both animators start together: when checked, the unchecked mark shrinks while the
        // checkbox grows, and the reverse when unchecked.
        if (checked) {
            startAnimator(uncheckHideAnimator);
            startAnimator(checkShowAnimator);
        } else {
            startAnimator(checkHideAnimator);
            startAnimator(uncheckShowAnimator);
        }
    }

    /**
     * This sets the scales directly with no animations and no equality check; any running animator
     * is cancelled first so it cannot overwrite these values.
     */
    public void setCheckedNoAnim(boolean checked) {
        cancelAnimator(checkShowAnimator);
        cancelAnimator(checkHideAnimator);
        cancelAnimator(uncheckShowAnimator);
        cancelAnimator(uncheckHideAnimator);
        this.checked = checked;
        // e.g. true sets the unchecked mark to scale 0 and the checkbox to 1 at once.
        if (checked) {
            setViewScale(uncheckedView, 0);
            setViewScale(checkboxView, 1);
        } else {
            setViewScale(checkboxView, 0);
            setViewScale(uncheckedView, 1);
        }
    }

    public void setDarkMode(boolean darkMode) {
        if (imageView != null) {
            // Dark mode multiplies the image by gray to dim it; light mode removes any filter.
            if (!darkMode) {
                imageView.clearColorFilter();
            } else {
                imageView.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            }
        }
        if (textView != null) {
            textView.setTextColor(darkMode ? darkModeTextColor : defaultTextColor);
        }
    }

    public void setImageResource(int resId) {
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    public void setText(CharSequence text) {
        if (textView == null) {
            return;
        }
        // Labels longer than 5 characters are squeezed to 70% width, e.g. a 6-character label. The
        // scale is reset to full width for shorter text, and a null text throws here.
        if (text.length() > 5) {
            textView.setTextScaleX(0.7f);
        } else {
            textView.setTextScaleX(1f);
        }
        textView.setText(text);
    }
}
