/*
 * Shows the voice languages as a single-choice list and saves the tapped one unless the current
 * avatar and app language forbid it. onCreate builds the labels from VOICE_LANGUAGE indexed by
 * ordinal and checks the current choice. onItemClick then either restores the previous check with
 * a toast or stores the new language and finishes. The avatar id is read once when the activity is
 * constructed and, together with the app language from SettingCenter, decides which rows are
 * accepted.
 */
package com.dradenix.mjweather.setting.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.base.MJActivity;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.preferences.units.VOICE_LANGUAGE;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import moji.com.mjweather.R;

public class ChangeVoiceLanguageActivity extends MJActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    public static final String DEFAULT_VOICE = "DEFAULT_VOICE";
    private int selectedIndex = 0;
    private int languageCount = 0;

    // 当前头像类型
    private int avatarId;
    protected MJTitleBar mTitleBar;

    public ChangeVoiceLanguageActivity() {
        super();
        // Captured at construction, so an avatar change while this screen is open is not seen.
        avatarId = new DefaultPrefer().getAvatarId();
    }

    /**
     * True only when the app language is CN and the row is the DEFAULT_VOICE or CN entry; in any
     * other app language every row is refused unless the avatar is special.
     */
    private boolean isDefaultOrChineseVoice(int index) {
        if (SettingCenter.getInstance().getCurrentLanguage() == ELanguage.CN) {
            if (index == VOICE_LANGUAGE.DEFAULT_VOICE.ordinal()
                    || index == VOICE_LANGUAGE.CN.ordinal()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Avatar ids 8 and 2 may choose any row regardless of language.
     */
    private boolean isSpecialAvatar() {
        return (avatarId == 8 || avatarId == 2);
    }

    private ListView getListView() {
        if (listView == null) {
            listView = (ListView) findViewById(android.R.id.list);
        }
        return listView;
    }

    private void initActionBar() {
        mTitleBar = (MJTitleBar) findViewById(R.id.title_changevoice);
        mTitleBar.setTitleText(R.string.setting_personality_function_voice_shop_language);
    }

    private void initWindow() {
        setContentView(R.layout.activity_change_language);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        initActionBar();
        languageCount = VOICE_LANGUAGE.values().length;
        // Labels are placed by ordinal, so list position equals VOICE_LANGUAGE ordinal, which
        // onItemClick relies on when it indexes values().
        String[] voices = new String[languageCount];
        for (VOICE_LANGUAGE language : VOICE_LANGUAGE.values()) {
            voices[language.ordinal()] = getString(language.getDescId());
        }
        selectedIndex = SettingCenter.getInstance().getVoicetLanguage().ordinal();

        // When the stored preference is still the DEFAULT_VOICE string, which is also the value
        // returned if none is stored, and the app language is CN, the default entry is checked
        // instead of SettingCenter's language.
        if (DEFAULT_VOICE.equals(new ProcessPrefer().getString(ProcessPrefer.KeyConstant.KEY_SETTING_VOICE_LANGUAGE, DEFAULT_VOICE))
                && SettingCenter.getInstance().getCurrentLanguage() == ELanguage.CN) {
            selectedIndex = VOICE_LANGUAGE.DEFAULT_VOICE.ordinal();
        }
        // The zero resource ids are not used for rows because getView and getDropDownView inflate
        // their own layout.
        LanguageAdapter adapter = new LanguageAdapter(this, 0, 0, voices);

        getListView().setAdapter(adapter);
        getListView().setItemsCanFocus(false);
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        getListView().setItemChecked(selectedIndex, true);
        getListView().setSelector(R.drawable.owner_white_rl_click);
        getListView().setOnItemClickListener(this);
        EventManager.getInstance().notifEvent(EVENT_TAG.SET_VOICE_PLAY_LANGUAGE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0 && position < languageCount) {
            //不是特定头像时，只能在中文环境下选择默认或中文语音
            if (!isSpecialAvatar() && !isDefaultOrChineseVoice(position)) {
                PatchedToast.makeText(this, R.string.only_xmm_ormona, Toast.LENGTH_SHORT).show();
                // Single-choice mode has already checked the tapped row, so the previous selection
                // is re-checked to undo it.
                getListView().setItemChecked(selectedIndex, true);
            } else {
                SettingCenter.getInstance().setVoiceLanguage(VOICE_LANGUAGE.values()[position]);
                finish();
            }
        }
        // Runs after every click, whether the choice was accepted or refused; the event value is
        // 1-based, so position 0 is reported as "1".
        WeatherUpdater.updateAllWeather(true, true, null);
        EventManager.getInstance().notifEvent(EVENT_TAG.SET_VOICE_PLAY_LANGUAGE_RESULT, (position + 1) + "");
    }

    private class LanguageAdapter extends ArrayAdapter<String> {

        public LanguageAdapter(Context context, int resource, int textViewResourceId, String[] objects) {
            super(context, resource, textViewResourceId, objects);
        }

        private View createItemView(int position, ViewGroup parent, int resid) {
            View v = getLayoutInflater().inflate(R.layout.layout_item_change_voice_language, parent, false);
            TextView tv = (TextView) v.findViewById(android.R.id.title);
            String text = getItem(position);
            tv.setText(text);
            return v;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, parent, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, parent, 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Consumes every menu item but finishes only for the home button.
        return true;
    }
}
