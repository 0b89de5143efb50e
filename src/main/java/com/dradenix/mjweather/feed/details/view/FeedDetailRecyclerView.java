/*
 * A RecyclerView that shares touch gestures with a FeedDetailWebView held in the item at position
 * 0. dispatchTouchEvent finds the web view lazily, then lets handleHorizontalTouch send clearly
 * horizontal drags straight to it. Otherwise it sets interceptState, which onInterceptTouchEvent
 * reads during the same dispatch, so that either the list or the web view scrolls; the choice
 * depends on whether the web view is short, is not yet at its bottom, or sits below the title. A
 * scroll listener stops loading and pushes the web view to its bottom when the list starts being
 * dragged, and scrolls it back to its top when the list settles at the top after
 * setScrollToTop(true). setIsNormal(true) turns it into a plain RecyclerView for touch dispatch
 * only.
 */
package com.dradenix.mjweather.feed.details.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.mjweather.feed.details.adapter.ArticleAdapter;
import com.dradenix.mjweather.feed.details.adapter.DetailAdapter;

/**
 * 资讯详情根recyclerview
 *
 */

public class FeedDetailRecyclerView extends RecyclerView {
    private FeedDetailWebView webView;
    private View titleView;
    private float lastY;
    /**
     * Set by setScrollToTop and cleared after the web view has been scrolled back to its top once.
     */
    private boolean scrollToTop;

    /**
     * Written in dispatchTouchEvent before super.dispatchTouchEvent runs, so onInterceptTouchEvent
     * sees the value chosen for the same event.
     */
    private int interceptState;//0:默认拦截逻辑 1:不拦截 2:拦截

    private boolean isNormal = false;

    public FeedDetailRecyclerView(Context context) {
        // Every constructor passes the application context to the superclass, not the context it
        // was given.
        super(context.getApplicationContext());
        initScrollListener();
    }

    public FeedDetailRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
        initScrollListener();

    }

    public FeedDetailRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context.getApplicationContext(), attrs, defStyle);
        initScrollListener();
    }

    private float downX;
    private float downY;
    private MotionEvent horizontalDownEvent;
    private boolean horizontalScrolling;//水平滚动中
    /**
     * The saved down event is forwarded to the web view at most once per gesture, just before the
     * first forwarded move, so the web view receives a gesture that starts with ACTION_DOWN.
     */
    private boolean horizontalDownEventPending = true;

    private MotionEvent verticalDownEvent;
    private boolean verticalScrolling;//竖直滚动中
    private boolean verticalDownEventPending = true;


    /**
     * Returns 0 when the web view has consumed the event and 3 to continue with vertical handling;
     * the 1 and 2 codes checked by the caller are never produced here.
     */
    private int handleHorizontalTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                if (horizontalDownEvent != null) {
                    horizontalDownEvent.recycle();
                }
                // A copy is kept because the framework reuses the original event after dispatch;
                // the previous copy is recycled first.
                horizontalDownEvent = MotionEvent.obtain(event);
                horizontalDownEventPending = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();

                float deltaX = Math.abs(moveX - downX);
                float deltaY = Math.abs(moveY - downY);

                // The reference point moves on every event, so the deltas measure the step since
                // the last move, not the distance from the down point.
                downX = moveX;
                downY = moveY;

                // For example, a step of 50 across and 10 down counts as horizontal because 50 >
                // 10*2+20 = 40, while 30 across and 10 down does not.
                if (deltaX > deltaY * 2 + 20) {
                    if (horizontalDownEventPending && horizontalDownEvent != null) {
                        horizontalDownEventPending = false;
                        webView.dispatchTouchEvent(horizontalDownEvent);
                    }

                    webView.dispatchTouchEvent(event);
                    horizontalScrolling = true;
                    return 0;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Once a horizontal drag has been forwarded, its UP or CANCEL also goes to the web
                // view and is consumed; otherwise it falls through to the normal path.
                if (horizontalScrolling) {
                    horizontalScrolling = false;
                    webView.dispatchTouchEvent(event);
                    return 0;
                }
            default:
                break;

        }
        return 3;
    }


    private void initScrollListener() {
        // isNormal is still false when constructors run, so this listener is added in every case;
        // setIsNormal changes touch handling only.
        if (!isNormal) {
            addOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (webView != null) {
                        //拖动时停止webview的加载
                        if (newState == SCROLL_STATE_DRAGGING) {
                            if (webView.htmlHasLoaded) {
                                webView.stopLoading();
                            }
                            if (webView.getStatus() != FeedDetailWebView.STATUS_BOTTOM) {
                                webView.scrollToBottom();
                            }
                        }
                    }
                    //列表停在顶部时，webview也回到顶部
                    if (scrollToTop && webView != null && newState == SCROLL_STATE_IDLE && isTop()) {
                        webView.scrollToTop();
                        scrollToTop = false;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }
    }


    /**
     * A missing web view counts as still able to scroll down.
     */
    private boolean canWebViewScrollDown() {
        return webView == null || webView.getStatus() != FeedDetailWebView.STATUS_BOTTOM;
    }

    /**
     * Compares the web view's top on screen with the title's height. For example, a top at 200
     * with a 150 px title gives true. The result is also true while either view is unset.
     */
    private boolean isWebViewAboveTitle() {
        if (webView != null && titleView != null) {
            int[] webViewLocation = new int[2];
            webView.getLocationOnScreen(webViewLocation);
            return webViewLocation[1] >= titleView.getMeasuredHeight();
        }
        return true;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (isNormal){
            return super.dispatchTouchEvent(event);
        }
        // Looks first at child 0 of the LinearLayout holding item 0, then asks a DetailAdapter or
        // ArticleAdapter; the web view stays null if none of these applies.
        if (webView == null) {
            //找到webview
            LinearLayout viewByPosition = (LinearLayout) getLayoutManager().findViewByPosition(0);
            if (viewByPosition != null) {
                webView = (FeedDetailWebView) viewByPosition.getChildAt(0);
            } else if (getAdapter() instanceof DetailAdapter) {
                webView = ((DetailAdapter)getAdapter()).getWebView();
            } else if (getAdapter() instanceof ArticleAdapter){
                webView = ((ArticleAdapter)getAdapter()).getWebView();
            }
        }
        int result = handleHorizontalTouch(event);
        if (result == 0) {
            //拦截事件不传递
            return true;
        } else if (result == 1) {
            //事件传递，但不处理
            return false;
        } else if (result == 2) {
            //事件传递，直接处理完成
            return super.dispatchTouchEvent(event);
        }

        // Content that fits in the web view never scrolls inside it, so the list handles every
        // event.
        if (webView != null && webView.getType() == FeedDetailWebView.TYPE_SHORT) {
            //webview长度是短的，直接让recyclerview滚动
            interceptState = 0;
            return super.dispatchTouchEvent(event);
        } else if (canWebViewScrollDown()) {
            //当前webview未到底部
            if (isWebViewAboveTitle()) {
                // While the web view has content left below and sits at or below the title, the
                // list does not intercept, and its children, including the web view, receive the
                // drag.
                interceptState = 1;
            } else {
                interceptState = 0;
            }
            return super.dispatchTouchEvent(event);
        } else if (isWebViewAboveTitle()) {
            // This branch covers a web view that is already at its bottom and sits at or below the
            // title.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = event.getY();
                    interceptState = 2;//recyclerview拦截事件
                    if (verticalDownEvent != null) {
                        verticalDownEvent.recycle();
                    }
                    verticalDownEvent = MotionEvent.obtain(event);
                    verticalDownEventPending = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float newY = event.getY();
                    // A finger moving down or holding still (newY >= lastY) hands the event to the
                    // web view and skips the list; for example, lastY 500 and newY 520 goes to the
                    // web view, while newY 480 stays with the list.
                    if (!(newY < lastY)) {
                        interceptState = 1;//recyclerview不拦截事件，交给webview处理
                        lastY = newY;
                        if (verticalDownEventPending && verticalDownEvent != null) {
                            verticalDownEventPending = false;
                            webView.dispatchTouchEvent(verticalDownEvent);
                        }
                        webView.dispatchTouchEvent(event);
                        verticalScrolling = true;
                        return true;
                    }
                    interceptState = 2;
                    lastY = newY;
                    break;
                // ACTION_CANCEL is not forwarded here, so verticalScrolling is only reset by
                // ACTION_UP.
                case MotionEvent.ACTION_UP:
                    if (verticalScrolling) {
                        verticalScrolling = false;
                        webView.dispatchTouchEvent(event);
                    }
                    break;
                default:
                    break;

            }
        } else {
            //webviewcell顶在title下边
            interceptState = 0;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Requires a LinearLayoutManager; true whenever item 0 is the first visible item, even if it
     * is partly scrolled off.
     */
    public boolean isTop() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        return firstItem == 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (interceptState) {
            case 2:
                return true;
            case 1:
                return false;
            default:
                return super.onInterceptTouchEvent(e);
        }
    }

    public FeedDetailWebView getWebView() {
        return webView;
    }

    /**
     * Replaces any web view found by the lazy lookup in dispatchTouchEvent.
     */
    public void setWebView(FeedDetailWebView webView) {
        this.webView = webView;
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    public void setScrollToTop(boolean scrollToTop) {
        this.scrollToTop = scrollToTop;
    }

    public void setIsNormal(boolean isNormal) {
        this.isNormal = isNormal;
    }
}
