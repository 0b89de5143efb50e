/*
 * Runs the first step of a subscription flow, where three checkboxes for levels 3, 4 and 5 pick a
 * rank. Every checkbox listener goes through setLevelChecked, which itself toggles the other
 * boxes, so one change can set off further listener calls. The starting state comes from the rank
 * on the host activity's shared subScraibeInfo. The next button derives a rank from the boxes,
 * writes it back into that same object and swaps in step two on the back stack.
 */
package com.dradenix.mjsunstroke.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.dradenix.base.MJFragment;
import com.dradenix.mjsunstroke.R;
import com.dradenix.mjsunstroke.SunstrokeSubscribeActivity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.drawable.MJStateDrawable;

public class SubscribeOneFragment extends MJFragment implements View.OnClickListener {

    private CheckBox level3CheckBox;
    private CheckBox level4CheckBox;
    private CheckBox level5CheckBox;
    private SubscribeTwoFragment nextFragment;
    int selectedRank;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_subscribe_one_step, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Logs the show event each time the view is built, so coming back from step two through
        // the back stack logs it again.
        EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_VIP_STEP1_SHOW);
        TextView nextButton = view.findViewById(R.id.tv_one_to_two);
        nextButton.setBackgroundDrawable(new MJStateDrawable(R.drawable
                .shape_feedbak_allergy));
        nextButton.setOnClickListener(this);
        level5CheckBox = view.findViewById(R.id.sunstroke_level_5);
        level5CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setLevelChecked(5, isChecked);
            }
        });
        level4CheckBox = view.findViewById(R.id.sunstroke_level_4);
        level4CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setLevelChecked(4, isChecked);
            }
        });
        level3CheckBox = view.findViewById(R.id.sunstroke_level_3);
        level3CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setLevelChecked(3, isChecked);
            }
        });
        // A rank of 0 is read as no existing subscription and selects level 4; any other rank is
        // reselected as is, so a stored 3 checks boxes 3 and 4 and clears 5. A detached fragment
        // keeps the layout's default box states.
        if (getActivity() != null) {
            boolean isSubscraibed = ((SunstrokeSubscribeActivity) getActivity()).subScraibeInfo.rank != 0;
            if (isSubscraibed) {
                setLevelChecked(((SunstrokeSubscribeActivity) getActivity()).subScraibeInfo.rank, true);
            } else {
                int sunStrokeLevel = 4;
                setLevelChecked(sunStrokeLevel, true);
            }
        }
    }

    /**
     * setChecked fires a box's listener only when its state changes, so calls here recurse. For
     * example, checking 3 sets 4, whose call clears 5; the call for 5 then sees 3 on and stops.
     * Unchecking 3 touches nothing else.
     */
    private void setLevelChecked(int level, boolean isChecked) {
        if (level == 3) {
            if (isChecked) {
                level3CheckBox.setChecked(true);
                level4CheckBox.setChecked(true);
                level5CheckBox.setChecked(false);
            }
        } else if (level == 4) {
            if (isChecked) {
                level4CheckBox.setChecked(true);
                level5CheckBox.setChecked(false);
            } else {
                // Unchecking 4 while 3 is on collapses the pair to level 4 alone; with 3 off, the
                // uncheck stands and may leave no box checked.
                if (level3CheckBox.isChecked()) {
                    level3CheckBox.setChecked(false);
                    level4CheckBox.setChecked(true);
                }
            }
        } else if (level == 5) {
            // Unchecking 5 rechecks it unless 3 or 4 is on; 5 can only be left by checking 3 or 4.
            if (isChecked) {
                level5CheckBox.setChecked(true);
                level3CheckBox.setChecked(false);
                level4CheckBox.setChecked(false);
            } else if (!level3CheckBox.isChecked() && !level4CheckBox.isChecked()) {
                level5CheckBox.setChecked(true);
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_one_to_two) {
            EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_VIP_STEP1_CLICK);
            // Created on the first click and reused, so going back and forward again shows the
            // same step-two instance.
            if (nextFragment == null) {
                nextFragment = new SubscribeTwoFragment();
            }
            // Checked in the order 3, 4, 5, because box 3 being on also means box 4 is on, so 3
            // has to win first. With neither 3 nor 4 on, the rank falls back to 5 even when box 5
            // is off too.
            if (level3CheckBox.isChecked()) {
                selectedRank = 3;
            } else if (level4CheckBox.isChecked()) {
                selectedRank = 4;
            } else {
                selectedRank = 5;
            }
            if (getActivity() != null) {
                ((SunstrokeSubscribeActivity) getActivity()).subScraibeInfo.rank = selectedRank;
                FragmentTransaction transaction = getActivity()
                        .getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, nextFragment);
                transaction.addToBackStack(null);
                // Lets the swap commit even after the activity has saved its state, at the cost of
                // it possibly being lost when that state is restored.
                transaction.commitAllowingStateLoss();
            }
        }
    }
}
