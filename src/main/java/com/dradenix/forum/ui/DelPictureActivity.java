/*
 * Pages full screen through the images passed in, and lets the user delete the one on screen.
 * initData reads the ImageInfo list and start position from the intent, drops entries of type 1,
 * and builds one TouchImageView per type-0 entry, so the two lists share indexes; it relies on the
 * views found in initView. Deleting removes the same index from both lists and re-sets the
 * adapter. Back, the title back button, or deleting the last image finish the activity, returning
 * the edited list only if something was deleted.
 */
package com.dradenix.forum.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.emotion.CityIndexControlView;
import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.http.ugc.bean.ImageInfo;
import com.dradenix.imageview.TouchImageView;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;

/**
 * 图片删除功能
 */

public class DelPictureActivity extends ForumBaseActivity implements View.OnClickListener {
    public static final String TOTAL_IMAGE_ID = "total_iamge_id";
    public static final String CURRENT_POS = "current_pos";
    private ViewPager viewPager;

    private int currentPos;
    private CityIndexControlView indexControl;
    private ArrayList<ImageInfo> imageInfos = new ArrayList<>();
    private ArrayList<TouchImageView> imageViews = new ArrayList<>();
    private ImagePagerAdapter pagerAdapter;
    private boolean dataChanged = false;

    /**
     * The list goes back with RESULT_CANCELED and only after a deletion; with no change the caller
     * gets no data.
     */
    private void finishWithResult() {
        if (dataChanged) {
            Intent intent = new Intent();
            intent.putExtra(TOTAL_IMAGE_ID, imageInfos);
            setResult(RESULT_CANCELED, intent);
        }
        finish();
    }

    @Override
    protected void initData() {
        // The literal matches TOTAL_IMAGE_ID.
        if (getIntent() != null && getIntent().getSerializableExtra("total_iamge_id") != null) {

            // If the cast fails, the exception is swallowed and imageInfos keeps its empty
            // default.
            try {
                imageInfos = (ArrayList<ImageInfo>) getIntent().getSerializableExtra(TOTAL_IMAGE_ID);
                currentPos = getIntent().getIntExtra(CURRENT_POS, 0);
            } catch (Exception e) {
            }
        }

        // Stepping i back after a removal rechecks the entry that shifted into i; for types
        // [0,1,0], the second entry is removed and the third is then checked at index 1.
        for (int i = 0; i < imageInfos.size(); i++) {
            if (imageInfos.get(i).type == 1) {
                imageInfos.remove(i);
                i--;
                continue;
            }

            // Views are built only for type 0, so indexes of imageViews match imageInfos only
            // while every remaining entry has type 0.
            if (imageInfos.get(i).type == 0) {
                TouchImageView imageView = new TouchImageView(this);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                imageViews.add(imageView);
            }
        }

        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPos);
        indexControl.bindScrollIndexView(imageViews.size(), currentPos);
        // The title is 1-based, e.g. position 0 of 3 images reads 1/3.
        mTitleName.setText(currentPos + 1 + "/" + imageViews.size());
    }

    @Override
    protected void initEvent() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Kept in sync because the delete button removes the entry at currentPos.
                currentPos = position;
                indexControl.setCityIndexControl(imageViews.size(), position);
                mTitleName.setText(currentPos + 1 + "/" + imageViews.size());
            }
        });
    }

    @Override
    protected void initView() {
        initTitleBar();

        View container = LayoutInflater.from(this).inflate(R.layout.del_picture_menu, null);
        FrameLayout delPicFl = (FrameLayout) container.findViewById(R.id.fl_del_pic);
        delPicFl.setOnClickListener(this);
        setCustomView(container);

        viewPager = findViewById(R.id.imagePager);
        indexControl = (CityIndexControlView) findViewById(R.id.image_index_control);
    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_del_picture);
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onClick(View v) {
        // Returns early when ForumUtil.canClick reports false.
        if (!ForumUtil.canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.fl_del_pic) {
            imageInfos.remove(currentPos);
            imageViews.remove(currentPos);
            // Steps back one page, e.g. deleting index 1 of 3 shows index 0; deleting index 0
            // stays at 0, which now holds the next image.
            currentPos = (currentPos - 1 >= 0) ? currentPos - 1 : 0;
            indexControl.bindScrollIndexView(imageViews.size(), currentPos);
            // No title update when empty, since the activity finishes just below.
            if (imageViews.size() != 0) {
                mTitleName.setText(currentPos + 1 + "/" + imageViews.size());
            }
            // Setting the adapter again makes the pager build its pages anew, so the removed view
            // no longer appears.
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentPos);
            dataChanged = true;
            if (imageInfos.size() == 0) {
                finishWithResult();
            }
        } else if (id == R.id.iv_title_back) {
            finishWithResult();
        }
    }


    /**
     * Pages are the prebuilt TouchImageViews; each page's image is loaded again every time it is
     * instantiated.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                // Guards against positions past the shortened list after a deletion and views
                // already detached.
                if (position < imageViews.size()
                        && (imageViews.get(position)).getParent() != null) {
                    container.removeView(imageViews.get(position));
                }
            } catch (Exception e) {
                MJLogger.e("DelPictureActivity", e);
            }
        }

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            view.addView(imageViews.get(position));
            loadImage(imageViews.get(position), imageInfos.get(position).filePath);
            return imageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
