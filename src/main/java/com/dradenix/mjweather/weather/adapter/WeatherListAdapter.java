/*
 * Supplies the weather page's ListView with one row per card and builds each row from a view
 * control and holder the first time its card type is shown. Each card type keeps only its latest
 * holder in mIndex2Holder, and most other methods reach a card's control through getViewControl on
 * that map. Ad slots work in two steps: a WeatherAdCard placeholder is inserted after an anchor
 * card, and a FeedAdView is loaded into mAdViews, which the ad holder binds when the row is drawn.
 * The visible range saved in mFirstPos and mLastPos is passed to the controls for exposure and
 * video handling. The constructor registers with EventBus, so onDestroy must be called to
 * unregister and to destroy the cached controls.
 */
package com.dradenix.mjweather.weather.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.http.fdsapi.entity.cards.FeedBean;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.cache.data.LocalAdHolder;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjad.enumdata.GDTVideoControlType;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjad.util.WeatherFeedsTopManager;
import com.dradenix.mjweather.feed.event.UpdateCommentCountEvent;
import com.dradenix.mjweather.weather.WeatherPagePresenter;
import com.dradenix.mjweather.weather.control.CacheViewControlManager;
import com.dradenix.mjweather.weather.control.FeedsListViewControl;
import com.dradenix.mjweather.weather.control.MJWhetherViewControl;
import com.dradenix.mjweather.weather.control.WeatherAboveForecastDayAdViewControl;
import com.dradenix.mjweather.weather.control.WeatherAboveForecastHourAdViewControl;
import com.dradenix.mjweather.weather.control.WeatherAdViewControl;
import com.dradenix.mjweather.weather.control.WeatherBottomAdViewControl;
import com.dradenix.mjweather.weather.control.WeatherDay15ViewControl;
import com.dradenix.mjweather.weather.control.WeatherHour24ViewControl;
import com.dradenix.mjweather.weather.control.WeatherIndexViewControl;
import com.dradenix.mjweather.weather.control.WeatherMiddleAdViewControl;
import com.dradenix.mjweather.weather.control.WeatherServiceCardViewControl;
import com.dradenix.mjweather.weather.control.WeatherShorterAndInfoViewControl;
import com.dradenix.mjweather.weather.control.WeatherZodiacViewControl;
import com.dradenix.mjweather.weather.entity.WeatherAdCard;
import com.dradenix.mjweather.weather.entity.ZodiacCard;
import com.dradenix.mjweather.weather.viewholder.BaseWeatherAdViewHolder;
import com.dradenix.mjweather.weather.viewholder.BaseWeatherViewHolder;
import com.dradenix.mjweather.weather.viewholder.FeedsListViewHolder;
import com.dradenix.mjweather.weather.viewholder.WeatherBottomAdViewHolder;
import com.dradenix.mjweather.weather.viewholder.WeatherDay15ViewHolder;
import com.dradenix.mjweather.weather.viewholder.WeatherForecast15DaysAdViewHolder;
import com.dradenix.mjweather.weather.viewholder.WeatherForecast24HourAdViewHolder;
import com.dradenix.mjweather.weather.viewholder.WeatherHour24ViewHolder;
import com.dradenix.mjweather.weather.viewholder.WeatherIndexViewHolder;
import com.dradenix.mjweather.weather.viewholder.WeatherMiddleAdViewHolder;
import com.dradenix.mjweather.weather.viewholder.WeatherServiceCardViewHolder;
import com.dradenix.mjweather.weather.viewholder.WeatherShorterAndInfoViewHolder;
import com.dradenix.mjweather.weather.viewholder.WeatherZodiacViewHolder;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.share.ShareImageManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.viewcontrol.CardType;
import com.dradenix.viewcontrol.IViewControl;
import com.dradenix.zodiac.entrance.ZodiacDataManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A plain BaseAdapter whose rows are described by RecyclerView.ViewHolder objects. Each holder is
 * stored in its row's tag so a recycled convertView can be matched back to its holder.
 */
public class WeatherListAdapter extends BaseAdapter {
    /**
     * The presenter is held softly, so get() can return null. Every use in this class checks for
     * null before going on.
     */
    private SoftReference<WeatherPagePresenter> mPresenterWrf;
    /**
     * Backing list for the ListView, whose positions equal indexes here. update appends a FOOTER
     * card, ad placeholders and the zodiac card are inserted between cards, and removeCard takes
     * cards out.
     */
    private List<BaseCard> mCards = new ArrayList<>();
    private Context mContext;

    /**
     * Maps a card_type ordinal to the last holder built for that type, so each type has at most
     * one entry. The capacity matches getViewTypeCount. Entries are replaced in getView and
     * removed in removeCard.
     */
    private ArrayMap<Integer, RecyclerView.ViewHolder> mIndex2Holder = new ArrayMap<>(CardType.values().length + 1);
    /**
     * Its cityId is passed to every ad load and view control. The replace*Ad methods read cityId
     * without a null check, while checkFeedsTop, updateAdCard and the controls' title loads handle
     * a null city.
     */
    private AreaInfo mCityInfo;
    /**
     * 各广告位对应的广告视图
     */
    private Map<AdCommonInterface.AdPosition, FeedAdView> mAdViews = new HashMap<>();
    /**
     * 当前第一个展示view position
     */
    private int mFirstPos;
    /**
     * 当前最后一个展示view position
     */
    private int mLastPos;
    /**
     * Last isAdPosTop value from recordAdShow. It is reused by both stopBottomVideo overloads,
     * which take no such flag.
     */
    private boolean mIsFeedsTop;

    /**
     * Saves the city and a soft reference to the presenter. The FragmentManager argument is not
     * stored.
     */
    public WeatherListAdapter(Context context, FragmentManager fm, WeatherPagePresenter presenter, AreaInfo cityInfo) {
        mContext = context;
        mCityInfo = cityInfo;
        mPresenterWrf = new SoftReference<>(presenter);
        // Registration lets updateCommentCount receive events on the main thread until onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }


    /**
     * First step of the share chain: condition, then 24-hour, then 15-day. Each step remeasures
     * its card, asks the control for bitmaps asynchronously, appends them and moves on. An empty
     * result or a missing control ends the chain with onListReady(null), so no partial list is
     * delivered.
     */
    private void collectConditionShareBitmaps(final WeatherShareImgListener listener) {
        //实况
        remeasureCard(CardType.CONDITION);
        // A null control means no holder of this type exists, either because the card is not in
        // mCards or because remeasureCard could not build it.
        if (getViewControl(CardType.CONDITION) == null) {
            listener.onListReady(null);
            return;
        }
        // getViewControl is called again inside the check. The lookup is cheap, and it picks up a
        // holder that remeasureCard may just have replaced.
        getViewControl(CardType.CONDITION).getShareBitmaps(list -> {
            if (list != null && !list.isEmpty()) {
                mShareBitmaps.addAll(list);
                collectForecast24ShareBitmaps(listener);
            } else {
                listener.onListReady(null);
            }
        });

    }

    /**
     * Last step of the chain. On success the listener gets mShareBitmaps holding the condition,
     * 24-hour and 15-day bitmaps in that order.
     */
    private void collectForecast15ShareBitmaps(final WeatherShareImgListener listener) {
        //15天预报
        remeasureCard(CardType.FORECAST_15_DAYS);
        if (getViewControl(CardType.FORECAST_15_DAYS) == null) {
            listener.onListReady(null);
            return;
        }
        getViewControl(CardType.FORECAST_15_DAYS).getShareBitmaps(list -> {
            if (list != null && !list.isEmpty()) {
                mShareBitmaps.addAll(list);
                listener.onListReady(mShareBitmaps);
            } else {
                listener.onListReady(null);
            }
        });
    }


    /**
     * Middle step of the chain, run only after the condition bitmaps were added. It goes on to the
     * 15-day card.
     */
    private void collectForecast24ShareBitmaps(final WeatherShareImgListener listener) {
        //24小时预报
        remeasureCard(CardType.FORECAST_24_HOURS);
        if (getViewControl(CardType.FORECAST_24_HOURS) == null) {
            listener.onListReady(null);
            return;
        }
        getViewControl(CardType.FORECAST_24_HOURS).getShareBitmaps(list -> {
            if (list != null && !list.isEmpty()) {
                mShareBitmaps.addAll(list);
                collectForecast15ShareBitmaps(listener);
            } else {
                listener.onListReady(null);
            }
        });

    }

    /**
     * Cached lazily by getListView and used only as the parent for off-screen remeasuring.
     */
    private ListView mListView;

    /**
     * Collects bitmaps across the async chain. getShareBitmap replaces it with a new list at the
     * start of each run.
     */
    private List<ShareImageManager.BitmapCompose> mShareBitmaps;

    /**
     * The list is null whenever any step of the chain fails. Otherwise it holds every bitmap that
     * was gathered.
     */
    public interface WeatherShareImgListener {
        void onListReady(List<ShareImageManager.BitmapCompose> list);
    }

    /**
     * 获取列表的ListView，供截图前测量卡片使用
     */
    private ListView getListView() {
        // A null result is not cached, so the presenter is asked again on the next call.
        if (mListView != null) {
            return mListView;
        }
        WeatherPagePresenter presenter = mPresenterWrf.get();
        if (presenter != null) {
            ListView listView = presenter.getListView();
            if (listView != null) {
                mListView = listView;
                return mListView;
            }
        }
        return null;
    }

    /**
     * Entry point for sharing. A null listener returns at once, because each failure path needs
     * the listener to report null.
     */
    public void getShareBitmap(WeatherShareImgListener listener) {
        if (listener == null) {
            return;
        }
        // A fresh list per request, so bitmaps from an earlier share are not carried into this
        // one.
        mShareBitmaps = new ArrayList<>();
        collectConditionShareBitmaps(listener);
    }


    /**
     * Makes sure a card has a laid-out view before its bitmaps are captured. An existing control
     * with mConfigChanged false is left alone. Otherwise the first card of that type is built
     * again through getView with a null convertView, which also replaces the holder in
     * mIndex2Holder. The view is then measured at screen width with unbounded height and laid out
     * at the origin.
     */
    private void remeasureCard(CardType cardType) {
        MJWhetherViewControl viewControl = getViewControl(cardType);
        // Example: a control exists and mConfigChanged is true, so the view is rebuilt. With no
        // control at all, configChanged is false but the view is still built.
        boolean configChanged = (viewControl != null && viewControl.mConfigChanged);
        if (viewControl != null && !configChanged) {
            return;
        }
        // The flag is cleared before rebuilding so the next share does not rebuild again unless
        // the configuration changes once more.
        if (configChanged) {
            viewControl.mConfigChanged = false;
        }
        // Stays -1 when no card of this type is in the list. The early return then leaves the
        // control null, and the calling step reports null.
        int position = -1;
        for (int i = 0; i < mCards.size(); i++) {
            BaseCard baseCard = mCards.get(i);
            if (baseCard != null && baseCard.card_type == cardType.ordinal()) {
                position = i;
                break;
            }
        }
        if (-1 == position) {
            return;
        }
        try {
            // A null convertView forces getView down its creation branch, so a new holder and
            // control are made even though the ListView never asked for this row.
            View view = getView(position, null, getListView());
            if (view != null) {
                // Width is exactly the screen width, and height is unspecified so the card takes
                // its full content height.
                view.measure(View.MeasureSpec.makeMeasureSpec(DeviceTool.getScreenWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // Layout gives the view real bounds, which drawing it into a bitmap needs since it
                // is not attached to the list.
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
        } catch (Exception e) {
            // A failed build or measure is only logged, and the calling step then goes on with
            // whatever control is cached.
            MJLogger.e("WeatherListAdapter", e);
        }
    }


    /**
     * Replaces every card and appends one synthetic FOOTER card. A list of n cards therefore gives
     * getCount n+1. The refresh also runs checkFeedsTop.
     */
    public void update(List<BaseCard> cards) {
        mCards.clear();
        mCards.addAll(cards);
        // Because the footer always follows the last real card, the "position < size" checks in
        // the ad insertion methods pass even when the anchor is the last real card.
        BaseCard footerCard = new BaseCard();
        footerCard.card_type = CardType.FOOTER.ordinal();
        mCards.add(footerCard);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // Includes the footer card that update appends.
        return mCards.size();
    }


    @Override
    public Object getItem(int position) {
        return mCards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever a card is inserted or removed above.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per CardType plus one. getItemViewType returns card_type values set from
        // CardType ordinals, which fall below this count.
        return CardType.values().length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The stored card_type is used as the view type directly, so cards of the same type share
        // recycled rows.
        if (position >= 0 && position < mCards.size()) {
            return mCards.get(position).card_type;
        } else if (position == mCards.size()) {
            // One past the last index is reported as FOOTER.
            return CardType.FOOTER.ordinal();
        }
        // -1 matches AdapterView.ITEM_VIEW_TYPE_IGNORE, so the ListView does not recycle such a
        // row.
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int cardType = getItemViewType(position);
        RecyclerView.ViewHolder mHolder = null;
        if (convertView == null) {
            if (cardType == CardType.CONDITION.ordinal()) {
                // Controls are requested from CacheViewControlManager with this context and city,
                // one ControlType per card type.
                WeatherShorterAndInfoViewControl viewControl = (WeatherShorterAndInfoViewControl) CacheViewControlManager.getInstance().getWeatherViewControl(mContext, mCityInfo, CacheViewControlManager.ControlType.ShortInfoView);
                viewControl.onCreate();
                // With the range still at its initial 0,0, the condition control is given 0..1 so
                // it counts itself as on screen. A recorded range whose first and last are both 0
                // or below takes this branch too.
                if (mFirstPos <= 0 && mLastPos <= 0) {
                    //尚未记录可见区间时，默认置于可显示状态
                    viewControl.setAdapterPos(0, 1);
                } else {
                    // The saved range is passed so the new control starts knowing which positions
                    // are visible.
                    viewControl.setAdapterPos(mFirstPos, mLastPos);
                }
                mHolder = new WeatherShorterAndInfoViewHolder(viewControl);
            } else if (cardType == CardType.FORECAST_15_DAYS.ordinal()) {
                WeatherDay15ViewControl viewControl = (WeatherDay15ViewControl) CacheViewControlManager.getInstance().getWeatherViewControl(mContext, mCityInfo, CacheViewControlManager.ControlType.Day15View);
                mHolder = new WeatherDay15ViewHolder(viewControl);
            } else if (cardType == CardType.FORECAST_24_HOURS.ordinal()) {
                WeatherHour24ViewControl viewControl = (WeatherHour24ViewControl) CacheViewControlManager.getInstance()
                        .getWeatherViewControl(mContext, mCityInfo, CacheViewControlManager.ControlType.Hour24View);
                mHolder = new WeatherHour24ViewHolder(viewControl);
            } else if (cardType == CardType.INDEX.ordinal()) {
                WeatherIndexViewControl viewControl = (WeatherIndexViewControl) CacheViewControlManager.getInstance().getWeatherViewControl(mContext, mCityInfo, CacheViewControlManager.ControlType.IndexView);
                // The index control starts with the current visible range, as the ad controls
                // below do.
                viewControl.setAdapterPos(mFirstPos, mLastPos);
                mHolder = new WeatherIndexViewHolder(viewControl);
            } else if (cardType == CardType.ZODIAC.ordinal()) {
                WeatherZodiacViewControl viewControl = (WeatherZodiacViewControl) CacheViewControlManager.getInstance().getWeatherViewControl(mContext, mCityInfo, CacheViewControlManager.ControlType.ZodiacView);
                viewControl.setAdapterPos(mFirstPos, mLastPos);
                mHolder = new WeatherZodiacViewHolder(viewControl);
            } else if (cardType == CardType.WEATHER_CARD.ordinal()) {
                WeatherServiceCardViewControl viewControl = (WeatherServiceCardViewControl) CacheViewControlManager.getInstance().getWeatherViewControl(mContext, mCityInfo, CacheViewControlManager.ControlType.WeatherServiceCard);
                mHolder = new WeatherServiceCardViewHolder(viewControl);
            } else if (cardType == CardType.MIDDLE_AD.ordinal()) {
                // The middle ad control also gets the range and a close listener.
                WeatherMiddleAdViewControl viewControl = (WeatherMiddleAdViewControl) CacheViewControlManager.getInstance().getWeatherViewControl(mContext, mCityInfo, CacheViewControlManager.ControlType.MiddleADView);
                viewControl.setAdapterPos(mFirstPos, mLastPos);
                // Closing the ad removes the MIDDLE_AD card and its cached holder through
                // removeCard, so getViewControl(MIDDLE_AD) returns null until the card is added
                // again.
                viewControl.setOnAdCloseListener(new WeatherAdViewControl.OnCloseAdListener() {
                    @Override
                    public void onClose(int cityId) {
                        removeCard(CardType.MIDDLE_AD);
                    }
                });
                mHolder = new WeatherMiddleAdViewHolder(viewControl);
            } else if (cardType == CardType.BOTTOM_AD.ordinal()) {
                // Same setup for the bottom ad. Its close listener removes the BOTTOM_AD card.
                WeatherBottomAdViewControl viewControl = (WeatherBottomAdViewControl) CacheViewControlManager.getInstance().getWeatherViewControl(mContext, mCityInfo, CacheViewControlManager.ControlType.BottomADView);
                viewControl.setAdapterPos(mFirstPos, mLastPos);
                viewControl.setOnAdCloseListener(new WeatherAdViewControl.OnCloseAdListener() {
                    @Override
                    public void onClose(int cityId) {
                        removeCard(CardType.BOTTOM_AD);
                    }
                });
                mHolder = new WeatherBottomAdViewHolder(viewControl);
            } else if (cardType == CardType.ABOVE_24_HOUR_AD.ordinal()) {
                // Same setup for the ad above the 24-hour forecast. Its close listener removes
                // ABOVE_24_HOUR_AD.
                WeatherAboveForecastHourAdViewControl viewControl = (WeatherAboveForecastHourAdViewControl) CacheViewControlManager.getInstance().getWeatherViewControl(mContext, mCityInfo, CacheViewControlManager.ControlType.Above24HourView);
                viewControl.setAdapterPos(mFirstPos, mLastPos);
                viewControl.setOnAdCloseListener(new WeatherAdViewControl.OnCloseAdListener() {
                    @Override
                    public void onClose(int cityId) {
                        removeCard(CardType.ABOVE_24_HOUR_AD);
                    }
                });
                mHolder = new WeatherForecast24HourAdViewHolder(viewControl);
            } else if (cardType == CardType.ABOVE_15_DAYS_AD.ordinal()) {
                // Same setup for the ad above the 15-day forecast. Its close listener removes
                // ABOVE_15_DAYS_AD.
                WeatherAboveForecastDayAdViewControl viewControl = (WeatherAboveForecastDayAdViewControl) CacheViewControlManager.getInstance().getWeatherViewControl(mContext, mCityInfo, CacheViewControlManager.ControlType.Above15DaysView);
                viewControl.setAdapterPos(mFirstPos, mLastPos);
                viewControl.setOnAdCloseListener(new WeatherAdViewControl.OnCloseAdListener() {
                    @Override
                    public void onClose(int cityId) {
                        removeCard(CardType.ABOVE_15_DAYS_AD);
                    }
                });
                mHolder = new WeatherForecast15DaysAdViewHolder(viewControl);
            } else if (cardType == CardType.FOOTER.ordinal()) {
                // The footer is an empty spacer whose height is the main_fragment_tab_height
                // dimension, at full list width.
                View footer = new View(mContext);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height));
                footer.setLayoutParams(lp);
                mHolder = new RecyclerView.ViewHolder(footer) {
                };
            } else {
                // Any card type without a branch gets an empty View in an anonymous holder. That
                // holder is neither an ad holder nor a weather holder, so no binding runs for it.
                mHolder = new RecyclerView.ViewHolder(new View(mContext)) {
                };
            }
            // Overwrites any earlier holder of this type. getViewControl and getTotalHeight
            // therefore always see the most recently built holder.
            mIndex2Holder.put(cardType, mHolder);
            convertView = mHolder.itemView;
            convertView.setTag(mHolder);
        } else {
            // The ListView only hands back a row of the same view type, so the tagged holder
            // matches this card type.
            mHolder = (RecyclerView.ViewHolder) convertView.getTag();
        }
        if (mHolder instanceof FeedsListViewHolder) {
            FeedsListViewHolder feedsHolder = (FeedsListViewHolder) mHolder;
            feedsHolder.uploadView();
        }
        // Ad holders are tested first. They bind only when the card at this position is a
        // WeatherAdCard, the class every placeholder inserted by this adapter uses.
        if (mHolder instanceof BaseWeatherAdViewHolder) {
            BaseWeatherAdViewHolder adViewHolder = (BaseWeatherAdViewHolder) mHolder;
            try {
                // mCards.get throws for an out-of-range position. The catch below turns that into
                // a log entry.
                BaseCard card = mCards.get(position);
                if (card instanceof WeatherAdCard) {
                    WeatherAdCard adCard = (WeatherAdCard) card;
                    adViewHolder.bindView(mAdViews, adCard, position, mCityInfo);
                }
            } catch (Exception e) {
                MJLogger.e("WeatherListAdapter", e);
            }
        } else if (mHolder instanceof BaseWeatherViewHolder) {
            BaseWeatherViewHolder baseViewHolder = (BaseWeatherViewHolder) mHolder;
            try {
                // bindItem gets the card and its position. For the condition card, checkHeight
                // then runs on the control after binding.
                baseViewHolder.bindItem(mCards.get(position), position);
                if (baseViewHolder instanceof WeatherShorterAndInfoViewHolder) {
                    ((WeatherShorterAndInfoViewHolder) mHolder).getViewControl().checkHeight();
                }
            } catch (Exception e) {
                MJLogger.e("WeatherListAdapter", e);
            }

        }

        return convertView;
    }

    /**
     * 返回此时真正的总高度，注意，如果在那一项没有加载过会返回0
     */
    public int getTotalHeight(int last) {
        int height = 0;
        for (int i = 0; i < last; i++) {
            // Outside the list getItemViewType returns -1, which has no entry, so those positions
            // add nothing.
            RecyclerView.ViewHolder holder = mIndex2Holder.get(getItemViewType(i));
            if (holder != null) {
                height += holder.itemView.getMeasuredHeight();
            }
        }
        return height;
    }

    public WeatherShorterAndInfoViewControl getShorterAndInfoViewControl() {
        // The cast passes a null through, so this returns null when no condition card has been
        // built.
        return (WeatherShorterAndInfoViewControl) getViewControl(CardType.CONDITION);
    }

    public MJWhetherViewControl getViewControl(CardType type) {
        // Looks up only the latest holder for the type. A control comes back only if that holder
        // is a BaseWeatherViewHolder, so footer and empty rows give null, and an ad type gives a
        // control only when its holder is also a BaseWeatherViewHolder.
        RecyclerView.ViewHolder holder = mIndex2Holder.get(type.ordinal());
        if (holder != null && holder instanceof BaseWeatherViewHolder) {
            return ((BaseWeatherViewHolder) holder).getViewControl();
        }
        return null;
    }

    /**
     * Destroys the control of every holder still in mIndex2Holder, then unregisters from EventBus.
     * Holders already dropped by removeCard are not visited.
     */
    public void onDestroy() {
        for (RecyclerView.ViewHolder holder : mIndex2Holder.values()) {
            if (holder != null && holder instanceof BaseWeatherViewHolder) {
                IViewControl viewControl = ((BaseWeatherViewHolder) holder).getViewControl();
                if (viewControl != null) {
                    viewControl.onDestroy();
                }
            }
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 分享完毕后，将bitmap销毁
     */
    public void destroyShareBitmap() {
        // Releases bitmaps on the same three controls the share chain reads, looking each control
        // up twice.
        if (getViewControl(CardType.CONDITION) != null) {
            getViewControl(CardType.CONDITION).destroyShareBitmap();
        }
        if (getViewControl(CardType.FORECAST_24_HOURS) != null) {
            getViewControl(CardType.FORECAST_24_HOURS).destroyShareBitmap();
        }
        if (getViewControl(CardType.FORECAST_15_DAYS) != null) {
            getViewControl(CardType.FORECAST_15_DAYS).destroyShareBitmap();
        }
    }


    /**
     * Finds the first FeedBean that matches event.feedID, by equal feed_id or by native_param text
     * containing the id's decimal digits. It writes the count to subject_cmcount when native_param
     * mentions "subject_id", otherwise to comment_count, then refreshes and stops. Example: feedID
     * 42 matches feed_id 42, or a native_param whose text contains "42".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCommentCount(UpdateCommentCountEvent event) {
        if (event == null) {
            return;
        }
        // A null event returns early; otherwise the handler logs under the StreamViewHolder tag.
        MJLogger.i("StreamViewHolder", "updateCommentCount");

        for (BaseCard card : mCards) {
            if (card instanceof FeedBean) {
                FeedBean feedBean = (FeedBean) card;
                if (feedBean.feed_id - event.feedID == 0 || (!TextUtils.isEmpty(feedBean.native_param) && feedBean.native_param.contains(event.feedID + ""))) {
                    if (!TextUtils.isEmpty(feedBean.native_param) && feedBean.native_param.contains("subject_id")) {
                        feedBean.subject_cmcount = event.count;
                    } else {
                        feedBean.comment_count = event.count;
                    }
                    // The break limits each event to one matching card and one refresh.
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * The ListView is always refreshed. While the feeds are pinned to the top for this city, the
     * list also jumps back to the feeds card.
     */
    @Override
    public void notifyDataSetChanged() {
        // Every path that refreshes through this adapter, including update, removeCard and each ad
        // insertion, can move the list's selection.
        super.notifyDataSetChanged();
        checkFeedsTop();
    }

    /**
     * Returns true only when it moved the selection. It needs a city, a feeds-top flag set for
     * that city in WeatherFeedsTopManager, a live presenter with a ListView, and a FEEDS_LIST card
     * at index 1 or later. A feeds card at index 0 is left alone because the check is position >
     * 0.
     */
    public boolean checkFeedsTop() {
        if (mCityInfo == null) {
            return false;
        }

        int cityId = mCityInfo.cityId;
        boolean isTop = WeatherFeedsTopManager.INSTANCE.isFeedsTop(cityId);
        if (!isTop) {
            return false;
        }
        WeatherPagePresenter presenter = mPresenterWrf.get();
        if (presenter == null) {
            return false;
        }
        // The list view comes straight from the presenter here, not from the mListView cache used
        // for remeasuring.
        ListView contentView = presenter.getListView();
        if (contentView == null) {
            return false;
        }
        int position = indexOfCard(CardType.FEEDS_LIST);
        if (position > 0) {
            contentView.setSelection(position);
            return true;
        }
        return false;
    }

    /**
     * Returns the first index whose card_type equals the type's ordinal, skipping null cards. It
     * returns -1 for a null type or no match.
     */
    private int indexOfCard(CardType type) {
        if (type == null) {
            return -1;
        }

        for (int i = 0; i < mCards.size(); i++) {
            BaseCard baseCard = mCards.get(i);
            if (baseCard != null && baseCard.card_type == type.ordinal()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Unlike update, this leaves no footer card, so getCount drops to 0.
     */
    public void clearData() {
        mCards.clear();
        notifyDataSetChanged();
    }


    /***********************************广告相关**************************************************/

    public void loadBannerAdView() {
        AdUtil.isNeedShowAd(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_TOP);
        // Order: bottom after INDEX, above-24 after CONDITION, above-15 after FORECAST_24_HOURS,
        // then middle after FORECAST_15_DAYS.
        if (AdUtil.isNeedShowAd(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM)) {
            replaceBottomAd();
        }
        if (AdUtil.isNeedShowAd(AdCommonInterface.AdPosition.POS_TWENTY_FOUR_FORECAST_TOP_BANNER)) {
            replaceAbove24HourAd();
        }
        if (AdUtil.isNeedShowAd(AdCommonInterface.AdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER)) {
            replaceAbove15DaysAd();
        }
        if (AdUtil.isNeedShowAd(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE)) {
            replaceMiddleAd();
        }
    }

    /**
     * 15天预报
     */
    public void replaceAbove15DaysAd() {
        boolean isReplace = false;
        int showAdPosition = -1;
        for (int i = 0; i < mCards.size(); i++) {
            BaseCard card = mCards.get(i);
            // The scan stops at the first existing ad card, so only anchors seen before it count,
            // and the last such anchor wins.
            if (card.card_type == CardType.FORECAST_24_HOURS.ordinal()) {
                showAdPosition = i + 1;
            }
            if (card.card_type == CardType.ABOVE_15_DAYS_AD.ordinal()) {
                isReplace = true;
                break;
            }
        }
        // Insertion needs no existing ad, an anchor found, and at least one card after the anchor.
        if (!isReplace && showAdPosition != -1 && showAdPosition < mCards.size()) {
            BaseCard adCard = new WeatherAdCard();
            adCard.card_type = CardType.ABOVE_15_DAYS_AD.ordinal();
            mCards.add(showAdPosition, adCard);
            notifyDataSetChanged();
        }
        // A new FeedAdView is made on every call. Because it goes into mAdViews, the next bind of
        // the ad row shows this view, not an older one.
        final FeedAdView feedAdView = new FeedAdView(mContext);
        // Hidden until the load reports, and the callbacks below then switch the card's
        // visibility.
        feedAdView.setVisibility(View.GONE);
        // The control is looked up when a callback fires, because the holder may be built or
        // rebuilt after the load starts. With no control at that moment, the result has no effect
        // on the card.
        feedAdView.loadPositionData(mCityInfo.cityId, AdCommonInterface.AdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER, new AbsCommonViewVisibleListenerImpl(feedAdView) {
            @Override
            public void onAdCommonViewVisible() {
                MJWhetherViewControl viewControl = getViewControl(CardType.ABOVE_15_DAYS_AD);
                if (viewControl != null && viewControl instanceof WeatherAboveForecastDayAdViewControl) {
                    ((WeatherAboveForecastDayAdViewControl) viewControl).setViewVisibility(null, true);
                }
            }

            @Override
            public void onAdCommonViewGone(MojiAdGoneType goneType) {
                MJWhetherViewControl viewControl = getViewControl(CardType.ABOVE_15_DAYS_AD);
                if (viewControl != null && viewControl instanceof WeatherAboveForecastDayAdViewControl) {
                    // Only show errors and network errors try the locally cached fallback ad.
                    // Other reasons, and a null reason, hide the card at once with the given
                    // reason.
                    if (goneType != null && (goneType == MojiAdGoneType.GONE_WITH_SHOW_ERROR || goneType == MojiAdGoneType.GONE_WITH_NET_ERROR)) {
                        MJLogger.v("zdxcache", "   15上方广告展示失败 检查打底广告 ");
                        LocalAdHolder localAdHolder = new LocalAdHolder(mCityInfo);
                        // LocalAdHolder is built for the current city and asked for this
                        // position's cached ad. A null result means nothing is stored locally.
                        final AdCommon baseData = localAdHolder.getLocalAdHolder(AdCommonInterface.AdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER);
                        if (baseData != null) {
                            // The fallback loads into the same FeedAdView, so the mAdViews entry
                            // stays valid. The cached ad's sessionId is passed along with it.
                            feedAdView.loadAdData(baseData, new AbsCommonViewVisibleListenerImpl(feedAdView) {
                                @Override
                                public void onAdCommonViewVisible() {
                                    MJLogger.v("zdxcache", "   15天预报上方打底广告  展示成功");
                                    MJWhetherViewControl viewControl = getViewControl(CardType.ABOVE_15_DAYS_AD);
                                    if (viewControl != null && viewControl instanceof WeatherAboveForecastDayAdViewControl) {
                                        ((WeatherAboveForecastDayAdViewControl) viewControl).setViewVisibility(null, true);
                                    }
                                }

                                @Override
                                public void onAdCommonViewGone(MojiAdGoneType goneType) {
                                    MJLogger.v("zdxcache", "   15天预报上方打底广告  展示失败");
                                    ((WeatherAboveForecastDayAdViewControl) viewControl).setViewVisibility(goneType, false);
                                }
                            }, baseData.sessionId);
                        } else {
                            // No cached ad, so the card is hidden with the original failure
                            // reason.
                            MJLogger.v("zdxcache", "   15天预报上方广告展示失败 本地无缓存 ");
                            ((WeatherAboveForecastDayAdViewControl) viewControl).setViewVisibility(goneType, false);
                        }
                    } else {
                        ((WeatherAboveForecastDayAdViewControl) viewControl).setViewVisibility(goneType, false);
                    }
                }
            }
        });
        mAdViews.put(AdCommonInterface.AdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER, feedAdView);
    }

    /**
     * 24小时预报
     */
    public void replaceAbove24HourAd() {
        boolean isReplace = false;
        int showAdPosition = -1;
        for (int i = 0; i < mCards.size(); i++) {
            BaseCard card = mCards.get(i);
            if (card.card_type == CardType.CONDITION.ordinal()) {
                showAdPosition = i + 1;
            }
            if (card.card_type == CardType.ABOVE_24_HOUR_AD.ordinal()) {
                isReplace = true;
                break;
            }
        }
        if (!isReplace && showAdPosition != -1 && showAdPosition < mCards.size()) {
            BaseCard adCard = new WeatherAdCard();
            adCard.card_type = CardType.ABOVE_24_HOUR_AD.ordinal();
            mCards.add(showAdPosition, adCard);
            notifyDataSetChanged();
        }
        final FeedAdView feedAdView = new FeedAdView(mContext);
        feedAdView.setVisibility(View.GONE);
        // Visible and gone results are applied to whichever ABOVE_24_HOUR_AD control is cached
        // when the callback fires.
        feedAdView.loadPositionData(mCityInfo.cityId, AdCommonInterface.AdPosition.POS_TWENTY_FOUR_FORECAST_TOP_BANNER, new AbsCommonViewVisibleListenerImpl(feedAdView) {
            @Override
            public void onAdCommonViewVisible() {
                MJWhetherViewControl viewControl = getViewControl(CardType.ABOVE_24_HOUR_AD);
                if (viewControl != null && viewControl instanceof WeatherAboveForecastHourAdViewControl) {
                    ((WeatherAboveForecastHourAdViewControl) viewControl).setViewVisibility(null, true);
                }
            }

            @Override
            public void onAdCommonViewGone(MojiAdGoneType goneType) {
                MJWhetherViewControl viewControl = getViewControl(CardType.ABOVE_24_HOUR_AD);
                if (viewControl != null && viewControl instanceof WeatherAboveForecastHourAdViewControl) {
                    ((WeatherAboveForecastHourAdViewControl) viewControl).setViewVisibility(goneType, false);
                }
            }
        });
        mAdViews.put(AdCommonInterface.AdPosition.POS_TWENTY_FOUR_FORECAST_TOP_BANNER, feedAdView);
    }

    /**
     * 首页底部
     */
    public void replaceBottomAd() {
        boolean isReplace = false;
        int showAdPosition = -1;
        for (int i = 0; i < mCards.size(); i++) {
            BaseCard card = mCards.get(i);
            if (card.card_type == CardType.INDEX.ordinal()) {
                showAdPosition = i + 1;
            }
            if (card.card_type == CardType.BOTTOM_AD.ordinal()) {
                isReplace = true;
                break;
            }
        }
        if (!isReplace && showAdPosition != -1 && showAdPosition < mCards.size()) {
            BaseCard adCard = new WeatherAdCard();
            adCard.card_type = CardType.BOTTOM_AD.ordinal();
            mCards.add(showAdPosition, adCard);
            notifyDataSetChanged();
        }
        final FeedAdView feedAdView = new FeedAdView(mContext);
        feedAdView.setVisibility(View.GONE);
        feedAdView.loadPositionData(mCityInfo.cityId, AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM, new AbsCommonViewVisibleListenerImpl(feedAdView) {
            @Override
            public void onAdCommonViewVisible() {
                MJWhetherViewControl viewControl = getViewControl(CardType.BOTTOM_AD);
                if (viewControl != null && viewControl instanceof WeatherBottomAdViewControl) {
                    ((WeatherBottomAdViewControl) viewControl).setViewVisibility(null, true);
                }
            }

            @Override
            public void onAdCommonViewGone(MojiAdGoneType goneType) {
                MJWhetherViewControl viewControl = getViewControl(CardType.BOTTOM_AD);
                if (viewControl != null && viewControl instanceof WeatherBottomAdViewControl) {
                    // Show and network errors try the cached bottom ad. Other reasons hide the
                    // card directly.
                    if (goneType != null && (goneType == MojiAdGoneType.GONE_WITH_SHOW_ERROR || goneType == MojiAdGoneType.GONE_WITH_NET_ERROR)) {
                        MJLogger.v("zdxcache", "   首页底部广告展示失败 检查打底广告 ");
                        LocalAdHolder localAdHolder = new LocalAdHolder(mCityInfo);
                        final AdCommon baseData = localAdHolder.getLocalAdHolder(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM);
                        if (baseData != null) {
                            // The fallback reuses this FeedAdView. Its gone callback hides the
                            // card with the fallback's reason.
                            feedAdView.loadAdData(baseData, new AbsCommonViewVisibleListenerImpl(feedAdView) {
                                @Override
                                public void onAdCommonViewVisible() {
                                    MJLogger.v("zdxcache", "   首页底部打底广告  展示成功");
                                    MJWhetherViewControl viewControl = getViewControl(CardType.BOTTOM_AD);
                                    if (viewControl != null && viewControl instanceof WeatherBottomAdViewControl) {
                                        ((WeatherBottomAdViewControl) viewControl).setViewVisibility(null, true);
                                    }
                                }

                                @Override
                                public void onAdCommonViewGone(MojiAdGoneType goneType) {
                                    MJLogger.v("zdxcache", "   首页底部打底广告  展示失败");
                                    ((WeatherBottomAdViewControl) viewControl).setViewVisibility(goneType, false);
                                }
                            }, baseData.sessionId);
                        } else {
                            MJLogger.v("zdxcache", "   首页底部广告展示失败 本地无缓存 ");
                            ((WeatherBottomAdViewControl) viewControl).setViewVisibility(goneType, false);
                        }
                    } else {
                        ((WeatherBottomAdViewControl) viewControl).setViewVisibility(goneType, false);
                    }
                }
            }
        });
        mAdViews.put(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM, feedAdView);
    }

    /**
     * 首页中部
     */
    public void replaceMiddleAd() {
        boolean isReplace = false;
        int showAdPosition = -1;
        for (int i = 0; i < mCards.size(); i++) {
            BaseCard card = mCards.get(i);
            if (card.card_type == CardType.FORECAST_15_DAYS.ordinal()) {
                showAdPosition = i + 1;
            }
            if (card.card_type == CardType.MIDDLE_AD.ordinal()) {
                isReplace = true;
                break;
            }
        }
        if (!isReplace && showAdPosition != -1 && showAdPosition < mCards.size()) {
            BaseCard adCard = new WeatherAdCard();
            adCard.card_type = CardType.MIDDLE_AD.ordinal();
            mCards.add(showAdPosition, adCard);
            notifyDataSetChanged();
        }
        final FeedAdView feedAdView = new FeedAdView(mContext);
        feedAdView.setVisibility(View.GONE);
        feedAdView.loadPositionData(mCityInfo.cityId, AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE, new AbsCommonViewVisibleListenerImpl(feedAdView) {
            @Override
            public void onAdCommonViewVisible() {
                MJWhetherViewControl viewControl = getViewControl(CardType.MIDDLE_AD);
                if (viewControl != null && viewControl instanceof WeatherMiddleAdViewControl) {
                    ((WeatherMiddleAdViewControl) viewControl).setViewVisibility(null, true);
                }
            }

            @Override
            public void onAdCommonViewGone(MojiAdGoneType goneType) {
                MJWhetherViewControl viewControl = getViewControl(CardType.MIDDLE_AD);
                if (viewControl != null && viewControl instanceof WeatherMiddleAdViewControl) {
                    // Show and network errors try the cached middle ad. Other reasons hide the
                    // card directly.
                    if (goneType != null && (goneType == MojiAdGoneType.GONE_WITH_SHOW_ERROR || goneType == MojiAdGoneType.GONE_WITH_NET_ERROR)) {
                        MJLogger.v("zdxcache", "   首页中部广告展示失败 检查打底广告 ");
                        LocalAdHolder localAdHolder = new LocalAdHolder(mCityInfo);
                        final AdCommon baseData = localAdHolder.getLocalAdHolder(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE);
                        if (baseData != null) {
                            // The fallback reuses this FeedAdView. Its gone callback hides the
                            // card with the fallback's reason.
                            feedAdView.loadAdData(baseData, new AbsCommonViewVisibleListenerImpl(feedAdView) {
                                @Override
                                public void onAdCommonViewVisible() {
                                    MJLogger.v("zdxcache", "   首页中部打底广告  展示成功");
                                    MJWhetherViewControl viewControl = getViewControl(CardType.MIDDLE_AD);
                                    if (viewControl != null && viewControl instanceof WeatherMiddleAdViewControl) {
                                        ((WeatherMiddleAdViewControl) viewControl).setViewVisibility(null, true);
                                    }
                                }

                                @Override
                                public void onAdCommonViewGone(MojiAdGoneType goneType) {
                                    MJLogger.v("zdxcache", "   首页中部打底广告  展示失败");
                                    ((WeatherMiddleAdViewControl) viewControl).setViewVisibility(goneType, false);
                                }
                            }, baseData.sessionId);
                        } else {
                            MJLogger.v("zdxcache", "   首页中部广告展示失败 本地无缓存 ");
                            ((WeatherMiddleAdViewControl) viewControl).setViewVisibility(goneType, false);
                        }
                    } else {
                        ((WeatherMiddleAdViewControl) viewControl).setViewVisibility(goneType, false);
                    }
                }
            }
        });
        mAdViews.put(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE, feedAdView);
    }

    /**
     * Removes only the first card of the type and drops that type's holder from mIndex2Holder, so
     * lookups by type return null afterwards. Does nothing when the type is absent.
     */
    private void removeCard(CardType cardType) {
        for (int i = 0; i < mCards.size(); i++) {
            BaseCard card = mCards.get(i);
            if (card.card_type == cardType.ordinal()) {
                mIndex2Holder.remove(cardType.ordinal());
                // Removal is by object, which takes out the same card found at index i.
                mCards.remove(card);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 更新广告卡片状态
     */
    public void updateAdCard() {
        boolean hasAbove15Ad = false;
        boolean hasAbove24Ad = false;
        boolean hasMiddleAd = false;
        boolean hasBottomAd = false;
        int pos15Ad = -1;
        int pos24Ad = -1;
        int posMiddlyAd = -1;
        int posBottomAd = -1;
        for (int i = 0; i < mCards.size(); i++) {
            BaseCard card = mCards.get(i);
            if (card.card_type == CardType.FORECAST_15_DAYS.ordinal()) {
                posMiddlyAd = i + 1;
            }
            if (card.card_type == CardType.FORECAST_24_HOURS.ordinal()) {
                pos15Ad = i + 1;
            }
            if (card.card_type == CardType.ABOVE_15_DAYS_AD.ordinal()) {
                // The refresh runs once for each existing ad card found, not once per scan.
                notifyDataSetChanged();
                hasAbove15Ad = true;
            }
            if (card.card_type == CardType.CONDITION.ordinal()) {
                pos24Ad = i + 1;
            }
            if (card.card_type == CardType.ABOVE_24_HOUR_AD.ordinal()) {
                notifyDataSetChanged();
                hasAbove24Ad = true;
            }
            if (card.card_type == CardType.INDEX.ordinal()) {
                posBottomAd = i + 1;
            }
            if (card.card_type == CardType.MIDDLE_AD.ordinal()) {
                notifyDataSetChanged();
                hasMiddleAd = true;
            }
            if (card.card_type == CardType.BOTTOM_AD.ordinal()) {
                notifyDataSetChanged();
                hasBottomAd = true;
            }
        }
        // Each ad is inserted after its anchor. The two above ads come last, as they sit above
        // the middle and bottom anchors and would shift those positions.
        if (!hasMiddleAd && posMiddlyAd != -1 && posMiddlyAd < mCards.size()) {
            BaseCard adCard = new WeatherAdCard();
            adCard.card_type = CardType.MIDDLE_AD.ordinal();
            mCards.add(posMiddlyAd, adCard);
            notifyDataSetChanged();
        }
        if (!hasBottomAd && posBottomAd != -1 && posBottomAd < mCards.size()) {
            BaseCard adCard = new WeatherAdCard();
            adCard.card_type = CardType.BOTTOM_AD.ordinal();
            mCards.add(posBottomAd, adCard);
            notifyDataSetChanged();
        }
        if (!hasAbove15Ad && pos15Ad != -1 && pos15Ad < mCards.size()) {
            BaseCard adCard = new WeatherAdCard();
            adCard.card_type = CardType.ABOVE_15_DAYS_AD.ordinal();
            mCards.add(pos15Ad, adCard);
            notifyDataSetChanged();
        }
        if (!hasAbove24Ad && pos24Ad != -1 && pos24Ad < mCards.size()) {
            BaseCard adCard = new WeatherAdCard();
            adCard.card_type = CardType.ABOVE_24_HOUR_AD.ordinal();
            mCards.add(pos24Ad, adCard);
            notifyDataSetChanged();
        }

        // When the index card exists, the control refreshes its ad index and reloads the
        // live-index title ad. A null city passes -1 as the city id.
        MJWhetherViewControl viewControl = getViewControl(CardType.INDEX);
        if (viewControl != null && viewControl instanceof WeatherIndexViewControl) {
            WeatherIndexViewControl indexViewControl = ((WeatherIndexViewControl) viewControl);
            indexViewControl.getAdIndex();
            //更新生活指数title
            MJLogger.d("live_index_title", "from 前后台切换WeatherListAdapter请求");
            indexViewControl.loadLiveIndexTitleAdData(mCityInfo == null ? -1 : mCityInfo.cityId);
        }
        // The condition card refreshes its own ad info.
        MJWhetherViewControl shortViewControl = getViewControl(CardType.CONDITION);
        if (shortViewControl != null && shortViewControl instanceof WeatherShorterAndInfoViewControl) {
            ((WeatherShorterAndInfoViewControl) shortViewControl).updateAdInfo();
        }
        //天气预报15天标题请求广告更新
        MJWhetherViewControl day15ViewControl = getViewControl(CardType.FORECAST_15_DAYS);
        if (day15ViewControl != null && day15ViewControl instanceof WeatherDay15ViewControl) {
            WeatherDay15ViewControl dayIndexViewControl = ((WeatherDay15ViewControl) day15ViewControl);
            MJLogger.d("15days_title_icon", "from 前后台切换WeatherListAdapter请求");
            // The 15-day title ad reloads with the city id, or -1 without a city.
            dayIndexViewControl.loadTitleAdData(mCityInfo != null ? mCityInfo.cityId : -1);

        }
    }

    /**
     * 记录广告展示
     */
    public void recordAdShow(int first, int last, boolean isAdPosTop, boolean isStopBottomVideo) {
        mFirstPos = first;
        mLastPos = last;
        mIsFeedsTop = isAdPosTop;
        MJWhetherViewControl viewControl1 = getViewControl(CardType.CONDITION);
        if (viewControl1 != null && viewControl1 instanceof WeatherShorterAndInfoViewControl) {
            viewControl1.setAdapterPos(first, last);
            ((WeatherShorterAndInfoViewControl) viewControl1).recordAdShow();
        }
        MJWhetherViewControl viewControl2 = getViewControl(CardType.FEEDS_LIST);
        if (viewControl2 != null && viewControl2 instanceof FeedsListViewControl) {
            viewControl2.setAdapterPos(first, last);
            if (viewControl2.getViewPosition() >= first && viewControl2.getViewPosition() <= last) {
                ((FeedsListViewControl) viewControl2).stopVideoPlay(true);
            } else {
                ((FeedsListViewControl) viewControl2).stopVideoPlay(false);
            }
        }
        MJWhetherViewControl viewControl4 = getViewControl(CardType.MIDDLE_AD);
        if (viewControl4 != null && viewControl4 instanceof WeatherMiddleAdViewControl) {
            viewControl4.setAdapterPos(first, last);
            ((WeatherMiddleAdViewControl) viewControl4).recordAdShow(isAdPosTop);
        }
        MJWhetherViewControl viewControl5 = getViewControl(CardType.BOTTOM_AD);
        if (viewControl5 != null && viewControl5 instanceof WeatherBottomAdViewControl) {
            // When isStopBottomVideo is set, the bottom ad gets the range -1..-1, which contains
            // no card position.
            if (isStopBottomVideo) {
                viewControl5.setAdapterPos(-1, -1);
            } else {
                viewControl5.setAdapterPos(first, last);
            }
            ((WeatherBottomAdViewControl) viewControl5).recordAdShow(isAdPosTop);
        }
        MJWhetherViewControl viewControl6 = getViewControl(CardType.INDEX);
        if (viewControl6 != null && viewControl6 instanceof WeatherIndexViewControl) {
            viewControl6.setAdapterPos(first, last);
            ((WeatherIndexViewControl) viewControl6).recordAdShow();
        }
        MJWhetherViewControl viewControl7 = getViewControl(CardType.ABOVE_15_DAYS_AD);
        if (viewControl7 != null && viewControl7 instanceof WeatherAboveForecastDayAdViewControl) {
            viewControl7.setAdapterPos(first, last);
            ((WeatherAboveForecastDayAdViewControl) viewControl7).recordAdShow(isAdPosTop);
        }
        MJWhetherViewControl viewControl8 = getViewControl(CardType.ABOVE_24_HOUR_AD);
        if (viewControl8 != null && viewControl8 instanceof WeatherAboveForecastHourAdViewControl) {
            viewControl8.setAdapterPos(first, last);
            ((WeatherAboveForecastHourAdViewControl) viewControl8).recordAdShow(isAdPosTop);
        }
    }

    /**
     * 广告曝光
     */
    public void crystalAdControl(boolean isShowing, int visibleFirst, int visibleLast) {
        // Saves the range so a later gdtVideoControl uses it.
        mFirstPos = visibleFirst;
        mLastPos = visibleLast;
        // Each ad gets crystalAdControl(true) only when isShowing is set and its position lies in
        // the visible range. Example: isShowing true, range 2..5 and the middle ad at 6 gives
        // false.
        MJWhetherViewControl viewControl4 = getViewControl(CardType.MIDDLE_AD);
        if (viewControl4 != null && viewControl4 instanceof WeatherMiddleAdViewControl) {
            if (isShowing && viewControl4.getViewPosition() >= visibleFirst && viewControl4.getViewPosition() <= visibleLast) {
                ((WeatherMiddleAdViewControl) viewControl4).crystalAdControl(true);
            } else {
                ((WeatherMiddleAdViewControl) viewControl4).crystalAdControl(false);
            }
        }
        MJWhetherViewControl viewControl5 = getViewControl(CardType.BOTTOM_AD);
        if (viewControl5 != null && viewControl5 instanceof WeatherBottomAdViewControl) {
            if (isShowing && viewControl5.getViewPosition() >= visibleFirst && viewControl5.getViewPosition() <= visibleLast) {
                ((WeatherBottomAdViewControl) viewControl5).crystalAdControl(true);
            } else {
                ((WeatherBottomAdViewControl) viewControl5).crystalAdControl(false);
            }
        }
        MJWhetherViewControl viewControl7 = getViewControl(CardType.ABOVE_15_DAYS_AD);
        if (viewControl7 != null && viewControl7 instanceof WeatherAboveForecastDayAdViewControl) {
            if (isShowing && viewControl7.getViewPosition() >= visibleFirst && viewControl7.getViewPosition() <= visibleLast) {
                ((WeatherAboveForecastDayAdViewControl) viewControl7).crystalAdControl(true);
            } else {
                ((WeatherAboveForecastDayAdViewControl) viewControl7).crystalAdControl(false);
            }
        }
        MJWhetherViewControl viewControl8 = getViewControl(CardType.ABOVE_24_HOUR_AD);
        if (viewControl8 != null && viewControl8 instanceof WeatherAboveForecastHourAdViewControl) {
            if (isShowing && viewControl8.getViewPosition() >= visibleFirst && viewControl8.getViewPosition() <= visibleLast) {
                ((WeatherAboveForecastHourAdViewControl) viewControl8).crystalAdControl(true);
            } else {
                ((WeatherAboveForecastHourAdViewControl) viewControl8).crystalAdControl(false);
            }
        }
        MJWhetherViewControl viewControl2 = getViewControl(CardType.FEEDS_LIST);
        if (viewControl2 != null && viewControl2 instanceof FeedsListViewControl) {
            // The feeds list is touched only when the page is not showing and its row is in the
            // range, and then stopVideoPlay(false) is called.
            if (!isShowing && viewControl2.getViewPosition() >= visibleFirst && viewControl2.getViewPosition() <= visibleLast) {
                ((FeedsListViewControl) viewControl2).stopVideoPlay(false);
            }
        }
    }

    /**
     * 控制广告视频播放
     */
    public void gdtVideoControl(GDTVideoControlType controlType) {
        // Uses the saved range rather than taking a new one. The middle and bottom ads always get
        // the control type after their range is refreshed.
        MJWhetherViewControl viewControl4 = getViewControl(CardType.MIDDLE_AD);
        if (viewControl4 != null && viewControl4 instanceof WeatherMiddleAdViewControl) {
            viewControl4.setAdapterPos(mFirstPos, mLastPos);
            ((WeatherMiddleAdViewControl) viewControl4).gdtVideoControl(controlType);
        }
        MJWhetherViewControl viewControl5 = getViewControl(CardType.BOTTOM_AD);
        if (viewControl5 != null && viewControl5 instanceof WeatherBottomAdViewControl) {
            MJLogger.v("zdxgdtvideo", "------- weather listadapter onResume ---- firstPos--" + mFirstPos + "      lastPos-- " + mLastPos);
            viewControl5.setAdapterPos(mFirstPos, mLastPos);
            ((WeatherBottomAdViewControl) viewControl5).gdtVideoControl(controlType);
        }
        // The feeds list and both above-forecast ads get the control type only when their row lies
        // in the saved range.
        MJWhetherViewControl viewControl2 = getViewControl(CardType.FEEDS_LIST);
        if (viewControl2 != null && viewControl2 instanceof FeedsListViewControl) {
            if (viewControl2.getViewPosition() >= mFirstPos && viewControl2.getViewPosition() <= mLastPos) {
                ((FeedsListViewControl) viewControl2).gdtVideoControl(controlType);
            }
        }
        MJWhetherViewControl viewControl7 = getViewControl(CardType.ABOVE_15_DAYS_AD);
        if (viewControl7 != null && viewControl7 instanceof WeatherAboveForecastDayAdViewControl) {
            if (viewControl7.getViewPosition() >= mFirstPos && viewControl7.getViewPosition() <= mLastPos) {
                ((WeatherAboveForecastDayAdViewControl) viewControl7).gdtVideoControl(controlType);
            }
        }
        MJWhetherViewControl viewControl8 = getViewControl(CardType.ABOVE_24_HOUR_AD);
        if (viewControl8 != null && viewControl8 instanceof WeatherAboveForecastHourAdViewControl) {
            if (viewControl8.getViewPosition() >= mFirstPos && viewControl8.getViewPosition() <= mLastPos) {
                ((WeatherAboveForecastHourAdViewControl) viewControl8).gdtVideoControl(controlType);
            }
        }
    }

    /**
     * Defaults: ads not at the top and the bottom video not stopped.
     */
    public void recordAdShow(int first, int last) {
        recordAdShow(first, last, false, false);
    }

    /**
     * Same as the four-argument form with the bottom video not stopped.
     */
    public void recordAdShow(int first, int last, boolean isAdPosTop) {
        recordAdShow(first, last, isAdPosTop, false);
    }

    //如果feeds在屏幕的前 那么检测底部广告应该在后台
    public void recordAdShowWithFeedTop(int first, int last, boolean isAdTop) {
        recordAdShow(first, last, false, isAdTop);
    }

    /**
     * 停止底部广告视频
     */
    public void stopBottomVideo() {
        MJWhetherViewControl viewControl = getViewControl(CardType.BOTTOM_AD);
        if (viewControl != null && viewControl instanceof WeatherBottomAdViewControl) {
            viewControl.setAdapterPos(-1, -1);
            ((WeatherBottomAdViewControl) viewControl).recordAdShow(mIsFeedsTop);
        }
    }

    /**
     * 按新的可见区间更新底部广告
     */
    public void stopBottomVideo(int newVisibleFirst, int newVisibleLast) {
        mFirstPos = newVisibleFirst;
        mLastPos = newVisibleLast;
        MJWhetherViewControl viewControl = getViewControl(CardType.BOTTOM_AD);
        if (viewControl != null && viewControl instanceof WeatherBottomAdViewControl) {
            viewControl.setAdapterPos(newVisibleFirst, newVisibleLast);
            ((WeatherBottomAdViewControl) viewControl).recordAdShow(mIsFeedsTop);
        }
    }

    /***********************************广告相关 end**************************************************/
    public void updateCityInfo(AreaInfo areaInfo) {
        this.mCityInfo = areaInfo;
    }
    /***********************************生肖运势相关**************************************************/

    public void updateZodiacCard(int cityId) {
        MJLogger.d("zodiacc", "updateZodiacCard: ");
        OperationEvent event = OperationEventManager.getInstance()
                .getEventByPosition(new OperationEventPosition(cityId, OperationEventPage.P_WEATHER_MAIN, OperationEventRegion.R_MAIN_ZODIAC));
        if (event == null || !"1".equals(event.entrance_name)) {
            removeCard(CardType.ZODIAC);
            return;
        }
        // The callback changes mCards and refreshes the list. Whether that happens on the main
        // thread is up to ZodiacDataManager.
        ZodiacDataManager.instance().getList(zodiacList -> {
            if (zodiacList == null || zodiacList.isEmpty()) {
                removeCard(CardType.ZODIAC);
            } else {
                updateFrontTopView();
            }
        });
    }

    /**
     * 在指数卡片之后插入生肖运势卡片，已存在则不重复插入
     */
    private void updateFrontTopView() {
        MJLogger.d("zodiacc", "updateFrontTopView: ");
        // Only the first INDEX card is checked, and only the slot right after it counts as already
        // holding the zodiac card. With no INDEX card nothing is inserted.
        for (int i = 0; i < mCards.size(); i++) {
            BaseCard card = mCards.get(i);
            if (card.card_type == CardType.INDEX.ordinal()) {
                if (i + 1 < mCards.size() && mCards.get(i + 1).card_type == CardType.ZODIAC.ordinal()) {
                    break;
                } else {
                    MJLogger.d("zodiacc", "updateFrontTopView222: ");
                    ZodiacCard baseCard = new ZodiacCard();
                    baseCard.card_type = CardType.ZODIAC.ordinal();
                    // isUpdate is set on each newly inserted zodiac card before the refresh.
                    baseCard.isUpdate = true;
                    mCards.add(i + 1, baseCard);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }
    /***********************************生肖运势相关 end**************************************************/
}
