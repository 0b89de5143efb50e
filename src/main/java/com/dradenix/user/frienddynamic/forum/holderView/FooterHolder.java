/*
 * Footer row of the dynamic list that shows one of three loading states: a spinner with loading
 * text, a no-more-items message, or a network-error message. initView finds the views and fixes
 * the footer height, and fillData then switches the spinner and text for the requested state.
 */
package com.dradenix.user.frienddynamic.forum.holderView;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradenix.tool.DeviceTool;
import com.dradenix.user.R;

public class FooterHolder extends BaseViewHolder<Object> {
    private LinearLayout loadingMoreLayout;
    private ProgressBar progressBar;
    private TextView loadingText;
    /**
     * Footer states passed to fillData.
     */
    public static int TYPE_LOADING_MORE = 1;
    public static int TYPE_LOADING_BOTTOM = 2;
    public static int TYPE_LOADING_EXCEPTION = 3;

    public FooterHolder(View view) {
        super(view);
    }


    /**
     * Any type other than the three constants leaves the spinner and text as they were.
     */
    public void fillData(int type) {
        if (type == TYPE_LOADING_BOTTOM) {
            progressBar.setVisibility(View.GONE);
            loadingText.setText(R.string.no_more);
        } else if (type == TYPE_LOADING_MORE) {
            progressBar.setVisibility(View.VISIBLE);
            loadingText.setText(R.string.skin_loading);
        } else if (type == TYPE_LOADING_EXCEPTION) {
            progressBar.setVisibility(View.GONE);
            loadingText.setText(R.string.dynamic_network_exception);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        loadingMoreLayout = (LinearLayout) itemView.findViewById(R.id.liveview_loading_more);
        progressBar = (ProgressBar) itemView.findViewById(R.id.pb);
        loadingText = (TextView) itemView.findViewById(R.id.loadingTv);
        // Forces a full-width footer 50dp tall, converted to pixels by DeviceTool, on a
        // transparent background.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(50));
        loadingMoreLayout.setLayoutParams(params);
        loadingMoreLayout.setBackgroundResource(R.color.transparent);
    }

}
