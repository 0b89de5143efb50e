/*
 * Response model for the entrance list: a list of regions, each with display settings and a list
 * of entrance items. Region equality looks only at region_name and region_no, and item equality
 * looks only at entrance_id, so list lookups such as contains match on those keys. Items also
 * carry ad fields (adId, showAdSign, adIndex) and a play time that getPlayTime derives from
 * entrance_expand on first use and then caches.
 */
package com.dradenix.http.me;

import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.log.MJLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MeServiceEntity extends MJBaseRespRc {
	/**
	 * column_show_number : 0
	 * row_show_number : 0
	 * region_name :
	 * region_no : 0
	 * sort : 0
	 * style_type : 0
	 * entrance_res_list : [{"entrance_id":0,"entrance_name":"","link_param":"","link_sub_type":0,"link_type":0,"picture_path":"","sort":0,"corner_picture_path":""}]
	 */
	public List<EntranceRegionResListBean> entrance_region_res_list;

	@Override
	public String toString() {
		return "MeServiceEntity{" +
				"entrance_region_res_list=" + entrance_region_res_list +
				'}';
	}

	public static class EntranceRegionResListBean implements Serializable {
		public int column_show_number;
		public int row_show_number;
		/**
		 * This field starts non-null, so the null branch in equals is reached only if something
		 * later assigns null.
		 */
		public String region_name = "";
		public String region_no;
		public int sort;
		public int style_type;
		public ArrayList<EntranceResListBean> entrance_res_list;

		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			// The class must match exactly, so a subclass instance never equals a region, even
			// when its name and number are the same.
			if (obj == null || obj.getClass() != EntranceRegionResListBean.class) return false;

			EntranceRegionResListBean list = (EntranceRegionResListBean) obj;
			// Null-safe comparison in which two null names count as equal. A differing name
			// returns false before region_no is checked.
			if (this.region_name != null ? !this.region_name.equals(list.region_name) : list.region_name != null)
				return false;
			return this.region_no != null ? this.region_no.equals(list.region_no) : list.region_no == null;
		}

		@Override
		public String toString() {
			return "EntranceRegionResListBean{" +
					"column_show_number=" + column_show_number +
					", row_show_number=" + row_show_number +
					", region_name='" + region_name + '\'' +
					", region_no='" + region_no + '\'' +
					", sort=" + sort +
					", style_type=" + style_type +
					", entrance_res_list=" + entrance_res_list +
					'}';
		}

		/**
		 * Extra data for each item. play_time is kept as a string and multiplied by 1000 in
		 * getPlayTime.
		 */
		public static class Expand implements Serializable {
			public String play_time;
			public String is_member;
		}

		public static class EntranceResListBean implements Serializable {

			/**
			 * entrance_id : 0
			 * entrance_name :
			 * link_param :
			 * link_sub_type : 0
			 * link_type : 0
			 * picture_path :
			 * sort : 0
			 * corner_picture_path :
			 */

			public int entrance_id;
			public String entrance_name;
			public String link_param;
			public int link_sub_type;
			public int link_type;
			public String picture_path;
			public int sort;
			public String corner_picture_path;
			public int adIndex;
			public Expand entrance_expand;

			/**
			 * Cache for getPlayTime. A value of 0 or below makes the next call compute it again.
			 */
			public long play_time;

			/**
			 * Stays -1 unless set through the four-argument constructor or by assignment.
			 */
			public long adId = -1;

			public boolean showAdSign = false;

			public EntranceResListBean() {
			}

			/**
			 * Builds an item from local values. entrance_id stays 0, so under equals every such
			 * item matches any other item whose id is 0.
			 */
			public EntranceResListBean(String entranceName, String picturePath, boolean showAdSign, long id) {
				entrance_name = entranceName;
				picture_path = picturePath;
				adId = id;
				this.showAdSign = showAdSign;
			}

			@Override
			public boolean equals(Object obj) {
				// True when obj is any EntranceResListBean, subclasses included, with the same
				// entrance_id. Null and other types give false.
				return !(obj == null || !(obj instanceof EntranceResListBean)) && ((EntranceResListBean) obj).entrance_id == this.entrance_id;
			}

			/**
			 * Returns play_time if it is already positive. Otherwise it parses
			 * entrance_expand.play_time and multiplies by 1000, so "3" gives 3000. A null
			 * entrance_expand or a null or non-numeric string falls back to 5000 and logs the
			 * message. A parsed 0 or negative value is stored but not treated as cached, so each
			 * later call parses again.
			 */
			public long getPlayTime() {
				if (play_time > 0) return play_time;
				try {
					play_time = Long.parseLong(entrance_expand.play_time) * 1000;
				} catch (Exception e) {
					play_time = 5000;
					MJLogger.e("EntranceResListBean", "handleExpand: " + e.getMessage());
				}
				return play_time;
			}

			@Override
			public String toString() {
				// Leaves out adIndex and showAdSign.
				return "EntranceResListBean{" +
						"entrance_id=" + entrance_id +
						", entrance_name='" + entrance_name + '\'' +
						", link_param='" + link_param + '\'' +
						", link_sub_type=" + link_sub_type +
						", link_type=" + link_type +
						", picture_path='" + picture_path + '\'' +
						", sort=" + sort +
						", corner_picture_path='" + corner_picture_path + '\'' +
						", entrance_expand=" + entrance_expand +
						", play_time=" + play_time +
						", adId=" + adId +
						'}';
			}
		}
	}
}
