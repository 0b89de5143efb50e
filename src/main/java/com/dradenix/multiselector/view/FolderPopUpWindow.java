/*
 * Builds its own white ListView over the given adapter and shows it as a full-width popup 60% of
 * the screen's height; the adapter supplies the rows, and taps go to whatever listener is set
 * later.
 */
package com.dradenix.multiselector.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dradenix.tool.DeviceTool;

/**
 * 图片文件夹弹窗：a list of the picture folders dropped under the title; a tap on a folder goes
 * to the item click listener.
 */
public class FolderPopUpWindow extends PopupWindow {

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> adapterView, View view, int position, long id);
    }

    private final ListView listView;
    /**
     * May stay null; taps made before setOnItemClickListener are then dropped.
     */
    private OnItemClickListener onItemClickListener;

    public FolderPopUpWindow(Context context, BaseAdapter adapter) {
        super(context);
        listView = new ListView(context);
        listView.setBackgroundColor(0xFFFFFFFF);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(parent, view, position, id);
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // For example, a screen 2000 pixels tall gives a popup 1200 pixels high.
        setHeight((int) (DeviceTool.getScreenHeight() * 0.6f));
        setFocusable(true);
        setOutsideTouchable(true);
        // With a background set, focusable and outside-touchable let a tap outside or the back key
        // dismiss the popup; this drawable is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** scrolls the list so this folder is on top */
    public void setSelection(int position) {
        listView.setSelection(position);
    }
}
