/*
 * Runs a horizontally paged editor in which each photo, held as a LiveViewItem, gets its own
 * EditLableFragment for labels, with a location line for the page being shown. initWindow builds
 * items from the intent extras and fills fragments with one null slot per item; the adapter
 * creates the fragments lazily. An ExifAsyncTask runs on the IO thread with items and calls
 * refreshViews when it finishes, which attaches the adapter and shows the content. Next copies
 * each created fragment's labels into items, then either returns the list as a result or starts
 * UploadPhotoActivity. Back reopens the photo picker, and a result under request code 123 reorders
 * items and starts the task again.
 */
package com.dradenix.newliveview.camera.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dradenix.camera.PhotoActivity;
import com.dradenix.camera.model.CropOptions;
import com.dradenix.camera.model.GalleryOptions;
import com.dradenix.camera.model.Image;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.BaseLiveViewActivity;
import com.dradenix.newliveview.camera.ExifAsyncTask;
import com.dradenix.newliveview.camera.model.LiveViewItem;
import com.dradenix.newliveview.camera.model.PoiItemSimply;
import com.dradenix.newliveview.camera.view.EditLableIndicator;
import com.dradenix.recyclerviewpager.FragmentStatePagerAdapter;
import com.dradenix.recyclerviewpager.RecyclerViewPager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;

import java.util.ArrayList;

public class EditLableActivity extends BaseLiveViewActivity implements View.OnClickListener {
    public static final String EXTRA_DATA_IMAGE = "extra_data_image";
    public static final String EXTRA_DATA_SOURCE = "extra_data_source";
    public static final String EXTRA_DATA_LIVEVIEW_ITEM = "extra_data_liveview_item";
    public static final String EXTRA_DATA_ACTIVITY_ID = "extra_data_activity_id";
    public static final String EXTRA_DATA_ACTIVITY_NAME = "extra_data_activity_name";
    public static final String EXTRA_DATA_UPLOAD_TYPE = "extra_data_upload_type";
    public static final String EXTRA_DATA_OPEN_CAMERA_TYPE = "extra_data_open_camera_type";

    private MJTitleBar titleBar;
    private MJMultipleStatusLayout statusLayout;
    private RecyclerViewPager viewPager;
    private View indicatorLayout;
    private EditLableIndicator indicator;
    private TextView locationText;

    private MyAdapter adapter;

    private ArrayList<LiveViewItem> items = new ArrayList<>();
    /**
     * Page whose location is shown. Only updateLocation sets it, and only with an in-range
     * position; request 456 writes the chosen place into items.get(currentIndex).
     */
    private int currentIndex;
    /**
     * Always the same length as items; a slot stays null until the adapter builds that page, and
     * the label-copying loops skip null slots.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Last place picked on the search screen, shared by all pages rather than kept per item; it is
     * handed back to that screen as its preselection.
     */
    private PoiItemSimply selectedPoi;

    private ExifAsyncTask exifTask;

    private long resumeTime;
    /**
     * -1 when the intent has no EXTRA_DATA_SOURCE; always forwarded to the upload screen.
     */
    private int source;

    private class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position, Fragment.SavedState state) {
            //该方法返回的结果要跟这里列表的 item 对应
            if (position < 0 || position >= fragments.size()) {
                // Out-of-range positions get no fragment, which matches getItemCount being
                // fragments.size().
                return null;
            }
            Fragment target = fragments.get(position);
            // Built once per slot and cached, so later calls for the same position return the same
            // fragment and its labels until onActivityResult clears the list.
            if (target == null) {
                // The only argument is the item for this page; 5 is just the Bundle's initial
                // capacity.
                Bundle bundle = new Bundle(5);
                bundle.putParcelable(EditLableFragment.EXTRA_IMAGE_ITEM, items.get(position));
                target = new EditLableFragment();
                target.setArguments(bundle);
                fragments.set(position, target);
            }
            return target;
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }

        @Override
        public Object getItemData(int position) {
            // Unlike getItem this has no bounds check, so it relies on the pager asking only for
            // positions below getItemCount.
            return items.get(position);
        }
    }

    private void backToCamera() {
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_LABEL_CLICK, "2");
        //有相机拍摄的图片时直接关闭页面
        for (LiveViewItem item : items) {
            // Any camera-shot item (isCamera == 1) makes back simply close the page, before the
            // labels are copied out of the fragments.
            if (item.isCamera == 1) {
                finish();
                return;
            }
        }
        // Reopens the picker for up to 9 images, with the current images passed in as the existing
        // selection.
        GalleryOptions galleryOptions = new GalleryOptions.Builder()
                .setSingle(false)
                .setLimit(9)
                .useGallery(false)
                .create();
        CropOptions cropOptions = new CropOptions.Builder()
                .setAspectX(0)
                .setAspectY(0)
                .setOutputX(0)
                .setOutputY(0)
                .create();
        //store the labels
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                ((EditLableFragment) fragment).insertLables();
            }
        }
        // Image carries only originalUri, contentUri and isCamera; the labels stay on the
        // LiveViewItem objects, which the 123 result reuses by matching originalUri.
        ArrayList<Image> images = new ArrayList<>();
        for (LiveViewItem item : items) {
            images.add(convertToImage(item));
        }
        PhotoActivity.takePhoto(this, galleryOptions, cropOptions, 2, images);
    }

    private LiveViewItem convertToItem(Image image) {
        // Only the two URIs and the camera flag are copied, so every other field keeps its
        // default, including latitude and longitude at 0 and time at 0.
        LiveViewItem item = new LiveViewItem();
        item.originalUri = image.originalUri;
        item.contentUri = image.contentUri;
        item.isCamera = image.isCamera;
        return item;
    }

    private Image convertToImage(LiveViewItem item) {
        Image image = new Image(item.originalUri);
        image.contentUri = item.contentUri;
        image.isCamera = item.isCamera;
        return image;
    }

    /**
     * Runs as the ExifAsyncTask callback. The first call attaches the adapter and binds the
     * indicator, later calls only notify both; the indicator is shown only for two or more items.
     */
    private void refreshViews() {
        titleBar.showRightLayout();
        statusLayout.showContentView();
        indicator.setVisibility(items.size() > 1 ? View.VISIBLE : View.GONE);
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(adapter);
            indicator.setViewPager(viewPager);
        } else {
            adapter.notifyDataSetChanged();
            indicator.notifyDataSetChanged();
        }
        // Redraws the location line for the remembered page; if currentIndex is now past the end
        // of a shorter list, updateLocation leaves the text as it was.
        updateLocation(currentIndex);
    }

    private void updateLocation(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        currentIndex = position;
        LiveViewItem item = items.get(position);
        // A position of exactly (0, 0) counts as having no coordinates. Example: time 0 and an
        // empty model give the non-clickable "can't get location" text, while a nonzero time and a
        // model give the clickable prompt.
        if (item.latitude == 0 && item.longitude == 0) {
            //虽然从时间和 model 都可以判断有没有 exif 信息，但是最终还是判断经纬度来决定是否允许用户选择
            if (item.time != 0 && !TextUtils.isEmpty(item.model)) {
                locationText.setText(R.string.please_click_choose_location);
                // This statistic fires every time a page in this state is shown, including on each
                // page change back to it.
                locationText.setOnClickListener(this);
                //只要一进入输入框，都需要有统计
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_LABEL_LOCATION);
            } else {
                locationText.setText(R.string.cannt_get_location_info);
                locationText.setOnClickListener(null);
            }
        } else {
            //如果gps有效，lbs可能已经有数据了，也可能没有，因此需要单独提示一下
            if (TextUtils.isEmpty(item.lbs)) {
                locationText.setText(R.string.location_will_display_after_upload);
                locationText.setOnClickListener(null);
            } else {
                locationText.setText(DeviceTool.getStringById(R.string.shoot_location) + item.lbs);
                // location_type 1 is set when the user picks a place under request 456, so only a
                // user-chosen place can be changed again by tapping.
                if (item.location_type == 1) {
                    locationText.setOnClickListener(this);
                } else {
                    locationText.setOnClickListener(null);
                }
            }
        }
    }

    @Override
    protected void initData() {
        // titleBar must already be set by initView, since it is passed to the task; the task works
        // on the current items list.
        exifTask = new ExifAsyncTask(ThreadPriority.NORMAL, items, titleBar, new Runnable() {
            @Override
            public void run() {
                refreshViews();
            }
        });
        exifTask.execute(ThreadType.IO_THREAD, new Integer[0]);
    }

    @Override
    protected void initEvent() {
        titleBar.setTitleText(R.string.edit_lable);
        titleBar.setOnClickBackListener(new MJTitleBar.OnClickBack() {
            @Override
            public void onClick(View v) {
                backToCamera();
            }
        });
        // Colour given as a packed ARGB int.
        titleBar.setActionTextColor(-12413718);
        titleBar.addAction(new MJTitleBar.ActionText(R.string.next) {
            @Override
            public void performAction(View view) {
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_LABEL_CLICK, "1");
                // Fragments never created are skipped, so those items keep the labels they arrived
                // with.
                for (Fragment fragment : fragments) {
                    if (fragment != null) {
                        ((EditLableFragment) fragment).insertLables();
                    }
                }
                Intent data = getIntent();
                // When the screen was opened with EXTRA_DATA_LIVEVIEW_ITEM (even an empty list),
                // the edited items go back to the caller under "extra_data" instead of to the
                // upload screen.
                if (data != null && data.getParcelableArrayListExtra(EXTRA_DATA_LIVEVIEW_ITEM) != null) {
                    Intent resultData = new Intent();
                    resultData.putParcelableArrayListExtra("extra_data", items);
                    setResult(RESULT_OK, resultData);
                    finish();
                    return;
                }
                Intent intent = new Intent(view.getContext(), UploadPhotoActivity.class);
                intent.putParcelableArrayListExtra("extra_data", items);
                // Optional extras are forwarded only when set (nonzero, or non-empty for the
                // name), so the upload screen sees them as absent rather than as 0 or "".
                if (data != null) {
                    long activity_id = data.getLongExtra(EXTRA_DATA_ACTIVITY_ID, 0);
                    if (activity_id != 0) {
                        intent.putExtra(EXTRA_DATA_ACTIVITY_ID, activity_id);
                    }
                    String activity_name = data.getStringExtra(EXTRA_DATA_ACTIVITY_NAME);
                    if (!TextUtils.isEmpty(activity_name)) {
                        intent.putExtra(EXTRA_DATA_ACTIVITY_NAME, activity_name);
                    }
                    int upload_type = data.getIntExtra(EXTRA_DATA_UPLOAD_TYPE, 0);
                    if (upload_type != 0) {
                        intent.putExtra(EXTRA_DATA_UPLOAD_TYPE, upload_type);
                    }
                    int open_camera_type = data.getIntExtra(EXTRA_DATA_OPEN_CAMERA_TYPE, 0);
                    if (open_camera_type != 0) {
                        intent.putExtra(EXTRA_DATA_OPEN_CAMERA_TYPE, open_camera_type);
                    }
                }
                intent.putExtra(EditLableActivity.EXTRA_DATA_SOURCE, source);
                startActivity(intent);
                finish();
            }
        });
        // The Next action and the content stay hidden behind the loading view until refreshViews
        // runs after the EXIF task, so Next cannot be pressed before then.
        titleBar.hideRightLayout();
        statusLayout.showLoadingView();
        // Each page change moves currentIndex and redraws the location line for the new page.
        viewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                updateLocation(newPosition);
            }
        });
    }

    @Override
    protected void initView() {
        titleBar = (MJTitleBar) findViewById(R.id.title_layout);
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        viewPager = (RecyclerViewPager) findViewById(R.id.viewpager);
        indicatorLayout = findViewById(R.id.indicator_layout);
        indicator = findViewById(R.id.indicator);
        locationText = findViewById(R.id.tv_location);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        viewPager.setLayoutManager(layoutManager);
        // The adapter is created here but attached only in refreshViews.
        adapter = new MyAdapter(getSupportFragmentManager());
    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_edit_lable);
        Intent data = getIntent();
        // With no intent, items and fragments stay empty and source keeps its default 0.
        if (data == null) {
            return;
        }
        ArrayList<Image> images = data.getParcelableArrayListExtra(EXTRA_DATA_IMAGE);
        ArrayList<LiveViewItem> itemsTmp = data.getParcelableArrayListExtra(EXTRA_DATA_LIVEVIEW_ITEM);
        // Passed-in items come first, then picked images are appended; e.g. 2 items and 3 images
        // give 5 pages in that order and 5 null fragment slots.
        if (itemsTmp != null) {
            items.addAll(itemsTmp);
        }
        if (images != null) {
            for (Image image : images) {
                LiveViewItem item = convertToItem(image);
                items.add(item);
            }
        }
        for (LiveViewItem item : items) {
            fragments.add(null);
        }
        this.source = data.getIntExtra(EXTRA_DATA_SOURCE, -1);
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_LABEL, source + "");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker result lists images in their new order. Each image reuses the existing item
        // with the same originalUri, keeping its labels and EXIF fields, or else becomes a new
        // item. Example: items [A, B] and result [B, C] give [B, new C], and A is dropped.
        if (requestCode == 123) {
            if (resultCode == RESULT_OK) {
                statusLayout.showLoadingView();
                //返回的时候需要进行顺序重排
                ArrayList<Image> arrayList = data.getParcelableArrayListExtra("result_extra_data");
                ArrayList<LiveViewItem> itemsTmp = new ArrayList<>();
                // All fragments are dropped and replaced by null slots, so every page is rebuilt
                // from the reordered items.
                fragments.clear();
                for (int i = 0; i < arrayList.size(); i++) {
                    Image image = arrayList.get(i);
                    boolean find = false;
                    for (LiveViewItem target : items) {
                        if (image.originalUri.equals(target.originalUri)) {
                            itemsTmp.add(target);
                            find = true;
                            break;
                        }
                    }
                    if (!find) {
                        itemsTmp.add(convertToItem(image));
                    }
                    fragments.add(null);
                }
                items = itemsTmp;
                adapter.notifyDataSetChanged();
                //重新加载一次数据
                if (exifTask != null) {
                    exifTask.cancel(true);
                }
                // The new task works on the new list and, like the first one, ends in
                // refreshViews.
                exifTask = new ExifAsyncTask(ThreadPriority.NORMAL, items, titleBar, new Runnable() {
                    @Override
                    public void run() {
                        refreshViews();
                    }
                });
                exifTask.execute(ThreadType.IO_THREAD, new Integer[0]);
            } else {
                // Cancelling the picker closes this screen as well.
                finish();
            }
        } else if (requestCode == 456) {
            if (resultCode == RESULT_OK) {
                PoiItemSimply info = data.getParcelableExtra("result_extra_location_info");
                selectedPoi = info;
                // The place text is built as province·city·region·title, skipping empty parts.
                // Example: region R, title T, city C and province P give "R·T", then "C·R·T", then
                // "P·C·R·T". The startsWith checks stop a name from being added twice when the
                // text already begins with it.
                String text = info.title;
                if (!TextUtils.isEmpty(info.regionName)) {
                    text = info.regionName + "·" + info.title;
                }
                if (!Utils.isEmptyWithCheckNull(info.cityName) && !text.startsWith(info.cityName)) {
                    text = info.cityName + "·" + text;
                }
                if (!Utils.isEmptyWithCheckNull(info.provinceName) && !text.startsWith(info.provinceName)) {
                    text = info.provinceName + "·" + text;
                }
                locationText.setText(DeviceTool.getStringById(R.string.shoot_location) + text);
                // The choice is stored on the page shown now; location_type 1 keeps its location
                // line clickable.
                LiveViewItem item = items.get(currentIndex);
                item.lbs = text;
                item.latitude = info.latitude;
                item.longitude = info.longitude;
                item.location_type = 1;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Returns early whenever Utils.canClick() refuses this click.
        if (!Utils.canClick()) {
            return;
        }
        if (v.getId() == R.id.tv_location) {
            //打开地址选择器
            Intent intent = new Intent(this, SearchLocationActivity.class);
            intent.putExtra("extra_data_search_hint", DeviceTool.getStringById(R.string.please_enter_the_photo_shoot));
            intent.putExtra("extra_selected_poi", selectedPoi);
            // The answer comes back as request 456 in onActivityResult.
            startActivityForResult(intent, 456);
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_LABEL_LOCATION_CLICK);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //这样 fragment 会重新加载图片
        if (adapter != null) {
            // Together with the fragment clearing its cached view on the same change, this makes
            // the pages inflate and bind again.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (exifTask != null) {
            exifTask.cancel(true);
            exifTask = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to backToCamera, so the activity does not finish the default
        // way.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            backToCamera();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Time since the last onResume, reported under the "2" parameter.
        long duration = System.currentTimeMillis() - resumeTime;
        //标签页使用时长统计
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_CAMERA_DURATION, "2", duration);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    /**
     * Slides the title bar up by its own height over 700 ms, and fillAfter keeps it off-screen.
     * The indicator row is hidden at once. When the slide ends, endAction runs first and then the
     * window switches to fullscreen.
     */
    public void hideTitleAndIndicator(final Runnable endAction) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -titleBar.getHeight());
        animation.setDuration(700);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                endAction.run();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        titleBar.startAnimation(animation);
        indicatorLayout.setVisibility(View.GONE);
    }

    public void showTitleAndIndicator() {
        // The fullscreen flag is cleared before the title bar slides back down from minus its
        // height to 0.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        TranslateAnimation animation = new TranslateAnimation(0, 0, -titleBar.getHeight(), 0);
        animation.setDuration(700);
        animation.setFillAfter(true);
        titleBar.startAnimation(animation);
        indicatorLayout.setVisibility(View.VISIBLE);
    }

}
