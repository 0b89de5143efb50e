/*
 * Runs the second step of the subscription flow, where four tappable layouts act as a
 * single-choice group for a type numbered 0 to 3. setChoose stores the choice and restyles all
 * four options. It is called from the layouts' clicks, and also with the type already on the host
 * activity's shared subScraibeInfo when the view is built. The next button copies the choice into
 * that shared object and replaces the container with step three, adding the swap to the back
 * stack.
 */
package com.dradenix.mjsunstroke.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.dradenix.base.MJFragment;
import com.dradenix.mjsunstroke.R;
import com.dradenix.mjsunstroke.SunstrokeSubscribeActivity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.drawable.MJStateDrawable;

public class SubscribeTwoFragment extends MJFragment implements View.OnClickListener {

    /**
     * Created on the first next click and reused afterwards, so step three keeps its instance
     * across back and forward moves.
     */
    private SubscribeThreeFragment nextFragment;
    private RelativeLayout adultLayout;
    private RelativeLayout oldChildLayout;
    private RelativeLayout outdoorLayout;
    private RelativeLayout petLayout;
    private ImageView adultIcon;
    private ImageView oldIcon;
    private ImageView outdoorIcon;
    private ImageView petIcon;

    /**
     * Current type: adult_layout maps to 0, old_child_layout to 1, outdoor_layout to 2 and
     * pet_layout to 3.
     */
    int selectedType;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_subscribe_two_step, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_VIP_STEP2_SHOW);
        TextView nextButton = view.findViewById(R.id.tv_two_to_three);
        nextButton.setBackgroundDrawable(new MJStateDrawable(R.drawable
                .shape_feedbak_allergy));
        nextButton.setOnClickListener(this);
        adultLayout = view.findViewById(R.id.adult_layout);
        adultLayout.setOnClickListener(this);
        oldChildLayout = view.findViewById(R.id.old_child_layout);
        oldChildLayout.setOnClickListener(this);
        outdoorLayout = view.findViewById(R.id.outdoor_layout);
        outdoorLayout.setOnClickListener(this);
        petLayout = view.findViewById(R.id.pet_layout);
        petLayout.setOnClickListener(this);
        adultIcon = view.findViewById(R.id.adult_icon);
        oldIcon = view.findViewById(R.id.old_icon);
        outdoorIcon = view.findViewById(R.id.outdoor_icon);
        petIcon = view.findViewById(R.id.pet_icon);
        // Restores the stored type, so coming back to this step shows the earlier choice.
        if (getActivity() != null) {
            setChoose(((SunstrokeSubscribeActivity) getActivity()).subScraibeInfo.type);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Writes the type before navigating, so step three and the final submission see it.
        if (id == R.id.tv_two_to_three) {
            EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_VIP_STEP2_CLICK);
            if (nextFragment == null) {
                nextFragment = new SubscribeThreeFragment();
            }
            if (getActivity() != null) {
                ((SunstrokeSubscribeActivity) getActivity()).subScraibeInfo.type = selectedType;
            }
            FragmentTransaction transaction = getActivity()
                    .getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, nextFragment);
            transaction.addToBackStack(null);
            // Lets the swap commit even after state is saved, at the risk of it being dropped when
            // that state is restored.
            transaction.commitAllowingStateLoss();
        } else if (id == R.id.adult_layout) {
            setChoose(0);
        } else if (id == R.id.old_child_layout) {
            setChoose(1);
        } else if (id == R.id.outdoor_layout) {
            setChoose(2);
        } else if (id == R.id.pet_layout) {
            setChoose(3);
        }
    }

    /**
     * Stores any value it is given, then gives the matching option full icon opacity and the
     * highlighted background, while the others get 0.7 alpha and the gray shape. For example,
     * setChoose(2) lights only the outdoor option, and a value outside 0 to 3 leaves all four
     * dimmed.
     */
    public void setChoose(int chooseId) {
        selectedType = chooseId;
        adultIcon.setAlpha(selectedType == 0 ? 1f : 0.7f);
        adultLayout.setBackgroundResource(selectedType == 0 ? R.drawable.shape_feedbak_allergy
                : R.drawable.shape_rectangle_gray);
        oldIcon.setAlpha(selectedType == 1 ? 1f : 0.7f);
        oldChildLayout.setBackgroundResource(selectedType == 1 ? R.drawable
                .shape_feedbak_allergy : R.drawable.shape_rectangle_gray);
        outdoorIcon.setAlpha(selectedType == 2 ? 1f : 0.7f);
        outdoorLayout.setBackgroundResource(selectedType == 2 ? R.drawable
                .shape_feedbak_allergy : R.drawable.shape_rectangle_gray);
        petIcon.setAlpha(selectedType == 3 ? 1f : 0.7f);
        petLayout.setBackgroundResource(selectedType == 3 ? R.drawable
                .shape_feedbak_allergy : R.drawable.shape_rectangle_gray);
    }


}
