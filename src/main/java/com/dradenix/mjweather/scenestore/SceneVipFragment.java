/*
 * Shows a membership page within the detail pager. newInstance packs one string into the
 * arguments, and onCreate reads that argument. onCreateView inflates fragment_vip and wires its
 * button to open the member order screen through MemberUtils, passing the host activity and the
 * value 3.
 */
package com.dradenix.mjweather.scenestore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dradenix.newmember.MemberUtils;

import moji.com.mjweather.R;

public class SceneVipFragment extends DetailPageFragment {
    private static final String ARG_PARAM1 = "param1";

    public static SceneVipFragment newInstance(String videoUrl) {
        SceneVipFragment fragment = new SceneVipFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, videoUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The cast requires the root of fragment_vip to be a RelativeLayout; any other root type
        // throws ClassCastException here.
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_vip, container,
                false);
        initVipButton(view);
        return view;
    }

    private void initVipButton(View view) {
        Button vipBtn = view.findViewById(R.id.scene_vip_btn);
        // getActivity() is evaluated when the button is clicked, not when the listener is set, so
        // it uses whatever activity hosts the fragment at that moment.
        vipBtn.setOnClickListener(v -> MemberUtils.startMemberOrderActivity(getActivity(), 3));
    }
}
