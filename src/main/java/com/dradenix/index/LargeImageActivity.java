/*
 * Shows a swipeable strip of images from a URL list, opened at a chosen index, with neighbouring
 * pages visible at the sides. start passes the list and index through the Intent and sets the
 * enter animation. onCreate builds a LargeImageAdapter, applies a negative page margin and a page
 * transformer, and keeps a CityIndexControlView indicator in step with the selected page. Any
 * touch that reaches the window's decor view finishes the screen, and finish plays the exit
 * animation.
 */
package com.dradenix.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dradenix.base.MJActivity;
import com.dradenix.emotion.CityIndexControlView;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener;

import java.util.ArrayList;

public class LargeImageActivity extends MJActivity implements View.OnClickListener {
    public static final String URLS = "URLS";
    public static final String SELECT_ID = "select_id";
    private ViewPager viewPager;

    public static void start(Activity cxt, ArrayList<String> urls, int id) {
        Intent intent = new Intent(cxt, LargeImageActivity.class);
        intent.putStringArrayListExtra(URLS, urls);
        intent.putExtra(SELECT_ID, id);
        cxt.startActivity(intent);
        MJLogger.e("LargeImageActivity", "start: " + id);
        // Sets only the enter animation; finish supplies the matching exit animation.
        cxt.overridePendingTransition(R.anim.activity_in, 0);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_image);
        // A touch reaching the decor view closes the screen; returning false lets the event keep
        // propagating.
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return false;
            }
        });
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        ArrayList<String> urls = intent.getStringArrayListExtra(URLS);
        // Without a URL list the screen stays open with an empty layout.
        if (urls == null) {
            return;
        }
        // Defaults to the first image when no index is given.
        int select = intent.getIntExtra(SELECT_ID, 0);
        MJLogger.e("LargeImageActivity", "onCreate: " + select);
        viewPager = (ViewPager) findViewById(R.id.images);
        float totalWidth = getResources().getDimension(R.dimen.large_image_w);
        float margin = totalWidth * 0.05f;
        // For example, with totalWidth 300 px, screen width 1080 px and dp2px(12) of 36 px, margin
        // is 15 and offset is 1080 - 300 + 15 - 36 = 759. The pages are therefore drawn 759 px
        // closer together, and neighbours show beside the current page.
        float offset = DeviceTool.getScreenWidth() - totalWidth + margin - DeviceTool.dp2px(12);
        viewPager.setPageMargin(((int) -offset));
        viewPager.setOnClickListener(this);
        // Keeps up to three pages on each side attached; the adapter already holds every view in
        // memory.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageTransformer(true, new NormalPageTransformer());
        indicatorView = ((CityIndexControlView) findViewById(R.id.indicator));
        indicatorView.setIndicatorDrawable(R.drawable.indicator_normal, R.drawable.indicator_selected);
        LargeImageAdapter largeImageAdapter = new LargeImageAdapter(urls);
        viewPager.setAdapter(largeImageAdapter);
        viewPager.setCurrentItem(select);
        // The page-change listener is added only after setCurrentItem, so the first selection is
        // bound explicitly here.
        indicatorView.bindScrollIndexView(urls.size(), select);
        viewPager.addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicatorView.bindScrollIndexView(urls.size(), position);
            }
        });
        // Replaces the listener set a few lines above, so a click on the pager only logs.
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MJLogger.e("LargeImageActivity", "onClick: sssss");
            }
        });

    }

    private CityIndexControlView indicatorView;

    @Override
    public void onClick(View v) {

    }


}
