/*
 * Carries the list of entrance items shown as banner pages, as a RedLeavesData subtype.
 */
package com.dradenix.redleaves.data;

import com.dradenix.http.me.MeServiceEntity;

import java.util.ArrayList;

/**
 * Description: banner类
 */
public class BannerData extends RedLeavesData {
    public ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> bannerPages;
}
