/*
 * Grid adapter for Me-tab entrance icons that mixes regular entries with ad entries and handles
 * their clicks. Ad controls are kept in adControls, keyed by the int-narrowed ad id. An entry with
 * a positive adId is looked up there: getView uses it for the ad sign, the badge and the
 * impression, and a click is routed through the control. Other entries are wrapped in MeData and
 * opened through JumpListener, using a city id taken from the fragment. updateAdDataWithCallBack
 * replaces ad entries and ad controls together, inserts or appends new entries, and trims the list
 * to 6 or 8 before notifying the grid.
 */
package com.dradenix.mjweather.tabme;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.badge.BadgeBuilder;
import com.dradenix.badge.BadgeType;
import com.dradenix.badge.BadgeView;
import com.dradenix.forum.base.WrapAdapter;
import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.mjad.base.AbsAdDataControl;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.reddot.data.AdRedDot;
import com.dradenix.mjad.reddot.db.RedDotDbManager;
import com.dradenix.open.OpenNewPage;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.webview.JumpListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import moji.com.mjweather.R;

public class ToolGridAdapter extends WrapAdapter<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> {
    /**
     * TYPE_TOOL selects the tool item layout and any other value selects the grid item layout;
     * TYPE_SERVICE also makes clicks use the service city id.
     */
    public static final int TYPE_COMMON = 11;
    public static final int TYPE_SERVICE = 12;
    public static final int TYPE_TOOL = 13;
    private TabMeFragment fragment;
    /**
     * The boolean constructor keeps this default, so it always uses the tool layout.
     */
    private int layoutType = TYPE_TOOL;
    /**
     * Built-in icons shown at the first four positions when showDefault is set.
     */
    private int[] defaultIcons = new int[]{R.drawable.me_tool2, R.drawable.me_tool3, R.drawable.me_tool4, R.drawable.me_tool5};
    private boolean showDefault;
    private Map<Integer, CommonAdControl> adControls;
    /**
     * Position whose ad impression was recorded most recently. Repeated getView calls for the same
     * position in a row record only once, and each data update resets this to -1.
     */
    private int lastAdPosition = -1;

    public ToolGridAdapter(TabMeFragment fragment, ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> data, List<AdCommon> adList, boolean showDefault) {
        super(fragment.getContext(), data);
        this.fragment = fragment;
        this.showDefault = showDefault;
        initAdControls(adList);
    }

    /**
     * Selects the layout explicitly; showDefault keeps its default of false here.
     */
    public ToolGridAdapter(TabMeFragment fragment, ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> data, List<AdCommon> adList, int layoutType) {
        super(fragment.getContext(), data);
        this.layoutType = layoutType;
        this.fragment = fragment;
        initAdControls(adList);
    }

    /**
     * Rebuilds the map from scratch. When ads share an id, only the last one is kept, and the long
     * id is narrowed to int, matching the lookups in getView and onClick.
     */
    private void initAdControls(List<AdCommon> adList) {
        if (adControls == null) {
            adControls = new HashMap<>();
        }
        adControls.clear();
        if (adList != null && adList.size() > 0) {
            for (int i = 0; i < adList.size(); i++) {
                AdCommon commAdInfo = adList.get(i);
                AbsAdDataControl adControl = new CommonAdControl(mContext);
                adControl.setAdInfo(commAdInfo);
                adControls.put((int) commAdInfo.id, (CommonAdControl) adControl);
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        // The plain tag holds the holder set when the view was created; the item is stored under a
        // separate keyed tag below.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(layoutType == TYPE_TOOL ? R.layout.me_item_tool : R.layout.me_grid_item, parent, false);
            holder = new ViewHolder();
            holder.mIcon = convertView.findViewById(R.id.iv_tool);
            holder.title = convertView.findViewById(R.id.tv_tool);
            holder.adTag = convertView.findViewById(R.id.adtag);
            holder.commentLayout = convertView.findViewById(R.id.rl_comment);
            convertView.setTag(holder);
        }
        final MeServiceEntity.EntranceRegionResListBean.EntranceResListBean toolItem = mData.get(position);
        // 显示标题
        holder.title.setText(toolItem.entrance_name);

        convertView.setTag(R.id.iv_tool, toolItem);

        holder.mIcon.setVisibility(View.VISIBLE);
        // Default icons cover only the first defaultIcons.length positions; later positions load
        // picture_path with me_default passed as the fallback.
        if (showDefault && position < defaultIcons.length) {
            Picasso.get().load(defaultIcons[position]).fit().into(holder.mIcon);
        } else {
            loadImage(holder.mIcon, toolItem.picture_path, R.drawable.me_default);
        }

        // Non-ad entries (adId 0 or less) show their corner picture when they have one. Ad entries
        // instead show the fixed ad tag when showAdSign is set.
        if (toolItem.adId <= 0 || adControls == null) {
            if (!TextUtils.isEmpty(toolItem.corner_picture_path)) {
                holder.adTag.setVisibility(View.VISIBLE);
                loadImage(holder.adTag, toolItem.corner_picture_path);
            } else {
                holder.adTag.setVisibility(View.GONE);
            }
        } else {
            if (toolItem.showAdSign) {
                holder.adTag.setVisibility(View.VISIBLE);
                Picasso.get().load(R.drawable.tool_ad_tag).fit().into(holder.adTag);
            } else {
                holder.adTag.setVisibility(View.GONE);
            }
            final CommonAdControl adControl = adControls.get((int) toolItem.adId);
            // The badge and the impression are handled only when the control exists, it has ad
            // info, and this position was not the last one recorded.
            if (adControl != null && adControl.getAdInfo() != null && lastAdPosition != position) {
                if (adControl.getAdInfo().position == MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU) {
                    // The badge is created at most once per holder and is not removed here, so it
                    // stays on a recycled view.
                    if (holder.badgeView == null) {
                        holder.badgeView = BadgeBuilder.context(mContext).position(1)
                                .style(12)
                                .type(BadgeType.MESSAGE_NUM_AD)
                                .targetView(holder.mIcon)
                                .build().show();
                    }
                }
                lastAdPosition = position;
                adControl.recordShow(convertView);
            }
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A position equal to the size passes this check but fails the next one, so any
                // position at or beyond the current list size does nothing. The list can shrink
                // after an update.
                if (position > mData.size()) {
                    return;
                }
                int cityId = 0;
                if (position < mData.size()) {
                    MeServiceEntity.EntranceRegionResListBean.EntranceResListBean toolItem = mData.get(position);
                    // Ad entries with a known control use the ad's own click handling. For the
                    // dynamic-menu position, the stored red-dot record is first marked clicked
                    // (only if it is not already), and the ad red dot is cleared.
                    if (toolItem.adId > 0 && adControls != null && adControls.containsKey((int) toolItem.adId)) {
                        final CommonAdControl adControl = adControls.get((int) toolItem.adId);
                        if (adControl != null && adControl.getAdInfo() != null) {
                            final MojiAdPosition adPosition = adControl.getAdInfo().position;
                            if (adPosition == MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU) {
                                AdRedDot adRedDot = new RedDotDbManager().getData(adPosition.value);
                                if (adRedDot != null && !adRedDot.isClick) {
                                    new RedDotDbManager().setClickData(adPosition.value);
                                }
                                RedPointManager.getInstance().dealAdPosRedDot(false, BadgeType.MESSAGE_NUM_AD);
                            }
                            adControl.setClick(v);
                        } else {
                            // A known ad id whose control has no ad info falls back to opening
                            // link_param directly.
                            new OpenNewPage(AppDelegate.getAppContext()).jumpToNewPage(toolItem.link_param);
                        }
                    } else {
                        // Non-ad entries, and ads whose id has no control, become MeData. Service
                        // layouts use the fragment's service city and others its current city;
                        // with no fragment the city id is "0".
                        MeData meData = new MeData(toolItem, String.valueOf(fragment != null ? (layoutType == TYPE_SERVICE ? fragment.mServiceCityId : fragment.mCurCityId) : cityId));
                        // Link type 0 means there is no target, so no event is sent and no page is
                        // opened.
                        if (meData.getLinkType() == 0) {
                            return;
                        }
                        EventManager.getInstance().notifEvent(EVENT_TAG.ME_CONTENT_CLICK, String.valueOf(meData.getId()));
                        starth5Page(meData);
                    }
                }
            }
        });
        return convertView;
    }

    public void setShowDefault(boolean showDefault) {
        this.showDefault = showDefault;
    }

    public void starth5Page(@NonNull MeData windowData) {
        // JumpListener is given the item and triggered with no view.
        new JumpListener(windowData).onClick(null);
    }

    /**
     * 更新数据
     */
    public void updateAdData(List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> data, List<AdCommon> adList, boolean isRefresh, boolean shouldInsert) {
        // Same update without a callback.
        updateAdDataWithCallBack(data, adList, isRefresh, null, shouldInsert);
    }

    /**
     * 更新数据
     *
     * @param isRefresh true 保留原有非广告数据，false 先清空原有数据
     */
    public void updateAdDataWithCallBack(List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> data,
                                         List<AdCommon> adList,
                                         boolean isRefresh,
                                         IUpdateTabView updateTabView,
                                         boolean shouldInsert) {
        // Resetting allows impressions to be recorded again for the new list.
        lastAdPosition = -1;
        if (mData == null) {
            mData = new ArrayList<>();
        }

        // With isRefresh false every entry is cleared; with true the entries are kept, but old ad
        // entries are still removed below.
        if (!isRefresh) {
            MJLogger.v("zdxmmm", "  ---- 清理广告数据 ");
            mData.clear();
        }

        if (mData.size() > 0) {
            Iterator<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> it = mData.iterator();
            while (it.hasNext()) {
                MeServiceEntity.EntranceRegionResListBean.EntranceResListBean item = it.next();
                if (item != null && item.adId > 0L)
                    it.remove();
            }
        }

        // Each new entry goes to adIndex plus the number already inserted, or to the end when that
        // index is past the list. Insertion stops once the list holds 6. For example, [A,B,C,D]
        // with two entries of adIndex 1 gives [A,X,B,C,D], then [A,X,Y,B,C,D].
        if (shouldInsert) {
            MJLogger.v("zdxiconmixed", " toolgridadater ----执行我页面顶部icon插入操作 ");
            int position = 0;//已插入的数量
            if (data != null && !data.isEmpty() && data.size() > 0) {
                for (MeServiceEntity.EntranceRegionResListBean.EntranceResListBean d : data) {
                    if (d != null && this.mData.size() < 6) {
                        if (this.mData.size() > d.adIndex + position) {
                            this.mData.add(d.adIndex + position, d);
                            MJLogger.v("zdxiconmixed", " toolgridadater ----插入位置--- " + (d.adIndex + position));
                        } else {
                            // 插入位置超出列表大小时加到尾部
                            this.mData.add(d);
                            MJLogger.v("zdxiconmixed", " toolgridadater ----插入在尾部--- " + (d.adIndex + position));
                        }
                        position++;
                    } else {
                        MJLogger.v("zdxiconmixed", " toolgridadater ----我页面顶部icon超过6个，不再插入 ");
                    }
                }
            }
        } else {
            MJLogger.v("zdxiconmixed", "  ----不执行我页面顶部icon插入操作 ");
            // Without insertion, new entries are appended after the kept ones.
            if (data != null && data.size() >0){
                mData.addAll(data);
            }
        }

        // Trimming removes items from the tail, down to 6 with insertion or 8 without, so the last
        // appended entries are the first to go.
        int maxCount = 8;
        if (shouldInsert) {
            maxCount = 6;
        }
        while (mData.size() > maxCount) {
            mData.remove(mData.size() - 1);//remove掉列表尾部一个元素
        }

        // Controls are rebuilt from adList the same way as in initAdControls, replacing every
        // previous control.
        if (adControls == null) {
            adControls = new HashMap<>();
        }
        adControls.clear();
        if (adList != null && adList.size() > 0) {
            for (AdCommon commAdInfo : adList) {
                AbsAdDataControl adControl = new CommonAdControl(mContext);
                adControl.setAdInfo(commAdInfo);
                adControls.put((int) commAdInfo.id, (CommonAdControl) adControl);
            }
        }

        if (updateTabView != null) {
            // The callback receives the live list, not a copy, before the grid is notified.
            updateTabView.updateCurrentItems(mData);
        }

        notifyDataSetChanged();
    }

    /**
     * Views looked up once per inflated item; badgeView starts null and is set lazily in getView.
     */
    public static class ViewHolder {
        public ImageView mIcon;
        TextView title;
        ImageView adTag;
        RelativeLayout commentLayout;
        BadgeView badgeView;
    }
}
