/*
 * Binds a list of avatar entries to list rows, inflating one of three row layouts chosen by the
 * item type and caching the row's child views in a holder stored as the row's tag. Each bind
 * refreshes the download area and progress ring, loads the face image with Picasso, fills the
 * type-specific labels, tags child views with the position or voice id, and finally hands the
 * holder to a fresh state control. Rows of local avatars get a delete handle whose click listener
 * opens at most one row at a time, recorded in a position-to-holder map that every bind of those
 * rows resets. Trial voice downloads are started from getView at most once per trial URL and voice
 * id pair, tracked in a map that may be shared with the caller. The edit flag only takes effect
 * when rows are bound again.
 */
package com.dradenix.mjweather.assshop.adapter.avatar;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjad.avatar.data.AVATAR_STATUS;
import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjweather.assshop.control.AvatarStateControl;
import com.dradenix.mjweather.assshop.data.avatar.AvatarViewHolder;
import com.dradenix.mjweather.assshop.data.enumdata.ITEM_TYPE;
import com.dradenix.mjweather.assshop.view.RoundProgressBar;
import com.dradenix.mjweather.assshop.view.TopRightTextView;
import com.dradenix.mjweather.assshop.voice.task.TrailVoiceDownTask;
import com.dradenix.mjweather.assshop.weather.WeatherAvatarUtil;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.thread.ThreadType;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import moji.com.mjweather.R;

public class AvatarShopAdapter extends BaseAdapter {
    /**
     * Set only by the delete-handle listener from the clicked handle's tag, which holds the row
     * position; stays -1 until the first click.
     */
    private Integer selectedPosition = -1;//记录用户选中的Item
    private Context context;
    private ITEM_TYPE itemType;
    private List<AvatarInfo> avatarList;
    /**
     * Maps a trial URL to the voice id whose download task was already started. A non-null map
     * passed to the constructor is stored as is, so the caller's map is the one getView adds to.
     */
    private HashMap<String, Integer> trialVoiceIds;
    /**
     * Position of the open local row mapped to its holder. The handle listener opens a row only
     * after closing and clearing any other, so the map holds at most one entry.
     */
    private HashMap<Integer, AvatarViewHolder> openHolders = new HashMap<>();
    private View.OnClickListener itemClickListener;

    /**
     * Defaults to false. When true, local rows show the delete handle and disable the download and
     * trial buttons; it is read only in getView.
     */
    private boolean editState;
    /**
     * Both animations are shared by every row, and fillAfter keeps a handle turned at 90 degrees
     * after opening, or back at 0 after closing.
     */
    private RotateAnimation rotateForwardAnim;
    private RotateAnimation rotateBackAnim;

    public AvatarShopAdapter(Context context, ITEM_TYPE itemType, List<AvatarInfo> avatarList,
                             View.OnClickListener itemClickListener, HashMap<String, Integer> trialVoiceIds) {
        this.context = context;
        this.itemType = itemType;
        this.avatarList = avatarList;
        this.trialVoiceIds = trialVoiceIds;
        // The empty map lets getView call get and put without null checks.
        if (trialVoiceIds == null) {
            this.trialVoiceIds = new HashMap<>();
        }
        this.itemClickListener = itemClickListener;
        initRotateAnimations();
    }

    //格式化使用数量，方便单位显示
    private String formatUseNum(long num) {
        // Values up to 9999, zero and negative numbers included, are printed as they are; larger
        // ones are shown in units of ten thousand with the unit string appended.
        if (num <= 9999) {
            return String.valueOf(num);
        } else if (num % 10000 == 0) {
            return String.valueOf(num / 10000) + DeviceTool.getStringById(R.string.feed_detail_praise_total_wan);
        } else {
            // One decimal, rounded half up: 12345 gives 1.2345 and prints "1.2", while 99960 gives
            // 9.996 and prints "10.0" because the float keeps its ".0".
            BigDecimal bigDecimal = new BigDecimal(num / 10000f).setScale(1, BigDecimal.ROUND_HALF_UP);
            return String.valueOf(bigDecimal.floatValue()) + DeviceTool.getStringById(R.string.feed_detail_praise_total_wan);
        }

    }

    private void initRotateAnimations() {
        // Pivots on the view's centre, turning from 0 to 90 degrees over 300 ms.
        rotateForwardAnim = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateForwardAnim.setDuration(300);
        rotateForwardAnim.setFillAfter(true);

        rotateBackAnim = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateBackAnim.setDuration(300);
        rotateBackAnim.setFillAfter(true);
    }

    /**
     * A new control is built for every bind and runs last in getView, so any visibility it sets
     * replaces what getView set before it.
     */
    private void applyViewState(AvatarViewHolder holder, AvatarInfo avatarInfo) {
        AvatarStateControl stateControl = new AvatarStateControl(avatarInfo, this.context);
        stateControl.setViewState(holder);
    }


    @Override
    public int getCount() {
        return avatarList == null ? 0 : avatarList.size();
    }

    public boolean getEditState() {
        return editState;
    }

    @Override
    public Object getItem(int position) {
        if (avatarList == null) {
            return null;
        }
        // An index outside the list returns null instead of throwing.
        return (position >= 0 && position < avatarList.size()) ? avatarList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        final AvatarViewHolder holder;
        // A holder is made only with a fresh view. A recycled view reuses the holder in its tag,
        // so the listeners below are bound to a view rather than a position, and they read the
        // current position from view tags when clicked.
        if (convertView == null) {
            holder = new AvatarViewHolder();
            // Views a layout lacks stay null in the holder, which is why the type-specific code
            // later checks them for null. Any other item type falls back to the official layout.
            switch (itemType) {
                case OFFIC_AVATAR:
                    view = LayoutInflater.from(context).inflate(R.layout.item_avatar_shop_mo, parent, false);
                    holder.avatarRecommend = (TextView) view.findViewById(R.id.tv_avatar_recommend);
                    holder.avatarIcon = (ImageView) view.findViewById(R.id.iv_avs_icon);
                    break;
                case STAR_AVATAR:
                    view = LayoutInflater.from(context).inflate(R.layout.item_avatar_shop_star, parent, false);
                    holder.avatarRankNum = (TextView) view.findViewById(R.id.tv_rank_num);
                    holder.avatarRankArrow = (ImageView) view.findViewById(R.id.iv_rank_arrow);
                    holder.avatarIcon = (ImageView) view.findViewById(R.id.iv_avs_icon);
                    holder.avatarLine = (ImageView) view.findViewById(R.id.iv_avatar_line);
                    holder.starVoiceLabel = (TextView) view.findViewById(R.id.star_voice);
                    break;
                case LOCAL_AVATAR:
                    view = LayoutInflater.from(context).inflate(R.layout.item_avatar_shop_set, parent, false);
                    holder.avatarIcon = (ImageView) view.findViewById(R.id.iv_avs_icon);
                    holder.ivDeleteHandle = (ImageView) view.findViewById(R.id.iv_delete_handle);
                    MJStateDrawable normalDrawable = new MJStateDrawable(R.drawable.city_delete_normal);
                    holder.ivDeleteHandle.setImageDrawable(normalDrawable);
                    holder.tvDelete = (TextView) view.findViewById(R.id.item_delete_button);
                    holder.rlDeleteBottom = (RelativeLayout) view.findViewById(R.id.rl_delete_botom);
                    // Toggles the delete button for this row: it closes the row if it is the open
                    // one, opens it if none is open, and otherwise closes the other open row
                    // before opening this one.
                    holder.ivDeleteHandle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //记录位置
                            selectedPosition = (Integer) v.getTag();
                            //当这个Item已经打开，则关闭
                            if (openHolders.get(selectedPosition) != null) {
                                holder.tvDelete.setVisibility(View.GONE);
                                holder.rlDeleteBottom.setVisibility(View.VISIBLE);

                                holder.ivDeleteHandle.clearAnimation();
                                holder.ivDeleteHandle.startAnimation(rotateBackAnim);
                                openHolders.remove(selectedPosition);
                            } else if (openHolders.isEmpty()) {                //Holders为空，表示没有Item打开过，打开这个Item
                                holder.rlDeleteBottom.setVisibility(View.INVISIBLE);
                                holder.tvDelete.setVisibility(View.VISIBLE);

                                holder.ivDeleteHandle.clearAnimation();
                                holder.ivDeleteHandle.startAnimation(rotateForwardAnim);
                                openHolders.put(selectedPosition, holder);
                            } else {                                   //Holders有内容，表示有其他Item打开过，则将其他的Item关了，并将打开的纪录remove,然后打开记录本次打开Item
                                //获取当前打开的Holder并转回原始样子
                                Iterator<Integer> keys = openHolders.keySet().iterator();
                                AvatarViewHolder otherHolder = openHolders.get(keys.next());
                                otherHolder.tvDelete.setVisibility(View.GONE);
                                otherHolder.rlDeleteBottom.setVisibility(View.VISIBLE);

                                otherHolder.ivDeleteHandle.clearAnimation();
                                otherHolder.ivDeleteHandle.startAnimation(rotateBackAnim);
                                // The other row is closed before this one is added, which keeps
                                // the map to a single entry.
                                openHolders.clear();

                                //打开这次点击的Item
                                holder.rlDeleteBottom.setVisibility(View.INVISIBLE);
                                holder.tvDelete.setVisibility(View.VISIBLE);

                                holder.ivDeleteHandle.clearAnimation();
                                holder.ivDeleteHandle.startAnimation(rotateForwardAnim);
                                openHolders.put(selectedPosition, holder);
                            }
                        }
                    });

                    // The delete button forwards to the shared listener; its tag carries the row
                    // position, set during binding.
                    holder.tvDelete.setOnClickListener(itemClickListener);
                    break;
                default:
                    view = LayoutInflater.from(context).inflate(R.layout.item_avatar_shop_mo, parent, false);
                    holder.avatarRecommend = (TextView) view.findViewById(R.id.tv_avatar_recommend);
                    holder.avatarIcon = (ImageView) view.findViewById(R.id.iv_avs_icon);
                    break;
            }

            holder.avatarName = (TopRightTextView) view.findViewById(R.id.tv_avatar_name);
            holder.avatarUseNum = (TextView) view.findViewById(R.id.tv_avatar_use_num);
            holder.trailVoice = (ImageView) view.findViewById(R.id.iv_voice_trial);
            holder.tvAvatarDownload = (TextView) view.findViewById(R.id.tv_avatar_download);
            holder.roundProgressBar = (RoundProgressBar) view.findViewById(R.id.rpb_round_progress);
            // Progress values set during binding are read against 1000, so 500 draws half the
            // ring.
            holder.roundProgressBar.setMax(1000);
            holder.llAvatarDownload = (FrameLayout) view.findViewById(R.id.ll_avatar_downlad);
            holder.trailVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the entry's voice id, set near the end of every bind, so the
                    // click plays the voice of the row shown now.
                    int voiceId = (Integer) v.getTag();
                    EventManager.getInstance().notifEvent(EVENT_TAG.VOICE_TRY_CLICK, String.valueOf(voiceId));
                    WeatherAvatarUtil.getInstance().setVoicePlayAnimaRes(R.drawable.voice_shop_trail_anim);
                    WeatherAvatarUtil.getInstance().setVoiceSelectorRes(R.drawable.voice_shop_trail_selector);
                    WeatherAvatarUtil.getInstance().handlePlay(voiceId, holder.trailVoice);
                }
            });
            // Both download views use the shared listener, which can tell rows apart by the
            // position stored in their tags.
            holder.llAvatarDownload.setOnClickListener(itemClickListener);
            holder.tvAvatarDownload.setOnClickListener(itemClickListener);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (AvatarViewHolder) view.getTag();
        }

        // The list is non-null here because getCount returns 0 for a null list.
        AvatarInfo avatarInfo = avatarList.get(position);

        Integer voiceId = trialVoiceIds.get(avatarInfo.trialUrl);
        // A download starts only when the trial MP3 is not cached, the URL is non-empty and the
        // map does not already record this voice id for the URL. If the map holds 5 for a URL and
        // the entry's voice id is 7, a new task starts and 7 is recorded.
        if (!avatarInfo.getStat().isTrailMP3Cached() && !TextUtils.isEmpty(avatarInfo.trialUrl) && (voiceId == null || voiceId.intValue() != avatarInfo.voiceId)) {
            new TrailVoiceDownTask(avatarInfo).execute(ThreadType.IO_THREAD);
            // Recording right away stops later binds of the same entry from starting a second task
            // before the first finishes.
            trialVoiceIds.put(avatarInfo.trialUrl, avatarInfo.voiceId);
        }
        if (avatarInfo != null) {
            // In both branches the text download button is hidden and its frame is shown; only the
            // progress ring depends on whether the entry is downloading.
            if (AVATAR_STATUS.AVATAR_STATE_DOWNLOADING == avatarInfo.status) {
                holder.tvAvatarDownload.setVisibility(View.GONE);
                holder.llAvatarDownload.setVisibility(View.VISIBLE);
                holder.roundProgressBar.setVisibility(View.VISIBLE);
                holder.roundProgressBar.setProgress(avatarInfo.progress);

            } else {
                holder.roundProgressBar.setVisibility(View.GONE);
                holder.tvAvatarDownload.setVisibility(View.GONE);
                holder.llAvatarDownload.setVisibility(View.VISIBLE);
            }

            Picasso.get().load(avatarInfo.faceurl).into(holder.avatarIcon);

            holder.avatarName.setText(avatarInfo.name);

            // Types other than these three get no type-specific labels.
            switch (itemType) {
                case OFFIC_AVATAR:
                    if (avatarInfo.isNew) {
                        holder.avatarName.setTopRightVisibility(true);
                    } else {
                        holder.avatarName.setTopRightVisibility(false);
                    }

                    if (holder.avatarRecommend != null) {
                        // The ad sign takes precedence over the type: type 0 shows the official
                        // label, type 1 the recommend label, and any other type the star label.
                        if (avatarInfo.isShowAdSign) {
                            holder.avatarRecommend.setBackgroundResource(R.drawable.avs_mo_recommend);
                            holder.avatarRecommend.setText(R.string.avatar_replace_recommend);
                        } else if (avatarInfo.type == 0) {
                            holder.avatarRecommend.setBackgroundResource(R.drawable.avs_mo_official);
                            holder.avatarRecommend.setText(R.string.avatar_offic);
                        } else if (avatarInfo.type == 1) {
                            holder.avatarRecommend.setBackgroundResource(R.drawable.avs_mo_recommend);
                            holder.avatarRecommend.setText(R.string.avatar_recommend);
                        } else {
                            holder.avatarRecommend.setBackgroundResource(R.drawable.voice_shop_star_back);
                            holder.avatarRecommend.setText(R.string.star_recommend);
                        }
                    }

                    break;
                case STAR_AVATAR:
                    if (avatarInfo.isNew) {
                        holder.avatarName.setTopRightVisibility(true);
                    } else {
                        holder.avatarName.setTopRightVisibility(false);
                    }

                    if (!TextUtils.isEmpty(avatarInfo.starVoiceLabel)) {
                        holder.starVoiceLabel.setVisibility(View.VISIBLE);
                        holder.starVoiceLabel.setText(avatarInfo.starVoiceLabel);
                    } else {
                        holder.starVoiceLabel.setVisibility(View.GONE);
                    }

                    if (holder.avatarRankNum != null) {
                        // The rank shown is position plus one, and the first three rows get the
                        // highlight colour.
                        holder.avatarRankNum.setText(String.valueOf(position + 1));
                        if (position < 3) {
                            holder.avatarRankNum.setTextColor(DeviceTool.getColorById(context, R.color.avatar_rank_color));
                        } else {
                            holder.avatarRankNum.setTextColor(DeviceTool.getColorById(context, R.color.common_black_text));
                        }
                    }

                    if (holder.avatarRankArrow != null) {
                        // A rank detail of 1 shows an up arrow and 2 a down arrow; 3 and any other
                        // value show the flat arrow.
                        if (avatarInfo.rankDetail == 1) {
                            holder.avatarRankArrow.setImageResource(R.drawable.avatar_up);
                        } else if (avatarInfo.rankDetail == 2) {
                            holder.avatarRankArrow.setImageResource(R.drawable.avatar_down);
                        } else if (avatarInfo.rankDetail == 3) {
                            holder.avatarRankArrow.setImageResource(R.drawable.avatar_flat);
                        } else {
                            holder.avatarRankArrow.setImageResource(R.drawable.avatar_flat);
                        }
                    }

                    if (holder.avatarLine != null) {
                        //最后一个Item不显示分割线
                        if (position == avatarList.size() - 1) {
                            holder.avatarLine.setVisibility(View.GONE);
                        } else {
                            holder.avatarLine.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case LOCAL_AVATAR:
                    // While editing, the download and trial buttons are disabled so that taps do
                    // not compete with deleting.
                    if (editState) {
                        holder.llAvatarDownload.setEnabled(false);
                        holder.tvAvatarDownload.setEnabled(false);
                        holder.trailVoice.setEnabled(false);
                    } else {
                        holder.llAvatarDownload.setEnabled(true);
                        holder.tvAvatarDownload.setEnabled(true);
                        holder.trailVoice.setEnabled(true);
                    }
                    // Every bind below shows the row closed, so any open record for this view or
                    // position is dropped to match.
                    if (openHolders.containsValue(holder) || openHolders.containsKey(position)) {
                        openHolders.clear();
                    }
                    // The entry with id 8 never shows a handle or delete button, and its handle
                    // and button tags are left as they were.
                    if (avatarInfo.id == 8) {
                        holder.ivDeleteHandle.clearAnimation();
                        holder.ivDeleteHandle.setVisibility(View.GONE);//该avatar不允许删除
                        holder.tvDelete.setVisibility(View.GONE);
                        holder.rlDeleteBottom.setVisibility(View.VISIBLE);
                    } else {
                        if (editState) {
                            holder.ivDeleteHandle.clearAnimation();
                            holder.ivDeleteHandle.setVisibility(View.VISIBLE);
                            holder.tvDelete.setVisibility(View.GONE);
                            holder.rlDeleteBottom.setVisibility(View.VISIBLE);
                        } else {
                            // Outside edit mode the handle is hidden and the row drawn closed, so
                            // a turned handle from earlier use does not carry over.
                            holder.ivDeleteHandle.clearAnimation();
                            holder.ivDeleteHandle.setVisibility(View.GONE);
                            holder.ivDeleteHandle.clearAnimation();
                            holder.tvDelete.setVisibility(View.GONE);
                            holder.rlDeleteBottom.setVisibility(View.VISIBLE);
                        }

                        // The handle and delete button read this position when clicked, so it must
                        // be set on every bind of a recycled view.
                        holder.ivDeleteHandle.setTag(position);
                        holder.tvDelete.setTag(position);
                    }
                    break;
            }

            // The tags are refreshed on every bind so the click listeners, which belong to the
            // view, act on the entry now shown.
            holder.avatarIcon.setTag(avatarInfo.faceurl);//给该头像设置图片地址作为TAG
            holder.llAvatarDownload.setTag(position);
            holder.tvAvatarDownload.setTag(position);
            holder.trailVoice.setTag(avatarInfo.voiceId);

            // Runs after all other view setup, so the state control sees the holder with its tags
            // and labels already filled.
            applyViewState(holder, avatarInfo);

            // The formatted count is followed by the usage suffix string.
            holder.avatarUseNum.setText(formatUseNum(avatarInfo.useNum) + DeviceTool.getStringById(R.string.avatar_use));


        }
        return view;
    }

    /**
     * Drops the open-row record without touching any view; rows are drawn closed again only when
     * getView binds them.
     */
    public void removeHolderList() {
        if (openHolders != null) {
            openHolders.clear();
        }
    }

    /**
     * Only stores the flag; rows change when getView next binds them.
     */
    public void setEditState(boolean editState) {
        this.editState = editState;
    }
}
