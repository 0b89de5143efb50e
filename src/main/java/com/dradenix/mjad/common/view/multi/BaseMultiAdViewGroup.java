/*
 * Base RelativeLayout for multi-ad containers that centres its children. When inflated from XML,
 * it reads the Mj_Ad position attribute into a new AdCommonParamsBuilder and hands that builder to
 * initData.
 */
package com.dradenix.mjad.common.view.multi;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.R;
import com.dradenix.mjad.common.config.AdCommonParamsBuilder;

public abstract class BaseMultiAdViewGroup extends RelativeLayout {
    protected AdCommonParamsBuilder mAdCommonParamsBuilder;
    protected Context mContext;

    /**
     * A view built in code gets no builder and no initData call, so mAdCommonParamsBuilder stays
     * null until a subclass sets it.
     */
    public BaseMultiAdViewGroup(Context context) {
        super(context);
        mContext = context;
        setGravity(Gravity.CENTER);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        mAdCommonParamsBuilder = new AdCommonParamsBuilder();
        setGravity(Gravity.CENTER);
        if (attrs != null && context != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Mj_Ad);
            if (array != null) {
                // A missing position attribute gives -1, which is still passed to
                // AdPosition.valueOf.
                int adPosition = array.getInt(R.styleable.Mj_Ad_position, -1);
                mAdCommonParamsBuilder.setAdPosition(AdCommonInterface.AdPosition.valueOf(adPosition));
                array.recycle();
            }
        }
        // This runs inside the constructor, before subclass field initializers, so initData must
        // not rely on subclass fields. It also runs when attrs is null, with a builder that has no
        // position.
        initData(mAdCommonParamsBuilder);
    }

    public BaseMultiAdViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAttributes(context, attrs);
    }

    public BaseMultiAdViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initAttributes(context, attrs);
    }

    protected abstract void initData(AdCommonParamsBuilder builder);
}
