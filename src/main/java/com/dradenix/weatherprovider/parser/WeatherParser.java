/*
 * Converts a decoded weather response message into the app's own weather model objects by copying
 * fields into objects the caller supplies. parseWeather is the entry point. It fills one chosen
 * city detail, then the festival, splash, version and other top-level parts, and optionally the
 * radar data. It then reports whether the result names a real city. Each section helper first
 * checks whether its message part is present, then copies fields, often only when the matching
 * has-check passes, and appends nested items to the target's lists. Most helpers also clear the
 * target's empty flag. parseAvatar is public and is used for both the detail's avatar and the
 * advertisement's avatar, and layers and splashes are sorted after they are parsed.
 */
package com.dradenix.weatherprovider.parser;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.weather.bean.protobuf.GarveNia;
import com.dradenix.weatherprovider.data.Advertisement;
import com.dradenix.weatherprovider.data.AlertList;
import com.dradenix.weatherprovider.data.Aqi;
import com.dradenix.weatherprovider.data.Avatar;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.FestivalList;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.ForecastHourList;
import com.dradenix.weatherprovider.data.Image;
import com.dradenix.weatherprovider.data.IndexList;
import com.dradenix.weatherprovider.data.SplashList;
import com.dradenix.weatherprovider.data.Version;
import com.dradenix.weatherprovider.data.Voice;
import com.dradenix.weatherprovider.data.Weather;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has only static methods and no fields, so every result is written into the model objects the
 * caller passes in.
 */
public final class WeatherParser {

    /**
     * Builds a new Image from the message. Image, width and height are always copied, while the
     * two callback strings are set only when present; otherwise they keep the new Image's
     * defaults.
     */
    private static Image parseImage(GarveNia.Weather.Image image) {
        Image result = new Image();
        result.mImage = image.getImage();
        result.mWidth = image.getWidth();
        result.mHeight = image.getHeight();
        if (image.hasCallback()) {
            result.mCallback = image.getCallback();
        }
        if (image.hasCallbackClose()) {
            result.mCallbackClose = image.getCallbackClose();
        }
        return result;
    }

    /**
     * Fills the given advertisement only when the detail carries one; otherwise the advertisement
     * is left untouched, including its empty flag. The ad avatar goes through parseAvatar, and
     * each ad entry is appended to mAd in message order, so any ads already in the list are kept
     * ahead of the new ones.
     */
    private static void parseAdvertisement(GarveNia.Weather.Detail detail,
                                           Advertisement advertisement) {
        if (detail.hasAdvertisement()) {
            GarveNia.Weather.Detail.Advertisement temAd = detail.getAdvertisement();
            advertisement.mUpdatetime = temAd.getUpdatetime();
            advertisement.mAvatarForceUpdate = temAd.getAvatarForceUpdate();
            parseAvatar(temAd.getAvatar(), advertisement.mAvatar);

            List<GarveNia.Weather.Detail.Advertisement.Ad> list = temAd.getAdList();
            for (GarveNia.Weather.Detail.Advertisement.Ad ad : list) {
                // Ad is an inner class, so each entry is created through the owning advertisement
                // instance.
                Advertisement.Ad temA = advertisement.new Ad();
                temA.mPosition = ad.getPosition();
                temA.mForceUpdate = ad.getForceUpdate();
                temA.mEndTime = ad.getEndTime();
                temA.mStartTime = ad.getStartTime();

                // An ad without an item keeps the new Ad's default mItem. Inside an item, every
                // field except the id is copied only when present, and the image is converted
                // through parseImage.
                if (ad.hasItem()) {
                    GarveNia.Weather.Detail.Advertisement.Ad.Item temItem = ad.getItem();
                    if (temItem.hasType()) {
                        temA.mItem.mType = temItem.getType();
                    }
                    if (temItem.hasTitle()) {
                        temA.mItem.mTitle = temItem.getTitle();
                    }
                    if (temItem.hasDescription()) {
                        temA.mItem.mDescription = temItem.getDescription();
                    }
                    if (temItem.hasIcon()) {
                        temA.mItem.mIcon = temItem.getIcon();
                    }
                    if (temItem.hasImage()) {
                        temA.mItem.mImage = parseImage(temItem.getImage());
                    }
                    if (temItem.hasUrl()) {
                        temA.mItem.mUrl = temItem.getUrl();
                    }
                    if (temItem.hasShowType()) {
                        temA.mItem.mShowType = temItem.getShowType();
                    }
                    // The id has no presence check, so it takes whatever the getter returns even
                    // when the item does not set it.
                    temA.mItem.mId = temItem.getId();
                    if (temItem.hasCallback()) {
                        temA.mItem.mCallback = temItem.getCallback();
                    }
                    if (temItem.hasIconCallback()) {
                        temA.mItem.mIconCallback = temItem.getIconCallback();
                    }
                }
                advertisement.mAd.add(temA);
            }

            // The advertisement counts as non-empty as soon as the section exists, even if it held
            // zero ads.
            advertisement.setEmpty(false);
        }
    }

    /**
     * Copies the alert section only when present. Each alert is appended to mAlert in message
     * order, and its notices are added to that alert's own mNotices list.
     */
    private static void parseAlertList(GarveNia.Weather.Detail detail, AlertList alertList) {
        if (detail.hasAlertList()) {
            GarveNia.Weather.Detail.AlertList temAlertList = detail.getAlertList();
            alertList.mUpdatetime = temAlertList.getUpdatetime();
            alertList.mForceUpdate = temAlertList.getForceUpdate();

            List<GarveNia.Weather.Detail.AlertList.Alert> list = temAlertList.getAlertList();
            for (GarveNia.Weather.Detail.AlertList.Alert alert : list) {
                AlertList.Alert temAlert = alertList.new Alert();
                temAlert.mIcon = alert.getIcon();
                temAlert.mContent = alert.getContent();
                temAlert.mName = alert.getName();
                temAlert.mLevel = alert.getLevel();
                temAlert.mPublishTime = alert.getPublishTime();
                temAlert.mReliveTime = alert.getReliveTime();
                // The publishing sector is the only alert field checked for presence; every other
                // alert field is copied unconditionally.
                if (alert.hasPublishSector()) {
                    temAlert.mPublishSector = alert.getPublishSector();
                }
                temAlert.mIconDesc = alert.getIconDesc();
                temAlert.mId = alert.getId();
                temAlert.mNotices.addAll(alert.getNoticesList());
                temAlert.mAlertTypeId = alert.getAlertTypeId();
                alertList.mAlert.add(temAlert);
            }

            // The alert list is marked non-empty once the section exists, even when it contains no
            // alerts.
            alertList.setEmpty(false);
        }
    }

    /**
     * Copies the five air-quality values as they are and marks the target non-empty. With no AQI
     * section the target is not touched at all.
     */
    private static void parseAqi(GarveNia.Weather.Detail detail, Aqi aqi) {
        if (detail.hasAqi()) {
            GarveNia.Weather.Detail.AQI temAqi = detail.getAqi();
            aqi.mDescription = temAqi.getDescription();
            aqi.mForceUpdate = temAqi.getForceUpdate();
            aqi.mLevel = temAqi.getLevel();
            aqi.mUpdatetime = temAqi.getUpdatetime();
            aqi.mValue = temAqi.getValue();

            aqi.setEmpty(false);
        }
    }

    /**
     * Copies current conditions when present. Core readings are copied unconditionally, while
     * sunrise, sunset, dew point, wind speeds, port flag, warning fields, push text, widget
     * background and the two ids are set only when present. An absent one keeps the target's
     * previous value.
     */
    private static void parseCondition(GarveNia.Weather.Detail detail, Condition condition) {
        if (detail.hasCondition()) {
            GarveNia.Weather.Detail.Condition temCondition = detail.getCondition();
            condition.mIcon = temCondition.getIcon();
            condition.mCondition = temCondition.getCondition();
            condition.mTemperature = temCondition.getTemperature();
            condition.mRealFeel = temCondition.getRealFeel();
            condition.mHumidity = temCondition.getHumidity();
            condition.mPressure = temCondition.getPressure();
            condition.mWindLevel = temCondition.getWindLevel();
            condition.mWindDir = temCondition.getWindDir();
            condition.mUvi = temCondition.getUvi();

            if (temCondition.hasSunRise()) {
                condition.mSunRise = temCondition.getSunRise();
            }

            if (temCondition.hasSunSet()) {
                condition.mSunSet = temCondition.getSunSet();
            }

            condition.mLunarDate = temCondition.getLunarDate();
            if (temCondition.hasDewPoint()) {
                condition.mDewPoint = temCondition.getDewPoint();
            }

            // Update time, tips and special-weather text have no presence check and take the
            // getter's value even when unset.
            condition.mUpdatetime = temCondition.getUpdatetime();
            condition.mTips = temCondition.getTips();
            condition.mSpecialWeather = temCondition.getSpecialWeather();

            if (temCondition.hasWindSpeeds()) {
                condition.mWindSpeeds = temCondition.getWindSpeeds();
            }

            if (temCondition.hasIsPort()) {
                condition.mIsPort = temCondition.getIsPort();
            }

            if (temCondition.hasWarnIcon()) {
                condition.mWarnIcon = temCondition.getWarnIcon();
            }

            if (temCondition.hasWarnTitle()) {
                condition.mWarnTitle = temCondition.getWarnTitle();
            }

            if (temCondition.hasWarnDesc()) {
                condition.mWarnDesc = temCondition.getWarnDesc();
            }

            if (temCondition.hasWarnUrl()) {
                condition.mWarnUrl = temCondition.getWarnUrl();
            }

            if (temCondition.hasWarnCode()) {
                condition.mWarnCode = temCondition.getWarnCode();
            }

            if (temCondition.hasWeatherPush()) {
                condition.mWeatherPush = temCondition.getWeatherPush();
            }

            // The widget background is a nested image message and is converted through parseImage.
            if (temCondition.hasWidgetBg()) {
                condition.mWidgetBg = parseImage(temCondition.getWidgetBg());
            }

            if (temCondition.hasWarnId()) {
                condition.mWarnId = temCondition.getWarnId();
            }

            if (temCondition.hasComfortId()) {
                condition.mComfortId = temCondition.getComfortId();
            }

            condition.setEmpty(false);
        }
    }

    /**
     * Fills the detail from the entry at index in the response's detail list. An index at or past
     * the end, for example 1 when there is one detail, returns at once and leaves the detail as it
     * was. A negative index passes this check and makes get throw, which parseWeather turns into
     * false. Sections are filled in this order: conditions, day and hour forecasts, indices,
     * alerts, AQI and avatar, then city identity, advertisement, voice and the remaining location
     * fields.
     */
    private static void parseDetail(GarveNia.Weather weather, Detail detail, int index) {
        if (weather.getDetailCount() <= index) {
            return;
        }

        GarveNia.Weather.Detail temDetail = weather.getDetailList().get(index);
        parseCondition(temDetail, detail.mCondition);
        // Unlike the other sections, the forecast is passed without a presence check. It is
        // therefore parsed whenever the getter returns a message, even one with no days.
        parseForecastDayList(temDetail.getForecast(), detail.mForecastDayList);
        parseForecastHourList(temDetail, detail.mForecastHourList);
        parseIndexList(temDetail, detail.mIndexList);
        parseAlertList(temDetail, detail.mAlertList);
        parseAqi(temDetail, detail.mAqi);
        // The detail's avatar goes through the public parseAvatar, which also decides that
        // avatar's empty flag.
        parseAvatar(temDetail.getAvatar(), detail.mAvatar);

        // City identity fields are copied unconditionally. parseWeather's final check relies on
        // the mCityId and mCityName set here.
        detail.mTimeStamp = temDetail.getTimestamp();
        detail.mCityId = temDetail.getCityId();
        detail.mCityName = temDetail.getCityName();
        detail.mTimeZone = temDetail.getTimezone();

        parseAdvertisement(temDetail, detail.mAdvertisement);

        detail.mWeatherShare = temDetail.getWeatherShare();
        parseVoice(temDetail, detail.mVoice);
        detail.mRetry = temDetail.getRetry();
        // mHasShort keeps its previous value when the response does not carry the flag.
        if (temDetail.hasHasShort()) {
            detail.mHasShort = temDetail.getHasShort();
        }
        detail.cityBriefName = temDetail.getCityBriefName();
        detail.pCityId = temDetail.getPCityId();
        detail.pCityName = temDetail.getPCityName();
        detail.isSpot = temDetail.getIsSpot();
        detail.country = temDetail.getCountry();
        detail.lat = temDetail.getLat();
        detail.lon = temDetail.getLon();
        detail.ianaTimeZone = temDetail.getIanaTimeZone();
        detail.resType = temDetail.getResType();
    }

    /**
     * Maps each dynamic animation message to a new object, one per entry and in the same order.
     * The three flags are ints in the message: exactly 1 becomes true, and any other present
     * value, such as 0 or 2, becomes false. An absent flag or name keeps the new object's default.
     */
    private static List<Avatar.DynamicAnimation> parseDynamicAnimations(List<GarveNia.Weather.Detail.Avatar.DynamicAnimations>
                                                                                dynamicAnimationsList) {
        List<Avatar.DynamicAnimation> dynamicAnimations = new ArrayList<>(dynamicAnimationsList.size());
        Avatar.DynamicAnimation dynamicAnimation;

        for (GarveNia.Weather.Detail.Avatar.DynamicAnimations tempDynamic : dynamicAnimationsList) {
            dynamicAnimation = new Avatar.DynamicAnimation();
            if (tempDynamic.hasRepeat()) {
                dynamicAnimation.isRepeat = tempDynamic.getRepeat() == 1 ? true : false;
            }
            if (tempDynamic.hasIsSurprise()) {
                dynamicAnimation.isSurprise = tempDynamic.getIsSurprise() == 1 ? true : false;
            }
            if (tempDynamic.hasRandom()) {
                dynamicAnimation.isRandom = tempDynamic.getRandom() == 1 ? true : false;
            }
            if (tempDynamic.hasName()) {
                dynamicAnimation.animationName = tempDynamic.getName();
            }
            dynamicAnimations.add(dynamicAnimation);
        }
        return dynamicAnimations;
    }

    /**
     * Appends each festival to mFestival with every field copied unconditionally. Nothing happens
     * when the section is absent, and this method does not change any empty flag.
     */
    private static void parseFestivalList(GarveNia.Weather weather, FestivalList festivalList) {
        if (weather.hasFestivalList()) {
            GarveNia.Weather.FestivalList temFestivalList = weather.getFestivalList();
            festivalList.mUpdatetime = temFestivalList.getUpdatetime();
            List<GarveNia.Weather.FestivalList.Festival> list = temFestivalList.getFestivalList();
            if (list != null) {
                for (GarveNia.Weather.FestivalList.Festival festival : list) {
                    FestivalList.Festival temfestival = festivalList.new Festival();
                    temfestival.mDate = festival.getDate();
                    temfestival.mName = festival.getName();
                    temfestival.mUrl = festival.getUrl();
                    temfestival.mContent = festival.getContent();
                    temfestival.mIcon = festival.getIcon();
                    temfestival.mType = festival.getType();
                    temfestival.mShow = festival.getShow();
                    temfestival.mPush = festival.getPush();
                    temfestival.mPushIcon = festival.getPushIcon();
                    temfestival.mPushTitle = festival.getPushTitle();
                    festivalList.mFestival.add(temfestival);
                }
            }
        }
    }

    /**
     * Fills the day forecast list from the given forecast message. Each day is appended to
     * mForecastDay in message order. Sunrise, sunset, traffic limit, dressing, wind description,
     * lunar date and AQI fields are copied only when present.
     */
    private static void parseForecastDayList(GarveNia.Weather.Detail.ForecastDayList tempFdl,
                                             ForecastDayList forecastDayList) {
        if (tempFdl != null) {

            forecastDayList.mUpdatetime = tempFdl.getUpdatetime();
            List<GarveNia.Weather.Detail.ForecastDayList.ForecastDay> list = tempFdl.getForecastDayList();
            for (GarveNia.Weather.Detail.ForecastDayList.ForecastDay fd : list) {
                ForecastDayList.ForecastDay temFd = forecastDayList.new ForecastDay();
                temFd.mIconDay = fd.getIconDay();
                temFd.mIconNight = fd.getIconNight();
                temFd.mConditionDay = fd.getConditionDay();
                temFd.mConditionNight = fd.getConditionNight();
                temFd.mTemperatureHigh = fd.getTemperatureHigh();
                temFd.mTemperatureLow = fd.getTemperatureLow();
                temFd.mWindLevelDay = fd.getWindLevelDay();
                temFd.mWindLevelNight = fd.getWindLevelNight();
                temFd.mWindDirDay = fd.getWindDirDay();
                temFd.mWindDirNight = fd.getWindDirNight();

                if (fd.hasSunRise()) {
                    temFd.mSunRise = fd.getSunRise();
                }

                if (fd.hasSunSet()) {
                    temFd.mSunSet = fd.getSunSet();
                }

                // Predict date and the daytime and nighttime wind speeds have no presence check.
                temFd.mPredictDate = fd.getPredictDate();
                temFd.mWindSpeedDay = fd.getWindSpeedDay();
                temFd.mWindSpeedNight = fd.getWindSpeedNight();

                if (fd.hasLimitTail()) {
                    temFd.mLimitTail = fd.getLimitTail();
                }
                // Dressing items are created through the list instance and appended to the day's
                // own mDressing, each with its image converted by parseImage. The dressing URL is
                // optional, and the description is always copied.
                if (fd.hasDressing()) {
                    GarveNia.Weather.Detail.ForecastDayList.ForecastDay.Dressing tempDressing = fd.getDressing();
                    temFd.mDressing.mDescription = tempDressing.getDescription();

                    if (tempDressing.hasUrl()) {
                        temFd.mDressing.mUrl = tempDressing.getUrl();
                    }

                    List<GarveNia.Weather.Detail.ForecastDayList.ForecastDay.Dressing.Item> tempList = tempDressing.getItemList();
                    for (GarveNia.Weather.Detail.ForecastDayList.ForecastDay.Dressing.Item tempItem : tempList) {
                        ForecastDayList.Item item = forecastDayList.new Item();
                        item.mIndex = tempItem.getIndex();
                        item.mWapUrl = tempItem.getWapUrl();
                        item.mImage = parseImage(tempItem.getImage());
                        temFd.mDressing.mItem.add(item);
                    }
                }

                if (fd.hasLimitType()) {
                    temFd.mLimitType = fd.getLimitType();
                }
                if (fd.hasLimitNumber()) {
                    temFd.mLimitNumber = fd.getLimitNumber();
                }
                if (fd.hasWindLevelDesc()) {
                    temFd.mWindLevelDesc = fd.getWindLevelDesc();
                }
                if (fd.hasWindDirDesc()) {
                    temFd.mWindDirDesc = fd.getWindDirDesc();
                }
                if (fd.hasWindSpeedDays()) {
                    temFd.mWindSpeedDays = fd.getWindSpeedDays();
                }
                if (fd.hasWindSpeedNights()) {
                    temFd.mWindSpeedNights = fd.getWindSpeedNights();
                }
                if (fd.hasLunarDate()) {
                    temFd.mLunarDate = fd.getLunarDate();
                }
                if (fd.hasAqiDescription()) {
                    temFd.mAqiDescription = fd.getAqiDescription();
                }
                if (fd.hasAqiLevel()) {
                    temFd.mAqiLevel = fd.getAqiLevel();
                }
                if (fd.hasAqiValue()) {
                    temFd.mAqiValue = fd.getAqiValue();
                }
                if (fd.hasAqiBriefDescription()) {
                    temFd.mAqiBriefDescription = fd.getAqiBriefDescription();
                }

                forecastDayList.mForecastDay.add(temFd);
            }

            forecastDayList.setEmpty(false);
        }
    }

    /**
     * Copies the hourly forecast when present and appends each hour to mForecastHour in message
     * order. Only dew point and cloud cover are checked for presence.
     */
    private static void parseForecastHourList(GarveNia.Weather.Detail detail, ForecastHourList forecastHourList) {
        if (detail.hasForecastHourList()) {
            GarveNia.Weather.Detail.ForecastHourList tempFhl = detail.getForecastHourList();
            forecastHourList.mUpdatetime = tempFhl.getUpdatetime();
            forecastHourList.mHasAqi = tempFhl.getHasAqi();
            List<GarveNia.Weather.Detail.ForecastHourList.ForecastHour> list = tempFhl.getForecastHourList();
            for (GarveNia.Weather.Detail.ForecastHourList.ForecastHour fh : list) {
                ForecastHourList.ForecastHour temFh = forecastHourList.new ForecastHour();
                temFh.mIcon = fh.getIcon();
                temFh.mCondition = fh.getCondition();
                temFh.mTemperature = fh.getTemperature();
                temFh.mRealFeel = fh.getRealFeel();
                temFh.mHumidity = fh.getHumidity();
                temFh.mPressure = fh.getPressure();
                temFh.mWindLevel = fh.getWindLevel();
                temFh.mWindDir = fh.getWindDir();
                temFh.mUvi = fh.getUvi();
                if (fh.hasDewPoint()) {
                    temFh.mDewPoint = fh.getDewPoint();
                }
                if (fh.hasCloudCover()) {
                    temFh.mCloudCover = fh.getCloudCover();
                }
                temFh.mPredictTime = fh.getPredictTime();
                temFh.mWindSpeed = fh.getWindSpeed();
                temFh.mAqiDesc = fh.getAqiDesc();
                temFh.mAqiLevel = fh.getAqiLevel();
                temFh.mAqiValue = fh.getAqiValue();
                // The hour is added before its last three fields are set. Those fields still show
                // through the list, because the list holds the same object.
                forecastHourList.mForecastHour.add(temFh);
                temFh.mWindDesc = fh.getWindDesc();
                temFh.mTemperatureDesc = fh.getTemperatureDesc();
                temFh.mHumidityDesc = fh.getHumidityDesc();
            }

            forecastHourList.setEmpty(false);
        }
    }

    /**
     * Copies the index list when present. Each entry's URL and icon URL are optional, the other
     * fields are copied unconditionally, and entries are appended in message order.
     */
    private static void parseIndexList(GarveNia.Weather.Detail detail, IndexList indexList) {
        if (detail.hasIndexList()) {
            GarveNia.Weather.Detail.IndexList tempIndexList = detail.getIndexList();
            indexList.mUpdatetime = tempIndexList.getUpdatetime();
            List<GarveNia.Weather.Detail.IndexList.Index> list = tempIndexList.getIndexList();
            for (GarveNia.Weather.Detail.IndexList.Index i : list) {
                IndexList.Index temI = indexList.new Index();
                temI.mDescription = i.getDescription();
                temI.mTitle = i.getTitle();
                temI.mCode = i.getCode();

                if (i.hasUrl()) {
                    temI.mUrl = i.getUrl();
                }

                if (i.hasIconUrl()) {
                    temI.mIconUrl = i.getIconUrl();
                }
                temI.mRecommend = i.getRecommend();
                indexList.mIndex.add(temI);
            }

            indexList.setEmpty(false);
        }
    }

    /**
     * Converts each radar percent into a new Percent, narrowing the value to float and copying its
     * timestamp. The output keeps the input's order and size, so an empty input gives an empty
     * list.
     */
    private static List<ShortDataResp.Percent> parsePercents(List<GarveNia.Weather.Radar.Percent> list) {
        List<ShortDataResp.Percent> percent = new ArrayList<>(list.size());
        for (GarveNia.Weather.Radar.Percent tempPer : list) {
            ShortDataResp.Percent p = new ShortDataResp.Percent((float) tempPer.getPercent());
            p.timestamp = tempPer.getTimestamp();
            percent.add(p);
        }
        return percent;
    }

    /**
     * Returns null when the response has no radar section. Otherwise it builds new radar data: the
     * confirm info object is created only when present, and percent is left at its default when
     * the percent list is empty.
     */
    @Nullable
    private static ShortDataResp.RadarData parseRadar(GarveNia.Weather weather) {
        if (weather.hasRadar()) {
            GarveNia.Weather.Radar radar = weather.getRadar();
            ShortDataResp.RadarData radarData = new ShortDataResp.RadarData();
            radarData.banner = radar.getBanner();
            radarData.content = radar.getContent();
            if (radar.hasConfirmInfo()) {
                ShortDataResp.ConfirmInfo info = new ShortDataResp.ConfirmInfo();
                info.comfirmIcon = radar.getConfirmInfo().getConfirmIcon();
                info.comfirmIconDesc = radar.getConfirmInfo().getConfirmIconDesc();
                info.confirmType = radar.getConfirmInfo().getConfirmType();
                info.tip = radar.getConfirmInfo().getTip();
                info.isConfirm = radar.getConfirmInfo().getIsConfirm();
                radarData.confirmInfo = info;
            }
            radarData.nearRainLat = radar.getNearRainLat();
            radarData.nearRainLon = radar.getNearRainLon();
            radarData.noRainBanner = radar.getNoRainBanner();
            radarData.noRainContent = radar.getNoRainContent();
            radarData.rain = radar.getRain();
            radarData.type = radar.getType();
            radarData.tips = radar.getTips();
            radarData.timestamp = radar.getTimestamp();
            radarData.rcCode = radar.getRtCode();
            radarData.rcMsg = radar.getRtMsg();
            if (radar.getPercentCount() != 0) {
                radarData.percent = parsePercents(radar.getPercentList());
            }
            // Every radar data object built here is tagged as coming from the weather provider.
            radarData.dataSource = ShortDataResp.RadarData.DATA_SOURCE_WEATHER_PROVIDER;
            return radarData;
        }
        return null;
    }

    /**
     * Keeps only slots that have name, skin and slot all present; a slot missing any of them is
     * dropped. For example, three incoming slots where one lacks a skin yield a list of two, in
     * their original order.
     */
    private static List<Avatar.Slot> parseSlots(List<GarveNia.Weather.Detail.Avatar.Slots> slotsList) {
        List<Avatar.Slot> slots = new ArrayList<>();
        Avatar.Slot slot;

        for (GarveNia.Weather.Detail.Avatar.Slots tempSlot : slotsList) {
            slot = new Avatar.Slot();
            if (tempSlot.hasName() && tempSlot.hasSkin() && tempSlot.hasSlot()) {

                slot.name = tempSlot.getName();
                slot.skin = tempSlot.getSkin();
                slot.slot = tempSlot.getSlot();
                slots.add(slot);
            }
        }

        return slots;
    }

    /**
     * Fills the splash list when present, appending each splash with its image converted by
     * parseImage and all other fields copied unconditionally. It then sorts the whole list by
     * priority, including any splashes the list already held.
     */
    private static void parseSplashList(GarveNia.Weather weather, SplashList splashList) {
        if (weather.hasSplashList()) {
            GarveNia.Weather.SplashList temSplashList = weather.getSplashList();
            splashList.mUpdateTime = temSplashList.getUpdatetime();
            splashList.mForceUpdate = temSplashList.getForceUpdate();

            List<GarveNia.Weather.SplashList.Splash> list = temSplashList.getSplashList();
            if (list != null) {
                for (GarveNia.Weather.SplashList.Splash sp : list) {
                    SplashList.Splash temSp = splashList.new Splash();
                    temSp.mImage = parseImage(sp.getImage());
                    temSp.mTimeStart = sp.getTimeStart();
                    temSp.mTimeEnd = sp.getTimeEnd();
                    temSp.mDuration = sp.getDuration();
                    temSp.mPriority = sp.getPriority();
                    temSp.mShowTimes = sp.getShowTimes();
                    temSp.mName = sp.getName();
                    temSp.mUrl = sp.getUrl();
                    temSp.mType = sp.getType();
                    temSp.mCallback = sp.getCallback();
                    temSp.mImgCallback = sp.getImgCallback();
                    temSp.mId = sp.getId();
                    splashList.mSplash.add(temSp);
                }

                // Sorting runs after every splash is added, so the final order follows priority
                // rather than message order, except among equal priorities.
                sortSplashes(splashList.mSplash);
            }
        }
    }

    /**
     * Copies update information when present. The gray code is optional and keeps its previous
     * value when absent, and no empty flag is set here.
     */
    private static void parseVersion(GarveNia.Weather weather, Version version) {
        if (weather.hasVersion()) {
            GarveNia.Weather.Version temVersion = weather.getVersion();
            version.mCode = temVersion.getCode();
            version.mUrl = temVersion.getUrl();
            version.mTitle = temVersion.getTitle();
            version.mDescription = temVersion.getDescription();
            version.mForceUpdate = temVersion.getForceUpdate();
            if (temVersion.hasGrayCode()) {
                version.mGrayCode = temVersion.getGrayCode();
            }
        }
    }


    /**
     * Copies an avatar message into avatar2. A null message returns at once with avatar2
     * unchanged. Layers, words, animations and assists are appended to avatar2's lists in message
     * order, and the layers are then replaced by a copy sorted by position. At the end the empty
     * flag is set from what was filled.
     */
    public static void parseAvatar(GarveNia.Weather.Detail.Avatar avatar, Avatar avatar2) {
        if (avatar == null) {
            return;
        }
        GarveNia.Weather.Detail.Avatar temAvatar = avatar;

        // Avatar id and update time are copied unconditionally and also kept in locals for the
        // empty check at the end.
        int temAvatarId = temAvatar.getAvatarId();
        avatar2.mAvatarId = temAvatarId;
        int type = temAvatar.getType();
        // Type and id are read first but written only when present, so an absent value keeps
        // avatar2's previous one.
        if (temAvatar.hasType()) {
            avatar2.mType = type;
        }
        long updatetime = temAvatar.getUpdatetime();
        avatar2.mUpdatetime = updatetime;
        long id = avatar.getId();
        if (avatar.hasId()) {
            avatar2.mId = id;
        }
        List<GarveNia.Weather.Detail.Avatar.Layer> list = temAvatar.getLayerList();
        for (GarveNia.Weather.Detail.Avatar.Layer layer : list) {
            // Layer, Word, Animation, AnimaStep and Assist are inner classes, so each instance is
            // created through avatar2.
            Avatar.Layer temLayer = avatar2.new Layer();

            int temPosition = layer.getPosition();
            temLayer.mPosition = temPosition;
            int temCode = layer.getCode();
            // The numeric layer code is stored as text; for example, 12 becomes "12".
            temLayer.mCode = String.valueOf(temCode);
            String callback = layer.getCallback();
            if (layer.hasCallback()) {
                temLayer.mCallback = callback;
            }
            String clickCallback = layer.getClickCallback();
            if (layer.hasClickCallback()) {
                temLayer.mClickCallback = clickCallback;
            }
            avatar2.mLayer.add(temLayer);
        }

        // Sorting is skipped for an empty list. A non-empty one is replaced by a copy ordered by
        // ascending position, so positions 3, 1, 2 become 1, 2, 3.
        if (avatar2.mLayer != null && !avatar2.mLayer.isEmpty()) {
            avatar2.mLayer = sortLayers(avatar2.mLayer);
        }
        List<GarveNia.Weather.Detail.Avatar.Word> tempWordList = temAvatar.getWordList();
        for (GarveNia.Weather.Detail.Avatar.Word word : tempWordList) {
            Avatar.Word temWord = avatar2.new Word();

            String description = word.getDescription();
            temWord.mDescription = description;
            if (word.hasUrl()) {
                String temUrl = word.getUrl();
                temWord.mUrl = temUrl;
            }

            if (word.hasEntry()) {
                String temEntry = word.getEntry();
                temWord.mEntry = temEntry;
            }

            if (word.hasOrder()) {
                int temOrder = word.getOrder();
                temWord.mOrder = temOrder;
            }

            if (word.hasType()) {
                int temTyp = word.getType();
                temWord.mType = temTyp;
            }

            if (word.hasCallback()) {
                String temCallback = word.getCallback();
                temWord.mCallback = temCallback;
            }

            if (word.hasWordCallback()) {
                String temWordCallback = word.getWordCallback();
                temWord.mWordCallback = temWordCallback;
            }

            avatar2.mWord.add(temWord);
        }
        List<GarveNia.Weather.Detail.Avatar.Animation> temAnimationList = temAvatar.getAnimationList();
        // Each animation gets its steps appended in message order, and step codes are turned into
        // text the same way as layer codes.
        for (GarveNia.Weather.Detail.Avatar.Animation animation : temAnimationList) {
            Avatar.Animation temAnimation = avatar2.new Animation();

            int temPosition = animation.getPosition();
            temAnimation.mPosition = temPosition;
            int temDuration = animation.getDuration();
            temAnimation.mDuration = temDuration;
            int temInterval = animation.getInterval();
            temAnimation.mInterval = temInterval;
            List<GarveNia.Weather.Detail.Avatar.Animation.AnimaStep> temAnimaStepList = animation.getAnimaStepList();
            for (GarveNia.Weather.Detail.Avatar.Animation.AnimaStep step : temAnimaStepList) {
                Avatar.AnimaStep temAnimaStep = avatar2.new AnimaStep();
                int temOrder = step.getOrder();
                temAnimaStep.mOrder = temOrder;
                int temCode = step.getCode();
                temAnimaStep.mCode = String.valueOf(temCode);

                temAnimation.mAnimaStep.add(temAnimaStep);
            }
            avatar2.mAnimation.add(temAnimation);
        }
        List<GarveNia.Weather.Detail.Avatar.Assist> temAssistList = temAvatar.getAssistList();
        for (GarveNia.Weather.Detail.Avatar.Assist assist : temAssistList) {
            Avatar.Assist temAssist = avatar2.new Assist();

            String temImage = assist.getImage();
            if (assist.hasImage()) {
                temAssist.mImage = temImage;
            }
            int temSetting = assist.getSetting();
            if (assist.hasSetting()) {
                // The setting is an int in the message but is stored as text, for example 2
                // becomes "2".
                temAssist.mSetting = String.valueOf(temSetting);
            }
            String temUrl = assist.getUrl();
            if (assist.hasUrl()) {
                temAssist.mUrl = temUrl;
            }
            String callback = assist.getCallback();
            if (assist.hasCallback()) {
                temAssist.mCallback = callback;
            }
            String imgCallback = assist.getImgCallback();
            if (assist.hasImgCallback()) {
                temAssist.mImgCallback = imgCallback;
            }
            int temType = assist.getType();
            if (assist.hasType()) {
                temAssist.mType = temType;
            }
            avatar2.mAssist.add(temAssist);
        }
        // Each equipment slot is copied only when present, so slots missing from the message keep
        // avatar2's previous values.
        if (temAvatar.hasEquip()) {
            GarveNia.Weather.Detail.Avatar.Equip temEquip = temAvatar.getEquip();

            if (temEquip.hasFoot()) {
                String temFoot = temEquip.getFoot();
                avatar2.mEquip.mFoot = temFoot;
            }
            if (temEquip.hasLower()) {
                String temLower = temEquip.getLower();
                avatar2.mEquip.mLower = temLower;
            }
            if (temEquip.hasHand()) {
                String temHand = temEquip.getHand();
                avatar2.mEquip.mHand = temHand;
            }

            if (temEquip.hasUpper()) {
                String temUpper = temEquip.getUpper();
                avatar2.mEquip.mUpper = temUpper;
            }
            if (temEquip.hasHead()) {
                String temHead = temEquip.getHead();
                avatar2.mEquip.mHead = temHead;
            }
        }

        if (avatar.hasSkinName()) {
            avatar2.mSkinName = avatar.getSkinName();
        }

        if (avatar.hasRepeat()) {
            // Repeat is an int flag: only 1 turns animation repeating on, and any other present
            // value turns it off.
            avatar2.misAnimationRepeat = avatar.getRepeat() == 1 ? true : false;
        }

        // Dynamic animations are converted into a new list that replaces avatar2's previous list.
        if (avatar.getDynamicAnimationsList() != null) {
            avatar2.mDynamicAnimations = parseDynamicAnimations(avatar.getDynamicAnimationsList());
        }

        if (avatar.getDelayList() != null) {
            // The delay list returned by the message is stored as is, with no conversion of its
            // elements.
            avatar2.mAnimationDelay = avatar.getDelayList();
        }

        if (avatar.getSlotsList() != null) {
            avatar2.mSlots = parseSlots(avatar.getSlotsList());
        }

        if (avatar.hasDelayTime()) {
            avatar2.mGroupDelay = avatar.getDelayTime();
        }


        // Builds a map from bound name to interaction animation only when interactions exist.
        // Entries without a bound name or with no bound values are skipped, and a later entry with
        // the same bound name replaces an earlier one. With no interactions, avatar2's existing
        // map is left as it was.
        if (avatar.getInteractionCount() != 0) {
            Map<String, Avatar.AvatarInterActionAnimation> avatarInterAction = new HashMap<>();
            for (GarveNia.Weather.Detail.Avatar.Interaction interaction : avatar.getInteractionList()) {
                if (interaction.hasBoundName() && interaction.getBoundValueCount() != 0) {
                    ArrayList<String> boundValue = new ArrayList<>(interaction.getBoundValueList());
                    avatarInterAction.put(interaction.getBoundName(),
                            new Avatar.AvatarInterActionAnimation(interaction.getBoundName(), boundValue));
                }
            }
            avatar2.mAvatarInterActionAnimations = avatarInterAction;
        }
        // 判定本条形象是否有信息
        if (temAvatarId == 0 && avatar2.mId == 0
                && (avatar2.mAnimation == null || avatar2.mAnimation.isEmpty())
                && (avatar2.mAssist == null || avatar2.mAssist.isEmpty())
                && (avatar2.mLayer == null || avatar2.mLayer.isEmpty())
                && (avatar2.mDynamicAnimations == null || avatar2.mDynamicAnimations.isEmpty())
                && (avatar2.mSlots == null || avatar2.mSlots.isEmpty())
                && (avatar2.mWord == null || avatar2.mWord.isEmpty())
                && updatetime == 0) {

            // Marked empty only when the avatar id, avatar2's id and the update time are all zero
            // and every checked list is empty. The id checked is avatar2.mId, which still holds
            // its previous value if the message had no id. Equipment, skin name, delays and
            // interactions do not affect this flag.
            avatar2.setEmpty(true);
        } else {
            avatar2.setEmpty(false);
        }

    }

    /**
     * Fills weather from the response, using the detail at detailIndex. Any exception while
     * parsing is caught and reported as false, leaving weather partly filled with whatever was
     * copied before it. Returns true only when the detail ends with a city id above zero and a
     * non-empty city name; for example, id 0 or an empty name gives false even after a full parse.
     */
    public static boolean parseWeather(GarveNia.Weather responseWeather,
                                       Weather weather, int detailIndex, boolean parseRadar) {
        try {
            // The detail is parsed first, so if it throws, none of the later top-level fields are
            // set.
            parseDetail(responseWeather, weather.mDetail, detailIndex);
            parseFestivalList(responseWeather, weather.mFestivalList);
            weather.mCode = responseWeather.getCode();
            if (responseWeather.hasMessage()) {
                weather.mMessage = responseWeather.getMessage();
            }

            weather.mLanguage = responseWeather.getLanguage();

            parseSplashList(responseWeather, weather.mSplashList);

            weather.mUpdatetime = responseWeather.getUpdatetime();

            // Records the device clock time of this parse, separate from the server's update time
            // copied above.
            weather.mLocalUpdatetime = System.currentTimeMillis();

            // Domains are appended, so entries already in mDomain stay in front of the new ones.
            weather.mDomain.addAll(responseWeather.getDomainList());

            parseVersion(responseWeather, weather.mVersion);

            weather.mUseThisAd = responseWeather.getUseThisAd();

            if (responseWeather.hasShowSearch()) {
                weather.mShowSearch = responseWeather.getShowSearch();
            }
            // Radar is parsed only on request. When it is skipped, mShortData keeps its previous
            // value; when it is requested but absent from the response, mShortData becomes null.
            if (parseRadar) {
                weather.mDetail.mShortData = parseRadar(responseWeather);
            }

            return weather.mDetail != null && weather.mDetail.mCityId > 0L
                    && !TextUtils.isEmpty(weather.mDetail.mCityName);

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Copies voice sequence, background and domain when present, and does not change any empty
     * flag.
     */
    private static void parseVoice(GarveNia.Weather.Detail detail, Voice voice) {
        if (detail.hasVoice()) {
            GarveNia.Weather.Detail.Voice temVoice = detail.getVoice();
            voice.mSequence = temVoice.getSequence();
            voice.mBackground = temVoice.getBackground();
            voice.mDomain = temVoice.getDomain();
        }
    }


    private static List<Avatar.Layer> sortLayers(List<Avatar.Layer> layers) {
        // Sorts a copy, leaving the passed list untouched; the caller must assign the result back.
        // Equal positions compare as 0, so the stable sort keeps their original relative order.
        List<Avatar.Layer> tmpLayer = new ArrayList<Avatar.Layer>();
        tmpLayer.addAll(layers);

        Collections.sort(tmpLayer, new Comparator<Avatar.Layer>() {
            @Override
            public int compare(Avatar.Layer o1, Avatar.Layer o2) {
                return Integer.compare(o1.mPosition, o2.mPosition);
            }
        });
        return tmpLayer;
    }

    /**
     * Sorts the given list in place, unlike sortLayers, which returns a sorted copy.
     */
    private static void sortSplashes(List<SplashList.Splash> splashes) {
        // An empty list needs no sorting, so the comparator is never built for it.
        if (splashes.isEmpty()) {
            return;
        }

        Collections.sort(splashes, new Comparator<SplashList.Splash>() {
            @Override
            public int compare(SplashList.Splash o1, SplashList.Splash o2) {
                // Higher mPriority comes first, so priorities 1, 5, 3 end up as 5, 3, 1. Equal
                // priorities compare as 0 and keep their original relative order.
                return Integer.compare(o2.mPriority, o1.mPriority);
            }
        });
    }

}
