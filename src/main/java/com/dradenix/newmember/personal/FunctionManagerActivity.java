/*
 * Lets a member review the feature list in a three-column grid and save which features are chosen.
 * Loading fetches the list from the server and shows a loading, empty, error or no-network state.
 * Only a non-empty result is stored in functions, pushed into the adapter and followed by
 * revealing the hidden Save action. Saving needs a logged-in account. It reads the is_selected
 * flags of the stored list, broadcasts the chosen items on EventBus, sends the selected keys and
 * all keys to the server, and closes the screen.
 */
package com.dradenix.newmember.personal;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.http.member.MemberMyFunctionListRequest;
import com.dradenix.http.member.SaveMyFunctionRequest;
import com.dradenix.http.member.entity.FunctionListResult;
import com.dradenix.http.member.entity.MemberFunction;
import com.dradenix.member.R;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.newmember.personal.adapter.FunctionManagerAdapter;
import com.dradenix.newmember.personal.event.EventBusFunctionMove;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FunctionManagerActivity extends MJActivity {

  private MJTitleBar titleBar;
  private MJMultipleStatusLayout statusLayout;
  private RecyclerView recyclerView;

  private FunctionManagerAdapter adapter;
  /**
   * Set only by a successful non-empty load and null until then, which saveSelection treats as
   * nothing to save.
   */
  private List<MemberFunction> functions;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_member_function_manager);
    initView();
    initEvent();
    initData();
    // Reports the page view to statistics, tagged with the current VIP status as a string.
    int vip_status = MemberUtils.getVipStatus();
    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_MYFEATURE_PAGE_SW, String.valueOf(vip_status));
  }

  private void initView() {
    titleBar = findViewById(R.id.title_layout);
    statusLayout = findViewById(R.id.status_layout);
    recyclerView = findViewById(R.id.recycler_view);
    GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
    recyclerView.setLayoutManager(layoutManager);
    adapter = new FunctionManagerAdapter();
    recyclerView.setAdapter(adapter);
  }

  private void initEvent() {
    titleBar.addAction(new MJTitleBar.ActionText("保存") {
      @Override public void performAction(View view) {
        if (AccountProvider.getInstance().isLogin()) {
          saveSelection();
        } else {
          AccountProvider.getInstance().openLoginActivity(view.getContext());
        }
      }
    });
    // Save stays hidden until a load succeeds with items, so it cannot be tapped before functions
    // is filled.
    titleBar.hideRightLayout();
    statusLayout.setOnRetryClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Retry reruns the same load, which puts the loading view up again.
        initData();
      }
    });
  }

  private void initData() {
    statusLayout.showLoadingView();
    new MemberMyFunctionListRequest().execute(new MJSimpleCallback<FunctionListResult>() {
      @Override protected void onSuccess(FunctionListResult o) {
        if (o.facility_list == null || o.facility_list.isEmpty()) {
          statusLayout.showEmptyView();
        } else {
          functions = o.facility_list;
          adapter.setData(functions);
          adapter.notifyDataSetChanged();
          statusLayout.showContentView();
          titleBar.showRightLayout();
        }
      }

      @Override protected void onFailed(int code, @NonNull String e) {
        if (DeviceTool.isConnected()) {
          statusLayout.showErrorView();
        } else {
          statusLayout.showNoNetworkView();
        }
      }
    });
  }

  private void saveSelection() {
    // Saving only happens with loaded data on screen; in any other state the action just closes
    // the screen.
    if (functions != null && statusLayout.isShowContent()) {
      List<MemberFunction> selects = new ArrayList<>();
      StringBuilder sb1 = new StringBuilder();
      StringBuilder sb2 = new StringBuilder();
      for (MemberFunction f : functions) {
        if (f.is_selected) {
          selects.add(f);
          sb1.append(f.key + ",");
        }
        sb2.append(f.key + ",");
      }
      // Drops the trailing comma the loop leaves; e.g. keys a, b, c with only b selected give sb1
      // "b" and sb2 "a,b,c", while an empty builder is left untouched.
      int len1 = sb1.length();
      if (len1 > 0) sb1.delete(len1 - 1, len1);
      int len2 = sb2.length();
      if (len2 > 0) sb2.delete(len2 - 1, len2);

      // With nothing selected the screen stays open and only a toast is shown.
      if (selects.size() < 1) {
        ToastTool.showToast("至少选择一项");
      } else {
        // Listeners get the selected items in their list order before the server request is sent.
        EventBus.getDefault().post(new EventBusFunctionMove(selects));
        // No callback is attached and finish() runs straight after, so a failed save is not
        // reported on this screen.
        new SaveMyFunctionRequest(sb1.toString(), sb2.toString()).execute();
        finish();
      }
    } else {
      finish();
    }
  }
}
