/*
 * Shows the moon phase for the time chosen in a date picker. Picker data arrives through
 * onChanged, is kept, and is passed to the activity-scoped view model, whose phase data is then
 * pushed into the scroll view. The moonrise view is refreshed from the same kept data when the
 * details panel finishes opening or when the picker-stop observer fires.
 */
package com.dradenix.mjlunarphase.phase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.dradenix.base.MJFragment;
import com.dradenix.mjlunarphase.R;
import com.dradenix.mjlunarphase.moondatepicker.DatePickerData;

import kotlin.Pair;

public class LunarPhaseFragment extends MJFragment implements Observer<DatePickerData>, LunarPhaseScrollView.OnDetailsOpenListener {
    private LunarPhaseScrollView scrollView;
    private MoonriseView moonriseView;

    private LunarPhaseViewModel viewModel;

    private DatePickerData datePickerData;

    /**
     * Does nothing until the view exists and a picker value has arrived. When the pair is null,
     * the fixed values 0, 1, 1 are passed instead.
     */
    private void updateMoonrise() {
        if (moonriseView != null && datePickerData != null) {
            Pair<Long, Long> pair = datePickerData.getPair();
            if (pair != null) {
                long start = pair.getFirst();
                long end = pair.getSecond();
                long curr = datePickerData.getMSelectedTime();
                moonriseView.setDataWithAnimation(start, end, curr);
            } else {
                moonriseView.setDataWithAnimation(0, 1, 1);
            }
        }
    }

    /**
     * The emitted value is ignored. Any emission refreshes the moonrise view.
     */
    private final Observer<Object> datePickerStopObserver = value -> updateMoonrise();

    @NonNull
    public Observer<Object> getDatePickerStopObserver() {
        return datePickerStopObserver;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lunar_phase, container, false);
    }

    @Override
    public void onDetailsOpened() {
        updateMoonrise();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view model is scoped to the activity, so every component of the same activity gets
        // this same instance.
        viewModel = ViewModelProviders.of(getActivity()).get(LunarPhaseViewModel.class);

        scrollView = view.findViewById(R.id.phase_scroll_view);
        moonriseView = view.findViewById(R.id.rise_view);

        scrollView.setOnDetailsOpenListener(this);

        // Observed with the view lifecycle owner, so callbacks stop once the view is destroyed.
        // Null values are skipped.
        viewModel.mPhaseData.observe(getViewLifecycleOwner(), data -> {
            if (data == null) {
                return;
            }

            scrollView.setPhaseData(data);
        });
    }

    @Override
    public void onChanged(DatePickerData data) {
        // Data that arrives before onViewCreated is dropped entirely, not stored.
        if (viewModel != null) {
            this.datePickerData = data;
            viewModel.updatePhaseData(data);
        }
    }
}
