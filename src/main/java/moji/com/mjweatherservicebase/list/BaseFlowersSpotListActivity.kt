package moji.com.mjweatherservicebase.list

import com.dradenix.base.MJActivity

/**
 * Base of the flower spot list pages, the activity the spot rows are shown in.
 */
abstract class BaseFlowersSpotListActivity : MJActivity()
