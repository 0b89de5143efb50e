/*
 * Drives a RecyclerView from an ordered list of Cell objects, where each cell supplies its own
 * view type, creates holders for that type and binds itself. The adapter asks the cell at a
 * position for its type and binding, and builds holders through any cell reporting the requested
 * type. In a grid, head and load-more types take a whole row. When a view leaves the window, the
 * cell at its position is told to release resources.
 */
package com.dradenix.newliveview.dynamic.base;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class CustomRecyclerAdapter extends RecyclerView.Adapter<CustomViewHolder> {  
	
    /**
     * Reserved types at the top of the int range; cells returning either one span the whole grid
     * row.
     */
    public static final int LOAD_MORE_TYPE = Integer.MAX_VALUE;
    public static final int HEAD_TYPE = Integer.MAX_VALUE - 1;

    private ArrayList<Cell> cells = new ArrayList<Cell>();
  
    public void add(Cell cell) {  
        cells.add(cell);  
        notifyDataSetChanged();
    }
  
    /**
     * Inserts without a notify call, so the RecyclerView sees the change only after the caller
     * notifies; the same holds for addAll(int, ...), clear and remove(int).
     */
    public void add(int position, Cell cell) {  
        cells.add(position, cell);  
    }
  
    public void addAll(ArrayList<Cell> listCell) {
        if (listCell != null) {
            cells.addAll(listCell);
        }

        notifyDataSetChanged();
    }
  
    public void addAll(int position, ArrayList<Cell> listCell) {
        if (listCell != null) {
            cells.addAll(position, listCell);
        }
    }  
  
    public void clear(){  
        cells.clear();
    }  
  
    /**
     * Returns null for a position at or beyond the end instead of throwing.
     */
    public Cell getCell(int position){
        if(cells != null && position < cells.size()) {
            return cells.get(position);
        }
        return null;
    }

    public ArrayList<Cell> getCellList(){
        return cells;
    }
  
    @Override
    public int getItemCount() {
        return cells.size();  
    }  
  
    @Override
    public int getItemViewType(int position) {
        return cells.get(position).getItemType();
    }  
  
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {  
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();  
        if(manager instanceof GridLayoutManager) {  
            final GridLayoutManager gridLayoutManager = (GridLayoutManager)manager;
            // With a span count of 3, a head or load-more item returns 3 and fills the row, while
            // every other type returns 1 and takes one column.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {  
                @Override
                public int getSpanSize(int i) {  
                    int type = getItemViewType(i);
                    if(type == LOAD_MORE_TYPE || type == HEAD_TYPE) {
                        return gridLayoutManager.getSpanCount();
                    }  
                    else {  
                        return 1;
                    }  
                }  
            });  
        }  
    }

    public void remove(int postion) {
        cells.remove(postion);
    }

    public void remove(Cell cell) {
        if(cells.contains(cell)){
            cells.remove(cell);

            notifyDataSetChanged();
        }
    }
  
    @Override
    public void onBindViewHolder(CustomViewHolder item, int i) {
        this.cells.get(i).onBindViewHolder(item, i);
    }  
  
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) { 
        // Any cell of the requested type can inflate the holder, since holders are shared by type;
        // a type that no cell reports ends in a RuntimeException.
        for (Cell cell : cells) {
            if (cell.getItemType() == viewType) {
                return cell.onCreateViewHolder(viewGroup, viewType);
            }
        }
        throw new RuntimeException("onCreateViewHolder-------viewType error");
    }
    

    @Override
    public void onViewDetachedFromWindow(CustomViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        // The holder can report -1 when it has no adapter position, so out-of-range values are
        // skipped instead of indexing the list.
        int position = holder.getAdapterPosition();
        if (position < 0 || position >= cells.size()) return;

        cells.get(position).releaseResource();
    }
}
