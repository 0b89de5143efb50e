/*
 * Manages the user's list of redemption codes: getMyCode fetches them, splits them into usable and
 * unusable lists for display and saves the earliest end time to AccountPrefer. Two dialogs wrap
 * the user actions: showDeleteCodeDialog calls deleteCodes after confirmation, and
 * showUseConfirmDialog calls useMemberCode. Results return through the MemberMyCodeCallback in
 * mCallback, and showConvertSuccessDialog and showUseFailedDialog let the view show those
 * outcomes. Both list fields are replaced by each successful fetch that returns at least one code.
 */
package com.dradenix.member.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.base.MJPresenter;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.msc.MoJiMemberCodeDeleteRequest;
import com.dradenix.http.msc.MoJiMemberCodeListRequest;
import com.dradenix.http.msc.MoJiMemberUseCouponRequest;
import com.dradenix.http.msc.entity.MemberExCode;
import com.dradenix.member.R;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.preferences.AccountPrefer;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.router.SecurityDialogActivity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.webview.BrowserActivity;

import java.util.ArrayList;
import java.util.List;

public class MemberMyCodePresenter extends MJPresenter<MemberMyCodePresenter.MemberMyCodeCallback>{
    /**
     * Codes whose status is 0. Stays null until the first fetch that returns codes, and is rebuilt
     * by splitCodesByStatus on each such fetch.
     */
    private List<MemberExCode.MemberExCodeDetail> availableCodes;
    /**
     * Every code whose status is not 0.
     */
    private List<MemberExCode.MemberExCodeDetail> unavailableCodes;

    public interface MemberMyCodeCallback extends MJPresenter.ICallback{

        void showNoCard();

        /**
         * Both lists come from the same fetch; either may be empty but neither is null.
         */
        void showContent(List<MemberExCode.MemberExCodeDetail> availableCodes , List<MemberExCode.MemberExCodeDetail> unavailableCodes);

        void showErrorView(MJException e);

        void deleteCodeSuccess();

        void deleteCodeFail(MJException e);

        void convertFailed();

        /**
         * Receives the raw response even when it reports a non-OK result, so the receiver decides
         * whether the redemption worked.
         */
        void convertSuccess(MemberExCode.MemberExCodeDetail codeDetail,MJBaseRespRc result);
    }

    public MemberMyCodePresenter(MemberMyCodeCallback callback) {
        super(callback);
    }

    public void getMyCode(){
       new  MoJiMemberCodeListRequest().execute(new MJBaseHttpCallback<MemberExCode>() {
            @Override
            protected void onSuccess(MemberExCode result) {
                // A null body or a non-OK reply is reported as an error built from 1003; an OK
                // reply with a null or empty list shows the empty state instead.
                if(result != null && result.OK()){
                    if( result.convert_code_list != null && result.convert_code_list.size() > 0) {
                        // Splitting must come first because it assigns the fields that showContent
                        // receives.
                        splitCodesByStatus(result.convert_code_list);
                        mCallback.showContent(availableCodes , unavailableCodes);
                        // Runs only for a non-empty list, which updateCardEndTime relies on when
                        // it reads element 0.
                        updateCardEndTime(result.convert_code_list);
                    } else {
                        mCallback.showNoCard();
                    }
                }else {
                    mCallback.showErrorView(new MJException(1003));
                }
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.showErrorView(e);
            }
        });
    }

    /**
     * The two lists are captured as given and sent to the delete request only after the user
     * confirms; cancelling deletes nothing.
     */
    public void showDeleteCodeDialog(Context context ,final List<MemberExCode.MemberExCodeDetail> available, final List<MemberExCode.MemberExCodeDetail> unavailable) {
        EventManager.getInstance().notifEvent(EVENT_TAG.ME_CARD_DELETE_BLOCKING_SHOW);
        new MJDialogDefaultControl.Builder(context)
                .title(R.string.dialog_title)
                .content(R.string.delete_card_remind)
                .contentGravity(1)
                .positiveText(R.string.button_yes)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.ME_CARD_DELETE_BLOCKING_CLICK, "1");
                        deleteCodes(available, unavailable);
                        dialog.dismiss();
                    }
                })
                .negativeText(R.string.cancel)
                .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.ME_CARD_DELETE_BLOCKING_CLICK, "0");
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void showConvertSuccessDialog(final Context context, final MemberExCode.MemberExCodeDetail codeDetail){
        new MJDialogDefaultControl.Builder(context)
                .title(R.string.dialog_title)
                .content(context.getString(R.string.use_card_success)+codeDetail.codeSlaveDesc)
                .contentGravity(1)
                .positiveText(R.string.usecard_success_button_confirm)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        // Confirming opens the member home screen, and the dialog closes after the
                        // launch call.
                        MemberUtils.startMemberHomeActivity(context, 35);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Same content as the use-failed dialog in MemberExCodePresenter, but it is not tracked in any
     * shared slot, so repeated calls do not close earlier ones.
     */
    public void showUseFailedDialog(final Context context) {
        new MJDialogDefaultControl.Builder(context)
                .title(R.string.dialog_title)
                .content(R.string.dialog_usecard_fail_content)
                .contentGravity(1)
                .positiveText(R.string.dialog_usecard_fail_button)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void useMemberCode(final MemberExCode.MemberExCodeDetail codeDetail){
        // The success callback fires for any reply that reaches onSuccess, without checking OK();
        // only transport failures lead to convertFailed.
        new MoJiMemberUseCouponRequest(codeDetail.convertCodeInfo).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc result) {
                mCallback.convertSuccess(codeDetail,result);
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.convertFailed();
            }
        });
    }

    /**
     * Declining only logs the event, whereas the coupon reminder in MemberExCodePresenter also
     * reserves the code.
     */
    public void showUseConfirmDialog(final Context context, final MemberExCode.MemberExCodeDetail detail) {
        final View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_open_vip_remind, null);
        TextView contentTv = contentView.findViewById(R.id.dialog_content);
        TextView vipAgreementTv = contentView.findViewById(R.id.vip_agreement);
        contentTv.setText(String.format("您有一张%s，是否立即开通",detail.codeSlaveDesc));
        vipAgreementTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BrowserActivity.class);
                intent.putExtra("title", context.getString(R.string.member_url));
                intent.putExtra("target_url", "https://promo.example/app_webview/vip/service_agmnt.html");
                SecurityDialogActivity.open(context, intent);
            }
        });

        new MJDialogCustomControl.Builder(context)
            .customView(contentView)
            .positiveText(R.string.dialog_open_vip_confirm)
            .negativeText(R.string.dialog_open_vip_cancel)
            .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.ME_CARD_NOTMEMBER_USE_CLICK, "1");
                    useMemberCode(detail);
                    dialog.dismiss();
                }
            })
            .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                @Override public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.ME_CARD_NOTMEMBER_USE_CLICK, "0");
                    dialog.dismiss();
                }
            })
            .show();
    }
    private void deleteCodes(final List<MemberExCode.MemberExCodeDetail> available ,final List<MemberExCode.MemberExCodeDetail> unavailable){
        new MoJiMemberCodeDeleteRequest(available, unavailable).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc result) {
                // The toast appears before the callback runs, so the view does not need to show
                // its own message.
                ToastTool.showToast(R.string.delete_card_success);
                mCallback.deleteCodeSuccess();
            }

            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(R.string.delete_card_fail);
                mCallback.deleteCodeFail(e);
            }
        });
    }

    private void splitCodesByStatus(List<MemberExCode.MemberExCodeDetail> convertCodeList ){
        // Fresh lists are created instead of clearing the old ones, so lists already handed to
        // showContent stay unchanged by a later fetch.
        availableCodes = new ArrayList<>();
        unavailableCodes = new ArrayList<>();
        for(int i=0 ;i<convertCodeList.size();i++){
            // status 0 marks a code that can still be used
            if(convertCodeList.get(i).status == 0){
                availableCodes.add(convertCodeList.get(i));
            }else{
                unavailableCodes.add(convertCodeList.get(i));
            }
        }
    }

    // stores the earliest end time among all codes
    private void updateCardEndTime(final List<MemberExCode.MemberExCodeDetail> convertCodeList){
        // The scan runs on a background thread and the save runs in onPostExecute, so the list
        // must not be changed while the task is running.
        new MJAsyncTask<Void, Void, Long>(ThreadPriority.NORMAL) {
            @Override
            protected Long doInBackground(Void... params) {
                // Starts from the first element and keeps the smaller value; for end times 500,
                // 200 and 900 the loop returns 200.
                long endTime = convertCodeList.get(0).endTime;
                for(MemberExCode.MemberExCodeDetail code : convertCodeList){
                    if(endTime > code.endTime){
                        endTime = code.endTime;
                    }
                }
                return endTime;
            }

            @Override
            protected void onPostExecute(Long endTime) {
                super.onPostExecute(endTime);
                // Overwrites any previously stored card end time with the minimum found.
                AccountPrefer.getInstance().setCardEndTime(endTime);
            }
        }.execute(ThreadType.NORMAL_THREAD);
    }
}
