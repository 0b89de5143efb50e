/*
 * Runs the final step of the subscription flow, where the user confirms a city and submits. It
 * edits the host activity's shared subScraibeInfo object, filling in the saved current city when
 * no city name is set yet. A location icon shows only while the chosen name equals the device
 * location area's city name. Picking another city goes through CitysPresenter's dialog, whose
 * changeCity callback writes the new id and a formatted name back. The confirm button then asks
 * the activity to add or edit the subscription.
 */
package com.dradenix.mjsunstroke.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.areamanagement.db.LocalCityDBHelper;
import com.dradenix.base.MJFragment;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.helper.MJTipHelper;
import com.dradenix.http.sunstroke.bean.SunstrokeCitysBean;
import com.dradenix.http.sunstroke.bean.SunstrokeSubscribeBean;
import com.dradenix.mjsunstroke.R;
import com.dradenix.mjsunstroke.SunStrokeMainActivity;
import com.dradenix.mjsunstroke.SunstrokePrefer;
import com.dradenix.mjsunstroke.SunstrokeSubscribeActivity;
import com.dradenix.mjsunstroke.presenter.CitysPresenter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.drawable.MJStateDrawable;

import java.util.LinkedHashMap;
import java.util.List;

public class SubscribeThreeFragment extends MJFragment implements View.OnClickListener, CitysPresenter.MainCallback {

    private CitysPresenter citysPresenter;
    private TextView changeLocationView;
    private TextView locationText;
    private AreaInfo locationArea;
    private ImageView locationIcon;
    /**
     * Same object as the activity's subScraibeInfo, so every write here is what the activity later
     * submits. It stays null if the view was built while detached.
     */
    private SunstrokeSubscribeBean.SubScraibeInfo subscribeInfo;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_subscribe_three_step, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_VIP_STEP3_SHOW);
        TextView confirmButton = view.findViewById(R.id.commit_subscribe);
        confirmButton.setBackgroundDrawable(new MJStateDrawable(R.drawable.shape_feedbak_allergy));
        confirmButton.setOnClickListener(this);
        locationText = view.findViewById(R.id.tv_subscribe_location);
        locationIcon = view.findViewById(R.id.iv_location_icon);
        changeLocationView = view.findViewById(R.id.tv_change_location);
        changeLocationView.setOnClickListener(this);
        citysPresenter = new CitysPresenter(this);
        SunstrokePrefer sunstrokePrefer = new SunstrokePrefer(AppDelegate.getAppContext());
        // Read once per view creation; later icon checks compare against this snapshot.
        locationArea = MJAreaManager.getLocationArea();
        if (getActivity() != null) {
            subscribeInfo = ((SunstrokeSubscribeActivity) getActivity()).subScraibeInfo;
            // Falls back to the saved current city only when no name is set, so a name already on
            // the shared info is kept.
            if (TextUtils.isEmpty(subscribeInfo.cityName)) {
                subscribeInfo.cityName = sunstrokePrefer.getCurrentCityName();
                subscribeInfo.cityId = sunstrokePrefer.getCurrentCityId();
            }
            locationText.setText(subscribeInfo.cityName);
            updateLocationIcon();
        }
    }

    private void updateLocationIcon() {
        // Plain string equality: a null location hides the icon. A name formatted by changeCity
        // has to match the location's cityName exactly, suffix included.
        if (locationArea != null && TextUtils.equals(locationArea.cityName, subscribeInfo.cityName)) {
            locationIcon.setVisibility(View.VISIBLE);
        } else {
            locationIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void getCitysSuccess(LinkedHashMap<String, List<SunstrokeCitysBean.CityInfo>> cityInfos) {

    }

    @Override
    public void getCitysFail() {
    }

    @Override
    public void changeCity(LocalCityDBHelper.CityInfo cityInfo) {
        subscribeInfo.cityId = cityInfo.cityId;
        // Equal province and city names collapse to one, so equal names "X" give "X市" rather than
        // "X X市".
        if (TextUtils.equals(cityInfo.provinceName, cityInfo.cityName)) {
            locationText.setText(String.format("%s市", cityInfo.cityName));
        } else {
            locationText.setText(String.format("%s %s市", cityInfo.provinceName,
                    cityInfo.cityName));
        }
        // The stored name is the displayed, formatted text, not the raw cityName from cityInfo.
        subscribeInfo.cityName = locationText.getText().toString();
        updateLocationIcon();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.commit_subscribe) {
            EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_VIP_STEP3_CLICK);
            // Submitting needs both a connection and an attached activity; if either is missing, a
            // failure tip is shown and nothing is sent.
            if (DeviceTool.isConnected() && getActivity() != null) {
                // An empty id marks a new subscription and routes to add; any other id routes to
                // edit.
                if (TextUtils.isEmpty(subscribeInfo.id)) {
                    ((SunstrokeSubscribeActivity) getActivity()).addSubscribe(subscribeInfo);
                } else {
                    ((SunstrokeSubscribeActivity) getActivity()).editSubscribe(subscribeInfo);
                }
            } else {
                MJTipHelper.showFailTip(AppDelegate.getAppContext(), R.string
                        .sunstroke_feed_failed);
            }
        } else if (id == R.id.tv_change_location) {
            // The chooser opens only when the static city map on SunStrokeMainActivity has
            // entries; otherwise the tap does nothing.
            if (SunStrokeMainActivity.mLinkedCityMap != null
                    && !SunStrokeMainActivity.mLinkedCityMap.isEmpty()) {
                citysPresenter.showChooseDialog(getActivity(), SunStrokeMainActivity.mLinkedCityMap);
            }
        }
    }
}
