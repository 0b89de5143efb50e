/*
 * Card item for one privilege entry. The constructor inflates the item layout into the card,
 * styles the card and finds the icon, title and description views. bind then fills the texts from
 * a MyPrivilege and loads the icon from its right_url.
 */
package com.dradenix.newmember.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.cardView.CardView;
import com.dradenix.http.member.entity.MyPrivilege;
import com.dradenix.member.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;

public class MyPrivilegeItemView extends CardView {
    public static final int TYPE_SUBSCRIPTION = 0;
    public static final int TYPE_MESSAGE = 1;
    public static final int TYPE_SERVICE = 2;

    private ImageView iconView;
    private TextView titleView;
    private TextView descView;

    public MyPrivilegeItemView(Context context) {
        this(context, null);
    }

    public MyPrivilegeItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyPrivilegeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is inflated directly into this card, which is why the findViewById calls
        // below find its children.
        View.inflate(context, R.layout.view_newmember_home_my_privilege_item, this);
        setRadius(DeviceTool.dp2px(4f));
        setCardBackgroundColor(DeviceTool.getColorById(R.color.white));
        setUseCompatPadding(true);

        iconView = findViewById(R.id.iv_icon);
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_des);
    }

    /**
     * A null name or description clears the corresponding text, so a recycled item does not
     * show old text when the new data lacks these fields.
     */
    public void bind(MyPrivilege info) {
        if (info.right_name != null) {
            titleView.setText(info.right_name);
        } else {
            titleView.setText("");
        }

        if (info.right_desc != null) {
            descView.setText(info.right_desc);
        } else {
            descView.setText("");
        }

        // The image is requested at a fixed 63 by 46 dp converted to pixels, with ImageUtils'
        // default drawable passed along.
        int iconWidth = DeviceTool.dp2px(63f);
        int iconHeight = DeviceTool.dp2px(46f);
        ImageUtils.loadImage(getContext(), info.right_url, iconView, iconWidth, iconHeight, ImageUtils.getDefaultDrawableRes());
    }
}
