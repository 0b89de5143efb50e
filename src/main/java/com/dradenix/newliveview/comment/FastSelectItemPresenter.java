package com.dradenix.newliveview.comment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;
import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;

/**
 * The quick comment texts under the input; a tap hands the text to the input. The list is filled
 * on the first {@link #show}, with the texts given or else the default ones.
 */
public class FastSelectItemPresenter extends MJPresenter<FastSelectItemPresenter.FastSelectItemPresenterCallback> {
    private final Activity mActivity;
    private final RecyclerView mRecyclerView;
    private String[] mTexts;
    private boolean mShown;

    public FastSelectItemPresenter(FastSelectItemPresenterCallback callback, Activity activity, RecyclerView recyclerView) {
        super(callback);
        mActivity = activity;
        mRecyclerView = recyclerView;
    }

    public void init() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
    }

    public void setFastInputData(String[] texts) {
        mTexts = texts;
        if (mShown) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Whether the texts are already shown.
     */
    public boolean isInit() {
        return mShown;
    }

    public void show() {
        if (mTexts == null) {
            mTexts = DeviceTool.getStringArray(R.array.fast_comment);
        }
        if (!mShown) {
            mRecyclerView.setAdapter(new TextAdapter());
            mShown = true;
        }
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    public interface FastSelectItemPresenterCallback extends MJPresenter.ICallback {
        void onFastTextSelected(String text);
    }

    private class TextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            int padding = DeviceTool.dp2px(15);
            textView.setPadding(padding, padding, padding, padding);
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final String text = mTexts[position];
            ((TextView) holder.itemView).setText(text);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.onFastTextSelected(text);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mTexts == null ? 0 : mTexts.length;
        }
    }
}
