/*
 * A SeekBar that draws a radar timeline of nine ticks with half-hour time labels, a progress line
 * or thumb, and a mask over the part with missing forecast data. setTimeStrs hands the strings and
 * indexes to RadarPresenter, which supplies the status, the start and end times and a missing-data
 * fraction. onSizeChanged and setTimeStrs then rebuild ticks before labels, because labels are
 * placed from the ticks. setStatus runs a small state machine: READY enables the bar and moves on
 * to PLAY, which starts animators that drive the "progress" property. setProgress turns each value
 * into a presenter index and sends it as MSG_PLAY to the Handler given by setHandler.
 */
package com.dradenix.mjweather.shorttimedetail.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.annotation.FloatRange;
import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import moji.com.mjweather.R;

public class MapSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    /**
     * Sent by setProgress. obj holds the presenter's filtered index, and arg1 holds how far
     * progress overshoots either end, from 0 to 100.
     */
    public static final int MSG_PLAY = 1; //播放切图
    public static final int MSG_STOP = 2; //暂停
    public static final int MSG_SHOW_TIP = 3;
    public static final int MSG_HIDE_TIP = 4;

    /**
     * Y of the thumb bitmap's top, chosen so the bitmap is centred on the baseline dhimi.
     */
    private int thumbTop;

    /**
     * Nine labels once getTimes has run with data. While empty, initLabels and drawItems draw
     * nothing.
     */
    private String[] timeStrs = new String[0];

    private Bitmap thumbBitmap;

    /**
     * Zero-width rects: left is the tick's x, and top to bottom is its height below the baseline.
     */
    private List<RectF> ticks = new ArrayList<>();

    /**
     * Label positions with the same indexes as ticks and timeStrs. drawTick also reads them to
     * test each tick against the mask.
     */
    private List<PointPosition> labels = new ArrayList<>();

    private List<Integer> valueList = new ArrayList<>();

    private Paint linePaint;

    private Paint tickPaint;

    private Paint labelPaint;

    private Paint thumbPaint;

    private Paint highlightPaint;

    /**
     * Gap between ticks: the width minus 16dp on each side, split into 8 gaps for 9 ticks. The
     * division is on ints, so with w=1080 and 16dp=48px, (1080-96)/8 = 123.
     */
    float tickW = 0;
    //控件的宽度
    private int w;

    /**
     * Set only by onDataRady. It gates startAnimator and loopTo100From and is separate from
     * hasData(), which checks the presenter status.
     */
    private boolean hasData = false;

    //循环播放动画
    private ObjectAnimator loadingAnimator;

    /**
     * True means playback is stopped, so startAnimator and loopTo100From do nothing. It starts
     * true and is cleared by READY, PLAY and RESUME_FROM_SEEK.
     */
    private boolean startPlay = true;
    /**
     * Last index sent by setProgress, used to skip repeat messages in the middle of the range.
     */
    private int lastItem = -1;

    /**
     * Until PLAY, onDraw shows the loading line up to loadingX instead of the base line and thumb.
     */
    private boolean showLine = true;
    private Matrix matrix = new Matrix();
    private int length;
    /**
     * One-shot sweep run before the looping animation while filed is true. When it ends it clears
     * filed and starts the loop.
     */
    private ObjectAnimator alphaAnimator;
    /**
     * Y of the baseline, 16dp above the bottom. Ticks hang below it, and the line and thumb centre
     * on it.
     */
    private int dhimi;

    private Handler handler;

    /**
     * Fraction of the track with no forecast data, from the presenter. The mask starts at (1 -
     * time) of the track.
     */
    private float time = 0;
    private Paint mMaskPaint = new Paint();
    private Rect mMaskRect = new Rect();
    /**
     * Highest progress the thumb may show: 100, or 100*(1-time) when part of the forecast is
     * missing. For example, time 0.25 gives 75.
     */
    private int limit = 100;
    private int loadingX;
    /**
     * True until the first sweep ends or plain looping starts, so the one-shot alphaAnimator runs
     * at most once before looping.
     */
    private boolean filed = false;
    private ObjectAnimator seekPositioningAnimatior;

    public MapSeekBar(Context context) {
        this(context, null);
    }

    public MapSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The presenter and status must exist before initView, because drawing and layout read
        // status from the start.
        mMaskPaint.setColor(Color.parseColor("#4CD8D8D8"));
        loadingX = DeviceTool.dp2px(20);
        filed = true;
        presenter = new RadarPresenter();
        status = presenter.getStatus();
        initView();

    }

    /**
     * The null checks matter because setProgress can call this before initView has created the
     * animators.
     */
    private void cancelAnimator() {
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }
        if (seekPositioningAnimatior != null) {
            seekPositioningAnimatior.cancel();
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
    }

    public static enum SEEK_BAR_STATUS {
        INIT, READY, PLAY, PAUSE, RESUME_FROM_SEEK
    }

    /**
     * 绘制刻度
     *
     * @param canvas
     */
    private void drawTick(Canvas canvas) {
        // Ticks 0 to 4 cover the past and are grey, later ones are blue. With status OTHER the
        // paint keeps whatever colour it last had.
        for (int i = 0; i < ticks.size(); i++) {

            if (status != RadarPresenter.RADAR_STATUS.OTHER) {
                if (i <= 4) {
                    tickPaint.setColor(Color.parseColor("#666666"));

                } else {
                    tickPaint.setColor(Color.parseColor("#4294ea"));
                }
                // When only part of the forecast is present, a tick whose label centre lies right
                // of the mask's left edge is drawn faint. This assumes labels has an entry for
                // every tick.
                if (onlyPastDataField(status)) {
                    PointPosition s = labels.get(i);
                    float x = s.position.x + s.width / 2.0f;
                    if (x > mMaskRect.left) {
                        tickPaint.setColor(Color.parseColor("#33323232"));
                    }
                }

            }
            RectF tick = ticks.get(i);
            canvas.drawLine(tick.left, tick.top, tick.left, tick.bottom, tickPaint);
        }
    }

    /**
     * 画线
     *
     * @param canvas
     */
    private void drawLine(Canvas canvas) {
        // Loading line from the left padding to loadingX, which setLoadingProgress moves.
        canvas.drawLine(DeviceTool.dp2px(16), dhimi, loadingX, dhimi, linePaint);
    }

    //绘制缺失数据区域的遮罩
    private void drawMask(Canvas canvas) {
        if (onlyPastDataField(status)) {
            canvas.drawRect(mMaskRect, mMaskPaint);
        }
    }

    private void getTimes() {
        if (hasData()) {
            if (status != RadarPresenter.RADAR_STATUS.NORMAL && status != RadarPresenter.RADAR_STATUS.PART_OF_THE_FORECAST_DATA_MISSING) {
                // The labels run from 4 hours ago to now (8 steps of 30 minutes). With NORMAL or
                // partial forecast data they start 2h30 ago, so index 5 (5*30 = 150 minutes) is
                // now, and filled relabels it.
                timeStrs = getNonPastDataTimeString(System.currentTimeMillis() - 4 * 60 * 60 * 1000, false);
            } else {
                timeStrs = getNonPastDataTimeString(System.currentTimeMillis() - 2 * 60 * 60 * 1000 - 30 * 60 * 1000, true);
            }
        }
    }

    private void drawThumb(Canvas canvas) {
        matrix.reset();
        // Maps currentProgress out of 100 onto the inner track. With progress 50, w=1080 and
        // 16dp=48px: 0.5*984+48 = 540.
        float left = currentProgress / 100.f * (w - DeviceTool.dp2px(32)) + DeviceTool.dp2px(16);
        matrix.postTranslate(left - thumbBitmap.getWidth() / 2, thumbTop);
        canvas.drawBitmap(thumbBitmap, matrix, thumbPaint);
        // This changes the shared linePaint's colour, which is why drawBaseLine sets grey again on
        // each frame.
        linePaint.setColor(Color.parseColor("#FF4A90E2"));
        canvas.drawLine(DeviceTool.dp2px(16), dhimi, left, dhimi, linePaint);
    }

    /**
     * 灰色底线
     */
    private void drawBaseLine(Canvas canvas) {
        linePaint.setColor(ContextCompat.getColor(getContext(), R.color.black_10p));
        canvas.drawLine(DeviceTool.dp2px(16), dhimi, w - DeviceTool.dp2px(17), dhimi, linePaint);
    }

    /**
     * 时间的label
     *
     * @param canvas
     */
    private void drawItems(Canvas canvas) {
        // In NORMAL or partial-forecast states the past labels are grey and the future ones blue
        // and bold, and masked labels are faint. Every other state uses plain grey.
        for (int i = 0; i < labels.size(); i++) {
            if (isNormalOrSomePastLack()) {
                if (i <= 4) {
                    labelPaint.setColor(Color.parseColor("#666666"));
                    labelPaint.setFakeBoldText(false);

                } else {
                    labelPaint.setColor(Color.parseColor("#4294ea"));
                    labelPaint.setFakeBoldText(true);

                }

                if (onlyPastDataField(status)) {
                    PointPosition s = labels.get(i);
                    float x = s.position.x + s.width / 2.0f;
                    if (x > mMaskRect.left) {
                        labelPaint.setColor(Color.parseColor("#33323232"));
                        labelPaint.setFakeBoldText(false);
                    }
                }
            } else {
                labelPaint.setColor(Color.parseColor("#666666"));
                labelPaint.setFakeBoldText(false);
            }
            canvas.drawText(timeStrs[i], labels.get(i).position.x, labels.get(i).position.y, labelPaint);
        }
    }

    /**
     * Scratch rect reused by initLabels to measure text without allocating for each label.
     */
    Rect bounds2 = new Rect();

    private void initView() {

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setColor(Color.LTGRAY);
        tickPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 1);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(0xff666666);
        labelPaint.setTextSize(DeviceTool.dp2px(9));
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_progress);
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        highlightPaint.setColor(0xfff5f5f5);

        setOnSeekBarChangeListener(this);

        // INIT only disables the bar, so it is safe to call before linePaint exists.
        setStatus(SEEK_BAR_STATUS.INIT);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(ContextCompat.getColor(getContext(), R.color.black_10p));
        linePaint.setStrokeWidth(DeviceTool.dp2px(1));
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        //循环播放动画
        loadingAnimator = ObjectAnimator.ofInt(MapSeekBar.this, "progress", -(int) ((double) getMax() * 0.12f), (int) ((double) getMax() * 1.12f));
        loadingAnimator.setDuration(animationDuration);
        loadingAnimator.setRepeatMode(ValueAnimator.RESTART);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);

        alphaAnimator = ObjectAnimator.ofInt(MapSeekBar.this, "progress", -(int) ((double) getMax() * 0.12f), (int) ((double) getMax() * 1.12f));
        // Runs longer than one loop: 2000 + 6000*0.25 = 3500 ms.
        alphaAnimator.setDuration(2000 + (long) (animationDuration * 0.25f));
        alphaAnimator.setRepeatCount(0);
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                filed = false;
                // Posting through the handler from setHandler starts the loop after this listener
                // has returned.
                handler.post(() -> startAnimator());
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    private RadarPresenter presenter;
    private RadarPresenter.RADAR_STATUS status;

    private boolean hasData() {
        // Whether the presenter reported any data, which is different from the hasData field.
        return status != RadarPresenter.RADAR_STATUS.NOT_FILL_DATA;
    }

    private boolean isNormalOrSomePastLack() {
        return status == RadarPresenter.RADAR_STATUS.NORMAL || status == RadarPresenter.RADAR_STATUS.PART_OF_THE_FORECAST_DATA_MISSING;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the animators so they stop calling setProgress on a view that is no longer
        // shown.
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }
        if (seekPositioningAnimatior != null) {
            seekPositioningAnimatior.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            return;
        }
        // The mask is drawn first so labels, ticks and the thumb appear on top of it.
        drawMask(canvas);
        drawItems(canvas);

        drawTick(canvas);
        if (showLine) {
            drawLine(canvas);
        } else {
            //绘制底线
            drawBaseLine(canvas);

            drawThumb(canvas);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Sends the user's drag through this class's setProgress so the thumb and messages follow.
        // Values above limit are ignored, so the thumb cannot enter the masked area.
        if (progress <= limit) {
            setProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Touching the bar pauses playback. Resuming is left to callers through RESUME_FROM_SEEK,
        // since onStopTrackingTouch does nothing.
        setStatus(SEEK_BAR_STATUS.PAUSE);

        EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_MAP_PROGRESS_BAR_SLIDE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        length = h;
        this.w = w;
        // Ticks and labels are rebuilt for the new width, ticks first because initLabels reads
        // ticks.get(i).
        tickW = (w - DeviceTool.dp2px(16) * 2) / 8;
        ticks.clear();
        labels.clear();
        valueList.clear();
        dhimi = length - DeviceTool.dp2px(16);

        initTicks();
        initLabels();
        thumbTop = (int) (dhimi - thumbBitmap.getHeight() / 2.f);
        if (onlyPastDataField(status)) {
            time = presenter.getProgress();
            // Mask from the start of the missing part to the right edge. With time 0.25, w=1080
            // and 16dp=48px, the left edge is 0.75*984+48 = 786.
            mMaskRect = new Rect((int) ((1 - time) * (this.w - DeviceTool.dp2px(32)) + DeviceTool.dp2px(16)),
                    0, this.w, length);
        }

    }

    public void setLoadingProgress(@FloatRange(from = 0, to = 1) float progress) {
        if (progress < 0) { //left
            progress = 0;
        } else if (progress > 1) { //right
            progress = 1;
        }
        // Maps 0 to 1 onto 20dp to w-20dp. With w=1080 and 20dp=60px, 0.5 gives 0.5*960+60 = 540.
        loadingX = (int) (progress * (w - DeviceTool.dp2px(40))) + DeviceTool.dp2px(20);
        invalidate();
    }

    /**
     * 设置所有的时间
     *
     * @param timeStrs 时间字符串
     * @param indexes  索引
     */
    public void setTimeStrs(final String[] timeStrs, int[] indexes) {
        // Empty input leaves the status, ticks and labels unchanged.
        if (timeStrs == null || timeStrs.length <= 0) { //时间字段为空直接返回
            return;
        }
        if (indexes == null || indexes.length <= 0) {
            return;
        }
        presenter.setData(timeStrs, indexes);
        Date startTime = presenter.startTime;
        Date endTime = presenter.endTime;
        // The status, ticks and labels are refreshed only when the presenter has worked out both
        // ends of the time range.
        if (startTime != null && endTime != null) {
            status = presenter.getStatus();
            reportMissingData(status);
            if (onlyPastDataField(status)) {
                time = presenter.getProgress();
                mMaskRect = new Rect((int) ((1 - time) * (w - DeviceTool.dp2px(32)) + DeviceTool.dp2px(16)),
                        0, w, length);
                // Playback is shortened to the part with data. With max 100 and time 0.25, limit
                // is 75, the loop ends at 112-25 = 87, and it lasts 6000-1250 = 4750 ms.
                limit = (int) (100 * (1 - time));
                int max = (int) ((double) getMax() * 1.12f) - (int) (presenter.getProgress() * getMax());
                loadingAnimator.setIntValues(-(int) ((double) getMax() * 0.12f), max);
                loadingAnimator.setDuration((long) (animationDuration - presenter.getProgress() * 5000));
            }

            initTicks();
            initLabels();
            postInvalidate();
        }
    }

    private String[] getNonPastDataTimeString(long startTime, boolean filled) {
        // Nine labels at 30-minute steps from startTime. Minutes are padded to two digits but
        // hours are not, for example 9:05 and 14:30.
        String[] timeStrs = new String[9];
        int minute;
        int hour;
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < timeStrs.length; i++) {
            now.setTimeInMillis(startTime);
            now.add(Calendar.MINUTE, (int) (i * 30f));
            hour = now.get(Calendar.HOUR_OF_DAY);
            minute = now.get(Calendar.MINUTE);
            if (minute < 10) {
                timeStrs[i] = String.format(Locale.getDefault(), "%d:0%d", hour, minute);
            } else {
                timeStrs[i] = String.format(Locale.getDefault(), "%d:%d", hour, minute);
            }
            if (filled) {
                // The label at index 5 is replaced by a fixed word that marks the present moment.
                timeStrs[5] = "现在";
            }
        }

        return timeStrs;
    }

    /**
     * 初始化时间刻度位置
     */
    private void initLabels() {
        labels.clear();
        getTimes();
        for (int i = 0; i < timeStrs.length; i++) {
            labelPaint.getTextBounds(timeStrs[i], 0, timeStrs[i].length(), bounds2);

            RectF rectF = ticks.get(i);
            int wid = bounds2.right - bounds2.left;
            float left = rectF.left;
            float width = wid;
            // Centres the text on its tick: x is the tick's x minus half the measured text width,
            // and the text baseline is 16dp from the top.
            labels.add(i, new PointPosition(new PointF(left - width / 2, DeviceTool.dp2px(16)), width));
        }
    }

    /**
     * 初始化ticks
     */
    private void initTicks() {
        ticks.clear();
        int leftPadding = DeviceTool.dp2px(16);
        // Always nine ticks, 4dp tall, except index 5 ("now"), which is 7dp unless the status is
        // OTHER.
        for (int i = 0; i < 9; i++) {
            int height = DeviceTool.dp2px(4);
            if (i == 5) {
                height = DeviceTool.dp2px(7);
                if (status == RadarPresenter.RADAR_STATUS.OTHER) {
                    height = DeviceTool.dp2px(4);
                }
            }
            RectF rect = new RectF(i * tickW + leftPadding, dhimi, i * tickW + leftPadding, dhimi + height);
            ticks.add(rect);
        }
    }

    private boolean onlyPastDataField(RadarPresenter.RADAR_STATUS status) {
        // True only when part of the forecast data is missing, the one case that draws the mask
        // and lowers limit.
        return status == RadarPresenter.RADAR_STATUS.PART_OF_THE_FORECAST_DATA_MISSING;
    }

    private void reportMissingData(RadarPresenter.RADAR_STATUS status) {
        String missType = "";
        // Turns the status into a code string for the statistics event. NOT_FILL_DATA and NORMAL
        // send an empty code.
        switch (status) {
            case NOT_FILL_DATA:
                missType = "";
                break;
            case NORMAL:
                missType = "";
                break;
            case PART_OF_THE_FORECAST_DATA_MISSING:
                missType = "0";
                break;
            case ALL_OF_THE_FORECAST_DATA_MISSING:
                missType = "1";
                break;
            case PART_OF_THE_PAST_DATA_MISSING:
                missType = "2";
                break;
            case OTHER:
                missType = "3";
                break;
            default:
                missType = "4";
        }
        EventManager.getInstance().notifEvent(EVENT_TAG2.SHOWER_MAP_LACK, missType);
    }

    public boolean isPlaying() {
        boolean b = false;
        boolean b1 = false;
        boolean b2 = false;
        if (alphaAnimator != null) {
            b = alphaAnimator.isRunning();

        }
        if (seekPositioningAnimatior != null) {
            b1 = seekPositioningAnimatior.isRunning();
        }
        if (loadingAnimator != null) {
            b2 = loadingAnimator.isRunning();
        }
        // Playing means any one of the three animators is running.
        return b || b1 || b2;
    }

    /**
     * 改变seekbar的状态
     *
     * @param status
     */
    public void setStatus(SEEK_BAR_STATUS status) {
        // READY calls onDataRady, which goes on to PLAY, so a single READY call starts playback.
        switch (status) {
            case INIT:
                disableSeekbar();
                break;
            case READY:
                onDataRady();
                break;
            case PLAY:
                onPlay();
                break;
            case PAUSE:
                onPasue();
                break;
            case RESUME_FROM_SEEK:
                onResumeFromSeek();
                break;
        }
    }

    private void disableSeekbar() {
        setEnabled(false);
    }

    private void onPasue() {
        if (onStatusChangeListener != null) {
            onStatusChangeListener.onSeekBarPause();
        }
        // Set before cancelling because cancel also reports onAnimationEnd, whose listeners call
        // startAnimator. startAnimator returns while startPlay is true.
        startPlay = true;
        cancelAnimator();
    }

    @Keep
    @Override
    public void setProgress(int progress) {

        // Detached views only stop their animators. This also covers calls made before the view is
        // in a window.
        if (!ViewCompat.isAttachedToWindow(this)) {
            cancelAnimator();
            return;
        }
        MJLogger.d("MapSeekBar", "progress " + progress);
        if (handler != null
                && presenter.getFilteredIndexes() != null
                && !presenter.getFilteredIndexes().isEmpty()) {
            int max = presenter.getFilteredIndexes().size() - 1;
            // Maps progress in 0..limit onto filtered indexes. With 10 indexes (max 9), limit 100
            // and progress 50, i = 4.5, which becomes 4.
            int i = (int) ((float) max / (float) limit * (float) progress);
            if (i > max) {
                i = max;
            } else if (i < 0) {
                i = 0;
            }
            // Both ends are resent on every call so the overshoot arg1 reaches the handler while
            // the animators run past 0 or limit.
            if ((i != lastItem) || (i == max) || (i == 0)) {
                lastItem = i;
                Message msg = Message.obtain();
                msg.what = MSG_PLAY;
                if (progress >= limit) {
                    //超出limit的部分换算为arg1
                    int arg = (int) ((progress - limit) * 10f);
                    arg = arg <= 100 ? arg : 100;
                    msg.arg1 = arg;
                } else if (progress <= 0) {
                    // The value climbs from 0 at progress 0 to 100 at progress -0.1*limit. With
                    // limit 100, progress -5 gives 100 - 50 = 50.
                    int arg = 100 - (int) ((0.1f * limit + progress) / 0.1f);
                    arg = arg < 0 ? 0 : arg;
                    msg.arg1 = arg;
                } else {
                    msg.arg1 = 0;
                }

                msg.obj = presenter.getFilteredIndexes().get(lastItem);
                handler.sendMessage(msg);
            }
        }
        if (progress < 0) { //left
            progress = 0;
        }
        // The drawn position is clamped to 0..limit even though the message above used the raw
        // value.
        currentProgress = progress;
        if (progress > limit) { //right
            currentProgress = limit;
        }
        invalidate();
    }

    private onStatusChangeListener onStatusChangeListener;

    public void setOnStatusChangeListener(MapSeekBar.onStatusChangeListener onStatusChangeListener) {
        this.onStatusChangeListener = onStatusChangeListener;
    }

    public interface onStatusChangeListener {
        public void onSeekBarDataReady();

        public void onSeekBarPause();

        public void onSeekBarPlay();
    }

    private void onResumeFromSeek() {
        if (onStatusChangeListener != null) {
            // Only the listener call is the same as onPlay: showLine and the one-shot sweep are
            // untouched, and playback resumes from the current thumb position.
            onStatusChangeListener.onSeekBarPlay();
        }
        startPlay = false;
        loopTo100From();
    }

    private int currentProgress;
    private int animationDuration = 6000; //动画时长

    private void startAnimator() {
        // Does nothing while data is missing, playback is stopped, or the one-shot sweep is still
        // running.
        if (hasData && !startPlay && !alphaAnimator.isRunning()) {
            cancelAnimator();
            // The one-shot sweep is used only the first time, and only for NORMAL or
            // forecast-missing states. Otherwise filed is cleared and looping starts straight
            // away.
            if (filed && isServedPeriodOfTime()) {
                alphaAnimator.start();
            } else {
                filed = false;
                loadingAnimator.start();
            }
        }
    }

    private void loopTo100From() {
        // Does nothing while filed is true, so resuming during the first sweep has no effect.
        if (hasData && !startPlay && !filed) {
            cancelAnimator();
            seekPositioningAnimatior = ObjectAnimator.ofInt(MapSeekBar.this, "progress", currentProgress, (int) (getMax() * 1.1));
            // Time is in proportion to the distance left, scaled by the part with data. With
            // progress 40 of 100 and time 0, this is 6000*0.6 = 3600 ms, and at least 1 ms.
            long duration = (long) (animationDuration * (1 - (float) currentProgress / getMax()) * (1 - time));
            seekPositioningAnimatior.setDuration(duration <= 0 ? 1 : duration);
            seekPositioningAnimatior.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Going back to startAnimator turns a resumed seek back into the normal loop.
                    startAnimator();
                }
            });
            seekPositioningAnimatior.start();
        }
    }

    private void onPlay() {
        if (onStatusChangeListener != null) {
            onStatusChangeListener.onSeekBarPlay();
        }
        startPlay = false;
        startAnimator();
        // From now on onDraw shows the base line and thumb instead of the loading line.
        showLine = false;
    }

    private void onDataRady() {
        if (onStatusChangeListener != null) {
            onStatusChangeListener.onSeekBarDataReady();
        }
        // The field must be set before PLAY, because startAnimator checks it.
        hasData = true;
        startPlay = false;
        setEnabled(true);
        invalidate();
        setStatus(SEEK_BAR_STATUS.PLAY);
    }


    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Left edge and measured width of a time label. drawTick and drawItems use left + width/2 as
     * the label centre.
     */
    static class PointPosition {
        public PointF position;
        public float width;

        public PointPosition(PointF point, float wid) {
            position = point;
            width = wid;
        }


    }

    //正常、预报数据全部缺失或部分缺失
    private boolean isServedPeriodOfTime() {
        // The states for which startAnimator may play the one-shot sweep first.
        return status == RadarPresenter.RADAR_STATUS.NORMAL || status == RadarPresenter.RADAR_STATUS.ALL_OF_THE_FORECAST_DATA_MISSING || status == RadarPresenter.RADAR_STATUS.PART_OF_THE_FORECAST_DATA_MISSING;
    }
}
