/*
 * Shows a preference screen built from a subclass-supplied XML resource, inside a custom layout
 * with a title bar above the list. onCreateView inflates the layout and shows or hides the title
 * bar. It then strips the list's dividers and selector after layout. Last, it calls the hooks
 * setUpView, addHeadView, addFootView and addOnClickListener in that order. The title bar setters
 * need onCreateView to have run, since the bar is only looked up there.
 */
package com.dradenix.mvpframe;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.XmlRes;

import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.widget.R;

public abstract class MJPreferenceFragment extends PreferenceFragment {
    private static final String TAG_CURRENT_VIEW = "View-current";
    protected abstract @NonNull String titleText();

    private MJTitleBar mjTitleBar;
    private ListView mList;

    public MJTitleBar getTitleBar() {
        return mjTitleBar;
    }

    protected abstract @XmlRes int xmlPreferences();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are added before any view exists; the layout's ListView with id
        // android.R.id.list is where PreferenceFragment then shows them.
        addPreferencesFromResource(xmlPreferences());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_custom_layout, container, false);
        mjTitleBar = (MJTitleBar) view.findViewById(R.id.mj_title_bar);
        if (isShowTitleBar()) {
            mjTitleBar.setVisibility(View.VISIBLE);
            mjTitleBar.setTitleText(titleText());
        } else {
            mjTitleBar.setVisibility(View.GONE);
        }
        mList = (ListView) view.findViewById(android.R.id.list);
        // Posting delays the styling until the UI thread's queue runs it, after this method
        // returns and the list is attached.
        mList.post(new Runnable() {
            @Override
            public void run() {
                mList.setDivider(null);
                mList.setDividerHeight(0);
                mList.setSelector(R.color.transparent);
            }
        });
        setUpView();
        // Header and footer hooks get the list right after setUpView, before the view is returned.
        addHeadView(mList);
        addFootView(mList);
        addOnClickListener();

        return view;
    }

    protected boolean isShowTitleBar() {
        return true;
    }

    protected void setUpView() {

    }

    protected void addOnClickListener() {

    }

    protected void addFootView(ListView list) {

    }

    protected void addHeadView(ListView list) {

    }

    protected void setOnClickBackListener(MJTitleBar.OnClickBack onClickBackListener) {
        mjTitleBar.setOnClickBackListener(onClickBackListener);
    }

    protected void setTitle(String string) {
        mjTitleBar.setTitleText(string);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The "(Name.java:1)" form mirrors a stack-trace location, so the log line points at the
        // concrete subclass's source file.
        MJLogger.d(TAG_CURRENT_VIEW, "current view is (" + getClass().getSimpleName() + ".java:1) click me for jump source file.");
    }

}
