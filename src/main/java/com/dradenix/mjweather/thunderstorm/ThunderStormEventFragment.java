/*
 * Shows a clickable entry for an operation event on the thunderstorm page. onCreateView inflates
 * the root and then has a presenter load the event. showEvent stores the event, sets its entrance
 * name as the title and makes the root visible. A click passes the stored event's link fields to
 * the jump helper.
 */
package com.dradenix.mjweather.thunderstorm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradenix.base.MJFragment;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.share.EventJumpTool;

import moji.com.mjweather.R;

public class ThunderStormEventFragment extends MJFragment implements TsEventCallback, View.OnClickListener {
    private View rootView;
    private TextView titleView;
    private OperationEvent event;

    @Override
    public void onClick(View v) {
        // Depends on showEvent having stored the event before any click arrives.
        EventJumpTool.processJump(event.link_type, event.link_sub_type, event.link_param);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ts_activity_area, container, false);
        titleView = (TextView) rootView.findViewById(R.id.ts_event_text);
        rootView.setOnClickListener(this);
        TsEventPresenter  presenter=new TsEventPresenter(this);
        presenter.loadEvent();
        return rootView;
    }

    @Override
    public void showEvent(OperationEvent event) {
        this.event=event;
        titleView.setText(event.entrance_name);
        rootView.setVisibility(View.VISIBLE);
    }
}
