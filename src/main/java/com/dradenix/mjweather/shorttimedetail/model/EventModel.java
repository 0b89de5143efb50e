package com.dradenix.mjweather.shorttimedetail.model;

import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.opevent.model.OperationEvent;

import java.util.ArrayList;

/**
 * Operation content of the short-time page for one city (ShortDateModel.checkResult): the rain map
 * entry, the service entries above the map (set only when there are at least two) and whether the
 * thunderstorm map entry is shown.
 */
public class EventModel {

    /** Rain map entry (has a picture), null when there is none. */
    public OperationEvent mRain;

    /** Service entries, null when fewer than two. */
    public ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> mEvents;

    /** True when the thunderstorm map entry is shown. */
    public boolean mHasThunderStormEntry;
}
