/*
 * A SeekBar-based timeline for a list of DynamicImage entries that plays through them
 * automatically. setImageData stores the list, builds six date labels with their x positions, and
 * goes through READY into PLAY. Playback runs ObjectAnimators on the "progress" property, so every
 * frame passes through setProgress. setProgress maps progress to an image index and posts MSG_PLAY
 * messages to the Handler given by setHandler. Until playback starts, onDraw shows only a growing
 * loading line, then switches to labels, track and thumb bitmap. Width, height and the geometry
 * fields set in onSizeChanged are shared by the drawing methods and the label layout.
 */
package com.dradenix.redleaves.view;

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
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.annotation.FloatRange;
import androidx.annotation.Keep;

import com.dradenix.redleaves.R;
import com.dradenix.redleaves.data.DynamicImage;
import com.dradenix.tool.DeviceTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class RedLeavesSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    /**
     * Value of Message.what posted by setProgress; obj carries the selected DynamicImage and arg1
     * a darkening amount from 0 to 100.
     */
    public static final int MSG_PLAY        = 1;
    public static final int MSG_STOP        = 2;

    private int                 sidePadding;
    private Paint linePaint;
    private Paint textPaint;
    private String[] dateLabels = new String[]{};
    private List<RectF> segmentRects = new ArrayList<>();
    private List<PointF> labelPositions = new ArrayList<>();
    /**
     * One sixth of the view width minus both side paddings, set in onSizeChanged and used as the
     * fallback label gap.
     */
    float segmentWidth = 0f;
    float segmentHeight = 0f;
    private boolean             dataReady                       = false; //data fragment has loaded
    private boolean             paused                          = true; //true when touched by user OR data hasn't been loaded
    private Handler             handler;
    /**
     * Starts at -1 so the first setProgress call with data always posts a message.
     */
    private int lastImageIndex = -1;
    private Bitmap thumbBitmap;
    private Paint               bitmapPaint;
    private Matrix              thumbMatrix                     = new Matrix();
    private ObjectAnimator      progressAnimator;
    private ObjectAnimator      scrollAnimator;
    /**
     * Milliseconds for one full loop of progressAnimator, from 0 to 1.1 times max.
     */
    private int                 animDuration                    = 12100;


    /**
     * bitmapTop, lineY and height are only valid after onSizeChanged has run.
     */
    private int                 bitmapTop;
    private int                 lineY;
    private int                 height;

    private int                 width;
    private int currentProgress;
    private List<DynamicImage> imageData;
    private int leftMargin;
    private int rightMargin;
    /**
     * Right end of the placeholder line, moved by setLoadingProgress.
     */
    private int                 loadingX                        = DeviceTool.dp2px(20);
    private Paint highlightPaint;
    /**
     * Progress value of the sampled entry in the current calendar month; 0 means none was found
     * and playback starts from 0.
     */
    private int currentMonthProgress = 0;


    private Paint trackPaint;
    private boolean showingPlaceholder = true;
    public enum STATUS {
        INIT, READY, PLAY, PAUSE, RESUME_FROM_SEEK
    }

    public RedLeavesSeekBar(Context context) {
        this(context, null);
    }

    public RedLeavesSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedLeavesSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Listeners are removed before cancel because cancel fires onAnimationEnd, and the scroll
     * listener would otherwise restart progressAnimator.
     */
    private void cancelAnimators() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (scrollAnimator != null) {
            scrollAnimator.removeAllListeners();
            scrollAnimator.cancel();
        }
    }

    /**
     * 处理时间戳，防止有些时间是9位,10位,11位，扩展到13位的时间戳
     */
    private long normalizeTimestamp(long originalTime) {

        // Scales by powers of ten until the number has 13 digits; for example, a 10-digit value is
        // multiplied by 10 three times.
        String timestampString = String.valueOf(originalTime);
        int currentLength = timestampString.length();
        if (currentLength < 13) {
            for (int i = 13 - currentLength; i > 0; i--) {
                originalTime *= 10;
            }
        } else if (currentLength > 13) {
            for (int i = currentLength - 13; i > 0; i--) {
                originalTime /= 10;
            }
        }
        return originalTime;
    }

    private void drawLeftAxis(Canvas canvas) {
        RectF firstDot = segmentRects.get(0);
        canvas.drawLine(firstDot.left, firstDot.top, firstDot.left, firstDot.bottom, linePaint);
    }

    /**
     * Argument order is max, min, then the value.
     */
    private int clamp(int max, int min, int val) {
        if (val > max) {
            return max;
        }
        return val < min ? min : val;
    }

    private void drawPlaceholderLine(Canvas canvas) {
        int startX = DeviceTool.dp2px(20);
        canvas.drawLine(startX, lineY, loadingX, lineY, trackPaint);
    }

    private void drawThumb(Canvas canvas) {
        thumbMatrix.reset();
        // x is progress divided by max across the width minus 30dp, offset by 15dp, then shifted
        // left by half the bitmap width so the thumb centres on that point.
        thumbMatrix.postTranslate((float) currentProgress / getMax() * (width - DeviceTool.dp2px(30)) + DeviceTool.dp2px(15) - thumbBitmap.getWidth() / 2, bitmapTop);
        canvas.drawBitmap(thumbBitmap, thumbMatrix, bitmapPaint);
    }


    private void drawBottomLine(Canvas canvas) {

        int startX = leftMargin;
        canvas.drawLine(startX, lineY, width - rightMargin, lineY, trackPaint);

    }

    private void drawLabels(Canvas canvas) {
        for (int i = 0; i < labelPositions.size(); i++) {
            canvas.drawText(dateLabels[i], labelPositions.get(i).x, labelPositions.get(i).y, textPaint);
        }
    }

    /**
     * Samples six entries spread over the data and formats their months; the first and last labels
     * also carry the year. current advances to floor(current + len/6) + 1, capped at len - 1. With
     * 12 entries the step is 2 and the sampled indices are 0, 3, 6, 9, 11, 11.
     */
    private void fillLabels(List<DynamicImage> data) {

        dateLabels = new String[6];
        Calendar clnd = Calendar.getInstance();
        int          currentMonth = clnd.get(Calendar.MONTH) + 1;
        List<DynamicImage> inputData;
        if (data == null || data.isEmpty()) {
            inputData = new LinkedList<>();
            long past = System.currentTimeMillis();
            for (int i = 6; i >= 0; i++) {
                inputData.add(0, new DynamicImage("", past));
                past -= 30 * 24 * 60 * 60 * 1000L;
            }
        } else {
            inputData = data;
        }

        int primaryMonth = 0;
        int len = inputData.size();
        float step = len / 6f;
        float current = 0;
        for (int i = 0; i < 6; i++) {
            clnd.setTimeInMillis(normalizeTimestamp(inputData.get((int) current).time));
            int currentMonth1 = clnd.get(Calendar.MONTH) + 1;
            if (i == 0 || i == 5) {
                dateLabels[i] = String.format(Locale.getDefault(), "%d年%d月", clnd.get(Calendar.YEAR), currentMonth1);
            } else {
                dateLabels[i] = String.format(Locale.getDefault(), "%d月", currentMonth1);
            }
            // A later matching sample overwrites an earlier one. A match at index 0 cannot be told
            // apart from no match, so currentMonthProgress is then left unchanged.
            if (currentMonth1 == currentMonth) {
                primaryMonth = (int) current;
            }
            int stepIndex = (int) (current + step);
            current = clamp(len - 1, 0, stepIndex + 1);
        }
        if (primaryMonth != 0) {
            // The matched index is scaled over the data range; with index 6 of 12 entries and max
            // 100, this gives 6/11 × 100 = 54.
            currentMonthProgress = (int) ((primaryMonth / (float) (inputData.size() - 1)) * getMax());
        }

    }

    /**
     * Builds paints, decodes the thumb and sets up the looping animator. The animator's end value
     * uses getMax() at construction time, and its overshoot past max is what drives the darkening
     * value in setProgress. setStatus(INIT) leaves the bar disabled until data arrives.
     */
    private void initPaints() {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(1 * getResources().getDisplayMetrics().density);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFF999999);
        textPaint.setTextSize(11f * getResources().getDisplayMetrics().density);

        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_progress);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With SRC_ATOP the bitmap is drawn only over pixels the destination already has.
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        highlightPaint.setColor(0xFFF5F5F5);
        setOnSeekBarChangeListener(this);

        setStatus(STATUS.INIT);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(0xffC8C8C8); // Lighter grey color
        trackPaint.setStrokeWidth(DeviceTool.dp2px(2));
        trackPaint.setStrokeCap(Paint.Cap.ROUND); // Makes ends rounded
        
        progressAnimator = ObjectAnimator.ofInt(RedLeavesSeekBar.this, "progress", new int[]{0, (int) (getMax() * 1.1f)});
        progressAnimator.setDuration(animDuration);
        progressAnimator.setRepeatMode(ValueAnimator.RESTART);
        progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
        sidePadding = DeviceTool.dp2px(12);
        leftMargin = DeviceTool.dp2px(14);
        rightMargin = DeviceTool.dp2px(12);
    }

    private void disableSeekBar() {
        setEnabled(false);
    }

    private void pauseAnimation() {
        if (statusListener != null) {
            statusListener.onSeekBarPause();
        }
        paused = true;
        cancelAnimators();
     }

    private void playAnimation() {
        if (statusListener != null) {
            statusListener.onSeekBarPlay();
        }
        paused = false;
        startPlayback();
        showingPlaceholder = false;
    }

    /**
     * READY chains straight into PLAY, so setting data both enables the bar and starts playback.
     */
    private void onDataReady() {
        if (statusListener != null) {
            statusListener.onSeekBarDataReady();
        }
        dataReady = true;
        paused = false;
        setEnabled(true);
        invalidate();
        setStatus(STATUS.PLAY);
    }

    private void resumeFromSeek() {
        if (statusListener != null) {
            statusListener.onSeekBarPlay();
        }
        paused = false;
        resumeFromProgress();
    }


    /**
     * Returns while there is no data or playback is paused. When the current month was found, it
     * first animates from that point to 1.1 × max, taking the matching share of animDuration
     * (progress 54 of 100 gives 0.46 × 12100 = 5566 ms), then hands over to the looping animator.
     */
    private void startPlayback() {
        if (!dataReady || paused) return;

        cancelAnimators();
        if (currentMonthProgress != 0) {
            scrollAnimator = ObjectAnimator.ofInt(this,"progress",currentMonthProgress,(int) (getMax()*1.1));
            scrollAnimator.setDuration((long) ((1 - currentMonthProgress / (float) getMax()) * animDuration));
            scrollAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The end callback checks the state again, so an animation ending after a
                    // pause does not restart the loop.
                    if (dataReady && !paused) {
                        cancelAnimators();
                        progressAnimator.start();
                    }
                }
            });
            scrollAnimator.start();

        } else {
            progressAnimator.start();
        }
     }

    /**
     * Continues from the thumb's present position instead of from the current month. When that run
     * ends, startPlayback begins the normal cycle again.
     */
    private void resumeFromProgress() {
        if (!dataReady || paused) return;
        cancelAnimators();
        scrollAnimator = ObjectAnimator.ofInt(this,"progress",currentProgress,(int) (getMax()*1.1));
        scrollAnimator.setDuration((long) ((1 - currentProgress / (float) getMax()) * animDuration));
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startPlayback();
            }
        });
        scrollAnimator.start();
    }

    /**
     * Places labels left to right, starting 2dp left of leftMargin. Each x is the sum of the
     * earlier label widths plus i gaps. When the labels fit, the spare width is split evenly over
     * the five gaps; otherwise segmentWidth is used. The result depends on width, so it is called
     * from both onSizeChanged and setImageData, and whichever runs last yields positions for the
     * real size.
     */
    private void computeLabelPositions() {
        labelPositions.clear();

        fillLabels(imageData);

        int wOfEdge = DeviceTool.dp2px(2);
        int startX = (leftMargin - wOfEdge);
        int allTextWidth = (width - rightMargin) - startX;
        int textMdis = wOfEdge;
        int allTextWDiff = allTextWidth + wOfEdge + textMdis;
        float totalWidth = 0;
        float[] textW = new float[dateLabels.length];
        float x = 0;
         for (int i = 0; i < dateLabels.length; i++) {
            String date = dateLabels[i];
            textW[i] = textPaint.measureText(date);
            totalWidth += textW[i];
        }
        float dis =  segmentWidth;
        if (allTextWDiff > totalWidth) {
            dis = (allTextWDiff-totalWidth) / (dateLabels.length - 1);
        }
        for (int i = 0; i < dateLabels.length; i++) {
            labelPositions.add(new PointF(x+startX + (i * dis), height - DeviceTool.dp2px(10)));
            x+=textW[i];
        }

    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The placeholder stays until playAnimation clears showingPlaceholder; the left axis is
        // drawn in both states.
        super.onDraw(canvas);

        if (showingPlaceholder) {
            drawPlaceholderLine(canvas);
        } else {
            drawLabels(canvas);
            drawBottomLine(canvas);
            drawThumb(canvas);
        }
        drawLeftAxis(canvas);

    }

    /**
     * User drags go through the same image mapping in setProgress as animated changes.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        setProgress(progress);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        width = w;
        // Fixed at six segments to match the six date labels.
        segmentWidth = (w - sidePadding * 2) / 6f;
        segmentHeight = DeviceTool.dp2px(30);
        segmentRects.clear();
        labelPositions.clear();
        if (imageData != null) {
            computeLabelPositions();
        }
        for (int i = 0; i < 6; i++) {
            // Each rect has zero width, marking a vertical tick at its left edge; drawLeftAxis
            // uses only the first one.
            RectF rectF = new RectF(i * segmentWidth, height / 2f - segmentHeight / 2f, i * segmentWidth, height / 2f + segmentHeight / 2f);
            segmentRects.add(rectF);
        }
        bitmapTop = DeviceTool.dp2px(4);
        // lineY sits at the vertical centre of the thumb bitmap, so the track runs through the
        // thumb.
        lineY = bitmapTop + thumbBitmap.getHeight() / 2 - 1;
     }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Touching the bar stops automatic playback and notifies the listener.
        setStatus(STATUS.PAUSE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    /**
     * Null or empty lists are ignored, which keeps the earlier data and state.
     */
    public void setImageData(List<DynamicImage> fragments) {
        if (fragments == null || fragments.size() <= 0) {
            return;
        }
        this.imageData = fragments;
        computeLabelPositions();
        setStatus(STATUS.READY);
     }

    public void setLoadingProgress(@FloatRange(from = 0, to = 1) float progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 1) {
            progress = 1;
        }
        // Maps 0 to 1 onto the span from 20dp to width - 20dp; with width 1000 px and 20dp = 60
        // px, 0.5 gives 440 + 60 = 500.
        loadingX = (int) (progress * (width - DeviceTool.dp2px(40))) + DeviceTool.dp2px(20);
        invalidate();
    }

    private onStatusChangeListener statusListener;

    public interface onStatusChangeListener{
        void onSeekBarPause();
        void onSeekBarPlay();
        void onSeekBarDataReady();
    }


    public void setOnStatusChangeListener(onStatusChangeListener listener) {
        this.statusListener = listener;
    }

  @Keep
    @Override
    public void setProgress(int progress) {  
        // Progress is raised to at least 1.
        if (progress <= 0) {
            progress = 1;
        }
        if (handler != null && imageData != null) {
            int dataSize = imageData.size() -1 ;
            float ratio = dataSize/(float) getMax();
            // Progress is scaled to an index over the data; with 10 images and max 100, progress
            // 55 gives 55 × 9/100 = 4.95, so index 4.
            int imageIndex = (int) (progress*ratio);
            if (imageIndex > dataSize) {
                imageIndex = dataSize;
            }
            // At the last index a message is sent on every call, so arg1 keeps updating while the
            // animator runs past max.
            if (imageIndex != lastImageIndex || imageIndex == dataSize) {
                lastImageIndex = imageIndex;
                Message msg = Message.obtain();
                msg.what = MSG_PLAY;
                if (progress >= 100) {
                    // With max 100, progress 105 gives (105 - 100) × 10 = 50, and progress 110 or
                    // more gives the capped value 100.
                    int temp = (progress - getMax()) * 10;
                    int darkCover = (temp <= 100) ? temp : 100;
                    msg.arg1 = darkCover;
                } else {
                    msg.arg1 = 0;
                }
                msg.obj = imageData.get(lastImageIndex);
                handler.sendMessage(msg);
            }

        }

        // Animation values above max are stored as max, so the thumb rests at the end during the
        // overshoot.
        currentProgress = progress;
        if (progress > getMax()) {
            currentProgress = getMax();
        }
        invalidate();
    }

    public void setStatus(STATUS status) {
        switch (status) {
            case INIT:
                disableSeekBar();
                break;
            case READY:
                onDataReady();
                break;
            case PLAY:
                playAnimation();
                break;
            case PAUSE:
                pauseAnimation();
                break;
            case RESUME_FROM_SEEK:
                resumeFromSeek();
                break;
        }
    }


}
