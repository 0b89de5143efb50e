/*
 * Lets an account settings screen change the signed-in user's profile fields and keeps a local
 * SQLite copy in step with the server. Each setUserX method shows a loading state and sends the
 * value through AccountApi. Only when the response check passes does it write the value locally on
 * a background task, whose main-thread callback hides loading and reports success to the view.
 * Accepted changes may also grant credit through a lazily looked-up ICreditApi. uploadFace chains
 * into setUserFace, and onResume refills the view from the local copy.
 */
package com.dradenix.mjweather.setting.presenter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.AccountUtils;
import com.dradenix.account.data.UserInfo;
import com.dradenix.account.data.UserInfoSQLiteManager;
import com.dradenix.api.APIManager;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.mjweather.me.AccountApi;
import com.dradenix.mjweather.setting.view.IAccountPreferenceView;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.SimpleHttpHttpCallback;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.zodiac.entity.ZodiacChangeEvent;
import com.squareup.picasso.Picasso;

import java.io.File;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Generic over the view so subclasses can require a richer IAccountPreferenceView; the API object
 * comes from instanceApi below.
 */
public class BaseAccountPreferencePresenter<V extends IAccountPreferenceView> extends BasePresenter<AccountApi, V> {
    protected UserInfoSQLiteManager mDBManager;
    /**
     * Captured once at construction, and every save method writes rows under this id. getUserInfo
     * looks the id up again on each call, so the two can differ if the account changes while this
     * presenter lives.
     */
    protected String mSnsId;
    /**
     * Cached on the first grantCredit that finds one. It stays null while APIManager has no local
     * ICreditApi, and in that case each grant tries the lookup again.
     */
    @Nullable
    private ICreditApi creditApi;

    public BaseAccountPreferencePresenter(V view) {
        super(view);
        mDBManager = UserInfoSQLiteManager.getInstance(getContext());
        mSnsId = AccountProvider.getInstance().getSnsId();
    }

    private boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && !url.contains("baidu.com") && url.startsWith("http");
    }

    /**
     * Each field passes its own type code here: 2 face, 3 nick, 4 sign, 5 sex, 6 birth, 7
     * constellation, 8 city. When no ICreditApi is available the grant is skipped without any
     * error.
     */
    private void grantCredit(int type){
        if(creditApi == null){
            creditApi = APIManager.getLocal(ICreditApi.class);
        }
        if(creditApi != null){
            creditApi.opCredit(type);
        }
    }

    @Override
    protected AccountApi instanceApi() {
        return new AccountApi();
    }

    @Override
    public void onAttachView() {
        super.onAttachView();
    }

    /**
     * Turns a stored sex code into display text. If AccountUtils throws MJException, the exception
     * goes to dealWithException and an empty string is returned instead.
     */
    public CharSequence getSexValue(String sex) {
        try {
            return AccountUtils.getSexText(getContext(), sex);
        } catch (MJException e) {
            dealWithException(e);
            return "";
        }
    }

    /**
     * Reads the current SNS id from AccountProvider on every call, so it follows account switches.
     * It may return null when no row exists, which onResume checks for.
     */
    public UserInfo getUserInfo() {
        return mDBManager.getUserInfoBySnsId(AccountProvider.getInstance().getSnsId());
    }


    /**
     * Ignores URLs that fail isHttpUrl. Picasso's get() fetches synchronously, which is why it
     * runs inside a background task. On any exception the bitmap is null, and the view keeps its
     * current face.
     */
    public void loadFaceImage(final String url) {
        if (!isHttpUrl(url)) {
            return;
        }
        new MJAsyncTask<Void, Void, Bitmap>(ThreadPriority.NORMAL) {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    return Picasso.get().load(url).get();
                } catch (Exception e) {
                    MJLogger.e("BaseAccountPreferencePresenter", "应该是 Url 异常，打出 URL 瞧下 " + url + "[" + e.getMessage() + "]");
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                if (bitmap != null) {
                    mView.showUserFace(bitmap);
                }
            }
        }.execute(ThreadType.NORMAL_THREAD);
    }

    /**
     * Refills the view from the local database on each resume, so values saved earlier show up. If
     * no user row exists, the view is left as it is.
     */
    @Override
    public void onResume() {
        super.onResume();
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            mView.fillView(userInfo);
        }
    }

    /**
     * All setUserX methods share one shape. The success callback starts the local save and may
     * grant credit, while the check-failure callback hides loading and toasts the server's
     * description. On success, loading is hidden only after the local save finishes, in the save
     * task's main-thread callback.
     */
    public void setUserBirth(final String birth) {
        mView.showLoading(getContext().getString(R.string.dialog_please_wait));
        mApi.setUserBirth(birth, new SimpleHttpHttpCallback<MJBaseRespRc>(this) {
            @Override
            protected void checkResultSuccess(MJBaseRespRc result) {
                // saveBirth only starts a background write, so grantCredit below runs before the
                // local row is updated.
                saveBirth(birth);
                // 生日为 -1 时不加积分
                if(!"-1".equals(birth)){
                    grantCredit(6);
                }
            }

            @Override
            protected void onResponseCheckFail(IResult baseResult) {
                mView.hideLoading();
                ToastTool.showToast(baseResult.getDesc());
            }
        });
    }

    public void setUserCity(final int cityId, final String cityName) {
        // The numeric id is sent and stored as text, e.g. cityId 101 becomes "101", and the same
        // string is later handed to the view.
        final String c = String.valueOf(cityId);
        mView.showLoading(getContext().getString(R.string.dialog_please_wait));
        mApi.setUserCity(c, new SimpleHttpHttpCallback<MJBaseRespRc>(this) {
            @Override
            protected void checkResultSuccess(MJBaseRespRc result) {
                saveCity(c, cityName);
                // Credit is granted only when a city name comes with the id. An empty or null name
                // is still saved but earns nothing.
                if(!TextUtils.isEmpty(cityName)){
                    grantCredit(8);
                }
            }

            @Override
            protected void onResponseCheckFail(IResult baseResult) {
                mView.hideLoading();
                ToastTool.showToast(baseResult.getDesc());
            }
        });
    }

    public void setUserConstel(final int constelId, final String constelName) {
        mView.showLoading(getContext().getString(R.string.dialog_please_wait));
        // The id is sent to the server as a decimal string, but saveConstel stores the original
        // int together with its name.
        mApi.setUserConstel(Integer.toString(constelId), new SimpleHttpHttpCallback<MJBaseRespRc>(this) {
            @Override
            protected void checkResultSuccess(MJBaseRespRc result) {
                saveConstel(constelId, constelName);
                if(!TextUtils.isEmpty(constelName)){
                    grantCredit(7);
                }
            }

            @Override
            protected void onResponseCheckFail(IResult baseResult) {
                mView.hideLoading();
                ToastTool.showToast(baseResult.getDesc());
            }
        });
    }

    /**
     * Uses the no-message loading state. When reached from uploadFace, the loading shown there
     * stays up until saveFace finishes or the check fails.
     */
    public void setUserFace(final String face) {
        mView.showLoading();
        mApi.setUserFace(face, new SimpleHttpHttpCallback<MJBaseRespRc>(this) {
            @Override
            protected void checkResultSuccess(MJBaseRespRc result) {
                // Credit is requested before the local save is even started. Both happen only
                // after the server has accepted the new face URL.
                grantCredit(2);
                saveFace(face);
            }

            @Override
            protected void onResponseCheckFail(IResult baseResult) {
                mView.hideLoading();
                ToastTool.showToast(baseResult.getDesc());
            }
        });
    }

    public void setUserNick(final String nick) {
        mView.showLoading(getContext().getString(R.string.dialog_please_wait));
        // Only this setter passes true as the callback's second argument; the others use the
        // one-argument constructor.
        mApi.setUserNick(nick, new SimpleHttpHttpCallback<MJBaseRespRc>(this, true) {
            @Override
            protected void checkResultSuccess(MJBaseRespRc result) {
                saveNick(nick);
                grantCredit(3);
            }

            @Override
            protected void onResponseCheckFail(IResult baseResult) {
                mView.hideLoading();
                ToastTool.showToast(baseResult.getDesc());
            }
        });
    }

    public void setUserSex(final String sex) {
        mView.showLoading(getContext().getString(R.string.dialog_please_wait));
        mApi.setUserSex(sex, new SimpleHttpHttpCallback<MJBaseRespRc>(this) {
            @Override
            protected void checkResultSuccess(MJBaseRespRc result) {
                saveSex(sex);
                // 性别为 -1 时不加积分
                if(!"-1".equals(sex)){
                    grantCredit(5);
                }
            }

            @Override
            protected void onResponseCheckFail(IResult baseResult) {
                mView.hideLoading();
                ToastTool.showToast(baseResult.getDesc());
            }
        });
    }

    public void setUserSign(final String sign) {
        mView.showLoading(getContext().getString(R.string.dialog_please_wait));
        mApi.setUserSign(sign, new SimpleHttpHttpCallback<MJBaseRespRc>(this) {
            @Override
            protected void checkResultSuccess(MJBaseRespRc result) {
                saveSign(sign);
                // An empty signature is still saved locally but earns no credit.
                if(!TextUtils.isEmpty(sign)){
                    grantCredit(4);
                }
            }

            @Override
            protected void onResponseCheckFail(IResult baseResult) {
                mView.hideLoading();
                ToastTool.showToast(baseResult.getDesc());
            }
        });
    }

    /**
     * Changes the face in two steps: upload the file, then register the resulting URL through
     * setUserFace. On upload failure a generic server-error toast is shown, loading is hidden, and
     * setUserFace is not called.
     */
    public void uploadFace(File file) {
        mView.showLoading(getContext().getString(R.string.progress_upload_head));
        mApi.uploadUserFace(file, new MJBaseHttpCallback<String>() {
            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(R.string.exception_server_error_1);
                mView.hideLoading();
            }

            @Override
            protected void onSuccess(String response) {
                // The response is treated as a file name appended to a fixed image base path, e.g.
                // a response "abc.jpg" yields that base followed by "abc.jpg".
                String url = "https://cdn.weather-app.example/images/sns_user_face/"
                        + response;
                setUserFace(url);

            }
        });
    }

    /**
     * Writes on a background thread. onPostExecute runs on the main thread and hides the loading
     * started by the setter whether or not the write succeeded; it tells the view only on success.
     * The other save methods follow the same pattern.
     */
    private void saveBirth(final String birth) {
        new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
            @Override
            protected Boolean doInBackground(Void... params) {
                return mDBManager.updateBirthBySnsId(mSnsId, birth);
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                mView.hideLoading();
                if (success) {
                    mView.updateUserBirthSuccess(birth);
                }
            }
        }.execute(ThreadType.NORMAL_THREAD);
    }

    private void saveCity(final String cityId, final String cityName) {
        new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
            @Override
            protected Boolean doInBackground(Void... params) {
                boolean success = mDBManager.updateCityIdBySnsId(mSnsId, cityId);
                // The name is written only if the id update succeeded. If the name update then
                // fails, the id stays changed locally but the view is not told.
                return success && mDBManager.updateCityNameBySnsId(mSnsId, cityName);
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                mView.hideLoading();
                if (success) {
                    mView.updateUserCitySuccess(cityId, cityName);
                }
            }
        }.execute(ThreadType.NORMAL_THREAD);
    }

    private void saveConstel(final int constelId, final String constelName) {
        new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
            @Override
            protected Boolean doInBackground(Void... params) {
                return mDBManager.updateConstelBySnsId(mSnsId, constelId, constelName);
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                mView.hideLoading();
                if (success) {
                    //修改星座需要发送一个消息给星座模块
                    EventBus.getDefault().post(new ZodiacChangeEvent(constelId));
                    // The view hears about the new name only after the zodiac event has been
                    // posted, and neither happens if the local write failed.
                    mView.updateUserConstelSuccess(constelName);
                }
            }
        }.execute(ThreadType.NORMAL_THREAD);
    }

    private void saveFace(final String face) {
        new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
            @Override
            protected Boolean doInBackground(Void... params) {
                return mDBManager.updateFaceBySnsId(mSnsId, face);
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                mView.hideLoading();
                if (success) {
                    mView.updateUserFaceSuccess(face);
                }
            }
        }.execute(ThreadType.NORMAL_THREAD);
    }

    private void saveNick(final String nick) {
        new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
            @Override
            protected Boolean doInBackground(Void... params) {
                return mDBManager.updateNickBySnsId(mSnsId, nick);
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                mView.hideLoading();
                if (success) {
                    mView.updateUserNickSuccess(nick);
                }
            }
        }.execute(ThreadType.NORMAL_THREAD);
    }

    private void saveSex(final String sex) {
        new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
            @Override
            protected Boolean doInBackground(Void... params) {
                return mDBManager.updateSexBySnsId(mSnsId, sex);
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                mView.hideLoading();
                if (success) {
                    mView.updateUserSexSuccess(sex);
                }
            }
        }.execute(ThreadType.NORMAL_THREAD);
    }

    private void saveSign(final String sign) {
        new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
            @Override
            protected Boolean doInBackground(Void... params) {
                return mDBManager.updateSignBySnsId(mSnsId, sign);
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                mView.hideLoading();
                if (success) {
                    mView.updateUserSignSuccess(sign);
                }
            }
        }.execute(ThreadType.NORMAL_THREAD);
    }
}
