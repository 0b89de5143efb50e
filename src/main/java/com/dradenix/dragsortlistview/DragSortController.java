package com.dradenix.dragsortlistview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.garvenia.area.R;

/**
 * Starts drags and removals on a {@link DragSortListView}: a touch on a row's drag handle picks
 * the row up, a tap on its remove button removes it. Set it as the list's touch listener and float
 * view manager.
 */
public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {

    /** Drag init mode: the drag starts as the handle is touched */
    public static final int ON_DOWN = 0;
    /** Remove mode: the row's remove button removes it */
    public static final int CLICK_REMOVE = 0;

    /** Shows a message, such as why a row cannot be moved */
    public interface DSLToastListener {
        void onToast(int resId);
    }

    private final DragSortListView listView;
    private boolean sortEnabled = true;
    private boolean removeEnabled;
    private int dragHandleId;
    private int clickRemoveId;
    private int dragInitMode = ON_DOWN;
    private int removeMode = CLICK_REMOVE;
    private int backgroundColor;
    private DSLToastListener toastListener;
    private int removePosition = AdapterView.INVALID_POSITION;

    public DragSortController(DragSortListView listView) {
        this.listView = listView;
    }

    public void setSortEnabled(boolean enabled) {
        this.sortEnabled = enabled;
    }

    public void setRemoveEnabled(boolean enabled) {
        this.removeEnabled = enabled;
    }

    public void setDragHandleId(int id) {
        this.dragHandleId = id;
    }

    public void setClickRemoveId(int id) {
        this.clickRemoveId = id;
    }

    /** Only {@link #ON_DOWN} is supported */
    public void setDragInitMode(int mode) {
        this.dragInitMode = mode;
    }

    /** Only {@link #CLICK_REMOVE} is supported */
    public void setRemoveMode(int mode) {
        this.removeMode = mode;
    }

    /** Colour behind the dragged row's picture */
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void setToastListener(DSLToastListener listener) {
        this.toastListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (!listView.isDragEnabled() || listView.isDragging()) {
            return false;
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removePosition = AdapterView.INVALID_POSITION;
                if (removeEnabled && removeMode == CLICK_REMOVE && hitView(x, y, clickRemoveId) >= 0) {
                    removePosition = hitView(x, y, clickRemoveId);
                    return false;
                }
                int position = hitView(x, y, dragHandleId);
                if (sortEnabled && dragInitMode == ON_DOWN && position >= 0) {
                    if (position < listView.getFixItem()) {
                        if (toastListener != null) {
                            toastListener.onToast(R.string.drag_sort_fixed_item);
                        }
                        return false;
                    }
                    return listView.startDrag(position, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (removePosition >= 0 && hitView(x, y, clickRemoveId) == removePosition) {
                    listView.removeItem(removePosition);
                    removePosition = AdapterView.INVALID_POSITION;
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                removePosition = AdapterView.INVALID_POSITION;
                break;
            default:
                break;
        }
        return false;
    }

    /** The data position of the row whose view with this id is under x, y; -1 for none */
    private int hitView(int x, int y, int viewId) {
        int position = listView.pointToPosition(x, y);
        if (position == AdapterView.INVALID_POSITION || viewId == 0) {
            return -1;
        }
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        View target = row == null ? null : row.findViewById(viewId);
        if (target == null || target.getVisibility() != View.VISIBLE) {
            return -1;
        }
        Rect rect = new Rect();
        target.getHitRect(rect);
        View parent = (View) target.getParent();
        while (parent != null && parent != row) {
            rect.offset(parent.getLeft(), parent.getTop());
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        rect.offset(row.getLeft(), row.getTop());
        int data = position - listView.getHeaderViewsCount();
        return rect.contains(x, y) && data >= 0 ? data : -1;
    }

    @Override
    public Bitmap onCreateFloatView(int position) {
        View row = listView.getChildAt(position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
        if (row == null || row.getWidth() == 0 || row.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        row.draw(canvas);
        return bitmap;
    }
}
