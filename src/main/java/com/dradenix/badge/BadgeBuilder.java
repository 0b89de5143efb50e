package com.dradenix.badge;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.tool.DeviceTool;

/**
 * 红点构建：where a {@link BadgeView} sits (a corner of a target view, or inside a container),
 * its style and which count it shows.
 *
 * <pre>
 * BadgeBuilder.context(context).margins(0, 2, 6, 0).position(1).style(11)
 *         .type(BadgeType.MESSAGE_TOTAL).targetView(view).build().show();
 * </pre>
 */
public class BadgeBuilder {

    final Context context;
    int position = BadgeView.POSITION_TOP_RIGHT;
    int style = BadgeView.STYLE_NUMBER;
    /** margins in px: left, top, right, bottom */
    final int[] margins = new int[4];
    int circleSize = -1;
    int backgroundColor = Color.parseColor("#FF5C5C");
    int controlFlag;
    BadgeType type;
    View targetView;
    ViewGroup container;

    private BadgeBuilder(Context context) {
        this.context = context;
    }

    public static BadgeBuilder context(Context context) {
        return new BadgeBuilder(context);
    }

    /**
     * 1 top right, 2 top left, 3 left and centred vertically, 4 right and centred vertically.
     */
    public BadgeBuilder position(int position) {
        this.position = position;
        return this;
    }

    /**
     * 11 the count in a red round box, 12 a small red dot, 13 a bigger red dot.
     */
    public BadgeBuilder style(int style) {
        this.style = style;
        return this;
    }

    public BadgeBuilder type(BadgeType type) {
        this.type = type;
        return this;
    }

    /** margins in dp */
    public BadgeBuilder margins(int left, int top, int right, int bottom) {
        return marginPixels(DeviceTool.dp2px(left), DeviceTool.dp2px(top), DeviceTool.dp2px(right),
                DeviceTool.dp2px(bottom));
    }

    /** margins in px */
    public BadgeBuilder marginPixels(int left, int top, int right, int bottom) {
        margins[0] = left;
        margins[1] = top;
        margins[2] = right;
        margins[3] = bottom;
        return this;
    }

    public BadgeBuilder leftMargin(int dp) {
        margins[0] = DeviceTool.dp2px(dp);
        return this;
    }

    public BadgeBuilder topMargin(int dp) {
        margins[1] = DeviceTool.dp2px(dp);
        return this;
    }

    public BadgeBuilder rightMargin(int dp) {
        margins[2] = DeviceTool.dp2px(dp);
        return this;
    }

    /** the dot's diameter in dp (styles 12 and 13) */
    public BadgeBuilder circleSize(int dp) {
        this.circleSize = DeviceTool.dp2px(dp);
        return this;
    }

    public BadgeBuilder backgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    /**
     * The badge shows only while the server's switch with this flag is on
     * ({@link RedPointData#CONTROL_FLAG_ME}).
     */
    public BadgeBuilder controlFlag(int flag) {
        this.controlFlag = flag;
        return this;
    }

    /**
     * The badge sits at a corner of this view (the view is wrapped in a frame in its parent).
     */
    public BadgeBuilder targetView(View view) {
        this.targetView = view;
        return this;
    }

    /**
     * The badge is added to this container.
     */
    public BadgeBuilder container(ViewGroup container) {
        this.container = container;
        return this;
    }

    /**
     * A typed badge follows its count at once; an untyped one stays hidden until
     * {@link BadgeView#show()}.
     */
    public BadgeView build() {
        return new BadgeView(this);
    }
}
