/*
 * Holds a location fix plus address, error and cell-network details by extending Android's
 * Location. It keeps its own latitude and longitude fields, which the overridden getters and
 * setters use. Setters mostly store values as given, but setErrorCode also rewrites the error text
 * and setFloor normalizes floor strings. writeToParcel and CREATOR move every field through a
 * Parcel in one fixed order, so the two must always change together. A filled instance comes
 * either from the copy constructor or from setters called one by one, as AmapLocationParser does.
 */
package com.dradenix.location.entity;

import android.location.Location;
import android.os.Parcel;
import android.text.TextUtils;

import com.dradenix.tool.log.MJLogger;

import java.io.Serializable;

/**
 * Location is already Parcelable; the parcel overrides below replace its format with this class's
 * own field list.
 */
public class MJLocation extends Location implements Serializable {
	private static final String TAG = "MJLocation";
	/**
	 * Every error code declared here, including 18, 19 and 97 to 99, has a case in setErrorCode. A
	 * new code needs a case there too, or it keeps whatever message was set before.
	 */
	public static final int LOCATION_SUCCESS = 0;
	public static final int ERROR_CODE_INVALID_PARAMETER = 1;
	public static final int ERROR_CODE_FAILURE_WIFI_INFO = 2;
	public static final int ERROR_CODE_FAILURE_LOCATION_PARAMETER = 3;
	public static final int ERROR_CODE_FAILURE_CONNECTION = 4;
	public static final int ERROR_CODE_FAILURE_PARSER = 5;
	public static final int ERROR_CODE_FAILURE_LOCATION = 6;
	public static final int ERROR_CODE_FAILURE_AUTH = 7;
	public static final int ERROR_CODE_UNKNOWN = 8;
	public static final int ERROR_CODE_FAILURE_INIT = 9;
	public static final int ERROR_CODE_SERVICE_FAIL = 10;
	public static final int ERROR_CODE_FAILURE_CELL = 11;
	public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
	public static final int ERROR_CODE_FAILURE_NOWIFIANDAP = 13;
	public static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 14;
	public static final int ERROR_CODE_FAILURE_SIMULATION_LOCATION = 15;
	public static final int ERROR_CODE_FAILURE_TIMEOUT = 99;// 99代表,定位超时
	public static final int ERROR_CODE_LOCATION_CANCEL = 98;// 98代表,定位取消
	public static final int ERROR_CODE_AMAP_SUCCESS_LBS_FAIL = 97;// 高德定位成功，城市ID获取失败
	/**
	 * Values for mGPSAccuracyStatus; -1 marks an unknown state, separate from the bad and good
	 * readings.
	 */
	public static final int GPS_ACCURACY_UNKNOWN = -1;
	public static final int GPS_ACCURACY_BAD = 0;
	public static final int GPS_ACCURACY_GOOD = 1;
	//手机飞行模式且关闭WIFI无结果
	public static final int ERROR_CODE_AIRPLANEMODE_WIFIOFF = 18;
	//手机没插sim并且WiFi功能被关闭
	public static final int ERROR_CODE_NOCGI_WIFIOFF = 19;

	/**
	 * String fields start as empty strings rather than null, so an instance built with only a
	 * provider prints and parcels blank text. The cell fields further down have no initializer and
	 * stay null until set.
	 */
	private String mProvince = "";
	private String mCity = "";
	private String mDistrict = "";
	private String mCityCode = "";
	private String mAdCode = "";
	private String mAddress = "";
	private String mPoiName = "";
	private String mCountry = "";// 国家信息
	private String mRoad = "";// 道路信息
	private String mStreet = "";// 街道信息
	private String mStreetNum = "";// 街道门牌号信息
	private boolean mOffset = true;// 是否已纠偏，返回true表示已纠偏，返回false表示未纠偏
	/**
	 * Starts as ERROR_CODE_UNKNOWN, paired with the same text setErrorCode assigns for that code.
	 * An unfilled instance therefore reports a failure, not success.
	 */
	private int mErrorCode = ERROR_CODE_UNKNOWN;// 错误码。0表示成功，非0表示失败。
	private String mErrorInfo = "其他错误";// 错误信息
	private String mLocationDetail = "";// 位置的详细信息
	private int mLocationType = 0;
	/**
	 * Own copies of the coordinates. getLatitude, getLongitude and their setters use these instead
	 * of the base class values, and writeToParcel and toString read them directly.
	 */
	private double Latitude = 0.0;
	private double Longitude = 0.0;
	private int mSatellites = 0;// GPS星数
	private String mAoiName = "";// 区域名称，如商圈，居民区等
	private String mBuildingID = "";// 室内建筑物id
	private String mFloor = "";// 室内建筑物楼层信息
	private boolean mIsMock = false;// 是否为模拟定位
	private boolean mIsFixedLocation = false;// 是否为连续定位返回的缓存定位结果
	private String mDescription = "";// 定位点的位置描述
	private String mCoordType = "GCJ02";// "WGS84"为全球卫星定位系统坐标系，"GCJ02"为国测局坐标系
	private int mTrustedLevel = 1;// 可信度等级
	private int mConScenario = 1;// 场景分类
	/**
	 * Cell identifiers are kept as strings and CDMA coordinates as doubles. AmapLocationParser
	 * sets none of them, so they stay null or 0.0 unless their setters are called.
	 */
	private String GsmCID;
	private String GsmLAC;
	private String GsmMNC;
	private String GsmMCC;
	private double CDMALAT;
	private double CDMALNG;
	/**
	 * Set only through setMJCityID and setMJCityName; the id defaults to 0 and the name to null.
	 */
	private int mMJCityID;
	private String mMJCityName;
	private int mGPSAccuracyStatus;

	/**
	 * Values for mLocationType; GSM and CDMA use 101 and 102, outside the 1 to 9 range of the
	 * others.
	 */
	public static final int LOCATION_TYPE_GSM = 101;
	public static final int LOCATION_TYPE_CDMA = 102;
	public static final int LOCATION_TYPE_GPS = 1;
	public static final int LOCATION_TYPE_SAME_REQ = 2;
	public static final int LOCATION_TYPE_FAST = 3;
	public static final int LOCATION_TYPE_FIX_CACHE = 4;
	public static final int LOCATION_TYPE_WIFI = 5;
	public static final int LOCATION_TYPE_CELL = 6;
	public static final int LOCATION_TYPE_AMAP = 7;
	public static final int LOCATION_TYPE_OFFLINE = 8;
	public static final int LOCATION_TYPE_LAST_LOCATION_CACHE = 9;

	/**
	 * Values for mCoordType, whose default equals COORD_TYPE_GCJ02.
	 */
	public static final String COORD_TYPE_WGS84 = "WGS84";
	public static final String COORD_TYPE_GCJ02 = "GCJ02";

	public static final String URL_PARAM_LOCATION = "location";// 地址信息
	public static final String URL_PARAM_IS_FUZZY = "is_fuzzy";

	public static final String URL_PARAM_IP = "ip";// 用户IP信息

	public static final String URL_PARAM_LAT = "latitude";
	public static final String URL_PARAM_LNG = "longitude";
	public static final String URL_PARAM_COORDINATE_SYSTEM = "coordinate_system";
	public static final String URL_PARAM_GSM_MCC = "mcc";
	public static final String URL_PARAM_GSM_MNC = "mnc";
	public static final String URL_PARAM_GSM_LAC = "lac";
	public static final String URL_PARAM_GSM_CID = "cid";

	public static final String URL_PARAM_CDMA_LAT = "cdma_latitude";// CDMA 模式的
																	// lat
	public static final String URL_PARAM_CDMA_LNG = "cdma_longitude";// CDMA 模式的 lng

	/**
	 * Leaves every extra field at its declared default. AmapLocationParser uses this with the
	 * class's simple name as provider when it has no source object.
	 */
	public MJLocation(String provider) {
		super(provider);
	}

	/**
	 * Accuracy, altitude, bearing, speed and provider have no own field here; they come straight
	 * from the Location base class.
	 */
	public float getAccuracy() {
		return super.getAccuracy();
	}

	public String getAdCode() {
		return mAdCode;
	}

	public String getAddress() {
		return mAddress;
	}

	public double getAltitude() {
		return super.getAltitude();
	}

	public String getAoiName() {
		return mAoiName;
	}

	public float getBearing() {
		return super.getBearing();
	}

	public String getBuildingId() {
		return mBuildingID;
	}

	public String getCity() {
		return mCity;
	}

	public String getCityCode() {
		return mCityCode;
	}

	public int getConScenario() {
		return mConScenario;
	}

	public String getCoordType() {
		return mCoordType;
	}

	public String getCountry() {
		return mCountry;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getDistrict() {
		return mDistrict;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorInfo() {
		return mErrorInfo;
	}

	public String getFloor() {
		return mFloor;
	}

	public int getGpsAccuracyStatus() {
		return mGPSAccuracyStatus;
	}

	/**
	 * Returns the own field, so a value from setLatitude, the copy constructor or CREATOR is what
	 * callers see.
	 */
	public double getLatitude() {
		return Latitude;
	}

	public String getLocationDetail() {
		return mLocationDetail;
	}

	public int getLocationType() {
		return mLocationType;
	}

	public double getLongitude() {
		return Longitude;
	}

	public String getPoiName() {
		return mPoiName;
	}

	public String getProvider() {
		return super.getProvider();
	}

	public String getProvince() {
		return mProvince;
	}

	public String getRoad() {
		return mRoad;
	}

	public int getSatellites() {
		return mSatellites;
	}

	public float getSpeed() {
		return super.getSpeed();
	}

	public String getStreet() {
		return mStreet;
	}

	public String getStreetNum() {
		return mStreetNum;
	}

	public int getTrustedLevel() {
		return mTrustedLevel;
	}

	public boolean isFixLastLocation() {
		return mIsFixedLocation;
	}

	public boolean isMock() {
		return mIsMock;
	}

	public boolean isOffset() {
		return mOffset;
	}

	public void setAdCode(String adCode) {
		mAdCode = adCode;
	}

	public void setAddress(String address) {
		mAddress = address;
	}

	public void setAoiName(String aoiName) {
		mAoiName = aoiName;
	}

	public void setBuildingId(String buildingId) {
		mBuildingID = buildingId;
	}

	public void setCity(String city) {
		mCity = city;
	}

	public void setCityCode(String cityCode) {
		mCityCode = cityCode;
	}

	public void setConScenario(int conScenario) {
		mConScenario = conScenario;
	}

	public void setCoordType(String coordType) {
		mCoordType = coordType;
	}

	public void setCountry(String country) {
		mCountry = country;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public void setDistrict(String district) {
		mDistrict = district;
	}

	/**
	 * Stores the code and, for each known code, replaces mErrorInfo with a fixed message. Any
	 * other value, such as 16, stores the code but leaves the previous message in place. Call
	 * setErrorInfo after this method to keep a custom text.
	 */
	public void setErrorCode(int error_code) {
		switch (error_code) {
		case LOCATION_SUCCESS:
			mErrorInfo = "success";
			break;
		case ERROR_CODE_INVALID_PARAMETER:
			mErrorInfo = "重要参数为空";
			break;
		case ERROR_CODE_FAILURE_WIFI_INFO:
			mErrorInfo = "WIFI信息不足";
			break;
		case ERROR_CODE_FAILURE_LOCATION_PARAMETER:
			mErrorInfo = "请求参数获取出现异常";
			break;
		case ERROR_CODE_FAILURE_CONNECTION:
			mErrorInfo = "网络连接异常";
			break;
		case ERROR_CODE_FAILURE_PARSER:
			mErrorInfo = "解析XML出错";
			break;
		case ERROR_CODE_FAILURE_LOCATION:
			mErrorInfo = "定位结果错误";
			break;
		case ERROR_CODE_FAILURE_AUTH:
			mErrorInfo = "KEY错误";
			break;
		case ERROR_CODE_UNKNOWN:
			mErrorInfo = "其他错误";
			break;
		case ERROR_CODE_FAILURE_INIT:
			mErrorInfo = "初始化异常";
			break;
		case ERROR_CODE_SERVICE_FAIL:
			mErrorInfo = "定位服务启动失败";
			break;
		case ERROR_CODE_FAILURE_CELL:
			mErrorInfo = "错误的基站信息，请检查是否插入SIM卡";
			break;
		case ERROR_CODE_FAILURE_LOCATION_PERMISSION:
			mErrorInfo = "缺少定位权限";
			break;
		case ERROR_CODE_FAILURE_NOWIFIANDAP:
			mErrorInfo = "未获得WIFI列表和基站信息，且GPS当前不可用";
			break;
		case ERROR_CODE_FAILURE_NOENOUGHSATELLITES:
			mErrorInfo = "GPS 定位失败,无卫星";
			break;
		case ERROR_CODE_FAILURE_SIMULATION_LOCATION:
			mErrorInfo = "定位结果被模拟导致定位失败";
			break;
		case ERROR_CODE_AIRPLANEMODE_WIFIOFF:
			mErrorInfo = "手机WIFI功能被关闭同时设置为飞行模式";
			break;
		case ERROR_CODE_NOCGI_WIFIOFF:
			mErrorInfo = "手机没插sim卡且WIFI功能被关闭";
			break;
		case ERROR_CODE_AMAP_SUCCESS_LBS_FAIL:
			mErrorInfo = "定位成功，但城市ID获取失败";
			break;
		case ERROR_CODE_LOCATION_CANCEL:
			mErrorInfo = "定位被取消";
			break;
		case ERROR_CODE_FAILURE_TIMEOUT:
			mErrorInfo = "定位超时";
			break;

		default:
			break;
		}
		// Assigned after the switch, so the code is kept even when no case matches.
		mErrorCode = error_code;
	}

	public void setErrorInfo(String errorInfo) {
		mErrorInfo = errorInfo;
	}

	public void setFixLastLocation(boolean isFixedLocation) {
		mIsFixedLocation = isFixedLocation;
	}

	/**
	 * Removes every 'F' and keeps the rest only if it parses as an int. For example, '3F' becomes
	 * '3' and '-1F' becomes '-1'. 'B1', or a bare 'F' that leaves an empty string, fails and
	 * stores null. Null or empty input skips the check and is stored unchanged.
	 */
	public void setFloor(String floor) {
		if(!TextUtils.isEmpty(floor)){
			floor = floor.replace("F", "");
			try {
				// Only checks that the text parses; the number is discarded and the cleaned string
				// is what gets stored.
				Integer.parseInt(floor);
			} catch (Throwable t) {
				// Catches Throwable, so any parse failure is logged and turned into a null floor
				// instead of reaching the caller.
				MJLogger.e(TAG, t);
				floor = null;
			}
		}
		mFloor = floor;
	}

	public void setGpsAccuracyStatus(int gpsAccuracyStatus) {
		mGPSAccuracyStatus = gpsAccuracyStatus;
	}

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public void setLocationDetail(String locationDetail) {
		mLocationDetail = locationDetail;
	}

	public void setLocationType(int locationType) {
		mLocationType = locationType;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}

	public void setMock(boolean mock) {
		mIsMock = mock;
	}

	public void setOffset(boolean offset) {
		mOffset = offset;
	}

	public void setPoiName(String poiName) {
		mPoiName = poiName;
	}

	public void setProvince(String province) {
		mProvince = province;
	}

	public void setRoad(String road) {
		mRoad = road;
	}

	public void setSatellites(int satellites) {
		mSatellites = satellites;
	}

	public void setStreet(String street) {
		mStreet = street;
	}

	/**
	 * The getter for this value is getStreetNum; both use mStreetNum.
	 */
	public void setStreetNumber(String streetNum) {
		mStreetNum = streetNum;
	}

	public void setTrustedLevel(int trustedLevel) {
		mTrustedLevel = trustedLevel;
	}

	/**
	 * Fields from latitude through locationType are joined with '#', the rest with ', '. For
	 * example: 'latitude=39.9#longitude=116.4#...#conScenario=1, GSM_MCC=null, ...'. Unset cell
	 * fields print as null.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("latitude=" + Latitude + "#");
		sb.append("longitude=" + Longitude + "#");
		sb.append("province=" + mProvince + "#");
		sb.append("coordType=" + mCoordType + "#");
		sb.append("city=" + mCity + "#");
		sb.append("district=" + mDistrict + "#");
		sb.append("cityCode=" + mCityCode + "#");
		sb.append("adCode=" + mAdCode + "#");
		sb.append("address=" + mAddress + "#");
		sb.append("country=" + mCountry + "#");
		sb.append("road=" + mRoad + "#");
		sb.append("poiName=" + mPoiName + "#");
		sb.append("street=" + mStreet + "#");
		sb.append("streetNum=" + mStreetNum + "#");
		sb.append("aoiName=" + mAoiName + "#");
		sb.append("poiid=" + mBuildingID + "#");
		sb.append("floor=" + mFloor + "#");
		sb.append("errorCode=" + mErrorCode + "#");
		sb.append("errorInfo=" + mErrorInfo + "#");
		sb.append("locationDetail=" + mLocationDetail + "#");
		sb.append("description=" + mDescription + "#");
		sb.append("locationType=" + mLocationType + "#");
		sb.append("conScenario=" + mConScenario + ", ");
		sb.append("GSM_MCC=" + GsmMCC + ", ");
		sb.append("GSM_MNC=" + GsmMNC + ", ");
		sb.append("GSM_LAC=" + GsmLAC + ", ");
		sb.append("GSM_CID=" + GsmCID + ", ");
		sb.append("CDMA_LAT=" + CDMALAT + ", ");
		sb.append("CDMA_LNG=" + CDMALNG + ", ");
		sb.append("MJCityID=" + mMJCityID + ", ");
		sb.append("MJCityName=" + mMJCityName + ", ");
		sb.append("Accuracy=" + getAccuracy() + ", ");
		sb.append("LocationType=" + getLocationType() + ", ");
		sb.append("GPSAccuracyStatus=" + mGPSAccuracyStatus);
		return sb.toString();
	}
	
	public boolean isLocAccuracyLow() {
		boolean isLocAccuracyLow = false;
		return isLocAccuracyLow;
	}
	
	/**
	 * Copies the base Location state through super, then fills the own coordinates from the
	 * source's getters. If the source is another MJLocation, those getters return its own fields.
	 * The other extra fields keep their defaults until set.
	 */
	public MJLocation(Location location) {
		super(location);
		this.Latitude = location.getLatitude();
		this.Longitude = location.getLongitude();
	}
	
	/**
	 * No file descriptors are written, so the content flags are 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the base values first, then every extra field, in the exact order CREATOR reads them.
	 * Adding, removing or reordering a field on one side only would shift every later read.
	 * Booleans are written as 1 or 0 because they are read back as readInt() == 1.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(getProvider());
		parcel.writeLong(getTime());
		// The own coordinate fields are written here, not the base class values.
		parcel.writeDouble(Latitude);
		parcel.writeDouble(Longitude);
		parcel.writeDouble(getAltitude());
		parcel.writeFloat(getSpeed());
		parcel.writeFloat(getBearing());
		parcel.writeFloat(getAccuracy());
		parcel.writeBundle(getExtras());
		parcel.writeString(mProvince);
		parcel.writeString(mCity);
		parcel.writeString(mDistrict);
		parcel.writeString(mCityCode);
		parcel.writeString(mAdCode);
		parcel.writeString(mAddress);
		parcel.writeString(mCountry);
		parcel.writeString(mRoad);
		parcel.writeString(mStreet);
		parcel.writeString(mStreetNum);
		parcel.writeString(mPoiName);
		parcel.writeInt(mErrorCode);
		parcel.writeString(mErrorInfo);
		parcel.writeString(mLocationDetail);
		parcel.writeInt(mSatellites);
		parcel.writeString(mAoiName);
		parcel.writeString(mBuildingID);
		parcel.writeString(mFloor);
		parcel.writeInt(mLocationType);
		parcel.writeInt(mIsMock ? 1 : 0);
		parcel.writeInt(mIsFixedLocation ? 1 : 0);
		parcel.writeString(mDescription);
		parcel.writeString(mCoordType);
		parcel.writeInt(mTrustedLevel);
		parcel.writeInt(mConScenario);
		// Cell fields may be null; writeString accepts null and readString returns it again.
		parcel.writeString(GsmCID);
		parcel.writeString(GsmLAC);
		parcel.writeString(GsmMNC);
		parcel.writeString(GsmMCC);
		parcel.writeDouble(CDMALAT);
		parcel.writeDouble(CDMALNG);
		parcel.writeInt(mMJCityID);
		parcel.writeString(mMJCityName);
		parcel.writeInt(mGPSAccuracyStatus);
	}

	public void setCDMALAT(double CDMALAT) {
		this.CDMALAT = CDMALAT;
	}

	public void setCDMALNG(double CDMALNG) {
		this.CDMALNG = CDMALNG;
	}

	public void setGsmCID(String gsmCID) {
		GsmCID = gsmCID;
	}

	public void setGsmLAC(String gsmLAC) {
		GsmLAC = gsmLAC;
	}

	public void setGsmMCC(String gsmMCC) {
		GsmMCC = gsmMCC;
	}

	public void setGsmMNC(String gsmMNC) {
		GsmMNC = gsmMNC;
	}

	public String getGsmCID() {
		return GsmCID;
	}

	public String getGsmLAC() {
		return GsmLAC;
	}

	public String getGsmMNC() {
		return GsmMNC;
	}

	public String getGsmMCC() {
		return GsmMCC;
	}

	public double getCDMALAT() {
		return CDMALAT;
	}

	public double getCDMALNG() {
		return CDMALNG;
	}

	public void setMJCityID(int mMJCityID) {
		this.mMJCityID = mMJCityID;
	}

	public void setMJCityName(String mMJCityName) {
		this.mMJCityName = mMJCityName;
	}

	public int getMJCityID() {
		return mMJCityID;
	}

	public String getMJCityName() {
		return mMJCityName;
	}
	/**
	 * Rebuilds an MJLocation by reading the parcel in writeToParcel's order. Extra fields are
	 * assigned directly, skipping the setters, so setFloor's check and setErrorCode's message
	 * mapping do not run and the parcelled error text comes back as written. The creator is typed
	 * as Creator<Location>, so callers get a Location to cast back.
	 */
	public static final Creator<Location> CREATOR = new Creator<Location>() {
		public Location createFromParcel(Parcel parcel) {

			// The provider is read first because the constructor needs it; every other value is
			// applied to the new object afterwards.
			String provider = parcel.readString();
			MJLocation location = new MJLocation(provider);
			location.setTime(parcel.readLong());
			// Assigned to the own fields directly, matching the two doubles written right after
			// the time.
			location.Latitude = parcel.readDouble();
			location.Longitude = parcel.readDouble();
			location.setAltitude(parcel.readDouble());
			location.setSpeed(parcel.readFloat());
			location.setBearing(parcel.readFloat());
			location.setAccuracy(parcel.readFloat());
			location.setExtras(parcel.readBundle());
			location.mProvince = parcel.readString();
			location.mCity = parcel.readString();
			location.mDistrict = parcel.readString();
			location.mCityCode = parcel.readString();
			location.mAdCode = parcel.readString();
			location.mAddress =parcel.readString();
			location.mCountry = parcel.readString();
			location.mRoad = parcel.readString();
			location.mStreet = parcel.readString();
			location.mStreetNum = parcel.readString();
			location.mPoiName = parcel.readString();
			location.mErrorCode = parcel.readInt();
			location.mErrorInfo= parcel.readString();
			location.mLocationDetail = parcel.readString();
			location.mSatellites =parcel.readInt();
			location.mAoiName = parcel.readString();
			location.mBuildingID = parcel.readString();
			location.mFloor = parcel.readString();
			location.mLocationType = parcel.readInt();
			// Any value other than 1 reads as false.
			location.mIsMock = parcel.readInt() == 1;
			location.mIsFixedLocation = parcel.readInt() == 1;
			location.mDescription = parcel.readString();
			location.mCoordType = parcel.readString();
			location.mTrustedLevel = parcel.readInt();
			location.mConScenario = parcel.readInt();
			location.GsmCID = parcel.readString();
			location.GsmLAC = parcel.readString();
			location.GsmMNC = parcel.readString();
			location.GsmMCC = parcel.readString();
			location.CDMALAT = parcel.readDouble();
			location.CDMALNG = parcel.readDouble();
			location.mMJCityID = parcel.readInt();
			location.mMJCityName = parcel.readString();
			location.mGPSAccuracyStatus = parcel.readInt();
			return location;
		}

		// Returns a Location array, matching the creator's element type.
		public Location[] newArray(int size) {
			return new Location[size];
		}
	};
}
