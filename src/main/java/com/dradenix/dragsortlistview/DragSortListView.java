package com.dradenix.dragsortlistview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged to a new place or removed. A {@link FloatViewManager}
 * (usually a {@link DragSortController}) starts drags; the list draws the dragged row under the
 * finger and reports the move to the {@link DropListener} when it is let go. The first
 * {@link #setFixItem fixed} rows stay where they are.
 */
public class DragSortListView extends ListView {

    /** A row moved from one position to another */
    public interface DropListener {
        void drop(int from, int to);
    }

    /** A row removed */
    public interface RemoveListener {
        void remove(int which);
    }

    /** Makes the picture of the dragged row */
    public interface FloatViewManager {
        /** The picture of the row at position, or null to drag nothing */
        Bitmap onCreateFloatView(int position);
    }

    private DropListener dropListener;
    private RemoveListener removeListener;
    private FloatViewManager floatViewManager;
    private boolean dragEnabled = true;
    private int fixItemCount;

    private final Paint floatPaint = new Paint();
    private Bitmap floatBitmap;
    private int dragFrom = -1;
    private int touchOffsetY;
    private int floatTop;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragSortListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDropListener(DropListener listener) {
        this.dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        this.removeListener = listener;
    }

    public void setFloatViewManager(FloatViewManager manager) {
        this.floatViewManager = manager;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    /** The first count rows can neither be dragged nor have rows dropped above them */
    public void setFixItem(int count) {
        this.fixItemCount = count;
    }

    public int getFixItem() {
        return fixItemCount;
    }

    /** Rows of the adapter, without headers and footers */
    private int getDataCount() {
        return getCount() - getHeaderViewsCount() - getFooterViewsCount();
    }

    /**
     * Starts dragging the row at position, picked up at y (list coordinates). Returns false when
     * dragging is off, the row is fixed, or the float view manager gave no picture.
     */
    public boolean startDrag(int position, int y) {
        if (!dragEnabled || dragFrom >= 0 || floatViewManager == null
                || position < fixItemCount || position >= getDataCount()) {
            return false;
        }
        View child = getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
        Bitmap bitmap = floatViewManager.onCreateFloatView(position);
        if (child == null || bitmap == null) {
            return false;
        }
        floatBitmap = bitmap;
        dragFrom = position;
        touchOffsetY = y - child.getTop();
        floatTop = child.getTop();
        child.setVisibility(View.INVISIBLE);
        getParent().requestDisallowInterceptTouchEvent(true);
        invalidate();
        return true;
    }

    public boolean isDragging() {
        return dragFrom >= 0;
    }

    /** Removes the row: the remove listener updates the data */
    public void removeItem(int which) {
        if (removeListener != null && which >= 0 && which < getDataCount()) {
            removeListener.remove(which);
        }
    }

    /** The row a drop at y lands on, kept below the fixed rows and inside the data */
    int dropPosition(int y) {
        int position = pointToPosition(getWidth() / 2, y);
        if (position == INVALID_POSITION) {
            position = y < 0 ? 0 : getDataCount() - 1;
        } else {
            position -= getHeaderViewsCount();
        }
        return Math.max(fixItemCount, Math.min(position, getDataCount() - 1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragFrom < 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                floatTop = (int) ev.getY() - touchOffsetY;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                endDrag(dropPosition((int) ev.getY()));
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag(dragFrom);
                break;
            default:
                break;
        }
        return true;
    }

    private void endDrag(int to) {
        int from = dragFrom;
        dragFrom = -1;
        floatBitmap = null;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.VISIBLE);
        }
        invalidate();
        if (dropListener != null && from != to) {
            dropListener.drop(from, to);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatBitmap != null) {
            canvas.drawBitmap(floatBitmap, 0, floatTop, floatPaint);
        }
    }
}
