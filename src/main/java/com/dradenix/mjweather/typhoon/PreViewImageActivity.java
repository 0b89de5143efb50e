/*
 * Shows a swipeable full-screen viewer for a list of pictures passed in the intent, with a
 * transition between the sender's view and thumbView on entry and exit. onCreate runs initView,
 * which reads the list and start index and starts the enter transition, and then initEvent; the
 * pager adapter is attached only when that animation ends. dispatchTouchEvent sees every touch
 * first: unless the image is zoomed, a vertical drag shrinks and fades the views and a quick tap
 * can close the viewer. Back, a single tap and a long drag all end in exitAnimation, and the
 * download button saves the current picture with a watermark.
 */
package com.dradenix.mjweather.typhoon;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dradenix.base.MJActivity;
import com.dradenix.http.snsforum.entity.IPicture;
import com.dradenix.imageview.TouchImageView;
import com.dradenix.prelollipop.ActivityTransition;
import com.dradenix.prelollipop.ExitActivityTransition;
import com.dradenix.prelollipop.ViewState;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.Utils;
import com.dradenix.tool.thread.MJPools;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PreViewImageActivity extends MJActivity implements PreViewImageAdapter.OnLoadFinishListener {

    public static final String EXTRA_DATA_POSITION = "extra_data_position";

    public static final String EXTRA_DATA_PICTURE_LIST = "extra_data_picture_list";

    private ViewPager viewPager;

    private TextView indicator;

    /**
     * Index of the page on screen; it starts at startPosition and changes with each page change,
     * and the download button saves the picture at this index.
     */
    private int currentIndex;

    private ArrayList<IPicture> pictures = new ArrayList<>();

    private ProgressBar progressBar;

    private PreViewImageAdapter adapter;

    private ExitActivityTransition exitTransition;

    private View contentLayout;

    /**
     * Page the viewer opened at; the exit transition is stepped by each page's offset from it.
     */
    private int startPosition;

    /**
     * State from onCreate, handed to the enter transition's start.
     */
    private Bundle savedState;

    private View bottomView;

    private ImageView thumbView;

    private float downX;

    private float downY;

    /**
     * Zero means no drag is under way; any other value makes dispatchTouchEvent keep events from
     * the pager.
     */
    private float dragProgress;// 拖动距离的进度

    private ImageView downloadImage;

    private boolean multiTouch = false;  //是否多指

    /**
     * Wall-clock time of ACTION_DOWN, used on release to tell a quick tap (under 300 ms) from a
     * drag.
     */
    private long downTime; // 按下的时间戳

    /**
     * 响应抖动事件，适当调整座标、缩放与透明度
     *
     * @param progress   进度
     * @param translateX X轴移动
     * @param translateY Y轴移动
     */
    private void applyDragTransform(float progress, float translateX, float translateY) {
        // progress is both the alpha of bottomView and the scale of the pager and thumbnail, so
        // 0.7 gives 70% opacity and 70% size, while the images follow the finger by the raw
        // offset.
        bottomView.setAlpha(progress);
        // 图片也跟着处理
        viewPager.setTranslationX(translateX);
        viewPager.setTranslationY(translateY);
        viewPager.setScaleX(progress);
        viewPager.setScaleY(progress);
        thumbView.setTranslationX(translateX);
        thumbView.setTranslationY(translateY);
        thumbView.setScaleX(progress);
        thumbView.setScaleY(progress);
    }

    /**
     * 获取当前缩放状态
     */
    private boolean isImageZoomed() {
        int count = viewPager.getChildCount();
        int centerX = viewPager.getScrollX() + viewPager.getWidth() / 2;

        // The child under the centre of the visible area is the shown page; with none, the image
        // counts as unzoomed.
        for (int i = 0; i < count; i++) {
            View child = viewPager.getChildAt(i);
            if (child instanceof TouchImageView && child.getLeft() <= centerX && centerX < child.getRight()) {
                return ((TouchImageView) child).isZoomed();
            }
        }
        return false;
    }

    /**
     * Tap stamps from SystemClock.uptimeMillis: a non-zero firstTapTime means a tap's 300 ms
     * window is open, and a non-zero lastTapTime at the end of that window cancels the single-tap
     * exit.
     */
    long firstTapTime = 0;

    long lastTapTime = 0;

    /**
     * A first tap opens a 300 ms window that a pool thread checks. lastTapTime is set by a second
     * tap here or by any event while the image is zoomed, and dispatchTouchEvent clears it on
     * every unzoomed event. The exit runs only if it is still 0 at the check.
     */
    private void handleTap() {
        // 已经第一次了，也就是双击
        if (firstTapTime > 0) {
            lastTapTime = SystemClock.uptimeMillis();

        } else {
            firstTapTime = SystemClock.uptimeMillis();
            MJPools.executeWithMJThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(300);
                        // Posted to bottomView because the tap stamps and exitAnimation's views
                        // must be handled on the UI thread.
                        bottomView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (lastTapTime == 0) {
                                    exitAnimation();
                                }
                                // 重置
                                firstTapTime = 0;
                                lastTapTime = 0;
                            }
                        });

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * 判断是否点击在下载按钮上
     *
     * @param event
     */
    private boolean isTouchOnImage(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        int downLeft = downloadImage.getLeft();
        int downRight = downloadImage.getRight();
        int downTop = downloadImage.getTop();
        int downBottom = downloadImage.getBottom();
        if (downLeft <= x && x <= downRight && downTop <= y && y <= downBottom) {
            return true;
        }
        return false;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (bottomView == null || viewPager == null) {
            return super.dispatchTouchEvent(ev);
        }
        // While the shown image is zoomed, every event goes straight to the views, so pinch and
        // pan work and drag-to-exit is off; the stamp also tells a pending tap check not to exit.
        if (isImageZoomed()) {
            //双击抬起时
            lastTapTime = SystemClock.uptimeMillis();
            return super.dispatchTouchEvent(ev);
        }

        //双击的后续事件要重置
        lastTapTime = 0;

        int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // 记录一下按下的位置，在拖动的时候有用
                downX = ev.getX();
                downY = ev.getY();
                downTime = System.currentTimeMillis();

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // 两指开始，就不要拉拽图片了
                multiTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // 多指不管
                if (multiTouch) {
                    // Once a second finger is down, a drag already begun keeps swallowing moves;
                    // otherwise the moves pass to the pager.
                    return dragProgress != 0 ? false : super.dispatchTouchEvent(ev);
                }
                // 移动的位置离按下位置算一下距离，更改透明度和缩放
                float x = ev.getX();
                float y = ev.getY();
                float deltaX = Math.abs(x - downX);
                float deltaY = Math.abs(y - downY);
                // 如果X轴移动距离小于2dp，Y轴移动大于X轴1.8倍，且没有拖动
                if (dragProgress == 0) {
                    // With a screen height of 2000 px, a move 100 px down with almost no sideways
                    // motion starts the drag at 0.1; this first move changes no view, and later
                    // moves do.
                    if (deltaX < DeviceTool.dp2px(2) && deltaX * 1.8f < deltaY) {
                        // 响应抖动
                        dragProgress = deltaY * 2 / DeviceTool.getScreenHeight();
                    }

                } else {
                    // Progress is capped at 1, reached at half the screen height; at 300 px on a
                    // 2000 px screen it is 0.3, so the views are drawn at 0.7 scale and alpha.
                    dragProgress = Math.min(1f, deltaY * 2 / DeviceTool.getScreenHeight());
                    applyDragTransform(1 - dragProgress, x - downX, y - downY);

                }
                break;
            case MotionEvent.ACTION_UP:
                // A release on the download button ends any drag and lets the release through, so
                // the button's click fires.
                if (isTouchOnImage(ev)) {
                    // 重置一下抖动的标识
                    dragProgress = 0.0f;
                    multiTouch = false;
                    return super.dispatchTouchEvent(ev);
                }
                float downX = ev.getX();
                float downY = ev.getY();
                // 快速轻点按点击处理，否则按拖动距离处理
                if ((System.currentTimeMillis() - downTime < 300) && Math.abs(downX - this.downX) < DeviceTool.dp2px(8)
                        && Math.abs(downY - this.downY) < DeviceTool.dp2px(8)) {
                    handleTap();
                } else {
                    // A drag past 0.25 exits, for example 600 px on a 2000 px screen (0.6); a
                    // shorter one snaps the views back to full size and position.
                    if (dragProgress > 0.25f) {
                        // 动画退出
                        exitAnimation();
                    } else {
                        // 放弃抖动
                        applyDragTransform(1, 0, 0);
                    }
                }
                // 重置一下抖动的标识
                dragProgress = 0.0f;
                multiTouch = false;
                break;
        }
        // Returning false while a drag is under way keeps the pager from also scrolling.
        return dragProgress != 0 ? false : super.dispatchTouchEvent(ev);
    }

    /**
     * The adapter is set only once the enter animation onto thumbView has ended, and the progress
     * bar stays up until the adapter reports loadFinish.
     */
    private void startEnterTransition() {
        exitTransition = ActivityTransition.with(this.getIntent())
                .duration(300)
                .enterListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        progressBar.setVisibility(View.VISIBLE);
                        adapter = new PreViewImageAdapter(getApplicationContext(), pictures, startPosition);
                        adapter.setOnLoadFinishListener(PreViewImageActivity.this);
                        viewPager.setAdapter(adapter);
                        viewPager.setCurrentItem(startPosition);
                    }
                })
                .to(thumbView)
                .resizeView()
                .start(savedState);
    }

    /**
     * Shared end path for back, a single tap and a long drag. It hides the controls and the pager
     * content and shows thumbView, whose current transform and image the exit transition animates
     * from. It needs startEnterTransition to have set exitTransition.
     */
    private void exitAnimation() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (downloadImage != null) {
            downloadImage.setVisibility(View.GONE);
        }
        if (bottomView != null) {
            bottomView.setBackgroundResource(R.color.transparent);
        }
        thumbView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        ViewState state = new ViewState(thumbView);
        exitTransition.exit(this, state);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back plays the exit animation instead of finishing at once; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the adapter and detaches it from the pager; both steps are skipped if the enter
        // animation never finished, since the adapter is then null.
        if (viewPager != null && adapter != null) {
            adapter.onDestroy();
            viewPager.setAdapter(null);
            adapter = null;
        }
    }

    protected void initView() {
        downloadImage = (ImageView) findViewById(R.id.download_picture);
        bottomView = findViewById(R.id.bottom_view);
        thumbView = (ImageView) findViewById(R.id.iv_thumb);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        contentLayout = findViewById(R.id.content_layout);
        viewPager = (ViewPager) findViewById(R.id.vp_image);
        indicator = (TextView) findViewById(R.id.view_indicator);
        Intent intent = getIntent();
        // Without an intent the views stay bound, but no pictures are read and no transition
        // starts.
        if (intent == null) {
            return;
        }
        pictures = intent.getParcelableArrayListExtra(EXTRA_DATA_PICTURE_LIST);
        startPosition = intent.getIntExtra(EXTRA_DATA_POSITION, 0);
        currentIndex = startPosition;
        // The indicator is shown only for two or more pictures; onPageSelected keeps its text
        // current.
        if (pictures != null && pictures.size() > 1) {
            indicator.setVisibility(View.VISIBLE);
            indicator.setText("1/" + pictures.size());
        }
        startEnterTransition();

    }

    @Override
    public void loadFinish() {
        // Called by the adapter when an image has loaded: the pager content now covers the
        // thumbnail, so the thumbnail and progress bar are hidden and the save button appears.
        thumbView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        downloadImage.setVisibility(View.VISIBLE);
    }

    protected void initEvent() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (pictures != null && pictures.size() > 0) {
                    indicator.setText((position + 1) + "/" + pictures.size());
                }
                // thumbView is kept loaded with the selected picture, at two bytes per pixel, so
                // the exit animation shows the current image. step gets the offset from the start
                // page; for example, start 2 and page 4 give step(2).
                Picasso.get().load((pictures.get(position)).url())
                        .config(Bitmap.Config.RGB_565)
                        .centerInside()
                        .fit()
                        .noFade()
                        .noPlaceholder()
                        .into(thumbView);
                exitTransition.step(position - startPosition);
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        downloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks rejected by Utils.canClick are dropped; otherwise the progress bar shows
                // until the save routine runs its callback.
                if (!Utils.canClick()) {
                    return;
                }

                IPicture image = pictures.get(currentIndex);
                progressBar.setVisibility(View.VISIBLE);
                ImageUtils.saveBitmapToLocalAddWaterMark(image.url(), R.drawable.water_mark_moji_logo_v1,
                        ImageUtils.POSITION_TOP_RIGHT, image.getNick(), new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                // A failing put is ignored, and the event is then sent without the id.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("property3", image.id());
                } catch (JSONException e) {
                }
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PIC_SAVE_CLICK, "2", jsonObject);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedState is stored before initView, whose enter transition reads it, and initView must
        // run before initEvent, which uses its views.
        savedState = savedInstanceState;
        setContentView(R.layout.layout_pre_view_image);
        initView();
        initEvent();
    }
}
