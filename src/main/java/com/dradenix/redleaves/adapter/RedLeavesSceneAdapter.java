/*
 * Builds a scene list of spot rows followed by fixed footer items: a load-more row when sceneType
 * is 2, then a live view and a feedback view. With no spots the list shows an error item, then the
 * live and feedback items. getItemCount and getItemViewType must agree on this layout, and
 * onCreateViewHolder builds each item kind from its view type. Paging starts from a tap on the
 * load-more row, runs through requestScenes, appends the results and moves loadingState between
 * can-load, loading, failed and no-more. Actions from the error item are posted as EventBus events
 * for the hosting screen.
 */
package com.dradenix.redleaves.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.redleaves.RLSceneRequest;
import com.dradenix.http.redleaves.entity.RLSceneResponse;
import com.dradenix.http.redleaves.entity.Spot;
import com.dradenix.redleaves.R;
import com.dradenix.redleaves.control.RedLeavesFeedbackViewControl;
import com.dradenix.redleaves.control.RedLeavesLiveViewControl;
import com.dradenix.redleaves.event.RedLeavesAddLocEvent;
import com.dradenix.redleaves.event.RedLeavesReLocationEvent;
import com.dradenix.redleaves.event.RedLeavesRequestAllSceneEvent;
import com.dradenix.redleaves.event.RedLeavesRequestLocPermissionEvent;
import com.dradenix.redleaves.event.RedLeavesRequestNearSceneEvent;
import com.dradenix.redleaves.viewholder.ErrorViewHolder;
import com.dradenix.redleaves.viewholder.FeedbackViewHolder;
import com.dradenix.redleaves.viewholder.LiveViewHolder;
import com.dradenix.redleaves.viewholder.SceneLoadingViewHolder;
import com.dradenix.redleaves.viewholder.SceneViewHolder;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RedLeavesSceneAdapter extends RecyclerView.Adapter implements SceneLoadingViewHolder.OnLoadingClickListener, ErrorViewHolder.ErrorViewListener {

    /**
     * These are the loading-row states: setLoadingState stores one, and onLoadingItemClick starts
     * a request only from CAN_LOAD or FAILED.
     */
    public static final int LOADING_STATE_CAN_LOAD = 2;
    public static final int LOADING_STATE_LOADING = 3;
    public static final int LOADING_STATE_FAILED = 4;
    public static final int LOADING_STATE_NO_MORE = 5;

    /**
     * These view types are returned by getItemViewType, and onCreateViewHolder builds any type
     * outside the first four as an error item.
     */
    public static final int VIEW_TYPE_SPOT = 1;
    public static final int VIEW_TYPE_LIVE_VIEW = 2;
    public static final int VIEW_TYPE_FEED_BACK = 3;
    public static final int VIEW_TYPE_SCENE_LOAD = 4;
    public static final int VIEW_TYPE_ERROR = 5;
    /**
     * Every ErrorViewHolder that is created is added here, so updateErrorType can push a new type
     * to rows that already exist.
     */
    private List<ErrorViewHolder> errorHolders;
    private int errorType;

    /**
     * This holds the most recently created load-more holder, so loading-state changes can reach it
     * without a full rebind.
     */
    private SceneLoadingViewHolder loadingHolder;

    private List<Spot> spots;
    private Context context;
    // 2: all scenes (paged, with a load-more item), 1: nearby scenes
    private int sceneType;
    private int loadingState = LOADING_STATE_CAN_LOAD;
    /**
     * The cursor is sent with the next page request and is replaced only by an OK response or by
     * updateList.
     */
    private String pageCursor = "";

    private int layoutMode;
    private boolean showExtra;

    public RedLeavesSceneAdapter(Context context, List<Spot> spotList, int sceneType, int layoutMode, boolean showExtra) {
        MJLogger.d("RedLeavesSceneAdapter","RedLeavesSceneAdapter");
        this.spots = spotList;
        this.context = context;
        this.sceneType = sceneType;
        errorHolders = new ArrayList<>();
        this.layoutMode = layoutMode;
        this.showExtra = showExtra;
    }

    private void setLoadFailed() {
        setLoadingState(LOADING_STATE_FAILED);
    }

    /**
     * An OK result with items appends them and allows another page. An OK result that is null or
     * empty marks NO_MORE. A failed result marks FAILED, so a tap can retry.
     */
    private void onSceneResult(boolean isOk, ArrayList<Spot> result) {
        if (isOk) {
            if (result != null && !result.isEmpty()) {
                spots.addAll(result);
                setLoadingState(LOADING_STATE_CAN_LOAD);
                notifyDataSetChanged();
            } else {
                setLoadingState(LOADING_STATE_NO_MORE);
                notifyDataSetChanged();
            }
        } else {
            setLoadFailed();
        }
    }

    private void requestScenes() {
        new RLSceneRequest(0, 0.0, 0.0, 1, 1, 20, pageCursor)
                .execute(new MJHttpCallback<RLSceneResponse>() {
                    @Override
                    protected void onSuccess(RLSceneResponse value) {
                        if (value.OK()) {
                            // The cursor is stored only on an OK response, so a failed page is
                            // retried from the same point.
                            pageCursor = value.page_cursor;
                        }
                        onSceneResult(value.OK(), value.attractions);
                    }

                    @Override
                    protected void onFailed(MJException e) {
                        setLoadFailed();
                    }
                });
    }

    /**
     * If a loading holder exists, the state goes straight to it. Otherwise a full notify lets
     * onBindViewHolder apply the stored state when the row is next bound.
     */
    private void setLoadingState(int loadingState) {
        this.loadingState = loadingState;
        if (loadingHolder != null) {
            loadingHolder.setLoadingState(loadingState);
        } else {
            notifyDataSetChanged();
        }
    }


    @Override
    public int getItemCount() {
        // Worked example: 5 spots with sceneType 2 give 5 + 2 + 1 = 8 items (spots, load-more,
        // live, feedback). 5 spots with sceneType 1 give 7 items. No spots give 3 items (error,
        // live, feedback) whatever the sceneType.
        int i = 3;
        if (spots != null && !spots.isEmpty()) {
            i = spots.size() + 2;
        }
        if (sceneType == 2 && spots != null && !spots.isEmpty()) {
            i++;
        }
        return i;
    }

    @Override
    public int getItemViewType(int position) {

        // With null or empty spots, positions 0, 1 and 2 are the error, live and feedback items.
        if ((spots == null || spots.isEmpty()) && position == 0) {
            return VIEW_TYPE_ERROR;
        } else if ((spots == null || spots.isEmpty()) && position == 1) {
            return VIEW_TYPE_LIVE_VIEW;
        } else if ((spots == null || spots.isEmpty()) && position == 2) {
            return VIEW_TYPE_FEED_BACK;
        } else if (sceneType != 2 && spots != null && !spots.isEmpty()) {
            if (position == spots.size()) {
                return VIEW_TYPE_LIVE_VIEW;
            } else if (position == spots.size() + 1) {
                return VIEW_TYPE_FEED_BACK;
            }
        } else if (spots != null && !spots.isEmpty()) {
            if (position == spots.size()) {
                return VIEW_TYPE_SCENE_LOAD;
            } else if (position == spots.size() + 1) {
                return VIEW_TYPE_LIVE_VIEW;
            } else if (position == spots.size() + 2) {
                return VIEW_TYPE_FEED_BACK;
            }
        }
        return VIEW_TYPE_SPOT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        // A spot is read only when the position lies inside spots and the holder is a spot row.
        // Footer holders are matched by their class instead.
        if (spots != null && !spots.isEmpty() && i >= 0 && i < spots.size() && holder instanceof SceneViewHolder) {
            Spot spot = spots.get(i);
            ((SceneViewHolder) holder).bindData(spot, sceneType);
        } else if (holder instanceof LiveViewHolder) {
            ((LiveViewHolder) holder).refreshData();
        } else if (holder instanceof ErrorViewHolder) {
            // Error rows show the last type passed to updateErrorType, or 0 if none has been set
            // yet.
            int type = errorType;

            ((ErrorViewHolder) holder).refreshState(type);
        } else if (holder instanceof FeedbackViewHolder) {
            ((FeedbackViewHolder) holder).refreshData();
        } else if (holder instanceof SceneLoadingViewHolder) {
            ((SceneLoadingViewHolder) holder).setLoadingState(loadingState);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_SPOT) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scene_item, parent, false);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(layoutParams);
            return new SceneViewHolder(itemView, layoutMode, showExtra);
        } else if (viewType == VIEW_TYPE_LIVE_VIEW) {
            // Live and feedback items are built by control objects: createView runs first, then
            // fillData with the control's own data, and only then is the view wrapped in a holder.
            RedLeavesLiveViewControl liveViewControl = new RedLeavesLiveViewControl(context);
            liveViewControl.createView();
            liveViewControl.fillData(liveViewControl.getData());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            liveViewControl.getView().setLayoutParams(lp);
            return new LiveViewHolder(liveViewControl);
        } else if (viewType == VIEW_TYPE_FEED_BACK) {
            RedLeavesFeedbackViewControl feedbackView = new RedLeavesFeedbackViewControl(context);
            feedbackView.setPosition(RedLeavesFeedbackViewControl.POSITION.RED_LEAVES_HOME);
            feedbackView.createView();
            feedbackView.fillData(feedbackView.getData());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            feedbackView.getView().setLayoutParams(lp);
            return new FeedbackViewHolder(feedbackView);
        } else if (viewType == VIEW_TYPE_SCENE_LOAD) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_red_leaves_scene_load_item, parent, false);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) DeviceTool.getDeminVal(R.dimen.red_leaves_scene_load_item_height));
            itemView.setLayoutParams(layoutParams);
            // The holder is kept so that setLoadingState can reach this row, and a later creation
            // replaces the reference.
            loadingHolder = new SceneLoadingViewHolder(itemView, this);
            return loadingHolder;
        } else {
            // The error item is a full-width white FrameLayout with a fixed dimen height, and its
            // holder calls back into this adapter.
            FrameLayout fl = new FrameLayout(context);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) DeviceTool.getDeminVal(R.dimen.red_leaves_error_height));
            fl.setLayoutParams(lp);
            int backgroundColor = context.getResources().getColor(R.color.white);
            fl.setBackgroundDrawable(new ColorDrawable(backgroundColor));
            ErrorViewHolder errorViewHolder = new ErrorViewHolder(fl, this);

            errorHolders.add(errorViewHolder);

            return errorViewHolder;
        }
    }

    @Override
    public void onLoadingItemClick() {
        // Taps while LOADING or at NO_MORE are ignored, so only one page request runs at a time.
        // The state moves to LOADING right after the request is sent.
        if (loadingState == LOADING_STATE_CAN_LOAD || loadingState == LOADING_STATE_FAILED) {
            requestScenes();
            setLoadingState(LOADING_STATE_LOADING);
        }
    }

    /**
     * The type is stored for rows bound later and is pushed now to every error holder created so
     * far.
     */
    public void updateErrorType(int type) {
        this.errorType = type;
        for (ErrorViewHolder holder : errorHolders) {
            holder.refreshState(type);
        }
    }

    public void updateList(List<Spot> spotList, int sceneType, String pageCursor) {
        MJLogger.d("RedLeavesSceneAdapter","updateList "+ sceneType);
        // No notify happens here, so the new list shows only after a later refresh such as
        // refreshOPEvent. loadingState keeps its current value.
        this.spots = spotList;
        this.sceneType = sceneType;
        this.pageCursor = TextUtils.isEmpty(pageCursor) ? "" : pageCursor;
    }

    @Override
    public void onReLocation() {
        // Location actions from the error item are posted as EventBus events instead of being
        // handled here.
        EventBus.getDefault().post(new RedLeavesReLocationEvent());
    }

    @Override
    public void addLocArea() {
        EventBus.getDefault().post(new RedLeavesAddLocEvent());
    }

    @Override
    public void onRequestLocationPermission() {
        EventBus.getDefault().post(new RedLeavesRequestLocPermissionEvent());
    }

    @Override
    public void onReloadData() {
        // A reload asks for all scenes when sceneType is 2 and for nearby scenes when it is 1. Any
        // other value posts nothing.
        if (sceneType == 2) {
            EventBus.getDefault().post(new RedLeavesRequestAllSceneEvent());
        } else if (sceneType == 1) {
            EventBus.getDefault().post(new RedLeavesRequestNearSceneEvent());
        }
    }


    /**
     * Redraws every item, for example after updateList.
     */
    public void refreshOPEvent() {
        notifyDataSetChanged();
    }


}
