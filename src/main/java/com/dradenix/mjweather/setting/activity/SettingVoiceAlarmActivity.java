/*
 * Shows the voice alarm list and lets the user add, edit, switch, expand and delete alarms, each
 * change written through AlarmClockManager and followed by a reload of alarmClocks or an adapter
 * refresh. onCreate loads the list, attaches an AlarmAdapter, may insert one default alarm, and
 * starts an automatic download of the voice package on wifi when the voice marker file is absent.
 * Adding or switching on an alarm without that file opens a download prompt and sets pending
 * flags. DownloadManager reports back to onDownloadDone on this activity, which then opens the add
 * dialog or enables the remembered alarm by id. onStop stops any download that is running.
 */
package com.dradenix.mjweather.setting.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dradenix.alarm.clock.AlarmClockData;
import com.dradenix.alarm.clock.AlarmClockManager;
import com.dradenix.base.MJActivity;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.mjweather.assshop.voice.modle.VoiceSharedPref;
import com.dradenix.mjweather.voice.AlarmAlertActivity;
import com.dradenix.mjweather.voice.AlarmAlertFullScreenActivity;
import com.dradenix.mjweather.voice.DownloadManager;
import com.dradenix.mjweather.voice.VoiceConstants;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import moji.com.mjweather.R;

@Router(path = "setting/voiceAlarm")
public class SettingVoiceAlarmActivity extends MJActivity implements DownloadManager.DownloadListener {
    private LinearLayout emptyLayout;
    private MJTitleBar titleBar;
    private ListView alarmListView;
    /**
     * Replaced with a fresh list from AlarmClockManager after every add or delete, never edited in
     * place for those; null is read by getCount as an empty list.
     */
    private List<AlarmClockData> alarmClocks; // 从AlarmClockManager取到的闹钟数据
    /**
     * Created in onCreate; the slide curve drives animateExpand and the fade curve drives
     * animateCollapse.
     */
    Interpolator slideInterpolator;
    Interpolator fadeInterpolator;

    /**
     * Only one manager is held: startVoiceDownload cancels the old one before replacing it, and
     * onStop stops whichever one is current.
     */
    private DownloadManager downloadManager;
    private AlarmAdapter adapter;
    // set alarm状态
    private boolean pendingAddAfterDownload = false;
    /**
     * Set by the row switch when the user turns an alarm on before the voice file exists, and
     * consumed only by a successful onDownloadDone.
     */
    private boolean pendingEnableAfterDownload = false;
    // 使用 AlarmClockData List 的 index（position）来记录等待启用的闹钟位置
    private int pendingEnablePosition = -1;
    // 等待启用的闹钟 id，列表重新加载后仍然指向同一个闹钟
    private int pendingEnableAlarmId = -1;
    /**
     * Index i here, index i of ItemHolder.dayCheckBoxes and index i of the alarm's daysOfWeek
     * array all refer to the same day, so the seven entries must stay in that order.
     */
    private int[] dayRadioIds = new int[]{R.id.alarm_set_radioButton1, R.id.alarm_set_radioButton2, R.id.alarm_set_radioButton3,
            R.id.alarm_set_radioButton4, R.id.alarm_set_radioButton5, R.id.alarm_set_radioButton6, R.id.alarm_set_radioButton7};

    /**
     * Binds alarmClocks to list rows by position; getView reads each alarm straight from
     * alarmClocks, and every row listener captures the alarm bound at that time.
     */
    class AlarmAdapter extends BaseAdapter {
        final int collapsedHeight = DeviceTool.dp2px(45f);

        private AlarmAdapter() {
        }

        /**
         * Records the open height, hides expandArea so the next layout pass measures the closed
         * row, then in a one-shot pre-draw callback shows the area again and slides it away over
         * 250 ms while the arrow turns back from 180 to 0 degrees.
         */
        private void animateCollapse(final AlarmClockData alarm, final ItemHolder holder) {
            final int startHeight = holder.backgroundLayout.getHeight();
            holder.backgroundLayout.setBackgroundColor(
                ContextCompat.getColor(SettingVoiceAlarmActivity.this, R.color.common_white_background));
            holder.expandArea.setVisibility(View.GONE);
            final ViewTreeObserver observer = alarmListView.getViewTreeObserver();
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removing the listener first makes the callback run once; the isAlive check
                    // is there because removing a listener from a dead ViewTreeObserver throws
                    // IllegalStateException.
                    if (observer.isAlive()) {
                        observer.removeOnPreDrawListener(this);
                    }

                    // New height minus old height, so it is negative here: a row going from 300 px
                    // to 120 px gives -180, and expandArea ends its slide 180 px up.
                    final int distance = holder.backgroundLayout.getHeight() - startHeight;
                    // The layout already measured the row without this area; showing it again lets
                    // it be drawn sliding upward over the shrinking row.
                    holder.expandArea.setVisibility(View.VISIBLE);
                    // animateExpand hides the repeat summary when it finishes opening, so closing
                    // brings it back with fresh text.
                    holder.repeatText.setVisibility(View.VISIBLE);
                    holder.repeatText.setAlpha(1f);
                    String daysOfWeekStr = alarm.daysOfWeek.toString(SettingVoiceAlarmActivity.this, true);
                    holder.repeatText.setText(daysOfWeekStr);

                    ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(250);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            holder.expandArea.setTranslationY(distance * value);
                            holder.arrowImage.setRotation(180f - (180f * value));
                        }
                    });
                    animator.setInterpolator(fadeInterpolator);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The area is hidden for good and translation and rotation are reset,
                            // so the next expand starts from a clean state.
                            holder.expandArea.setVisibility(View.GONE);
                            holder.expandArea.setTranslationY(0);
                            holder.arrowImage.setRotation(0);
                        }
                    });
                    animator.start();
                    // Returning false cancels this frame's drawing, so the measured but unanimated
                    // state is never shown; the animator draws the next frame.
                    return false;
                }
            });
        }

        // Adjust alarm time
        private void showEditTimeDialog(final AlarmClockData alarm, final TextView time, final TextView am) {
            // The picker opens in 24-hour mode on the alarm's stored hour and minute, whatever
            // clock format the device uses.
            LayoutInflater factory = (LayoutInflater) SettingVoiceAlarmActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = factory.inflate(R.layout.layout_custom_time_picker_dialog, null);
            final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker);
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(alarm.hour);
            timePicker.setCurrentMinute(alarm.minutes);

            new MJDialogCustomControl.Builder(SettingVoiceAlarmActivity.this)
                    .customView(view)
                    .title(R.string.change_time)
                    .positiveText(R.string.ok)
                    .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {

                        @Override
                        public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction action) {
                            // Clearing focus commits any value typed into the picker's fields
                            // before the hour and minute are read back.
                            timePicker.clearFocus();
                            int hour = timePicker.getCurrentHour();
                            int minutes = timePicker.getCurrentMinute();
                            alarm.hour = hour;
                            alarm.minutes = minutes;
                            // Saving a new time also switches the alarm on. The same
                            // AlarmClockData object is changed, so notifyDataSetChanged redraws
                            // the row from it.
                            alarm.enabled = true;
                            AlarmClockManager.updateAlarmClock(SettingVoiceAlarmActivity.this, alarm);
                            adapter.notifyDataSetChanged();
                        }
                    }).show();

        }

        /**
         * Shows expandArea, measures the full row on the next pre-draw, pins the row at its old
         * height, and places the area with a negative top margin so it starts hidden. It then
         * animates for 300 ms toward the open layout.
         */
        private void animateExpand(final ItemHolder holder) {
            // Opaque white in ARGB; animateCollapse sets the row back to the common white
            // background colour resource.
            holder.backgroundLayout.setBackgroundColor(0xffffffff);
            final int startHeight = holder.backgroundLayout.getHeight();
            holder.expandArea.setVisibility(View.VISIBLE);
            final ViewTreeObserver observer = alarmListView.getViewTreeObserver();
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @SuppressLint("NewApi")
                @Override
                public boolean onPreDraw() {
                    if (observer.isAlive()) {
                        observer.removeOnPreDrawListener(this);
                    }
                    // Example: a row measured at 120 px closed and 300 px open gives distance 180.
                    // The starting top margin is -180, so the new content begins fully hidden
                    // above.
                    final int distance = holder.backgroundLayout.getHeight() - startHeight;
                    // The height of the collapse strip becomes the final bottom margin of the open
                    // area, growing from 0 as the animation runs.
                    final int dividerHeight = (holder.collapseArea.getHeight());
                    // Pinning the row at its closed height keeps the requested layout from jumping
                    // to full height before the first animated frame.
                    holder.backgroundLayout.getLayoutParams().height = startHeight;
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.expandArea.getLayoutParams();
                    lp.setMargins(0, -distance, 0, dividerHeight);
                    MJLogger.d("tonglei", "distance = " + distance);
                    holder.backgroundLayout.requestLayout();

                    ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
                    animator.setInterpolator(slideInterpolator);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            // At value 0.5 with distance 180, the top margin is -(int)(180 * 0.5)
                            // = -90 and the row height is 120 + 90 = 210 px.
                            int weightedDistance = -(int) (distance * (1f - value));
                            int weightedDividerHeight = (int) (dividerHeight * value);
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.expandArea.getLayoutParams();
                            lp.setMargins(0, weightedDistance, 0, weightedDividerHeight);
                            holder.arrowImage.setRotation(180f * value);
                            // The pinned row grows with the revealed content.
                            holder.backgroundLayout.getLayoutParams().height = (int) (startHeight + distance * value);
                            holder.expandArea.requestLayout();
                        }
                    });
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The row is unpinned, so it wraps its open content again.
                            holder.backgroundLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            holder.backgroundLayout.requestLayout();
                            // The repeat summary is hidden while the row is open; animateCollapse
                            // restores it.
                            holder.repeatText.setAlpha(0f);
                            holder.repeatText.setVisibility(View.GONE);
                        }
                    });
                    animator.start();
                    return false;
                }
            });
        }

        @Override
        public int getCount() {
            // A null or empty list gives 0 rows, which makes the ListView show the empty layout
            // set in onCreate.
            return alarmClocks == null ? 0 : alarmClocks.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            View v = convertView;
            if (v == null) {
                v = LayoutInflater.from(SettingVoiceAlarmActivity.this).inflate(R.layout.layout_voice_content_item, null);
                holder = new ItemHolder();
                holder.timeText = (TextView) v.findViewById(R.id.alarm_itme_textView_time);
                holder.amPmText = (TextView) v.findViewById(R.id.alarm_item_textView_am);
                holder.repeatText = (TextView) v.findViewById(R.id.alarm_item_textView_repeat);
                holder.alarmSwitch = (ToggleButton) v.findViewById(R.id.layout_alarm_switch);
                holder.collapseArea = (LinearLayout) v.findViewById(R.id.collapse_expand);
                holder.expandArea = (LinearLayout) v.findViewById(R.id.expand_area);
                holder.vibrateLayout = (LinearLayout) v.findViewById(R.id.vibrate_layout);
                holder.deleteButton = (ImageView) v.findViewById(R.id.delete);
                holder.arrowImage = (ImageView) v.findViewById(R.id.arrow);
                holder.vibrateSwitch = (ToggleButton) v.findViewById(R.id.vibrate_onoff);
                holder.backgroundLayout = (LinearLayout) v.findViewById(R.id.background_fl);
                holder.hairlineImage = (ImageView) v.findViewById(R.id.hairline);

                // Fills the seven checkbox slots in the order of dayRadioIds.
                for (int i = 0; i < holder.dayCheckBoxes.length; i++) {
                    int id = dayRadioIds[i];
                    holder.dayCheckBoxes[i] = (CheckBox) v.findViewById(id);
                }
                v.setTag(holder);
            } else {
                holder = (ItemHolder) v.getTag();
            }

            final AlarmClockData alarm = alarmClocks.get(position);
            // The listener is detached before setChecked so that loading the stored state does not
            // log an event or write to AlarmClockManager; the same pattern is used for the day
            // boxes and the vibrate switch.
            holder.alarmSwitch.setOnCheckedChangeListener(null);
            holder.alarmSwitch.setChecked(alarm.enabled);
            holder.alarmSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    MJLogger.d("SettingVoiceAlarmActivity", "onCheckedChanged");
                    //统计语音播报开关点击
                    if (isChecked) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.SET_VOICE_PLAY_CLICK, "1");
                    } else {
                        EventManager.getInstance().notifEvent(EVENT_TAG.SET_VOICE_PLAY_CLICK, "0");
                    }
                    if (!buttonView.equals(holder.alarmSwitch)) {
                        return;
                    }
                    // 检查语音文件是否已经下载
                    boolean downloaded = new File(VoiceConstants.PATH_SD_VOICE_FILE_EXIST).exists();
                    // Only switching on without the voice file takes this branch. Setting the
                    // switch back to off below runs this listener again with isChecked false,
                    // which logs a "0" event and calls enableAlarmClock with false, so the alarm
                    // stays stored as disabled while the download is pending.
                    if (isChecked && !downloaded) {
                        // 提示用户需要下载语音包
                        showDownloadPrompt();
                        // 立即回弹开关，保持闹钟未启用，直到下载成功
                        holder.alarmSwitch.setChecked(false);
                        // holder.position is assigned at the end of getView, so here it holds the
                        // row last bound to this view. The alarm id is recorded as well, so the
                        // same alarm is found even if the list is reloaded before the download completes.
                        pendingEnablePosition = holder.position; // 记录当前条目的位置
                        pendingEnableAlarmId = alarm.id;
                        pendingEnableAfterDownload = true; // 标记下载完成后应该启用该闹钟
                    } else {
                        MJLogger.d("SettingVoiceAlarmActivity","====");
                        // The switch state is passed as the new enabled value; for this call it
                        // equals isChecked.
                        AlarmClockManager.enableAlarmClock(SettingVoiceAlarmActivity.this, alarm.id, holder.alarmSwitch.isChecked());
                    }
                }
            });

            // Set the big clock time
            updateTimeViews(alarm, holder.timeText, holder.amPmText);
            // Set the repeat text
            final String daysOfWeekStr = alarm.daysOfWeek.toString(SettingVoiceAlarmActivity.this, true);
            // The repeat summary comes from daysOfWeek.toString with the activity as context and
            // true as the flag.
            holder.repeatText.setText(daysOfWeekStr);

            // Open or closed is read from expandArea's visibility, which belongs to the view and
            // not to the alarm.
            holder.collapseArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.expandArea.getVisibility() == View.GONE) {
                        animateExpand(holder);
                    } else {
                        animateCollapse(alarm, holder);
                    }
                }
            });

            // Tapping the big time opens the edit dialog for this row's alarm.
            holder.timeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditTimeDialog(alarm, holder.timeText, holder.amPmText);
                }
            });

            // Deletion runs only after the user confirms; deleteAlarm then reloads the whole list
            // by id.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MJDialogDefaultControl.Builder(SettingVoiceAlarmActivity.this)
                            .title(R.string.remind)
                            .content(R.string.delete_alarm)
                            .positiveText(R.string.ok)
                            .negativeText(R.string.cancel)
                            .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction action) {
                                    deleteAlarm(alarm.id);
                                }
                            }).show();
                }
            });

            // Read by index 0 to 6, matching dayCheckBoxes and dayRadioIds.
            final boolean[] alarmDayStatus = alarm.daysOfWeek.getBooleanArray();
            for (int i = 0; i < 7; i++) {
                boolean dayStatus = alarmDayStatus[i];
                holder.dayCheckBoxes[i].setOnCheckedChangeListener(null);
                holder.dayCheckBoxes[i].setChecked(dayStatus);
                holder.dayCheckBoxes[i].setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Any single box change rewrites all seven days from the checkboxes, then
                        // saves the whole alarm.
                        for (int i = 0; i < 7; i++) {
                            alarm.daysOfWeek.set(i, holder.dayCheckBoxes[i].isChecked());
                        }
                        AlarmClockManager.updateAlarmClock(SettingVoiceAlarmActivity.this, alarm);
                    }
                });
            }

            holder.vibrateSwitch.setOnCheckedChangeListener(null);
            holder.vibrateSwitch.setChecked(alarm.vibrate);
            holder.vibrateSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Reads the switch rather than isChecked; both carry the new state here.
                    alarm.vibrate = holder.vibrateSwitch.isChecked();
                    AlarmClockManager.updateAlarmClock(SettingVoiceAlarmActivity.this, alarm);
                }
            });

            // Tapping anywhere in the vibrate row flips the switch, which fires the listener above
            // and saves the alarm.
            holder.vibrateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.vibrateSwitch.setChecked(!holder.vibrateSwitch.isChecked());
                }
            });

            // Assigned last, after all listeners are set; the power switch listener reads it later
            // when it fires.
            holder.position = position;
            return v;
        }
    }

    /**
     * Builds a disabled 8:30 alarm, stores it, reloads the list, and writes ADD_DEFAULT_CLOCK as
     * false so shouldAddDefaultAlarm returns false on later visits.
     */
    private void addDefaultAlarm() {
        final AlarmClockData defaultAlarm = new AlarmClockData();
        defaultAlarm.hour = 8; // 默认早上 8:30
        defaultAlarm.minutes = 30;
        defaultAlarm.enabled = false; // 默认不启用
        // The same pair of alert activity class names is set on every alarm created in this
        // activity, including those from showAddAlarmDialog.
        defaultAlarm.AlarmAlertActivity = AlarmAlertActivity.class.getName();
        defaultAlarm.AlarmAlertFullScreenActivity = AlarmAlertFullScreenActivity.class.getName();
        AlarmClockManager.addAlarmClock(SettingVoiceAlarmActivity.this, defaultAlarm);
        // Reloaded from AlarmClockManager rather than appended locally, so the list holds what was
        // stored.
        alarmClocks = AlarmClockManager.getAllAlarmClocks(SettingVoiceAlarmActivity.this);
        adapter.notifyDataSetChanged();
        // 标记已添加默认闹钟，避免重复添加
        new VoiceSharedPref(SettingVoiceAlarmActivity.this).setBoolean(VoiceSharedPref.KeyConstant.ADD_DEFAULT_CLOCK, false);
    }

    /**
     * Deletes by id and reloads. If a call throws, the exception is ignored, and alarmClocks keeps
     * its old value when the failure happens before the reload.
     */
    final void deleteAlarm(int id) {
        try {
            AlarmClockManager.deleteAlarmClock(SettingVoiceAlarmActivity.this, id);
            alarmClocks = AlarmClockManager.getAllAlarmClocks(SettingVoiceAlarmActivity.this);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * 启动下载并传入自动/手动标志
     */
    private synchronized void startVoiceDownload(boolean auto) {
        // synchronized on the activity. Any previous manager is cancelled before a new one is
        // created with this activity as listener. auto is true for the wifi start in onCreate and
        // false for the prompt button.
        if (downloadManager != null) {
            // 取消之前的下载
            downloadManager.cancelDownload();
        }
        downloadManager = new DownloadManager(SettingVoiceAlarmActivity.this, "VoiceRes.zip", this);
        downloadManager.startDownLoad(auto);
    }

    private boolean shouldAddDefaultAlarm() {
        // Defaults to true, so the first visit with no alarms adds one default alarm;
        // addDefaultAlarm writes false afterwards.
        return new VoiceSharedPref(SettingVoiceAlarmActivity.this).getBoolean(VoiceSharedPref.KeyConstant.ADD_DEFAULT_CLOCK, true);
    }

    // 下载完成的回调
    @Override
    public void onDownloadDone(boolean isSuccess) {
        // A failed download leaves both pending flags set, so a later successful download still
        // carries out the waiting add or enable.
        if (!isSuccess) {
            return;
        }
        // 下载完成后的自动处理
        if (pendingAddAfterDownload) {
            // The flag is cleared before the dialog opens, so a second successful download does
            // not open it again.
            pendingAddAfterDownload = false;
            showAddAlarmDialog();
        }
        // Both values are set together by the row switch listener, with the alarm id, when the
        // user switches an alarm on without the voice file.
        if (pendingEnableAfterDownload && pendingEnablePosition != -1) {
            try {
                pendingEnableAfterDownload = false;
                // This is a lookup by alarm id, so a reload of the list in between does not
                // change which alarm is enabled. A deleted alarm is not found and stays absent.
                AlarmClockData alarm = null;
                // Example: alarm id 5 recorded at index 2 is still found at index 1 after an
                // earlier alarm is deleted and the list reloaded.
                for (AlarmClockData item : alarmClocks) {
                    if (item.id == pendingEnableAlarmId) {
                        alarm = item;
                        break;
                    }
                }
                // Reset whether or not the alarm was found, so the pending request is used up
                // either way.
                pendingEnablePosition = -1;
                if (alarm != null) {
                    // Setting the in-memory flag lets the refreshed row show the switch on;
                    // enableAlarmClock then stores the change.
                    alarm.enabled = true;
                    adapter.notifyDataSetChanged();//刷新闹钟列表
                    AlarmClockManager.enableAlarmClock(SettingVoiceAlarmActivity.this, alarm.id, true);
                }
            } catch (Exception e) {
                // 容错，避免异常
                MJLogger.e("SettingVoiceAlarmActivity", e);
            }
        }
    }

    /**
     * 添加闹钟弹窗
     */
    private void showAddAlarmDialog() {
        // The picker starts from the hour and minute of a new AlarmClockData. Only the positive
        // button stores anything, so closing the dialog another way adds no alarm.
        LayoutInflater factory = LayoutInflater.from(this);
        View view = factory.inflate(R.layout.layout_custom_time_picker_dialog, null);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        final AlarmClockData newAlarm = new AlarmClockData();
        timePicker.setCurrentHour(newAlarm.hour);
        timePicker.setCurrentMinute(newAlarm.minutes);

        new MJDialogCustomControl.Builder(this)
                .customView(view)
                .title(R.string.nut_setting_time)
                .positiveText(R.string.ok)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction action) {
                        timePicker.clearFocus();
                        int hour = timePicker.getCurrentHour();
                        int minutes = timePicker.getCurrentMinute();
                        newAlarm.hour = hour;
                        newAlarm.minutes = minutes;
                        // Alarms added here start enabled, unlike the default alarm from
                        // addDefaultAlarm.
                        newAlarm.enabled = true;
                        newAlarm.AlarmAlertActivity = AlarmAlertActivity.class.getName();
                        newAlarm.AlarmAlertFullScreenActivity = AlarmAlertFullScreenActivity.class.getName();
                        AlarmClockManager.addAlarmClock(SettingVoiceAlarmActivity.this, newAlarm);
                        alarmClocks = AlarmClockManager.getAllAlarmClocks(SettingVoiceAlarmActivity.this);
                        adapter.notifyDataSetChanged();
                    }
                }).show();
    }

    /**
     * 下载提示：点击立即安装 -> 手动下载；点击以后再安装 -> 关闭弹窗
     */
    private void showDownloadPrompt() {
        // The install button dismisses the dialog and starts a manual download. The later button
        // only dismisses, leaving any pending flags set for a later successful download.
        new MJDialogDefaultControl.Builder(this)
                .positiveText(R.string.install_btn)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction action) {
                        dialog.dismiss();
                        startVoiceDownload(false);
                    }
                })
                .negativeText(R.string.laterdo_btn)
                .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction action) {
                        dialog.dismiss();
                    }
                })
                .content(R.string.VoicePlayData)
                .build()
                .show();
    }

    /**
     * A Calendar set to today at the alarm's hour and minute is used only to get AM_PM and to
     * format the time. Example: hour 20, minute 5 gives "20:05" in 24-hour mode, or "8:05" with
     * the pm label otherwise.
     */
    private void updateTimeViews(AlarmClockData alarm, TextView textview, TextView amPm) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, alarm.hour);
        calendar.set(Calendar.MINUTE, alarm.minutes);

        int amPmValue = calendar.get(Calendar.AM_PM);
        boolean is24 = DateFormat.is24HourFormat(SettingVoiceAlarmActivity.this);
        if (!is24) {
            amPm.setVisibility(View.VISIBLE);
            // Calendar.AM is 0, so any other value takes the pm label.
            if (amPmValue == 0) {
                amPm.setText(this.getString(R.string.am));
            } else {
                amPm.setText(this.getString(R.string.pm));
            }
        }
        String pattern = is24 ? "kk:mm" : "h:mm";
        textview.setText(DateFormat.format(pattern, calendar));
    }

    /**
     * Item holder for an expandable alarm row
     */
    static class ItemHolder {
        TextView timeText;
        TextView amPmText;
        TextView repeatText;
        ToggleButton alarmSwitch;
        LinearLayout expandArea;
        LinearLayout collapseArea;
        ImageView deleteButton;
        ImageView arrowImage;
        ToggleButton vibrateSwitch;
        /**
         * Always seven boxes, indexed like dayRadioIds and the alarm's day array.
         */
        final CheckBox[] dayCheckBoxes = new CheckBox[7];
        LinearLayout vibrateLayout;
        LinearLayout backgroundLayout;
        ImageView hairlineImage;
        /**
         * The position of the alarm last bound to this view, written at the end of getView.
         */
        int position;

        private ItemHolder() {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_voice_alarm);
        // DecelerateInterpolator with factor f follows 1 - (1 - t)^(2f), so 1 gives a squared
        // ease-out for the slide and 0.7 a gentler one (exponent 1.4) for the collapse.
        slideInterpolator = new DecelerateInterpolator(1f);
        fadeInterpolator = new DecelerateInterpolator(.7f);

        alarmListView = (ListView) findViewById(R.id.lv_voice_alarm);
        emptyLayout = (LinearLayout) findViewById(R.id.layout_voice_empty);
        // The empty layout is shown whenever the adapter reports zero rows.
        alarmListView.setEmptyView(emptyLayout);
        titleBar = (MJTitleBar) findViewById(R.id.mj_title_bar);
        titleBar.setTitleText(R.string.setting_voice_alarm);
        titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.title_bar_add_right) {

            @Override
            public void performAction(View view) {
                // 判断语音文件是否存在
                if (!new File(VoiceConstants.PATH_SD_VOICE_FILE_EXIST).exists()) {
                    // The flag is set before the prompt, so the add dialog opens when the download
                    // succeeds, whichever way it was started.
                    pendingAddAfterDownload = true;
                    showDownloadPrompt();
                } else {
                    showAddAlarmDialog();
                }
            }
        }).setContentDescription(getString(R.string.title_add));

        // Loaded before the adapter is built; addDefaultAlarm below needs both the list and the
        // adapter.
        alarmClocks = AlarmClockManager.getAllAlarmClocks(SettingVoiceAlarmActivity.this);
        adapter = new AlarmAdapter();
        alarmListView.setAdapter(adapter);
        // 当闹钟数为0时，新建一条默认闹钟
        if (alarmClocks != null && alarmClocks.size() == 0 && shouldAddDefaultAlarm()) {
            // Runs only on a non-null, empty list and only while the preference still allows it.
            addDefaultAlarm();
        }

        // 进入Activity时检查是否需要下载
        if (!new File(VoiceConstants.PATH_SD_VOICE_FILE_EXIST).exists()) {
            // 如果是WiFi则自动下载
            if ("wifi".equalsIgnoreCase(DeviceTool.getNetworkType())) {
                // Automatic only on wifi and only when the voice marker file is missing; otherwise
                // downloads start from the prompt.
                startVoiceDownload(true); // 自动下载
            }
        }
    }

    @Override
    protected void onStop() {
        // The manager reference is kept after stop, so a later startVoiceDownload still cancels it
        // before replacing it.
        super.onStop();
        // 页面不可见时停止下载
        if (downloadManager != null) {
            downloadManager.stop();
        }
    }
}
