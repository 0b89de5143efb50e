/*
 * Bottom-anchored city picker: setCustomDialogView stretches the window to full width and a fixed
 * 466dp height at the bottom, then fills a grid from the city_name string array. Each city becomes
 * an AddressTagBean whose id is its array index, and any entry equal to the builder's default city
 * is marked selected. Tapping an item passes its bean to this builder's own OnPositiveCallback.
 */
package com.dradenix.dialog.control;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.adapter.MJDialogAddressListAdapter;
import com.dradenix.dialog.bean.AddressTagBean;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.tool.DeviceTool;
import com.dradenix.widget.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description:城市选择Dialog</p>
 */

public class MJDialogAddressSelectionControl extends AbsDialogControl<MJDialogAddressSelectionControl.Builder> {
	private RecyclerView cityList;
	private MJDialogAddressListAdapter adapter;
	private TextView titleView2;

	public MJDialogAddressSelectionControl(final Builder builder) {
		super(builder);
	}

	/**
	 * 加载dialog的layout布局
	 */
	@Override
	public int layoutId() {
		return R.layout.mj_dialog_address_select;
	}

	@Override
	protected void setCustomDialogView(MJDialog mMJDialog, View dialogView) {
		Window window = mMJDialog.getWindow();
		if(window != null) {
			// Clearing the decor padding lets the content span the full width set below.
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			// Height is fixed in dp and converted to pixels, whatever the list length.
			layoutParams.height = DeviceTool.dp2px(466.0F);
			layoutParams.windowAnimations = R.style.BottomInAndOutStyle;
			layoutParams.gravity = Gravity.BOTTOM;
			window.setAttributes(layoutParams);
			window.setBackgroundDrawableResource(android.R.color.transparent);
		}
		// Runs after the base class has inflated the layout, so the tv_title and rv_city lookups
		// see the final view.
		initCityList(dialogView);
	}

	private void initCityList(View view) {
		String[] citys_=mBuilder.context.getResources().getStringArray(R.array.city_name);
		final List<AddressTagBean> tags = new ArrayList<>();
		for (int i = 0 ; i < citys_.length ; i ++){
			AddressTagBean bean=new AddressTagBean();
			bean.id = i;
			bean.cityName = citys_[i] ;
			// A null or empty default leaves every item unselected; several equal names in the
			// array would all be selected.
			if(!TextUtils.isEmpty(mBuilder.defultSelectCity)) {
				if (citys_[i].equals(mBuilder.defultSelectCity)) {
					bean.isSelect = true;
				}
			}
			tags.add(bean);
		}
		titleView2 = view.findViewById(R.id.tv_title);
		cityList= view.findViewById(R.id.rv_city);
		// Six spans per row, so an item taking 2 spans fits three per row and one taking 3 fits
		// two per row.
		GridLayoutManager layoutManager = new GridLayoutManager(mBuilder.context,6);
		final GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// E.g. position 26 returns 2 (three per row), position 27 returns 3 (two per row).
				if(position>26){
					//第27项之后每项占半行
					return 3 ;
				}else{
					//其余每项占三分之一行
					return 2 ;
				}

			}
		};
		layoutManager.setSpanSizeLookup(spanSizeLookup);
		cityList.setLayoutManager(layoutManager);
		adapter = new MJDialogAddressListAdapter(mBuilder.context, tags, new MJDialogAddressListAdapter.OnItemCallback() {
			@Override
			public void onItemClick(AddressTagBean tagBean) {
				// No dismiss happens here; closing after a pick is left to the callback.
				if (mBuilder.onPositiveCallback != null) {
					mBuilder.onPositiveCallback.onClick(tagBean);
				}
			}
		});
		cityList.setAdapter(adapter);
		// Title comes from the base builder; a null title leaves the text empty.
		titleView2.setText(mBuilder.title);
	}

	public static class Builder extends MJDialogDefaultControl.Builder {
		/**
		 * Hides the base builder's onPositiveCallback of another type: positiveCallback() sets
		 * only this field, while the base onPositive setter sets the other one used by the
		 * buttons.
		 */
		public OnPositiveCallback onPositiveCallback;
		/**
		 * Compared to the city names with exact equals; null or empty means no preselection.
		 */
		public String defultSelectCity  ;

		public Builder(@NonNull Context context) {
			super(context);
		}

		public Builder(@NonNull Context context, ETypeDialog type) {
			super(context, type);
		}

		public Builder positiveCallback(@NonNull OnPositiveCallback callback) {
			this.onPositiveCallback = callback;
			return this;
		}
		public Builder defultSelectCity(String cityName) {
			this.defultSelectCity = cityName;
			return this;
		}
	}

	public interface OnPositiveCallback {
		void onClick(AddressTagBean tage);
	}
}
