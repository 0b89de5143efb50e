/*
 * Shows the bills for one record type, read from the fragment arguments, with paging supplied by
 * RecordListViewModel. onCreate asks for the first page. onViewCreated then attaches an adapter
 * over billList, shows the loading view and observes listLiveData with this fragment as observer.
 * Every result reaches onChanged, which adds new items, copies the has-more flag into the field
 * and the adapter, and switches the status layout between content, empty and error views. Reaching
 * the last row while more pages exist asks the view model for the next page.
 */
package moji.com.mjwallet.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.pcd.BillItem
import com.dradenix.http.pcd.BillListResp
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout

import moji.com.mjwallet.R

class BillListFragment : Fragment(), Observer<ResponsWraper<BillListResp>> {

    /**
     * Only onChanged adds to it, before it notifies the adapter that was built over it in
     * onViewCreated.
     */
    private val billList: MutableList<BillItem> = mutableListOf()

    /**
     * Stays 0 until onCreate reads the "type" argument; requestData and loadMore both receive it.
     */
    private var type: Int = 0
    /**
     * False until a successful response arrives, so scrolling cannot trigger loadMore before the
     * first page has loaded.
     */
    private var hasMore: Boolean = false

    companion object {
        @JvmStatic
        fun newInstance(typeBILL: Int): BillListFragment {
            return BillListFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", typeBILL)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getInt("type")
        }
        // ViewModelProviders.of(this) returns the same instance for this fragment each time, so
        // the lookups in onViewCreated, the scroll listener and the retry click all share one
        // listLiveData.
        val viewModel = ViewModelProviders.of(this).get(RecordListViewModel::class.java)
        // Runs in onCreate, before the view exists, so results arriving early rely on LiveData
        // holding the value until the view observer is started.
        viewModel.requestData(null, type)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_bill_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(view.context)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = RecordListAdapter(billList)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // This runs on every onScrolled callback and only fires when hasMore is true and
                // the adapter's final position is visible.
                if (canLoadMore() && isAtListEnd(recyclerView)) {
                    val viewModel = ViewModelProviders.of(this@BillListFragment).get(RecordListViewModel::class.java)
                    viewModel.loadMore(type)
                }
            }
        })
        // The loading view stays up until the first onChanged replaces it.
        requireView().findViewById<MJMultipleStatusLayout>(R.id.status_layout).showLoadingView()
        // Observing with viewLifecycleOwner delivers results only while the view exists, which the
        // requireView calls in onChanged depend on.
        ViewModelProviders.of(this).get(RecordListViewModel::class.java).listLiveData.observe(viewLifecycleOwner, this)
    }

    private fun getLastVisiblePosition(recyclerView: RecyclerView): Int {
        // The cast relies on the LinearLayoutManager set in onViewCreated, and the result is -1
        // when no row is visible.
        return (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
    }

    private fun canLoadMore(): Boolean {
        return hasMore
    }

    private fun isAtListEnd(recyclerView: RecyclerView): Boolean {
        val lastVisiblePosition = getLastVisiblePosition(recyclerView)
        // With 10 items this is true only when position 9 is the last visible row; an empty list
        // yields -1 and fails the first test.
        return ((lastVisiblePosition != -1) && (lastVisiblePosition == recyclerView.adapter!!.itemCount - 1))
    }

    override fun onChanged(result: ResponsWraper<BillListResp>) {
        if (result.data != null) {
            val data = result.data
            if (data.OK()) {
                for (item in data.bill_list) {
                    // contains uses BillItem equality, so a page that overlaps earlier results
                    // adds no duplicate rows.
                    if (!billList.contains(item)) {
                        billList.add(item)
                    }
                }

                val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
                val recordListAdapter = recyclerView.adapter
                if (recordListAdapter != null) {
                    // The field is updated only inside this null check; onViewCreated sets the
                    // adapter before it starts observing.
                    hasMore = result.data.hasMore()
                    (recordListAdapter as RecordListAdapter).updateHasMore(result.data.hasMore())
                    recordListAdapter.notifyDataSetChanged()
                }
                // This is judged on the accumulated list, not on this page, so an empty later page
                // still shows the content view.
                if (billList.size > 0) {
                    requireView().findViewById<MJMultipleStatusLayout>(R.id.status_layout).showContentView()
                } else {
                    requireView().findViewById<MJMultipleStatusLayout>(R.id.status_layout).showEmptyView(getString(R.string.no_bill_list))
                }
            } else {
                // A response that is not OK shows the server error view even when rows are already
                // listed.
                requireView().findViewById<MJMultipleStatusLayout>(R.id.status_layout).showServerErrorView()
            }
        } else {
            // A failure with nothing listed gets the full error view with retry; otherwise the
            // adapter marks load-more as failed and the listed rows stay.
            if (billList.isEmpty()) {
                showErrorState(result.error?.code)
            } else {
                val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
                val recordListAdapter = recyclerView.adapter
                if (recordListAdapter != null) {
                    (recordListAdapter as RecordListAdapter).updateLoadingMoreFail()
                    recordListAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    private fun showErrorState(errorCode: Int?) {
        requireView().findViewById<MJMultipleStatusLayout>(R.id.status_layout).showServerErrorView()
        // The retry click shows the loading view again and repeats the onCreate request for this
        // type.
        requireView().findViewById<MJMultipleStatusLayout>(R.id.status_layout).setOnRetryClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requireView().findViewById<MJMultipleStatusLayout>(R.id.status_layout).showLoadingView()
                val viewModel = ViewModelProviders.of(this@BillListFragment).get(RecordListViewModel::class.java)
                viewModel.requestData(null, type)
            }
        })
        // 1001/1002 show the network-unavailable view, 600..602 the server error view, anything else no network
        if (errorCode != null && (errorCode == 1002 || errorCode == 1001)) {
            requireView().findViewById<MJMultipleStatusLayout>(R.id.status_layout).showNetworkUnaviable()
        } else if (errorCode != null && (errorCode == 602
                        || errorCode == 601
                        || errorCode == 600)) {
            requireView().findViewById<MJMultipleStatusLayout>(R.id.status_layout).showServerErrorView()
        } else {
            requireView().findViewById<MJMultipleStatusLayout>(R.id.status_layout).showNoNetworkView()
        }
    }

    override fun onDestroyView() {
        // Only calls the base class; the observer is removed with the view lifecycle owner.
        super.onDestroyView()
    }
}
