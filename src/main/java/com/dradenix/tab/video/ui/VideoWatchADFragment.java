/*
 * Shows one video full-height in a VideoPlayer, with praise, comment, download and see-details
 * controls, all filled from the item passed in the fragment arguments. onAttach creates the player
 * and registers with EventBus, and onDetach pauses it and unregisters. onCreateView builds the
 * view only on its first call, then on every call it restarts the see-details animation and may
 * show a network dialog. Playback is resumed and paused from onStart/onStop and from
 * VideoStateEvent, gated by the grandparent's hidden state, RootCompetFragment.isShowContent, any
 * presenter dialog and VideoManager.shouldAutoPlay. onResume and onPause time each visible stretch
 * and report it, while the presenter sends praise and answers through the two praise callbacks.
 */
package com.dradenix.tab.video.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJFragment;
import com.dradenix.bus.Bus;
import com.dradenix.http.videotab.CostLogRequest;
import com.dradenix.http.videotab.entity.VideoListResult;
import com.dradenix.http.videotab.entity.VideoPraiseEvent;
import com.dradenix.http.videotab.entity.VideoPraiseResult;
import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tab.video.R;
import com.dradenix.tab.video.VideoManager;
import com.dradenix.tab.video.VideoPlayer;
import com.dradenix.tab.video.event.VideoCommentEvent;
import com.dradenix.tab.video.event.VideoDialogEvent;
import com.dradenix.tab.video.event.VideoStateEvent;
import com.dradenix.tab.video.presenter.VideoWatchPresenter;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoWatchADFragment extends MJFragment implements View.OnClickListener, VideoPlayer.OnTouchVideoListener,
        VideoWatchPresenter.VideoWatchCallBack
{
    /**
     * Argument keys read back in onCreateView: the flag that chooses the compet behaviour, the
     * item's position, and the parcelable VideoItem.
     */
    public static final String EXTRA_DATA_FROM_COMPET = "extra_data_from_compet";
    public static final String EXTRA_DATA_INDEX = "extra_data_index";
    public static final String EXTRA_DATA_ITEM = "extra_data_item";

    private View rootView;
    private VideoListResult.VideoItem videoItem;
    /**
     * Position of this page in its list; only position 0 is checked, to hold the first compet page
     * paused when auto-play is off.
     */
    private int dataIndex;
    private boolean fromCompet;
    private RootCompetFragment rootCompetFragment;
    /**
     * Parent of the parent fragment; when it is hidden, playback changes and view-time reporting
     * are skipped, and when it is null onStart never resumes playback.
     */
    private Fragment grandParentFragment;
    private VideoPlayer videoPlayer;
    private VideoWatchPresenter presenter;

    private ImageView downloadButton;
    private ImageView praiseButton;
    private ImageView commentButton;

    private TextView describeText;
    private TextView propertyTagText;
    private TextView seeDetailsText;
    private TextView praiseNumText;
    private TextView commentNumText;
    private TextView downloadDescText;

    private View watermarkLayout;
    // 播放器视图
    private View playerView;

    /**
     * Wall-clock millis of the last counted onResume.
     */
    private long resumeTime;

    @Override
    public Context getFragmentContext()
    {
        return getContext();
    }

    @Override
    public boolean isFragmentAvailable()
    {
        // The page counts as available only when a compet parent is showing content, the
        // grandparent is not hidden, and the fragment is added.
        if(rootCompetFragment != null && !rootCompetFragment.isShowContent()){
            return false;
        }
        if(grandParentFragment != null && grandParentFragment.isHidden()){
            return false;
        }
        return isAdded();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code passed to loginForResultWithSource in onClick; the success event
        // depends only on the login state afterwards, not on resultCode.
        if (requestCode == 101 && AccountProvider.getInstance().isLogin())
        {
            EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_LOGIN_SUCCESS);
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The null check keeps one player across detach and reattach, so it matches the rootView
        // and playerView that onCreateView reuses.
        if (videoPlayer == null)
        {
            videoPlayer = new VideoPlayer(context);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View view)
    {
        // Clicks are dropped whenever Utils.canClick returns false.
        if (!Utils.canClick()) return;
        int viewId = view.getId();
        if (viewId == R.id.btn_praise || viewId == R.id.tv_praise_num)
        {
            if (AccountProvider.getInstance().isLogin())
            {
                if (videoItem.is_praise)
                {
                    ToastTool.showToast(R.string.already_praised_tip);
                } else
                {
                    // Zero coordinates tell praiseSuccessCallback that the tap came from the
                    // button, so it runs the plain praise animation.
                    presenter.sendPraise(videoItem.video_id, 0, 0);
                }
            } else
            {
                // Not logged in: the login screen opens for result, and onActivityResult reports a
                // successful login on request code 101.
                AccountProvider.getInstance().loginForResultWithSource(this, 101, 21);
                EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_LOGIN_SHOW);
            }
        } else if (viewId == R.id.tv_comment_num || viewId == R.id.btn_comment)
        {//跳转评论详情页
            FragmentActivity context = getActivity();
            Intent intent = new Intent(context, VideoCommentActivity.class);
            intent.putExtra("key_id", videoItem.video_id);
            // Marks the comment page as opened from outside VideoWatchActivity.
            if (!(context instanceof VideoWatchActivity))
            {
                intent.putExtra("key_is_from_choice", true);
            }
            startActivity(intent);
            EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_COMMENT_CLICK, videoItem.video_id + "");
        } else if (viewId == R.id.tv_see_details)
        {
            // The see-details link and the download controls both go to the presenter's download
            // flow and differ only in the analytics event sent.
            presenter.gotoDownloadAppActivity(videoItem);
            EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_GUIDE_MORE_CLICK, "1");
        } else if (viewId == R.id.btn_download || viewId == R.id.tv_download_desc)
        {
            presenter.gotoDownloadAppActivity(videoItem);
            EventManager.getInstance().notifEventWithProperty(EVENT_TAG.SMALL_VIDEO_DETAIL_DOWNLOAD_CLICK, videoItem.video_type + "", videoItem.video_id);
        }
    }

    @Subscribe
    public void onCommentEvent(VideoCommentEvent event)
    {
        // Every attached page gets the event; only the commented video's page takes its count.
        if (event.videoId != videoItem.video_id)
        {
            return;
        }
        int commentNum = event.commentNum;
        videoItem.comment_num = commentNum;
        commentNumText.setText(GlobalUtils.calculateNumberResult(commentNum));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The views and the player setup are built once; later calls, after the view is destroyed
        // and made again, return the same rootView.
        if (rootView == null)
        {
            presenter = new VideoWatchPresenter(this);
            Bundle bundle = getArguments();
            if (bundle != null)
            {
                videoItem = bundle.getParcelable(EXTRA_DATA_ITEM);
                dataIndex = bundle.getInt(EXTRA_DATA_INDEX);
                fromCompet = bundle.getBoolean(EXTRA_DATA_FROM_COMPET);
            }
            rootView = inflater.inflate(R.layout.mjvideotab_fragment_video_watch_ad, container, false);
            // Without an item the bare layout is returned and no views or listeners are bound.
            if (videoItem == null)
            {
                return rootView;
            }
            watermarkLayout = rootView.findViewById(R.id.cl_watermark_layout);
            seeDetailsText = rootView.findViewById(R.id.tv_see_details);
            describeText = rootView.findViewById(R.id.tv_describe);
            propertyTagText = rootView.findViewById(R.id.tv_property_tag);
            downloadButton = rootView.findViewById(R.id.btn_download);
            downloadDescText = rootView.findViewById(R.id.tv_download_desc);
            praiseButton = rootView.findViewById(R.id.btn_praise);
            praiseNumText = rootView.findViewById(R.id.tv_praise_num);
            commentButton = rootView.findViewById(R.id.btn_comment);
            commentNumText = rootView.findViewById(R.id.tv_comment_num);

            playerView = videoPlayer.getPlayerView();
            // -1 equals MATCH_PARENT, used when either video dimension is 0; otherwise the width
            // keeps the aspect ratio at screen height, e.g. a 1920 px screen and a 720x1280 video
            // give 1920 / 1280 * 720 = 1080.
            int width = -1;
            if (videoItem.video_height != 0 && videoItem.video_width != 0)
            {
                width = (int) (1.0f * DeviceTool.getScreenHeight() / videoItem.video_height * videoItem.video_width);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            ((ViewGroup) rootView).addView(playerView, 0, params);

            videoPlayer.startPlay(videoItem.video_h5_url, videoItem.cover_url);

            // Looked up here, once the view exists; onStart, onStop, onResume and onPause all read
            // it.
            grandParentFragment = getParentFragment() == null ? null : getParentFragment().getParentFragment();

            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof RootCompetFragment)
            {
                this.rootCompetFragment = (RootCompetFragment) parentFragment;
            }

            praiseButton.setOnClickListener(this);
            praiseNumText.setOnClickListener(this);
            commentButton.setOnClickListener(this);
            commentNumText.setOnClickListener(this);
            seeDetailsText.setOnClickListener(this);
            videoPlayer.setOnDoubleClickListener(this);

            if (videoItem.is_praise)
            {
                // MJStateDrawable wraps the praise or un-praise image that matches the item's
                // current state.
                praiseButton.setBackgroundDrawable(new MJStateDrawable(R.drawable.mjvideotab_praise_btn));
            } else
            {
                praiseButton.setBackgroundDrawable(new MJStateDrawable(R.drawable.mjvideotab_un_praise_btn));
            }
            commentButton.setBackgroundDrawable(new MJStateDrawable(R.drawable.mjvideotab_un_comment_btn));
            describeText.setText(videoItem.video_desc);
            praiseNumText.setText(GlobalUtils.calculateNumberResult(videoItem.praise_num));
            commentNumText.setText(GlobalUtils.calculateNumberResult(videoItem.comment_num));

            // The download button shows only on KitKat or later, with show_flag 1 and a non-empty
            // icon URL; the bundled download drawable stands in while the icon loads and if it
            // fails.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && videoItem.show_flag == 1 && !TextUtils.isEmpty(videoItem.icon_url))
            {
                downloadButton.setVisibility(View.VISIBLE);
                downloadDescText.setVisibility(View.VISIBLE);
                downloadButton.setOnClickListener(this);
                downloadDescText.setOnClickListener(this);
                downloadDescText.setText(videoItem.download_words);
                Picasso.get().load(videoItem.icon_url).config(Bitmap.Config.RGB_565)
                        .centerCrop().fit().placeholder(R.drawable.mjvideotab_download_btn)
                        .error(R.drawable.mjvideotab_download_btn).into(downloadButton);
            } else
            {
                downloadButton.setVisibility(View.GONE);
                downloadDescText.setVisibility(View.GONE);
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            {
                // Below KitKat the user is warned, and the view is still returned.
                ToastTool.showToast("您的android版本过低，不支持小视频播放");
            }
            if (videoItem.is_watermark)
            {
                watermarkLayout.setVisibility(View.VISIBLE);
            } else
            {
                watermarkLayout.setVisibility(View.GONE);
            }
            // Only pages from compet ask the presenter for the item's detail.
            if (fromCompet)
            {
                presenter.loadDetail(videoItem);
            }
        }
        // This and the checks below run on every onCreateView call, not only the first.
        presenter.startSeeDetailAnimation(seeDetailsText);
        if (DeviceTool.isConnected())
        {
            // On Wi-Fi only compet pages get the play dialog; on any other connection every page
            // gets the not-Wi-Fi dialog; with no connection neither is shown.
            if (DeviceTool.isWifi())
            {
                if (fromCompet)
                {
                    presenter.showPlayDialog(videoPlayer, videoItem);
                }
            } else
            {
                presenter.showNotWifiDialog(videoPlayer, videoItem);
            }
        }
        // The first compet page stays paused when auto-play is turned off.
        if (dataIndex == 0 && fromCompet && !VideoManager.getInstance().shouldAutoPlay())
        {
            videoPlayer.pause();
        }
        return rootView;
    }

    @Override
    public void onDetach()
    {
        if (videoPlayer != null)
        {
            // Pausing here balances the player kept alive in onAttach, and unregistering balances
            // the EventBus registration made there.
            videoPlayer.pause();
        }
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onDoubleClick(VideoPlayer videoPlayer, MotionEvent motionEvent)
    {
        // Unlike the praise button, a double tap while logged out does nothing.
        if (AccountProvider.getInstance().isLogin())
        {
            if (videoItem.is_praise)
            {
                // Already praised: only the animation at the tap point plays, and no request is
                // sent.
                presenter.startDoublePraiseAnimation((ViewGroup) rootView, motionEvent.getX(), motionEvent.getY());
            } else
            {
                presenter.sendPraise(videoItem.video_id, motionEvent.getX(), motionEvent.getY());
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Returns early in the same case onResume does, so a stretch spent under a hidden
        // grandparent is never timed.
        if (grandParentFragment != null && grandParentFragment.isHidden())
        {
            return;
        }
        // resumeTime is 0 until onResume has recorded a start and again after each report, so
        // nothing is logged without a visible resume.
        if (resumeTime != 0)
        {
            // E.g. resumed at 10,000 ms and paused at 25,000 ms gives 15,000 ms, sent both to
            // CostLogRequest and as an analytics duration.
            long duration = System.currentTimeMillis() - resumeTime;
            String networkType = DeviceTool.getNetworkType();
            String snsId = AccountProvider.getInstance().getSnsId();
            new CostLogRequest(videoItem.video_id, videoItem.video_h5_url, duration, networkType, snsId).execute();
            EventManager.getInstance().notifEventWithDurationAndProperty(EVENT_TAG.SMALL_VIDEO_DETAIL_DURATION, videoItem.video_type + "", duration, videoItem.video_id);
            resumeTime = 0;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (grandParentFragment != null && grandParentFragment.isHidden())
        {
            return;
        }
        // Each counted resume reports a view of the guide and the download entry, plus a compet
        // detail view when fromCompet.
        EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_GUIDE_SHOW, "1");
        if(fromCompet){
            EventManager.getInstance().notifEventWithProperty(EVENT_TAG.SMALL_VIDEO_TOP_SELECTED_DETAIL_SHOW, videoItem.type + "", videoItem.video_id);
        }
        EventManager.getInstance().notifEventWithProperty(EVENT_TAG.SMALL_VIDEO_DETAIL_DOWNLOAD_SHOW, videoItem.video_type + "", videoItem.video_id);
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onSingleClick(VideoPlayer videoPlayer, boolean isPlay)
    {
        // The player passes the new state in; this fragment only carries out the resume or pause.
        if (isPlay)
        {
            videoPlayer.resume();
        } else
        {
            videoPlayer.pause();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Playback resumes only if every check passes in this order: a grandparent exists and is
        // visible, any compet parent shows content, no presenter dialog is open, and a player
        // exists.
        if (grandParentFragment == null)
        {
            return;
        }
        if (grandParentFragment.isHidden())
        {
            return;
        }
        if (rootCompetFragment != null && !rootCompetFragment.isShowContent())
        {
            return;
        }
        if (presenter.isDialogShowing())
        {
            return;
        }
        if (videoPlayer == null)
        {
            return;
        }

        // Compet pages resume only when auto-play is on; other pages always resume.
        if (fromCompet)
        {
            if (VideoManager.getInstance().shouldAutoPlay())
            {
                videoPlayer.resume();
            }
        } else
        {
            videoPlayer.resume();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Pauses only when a visible grandparent exists, so a page without one is not paused here.
        if (grandParentFragment == null)
        {
            return;
        }
        if (grandParentFragment.isHidden())
        {
            return;
        }
        if (videoPlayer != null)
        {
            videoPlayer.pause();
        }
    }

    @Subscribe
    public void onVideoDialogEvent(VideoDialogEvent event)
    {
        // Any VideoDialogEvent closes the presenter's dialog, whatever the event carries.
        presenter.dismissDialog();
    }

    @Subscribe
    public void onVideoStateEvent(VideoStateEvent event)
    {
        if (videoPlayer == null) return;

        int state = event.mState;
        // State 4 restarts playback from the item's URL and cover, state 1 pauses, and state 2
        // resumes under the same gates as onStart; any other value is ignored.
        if (state == 4)
        {
            //开始播放
            if (videoItem != null)
            {
                videoPlayer.startPlay(videoItem.video_h5_url, videoItem.cover_url);
            }
        } else if (state == 1)
        {
            //暂停播放
            videoPlayer.pause();
        } else if (state == 2)
        {
            //恢复播放
            if (presenter.isDialogShowing())
            {
                return;
            }
            if (rootCompetFragment != null && !rootCompetFragment.isShowContent())
            {
                return;
            }
            if (fromCompet)
            {
                if (VideoManager.getInstance().shouldAutoPlay())
                {
                    videoPlayer.resume();
                } else
                {
                    videoPlayer.pause();
                }
            } else
            {
                videoPlayer.resume();
            }
            // After a resume on a mobile connection the not-Wi-Fi dialog appears again; the dialog
            // check above stops a second one while one is already open.
            if (DeviceTool.isConnected() && !DeviceTool.isWifi())
            {
                presenter.showNotWifiDialog(videoPlayer, videoItem);
            }
        }
    }

    @Override
    public void praiseFailedCallback(int code, @NonNull String msg)
    {
        // The server's message is shown as it is.
        ToastTool.showToast(msg);
    }

    @Override
    public void praiseSuccessCallback(VideoPraiseResult result, float x, float y)
    {
        // The model is updated along with the views, so a later tap sees is_praise and only
        // animates.
        videoItem.is_praise = true;
        videoItem.praise_num = result.praise_num;
        praiseButton.setBackgroundDrawable(new MJStateDrawable(R.drawable.mjvideotab_praise_btn));
        praiseNumText.setText(GlobalUtils.calculateNumberResult(result.praise_num));
        // A double tap at an x or y of exactly 0 also gets the plain animation, like the button.
        if (x != 0 && y != 0)
        {
            presenter.startDoublePraiseAnimation((ViewGroup) rootView, x, y);
        } else
        {
            presenter.startPraiseAnimation((ViewGroup) rootView);
        }
        // The new count goes out on Bus as a VideoPraiseEvent, so other subscribers can update
        // their copies of this video.
        Bus.getInstance().post(new VideoPraiseEvent(videoItem.video_id, result.praise_num));
        EventManager.getInstance().notifEventWithProperty(EVENT_TAG.SMALL_VIDEO_DETAIL_PRAISE, "", videoItem.video_id);
    }
}
