/*
 * Shows a dialog with two wheel pickers filled from string lists held in the Builder, and reads
 * back the two visible choices. setCustomDialogView binds both wheels, fills each through an
 * ArrayWheelAdapter, turns on cyclic scrolling when loop is set, and moves each wheel to its
 * preset pick. getSelectedStrings reads the wheels' current items afterwards. When comparable is
 * on, a listener on the first wheel rebuilds the second wheel's adapter so it keeps only items
 * that sort after the first choice, and that listener also runs once at setup.
 */
package com.dradenix.dialog.control;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.pickerview.adapter.ArrayWheelAdapter;
import com.dradenix.pickerview.lib.WheelView;
import com.dradenix.pickerview.listener.OnItemSelectedListener;
import com.dradenix.widget.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MJDialogDoubleWheelControl extends AbsDialogControl<MJDialogDoubleWheelControl.Builder> {

    /**
     * Both wheels are bound in setCustomDialogView; while they are still null, getSelectedStrings
     * returns null.
     */
    private WheelView firstWheel;
    private WheelView secondWheel;

    public MJDialogDoubleWheelControl(Builder builder) {
        super(builder);
    }

    /**
     * Returns the texts as [first, second], read through each wheel's current adapter. When
     * comparable narrowing has replaced the second adapter, the second text comes from the
     * narrowed list, not from secondList at the same index.
     */
    public String[] getSelectedStrings() {
        if (firstWheel == null || secondWheel == null || mBuilder.firstList == null
                || mBuilder.secondList == null) {
            return null;
        }
        String[] results = new String[2];
        int firstIndex = firstWheel.getCurrentItem();
        results[0] = firstWheel.getAdapter().getPickContentText(firstIndex);

        int secondIndex = secondWheel.getCurrentItem();
        results[1] = secondWheel.getAdapter().getPickContentText(secondIndex);

        return results;
    }

    @Override
    public int layoutId() {
        return R.layout.mj_dialog_double_wheel;
    }

    @Override
    protected void setCustomDialogView(MJDialog dialog, View contentView) {
        firstWheel = (WheelView) contentView.findViewById(R.id.wheelview_first);
        secondWheel = (WheelView) contentView.findViewById(R.id.wheelview_second);

        firstWheel.setCyclic(mBuilder.loop);
        secondWheel.setCyclic(mBuilder.loop);

        if (mBuilder.firstList != null) {
            ArrayWheelAdapter mAdapter = new ArrayWheelAdapter(mBuilder.firstList,
                    mBuilder.firstList.size());
            firstWheel.setAdapter(mAdapter);
            // indexOf gives -1 for a pick that is absent or null, and the check below turns that
            // into 0; for example, list [a, b, c] with pick "x" starts on "a".
            int firstIndex = mBuilder.firstList.indexOf(mBuilder.firstPick);
            firstWheel.setCurrentItem(firstIndex > 0 ? firstIndex : 0);
        }
        if (mBuilder.secondList != null) {
            ArrayWheelAdapter mAdapter2 = new ArrayWheelAdapter(mBuilder.secondList,
                    mBuilder.secondList.size());
            secondWheel.setAdapter(mAdapter2);
            int secondIndex = mBuilder.secondList.indexOf(mBuilder.secondPick);
            secondWheel.setCurrentItem(secondIndex > 0 ? secondIndex : 0);
        }
        // Narrowing runs from the listener and once at setup, so the second wheel starts narrowed
        // to the first wheel's initial choice.
        if (mBuilder.comparable) {
            OnItemSelectedListener itemSelectedListener = new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // only second items ordered after the first selection remain selectable
                    String firstSelected = mBuilder.firstList.get(index);
                    List<String> validList = new ArrayList<>();
                    for (String item : mBuilder.secondList) {
                        // String.compareTo orders by UTF-16 code units, so equal items are
                        // dropped. For example, first "08" with second list ["08", "09", "10"]
                        // keeps ["09", "10"]. Numbers without padding do not order numerically:
                        // "10" sorts before "9".
                        if (firstSelected.compareTo(item) < 0) {
                            validList.add(item);
                        }
                    }
                    // The old text is read before the adapter is replaced, so a choice that is
                    // still valid stays selected; otherwise the wheel falls back to index 0.
                    String oldSelected = secondWheel.getAdapter().getPickContentText(secondWheel.getCurrentItem());
                    ArrayWheelAdapter adapter = new ArrayWheelAdapter(validList, validList.size());
                    secondWheel.setAdapter(adapter);
                    int secondIndex = validList.indexOf(oldSelected);
                    secondWheel.setCurrentItem(secondIndex > 0 ? secondIndex : 0);
                }
            };
            firstWheel.setOnItemSelectedListener(itemSelectedListener);
            // The setup run needs both lists, because the listener reads from both of them.
            if (mBuilder.firstList != null && mBuilder.secondList != null) {
                itemSelectedListener.onItemSelected(firstWheel.getCurrentItem());
            }
        }
    }

    /**
     * Collects the two lists, the initial picks, and the loop and comparable flags; every setter
     * returns this so calls can be chained.
     */
    public static class Builder extends MJDialogDefaultControl.Builder {

        private List<String> firstList;
        private List<String> secondList;
        private String firstPick;
        private String secondPick;
        private boolean loop = false;
        private boolean comparable = false;

        public Builder(@NonNull Context context) {
            super(context, ETypeDialog.DOUBLE_WHEEL);
        }

        public Builder comparable(boolean comparable) {
            this.comparable = comparable;
            return this;
        }

        public Builder firstStringList(List<String> firstStringList) {
            this.firstList = firstStringList;
            return this;
        }

        public Builder isLoop(boolean isLoop) {
            this.loop = isLoop;
            return this;
        }

        public Builder pickFirst(String firstPick) {
            this.firstPick = firstPick;
            return this;
        }

        public Builder pickSecond(String secondPick) {
            this.secondPick = secondPick;
            return this;
        }

        public Builder secondStringList(List<String> secondStringList) {
            this.secondList = secondStringList;
            return this;
        }

        /**
         * Arrays.asList returns a fixed-size view backed by the array, so later writes into the
         * array also show in the wheel data.
         */
        public Builder firstStringList(String[] firstStringArray) {
            this.firstList = Arrays.asList(firstStringArray);
            return this;
        }

        public Builder secondStringList(String[] secondStringArray) {
            this.secondList = Arrays.asList(secondStringArray);
            return this;
        }
    }
}
