/*
 * Shows image items from the intent one per page in a swipeable pager and lets the user toggle
 * each item's selected flag within a limit. extraCountOfLimit is added to the selected count, so
 * the limit check and the "完成(n)" label both include it. Back, the back icon and tapping the photo
 * return the whole item list with RESULT_OK. The complete button returns the same list with
 * RESULT_COMPLETE, so the caller merges the flags either way. A loading view covers the pager
 * until Picasso first reports a successful image load.
 */
package com.dradenix.multiselector.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.camera.R;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.multiselector.bean.ImageItem;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.toast.PatchedToast;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

/**
 * 预览图片的界面
 */
public class ImagePreviewActivity extends FragmentActivity {
    public static final String EXTRA_IMAGE_ITEMS = "extra_image_items";
    public static final String EXTRA_LIMIT = "extra_limit";
    public static final String EXTRA_IMAGE_POSITION = "extra_image_position";
    /**
     * Added to the count of selected items for both the label and the limit check.
     */
    public static final String EXTRA_EXTRA_COUNT_OF_LIMIT = "extra_extra_count_of_limit";
    public static final String EXTRA_SHOW_TITLE = "extra_show_title";
    public static final String REQUEST_RESULT_EXTRA_DATA = "request_result_extra_data";
    public static final String EXTRA_SHOW_COMPLETE = "extra_show_complete";
    /**
     * Returned by the complete button, apart from the RESULT_OK that back returns;
     * ImageGridActivity finishes itself on this code.
     */
    public static final int RESULT_COMPLETE = 8;


    private int selectLimit = 3;
    private int extraCountOfLimit; //摄影里带有多个数据,限制器件需要扣点限制的数据数目
    private int initialPosition;

    /**
     * Set from the intent; both return paths send this whole list with its flags, not only the
     * selected items.
     */
    private ArrayList<ImageItem> imageItems;
    private MJMultipleStatusLayout statusLayout; //多状态切换布局
    private ViewPager viewPager;
    private TextView completeText;
    private MyAdapter pagerAdapter;

    private boolean showTitle = true; //是否显示标题,摄影直接进来不需要显示标题
    /**
     * The complete button stays hidden unless the caller sets EXTRA_SHOW_COMPLETE to true.
     */
    private boolean showComplete = false;

    private long resumeTimeMillis;

    /**
     * Recounted by flag on every call, including each checkbox change.
     */
    private ArrayList<ImageItem> getSelectedItems() {
        ArrayList<ImageItem> items = new ArrayList<>();
        for (ImageItem imageItem : imageItems) {
            if (imageItem.selected) {
                items.add(imageItem);
            }
        }
        return items;
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with all items even when nothing changed; super.onBackPressed isn't
        // called, so finish alone closes the activity.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(REQUEST_RESULT_EXTRA_DATA, imageItems);
        this.setResult(RESULT_OK, intent);
        overridePendingTransition(R.anim.alpha_enter, R.anim.alpha_exit);
        this.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DeviceTool.setTransparentStatusBar(getWindow());

        setContentView(R.layout.activity_image_preview);
        //初始化变量
        Intent data = getIntent();
        if (data != null) {
            initialPosition = data.getIntExtra(EXTRA_IMAGE_POSITION, 0);
            imageItems = data.getParcelableArrayListExtra(EXTRA_IMAGE_ITEMS);
            selectLimit = data.getIntExtra(EXTRA_LIMIT, 3);
            extraCountOfLimit = data.getIntExtra(EXTRA_EXTRA_COUNT_OF_LIMIT, 0);
            showTitle = data.getBooleanExtra(EXTRA_SHOW_TITLE, true);
            showComplete = data.getBooleanExtra(EXTRA_SHOW_COMPLETE, false);
            if (imageItems == null) {
                // finish() does not stop onCreate, so return here before the adapter reads
                // imageItems.
                finish();
                return;
            }
        }

        statusLayout = findViewById(R.id.status_layout);
        completeText = findViewById(R.id.tv_complete);
        viewPager = findViewById(R.id.vp_viewpager);

        // The loading view stays until the first successful image load switches to content.
        statusLayout.showLoadingView();
        completeText.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // 完成
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(REQUEST_RESULT_EXTRA_DATA, imageItems);
                // RESULT_COMPLETE tells the grid to finish as well; the event is reported with
                // "2".
                setResult(RESULT_COMPLETE, intent);
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_ALBUM_NEXT, "2");
                overridePendingTransition(R.anim.alpha_enter, R.anim.alpha_exit);
                ImagePreviewActivity.this.finish();
            }
        });

        completeText.setVisibility(showComplete ? View.VISIBLE : View.GONE);

        // For example, one selected item plus an extra count of 2 gives "完成(3)" with the button
        // enabled; a total of 0 shows "完成" and disables it.
        int selectedSize = getSelectedItems().size() + extraCountOfLimit;
        if (selectedSize > 0) {
            completeText.setText("完成(" +
                    selectedSize + ")");
            completeText.setEnabled(true);
        } else {
            completeText.setText("完成");
            completeText.setEnabled(false);
        }

        pagerAdapter = new MyAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(initialPosition);
    }

    @Override
    protected void onPause() {
        super.onPause();
        long currentTimeMillis = System.currentTimeMillis();
        long duration = currentTimeMillis - resumeTimeMillis;
        // Same duration reporting as the grid activity: skipped before the first resume and for a
        // zero duration.
        if (resumeTimeMillis != 0 && duration != 0) {
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_ALL_DURATION, "", duration);
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_CAMERA_DURATION, "1", duration);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTimeMillis = System.currentTimeMillis();
    }

    private class MyAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        /**
         * One callback is shared by all pages. The first success shows the content; errors do
         * nothing, so the loading view stays if no image loads.
         */
        private Callback loadCallback;

        public MyAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            loadCallback = new Callback() {
                @Override

                public void onSuccess() {
                    statusLayout.showContentView();
                }

                @Override

                public void onError(Exception e) {

                }
            };
        }

        @Override

        public int getCount() {
            return imageItems.size();
        }

        @Override

        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }

        @Override

        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and added to the container at the end of this method.
            View view = inflater.inflate(R.layout.activity_image_preview_viewpager, null);
            final ImageItem item = imageItems.get(position);
            ImageView photoImage = view.findViewById(R.id.iv_imageview);


            // With the title hidden no checkbox or back icon is bound, so selection can't change
            // on this page; only tapping the photo returns.
            if (!showTitle) {
                View titleLayout = view.findViewById(R.id.image_preview_title_layout);
                titleLayout.setVisibility(View.GONE);
            } else {
                ImageView backImage = view.findViewById(R.id.iv_back);
                final CheckBox checkBox = view.findViewById(R.id.cb_check);


                backImage.setImageDrawable(new MJStateDrawable(R.drawable.title_back_small));

                backImage.setOnClickListener(new View.OnClickListener() {
                    @Override

                    public void onClick(View view) {
                        onBackPressed();
                    }
                });

                checkBox.setChecked(item.selected);
                // The listener reads the item back from the tag, not from this page's local
                // variable.
                checkBox.setTag(item);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override

                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        CheckBox checkBox = (CheckBox) compoundButton;
                        ImageItem item = (ImageItem) checkBox.getTag();
                        // The flag is set before counting, so the new item is included in
                        // selectedSize.
                        item.selected = isChecked;

                        int selectedSize = getSelectedItems().size() + extraCountOfLimit;
                        //超过限制数目则取消选中
                        if (selectedSize > selectLimit && isChecked) {
                            item.selected = false;
                            selectedSize -= 1;
                            PatchedToast.makeText(ImagePreviewActivity.this, DeviceTool.getStringById(R.string.select_limit, String.valueOf(selectLimit)), Toast.LENGTH_SHORT).show();
                            // setChecked(false) re-enters this listener with isChecked false,
                            // which clears the flag again and redraws the same count.
                            checkBox.setChecked(false);
                        }

                        if (selectedSize > 0) {
                            completeText.setText("完成(" +
                                    selectedSize
                                    + ")");
                            completeText.setEnabled(true);
                        } else {
                            completeText.setText("完成");
                            completeText.setEnabled(false);
                        }
                    }
                });
            }
            // RGB_565 uses two bytes per pixel, and fit with centerInside scales the image inside
            // the view bounds. With no placeholder the view stays empty until the load completes.
            RequestCreator creator = Picasso.get()
                    .load(ImageUtils.getUriByPath(item.path))
                    .config(Bitmap.Config.RGB_565)
                    .centerInside()
                    .fit()
                    .noPlaceholder();

            // 相机拍摄的图片不走内存缓存
            if (item.isCamera == 1) {
                creator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(photoImage, loadCallback);
            } else {
                creator.into(photoImage, loadCallback);
            }


            // Tapping the photo closes the preview through onBackPressed, which returns the items
            // with RESULT_OK.
            photoImage.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View view) {
                    if (!Utils.canClick()) return;
                    onBackPressed();
                }
            });

            container.addView(view);
            return view;
        }

        @Override

        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem returned as this position's key.
            container.removeView((View) object);
        }
    }
}
