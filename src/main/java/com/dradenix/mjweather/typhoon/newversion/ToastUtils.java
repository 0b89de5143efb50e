/*
 * Shows a toast built from layout_toast, with the message in its content text view, stretched
 * across the screen and placed 70 dp above the bottom (converted by DeviceTool.dp2px).
 */
package com.dradenix.mjweather.typhoon.newversion;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.R;
import com.dradenix.tool.toast.PatchedToast;

public class ToastUtils {

    /**
     * @param context   上下文
     * @param msg       显示的信息
     * @param time      时间
     */
    public static void showToast(Context context, String msg, int time)
    {
        Toast toast = new Toast(context);
        PatchedToast.patch(toast);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_toast, null);
        TextView textView = view.findViewById(R.id.content);
        textView.setText(msg);
        toast.setView(view);
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, DeviceTool.dp2px(70));
        // time goes straight to setDuration, so callers pass Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        toast.setDuration(time);
        toast.show();
    }
}
