/*
 * Runs a two-step form in one activity. Both fragments are added once, under tags, to a container,
 * and the steps are swapped by hiding one fragment and showing the other. mInformation doubles as
 * the step marker: null means the name-and-phone step and non-null means the pictures step; onNext
 * fills it and back clears it. mSubmitting blocks the next button and the back step from the start
 * of the upload until the request ends. Submitting runs MarkCompressUploadAsyncTask on the IO
 * thread, sends UserCertificateV2Request with the returned picture map, and on success posts
 * CertificateStatusChangeEvent on the bus.
 */
package com.dradenix.user.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dradenix.base.MJActivity;
import com.dradenix.bus.Bus;
import com.dradenix.http.snsforum.UserCertificateV2Request;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.user.R;
import com.dradenix.user.homepage.event.CertificateStatusChangeEvent;
import com.dradenix.user.homepage.fragment.CertificateCardsFragment;
import com.dradenix.user.homepage.fragment.CertificateInformationFragment;
import com.dradenix.user.homepage.task.MarkCompressUploadAsyncTask;

import java.util.HashMap;

/**
 * 认证申请: first the certificate name and phone, then the four pictures of the chosen kind
 * ("extra_data_type": 1 personal, 2 company). Submitting uploads the pictures and sends the
 * application; on success the status turns to in-review and the submitted page opens.
 */
public class ApplyCertificateActivity extends MJActivity {
    /**
     * Both the chosen local paths and the uploaded map must hold at least this many entries.
     */
    private static final int PICTURE_COUNT = 4;
    private static final String TAG_INFORMATION = "tag_information";
    private static final String TAG_CARDS = "tag_cards";

    /**
     * 1 for personal or 2 for company; any other value closes the screen in onCreate.
     */
    private int mType;
    private MJTitleBar mTitleBar;
    private CertificateInformationFragment mInformationFragment;
    private CertificateCardsFragment mCardsFragment;
    /**
     * Name and phone from the first step; null while that step is shown.
     */
    private HashMap<String, String> mInformation;
    /**
     * Set at the start of submit and cleared on a failed upload or in either request callback.
     */
    private boolean mSubmitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getIntent().getIntExtra("extra_data_type", 0);
        // Returning right after finish keeps any views or fragments from being built for an
        // unknown kind.
        if (mType != 1 && mType != 2) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new MJTitleBar(this);
        mTitleBar.setTitleText(mType == 1 ? R.string.personal_certificate : R.string.company_certificate);
        mTitleBar.addAction(new MJTitleBar.ActionText(R.string.next_step) {
            @Override
            public void performAction(View view) {
                onNext();
            }
        });
        root.addView(mTitleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        // The container needs an id so the fragment transactions can name it.
        container.setId(R.id.fragment_container);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // After recreation the fragment manager already holds both fragments under their tags, so
        // they are found here instead of added twice. New fragments are created only if either one
        // is missing.
        mInformationFragment = (CertificateInformationFragment) getSupportFragmentManager().findFragmentByTag(TAG_INFORMATION);
        mCardsFragment = (CertificateCardsFragment) getSupportFragmentManager().findFragmentByTag(TAG_CARDS);
        if (mInformationFragment == null || mCardsFragment == null) {
            mInformationFragment = CertificateInformationFragment.newInstance(mType);
            mCardsFragment = CertificateCardsFragment.newInstance(mType);
            // The cards fragment is added hidden so the first step shows alone.
            getSupportFragmentManager().beginTransaction().add(container.getId(), mInformationFragment, TAG_INFORMATION)
                    .add(container.getId(), mCardsFragment, TAG_CARDS).hide(mCardsFragment).commit();
        }
    }

    /**
     * On the first step checks name and phone and moves to the pictures; on the second submits.
     */
    private void onNext() {
        // Utils.canClick drops rapid repeat taps, and mSubmitting drops taps while an upload or
        // request is in flight.
        if (!Utils.canClick() || mSubmitting) {
            return;
        }
        if (mInformation == null) {
            HashMap<String, String> information = mInformationFragment.getInformation();
            // TextUtils.isEmpty also treats a missing key, which gives null, as empty.
            if (TextUtils.isEmpty(information.get(CertificateInformationFragment.KEY_INFORMATION_NAME))
                    || TextUtils.isEmpty(information.get(CertificateInformationFragment.KEY_INFORMATION_PHONE))) {
                ToastTool.showToast(R.string.please_input_all_info);
                return;
            }
            // Storing the map is what moves the flow to the second step.
            mInformation = information;
            getSupportFragmentManager().beginTransaction().hide(mInformationFragment).show(mCardsFragment).commit();
        } else {
            submit();
        }
    }

    @Override
    public void onBackPressed() {
        // back from the pictures returns to name and phone
        if (mInformation != null && !mSubmitting) {
            mInformation = null;
            getSupportFragmentManager().beginTransaction().hide(mCardsFragment).show(mInformationFragment).commit();
            return;
        }
        super.onBackPressed();
    }

    private void submit() {
        HashMap<String, String> paths = mCardsFragment.getPaths();
        // Fewer than four chosen pictures shows the same toast as an incomplete first step; more
        // than four are accepted.
        if (paths.size() < PICTURE_COUNT) {
            ToastTool.showToast(R.string.please_input_all_info);
            return;
        }
        mSubmitting = true;
        MarkCompressUploadAsyncTask task = new MarkCompressUploadAsyncTask(ThreadPriority.NORMAL);
        // The task gets its own copy of the map, so later changes to the fragment's map do not
        // reach it.
        task.setPaths(new HashMap<>(paths));
        task.setAsyncTaskCallback(new MarkCompressUploadAsyncTask.AsyncTaskCallback() {
            @Override
            public void onProgressUpdate(int progress) {
            }

            @Override
            public void onUploadFinish(HashMap<String, String> pathMap) {
                // A null map, or one with fewer than four entries, counts as a failed upload and
                // lets the user press next again.
                if (pathMap == null || pathMap.size() < PICTURE_COUNT) {
                    mSubmitting = false;
                    ToastTool.showToast(R.string.server_error);
                    return;
                }
                sendApplication(pathMap);
            }
        });
        task.execute(ThreadType.IO_THREAD);
    }

    private void sendApplication(HashMap<String, String> urls) {
        // Final so the request callback can pass it on to the submitted page.
        final String name = mInformation.get(CertificateInformationFragment.KEY_INFORMATION_NAME);
        // All six picture keys are read for either kind; any key missing from the uploaded map
        // passes null to the request.
        new UserCertificateV2Request(mType,
                urls.get(CertificateCardsFragment.KEY_IDENTITYCARD_FRONT),
                urls.get(CertificateCardsFragment.KEY_IDENTITYCARD_BACK),
                urls.get(CertificateCardsFragment.KEY_PERSONAL),
                urls.get(CertificateCardsFragment.KEY_APTITUDE),
                urls.get(CertificateCardsFragment.KEY_COMPANY_LICENCE),
                urls.get(CertificateCardsFragment.KEY_COMPANY_APTITUDE),
                name,
                mInformation.get(CertificateInformationFragment.KEY_INFORMATION_PHONE)).execute(new MJHttpCallback<MJBaseRespRc>() {
            @Override
            public void onSuccess(MJBaseRespRc result) {
                mSubmitting = false;
                // On a null or non-OK result, the server's description is shown when it is
                // present, otherwise a generic error; the user stays on this screen.
                if (result == null || !result.OK()) {
                    if (result == null || TextUtils.isEmpty(result.getDesc())) {
                        ToastTool.showToast(R.string.server_error);
                    } else {
                        ToastTool.showToast(result.getDesc());
                    }
                    return;
                }
                // Bus listeners learn that the status is in review before this screen opens the
                // submitted page and finishes.
                Bus.getInstance().post(new CertificateStatusChangeEvent(CertificateStatusChangeEvent.IN_REVIEW));
                Intent intent = new Intent(ApplyCertificateActivity.this, CertificateSubmitActivity.class);
                intent.putExtra(CertificateSubmitActivity.EXTRA_DATA_TYPE, mType);
                intent.putExtra(CertificateSubmitActivity.EXTRA_DATA_NAME, name);
                startActivity(intent);
                finish();
            }

            @Override
            protected void onFailed(MJException e) {
                mSubmitting = false;
                ToastTool.showToast(R.string.server_error);
            }
        });
    }
}
