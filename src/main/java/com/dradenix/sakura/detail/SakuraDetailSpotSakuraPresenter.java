/*
 * Fills the scenic-spot section of a sakura detail screen from a SakuraDetailInfo. The constructor
 * looks up every child view once from the given root. setData then writes text and visibility into
 * those views: a blossom summary built from the count and variety list, the spot description, an
 * opening-hours and address block, and a traffic block whose drive and bus rows are shown or
 * hidden independently. The vipMode flag passed to setData only changes which label strings the
 * traffic rows use.
 */
package com.dradenix.sakura.detail;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dradenix.http.sakura.entity.SakuraDetailInfo;
import com.dradenix.sakura.R;
import com.dradenix.tool.AppDelegate;

import java.util.List;

public class SakuraDetailSpotSakuraPresenter {

	private DetailInfomationView sakuraDescView;
	private DetailInfomationView informationView;
	private TextView introduceView;
	private final View trafficView;
	private final TextView busLineView;
	private final TextView busLabelView;
	private final TextView driveLineView;
	private final TextView driveLabelView;
	private View descDividerView;
	private boolean vipMode;

	/**
	 * The root view must contain every listed id, because setData calls methods on these fields
	 * without null checks.
	 */
	public SakuraDetailSpotSakuraPresenter(View view) {
		sakuraDescView = view.findViewById(R.id.sakura_spot_sakura_desc);
		informationView = view.findViewById(R.id.sakura_spot_information);
		introduceView = view.findViewById(R.id.spot_introduce);
		trafficView = view.findViewById(R.id.traffic);
		busLineView = view.findViewById(R.id.bus_line);
		busLabelView = view.findViewById(R.id.bus_label);
		driveLineView = view.findViewById(R.id.drive_line);
		driveLabelView = view.findViewById(R.id.drive_label);
		descDividerView = view.findViewById(R.id.sakura_spot_sakura_desc_divider);
	}

    /**
     * Joins the varieties in list order with the separator, so [a, b, c] gives "a、b、c". A null or
     * empty list gives an empty string.
     */
    private String joinVarieties(List<String> sakuraVariety) {
        if(sakuraVariety == null || sakuraVariety.isEmpty()){
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (sakuraVariety.size() > 0) {
            sb.append(sakuraVariety.get(0));
            for (int i = 1; i < sakuraVariety.size(); i++) {
                sb.append("、");
                sb.append(sakuraVariety.get(i));
            }
        }
        return sb.toString();
    }

    public void setData(SakuraDetailInfo info, boolean vipMode){
		this.vipMode = vipMode;
		// A missing count yields an empty string, so the check below can treat a missing count the
		// same way as a missing variety list.
		String sakuraNumStr = TextUtils.isEmpty(info.sakura_num)?"":AppDelegate.getAppContext().getString(R.string.sakura_num,info.sakura_num);
		String sakuaVariety = "";
        if (info.spot_sakura_variety != null && !info.spot_sakura_variety.isEmpty()) {
            sakuaVariety = AppDelegate.getAppContext().getString(R.string.sakura_variety,joinVarieties(info.spot_sakura_variety));
        }
		// The description row and its divider are hidden together only when both the count text
		// and the variety text are empty. Otherwise the empty part is passed on as an empty
		// string.
		if(TextUtils.isEmpty(sakuraNumStr)&&TextUtils.isEmpty(sakuaVariety)){
			sakuraDescView.setVisibility(View.GONE);
			descDividerView.setVisibility(View.GONE);
		} else {
			sakuraDescView.setData(sakuraNumStr,sakuaVariety,"");
		}
		introduceView.setText(info.spot_desc);
		String openTime = AppDelegate.getAppContext().getString(R.string.spot_door_state,info.spot_door_state);
		String openTimeStr = AppDelegate.getAppContext().getString(R.string.spot_open_time,info.spot_open_time);
		String addressStr = AppDelegate.getAppContext().getString(R.string.spot_address,info.spot_address);
		informationView.setData(openTime,openTimeStr,addressStr);
		// With neither route present, the whole traffic container is hidden and the per-row code
		// is skipped.
		if(TextUtils.isEmpty(info.drive_line)&&TextUtils.isEmpty(info.bus_line)){
			trafficView.setVisibility(View.GONE);
		}else{
			if(!TextUtils.isEmpty(info.drive_line)){
				driveLabelView.setVisibility(View.VISIBLE);
			// Non-VIP and VIP users see different label strings for the same drive route. The bus
			// row below follows the same rule.
			if(!vipMode){
				driveLabelView.setText(R.string.sakura_drive);
			} else {
				driveLabelView.setText(R.string.sakura_drive_line);
			}
				driveLineView.setVisibility(View.VISIBLE);
				driveLineView.setText(info.drive_line);
			} else {
				driveLabelView.setVisibility(View.GONE);
				driveLineView.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(info.bus_line)){
				busLabelView.setVisibility(View.VISIBLE);
				busLineView.setVisibility(View.VISIBLE);
				busLineView.setText(info.bus_line);
				if(!vipMode){
					busLabelView.setText(R.string.trolleybus);
				} else {
					busLabelView.setText(R.string.salura_bus_line);
				}
			} else {
				busLabelView.setVisibility(View.GONE);
				busLineView.setVisibility(View.GONE);
			}
		}
	}
}
