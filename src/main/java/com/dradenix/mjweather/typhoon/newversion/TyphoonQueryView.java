/*
 * A collapsible form for querying past typhoon tracks: the user picks a year, then a typhoon
 * number, then confirms. Each confirmed typhoon becomes a removable tab in labelLayout, newest
 * first, up to three. When a choice list is empty, a click asks the OnTyphoonQueryView listener
 * for it, and setYearList or setTyphoonList store the data and open the matching bottom wheel
 * dialog. Picking a new year clears the typhoon choice, so the typhoon list is requested again for
 * that year. Query, tab and delete actions are reported to the listener by typhoon code.
 */
package com.dradenix.mjweather.typhoon.newversion;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.LabelLayout;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.control.MJDialogSingleWheelControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.show.entity.TyphoonCondition;
import com.dradenix.mjweather.typhoon.R;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页台风历史查询视图
 */

public class TyphoonQueryView extends LinearLayout implements View.OnClickListener {
    private ExpandableLayout expandLayout;
    private TextView yearText;
    private TextView typhoonNumberText;
    private TextView queryButton;
    private TextView expandToggleText;
    private ImageView expandToggleIcon;
    /**
     * Host callback that loads list data and reacts to queries; it may be null, and every call
     * checks it.
     */
    private OnTyphoonQueryView listener;
    private Context context;

    /**
     * Year labels for the year wheel; an empty list means they still have to be requested.
     */
    private List<String> yearList;
    /**
     * Typhoon entries for the selected year, in the same order as typhoonNumberList, so a wheel
     * index maps to the right entry.
     */
    private List<TyphoonCondition.CodeAndNames> typhoonList;
    /**
     * Typhoons that have tabs, newest at index 0; the query click caps it at three.
     */
    private List<TyphoonCondition.CodeAndNames> queryTyphoons;
    /**
     * Display strings from getCodeAndName, shown in the typhoon wheel.
     */
    private List<String> typhoonNumberList;
    private String selectedYear;
    private String selectedTyphoonNumber;
    /**
     * Entry read from typhoonList at the wheel's selected index and used by the query button.
     */
    private TyphoonCondition.CodeAndNames selectedTyphoon;
    private MJDialog yearDialog, typhoonDialog;
    private LabelLayout labelLayout;

    public TyphoonQueryView(Context context) {
        this(context, null);
    }

    public TyphoonQueryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflates the layout into this view with attach set to true, so initViews finds its
        // children here.
        View view = LayoutInflater.from(context).inflate(R.layout.view_typhoon_query, this, true);
        // The lists are created before initViews wires up the click handlers that read them.
        initLists();
        initViews(view);
    }

    private void initLists() {
        yearList = new ArrayList<>();
        typhoonList = new ArrayList<>();
        queryTyphoons = new ArrayList<>();
        typhoonNumberList = new ArrayList<>();
    }

    private void initViews(View view) {
        expandLayout = view.findViewById(R.id.v_expand_layout);
        yearText = view.findViewById(R.id.tv_year);
        typhoonNumberText = view.findViewById(R.id.tv_typhoon_number);
        queryButton = view.findViewById(R.id.tv_query);
        // Stays disabled until a typhoon number has been picked from the wheel.
        queryButton.setEnabled(false);
        view.findViewById(R.id.v_expand_toggle).setOnClickListener(this);
        view.findViewById(R.id.layout_select_year).setOnClickListener(this);
        view.findViewById(R.id.layout_select_typhoon_number).setOnClickListener(this);
        queryButton.setOnClickListener(this);
        expandToggleText = view.findViewById(R.id.tv_expand_toggle);
        expandToggleIcon = view.findViewById(R.id.iv_expand_toggle);

        // The label and arrow change only after an animation finishes: CLOSE shows the expand
        // label with a down arrow, EXPAND shows the collapse label with an up arrow.
        expandLayout.setOnStatusChangedListener(new ExpandableLayout.OnStatusChangedListener() {
            @Override
            public void onStatusChanged(int status) {
                if (status == ExpandableLayout.CLOSE) {
                    expandToggleText.setText("展开");
                    expandToggleIcon.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    expandToggleText.setText("收起");
                    expandToggleIcon.setImageResource(R.drawable.ic_arrow_up);
                }
            }
        });
        labelLayout = view.findViewById(R.id.view_labellayout);
        // Hidden until the first tab is added.
        labelLayout.setVisibility(GONE);
    }


    /**
     * 显示年份选择
     */
    private void showYearWheel() {
        yearDialog = new MJDialogSingleWheelControl.Builder(context)
                .pickData(yearList)
                .defauteSelect(selectedYear)
                .title("年份")
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        MJDialogSingleWheelControl singleWheelControl = (MJDialogSingleWheelControl) dialog.getDialogControl();
                        // When the pick differs, the typhoon text, the selection and both typhoon
                        // lists are reset and querying is disabled, so the next typhoon click asks
                        // the listener for the new year's list.
                        if (selectedYear != singleWheelControl.getSelected()) {
                            selectedYear = singleWheelControl.getSelected();
                            yearText.setText(selectedYear);
                            typhoonNumberText.setText("台风编号");
                            selectedTyphoonNumber = "";
                            queryButton.setEnabled(false);
                            typhoonList.clear();
                            typhoonNumberList.clear();
                        }
                    }
                })
                .build();
        applyDialogLayout(yearDialog);
        yearDialog.show();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.v_expand_toggle) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HISTORYTRACK_EXPAND_CK);
            expandLayout.toggle();
        } else if (id == R.id.layout_select_year) {
            // No years yet: the host is asked to load them, and setYearList then opens the wheel.
            if (yearList == null || yearList.isEmpty()) {
                if (listener != null) listener.onClickYearWheel();
                return;
            }
            showYearWheel();
        } else if (id == R.id.layout_select_typhoon_number) {
            // A typhoon list depends on the year, so the year must be picked first.
            if (TextUtils.isEmpty(selectedYear)) {
                ToastUtils.showToast(getContext(), "请先选择一个年份", Toast.LENGTH_SHORT);
                return;
            }
            // An empty list means none has been loaded for this year; the host is asked with the
            // year and answers through setTyphoonList.
            if (typhoonNumberList == null || typhoonNumberList.isEmpty()) {
                if (listener != null) listener.onClickTyphoonWheel(selectedYear);
                return;
            }
            showTyphoonWheel();
        } else if (id == R.id.tv_query) {
            // The form collapses on every query click, whichever branch follows.
            expandLayout.close();
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HISTORYTRACK_COMFIRM_CK);
            // A typhoon that is already tabbed is queried again without a second tab; matching
            // uses CodeAndNames equality.
            if(queryTyphoons.contains(selectedTyphoon)){
                ToastUtils.showToast(getContext(), "该台风已在您的查询列表中", Toast.LENGTH_SHORT);
                if (listener != null) listener.onQueryBtn(selectedTyphoon.typhoon_code);
            } else if (queryTyphoons.size() >= 3) {
                ToastUtils.showToast(getContext(), "您最多只能选择3个台风哦~请删除部分已选择的台风~", Toast.LENGTH_SHORT);
            } else {
                addTyphoonTab(selectedTyphoon);
                if (listener != null) listener.onQueryBtn(selectedTyphoon.typhoon_code);
            }

        }
    }

    private void addTyphoonTab(final TyphoonCondition.CodeAndNames codeAndNames) {
        // Returns without changes for a typhoon that already has a tab.
        if (queryTyphoons.contains(codeAndNames)) return;
        // Checked before the add, so the layout is shown each time it goes from empty to one tab.
        if (labelLayout.getChildCount() == 0)
            labelLayout.setVisibility(VISIBLE);
        // The list and the layout both insert at index 0, so the tab order always matches
        // queryTyphoons.
        queryTyphoons.add(0,codeAndNames);
        final View tabView = View.inflate(context, R.layout.view_typhoon_yearname, null);
        TextView tv = tabView.findViewById(R.id.tv_typhoon_yearname);
        ImageView iv = tabView.findViewById(R.id.iv_delete_typhoon);
        tv.setText(codeAndNames.getCodeAndName());
        labelLayout.addView(tabView, 0);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HISTORYTRACK_TOGGLEPAGES_CK);
                if (listener != null) listener.onTyphoonTabClick(codeAndNames.typhoon_code);
            }
        });
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the entry and its tab, hides the layout when the last tab goes, then
                // reports the code.
                queryTyphoons.remove(codeAndNames);
                labelLayout.removeView(tabView);
                if (labelLayout.getChildCount() == 0)
                    labelLayout.setVisibility(GONE);
                if (listener != null) listener.onTyphoonTabDel(codeAndNames.typhoon_code);
            }
        });

    }

    /**
     * Clears all lists, selections and tabs and returns the form, expanded, to its starting state;
     * the emptied yearList makes the next year click request years again.
     */
    public void resetView() {
        yearList.clear();
        typhoonList.clear();
        queryTyphoons.clear();
        typhoonNumberList.clear();
        selectedYear = "";
        selectedTyphoonNumber = "";
        yearText.setText("年份");
        typhoonNumberText.setText("台风编号");
        // Label and icon are set directly, because expand reports EXPAND only after its animation
        // and does nothing while another animation runs.
        expandToggleText.setText("收起");
        expandToggleIcon.setImageResource(R.drawable.ic_arrow_up);
        expandLayout.expand();
        queryButton.setEnabled(false);
        labelLayout.removeAllViews();
        labelLayout.setVisibility(GONE);
    }

    public void setOnTyphoonQueryView(OnTyphoonQueryView listener) {
        this.listener = listener;
    }

    public void setTyphoonList(List<TyphoonCondition.CodeAndNames> list) {
        // A null or empty result shows a retry toast and leaves the lists unchanged.
        if (list == null || list.size() <= 0) {
            ToastUtils.showToast(getContext(), "台风编号请求失败，请点击重试", Toast.LENGTH_SHORT);
            return;
        }
        // Keeps the caller's list itself and rebuilds typhoonNumberList from it in the same order,
        // which the wheel's index lookup relies on.
        this.typhoonList = list;
        typhoonNumberList.clear();
        for (TyphoonCondition.CodeAndNames cn : list)
            typhoonNumberList.add(cn.getCodeAndName());
        showTyphoonWheel();
    }

    public void setYearList(List<String> list) {
        if (list == null || list.size() <= 0) {
            ToastUtils.showToast(getContext(), "年份请求失败，请点击重试", Toast.LENGTH_SHORT);
            return;
        }
        // Keeps the caller's list and opens the wheel straight away.
        this.yearList = list;
        showYearWheel();
    }

    /**
     * 显示台风选择
     */
    public void showTyphoonWheel() {
        typhoonDialog = new MJDialogSingleWheelControl.Builder(context)
                .pickData(typhoonNumberList)
                .defauteSelect(selectedTyphoonNumber)
                .title("台风编号")
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        MJDialogSingleWheelControl singleWheelControl = (MJDialogSingleWheelControl) dialog.getDialogControl();
                        selectedTyphoonNumber = singleWheelControl.getSelected();
                        // The wheel index maps into typhoonList because typhoonNumberList was
                        // built from it in order.
                        selectedTyphoon =  typhoonList.get(singleWheelControl.getSelectedIndex());
                        // An empty selection leaves the previous number text in place and disables
                        // querying.
                        if(TextUtils.isEmpty(selectedTyphoonNumber)){
                            queryButton.setEnabled(false);
                        }else {
                            typhoonNumberText.setText(selectedTyphoonNumber);
                            queryButton.setEnabled(true);
                        }
                    }
                })
                .build();
        applyDialogLayout(typhoonDialog);
        typhoonDialog.show();
    }

    /**
     * Docks the dialog at the bottom, full width and as tall as its content; skipped when the
     * dialog has no window or attributes.
     */
    private void applyDialogLayout(MJDialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) return;
        WindowManager.LayoutParams attr = window.getAttributes();
        if (attr == null) return;

        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.gravity = Gravity.BOTTOM;
        window.setAttributes(attr);
    }

    /**
     * onClickYearWheel and onClickTyphoonWheel ask the host to load data, which comes back through
     * setYearList and setTyphoonList; the other three pass the typhoon code of a query, a tab
     * click or a tab deletion.
     */
    public interface OnTyphoonQueryView {
        void onClickYearWheel();

        void onClickTyphoonWheel(String year);

        void onQueryBtn(String typhoon_code);

        void onTyphoonTabClick(String typhoon_code);

        void onTyphoonTabDel(String typhoon_code);
    }

}
