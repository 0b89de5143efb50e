/*
 * Inflates sakura_hot_list_layout into itself, finds its three tiles once inflation finishes, and
 * fills each tile from one entry of the list it is given.
 */
package com.dradenix.sakura.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dradenix.http.sakura.entity.SakuraListContentInfo;
import com.dradenix.sakura.R;

import java.util.List;

public class SakuraHotListLayaout extends LinearLayout {

    private MainHotItemView itemView1;
    private MainHotItemView itemView2;
    private MainHotItemView itemView3;

    public SakuraHotListLayaout(Context context) {
        this(context, null);
    }

    public SakuraHotListLayaout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SakuraHotListLayaout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.sakura_hot_list_layout, this);
    }

    private void initViews() {
        itemView1 = (MainHotItemView) findViewById(R.id.hot_item01);
        itemView2 = (MainHotItemView) findViewById(R.id.hot_item02);
        itemView3 = (MainHotItemView) findViewById(R.id.hot_item03);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Entries are read at indexes 1 to 3, skipping index 0, which the hot card shows. A list
     * shorter than four items throws IndexOutOfBoundsException, and items past index 3 are
     * ignored; a five-item list, for example, fills the tiles with items 1, 2 and 3.
     */
    public void setData(List<SakuraListContentInfo> data){
        itemView1.setData(data.get(1));
        itemView2.setData(data.get(2));
        itemView3.setData(data.get(3));
    }


}
