/*
 * Reads a bundled, read-only SQLite city table to build province and city lists, keyword search
 * results, hot-city lists and localized names. The constructor first copies the packaged database
 * into the app's database directory if it is absent. It then opens a dynamically downloaded copy
 * when DynamicLoadManager reports one ready, and the copied file otherwise. Every query runs
 * against that single `database` field, which stays null if opening fails. The three list-search
 * methods check for null and return empty lists, while the other queries reach it inside try
 * blocks that log and return their empty or default result. Localized columns are picked by
 * appending the lowercased current language name to "name_" or "parent_name_".
 */
package com.dradenix.areamanagement.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.areamanagement.R;
import com.dradenix.areamanagement.entity.CityItemRecord;
import com.dradenix.areamanagement.entity.ProvinceCityInfo;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dynamic.DynamicLoadManager;
import com.dradenix.dynamic.DynamicLoadType;
import com.dradenix.http.ugc.bean.CitySearchResultData;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class LocalCityDBHelper {
  public static final String CITY_DB_NAME = "mojicity11.db";
  /**
   * Compared with internal_id in queryArea, where a node with this id is queried by its own cityId
   * instead of its parentId.
   */
  public static final int HK_CITY_ID = 157;
  private Context context;
  /**
   * Null when opening failed; opened OPEN_READONLY, so no method here writes through it.
   */
  private SQLiteDatabase database = null;

  /**
   * One row of the city table as returned by queryCity, queryProvince and queryArea.
   */
  public static class CityInfo {
    public String cityName;
    public int cityId;
    public int internal_id;
    public int parentId;
    public boolean isNode;
    public String provinceName = "";
    /**
     * queryCity and queryArea set this to the CityInfo they were queried with; queryProvince sets
     * it to the record itself.
     */
    @Nullable public CityInfo parentCityInfo;

    @Override public String toString() {
      return "CityInfo{"
              + "cityName='" + cityName + '\''
              + ", cityId=" + cityId
              + ", internal_id=" + internal_id
              + ", isNode=" + isNode
              + ", parentId=" + parentId
              + '}';
    }
  }

  /**
   * The copy runs before opening so the fallback path at the database directory exists on first
   * launch. When the dynamic database is not ready, a download is started and this instance still
   * opens the local copy; a downloaded file is used only by an instance built once it is ready.
   */
  public LocalCityDBHelper(Context context) {
    this.context = context;
    copyBundledDatabase();
    try {
      String localFilePath = null;
      if (DynamicLoadManager.isTypeReady(DynamicLoadType.CITY_DB)) {
        localFilePath = DynamicLoadManager.getLocalFilePath(this.context, DynamicLoadType.CITY_DB);
        // A path reported as "UNKNOWN" is treated like no path at all.
        if (TextUtils.isEmpty(localFilePath) || "UNKNOWN".equalsIgnoreCase(localFilePath)) {
          localFilePath = null;
        }
      } else {
        DynamicLoadManager.startDownloadByType(this.context, DynamicLoadType.CITY_DB);
      }
      // Reached both when no download is ready and when the reported path was rejected above.
      if (TextUtils.isEmpty(localFilePath) || "UNKNOWN".equalsIgnoreCase(localFilePath)) {
        localFilePath = this.context.getDatabasePath(CITY_DB_NAME).getAbsolutePath();
      }
      // openDatabase throws if the file is missing or unreadable, which the catch turns into a
      // null database.
      database = SQLiteDatabase.openDatabase(localFilePath, null, SQLiteDatabase.OPEN_READONLY);
    } catch (Exception e) {
      database = null;
    }
  }

  /**
   * Selects the cities whose parent_name_cn equals the province name and strips that name as a
   * prefix when the city name is longer. For example, with provinceName "AB", "ABC" becomes "C"
   * and "AB" stays "AB". Rows with an empty name are skipped, internal_id is kept as a string, and
   * a failed query yields an empty list.
   */
  private ArrayList<ProvinceCityInfo.City> loadCitiesByProvince(ProvinceCityInfo p) {
    ArrayList<ProvinceCityInfo.City> temp = new ArrayList<>();
    String sql = "select name_cn , internal_id from city where parent_name_cn = '" + p.provinceName + "';";
    Cursor cursor = null;
    try {
    cursor = this.database.rawQuery(sql, null);
    } catch (Exception e) {
      MJLogger.e("LocalCityDBHelper", e);
    }
    if (cursor != null) {
      while (cursor.moveToNext()) {
        String cityname = cursor.getString(cursor.getColumnIndex("name_cn"));
        String internal_id = cursor.getString(cursor.getColumnIndex("internal_id"));

        if (TextUtils.isEmpty(cityname)) {
          continue;
        }

        ProvinceCityInfo.City city = new ProvinceCityInfo.City();

        if (cityname.startsWith(p.provinceName)) {
          if (cityname.length() > p.provinceName.length()) {
            cityname = cityname.substring(p.provinceName.length());
          }
        }

        city.name = cityname;
        city.city_id = internal_id;

        temp.add(city);
      }
      cursor.close();
    }
    return temp;
  }

  /**
   * Top-level rows are those with parent_id = -1; each becomes a ProvinceCityInfo whose id is
   * city_id.
   */
  public List<ProvinceCityInfo> findProvinceCityInfo() {
    List<ProvinceCityInfo> info = new ArrayList<>();
    String sql = "select city_id,name_cn from city where parent_id = -1 ;";
    Cursor cursor = null;
    try {
      cursor = this.database.rawQuery(sql, null);
    } catch (Exception e) {
      MJLogger.e("LocalCityDBHelper", e);
    }
    if (cursor != null) {
      while (cursor.moveToNext()) {
        ProvinceCityInfo p = new ProvinceCityInfo();
        int city_id = cursor.getInt(cursor.getColumnIndex("city_id"));
        String cityName = cursor.getString(cursor.getColumnIndex("name_cn"));
        p.provinceId = city_id;
        p.provinceName = cityName;
        info.add(p);
      }
      cursor.close();
    }
    // Cities are loaded only after the province cursor is closed, so one cursor is open at a time;
    // this issues one extra query per province.
    for (ProvinceCityInfo p : info) {
      p.cities = loadCitiesByProvince(p);
    }
    return info;
  }

  /**
   * Copies the raw resource only when the target file is missing, so a file that already exists is
   * never overwritten. The copy goes to a temporary file that is renamed into place only when
   * complete, so a failed write is retried on later runs.
   */
  private void copyBundledDatabase() {
    InputStream myInput = null;
    FileOutputStream myOutput = null;
    try {
      File dbf = context.getDatabasePath(CITY_DB_NAME);
      if (dbf.exists()) {
        return; //do not need copy data
      }
      myInput = context.getResources().openRawResource(R.raw.mojicity);
      File tmp = new File(dbf.getPath() + ".tmp");
      myOutput = new FileOutputStream(tmp);
      byte[] buffer = new byte[1024 * 8];
      int length;
      // read returns -1 at end of stream, which ends the loop.
      while ((length = myInput.read(buffer)) > 0) {
        myOutput.write(buffer, 0, length);
      }
      // Closing before the rename flushes the temp file so the renamed database is complete; the
      // repeated close in finally is harmless for these streams.
      myOutput.close();
      myInput.close();
      tmp.renameTo(dbf);
    } catch (Exception e) {
      MJLogger.e("LocalCityDBHelper", e);
    } finally {
      if (myInput != null) {
        try {
          myInput.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (myOutput != null) {
        try {
          myOutput.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * query the child cities of the given parent
   *
   * @param parentCityInfo
   */
  public synchronized ArrayList<CityInfo> queryCity(@Nullable CityInfo parentCityInfo) {
    ArrayList<CityInfo> cityInfos = new ArrayList<>();
    if (parentCityInfo == null) {
      return cityInfos;
    }
    // Filters on the parent's cityId, not its internal_id, and keeps only rows with parent_node =
    // 0.
    String sql =
        "SELECT name_cn,internal_id,city_id,is_node,parent_id from city WHERE parent_node = 0 AND parent_id = "
            + parentCityInfo.cityId
            + ";";

    Cursor cursor = null;
    try {
      // A closed database yields the empty list without querying.
      if (database.isOpen()) {
        cursor = database.rawQuery(sql, null);
        if (cursor != null) {
          while (cursor.moveToNext()) {
            CityInfo info = new CityInfo();
            String cityName = cursor.getString(cursor.getColumnIndex("name_cn"));
            info.internal_id = cursor.getInt(cursor.getColumnIndex("internal_id"));
            info.cityId = cursor.getInt(cursor.getColumnIndex("city_id"));
            info.cityName = cityName;
            info.parentId = cursor.getInt(cursor.getColumnIndex("parent_id"));
            // Only the stored value 1 counts as a node; any other value reads as false.
            info.isNode = cursor.getInt(cursor.getColumnIndex("is_node")) == 1;
            info.parentCityInfo = parentCityInfo;
            cityInfos.add(info);
          }
        }
      }
    } catch (Exception e) {
      MJLogger.e("LocalCityDBHelper", e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return cityInfos;
  }

  /**
   * Lists the rows whose parent_id is the given cityId, with no parent_node or is_node filter.
   * Names are shortened and cleaned for display, while parentId and isNode are left at their
   * defaults.
   */
  public synchronized ArrayList<CityInfo> queryProvince(@Nullable CityInfo parentCityInfo) {
    ArrayList<CityInfo> cityInfos = new ArrayList<>();
    if (parentCityInfo == null) {
      return cityInfos;
    }
    String sql = "SELECT name_cn,internal_id,city_id from city WHERE parent_id = "
        + parentCityInfo.cityId
        + ";";

    Cursor cursor = null;
    try {
      if (database.isOpen()) {
        cursor = database.rawQuery(sql, null);
        if (cursor != null) {
          while (cursor.moveToNext()) {
            CityInfo info = new CityInfo();
            String cityName = cursor.getString(cursor.getColumnIndex("name_cn"));
            info.internal_id = cursor.getInt(cursor.getColumnIndex("internal_id"));
            info.cityId = cursor.getInt(cursor.getColumnIndex("city_id"));

            //去掉省会那一行记录
            if (parentCityInfo.cityName.equals(cityName)) {
              continue;
            }
            // A leading copy of the parent name is removed when the name is longer, e.g. parent
            // "AB" and row "ABCD" gives "CD".
            if (cityName.startsWith(parentCityInfo.cityName)) {
              if (cityName.length() > parentCityInfo.cityName.length()) {
                cityName = cityName.substring(parentCityInfo.cityName.length());
              }
            }
            // replace removes every occurrence of the character anywhere in the name, not only a
            // trailing one.
            info.cityName = cityName.replace("市","");

            info.parentCityInfo = info;
            cityInfos.add(info);
          }
        }
      }
    } catch (Exception e) {
      MJLogger.e("LocalCityDBHelper", e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return cityInfos;
  }

  /**
   * Lists node rows (is_node = 1) under a chosen parent id, leaving out a fixed set of internal_id
   * values. For a node parent other than the one whose internal_id is HK_CITY_ID, it queries the
   * node's own parent, which gives its siblings. For example, a node with parentId 12, cityId 40
   * and internal_id 300 queries parent_id 12, while the same fields with internal_id 157 query 40.
   * Non-node parents always use cityId.
   */
  public synchronized ArrayList<CityInfo> queryArea(@Nullable CityInfo parentCityInfo) {
    ArrayList<CityInfo> cityInfos = new ArrayList<>();

    if (parentCityInfo == null) {
      return cityInfos;
    }
    String sql = "SELECT name_cn,internal_id,city_id from city WHERE  is_node = 1 AND internal_id NOT IN (609,610,611,613,614,729,1046,1433,38,54,1777,203,406,2119,297,2388,2393,2396,2409,2413,2441,2449,30,382,280,31,2617,3022,3020,3019,3017,3018,3016,3015,5585) AND parent_id = "
        + ((parentCityInfo.isNode && parentCityInfo.internal_id != HK_CITY_ID) ? parentCityInfo.parentId : parentCityInfo.cityId)
        + ";";

    Cursor cursor = null;
    try {
      if (database.isOpen()) {
        cursor = database.rawQuery(sql, null);
        if (cursor != null) {
          while (cursor.moveToNext()) {
            CityInfo info = new CityInfo();
            String cityName = cursor.getString(cursor.getColumnIndex("name_cn"));
            // The prefix removed is the argument's cityName even when the query used its parentId.
            if (cityName.startsWith(parentCityInfo.cityName)) {
              if (cityName.length() > parentCityInfo.cityName.length()) {
                cityName = cityName.substring(parentCityInfo.cityName.length());
              }
            }
            info.internal_id = cursor.getInt(cursor.getColumnIndex("internal_id"));
            info.cityId = cursor.getInt(cursor.getColumnIndex("city_id"));
            info.cityName = cityName;
            info.parentCityInfo = parentCityInfo;
            cityInfos.add(info);
          }
        }
      }
    } catch (Exception e) {
      MJLogger.e("LocalCityDBHelper", e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return cityInfos;
  }

  /**
   * Searches in two phases. Rows matching the key that are nodes become results directly, and
   * their internal_id is remembered. Matching non-node rows only contribute their city_id, and a
   * second query then adds the node rows under those ids. A key starting with a space, or a null
   * database, gives an empty list.
   */
  public List<CitySearchResultData> findSomeLocalCityByKey(String key) {
    List<CitySearchResultData> cities = new ArrayList<>();
    if ((key != null && key.startsWith(" ")) || database == null) {
      return cities;
    }
    String sql = buildSearchSql(key);
    Cursor cursor = null;
    try {
      cursor = database.rawQuery(sql, null);
    } catch (Exception e) {
      MJLogger.e("LocalCityDBHelper", e);
      return cities;
    }
    List<Integer> ids1 = new ArrayList<>();
    List<Integer> ids2 = new ArrayList<>();
    // The enum name, lowercased in buildCitySearchResult, selects the name_ and parent_name_
    // columns to read.
    String currentLanguage = SettingCenter.getInstance().getCurrentLanguage().name();
    if (cursor != null) {
      while (cursor.moveToNext()) {
        if (cursor.getInt(cursor.getColumnIndex("is_node")) == 1) {
          CitySearchResultData resultData = this.buildCitySearchResult(cursor, currentLanguage);
          cities.add(resultData);
          ids1.add(cursor.getInt(cursor.getColumnIndex("internal_id")));
        } else {
          ids2.add(cursor.getInt(cursor.getColumnIndex("city_id")));
        }
      }
      cursor.close();
    }
    if (ids2.size() > 0) {
      // Built from integers only, so no escaping is needed; reached only when ids2 is non-empty.
      String sql2 = "SELECT * FROM city WHERE is_node=1 AND parent_id IN ("
              + this.joinCityIds(ids2)
              + ")";
      MJLogger.d("LocalCityDBHelper", "sql2=" + sql2);
      try {
        cursor = database.rawQuery(sql2, null);
        if (cursor == null) {
          return cities;
        }
      } catch (Exception e) {
        MJLogger.e("LocalCityDBHelper", e);
        return cities;
      }
      while (cursor.moveToNext()) {
        // De-duplicates only against phase-one results by internal_id, so a node matched directly
        // by the key is not added twice.
        if (!ids1.contains(cursor.getInt(cursor.getColumnIndex("internal_id")))) {
          CitySearchResultData resultData = this.buildCitySearchResult(cursor, currentLanguage);
          cities.add(resultData);
        }
      }
      cursor.close();
    }
    return cities;
  }

  @NonNull
  private CitySearchResultData buildCitySearchResult(Cursor cursor, String currentLanguage) {
    CitySearchResultData resultData = new CitySearchResultData();
    resultData.counname = context.getResources().getString(R.string.china);
    String name = cursor.getString(cursor.getColumnIndex("name_" + currentLanguage.toLowerCase(Locale.US)));
    String pname = cursor.getString(cursor.getColumnIndex("parent_name_" + currentLanguage.toLowerCase(Locale.US)));
    resultData.name = name;
    resultData.pname = pname;
    resultData.newId = cursor.getInt(cursor.getColumnIndex("city_id"));
    resultData.id = cursor.getInt(cursor.getColumnIndex("internal_id"));
    return resultData;
  }

  @NonNull
  private String joinCityIds(List<Integer> ids2) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < ids2.size(); i++) {
      if (i != ids2.size() - 1) {
        sb.append(ids2.get(i));
        sb.append(",");
      } else {
        sb.append(ids2.get(i));
      }
    }
    return sb.toString();
  }

  /**
   * Uses the same two-phase search as findSomeLocalCityByKey, producing CityItemRecord values
   * whose provinceName comes from the current language's parent_name_ column.
   */
  public List<CityItemRecord> findSomeCityByKey(String key) {
    List<CityItemRecord> cities = new ArrayList<>();
    if ((key != null && key.startsWith(" ")) || database == null) {
      return cities;
    }
    String languageName = SettingCenter.getInstance().getCurrentLanguage().name();
    String sql = buildSearchSql(key);
    Cursor cursor = null;
    try {
      cursor = database.rawQuery(sql, null);
    } catch (Exception e) {
      MJLogger.e("LocalCityDBHelper", e);
      return cities;
    }
    List<Integer> ids1 = new ArrayList<>();
    List<Integer> ids2 = new ArrayList<>();
    if (cursor != null) {
      while (cursor.moveToNext()) {
        if (cursor.getInt(cursor.getColumnIndex("is_node")) == 1) {
          CityItemRecord record = this.buildCityItemRecord(cursor, languageName);
          record.provinceName = cursor.getString(cursor.getColumnIndex("parent_name_" + languageName.toLowerCase(Locale.US)));
          cities.add(record);
          ids1.add(cursor.getInt(cursor.getColumnIndex("internal_id")));
        } else {
          ids2.add(cursor.getInt(cursor.getColumnIndex("city_id")));
        }
      }
      cursor.close();
    }
    if (ids2.size() > 0) {
      String sql2 = "SELECT * FROM city WHERE is_node=1 AND parent_id IN ("
              + this.joinCityIds(ids2)
              + ")";
      MJLogger.d("LocalCityDBHelper", "sql2=" + sql2);
      try {
        cursor = database.rawQuery(sql2, null);
        if (cursor == null) {
          return cities;
        }
      } catch (Exception e) {
        MJLogger.e("LocalCityDBHelper", e);
        return cities;
      }
      while (cursor.moveToNext()) {
        if (!ids1.contains(cursor.getInt(cursor.getColumnIndex("internal_id")))) {
          CityItemRecord record = this.buildCityItemRecord(cursor, languageName);
          record.provinceName = cursor.getString(cursor.getColumnIndex("parent_name_" + languageName.toLowerCase(Locale.US)));
          cities.add(record);
        }
      }
      cursor.close();
    }
    return cities;
  }

  @NonNull
  private CityItemRecord buildCityItemRecord(Cursor cursor, String languageName) {
    CityItemRecord record = new CityItemRecord();
    record.newCityID = cursor.getInt(cursor.getColumnIndex("city_id"));
    record.cityID = cursor.getInt(cursor.getColumnIndex("internal_id"));
    record.cityName = cursor.getString(cursor.getColumnIndex("name_" + languageName.toLowerCase(Locale.US)));
    return record;
  }

  public List<CityItemRecord> getHotCities() {
    List<CityItemRecord> m_Citys = new ArrayList<>();
    if (database == null) {
      return m_Citys;
    }
    String languageName = SettingCenter.getInstance().getCurrentLanguage().name();
    String countryNum = languageName.toLowerCase();
    // The WHERE clause tests a column of the joined hot_city table, so rows without a match there
    // are dropped. Only listed hot cities with country 'cn' are returned, in that table's id
    // order. The hot table is chosen per language by name suffix.
    String sql = "SELECT * FROM city LEFT JOIN hot_city_" + countryNum + " ON hot_city_" + countryNum + ".city_id = city.internal_id WHERE hot_city_" + countryNum + ".country='cn' ORDER by hot_city_" + countryNum + ".id";
    Cursor cursor = null;
    try {
      cursor = database.rawQuery(sql, null);
    } catch (Exception e) {
      MJLogger.e("LocalCityDBHelper", e);
    }
    if (cursor != null) {
      while (cursor.moveToNext()) {
        CityItemRecord record = this.buildCityItemRecord(cursor, languageName);
        // The province name is always read from parent_name_cn, whatever the current language.
        record.provinceName = cursor.getString(cursor.getColumnIndex("parent_name_cn"));
        m_Citys.add(record);
      }
      cursor.close();
    }
    return m_Citys;
  }

  /**
   * Returns "" for a null info or a non-positive cityId, and the "location" string resource for a
   * located entry, which is checked before the id. Otherwise it returns the current-language name
   * of the row whose internal_id matches. If several rows match, the last one wins; if none match,
   * it returns "".
   */
  public String getLocaleNameByCityId(AreaInfo info) {
    if (info == null) {
      return "";
    }
    if (info.isLocation) {
      return context.getResources().getString(R.string.location);
    }
    if (info.cityId <= 0) {
      return "";
    }
    String localeCityName = "";
    try {
      String currentLanguageName = SettingCenter.getInstance().getCurrentLanguage().name();
      MJLogger.d("TemptestSQLite", " nowLanguageName = " + currentLanguageName);
      String sql = "SELECT * FROM city WHERE internal_id = " + info.cityId;
      Cursor cursor = database.rawQuery(sql, null);
      if (cursor != null) {
        while (cursor.moveToNext()) {
          localeCityName = cursor.getString(cursor.getColumnIndex("name_" + currentLanguageName.toLowerCase(Locale.US)));
          MJLogger.d("TemptestSQLite", " cityName = " + localeCityName);
        }
        cursor.close();
      }
      return localeCityName;
    } catch (Exception e) {
      MJLogger.e("LocalCityDBHelper", e);
      return "";
    }
  }

  /**
   * Prefixes up to interval ancestor names onto the city's name, climbing parent_id links matched
   * against city_id. Climbing stops at parent_id -1, after interval steps, on a null name, or when
   * an ancestor's name already appears in the text. For example, with interval 2, city "C" with
   * parent 5, and row 5 named "P" with parent -1, the result is "PC" and the loop then ends on -1.
   */
  public String getFullNameByCityId(AreaInfo info, int interval) {
    if (info == null) {
      return "";
    }
    // Only a located entry without a positive id returns early; a located entry with an id is
    // resolved like any other.
    if (info.isLocation && info.cityId <= 0) {
      return "";
    }
    String localeCityInfo = "";
    try {
      String currentLanguageName = SettingCenter.getInstance().getCurrentLanguage().name();
      int nowLanguageId = -1;
      String sql = "SELECT * FROM city WHERE internal_id = " + info.cityId;
      Cursor cursor = database.rawQuery(sql, null);
      if (cursor != null) {
        while (cursor.moveToNext()) {
          localeCityInfo = cursor.getString(cursor.getColumnIndex("name_" + currentLanguageName.toLowerCase(Locale.US)));
          // Despite its name, nowLanguageId holds the next parent's city_id, and it stays -1 when
          // no row matched, which skips the loop.
          nowLanguageId = cursor.getInt(cursor.getColumnIndex("parent_id"));
        }
        cursor.close();
      }

      int i = 0;
      while (i < interval && nowLanguageId != -1) {
        sql = "SELECT * FROM city WHERE city_id = " + nowLanguageId;
        cursor = database.rawQuery(sql, null);
        String itemInfo = "";
        if (cursor != null) {
          while (cursor.moveToNext()) {
            itemInfo = cursor.getString(cursor
                .getColumnIndex("name_" + currentLanguageName.toLowerCase(Locale.US)));
            nowLanguageId = cursor.getInt(cursor.getColumnIndex("parent_id"));
          }
          cursor.close();
        }
        // When no ancestor row is found, itemInfo stays "", which every string contains, so the
        // loop ends.
        if (localeCityInfo == null
            || itemInfo == null
            || localeCityInfo.contains(itemInfo)) {
          break;
        }
        localeCityInfo = itemInfo + localeCityInfo;
        i++;
      }
      return localeCityInfo;
    } catch (Exception e) {
      MJLogger.e("LocalCityDBHelper", e);
      return "";
    }
  }

  /**
   * Returns the internal_id of the last row whose name_cn equals the name, as a string, or "" when
   * none matches or the query fails.
   */
  public String getCityIdByName(String cityNameInChinese) {
    String cityId = "";
    String sql = "select internal_id from city where name_cn = '" + escapeSql(cityNameInChinese) + "';";
    Cursor cursor = null;
    try {
      cursor = this.database.rawQuery(sql, null);
    } catch (Exception e) {
      MJLogger.e("LocalCityDBHelper", e);
    }
    if (cursor != null) {
      while (cursor.moveToNext()) {
        cityId = cursor.getString(cursor.getColumnIndex("internal_id"));
      }
      cursor.close();
    }
    return cityId;
  }

  public void close() {
    if (database != null) {
      database.close();
    }
  }

  // doubles single quotes so the value stays inside an SQL string literal
  private static String escapeSql(String value) {
    return value == null ? null : value.replace("'", "''");
  }

  @NonNull
  private String buildSearchSql(String key) {
    String sql;
    String safeKey = escapeSql(key);
    if (containsChinese(key)) {
      sql = "SELECT * FROM city WHERE name_cn LIKE '%"
              + safeKey
              + "%' OR name_hk LIKE '"
              + safeKey
              + "%' OR name_tw LIKE '"
              + safeKey
              + "%' OR zhuyin LIKE '"
              + safeKey
              + "%' OR zy LIKE '"
              + safeKey
              + "%' OR duoyinzi LIKE '%"
              + safeKey
              + "%' OR parent_name_cn LIKE '%"
              + safeKey
              + "%'";
    } else {
      sql = "SELECT * FROM city WHERE pinyin LIKE '"
              + safeKey
              + "%' OR pym LIKE '"
              + safeKey
              + "%' OR zhuyin LIKE '"
              + safeKey
              + "%' OR zy LIKE '"
              + safeKey
              + "%' OR name_en LIKE '"
              + safeKey
              + "%' OR duoyinzi LIKE '%"
              + safeKey
              + "%' OR parent_name_cn LIKE '%"
              + safeKey
              + "%'";
    }
    MJLogger.d("LocalCityDBHelper", "sql=" + sql);
    return sql;
  }

  /**
   * True when any character falls in the regex's range, U+4E00 to U+9FA5; null or empty input
   * gives false. The pattern is compiled again on each call.
   */
  public boolean containsChinese(String string) {
    if (TextUtils.isEmpty(string)) {
      return false;
    } else {
      String regex = "[一-龥]";
      Pattern p = Pattern.compile(regex);
      return p.matcher(string).find();
    }
  }
}
