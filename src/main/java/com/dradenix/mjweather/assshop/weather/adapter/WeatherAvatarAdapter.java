/*
 * RecyclerView adapter that lists avatar suits from an AvatarSuitInfo and, when isShowMore is set,
 * adds a trailing "more" cell that opens AssistShopActivity. Each bound suit gets a
 * WeatherAvatarStateControl that builds its state UI and is kept in the image view's tag. A fresh
 * control handles each click. holderMap keeps holders by position so refreshChoiceState can
 * restyle every cell when the selected avatar changes. Cells play a staggered entry animation
 * until the first animation finishes. Supplying a non-empty suit list also records the current
 * avatar id as the original one in WeatherAvatarUtil.
 */
package com.dradenix.mjweather.assshop.weather.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.circleprogress.SectorProgressView;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.imageview.RoundCornerImageView;
import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjad.avatar.data.AvatarSuitInfo;
import com.dradenix.mjweather.assshop.activity.AssistShopActivity;
import com.dradenix.mjweather.assshop.weather.WeatherAvatarUtil;
import com.dradenix.mjweather.assshop.weather.state.WeatherAvatarStateControl;
import com.dradenix.mjweather.weather.avatar.AvatarImageUtil;
import com.dradenix.mjweather.weather.avatar.AvatarView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.squareup.picasso.Picasso;

import java.util.List;

import moji.com.mjweather.R;

public class WeatherAvatarAdapter extends RecyclerView.Adapter<WeatherAvatarAdapter.AvatarHolder> {
    private AvatarSuitInfo suitInfo;
    public Activity mActivity;
    private boolean entryAnimationDone;
    public AvatarView mAvatarView;
    /**
     * Returned by getAvatarHolder; it is the holder from the latest onCreateViewHolder call, not
     * necessarily the latest one bound.
     */
    private AvatarHolder lastHolder;//最近一次创建的holder
    /**
     * Computed once when the class loads, e.g. 1080 px / 9 = 120 px, which gives cells 240 px wide
     * before the 90 dp cap.
     */
    private static int itemWidth = DeviceTool.getScreenWidth() / 9;
    /**
     * One ScaleAnimation from half to full size about the centre over 300 ms, shared by every
     * choice mark.
     */
    private final ScaleAnimation scaleAnim;
    private ArrayMap<Integer, AvatarHolder> holderMap = new ArrayMap<>();
    private final ImageView avatarImage;
    private final AreaInfo areaInfo;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate, and scrolling back
     * to lower positions never replays.
     */
    private int lastAnimatedPosition = -1;//记录上次播放动画的item的position

    public WeatherAvatarAdapter(Activity activity, AvatarSuitInfo mSuitResp, AvatarView avatarView, ImageView avatarImage
    , AreaInfo areaInfo) {
        this.mActivity = activity;
        this.suitInfo = mSuitResp;
        mAvatarView = avatarView;
        this.avatarImage = avatarImage;
        this.areaInfo = areaInfo;
        scaleAnim = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleAnim.setDuration(300);
        holderMap.clear();
        // The original avatar id is recorded only when the list holds at least one suit.
        if (suitInfo != null) {
            List<AvatarInfo> suitList = suitInfo.suitList;
            if (suitList != null && !suitList.isEmpty()) {
                WeatherAvatarUtil.getInstance().setOriginalAvatarId(AvatarImageUtil.getAvatarId());
            }
        }
    }

    private void bindItem(final AvatarHolder holder, int position) {
        final AvatarInfo avatarInfo = suitInfo.suitList.get(position);
        //初始化照片
        Picasso
                .get()
                .load(avatarInfo.faceurl)
                .placeholder(R.drawable.weather_avatar_icon_placeholder)
                .into(holder.mImageView);
        //初始化名称  第一个位置展示为当前
        if (position == 0) {
            // Position 0 always shows the "current" label instead of the suit's name.
            holder.mTextView.setText(R.string.weather_avatar_current);
        } else {
            holder.mTextView.setText(avatarInfo.avatarName);
        }
        // The order initAvatarState, then setAdapterAndHolder, then initAvatarUI is repeated
        // wherever a control is built or refreshed here.
        final WeatherAvatarStateControl avatarControl = new WeatherAvatarStateControl(avatarInfo, areaInfo);//显示位置事件控制类
        avatarControl.initAvatarState();
        avatarControl.setAdapterAndHolder(this, holder);
        avatarControl.initAvatarUI();
        // The tags carry the position for the click handler, the avatar id for refreshChoiceState,
        // and the control, which refreshChoiceState reuses.
        holder.mView.setTag(position);
        holder.mTextView.setTag(avatarInfo.id);
        holder.mImageView.setTag(avatarControl);
        // Only the first holder bound at a position is stored, so a recycled holder later bound to
        // that position does not replace it.
        if (holderMap.isEmpty() || holderMap.get(position) == null) {
            holderMap.put(position, holder);
        }
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the view tag rather than captured, and a new control
                // is built for each click from the current suit list.
                int currPosition = (Integer) v.getTag();
                if (suitInfo != null && suitInfo.suitList != null && !suitInfo.suitList.isEmpty()) {
                    AvatarInfo avatarInfo = suitInfo.suitList.get(currPosition);

                    final WeatherAvatarStateControl avatarControl = new WeatherAvatarStateControl(avatarInfo, areaInfo);//显示位置事件控制类
                    avatarControl.initAvatarState();
                    // Uses the holder that was clicked, which is bound to this position.
                    avatarControl.setAdapterAndHolder(WeatherAvatarAdapter.this, holder);
                    //点击事件处理
                    avatarControl.performClick(mAvatarView,avatarImage);
                }
            }
        });
        playEntryAnimation(holder, position);
    }

    /**
     * Animates only until entryAnimationDone is set, which happens when any animation set ends,
     * and only for positions beyond lastAnimatedPosition. The delay grows with position: position
     * 2 waits (2 + 1) * 100 = 300 ms.
     */
    private void playEntryAnimation(AvatarHolder holder, int position) {
        if (!entryAnimationDone) {
            if (position > lastAnimatedPosition) {
                lastAnimatedPosition = position;
                AnimatorSet animSet = new AnimatorSet();//显示到页面时候的出场动画
                holder.mView.setAlpha(0);
                holder.mView.setTranslationY(DeviceTool.dp2px(50));
                ObjectAnimator animAlpha = ObjectAnimator.ofFloat(holder.mView, "alpha", 0.0f, 1.0f);
                ObjectAnimator animTranslate = ObjectAnimator.ofFloat(holder.mView, "translationY", DeviceTool.dp2px(50), 0);
                animSet.playTogether(animAlpha, animTranslate);
                animSet.setStartDelay((position + 1) * 100);
                animSet.setInterpolator(new OvershootInterpolator());
                animSet.setDuration(500);
                animSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        entryAnimationDone = true;
                    }
                });
                animSet.start();
            }
        }
    }

    public AvatarHolder getAvatarHolder() {
        return this.lastHolder;
    }

    @Override
    public int getItemCount() {
        int result = 0;
        if (suitInfo != null && suitInfo.suitList != null) {
            // Example: 5 suits with isShowMore give 6 items, and position 5 is the "more" cell.
            result = suitInfo.isShowMore ? suitInfo.suitList.size() + 1 : suitInfo.suitList.size();
        }
        return result;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull AvatarHolder holder, final int position) {
        // A null or empty suit list binds nothing.
        if (suitInfo != null && suitInfo.suitList != null && !suitInfo.suitList.isEmpty()) {
            if (suitInfo.isShowMore) {
                // Any position at or past the list size is treated as the "more" cell.
                if (suitInfo.suitList.size() > position) {
                    bindItem(holder, position);
                } else {
                    //显示更多
                    holder.mImageView.setBackgroundResource(R.drawable.weather_avatar_more_selector);
                    holder.mImageView.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.weather_avatar_more_selector));
                    holder.mTextView.setText(R.string.more);
                    holder.mIvChoiced.setVisibility(View.GONE);
                    holder.mView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //点击更多
                            EventManager.getInstance().notifEvent(EVENT_TAG.AVATAR_LIST_MORE_CLICK);
                            //跳转到更多
                            Intent intent = new Intent(mActivity, AssistShopActivity.class);
                            // ITEM_INDEX 1 is passed to the shop, and the current activity is then
                            // finished so it does not stay beneath it.
                            intent.putExtra("ITEM_INDEX", 1);
                            mActivity.startActivity(intent);
                            //关闭当前
                            mActivity.finish();
                        }
                    });
                    playEntryAnimation(holder, position);
                }
            } else {
                bindItem(holder, position);
            }
        }
    }

    @NonNull
    @Override
    public AvatarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout itemView = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.item_avatar_suit,
                parent, false);
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // Width is twice itemWidth, capped at 90 dp.
        params.width = itemWidth * 2;
        if (params.width > DeviceTool.dp2px(90)) {
            params.width = DeviceTool.dp2px(90);
        }
        itemView.setLayoutParams(params);
        lastHolder = new AvatarHolder(itemView);
        return lastHolder;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull AvatarHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull AvatarHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    public class AvatarHolder extends RecyclerView.ViewHolder {
        public View mView;
        public RoundCornerImageView mImageView;
        public TextView mTextView;
        public SectorProgressView mRoundProgressBar;
        public TextView mTvNew;
        public ImageView mIvChoiced;

        public AvatarHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mImageView = itemView.findViewById(R.id.iv_avatar);
            mTextView = itemView.findViewById(R.id.tv_avatar_name);

            mRoundProgressBar = itemView.findViewById(R.id.spv_round_progress);
            mTvNew = itemView.findViewById(R.id.tv_new_avatar);
            mIvChoiced = itemView.findViewById(R.id.iv_choiced);
        }
    }

    /**
     * Type 2 maps to 1000 and every other value maps to 2000.
     */
    public static int getMaxProgress(int type) {
        return type == 2 ? 1000 : 2000;
    }


    /**
     * Looks up keys 0 to size-1, so every position in that range must already be in holderMap. The
     * matching id gets the choice mark, the full progress ring, white text and the scale
     * animation. Every other holder only has its animation cleared, and all holders re-run their
     * control's state setup.
     */
    public void refreshChoiceState(int avatarId) {
        for (int i = 0; i < holderMap.size(); i++) {
            AvatarHolder avatarHolder = holderMap.get(i);
            WeatherAvatarStateControl avatarControl = (WeatherAvatarStateControl) avatarHolder.mImageView.getTag();
            int id = (int) avatarHolder.mTextView.getTag();
            if (id == avatarId) {
                //刷新选中
                avatarHolder.mIvChoiced.setVisibility(View.VISIBLE);
                avatarHolder.mRoundProgressBar.setVisibility(View.VISIBLE);
                avatarHolder.mRoundProgressBar.setProgress(getMaxProgress(avatarId));
                avatarHolder.mTextView.setTextColor(DeviceTool.getColorById(R.color.white));
                avatarControl.initAvatarState();
                avatarControl.setAdapterAndHolder(WeatherAvatarAdapter.this, avatarHolder);
                avatarControl.initAvatarUI();
                avatarHolder.mIvChoiced.startAnimation(scaleAnim);
            } else {
                //刷新未选中
                avatarHolder.mIvChoiced.clearAnimation();
                avatarControl.initAvatarState();
                avatarControl.setAdapterAndHolder(WeatherAvatarAdapter.this, avatarHolder);
                avatarControl.initAvatarUI();
            }
        }
    }

    /**
     * Replaces the data without notifying the RecyclerView, and records the current avatar id as
     * the original one only for a non-empty list.
     */
    public void setmAvatarSuitResp(AvatarSuitInfo suitInfo) {
        this.suitInfo = suitInfo;
        if (suitInfo != null && suitInfo.suitList != null && !suitInfo.suitList.isEmpty()) {
            WeatherAvatarUtil.getInstance().setOriginalAvatarId(AvatarImageUtil.getAvatarId());
        }
    }
}
