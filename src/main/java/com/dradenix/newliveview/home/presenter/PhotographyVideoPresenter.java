/*
 * Supplies two RecyclerView rows for a photography video section of the home feed: a title row
 * whose change button fetches a new batch, and a grid row that shows up to four videos in two rows
 * of two. The video list is shared state: setData or a successful change request replaces it, and
 * PicViewHolder.bind reads it. For that reason the grid holder last built by createVideoItemHolder
 * is kept and rebound when new videos arrive. pageCursor carries the server's paging cursor from
 * one change request to the next, and tapping a video opens its detail page from the HomeVideo
 * held in the view's tag.
 */
package com.dradenix.newliveview.home.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.snsforum.PhotographyViewChangeRequest;
import com.dradenix.http.snsforum.entity.HomeVideo;
import com.dradenix.http.snsforum.entity.PhotographyVideoChangeResult;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.home.view.VideoItemView;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

import java.util.ArrayList;
import java.util.List;

public class PhotographyVideoPresenter extends AbsHomePresenter {
    /**
     * Starts empty rather than null so setPullDownRefresh can call clear() before any data
     * arrives; setData may still set it to null, and bind(), getPicturesSize() and
     * setPullDownRefresh() handle that.
     */
    private List<HomeVideo> videoList = new ArrayList<>();
    /**
     * Starts null and takes result.page_cursor from every non-null change result, even one whose
     * list is too short to show, so the next request always continues from the newest cursor.
     */
    private String pageCursor;
    private Context context;
    /**
     * Lets change() rebind the grid in place; while it is null, new videos are only shown at the
     * next bindVideoItem.
     */
    private PicViewHolder picViewHolder;

    public PhotographyVideoPresenter(Context context) {
        super(context, null);
        this.context = context;
    }

    /**
     * The holder must come from createVideoItemHolder, or the cast throws ClassCastException;
     * completeBind runs after every bind here, with no needBind check.
     */
    public void bindVideoItem(RecyclerView.ViewHolder viewHolder) {
        ((PicViewHolder) viewHolder).bind();
        completeBind();
    }

    public class PicViewHolder extends RecyclerView.ViewHolder {
        private VideoItemView item1;
        private VideoItemView item2;
        private VideoItemView item3;
        private VideoItemView item4;
        private View content1;
        private View content2;

        PicViewHolder(View itemView) {
            super(itemView);
            content1 = itemView.findViewById(R.id.ll_content1);
            content2 = itemView.findViewById(R.id.ll_content2);
            item1 = (VideoItemView) itemView.findViewById(R.id.viv_1);
            item2 = (VideoItemView) itemView.findViewById(R.id.viv_2);
            item3 = (VideoItemView) itemView.findViewById(R.id.viv_3);
            item4 = (VideoItemView) itemView.findViewById(R.id.viv_4);
            // Both rows start hidden until bind finds enough videos to fill them.
            content1.setVisibility(View.GONE);
            content2.setVisibility(View.GONE);

            item1.setOnClickListener(itemClickListener);
            item2.setOnClickListener(itemClickListener);
            item3.setOnClickListener(itemClickListener);
            item4.setOnClickListener(itemClickListener);
        }

        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof VideoItemView) {
                    // The tag is cast without a type check, so it must hold a HomeVideo; the feed
                    // id also goes to the click statistic as a string.
                    HomeVideo video = (HomeVideo) v.getTag();
                    //进入视频详情页
                    GlobalUtils.openFeedVideoDetail(video.feed_id, video.video_url, video.width, video.height);
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PHOTOGRAPH_SINGLE_CLICK,video.feed_id+"");
                }
            }
        };

        public void bind() {
            if (videoList == null) {
                return;
            }
            // Rows are reset on each bind so a shorter list hides rows shown before. Rows fill in
            // pairs: with 3 videos the first check passes and the second fails, so only row one
            // shows and the third video is not used; videos past the fourth are never shown.
            content1.setVisibility(View.GONE);
            content2.setVisibility(View.GONE);
            if (videoList.size() >= 2) {
                content1.setVisibility(View.VISIBLE);
                item1.setData(videoList.get(0));
                item2.setData(videoList.get(1));
            }
            if (videoList.size() >= 4) {
                content2.setVisibility(View.VISIBLE);
                item3.setData(videoList.get(2));
                item4.setData(videoList.get(3));
            }
        }
    }

    public class TitleHolder extends RecyclerView.ViewHolder {
        private TextView changeView;

        TitleHolder(View itemView) {
            super(itemView);
            changeView = (TextView) itemView.findViewById(R.id.tv_change);
            changeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    change();
                }
            });
        }
    }

    public void change() {
        // Offline, only a toast is shown: no request is sent, and the click statistic below is
        // skipped too because the return comes first.
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.network_exception);
            return;
        }
        PhotographyViewChangeRequest request = new PhotographyViewChangeRequest(pageCursor);
        request.execute(new MJHttpCallback<PhotographyVideoChangeResult>() {
            @Override
            protected void onSuccess(PhotographyVideoChangeResult result) {
                if (result != null) {
                    pageCursor = result.page_cursor;
                    // Fewer than two videos cannot fill even the first row, so the old list stays
                    // on screen and a failure toast appears, although the cursor has already moved
                    // on.
                    if (result.video_list == null || result.video_list.size() < 2)
                        ToastTool.showToast(R.string.photography_change_fail);
                    else {
                        videoList = result.video_list;

                        if (picViewHolder != null) {
                            picViewHolder.bind();
                        }
                    }
                }
            }

            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(R.string.photography_change_fail);
            }
        });
        // Sent once per request started, before any response arrives.
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PHOTOGRAPH_CHANGE_CLICK);
    }

    public RecyclerView.ViewHolder createVideoItemHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        picViewHolder = new PicViewHolder(layoutInflater.inflate(R.layout.item_photography_video, viewGroup, false));
        return picViewHolder;
    }

    public RecyclerView.ViewHolder createVideoTitleHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // The show statistic and completeBind run only while needBind() reports true.
        if (needBind()) {
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PHOTOGRAPH_SHOW);
            completeBind();
        }
        return new TitleHolder(layoutInflater.inflate(R.layout.item_photodraphy_title, viewGroup, false));
    }

    /**
     * Item count for the grid; a null list counts as 0.
     */
    public int getPicturesSize() {
        return videoList != null ? videoList.size() : 0;
    }

    /**
     * Stores the caller's list itself, null allowed, so the clear() in setPullDownRefresh empties
     * that same list; nothing is rebound until the next bindVideoItem.
     */
    public void setData(List<HomeVideo> videoList) {
        this.videoList = videoList;
    }

    @Override
    public void setPullDownRefresh() {
        // videoList may be null after setData(null), so it is cleared only when present.
        super.setPullDownRefresh();
        if (videoList != null) {
            videoList.clear();
        }
    }
}
