/*
 * Caches self-served splash ads in the SQLite table SplashAdInfo and picks one of them to show.
 * saveData flattens each AdSplash into a row, storing nested shake images as a JSON array and
 * location rules as a semicolon-separated string. getDatas rebuilds the objects, parses those
 * strings back and keeps only ads whose location rule fits the current city. getData then chooses
 * a random in-date ad whose local file exists, preferring ads not yet in the shown-id preference
 * list. Every database method closes its cursor, database and helper in finally, and
 * checkAndDeleteLocalFile reads paths from a row, so it must run before deleteData removes that
 * row.
 */
package com.dradenix.mjad.splash.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradenix.mjad.base.BaseDbManger;
import com.dradenix.mjad.base.adskip.LinkNode;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.data.AdSkipParams;
import com.dradenix.mjad.base.data.WeChatMiniProgram;
import com.dradenix.mjad.common.preload.MD5Parser;
import com.dradenix.mjad.enumdata.MojiAdOpenType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.MojiAdSdkType;
import com.dradenix.mjad.enumdata.MojiAdShowType;
import com.dradenix.mjad.gdt.data.DownloadMonitors;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.splash.data.AdSplash;
import com.dradenix.mjad.splash.data.AdSplashShakeInfo;
import com.dradenix.mjad.splash.data.CityInfo;
import com.dradenix.mjad.splash.data.LocationInfo;
import com.dradenix.mjad.util.AdDispatcher;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Concrete BaseDbManger for splash ads; all row-to-object mapping for SplashAdInfo lives here, so
 * a column written in saveData must be read back in getDatas under the same name.
 */
public class SplashDbManager extends BaseDbManger<AdSplash> {
	/**
	 * Built once in the constructor; each operation closes it in its finally block and the next
	 * call opens the database again through getReadableDatabase or getWritableDatabase.
	 */
	private SplashDbHelper dbHelper = null;

	public SplashDbManager() {
		dbHelper = new SplashDbHelper();
	}

	/**
	 * Decides whether an ad may be shown in the current city. Level 1 entries compare with the
	 * country id, level 2 with the province id and level 3 with any of the city ids; the first hit
	 * ends the search. locationRuleType 0 shows the ad only on a hit, 1 only without a hit, and
	 * any other value rejects it. Example: a city with provinceId 5 and a rule "2,5" gives a hit,
	 * so type 0 returns true and type 1 false. With a null city or no rules there is never a hit,
	 * so type 0 ads are dropped and type 1 ads kept.
	 */
	private boolean isLocationMatched(CityInfo currentCityInfo, AdSplash adsplash) {
		// 当前城市列表
		boolean findSplash = false;
		if (currentCityInfo != null && adsplash != null && adsplash.locationInfos != null && adsplash.locationInfos.size() > 0) {
			for (LocationInfo locationInfo : adsplash.locationInfos) {
				if (locationInfo == null) {
					continue;
				}
				if (locationInfo.level == 1 && currentCityInfo.countryId == locationInfo.cityId) {
					findSplash = true;
					break;
				} else if (locationInfo.level == 2 && currentCityInfo.provinceId == locationInfo.cityId) {
					findSplash = true;
					break;
				} else if (locationInfo.level == 3) {
					if (currentCityInfo.cityIds != null && currentCityInfo.cityIds.size() > 0) {
						for (Integer integer : currentCityInfo.cityIds) {
							// The Integer unboxes here, so this compares values rather than
							// references.
							if (integer == locationInfo.cityId) {
								findSplash = true;
								break;
							}
						}
						// Leaves the outer loop as well once a city id has matched.
						if (findSplash) {
							break;
						}
					}
				}
			}
		}

		if (adsplash != null && ((adsplash.locationRuleType == 0 && findSplash) || (adsplash.locationRuleType == 1 && !findSplash))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 解析locationRule
	 */
	private void parseLocationInfos(String locationInfosStr, AdSplash adSplashData) {
		// Expects "level,cityId" pairs joined by ";", so "2,5;3,17" gives two entries, level 2
		// with id 5 and level 3 with id 17. Empty input leaves adSplashData.locationInfos
		// untouched, which for a freshly built record means it stays null.
		if (!TextUtils.isEmpty(locationInfosStr)) {
			String[] locationInfoItemStr = locationInfosStr.split(";");
			if (locationInfoItemStr != null && locationInfoItemStr.length > 0) {
				List<LocationInfo> locationInfos = new ArrayList<>();
				for (String locationInfoItem : locationInfoItemStr) {
					if (TextUtils.isEmpty(locationInfoItem)) {
						continue;
					}
					// Pieces with fewer than two comma-separated parts are skipped; parts after
					// the second are ignored.
					String[] locationInfoItemData = locationInfoItem.split(",");
					if (locationInfoItemData != null && locationInfoItemData.length > 1) {
						LocationInfo locationInfo = new LocationInfo();
						// A number that fails to parse is only logged; the entry is still added
						// with the fields parsed before the failure and defaults for the rest.
						try {
							if (!TextUtils.isEmpty(locationInfoItemData[0])) {
								locationInfo.level = Integer.parseInt(locationInfoItemData[0]);
							}
							if (!TextUtils.isEmpty(locationInfoItemData[1])) {
								locationInfo.cityId = Integer.parseInt(locationInfoItemData[1]);
							}
						} catch (NumberFormatException e) {
							MJLogger.e("SplashDbManager", e);
						}
						locationInfos.add(locationInfo);
					}
				}
				// Replaces any earlier list, with an empty one when every non-empty piece was
				// skipped, as for "5".
				adSplashData.locationInfos = locationInfos;
			}
		}
	}

	/**
	 * 删除指定广告的本地缓存文件,包括可变素材文件
	 *
	 * @param adId 要删除的广告id
	 */

	public synchronized void checkAndDeleteLocalFile(long adId) {
		if (dbHelper == null) {
			return;
		}
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			// Only files are removed here; the row stays, so deleteData(long) has to be called
			// afterwards to drop it.
			database = dbHelper.getReadableDatabase();
			if (database != null) {
				// An unknown id yields an empty cursor and nothing is deleted.
				cursor = database.rawQuery("SELECT * FROM SplashAdInfo WHERE id=" + adId, null);
				while (cursor.moveToNext()) {
					if (!cursor.isClosed()) {
						String filePath = cursor.getString(cursor.getColumnIndex("filePath"));
						// Shake material cleanup is nested under this check, so it runs only for
						// rows that have a main file path.
						if (!TextUtils.isEmpty(filePath)) {
							AdUtil.mjAdLog("zdxshakesplash", "服务器要求删除的 失效的广告 invalid_advert_id adid: " + adId + "  path: " + filePath);
							File tempFile = new File(filePath);
							// delete is attempted only when the file exists; a failed delete is
							// not logged.
							if (tempFile.exists() && tempFile.delete()) {
								MJLogger.d("zdxshakesplash", "服务器要求删除的   删除缓存的 splash file-广告id- " + adId + "  path- " + filePath);
							}
							String adSPlashShakeInfo = cursor.getString(cursor.getColumnIndex("adSPlashShakeInfo"));
							if (!TextUtils.isEmpty(adSPlashShakeInfo)){
								AdUtil.mjAdLog("zdxshakesplash", "服务器要求删除的  清理数据时，数据库中取出的可变素材-- " + adSPlashShakeInfo);
								// Entries follow the JSON layout written by saveData; a malformed
								// string throws into the outer catch, which ends the cleanup for
								// this id.
								JSONArray jsonArray = new JSONArray(adSPlashShakeInfo);

								if (jsonArray.length() > 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject item = jsonArray.getJSONObject(i);
										// Entries without an image URL are skipped, matching
										// saveData, which writes only entries that have one.
										if (item != null && item.has("imageInfo_url")) {
											String url = item.getString("imageInfo_url");
											 String path = item.getString("localFilePath");
											// With no stored local path, the path is rebuilt from
											// the "filename" value that MD5Parser extracts from
											// the URL, placed under AdUtil.PATH_SPLASH_AD; if that
											// value is missing the path stays empty and nothing is
											// deleted.
											if (TextUtils.isEmpty(path)) {
												AdUtil.mjAdLog("zdxshakesplash", "服务器要求删除的    删除素材时，可变素材本地路径没有存储  adid: " + adId + "  imgURL: " + (TextUtils.isEmpty(url) ? ""
														: url));
												// 分析url
												MD5Parser md5Parser = new MD5Parser();
												Map<String, String> urlParams = md5Parser.parse(url);
												if (urlParams != null && urlParams.containsKey("filename") && !TextUtils.isEmpty(urlParams.get("filename"))) {
													path = AdUtil.PATH_SPLASH_AD + urlParams.get("filename");
												}
											}
											if (!TextUtils.isEmpty(path)) {
												AdUtil.mjAdLog("zdxshakesplash", "服务器要求删除的    失效的广告 invalid_advert_id adid: " + adId + "  path: " + filePath);
												File shakeFile = new File(path);
												if (shakeFile.exists()&& shakeFile.delete()) {
													MJLogger.d("zdxshakesplash", "服务器要求删除的   删除缓存的 splash file-广告id- " + adId + "  path- " + path);
												} else {
													MJLogger.d("zdxshakesplash", "服务器要求删除的    删除缓存的 splash file-广告id- " + adId + "  可变素材文件不存在 ");
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			MJLogger.e("SplashDbManager", e);
		} finally {
			// Closing the helper as well means no connection stays open between calls.
			if (cursor != null)
				cursor.close();
			if (database != null)
				database.close();
			if (dbHelper != null)
				dbHelper.close();
		}
	}

	/**
	 * 从数据库删除广告
	 *
	 * @param adId 要删除的广告id
	 */
	public synchronized void deleteData(long adId) {
		// Deletes only the row; cached files stay on disk, so checkAndDeleteLocalFile must run
		// first while the row still holds their paths.
		if (dbHelper == null) {
			return;
		}
		SQLiteDatabase database = null;
		try {
			database = dbHelper.getWritableDatabase();
			if (database != null) {
				// If the delete throws, setTransactionSuccessful is skipped and endTransaction
				// rolls the change back.
				database.beginTransaction();
				database.delete("SplashAdInfo", "id=" + adId, null);
				database.setTransactionSuccessful();
			}
		} catch (Exception e) {
			MJLogger.e("SplashDbManager", e);
		} finally {
			if (database != null) {
				try {
					// endTransaction must come before close; a failure in either is only logged
					// and the helper is still closed below.
					database.endTransaction();
					database.close();
				} catch (Exception e) {
					MJLogger.e("SplashDbManager", e);
				}
			}
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}

	/**
	 * Returns null only when no helper exists, otherwise a list that may be empty. Rows are
	 * rebuilt field by field, tagged AD_SELF_PRIORITY and POS_SPLASH, then filtered through
	 * isLocationMatched against one city read per call. Any exception stops the loop and the ads
	 * collected so far are still returned.
	 */
	@Override
	public synchronized List<AdSplash> getDatas() {
		if (dbHelper == null) {
			return null;
		}
		List<AdSplash> adSplashLists = new ArrayList<>();
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = dbHelper.getReadableDatabase();
			if (database != null) {
				cursor = database.rawQuery("SELECT * FROM SplashAdInfo;", null);
				if (cursor != null && cursor.getCount() > 0) {
					SplashCityDbHelper cityDbHelper = new SplashCityDbHelper(AppDelegate.getAppContext());
					// Read once before the loop so every row is matched against the same city; it
					// may be null, which isLocationMatched treats as no hit.
					CityInfo currentCityInfo = cityDbHelper.getCurrentCityInfo();
					MJLogger.d("SplashDbManager", "sea---SplashDbManager cityIds:" + (currentCityInfo != null ? currentCityInfo.countryId + "--" + currentCityInfo.provinceId + "--" + (currentCityInfo.cityIds != null ? currentCityInfo.cityIds.toString() : "") : ""));
					while (cursor.moveToNext()) {
						if (!cursor.isClosed()) {
							String[] columnNames = cursor.getColumnNames();
							MJLogger.d("sea", "sea spalsh names:" + columnNames[0]);
							AdSplash tempDate = new AdSplash();
							tempDate.adPositionStat = MojiAdPositionStat.AD_SELF_PRIORITY;
							tempDate.id = cursor.getInt(cursor.getColumnIndex("id"));
							tempDate.showTime = cursor.getInt(cursor.getColumnIndex("showTime"));
							tempDate.clickArea = (cursor.getInt(cursor.getColumnIndex("clickArea")));
							String imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
							// Without an image URL imageInfo stays null; the id and size columns
							// are read only together with it.
							if (!TextUtils.isEmpty(imageUrl)) {
								AdImageInfo imageInfo = new AdImageInfo();
								imageInfo.imageId = cursor.getInt(cursor.getColumnIndex("imageId"));
								imageInfo.width = cursor.getInt(cursor.getColumnIndex("width"));
								imageInfo.height = cursor.getInt(cursor.getColumnIndex("height"));;
								imageInfo.imageUrl = imageUrl;
								tempDate.imageInfo = imageInfo;
							}
							tempDate.position = MojiAdPosition.POS_SPLASH;
							tempDate.startTime = cursor.getLong(cursor.getColumnIndex("startTime"));
							tempDate.endTime = cursor.getLong(cursor.getColumnIndex("endTime"));
							tempDate.type = cursor.getInt(cursor.getColumnIndex("type"));
							tempDate.showType = MojiAdShowType.getTypeById(cursor.getInt(cursor.getColumnIndex("showType")));
							tempDate.clickUrl = cursor.getString(cursor.getColumnIndex("clickUrl"));
							tempDate.filePath = cursor.getString(cursor.getColumnIndex("filePath"));
							tempDate.closeStaticsUrl = cursor.getString(cursor.getColumnIndex("closeStaticsUrl"));
							tempDate.showStaticsUrl = cursor.getString(cursor.getColumnIndex("showStaticsUrl"));
							tempDate.clickStaticsUrl = cursor.getString(cursor.getColumnIndex("clickStaticsUrl"));
							tempDate.adClickParams = cursor.getString(cursor.getColumnIndex("adClickParams"));
							tempDate.addCoordinate = cursor.getInt(cursor.getColumnIndex("addCoordinate"));
							tempDate.adShowParams = cursor.getString(cursor.getColumnIndex("adShowParams"));
							tempDate.md5 = cursor.getString(cursor.getColumnIndex("mdPsw"));
							tempDate.splashShowType = cursor.getInt(cursor.getColumnIndex("splashShowType"));
							tempDate.pageType = cursor.getInt(cursor.getColumnIndex("pageType"));
							tempDate.appStar = cursor.getInt(cursor.getColumnIndex("appStar"));
							tempDate.desc = cursor.getString(cursor.getColumnIndex("desc"));
							// Stored inverted: saveData writes 0 for true and 1 for false, so 0
							// reads back as true here and for showAlert.
							tempDate.isShowAdSign = cursor.getInt(cursor.getColumnIndex("isShowAdSign")) == 0;
							tempDate.showAlert = cursor.getInt(cursor.getColumnIndex("showAlert")) == 0;
							// Unknown stored ids fall back to the defaults of getOpenTypeById and
							// getSdkTypeById, so neither field ends up null.
							tempDate.openType = getOpenTypeById(cursor.getInt(cursor.getColumnIndex("openType")));
							tempDate.sdkType = getSdkTypeById(cursor.getInt(cursor.getColumnIndex("sdkType")));
							tempDate.sessionId = cursor.getString(cursor.getColumnIndex("session_id"));
							tempDate.locationRuleType = cursor.getInt(cursor.getColumnIndex("locationRuleType"));
							tempDate.advertiser = cursor.getString(cursor.getColumnIndex("advertiser"));
							tempDate.conversionUrl = cursor.getString(cursor.getColumnIndex("conversionUrl"));
							tempDate.downloadMonitors = new DownloadMonitors();
							tempDate.downloadMonitors.setAdStatDownStartUrl(cursor.getString(cursor.getColumnIndex("adStatDownStartUrl")));
							tempDate.downloadMonitors.setAdStatDownFinishUrl(cursor.getString(cursor.getColumnIndex("adStatDownFinishUrl")));
							tempDate.downloadMonitors.setAdStatInstallFinishUrl(cursor.getString(cursor.getColumnIndex("adStatInstallFinishUrl")));
							tempDate.downloadMonitors.setAdStatDownStartParams(cursor.getString(cursor.getColumnIndex("adStatDownStartParams")));
							tempDate.downloadMonitors.setAdStatDownFinishParams(cursor.getString(cursor.getColumnIndex("adStatDownFinishParams")));
							tempDate.downloadMonitors.setAdStatActiveParams(cursor.getString(cursor.getColumnIndex("AdStatActiveParams")));
							tempDate.downloadMonitors.setAdStatActiveUrl(cursor.getString(cursor.getColumnIndex("AdStatActiveUrl")));
							tempDate.downloadMonitors.setAdStatOpenParams(cursor.getString(cursor.getColumnIndex("AdStatOpenParams")));
							tempDate.downloadMonitors.setAdStatOpenUrl(cursor.getString(cursor.getColumnIndex("AdStatOpenUrl")));
							tempDate.materialMD5 = cursor.getString(cursor.getColumnIndex("materialMD5"));

							// 图片可变素材，从JSON中解析SplashShakeInfo列表
							String adSPlashShakeInfo = cursor.getString(cursor.getColumnIndex("adSPlashShakeInfo"));
							// The shake list is created only for a non-empty array; entries
							// without imageInfo_url are skipped, so it can end up empty but
							// non-null. A missing key makes getInt or getString throw, which ends
							// the whole read through the outer catch.
							if (!TextUtils.isEmpty(adSPlashShakeInfo)){
								MJLogger.v("zdxshakesplash", "  从数据库取出的缓存数据 " + adSPlashShakeInfo);
								JSONArray jsonArray = new JSONArray(adSPlashShakeInfo);

								if (jsonArray.length() > 0) {
									tempDate.adSplashShakeInfoList = new ArrayList<>();
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject item = jsonArray.getJSONObject(i);
										if (item != null && item.has("imageInfo_url")) {
											AdSplashShakeInfo adSplashShakeInfo = new AdSplashShakeInfo();
											AdImageInfo adImageInfo = new AdImageInfo();
											adSplashShakeInfo.setImageInfo(adImageInfo);
											adSplashShakeInfo.getImageInfo().imageUrl = item.getString("imageInfo_url");
											adSplashShakeInfo.getImageInfo().width = item.getInt("imageInfo_width");
											adSplashShakeInfo.getImageInfo().height = item.getInt("imageInfo_height");

											adSplashShakeInfo.setShowStaticsUrl(item.getString("showStaticsUrl"));
											adSplashShakeInfo.setAdStatShowParams(item.getString("adStatShowParams"));
											adSplashShakeInfo.setLocalFilePath(item.getString("localFilePath"));
											adSplashShakeInfo.setMd5(item.getString("md5"));

											tempDate.adSplashShakeInfoList.add(adSplashShakeInfo);
										}
									}
								}
							}


							tempDate.downloadMonitors.setAdStatInstallFinishParams(cursor.getString(cursor.getColumnIndex("adStatInstallFinishParams")));
							tempDate.isShowLogo = cursor.getInt(cursor.getColumnIndex("isShowLogo"));
							String logoImageUrl = cursor.getString(cursor.getColumnIndex("logoUrl"));
							// Same rule as the main image: no logo URL leaves logo null and skips
							// its id and size columns.
							if (!TextUtils.isEmpty(logoImageUrl)) {
								AdImageInfo adImageInfo = new AdImageInfo();
								adImageInfo.imageId = cursor.getInt(cursor.getColumnIndex("logoImageId"));
								adImageInfo.width = cursor.getInt(cursor.getColumnIndex("logoWidth"));
								adImageInfo.height = cursor.getInt(cursor.getColumnIndex("logoHeight"));
								adImageInfo.imageUrl = logoImageUrl;
								tempDate.logo = adImageInfo;
							}
							// A WeChatMiniProgram object is attached to every record, even when
							// its columns are empty.
							WeChatMiniProgram weChatMiniProgram = new WeChatMiniProgram();
							weChatMiniProgram.miniProgramUserName = cursor.getString(cursor.getColumnIndex("miniProgramUserName"));
							weChatMiniProgram.miniProgramPath = cursor.getString(cursor.getColumnIndex("miniProgramPath"));
							weChatMiniProgram.miniProgramType = (cursor.getInt(cursor.getColumnIndex("miniProgramType")));
							tempDate.weChatMiniProgram = weChatMiniProgram;
							tempDate.skipListShowMonitoring = cursor.getString(cursor.getColumnIndex("skipListShowMonitoring"));
							// skipMode holds the Gson JSON written by saveData; the stored text
							// "null" or a null column gives a null paramsLinkNode.
							tempDate.paramsLinkNode = new Gson().fromJson(cursor.getString(cursor.getColumnIndex("skipMode")),
									new TypeToken<LinkNode<AdSkipParams>>() {
									}.getType());
							String locationInfos = cursor.getString(cursor.getColumnIndex("locationInfos"));
							// Built from the record as filled so far, so monitorSendType and
							// locationInfos, set below, are not yet present when AdDispatcher
							// reads it.
							tempDate.defaultLinkNode = new LinkNode<>(AdDispatcher.getSkipParamsFromAd(tempDate));
							tempDate.monitorSendType = (cursor.getInt(cursor.getColumnIndex("monitorSendType")));
							// Must run before isLocationMatched, which reads the parsed
							// locationInfos.
							parseLocationInfos(locationInfos, tempDate);
							if (isLocationMatched(currentCityInfo, tempDate)) {
								adSplashLists.add(tempDate);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			MJLogger.e("SplashDbManager", e);
		} finally {
			if (cursor != null)
				cursor.close();
			if (database != null)
				database.close();
			if (dbHelper != null)
				dbHelper.close();
		}
		return adSplashLists;
	}

	/**
	 * Reverse of the openType id that saveData stores; unknown values, negatives included, fall
	 * back to OPEN_DEFAULT_URL so a row never yields a null open type.
	 */
	public MojiAdOpenType getOpenTypeById(int id) {
		MojiAdOpenType type;
		switch (id) {
			case 0:
				type = MojiAdOpenType.OPEN_DEFAULT_URL;
				break;
			case 1:
				type = MojiAdOpenType.OPEN_NATIVE;
				break;
			case 2:
				type = MojiAdOpenType.OPEN_SDK;
				break;
			case 3:
				type = MojiAdOpenType.OPEN_MINI_PROGRAM;
				break;
			default:
				type = MojiAdOpenType.OPEN_DEFAULT_URL;
				break;
		}
		return type;
	}

	/**
	 * Reverse of the stored sdkType id; anything outside 0 to 2 becomes OPEN_URL, so the result is
	 * never null.
	 */
	public MojiAdSdkType getSdkTypeById(int id) {
		MojiAdSdkType type;
		switch (id) {
			case 0:
				type = MojiAdSdkType.OPEN_URL;
				break;
			case 1:
				type = MojiAdSdkType.OPEN_JD;
				break;
			case 2:
				type = MojiAdSdkType.OPEN_TAOBAO;
				break;
			default:
				type = MojiAdSdkType.OPEN_URL;
				break;
		}
		return type;
	}

	/**
	 * Picks one ad at random from getDatas. An ad qualifies when now lies within startTime to
	 * endTime, both ends inclusive, and its filePath exists. Ads missing from the shown-id list
	 * come first; when none remain, that list is cleared and shown ads with files form the pool,
	 * so the rotation restarts. Example: A, B and C qualify and A, B were shown, so C is returned;
	 * if all three were shown, the list is reset and any of them may come back. Returns null when
	 * nothing qualifies.
	 */
	@Override
	public synchronized AdSplash getData() {
		List<AdSplash> datas = getDatas();
		AdSplash adSplash = null;
		if (datas != null && !datas.isEmpty()) {
			MojiAdPreference preference = new MojiAdPreference();
			List<Long> pfcFreePlayAdIDList = preference.getShowedSplashAdIds();
			List<AdSplash> candidateList = new ArrayList<>();
			List<AdSplash> storeFileAdIDList = new ArrayList<>();
			for (AdSplash item : datas) {
				if (item != null) {
					// startTime and endTime are epoch milliseconds, as Date takes them.
					Date endDate = new Date(item.endTime);
					Date startDate = new Date(item.startTime);
					Date nowDate = new Date();
					// 确保时间在范围内
					if (!nowDate.before(startDate) && !nowDate.after(endDate)) {
						File adFile = new File(item.filePath);
						if (pfcFreePlayAdIDList != null && !pfcFreePlayAdIDList.isEmpty()) {
							//pfcFreePlayAdIDList里面包含即表示有播放过，如果没播放过，但filepath有内容时，也添加候选广告列表里
							MJLogger.d("SplashDbManager", "SplashDbManager getData adSplash.id:" + item.id + "  list:" + pfcFreePlayAdIDList.toString());
							if (!pfcFreePlayAdIDList.contains(item.id) && adFile.exists()) {
								candidateList.add(item);
							} else if (adFile.exists()) {
								storeFileAdIDList.add(item);
							}
						} else if (adFile.exists()) {
							candidateList.add(item);
						}
					}
				}
			}
			if (candidateList.isEmpty()) {
				// Also runs when nothing qualifies at all, leaving the shown list cleared.
				preference.saveShowedSplashAdIds(null);
				candidateList.addAll(storeFileAdIDList);
			}
			if (!candidateList.isEmpty()) {
				// 随机展示一个候选广告
				adSplash = candidateList.get(candidateList.size() <= 0 ? 0 : new Random().nextInt(candidateList.size()));
			}
		}
		return adSplash;
	}

	/**
	 * Wraps one ad in a list so it passes the same filters and transaction; a null ad is skipped
	 * there.
	 */
	@Override
	public void saveData(AdSplash data) {
		List<AdSplash> list = new ArrayList<>();
		list.add(data);
		saveData(list);
	}

	@Override
	public void deleteData(String mdPsw) {

	}

	/**
	 * 存入数据库,使用replace避免查询的时候重复
	 */
	@Override
	public synchronized void saveData(List<AdSplash> list) {
		// All ads are written in one transaction: any exception skips setTransactionSuccessful, so
		// endTransaction rolls back the whole batch, not just the failing ad.
		if (list == null || list.isEmpty() || dbHelper == null) {
			return;
		}
		SQLiteDatabase database = null;
		try {
			database = dbHelper.getWritableDatabase();
			if (database != null) {
				database.beginTransaction();
				for (AdSplash adSplashItem : list) {
					// Only self-priority ads with ids accepted by isValidAdId are stored; the rest
					// are dropped without a log.
					if (adSplashItem == null || adSplashItem.adPositionStat != MojiAdPositionStat.AD_SELF_PRIORITY || !isValidAdId(adSplashItem.id)) {
						continue;
					}

					// replace deletes any row conflicting on the table's unique keys and inserts a
					// fresh one, so columns left out of values get their defaults instead of
					// keeping old data.
					ContentValues values = new ContentValues();
					values.put("id", adSplashItem.id);
					values.put("showTime", adSplashItem.showTime);
					values.put("clickArea", adSplashItem.clickArea);
					if (adSplashItem.imageInfo != null && !TextUtils.isEmpty(adSplashItem.imageInfo.imageUrl)) {
						values.put("imageUrl", adSplashItem.imageInfo.imageUrl);
						values.put("imageId", adSplashItem.imageInfo.imageId);
						values.put("width", adSplashItem.imageInfo.width);
						values.put("height", adSplashItem.imageInfo.height);
					}
					values.put("startTime", adSplashItem.startTime);
					values.put("endTime", adSplashItem.endTime);
					values.put("type", adSplashItem.type);
					// Null enums are stored as 0, which getDatas maps back through getTypeById and
					// the two switch methods.
					values.put("showType", adSplashItem.showType != null ? adSplashItem.showType.id : 0);
					values.put("clickUrl", adSplashItem.clickUrl);
					values.put("filePath", adSplashItem.filePath);
					values.put("closeStaticsUrl", adSplashItem.closeStaticsUrl);
					values.put("showStaticsUrl", adSplashItem.showStaticsUrl);
					values.put("clickStaticsUrl", adSplashItem.clickStaticsUrl);
					values.put("adClickParams", adSplashItem.adClickParams);
					values.put("addCoordinate", adSplashItem.addCoordinate);
					values.put("adShowParams", adSplashItem.adShowParams);
					values.put("mdPsw", adSplashItem.md5);
					values.put("splashShowType", adSplashItem.splashShowType);
					values.put("pageType", adSplashItem.pageType);
					values.put("appStar", adSplashItem.appStar);
					values.put("desc", adSplashItem.desc);
					// Inverted encoding, true as 0, matching the == 0 reads in getDatas.
					values.put("isShowAdSign", adSplashItem.isShowAdSign ? 0 : 1);
					values.put("showAlert", adSplashItem.showAlert ? 0 : 1);
					values.put("openType", adSplashItem.openType != null ? adSplashItem.openType.id : 0);
					values.put("sdkType", adSplashItem.sdkType != null ? adSplashItem.sdkType.id : 0);
					values.put("session_id", TextUtils.isEmpty(adSplashItem.sessionId) ? "" : adSplashItem.sessionId);
					values.put("locationRuleType", adSplashItem.locationRuleType);
					values.put("skipListShowMonitoring", TextUtils.isEmpty(adSplashItem.skipListShowMonitoring) ? "" : adSplashItem.skipListShowMonitoring);
					// Gson writes a null paramsLinkNode as the text "null", which getDatas reads
					// back as null.
					values.put("skipMode", new Gson().toJson(adSplashItem.paramsLinkNode));
					values.put("advertiser", adSplashItem.advertiser);
					values.put("conversionUrl", adSplashItem.conversionUrl);
					values.put("monitorSendType", adSplashItem.monitorSendType);
					values.put("materialMD5", adSplashItem.materialMD5);
					if (adSplashItem.downloadMonitors != null) {
						values.put("adStatDownStartUrl", adSplashItem.downloadMonitors.adStatDownStartUrl);
						values.put("adStatDownFinishUrl", adSplashItem.downloadMonitors.adStatDownFinishUrl);
						values.put("adStatInstallFinishUrl", adSplashItem.downloadMonitors.adStatInstallFinishUrl);
						values.put("adStatDownStartParams", adSplashItem.downloadMonitors.adStatDownStartParams);
						values.put("adStatDownFinishParams", adSplashItem.downloadMonitors.adStatDownFinishParams);
						values.put("adStatInstallFinishParams", adSplashItem.downloadMonitors.adStatInstallFinishParams);
						values.put("AdStatActiveParams", adSplashItem.downloadMonitors.adStatActiveParams);
						values.put("AdStatActiveUrl", adSplashItem.downloadMonitors.adStatActiveUrl);
						values.put("AdStatOpenParams", adSplashItem.downloadMonitors.adStatOpenParams);
						values.put("AdStatOpenUrl", adSplashItem.downloadMonitors.adStatOpenUrl);
					}
					// 图片可变素材，将SplashShakeInfo列表以JSON保存
					if (adSplashItem.adSplashShakeInfoList != null && !adSplashItem.adSplashShakeInfoList.isEmpty()) {
						JSONArray jsonArray = new JSONArray();
						for (AdSplashShakeInfo adShakeInfo : adSplashItem.adSplashShakeInfoList) {
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("imageIndex", adShakeInfo.getImageIndex());
								if (adShakeInfo.getImageInfo() != null && !TextUtils.isEmpty(adShakeInfo.getImageInfo().imageUrl)) {
									jsonObject.put("imageInfo_url", adShakeInfo.getImageInfo().imageUrl);
									jsonObject.put("imageInfo_width", adShakeInfo.getImageInfo().width);
									jsonObject.put("imageInfo_height", adShakeInfo.getImageInfo().height);

									jsonObject.put("showStaticsUrl", adShakeInfo.getShowStaticsUrl());
									jsonObject.put("adStatShowParams", adShakeInfo.getAdStatShowParams());
									jsonObject.put("localFilePath", adShakeInfo.getLocalFilePath());
									jsonObject.put("md5", adShakeInfo.getMd5());
									jsonArray.put(jsonObject);
								}
						}
						if (jsonArray.length() > 0) {
							values.put("adSPlashShakeInfo", jsonArray.toString());
							MJLogger.v("zdxshakesplash", " 存入数据库--- " + jsonArray.toString());
						}
					}

					if (adSplashItem.weChatMiniProgram != null) {
						values.put("miniProgramPath", adSplashItem.weChatMiniProgram.miniProgramPath);
						values.put("miniProgramUserName", adSplashItem.weChatMiniProgram.miniProgramUserName);
						values.put("miniProgramType", adSplashItem.weChatMiniProgram.miniProgramType);
					}
					values.put("isShowLogo", adSplashItem.isShowLogo);
					if (adSplashItem.logo != null) {
						values.put("logoUrl", adSplashItem.logo.imageUrl);
						values.put("logoImageId", adSplashItem.logo.imageId);
						values.put("logoWidth", adSplashItem.logo.width);
						values.put("logoHeight", adSplashItem.logo.height);
					}
					// parseLocationInfos can read this back only if each LocationInfo's toString
					// gives "level,cityId"; an empty list stores "", and getDatas then drops the
					// ad when its locationRuleType is 0.
					String locationInfos = "";
					if (adSplashItem.locationInfos != null && adSplashItem.locationInfos.size() > 0) {
						for (LocationInfo item : adSplashItem.locationInfos) {
							if (item != null) {
								locationInfos = (locationInfos + item.toString() + ";");
							}
						}
					}
					values.put("locationInfos", locationInfos);
					database.replace("SplashAdInfo", null, values);
				}
				database.setTransactionSuccessful();
			}
		} catch (Exception e) {
			MJLogger.e("SplashDbManager", e);
		} finally {
			if (database != null) {
				try {
					database.endTransaction();
					database.close();
				} catch (Exception e) {
					MJLogger.e("SplashDbManager", e);
				}
			}
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}

	/**
	 * Removes every row in one statement; cached files on disk are left alone, unlike in
	 * checkAndDeleteLocalFile.
	 */
	@Override
	public synchronized void deleteData() {
		if (dbHelper == null) {
			return;
		}
		SQLiteDatabase database = null;
		try {
			database = dbHelper.getWritableDatabase();
			if (database != null) {
				database.beginTransaction();
				String sql = ("DELETE FROM SplashAdInfo;");
				database.execSQL(sql);
				database.setTransactionSuccessful();
			}
		} catch (Exception e) {
			MJLogger.e("SplashDbManager", e);
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}

	// 100010000000~200000000000 以及 200000000001 以上的id不入库
	private boolean isValidAdId(long adId) {
		// Together the two ranges reject every id from 100010000000 upward: 100009999999 is
		// stored, 100010000000 is not, and zero or negative ids pass.
		if (adId >= 100010000000L && adId <= 200000000000L) {
			return false;
		}

		if (adId >= 200000000001L) {
			return false;
		}
		return true;
	}
}
