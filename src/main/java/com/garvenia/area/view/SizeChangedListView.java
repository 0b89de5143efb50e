/*
 * A ListView that forwards size changes to a single listener, but only when the height changes.
 */
package com.garvenia.area.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SizeChangedListView extends ListView{
    private OnSizeChangedListener sizeChangedListener;

    public SizeChangedListView(Context context) {
        super(context);
    }

    public SizeChangedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeChangedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * 监听高度变化
     */
    public interface OnSizeChangedListener{
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width-only changes are not reported, e.g. 480x800 to 720x800 is dropped while 480x800 to
        // 480x600 is forwarded.
        if(h!=oldh){
            if(sizeChangedListener != null){
                sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
            }
        }
    }
    /**
     * Only one listener is kept; a new call replaces the old one and null stops the callbacks.
     */
    public void setOnSizeChangedListener(OnSizeChangedListener listener){
        this.sizeChangedListener = listener;
    }
}
