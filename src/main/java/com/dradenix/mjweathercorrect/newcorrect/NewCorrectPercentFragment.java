/*
 * Shows a scanning animation above three weather percentage bars built from the PercentModelList
 * argument. onCreateView binds the views, and initData fills the bars, starts the scan and posts a
 * delayed runnable that stops the scan and fills the bars again. onDestroyView removes that
 * runnable.
 */
package com.dradenix.mjweathercorrect.newcorrect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.base.MJFragment;
import com.dradenix.mjweathercorrect.R;
import com.dradenix.mjweathercorrect.model.WeatherCorrectModel;
import com.dradenix.mjweathercorrect.model.WeatherCorrectPercentModel;
import com.dradenix.mjweathercorrect.ui.WcPercentView;
import com.dradenix.mjweathercorrect.ui.WcScanView;

import java.util.ArrayList;

public class NewCorrectPercentFragment extends MJFragment {
    private WcScanView scanView;
    private WcPercentView firstProgress;
    private WcPercentView secondProgress;
    private WcPercentView thirdProgress;
    private TextView firstProgressText;
    private TextView secondProgressText;
    private TextView thirdProgressText;
    /**
     * Created in initData, and updateData reads it, so updateData must not run before
     * onCreateView.
     */
    private WeatherCorrectModel correctModel;
    /**
     * Kept so that onDestroyView can remove the same instance that was posted.
     */
    private Runnable stopScanRunnable;

    private void initData() {
        correctModel = new WeatherCorrectModel(getContext());
        updateData();
        scanView.startScan();
        // After 10 s the scan stops and the bars are redrawn. The runnable is removed when the
        // view is destroyed.
        stopScanRunnable = new Runnable() {
            @Override
            public void run() {
                scanView.stopScan();
                updateData();
            }
        };
        scanView.postDelayed(stopScanRunnable, 10 * 1000);
    }

    @Override
    public void onDestroyView() {
        // Both fields are set only during onCreateView, hence the null checks.
        if (scanView != null && stopScanRunnable != null) {
            scanView.removeCallbacks(stopScanRunnable);
        }
        super.onDestroyView();
    }

    private void initView(View view) {
        scanView = view.findViewById(R.id.wc_scan);
        firstProgress = view.findViewById(R.id.progress_1);
        secondProgress = view.findViewById(R.id.progress_2);
        thirdProgress = view.findViewById(R.id.progress_3);
        firstProgressText = view.findViewById(R.id.progress_text1);
        secondProgressText = view.findViewById(R.id.progress_text2);
        thirdProgressText = view.findViewById(R.id.progress_text3);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_correct_percent, container, false);
        initView(view);
        initData();
        return view;
    }

    /**
     * Draws only the first three entries. It does nothing when the argument is missing or holds
     * fewer than three, leaving the bars as they were, so a list of two draws nothing.
     */
    public void updateData() {
        Bundle bundle = getArguments();
        ArrayList<WeatherCorrectPercentModel.PercentModel> percentModelList = null;
        if (bundle != null) {
            percentModelList = getArguments().getParcelableArrayList("PercentModelList");
        }
        if (percentModelList == null || percentModelList.size() < 3) {
            return;
        }
        firstProgress.setProgress(percentModelList.get(0).weatherId, percentModelList.get(0).weatherPercent, correctModel.isNowDay());
        secondProgress.setProgress(percentModelList.get(1).weatherId, percentModelList.get(1).weatherPercent, correctModel.isNowDay());
        thirdProgress.setProgress(percentModelList.get(2).weatherId, percentModelList.get(2).weatherPercent, correctModel.isNowDay());

        firstProgressText.setText(percentModelList.get(0).percentText);
        secondProgressText.setText(percentModelList.get(1).percentText);
        thirdProgressText.setText(percentModelList.get(2).percentText);
    }
}
