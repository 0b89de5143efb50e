/*
 * Runs the beta-recruitment page: on creation it checks connectivity, fetches the recruitment
 * details and lists their pictures through an adapter whose first row also shows a participant
 * count. The status layout moves from loading to content when a picture load succeeds or fails,
 * when a picture has no URL, or at once when the list is empty. The apply button checks the OS
 * level, then login, then posts an application, and the server status picks a refusal dialog or
 * opens a QQ group with the returned key. Every dialog is built on first need and then reused, and
 * the fetched details stay in betaInfo so the refusal dialogs can offer the group key.
 */
package com.dradenix.mjweather.setting.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogLoadingControl;
import com.dradenix.dialog.control.MJDialogSceneControl;
import com.dradenix.http.snsforum.InternalBetaApplyRequest;
import com.dradenix.http.snsforum.InternalTestRequest;
import com.dradenix.http.snsforum.entity.BetaApplyInfoResult;
import com.dradenix.http.snsforum.entity.ClosedBetaInfoResult;
import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.squareup.picasso.Picasso;

import java.lang.ref.SoftReference;

import moji.com.mjweather.R;

/**
 * 内测申请页面
 */
@Router(path = "beta/betaActivity")
public class InternalTestApplicationActivity extends MJActivity {

    private MJTitleBar titleBar;
    //显示布局(加载、无网、无数据、错误页展示)的工具
    private MJMultipleStatusLayout statusLayout;

    /**
     * Details from the last successful getData call; it stays null until then, and the refusal
     * dialogs only dismiss without joining a group while it is null.
     */
    private ClosedBetaInfoResult.ClosedBetaInfo betaInfo;
    /**
     * These dialogs are created lazily by their show methods and kept for the life of the
     * activity, so each is built at most once.
     */
    private MJDialog bannedDialog;
    private MJDialog loadingDialog;
    private MJDialog registerDialog;
    private ListView listView;
    private ImageView applyButton;
    /**
     * Inner adapter that reads the outer statusLayout, so it must be created after initView has
     * looked that layout up.
     */
    private MyAdapter adapter;
    private MJDialog versionDialog;
    private MJDialog loginDialog;

    /**
     * A null or empty key does nothing; otherwise a false return from GlobalUtils.joinQQGroup is
     * taken to mean QQ is absent and a toast says so.
     */
    private void joinQqGroup(String key) {
        if (!TextUtils.isEmpty(key)) {//检测群号是否为空
            //检测手机是否安装了qq
            if (!GlobalUtils.joinQQGroup(this, key)) {
                ToastTool.showToast("您的手机未安装QQ");
            }
        }
    }

    /**
     * Shown for apply status 2; the positive button joins the group using the key from the
     * recruitment details, not from the apply response, and both buttons dismiss the dialog.
     */
    private void showBannedDialog() {
        if (bannedDialog == null) {
            // Fixed width of 280dp converted to pixels, with height wrapping the content; the same
            // shape is used by all four refusal dialogs.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DeviceTool.dp2px(280), ViewGroup.LayoutParams.WRAP_CONTENT);
            bannedDialog = new MJDialogSceneControl.Builder(InternalTestApplicationActivity.this)
                    .setWarnIcon(R.drawable.mjdialog_warn_logo_sorry)
                    .setWarnTitle("哎呀，差点就成功啦")
                    .setWarnContent("抱歉，您的账号有过被禁言被封号等记录，无法参与内测～可以去天气预报产品官方群看看呦")
                    .setPositiveText("好的，去看看")
                    .setnegativeText("取消")
                    .setCloseWarnIcon(R.drawable.update_close)
                    .setAgreeListener(new MJDialogSceneControl.SceneVipOpenCallback() {
                        @Override
                        public void agreeOpen(@NonNull MJDialog dialog) {
                            // Guards the case where the apply flow runs before the recruitment
                            // details have loaded.
                            if (betaInfo != null) {
                                joinQqGroup(betaInfo.key);
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onRefuse(@NonNull MJDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .layoutParams(layoutParams)
                    .setTheme(R.style.MJ_Dialog_Transparent)
                    .needBg(false)
                    .build();
        }
        // 如果提示框已经显示出来
        if (bannedDialog.isShowing()) {
            return;
        }
        bannedDialog.show();
    }

    /**
     * Same layout and buttons as the banned dialog, but shown for apply status 1 with the
     * registration-age text.
     */
    private void showRegisterDialog() {
        if (registerDialog == null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DeviceTool.dp2px(280), ViewGroup.LayoutParams.WRAP_CONTENT);
            registerDialog = new MJDialogSceneControl.Builder(InternalTestApplicationActivity.this)
                    .setWarnIcon(R.drawable.mjdialog_warn_logo_sorry)
                    .setWarnTitle("哎呀，差点就成功啦")
                    .setWarnContent("抱歉，您的注册时间不满90天，无法参与内测～可以去天气预报产品官方群看看呦")
                    .setPositiveText("好的，去看看")
                    .setnegativeText("取消")
                    .setCloseWarnIcon(R.drawable.update_close)
                    .setAgreeListener(new MJDialogSceneControl.SceneVipOpenCallback() {
                        @Override
                        public void agreeOpen(@NonNull MJDialog dialog) {
                            if (betaInfo != null) {
                                joinQqGroup(betaInfo.key);
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onRefuse(@NonNull MJDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .layoutParams(layoutParams)
                    .setTheme(R.style.MJ_Dialog_Transparent)
                    .needBg(false)
                    .build();
        }
        // 如果提示框已经显示出来
        if (registerDialog.isShowing()) {
            return;
        }
        registerDialog.show();
    }

    /**
     * Shown from the apply click on devices below Lollipop (API 21), before any login check or
     * network request.
     */
    private void showVersionDialog() {
        if (versionDialog == null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DeviceTool.dp2px(280), ViewGroup.LayoutParams.WRAP_CONTENT);
            versionDialog = new MJDialogSceneControl.Builder(InternalTestApplicationActivity.this)
                    .setWarnIcon(R.drawable.mjdialog_warn_logo_sorry)
                    .setWarnTitle("哎呀，差点就成功啦")
                    .setWarnContent("您使用的手机系统版本较低，无法参与内测～可以去天气预报产品官方群看看呦")
                    .setPositiveText("好的，去看看")
                    .setnegativeText("取消")
                    .setCloseWarnIcon(R.drawable.update_close)
                    .setAgreeListener(new MJDialogSceneControl.SceneVipOpenCallback() {
                        @Override
                        public void agreeOpen(@NonNull MJDialog dialog) {
                            if (betaInfo != null) {
                                joinQqGroup(betaInfo.key);
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onRefuse(@NonNull MJDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .layoutParams(layoutParams)
                    .setTheme(R.style.MJ_Dialog_Transparent)
                    .needBg(false)
                    .build();
        }
        // 如果提示框已经显示出来
        if (versionDialog.isShowing()) {
            return;
        }
        versionDialog.show();
    }

    /**
     * The positive button hands off to the account provider's login screen and then dismisses; it
     * does not start an application itself.
     */
    private void showLoginDialog() {
        if (loginDialog == null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DeviceTool.dp2px(280), ViewGroup.LayoutParams.WRAP_CONTENT);
            loginDialog = new MJDialogSceneControl.Builder(InternalTestApplicationActivity.this)
                    .setWarnIcon(R.drawable.mjdialog_warn_logo_nologin)
                    .setWarnTitle("未登录")
                    .setWarnContent("您还未登录天气预报，无法参与内测")
                    .setPositiveText("去登录")
                    .setnegativeText("取消")
                    .setCloseWarnIcon(R.drawable.update_close)
                    .setAgreeListener(new MJDialogSceneControl.SceneVipOpenCallback() {
                        @Override
                        public void agreeOpen(@NonNull MJDialog dialog) {
                            AccountProvider.getInstance().openLoginActivity(InternalTestApplicationActivity.this);
                            dialog.dismiss();
                        }

                        @Override
                        public void onRefuse(@NonNull MJDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .layoutParams(layoutParams)
                    .setTheme(R.style.MJ_Dialog_Transparent)
                    .needBg(false)
                    .build();
        }
        // 如果提示框已经显示出来
        if (loginDialog.isShowing()) {
            return;
        }
        loginDialog.show();
    }

    /**
     * The null check covers the case where showLoading has never run, so no loading dialog exists
     * yet.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Called at start and again from the retry listener; when offline it shows the no-network view
     * and sends no request.
     */
    private void initData() {
        //首先检测网络状态
        if (!DeviceTool.isConnected()) {
            //显示一个没有网络的页面
            statusLayout.showNoNetworkView();
        } else {
            //首先切换为加载页面
            statusLayout.showLoadingView();
            //获取内测招募信息
            getData();
        }

    }

    /**
     * Needs initView to have run first, because both listeners attach to views looked up there.
     */
    private void initEvent() {
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is logged before any check, so refused attempts are counted too.
                EventManager.getInstance().notifEvent(EVENT_TAG2.ME_SET_ALPHA_APPLICATION_DETAIL_CLICK);
                //首先检测版本
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    showVersionDialog();
                    return;
                }
                //检测个人的登录状态
                boolean login = AccountProvider.getInstance().isLogin();
                if (!login) {
                    showLoginDialog();
                } else {
                    //请求报名信息
                    betaApply();

                }

            }
        });
    }

    /**
     * Looks up the views and attaches an empty adapter whose count is 0 until getData supplies
     * details.
     */
    private void initView() {

        titleBar = findViewById(R.id.title_layout);
        //第一步，首先设置标题
        titleBar.setTitleText("内测申请");
        //第二步，初始化详情页中显示结果的view
        statusLayout = findViewById(R.id.view_status_layout);

        listView = findViewById(R.id.lv_imageview);
        applyButton = findViewById(R.id.btn_internal_apply);

        //通过代码设置按钮背景
        applyButton.setBackgroundDrawable(new MJStateDrawable(R.drawable.setting_icon_internal_test_btn));
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

    }

    private void initArgs() {

    }

    /**
     * The message is only applied when the dialog is first built, so later calls show the original
     * text; the dialog can be cancelled with back but not by touching outside it.
     */
    private void showLoading(String messag) {
        if (loadingDialog == null) {
            loadingDialog = new MJDialogLoadingControl.Builder(this)
                    .loadingMsg(messag)
                    .cancelable(true)
                    .canceledOnTouchOutside(false)
                    .build();
        }
        if (loadingDialog.isShowing()) {
            return;
        }
        loadingDialog.show();
    }

    /**
     * 申请参与内测
     */
    public void betaApply() {
        //第一步显示一个加载中的提示框
        showLoading(DeviceTool.getStringById(R.string.wait_moment));
        //构建报名请求
        InternalBetaApplyRequest betaApplyRequest = new InternalBetaApplyRequest();
        //执行请求
        betaApplyRequest.execute(new MJSimpleCallback<BetaApplyInfoResult>() {
            // The loading dialog is closed before the result is read, so it also closes when the
            // result is null or the status matches no case.
            @Override
            protected void onSuccess(BetaApplyInfoResult betaApplyInfoResult) {
                //首先去掉加载中的显示框
                dismissLoading();
                //对返回的数据进行判空操作
                if (betaApplyInfoResult == null) {
                    return;
                }
                // For example, status 2 shows the banned dialog, status 0 joins the group with the
                // key from this response, and any status other than 0, 1 or 2 shows nothing.
                int status = betaApplyInfoResult.status;
                switch (status) {
                    case 1:
                        //注册时间不足，显示一个提示框
                        showRegisterDialog();
                        break;
                    case 2:
                        //显示被封禁提示页
                        showBannedDialog();
                        break;
                    case 0:
                        //可以参与内测，此时，应当去加群
                        BetaApplyInfoResult.BetaApplyInfo info = betaApplyInfoResult.info;
                        if (info != null) {
                            joinQqGroup(info.key);
                        }
                        break;
                }
            }

            @Override
            protected void onFailed(int errCode, @NonNull String errMsg) {
                //首先去掉加载中的显示框
                dismissLoading();
                ToastTool.showToast(errMsg);
            }
        });
    }


    /**
     * 内测申请详情的拉取
     */
    public void getData() {
        // Shows no loading view itself; initData has already switched the status layout to loading
        // before calling this.
        InternalTestRequest requeset = new InternalTestRequest();
        requeset.execute(new MJSimpleCallback<ClosedBetaInfoResult>() {
            @Override
            protected void onSuccess(ClosedBetaInfoResult closedBetaInfoResult) {

                // The content view appears when the first picture finishes or has no URL; with no
                // pictures at all it is shown here.
                ClosedBetaInfoResult.ClosedBetaInfo info = closedBetaInfoResult.info;
                // The details are stored both in the field used by the dialogs and in the adapter,
                // then the list is redrawn.
                if (info != null) {
                    betaInfo = info;
                    adapter.setBetaInfo(betaInfo);
                    adapter.notifyDataSetChanged();
                    if (info.picture_list == null || info.picture_list.isEmpty()) {
                        statusLayout.showContentView();
                    }
                } else {
                    // A missing info object shows the empty-state view instead of the content.
                    statusLayout.showStatusView(R.drawable.view_icon_empty, "内测信息获取失败", "");
                }
            }

            @Override
            protected void onFailed(int errCode, @NonNull String errMsg) {

                // Timeouts (197, 198) get a timeout view with retry text; 199 and any other code
                // show the server-error view, and only other codes also toast the message.
                switch (errCode) {
                    //无网络
                    case 1001:
                        statusLayout.showNoNetworkView();
                        break;
                    //网络超时 服务器请求超时
                    case 197:
                    case 198:
                        statusLayout.showStatusView(R.drawable.view_icon_no_network, statusLayout.getContext().getString(R.string.weather_update_time_out),
                                "", statusLayout.getContext().getString(R.string.click_retry), null);
                        break;
                    //服务端异常
                    case 199:
                        statusLayout.showServerErrorView();
                        break;
                    // 其他的请求异常，给用户messsage的提示
                    default:
                        statusLayout.showServerErrorView();
                        ToastTool.showToast(errMsg);
                        break;
                }


            }
        });
    }

    /**
     * The order matters: views are looked up before listeners attach to them, and initData needs
     * statusLayout.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internal_test_application);

        initArgs();
        initView();
        initEvent();
        initData();
    }

    /**
     * Loading a picture reveals the content whether it succeeds or fails, so a broken image never
     * leaves the page stuck on the loading view.
     */
    public static class MyCallback implements com.squareup.picasso.Callback {

        /**
         * May be null, in which case both callbacks do nothing.
         */
        private MJMultipleStatusLayout statusLayout;


        public MyCallback(MJMultipleStatusLayout statusLayout) {

            this.statusLayout = new SoftReference<>(statusLayout).get();
        }

        @Override
        public void onSuccess() {
            if (statusLayout != null) {
                statusLayout.showContentView();
            }
        }

        @Override
        public void onError(Exception e) {
            if (statusLayout != null) {
                statusLayout.showContentView();
            }
        }
    }

    /**
     * One row per picture in the recruitment details; rows are sized from each picture's own
     * proportions.
     */
    private class MyAdapter extends BaseAdapter {

        private ClosedBetaInfoResult.ClosedBetaInfo betaInfo;

        @Override
        public int getCount() {
            // Gives 0 rows when no details or no picture list have been set, so getView is never
            // reached with a null list.
            return (betaInfo == null || betaInfo.picture_list == null) ? 0 : betaInfo.picture_list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * A new row is inflated on every call and convertView is not reused.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //通过LayoutInflater对象将布局转化为view对象
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_internal_test_apply, null);
            //获取当前角标对应的数据对象
            ClosedBetaInfoResult.Picture data = betaInfo.picture_list.get(position);
            ImageView imageView = convertView.findViewById(R.id.iv_internal_bg);
            //首先获取屏幕宽度
            int width = DeviceTool.getScreenWidth();
            //图片的宽度为屏幕宽度
            //图片的高度度为图片指定高度/ 图片指定宽度*屏幕的宽度
            int height = (data.height * width) / data.width;
            //通过对象设置imageview的宽度和高度
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            //加载图片
            loadPicture(data, imageView, ImageUtils.getDefaultDrawableRes());
            //在这里设置参与人数
            TextView textView = convertView.findViewById(R.id.tv_participant_num);
            //第一张图上显示该个数
            if (position == 0) {
                textView.setVisibility(View.VISIBLE);
                //首先判空处理
                if (TextUtils.isEmpty(betaInfo.participant_str)) {
                    // The "0" default is written back into the shared details object, so later
                    // calls see it too.
                    betaInfo.participant_str = "0";
                }
                SpannableString spannableString = new SpannableString(betaInfo.participant_str + "人已参与内测");
                TextAppearanceSpan span1 = new TextAppearanceSpan(parent.getContext(), R.style.style_internal_test_num);
                TextAppearanceSpan span2 = new TextAppearanceSpan(parent.getContext(), R.style.style_internal_test);
                // For participant_str "128", characters 0 to 3 get the number style and the rest
                // of the text gets the plain style.
                spannableString.setSpan(span1, 0, betaInfo.participant_str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(span2, betaInfo.participant_str.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString, TextView.BufferType.SPANNABLE);
            } else {
                textView.setVisibility(View.GONE);

            }

            return convertView;
        }

        /**
         * Only stores the reference; the caller must call notifyDataSetChanged to redraw.
         */
        public void setBetaInfo(ClosedBetaInfoResult.ClosedBetaInfo betaInfo) {
            this.betaInfo = betaInfo;
        }

        /**
         * picasso可以帮助在imageview中加载图片
         *
         * @param loadInfo        加载的数据
         * @param imageView       加载的view对象
         * @param defaultDrawable 默认图片
         */
        private void loadPicture(ClosedBetaInfoResult.Picture loadInfo, ImageView imageView, int defaultDrawable) {
            // With no URL the default image is set and the content view is shown at once, because
            // no Picasso callback will fire for this picture.
            if (TextUtils.isEmpty(loadInfo.url)) {
                imageView.setImageResource(defaultDrawable);
                statusLayout.showContentView();
                return;
            }
            // RGB_565 uses 2 bytes per pixel; fit() scales to the view's size, centerCrop fills
            // it, and the default drawable is used as both placeholder and error image.
            Picasso.get()
                    .load(loadInfo.url)
                    .config(Bitmap.Config.RGB_565)
                    .centerCrop()
                    .fit()
                    .placeholder(defaultDrawable)
                    .error(defaultDrawable)
                    .into(imageView, new MyCallback(statusLayout));
        }
    }
}
