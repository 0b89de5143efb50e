/*
 * Shows and edits a signed-in user's account profile (head image, nick, sex, birthday,
 * constellation, city and signature) as a list of value preferences. The preferences are looked up
 * once in onCreate, and each click opens a dialog or another activity. Choices are passed to the
 * presenter, which saves them and reports back through the update...Success callbacks and
 * fillView; those callbacks redraw the preference and, if a PreferenceChangeListener was set,
 * forward the new raw value. Picked photos and cities come back through onActivityResult.
 */
package com.dradenix.mjweather.setting.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.dradenix.account.data.AccountUtils;
import com.dradenix.account.data.UserInfo;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.camera.PhotoFragmentActivity;
import com.dradenix.camera.model.CropOptions;
import com.dradenix.camera.model.GalleryOptions;
import com.dradenix.camera.model.Image;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogConstellationControl;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.control.MJDialogInputControl;
import com.dradenix.dialog.control.MJDialogPickTimeControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.mjweather.ipc.utils.EmojiUtils;
import com.dradenix.mjweather.setting.activity.InputCityActivity;
import com.dradenix.mjweather.setting.presenter.BaseAccountPreferencePresenter;
import com.dradenix.mjweather.setting.presenter.MJPreferenceMVPFragment;
import com.dradenix.mjweather.setting.view.IAccountPreferenceView;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithValue;
import com.dradenix.pickerview.ETypePick;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import moji.com.mjweather.R;

/**
 * Abstract base so that subclasses supply the concrete presenter type P; every edit goes through
 * getPresenter(), so P must be available before any click or callback arrives.
 */
public abstract class BaseAccountFragment<P extends BaseAccountPreferencePresenter> extends MJPreferenceMVPFragment<P> implements IAccountPreferenceView,
        Preference.OnPreferenceClickListener {
    /**
     * Log tag shared by the logging calls in onActivityResult, the birthday dialog and
     * getImageToView.
     */
    private static final String TAG = "BaseAccountFragment";
    /**
     * 选择头像图片的请求码
     */
    private static final int OPEN_PHOTOACTIVITY_REQUEST_CODE = 3000;

    /**
     * Preference rows filled by initPreferenceView; each holds the text shown to the user, which
     * the click handlers read back as the dialog's starting value.
     */
    protected MJPreferenceWithValue mPreferenceHead;
    protected MJPreferenceWithValue mPreferenceNick;
    protected MJPreferenceWithValue mPreferenceSex;
    protected MJPreferenceWithValue mPreferenceBirth;
    protected MJPreferenceWithValue mPreferenceConstellation;
    protected MJPreferenceWithValue mPreferenceSign;
    protected MJPreferenceWithValue mPreferenceCity;

    @Override
    protected void addOnClickListener() {
        super.addOnClickListener();
        mPreferenceHead.setOnPreferenceClickListener(this);
        mPreferenceNick.setOnPreferenceClickListener(this);
        mPreferenceSex.setOnPreferenceClickListener(this);
        mPreferenceBirth.setOnPreferenceClickListener(this);
        mPreferenceConstellation.setOnPreferenceClickListener(this);
        mPreferenceSign.setOnPreferenceClickListener(this);
        mPreferenceCity.setOnPreferenceClickListener(this);
    }

    @Override
    public void fillView(UserInfo userInfo) {
        // A face value starts an asynchronous load in the presenter, which later calls
        // showUserFace; with no face the row falls back to the default image.
        if (!Utils.isEmptyWithCheckNull(userInfo.face)) {
            getPresenter().loadFaceImage(userInfo.face);
        } else {
            mPreferenceHead.setDefImageRes(R.drawable.default_user_face_male);
        }

        if (!TextUtils.isEmpty(userInfo.nick)) {
            mPreferenceNick.setValue(userInfo.nick);
        } else {
            mPreferenceNick.setValue("");
        }

        if (!Utils.isEmptyWithCheckNull(userInfo.sex)) {
            // The stored sex value is a code; getSexValue turns it into the display text that the
            // sex dialog later compares against.
            mPreferenceSex.setValue(getPresenter().getSexValue(userInfo.sex));
        } else {
            mPreferenceSex.setValue("");
        }

        if (!Utils.isEmptyWithCheckNull(userInfo.birth)) {
            // A birth value of "-1" means no birthday and is shown as blank.
            if ("-1".equals(userInfo.birth)) {
                mPreferenceBirth.setValue("");
            } else {
                String birthday = DateFormatTool.formatUserBirthday(userInfo.birth);
                // If formatting gives an empty result or "-1", nothing is written, so the row
                // keeps whatever value it had before.
                if (!TextUtils.isEmpty(birthday) && !"-1".equals(birthday)) {
                    mPreferenceBirth.setValue(birthday);
                }
            }
        } else {
            mPreferenceBirth.setValue("");
        }

        if (userInfo.constel != null && !Utils.isEmptyWithCheckNull(userInfo.constel.name)) {
            // A constellation whose id is -1 counts as unset even when it carries a name.
            if (userInfo.constel.id == -1) {
                mPreferenceConstellation.setValue("");
            } else {
                mPreferenceConstellation.setValue(userInfo.constel.name);
            }
        } else {
            mPreferenceConstellation.setValue("");
        }

        if (!Utils.isEmptyWithCheckNull(userInfo.city)) {
            mPreferenceCity.setValue(userInfo.city);
        } else {
            mPreferenceCity.setValue("");
        }

        if (!Utils.isEmptyWithCheckNull(userInfo.sign)) {
            mPreferenceSign.setValue(userInfo.sign);
        } else {
            mPreferenceSign.setValue("");
        }
    }

    /**
     * Handles two unrelated results: a city pick, matched by result code 40 or 50 whatever the
     * request code, and a head image, matched by request code.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MJLogger.i(TAG, "onActivityResult");
        if (40 == resultCode || 50 == resultCode) {
            String cityName = data.getExtras().getString("cityName");
            int cityId = data.getExtras().getInt("cityId");
            // A city id of 0 is replaced by a real city: the located area's current weather detail
            // if a location area exists, otherwise the first saved area; if neither yields data,
            // the id stays 0 and is saved as is.
            if (cityId == 0) {
                if (MJAreaManager.hasLocationArea()) {
                    Weather w = WeatherProvider.getInstance().getWeather(MJAreaManager.getLocationArea());
                    if (w != null) {
                        Detail detail = w.mDetail;
                        // The weather detail stores the city id in a wider type, so it is narrowed
                        // to int here.
                        cityId = (int) detail.mCityId;
                        cityName = detail.mCityName;
                    }
                } else {
                    List<AreaInfo> areaInfoList = MJAreaManager.getAllAreas();
                    if (areaInfoList != null && areaInfoList.size() != 0) {
                        AreaInfo areaInfo = MJAreaManager.getAllAreas().get(0);
                        cityId = areaInfo.cityId;
                        cityName = areaInfo.cityName;
                    }
                }
            }
            // An id of -1 clears the name, so the row and the presenter both receive an empty
            // city; for example, id -1 with name "X" is saved as (-1, "").
            if (cityId == -1) {
                cityName = "";
            }
            // The row is updated right away with the chosen name; updateUserCitySuccess will set
            // it again once the presenter reports success.
            getPresenter().setUserCity(cityId, cityName);
            mPreferenceCity.setValue(cityName);
        }

        if (requestCode == OPEN_PHOTOACTIVITY_REQUEST_CODE) {
            // The cropped image file is only read when external storage is mounted; otherwise a
            // toast is shown and no upload happens.
            if (Utils.isMountSdcard()) {
                getImageToView(data);
            } else {
                ToastTool.showToast(R.string.No_s_card);
            }
        }
        // The superclass is still called for every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookups need the preference hierarchy, so they run after the superclass has finished
        // creating the fragment.
        initPreferenceView();
    }

    /**
     * Binds each row by its key; the casts assume every key maps to an MJPreferenceWithValue, and
     * the keys must match the ones in onPreferenceClick.
     */
    private void initPreferenceView() {
        mPreferenceHead = (MJPreferenceWithValue) findPreference("pref_key_setting_account_head");
        mPreferenceNick = (MJPreferenceWithValue) findPreference("pref_key_setting_account_nick");
        mPreferenceSex = (MJPreferenceWithValue) findPreference("pref_key_setting_account_sex");
        mPreferenceBirth = (MJPreferenceWithValue) findPreference("pref_key_setting_account_birthday");
        mPreferenceConstellation = (MJPreferenceWithValue) findPreference("pref_key_setting_account_constellation");
        mPreferenceCity = (MJPreferenceWithValue) findPreference("pref_key_setting_account_city");
        mPreferenceSign = (MJPreferenceWithValue) findPreference("pref_key_setting_account_sign");
        // Sets the default head image before any user data arrives, so the row is never drawn
        // without one.
        mPreferenceHead.setDefImageRes(R.drawable.default_user_face_male);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (preference.getKey()) {
            case "pref_key_setting_account_head":// 用户头像
                EventManager.getInstance().notifEvent(EVENT_TAG.ME_ACCOUNT_HEAD);
                EventManager.getInstance().notifEvent(EVENT_TAG.INFO_HEAD_CLICK);
                // The photo picker is not opened without a network connection, since the picked
                // image would only be uploaded.
                if (!DeviceTool.isConnected()) {
                    ToastTool.showToast(R.string.network_exception);
                    return true;
                }
                // Single-image gallery pick followed by a crop with a 720:720 (square) aspect
                // ratio.
                GalleryOptions options = new GalleryOptions.Builder()
                        .setSingle(true)
                        .useGallery(true)
                        .create();
                CropOptions cropOptions = new CropOptions.Builder()
                        .setAspectX(720)
                        .setAspectY(720)
                        .setOutputX(0)
                        .setOutputY(0)
                        .create();
                PhotoFragmentActivity.takePhoto(this,
                        DeviceTool.getStringById(R.string.dialog_title_update_head),
                        options,
                        cropOptions,
                        OPEN_PHOTOACTIVITY_REQUEST_CODE);
                break;
            case "pref_key_setting_account_nick":
                EventManager.getInstance().notifEvent(EVENT_TAG.ME_ACCOUNT_NAME);
                EventManager.getInstance().notifEvent(EVENT_TAG.INFO_NAME_CLICK);
                // The nick dialog starts with the current nick, and its input length is capped by
                // the account_info_max_nick resource.
                new MJDialogInputControl.Builder(getActivity()).inputType(InputType.TYPE_CLASS_TEXT)
                        .inputMaxLength(getResources().getInteger(R.integer.account_info_max_nick))
                        .input("", mPreferenceNick.getValue(), new MJDialogInputControl.InputCallback() {
                            @Override
                            public void onInput(@NonNull MJDialog dialog, CharSequence text) {
                                // Clearing the field only shows a hint toast; the value is checked
                                // again on save.
                                if (text.length() == 0) {
                                    ToastTool.showToast(R.string.nick_null);
                                }
                            }
                        }).point(R.string.point_nick_input).autoDismiss(false).onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        MJDialogInputControl dialogControl = (MJDialogInputControl) dialog.getDialogControl();
                        String content = dialogControl.getInputEditText().getText().toString().trim();
                        // Empty text does nothing and text with emoji shows an error, and in both
                        // cases the dialog stays open; only valid text is saved, after which the
                        // dialog closes and a save event is sent.
                        if (!TextUtils.isEmpty(content)) {
                            final boolean checkResult = EmojiUtils.containsEmoji(content);
                            if (checkResult) {
                                ToastTool.showToast(R.string.account_illegal);
                            } else {
                                getPresenter().setUserNick(dialogControl.getInputEditText().getText().toString().trim());
                                dialog.dismiss();
                                EventManager.getInstance().notifEvent(EVENT_TAG.INFO_SAVE_CLICK);
                            }
                        }
                    }
                }).onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        dialog.dismiss();
                    }
                }).title(R.string.dialog_title_update_nick).negativeText(R.string.cancel).positiveText(R.string.save).show();
                break;
            case "pref_key_setting_account_sex":
                // The sex picker is a custom transparent dialog with two toggle marks and a save
                // button.
                MJDialogCustomControl.Builder builder = new MJDialogCustomControl.Builder(getActivity());
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_select_sex, null);
                final MJDialog dialog = builder.customView(view).setTheme(R.style.MJ_Dialog_Transparent).build();

                View viewMan = view.findViewById(R.id.view_man);
                View viewWoman = view.findViewById(R.id.view_woman);
                final View ivSelectMan = view.findViewById(R.id.iv_select_man);
                final View ivSelectWoman = view.findViewById(R.id.iv_select_woman);
                View btnSave = view.findViewById(R.id.btn_save);
                CharSequence sex = mPreferenceSex.getValue();
                // The initial mark comes from comparing the row's display text against the two
                // literal labels; any other text leaves both marks hidden.
                if (sex != null && "男".equals(sex.toString())) {
                    ivSelectMan.setVisibility(View.VISIBLE);
                } else if (sex != null && "女".equals(sex.toString())) {
                    ivSelectWoman.setVisibility(View.VISIBLE);
                }

                // 当点击男/女时，显示/隐藏选项框
                viewMan.setOnClickListener(v -> {
                    // Tapping an option toggles its own mark and always hides the other, so at
                    // most one mark is visible, and tapping the selected option again clears both.
                    ivSelectMan.setVisibility(ivSelectMan.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    ivSelectWoman.setVisibility(View.GONE);
                });
                viewWoman.setOnClickListener(v -> {
                    ivSelectWoman.setVisibility(ivSelectWoman.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    ivSelectMan.setVisibility(View.GONE);
                });
                // Save maps the visible mark to the man, woman or null value and reports event
                // label "1", "2" or "-1" in that order; the dialog closes in every case.
                btnSave.setOnClickListener(v -> {
                    if (ivSelectMan.getVisibility() == View.VISIBLE) {
                        getPresenter().setUserSex(AccountUtils.getSexManValue());
                        EventManager.getInstance().notifEvent(EVENT_TAG.INFO_SEX_CLICK, "1");
                        dialog.dismiss();
                    } else if (ivSelectWoman.getVisibility() == View.VISIBLE) {
                        getPresenter().setUserSex(AccountUtils.getSexWomanValue());
                        EventManager.getInstance().notifEvent(EVENT_TAG.INFO_SEX_CLICK, "2");
                        dialog.dismiss();
                    } else {
                        getPresenter().setUserSex(AccountUtils.getSexNullValue());
                        EventManager.getInstance().notifEvent(EVENT_TAG.INFO_SEX_CLICK, "-1");
                        dialog.dismiss();
                    }
                });

                dialog.show();
                break;
            case "pref_key_setting_account_birthday":
                EventManager.getInstance().notifEvent(EVENT_TAG.INFO_BIRTH_CLICK);
                // The picker opens on the stored birthday if the row has one, otherwise on the
                // current time.
                CharSequence birthday = mPreferenceBirth.getValue();
                final String selectBirthday = birthday != null ? birthday.toString() : "";
                Date nowTime = new Date(System.currentTimeMillis());
                if (!TextUtils.isEmpty(selectBirthday)) {
                    long base = DateFormatTool.getBirthdayTime(selectBirthday);
                    nowTime = new Date(base);
                }
                // Years run from 1896 to the current year and no date after now can be picked;
                // showNullItem(true) adds an empty choice to the picker.
                new MJDialogPickTimeControl.Builder(getActivity()).showNullItem(true).pickTime()
                        .startYear(1896).endYear(Calendar.getInstance().get(Calendar.YEAR))
                        .pickType(ETypePick.YEAR_MONTH_DAY).maxDate(new Date(System.currentTimeMillis()))
                        .pickDate(nowTime).title(R.string.dialog_title_choose_bithday)
                        .negativeText(R.string.cancel).positiveText(R.string.save)
                        .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                                MJDialogPickTimeControl dialogControl = (MJDialogPickTimeControl) dialog.getDialogControl();
                                MJLogger.i(TAG, "selectedTime " + dialogControl.getSelectedTime());
                                // The selected time is sent as its decimal string;
                                // updateUserBirthSuccess later treats "-1" as no birthday.
                                getPresenter().setUserBirth(String.valueOf(dialogControl.getSelectedTime()));
                                EventManager.getInstance().notifEvent(EVENT_TAG.INFO_SAVE_CLICK);
                            }
                        }).build().show();
                break;
            case "pref_key_setting_account_constellation":
                CharSequence constellationSequence = mPreferenceConstellation.getValue();
                String selectConstellation = constellationSequence != null ? constellationSequence.toString() : "";
                // The picker starts on the row's current constellation name, or an empty string
                // when none is shown.
                new MJDialogConstellationControl.Builder(getActivity()).pickConstellation(selectConstellation)
                        .title(getString(R.string.select_constellation))
                        .negativeText(R.string.cancel).positiveText(R.string.save)
                        .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                                MJDialogConstellationControl dialogControl = (MJDialogConstellationControl) dialog.getDialogControl();
                                String[] constellation = dialogControl.getSelectedConstellation();
                                // The selection comes back as a string pair: element 0 is parsed
                                // as the numeric id and element 1 is the name.
                                getPresenter().setUserConstel(Integer.parseInt(constellation[0]), constellation[1]);
                            }
                        }).build().show();
                break;
            case "pref_key_setting_account_city":
                EventManager.getInstance().notifEvent(EVENT_TAG.INFO_LOCATION_CLICK);
                Intent cityIntent = new Intent(getActivity(), InputCityActivity.class);
                CharSequence city = mPreferenceCity.getValue();
                // The city activity is told to show its clear action only when a city is already
                // shown; its result comes back through onActivityResult.
                if (!TextUtils.isEmpty(city)) {
                    cityIntent.putExtra("key_show_clear_action", true);
                }
                startActivityForResult(cityIntent, 1);
                break;
            case "pref_key_setting_account_sign":
                EventManager.getInstance().notifEvent(EVENT_TAG.INFO_SIGNATURE_CLICK);
                // The signature dialog keeps the default dismiss behaviour, and unlike the nick it
                // saves any text, including an empty string.
                new MJDialogInputControl.Builder(getActivity())
                        .inputMaxLength(getResources().getInteger(R.integer.account_info_max_sign))
                        .inputType(InputType.TYPE_CLASS_TEXT).input("", mPreferenceSign.getValue(), new MJDialogInputControl.InputCallback() {
                    @Override
                    public void onInput(@NonNull MJDialog dialog, CharSequence text) {
                    }
                }).point(R.string.sign_info).onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        MJDialogInputControl dialogControl = (MJDialogInputControl) dialog.getDialogControl();
                        // The trimmed text is sent to the presenter; the row itself only changes
                        // in updateUserSignSuccess.
                        getPresenter().setUserSign(dialogControl.getInputEditText().getText().toString().trim());
                        EventManager.getInstance().notifEvent(EVENT_TAG.INFO_SAVE_CLICK);
                    }
                }).title(R.string.dialog_title_update_sign).positiveText(R.string.save).negativeText(R.string.cancel).show();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing is left to the presenter each time the fragment becomes visible again.
        getPresenter().onResume();
    }

    /**
     * Reads the image list returned by the photo activity and uploads the first entry's cropped
     * file; a null intent or empty list does nothing.
     */
    private void getImageToView(final Intent data) {
        if (data == null) {
            return;
        }
        try {
            ArrayList<Image> imageList = data.getParcelableArrayListExtra("result_extra_data");
            if (imageList != null && imageList.size() > 0) {
                //裁剪图必须放在首位，代表选择的第一张图是裁剪后的图
                Image image = imageList.get(0);
                File file = new File(image.cropUri.getPath());
                getPresenter().uploadFace(file);
            }
        } catch (Exception ex) {
            ToastTool.showToast(R.string.no_local_pic_back);
            MJLogger.e(TAG, "");
        }
    }

    /**
     * Optional observer set by subclasses; each update callback null-checks it before forwarding,
     * so leaving it unset is allowed.
     */
    private PreferenceChangeListener preferenceChangeListener;

    protected void setPreferenceChangeListener(PreferenceChangeListener changeListener) {
        this.preferenceChangeListener = changeListener;
    }

    /**
     * Receives the changed row together with the raw value the presenter reported, which for some
     * fields differs from the displayed text.
     */
    public interface PreferenceChangeListener {
        void changeUserInfo(MJPreferenceWithValue preference, String newValue);
    }

    @Override
    public void showUserFace(Bitmap bitmap) {
        // Called by the presenter once loadFaceImage has decoded the bitmap.
        mPreferenceHead.setImageBitmap(bitmap);
    }

    @Override
    public void updateUserBirthSuccess(String birth) {
        // "-1" clears the row and returns early, so the listener is not told that the birthday was
        // removed.
        if ("-1".equals(birth)) {
            mPreferenceBirth.setValue("");
            return;
        }
        // An empty formatted birthday leaves the row unchanged, but the listener still gets the
        // raw value.
        String birthday = DateFormatTool.formatUserBirthday(birth);
        if (!TextUtils.isEmpty(birthday)) {
            mPreferenceBirth.setValue(birthday);
        }
        if (preferenceChangeListener != null) {
            preferenceChangeListener.changeUserInfo(mPreferenceBirth, birth);
        }
    }

    @Override
    public void updateUserCitySuccess(String cityId, String city) {
        // The row shows the city name while the listener receives the city id.
        mPreferenceCity.setValue(city);
        if (preferenceChangeListener != null) {
            preferenceChangeListener.changeUserInfo(mPreferenceCity, cityId);
        }
    }

    @Override
    public void updateUserConstelSuccess(String constel) {
        // A null or empty constellation is shown as a blank row.
        if (!TextUtils.isEmpty(constel)) {
            mPreferenceConstellation.setValue(constel);
        } else {
            mPreferenceConstellation.setValue("");
        }
        if (preferenceChangeListener != null) {
            // The listener is passed the constellation preference together with the constellation
            // value.
            preferenceChangeListener.changeUserInfo(mPreferenceConstellation, constel);
        }
    }

    @Override
    public void updateUserFaceSuccess(String face) {
        // After an upload the face is loaded again from the returned value, so showUserFace
        // redraws the head row.
        ToastTool.showToast(R.string.point_upload_success);
        getPresenter().loadFaceImage(face);
        if (preferenceChangeListener != null) {
            preferenceChangeListener.changeUserInfo(mPreferenceHead, face);
        }
    }

    @Override
    public void updateUserNickSuccess(String nick) {
        mPreferenceNick.setValue(nick);
        if (preferenceChangeListener != null) {
            // The listener is passed the nick preference together with the nick value.
            preferenceChangeListener.changeUserInfo(mPreferenceNick, nick);
        }
    }

    @Override
    public void updateUserSexSuccess(String sex) {
        // The row shows the display text from getSexValue, while the listener gets the raw sex
        // code.
        mPreferenceSex.setValue(getPresenter().getSexValue(sex));
        if (preferenceChangeListener != null) {
            preferenceChangeListener.changeUserInfo(mPreferenceSex, sex);
        }
    }

    @Override
    public void updateUserSignSuccess(String sign) {
        // The signature is shown as returned by the presenter and forwarded unchanged.
        mPreferenceSign.setValue(sign);
        if (preferenceChangeListener != null) {
            preferenceChangeListener.changeUserInfo(mPreferenceSign, sign);
        }
    }

}
