/*
 * Builds and shows a centred short-duration Toast whose custom view is a vertical stack of two
 * white, centred lines. The top line is a 32sp check or cross mark and the bottom line is the 14sp
 * message. Both public pairs resolve a string resource if needed and pass a fixed mark character
 * to show, which builds the layout and the rounded translucent background.
 */
package com.dradenix.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.toast.PatchedToast;

/**
 * 操作结果提示：a toast in the middle of the screen with a tick (success) or a cross (failure)
 * above the message.
 */
public class MJTipHelper {

    private MJTipHelper() {
    }

    public static void showSuccessTip(Context context, @StringRes int resId) {
        // Resolves the resource id with the caller's context before delegating.
        showSuccessTip(context, context.getString(resId));
    }

    public static void showSuccessTip(Context context, String message) {
        // Uses a check-mark character as the large top line.
        show(context, "\u2713", message);
    }

    public static void showFailTip(Context context, @StringRes int resId) {
        showFailTip(context, context.getString(resId));
    }

    public static void showFailTip(Context context, String message) {
        // Uses a multiplication-sign cross character as the large top line.
        show(context, "\u2715", message);
    }

    private static void show(Context context, String mark, String message) {
        // Uses the application context when there is one, so the toast does not hold on to an
        // Activity. Otherwise it falls back to the context that was passed in.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        LinearLayout layout = new LinearLayout(app);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Padding, minimum width and corner radius are given in dp and converted to pixels with
        // DeviceTool.dp2px.
        int padding = DeviceTool.dp2px(16);
        layout.setPadding(padding, padding, padding, padding);
        layout.setMinimumWidth(DeviceTool.dp2px(120));
        GradientDrawable background = new GradientDrawable();
        // Black at alpha 0xCC, about 80 percent opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(DeviceTool.dp2px(8));
        layout.setBackground(background);
        layout.addView(text(app, mark, 32));
        layout.addView(text(app, message, 14));
        Toast toast = new Toast(app);
        // The toast is handed to PatchedToast.patch before its view is set and it is shown.
        PatchedToast.patch(toast);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    private static TextView text(Context context, String text, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
