/*
 * Wraps a sport chart view inflated from a layout and draws its own text and dots around it. Those
 * are an optional title, a legend of coloured dots for the jogging and badminton series that have
 * data, and a left column of right-aligned level and activity names. setCurveData computes every
 * position and shifts the hori_scroll_view container right of that column. It also builds a tap
 * rectangle for the jogging row and hands the data to the chart view. onDraw paints only what
 * setCurveData prepared, and dispatchTouchEvent turns short taps inside a tap rectangle into
 * listener calls.
 */
package com.dradenix.newmember.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dradenix.http.member.entity.MemberIndex;
import com.dradenix.member.R;
import com.dradenix.tool.DeviceTool;

import java.util.HashMap;
import java.util.Map;

public class SportStyleLayout extends ConstraintLayout {
    private SportStyleView sportView;
    private static final int DOT_RADIUS = DeviceTool.dp2px(4f);
    private static final int LEGEND_TEXT_Y = DeviceTool.dp2px(12f);
    private OnSportClickListener clickListener;
    /**
     * touchSlop doubles as the gap between a legend dot and its text.
     */
    private int touchSlop = DeviceTool.dp2px(4f);

    private int suitableTextSize = DeviceTool.dp2px(11f);
    private int activityTextSize = DeviceTool.dp2px(12f);
    private int titleTextSize = DeviceTool.dp2px(13f);

    private Paint dotPaint;
    private Paint titlePaint;
    private Paint activityPaint;
    /**
     * Position-keyed maps built by setCurveData and read by onDraw; PointF compares by
     * coordinates, so entries at equal positions keep only the last one put.
     */
    private HashMap<PointF, Integer> dotColors;
    private HashMap<PointF, String> activityLabels;
    private Paint suitablePaint;
    private HashMap<PointF, String> suitabilityLabels;
    /**
     * Tap rectangles keyed by sport type; setCurveData only ever adds key 11, and
     * dispatchTouchEvent only acts on that key.
     */
    private SparseArray<RectF> hitAreas;
    private PointF titlePosition;
    private String title;

    private float touchDownX;
    private float touchDownY;

    /**
     * 构造
     */
    public SportStyleLayout(Context context) {
        super(context);
        initViews(context);
    }

    public SportStyleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SportStyleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // A ViewGroup skips onDraw unless this flag is cleared, and this layout paints its own
        // title, legend and labels.
        setWillNotDraw(false);
        initPaints();
        LayoutInflater.from(context).inflate(R.layout.layout_sport_style, this, true);
        sportView = findViewById(R.id.sport_style_view);
    }

    private boolean hasPositiveValue(int[] arr) {
        if (arr == null || arr.length <= 0) {
            return false;
        }

        for (int v : arr) {
            if (v > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * 属性初始化
     */
    private void initPaints() {
        titlePaint = new Paint();
        titlePaint.setTextSize(titleTextSize);
        titlePaint.setColor(0xFF323232);
        titlePaint.setAntiAlias(true);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);

        activityPaint = new Paint();
        activityPaint.setTextSize(activityTextSize);
        activityPaint.setColor(0xFF999999);
        activityPaint.setAntiAlias(true);

        suitablePaint = new Paint();
        suitablePaint.setTextSize(suitableTextSize);
        suitablePaint.setColor(0xFF999999);
        suitablePaint.setAntiAlias(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without a listener, or before setCurveData has built the tap areas, events pass straight
        // through.
        if (clickListener == null || hitAreas == null) {
            return super.dispatchTouchEvent(ev);
        }

        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touchDownX = ev.getX();
            touchDownY = ev.getY();
        } else if (action == MotionEvent.ACTION_UP) {
            float actionX = ev.getX();
            float actionY = ev.getY();
            float disX = Math.abs(actionX - touchDownX);
            float disY = Math.abs(actionY - touchDownY);

            long duration = ev.getEventTime() - ev.getDownTime();
            // A tap is an up event within 350 ms of its down that moved less than touchSlop on
            // each axis; hit rectangles are in this layout's coordinates, the same as getX and
            // getY here.
            if (duration < 350
                    && disX < touchSlop && disY < touchSlop) {
                for (int i = 0; i < hitAreas.size(); i++) {
                    int clickedSportType = hitAreas.keyAt(i);
                    if (hitAreas.get(clickedSportType).contains(actionX, actionY)) {
                        // 11：跑步区域
                        if (clickedSportType == 11) {
                            clickListener.clickJogging();
                        }
                        break;
                    }
                }
            }
        }

        // Every event also goes to super, so the chart and its scroll container still receive all
        // touches, taps included.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!TextUtils.isEmpty(title) && titlePosition != null) {
            canvas.drawText(title, titlePosition.x, titlePosition.y, titlePaint);
        }

        if (dotColors != null) {
            for (Map.Entry<PointF, Integer> entry : dotColors.entrySet()) {
                PointF center = entry.getKey();
                dotPaint.setColor(entry.getValue());
                canvas.drawCircle(center.x, center.y, DOT_RADIUS, dotPaint);
            }
        }

        if (activityLabels != null) {
            for (Map.Entry<PointF, String> entry : activityLabels.entrySet()) {
                PointF pos = entry.getKey();
                canvas.drawText(entry.getValue(), pos.x, pos.y, activityPaint);
            }
        }

        if (suitabilityLabels != null) {
            for (Map.Entry<PointF, String> entry : suitabilityLabels.entrySet()) {
                PointF pos = entry.getKey();
                canvas.drawText(entry.getValue(), pos.x, pos.y, suitablePaint);
            }
        }
    }

    public void setCurveData(String title, @NonNull final MemberIndex.SportIndex index) {
        int paddingleft = DeviceTool.dp2px(14f);
        int suitableRight = DeviceTool.dp2px(36f);
        // the column widens to the widest side label, and the chart moves right with it
        suitableRight = LabelColumn.edge(suitablePaint, suitableRight, R.string.suitable, R.string.trifle_suitable, R.string.general, R.string.omit,
                R.string.jogging, R.string.badminton);
        // gap is the vertical step between label rows, and top is the first label's baseline.
        final int gap = DeviceTool.dp2px(38f);
        int top = DeviceTool.dp2px(58f);
        int screenWidth = DeviceTool.getScreenWidth();

        if (TextUtils.isEmpty(title)) {
            this.title = null;
            this.titlePosition = null;
        } else {
            this.title = title;
            // A baseline at titleTextSize puts the title's top near the view's top edge.
            this.titlePosition = new PointF(paddingleft, titleTextSize);
        }

        dotColors = new HashMap<>();
        activityLabels = new HashMap<>();
        int activityRight = 0;
        boolean hasJogging = hasPositiveValue(index.getJoggingData().arr);
        String jogging = DeviceTool.getStringById(R.string.jogging_index);
        if (hasJogging) {
            // Each legend entry spans the dot's diameter, the touchSlop gap, its text width and a
            // trailing paddingleft; activityRight sums the entries that will be shown.
            activityRight += DOT_RADIUS * 2 + touchSlop + activityPaint.measureText(jogging) + paddingleft;
        }
        boolean hasBadmintonPlaying = hasPositiveValue(index.getBadmintonData().arr);
        String badmintonPlaying = DeviceTool.getStringById(R.string.badminton_index);
        if (hasBadmintonPlaying) {
            activityRight += DOT_RADIUS * 2 + touchSlop + activityPaint.measureText(badmintonPlaying) + paddingleft;
        }
        int activityLeft;
        if (TextUtils.isEmpty(title)) {
            activityLeft = paddingleft;
        } else {
            // With a title the legend is right-aligned to the screen width and ends with one
            // paddingleft of space; without one it starts at paddingleft, where the title would
            // be.
            activityLeft = screenWidth - activityRight;
        }

        if (hasJogging) {
            // The dot centre sits DOT_RADIUS above the text baseline, so the dot's bottom rests on
            // the baseline.
            PointF dotPosition = new PointF(activityLeft + DOT_RADIUS, LEGEND_TEXT_Y - DOT_RADIUS);
            dotColors.put(dotPosition, 0xFF24D590);
            PointF textPosition = new PointF(activityLeft + DOT_RADIUS * 2 + touchSlop, LEGEND_TEXT_Y);
            activityLabels.put(textPosition, jogging);
            // Advances past the jogging entry so badminton follows it on the same line.
            activityLeft += DOT_RADIUS * 2 + touchSlop + activityPaint.measureText(jogging) + paddingleft;
        }
        if (hasBadmintonPlaying) {
            PointF dotPosition = new PointF(activityLeft + DOT_RADIUS, LEGEND_TEXT_Y - DOT_RADIUS);
            dotColors.put(dotPosition, 0xFF7FA0FF);
            PointF textPosition = new PointF(activityLeft + DOT_RADIUS * 2 + touchSlop, LEGEND_TEXT_Y);
            activityLabels.put(textPosition, badmintonPlaying);
        }

        suitabilityLabels = new HashMap<>();
        String suitable = DeviceTool.getStringById(R.string.suitable);
        // Each side label is right-aligned by subtracting its measured width from suitableRight;
        // the four levels sit one gap apart, starting at a 58dp baseline.
        PointF suitablePoint = new PointF(suitableRight - suitablePaint.measureText(suitable), top);
        suitabilityLabels.put(suitablePoint, suitable);
        top += gap;
        String trifleSuitable = DeviceTool.getStringById(R.string.trifle_suitable);
        PointF trifleSuitablePoint = new PointF(suitableRight - suitablePaint.measureText(trifleSuitable), top);
        suitabilityLabels.put(trifleSuitablePoint, trifleSuitable);
        top += gap;
        String general = DeviceTool.getStringById(R.string.general);
        PointF generalPoint = new PointF(suitableRight - suitablePaint.measureText(general), top);
        suitabilityLabels.put(generalPoint, general);
        top += gap;
        String omit = DeviceTool.getStringById(R.string.omit);
        PointF omitPoint = new PointF(suitableRight - suitablePaint.measureText(omit), top);
        suitabilityLabels.put(omitPoint, omit);

        hitAreas = new SparseArray<>();
        View temp = findViewById(R.id.hori_scroll_view);
        ((MarginLayoutParams) temp.getLayoutParams()).leftMargin = suitableRight + DeviceTool.dp2px(4);
        temp.requestLayout();
        int left = ((MarginLayoutParams) temp.getLayoutParams()).leftMargin;
        // The jogging tap row begins at the container's top margin plus the chart view's
        // UPPER_HEIGHT.
        int hitTop = ((MarginLayoutParams) temp.getLayoutParams()).topMargin + sportView.UPPER_HEIGHT;
        if (hasJogging) {
            // Activity names continue the column one gap below the last level, jogging before
            // badminton.
            top += gap;
            //显示跑步
            String running = DeviceTool.getStringById(R.string.jogging);
            PointF accelerationPoint = new PointF(suitableRight - suitablePaint.measureText(running), top);
            suitabilityLabels.put(accelerationPoint, running);
            // The jogging tap rectangle spans from the container's left margin to the screen's
            // right edge and one LOWER_ROW_HEIGHT down; hitTop then advances by one row.
            RectF hitArea = new RectF(left, hitTop, screenWidth, hitTop + sportView.LOWER_ROW_HEIGHT);
            hitAreas.put(11, hitArea);
            hitTop += sportView.LOWER_ROW_HEIGHT;
        }

        if (hasBadmintonPlaying) {
            top += gap;
            //显示打羽毛球
            String badminton = DeviceTool.getStringById(R.string.badminton);
            PointF swingPoint = new PointF(suitableRight - suitablePaint.measureText(badminton), top);
            suitabilityLabels.put(swingPoint, badminton);
        }

        if (sportView != null) {
            // The chart view gets the same index only after the labels and margin are set;
            // invalidate repaints this layout's own labels.
            sportView.setCurveData(index);
        }
        invalidate();
    }

    public void setOnSportClickListener(OnSportClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnSportClickListener {
        void clickJogging();
    }
}
