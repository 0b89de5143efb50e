/*
 * Reports finished user actions for points and picks which toast to show. taskDone queues the type
 * while signed out. Otherwise it checks the locally cached task list and the network before report
 * sends the request. handlePendingTask drains the queue after login, and doLogOut empties it along
 * with the cached tasks. isDaily and the stored done times let daily tasks earn again on a new
 * calendar day.
 */
package com.dradenix.credit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.credit.util.CreditSharedPref;
import com.dradenix.credit.util.CreditSqlite;
import com.dradenix.credit.util.CreditToast;
import com.dradenix.http.cs.CreditTaskDoneRequest;
import com.dradenix.http.cs.entity.CreditTaskDoneResp;
import com.dradenix.http.cs.entity.CreditTaskListResp;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 旧积分任务体系的入口：用户完成某个动作后调用 {@link #taskDone}，向服务端上报（point/json/add_point）并提示得分。
 * <ul>
 * <li>未登录：记为待上报任务并弹出“登录后可得积分”的 banner，登录成功后由 {@link #handlePendingTask} 补报；</li>
 * <li>本地任务缓存（{@link CreditSqlite}，来自任务列表）里没有该任务、已完成或今天已完成：只提示动作本身的结果，不再上报；</li>
 * <li>上报成功：记录完成时间并弹积分 toast；失败：只提示动作本身的结果。</li>
 * </ul>
 * 每天第一次检查（{@link #isDaily}）时清空各任务的完成时间，日常任务重新可做。
 */
public final class CreditTaskHelper {

    private static final String TAG = "CreditTaskHelper";

    /** 未登录时完成、等待登录后上报的任务 */
    private static final Set<CreditTaskType> PENDING = new LinkedHashSet<>();

    private CreditTaskHelper() {
    }

    /**
     * 当前是否有可用网络
     */
    public static boolean isConnectInternet(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // Any failure while getting the service or reading its state counts as offline.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            MJLogger.e(TAG, e);
            return false;
        }
    }

    /**
     * 跨天检查：与上次检查不在同一天时清空所有任务的完成时间。
     *
     * @return 是否跨天（含第一次检查）
     */
    public static boolean isDaily(Context context) {
        if (context == null) {
            return false;
        }
        Context app = context.getApplicationContext();
        CreditSharedPref pref = new CreditSharedPref(app);
        // Reads 0 when never checked, and isSameDay treats 0 as a different day, so the first call
        // resets the done times and returns true.
        long last = pref.getLong(CreditSharedPref.KeyConstant.LAST_UPDATE_TIME, 0L);
        long now = System.currentTimeMillis();
        boolean newDay = !isSameDay(last, now);
        if (newDay) {
            new CreditSqlite(app).ResetTaskDoneTime();
        }
        // Saved on every call, so the day is always compared with the latest check.
        pref.setLong(CreditSharedPref.KeyConstant.LAST_UPDATE_TIME, now);
        return newDay;
    }

    /**
     * 用户完成了某个积分任务对应的动作。
     *
     * @param otherTip  动作本身的提示文字（为空时用默认文字），不能得分时显示
     * @param isShowPop true 弹 pop 型积分 toast，false 弹 banner 型
     */
    public static void taskDone(Context context, CreditTaskType type, String otherTip, boolean isShowPop) {
        // ERROR is the unknown-type value and is never reported.
        if (context == null || type == null || type == CreditTaskType.ERROR) {
            return;
        }
        if (!AccountProvider.getInstance().isLogin()) {
            // Guards the shared queue. The LinkedHashSet keeps each type once in first-done order,
            // so repeats before login are reported once.
            synchronized (PENDING) {
                PENDING.add(type);
            }
            CreditToast.showCreditToast(context, type, false);
            return;
        }
        final Context app = context.getApplicationContext();
        CreditSqlite sqlite = new CreditSqlite(app);
        long now = System.currentTimeMillis();
        CreditTaskListResp.TaskStatus task = sqlite.getTaskByType(type.taskType);
        // Writes the server's points into the shared enum constant, so later toasts for this type
        // use them too.
        if (task != null && task.points > 0) {
            type.taskPoint = task.points;
        }
        // With no cached list, task is null and canEarn leaves the decision to the server. A task
        // already done earlier today is blocked here.
        if (!canEarn(sqlite.getTaskSize() > 0, task, now) || !isConnectInternet(app)) {
            CreditToast.showNormalToast(context, type, otherTip);
            return;
        }
        report(context, type, otherTip, isShowPop);
    }

    private static void report(final Context context, final CreditTaskType type, final String otherTip, final boolean isShowPop) {
        final Context app = context.getApplicationContext();
        new CreditTaskDoneRequest(type.taskType).execute(new MJHttpCallback<CreditTaskDoneResp>() {
            @Override
            protected void onSuccess(CreditTaskDoneResp resp) {
                if (resp != null && resp.OK()) {
                    // The stored time makes canEarn refuse this task for the rest of the day.
                    new CreditSqlite(app).setTaskDoneTime(type.taskType, System.currentTimeMillis());
                    CreditToast.showCreditToast(context, type, isShowPop);
                } else {
                    CreditToast.showNormalToast(context, type, otherTip);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                MJLogger.d(TAG, "task " + type + " report failed: " + e);
                CreditToast.showNormalToast(context, type, otherTip);
            }
        });
    }

    /**
     * 是否还能因这个任务得分。
     *
     * @param hasTaskList 本地是否有任务列表缓存；没有时交给服务端判断
     * @param task        本地缓存中的该任务，可能为空
     */
    static boolean canEarn(boolean hasTaskList, CreditTaskListResp.TaskStatus task, long now) {
        // Null with a cached list means the task is not offered. Null with no list returns true.
        if (task == null) {
            return !hasTaskList;
        }
        if (task.is_done) {
            return false;
        }
        // A lastDone from yesterday passes and a time earlier today fails. 0 or below means never
        // done.
        return task.lastDone <= 0 || !isSameDay(task.lastDone, now);
    }

    /**
     * 登录成功后补报未登录时完成的任务（pop 型提示）
     */
    public static void handlePendingTask(Context context) {
        if (context == null || !AccountProvider.getInstance().isLogin()) {
            return;
        }
        List<CreditTaskType> tasks;
        synchronized (PENDING) {
            // Copies and clears under the lock, then reports outside it. taskDone queues a type
            // again if the user has signed out meanwhile.
            tasks = new ArrayList<>(PENDING);
            PENDING.clear();
        }
        for (CreditTaskType type : tasks) {
            // Passes no tip, so the toasts fall back to default text, and uses the pop style.
            taskDone(context, type, null, true);
        }
    }

    /**
     * 退出登录：丢弃待上报任务和该账号的任务缓存
     */
    public static void doLogOut(Context context) {
        // Cleared before the null check so pending work is dropped on every logout.
        synchronized (PENDING) {
            PENDING.clear();
        }
        if (context == null) {
            return;
        }
        CreditSqlite sqlite = new CreditSqlite(context.getApplicationContext());
        for (CreditTaskListResp.TaskStatus task : sqlite.getAllTasks()) {
            sqlite.deleteTask(task.type);
        }
    }

    static boolean isSameDay(long first, long second) {
        // Non-positive times never match, so unset timestamps count as another day.
        if (first <= 0 || second <= 0) {
            return false;
        }
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        // Compares calendar days in the default time zone, so 23:59 and 00:01 the next day differ.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
