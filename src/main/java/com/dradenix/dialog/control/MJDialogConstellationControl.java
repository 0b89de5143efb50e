/*
 * Constellation picker on a WheelView: setCustomDialogView loads names from the constellation_name
 * string array, defaults the preselected name to the first entry, sets cyclic scrolling and
 * positions the wheel. getSelectedConstellation reads the wheel back as an index string and a
 * name, turning an entry equal to "-" into index -1 and an empty name.
 */
package com.dradenix.dialog.control;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.pickerview.adapter.ArrayWheelAdapter;
import com.dradenix.pickerview.lib.WheelView;
import com.dradenix.widget.R;

import java.util.Arrays;
import java.util.List;

/**
 * <p>Description:星座选择器 </p>
 */

public class MJDialogConstellationControl extends AbsDialogControl<MJDialogConstellationControl.Builder> {
	// 星座选择滚轮
	protected WheelView constellationView;
	// 星座名列表
	private List<String> constellationNames;

	public MJDialogConstellationControl(Builder builder) {
		super(builder);
	}

	private void initWheel(MJDialog mMJDialog, String selectConstellation) {
		ArrayWheelAdapter<String> constellationAdapter = new ArrayWheelAdapter<>(constellationNames, constellationNames.size());
		constellationView.setAdapter(constellationAdapter);
		// A name not found in the list falls back to index 0.
		constellationView.setCurrentItem(constellationNames.indexOf(selectConstellation) >= 0 ? constellationNames.indexOf(selectConstellation) : 0);
	}

	/**
	 * 获取当前选择的item索引及星座名
	 */
	public String[] getSelectedConstellation() {
		String[] selectedConstellation = new String[2];
		// Slot 0 holds the index as text, slot 1 the name. E.g. current item 3 gives {"3", name at
		// 3}, while an item whose name is "-" gives {"-1", ""}.
		selectedConstellation[0] = Integer.toString(constellationView.getCurrentItem());
		if (!constellationNames.isEmpty()) {
			// 星座名
			selectedConstellation[1] = constellationNames.get(constellationView.getCurrentItem());
		} else {
			selectedConstellation[1] = "";
		}
		if ("-".equals(selectedConstellation[1])) {
			selectedConstellation[0] = "-1";
			selectedConstellation[1] = "";
		}
		return selectedConstellation;
	}

	/**
	 * 加载dialog的layout布局
	 */
	@Override
	public int layoutId() {
		return R.layout.mj_dialog_constellation;
	}

	@Override
	protected void setCustomDialogView(MJDialog mMJDialog, View dialogView) {
		constellationNames = Arrays.asList(mBuilder.context.getResources().getStringArray(R.array.constellation_name));
		constellationView = (WheelView) dialogView.findViewById(R.id.constellation);
		// The default is written back into the builder, so reusing it later carries the first name
		// as its selection.
		if (getBuilder().selectConstellation == null) {
			getBuilder().selectConstellation = constellationNames.get(0);
		}
		// isLoop is set false in the builder constructor and this builder has no setter for it.
		constellationView.setCyclic(getBuilder().isLoop);
		initWheel(mMJDialog, getBuilder().selectConstellation);
	}

	public static class Builder extends MJDialogDefaultControl.Builder {
		protected boolean isLoop;
		protected String selectConstellation;

		public Builder(@NonNull Context context) {
			super(context, ETypeDialog.CONSTELLATION);
			isLoop = false;
		}

		/**
		 * Only a name that exactly equals an array entry gets preselected.
		 */
		public Builder pickConstellation(String selectConstellation) {
			this.selectConstellation = selectConstellation;
			return this;
		}

	}
}
