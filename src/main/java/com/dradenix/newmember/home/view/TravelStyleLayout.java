/*
 * Draws a travel index chart frame around an inflated curve view: a title, a legend row of
 * coloured dots with labels, and a right-aligned left column of rating and category labels.
 * setCurveData computes every position into maps keyed by PointF, builds one tap rectangle per
 * category row, moves the scroll container right of the label column, hands the data to the curve
 * view and invalidates. onDraw only replays those maps, so nothing is drawn before setCurveData
 * runs. dispatchTouchEvent turns a short, still tap inside a rectangle into a listener callback
 * and still passes every event on to the children.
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
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dradenix.http.member.entity.MemberIndex;
import com.dradenix.member.R;
import com.dradenix.tool.DeviceTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 出行指数曲线布局
 */
public class TravelStyleLayout extends ConstraintLayout {

  /**
   * Also used when measuring legend width, so each legend dot takes a diameter of 8dp.
   */
  private static final int dotRadius = DeviceTool.dp2px(4);//点半径
  /**
   * Baseline y of the legend row; each legend dot's centre sits one radius above it, so the dot's
   * bottom rests on the baseline.
   */
  private static final int rowBaseline = DeviceTool.dp2px(12);
  /**
   * Also serves as the gap between a legend dot and its label text.
   */
  private int touchSlop = DeviceTool.dp2px(4);//点击阈值
  private int smallTextSize = DeviceTool.dp2px(11);//小字号
  private int textSize = DeviceTool.dp2px(12);//普通字号
  private int titleTextSize = DeviceTool.dp2px(13);//标题字号

  private String titleText;//标题文字
  private PointF titlePoint;
  /**
   * Positions are the keys, so two entries at equal coordinates replace each other because PointF
   * compares by value.
   */
  private HashMap<PointF, Integer> dotColors;//点颜色
  private HashMap<PointF, String> rowLabels;//图例文字
  private HashMap<PointF, String> sideLabels;//左侧文字
  private TravelStyleView styleView;
  private OnTravelClickListener travelClickListener;
  /**
   * Keys are the category codes switched on in dispatchTouchEvent: 5 sakura, 10 rape flower, 3 red
   * leaves, 9 ski.
   */
  private SparseArray<RectF> hitRects;

  private Paint titlePaint;//标题
  private Paint dotPaint;//点
  private Paint labelPaint;//图例文字
  private Paint smallTextPaint;//左侧文字

  private float downX;//点击坐标
  private float downY;//点击坐标

  public TravelStyleLayout(Context context) {
    super(context);
    init(context);
  }

  public TravelStyleLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public TravelStyleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    setWillNotDraw(false);//确保draw方法被调用
    initPaints();
    LayoutInflater inflater = LayoutInflater.from(context);
    // Attaching to this layout makes the inflated views its direct content, so the curve view is
    // found on the returned root.
    View root = inflater.inflate(R.layout.layout_travel_style, this, true);
    styleView = root.findViewById(R.id.travel_style_view);
  }

  private void initPaints() {
    titlePaint = new Paint();
    titlePaint.setTextSize(titleTextSize);
    titlePaint.setColor(0xFF323232);
    titlePaint.setAntiAlias(true);
    dotPaint = new Paint();
    dotPaint.setAntiAlias(true);
    labelPaint = new Paint();
    labelPaint.setTextSize(textSize);
    labelPaint.setColor(0xFF999999);
    labelPaint.setAntiAlias(true);
    smallTextPaint = new Paint();
    smallTextPaint.setTextSize(smallTextSize);
    smallTextPaint.setColor(0xFF999999);
    smallTextPaint.setAntiAlias(true);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Without a listener or with no data set yet, touches pass through untouched.
    if (travelClickListener == null || hitRects == null) {
      return super.dispatchTouchEvent(event);
    }
    int action = event.getActionMasked();
    if (action == MotionEvent.ACTION_DOWN) {
      downX = event.getX();
      downY = event.getY();
    } else if (action == MotionEvent.ACTION_UP) {
      float upX = event.getX();
      float upY = event.getY();
      float moveX = Math.abs(upX - downX);
      float moveY = Math.abs(upY - downY);
      // A tap counts only if it lasts under 350 ms and drifts under touchSlop on both axes: 300 ms
      // with 3dp drift qualifies, 400 ms does not.
      long time = event.getEventTime() - event.getDownTime();
      if (time < 350 && moveX < touchSlop && moveY < touchSlop) {
        // The first rectangle holding the up point wins; the break after the switch stops the
        // search.
        for (int i = 0; i < hitRects.size(); i++) {
          int index = hitRects.keyAt(i);
          RectF rect = hitRects.get(index);
          if (rect.contains(upX, upY)) {
            switch (index) {
              case 9://滑雪
                travelClickListener.clickSki();
                break;
              case 3://红叶
                travelClickListener.clickRedLeaves();
                break;
              case 10://油菜花
                travelClickListener.clickRapeFlower();
                break;
              case 5://樱花
                travelClickListener.clickSakura();
                break;
            }
            break;
          }
        }
      }
    }
    // The event is forwarded on every path, so child views such as the scroll view still get their
    // touches.
    return super.dispatchTouchEvent(event);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (!TextUtils.isEmpty(titleText) && titlePoint != null) {
      canvas.drawText(titleText, titlePoint.x, titlePoint.y, titlePaint);
    }
    if (dotColors != null) {
      // HashMap order is unspecified, but each entry carries its own position, so order matters
      // only where shapes overlap.
      for (Map.Entry<PointF, Integer> entry : dotColors.entrySet()) {
        PointF point = entry.getKey();
        Integer color = entry.getValue();
        // One paint is reused and recoloured for each dot.
        dotPaint.setColor(color);
        canvas.drawCircle(point.x, point.y, dotRadius, dotPaint);
      }
    }
    if (rowLabels != null) {
      for (Map.Entry<PointF, String> entry : rowLabels.entrySet()) {
        PointF point = entry.getKey();
        String label = entry.getValue();
        canvas.drawText(label, point.x, point.y, labelPaint);
      }
    }
    if (sideLabels != null) {
      for (Map.Entry<PointF, String> entry : sideLabels.entrySet()) {
        PointF point = entry.getKey();
        String label = entry.getValue();
        canvas.drawText(label, point.x, point.y, smallTextPaint);
      }
    }
  }

  /**
   * Rebuilds all drawn positions and tap areas from scratch on each call; the four lists of
   * travelIndex must be non-null since isEmpty is called on them.
   */
  public void setCurveData(String title, @NonNull MemberIndex.TravelIndex travelIndex) {
    int titleMargin = DeviceTool.dp2px(14);//标题关联的边距(此边距后可能有文字)
    int sideTextMargin = DeviceTool.dp2px(36);//左侧文字右对齐位置
    // the column widens to the widest side label, and the timeline moves right with it
    sideTextMargin = LabelColumn.edge(smallTextPaint, sideTextMargin, R.string.excellent, R.string.recommend, R.string.general, R.string.omit,
        R.string.sakura, R.string.rape_flower, R.string.red_leaves, R.string.ski);
    int sideBaseline = DeviceTool.dp2px(38);//左侧文字行距
    int topDistance = DeviceTool.dp2px(58);
    int screenWidth = DeviceTool.getScreenWidth();
    if (TextUtils.isEmpty(title)) {
      titleText = null;
      titlePoint = null;
    } else {
      titleText = title;
      // The y of titleTextSize puts the title baseline one text size below the top.
      titlePoint = new PointF(titleMargin, titleTextSize);
    }
    dotColors = new HashMap<>();
    rowLabels = new HashMap<>();
    // Each category with data adds dot diameter, gap, text width and a trailing margin, e.g. 8 + 4
    // + 24 + 14 = 50dp for a 24dp label; compound assignment truncates each float sum to int.
    int labelWidth = 0;//图例文字占用长度
    List<MemberIndex.MemIndex> sakura = travelIndex.getSakuraData();
    String sakuraText = DeviceTool.getStringById(R.string.sakura);
    if (!sakura.isEmpty()) {
      labelWidth += dotRadius * 2 + touchSlop + labelPaint.measureText(sakuraText) + titleMargin;
    }
    List<MemberIndex.MemIndex> rapeFlower = travelIndex.getRapeFlowerData();
    String rapeFlowerText = DeviceTool.getStringById(R.string.rape_flower);
    if (!rapeFlower.isEmpty()) {
      labelWidth += dotRadius * 2 + touchSlop + labelPaint.measureText(rapeFlowerText) + titleMargin;
    }
    List<MemberIndex.MemIndex> redLeaves = travelIndex.getRedLeavesData();
    String redLeavesText = DeviceTool.getStringById(R.string.red_leaves);
    if (!redLeaves.isEmpty()) {
      labelWidth += dotRadius * 2 + touchSlop + labelPaint.measureText(redLeavesText) + titleMargin;
    }
    List<MemberIndex.MemIndex> ski = travelIndex.getSkiData();
    String skiText = DeviceTool.getStringById(R.string.ski);
    if (!ski.isEmpty()) {
      labelWidth += dotRadius * 2 + touchSlop + labelPaint.measureText(skiText) + titleMargin;
    }
    int labelStart;//图例起始横坐标
    if (TextUtils.isEmpty(title)) {
      labelStart = titleMargin;
    } else {
      // With a title the legend is right-aligned, so its end meets the screen width and the last
      // label stops one titleMargin before the edge; without one it starts at the left margin.
      labelStart = DeviceTool.getScreenWidth() - labelWidth;
    }
    if (!sakura.isEmpty()) {
      // Legends are placed in the same fixed order as they were measured, each advancing
      // labelStart by its own width.
      PointF dotPoint = new PointF(labelStart + dotRadius, rowBaseline - dotRadius);
      dotColors.put(dotPoint, 0xFFFF9AB0);
      PointF textPoint = new PointF(labelStart + dotRadius * 2 + touchSlop, rowBaseline);
      rowLabels.put(textPoint, sakuraText);
      labelStart += dotRadius * 2 + touchSlop + labelPaint.measureText(sakuraText) + titleMargin;
    }
    if (!rapeFlower.isEmpty()) {
      PointF dotPoint = new PointF(labelStart + dotRadius, rowBaseline - dotRadius);
      dotColors.put(dotPoint, 0xFFFFD345);
      PointF textPoint = new PointF(labelStart + dotRadius * 2 + touchSlop, rowBaseline);
      rowLabels.put(textPoint, rapeFlowerText);
      labelStart += dotRadius * 2 + touchSlop + labelPaint.measureText(rapeFlowerText) + titleMargin;
    }
    if (!redLeaves.isEmpty()) {
      PointF dotPoint = new PointF(labelStart + dotRadius, rowBaseline - dotRadius);
      dotColors.put(dotPoint, 0xFFFF7957);
      PointF textPoint = new PointF(labelStart + dotRadius * 2 + touchSlop, rowBaseline);
      rowLabels.put(textPoint, redLeavesText);
      labelStart += dotRadius * 2 + touchSlop + labelPaint.measureText(redLeavesText) + titleMargin;
    }
    if (!ski.isEmpty()) {
      PointF dotPoint = new PointF(labelStart + dotRadius, rowBaseline - dotRadius);
      dotColors.put(dotPoint, 0xFF65B1FF);
      PointF textPoint = new PointF(labelStart + dotRadius * 2 + touchSlop, rowBaseline);
      // Ski is last, so labelStart is not advanced.
      rowLabels.put(textPoint, skiText);
    }
    sideLabels = new HashMap<>();
    String excellentText = DeviceTool.getStringById(R.string.excellent);
    // Subtracting the text width right-aligns each label at sideTextMargin; with the base values
    // rows fall at 58, 96, 134 and 172dp.
    sideLabels.put(new PointF(sideTextMargin - smallTextPaint.measureText(excellentText), topDistance), excellentText);
    int recommendDistance = topDistance + sideBaseline;
    String recommendText = DeviceTool.getStringById(R.string.recommend);
    sideLabels.put(new PointF(sideTextMargin - smallTextPaint.measureText(recommendText), recommendDistance), recommendText);
    int generalDistance = recommendDistance + sideBaseline;
    String generalText = DeviceTool.getStringById(R.string.general);
    sideLabels.put(new PointF(sideTextMargin - smallTextPaint.measureText(generalText), generalDistance), generalText);
    int omitDistance = generalDistance + sideBaseline;
    String omitText = DeviceTool.getStringById(R.string.omit);
    sideLabels.put(new PointF(sideTextMargin - smallTextPaint.measureText(omitText), omitDistance), omitText);
    hitRects = new SparseArray<>();
    View travelBg = findViewById(R.id.hori_scroll_view);
    ((ViewGroup.MarginLayoutParams) travelBg.getLayoutParams()).leftMargin = sideTextMargin + DeviceTool.dp2px(4);
    travelBg.requestLayout();
    int left = ((ViewGroup.MarginLayoutParams) travelBg.getLayoutParams()).leftMargin;
    // Tap rows start below the curve view's upper part and stack down one row height per present
    // category, in the same order as the category labels.
    int top = ((ViewGroup.MarginLayoutParams) travelBg.getLayoutParams()).topMargin + styleView.UPPER_HEIGHT;
    int right = screenWidth;
    // Category labels continue one sideBaseline per row below the last rating row, e.g. with only
    // sakura and ski present they land at 210 and 248dp.
    int rowDistance = omitDistance;//左侧文字逐行下移
    if (!sakura.isEmpty()) {
      rowDistance += sideBaseline;
      int sakuraDistance = rowDistance;
      String sakuraSmallText = DeviceTool.getStringById(R.string.sakura);
      sideLabels.put(new PointF(sideTextMargin - smallTextPaint.measureText(sakuraSmallText), sakuraDistance), sakuraSmallText);
      // A missing category adds no row, so the rows below it move up and keep lining up with their
      // labels.
      hitRects.put(5, new RectF(left, top, right, top + styleView.LOWER_ROW_HEIGHT));
      top += styleView.LOWER_ROW_HEIGHT;
    }
    if (!rapeFlower.isEmpty()) {
      rowDistance += sideBaseline;
      int rapeDistance = rowDistance;
      String rapeSmallText = DeviceTool.getStringById(R.string.rape_flower);
      sideLabels.put(new PointF(sideTextMargin - smallTextPaint.measureText(rapeSmallText), rapeDistance), rapeSmallText);
      hitRects.put(10, new RectF(left, top, right, top + styleView.LOWER_ROW_HEIGHT));
      top += styleView.LOWER_ROW_HEIGHT;
    }
    if (!redLeaves.isEmpty()) {
      rowDistance += sideBaseline;
      int redLeaveDistance = rowDistance;
      String redLeaveSmallText = DeviceTool.getStringById(R.string.red_leaves);
      sideLabels.put(new PointF(sideTextMargin - smallTextPaint.measureText(redLeaveSmallText), redLeaveDistance), redLeaveSmallText);
      hitRects.put(3, new RectF(left, top, right, top + styleView.LOWER_ROW_HEIGHT));
      top += styleView.LOWER_ROW_HEIGHT;
    }
    if (!ski.isEmpty()) {
      // Ski is the last row, so rowDistance is not advanced.
      int skiDistance = rowDistance + sideBaseline;
      String skiSmallText = DeviceTool.getStringById(R.string.ski);
      sideLabels.put(new PointF(sideTextMargin - smallTextPaint.measureText(skiSmallText), skiDistance), skiSmallText);
      hitRects.put(9, new RectF(left, top, right, top + styleView.LOWER_ROW_HEIGHT));
    }
    if (styleView != null) {
      // The curve itself is drawn by the inflated view from the same data.
      styleView.setCurveData(travelIndex);
    }
    // Triggers onDraw with the freshly built maps.
    invalidate();
  }

  public void setOnTravelClickListener(OnTravelClickListener listener) {
    // Passing null turns tap handling off, since dispatchTouchEvent then skips the hit test.
    travelClickListener = listener;
  }

  /**
   * One callback per category; each tap calls at most one of them.
   */
  public interface OnTravelClickListener {
    void clickSki();

    void clickRedLeaves();

    void clickRapeFlower();

    void clickSakura();
  }
}
