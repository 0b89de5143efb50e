/*
 * Lists the child areas of a map region, one row per area, each bound by LeafAreaHolder from
 * layout_leaf_area. updateData replaces the whole list, and rows read from it by position.
 */
package com.dradenix.redleaves.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.redleaves.entity.JpMapResult
import com.dradenix.redleaves.R

class LeafAreaAdapter(context: Context) : RecyclerView.Adapter<LeafAreaHolder>() {
    /**
     * Created on first use from the constructor's context.
     */
    private val inflaterLazy = lazy {
        LayoutInflater.from(context)
    }

    private val areas = mutableListOf<JpMapResult.AreaInfoBean.ChildsBean>()
    private val inflater: LayoutInflater
        get() = inflaterLazy.value

    override fun getItemCount(): Int {
        return areas.size
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list are not
     * seen here.
     */
    fun updateData(childs: MutableList<JpMapResult.AreaInfoBean.ChildsBean>) {
        areas.clear()
        areas.addAll(childs)
    }

    override fun onBindViewHolder(holder: LeafAreaHolder, position: Int) {
        holder.bindData(areas[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeafAreaHolder {
        val view = inflater.inflate(R.layout.layout_leaf_area, null)
        return LeafAreaHolder(view)
    }
}
