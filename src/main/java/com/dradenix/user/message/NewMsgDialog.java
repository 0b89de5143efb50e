/*
 * Builds a vertical stack of three text rows in code and pins the dialog's window to the bottom at
 * full width. The rows are public so the owner can attach click listeners before showing the
 * dialog.
 */
package com.dradenix.user.message;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.tool.DeviceTool;
import com.dradenix.user.R;

/**
 * Long-press menu of a message row at the bottom of the screen: reply (hidden until
 * {@link #showReplyButton}), delete and cancel. Its owner sets the actions and shows
 * {@link #dialog}.
 */
public class NewMsgDialog {
    public final Dialog dialog;
    public final TextView tvReply;
    public final TextView tv_msg_delete;
    public final TextView tv_cancel;

    public NewMsgDialog(Context context) {
        dialog = new Dialog(context, R.style.dialog_report);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        tvReply = addItem(root, context, R.string.reply);
        // Starts hidden; showReplyButton makes it visible.
        tvReply.setVisibility(View.GONE);
        tv_msg_delete = addItem(root, context, R.string.delete);
        tv_cancel = addItem(root, context, R.string.cancel);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // getWindow can return null, so gravity and width are set only when a window exists.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void showReplyButton() {
        tvReply.setVisibility(View.VISIBLE);
    }

    private static TextView addItem(LinearLayout root, Context context, int textRes) {
        TextView item = new TextView(context);
        item.setText(textRes);
        item.setGravity(Gravity.CENTER);
        item.setBackgroundColor(0xFFFFFFFF);
        item.setTextColor(0xFF333333);
        item.setTextSize(16);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(50));
        // The first row, added while the stack is still empty, gets no top margin; each later row
        // gets a 1 pixel gap above it.
        lp.topMargin = root.getChildCount() == 0 ? 0 : 1;
        root.addView(item, lp);
        return item;
    }
}
