/*
 * Vertical layout that hosts the dynamic menu ad, keeping one reusable controller per ad position
 * in a map. loadAllAd, called from every constructor, is guarded by isLoading and requests the
 * menu position. The controller's callbacks set menuView through updateAdView, then call
 * refreshMenu to rebuild the children with dividers. That rebuild happens only once the menu
 * result has arrived and an ad has been available. Clicks on the menu view reach its controller
 * through the position stored in the view's tag.
 */
package com.dradenix.mjad.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.R;
import com.dradenix.mjad.common.control.MyAdViewControl;
import com.dradenix.mjad.common.listener.AdViewShownListener;
import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.tool.DeviceTool;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的aview
 */
public class MyAdView extends LinearLayout implements View.OnClickListener {
	/**
	 * Current menu ad view; null makes refreshMenu hide the whole layout.
	 */
	private View menuView;
	/**
	 * Set by updateAdView for the menu position and cleared by each loadAllAd, so refreshMenu
	 * waits for the menu result.
	 */
	private boolean menuAdResolved;
	/**
	 * Set true whenever a controller's isAvailable flag flips in either direction; nothing here
	 * resets it.
	 */
	private boolean hasAvailableAd;
	private boolean isLoading;
	private Context context;
	/**
	 * 定义不同位置的广告ViewControl
	 */
	private Map<AdCommonInterface.AdPosition, MyAdViewControl> controls = new HashMap<AdCommonInterface.AdPosition, MyAdViewControl>();

	public MyAdView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public MyAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public MyAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}


	/**
	 * 重新绘制菜单动态布局
	 */
	private void refreshMenu() {
		removeAllViews();
		View customView = menuView;
		if (customView != null) {
			if (customView != null) {
				customView.setTag(AdCommonInterface.AdPosition.POS_MY_PAGE_DYNAMIC_MENU);
				customView.setOnClickListener(MyAdView.this);
				addView(customView);
			}
			// The count includes the menu view just added. With one child neither branch runs, so
			// only the top divider at index 0 and the bottom divider appended at the end are
			// added.
			if (getChildCount() == 3) {
				addDivider(true, 1);
				addDivider(true, 3);
			} else if (getChildCount() == 2) {
				addDivider(true, 1);
			}
			addDivider(false, 0);
			addDivider(false, -1);
			setVisibility(VISIBLE);
			requestLayout();
		} else {
			setVisibility(GONE);
		}
	}

	/**
	 * 添加item之间的分割线
	 *
	 * @param leftMargin
	 * @param index
	 */
	private void addDivider(boolean leftMargin, int index) {
		ImageView imageDivider = new ImageView(context);
		imageDivider.setImageDrawable(new ColorDrawable(DeviceTool.getColorById(context, R.color.ad_setting_item_divider_color)));
		imageDivider.setBackgroundColor(DeviceTool.getColorById(context, R.color.mj_item_normal));
		imageDivider.setScaleType(ImageView.ScaleType.FIT_XY);
		if (index != -1) {
			addView(imageDivider, index);
		} else {
			addView(imageDivider);
		}

		// The layout params exist only after addView, which is why the divider is added before
		// they are adjusted; its height is set to 1 pixel.
		LinearLayout.LayoutParams layoutParams = (LayoutParams) imageDivider.getLayoutParams();
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = 1;
		// 添加左边距
		if (leftMargin) {
			imageDivider.setPadding((int) DeviceTool.getDeminVal(R.dimen.setting_divider_margin_left), 0, 0, 0);
		}
		// The top divider at index 0 also gets a top margin of the group height dimension.
		if (index == 0) {
			layoutParams.setMargins(0, (int) DeviceTool.getDeminVal(R.dimen.setting_group_height), 0, 0);
		}
	}

	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
		loadAllAd();
	}

	private void loadPositionAd(Context context, final AdCommonInterface.AdPosition position) {
		MyAdViewControl adControl = controls.get(position);
		if (adControl == null) {
			adControl = new MyAdViewControl(context);
			controls.put(position, adControl);
		}
		final MyAdViewControl adControl1 = adControl;
		// Each load replaces the listener on the reused controller. Both callbacks clear isLoading
		// so loadAllAd can run again.
		adControl.setOnAdViewVisibleListener(new AdViewShownListener() {

			@Override
			public void onAdViewGone(MojiAdGoneType code, String msg) {
				if (adControl1.isAvailable) {
					adControl1.isAvailable = false;
					hasAvailableAd = true;
				}
				// Normal gone and click-close count as a shown result with no view, which sets
				// menuView to null. Other codes leave menuView as it was.
				if (code != null && (code.equals(MojiAdGoneType.GONE_WITH_NORMAL) || code.equals
						(MojiAdGoneType
								.GONE_WITH_CLICK_CLOSE))) {
					updateAdView(position, null, true);
				} else {
					updateAdView(position, null, false);
				}
				if (menuAdResolved && hasAvailableAd) {
					refreshMenu();
				}
				isLoading = false;
			}

			@Override
			public void onAdViewVisible(AbsAdStyleViewCreater viewCreater) {
				// A null creator, or one flagged isUpdate, is treated as not shown, so menuView
				// keeps its last value.
				if (viewCreater == null || viewCreater.isUpdate) {
					updateAdView(position, null, false);
				} else {
					if (!adControl1.isAvailable) {
						adControl1.isAvailable = true;
						hasAvailableAd = true;
					}
					updateAdView(position, viewCreater.getView(), true);
				}
				if (menuAdResolved && hasAvailableAd) {
					refreshMenu();
				}
				isLoading = false;
			}
		});
		adControl.loadAd(position);
	}

	private void updateAdView(AdCommonInterface.AdPosition position, View view, boolean isShown) {
		if (position == AdCommonInterface.AdPosition.POS_MY_PAGE_DYNAMIC_MENU) {
			if (isShown) {
				// Only a shown result replaces menuView. A null view here also clears read
				// red-point messages for id 14.
				menuView = view;
				// 仅清理菜单红点
				if (view == null) {
					RedPointManager.getInstance().clearReadedMessage(14, true);
				}
			}
			menuAdResolved = true;
			if (menuView != null && menuView.getVisibility() == VISIBLE) {
				MyAdViewControl adControl = controls.get(position);
				if (adControl != null) {
					//记录展示
					adControl.recordShow(menuView);
				}
			}
		}
	}

	/**
	 * Together with isLoading, this makes a call while a load is pending return without starting
	 * another.
	 */
	public synchronized void loadAllAd() {
		if (isLoading) {
			return;
		}
		isLoading = true;
		menuAdResolved = false;
		// 刷新动态菜单区域
		loadPositionAd(context, AdCommonInterface.AdPosition.POS_MY_PAGE_DYNAMIC_MENU);
	}


	@Override
	public void onClick(View v) {
		if (v == null || v.getTag() == null) {
			return;
		}
		// refreshMenu tags the menu view with its position, so this cast holds for clicks on that
		// view.
		AdCommonInterface.AdPosition adPosition = (AdCommonInterface.AdPosition) v.getTag();
		switch (adPosition) {
			case POS_MY_PAGE_DYNAMIC_MENU:
				// 菜单
				MyAdViewControl adControl = controls.get(v.getTag());
				if (adControl != null) {
					//清除菜单红点
					RedPointManager.getInstance().clearReadedMessage(14, true);
					// 记录点击
					adControl.setClick(v);
				}
				break;
			default:
				break;
		}
	}

}
