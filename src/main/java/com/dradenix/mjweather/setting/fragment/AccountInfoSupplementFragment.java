/*
 * Reuses the person-info screen as a step for adding profile details, with its own title, a Finish
 * footer button and a Skip title-bar action. Both Finish and Skip call submitAndFinish, which
 * posts a login-success event with the presenter's user info and closes the hosting activity. A
 * change to any user-info preference enables the Finish button. On creation it asks the credit
 * API, if one is registered, to request tasks.
 */
package com.dradenix.mjweather.setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.account.data.UserInfo;
import com.dradenix.api.APIManager;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.mjweather.setting.event.BusEventName;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithValue;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.log.MJLogger;

import moji.com.mjweather.R;

public class AccountInfoSupplementFragment extends AccountInfoFragment {

    private TextView finishButton;

    @Override
    protected String getTitle() {
        return getString(R.string.title_add_person_info);
    }

    @Override
    protected void addFootView(ListView listView) {
        super.addFootView(listView);
        // With a null parent, the footer's root layout parameters from XML are not applied.
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.module_bottom_action, null);
        finishButton = (TextView) footView.findViewById(R.id.tv_action);
        finishButton.setText(R.string.finish);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAndFinish();
            }
        });
        listView.addFooterView(footView);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ICreditApi creditApi = APIManager.getLocal(ICreditApi.class);
        // The lookup can return null when no credit API is registered, so the request is skipped
        // in that case.
        if (null != creditApi)
            creditApi.requestTask(true);
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        getTitleBar().addAction(new MJTitleBar.ActionText(R.string.action_skip) {
            @Override
            public void performAction(View view) {
                submitAndFinish();
            }
        });
        setPreferenceChangeListener(new PreferenceChangeListener() {
            @Override
            public void changeUserInfo(MJPreferenceWithValue preference, String value) {
                // This uses the field set in addFootView, so the footer must exist before any
                // preference change is reported.
                finishButton.setEnabled(true);
                MJLogger.i("AccountInfoSupplementFragment", "tvAction setEnabled true");
            }
        });
    }


    private void submitAndFinish() {
        UserInfo user = getPresenter().getUserInfo();
        // The same event is posted whether the user finishes or skips, so listeners cannot tell
        // the two apart.
        Bus.getInstance().postEvent(BusEventName.EVENT_LOGIN_SUCCESS, new BusEventCommon.LoginSuccessEvent(user));
        getActivity().finish();
    }

}
