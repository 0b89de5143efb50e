/*
 * Binds one scene Spot into a list row: a picture loaded through Picasso, the name, an optional
 * picture count, distance and best date, and a subscribe button. bindData stores the Spot on the
 * subscribe button and the attraction id on the row layout as view tags. onClick reads those tags
 * back to open the detail screen or toggle the subscription. A toggle sends an HTTP request and,
 * on an OK result, posts a SubscribeEvent to the default EventBus; this holder never changes the
 * Spot or its button itself.
 */
package com.dradenix.redleaves.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.redleaves.RLSubscribeRequest;
import com.dradenix.http.redleaves.RLUnSubscribeRequest;
import com.dradenix.http.redleaves.entity.RLSubscribeResult;
import com.dradenix.http.redleaves.entity.RLUnSubscribeResult;
import com.dradenix.http.redleaves.entity.Spot;
import com.dradenix.http.redleaves.entity.SubscribeEvent;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.redleaves.R;
import com.dradenix.redleaves.RedLeavesDetailActivity;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

public class SceneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ImageView picView;
    private TextView nameView;
    private TextView desView;
    private TextView distanceView;
    private TextView subscribeView;
    private TextView bestTimeView;
    private RelativeLayout itemLayout;
    private TextView pictureCountView;
    private LinearLayout pictureCountLayout;

    /**
     * Passed unchanged to RedLeavesDetailActivity.start on a row click. bindData's own type
     * argument is separate and decides what the row shows.
     */
    private int fromType;
    private boolean sourceFlag;

    public SceneViewHolder(View itemView, int fromType, boolean sourceFlag) {
        super(itemView);
        picView = (ImageView) itemView.findViewById(R.id.red_leaves_scene_pic);
        nameView = (TextView) itemView.findViewById(R.id.red_leaves_scene_name);
        desView = (TextView) itemView.findViewById(R.id.red_leaves_scene_des);
        bestTimeView = (TextView) itemView.findViewById(R.id.red_leaves_scene_best_time);
        distanceView = (TextView) itemView.findViewById(R.id.red_leaves_scene_distance);
        subscribeView = (TextView) itemView.findViewById(R.id.red_leaves_scene_subscribe);
        itemLayout = itemView.findViewById(R.id.scene_item_layout);
        itemLayout.setBackgroundDrawable(new MJStateDrawable(R.color.white, 1));
        pictureCountView = itemView.findViewById(R.id.picture_count);
        pictureCountLayout = itemView.findViewById(R.id.picture_count_layout);
        this.fromType = fromType;
        this.sourceFlag = sourceFlag;
    }

    /**
     * 切换红叶订阅/取消订阅状态
     *
     * @param data Spot
     */
    private void toggleSubscribe(final Spot data) {
        if (data.sub_state == 0) { // 0为已经订阅，需要取消订阅
            // A null result and a failed request both show the same fixed toast, while a non-OK
            // result shows the server's description. Only an OK result posts SubscribeEvent with
            // false and the same Spot.
            new RLUnSubscribeRequest(data.attraction_id).execute(new MJBaseHttpCallback<RLUnSubscribeResult>() {
                @Override
                protected void onSuccess(RLUnSubscribeResult rlUnSubscribeResult) {
                    if (rlUnSubscribeResult == null) {
                        ToastTool.showToast(R.string.cancel_subscribe_fail);
                    } else if (rlUnSubscribeResult.OK()) {
                        EventBus.getDefault().post(new SubscribeEvent(false, data));
                    } else {
                        ToastTool.showToast(rlUnSubscribeResult.getDesc());
                    }
                }

                @Override
                protected void onFailed(MJException e) {
                    ToastTool.showToast(R.string.cancel_subscribe_fail);
                }
            });
        } else {
            // Taken for any non-zero sub_state. It subscribes and posts SubscribeEvent with true
            // on an OK result.
            new RLSubscribeRequest(data.attraction_id).execute(new MJBaseHttpCallback<RLSubscribeResult>() {
                @Override
                protected void onSuccess(RLSubscribeResult rlSubscribeResult) {
                    if (rlSubscribeResult == null) {
                        ToastTool.showToast(R.string.subscribe_fail);
                    } else if (rlSubscribeResult.OK()) {
                        EventBus.getDefault().post(new SubscribeEvent(true, data));
                    } else {
                        ToastTool.showToast(rlSubscribeResult.getDesc());
                    }
                }

                @Override
                protected void onFailed(MJException e) {
                    ToastTool.showToast(R.string.subscribe_fail);
                }
            });
        }
    }

    public void bindData(Spot sceneData, int type) {
        if (sceneData == null || itemView.getContext() == null) {
            return;
        }

        // Hidden when the count string is empty or exactly "0". Otherwise the count is shown
        // followed by the scene_picture text.
        if (!TextUtils.isEmpty(sceneData.attraction_pic_num) && !"0".equals(sceneData.attraction_pic_num)) {
            pictureCountLayout.setVisibility(View.VISIBLE);
            pictureCountView.setText(String.format("%s%s", sceneData.attraction_pic_num, DeviceTool.getStringById(R.string.scene_picture)));
        } else {
            pictureCountLayout.setVisibility(View.GONE);
        }
        Picasso.get().load(sceneData.pic_url).placeholder(R.drawable.zaker_ad_default_image).into(picView);
        nameView.setText(sceneData.attraction_name);
        // Distance shows only for type 1 or 3, and only when the string is not empty, not "null"
        // in any letter case, and not "0". A value already containing "KM" or "km" is kept as is,
        // so "3.5" becomes "3.5km" while "3.5KM" stays the same.
        if (TextUtils.isEmpty(sceneData.distance) || "null".equalsIgnoreCase(sceneData.distance) || "0".equals(sceneData.distance) || !(type == 1 || type == 3)) {
            distanceView.setVisibility(View.GONE);
        } else {
            distanceView.setVisibility(View.VISIBLE);
            String distance = sceneData.distance;
            if (!distance.contains("KM") && !distance.contains("km")) {
                distance += "km";
            }
            distanceView.setText(distance);
        }
        // The date goes into bestTimeView, but desView is the view shown or hidden. INVISIBLE
        // keeps its space in the layout.
        if (!TextUtils.isEmpty(sceneData.best_date)) {
            desView.setVisibility(View.VISIBLE);
            bestTimeView.setText(sceneData.best_date);
            bestTimeView.setTextColor(bestTimeView.getResources().getColor(R.color.moji_theme_blue));
        } else {
            desView.setVisibility(View.INVISIBLE);
        }
        // Types 1 and 2 hide the subscribe button. Since distance shows only for types 1 and 3,
        // type 3 is the only type that shows both. A sub_state of 0 gives the cancel text and an
        // unselected button; any other value gives the subscribe text and a selected button,
        // matching the branch toggleSubscribe takes.
        if (type == 1 || type == 2) {
            subscribeView.setVisibility(View.GONE);
        } else {
            subscribeView.setVisibility(View.VISIBLE);
            // onClick reads back the Spot set as this tag, so after recycling the button acts on
            // the scene from the latest bind that showed it.
            subscribeView.setTag(sceneData);
            subscribeView.setOnClickListener(this);
            if (sceneData.sub_state == 0) {
                subscribeView.setText(R.string.cancel_subscribe);
                subscribeView.setSelected(false);
            } else {
                subscribeView.setText(R.string.subscribe);
                subscribeView.setSelected(true);
            }
        }
        // The row tag is the attraction id, which onClick unboxes with an int cast. The row is
        // clickable for every type.
        itemLayout.setTag(sceneData.attraction_id);
        itemLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // ItemView Click
        if (v == itemLayout && v.getTag() != null && itemView.getContext() != null) {
            // The cast relies on the tag set in bindData. fromType and sourceFlag come from the
            // constructor, not from bindData's type.
            int sceneId = (int) v.getTag();
            RedLeavesDetailActivity.start(itemView.getContext(), sceneId, fromType, sourceFlag);

        } else if (v == subscribeView && v.getTag() != null && v.getTag() instanceof Spot && itemView.getContext() != null) { // 订阅/取消订阅
            final Spot sceneData = (Spot) v.getTag();
            ProcessPrefer processPrefer = new ProcessPrefer();
            // Subscribing needs both a logged-in user and VIP status. Otherwise the member order
            // screen opens with argument 1, no request is sent, and the button stays as it was.
            if (processPrefer.isLogin() && processPrefer.getIsVip()) {
                toggleSubscribe(sceneData);
            } else {
                MemberUtils.startMemberOrderActivity(itemView.getContext(), 1);
            }
        }
    }
}
