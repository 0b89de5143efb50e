/*
 * Shows a two-level cascade picker made of two linked wheels, fed by a CascadeDataWrap taken from
 * the Builder. setCustomDialogView finds the wheels in the inflated layout, applies the loop flag
 * and then binds the data. Choosing a first-level item swaps the second wheel's list for that
 * item's children. The getters read both wheels' current indices and ask the same CascadeDataWrap
 * for a value or title, so they need the view to be set up first.
 */
package com.dradenix.dialog.control;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.pickerview.adapter.ArrayWheelAdapter;
import com.dradenix.pickerview.lib.WheelView;
import com.dradenix.pickerview.listener.OnItemSelectedListener;
import com.dradenix.widget.R;

import java.util.ArrayList;
import java.util.List;

public class MJDialogPickAddressControl extends AbsDialogControl<MJDialogPickAddressControl.Builder> {
    protected LinearLayout location;
    protected WheelView province;
    protected WheelView city;

    public MJDialogPickAddressControl(Builder builder) {
        super(builder);
    }

    /**
     * Loads the first-level titles, then the children of first-level index 0 so the second wheel
     * has content before any selection is made; later selections rebuild only the second wheel.
     */
    private void bindCascadeData(final CascadeDataWrap cascadeData) {
        ArrayWheelAdapter provinceAdapter = new ArrayWheelAdapter<String>(cascadeData.firstLineList());
        province.setAdapter(provinceAdapter);

        //绑定第一个城市列表
        List cityList = new ArrayList<String>();
        // The child list is copied into a fresh list, which then backs the new adapter.
        for (String city : cascadeData.getChildList(0)) {
            cityList.add(city);
        }
        city.setAdapter(new ArrayWheelAdapter<String>(cityList));

        province.setCenterTextSize(18);
        province.setOuterTextSize(17);
        city.setCenterTextSize(18);
        city.setOuterTextSize(17);

        province.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Moves the second wheel back to its first item before its list is replaced, so it
                // starts at the top of the newly chosen child list.
                city.setCurrentItem(0);
                List cityList = new ArrayList<String>();
                for (String city : cascadeData.getChildList(index)) {
                    cityList.add(city);
                }
                city.setAdapter(new ArrayWheelAdapter<String>(cityList));
            }
        });
    }

    /**
     * 获取选中的选中城市的ID
     */
    public String getSelectLocationCityID() {
        // Both current indices go to the wrapper, e.g. first-level 2 and second-level 0 ask for
        // the value of the first child of the third first-level item.
        return mBuilder.cascadeData.getCascadeLineValueByIndex(province.getCurrentItem(),
            city.getCurrentItem());
    }

    /**
     * 获取选中的字符串
     */
    public String getSelectLocationString() {
        // Joins the two titles with one space, e.g. "A" and "B" give "A B"; any exception from the
        // wrapper yields an empty string.
        try {
            return new StringBuffer().append(mBuilder.cascadeData.getFirstLineTitleByIndex(province.getCurrentItem()))
                .append(" ")
                .append(mBuilder.cascadeData.getCascadeLineTitleByIndex(province.getCurrentItem(),
                    city.getCurrentItem())).toString();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public int layoutId() {
        return R.layout.mj_dialog_location;
    }

    @Override
    protected void setCustomDialogView(MJDialog dialog, View view) {
        location = (LinearLayout) view.findViewById(R.id.ll_location);
        province = (WheelView) view.findViewById(R.id.wv_province);
        city = (WheelView) view.findViewById(R.id.wv_city);

        // isLoop defaults to false, so both wheels stop at their ends unless the builder changes
        // it.
        city.setCyclic(mBuilder.isLoop);
        province.setCyclic(mBuilder.isLoop);
        bindCascadeData(mBuilder.cascadeData);
    }

    /**
     * cascadeData must be set before the dialog view is built, because bindCascadeData reads from
     * it directly.
     */
    public static class Builder extends MJDialogDefaultControl.Builder {
        protected boolean isLoop = false;
        protected boolean isLocation;
        protected CascadeDataWrap cascadeData;

        public Builder(@NonNull Context context) {
            super(context, ETypeDialog.LOCATION);
        }


        public Builder cascadeData(CascadeDataWrap cascadeData) {
            this.cascadeData = cascadeData;
            return this;
        }
    }

    /**
     * 对于二级联动的封装，和真实数据的接耦
     */
    public interface CascadeDataWrap {
        /**
         * 获取第一级
         */
        List<String> firstLineList();

        /**
         * 根据索引获取第二级Value
         *
         * @param firstIndex
         * @param index
         */
        String getCascadeLineValueByIndex(int firstIndex, int index);

        /**
         * 根据索引获取第二级Title
         *
         * @param firstIndex
         * @param index
         */
        String getCascadeLineTitleByIndex(int firstIndex, int index);

        /**
         * 根据索引获取选中第一级
         *
         * @param index
         */
        String getFirstLineTitleByIndex(int index);

        /**
         * 获取第二级数据
         *
         * @param firstIndex
         */
        List<String> getChildList(int firstIndex);
    }
}
