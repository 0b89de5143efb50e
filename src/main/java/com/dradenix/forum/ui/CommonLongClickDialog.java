/*
 * Builds the long-press action menu for a forum topic and the delete flow behind it. Every public
 * showTopicLongClickDialog overload funnels into the eight-argument form. That form shows reply,
 * report or delete rows depending on whether the caller wants a reply action and whether the topic
 * belongs to the signed-in SNS account. Delete opens a confirmation dialog whose positive button
 * sends a DeleteTopicRequest, and report opens ReportOrGagActivity after a login check. Results
 * return through OnLongClickResultListener: onReply when reply is tapped, and
 * onDeleteSuccessListener only after the server reports success.
 */
package com.dradenix.forum.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.forum.R;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.http.mqn.DeleteTopicRequest;
import com.dradenix.http.mqn.entity.Topic;
import com.dradenix.http.mqn.entity.TopicList;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.toast.ResUtil;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.toast.PatchedToast;

public class CommonLongClickDialog {

    /**
     * Opens the report screen with type 1 and the topic id as extras.
     */
    private static void startReportActivity(Context context, String topic_id) {
        Intent intent = new Intent(context, ReportOrGagActivity.class);
        intent.putExtra("report_or_gag_type", 1);
        intent.putExtra("topic_id", topic_id);
        context.startActivity(intent);
    }

    /**
     * Sends the delete request; a true isMarket selects 3 as the request's market value and false
     * selects 1. A response whose OK() is true shows the success toast and passes the topic id to
     * the listener. Any other response toasts the server's description, and a transport failure
     * toasts a generic failure message; neither of those reaches the listener. Toasts use
     * ForumUtil.mContext rather than the passed context.
     */
    public static void deleteTopic(final Context context, final String topicId, boolean isMarket, String snsId,
                                   final OnLongClickResultListener listener) {
        int market;
        if (isMarket) {
            market = 3;
        } else {
            market = 1;
        }
        (new DeleteTopicRequest(topicId, market, snsId)).execute(new MJHttpCallback<MJBaseRespRc>() {
            @Override
            public void onSuccess(MJBaseRespRc info) {
                if (info.OK()) {
                    PatchedToast.makeText(ForumUtil.mContext,
                            R.string.delete_skin_ok, Toast.LENGTH_SHORT).show();
                    if (listener != null) {
                        listener.onDeleteSuccessListener(topicId);
                    }
                } else {
                    PatchedToast.makeText(ForumUtil.mContext,
                            info.getDesc(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onFailed(MJException e) {
                PatchedToast.makeText(ForumUtil.mContext, R.string.delete_comment_fail,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks for confirmation first; only the positive button calls deleteTopic, and the negative
     * button does nothing more.
     */
    public static void showDeleteDialog(final Context context, final String topicId,
                                        final boolean isMarket, final String snsId,
                                        final OnLongClickResultListener listener) {
        new MJDialogDefaultControl.Builder(context).title(R.string.point_info)
                .content(R.string.make_sure_delete_topic).positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        CommonLongClickDialog.deleteTopic(context, topicId, isMarket, snsId, listener);
                    }
                }).show();
    }

    /**
     * Maps a list-entry topic onto the full overload, passing its is_moderator flag as isMarket
     * and null as the artist id.
     */
    public static void showTopicLongClickDialog(final Context context,
                                                final TopicList.Topic data, final boolean hasReplyBtn,
                                                final OnLongClickResultListener listener) {
        // This overload passes is_top as false.
        showTopicLongClickDialog(context, data.sns_id, data.is_moderator, false, data.id,
                null, hasReplyBtn, listener);
    }


    /**
     * Same mapping for a detail topic, which also supplies its own is_top.
     */
    public static void showTopicLongClickDialog(final Context context,
                                                final Topic data, final boolean hasReplyBtn,
                                                final OnLongClickResultListener listener) {
        showTopicLongClickDialog(context, data.sns_id, data.is_moderator, data.is_top, data.id,
                null, hasReplyBtn, listener);
    }

    /**
     * Passes false for both isMarket and is_top and null for the artist id, so only the ownership
     * check chooses between report and delete.
     */
    public static void showTopicLongClickDialog(final Context context, final String receiver_sns_id,
                                                final String topic_id, final String artist_sns_id,
                                                final boolean hasReplyBtn,
                                                final OnLongClickResultListener listener) {
        showTopicLongClickDialog(context, receiver_sns_id, false, false, topic_id,
                null, hasReplyBtn, listener);

    }


    /**
     * Builds the menu itself. The envoy, save, gag and ungag rows start hidden, and hasReplyBtn
     * reuses the save row as a Reply button.
     */
    public static void showTopicLongClickDialog(final Context context, final String receiver_sns_id,
                                                final boolean isMarket, final boolean is_top,
                                                final String topic_id, final String artist_sns_id,
                                                final boolean hasReplyBtn,
                                                final OnLongClickResultListener listener) {
        final Dialog dialog = new Dialog(context, R.style.dialog_report);
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.sns_picture_menu, null);
        dialog.setContentView(root);
        TextView btn_send_envoy = (TextView) root.findViewById(R.id.tv_send_comment_like);
        ImageView iv_send_env = (ImageView) root.findViewById(R.id.iv_send_comment_like);
        TextView btn_save_to_sd = (TextView) root.findViewById(R.id.btn_save_to_sd);
        ImageView iv_save_sd = (ImageView) root.findViewById(R.id.iv_save_to_sd);
        TextView btn_report = (TextView) root.findViewById(R.id.btn_report);
        ImageView iv_report = (ImageView) root.findViewById(R.id.iv_report);
        TextView btn_delete = (TextView) root.findViewById(R.id.btn_delete);
        ImageView iv_delete = (ImageView) root.findViewById(R.id.iv_delete);
        TextView btn_cancel = (TextView) root.findViewById(R.id.btn_cancle);

        TextView btn_gag = (TextView) root.findViewById(R.id.btn_gag);
        ImageView iv_gag = (ImageView) root.findViewById(R.id.iv_gag);
        TextView btn_ungag = (TextView) root.findViewById(R.id.btn_ungag);
        ImageView iv_ungag = (ImageView) root.findViewById(R.id.iv_ungag);
        btn_send_envoy.setVisibility(View.GONE);
        iv_send_env.setVisibility(View.GONE);
        btn_save_to_sd.setVisibility(View.GONE);
        iv_save_sd.setVisibility(View.GONE);
        btn_gag.setVisibility(View.GONE);
        iv_gag.setVisibility(View.GONE);
        btn_ungag.setVisibility(View.GONE);
        iv_ungag.setVisibility(View.GONE);
        if (hasReplyBtn) {
            btn_save_to_sd.setVisibility(View.VISIBLE);
            btn_save_to_sd.setText(R.string.reply);
            iv_save_sd.setVisibility(View.VISIBLE);
            // A receiver id matching the signed-in SNS id means the user owns the topic, so delete
            // replaces report. An empty receiver id always falls through to report.
            if (!TextUtils.isEmpty(receiver_sns_id) && receiver_sns_id.equals(ForumUtil.getSnsID())) {
                btn_report.setVisibility(View.GONE);
                iv_report.setVisibility(View.GONE);
                btn_delete.setVisibility(View.VISIBLE);
                iv_delete.setVisibility(View.VISIBLE);
            } else {
                btn_report.setVisibility(View.VISIBLE);
                iv_report.setVisibility(View.VISIBLE);
                btn_delete.setVisibility(View.GONE);
                iv_delete.setVisibility(View.GONE);
                btn_report.setText(R.string.report);
            }
        } else {
            // Without a reply row the single remaining action is the top item, so it takes the
            // top-corner selector and a 57dp height, for example 171px at density 3.
            if (!TextUtils.isEmpty(receiver_sns_id) && receiver_sns_id.equals(ForumUtil.getSnsID())) {
                btn_report.setVisibility(View.GONE);
                iv_report.setVisibility(View.GONE);
                btn_delete.setVisibility(View.VISIBLE);
                iv_delete.setVisibility(View.VISIBLE);
                btn_delete.setBackgroundResource(R.drawable.common_dialog_top_selector);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btn_delete.getLayoutParams();
                layoutParams.height = (int) (57 * ResUtil.getDensity());
            } else {
                btn_report.setVisibility(View.VISIBLE);
                iv_report.setVisibility(View.VISIBLE);
                btn_delete.setVisibility(View.GONE);
                iv_delete.setVisibility(View.GONE);
                btn_report.setBackgroundResource(R.drawable.common_dialog_top_selector);
                btn_report.setText(R.string.report);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btn_report.getLayoutParams();
                layoutParams.height = (int) (57 * ResUtil.getDensity());
            }
        }
        // A market topic that is not pinned always offers delete, even when the ownership check
        // already chose report, so both rows can show at once.
        if (isMarket && !is_top) {
            btn_delete.setVisibility(View.VISIBLE);
            iv_delete.setVisibility(View.VISIBLE);
        }
        btn_cancel.setVisibility(View.VISIBLE);

        btn_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each action dismisses the menu before acting, so the confirmation dialog or the
                // new screen opens without the menu still behind it.
                dialog.dismiss();
                // artist_sns_id becomes the snsId sent with the delete request.
                showDeleteDialog(context, topic_id, isMarket, artist_sns_id, listener);
            }
        });

        btn_report.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Reporting needs an SNS login; without one, the login screen opens instead.
                if (ForumUtil.isSnsLogin()) {
                    startReportActivity(context, topic_id);
                } else {
                    ForumUtil.startLoginUI(context);
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_save_to_sd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onReply();
                }
            }
        });

        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // The dialog width is a fixed fraction of the screen width, and a tap outside the dialog
        // cancels it.
        params.width = (int) (DeviceTool.getScreenWidth() * 0.7361111f);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    /**
     * Implemented by callers of the show methods; it may be passed as null, since every call site
     * here checks for null before calling it.
     */
    public interface OnLongClickResultListener {
        void onReply();

        void onDeleteSuccessListener(String topic_Id);
    }
}
