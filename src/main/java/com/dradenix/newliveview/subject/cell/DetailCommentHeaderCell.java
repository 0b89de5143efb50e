/*
 * Shows the comment count as a header row. The count is the cell's data, and changeCommentNum
 * replaces it, but the new number appears only on the next bind. Creating the view holder also
 * reports a statistics event keyed by the subject id, so the event fires per holder creation, not
 * per bind.
 */
package com.dradenix.newliveview.subject.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradenix.http.snsforum.entity.SubjectDetailResult;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.dynamic.base.BaseCell;
import com.dradenix.newliveview.dynamic.base.CustomViewHolder;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

public class DetailCommentHeaderCell extends BaseCell<Integer> {

    public final static int ITEM_TYPE = 6;

    private SubjectDetailResult.SubjectDetail subjectDetail;

    public DetailCommentHeaderCell(SubjectDetailResult.SubjectDetail detail, int commentNum) {
        super(commentNum);
        subjectDetail = detail;
    }

    /**
     * Only updates the stored value; the caller must rebind the row for the text to change.
     */
    public void changeCommentNum(int num) {
        mData = num;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        TextView tvcommentnum = holder.findViewById(R.id.tv_comment_num_sticky);
        // Joining with an empty string turns the Integer into text, so 12 becomes "12"; passing it
        // alone would unbox to int and pick the resource-id overload of setText.
        tvcommentnum.setText(mData + "");
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reads subjectDetail.id, so the detail passed to the constructor must not be null.
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_SUBJECT_COMMENT, subjectDetail.id + "");
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_subject_detail_comment_header, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }
}
