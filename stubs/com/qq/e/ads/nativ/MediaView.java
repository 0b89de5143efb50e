// Stand-in for the GDT (Tencent Ads) video container view, which no registry serves: a plain
// FrameLayout (the stand-in SDK has no video to put in it).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
