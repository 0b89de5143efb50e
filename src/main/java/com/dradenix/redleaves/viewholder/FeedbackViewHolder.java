/*
 * Wraps a feedback view control. The control's view becomes the list item, and refreshData has the
 * control fill itself again with the data it already holds.
 */
package com.dradenix.redleaves.viewholder;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.redleaves.control.RedLeavesFeedbackViewControl;

public class FeedbackViewHolder extends RecyclerView.ViewHolder {
    private RedLeavesFeedbackViewControl control;

    public FeedbackViewHolder(RedLeavesFeedbackViewControl control) {
        super(control.getView());
        this.control = control;
    }

    public void refreshData() {
        if (control == null) {
            return;
        }
        control.fillData(control.getData());
    }
}
