/*
 * Detail of one ski spot parsed by Gson, with every JSON key mapped through @SerializedName so the
 * Java field names can differ. It carries the spot's description, price, position and current
 * weather, plus lists of dated sri and sqi index values.
 */
package com.dradenix.http.ski;

import com.google.gson.annotations.SerializedName;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class SkiingDetailResp extends MJBaseRespRc {

	@SerializedName("skiing_id")
	public long       skiingId;
	@SerializedName("skiing_name")
	public String     skiingName;
	@SerializedName("desc")
	public String     desc;
	/**
	 * The JSON key is slipWay_num in mixed case, and the count arrives as a string.
	 */
	@SerializedName("slipWay_num")
	public String     slipWayNum;
	@SerializedName("price")
	public String     price;
	@SerializedName("lon")
	public double     lon;
	@SerializedName("lat")
	public double     lat;
	@SerializedName("url")
	public String     url;
	@SerializedName("recommend")
	public int        recommend;
	@SerializedName("traffic")
	public String     traffic;
	@SerializedName("operate")
	public int        operate;
	@SerializedName("sri")
	public int        sri;
	@SerializedName("sqi")
	public int        sqi;
	@SerializedName("sri_name")
	public String     sriName;
	@SerializedName("sqi_name")
	public String     sqiName;
	@SerializedName("weather")
	public Weather    weather;
	@SerializedName("sri_list")
	public List<Index> sriList;
	@SerializedName("sqi_list")
	public List<Index> sqiList;
	@SerializedName("pic_list")
	public List<String> picList;

	public static class Weather {
		@SerializedName("temperature")
		public int  temperature;
		@SerializedName("wind_level")
		public int  windLevel;
		/**
		 * The JSON key is the plural wind_speeds while the field is windSpeed; changing the
		 * annotation would stop this value from being parsed.
		 */
		@SerializedName("wind_speeds")
		public int  windSpeed;
		@SerializedName("wind_dir")
		public String windDir;
		@SerializedName("update_time")
		public long   updateTime;
	}

	/**
	 * One dated index value, used in both sriList and sqiList.
	 */
	public static class Index {
		@SerializedName("index")
		public int index;
		@SerializedName("date")
		public long date;
	}
}
