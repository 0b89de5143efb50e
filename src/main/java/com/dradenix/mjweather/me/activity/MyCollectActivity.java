/*
 * Hosts the favorites list fragment under a simple title bar that is tinted dark, has no share
 * icon and closes the screen from its back icon.
 */
package com.dradenix.mjweather.me.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.mjweather.me.fragment.MyFavListFragment;

import moji.com.mjweather.R;

public class MyCollectActivity extends MJActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        initView();
    }

    private void initView() {
        initTitleBar();
        // replace swaps in a new MyFavListFragment each time onCreate runs, including after the
        // activity is recreated.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ll_content, new MyFavListFragment()).commit();
    }

    protected void initTitleBar() {
        ImageView back = (ImageView) findViewById(R.id.iv_title_back);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_name);
        tvTitle.setText(R.string.my_collect);
        RelativeLayout title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        // getColor(int) on Resources is the older, theme-less lookup of the color resource.
        title_bar.setBackgroundColor(getResources().getColor(R.color.black_80p));
        ImageView iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setVisibility(View.GONE);
        // Only the back icon is null-checked; the title, bar and share views are expected in the
        // layout.
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

}
