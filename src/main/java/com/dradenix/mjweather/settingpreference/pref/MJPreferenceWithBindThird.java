/*
 * Settings row with a title, an optional left icon and a clickable value text, inflated from its
 * own layout. The left icon and last-in-group flag come from the MJPreferenceWithLeftIcon
 * attribute set at construction. onBindView takes the title from getTitle and the value from
 * getSummary. A tap on the value text goes to the ISocialActionItem given through
 * setiSocialActionItem, and because the field is read at tap time the handler can be changed
 * without a rebind.
 */
package com.dradenix.mjweather.settingpreference.pref;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.dradenix.tool.DeviceTool;
import com.dradenix.widget.R;

public class MJPreferenceWithBindThird extends MJPreference {

    public MJPreferenceWithBindThird(Context context) {
        this(context, null);
    }

    /**
     * Stays -1 until leftIcon is set; only a positive id is drawn.
     */
    private int leftIconRes = -1;

    /**
     * When true, the bottom line's margins are set to zero so it runs edge to edge.
     */
    private boolean lastItemInGroup;

    private MJPreferenceWithBindThird.ISocialActionItem socialActionItem;

    public MJPreferenceWithBindThird(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MJPreferenceWithBindThird(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(attrs);
    }

    private void parseAttributes(AttributeSet attrs) {
        TypedArray styles = getContext().obtainStyledAttributes(attrs,
                R.styleable.MJPreferenceWithLeftIcon);
        for (int i = styles.getIndexCount() - 1; i >= 0; i--) {
            int styleIndex = styles.getIndex(i);
            if (R.styleable.MJPreferenceWithLeftIcon_leftIcon == styleIndex) {
                // A missing resource gives 0, which onBindView treats as no icon.
                leftIconRes = styles.getResourceId(styleIndex, 0);
            }
            if (R.styleable.MJPreferenceWithLeftIcon_isLastItemInThisGroupWithLeftIcon == styleIndex) {
                lastItemInGroup = styles.getBoolean(styleIndex, false);
            }
        }
        styles.recycle();
    }

    private void applyLeftIcon(TextView tvTitle, @DrawableRes int leftIcon) {
        Drawable leftIconDrawable = ContextCompat.getDrawable(getContext(), leftIcon);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set first, here
        // to a fixed 33dp square converted to pixels.
        leftIconDrawable.setBounds(0, 0, DeviceTool.dp2px(33.0F), DeviceTool.dp2px(33.0F));
        // Sets all four compound drawables at once, leaving only the left slot filled.
        tvTitle.setCompoundDrawables(leftIconDrawable, null, null, null);
    }

    @Override
    protected void onBindView(View parentView) {
        super.onBindView(parentView);
        TextView tvTitle = (TextView) parentView.findViewById(R.id.tv_title);
        if (tvTitle != null) {
            CharSequence title = getTitle();
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
                tvTitle.setVisibility(View.VISIBLE);
            } else {
                tvTitle.setVisibility(View.GONE);
            }

            if (leftIconRes > 0) {
                applyLeftIcon(tvTitle, leftIconRes);
            }
        }

        TextView tvValue = (TextView) parentView.findViewById(R.id.tv_value);
        if (tvValue != null) {
            CharSequence value = getSummary();
            if (!TextUtils.isEmpty(value)) {
                tvValue.setText(value);
                tvValue.setVisibility(View.VISIBLE);
            } else {
                tvValue.setVisibility(View.GONE);
            }
        }

        // The listener reads socialActionItem when tapped; with no handler set, a tap does
        // nothing.
        tvValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (socialActionItem != null) {
                    socialActionItem.preformClick(v);
                }
            }
        });

        final View viewLine = parentView.findViewById(R.id.view_bottom_line);
        // The layout params are cast to LinearLayout.LayoutParams, so the line's parent in the
        // layout must be a LinearLayout.
        if (lastItemInGroup) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewLine.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            viewLine.setLayoutParams(lp);
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The view from super is discarded; only the inflated layout is used.
        super.onCreateView(parent);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.mj_pref_with_bind_third_layout, parent, false);
    }

    /**
     * Only stores the handler; no rebind is needed because the click listener looks it up on each
     * tap.
     */
    public void setiSocialActionItem(ISocialActionItem iSocialActionItem) {
        this.socialActionItem = iSocialActionItem;
    }

    /**
     * Separate from the interface of the same name in MJPreferenceWithBindSocial; this one has no
     * icon, only the click callback.
     */
    public interface ISocialActionItem {

        void preformClick(View view);

    }

}
