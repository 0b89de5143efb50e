/*
 * Maps each list item type of the sakura main adapter to its layout and wraps the inflated view in
 * a BaseMainViewHolder.
 */
package com.dradenix.sakura.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.dradenix.sakura.R;

class ViewHolderFactory {

    /**
     * Each listed type has its own layout; any type without a case returns null, which the caller
     * has to handle.
     */
    static SakuraMainAdapter.BaseMainViewHolder createViewHolder(Context context, SakuraMainAdapter.ItemType itemType, ViewGroup parent) {
        switch (itemType) {
            case MAIN_INAGE_VIEW:
                return inflateHolder(context, parent, R.layout.sakura_top_banner);
            case NEARBY_ATTRACTIONS:
                return inflateHolder(context, parent, R.layout.sakura_nearby_attractions);
            case VIP_BANNER:
                return inflateHolder(context, parent, R.layout.sakura_vip_banner);
            case HOT_ATTRACTIONS:
                return inflateHolder(context, parent, R.layout.sakura_hot_attractions);
            case LIVE_VIEW_LIST:
                return inflateHolder(context, parent, R.layout.sakura_live_view);
            case SAKURA_FEEDBACK:
                return inflateHolder(context, parent, R.layout.sakura_main_feedback);
            case VIP_SEARCH:
                return inflateHolder(context, parent, R.layout.sakura_search_banner);
            case BANNER_LINE:
                return inflateHolder(context, parent, R.layout.sakura_top_line);
            default:
                return null;
        }
    }

    /**
     * Inflates against the parent without attaching, so the view gets layout params from the
     * parent while the adapter's container adds it later.
     */
    private static SakuraMainAdapter.BaseMainViewHolder inflateHolder(Context context, ViewGroup parent, @LayoutRes int id) {
        View view = LayoutInflater.from(context)
                .inflate(id, parent, false);
        return new SakuraMainAdapter.BaseMainViewHolder(view);
    }
}
