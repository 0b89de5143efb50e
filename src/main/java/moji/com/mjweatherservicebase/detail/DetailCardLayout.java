/*
 * A relative layout that inflates rf_flower_detail_card into itself when constructed, so putting
 * it in XML brings in all the card's child views; every constructor chains to the three-argument
 * one.
 */
package moji.com.mjweatherservicebase.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import moji.com.mjweatherservicebase.R;

public class DetailCardLayout extends RelativeLayout {


    public DetailCardLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public DetailCardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public DetailCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.rf_flower_detail_card, this, true);
    }


}
