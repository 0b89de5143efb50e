/*
 * Lets the user manage one city's life reminders: a disaster-alert switch, five personal reminder
 * switches and a shared reminder time window. The city arrives through the fragment arguments, and
 * loadData asks the server for that city's current switch states and time window and fills the
 * controls. Each change is checked before it is sent: users who are not VIP get a membership
 * prompt, and cities whose city_type is not 0 get a notice that reminders are unavailable there.
 * Only then is a RemindSwitchRequest sent. Checkbox listeners are attached only after a successful
 * load.
 */
package com.dradenix.newmember.personal;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJFragment;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.control.MJDialogDoubleWheelControl;
import com.dradenix.dialog.control.MJDialogMultiButtonControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.member.RemindSwitchListRequest;
import com.dradenix.http.member.RemindSwitchRequest;
import com.dradenix.http.member.entity.IndexCityResult;
import com.dradenix.http.member.entity.RemindListResult;
import com.dradenix.member.R;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;

import java.util.Arrays;
import java.util.List;

/**
 * 生活提醒页面
 */

public class MemberRemindFragment extends MJFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Bundle key under which newInstance stores the city and readCityArgument reads it back.
     */
    public static final String EXTRA_DATA_CITY_INFO = "extra_data_city_info";
    private View rootView;
    private TextView timeText;
    private MJMultipleStatusLayout statusLayout;
    private CheckBox disasterCheckBox, tripCheckBox, astronomyCheckBox, bicycleCheckBox, shoesCheckBox, carCheckBox;
    private View timeLayout;
    /**
     * City the reminders belong to. It is null when the arguments are missing, and loadData then
     * shows the error view.
     */
    private IndexCityResult.IndexCity cityInfo;
    /**
     * Holds the loaded time window. It stays null until a load succeeds, so the time picker starts
     * with empty selections before then.
     */
    private RemindListResult.PersonalRemind personalRemind;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once per fragment instance. Later calls, such as after returning from
        // the back stack, reuse the same view and skip a second load.
        if (rootView == null) {
            // Must run before loadData, which needs cityInfo.
            readCityArgument();
            rootView = inflater.inflate(R.layout.fragment_member_remind, container, false);
            initView();
            initEvent();
            loadData();
        }
        return rootView;
    }


    /**
     * The city goes through the arguments bundle as a Serializable rather than a field, so it is
     * restored if the system recreates the fragment.
     */
    public static MemberRemindFragment newInstance(IndexCityResult.IndexCity cityInfo) {
        MemberRemindFragment fragment = new MemberRemindFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_DATA_CITY_INFO, cityInfo);
        fragment.setArguments(args);
        return fragment;
    }

    private void readCityArgument() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            cityInfo = (IndexCityResult.IndexCity) bundle.getSerializable(EXTRA_DATA_CITY_INFO);
        }
    }

    private void initView() {
        statusLayout = rootView.findViewById(R.id.view_status_layout);
        disasterCheckBox = rootView.findViewById(R.id.cb_disaster);
        timeLayout = rootView.findViewById(R.id.cl_time_layout);
        timeText = rootView.findViewById(R.id.tv_edit_time);
        tripCheckBox = rootView.findViewById(R.id.cb_trip);
        astronomyCheckBox = rootView.findViewById(R.id.cb_astronomy);
        bicycleCheckBox = rootView.findViewById(R.id.cb_bicycle);
        shoesCheckBox = rootView.findViewById(R.id.cb_shoes);
        carCheckBox = rootView.findViewById(R.id.cb_car);
    }

    private void initEvent() {
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        timeLayout.setOnClickListener(this);
    }

    private void loadData() {
        // The loading view is shown first, so a missing city moves straight on to the error view.
        statusLayout.showLoadingView();
        if (cityInfo == null) {
            statusLayout.showErrorView();
            return;
        }
        new RemindSwitchListRequest(cityInfo.cityId).execute(new MJSimpleCallback<RemindListResult>() {
            @Override
            protected void onSuccess(RemindListResult remindListResult) {
                // A missing personal block or an empty general list counts as no data, not as an
                // error.
                if (remindListResult.personal_remind_info == null || remindListResult.general_remind_list == null || remindListResult.general_remind_list.isEmpty()) {
                    statusLayout.showEmptyView();
                    return;
                }
                // The general list only drives the disaster switch, which is server type 6. Other
                // types in this list are ignored.
                for (RemindListResult.RemindInfo remindInfo : remindListResult.general_remind_list) {
                    if (remindInfo.remind_type == 6) {
                        disasterCheckBox.setChecked(remindInfo.remind_switch == 1);
                    }
                }
                personalRemind = remindListResult.personal_remind_info;
                // Shown as start-end, for example a start of 08:00 and an end of 22:00 gives
                // "08:00-22:00".
                timeText.setText(personalRemind.start_time + "-" + personalRemind.end_time);
                List<RemindListResult.RemindInfo> remindList = remindListResult.personal_remind_info.remind_info_list;
                if (remindList != null) {
                    for (RemindListResult.RemindInfo remindInfo : remindList) {
                        // Server types map to switches: 1 trip, 2 bicycle, 3 shoes, 4 car, 5
                        // astronomy. A switch is on only when remind_switch equals 1.
                        switch (remindInfo.remind_type) {
                            case 1:
                                tripCheckBox.setChecked(remindInfo.remind_switch == 1);
                                break;
                            case 2:
                                bicycleCheckBox.setChecked(remindInfo.remind_switch == 1);
                                break;
                            case 3:
                                shoesCheckBox.setChecked(remindInfo.remind_switch == 1);
                                break;
                            case 4:
                                carCheckBox.setChecked(remindInfo.remind_switch == 1);
                                break;
                            case 5:
                                astronomyCheckBox.setChecked(remindInfo.remind_switch == 1);
                                break;
                        }
                    }
                }
                // Listeners are attached after the setChecked calls above. This keeps the initial
                // fill from calling onCheckedChanged and sending a request for every switch.
                disasterCheckBox.setOnCheckedChangeListener(MemberRemindFragment.this);
                tripCheckBox.setOnCheckedChangeListener(MemberRemindFragment.this);
                astronomyCheckBox.setOnCheckedChangeListener(MemberRemindFragment.this);
                bicycleCheckBox.setOnCheckedChangeListener(MemberRemindFragment.this);
                shoesCheckBox.setOnCheckedChangeListener(MemberRemindFragment.this);
                carCheckBox.setOnCheckedChangeListener(MemberRemindFragment.this);
                statusLayout.showContentView();
            }

            @Override
            protected void onFailed(int code, @NonNull String errorString) {
                if (DeviceTool.isConnected()) {
                    statusLayout.showErrorView();
                } else {
                    statusLayout.showNoNetworkView();
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch is reset to unchecked with its listener detached, so the reset does not call
        // this method again and send a request.
        if (!AccountProvider.getInstance().getIsVip()) {
            showVipInterceptDialog(buttonView);
            buttonView.setOnCheckedChangeListener(null);
            buttonView.setChecked(false);
            buttonView.setOnCheckedChangeListener(this);
            return;
        }
        // Only cities with city_type 0 can change reminders. Any other type gets the same reset as
        // the VIP check.
        if (cityInfo.city_type != 0) {
            showForeignRemindDialog(buttonView.getContext());
            buttonView.setOnCheckedChangeListener(null);
            buttonView.setChecked(false);
            buttonView.setOnCheckedChangeListener(this);
            return;
        }
        int remindType;
        int viewId = buttonView.getId();
        // Read from the button rather than isChecked. Both carry the same value here, because the
        // reverting paths above return early.
        int switchVal = buttonView.isChecked() ? 1 : 0;
        // This is the reverse of the loadData mapping. For example, checking the car switch sends
        // (cityId, 4, 1, null, null).
        if (viewId == R.id.cb_disaster) {
            remindType = 6;
        } else if (viewId == R.id.cb_trip) {
            remindType = 1;
        } else if (viewId == R.id.cb_astronomy) {
            remindType = 5;
        } else if (viewId == R.id.cb_bicycle) {
            remindType = 2;
        } else if (viewId == R.id.cb_shoes) {
            remindType = 3;
        } else if (viewId == R.id.cb_car) {
            remindType = 4;
        } else {
            // Type 0 marks an unknown view, and no request is sent for it.
            remindType = 0;
        }
        if (remindType != 0 && cityInfo != null) {
            // Sent without a callback, so the switch keeps its new state whatever the server
            // answers.
            new RemindSwitchRequest(cityInfo.cityId, remindType, switchVal, null, null).execute();
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores a tap when Utils.canClick returns false.
        if (!Utils.canClick()) {
            return;
        }
        if (v.getId() == R.id.cl_time_layout) {
            // A VIP with a city_type 0 city gets the picker, a VIP with any other city gets the
            // foreign-city notice, and everyone else gets the VIP prompt.
            if (AccountProvider.getInstance().getIsVip()) {
                if (cityInfo.city_type == 0) {
                    showTimePickerDialog(v.getContext());
                } else {
                    showForeignRemindDialog(v.getContext());
                }
            } else {
                showVipInterceptDialog(v);
            }
        }
    }

    private void showVipInterceptDialog(View view) {
        int tipTitle = R.string.remind_need_vip;
        int remindTip = R.string.remind_tip;
        // These values are statistics codes, not the server types used in onCheckedChanged. Trip
        // is 0, astronomy 1, bicycle 2, shoes 3, car 4, disaster 5 and the time row 6.
        int remindType = 0;
        int id = view.getId();
        if (id == R.id.cb_trip) {
            remindType = 0;
        } else if (id == R.id.cb_astronomy) {
            remindType = 1;
        } else if (id == R.id.cb_bicycle) {
            remindType = 2;
        } else if (id == R.id.cb_shoes) {
            remindType = 3;
        } else if (id == R.id.cb_car) {
            remindType = 4;
        } else if (id == R.id.cb_disaster) {
            remindType = 5;
            // The disaster switch uses its own title and body text. All other views use the
            // general reminder wording.
            tipTitle = R.string.remind_disaster_need_vip;
            remindTip = R.string.remind_disaster_tip;
        } else if (id == R.id.cl_time_layout) {
            remindType = 6;
        }
        // A final copy, because the anonymous button callback needs one.
        final int finalType = remindType;
        new MJDialogMultiButtonControl.Builder(view.getContext())
                .buttonText(DeviceTool.getStringById(R.string.open_vip))
                .buttonCallback(new MJDialogMultiButtonControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull int which) {
                        // The membership order page is opened with the fixed argument 37, and the
                        // click is reported with the same statistics code as the display event.
                        MemberUtils.startMemberOrderActivity(dialog.getContext(), 37);
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_SUBSETTING_VIPINTERCEPT_CK, String.valueOf(finalType));
                    }
                })
                .title(tipTitle)
                .content(remindTip)
                .layoutParams(new ViewGroup.LayoutParams(DeviceTool.dp2px(280), ViewGroup.LayoutParams.WRAP_CONTENT))
                .cancelable(true)
                .canceledOnTouchOutside(true)
                .build().show();
        // Logs that the prompt was shown. This runs right after show(), whether or not the user
        // taps the button.
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_SUBSETTING_VIPINTERCEPT_SW, String.valueOf(remindType));
    }

    private void showForeignRemindDialog(Context context) {
        // A notice with one button and no button callback. It can also be closed by back or an
        // outside tap.
        new MJDialogMultiButtonControl.Builder(context)
                .buttonText(DeviceTool.getStringById(R.string.guide_flowers_positive))
                .title(R.string.point_info)
                .content(R.string.remind_foreign)
                .layoutParams(new ViewGroup.LayoutParams(DeviceTool.dp2px(280), ViewGroup.LayoutParams.WRAP_CONTENT))
                .cancelable(true)
                .canceledOnTouchOutside(true)
                .build().show();
    }

    private void showTimePickerDialog(Context context) {
        // Empty strings are used as the preselection when nothing has loaded yet.
        String startString = personalRemind == null ? "" : personalRemind.start_time;
        String endString = personalRemind == null ? "" : personalRemind.end_time;
        String[] hoursAll = getResources().getStringArray(R.array.hours);
        // The start wheel drops the last hour and the end wheel drops the first. With entries A to
        // E, start offers A to D and end offers B to E, so the end can never be the first entry.
        String[] hoursLeft = Arrays.copyOfRange(hoursAll, 0, hoursAll.length - 1);
        String[] hoursRight = Arrays.copyOfRange(hoursAll, 1, hoursAll.length);
        new MJDialogDoubleWheelControl.Builder(context)
                .firstStringList(hoursLeft)
                .secondStringList(hoursRight)
                .pickFirst(startString)
                .pickSecond(endString)
                .comparable(true)
                .title(R.string.remind_time)
                .negativeText(R.string.cancel)
                .positiveText(R.string.ok)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        MJDialogDoubleWheelControl control = (MJDialogDoubleWheelControl) dialog.getDialogControl();
                        String[] timeStrings = control.getSelectedStrings();
                        // Writes into the loaded personalRemind, so the label and any later
                        // reopening of the picker show the new window.
                        personalRemind.start_time = timeStrings[0];
                        personalRemind.end_time = timeStrings[1];
                        timeText.setText(personalRemind.start_time + "-" + personalRemind.end_time);
                        // Type 0 with switch 0 plus the two times sends only the time window,
                        // leaving every switch unchanged.
                        new RemindSwitchRequest(cityInfo.cityId, 0, 0, timeStrings[0], timeStrings[1]).execute();
                    }
                })
                .build().show();
    }

}
