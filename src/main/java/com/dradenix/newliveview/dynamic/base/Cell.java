package com.dradenix.newliveview.dynamic.base;

import android.view.ViewGroup;

public interface Cell {  
    //define view type to recognize  
    int getItemType();  
  
    //bind data to item view  //出现在屏幕可见区域
    void onBindViewHolder(CustomViewHolder item, int position);  
  
    //inflate view
    CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType);
    
    //在view不可见的时候
    void releaseResource();

}
