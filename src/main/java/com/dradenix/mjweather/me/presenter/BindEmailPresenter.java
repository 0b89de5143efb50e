/*
 * Binds an email to the account. It sends the address to the server, and on success it runs a
 * background task whose post-execute step hides loading and shows a confirmation dialog. A server
 * failure hides loading and toasts the server's message.
 */
package com.dradenix.mjweather.me.presenter;

import com.dradenix.account.data.UserInfoSQLiteManager;
import com.dradenix.mjweather.me.AccountApi;
import com.dradenix.mjweather.me.view.IBindEmailView;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import moji.com.mjweather.R;

/***
 * 用户邮箱绑定
 */
public class BindEmailPresenter extends BaseAccountPresenter<AccountApi, IBindEmailView> {

    public BindEmailPresenter(IBindEmailView view) {
        super(view);
        // Gets the shared user-info database manager with this presenter's context; the returned
        // instance is not kept.
        UserInfoSQLiteManager.getInstance(getContext());

    }

    @Override
    protected AccountApi instanceApi() {
        return new AccountApi();
    }


    private void saveEmailLocally(final String email) {
        new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {

            @Override
            protected Boolean doInBackground(Void... voids) {
                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                mView.hideLoading();
                if (success) {
                    // The message is built as the first string, then the email, then the second
                    // string.
                    String msg = getString(R.string.modify_email_success_first) +
                            email + getString(R.string.modify_email_success_second);
                    mView.showBindEmailSuccessDialog(msg);
                } else {
                    mView.saveUserEmailInfoToLocalDBFail();
                }
            }
        }.execute(ThreadType.NORMAL_THREAD);
    }

    /**
     * Loading stays on until either onFailed or the task started by saveEmailLocally hides it.
     */
    public void bindEmail(final String email) {
        mView.showLoading(getString(R.string.dialog_please_wait));
        mApi.setUserEmail(email, new MJSimpleCallback<MJBaseRespRc>() {
            @Override
            protected void onFailed(int errorCode, String errorStr) {
                mView.hideLoading();
                ToastTool.showToast(errorStr);
            }

            @Override
            protected void onSuccess(MJBaseRespRc mjBaseRespRc) {
                saveEmailLocally(email);
            }

        });

    }


}
