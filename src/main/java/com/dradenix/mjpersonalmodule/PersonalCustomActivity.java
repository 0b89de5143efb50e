/*
 * A screen that edits the user's list of followed items as a three-column grid whose entries can
 * be dragged. On create it asks the presenter for data; the success callback builds the adapter
 * and keeps a copy of the loaded list. hasChanges compares the adapter's current list with that
 * copy by size and by code in order. Leaving through the back button or the action text either
 * finishes at once or goes through saveConfig. saveConfig sends the codes in their current order,
 * and the update callbacks close the loading dialog and finish on success.
 */
package com.dradenix.mjpersonalmodule;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.dradenix.base.MJActivity;
import com.dradenix.base.event.PersonalChangeEvent;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.control.MJDialogLoadingControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.mjpersonalmodule.adapter.ChannelItemDragHelperCallback;
import com.dradenix.mjpersonalmodule.adapter.PersonalCustomAdapter;
import com.dradenix.mjpersonalmodule.adapter.PersonalEditAdapterItemDecoration;
import com.dradenix.mjpersonalmodule.adapter.PersonalGridLayoutManager;
import com.dradenix.mjpersonalmodule.presenter.PersonalCustomPresenter;
import com.dradenix.mjpersonalmodule.utils.DataUtil;
import com.dradenix.mpc.personal.vo.pb.MojiConcern;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Router(path = "personal/edit")
public class PersonalCustomActivity extends MJActivity implements PersonalCustomPresenter.PersonalCustomPresenterCallBack {

    private MJTitleBar titleBar;
    private MJMultipleStatusLayout statusLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ItemTouchHelper itemTouchHelper;
    private PersonalCustomPresenter presenter;
    private PersonalCustomAdapter adapter;
    private MJDialog backDialog;
    private MJDialog loadingDialog;
    /**
     * Its own ArrayList, holding the loaded order separately from the list given to the adapter.
     * It stays null until loading succeeds.
     */
    private List<MojiConcern.ConcernInfo.Concern> originalConfig;

    private void initView() {
        titleBar = findViewById(R.id.titlebar);
        statusLayout = findViewById(R.id.status_layout);
        recyclerView = findViewById(R.id.recyclerview);
        // Three columns. The span sizes set in initEvent depend on this count.
        layoutManager = new PersonalGridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new PersonalEditAdapterItemDecoration());
        // 关闭动画
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        ItemTouchHelper.Callback callback = new ChannelItemDragHelperCallback();
        itemTouchHelper = new ItemTouchHelper(callback);
        // Attached here, before any adapter exists, so the adapter can be given this helper when
        // it is created after loading.
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private void initData() {
        statusLayout.showLoadingView();
        // When offline, tapping the no-network view calls initData again, which shows the loading
        // view and checks the network again.
        if (DeviceTool.isConnected()) {
            presenter.requestPersonalCustomData();
        } else {
            statusLayout.showNoNetworkView(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initData();
                }
            });
        }
    }

    private void initEvent() {
        titleBar.setOnClickBackListener(new MJTitleBar.OnClickBack() {
            @Override
            public void onClick(View view) {
                // With unsaved edits the user must choose between discarding and saving. Without
                // edits the screen closes at once.
                if (hasChanges()) {
                    if (backDialog == null) {
                        // Built once on the first back press and reused after that.
                        backDialog = new MJDialogDefaultControl.Builder(PersonalCustomActivity.this)
                                .content(getString(R.string.personal_edit_backdialog_title))
                                .contentGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)
                                .negativeText(getString(R.string.personal_edit_backdialog_cancel))
                                .positiveText(getString(R.string.personal_edit_backdialog_save))
                                .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                                        // Closes without saving, which drops the reordered list.
                                        finish();
                                    }
                                }).onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                                        // Saving shows the loading dialog, and the screen finishes
                                        // only when the update succeeds.
                                        saveConfig();
                                    }
                                }).build();
                    }
                    // Stops a second back tap from showing the dialog again while it is already
                    // open.
                    if (!backDialog.isShowing()) {
                        backDialog.show();
                    }
                } else {
                    finish();
                }
            }
        });
        titleBar.setActionTextColor(0xff4294EA);
        titleBar.addAction(new MJTitleBar.ActionText(getString(R.string.personal_edit_title_right_complete)) {
            @Override
            public void performAction(View view) {
                // 保存配置
                if (hasChanges()) {
                    // With no edits there is nothing to send, so the screen just closes.
                    saveConfig();
                } else {
                    finish();
                }
            }
        });
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // This runs only after an adapter is set in getPersonalDataSuccess, because the
                // RecyclerView lays out no items before then.
                int viewType = adapter.getItemViewType(position);
                // 标题类条目占满一行
                if (viewType == 0
                        || viewType == 2
                        || viewType == 4) {
                    // 3 equals the span count from initView. Every other type takes one column.
                    return 3;
                }
                return 1;
            }
        });
    }

    private boolean hasChanges() {
        // Before data loads there is no adapter and nothing to compare, so leaving needs no
        // prompt.
        if (adapter == null) {
            return false;
        }
        List<MojiConcern.ConcernInfo.Concern> list = adapter.getMyConf();
        // 对比Originalconf与list
        if (originalConfig.size() != list.size()) {
            return true;
        } else {
            for (int i = 0; i < originalConfig.size(); i++) {
                if (originalConfig.get(i).getCode() != list.get(i).getCode()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void saveConfig() {
        if (adapter == null) {
            return;
        }
        // The loading dialog is shown before the connectivity check. It is closed by the update
        // callbacks, when there is no network, or by the user, since it is cancelable.
        if (loadingDialog == null) {
            loadingDialog = new MJDialogLoadingControl.Builder(this)
                    .loadingMsg("正在保存...")
                    .cancelable(true).canceledOnTouchOutside(false).build();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        List<MojiConcern.ConcernInfo.Concern> myConfList = adapter.getMyConf();
        // The codes keep the on-screen order. Example: items with codes 5, 2 and 9 give {5, 2, 9}.
        int[] covers = new int[myConfList.size()];

        for (int i = 0; i < myConfList.size(); i++) {
            covers[i] = myConfList.get(i).getCode();
        }
        if (DeviceTool.isConnected()) {
            presenter.updatePersonalEdit(covers);
        } else {
            // Offline, nothing is sent, so the dialog is closed here and the edits stay on screen.
            loadingDialog.dismiss();
            ToastTool.showToast(getString(R.string.personal_edit_not_net));
        }
    }

    // PersonalCustomPresenterCallBack start
    @Override
    public void getPersonalDataFail() {
        // A failed load shows the empty view with no retry, and adapter stays null.
        statusLayout.showEmptyView();
    }

    @Override
    public void getPersonalDataSuccess(MojiConcern.ConcernInfo concernInfo) {
        statusLayout.showContentView();
        // A copy, so the adapter does not share the list taken from concernInfo.
        List<MojiConcern.ConcernInfo.Concern> myConf = new ArrayList<>(concernInfo.getMyConfList());
        originalConfig = new ArrayList<>();
        // An empty list sets the "add" title; otherwise the "edit" title is used, and the list
        // passed through DataUtil.getCardBeans becomes the baseline.
        if (myConf.size() < 1) {
            titleBar.setTitleText(String.format(getString(R.string.personal_edit_title), getString(R.string.title_add)));
        } else {
            titleBar.setTitleText(String.format(getString(R.string.personal_edit_title), getString(R.string.title_edit)));
            myConf = DataUtil.getCardBeans(myConf);
            originalConfig.addAll(myConf);
        }
        // The adapter is created only here, so hasChanges and saveConfig do nothing until loading
        // has succeeded.
        adapter = new PersonalCustomAdapter(this, itemTouchHelper, myConf, new ArrayList<>(concernInfo.getSysConfList()));
        recyclerView.setAdapter(adapter);
    }
    // PersonalCustomPresenterCallBack end

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter must exist before initData calls it. initView must run first because
        // initData and initEvent use the views and layout manager it sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_personal_custom);
        presenter = new PersonalCustomPresenter(this);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void updatePersonalDataFail(String msg) {
        // loadingDialog is not null here, because saveConfig creates it before calling the
        // presenter.
        loadingDialog.dismiss();
        ToastTool.showToast(msg);
    }

    @Override
    public void updatePersonalDataSuccess(List<MojiConcern.ConcernInfo.Concern> pushList) {
        loadingDialog.dismiss();
        PersonalChangeEvent event = new PersonalChangeEvent("保存成功");
        // Tells other screens that the list has changed.
        EventBus.getDefault().post(event);
        ToastTool.showToast(getString(R.string.personal_edit_complete));
        // Sends one statistics event for each returned item, with its code as a string. A null or
        // empty list sends none.
        if (pushList != null && pushList.size() > 0) {
            for (int i = 0; i < pushList.size(); i++) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_UPSTAR_FOLLOW_CK, "" + pushList.get(i).getCode());
            }
        }
        // The screen closes only after a successful save. On failure it stays open with the edits.
        finish();
    }
}
