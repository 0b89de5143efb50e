/*
 * Renders the user's followed-items card, switching between a logged-out prompt, an empty
 * placeholder and a list or two-column grid of entries. onCreatedView wires the clicks to onClick
 * and restores the saved display mode from PersonalServicePrefer. onBindViewData then runs
 * updateContent to choose which of the three layouts is visible and, when data exists, builds a
 * MyAttentionItemAdapter carrying the mode, the located area and the clear listener. Tapping the
 * list or grid icon saves the new mode and swaps the layout manager, while the edit, empty and
 * login targets open routes. One-time guide hints are dismissed by a tap or by clearGuide.
 */
package com.dradenix.mjpersonalmodule.cardview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjpersonalmodule.PersonalServicePrefer;
import com.dradenix.mjpersonalmodule.R;
import com.dradenix.mpc.personal.vo.pb.MojiConcern;
import com.dradenix.router.MJRouter;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.viewcontrol.MJViewControl;

import java.util.List;

/**
 * 关注
 */
public class MyAttentionViewControl extends MJViewControl<List<MojiConcern.ConcernInfo.Concern>> implements View.OnClickListener {
    private RecyclerView attentionList;
    private ImageView gridModeIcon;
    private LinearLayout unLoginLayout;
    private RelativeLayout emptyLayout;
    private ImageView listModeIcon;
    private ImageView editIcon;
    private TextView addGuideText;
    private TextView editGuideText;
    /**
     * Current display mode: a value equal to LinearMode gives a single-column list, and any other
     * value is treated as a two-column grid.
     */
    private int mode;
    /**
     * These values are what onClick saves through PersonalServicePrefer.setCurrentMode and what
     * the restored mode is compared against.
     */
    public static int LinearMode = 1, GridMode = 2;
    private Context context;
    private OnClearListener clearListener;
    private MyAttentionItemAdapter adapter;

    public MyAttentionViewControl(Context mContext) {
        super(mContext);
        this.context = mContext;
    }

    /**
     * Shows only the icon for the mode not in use, so in list mode the grid icon is visible as the
     * switch, and in grid mode the list icon is.
     */
    private void updateModeIcons(int mode) {
        if (mode == LinearMode) {
            gridModeIcon.setVisibility(View.VISIBLE);
            listModeIcon.setVisibility(View.GONE);
        } else {
            gridModeIcon.setVisibility(View.GONE);
            listModeIcon.setVisibility(View.VISIBLE);
        }
    }

    private void updateContent(List<MojiConcern.ConcernInfo.Concern> concernList) {
        // The logged-out state wins whatever the data: only the login prompt is shown, and the
        // edit and mode icons are hidden.
        if (!AccountProvider.getInstance().isLogin()) {
            unLoginLayout.setVisibility(View.VISIBLE);
            attentionList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            updateEditIcon(false);
            return;
        }

        if (concernList == null || concernList.isEmpty()) {
            // The preference flag is set as soon as the hint is shown, so later binds do not show
            // this guide again; a tap on it or clearGuide only hides it.
            if (!PersonalServicePrefer.getInstance().isAddGuideShow()) {
                addGuideText.setVisibility(View.VISIBLE);
                addGuideText.setOnClickListener(v -> addGuideText.setVisibility(View.GONE));
                PersonalServicePrefer.getInstance().setAddGuideShow();
            }
            emptyLayout.setVisibility(View.VISIBLE);
            unLoginLayout.setVisibility(View.GONE);
            attentionList.setVisibility(View.GONE);
            updateEditIcon(false);
        } else {
            if (!PersonalServicePrefer.getInstance().isEditGuideShow()) {
                editGuideText.setVisibility(View.VISIBLE);
                editGuideText.setOnClickListener(v -> editGuideText.setVisibility(View.GONE));
                PersonalServicePrefer.getInstance().setEditGuideShow();
            }
            attentionList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            unLoginLayout.setVisibility(View.GONE);
            updateEditIcon(true);
        }
    }

    private AreaInfo getLocationArea() {
        return MJAreaManager.getLocationArea();
    }

    /**
     * The mode icons follow the edit icon: both are hidden when there is nothing to edit, and
     * otherwise updateModeIcons picks which one shows.
     */
    private void updateEditIcon(boolean show) {
        editIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            updateModeIcons(mode);
        } else {
            listModeIcon.setVisibility(View.GONE);
            gridModeIcon.setVisibility(View.GONE);
        }
    }

    private void updateLayoutManager() {
        RecyclerView.LayoutManager manager;
        if (mode == LinearMode) {
            manager = new LinearLayoutManager(context);
        } else {
            manager = new GridLayoutManager(context, 2);
        }

        // Setting the adapter again after updateMode makes the RecyclerView drop its current rows
        // and rebind them for the new mode. Before any data is bound the adapter is null, so only
        // the layout manager changes.
        attentionList.setLayoutManager(manager);
        if (adapter != null) {
            adapter.updateMode(mode);
            attentionList.setAdapter(adapter);
        }
    }

    public void clearGuide() {
        if (addGuideText.getVisibility() == View.VISIBLE) {
            addGuideText.setVisibility(View.GONE);
        }
        if (editGuideText.getVisibility() == View.VISIBLE) {
            editGuideText.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.personal_main_my_attention_item;
    }

    @Override
    public void onClick(View view) {
        // Any click on this card first dismisses whichever guide hints are visible.
        clearGuide();
        int id = view.getId();
        if (id == R.id.iv_my_attention_list) {
            mode = LinearMode;
            PersonalServicePrefer.getInstance().setCurrentMode(mode);
            updateModeIcons(mode);
            updateLayoutManager();
        } else if (id == R.id.iv_my_attention_grid) {
            mode = GridMode;
            PersonalServicePrefer.getInstance().setCurrentMode(mode);
            updateModeIcons(mode);
            updateLayoutManager();
        } else if (id == R.id.iv_attention_list_edit) {
            MJRouter.getInstance().build("personal/edit").start();
        } else if (id == R.id.personal_service_login) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_UPSTAR_LOGIN_CK, "0");
            MJRouter.getInstance().build("login/snsCode").start();
        } else if (id == R.id.mAttentionNull) {
            MJRouter.getInstance().build("personal/edit").start();
        }
    }

    @Override
    protected void onCreatedView(View view) {
        editIcon = view.findViewById(R.id.iv_attention_list_edit);
        editIcon.setOnClickListener(this);

        listModeIcon = view.findViewById(R.id.iv_my_attention_list);
        listModeIcon.setOnClickListener(this);

        gridModeIcon = view.findViewById(R.id.iv_my_attention_grid);
        gridModeIcon.setOnClickListener(this);

        attentionList = view.findViewById(R.id.mAttentionListView);
        attentionList.setNestedScrollingEnabled(false);

        unLoginLayout = view.findViewById(R.id.mAttentionUnLogin);
        emptyLayout = view.findViewById(R.id.mAttentionNull);

        addGuideText = view.findViewById(R.id.add_service_guide_text);
        editGuideText = view.findViewById(R.id.edit_service_guide_text);

        TextView loginButton = view.findViewById(R.id.personal_service_login);
        loginButton.setBackgroundDrawable(new MJStateDrawable(R.drawable.shape_rectangle_blue_r4));
        loginButton.setOnClickListener(this);
        emptyLayout.setOnClickListener(this);

        // Restoring the saved mode here means the first bind already uses the last chosen layout.
        mode = PersonalServicePrefer.getInstance().getCurrentMode();
        updateModeIcons(mode);
    }

    public void setClearListener(OnClearListener listener) {
        this.clearListener = listener;
    }

    @Override
    protected void onBindViewData(List<MojiConcern.ConcernInfo.Concern> data) {
        updateContent(data);
        // For null or empty data updateContent has already shown the empty or login layout, and no
        // new adapter is built.
        if (data == null || data.isEmpty()) {
            return;
        }

        adapter = new MyAttentionItemAdapter(data, mode, getLocationArea(), clearListener);
        // The list is visible only when the user is logged in and data is present; when logged out
        // the adapter is created but not attached.
        if (attentionList.getVisibility() == View.VISIBLE) {
            RecyclerView.LayoutManager manager;
            if (mode == LinearMode) {
                manager = new LinearLayoutManager(context);
            } else {
                manager = new GridLayoutManager(context, 2);
            }

            attentionList.setLayoutManager(manager);
            attentionList.setAdapter(adapter);
        }
    }
}
