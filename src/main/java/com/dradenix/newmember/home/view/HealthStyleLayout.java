/*
 * Frames a HealthStyleView chart with text and dots drawn directly onto this layout, and turns
 * taps on the chart's lower rows into sunstroke or allergy callbacks. setCurveData does all the
 * work. It places an optional title, a legend of colored dots and index labels at the top, and
 * right-aligned level labels down the left. It then pushes the scroll view right to sit beside
 * those labels, records tap rectangles for the lower rows, hands the data to the inner chart and
 * invalidates. onDraw only paints what setCurveData stored. dispatchTouchEvent hit-tests taps
 * against the stored rectangles and still passes every event on to the children.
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

public class HealthStyleLayout extends ConstraintLayout {
    /**
     * The dot center sits dotRadius above labelY, the legend text baseline, so each dot's bottom
     * touches that baseline.
     */
    private static final int dotRadius = DeviceTool.dp2px(4);
    private static final int labelY = DeviceTool.dp2px(12);

    /**
     * Serves both as the tap movement limit and as the gap between a legend dot and its label.
     */
    private int touchSlop = DeviceTool.dp2px(4);
    private int levelTextSize = DeviceTool.dp2px(11);
    private int labelTextSize = DeviceTool.dp2px(12);
    private int titleTextSize = DeviceTool.dp2px(13);

    private HealthStyleView healthStyleView;
    private Paint titlePaint;
    private Paint dotPaint;
    private Paint labelPaint;
    private Paint warnPaint;
    private String curveTitle;
    private PointF titlePoint;
    /**
     * Drawing positions mapped to text, filled by setCurveData and read only by onDraw; being
     * HashMaps, they give no fixed drawing order.
     */
    private HashMap<PointF, String> indexLabels;
    private HashMap<PointF, String> levelLabels;
    /**
     * Holds every legend dot, the allergy one included, each mapped to its fill color.
     */
    private HashMap<PointF, Integer> sunstrokePoints;
    /**
     * Tap rectangles keyed 71 for the sunstroke row and 61 for the allergy row; null until the
     * first setCurveData, which keeps tap handling off.
     */
    private SparseArray<RectF> touchAreas;
    private OnHealthClickListener clickListener;

    /**
     * The down position is kept from ACTION_DOWN to ACTION_UP to measure how far the finger moved.
     */
    private float touchDownX;
    private float touchDownY;

    public HealthStyleLayout(Context context) {
        super(context);
        init(context);
    }

    public HealthStyleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HealthStyleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);//让ViewGroup执行onDraw
        initPaints();
        // Attached to this layout, so root is this view and the lookup searches the freshly
        // inflated children.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_health_style, this, true);
        healthStyleView = root.findViewById(R.id.health_style_view);
    }

    /**
     * Returns true only if some entry is positive, so null, empty, all-zero or all-negative data
     * counts as absent: {0, -1, 0} gives false and {0, 2} gives true.
     */
    private boolean hasNonZero(int[] array) {
        if (array == null || array.length <= 0) {
            return false;
        }
        for (int value : array) {
            if (value > 0) {
                return true;
            }
        }
        return false;
    }

    private void initPaints() {
        titlePaint = new Paint();
        titlePaint.setTextSize(titleTextSize);
        titlePaint.setColor(0xFF323232);
        titlePaint.setAntiAlias(true);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);

        labelPaint = new Paint();
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setColor(0xFF999999);
        labelPaint.setAntiAlias(true);

        warnPaint = new Paint();
        warnPaint.setTextSize(levelTextSize);
        warnPaint.setColor(0xFF999999);
        warnPaint.setAntiAlias(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Without a listener, or before setCurveData has built the rectangles, there is nothing to
        // hit-test, so events go straight to the children.
        if (clickListener == null || touchAreas == null) {
            return super.dispatchTouchEvent(event);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;

            case MotionEvent.ACTION_UP:
                float touchUpX = event.getX();
                float touchUpY = event.getY();

                float offsetX = Math.abs(touchUpX - touchDownX);
                float offsetY = Math.abs(touchUpY - touchDownY);

                //排除长按事件并且在touchslop范围之内
                long duration = event.getEventTime() - event.getDownTime();
                // A tap must last at most 349 ms and move less than touchSlop (4 dp) on each axis;
                // a 3 dp drift passes, while a 4 dp drift does not.
                if (duration < 350L &&
                        offsetX < touchSlop && offsetY < touchSlop) {
                    //处理点击事件
                    for (int i = 0; i < touchAreas.size(); i++) {
                        // SparseArray keeps its keys sorted, so the allergy rectangle (61) is
                        // tested before the sunstroke one (71); the first hit runs its callback
                        // and ends the loop.
                        int key = touchAreas.keyAt(i);
                        RectF rectF = touchAreas.get(key);
                        if (rectF.contains(touchUpX, touchUpY)) {
                            switch (key) {
                                case 61: //过敏
                                    clickListener.clickAllergy();
                                    break;

                                case 71: //中暑
                                    clickListener.clickSunStroke();
                                    break;
                            }
                            break;
                        }
                    }
                }

                break;
        }
        // The event always continues to the children, so a tap can fire a callback and still reach
        // the chart.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A ViewGroup draws its children after onDraw, so anything the chart paints over these
        // positions covers them.
        super.onDraw(canvas);

        //绘制title
        if (!TextUtils.isEmpty(curveTitle) && titlePoint != null) {
            canvas.drawText(curveTitle, titlePoint.x, titlePoint.y, titlePaint);
        }

        //绘制dot
        if (sunstrokePoints != null) {
            for (Map.Entry<PointF, Integer> entry : sunstrokePoints.entrySet()) {
                PointF point = entry.getKey();
                dotPaint.setColor(entry.getValue());
                canvas.drawCircle(point.x, point.y, dotRadius, dotPaint);
            }
        }

        //绘制indexLabel
        if (indexLabels != null) {
            for (Map.Entry<PointF, String> entry : indexLabels.entrySet()) {
                PointF point = entry.getKey();
                canvas.drawText(entry.getValue(), point.x, point.y, labelPaint);
            }
        }

        //绘制levelLabel
        if (levelLabels != null) {
            for (Map.Entry<PointF, String> entry : levelLabels.entrySet()) {
                PointF point = entry.getKey();
                canvas.drawText(entry.getValue(), point.x, point.y, warnPaint);
            }
        }
    }

    /**
     * Rebuilds all drawing and touch state on each call. healthIndex and the data objects returned
     * by getSunStrokeData and getAllergyData must be non-null.
     */
    public void setCurveData(String title, @NonNull MemberIndex.HealthIndex healthIndex) {
        int titleMarginLeft = DeviceTool.dp2px(14);
        int levelInitialMarginLeft = DeviceTool.dp2px(36);
        // the column widens to the widest level label, and the chart moves right with it
        levelInitialMarginLeft = LabelColumn.edge(warnPaint, levelInitialMarginLeft, R.string.danger, R.string.warn, R.string.note, R.string.omit,
                R.string.sunstroke, R.string.allergy);
        int indexLevelSpacing = DeviceTool.dp2px(38);
        int indexStartY = DeviceTool.dp2px(58);

        // The screen width, not this view's width, serves as the right edge for the legend and the
        // tap rectangles.
        int contentWidth = DeviceTool.getScreenWidth();

        boolean hasTitle = !TextUtils.isEmpty(title);

        if (hasTitle) {
            curveTitle = title;
            // The title baseline is placed one text size below the top, so the text starts near
            // the top edge.
            titlePoint = new PointF(titleMarginLeft, titleTextSize);
        } else {
            curveTitle = null;
            titlePoint = null;
        }

        sunstrokePoints = new HashMap<>();
        indexLabels = new HashMap<>();

        //计算indexLabel开始位置
        int indexLabelOffset = 0;
        boolean hasSunstroke = hasNonZero(healthIndex.getSunStrokeData().arr);
        String sunstrokeLabel = DeviceTool.getStringById(R.string.sunstroke_index);
        if (hasSunstroke) {
            indexLabelOffset += dotRadius * 2
                    + touchSlop
                    + labelPaint.measureText(sunstrokeLabel)
                    + titleMarginLeft;
        }
        boolean hasAllergy = hasNonZero(healthIndex.getAllergyData().arr);
        String allergyLabel = DeviceTool.getStringById(R.string.allergy_index);
        if (hasAllergy) {
            indexLabelOffset += dotRadius * 2
                    + touchSlop
                    + labelPaint.measureText(allergyLabel)
                    + titleMarginLeft;
        }
        // With a title, the legend ends flush with the screen's right edge by subtracting its
        // width; without one, it starts at the 14 dp left margin.
        int offsetStartX = hasTitle ? (DeviceTool.getScreenWidth() - indexLabelOffset) : titleMarginLeft;

        if (hasSunstroke) {
            PointF point = new PointF(offsetStartX + dotRadius, labelY - dotRadius);
            sunstrokePoints.put(point, 0xFFFFC52F);
            PointF labelPoint = new PointF(offsetStartX + dotRadius * 2 + touchSlop, labelY);
            indexLabels.put(labelPoint, sunstrokeLabel);
            // Advance past the sunstroke entry so the allergy entry follows on the same line.
            offsetStartX += dotRadius * 2 + touchSlop + labelPaint.measureText(sunstrokeLabel) + titleMarginLeft;
        }
        if (hasAllergy) {
            PointF point = new PointF(offsetStartX + dotRadius, labelY - dotRadius);
            sunstrokePoints.put(point, 0xFFC97FFF);
            PointF labelPoint = new PointF(offsetStartX + dotRadius * 2 + touchSlop, labelY);
            indexLabels.put(labelPoint, allergyLabel);
        }

        //level坐标
        levelLabels = new HashMap<>();
        String dangerText = DeviceTool.getStringById(R.string.danger);
        // Level labels are right-aligned to levelInitialMarginLeft (at least 36 dp) by subtracting their measured width. Rows
        // are 38 dp apart starting at 58 dp, giving 58, 96, 134 and 172 dp.
        PointF dangerPoint = new PointF(levelInitialMarginLeft - warnPaint.measureText(dangerText), indexStartY);
        levelLabels.put(dangerPoint, dangerText);
        indexStartY = indexStartY + indexLevelSpacing;
        String warnText = DeviceTool.getStringById(R.string.warn);
        PointF warnPoint = new PointF(levelInitialMarginLeft - warnPaint.measureText(warnText), indexStartY);
        levelLabels.put(warnPoint, warnText);
        indexStartY = indexStartY + indexLevelSpacing;
        String noteText = DeviceTool.getStringById(R.string.note);
        PointF notePoint = new PointF(levelInitialMarginLeft - warnPaint.measureText(noteText), indexStartY);
        levelLabels.put(notePoint, noteText);
        indexStartY = indexStartY + indexLevelSpacing;
        String omitText = DeviceTool.getStringById(R.string.omit);
        PointF omitPoint = new PointF(levelInitialMarginLeft - warnPaint.measureText(omitText), indexStartY);
        levelLabels.put(omitPoint, omitText);

        //点击区域
        touchAreas = new SparseArray<>();
        // The scroll view's left margin follows the label column plus 4 dp, so the chart begins
        // just right of the level labels.
        View scrollView = findViewById(R.id.hori_scroll_view);
        ((MarginLayoutParams) scrollView.getLayoutParams()).leftMargin = levelInitialMarginLeft + DeviceTool.dp2px(4);
        scrollView.requestLayout();
        // Read back at once: requestLayout only schedules a pass, but the margin field already
        // holds the new value.
        int leftMargin = ((MarginLayoutParams) scrollView.getLayoutParams()).leftMargin;
        // The lower rows start below the chart's upper part, at the scroll view's top margin plus
        // UPPER_HEIGHT.
        int lowerStartY = ((MarginLayoutParams) scrollView.getLayoutParams()).topMargin +
                healthStyleView.UPPER_HEIGHT;

        if (hasSunstroke) {
            // Extra level rows continue the 38 dp spacing after omit at 172 dp: the first extra
            // row lands at 210 dp and a second at 248 dp.
            indexStartY = indexStartY + indexLevelSpacing;
            String sunstrokeText = DeviceTool.getStringById(R.string.sunstroke);
            PointF sunstrokePoint = new PointF(levelInitialMarginLeft - warnPaint.measureText(sunstrokeText), indexStartY);
            levelLabels.put(sunstrokePoint, sunstrokeText);
            // Each rectangle runs from the chart's left edge to the screen width and is one
            // LOWER_ROW_HEIGHT tall; the allergy row moves down one row only when the sunstroke
            // row exists.
            RectF touchRect = new RectF(leftMargin, lowerStartY, contentWidth, lowerStartY + healthStyleView.LOWER_ROW_HEIGHT);
            touchAreas.put(71, touchRect);
            lowerStartY += healthStyleView.LOWER_ROW_HEIGHT;
        }

        if (hasAllergy) {
            indexStartY = indexStartY + indexLevelSpacing;
            String allergyText = DeviceTool.getStringById(R.string.allergy);
            PointF allergyPoint = new PointF(levelInitialMarginLeft - warnPaint.measureText(allergyText), indexStartY);
            levelLabels.put(allergyPoint, allergyText);
            RectF touchRect = new RectF(leftMargin, lowerStartY, contentWidth, lowerStartY + healthStyleView.LOWER_ROW_HEIGHT);
            touchAreas.put(61, touchRect);
        }

        //刷新绘图
        if (healthStyleView != null) {
            healthStyleView.setCurveData(healthIndex);
        }
        invalidate();
    }

    public void setOnHealthClickListener(OnHealthClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnHealthClickListener {
        void clickSunStroke();

        void clickAllergy();
    }

}
