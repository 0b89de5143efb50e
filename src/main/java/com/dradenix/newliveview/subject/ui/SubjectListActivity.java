/*
 * Hosts SubjectRankListFragment under a titled bar, in a container with the fixed id
 * R.id.fragment_container, all built in code.
 */
package com.dradenix.newliveview.subject.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dradenix.base.MJActivity;
import com.dradenix.newliveview.R;
import com.dradenix.router.annotation.Router;
import com.dradenix.titlebar.MJTitleBar;

/**
 * All live-view subjects, paged.
 */
@Router(path = "newlive/subjectList")
public class SubjectListActivity extends MJActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        MJTitleBar titleBar = new MJTitleBar(this);
        titleBar.setTitleText(R.string.live_home_subject);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        // The fixed id is what lets a restored fragment find its container again.
        container.setId(R.id.fragment_container);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the earlier one into the same id, and adding again would put a second list on
        // top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(container.getId(), SubjectRankListFragment.newInstance()).commit();
        }
    }
}
