/*
 * Shows a feedback entry text and, on click, a reusable dialog where the user picks one option
 * from RedLeavesFeedbackAdapter and submits it through RedLeavesFeedbackPresenter. The presenter
 * reports back through onFeedbackSuccess or onFeedbackFailed, and each result is shown as a tip
 * view. The dialog and its adapter are built on the first showFeedbackDialog call and reused after
 * that. Each show resets the selection and records the show time in RedLeavesPreference.
 * setPosition decides which analytics event a click sends.
 */
package com.dradenix.redleaves.control;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.redleaves.R;
import com.dradenix.redleaves.adapter.RedLeavesFeedbackAdapter;
import com.dradenix.redleaves.callback.RedLeavesFeedbackCallback;
import com.dradenix.redleaves.data.FeedbackData;
import com.dradenix.redleaves.data.RedLeavesPreference;
import com.dradenix.redleaves.presenter.RedLeavesFeedbackPresenter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tipview.MJTipView;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.toast.PatchedToast;

public class RedLeavesFeedbackViewControl extends RedLeavesViewControl<FeedbackData, RedLeavesFeedbackPresenter> implements RedLeavesFeedbackCallback, View.OnClickListener {

    /**
     * Error codes for onFeedbackFailed; INTERNAL_ERROR has no message of its own and falls to the
     * generic failure text, as does any other value.
     */
    public static final int FEEDBACK_ERROR_TYPE_NO_LOCATION = 1;
    public static final int FEEDBACK_ERROR_TYPE_NET_ERROR = 2;
    public static final int FEEDBACK_ERROR_TYPE_SERVER_ERROR = 3;
    public static final int FEEDBACK_ERROR_TYPE_INTERNAL_ERROR = 4;

    public enum POSITION{
        RED_LEAVES_HOME,
        RED_LEAVES_DETAIL
    }

    /**
     * Defaults to the home screen and only affects which click event is reported.
     */
    private POSITION position = POSITION.RED_LEAVES_HOME;

    /**
     * Both stay null until the first showFeedbackDialog call creates them together.
     */
    private RedLeavesFeedbackAdapter feedbackAdapter;
    private Dialog feedbackDialog;
    private TextView feedbackText;

    public RedLeavesFeedbackViewControl(Context context) {
        super(context, 7);
    }


    @Override
    protected int getResLayoutId() {
        return R.layout.layout_red_leaves_feedback;
    }

    @Override
    protected void onCreatedView(View view) {

    }

    @Override
    protected void onBindViewData(FeedbackData data) {

    }

    @Override
    public void onBindView(View view) {
        feedbackText = (TextView) view.findViewById(R.id.red_leaves_feedback_text);
        feedbackText.setBackgroundDrawable(new MJStateDrawable(R.color.white, 1));
        feedbackText.setOnClickListener(this);

        // Characters at indexes 2 and 3 of the layout text get the highlight color; setSpan throws
        // if that text is shorter than four characters.
        String text = feedbackText.getText().toString();
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(DeviceTool.getColorById(R.color.red_leaves_span_text_color));
        spannableString.setSpan(foregroundColorSpan, 2, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        feedbackText.setText(spannableString);
    }

    @Override
    public FeedbackData getData() {
        return null;
    }

    @Override
    public RedLeavesFeedbackPresenter createPresenter() {
        return new RedLeavesFeedbackPresenter(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog opens before the event is sent, and the event name depends on position.
        showFeedbackDialog();
        switch (position){
            case RED_LEAVES_HOME:
                EventManager.getInstance().notifEvent(EVENT_TAG.LEAF_FEEDBACK_BUTTON_CLICK);
                break;
            case RED_LEAVES_DETAIL:
                EventManager.getInstance().notifEvent(EVENT_TAG.LEAF_DETAILS_FEEDBACK_BUTTON_CLICK);
                break;
        }
    }

    @Override
    public void onFeedbackFailed(int errorType) {
        int tipResId;
        switch (errorType){
            default:
                tipResId = R.string.red_leaves_feedback_failed;
                break;
            case FEEDBACK_ERROR_TYPE_NO_LOCATION:
                tipResId = R.string.red_leaves_feedback_failed_location;
                break;
            case FEEDBACK_ERROR_TYPE_NET_ERROR:
                tipResId = R.string.red_leaves_feedback_failed_net;
                break;
            case FEEDBACK_ERROR_TYPE_SERVER_ERROR:
                tipResId = R.string.red_leaves_feedback_failed_server;
                break;
        }
        new MJTipView.Builder(getContext()).message(tipResId).showMode(MJTipView.TipMode.FAIL).show();
    }

    @Override
    public void onFeedbackSuccess() {
        new MJTipView.Builder(getContext()).message(R.string.red_leaves_feedback_success).showMode(MJTipView.TipMode.SUCCESS).show();
    }

    public void setPosition(POSITION position){
        this.position = position;
    }

    public void showFeedbackDialog(){
        if(feedbackDialog == null){
            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.layout_red_leaves_feedback_dialog, null, false);
            RecyclerView feedbackRecycler = dialogView.findViewById(R.id.red_leaves_feedback_recycler);
            Button submitButton = dialogView.findViewById(R.id.red_leaves_feedback_submit);
            ImageView ivClose = dialogView.findViewById(R.id.iv_close);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A negative checked position means nothing is selected, so a toast asks for a
                    // choice and the dialog stays open.
                    if(feedbackAdapter.getCheckedPosition() < 0){
                        PatchedToast.makeText(getContext(), R.string.red_leaves_feedback_check_first, Toast.LENGTH_LONG).show();
                    }else{
                        // With a valid selection the dialog is dismissed, the click thread sleeps
                        // 100 ms, and then the adapter itself is passed to submitFeedback.
                        if(feedbackDialog != null){
                            feedbackDialog.dismiss();
                            SystemClock.sleep(100);
                        }
                        getPresenter().submitFeedback(feedbackAdapter);


                    }
                }
            });
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(feedbackDialog != null){
                        feedbackDialog.dismiss();
                    }
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            feedbackRecycler.setLayoutManager(layoutManager);
            // The adapter is assigned here during the first build, so the submit listener above,
            // which runs only on a later click, sees it non-null.
            feedbackRecycler.setAdapter(feedbackAdapter = new RedLeavesFeedbackAdapter());

            // The back key and touches outside the dialog both dismiss it without submitting.
            feedbackDialog = new Dialog(getContext(), R.style.rlfeedback);
            feedbackDialog.setContentView(dialogView);
            feedbackDialog.setCancelable(true);
            feedbackDialog.setCanceledOnTouchOutside(true);
        }
        // A dialog that is already showing is closed before the selection is reset and the dialog
        // is shown again.
        if(feedbackDialog.isShowing()){
            feedbackDialog.dismiss();
        }
        feedbackAdapter.resetState();
        feedbackDialog.show();
        // Every show, whether from a click or from elsewhere, stores the current epoch millis as
        // the last auto-show time.
        new RedLeavesPreference().setLastFeedbackDialogAutoShowTime(System.currentTimeMillis());

    }

}
