/*
 * Draws a trip-condition header with three parts: a legend row of colored dots labeled rain, wind
 * and sight obstruction; a right-aligned column of level and travel-category labels; and a row of
 * advice chips. The layout inflates layout_trip_style into itself and keeps its label container
 * and chart view. setCurveData computes every position from a MemberIndex.TripIndex, rebuilds the
 * chips, passes the same data to the chart view and invalidates. onDraw only replays the stored
 * text and dot positions, so it draws nothing here until setCurveData has run once.
 */
package com.dradenix.newmember.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dradenix.LabelLayout;
import com.dradenix.http.member.entity.MemberIndex;
import com.dradenix.member.R;
import com.dradenix.tool.DeviceTool;

import java.util.HashMap;
import java.util.Map;

public class TripStyleLayout extends ConstraintLayout {

    /**
     * Radius of each legend dot in px, static so it is converted once when the class loads; each
     * legend entry reserves 2 * dotRadius for its dot.
     */
    private static final int dotRadius = DeviceTool.dp2px(4);
    /**
     * Baseline points of the level and category labels, filled by setCurveData and painted by
     * onDraw; keys are PointF values, so two labels at the same point would keep only the later
     * one.
     */
    private HashMap<PointF, String> levelLabels;
    private HashMap<PointF, String> itemLabels;
    /**
     * Legend dot centers mapped to their ARGB fill color; onDraw resets dotPaint's color for each
     * entry.
     */
    private HashMap<PointF, Integer> dotColors;
    private String curveLabel;
    /**
     * Baseline origin of curveLabel; both are null together when no label is set, and onDraw then
     * skips the text.
     */
    private PointF curveLabelPoint;
    private Paint curveTextPaint;
    private Paint dotPaint;

    private LabelLayout labelLayout;
    private TripStyleView tripStyleView;

    /**
     * Text sizes in px for the Paint objects; createItemView sets its own 12 dip size and does not
     * read itemTextSize.
     */
    private int levelTextSize = DeviceTool.dp2px(11);
    private int itemTextSize = DeviceTool.dp2px(12);
    private int curveTextSize = DeviceTool.dp2px(13);
    private int iconSize = DeviceTool.dp2px(17);

    private int textGap = DeviceTool.dp2px(14);
    /**
     * Baseline y of the legend row; dots are centered at itemLabelY - dotRadius so they sit beside
     * the text rather than on its baseline.
     */
    private static final int itemLabelY = DeviceTool.dp2px(12);
    private int itemMargin = DeviceTool.dp2px(4);
    private int itemPaddingVertical = DeviceTool.dp2px(8);
    private int itemPaddingHorizontal = DeviceTool.dp2px(10);

    /**
     * Right edge of the label column; each label is placed at levelLabelX minus its measured
     * width. setCurveData overwrites it, so each call starts from the value the previous call
     * left.
     */
    private int levelLabelX = DeviceTool.dp2px(36);
    /**
     * levelStartY is the baseline of the first level label, levelStep separates rows, and
     * sectionGap separates the four level rows from the category rows.
     */
    private int levelStep = DeviceTool.dp2px(38);
    private int sectionGap = DeviceTool.dp2px(44);
    private int levelStartY = DeviceTool.dp2px(58);
    private Paint itemTextPaint;
    private Paint levelTextPaint;

    /**
     * Each constructor ends with initView, which creates the paints and inflates the child layout.
     */
    public TripStyleLayout(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Builds one advice chip: a horizontal LinearLayout holding a square icon of iconSize and a
     * gray label whose height also equals iconSize, offset by itemMargin and padded on every side.
     */
    private View createItemView(@DrawableRes int resId, @StringRes int textId) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        ImageView image = new ImageView(getContext());
        TextView textView = new TextView(getContext());
        image.setImageResource(resId);
        textView.setTextColor(0xff999999);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setText(textId);
        linearLayout.addView(image, new LinearLayout.LayoutParams(iconSize, iconSize));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                                                                                       .WRAP_CONTENT, iconSize);
        layoutParams.leftMargin = itemMargin;
        linearLayout.setPadding(itemPaddingHorizontal, itemPaddingVertical, itemPaddingHorizontal,
                                itemPaddingVertical);
        linearLayout.addView(textView, layoutParams);
        return linearLayout;
    }


    public TripStyleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TripStyleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * True when any element is above zero, false for null or empty arrays; setCurveData uses it to
     * decide whether the wind legend entry appears.
     */
    private boolean hasPositiveValue(double[] values) {
        if (values != null && values.length > 0) {
            for (double value : values) {
                if (value > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same test for int arrays, used for the rain and visibility legend entries.
     */
    private boolean hasPositiveInt(int[] values) {
        if (values != null && values.length > 0) {
            for (int value : values) {
                if (value > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when any element is 2 or more, false for null or empty arrays; category rows and chips
     * appear only at this threshold.
     */
    private boolean hasValueAtLeastTwo(int[] values) {
        if (values != null && values.length > 0) {
            for (int value : values) {
                if (value >= 2) {
                    return true;
                }
            }
        }
        return false;
    }

    private void initView(Context context) {
        // ViewGroups skip onDraw by default; without this the labels and dots stored by
        // setCurveData would never be painted.
        setWillNotDraw(false);
        initPaints();
        // Inflating with attachToRoot true adds the layout's views under this view and returns
        // this, so the lookups below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_trip_style, this, true);
        labelLayout = view.findViewById(R.id.v_label_layout);
        tripStyleView = view.findViewById(R.id.trip_style_view);
    }

    private void initPaints() {
        curveTextPaint = new Paint();
        curveTextPaint.setTextSize(curveTextSize);
        curveTextPaint.setColor(0xff323232);
        curveTextPaint.setAntiAlias(true);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);

        itemTextPaint = new Paint();
        itemTextPaint.setTextSize(itemTextSize);
        itemTextPaint.setColor(0xff999999);
        itemTextPaint.setAntiAlias(true);

        levelTextPaint = new Paint();
        levelTextPaint.setTextSize(levelTextSize);
        levelTextPaint.setColor(0xff999999);
        levelTextPaint.setAntiAlias(true);
    }

    /**
     * Runs before the children are drawn, so the inflated child views paint over anything drawn
     * here. HashMap iteration order is unspecified, which matters only where shapes overlap.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(curveLabel) && curveLabelPoint != null) {
            canvas.drawText(curveLabel, curveLabelPoint.x, curveLabelPoint.y, curveTextPaint);
        }

        if (dotColors != null) {
            for (Map.Entry<PointF, Integer> entry : dotColors.entrySet()) {
                PointF pointF = entry.getKey();
                int color = entry.getValue();
                dotPaint.setColor(color);
                canvas.drawCircle(pointF.x, pointF.y, dotRadius, dotPaint);
            }
        }

        if (itemLabels != null) {
            for (Map.Entry<PointF, String> entry : itemLabels.entrySet()) {
                PointF pointF = entry.getKey();
                String text = entry.getValue();
                canvas.drawText(text, pointF.x, pointF.y, itemTextPaint);
            }
        }

        if (levelLabels != null) {
            for (Map.Entry<PointF, String> entry : levelLabels.entrySet()) {
                PointF pointF = entry.getKey();
                String text = entry.getValue();
                canvas.drawText(text, pointF.x, pointF.y, levelTextPaint);
            }
        }
    }


    /**
     * Recomputes all legend, label and chip positions from tripIndex and replaces every earlier
     * result. When a curve label is given, it is drawn at the left with its baseline at
     * curveTextSize, and it also pushes the legend to the right edge.
     */
    public void setCurveData(String curve, @NonNull MemberIndex.TripIndex tripIndex) {
        if (TextUtils.isEmpty(curve)) {
            curveLabel = null;
            curveLabelPoint = null;
        } else {
            curveLabel = curve;
            curveLabelPoint = new PointF(textGap, curveTextSize);
        }

        // Fresh maps on each call, so positions from an earlier call never survive.
        dotColors = new HashMap<>();
        itemLabels = new HashMap<>();

        // Total legend width, summed before anything is placed so the row can be right-aligned.
        // Each entry adds itemMargin + 2 * dotRadius + text width + textGap, and the compound
        // assignment truncates each float sum to int.
        int itemsWidth = 0;
        boolean hasRain = hasPositiveInt(tripIndex.rain);
        String weatherNews_rainfall = DeviceTool.getStringById(R.string.rainfall);
        if (hasRain) {
            itemsWidth += itemMargin + 2 * dotRadius + itemTextPaint.measureText(weatherNews_rainfall) + textGap;
        }
        boolean hasWind = hasPositiveValue(tripIndex.wdsp);
        String weatherNews_windPower = DeviceTool.getStringById(R.string.wind_power);
        if (hasWind) {
            itemsWidth += itemMargin + 2 * dotRadius + itemTextPaint.measureText(weatherNews_windPower) + textGap;
        }
        boolean hasVis = hasPositiveInt(tripIndex.vis);
        String obstruction = DeviceTool.getStringById(R.string.sight_obstruction);
        if (hasVis) {
            itemsWidth += itemMargin + 2 * dotRadius + itemTextPaint.measureText(obstruction) + textGap;
        }

        // With a curve label the legend ends at the screen's right edge. Example at 2 px per dp
        // with only a 40 px rainfall label: itemsWidth = 8 + 16 + 40 + 28 = 92, so on a 1080 px
        // screen the dot center lands at 996 and the text at 1012. Without a label the legend
        // starts at textGap.
        int nLabelNextX = TextUtils.isEmpty(curveLabel) ? textGap : DeviceTool.getScreenWidth() - itemsWidth;
        if (hasRain) {
            PointF pointF = new PointF(nLabelNextX + dotRadius, itemLabelY - dotRadius);
            dotColors.put(pointF, 0xffd2e6fb);
            nLabelNextX += itemMargin + 2 * dotRadius;
            pointF = new PointF(nLabelNextX, itemLabelY);
            itemLabels.put(pointF, weatherNews_rainfall);
            nLabelNextX += itemTextPaint.measureText(weatherNews_rainfall) + textGap;
        }
        if (hasWind) {
            PointF pointF = new PointF(nLabelNextX + dotRadius, itemLabelY - dotRadius);
            dotColors.put(pointF, 0xff65b1ff);
            nLabelNextX += itemMargin + 2 * dotRadius;
            pointF = new PointF(nLabelNextX, itemLabelY);
            itemLabels.put(pointF, weatherNews_windPower);
            nLabelNextX += itemTextPaint.measureText(weatherNews_windPower) + textGap;
        }
        // The last entry does not advance nLabelNextX because nothing follows it; the trailing
        // textGap counted in itemsWidth stays as right padding.
        if (hasVis) {
            PointF pointF = new PointF(nLabelNextX + dotRadius, itemLabelY - dotRadius);
            dotColors.put(pointF, 0xffff7d7d);
            nLabelNextX += itemMargin + 2 * dotRadius;
            pointF = new PointF(nLabelNextX, itemLabelY);
            itemLabels.put(pointF, obstruction);
        }

        // Level labels sit on fixed rows: with levelStartY at 58 dp and levelStep at 38 dp, their
        // baselines fall at 58, 96, 134 and 172 dp.
        levelLabels = new HashMap<>();
        // the column widens to the widest level label, and the chart moves right with it
        levelLabelX = LabelColumn.edge(levelTextPaint, levelLabelX, R.string.extremely_high, R.string.high, R.string.middle, R.string.low,
                R.string.umbrella, R.string.shoes, R.string.bicycle, R.string.drive_car);
        // Shifts the chart to start 4 dp right of the label column. requestLayout is needed
        // because editing the existing LayoutParams in place does not trigger a new layout. The
        // inflated layout must contain this view with margin layout params.
        View chart = findViewById(R.id.hori_scroll_view);
        ((MarginLayoutParams) chart.getLayoutParams()).leftMargin = levelLabelX + DeviceTool.dp2px(4);
        chart.requestLayout();
        int y = levelStartY;
        String extremelyHigh = DeviceTool.getStringById(R.string.extremely_high);
        PointF pointF = new PointF(levelLabelX - levelTextPaint.measureText(extremelyHigh), y);
        levelLabels.put(pointF, extremelyHigh);

        y += levelStep;
        String high = DeviceTool.getStringById(R.string.high);
        pointF = new PointF(levelLabelX - levelTextPaint.measureText(high), y);
        levelLabels.put(pointF, high);

        y += levelStep;
        String middle = DeviceTool.getStringById(R.string.middle);
        pointF = new PointF(levelLabelX - levelTextPaint.measureText(middle), y);
        levelLabels.put(pointF, middle);

        y += levelStep;
        String low = DeviceTool.getStringById(R.string.low);
        pointF = new PointF(levelLabelX - levelTextPaint.measureText(low), y);
        levelLabels.put(pointF, low);

        // Removes chips from an earlier call before the new set is added.
        labelLayout.clearViews();
        // Category rows begin sectionGap below the last level row, at 216 dp in the example above.
        // count is the number of category rows already placed, so absent categories leave no gap.
        y += sectionGap;
        int count = 0;
        // 雨伞
        boolean hasWalk = hasValueAtLeastTwo(tripIndex.walk);
        boolean hasUmbrella = hasValueAtLeastTwo(tripIndex.umbrella);
        // The umbrella row appears if either walk or umbrella reaches 2. A red chip is added when
        // any walk value reaches 2. A blue chip is added at most once, for the first index where
        // umbrella reaches 2 while walk stays below 2, with missing entries counted as 0. For walk
        // [1, 3] and umbrella [2], index 0 matches, so both chips appear.
        if (hasWalk || hasUmbrella) {
            String umbrellaLabel = DeviceTool.getStringById(R.string.umbrella);
            pointF = new PointF(levelLabelX - levelTextPaint.measureText(umbrellaLabel), y);
            levelLabels.put(pointF, umbrellaLabel);

            if (hasWalk) {
                View umbrellaView = createItemView(R.drawable.mj_member_red_umbrella, R.string.storm_difficult_umbrella);
                labelLayout.addView(umbrellaView);
            }

            // Scans up to the longer array so that entries past the end of the shorter one are
            // still checked.
            int nValueCount = 0;
            if (tripIndex.walk != null) {
                nValueCount = tripIndex.walk.length;
            }
            if (tripIndex.umbrella != null) {
                nValueCount = Math.max(nValueCount, tripIndex.umbrella.length);
            }

            for (int i = 0; i < nValueCount; ++i) {
                int walk = 0;
                if (tripIndex.walk != null && i < tripIndex.walk.length) {
                    walk = tripIndex.walk[i];
                }
                int umbrella = 0;
                if (tripIndex.umbrella != null && i < tripIndex.umbrella.length) {
                    umbrella = tripIndex.umbrella[i];
                }

                if (umbrella >= 2 && walk < 2) {
                    View umbrellaView = createItemView(R.drawable.mj_member_blue_umbrella,
                                                       R.string.will_wet_with_not_umbrella);
                    labelLayout.addView(umbrellaView);
                    break;
                }
            }
            count += 1;
        }

        // 鞋
        if (hasValueAtLeastTwo(tripIndex.shoes)) {
            String shoesLabel = DeviceTool.getStringById(R.string.shoes);
            // Placed count rows below the first category row, so shoes takes the first row when
            // there is no umbrella row.
            pointF = new PointF(levelLabelX - levelTextPaint.measureText(shoesLabel), y + count * levelStep);
            levelLabels.put(pointF, shoesLabel);
            count += 1;

            View shoesView = createItemView(R.drawable.mj_member_shoes, R.string.need_rain_boots);
            labelLayout.addView(shoesView);
        }

        // Bicycles follow the same pattern: label row, count advance, then chip.
        if (hasValueAtLeastTwo(tripIndex.bike)) {
            String bicycleLabel = DeviceTool.getStringById(R.string.bicycle);
            pointF = new PointF(levelLabelX - levelTextPaint.measureText(bicycleLabel), y + count * levelStep);
            levelLabels.put(pointF, bicycleLabel);
            count += 1;

            View bikeView = createItemView(R.drawable.mj_member_bicycle, R.string.riding_danger);
            labelLayout.addView(bikeView);
        }

        // The car row comes last, so count is not advanced after it.
        if (hasValueAtLeastTwo(tripIndex.car)) {
            String carLabel = DeviceTool.getStringById(R.string.drive_car);
            pointF = new PointF(levelLabelX - levelTextPaint.measureText(carLabel), y + count * levelStep);
            levelLabels.put(pointF, carLabel);

            View carView = createItemView(R.drawable.mj_member_red_car, R.string.driving_danger);
            labelLayout.addView(carView);
        }

        // The chart view gets the same data to draw its curves; invalidate then repaints this
        // view's stored labels and dots.
        if (tripStyleView != null) {
            tripStyleView.setCurveData(tripIndex);
        }
        invalidate();
    }

}
