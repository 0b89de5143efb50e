/*
 * Fetches scenic-spot lists and sends subscribe and unsubscribe requests, reporting results to a
 * MainCallback held by the base presenter. List responses are grouped by province into an
 * insertion-ordered map, which the view can pass back into showChooseDialog to build a two-wheel
 * province and city picker. The presenter keeps the last confirmed pick across dialog openings:
 * the city copy, its province name and both wheel positions. Add and delete responses go to the
 * callback or a toast, and most successful ones are also posted on the default EventBus as a
 * SubscribeEvent carrying a Spot.
 */
package com.dradenix.member.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dradenix.base.MJPresenter;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.http.msc.entity.ScenicListBean;
import com.dradenix.http.msc.subscribe.ScenicListRequest;
import com.dradenix.http.msc.subscribe.SubAllergyAddRequest;
import com.dradenix.http.msc.subscribe.SubAllergyDeleteRequest;
import com.dradenix.http.msc.subscribe.SubRFlowersAddRequest;
import com.dradenix.http.msc.subscribe.SubRFlowersDeleteRequest;
import com.dradenix.http.msc.subscribe.SubRedleafAddRequest;
import com.dradenix.http.msc.subscribe.SubRedleafDeleteRequest;
import com.dradenix.http.msc.subscribe.SubSakuraAddRequest;
import com.dradenix.http.msc.subscribe.SubSakuraDeleteRequest;
import com.dradenix.http.redleaves.entity.Spot;
import com.dradenix.http.redleaves.entity.SubscribeEvent;
import com.dradenix.member.R;
import com.dradenix.pickerview.lib.WheelView;
import com.dradenix.pickerview.listener.OnItemSelectedListener;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.ToastTool;
import com.dradenix.webview.pickcity.ScenicWheelAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Stateful presenter: the picker fields below live as long as the instance, so one presenter
 * should serve one picker across repeated showChooseDialog calls.
 */
public class ScenicPresenter extends MJPresenter<ScenicPresenter.MainCallback> {

    /**
     * Copy of the last city confirmed with the OK button, with its province name filled in; on
     * reopening, its province decides which cities the city wheel lists.
     */
    private ScenicListBean.ScenicInfo selectedScenic;
    /**
     * Wheel positions saved on OK and restored when the dialog reopens; both start at 0.
     */
    private int provinceIndex;
    private int cityIndex;
    /**
     * Built lazily on the first showChooseDialog call and reused afterwards, so later calls keep
     * the province names from the first map even if a different map is passed.
     */
    private ScenicWheelAdapter provinceAdapter;
    private ScenicWheelAdapter cityAdapter;
    /**
     * Scratch reference reused while building wheel items; it holds no meaning between calls.
     */
    private ScenicListBean.ScenicInfo pendingScenic;
    private ArrayList<ScenicListBean.ScenicInfo> provinces;
    private ArrayList<ScenicListBean.ScenicInfo> cities;

    public ScenicPresenter(MainCallback imp) {
        super(imp);
    }

    /**
     * Sends the list request for nId and groups the returned items by their province field, one
     * list entry per item.
     */
    public void getCitys(final int nId) {
        ScenicListRequest request = new ScenicListRequest(nId);
        request.execute(new MJBaseHttpCallback<ScenicListBean>() {
            @Override
            protected void onSuccess(ScenicListBean scenicListBean) {
                // LinkedHashMap keeps provinces in the order they first appear in the response,
                // which becomes the province wheel order in showChooseDialog.
                LinkedHashMap<String, List<ScenicListBean.ScenicInfo>> scenicInfoList = new LinkedHashMap<>();
                // A null bean, a non-zero code or an empty list all fall through to getScenicFail,
                // so the callback receives either a non-empty map or a failure, never an empty
                // map.
                if (scenicListBean != null && scenicListBean.getCode() == 0) {
                    if (scenicListBean.list != null && scenicListBean.list.size() > 0) {
                        List<ScenicListBean.ScenicInfo> scenicInfos = scenicListBean.list;
                        for (int i = 0; i < scenicInfos.size(); i++) {
                            ScenicListBean.ScenicInfo scenicInfo = scenicInfos.get(i);
                            // Get-or-create: the list for an already-seen province is appended to,
                            // so items A(P), B(Q), C(P) give P=[A,C], Q=[B].
                            List<ScenicListBean.ScenicInfo> tempList = scenicInfoList.get(scenicInfo.province);
                            if (tempList == null) {
                                tempList = new ArrayList<>();
                            }
                            tempList.add(scenicInfo);
                            scenicInfoList.put(scenicInfo.province, tempList);
                        }
                        mCallback.getScenicSuccess(scenicInfoList);
                        return;
                    }
                }
                mCallback.getScenicFail();
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.getScenicFail();
            }
        });
    }
    /**
     * Same request as getCitys, but each item already carries its own nested list, and that list
     * becomes the whole value for the item's province.
     */
    public void getOptimizeCitys(final int nId) {
        ScenicListRequest request = new ScenicListRequest(nId);
        request.execute(new MJBaseHttpCallback<ScenicListBean>() {
            @Override
            protected void onSuccess(ScenicListBean scenicListBean) {
                LinkedHashMap<String, List<ScenicListBean.ScenicInfo>> scenicInfoList = new LinkedHashMap<>();
                if (scenicListBean != null && scenicListBean.getCode() == 0) {
                    if (scenicListBean.list != null && scenicListBean.list.size() > 0) {
                        List<ScenicListBean.ScenicInfo> scenicInfos = scenicListBean.list;
                        for (int i = 0; i < scenicInfos.size(); i++) {
                            ScenicListBean.ScenicInfo scenicInfo = scenicInfos.get(i);
                            // Only the first item per province is used: for items A(P, list [x,y])
                            // then B(P, list [z]), P maps to [x,y] and B is skipped.
                            List<ScenicListBean.ScenicInfo> tempList = scenicInfoList.get(scenicInfo.province);
                            if (tempList == null) {
                                // The nested list is copied, so later changes to the map's lists
                                // do not reach the response bean.
                                tempList = new ArrayList<>(scenicInfo.list);
                                scenicInfoList.put(scenicInfo.province, tempList);
                            }
                        }
                        mCallback.getScenicSuccess(scenicInfoList);
                        return;
                    }
                }
                mCallback.getScenicFail();
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.getScenicFail();
            }
        });
    }

    /**
     * Implemented by the view; every result of the requests and of the picker dialog comes back
     * through these methods.
     */
    public interface MainCallback extends MJPresenter.ICallback {

        void getScenicSuccess(LinkedHashMap<String, List<ScenicListBean.ScenicInfo>> scenicInfoList);

        void getScenicFail();

        void changeScenic(ScenicListBean.ScenicInfo selectedScenic, int type);

        void cancelDialog();

        void deleteSuccess();

        void addStubCallback(MJBaseRespRc mjBaseRespRc, ScenicListBean.ScenicInfo selectedScenic);
    }

    /**
     * The response is handed to addStubCallback before any code check, so the view sees failures
     * as well; EventBus events follow only when the code is 0.
     */
    public void redleafAddRequest(final int nOldId, final int nNewId, final String strCityName, final ScenicListBean.ScenicInfo selectedScenic) {
        SubRedleafAddRequest request = new SubRedleafAddRequest(nOldId, nNewId);
        request.execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc baseResp) {
                mCallback.addStubCallback(baseResp, selectedScenic);
                if (baseResp.getCode() == 0) {
                    // When nNewId is non-zero, an event with the false flag, sub_state 1, and
                    // nNewId with strCityName is posted first.
                    if(nNewId != 0){
                        Spot spot = new Spot();
                        spot.sub_state = 1;
                        spot.attraction_id = nNewId;
                        spot.attraction_name = strCityName;
                        EventBus.getDefault().post(new SubscribeEvent(false, spot));
                    }
                    // Then an event with the true flag and sub_state 0 is posted for
                    // selectedScenic, which therefore must be non-null whenever the server returns
                    // code 0.
                    Spot spot = new Spot();
                    spot.sub_state = 0;
                    spot.attraction_id = selectedScenic.id;
                    spot.attraction_name = selectedScenic.name;
                    EventBus.getDefault().post(new SubscribeEvent(true, spot));

                }
            }

            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(R.string.sub_fail);
            }
        });
    }

    /**
     * strCityName only labels the posted Spot; the request itself sends nId alone.
     */
    public void redleafDeleteRequest(final int nId, final String strCityName) {
        SubRedleafDeleteRequest request = new SubRedleafDeleteRequest(nId);
        request.execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc baseResp) {
                // On code 0 the order is: broadcast the event, toast, then notify the view; any
                // other code shows the server's description instead.
                if (baseResp.getCode() == 0) {
                    Spot spot = new Spot();
                    spot.sub_state = 1;
                    spot.attraction_id = nId;
                    spot.attraction_name = strCityName;
                    EventBus.getDefault().post(new SubscribeEvent(false, spot));
                    ToastTool.showToast(R.string.cancel_subscribe_success);
                    mCallback.deleteSuccess();
                } else {
                    ToastTool.showToast(baseResp.getDesc());
                }
            }

            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(R.string.cancel_subscribe_fail);
            }
        });
    }

    /**
     * selectedScenic is dereferenced while the request is built, so it must be non-null; unlike
     * the red-leaf add, no EventBus event is posted here.
     */
    public void allergyAddRequest(int nNewId, int nOldId, ScenicListBean.ScenicInfo selectedScenic) {
        SubAllergyAddRequest request = new SubAllergyAddRequest(nNewId, nOldId, selectedScenic.name);
        request.execute(new MJBaseHttpCallback<MJBaseRespRc>() {

            @Override
            protected void onFailed(MJException arg0) {
                ToastTool.showToast(R.string.sub_fail);
            }

            @Override
            protected void onSuccess(MJBaseRespRc mjBaseRespRc) {
                // Forwarded whatever the response code; the view decides how to handle a failed
                // add.
                mCallback.addStubCallback(mjBaseRespRc, selectedScenic);
            }
        });
    }

    /**
     * Success notifies the view before showing the toast, the reverse of redleafDeleteRequest.
     */
    public void allergyDeleteRequest(int nId) {
        SubAllergyDeleteRequest request = new SubAllergyDeleteRequest(nId);
        request.execute(new MJBaseHttpCallback<MJBaseRespRc>() {

            @Override
            protected void onFailed(MJException arg0) {
                ToastTool.showToast(R.string.cancel_subscribe_fail);
            }

            @Override
            protected void onSuccess(MJBaseRespRc baseResp) {
                // The callback runs only when the response code is 0.
                if (baseResp.getCode() == 0) {
                    mCallback.deleteSuccess();
                    ToastTool.showToast(R.string.cancel_subscribe_success);
                } else {
                    ToastTool.showToast(baseResp.getDesc());
                }
            }
        });
    }

    /**
     * The same flow is used by rflowersAddRequest: post an event only when OK(), then forward the
     * response to the view in every case.
     */
    public void sakuraAddRequest(final int nNewId, final int nOldId, final ScenicListBean.ScenicInfo mSelectedScenic) {
        SubSakuraAddRequest request = new SubSakuraAddRequest(nNewId, nOldId);
        request.execute(new MJBaseHttpCallback<MJBaseRespRc>() {

            @Override
            protected void onFailed(MJException arg0) {
                ToastTool.showToast(R.string.sub_fail);
            }

            @Override
            protected void onSuccess(MJBaseRespRc baseResp) {
                if (baseResp.OK()) {
                    Spot spot = new Spot();
                    // Only attraction_id is set; name and sub_state keep the Spot defaults.
                    spot.attraction_id = nNewId;
                    EventBus.getDefault().post(new SubscribeEvent(true, spot));
                }
                mCallback.addStubCallback(baseResp, mSelectedScenic);
            }
        });
    }

    /**
     * A response that is not OK() produces no toast and no callback, unlike redleafDeleteRequest.
     */
    public void sakuraDeleteRequest(final int nId) {
        SubSakuraDeleteRequest request = new SubSakuraDeleteRequest(nId);
        request.execute(new MJBaseHttpCallback<MJBaseRespRc>() {

            @Override
            protected void onFailed(MJException arg0) {
                ToastTool.showToast(R.string.cancel_subscribe_fail);
            }

            @Override
            protected void onSuccess(MJBaseRespRc baseResp) {
                if (baseResp.OK()) {
                    Spot spot = new Spot();
                    spot.attraction_id = nId;
                    EventBus.getDefault().post(new SubscribeEvent(false, spot));
                    mCallback.deleteSuccess();
                    ToastTool.showToast(R.string.cancel_subscribe_success);
                }
            }
        });
    }

    public void rflowersAddRequest(final int nNewId, final int nOldId, final ScenicListBean.ScenicInfo mSelectedScenic) {
        SubRFlowersAddRequest request = new SubRFlowersAddRequest(nNewId, nOldId);
        request.execute(new MJBaseHttpCallback<MJBaseRespRc>() {

            @Override
            protected void onFailed(MJException arg0) {
                ToastTool.showToast(R.string.sub_fail);
            }

            @Override
            protected void onSuccess(MJBaseRespRc baseResp) {
                if (baseResp.OK()) {
                    Spot spot = new Spot();
                    spot.attraction_id = nNewId;
                    EventBus.getDefault().post(new SubscribeEvent(true, spot));
                }
                mCallback.addStubCallback(baseResp, mSelectedScenic);
            }
        });
    }

    /**
     * Mirrors sakuraDeleteRequest with the flowers delete request; a response that is not OK() is
     * ignored here too.
     */
    public void rflowersDeleteRequest(final int nId) {
        SubRFlowersDeleteRequest request = new SubRFlowersDeleteRequest(nId);
        request.execute(new MJBaseHttpCallback<MJBaseRespRc>() {

            @Override
            protected void onFailed(MJException arg0) {
                ToastTool.showToast(R.string.cancel_subscribe_fail);
            }

            @Override
            protected void onSuccess(MJBaseRespRc baseResp) {
                if (baseResp.OK()) {
                    Spot spot = new Spot();
                    spot.attraction_id = nId;
                    EventBus.getDefault().post(new SubscribeEvent(false, spot));
                    mCallback.deleteSuccess();
                    ToastTool.showToast(R.string.cancel_subscribe_success);
                }
            }
        });
    }

    /**
     * Builds and shows the picker from a map produced by getCitys or getOptimizeCitys; a null or
     * empty map, or an empty city list for the starting province, returns without showing
     * anything.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showChooseDialog(Context context, final LinkedHashMap<String, List<ScenicListBean.ScenicInfo>> list, final int nType) {
        if (list == null || list.isEmpty()) {
            return;
        }
        MJDialogCustomControl.Builder builder = new MJDialogCustomControl.Builder(context);
        View customView = LayoutInflater.from(context).inflate(R.layout.dialog_map_pick_city, null);
        final TextView cancel = (TextView) customView.findViewById(R.id.choose_city_cancel);
        final TextView ok = (TextView) customView.findViewById(R.id.choose_city_ok);
        final WheelView pickProvince = (WheelView) customView.findViewById(R.id.pick_province);
        final WheelView pickCity = (WheelView) customView.findViewById(R.id.pick_city);
        pickProvince.setCenterTextSize(16.0f);
        pickCity.setCenterTextSize(16.0f);
        pickProvince.setOuterTextSize(14.0f);
        pickCity.setOuterTextSize(14.0f);
        if (provinceAdapter == null) {
            provinces = new ArrayList<>();
            // Province wheel items are placeholder ScenicInfo objects that carry only the map key
            // as their name.
            for (String province : list.keySet()) {
                pendingScenic = new ScenicListBean.ScenicInfo();
                pendingScenic.name = province;
                provinces.add(pendingScenic);
            }
            provinceAdapter = new ScenicWheelAdapter(provinces);
        }
        pickProvince.setAdapter(provinceAdapter);
        // Restores the province wheel position saved by the last OK; the city list below is picked
        // from selectedScenic's province, which was saved at the same time.
        pickProvince.setCurrentItem(provinceIndex);
        cities = new ArrayList<>();
        List<ScenicListBean.ScenicInfo> infos;
        if (selectedScenic != null && !TextUtils.isEmpty(selectedScenic.province)) {
            infos = list.get(selectedScenic.province);
        } else {
            // With no earlier pick, the first province in insertion order supplies the cities.
            infos = list.entrySet().iterator().next().getValue();
        }

        if (infos != null && !infos.isEmpty()) {
            // Items are copied with only id and name, so setting province on the chosen item in
            // the OK handler never changes the caller's map entries.
            for (ScenicListBean.ScenicInfo info : infos) {
                ScenicListBean.ScenicInfo city = new ScenicListBean.ScenicInfo();
                city.id = info.id;
                city.name = info.name;
                cities.add(city);
            }
            cityAdapter = new ScenicWheelAdapter(cities);
            pickCity.setAdapter(cityAdapter);
            // Example: if the last OK saved provinceIndex 2 and cityIndex 1, the wheels reopen at
            // province 2 and at city 1 of that province's list.
            pickCity.setCurrentItem(cityIndex);
            pickProvince.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // Rebuilds the city wheel for the newly selected province; the bounds check
                    // guards against an index outside the province list.
                    if (provinces != null && cities != null && index < provinces.size() && index >= 0) {
                        pickCity.setCurrentItem(0);
                        ScenicListBean.ScenicInfo info = provinces.get(index);
                        if (info == null) {
                            return;
                        }
                        String province = provinces.get(index).name;
                        List<ScenicListBean.ScenicInfo> infoList = list.get(province);
                        // A province with no entries leaves the previous city items in place,
                        // after the city wheel has already been moved to 0.
                        if (infoList == null || infoList.isEmpty()) {
                            return;
                        }
                        cities.clear();
                        for (ScenicListBean.ScenicInfo cityInfo : infoList) {
                            // Unlike the initial fill, this rebuild drops entries that are null,
                            // have id 0 or have an empty name.
                            if (cityInfo != null && cityInfo.id != 0 && !TextUtils.isEmpty(cityInfo.name)) {
                                pendingScenic = new ScenicListBean.ScenicInfo();
                                pendingScenic.id = cityInfo.id;
                                pendingScenic.name = cityInfo.name;
                                cities.add(pendingScenic);
                            }

                        }
                        cityAdapter = new ScenicWheelAdapter(cities);
                        pickCity.setAdapter(cityAdapter);

                    }
                }
            });
            // Dragging the province wheel disables OK, so the user cannot confirm while the
            // province and city wheels may disagree.
            pickProvince.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        ok.setClickable(false);
                        ok.setEnabled(false);
                    }
                    // Returning false lets the wheel still receive and handle the touch.
                    return false;
                }
            });
            // Any city selection, including the one after a province change rebuilds the city
            // wheel, enables OK again.
            pickCity.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int i) {
                    ok.setClickable(true);
                    ok.setEnabled(true);
                }
            });
            final MJDialog dialog = builder.customView(customView).build();
            // Outside touches are ignored, so the dialog closes only through Cancel or OK.
            dialog.setCanceledOnTouchOutside(false);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Cancel leaves the saved pick and indexes unchanged.
                    mCallback.cancelDialog();
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Items are read back from the adapters at the wheels' current positions, so
                    // the result matches what is displayed.
                    ScenicListBean.ScenicInfo province = (ScenicListBean.ScenicInfo) pickProvince.getAdapter().getItem(pickProvince.getCurrentItem());
                    selectedScenic = (ScenicListBean.ScenicInfo) pickCity.getAdapter().getItem(pickCity.getCurrentItem());
                    provinceIndex = pickProvince.getCurrentItem();
                    cityIndex = pickCity.getCurrentItem();
                    // Storing the province name on the chosen city is what lets the next
                    // showChooseDialog call open the matching city list.
                    selectedScenic.province = province.name;
                    mCallback.changeScenic(selectedScenic, nType);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
