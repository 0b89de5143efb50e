package com.dradenix.mjlunarphase.calender;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.base.MJActivity;
import com.dradenix.mjlunarphase.R;
import com.dradenix.router.annotation.Router;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.planit.ephemeris.LatLng;

import java.util.TimeZone;

/**
 * 月相日历: a page of moon phases per month of 2000 to 2100 for a place, with a row of years to
 * jump by. Tapping a day returns its midday time as the "time" extra. Opened with the place's
 * "lat", "lng" and "time_zone".
 */
@Router(path = "phase/calender")
public class PhaseCalenderActivity extends MJActivity {
    private ViewPager monthPager;
    private RecyclerView yearList;
    private int yearOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phase_calender);
        ((MJTitleBar) findViewById(R.id.title_bar)).setTitleText(R.string.phase_calender_title);
        LatLng location = new LatLng(getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("lng", 0));
        TimeZone timeZone = (TimeZone) getIntent().getSerializableExtra("time_zone");
        if (timeZone == null) {
            timeZone = TimeZone.getDefault();
        }
        // The page behind: the moon phase page's picture.
        BitmapHoder.sBitmapLiveData.observe(this, new Observer<Bitmap>() {
            @Override
            public void onChanged(Bitmap bitmap) {
                if (bitmap != null) {
                    getWindow().getDecorView().setBackground(new BitmapDrawable(getResources(), bitmap));
                }
            }
        });

        yearList = findViewById(R.id.year_list);
        yearList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The chosen year sits in the middle of the row.
        yearOffset = DeviceTool.getScreenWidth() / 2 - DeviceTool.dp2px(30);
        yearList.setAdapter(new YearAdapter(yearOffset, yearList, new YearAdapter.onYearItemChangeLisener() {
            @Override
            public void onPositionChange(int position) {
                // Year position 1 is 2000, whose January is month page 0.
                monthPager.setCurrentItem((position - 1) * 12, false);
            }
        }));

        monthPager = findViewById(R.id.month_pager);
        monthPager.setAdapter(new MonthAdapter(location, this, timeZone));
        monthPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                scrollYearTo(position);
            }
        });
        int current = ViewModelProviders.of(this).get(CalenderViewModel.class)
                .getMonthIndex(timeZone, System.currentTimeMillis());
        monthPager.setCurrentItem(current, false);
        scrollYearTo(current);
    }

    private void scrollYearTo(int monthPage) {
        LinearLayoutManager manager = (LinearLayoutManager) yearList.getLayoutManager();
        if (manager != null) {
            manager.scrollToPositionWithOffset(monthPage / 12 + 1, yearOffset);
        }
    }
}
