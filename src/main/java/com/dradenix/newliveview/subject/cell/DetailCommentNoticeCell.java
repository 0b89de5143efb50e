/*
 * Shows a fixed comment notice row. onCreateViewHolder inflates its layout, binding does nothing,
 * and the data passed to the constructor is never read.
 */
package com.dradenix.newliveview.subject.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.newliveview.R;
import com.dradenix.newliveview.dynamic.base.BaseCell;
import com.dradenix.newliveview.dynamic.base.CustomViewHolder;

public class DetailCommentNoticeCell extends BaseCell<Object> {

    public final static int ITEM_TYPE = 7;

    public DetailCommentNoticeCell(Object o) {
        super(o);
    }

    /**
     * Nothing to bind, since no per-item content is set on this layout.
     */
    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {

    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_subject_detail_comment_notice, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }

}
