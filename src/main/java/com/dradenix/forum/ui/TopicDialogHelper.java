/*
 * Shows a list dialog for a forum topic that offers delete when the topic's sns_id equals the
 * logged-in user's, and report otherwise. Delete is handed to
 * CommonLongClickDialog.showDeleteDialog. Report opens ReportOrGagActivity when the user is logged
 * in, and the login screen when not.
 */
package com.dradenix.forum.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.dradenix.dialog.control.MJDialogListControl;
import com.dradenix.forum.R;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.http.mqn.entity.TopicList;

public class TopicDialogHelper {
    public static void showReportOrDeleteDialog(Context context, final TopicList.Topic topic) {
        final Context context1 = context;
        boolean isSelf = false;
        // An empty or null sns_id counts as someone else's topic, so the report list is shown.
        if (!TextUtils.isEmpty(topic.sns_id) && topic.sns_id.equals(ForumUtil.getSnsID()) ) {
            isSelf = true;
        } else {
            isSelf = false;
        }
        int resId = isSelf ? R.array.form_list_only_delete_mode : R.array.form_list_only_report_mode;
        // isSelf is reassigned above, so the anonymous listener needs this final copy.
        final boolean finalIsSelf = isSelf;
        new MJDialogListControl.Builder(context1)
                .setItems(resId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is not read: the action depends only on whether the topic is the
                        // user's own.
                        if (finalIsSelf) {
                            CommonLongClickDialog.showDeleteDialog(context1, topic.id, topic.is_moderator, "" + topic.square_id, null);
                        } else {
                            reportTopic(context1, topic);
                        }
                    }
                }).withoutRadioButton().show();
    }

    private  static void reportTopic(Context context, TopicList.Topic topic){
        if (ForumUtil.isSnsLogin()) {
            Intent i = new Intent(context, ReportOrGagActivity.class);
            // Sends type 1 with the topic id for ReportOrGagActivity to read.
            i.putExtra("report_or_gag_type", 1);
            i.putExtra("topic_id", topic.id);
            context.startActivity(i);
        } else {
            ForumUtil.startLoginUI(context);
        }
    }

}
