/*
 * Presenter for a subscription settings screen: it sends add, edit and delete subscription
 * requests, loads a city list, and shows wheel pickers for city, crowd and level. Every network
 * result and every picker choice is passed back through MainCallback, and the UI then decides what
 * to do next. The cities grouped by getCitys are the map that showChooseDialog expects. The wheel
 * adapters, saved wheel positions and the last confirmed city are kept in fields, so a picker that
 * is opened again starts from its previous state. pickerDialog is shared by the level picker and
 * the add and edit success handlers.
 */
package com.dradenix.member.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.areamanagement.db.LocalCityDBHelper;
import com.dradenix.base.MJPresenter;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.msc.entity.MemberSubList;
import com.dradenix.http.msc.entity.ScenicListBean;
import com.dradenix.http.msc.subscribe.SubSiriasisAddRequest;
import com.dradenix.http.msc.subscribe.SubSiriasisDeleteRequest;
import com.dradenix.http.msc.subscribe.SubSiriasisEditRequest;
import com.dradenix.http.sunstroke.SunstrokeCitysRequest;
import com.dradenix.http.sunstroke.bean.SunstrokeCitysBean;
import com.dradenix.member.R;
import com.dradenix.pickerview.lib.WheelView;
import com.dradenix.pickerview.listener.OnItemSelectedListener;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.ToastTool;
import com.dradenix.webview.pickcity.CityWheelAdapter;
import com.dradenix.webview.pickcity.ScenicWheelAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SubCitysPresenter extends MJPresenter<SubCitysPresenter.MainCallback> {
	/**
	 * Province entries taken from the map's keys; only cityName is set on each entry.
	 */
	private ArrayList<LocalCityDBHelper.CityInfo> provinceList;

	/**
	 * Cities of the province shown in the city wheel; rebuilt each time a province is selected.
	 */
	private ArrayList<LocalCityDBHelper.CityInfo> cityList;

	private CityWheelAdapter provinceAdapter;

	private CityWheelAdapter cityAdapter;

	/**
	 * Scratch object reused while building the province and city lists; it holds no state between
	 * calls.
	 */
	private LocalCityDBHelper.CityInfo tempCity;

	/**
	 * Wheel positions saved when a city is confirmed, so reopening the picker restores them; both
	 * start at 0.
	 */
	private int selectedProvinceIndex;

	private int selectedCityIndex;

	private ScenicWheelAdapter peopleAdapter;

	private List<ScenicListBean.ScenicInfo> peopleList;

	/**
	 * Last city confirmed in the city picker, with provinceName filled in; it decides which
	 * province's cities are listed when the picker reopens.
	 */
	private LocalCityDBHelper.CityInfo currentCity;
	private ScenicListBean.ScenicInfo selectedPeople;

	private ScenicWheelAdapter levelAdapter;

	private List<ScenicListBean.ScenicInfo> levelList;

	/**
	 * Level currently highlighted in the level wheel; it is reset to the first entry each time
	 * that picker opens.
	 */
	private ScenicListBean.ScenicInfo selectedLevel;
	/**
	 * Picker type codes passed to showCancelConfirmDialog so it can reopen the matching picker.
	 */
	public final int SUB_CITY = 1;
	public final int SUB_PEOPLE = 2;
	public final int SUB_LEVEL = 3;
	/**
	 * Level picker dialog, kept so the level picker does not open twice and so add and edit
	 * successes can close it.
	 */
	private MJDialog pickerDialog;


	public SubCitysPresenter(MainCallback callback) {
		super(callback);
	}

	/**
	 * UI callbacks that receive picker choices, city loading results and subscription request
	 * outcomes.
	 */
	public interface MainCallback extends MJPresenter.ICallback {
		/***
		 * 修改城市的回调
		 */
		void changeCity(LocalCityDBHelper.CityInfo city);

		/***
		 * 修改人群的回调
		 */
		void changePeople(ScenicListBean.ScenicInfo people);

		/***
		 * 修改级别的回调
		 */
		void changeLevel(ScenicListBean.ScenicInfo level,MJDialog dialog);

		/***
		 * 取消人群级别的选择
		 */
		void chooseCancel();

		/**获取城市列表成功*/
		void getCitysSuccess(LinkedHashMap<String, List<SunstrokeCitysBean.CityInfo>> data);

		/**获取城市列表失败*/
		void getCitysFail();

		/**创建中暑订阅回调*/
		void addStubCallBack(MemberSubList.SiriasisRes res, ScenicListBean.ScenicInfo currentScenicInfo);

		/**编辑中暑订阅回调*/
		void editStubCallBack(MemberSubList.SiriasisRes res,int peopleId,int level,String cityName);

		/**删除中暑订阅*/
		void deleteStub(MJBaseRespRc mjBaseRespRc);
	}

	/**
	 * 添加中暑订阅
	 *
	 * @param verifyCode 验证code
	 */

	public void addSunstrokeSub(int verifyCode, String cityId, int level, final ScenicListBean.ScenicInfo currentScenicInfo) {
		// On a transport failure only a toast is shown and addStubCallBack is not called. On any
		// response the callback runs whatever the code is.
		new SubSiriasisAddRequest(verifyCode, cityId, level, currentScenicInfo.id).execute(new MJBaseHttpCallback<MemberSubList.SiriasisRes>() {
			@Override
			protected void onFailed(MJException e) {
				ToastTool.showToast(R.string.sub_fail);
			}

			@Override
			protected void onSuccess(MemberSubList.SiriasisRes respRc) {
				// Code 0 closes the shared picker dialog, code 13 shows the server's own
				// description, and any other code shows a generic message.
				if (respRc.getCode()==0){
					ToastTool.showToast(R.string.subscribe_success);
					if (pickerDialog!=null&&pickerDialog.isShowing())
						pickerDialog.dismiss();
				}else if (respRc.getCode()==13){
					ToastTool.showToast(respRc.getDesc());
				}else {
					ToastTool.showToast(R.string.sub_no_date);
				}
				mCallback.addStubCallBack(respRc,currentScenicInfo);
			}
		});
	}

	/**
	 * 删除订阅
	 *
	 * @param verifyCode 验证code
	 */

	public void deleteSunstrokeSub(int verifyCode, String cityId, int level, int grantId) {
		// The grant id identifies the subscription to remove; deleteStub is called only when a
		// response arrives, not on failure.
		new SubSiriasisDeleteRequest(verifyCode, cityId, level, grantId).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
			@Override
			protected void onFailed(MJException e) {
				ToastTool.showToast(R.string.cancel_subscribe_fail);
			}

			@Override
			protected void onSuccess(MJBaseRespRc respRc) {
				// The success message is shown only for code 0; any other code shows the failure
				// message.
				if (respRc.getCode() == 0) {
					ToastTool.showToast(R.string.cancel_subscribe_success);
				} else {
					ToastTool.showToast(R.string.cancel_subscribe_fail);
				}
				mCallback.deleteStub(respRc);
			}
		});
	}

	/**
	 * 编辑订阅
	 *
	 * @param verifyCode 验证code
	 */

	public void editSunstrokeSub(int verifyCode, String cityId, String oldCityId, int level, int grantId, final int peopleId, final int levelId, final String cityName) {
		// Only verifyCode, the two city ids, level and grantId go into the request; peopleId,
		// levelId and cityName are handed back unchanged to editStubCallBack.
		new SubSiriasisEditRequest(verifyCode, cityId, oldCityId, level, grantId).execute(new MJBaseHttpCallback<MemberSubList.SiriasisRes>() {
			@Override
			protected void onFailed(MJException e) {
				ToastTool.showToast(R.string.sub_fail);
			}

			@Override
			protected void onSuccess(MemberSubList.SiriasisRes respRc) {
				// Same code handling as in addSunstrokeSub: 0 closes the picker, 13 shows the
				// server text, other codes show a generic message.
				if (respRc.getCode()==0){
					ToastTool.showToast(R.string.edit_sub_success);
					if (pickerDialog!=null&&pickerDialog.isShowing())
						pickerDialog.dismiss();
				}else if (respRc.getCode()==13){
					ToastTool.showToast(respRc.getDesc());
				}else {
					ToastTool.showToast(R.string.sub_no_date);
				}
				mCallback.editStubCallBack(respRc,peopleId,levelId,cityName);
			}
		});
	}


	/**
	 * 获取城市列表
	 */

	public void getCitys() {
		// A null response, a nonzero code or an empty city list is reported as getCitysFail, just
		// like a network failure.
		new SunstrokeCitysRequest().execute(new MJBaseHttpCallback<SunstrokeCitysBean>() {
			@Override
			protected void onFailed(MJException e) {
				mCallback.getCitysFail();
			}

			@Override
			protected void onSuccess(SunstrokeCitysBean respRc) {
				// LinkedHashMap keeps provinces in the order they first appear. For example,
				// cities A(province X), B(Y), C(X) give {X:[A, C], Y:[B]}.
				LinkedHashMap<String, List<SunstrokeCitysBean.CityInfo>> map = new LinkedHashMap<>();
				if (respRc != null && respRc.getCode() == 0 && respRc.citys != null && respRc.citys.size() > 0) {
					List<SunstrokeCitysBean.CityInfo> allCitys = respRc.citys;
					for (int i = 0; i < allCitys.size(); i++) {
						SunstrokeCitysBean.CityInfo cityinfo = allCitys.get(i);
						String province = cityinfo.province;
						List<SunstrokeCitysBean.CityInfo> tempList = map.get(province);
						if (tempList == null) {
							tempList = new ArrayList<>();
						}
						tempList.add(cityinfo);
						// Putting the same list back under an existing key does not change that
						// key's place in a LinkedHashMap.
						map.put(province, tempList);
					}
					mCallback.getCitysSuccess(map);
				} else {
					mCallback.getCitysFail();
				}
			}
		});
	}

	/**
	 * 取消选择时的确认对话框，继续则重新打开对应的选择框
	 */
	private void showCancelConfirmDialog(final Context context, final LinkedHashMap<String, List<SunstrokeCitysBean.CityInfo>> map, final int type) {
        // The positive button reopens the picker with isConfirmDialog set to true, so cancelling
        // that reopened picker closes it without asking again. The negative button gives up
        // through chooseCancel.
        new MJDialogDefaultControl.Builder(context)
                .content("中途取消后无法保存哦")
                .contentGravity(1)
                .positiveText("继续填")
                .negativeText("不填了")
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        dialog.dismiss();
                        // map is used only for the city picker; the crowd and level pickers are
                        // reopened without it.
                        if (type == SUB_CITY) {
                            SubCitysPresenter.this.showChooseDialog(context, map, true);
                        } else if (type == SUB_PEOPLE){
                            showPickPeopleDialog(context,true);
                        }else if (type == SUB_LEVEL){
                            showPickLevelDialog(context,true);
                        }
                    }
                })
                .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        dialog.dismiss();
                        mCallback.chooseCancel();
                    }
                })
                .show();
                }


	/**
	 * 城市选择对话框
	 */

	@SuppressLint("ClickableViewAccessibility")
	public void showChooseDialog(final Context context, final LinkedHashMap<String, List<SunstrokeCitysBean.CityInfo>> map, final boolean isConfirmDialog) {
		MJDialogCustomControl.Builder builder = new MJDialogCustomControl.Builder(context);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_map_pick_city, null);
		final TextView cancelTv = (TextView) view.findViewById(R.id.choose_city_cancel);
		final TextView okTv = (TextView) view.findViewById(R.id.choose_city_ok);
		final WheelView proWheel = (WheelView) view.findViewById(R.id.pick_province);
		final WheelView cityWheel = (WheelView) view.findViewById(R.id.pick_city);

		proWheel.setCenterTextSize(16);
		cityWheel.setCenterTextSize(16);

		proWheel.setOuterTextSize(14);
		cityWheel.setOuterTextSize(14);
		// The province adapter is built once from the first map passed in; later calls reuse it
		// even if a different map is given.
		if (provinceAdapter == null) {
			provinceList = new ArrayList<LocalCityDBHelper.CityInfo>();

			for (String key : map.keySet()) {
				tempCity = new LocalCityDBHelper.CityInfo();
				tempCity.cityName = key;
				provinceList.add(tempCity);
			}
			provinceAdapter = new CityWheelAdapter(provinceList);

		}
		proWheel.setAdapter(provinceAdapter);
		proWheel.setCurrentItem(selectedProvinceIndex);
		cityList = new ArrayList<LocalCityDBHelper.CityInfo>();
		List<SunstrokeCitysBean.CityInfo> temp = null;
		// Cities come from the province of the last confirmed city, otherwise from the first
		// province in map order.
		if (currentCity != null && !TextUtils.isEmpty(currentCity.provinceName)) {
			temp = map.get(currentCity.provinceName);
		} else {
			Set<Map.Entry<String, List<SunstrokeCitysBean.CityInfo>>> entrySet = map.entrySet();
			Iterator<Map.Entry<String, List<SunstrokeCitysBean.CityInfo>>> iterator = entrySet.iterator();
			temp = iterator.next().getValue();
		}

		// With no cities for that province the method returns before any dialog is built, so
		// nothing is shown.
		if (temp == null || temp.isEmpty()) {
			return;
		}

		for (SunstrokeCitysBean.CityInfo info : temp) {
			tempCity = new LocalCityDBHelper.CityInfo();
			tempCity.cityId = (int) info.cityId;

			tempCity.cityName = info.cityName;
			cityList.add(tempCity);
		}
		cityAdapter = new CityWheelAdapter(cityList);
		cityWheel.setAdapter(cityAdapter);
		cityWheel.setCurrentItem(selectedCityIndex);
		proWheel.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(int index) {
				// The index is checked against the province list because the wheel can report
				// positions outside it.
				if (provinceList == null || cityList == null || index >= provinceList.size() || index < 0) {
					return;
				}
				// The city wheel goes back to its first row because the previous position may not
				// exist in the new province's list.
				cityWheel.setCurrentItem(0);
				if (provinceList.get(index) == null) {
					return;
				}
				String proName = provinceList.get(index).cityName;
				List<SunstrokeCitysBean.CityInfo> tmp = map.get(proName);
				cityList.clear();
				if (tmp == null || tmp.isEmpty()) {
					return;
				}
				for (SunstrokeCitysBean.CityInfo info : tmp) {
					// Entries that are null, have id 0 or have no name are skipped when a province
					// is changed by scrolling.
					if (info != null && info.cityId != 0 && !TextUtils.isEmpty(info.cityName)) {
						tempCity = new LocalCityDBHelper.CityInfo();
						tempCity.cityId = (int) info.cityId;
						tempCity.cityName = info.cityName;
						cityList.add(tempCity);
					}
				}
				cityAdapter = new CityWheelAdapter(cityList);
				cityWheel.setAdapter(cityAdapter);
			}
		});

		// Dragging the province wheel disables OK until the city wheel reports a selection, so the
		// city list and the chosen province match when OK is pressed. Returning false lets the
		// wheel still handle the touch.
		proWheel.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_MOVE) {
					okTv.setClickable(false);
					okTv.setEnabled(false);
				}
				return false;
			}
		});

		cityWheel.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(int index) {
				okTv.setClickable(true);
				okTv.setEnabled(true);

			}
		});

		final MJDialog dialog = builder.customView(view).build();
		dialog.setCanceledOnTouchOutside(false);
		cancelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// A first-time picker asks for confirmation before cancelling; a picker reopened
				// from that confirmation closes without asking again.
				if (!isConfirmDialog)
					showCancelConfirmDialog(context, map, SUB_CITY);
			}
		});

		okTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LocalCityDBHelper.CityInfo provinceCity = (LocalCityDBHelper.CityInfo) proWheel.getAdapter().getItem(proWheel.getCurrentItem());
				LocalCityDBHelper.CityInfo currentSelectCity = (LocalCityDBHelper.CityInfo) cityWheel.getAdapter().getItem(cityWheel.getCurrentItem());
				currentCity = currentSelectCity;
				// For a city with id 33 the saved positions return to 0 and the city's own name is
				// used as its province name. Other cities save the current wheel positions and
				// take the province name from the province wheel.
				if (currentCity.cityId == 33) {
					selectedProvinceIndex = 0;
					selectedCityIndex = 0;
					currentCity.provinceName = currentSelectCity.cityName;
				} else {
					selectedProvinceIndex = proWheel.getCurrentItem();
					selectedCityIndex = cityWheel.getCurrentItem();
					currentCity.provinceName = provinceCity.cityName;
				}

				mCallback.changeCity(currentCity);
				dialog.dismiss();
			}
		});
		dialog.show();

	}
	/**
	 * 级别选择
	 */

	public void showPickLevelDialog(final Context context, final boolean isConfirmDialog) {

		MJDialogCustomControl.Builder builder = new MJDialogCustomControl.Builder(context);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_sub_pick_people, null);
		TextView title = (TextView) view.findViewById(R.id.choose_city_title);
		title.setText("选择级别");
		final TextView cancelTv = (TextView) view.findViewById(R.id.choose_city_cancel);
		final TextView okTv = (TextView) view.findViewById(R.id.choose_city_ok);
		final WheelView levelWheel = (WheelView) view.findViewById(R.id.pick_people);

		levelWheel.setCenterTextSize(16);
		levelWheel.setOuterTextSize(14);
		// The level list is built once from a string array. Ids start at 3, so the first level
		// gets id 3 and the second gets id 4.
		if (levelAdapter == null) {
			levelList = new ArrayList<ScenicListBean.ScenicInfo>();

			String[] levelArray = AppDelegate.getAppContext().getResources().getStringArray(R.array.sub_list_level);

			for (int i = 0; i < levelArray.length; i++) {
				ScenicListBean.ScenicInfo info = new ScenicListBean.ScenicInfo();
				info.id = i + 3;
				info.name = levelArray[i];
				levelList.add(info);
			}
			levelAdapter = new ScenicWheelAdapter(levelList);

		}
		levelWheel.setAdapter(levelAdapter);
		levelWheel.setCurrentItem(0);
		// The wheel is reset to the first row, so selectedLevel must match it even if the user
		// confirms without scrolling.
		selectedLevel = levelList.get(0);
		levelWheel.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(int index) {
				selectedLevel = levelList.get(index);
			}
		});

		// If the level picker is already showing, no second dialog opens. The adapter and
		// selection have already been reset at this point.
		if (pickerDialog != null && pickerDialog.isShowing()) {
			return;
		}
		pickerDialog = builder.customView(view).build();
		pickerDialog.setCanceledOnTouchOutside(false);
		cancelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pickerDialog.dismiss();
				if (!isConfirmDialog)
					showCancelConfirmDialog(context, null, SUB_LEVEL);
			}
		});

		okTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is not closed here; the callback receives it and decides, and an add
				// or edit that returns code 0 closes it through pickerDialog.
				mCallback.changeLevel(selectedLevel,pickerDialog);
			}
		});
		pickerDialog.show();

	}
	/**
	 * 人群选择
	 */

	public void showPickPeopleDialog(final Context context, final boolean isConfirmDialog) {

		MJDialogCustomControl.Builder builder = new MJDialogCustomControl.Builder(context);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_sub_pick_people, null);
		final TextView cancelTv = (TextView) view.findViewById(R.id.choose_city_cancel);
		final TextView okTv = (TextView) view.findViewById(R.id.choose_city_ok);
		final WheelView peopleWheel = (WheelView) view.findViewById(R.id.pick_people);

		peopleWheel.setCenterTextSize(16);
		peopleWheel.setOuterTextSize(14);
		// Crowd ids are the array positions starting at 0, so the first entry has id 0.
		if (peopleAdapter == null) {
			peopleList = new ArrayList<ScenicListBean.ScenicInfo>();

			String[] peopleArray = AppDelegate.getAppContext().getResources().getStringArray(R.array.sub_list_people);

			for (int i = 0; i < peopleArray.length; i++) {
				ScenicListBean.ScenicInfo info = new ScenicListBean.ScenicInfo();
				info.name = peopleArray[i];
				info.id = i;
				peopleList.add(info);
			}
			peopleAdapter = new ScenicWheelAdapter(peopleList);
		}
		peopleWheel.setAdapter(peopleAdapter);
		peopleWheel.setCurrentItem(0);
		// Matches the wheel being reset to row 0, so confirming without scrolling picks the first
		// entry.
		selectedPeople = peopleList.get(0);
		peopleWheel.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(int index) {
				selectedPeople = peopleList.get(index);
			}
		});
		final MJDialog dialog = builder.customView(view).build();
		dialog.setCanceledOnTouchOutside(false);
		cancelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (!isConfirmDialog)
					showCancelConfirmDialog(context, null, SUB_PEOPLE);
			}
		});

		okTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The choice is reported before the dialog closes; unlike the level picker, this
				// dialog closes itself.
				mCallback.changePeople(selectedPeople);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
