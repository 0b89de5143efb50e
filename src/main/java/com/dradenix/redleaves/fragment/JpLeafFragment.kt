/*
 * Shows a ranked leaf list whose display waits for a map image to load. The view model is scoped
 * to this fragment and publishes LeafJpData through LiveData, which is observed from
 * onActivityCreated. The first request comes from the LazyFragment hook onLazyLoad, after a
 * connectivity check. onChanged preloads the map picture with Picasso and only then attaches and
 * fills the adapter, and every failure path offers a retry through requestData.
 */
package com.dradenix.redleaves.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.redleaves.R
import com.dradenix.redleaves.adapter.JpLeafAdapter
import com.dradenix.redleaves.data.LeafJpData
import com.dradenix.redleaves.presenter.JpViewModel
import com.dradenix.tool.DeviceTool
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import androidx.recyclerview.widget.RecyclerView

class JpLeafFragment : LeafFragment(), Observer<LeafJpData> {

    private lateinit var mStatusView: MJMultipleStatusLayout
    private lateinit var mRecyclerView: RecyclerView
    private val mAdapter: JpLeafAdapter by lazy { JpLeafAdapter(this) }
    /**
     * ViewModelProviders.of(this) scopes the model to this fragment, so it outlives configuration
     * changes.
     */
    private val mViewModel: JpViewModel by lazy {
        ViewModelProviders.of(this)[JpViewModel::class.java]
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observing with the fragment as lifecycle owner delivers onChanged only while the
        // fragment is active.
        getViewModel().mLiveData.observe(this, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_jp_leaf, container, false)
        mStatusView = view.findViewById(R.id.mStatusView)
        mRecyclerView = view.findViewById(R.id.mRecyclerView)
        return view
    }

    /**
     * The first load waits for the lazy hook instead of happening in onActivityCreated.
     */
    override fun onLazyLoad() {
        requestData()
    }

    fun requestData() {
        // When offline, no request is made, and the retry button runs this check again.
        if (DeviceTool.isConnected()) {
            mStatusView.showLoadingView()
            getViewModel().request()
        } else {
            mStatusView.showNetworkUnaviable {
                requestData()
            }
        }
    }

    override fun onChanged(data: LeafJpData?) {
        // A result without leaf data or map data is shown as a server error.
        if (data?.leafData != null && data.mapData != null) {
            //先预加载地图图片，成功后再显示列表
            if (data.leafData?.ranks.isNullOrEmpty() || data.mapData == null || TextUtils.isEmpty(data.mapData?.maple_leaf_dye_pic)) {
                mStatusView.showEmptyView()
            } else {
                // fetch() only warms Picasso's cache, and the adapter is attached and filled once
                // the image has arrived.
                Picasso.get().load(data.mapData!!.maple_leaf_dye_pic).fetch(object : Callback {
                    override fun onSuccess() {
                        mStatusView.showContentView()
                        // This is set again on every successful result, then the ranks and map
                        // data are handed over.
                        mRecyclerView.adapter = getAdapter()
                        getAdapter().updateData(data.leafData!!.ranks!!, data.mapData!!)
                    }

                    override fun onError(e: Exception) {
                        mStatusView.showServerErrorView {
                            requestData()
                        }
                    }
                })
            }
        } else {
            mStatusView.showServerErrorView {
                requestData()
            }
        }
    }

    private fun getAdapter(): JpLeafAdapter {
        return mAdapter
    }

    private fun getViewModel(): JpViewModel {
        return mViewModel
    }
}
