/*
 * Footer row for a scene list that shows a spinner and a status text. A tap anywhere on the row is
 * forwarded to OnLoadingClickListener, whatever state is shown.
 */
package com.dradenix.redleaves.viewholder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.redleaves.R;
import com.dradenix.tool.AppDelegate;

public class SceneLoadingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public interface OnLoadingClickListener {
        void onLoadingItemClick();
    }

    private ProgressBar progressBar;
    private TextView textView;
    private OnLoadingClickListener listener;

    public SceneLoadingViewHolder(View itemView, OnLoadingClickListener listener) {
        super(itemView);
        itemView.setOnClickListener(this);
        progressBar = (ProgressBar) itemView.findViewById(R.id.red_leaves_scene_load_pb);
        // The indeterminate drawable is set once here, and setLoadingState only toggles the bar's
        // visibility.
        progressBar.setIndeterminateDrawable(AppDelegate.getAppContext().getResources().getDrawable(R.drawable.loading_animated_dark));
        textView = (TextView) itemView.findViewById(R.id.red_leaves_scene_load_text);
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onLoadingItemClick();
        }
    }

    /**
     * Only state 3 shows the spinner. States 4 and 5 hide it and set their own texts, and any
     * other value, including 0, hides it and shows the load-more text. Every branch sets both the
     * bar and the text, so a recycled row never keeps a mix of an old and a new state.
     */
    public void setLoadingState(int state) {
        switch (state) {
            case 3:
                progressBar.setVisibility(View.VISIBLE);
                textView.setText(R.string.red_leaves_scene_load_loading);
                break;
            case 4:
                progressBar.setVisibility(View.GONE);
                textView.setText(R.string.red_leaves_scene_load_failed);
                break;
            case 5:
                progressBar.setVisibility(View.GONE);
                textView.setText(R.string.red_leaves_scene_load_no_more);
                break;
            default:
                progressBar.setVisibility(View.GONE);
                textView.setText(R.string.red_leaves_scene_load_more);
                break;
        }
    }
}
