package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * The hour ruler of the moon date picker: a RecyclerView its layout names.
 */
public class MoonRecyclerView extends RecyclerView {

    public MoonRecyclerView(Context context) {
        super(context);
    }

    public MoonRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MoonRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
