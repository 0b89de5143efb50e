/*
 * Fills the live home page's RecyclerView from one flat list of row types, handing each type to a
 * presenter that creates and binds its holder. setData rebuilds that list from a HomePageInfo and
 * records where each section starts. A bottom-ad row is later inserted at one of those starts, but
 * only once both the home data and the ad callback have arrived, in either order. The city list
 * request and the city ad request run at the same time, and whichever finishes second merges ads
 * into the hot-city row. The word-moment and nearby presenters are not built here, so
 * setWordMomentPresenter and setNearLivePresenter must run before the adapter counts, binds or
 * refreshes.
 */
package com.dradenix.newliveview.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.snsforum.LiveHomeCityChangeRequest;
import com.dradenix.http.snsforum.entity.City;
import com.dradenix.http.snsforum.entity.CityChangeResult;
import com.dradenix.http.snsforum.entity.HomePageInfo;
import com.dradenix.http.snsforum.entity.HomeVideo;
import com.dradenix.http.snsforum.entity.ITextPicture;
import com.dradenix.http.snsforum.entity.Rank;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.common.CommonAdCallback;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.data.MojiAdData;
import com.dradenix.mjad.common.listener.AdViewCloseListener;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.newliveview.category.CategoryWaterFallActivity;
import com.dradenix.newliveview.category.CityWaterFallActivity;
import com.dradenix.newliveview.home.presenter.BottomAdItemPresenter;
import com.dradenix.newliveview.home.presenter.CategoryItemPresenter;
import com.dradenix.newliveview.home.presenter.CityRankPresenter;
import com.dradenix.newliveview.home.presenter.DayPerfectItemPresenter;
import com.dradenix.newliveview.home.presenter.FooterPresenter;
import com.dradenix.newliveview.home.presenter.HotCityItemPresenter;
import com.dradenix.newliveview.home.presenter.IBottomAdNotifyCallback;
import com.dradenix.newliveview.home.presenter.ITextPictureCallback;
import com.dradenix.newliveview.home.presenter.NearLiveNoPicturePresenter;
import com.dradenix.newliveview.home.presenter.NearLivePresenter;
import com.dradenix.newliveview.home.presenter.NewPersonRankItemPresenter;
import com.dradenix.newliveview.home.presenter.PhotographyVideoPresenter;
import com.dradenix.newliveview.home.presenter.PictureRankItemPresenter;
import com.dradenix.newliveview.home.presenter.QuickNavigationItemPresenter;
import com.dradenix.newliveview.home.presenter.SubjectPresenter;
import com.dradenix.newliveview.home.presenter.WordMomentPresenter;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJBaseRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row order and count come only from itemTypes, which every adapter callback reads, so each change
 * to that list must be followed by a notify call before the RecyclerView lays out again.
 */
public class LiveAdapter extends AbsRecyclerAdapter
{
	/**
	 * 置顶banner
	 */
	public static final int	TYPE_DAY_PERFECT		= 1;
	/**
	 * 快速导航
	 */
	public static final int	TYPE_QUICK_NAVIGATION	= 2;
	/**
	 * 热门分类
	 */
	public static final int	TYPE_HOT_CATEGORY		= 3;
	/**
	 * 热门城市
	 */
	public static final int	TYPE_HOT_CITY			= 4;
	/**
	 * 实名认证用户
	 */
	public static final int	TYPE_RANK_CERTIFICATION	= 6;
	/**
	 * 官方推荐
	 */
	public static final int	TYPE_RANK_OFFICIAL		= 7;
	/**
	 * 底部广告
	 */
	public static final int	TYPE_BOTTOM_AD			= 8;
	/**
	 * 天气瞬间 标题
	 */
	public static final int	TYPE_WORD_TITLE			= 9;
	/**
	 * 天气时刻 内容
	 */
	public static final int	TYPE_WORD_PICTURE		= 10;
	/**
	 * 天气时刻 footer
	 */
	public static final int	TYPE_WORD_MOMENT_FOOTER	= 11;
	/**
	 * 附近实点主题
	 */
	public static final int	TYPE_NEAR_TITLE			= 12;
	/**
	 * 附近实点 内容
	 */
	public static final int	TYPE_NEAR_PICTURE		= 13;
	/**
	 * 附近实点无图
	 */
	public static final int	TYPE_NEAR_NO_PICTURE	= 14;
	/**
	 * 底部赞助商
	 */
	public static final int	TYPE_FOOTER_BOTTOM		= 15;
	/**
	 * 附近实点 footer
	 */
	public static final int	TYPE_NEAR_FOOTER		= 16;

	/**
	 * Each TYPE_ value serves both as the RecyclerView view type and as the entry stored in
	 * itemTypes, so the values must stay distinct for the create and bind switches to dispatch
	 * correctly.
	 */
	public static final int	TYPE_CITY_RANK			= 17;
	/**
	 * This type has a create case but no bind case, so its row gets no data from onBindViewHolder.
	 */
	public static final int	TYPE_PHOTOGRAPHY_VIDEO_TITLE	= 18;
	public static final int	TYPE_PHOTOGRAPHY_VIDEO	= 19;
	public static final int TYPE_SUBJECT = 20;

	/**
	 * Read only in the constructor, where it is passed to the category presenter.
	 */
	private boolean			showListType			= true;

	/**
	 * Holds the last city-change response, so that an ad callback arriving after the list can
	 * still merge into it; it is cleared at the start of each load.
	 */
	private CityChangeResult	mCityChangeResult;
	/**
	 * Sent with the next city-change request and replaced by each response's page_cursor, so every
	 * request continues from the previous response.
	 */
	private String mCityChangePageCursor;
	/**
	 * Holds one entry per adapter position with that row's TYPE_ value, and its size is the item
	 * count.
	 */
	private List<Integer>	itemTypes				= new ArrayList<>();

	/**
	 * Holds the itemTypes indices where sections begin, counted as they will be once the reserved
	 * ad row is removed, plus a final entry for the end of the list.
	 */
	private List<Integer> sectionPositions = new ArrayList<>();
	/**
	 * Set once the ad presenter reports at least one slot. Together with isHomeDataLoaded it gates
	 * the insert, so whichever of setData and the ad callback comes last performs it.
	 */
	private boolean			isInitBottomAdSuccess = false;
	/**
	 * Blocks a second insert until updateBottomAd clears it.
	 */
	private boolean			isBottomAdInserted = false;
	/**
	 * Set at the end of setData and cleared by updateBottomAd, so a reloaded ad waits for fresh
	 * home data.
	 */
	private boolean			isHomeDataLoaded = false;
	/**
	 * Taken from the ad callback as the count minus one, so a count of 3 selects
	 * sectionPositions.get(2).
	 */
	private int bottomAdRecordPosition = -1;//底部广告插入位置在sectionPositions中的下标
	/**
	 * Compared against the visible range in recordBottomadShow, and stays -1 until the first
	 * insert.
	 */
	private int bottomAdPositiion = -1;//底部广告插入位置
	/**
	 * Maps a city-list slot to the ad control that fills it; attachAdToCityList fills it and it is
	 * handed to the hot-city presenter. Parameters with the same name in setCityList,
	 * setModuleList and setData shadow this field.
	 */
	private Map<Integer, CommonAdControl>	positionAdControls = new HashMap<>();
	/**
	 * Holds the controls from the latest city-ad request, each carrying a 1-based index into the
	 * city list.
	 */
	private List<CommonAdControl>			cityAdControls;
	private DayPerfectItemPresenter			dayPerfectPresenter;
	private CategoryItemPresenter			categoryPresenter;
	private HotCityItemPresenter			hotCityPresenter;
	private QuickNavigationItemPresenter	quickNavigationPresenter;
	private NewPersonRankItemPresenter		newPersonRankPresenter;
	private PictureRankItemPresenter		certificationRankPresenter;
	private PictureRankItemPresenter		officialRankPresenter;
	private WordMomentPresenter				wordMomentPresenter;
	private NearLivePresenter				nearLivePresenter;
	private BottomAdItemPresenter		bottomAdPresenter;
	private NearLiveNoPicturePresenter		nearLiveNoPicturePresenter;
	private FooterPresenter footerPresenter;
	private CityRankPresenter mCityRankPresenter;
	private PhotographyVideoPresenter photographyVideoPresenter;
	private SubjectPresenter subjectPresenter;
	/**
	 * Used as the category view's parent and to read visible positions after the ad insert; while
	 * it is null the insert skips its exposure check.
	 */
	private RecyclerView recyclerView;
	/**
	 * Builds every presenter except the word-moment and nearby ones and runs init on the two rank
	 * presenters, quick navigation, new-person rank and subject; several presenters are given a
	 * null callback.
	 */
	public LiveAdapter(Context context, FragmentManager fm)
	{
		super(context);
		dayPerfectPresenter = new DayPerfectItemPresenter(context, dayPerfectCallBack);
		categoryPresenter = new CategoryItemPresenter(context, textPictureCallback, fm);
		hotCityPresenter = new HotCityItemPresenter(context, hotCityCallBack);
		quickNavigationPresenter = new QuickNavigationItemPresenter(context, null);
		newPersonRankPresenter = new NewPersonRankItemPresenter(context);
		certificationRankPresenter = new PictureRankItemPresenter(context, 3);
		officialRankPresenter = new PictureRankItemPresenter(context, 1);
		certificationRankPresenter.showLevel(true);
		officialRankPresenter.showLevel(true);
		bottomAdPresenter = new BottomAdItemPresenter(context, iBottomAdNotifyCallback);
		bottomAdPresenter.setAdViewCloseListener(mAdViewCloseListen);
		nearLiveNoPicturePresenter = new NearLiveNoPicturePresenter(context, null);
		footerPresenter = new FooterPresenter(context,null);
		mCityRankPresenter = new CityRankPresenter(context,null);
		photographyVideoPresenter = new PhotographyVideoPresenter(context);
		subjectPresenter = new SubjectPresenter(context,null);
		categoryPresenter.isShowListType(showListType);
		certificationRankPresenter.init();
		officialRankPresenter.init();
		quickNavigationPresenter.init();
		newPersonRankPresenter.init();
		subjectPresenter.init();
	}

	/**
	 * A type without a case, TYPE_WORD_PICTURE among them, falls to the default and gets a
	 * word-moment item holder.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		RecyclerView.ViewHolder holder;
		switch (viewType)
		{
		case TYPE_DAY_PERFECT:
			holder = dayPerfectPresenter.createHolder(mInflater, parent);
			break;
		case TYPE_QUICK_NAVIGATION:
			holder = quickNavigationPresenter.createHolder(mInflater, parent);
			break;
		case TYPE_HOT_CATEGORY:
			holder = categoryPresenter.createHolder(mInflater, parent);
			break;
		case TYPE_HOT_CITY:
			holder = hotCityPresenter.createHolder(mInflater, parent);
			break;
		case TYPE_BOTTOM_AD:
			holder = bottomAdPresenter.createHolder(mInflater, parent);
			break;
		case TYPE_NEAR_TITLE:
			holder = nearLivePresenter.createNearLiveTitleHolder(mInflater, parent);
			break;
		case TYPE_NEAR_PICTURE:
			holder = nearLivePresenter.createNearLiveItemHolder(mInflater, parent);
			break;
		case TYPE_WORD_TITLE:
			holder = wordMomentPresenter.createTitleHolder(mInflater, parent);
			break;
		case TYPE_WORD_MOMENT_FOOTER:
			holder =  wordMomentPresenter.createFooterViewHolder(mInflater, parent);
			break;
		case TYPE_NEAR_NO_PICTURE:
			holder = nearLiveNoPicturePresenter.createNoPictureHolder(mInflater, parent);
			break;
		case TYPE_NEAR_FOOTER:
			holder = nearLivePresenter.createFooterViewHolder(mInflater, parent);
			break;
		case TYPE_RANK_CERTIFICATION:
			holder = certificationRankPresenter.createHolder(mInflater, parent);
			break;
		case TYPE_RANK_OFFICIAL:
			holder = officialRankPresenter.createHolder(mInflater, parent);
			break;
		case TYPE_FOOTER_BOTTOM:
			holder = footerPresenter.createBottomHolder(mInflater,parent);
			break;
		case TYPE_CITY_RANK:
			holder = mCityRankPresenter.createViewHolder(mInflater,parent);
			break;
		case TYPE_PHOTOGRAPHY_VIDEO_TITLE:
			holder = photographyVideoPresenter.createVideoTitleHolder(mInflater,parent);
			break;
		case TYPE_PHOTOGRAPHY_VIDEO:
			holder = photographyVideoPresenter.createVideoItemHolder(mInflater,parent);
			break;
		case TYPE_SUBJECT:
			holder = subjectPresenter.createSubjectHolder(mInflater,parent);
			break;
		default:
			holder = wordMomentPresenter.createWordItemHolder(mInflater, parent);
			break;
		}
		return holder;
	}

	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder)
	{
		super.onViewAttachedToWindow(holder);
		StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
		// Only word-moment and nearby pictures occupy a single column of the staggered grid; every
		// other row is stretched across all spans. The cast above assumes the RecyclerView uses a
		// StaggeredGridLayoutManager.
		if ((lp != null) && (getItemViewType(holder.getAdapterPosition()) != TYPE_WORD_PICTURE) && getItemViewType(holder.getAdapterPosition()) != TYPE_NEAR_PICTURE)
		{
			lp.setFullSpan(true);
		}
		// The category animation starts when its holder attaches and stops again in
		// onViewRecycled.
		if (holder != null && holder instanceof CategoryItemPresenter.CategoryHolder){
			if(categoryPresenter != null){
				categoryPresenter.toggleAnimationState(true);
			}
		}
	}

	/**
	 * Section rows bind from presenter state that setData set, so only the picture rows need the
	 * position. TYPE_PHOTOGRAPHY_VIDEO_TITLE, TYPE_NEAR_NO_PICTURE and TYPE_NEAR_FOOTER have no
	 * case here and bind nothing.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		int type = getItemViewType(position);
		switch (type)
		{
		case TYPE_DAY_PERFECT:
			dayPerfectPresenter.bindHolder(holder);
			break;
		case TYPE_QUICK_NAVIGATION:
			quickNavigationPresenter.bindHolder(holder);
			break;
		case TYPE_HOT_CATEGORY:
			categoryPresenter.bindHolder(holder);
			break;
		case TYPE_HOT_CITY:
			hotCityPresenter.bindHolder(holder);
			break;
		case TYPE_BOTTOM_AD:
			bottomAdPresenter.bindHolder(holder);
			break;
		case TYPE_NEAR_TITLE:
			nearLivePresenter.bindTitleHolder(holder);
			break;
		case TYPE_NEAR_PICTURE:
			// Turns the adapter position into an index in the nearby data: with the nearby title
			// at position 5, the picture at position 6 gets index 0.
			nearLivePresenter.bindNearLiveItemHolder(holder,position - getNearStartPosition() - 1);
			break;
		case TYPE_WORD_TITLE:
			wordMomentPresenter.bindTitleHolder(holder);
			break;
		case TYPE_WORD_MOMENT_FOOTER:
			wordMomentPresenter.bindFooterViewHolder(holder);
			break;
		case TYPE_RANK_CERTIFICATION:
			certificationRankPresenter.bindHolder(mContext, holder, R.string.rank_welcome, false, TYPE_RANK_CERTIFICATION);
			break;
		case TYPE_RANK_OFFICIAL:
			officialRankPresenter.bindHolder(mContext, holder, R.string.rank_recommend, false, TYPE_RANK_OFFICIAL);
			break;
		case TYPE_WORD_PICTURE:
			// Uses the same offset for word-moment pictures: with the title at 12, position 14
			// gives index 1. The raw position is passed along as well.
			wordMomentPresenter.bindWordItemHolder(holder, position - getWordStartPosition() - 1, position);
			break;
		case TYPE_FOOTER_BOTTOM:
			footerPresenter.bindHolder(holder);
			break;
		case TYPE_CITY_RANK:
			mCityRankPresenter.bindHolder(holder);
			break;
		case TYPE_PHOTOGRAPHY_VIDEO:
			photographyVideoPresenter.bindVideoItem(holder);
			break;
		case TYPE_SUBJECT:
			subjectPresenter.bindHolder(holder);
			break;
		default:
			break;
		}
	}

	/**
	 * A position outside itemTypes throws IndexOutOfBoundsException.
	 */
	@Override
	public int getItemViewType(int position)
	{
		return itemTypes.get(position);
	}

	public boolean isEmpty()
	{
		return itemTypes.size() == 0;
	}

	/**
	 * Calls into the word-moment presenter before counting, so that presenter must already be set
	 * when the RecyclerView asks for the count.
	 */
	@Override
	public int getItemCount()
	{
		wordMomentPresenter.getAdapterSize();
		return itemTypes.size();
	}

	/**
	 * Scans the whole list and keeps the last TYPE_WORD_TITLE index, or returns 0 when there is
	 * none. setData adds at most one title, so the last one is also the first.
	 */
	public int getWordStartPosition()
	{
		int start = 0;
		for (int i = 0; i < itemTypes.size(); i++)
		{
			if (itemTypes.get(i) == TYPE_WORD_TITLE)
			{
				start = i;
			}
		}
		return start;
	}

	/**
	 * Works the same way for TYPE_NEAR_TITLE, and its result feeds the nearby index in
	 * onBindViewHolder.
	 */
	public int getNearStartPosition()
	{
		int start = 0;
		for (int i = 0; i < itemTypes.size(); i++)
		{
			if (itemTypes.get(i) == TYPE_NEAR_TITLE)
			{
				start = i;
			}
		}
		return start;
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder)
	{
		super.onViewRecycled(holder);
		if (holder!= null && holder instanceof CategoryItemPresenter.CategoryHolder){
			if(categoryPresenter != null){
				categoryPresenter.toggleAnimationState(false);
			}
		}
	}

	/**
	 * Only the two rank presenters and the subject presenter are torn down from here.
	 */
	public void onDestroy()
	{
		if (officialRankPresenter != null){
			officialRankPresenter.onDestroy();
		}
		if (certificationRankPresenter != null){
			certificationRankPresenter.onDestroy();
		}
		if (subjectPresenter != null){
			subjectPresenter.onDestroy();
		}
	}
	/**
	 * Calls every presenter, including the word-moment and nearby ones, so both setters must have
	 * run first.
	 */
	public void setPullDownRefresh()
	{
		dayPerfectPresenter.setPullDownRefresh();
		categoryPresenter.setPullDownRefresh();
		hotCityPresenter.setPullDownRefresh();
		quickNavigationPresenter.setPullDownRefresh();
		newPersonRankPresenter.setPullDownRefresh();
		certificationRankPresenter.setPullDownRefresh();
		officialRankPresenter.setPullDownRefresh();
		wordMomentPresenter.setPullDownRefresh();
		nearLivePresenter.setPullDownRefresh();
		mCityRankPresenter.setPullDownRefresh();
		photographyVideoPresenter.setPullDownRefresh();
		subjectPresenter.setPullDownRefresh();
	}

	public void onTabLiveFragmentInVisible(){
		if (categoryPresenter != null){
			categoryPresenter.onTabLiveFragmentInVisible();
		}
	}

	public void onTabLiveFragmentVisible(){
		if (categoryPresenter != null){
			categoryPresenter.onTabLiveFragmentVisible();
		}
	}

	/**
	 * Passes the flag straight to the bottom-ad exposure record without checking whether the ad
	 * row is on screen; recordBottomadShow makes the range check.
	 */
	public void onVisibleChanged(boolean isVisible)
	{
		notifyBottomAdVisible(isVisible);
		if (dayPerfectPresenter != null)
		{
			dayPerfectPresenter.onVisibleChanged(isVisible);
		}
	}

	/**
	 * 记录底部广告位
	 * @param firstVisibleItemPositison
	 * @param lastVisibleItemPositison
	 */
	public void recordBottomadShow(int firstVisibleItemPositison, int lastVisibleItemPositison)
	{
		// The ad counts as visible only when its position lies in the inclusive range: an ad at 4
		// with a range of 2 to 7 counts as shown.
		if (bottomAdPositiion >= firstVisibleItemPositison && bottomAdPositiion <= lastVisibleItemPositison)
		{
			notifyBottomAdVisible(true);
		}
		else
		{
			notifyBottomAdVisible(false);
		}
	}
	/**
	 * No null check guards this presenter in getItemCount, in the word rows or in
	 * setPullDownRefresh, so set it before attaching the adapter.
	 */
	public void setWordMomentPresenter(WordMomentPresenter wordMomentPresenter)
	{
		this.wordMomentPresenter = wordMomentPresenter;
	}

	/**
	 * No null check guards this presenter in the nearby rows or in setPullDownRefresh, and setData
	 * uses it whenever two or more nearby items arrive.
	 */
	public void setNearLivePresenter(NearLivePresenter nearLivePresenter)
	{
		this.nearLivePresenter = nearLivePresenter;
	}
	/**
	 * 更新城市分类分页游标
	 * @param cursor
	 */
	public void setCityChangePageCursor(String cursor){
		// Only the next loadCityChangeData reads this value, and that call overwrites it with each
		// response's cursor.
		this.mCityChangePageCursor = cursor;
	}
	/**城市分类或排行切换**/
	public void setCityList(List<City> cityList, Map<Integer, CommonAdControl> positionAdControls)
	{
		// Updates the presenter first, then refreshes only the first hot-city row, since setData
		// adds at most one.
		hotCityPresenter.changeCity(cityList,positionAdControls);
		if (itemTypes != null)
		{
			for (int i = 0; i < itemTypes.size(); i++)
			{
				if(itemTypes.get(i) == TYPE_HOT_CITY)
				{
					this.notifyItemChanged(i);
					break;
				}
			}
		}
	}

	/**
	 * Follows the same pattern for the quick-navigation row; if setData left out that row, nothing
	 * changes on screen.
	 */
	public void setModuleList(List<HomePageInfo.Module> modules, Map<Integer, CommonAdControl> positionAdControls){
		quickNavigationPresenter.setData(modules,positionAdControls);
		if (itemTypes != null)
		{
			for (int i = 0; i < itemTypes.size(); i++)
			{
				if(itemTypes.get(i) == TYPE_QUICK_NAVIGATION)
				{
					this.notifyItemChanged(i);
					break;
				}
			}
		}
	}
	/**
	 * 数据刷新
	 * @param homePageInfo
	 */
	public void setData(HomePageInfo homePageInfo, Map<Integer, CommonAdControl> positionAdControls,
						Map<Integer, CommonAdControl> positionAdControls2, Map<Integer, CommonAdControl> positionAdControls3)
	{
		// A null page leaves the current rows as they are. Otherwise the list is rebuilt from
		// scratch in a fixed section order, and a section is added only when its source data
		// qualifies.
		if (homePageInfo != null)
		{
			// Both lists are cleared together because sectionPositions holds indices into
			// itemTypes.
			itemTypes.clear();
			sectionPositions.clear();
			// The first two sections record size() before adding, because the reserved ad row is
			// not in the list yet, so size() is the row's own index.
			if (homePageInfo.banner_list != null && homePageInfo.banner_list.size() > 0)
			{
				sectionPositions.add(itemTypes.size());
				itemTypes.add(TYPE_DAY_PERFECT);
				dayPerfectPresenter.setData(homePageInfo.banner_list,positionAdControls);
				dayPerfectPresenter.setBackgroundUrl(homePageInfo.banner_background_url);
			}
            if (homePageInfo.module_list != null && homePageInfo.module_list.size() > 0)
            {
                sectionPositions.add(itemTypes.size());
				itemTypes.add(TYPE_QUICK_NAVIGATION);
				quickNavigationPresenter.setData(homePageInfo.module_list,positionAdControls3);
				quickNavigationPresenter.setBackgroundUrl(homePageInfo.module_background_url);
			}
			// A placeholder ad row, always at index 2 when both the banner and quick-navigation
			// rows exist. insertBottomAd removes it before the real insert.
			itemTypes.add(TYPE_BOTTOM_AD);
			//初始化底部广告时，不显示出来
			if(bottomAdPresenter != null)
			{
				// Hides the ad view while only the reserved row is in the list.
				bottomAdPresenter.setVisible(View.GONE);
			}
			if (homePageInfo.block_list != null && homePageInfo.block_list.size() > 0)
			{
				// Later sections record size() - 1 because the reserved ad row sits before them,
				// which gives the index the row will have once insertBottomAd removes it. With the
				// banner at 0, navigation at 1 and the reserved row at 2, the category row is
				// added at 3 but recorded as 2.
				sectionPositions.add(itemTypes.size() - 1);
				itemTypes.add(TYPE_HOT_CATEGORY);
				categoryPresenter.setViewParent(recyclerView);
				categoryPresenter.setData(homePageInfo.block_list);
			}
			/** 附近实点 -- 填充布局时按图片数据控制总条数 **/
			if (homePageInfo.nearby_list != null && (homePageInfo.nearby_list.size() >= 0))
			{
				// Any non-null nearby list adds this section, even an empty one.
				sectionPositions.add(itemTypes.size() - 1);
				itemTypes.add(TYPE_NEAR_TITLE);
				int nearShowCount = homePageInfo.nearby_list.size();
				// Two or more items give picture rows plus a footer, and three are shown as two,
				// so counts of 2, 3 and 4 give 2, 2 and 4 picture rows. A count of zero or one
				// gives the single no-picture row, and the nearby presenter gets no data.
				if (nearShowCount > 1)
				{
					nearLivePresenter.setData(homePageInfo.nearby_list,homePageInfo.nearby_h5_url);
					// 3条时只显示2条
					if (nearShowCount == 3) {
						nearShowCount = nearShowCount - 1;
					}
					for (int i = 0; i < nearShowCount; i++)
					{
						itemTypes.add(TYPE_NEAR_PICTURE);
					}
					itemTypes.add(TYPE_NEAR_FOOTER);
				}
				else
				{
					//不足两条时显示无图布局
					itemTypes.add(TYPE_NEAR_NO_PICTURE);
				}
			}
			if (homePageInfo.city_list != null && homePageInfo.city_list.size() > 0)
			{
				sectionPositions.add(itemTypes.size() - 1);
				itemTypes.add(TYPE_HOT_CITY);
				hotCityPresenter.setData(homePageInfo.city_list,positionAdControls2);
			}
			if (homePageInfo.city_rank_list != null && homePageInfo.city_rank_list.size() > 0){
				sectionPositions.add(itemTypes.size() - 1);
				itemTypes.add(TYPE_CITY_RANK);
				mCityRankPresenter.setData(homePageInfo.city_rank_list);
			}
			if (homePageInfo.subject_list!=null&&homePageInfo.subject_list.size()>0){
				sectionPositions.add(itemTypes.size() - 1);
				itemTypes.add(TYPE_SUBJECT);
				subjectPresenter.setData(homePageInfo.subject_list);
			}
			List<Rank> certificationRankList = homePageInfo.certification_list;
			if (certificationRankList != null && certificationRankList.size() > 0)
			{
				sectionPositions.add(itemTypes.size() - 1);
				itemTypes.add(TYPE_RANK_CERTIFICATION);
				certificationRankPresenter.setData(homePageInfo.certification_list);
			}
			List<Rank> officialRankList = homePageInfo.offical_list;
			if (officialRankList != null && officialRankList.size() > 0)
			{
				sectionPositions.add(itemTypes.size() - 1);
				itemTypes.add(TYPE_RANK_OFFICIAL);
				officialRankPresenter.setData(homePageInfo.offical_list);
			}
			List<HomeVideo> mHomeVideos = homePageInfo.video_list;
			// At least two videos are needed. Only one title and one video row are added whatever
			// the count, and no section position is recorded for them.
			if (mHomeVideos != null && mHomeVideos.size() > 1)
			{
				itemTypes.add(TYPE_PHOTOGRAPHY_VIDEO_TITLE);
				// With exactly three videos, the third is removed from homePageInfo.video_list
				// itself. Four or more pass through unchanged: five gives min(4, 5) = 4, so no
				// removal happens.
				int photographyVideoShowCount = Math.min(4,homePageInfo.video_list.size());
				if (photographyVideoShowCount == 3){
					homePageInfo.video_list.remove(2);
				}
				itemTypes.add(TYPE_PHOTOGRAPHY_VIDEO);
				photographyVideoPresenter.setData(homePageInfo.video_list);
			}
			// 添加天气时刻的流
			if (homePageInfo.world_picture_list != null && homePageInfo.world_picture_list.size() > 0)
			{
				// Adds one TYPE_WORD_PICTURE row per picture, then a footer; the footer check
				// passes because the loop ran at least once.
				wordMomentPresenter.setData(homePageInfo.world_picture_list);
				sectionPositions.add(itemTypes.size() - 1);
			    itemTypes.add(TYPE_WORD_TITLE);
			    for(int i = 0; i < homePageInfo.world_picture_list.size(); i++)
			    {
				    itemTypes.add(TYPE_WORD_PICTURE);
			    }
				if (itemTypes.contains(TYPE_WORD_PICTURE)){
					itemTypes.add(TYPE_WORD_MOMENT_FOOTER);
				}
			}
			// The reserved ad row added earlier keeps the list non-empty here, so the sponsor
			// footer row is always appended.
			if(itemTypes.size() > 0)
			{

				footerPresenter.setData(homePageInfo.bottom_list);
				itemTypes.add(TYPE_FOOTER_BOTTOM);
			}
			// Once the reserved row is gone, this final entry equals the index just past the
			// footer, so choosing it appends the ad at the very end.
			sectionPositions.add(itemTypes.size() - 1);
			// Marks the data ready. If the ad callback has already arrived, the insert happens
			// now; otherwise the callback performs it.
			isHomeDataLoaded = true;
			//底部广告初始化成功且尚未插入时才插入底部广告
			if(!isBottomAdInserted && isInitBottomAdSuccess)
			{
				insertBottomAd();
			}
		}
	}
	/**
	 * 更新banner
	 */
	public void updateTopBannerData(List<HomePageInfo.Banner> bannerList , Map<Integer, CommonAdControl> positionAdControls2){
		// Ignored unless both arguments are non-null. It refreshes the banner through its
		// presenter without touching itemTypes, so it cannot add a banner row that setData left
		// out.
		if(bannerList!=null && positionAdControls2!=null){
			dayPerfectPresenter.setData(bannerList, positionAdControls2);
			dayPerfectPresenter.notifyDataHasChange();
		}
	}

	/**
	 * 初始底部广告
	 */
	public void updateBottomAd()
	{
		// Resets all three flags before asking for a new ad, so another setData together with the
		// ad callback is needed to insert again. An exception is logged and the flags stay reset.
		if(bottomAdPresenter != null)
		{
			try
			{
				isBottomAdInserted = false;
				isInitBottomAdSuccess = false;
				isHomeDataLoaded = false;
				bottomAdPresenter.updateBottomAd();
			}
			catch (Exception e)
			{
				MJLogger.e("LiveAdapter", e);
			}
		}
	}
	/**
	 * 插入底部广告位
	 */
	private synchronized void insertBottomAd()
	{
		// Nothing is placed until the callback has supplied a slot index.
		if(itemTypes == null || bottomAdRecordPosition < 0)
		{
			return;
		}
		//防止重复添加
		int placeholderIndex = itemTypes.indexOf(TYPE_BOTTOM_AD);
		// The reserved row is removed only when the list holds more than three rows.
		if(itemTypes.size() > 3 && placeholderIndex >= 0)
		{
			itemTypes.remove(placeholderIndex);
		}
		//bottomAdRecordPosition存储的是是sectionPosition的下标，所以价差越界的时候向前移动
		if(bottomAdRecordPosition >= sectionPositions.size() - 1)
		{
			// Clamps the index to the last entry, the end-of-list position: with five entries, a
			// slot index of 7 becomes 4. The clamped value is stored back in the field.
			bottomAdRecordPosition = sectionPositions.size() - 1;
		}
		bottomAdPositiion = sectionPositions.get(bottomAdRecordPosition);
		// The insert shifts every following row by one, so the whole data set is reported as
		// changed.
		if(bottomAdPositiion >= 0)
		{
			itemTypes.add(bottomAdPositiion, TYPE_BOTTOM_AD);
			notifyDataSetChanged();
			isBottomAdInserted = true;
			// Exposure is checked right away, since the ad may already be on screen without any
			// scroll.
			if (recyclerView != null)
			{
				//调用插入底部广告的方法后，判断底部广告的曝光
				int firstVisibleItems[] = new int[2];
				int lastVisibleItems[] = new int[2];
				firstVisibleItems = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPositions(firstVisibleItems);
				lastVisibleItems = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPositions(lastVisibleItems);
				int firstVisibleItem = Math.min(firstVisibleItems[0], firstVisibleItems[1]);
				int lastVisibleltem = Math.max(lastVisibleItems[0], lastVisibleItems[1]);
				recordBottomadShow(firstVisibleItem, lastVisibleltem);
			}
		}
	}

	/**
	 * Needed before setData for the category parent, and before the ad insert for the exposure
	 * check.
	 */
	public void setRecyclerView(RecyclerView recyclerview){
		this.recyclerView = recyclerview;
	}

	/**
	 * 记录当前底部广告，是否需要被曝光
	 * @param isVisible
	 */
	private void notifyBottomAdVisible(boolean isVisible)
	{
		if(bottomAdPresenter != null)
		{
			bottomAdPresenter.recordBottomadShow(isVisible);
		}
	}
	/**
	 * 处理城市分类数据广告
	 *
	 * @param cityList
	 */
	private List<City> attachAdToCityList(List<City> cityList)
	{
		// Each ad's index is 1-based: index 3 replaces cityList[2] with a new City flagged isAd
		// and maps slot 2 to that control. An index of 0 or past the end is skipped. The list is
		// changed in place and returned, and with no ads or no cities it comes back untouched.
		if (cityAdControls != null && cityAdControls.size() > 0 && cityList != null && cityList.size() > 0)
		{
			for (int i = 0; i < cityAdControls.size(); i++)
			{
				MojiAdData adInfo = cityAdControls.get(i).getAdInfo();
				if (adInfo.index - 1 < cityList.size() && (adInfo.index - 1) >= 0)
				{
					City city = new City();
					city.isAd = true;
					cityList.set((int) adInfo.index - 1, city);
					positionAdControls.put((int) adInfo.index - 1,cityAdControls.get(i));
				}
			}
		}
		return cityList;
	}

	/**
	 * 加载城市分类
	 */
	private void loadCityChangeData()
	{
		// When offline, the method shows a toast and returns before any request starts, so the
		// current cities stay.
		if (!DeviceTool.isConnected())
		{
			ToastTool.showToast(R.string.network_exception);
			return;
		}
		// The request is built here with the cursor from the last response.
		MJBaseRequest<String, CityChangeResult> httpRequest = new LiveHomeCityChangeRequest(mCityChangePageCursor);
		// Both flags go false so each callback below can tell whether the other has finished; the
		// one that finishes second merges.
		cityResultReady = false;
		cityAdLoaded = false;
		if (cityAdControls != null)
		{
			cityAdControls.clear();
		}
		if (positionAdControls != null)
		{
			positionAdControls.clear();
		}
		if (processPrefer == null)
		{
			processPrefer = new ProcessPrefer();
		}
		// Dropping the previous result keeps a late ad callback from merging into old cities.
		mCityChangeResult = null;
		final AreaInfo currentCity = MJAreaManager.getCurrentArea();
		final MojiAdRequest requestCityAdCommonInfo = new MojiAdRequest(AppDelegate.getAppContext());
		// This ad request and the city request below run at the same time.
		requestCityAdCommonInfo.getCommonAdInfo(currentCity, AdCommonInterface.AdPosition.POS_TIME_CITY_CLASSIFCATION, new CommonAdCallback()
		{
			@Override
			public void onSuccess(List<CommonAdControl> adControls, String serialId)
			{
				cityAdControls = adControls;
				cityAdLoaded = true;
				// Merges only if the city list has already arrived; otherwise the city callback
				// merges when it lands.
				if (cityResultReady && mCityChangeResult != null && mCityChangeResult.city_list != null)
				{
					CityChangeResult changResult = mCityChangeResult;
					List<City> city_list = mCityChangeResult.city_list;
					city_list = attachAdToCityList(city_list);
					changResult.city_list = city_list;
					hotCityPresenter.changeCity(mCityChangeResult.city_list,positionAdControls);
					// Only the first hot-city row is refreshed.
					for (int i = 0; i < itemTypes.size(); i++)
					{
						if (itemTypes.get(i) == TYPE_HOT_CITY)
						{
							LiveAdapter.this.notifyItemChanged(i);
							break;
						}
					}
				}
			}
			@Override
			public void onFailed(ERROR_CODE code, String serialId)
			{
				// If cityAdControls was still null, null goes to onSuccess, and attachAdToCityList
				// then leaves the list unchanged.
				if (cityAdControls != null)
				{
					cityAdControls.clear();
				}
				// With no ads the list still shows: merged here when it finished first.
				onSuccess(cityAdControls, serialId);
			}
		});
		httpRequest.execute(new MJHttpCallback<CityChangeResult>()
		{
			@Override
			protected void onSuccess(CityChangeResult cityChangeResult)
			{
				// The cursor advances on any non-null response, even one without a city list.
				if(cityChangeResult != null){
					mCityChangePageCursor = cityChangeResult.page_cursor;
				}
				// Merges now only if the ads have already arrived. In every case the result is
				// stored and marked ready, so a later ad callback can merge it.
				if (cityAdLoaded && cityChangeResult != null && cityChangeResult.city_list != null)
				{
					List<City> city_list = cityChangeResult.city_list;
					city_list = attachAdToCityList(city_list);
					cityChangeResult.city_list = city_list;
					hotCityPresenter.changeCity(cityChangeResult.city_list,positionAdControls);
					for (int i = 0; i < itemTypes.size(); i++)
					{
						if (itemTypes.get(i) == TYPE_HOT_CITY)
						{
							LiveAdapter.this.notifyItemChanged(i);
							break;
						}
					}
				}
				mCityChangeResult = cityChangeResult;
				cityResultReady = true;
			}

			// A failed city request changes nothing on screen and leaves cityResultReady false, so
			// the ad callback does not merge.
			@Override
			protected void onFailed(MJException e)
			{
			}
		});
	}
	private ProcessPrefer processPrefer = new ProcessPrefer();
	/**
	 * Ready flags for the two concurrent city callbacks, reset at the start of each load.
	 */
	boolean cityResultReady = false;
	boolean cityAdLoaded = false;
	/**
	 * A category tap opens the category waterfall page with the item's id and title.
	 */
	private ITextPictureCallback textPictureCallback = new ITextPictureCallback()
	{
		@Override
		public void onItemClick(ITextPicture picture)
		{
			openWaterFallActivity(picture.id(), picture.title(),CategoryWaterFallActivity.class);
		}
	};
	/**
	 * A banner tap triggers nothing in the adapter.
	 */
	private DayPerfectItemPresenter.DayPerfectCallBack dayPerfectCallBack = new DayPerfectItemPresenter.DayPerfectCallBack()
	{
		@Override
		public void onItemClick()
		{
		}
	};
	/**
	 * An item tap opens the city waterfall page; the change action reloads cities from the stored
	 * cursor and logs a click event.
	 */
	private HotCityItemPresenter.HotCityCallBack hotCityCallBack = new HotCityItemPresenter.HotCityCallBack()
	{
		@Override
		public void onItemClick(ITextPicture iditem)
		{
			openWaterFallActivity(iditem.id(), iditem.title(),CityWaterFallActivity.class);
		}

		@Override
		public void onCityChange()
		{
			loadCityChangeData();
			EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_CITY_CATEGORYL_CHANGE_CLICK);
		}
	};
	/**
	 * Removes every bottom-ad row, stepping i back after each removal so the row that slides into
	 * slot i is checked as well; each removal notifies the whole data set.
	 */
	private AdViewCloseListener mAdViewCloseListen = new AdViewCloseListener()
	{
		@Override
		public void onAdViewClose(String positionValue)
		{
			for (int i = 0; i < itemTypes.size(); i++)
			{
				if(itemTypes.get(i) == LiveAdapter.TYPE_BOTTOM_AD)
				{
					itemTypes.remove(i);
					i--;
					notifyDataSetChanged();
				}
			}
		}
	};
	/**
	 * 底部广告位状态更新机制
	 */
	private IBottomAdNotifyCallback iBottomAdNotifyCallback = new IBottomAdNotifyCallback()
	{
		@Override
		public void notifyItemChange(int seletedCount)
		{
			// A positive count is a 1-based slot among the section starts: 1 selects
			// sectionPositions.get(0).
			if(seletedCount > 0)
			{
				bottomAdRecordPosition = seletedCount - 1;
				isInitBottomAdSuccess = true;
				//广告尚未插入且首页数据已加载时，才能插入新的广告位
				if(!isBottomAdInserted && isHomeDataLoaded)
				{
					//插入广告位
					insertBottomAd();
				}
			}
			else
			{
				//防止非连续请求带来的错误
				int placeholderIndex = itemTypes.indexOf(TYPE_BOTTOM_AD);
				// A count of zero or less means no ad this time, so the reserved row is dropped,
				// again only when the list has more than three rows.
				if (itemTypes.size() > 3 && placeholderIndex >= 0) {
					itemTypes.remove(placeholderIndex);
					LiveAdapter.this.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * 打开水滴流页面
	 *
	 * @param id
	 */
	private void openWaterFallActivity(long id, String title, Class activityclass)
	{
		// The target activity receives the id under id_key and the title under id_title.
		Intent intent = new Intent(mContext, activityclass);
		Bundle bundle = new Bundle(3);
		bundle.putLong("id_key", id);
		bundle.putString("id_title", title);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}
}
