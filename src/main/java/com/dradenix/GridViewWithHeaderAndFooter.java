/*
 * Wraps the caller's adapter in WrapperAdapter. WrapperAdapter lays positions out as header rows,
 * then the data padded to whole rows, then footer rows. Data changes reach the grid through the
 * wrapper's observer, and header or footer changes through notifyDataSetChanged. For example, 3
 * columns, 1 header, 7 items and 1 footer give 15 cells: 0 is the header, 1-2 are placeholders,
 * 3-9 are the items, 10-11 are padding, 12 is the footer and 13-14 are placeholders.
 */
package com.dradenix;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView 加上整行宽的头部和尾部。每个头部、尾部占一整行：行首格子放它本身（按整个列表宽度测量），
 * 其余格子是同高的空白占位；数据最后一行不满时补空白格子。点击回调里的 position 是数据的下标。
 */
public class GridViewWithHeaderAndFooter extends GridView {
    private final List<View> mHeaders = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();
    private final WrapperAdapter mWrapper = new WrapperAdapter();
    /**
     * The caller's adapter; the grid itself only ever holds mWrapper.
     */
    private ListAdapter mDataAdapter;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addHeaderView(View view) {
        mHeaders.add(view);
        // Makes the grid recount its cells, so headers work whether they are added before or after
        // setAdapter.
        mWrapper.notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        mFooters.add(view);
        mWrapper.notifyDataSetChanged();
    }

    public boolean removeFooterView(View view) {
        boolean removed = mFooters.remove(view);
        if (removed) {
            mWrapper.notifyDataSetChanged();
        }
        return removed;
    }

    public int getHeaderViewCount() {
        return mHeaders.size();
    }

    public int getFooterViewCount() {
        return mFooters.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Moves the observer from the old adapter to the new one, so only the current adapter's
        // changes reach the grid. A null adapter still installs the wrapper, which then shows only
        // headers and footers.
        if (mDataAdapter != null) {
            mDataAdapter.unregisterDataSetObserver(mWrapper.observer);
        }
        mDataAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mWrapper.observer);
        }
        super.setAdapter(mWrapper);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows take mHeaders.size() times columns cells. With 3 columns and 1
                // header, position 5 becomes item 2, and header cells come out negative and are
                // dropped.
                int dataPosition = position - mHeaders.size() * columns();
                if (dataPosition >= 0) {
                    listener.onItemClick(parent, view, dataPosition, id);
                }
            }
        });
    }

    private int columns() {
        // Kept at least 1, so the divisions and modulos in WrapperAdapter never divide by zero,
        // whatever getNumColumns returns.
        return Math.max(1, getNumColumns());
    }

    /** Holds a header or footer and measures it across the whole grid */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            // Uses the grid's inner width rather than one column's, so the header spans the row
            // and draws over that row's placeholders. The height follows the grid's spec.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }

        @Override
        public void requestLayout() {
            super.requestLayout();
            // its content changed (a picture that arrived): the empty cells of its row are measured again with it
            for (int i = 0; i < GridViewWithHeaderAndFooter.this.getChildCount(); i++) {
                View cell = GridViewWithHeaderAndFooter.this.getChildAt(i);
                // forceLayout makes the next layout pass measure this placeholder again at the
                // holder's new height. Only cells in this holder's row are touched.
                if (cell instanceof Placeholder && ((Placeholder) cell).rowHead == this) {
                    cell.forceLayout();
                }
            }
        }
    }

    /** An empty cell as high as the given row's first cell */
    private static class Placeholder extends View {
        /**
         * The row's FullWidthLayout. It is null for padding cells after the data, and those cells
         * then measure 0 high.
         */
        View rowHead;

        Placeholder(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = rowHead == null ? 0 : rowHead.getMeasuredHeight();
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    private class WrapperAdapter extends BaseAdapter {
        private static final int TYPE_FULL_WIDTH = 0;
        private static final int TYPE_PLACEHOLDER = 1;
        private static final int TYPE_FIRST_DATA = 2;

        final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                // Passes the data adapter's change on as the wrapper's own, so the grid recounts
                // cells.
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        private int dataCount() {
            return mDataAdapter == null ? 0 : mDataAdapter.getCount();
        }

        private int dataCells() {
            int n = dataCount();
            int cols = columns();
            // Rounds up to whole rows: 7 items in 3 columns take 9 cells.
            return (n + cols - 1) / cols * cols;
        }

        @Override
        public int getCount() {
            return (mHeaders.size() + mFooters.size()) * columns() + dataCells();
        }

        /** Index of the data item at a position, or -1 outside the data */
        private int dataIndex(int position) {
            int index = position - mHeaders.size() * columns();
            // Padding cells past the data return -1 as well.
            return index >= 0 && index < dataCount() ? index : -1;
        }

        /** The header or footer whose row holds the position, or null in the data rows */
        private View fullWidthView(int position) {
            int cols = columns();
            int headerCells = mHeaders.size() * cols;
            if (position < headerCells) {
                // With 3 columns, positions 3 to 5 belong to the second header.
                return mHeaders.get(position / cols);
            }
            int footerStart = headerCells + dataCells();
            if (position >= footerStart) {
                return mFooters.get((position - footerStart) / cols);
            }
            return null;
        }

        @Override
        public Object getItem(int position) {
            int index = dataIndex(position);
            return index >= 0 ? mDataAdapter.getItem(index) : null;
        }

        @Override
        public long getItemId(int position) {
            int index = dataIndex(position);
            return index >= 0 ? mDataAdapter.getItemId(index) : -1;
        }

        @Override
        public boolean isEnabled(int position) {
            int index = dataIndex(position);
            // Header, footer and padding cells are never enabled, so they are not clickable or
            // selectable.
            return index >= 0 && mDataAdapter.isEnabled(index);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Some cells are disabled, so the list has to ask isEnabled for each position.
            return false;
        }

        @Override
        public int getViewTypeCount() {
            // Slots 0 and 1 are reserved and data types start at 2. With no adapter, one data slot
            // is still counted.
            return TYPE_FIRST_DATA + (mDataAdapter == null ? 1 : mDataAdapter.getViewTypeCount());
        }

        @Override
        public int getItemViewType(int position) {
            int index = dataIndex(position);
            if (index >= 0) {
                int type = mDataAdapter.getItemViewType(index);
                // Negative types such as IGNORE_ITEM_VIEW_TYPE pass through unshifted; a data type
                // of 1 becomes 3.
                return type < 0 ? type : TYPE_FIRST_DATA + type;
            }
            View full = fullWidthView(position);
            // Row heads are kept out of view recycling, so a header or footer view is never handed
            // to another position. The rest of its row and the padding cells share the placeholder
            // type.
            return full != null && position % columns() == 0 ? IGNORE_ITEM_VIEW_TYPE : TYPE_PLACEHOLDER;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int index = dataIndex(position);
            if (index >= 0) {
                return mDataAdapter.getView(index, convertView, parent);
            }
            View full = fullWidthView(position);
            int cols = columns();
            if (full != null && position % cols == 0) {
                // A view has one parent at a time. If the header already sits in a
                // FullWidthLayout, that holder is returned as is. Otherwise the header is taken
                // out of its current parent and wrapped in a new holder. convertView is ignored
                // for row heads.
                ViewGroup holder = (ViewGroup) full.getParent();
                if (!(holder instanceof FullWidthLayout)) {
                    if (holder != null) {
                        holder.removeView(full);
                    }
                    holder = new FullWidthLayout(parent.getContext());
                    holder.addView(full);
                }
                return holder;
            }
            Placeholder placeholder = convertView instanceof Placeholder ? (Placeholder) convertView
                    : new Placeholder(parent.getContext());
            // In a header or footer row, the placeholder takes the head's holder, which is its
            // parent, and copies that holder's height.
            placeholder.rowHead = full != null ? (View) full.getParent() : null;
            // Invisible, so it keeps its space without drawing anything.
            placeholder.setVisibility(INVISIBLE);
            return placeholder;
        }
    }
}
