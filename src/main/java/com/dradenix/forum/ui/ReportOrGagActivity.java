/*
 * Collects a reason from a radio group and, depending on the TYPE extra, either reports a topic or
 * comment or gags a user, then closes on success. The intent extras read in initData fix the mode
 * and the ids. initView finds the commit button and the reason group, and initEvent needs initView
 * to have run first because it wires the button found there. Each submission shows a load dialog,
 * and every callback path dismisses it.
 */
package com.dradenix.forum.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.forum.view.RadioGroupExtend;
import com.dradenix.http.mqn.GagUserRequest;
import com.dradenix.http.mqn.ReportRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.toast.PatchedToast;

import java.util.HashMap;

public class ReportOrGagActivity extends ForumBaseActivity implements View.OnClickListener {
    public static final String TYPE = "report_or_gag_type";
    public static final int TYPE_REPORT = 1;
    public static final int TYPE_GAG = 2;
    public static final String TOPIC_ID = "topic_id";
    public static final String COMMENT_ID = "comment_id";
    public static final String USER_ID = "user_id";
    /**
     * TYPE_REPORT or TYPE_GAG; it stays 0 when the extra is missing, and then neither the title
     * nor the commit button does anything.
     */
    private int reportType;
    private String topicId;
    private String commentId;
    private TextView commitView;
    private RadioGroupExtend reasonGroup;
    private int userId;
    public static final String SNS_ID="sns_id";
    private String snsId;

    @Override
    protected void initData() {
        if (getIntent() != null) {
            reportType = getIntent().getIntExtra(TYPE, 0);
            commentId = getIntent().getStringExtra(COMMENT_ID);
            topicId = getIntent().getStringExtra(TOPIC_ID);
            snsId=getIntent().getStringExtra(SNS_ID);
            // When the extras are missing, userId stays 0 and the string ids stay null.
            userId=getIntent().getIntExtra(USER_ID,0);
        }
        switch (reportType) {
            case TYPE_GAG:
                mTitleName.setText(R.string.gag_btn);
                break;
            case TYPE_REPORT:
                mTitleName.setText(R.string.report);
                break;
        }
    }

    @Override
    protected void initEvent() {
        commitView.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        initTitleBar();
        commitView = (TextView) findViewById(R.id.tv_commit);
        reasonGroup = (RadioGroupExtend) findViewById(R.id.radioGroup);
    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_report_or_gag);
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own views first; only the commit button is handled here.
        super.onClick(view);
        if (view.getId() == R.id.tv_commit) {
            RadioButton selectRadioButton = (RadioButton) findViewById(reasonGroup.getCheckedRadioButtonId());
            // With nothing checked the group returns -1, findViewById finds no view, and the user
            // is asked to pick a reason.
            if (selectRadioButton == null||reasonGroup.getCheckedRadioButtonId()==-1) {
                PatchedToast.makeText(this, R.string.please_select_reason, Toast.LENGTH_SHORT).show();
                return;
            }
            switch (reportType) {
                case TYPE_GAG:
                    // The reason sent is the label text of the checked button, not its id.
                    submitGag(selectRadioButton.getText().toString());
                    break;
                case TYPE_REPORT:
                    submitReport(selectRadioButton.getText().toString());
                    break;
            }
        }
    }

    private void submitGag(String reason){
        showLoadDialog();
        new GagUserRequest(snsId,userId,reason).execute(new MJHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onFailed(MJException e) {
                PatchedToast.makeText(ForumUtil.mContext, R.string.silenced_comment_fail, Toast.LENGTH_SHORT).show();
                dismissLoadDialog();
            }

            @Override
            public void onSuccess(MJBaseRespRc mjBaseRespRc) {
                // A response whose OK check fails keeps the screen open and shows the server
                // description, so the user can try again.
                if (mjBaseRespRc.OK()) {
                    PatchedToast.makeText(ForumUtil.mContext, R.string.silenced_skin_ok, Toast.LENGTH_SHORT).show();
                    dismissLoadDialog();
                    ReportOrGagActivity.this.finish();
                } else {
                    PatchedToast.makeText(ForumUtil.mContext, mjBaseRespRc.getDesc(), Toast.LENGTH_SHORT).show();
                    dismissLoadDialog();
                }
            }
        });
    }

    private void submitReport(String reason) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("reason", reason);
        // A topic id takes priority over a comment id; when both are empty, only the reason is
        // sent.
        if (!TextUtils.isEmpty(topicId)) {
            requestParams.put("topic_id", topicId);
        } else if (!TextUtils.isEmpty(commentId)) {
            requestParams.put("comment_id", commentId);
        }
        showLoadDialog();
        new ReportRequest(requestParams).execute(new MJHttpCallback<MJBaseRespRc>() {
            @Override
            public void onSuccess(MJBaseRespRc mjBaseRespRc) {
                PatchedToast.makeText(ReportOrGagActivity.this, R.string.forum_report_topic_success, Toast.LENGTH_LONG).show();
                dismissLoadDialog();
                ReportOrGagActivity.this.finish();
            }

            @Override
            protected void onResponseCheckFail(IResult result) {
                PatchedToast.makeText(ReportOrGagActivity.this, result.getDesc(), Toast.LENGTH_LONG).show();
                dismissLoadDialog();
            }

            @Override
            protected void onFailed(MJException e) {
                dismissLoadDialog();
            }
        });
    }
}
