package com.dradenix.newmember.home.view;

import android.graphics.Paint;

import com.dradenix.tool.DeviceTool;

/** The side label column of the member home's charts: its labels are right-aligned to its edge. */
final class LabelColumn {

    private LabelColumn() {
    }

    /** The column's edge: at least min, and 2dp past the widest of the labels (string ids) drawn with the paint. */
    static int edge(Paint paint, int min, int... labels) {
        int edge = min;
        for (int id : labels) {
            edge = Math.max(edge, (int) paint.measureText(DeviceTool.getStringById(id)) + DeviceTool.dp2px(2));
        }
        return edge;
    }
}
