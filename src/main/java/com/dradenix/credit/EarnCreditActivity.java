/*
 * Shows the tasks a user can do to earn credit: a horizontal grid of newcomer tasks and a vertical
 * list of other tasks. onCreate sets up the views and the timeout handler, then requestTaskList
 * fetches both lists; a 10-second timeout shows the no-data layout if no answer has come by then,
 * and refreshTasks cancels it when an answer arrives. Each answer's lists are sorted with done
 * tasks first, stored in CreditSqlite, and bound to the two adapters. Credit events that arrive
 * while the page is paused set a flag, and onResume acts on it by fetching the lists again.
 */
package com.dradenix.credit;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.credit.util.CreditSqlite;
import com.dradenix.http.cs.CreditTaskListRequest;
import com.dradenix.http.cs.entity.CreditTaskListResp;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.webview.event.CreditEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 如何赚取积分
 *
 */
public class EarnCreditActivity extends MJActivity {
    /**
     * Posts the timeout message (what == 11). It is created in initEvent and set to null in
     * onDestroy, so every use checks it for null first.
     */
    private Handler handler;
    private GridView gridView;
    private ListView listView;
    private TextView listNoDataText, gridNoDataText;
    /**
     * Set true in onPause and false in onResume. It decides whether to show the loading dialog and
     * whether a credit event fetches now or waits.
     */
    private volatile boolean paused = false;
    /**
     * Static, so it is shared by all instances. It marks a fetch that was put off while paused,
     * and onResume clears it when it fetches.
     */
    public static volatile boolean needUpdate;
    private RelativeLayout taskContent, noDataLayout, headTagLayout;
    /**
     * Backs the grid and its click handling. It stays null until the first answer, and a null list
     * leaves that section unbound.
     */
    private List<CreditTaskListResp.TaskStatus> newerTaskList;
    /**
     * Backs the vertical list, with the same null rule as the grid list.
     */
    private List<CreditTaskListResp.TaskStatus> otherTaskList;
    private MJTitleBar titleBar;
    /**
     * Holds only the most recent dialog: each showLoadDialog call replaces the reference with a
     * new one.
     */
    private AlertDialog loadDialog;


    /**
     * Adds 0.5 before truncating, so the result is rounded to the nearest pixel. For example, 10dp
     * at density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
     */
    private int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private void dismissLoadDialog() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    /**
     * Opens the settings screen by a class name built from the package name, with a data URI that
     * names the person-info section. If no activity resolves, the exception is logged and nothing
     * else happens.
     */
    private void openSettingActivity() {
        try {
            ComponentName cn = new ComponentName(getPackageName(), getPackageName() + ".setting.activity.SettingActivity");
            Intent intent = new Intent();
            intent.setComponent(cn);
            intent.setData(Uri.parse("setting_person_info_detail"));
            startActivity(intent);
        } catch (Exception e) {
            MJLogger.e("EarnCreditActivity", e);
        }
    }


    /**
     * 获取赚取积分任务列表
     */
    private void requestTaskList() {
        // With no connection the no-data layout shows at once: no dialog is shown and no timeout
        // is posted.
        if (!CreditTaskHelper.isConnectInternet(getApplicationContext())) {
            showNoData();
            return;
        }
        if (handler != null) {
            // Starts the 10-second timeout, which MyHandler turns into showNoData. refreshTasks
            // removes it, so it only fires when no callback arrives in time.
            handler.sendEmptyMessageDelayed(11, 10000);
        }
        // While paused (for example, a fetch set off by an event), the list loads without a
        // dialog.
        if (!paused) {
            showLoadDialog();
        }
        try {
            new CreditTaskListRequest().execute(new MJHttpCallback<CreditTaskListResp>() {
                @Override
                protected void onSuccess(CreditTaskListResp data) {
                    if (null == data) {
                        // The lists keep their earlier values. Only the no-data layout is shown.
                        refreshTasks(false);
                        return;
                    }
                    if (!data.OK()) {
                        MJLogger.w("EarnCreditActivity", "get credit task list failed:" + (data.getResult() == null ? "rc null" : data.getDesc()));
                        refreshTasks(false);
                        return;
                    }
                    if (null == data.newer_list && null == data.other_list) {
                        newerTaskList = new ArrayList<>();
                        otherTaskList = new ArrayList<>();
                        refreshTasks(true);
                    } else {
                        final List<CreditTaskListResp.TaskStatus> tasks = new ArrayList<>();
                        Comparator<CreditTaskListResp.TaskStatus> comparator = new Comparator<CreditTaskListResp.TaskStatus>() {
                            @Override
                            public int compare(CreditTaskListResp.TaskStatus lhs, CreditTaskListResp.TaskStatus rhs) {
                                if (lhs.is_done && rhs.is_done) {
                                    return 0;
                                } else if (lhs.is_done) {
                                    return -1;
                                } else if (rhs.is_done) {
                                    return 1;
                                } else {
                                    return 0;
                                }
                            }
                        };
                        newerTaskList = null == data.newer_list ? new ArrayList<>() : data.newer_list;
                        // Sorting happens in place on the response lists, and these same list
                        // objects then back the adapters. This branch is reached when at least one
                        // list is non-null; a missing one is taken as empty, as when both are.
                        Collections.sort(newerTaskList, comparator);
                        tasks.addAll(newerTaskList);
                        otherTaskList = null == data.other_list ? new ArrayList<>() : data.other_list;
                        Collections.sort(otherTaskList, comparator);
                        tasks.addAll(otherTaskList);
                        // Passes the combined sorted tasks to CreditSqlite, newer tasks first and
                        // then other tasks.
                        new CreditSqlite(getApplicationContext()).ReInsertNewTasks(tasks);
                        CreditTaskHelper.isDaily(getApplicationContext());
                        refreshTasks(true);
                    }
                }

                @Override
                protected void onFailed(MJException e) {
                    MJLogger.d("EarnCreditActivity", "Failure throwable:" + e);
                    newerTaskList = new ArrayList<>();
                    otherTaskList = new ArrayList<>();
                    refreshTasks(false);
                }
            });
        } catch (Exception e) {
            // Reached only when execute itself throws. The timeout is cancelled and the no-data
            // layout is shown.
            MJLogger.e("EarnCreditActivity", e);
            refreshTasks(false);
        }
    }


    /**
     * 刷新任务页面内容
     */
    private void refreshTasks(boolean isSuccess) {
        // Runs for every outcome. The dialog closes and the pending timeout is removed, so a late
        // timeout cannot hide content that has just been shown. If the timeout already fired, a
        // late success still shows the content again.
        dismissLoadDialog();
        if (null != handler)
            handler.removeMessages(11);
        if (isSuccess) {
            taskContent.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            // Each section is bound only when its list is non-null. In the success path both
            // lists are set (a missing one as empty), so each section shows its tasks or its
            // empty text.
            if (otherTaskList != null)
                bindList();
            if (newerTaskList != null)
                refreshGrid();
        } else {
            showNoData();
        }
    }

    /**
     * Chooses the pressed or normal background from the done flag that getView stored in the
     * holder. It does nothing for views with no holder or no layout.
     */
    private void setGridItemPressed(GridViewHolder holder, boolean pressed) {
        if (holder == null || holder.ll == null) {
            return;
        }
        if (holder.done) {
            holder.ll.setBackgroundResource(pressed ? R.drawable.earn_credit_task_done_bg_press : R.drawable.earn_credit_task_done_bg);
        } else {
            holder.ll.setBackgroundResource(pressed ? R.drawable.earn_credit_task_todo_bg_press : R.drawable.earn_credit_task_todo_bg);
        }
    }

    private void refreshGrid() {
        bindGrid();
    }

    /**
     * Acts only on grid taps on unfinished tasks. It ignores positions past the list, null items
     * and type codes outside 1 to the ordinal of ERROR, which are filtered out before
     * getCreditTaskType is called.
     */
    private class MyOnClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (newerTaskList == null || position >= newerTaskList.size()) {
                return;
            }

            CreditTaskListResp.TaskStatus item = newerTaskList.get(position);
            if (item == null || item.is_done) {
                return;
            }
            if (item.type <= 0 || item.type > CreditTaskType.ERROR.ordinal()) {
                return;
            }
            CreditTaskType value = CreditTaskType.getCreditTaskType(item.type);

            switch (value) {
                case UPLOAD_FACE_CHANGE_NICK:
                case COMPLETE_PERSONAL_INFO:
                    // Both profile-related task types go to the same settings screen.
                    openSettingActivity();
                    break;
                case REGISTER_LOGIN:
                    openLoginIfNeeded();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A user who is already logged in gets no response to the tap.
     */
    private void openLoginIfNeeded() {
        if (!AccountProvider.getInstance().isLogin()) {
            AccountProvider.getInstance().openLoginActivity(this);
        }

    }

    private void showNoData() {
        taskContent.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Highlights a touched view on press and clears it on release or cancel. It returns false, so
     * the GridView still gets the event and handles item clicks.
     */
    private class MyOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (v.getTag() != null && v.getTag() instanceof GridViewHolder) { // 设置背景高亮(按下)
                        GridViewHolder holder = (GridViewHolder) v.getTag();
                        setGridItemPressed(holder, true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Falls through on purpose into ACTION_CANCEL, so a release also clears the
                    // highlight after the click.
                    v.performClick();
                case MotionEvent.ACTION_CANCEL:
                    if (v.getTag() != null && v.getTag() instanceof GridViewHolder) { // 消除高亮(松开)
                        GridViewHolder holder = (GridViewHolder) v.getTag();
                        setGridItemPressed(holder, false);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * An empty or null list shows the list's own empty text instead of the ListView. Each call
     * sets a new adapter built on the current list object.
     */
    private void bindList() {
        if (otherTaskList == null || otherTaskList.isEmpty()) {
            listNoDataText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            return;
        }
        listNoDataText.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        ListAdapter mAdapter = new ListAdapter(getApplicationContext(), otherTaskList);
        listView.setAdapter(mAdapter);
        // A fully transparent selector, so a tapped row shows no highlight.
        listView.setSelector(new ColorDrawable(0));
    }

    private void bindGrid() {
        if (newerTaskList == null || newerTaskList.isEmpty()) {
            gridNoDataText.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            return;
        }
        gridNoDataText.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        // All tasks go in a single row: the column count equals the task count, and the grid's
        // width is set to hold them all.
        int length = newerTaskList.size();

        int space_dp_per = 10;
        // Example: on a 1080px-wide screen at density 3, space_px = 30 and gridItemWidth = (1080 -
        // 120) / 3 = 320. Five tasks then give totalWidth = 5*320 + 6*30 = 1780.
        int space_px = dpToPx(getApplicationContext(), space_dp_per);
        // three columns fit the screen width, with a spacing before, between and after them
        int gridItemWidth = (DeviceTool.getScreenWidth() - space_px * (3 + 1)) / 3;
        int totalWidth = gridItemWidth * length + (length + 1) * space_px;

        // The width is set as LinearLayout params, so the grid's parent is expected to be a
        // LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(totalWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(gridItemWidth);
        gridView.setHorizontalSpacing(space_px);
        // NO_STRETCH keeps every column at exactly gridItemWidth, which is what the totalWidth
        // calculation assumes.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(length);
        GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(), newerTaskList);
        gridView.setAdapter(adapter);
        gridView.setSelector(new ColorDrawable(0));
        gridView.setOnTouchListener(new MyOnTouchListener());
        gridView.setOnItemClickListener(new MyOnClickListener());
        // Returns to the first task after each rebind.
        gridView.smoothScrollToPosition(0);
    }

    /**
     * Builds a new 80dp square dialog from a loading layout each time, sizing it through the
     * window's attributes before show.
     */
    private void showLoadDialog() {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View v = inflater.inflate(R.layout.layout_loading_dialog, null);
        loadDialog = new AlertDialog.Builder(this).setView(v).create();
        loadDialog.getWindow().getAttributes().height = dpToPx(getApplicationContext(), 80);
        loadDialog.getWindow().getAttributes().width = dpToPx(getApplicationContext(), 80);
        loadDialog.show();
    }


    protected void initData() {
        // Runs while paused still has its initial false value, so the first fetch shows the
        // loading dialog.
        requestTaskList();
        paused = false;
        needUpdate = false;
    }

    protected void initEvent() {
        // The handler must exist before initData, or the first request would post no timeout.
        handler = new MyHandler(this);
    }

    protected void initView() {
        listView = (ListView) findViewById(R.id.lv_credit_task);
        gridView = (GridView) findViewById(R.id.grid);
        taskContent = (RelativeLayout) findViewById(R.id.credit_task_content);
        noDataLayout = (RelativeLayout) findViewById(R.id.credit_task_no_data);
        listNoDataText = (TextView) findViewById(R.id.earn_credit_list_nodata);
        gridNoDataText = (TextView) findViewById(R.id.earn_credit_grid_nodata);
        headTagLayout = (RelativeLayout) findViewById(R.id.earn_credit_head_tag);
        titleBar = (MJTitleBar) findViewById(R.id.credit_mj_title_bar);
        titleBar.setTitleText(R.string.earn_credit_task_title);
        taskContent.setVisibility(View.GONE);
    }

    protected void initWindow() {
        setContentView(R.layout.activity_earn_credit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the views must be found before any refresh touches them, and the handler
        // before the first request.
        super.onCreate(savedInstanceState);
        initWindow();
        initView();
        initEvent();
        initData();
    }


    @Override
    protected void onDestroy() {
        // Drops a pending timeout so it cannot reach the page after it is destroyed. The null
        // handler also makes later callbacks skip removeMessages.
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // A list still loading leaves its dialog showing: it goes with the page
        dismissLoadDialog();
        super.onDestroy();
    }

    /**
     * Only events of type 12 count. They mark the result OK for the caller, then fetch now if the
     * page is showing or put the fetch off until onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CreditEvent event) {
        //非签到任务
        if (12 == event.getType()) {
            setResult(RESULT_OK);
            if (paused) {
                needUpdate = true;
            } else {
                requestTaskList();
            }
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        // A fetch is made only after a real pause with a put-off update. The flag is cleared first
        // so the fetch is not repeated, and paused is still true during the fetch, so no dialog is
        // shown.
        if (paused && needUpdate) {
            needUpdate = false;
            setResult(RESULT_OK);
            requestTaskList();
        }
        paused = false;
        super.onResume();
    }

    /**
     * Holds the activity only weakly, so a queued timeout does not keep a closed page in memory. A
     * message that arrives after the activity has been collected is dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<EarnCreditActivity> activityRef;

        public MyHandler(EarnCreditActivity activity) {
            this.activityRef = new WeakReference<EarnCreditActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null == activityRef) {
                return;
            }
            EarnCreditActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }
            if (11 == msg.what) {
                activity.showNoData();
            }
        }
    }

    /**
     * Shows each newcomer task with a done or to-do background and icon.
     */
    public static class GridViewAdapter extends BaseAdapter {
        List<CreditTaskListResp.TaskStatus> tasks;
        Context context;

        public GridViewAdapter(Context context, List<CreditTaskListResp.TaskStatus> list) {
            tasks = list;
            this.context = context.getApplicationContext();
        }

        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public Object getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder holder = null;
            // Inflates a new view when there is no view to reuse or the reused view has no holder
            // tag. Otherwise it reuses the holder from the tag.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_earn_credit_gird, null);
                holder = new GridViewHolder();
                holder.ll = (LinearLayout) convertView.findViewById(R.id.earn_credit_grid_item);
                holder.imageView = (ImageView) convertView.findViewById(R.id.earn_credit_grid_task_status);
                holder.tvName = (TextView) convertView.findViewById(R.id.earn_credit_grid_task_name);
                convertView.setTag(holder);
            }
            if (holder == null) {
                holder = (GridViewHolder) convertView.getTag();
            }
            CreditTaskListResp.TaskStatus item = tasks.get(position);
            if (item != null) {
                if (item.is_done) {
                    holder.ll.setBackgroundResource(R.drawable.earn_credit_task_done_bg_selector);
                    holder.imageView.setImageResource(R.drawable.earn_credit_task_done);
                } else {
                    holder.ll.setBackgroundResource(R.drawable.earn_credit_task_todo_bg_selector);
                    holder.imageView.setImageResource(R.drawable.earn_credit_task_todo);
                }
                holder.tvName.setText(item.name);
                // Saves the done state on the holder so that setGridItemPressed can pick the
                // matching pressed background.
                holder.done = item.is_done;
            }
            return convertView;
        }
    }

    /**
     * Shows each other task as a row with its name and points, plus a done or to-do label.
     */
    private static class ListAdapter extends BaseAdapter {
        private List<CreditTaskListResp.TaskStatus> tasks = null;
        private Context context;

        public ListAdapter(Context context, List<CreditTaskListResp.TaskStatus> tasks) {
            this.tasks = tasks;
            this.context = context.getApplicationContext();
        }

        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public Object getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_credit_list_item, null);
                holder = new ViewHolder();
                holder.taskName = (TextView) convertView.findViewById(R.id.credit_task_name);
                holder.taskDone = (TextView) convertView.findViewById(R.id.credit_task_done);
                convertView.setTag(holder);
            }
            if (holder == null) {
                holder = (ViewHolder) convertView.getTag();
            }
            CreditTaskListResp.TaskStatus item = (CreditTaskListResp.TaskStatus) getItem(position);
            if (item != null) {
                if (item.is_done) {
                    holder.taskDone.setVisibility(View.VISIBLE);
                    holder.taskDone.setText(R.string.earn_credit_task_done);
                    holder.taskDone.setTextColor(ContextCompat.getColor(context, R.color.common_blue));
                } else {
                    // The label is visible in both states and differs only in its text and color.
                    holder.taskDone.setVisibility(View.VISIBLE);
                    holder.taskDone.setText(R.string.earn_credit_task_todo);
                    holder.taskDone.setTextColor(ContextCompat.getColor(context, R.color.notify_gray));
                }
                // The name and the points fill the format string, in that order.
                holder.taskName.setText((String.format(context.getResources().getString(R.string.credit_task_daily_task), item.name, item.points)));
            }
            return convertView;
        }

        public static class ViewHolder {
            public TextView taskName;
            public TextView taskDone;
        }
    }

    /**
     * Attached as the tag of each grid cell view. The done flag is copied from the task in
     * getView.
     */
    public static class GridViewHolder {
        public LinearLayout ll;
        public ImageView imageView;
        public TextView tvName;
        public boolean done;
    }
}
