/*
 * One hot-attraction tile: the constructor inflates sakura_main_hot_item into itself,
 * onFinishInflate finds the image and text views, and setData fills them from a single content
 * entry.
 */
package com.dradenix.sakura.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.http.sakura.entity.SakuraListContentInfo;
import com.dradenix.sakura.R;

public class MainHotItemView extends RelativeLayout {
    private TextView textView;
    private SakuraMainHotImage imageView;

    public MainHotItemView(Context context) {
        this(context, null);
    }

    public MainHotItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainHotItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as the root attaches the item layout as children, which is what
        // lets initViews find them.
        LayoutInflater.from(context).inflate(R.layout.sakura_main_hot_item, this);
    }

    private void initViews() {
        imageView = (SakuraMainHotImage) findViewById(R.id.item_image);
        textView = (TextView) findViewById(R.id.item_text);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * The image view gets the whole entry and the text view only its spot_name.
     */
    public void setData(SakuraListContentInfo data){
        imageView.setData(data);
        textView.setText(data.spot_name);
    }

}
