/*
 * Shows today's heat-stroke level for the group picked in SunStrokeMainActivity's static type (0
 * adult, 1 senior/child, 2 outdoor, any other value pet), reading the grade map, the group levels
 * and the draft text from that activity's static fields. The share action opens the share panel
 * first, then draws the title text above a capture of the share layout into one bitmap. It hands
 * that bitmap to an IO thread, which adds a QR code and reports readiness to the share manager
 * through prepareSuccess. Share results come back through ShareListener. Of the presenter
 * callbacks, only the subscription result acts: it opens the subscribe form when the list is empty
 * and the subscription list otherwise.
 */
package com.dradenix.mjsunstroke;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.dradenix.base.MJActivity;
import com.dradenix.http.sunstroke.bean.SunstrokeArticleBean;
import com.dradenix.http.sunstroke.bean.SunstrokeMainBean;
import com.dradenix.http.sunstroke.bean.SunstrokeSubscribeBean;
import com.dradenix.mjsunstroke.presenter.SunstrokeMainPresenter;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.router.MJRouter;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.share.listener.ShareListener;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;
import com.dradenix.tool.toast.PatchedToast;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/**
 * Relies on SunStrokeMainActivity's static fields being filled before this screen opens, because
 * nothing here loads them again.
 */
public class SunStrokeTodayDetailActivity extends MJActivity implements ShareListener, SunstrokeMainPresenter.MainCallback {

    /**
     * Supplies the title text and the status-bar and title-bar heights used when drawing the share
     * image.
     */
    private MJTitleBar titleBar;
    /**
     * The view captured into the share bitmap; its current width and height set the image size, so
     * it must already be laid out when sharing starts.
     */
    private FrameLayout shareLayout;

    /**
     * Logs a share click with value "0" (onSuccess logs the same event with "1"), opens the share
     * panel, then builds the image. Both bitmap allocations can fail on large screens.
     */
    private void doShare() {
        if (SunStrokeMainActivity.type == 0) {
            EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_TODAYDETAIL_MEN_SHARE_CLICK, "0");
        } else if (SunStrokeMainActivity.type == 1) {
            EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_TODAYDETAIL_OLDMEN_SHARE_CLICK, "0");
        } else if (SunStrokeMainActivity.type == 2) {
            EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_TODAYDETAIL_OUTSIDE_SHARE_CLICK, "0");
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_TODAYDETAIL_PET_SHARE_CLICK, "0");
        }
        // Set only after doShare returns, so the catch block reports failure to the manager only
        // when the panel is actually open.
        MJThirdShareManager openedManager = null;
        try {
            final MJThirdShareManager shareManager = new MJThirdShareManager(this, this);

            // The same path goes into the config and into ShareImageControl, so the channels share
            // the file that the background step prepares.
            String sharePath = FileTool.getFilesDir(AppDelegate.getAppContext(), "share").getAbsolutePath()
                    + File.separator + "SunStrokeIntrodude.png";
            // Title and description are the same text; four channels are set to picture content
            // and the SMS channel is removed.
            ShareContentConfig shareContentConfig = new ShareContentConfig.Builder(
                    "中暑等级说明",
                    "中暑等级说明")
                    .localImagePath(sharePath)
                    .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.PIC)
                    .putShareType(ShareChannelType.QQ, ShareContentType.PIC)
                    .putShareType(ShareChannelType.WB, ShareContentType.PIC)
                    .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC)
                    .removeShareType(ShareChannelType.MESSAGE)
                    .build();
            // The panel opens before the image exists; a later prepareSuccess call, from the IO
            // thread or the catch block, reports whether the image became ready.
            shareManager.doShare(ShareFromType.SunStrokeDetail, shareContentConfig, true);
            openedManager = shareManager;

            // Example: a 24 px status bar and a 48 px title bar give 72, so a 1080x1600 capture
            // yields a 1080x1672 result with the capture drawn from y=72.
            int titleBarHeight = titleBar.getTitleBarHeight() + titleBar.getStatusBarHeight();
            Bitmap origin = ShareImageManager.loadBitmapFromViewNoAlpha(shareLayout, shareLayout.getWidth(), shareLayout.getHeight(), true);
            // RGB_565 has no alpha channel, which is why the canvas is filled with white before
            // anything is drawn.
            final Bitmap result = Bitmap.createBitmap(origin.getWidth(), origin.getHeight() + titleBarHeight, Bitmap.Config.RGB_565);//创建一个RGB_565的bitmap
            Canvas canvas = new Canvas(result);//创建底部图片画布
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);//抗锯齿+位图过滤的画笔
            canvas.drawColor(Color.WHITE);//给画布画上白色背景
            //下面是绘制标题文字
            paint.setColor(DeviceTool.getColorById(R.color.setting_titiebar_color));
            paint.setTextSize(DeviceTool.dp2px(16));
            paint.setTextAlign(Paint.Align.CENTER);
            // The text is centred horizontally, and its baseline sits at status bar plus half the
            // bar. With 24 and 48 that is 72 - 24 = 48, so the glyphs sit just above the bar's
            // middle.
            canvas.drawText(titleBar.getTitleText(), shareLayout.getWidth() / 2, titleBarHeight - titleBar.getTitleBarHeight() / 2, paint);
            //绘制源图
            canvas.drawBitmap(origin, 0, titleBarHeight, paint);
            //手动recycle图片
            origin.recycle();
            // The original capture has already been copied into result and recycled on the UI
            // thread, so only result and sharePath are captured here. Exceptions thrown inside run
            // are outside the surrounding try.
            MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
                @Override
                public void run() {
                    // Reports failure rather than drawing on a bitmap that has already been
                    // recycled.
                    if (result.isRecycled()) {
                        shareManager.prepareSuccess(false);
                        return;
                    }
                    ShareImageControl shareControl = new ShareImageControl(result, R.color.white, null, true, sharePath);
                    boolean isSuccess = ShareImageManager.addQR2Share(SunStrokeTodayDetailActivity.this, shareControl);
                    shareManager.prepareSuccess(isSuccess);
                }
            }, ThreadType.IO_THREAD);

        } catch (Exception | OutOfMemoryError e) {
            // OutOfMemoryError is caught as well, because both bitmap allocations scale with the
            // screen size. Any failure before the thread starts shows a toast and, if the share
            // panel is already open, reports the image as failed.
            MJLogger.e("SunStrokeTodayDetailActivity", e);
            if (openedManager != null) {
                openedManager.prepareSuccess(false);
            }
            PatchedToast.makeText(SunStrokeTodayDetailActivity.this, R.string.share_content_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the title from the tab name plus a fixed suffix, then wires the share action and the
     * subscribe button. The level, icon and background are filled only when the grade map is
     * usable, and the date is filled every time.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_detail);
        // The group type itself is sent as the event value, as a string.
        EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_TODAYDETAIL_SHOW, "" + SunStrokeMainActivity.type);
        titleBar = (MJTitleBar) findViewById(R.id.today_detail_title_bar);
        String currentType = SunStrokeHelper.getTabString(SunStrokeMainActivity.type) + getString(R.string.today_detail_title);
        titleBar.setTitleText(currentType);
        shareLayout = (FrameLayout) findViewById(R.id.share_layout);
        titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.share_black_selector) {
            @Override
            public void performAction(View view) {
                doShare();
            }
        });
        TextView addSubscribe = (TextView) findViewById(R.id.today_detail_add_subscribe);
        addSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Value "1" marks this entry point; the member subscription list opens with the
                // sunstroke subscription type's ordinal as its source.
                EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_VIP_CLICK, "1");
                MJRouter.getInstance().build("member/sublist")
                        .withInt("source",
                                MemberUtils.SubType.TYPE_SUNSTROKE.ordinal()).start(SunStrokeTodayDetailActivity.this);
            }
        });
        RelativeLayout textLayout = (RelativeLayout) findViewById(R.id.text_layout);
        TextView todayLevelText = (TextView) findViewById(R.id.today_level_text);
        TextView todayLevelDes = (TextView) findViewById(R.id.today_level_warn_des);
        TextView todayLevelDate = (TextView) findViewById(R.id.today_level_date);
        ImageView iv_current_people = (ImageView) findViewById(R.id.iv_current_people);
        // Requires more than four entries; otherwise the level text, description, icon and
        // background keep their layout defaults.
        if (SunStrokeMainActivity.sGradeRelationDesMap != null && SunStrokeMainActivity
                .sGradeRelationDesMap.size() > 4) {
            // Stays empty when the group's grade is missing or has no description, so the level
            // text is cleared in those cases.
            String level = "";
            // Each branch uses its own group's level both as the map key and to choose the
            // background drawable.
            if (SunStrokeMainActivity.type == 0) {
                SunstrokeMainBean.gradeRelation adult = SunStrokeMainActivity.sGradeRelationDesMap.get(SunStrokeMainActivity.adultLevel);
                if (adult != null) {
                    if (!TextUtils.isEmpty(adult.desc)) {
                        level = adult.desc;
                    }
                }
                iv_current_people.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_adult));
                textLayout.setBackgroundResource(SunStrokeHelper.getDrawbleBG(SunStrokeMainActivity.adultLevel));
            } else if (SunStrokeMainActivity.type == 1) {
                SunstrokeMainBean.gradeRelation adult = SunStrokeMainActivity.sGradeRelationDesMap.get(SunStrokeMainActivity.seniorChildLevel);
                if (adult != null) {
                    if (!TextUtils.isEmpty(adult.desc)) {
                        level = adult.desc;
                    }
                }
                iv_current_people.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_senior_child));
                textLayout.setBackgroundResource(SunStrokeHelper.getDrawbleBG(SunStrokeMainActivity.seniorChildLevel));
            } else if (SunStrokeMainActivity.type == 2) {
                SunstrokeMainBean.gradeRelation adult = SunStrokeMainActivity.sGradeRelationDesMap.get(SunStrokeMainActivity.outdoorLevel);
                if (adult != null) {
                    if (!TextUtils.isEmpty(adult.desc)) {
                        level = adult.desc;
                    }
                }
                iv_current_people.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_outdoor));
                textLayout.setBackgroundResource(SunStrokeHelper.getDrawbleBG(SunStrokeMainActivity.outdoorLevel));
            } else {
                SunstrokeMainBean.gradeRelation adult = SunStrokeMainActivity.sGradeRelationDesMap.get(SunStrokeMainActivity.petLevel);
                if (adult != null) {
                    if (!TextUtils.isEmpty(adult.desc)) {
                        level = adult.desc;
                    }
                }
                iv_current_people.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_pet));
                textLayout.setBackgroundResource(SunStrokeHelper.getDrawbleBG(SunStrokeMainActivity.petLevel));
            }
            todayLevelText.setText(level);
            // The description text is the same for every group.
            todayLevelDes.setText(SunStrokeMainActivity.draft);
        }
        // Calendar months start at 0, hence the +1; the month is padded to two digits but the day
        // is not, so month 3, day 5 shows as "03月5日".
        Calendar calendar = Calendar.getInstance();
        int tempMonth = calendar.get(Calendar.MONTH) + 1;
        String month = "";
        if (tempMonth < 10) {
            month = "0" + tempMonth;
        } else {
            month = tempMonth + "";
        }
        todayLevelDate.setText(calendar.get(Calendar.YEAR) + "年" +
                month + "月" +
                calendar.get(Calendar.DATE) + "日");
    }

    /**
     * Same per-group events as in doShare, with value "1" for a completed share.
     */
    @Override
    public void onSuccess(ShareChannelType channelType) {
        if (SunStrokeMainActivity.type == 0) {
            EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_TODAYDETAIL_MEN_SHARE_CLICK, "1");
        } else if (SunStrokeMainActivity.type == 1) {
            EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_TODAYDETAIL_OLDMEN_SHARE_CLICK, "1");
        } else if (SunStrokeMainActivity.type == 2) {
            EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_TODAYDETAIL_OUTSIDE_SHARE_CLICK, "1");
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_TODAYDETAIL_PET_SHARE_CLICK, "1");
        }
    }

    /**
     * Share errors and cancellations are neither logged nor shown.
     */
    @Override
    public void onError(ShareChannelType channelType) {
    }

    @Override
    public void onCancel(ShareChannelType channelType) {
    }

    @Override
    public void onSuccess(SunstrokeMainBean bean) {

    }

    @Override
    public void onFail() {

    }

    @Override
    public void getArticleSuccess(SunstrokeArticleBean bean) {

    }

    @Override
    public void getArticleFail() {

    }

    @Override
    public void onGetSubscribesFail() {

    }

    /**
     * A null or empty list opens the new-subscription form; otherwise the list screen opens with
     * the whole bean passed as an extra.
     */
    @Override
    public void onGetSubscribesSuccess(SunstrokeSubscribeBean subscribeBean) {
        List<SunstrokeSubscribeBean.SubScraibeInfo> subscribeInfos = subscribeBean.mSubInfoList;
        if (subscribeInfos == null || subscribeInfos.size() <= 0) {
            startActivity(new Intent(this, SunstrokeSubscribeActivity.class));
        } else {
            Intent intent = new Intent(this, SubscribeListActivity.class);
            intent.putExtra("SunstrokeSubscribeBean", subscribeBean);
            startActivity(intent);
        }
    }
}
