/*
 * Response model for several push-subscription categories. Gson SerializedName maps each JSON key,
 * such as alrg_res or sakura_res, to a typed holder. Three keys share SpotRes, two share
 * CommonRes, and the siriasis and leaf entries have their own shapes. Each holder carries an int
 * status and a list. Every nested class is an inner (non-static) class, so each instance refers to
 * an enclosing object.
 */
package com.dradenix.http.msc.entity;

import com.google.gson.annotations.SerializedName;
import com.dradenix.http.redleaves.entity.Spot;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

public class MemberSubList extends MJBaseRespRc implements Serializable {
	/**
	 * Fixes the Java serialization version, so an unchanged UID keeps stored instances readable
	 * after harmless class edits.
	 */
	private static final long serialVersionUID = 1L;
	@SerializedName("alrg_res")
	public CommonRes mAllergyRes;
	@SerializedName("rainbow_res")
	public SpotRes mRainbowRes;
	@SerializedName("leaf_res")
	public LeafRes mLeafRes;
	@SerializedName("rape_res")
	public SpotRes mRapeRes;
	@SerializedName("starry_res")
	public CommonRes mstarryRes;
	@SerializedName("siriasis_res")
	public SiriasisRes mSiriasisRes;
	@SerializedName("sakura_res")
	public SpotRes mSakuraRes;

	/**
	 * Unlike the other holders, SiriasisRes also carries a subId and a list of per-city entries,
	 * each of which has its own list of rank/desc levels.
	 */
	public class SiriasisRes extends MJBaseRespRc implements Serializable {
		private static final long serialVersionUID = 1L;
		public int status;
		public String subId;
		@SerializedName("list")
		public List<SubScraibeInfo> mSubInfoList;

		public class SubScraibeInfo extends MJBaseRespRc implements Serializable {
			private static final long serialVersionUID = 1L;
			public int rank;
			public int cityId;
			public String id;
			public String cityName;
			public List<Levels> levels;
			@SerializedName("push_status")
			public int mPushStatus;
			public int type;

			public class Levels implements Serializable {
				private static final long serialVersionUID = 1L;
				public int rank;
				public String desc;
			}
		}
	}

	/**
	 * When a nested holder is serialized, Java also writes its enclosing object, which is itself
	 * Serializable.
	 */
	public class CommonRes extends MJBaseRespRc implements Serializable {

		private static final long serialVersionUID = 1L;
		public List<CommonItem> list;
		public int status;

	}

	public class SpotRes extends MJBaseRespRc implements Serializable {

		private static final long serialVersionUID = 1L;
		@SerializedName("spot_list")
		public List<SpotItem> mSpotList;
		public int status;

	}

	/**
	 * CommonItem and SpotItem declare no serialVersionUID, so Java computes one from the class
	 * shape, and any structural change alters it.
	 */
	public class CommonItem implements Serializable {
		public String id;
		public String name;
		@SerializedName("push_status")
		public int mPushStatus;
	}

	public class SpotItem implements Serializable {
		@SerializedName("spot_id")
		public String mSpotId;
		@SerializedName("spot_name")
		public String mSpotName;
		@SerializedName("push_status")
		public int mPushStatus;

	}

	/**
	 * attractions reuses Spot from the redleaves entity package rather than the SpotItem shape
	 * used by the other spot holders.
	 */
	public class LeafRes extends MJBaseRespRc implements Serializable {
		private static final long serialVersionUID = 1L;
		public int status;
		public List<Spot> attractions;
	}
}
