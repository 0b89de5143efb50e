/*
 * Fetches a user's profile, changes the profile background and reports a user, passing each
 * outcome to an InformationCallBack view. loadInformation sends a profile request and, for the
 * signed-in user, writes the returned official type to the local user store on a pool thread.
 * modifyBackground is a two-step chain: it uploads the local image, then saves a non-empty
 * returned URL as the user's background_url. The step constants tell the view which step failed.
 * reportUser reports its outcome through toasts rather than the callback.
 */
package com.dradenix.user.homepage.presenter;

import android.text.TextUtils;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.account.data.UserInfoSQLiteManager;
import com.dradenix.http.snsforum.InformationRequest;
import com.dradenix.http.snsforum.entity.Information;
import com.dradenix.http.snsforum.entity.InformationResult;
import com.dradenix.http.ugc.ReportUserRequest;
import com.dradenix.http.ugc.account.SetUserInfoRequest;
import com.dradenix.http.upload.UploadImage;
import com.dradenix.newliveview.base.BasePresenter;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.user.R;

public class InformationPresenter extends BasePresenter<InformationPresenter.InformationCallBack> {

    /**
     * Step codes passed to InformationCallBack.modifyBackground: 0 when both upload and save
     * succeed, 1 when the image upload fails or returns an empty URL, 2 when saving the URL fails
     * or the reply is not OK.
     */
    public static final int MODIFY_BACKGROUN_SUCCESS = 0;
    public static final int UPLOAD_IMAGE_FAIL = 1;
    public static final int UPLOAD_URL_FAIL = 2;

    public InformationPresenter(InformationCallBack iCallback) {
        super(iCallback);
    }

    public void loadInformation(final long userId) {
        // The signed-in user's sns id is a string, so the id is turned into a string to compare
        // them; when they match, the request below sends 0L in place of the id.
        boolean isCurrentUser = AccountProvider.getInstance().getSnsId().equals(String.valueOf(userId));
        //判断是访问用户自己的还是其他用户信息
        final MJBaseHttpCallback<InformationResult> baseHttpCallback = new MJBaseHttpCallback<InformationResult>() {
            @Override
            protected void onSuccess(InformationResult result) {
                // Each callback here stops before touching mCallBack when checkIsNull() is true,
                // so no view method runs then.
                if (checkIsNull()) return;
                if (result == null || !result.OK()) {
                    mCallBack.loadDataComplete(false);
                } else {
                    // Only a present profile with user_flag set counts as success;
                    // loadDataComplete(true) follows loadInformationSuccess, and the official type
                    // is stored afterwards.
                    if (result.personal_profile != null && result.personal_profile.user_flag) {
                        mCallBack.loadInformationSuccess(result.personal_profile);
                        mCallBack.loadDataComplete(true);
                        saveOfficialType(userId, result.personal_profile.offical_type);
                    } else {
                        mCallBack.loadDataComplete(false);
                        // Every other OK reply reports loadDataComplete(false); exist == 0 shows a
                        // fixed closed-account message, a profile with user_flag false shows the
                        // server's user_abnormal_msg, and a missing profile with exist not 0 shows
                        // no message.
                        if (result.exist == 0) {
                            mCallBack.accountForbidden("该账号已注销，无法访问个人主页");
                        } else if (result.personal_profile != null && !result.personal_profile.user_flag) {
                            mCallBack.accountForbidden(result.personal_profile.user_abnormal_msg);
                        }
                    }
                }
            }

            @Override
            protected void onFailed(MJException e) {
                if (checkIsNull()) return;
                mCallBack.loadDataComplete(false);
            }
        };
        InformationRequest request;
        if (isCurrentUser) {
            request = new InformationRequest(0L);
        } else {
            request = new InformationRequest(userId);
        }
        request.execute(baseHttpCallback);

    }

    /**
     * 保存官方认证的信息类型到本地
     */
    private void saveOfficialType(long userId, final int officialType) {
        // This method gets the original userId, not the 0 sent in the request, so the same
        // comparison decides whether this is the signed-in user; other users' types are not
        // stored.
        if (AccountProvider.getInstance().getSnsId().equals(String.valueOf(userId))) {
            MJPools.executeWithMJThreadPool(new Runnable() {
                @Override
                public void run() {
                    // Runs on the MJ thread pool; when there is no current UserInfo nothing is
                    // written, otherwise the cached object's offical_type is changed and the whole
                    // record is saved.
                    UserInfo userInfo = AccountProvider.getInstance().getCurrentUserInfo();
                    if (userInfo == null) return;
                    userInfo.offical_type = officialType;
                    UserInfoSQLiteManager.getInstance(AppDelegate.getAppContext()).saveUserInfo(userInfo);
                }
            });
        }
    }

    public void modifyBackground(String localUrl) {
        // A null or empty path returns without any request or callback.
        if (!TextUtils.isEmpty(localUrl)) {
            UploadImage uploadRequest = new UploadImage(localUrl, "https://ugcup.api.example/sns/UploadbackgroundPicture");
            uploadRequest.execute(new MJBaseHttpCallback<String>() {
                @Override
                protected void onSuccess(String url) {
                    if (!TextUtils.isEmpty(url)) {
                        updateBackgroundUrl(url);
                    } else {
                        // An empty URL is routed to onFailed(null), so the view gets step 1 just
                        // as for a network failure.
                        onFailed(null);
                    }
                }

                @Override
                protected void onFailed(MJException e) {
                    if (checkIsNull()) return;
                    mCallBack.modifyBackground(false, UPLOAD_IMAGE_FAIL, null);
                }
            });
        }
    }

    private void updateBackgroundUrl(final String url) {
        // Saves the uploaded URL under the background_url field; the view only hears of success
        // after this second request returns OK.
        SetUserInfoRequest request = new SetUserInfoRequest("background_url", url);
        request.execute(new MJHttpCallback<MJBaseRespRc>() {

            @Override
            protected void onSuccess(MJBaseRespRc result) {
                if (result == null || !result.OK()) {
                    // A null or not-OK reply goes through onFailed(null), giving step 2.
                    onFailed(null);
                    return;
                }
                if (checkIsNull()) return;
                mCallBack.modifyBackground(true, MODIFY_BACKGROUN_SUCCESS, url);
            }

            @Override
            protected void onFailed(MJException e) {
                if (checkIsNull()) return;
                mCallBack.modifyBackground(false, UPLOAD_URL_FAIL, null);
            }
        });
    }

    public void reportUser(long userId) {
        ReportUserRequest request = new ReportUserRequest(String.valueOf(userId));
        request.execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc result) {
                if (result == null || !result.OK()) {
                    if (result != null) {
                        // A not-OK reply shows its own description and then calls onFailed(null),
                        // which returns at once because e is null, so only one toast appears; a
                        // null reply shows none.
                        ToastTool.showToast(result.getDesc());
                    }
                    onFailed(null);
                    return;
                }
                ToastTool.showToast(R.string.export_user_success);
            }

            @Override
            protected void onFailed(MJException e) {
                if (e == null) return;
                // On a request failure, lost connectivity shows the network message; otherwise the
                // exception's own message is shown.
                if (!DeviceTool.isConnected()) {
                    ToastTool.showToast(R.string.network_exception);
                } else {
                    ToastTool.showToast(e.getMessage());
                }
            }
        });
    }

    public interface InformationCallBack extends BasePresenter.ICallback {

        /**
         * 加载数据完成
         * @param isSuccess 是否成功
         */
        void loadDataComplete(boolean isSuccess);

        /**
         * 加载数据成功，回传个人信息
         * @param result 个人信息
         */
        void loadInformationSuccess(Information result);

        /**
         * 更换背景图成功
         * @param isSuccess 是否成功
         * @param step 步骤
         * @param url 图片url
         */
        void modifyBackground(boolean isSuccess, int step, String url);

        /**
         * 更换账号变成异常账号
         */
        void accountForbidden(String msg);
    }
}
