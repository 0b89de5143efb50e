/*
 * Shows the child entries of one Japan-map area that the caller passes in the intent as a
 * Parcelable. No request is made: the list comes wholly from the extra and goes to a
 * LeafAreaAdapter in a vertical list. A missing area or one without children shows the empty view.
 */
package com.dradenix.redleaves

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.redleaves.entity.JpMapResult
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.redleaves.adapter.LeafAreaAdapter
import com.dradenix.titlebar.MJTitleBar

/**
 * 日本地区: the prefectures of one area of the Japan map.
 */
class LeafAreaActivity : LeafBaseActivity() {

    companion object {
        private const val KEY_AREA = "area_info"

        @JvmStatic
        fun start(context: Context, areaInfo: JpMapResult.AreaInfoBean?) {
            val intent = Intent(context, LeafAreaActivity::class.java)
            intent.putExtra(KEY_AREA, areaInfo)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_title_list)
        val areaInfo = intent.getParcelableExtra<JpMapResult.AreaInfoBean>(KEY_AREA)
        findViewById<MJTitleBar>(R.id.title_bar).setTitleText(areaInfo?.areaName ?: "")
        val statusLayout = findViewById<MJMultipleStatusLayout>(R.id.status_layout)
        val childs = areaInfo?.childs
        // isNullOrEmpty smart-casts childs, so past this return it is a non-null, non-empty list.
        if (childs.isNullOrEmpty()) {
            statusLayout.showEmptyView()
            return
        }
        val adapter = LeafAreaAdapter(this)
        // toMutableList hands the adapter a new list rather than the parcelled one.
        adapter.updateData(childs.toMutableList())
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        statusLayout.showContentView()
    }
}
