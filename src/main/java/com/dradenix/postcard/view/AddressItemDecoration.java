/*
 * Sets the gaps around address list rows: the first row gets `spacing` above it and every later
 * row twice that. The last row also gets a fixed 30dp bottom margin, and left and right stay zero
 * throughout.
 */
package com.dradenix.postcard.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.tool.DeviceTool;

public class AddressItemDecoration extends RecyclerView.ItemDecoration {
    int spacing;

    public AddressItemDecoration(int spacing) {
        this.spacing = spacing;
    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.top = spacing;
        // With spacing 10, the tops run 10, 20, 20 and so on. A one-item list matches the last-row
        // test first, so its only row gets a top of 20. A position of -1, for a view with no
        // adapter position, takes the else branch.
        int position = parent.getChildAdapterPosition(view);
        if (position == parent.getAdapter().getItemCount() - 1) {
            outRect.top = spacing*2;
            outRect.bottom = DeviceTool.dp2px(30 ) ;
            outRect.left = 0;
            outRect.right = 0;
        } else if (position == 0){
            outRect.top = spacing ;
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = 0;
        }else{
            outRect.top = spacing*2;
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = 0;
        }
    }
}
