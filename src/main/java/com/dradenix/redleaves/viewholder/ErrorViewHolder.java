/*
 * Shows a status panel in a FrameLayout list item: either a loading view, or an error view with an
 * icon, a message, an optional sub-message and an action button. refreshState stores an integer
 * state and chooses what to show. onClick later reads that same stored state to choose which
 * ErrorViewListener callback the action button triggers. Each child view is inflated the first
 * time it is needed and added to the container once; later calls only change visibility.
 */
package com.dradenix.redleaves.viewholder;

import android.Manifest;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.redleaves.R;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.permission.EasyPermissions;

public class ErrorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Callbacks for the action button. Which one runs depends on the state last passed to
     * refreshState.
     */
    public interface ErrorViewListener {
        void onRequestLocationPermission();

        void onReLocation();

        void onReloadData();

        void addLocArea();
    }

    private FrameLayout container;
    private View loadingView;
    private View errorView;
    private TextView loadingText;
    private ImageView errorIcon;
    private TextView errorMessage;
    private TextView errorSubMessage;
    private TextView actionView;
    private ErrorViewListener listener;
    /**
     * Last value given to refreshState. It is saved before the container check, so onClick always
     * matches the latest request.
     */
    private int state;

    public ErrorViewHolder(FrameLayout itemView, ErrorViewListener listener) {
        super(itemView);
        this.container = itemView;
        this.listener = listener;
    }


    private void notifyAddLocArea() {
        if (null != listener) {
            listener.addLocArea();
        }
    }

    /**
     * Calls onRequestLocationPermission only when neither coarse nor fine location is granted.
     * Either one is enough to go straight to onReLocation. The early return keeps both callbacks
     * from firing on one click.
     */
    private void onLocationAction() {
        if (!EasyPermissions.hasPermissions(AppDelegate.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                && !EasyPermissions.hasPermissions(AppDelegate.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (listener != null) {
                listener.onRequestLocationPermission();
            }
            return;
        }
        if (listener != null) {
            listener.onReLocation();
        }
    }

    private void reloadData() {
        if (null != listener) listener.onReloadData();
    }

    /**
     * 显示错误信息
     *
     * @param message             错误信息主文案
     * @param subMessage          错误信息子文案, 为null或者""时不显示
     * @param actionButtonMessage 点击按钮上显示的文案, 为null或者""时不显示, 点击该View无效果
     * @param icon                提示文案上方icon
     */
    private void showErrorInfo(CharSequence message, CharSequence subMessage, CharSequence actionButtonMessage, @DrawableRes int icon) {
        // errorView为空时, 首次加载, inflate布局并初始化
        if (errorView == null) {
            // Inflated with attachToRoot false so the container's layout params apply, then added
            // by hand at the end of this block. Later calls skip the block because errorView is no
            // longer null.
            errorView = LayoutInflater.from(AppDelegate.getAppContext()).inflate(R.layout.layout_red_leaves_error_info, container, false);
            errorIcon = errorView.findViewById(R.id.iv_icon);
            errorMessage = errorView.findViewById(R.id.tv_message);
            errorSubMessage = errorView.findViewById(R.id.tv_sub_message);
            actionView = errorView.findViewById(R.id.tv_action_view);
            errorMessage.setTextColor(AppDelegate.getAppContext().getResources().getColor(R.color.moji_text_color_dark));
            errorSubMessage.setTextColor(AppDelegate.getAppContext().getResources().getColor(R.color.moji_text_color_dark));
            actionView.setBackgroundResource(R.drawable.ts_button_background);
            actionView.setTextColor(AppDelegate.getAppContext().getResources().getColorStateList(R.color.selector_action_text_white));
            // Only the action text view gets a click listener, and onClick ignores any other view.
            actionView.setOnClickListener(this);
            errorMessage.setGravity(Gravity.CENTER);
            container.addView(errorView);
        }
        // 初始化文案和icon
        errorIcon.setImageResource(icon);
        errorIcon.setVisibility(View.VISIBLE);
        errorMessage.setText(message);
        errorMessage.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(subMessage)) {
            errorSubMessage.setVisibility(View.VISIBLE);
            errorSubMessage.setText(subMessage);
        } else {
            // INVISIBLE rather than GONE keeps the space of the hidden line, so the icon and
            // message stay in place whether or not a sub-message is set. An invisible button also
            // gets no taps.
            errorSubMessage.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(actionButtonMessage)) {
            actionView.setVisibility(View.VISIBLE);
            actionView.setText(actionButtonMessage);
        } else {
            actionView.setVisibility(View.INVISIBLE);
        }
        // The loading view may exist from an earlier showLoading call. Hiding it here leaves only
        // one of the two panels visible in the FrameLayout.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides both panels without removing them, so a later showLoading or showErrorInfo reuses the
     * inflated views.
     */
    private void hideErrorInfo() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    //显示加载中View
    private void showLoading() {
        //loadingView为空时, 首次加载, inflate布局并初始化
        if (loadingView == null) {
            loadingView = LayoutInflater.from(AppDelegate.getAppContext()).inflate(R.layout.layout_red_leaves_loading, container, false);
            loadingText = loadingView.findViewById(R.id.tv_message);
            ProgressBar progressBar = loadingView.findViewById(R.id.pb_progress);
            progressBar.setIndeterminateDrawable(AppDelegate.getAppContext().getResources().getDrawable(R.drawable.loading_animated_dark));
            progressBar.setVisibility(View.VISIBLE);
            loadingText.setTextColor(AppDelegate.getAppContext().getResources().getColor(R.color.moji_text_color_dark));
            container.addView(loadingView);
        }
        // Runs on every call, so a loading panel hidden earlier becomes visible again and the
        // error panel is hidden in turn.
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText(R.string.loading);
        loadingView.setVisibility(View.VISIBLE);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The switch reads the stored state. After refreshState(2) a tap reloads data, after 1 it
        // goes through the location permission check, and after 6 it asks to add a location area.
        // States 3, 4 and 5 do nothing here.
        if (v == actionView) {
            switch (state) {
                case 2:
                    reloadData();
                    break;
                case 1:
                    onLocationAction();
                    break;
                case 6:
                    notifyAddLocArea();
                    break;
                default:
                    break;
            }
        }
    }

    public void refreshState(int state) {
        this.state = state;
        if (container == null) {
            return;
        }
        switch (state) {
            case 4:
                showLoading();
                break;
            case 1:
                // Both location states pass a null sub-message, so that line stays INVISIBLE and
                // only the message and button text show.
                showErrorInfo(container.getResources().getString(R.string.red_leaves_no_location), null, container.getResources().getString(R.string.red_leaves_no_location_btn),
                        R.drawable.view_icon_empty_no_city);
                break;
            case 6:
                showErrorInfo(container.getResources().getString(R.string.red_leaves_no_location_city), null, container.getResources().getString(R.string.red_leaves_add_location_city),
                        R.drawable.view_icon_empty_no_city);
                break;
            case 3:
                String content = container.getResources().getString(R.string.red_leaves_near_scene_empty);
                SpannableString ssbString = new SpannableString(content);
                // Colours the fixed character range 17 to 23 of the resource text. setSpan
                // requires the text to be at least 23 characters long.
                ssbString.setSpan(new ForegroundColorSpan(DeviceTool.getColorById(R.color.red_leaves_span_text_color)), 17, 23, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                // No action text is passed, so the button stays INVISIBLE, and onClick has no case
                // for this state.
                showErrorInfo(ssbString, null, null, R.drawable.view_icon_empty);
                break;
            case 2:
                showErrorInfo(container.getResources().getString(R.string.empty_data), null, container.getResources().getString(R.string.red_leaves_click_refresh),
                        R.drawable.view_icon_empty);
                break;
            case 5:
                hideErrorInfo();
                break;
            // Unknown states leave the current panel unchanged, but the value is still saved for
            // onClick.
            default:
                break;
        }
    }
}
