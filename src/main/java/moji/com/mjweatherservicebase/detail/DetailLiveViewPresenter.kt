package moji.com.mjweatherservicebase.detail

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders

/**
 * Shows the pictures of the flower spot whose detail the page has loaded.
 */
class DetailLiveViewPresenter(private val view: SakuraDetailLiveView) {

    interface SakuraDetailLiveView {
        /** The BaseFlowersDetailActivity the view sits in */
        fun getActivity(): FragmentActivity

        fun loadPicture(result: List<String>)

        fun showEmpty()
    }

    /** Reads the pictures of the detail in the page's view model; none hides the view */
    fun load() {
        val activity = view.getActivity()
        val pictures = (activity as? BaseFlowersDetailActivity)?.let {
            ViewModelProviders.of(activity).get(it.detailViewModelClass).mFlowersDetailLiveDate.value?.result?.pic_list
        }
        if (pictures.isNullOrEmpty()) {
            view.showEmpty()
        } else {
            view.loadPicture(pictures)
        }
    }
}
