/*
 * Lays out avatar child views in a fixed box of BaseAvatar.AVATAR_WIDTH by AVATAR_HEIGHT, placing
 * each child at the AdRect stored in its tag. Subclasses supply assist visibility and change mode,
 * and the nested class carries a visibility value between pages.
 */
package com.dradenix.mjweather.weather.avatar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.tool.log.MJLogger;

public abstract class BaseAvatarView extends ViewGroup {

    public BaseAvatarView(Context context) {
        super(context);
    }

    public BaseAvatarView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public BaseAvatarView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    public abstract void setAssistVisiblity(boolean visible);

    public abstract void setChangeMode(boolean isEnabled);

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            // Any non-null tag must be an AdRect or the cast throws; untagged children are not
            // laid out and keep their earlier bounds.
            AdRect rect = ((AdRect) view.getTag());
            if (rect == null) {
                continue;
            }
            // Coordinates are relative to this view, so the l and t arguments are not used.
            view.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child is measured at the full avatar size; its own rectangle only matters at
        // layout.
        measureChildren(MeasureSpec.makeMeasureSpec(BaseAvatar.AVATAR_WIDTH, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(BaseAvatar.AVATAR_HEIGHT, MeasureSpec.EXACTLY));
        MJLogger.i("BaseAvatarView", "width: " + BaseAvatar.AVATAR_WIDTH + " height " + BaseAvatar.AVATAR_HEIGHT);
        // The parent's measure specs are ignored, so this view is always the computed avatar size.
        setMeasuredDimension(BaseAvatar.AVATAR_WIDTH, BaseAvatar.AVATAR_HEIGHT);
    }

    public static class OnPageAvatarViewChange {
        public int visibity;

        public OnPageAvatarViewChange(int visibity) {
            this.visibity = visibity;
        }
    }
}
