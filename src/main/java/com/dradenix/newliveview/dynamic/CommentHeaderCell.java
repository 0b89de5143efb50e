package com.dradenix.newliveview.dynamic;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.newliveview.R;
import com.dradenix.newliveview.dynamic.base.BaseCell;
import com.dradenix.newliveview.dynamic.base.CustomViewHolder;
import com.dradenix.tool.DeviceTool;

/**
 * Heading of a dynamic's comments with their count; without comments it shows the no-comment
 * picture (iv_no_data), whose taps go to the given listener.
 */
public class CommentHeaderCell extends BaseCell<Integer> {
    private View.OnClickListener mNoDataIconClickListener;

    public CommentHeaderCell(int commentNum) {
        super(commentNum);
    }

    public void setCommentNum(int commentNum) {
        mData = commentNum;
    }

    public void setNODataIconClickListener(View.OnClickListener listener) {
        mNoDataIconClickListener = listener;
    }

    @Override
    public int getItemType() {
        return 3;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout root = new LinearLayout(parent.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = DeviceTool.dp2px(15);
        TextView title = new TextView(parent.getContext());
        title.setId(R.id.tv_title);
        title.setPadding(padding, padding, padding, padding / 2);
        root.addView(title);
        ImageView noData = new ImageView(parent.getContext());
        noData.setId(R.id.iv_no_data);
        noData.setImageResource(R.drawable.no_comment_face);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.bottomMargin = padding;
        root.addView(noData, lp);
        return new CustomViewHolder(root);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        int count = mData == null ? 0 : mData;
        ((TextView) holder.findViewById(R.id.tv_title)).setText(count + DeviceTool.getStringById(R.string.comment_number));
        View noData = holder.findViewById(R.id.iv_no_data);
        noData.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        noData.setOnClickListener(mNoDataIconClickListener);
    }
}
