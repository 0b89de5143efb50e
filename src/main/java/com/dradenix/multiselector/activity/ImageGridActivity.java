/*
 * Shows a grid of device images where the user picks up to a limit, switches folders from a title
 * popup and pages in more images by scrolling to the end. ImageDataSource fills the folder list
 * asynchronously: initData requests page 0, the scroll listener requests further pages, and
 * onImagesLoaded redraws the grid and re-marks selected items. Selection changes come from the
 * grid adapter through onSelected and onCancel, and from preview results in onActivityResult. The
 * selection is returned to the caller with RESULT_OK when the user taps next, or when a preview
 * reports RESULT_COMPLETE.
 */
package com.dradenix.multiselector.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.camera.R;
import com.dradenix.multiselector.ImageDataSource;
import com.dradenix.multiselector.adapter.ImageFolderAdapter;
import com.dradenix.multiselector.adapter.ImageGridAdapter;
import com.dradenix.multiselector.bean.ImageFolder;
import com.dradenix.multiselector.bean.ImageItem;
import com.dradenix.multiselector.view.FolderPopUpWindow;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateColor;
import com.dradenix.tool.drawable.MJStateDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选中界面
 */
public class ImageGridActivity extends MJActivity implements
        ImageDataSource.OnImagesLoadedListener, ImageGridAdapter.OnSelectedImageListener, View.OnClickListener {
    /**
     * Selection limit (defaults to 3 when absent), a preselected ImageItem list, and a source
     * value passed on to the grid adapter.
     */
    public static final String INTENT_EXTRA_LIMIT = "intent_extra_limit";
    public static final String INTENT_EXTRA_SELECTEDS = "intent_extra_selecteds";
    public static final String INTENT_EXTRA_FROM = "intent_extra_from";
    /**
     * Holds the selected ImageItems in this activity's result; preview results are read under the
     * same key.
     */
    public static final String REQUEST_RESULT_EXTRA_DATA = "request_result_extra_data";

    /**
     * Request code handled in onActivityResult. Results under it carry ImageItems with their
     * selected flags.
     */
    public static final int REQUEST_CODE = 100;

    private int selectLimit = 3;


    //图片数据
    private ImageDataSource dataSource;
    /**
     * Next page to request. initData requests page 0 and each request increments this, so it stays
     * one ahead of the last page requested.
     */
    private int pageIndex = 0;
    /**
     * True from a page request until onImagesLoaded, which keeps the scroll listener from stacking
     * requests.
     */
    private boolean loadingMore = false;


    private View titleLayout;
    private ImageView backIcon;
    private TextView titleText;
    private GridView gridView;
    private TextView selectedCountText;
    private TextView nextText;

    private int fromSource;

    private ImageGridAdapter imageGridAdapter;
    private ImageFolderAdapter folderAdapter;
    private FolderPopUpWindow folderPopUpWindow;
    /**
     * Index into folders of the folder shown in the grid. It outlives page loads, so new data
     * keeps showing the chosen folder.
     */
    private int folderIndex = 0;
    /**
     * After the first load this is the data source's own list, which grows in place as pages
     * arrive.
     */
    private List<ImageFolder> folders = new ArrayList<>();

    /**
     * contains and remove on this list rely on ImageItem equality, not identity.
     */
    private ArrayList<ImageItem> selectedImages = new ArrayList<>();
    /**
     * Stays 0 until the first onResume; onPause skips reporting while it is 0.
     */
    private long resumeTimeMillis;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        initView();
        initEvent();
        initData();
    }



    private void initView() {
        backIcon = findViewById(R.id.iv_back);
        nextText = findViewById(R.id.tv_next);
        selectedCountText = findViewById(R.id.tv_num);
        titleLayout = findViewById(R.id.ll_title);
        titleText = findViewById(R.id.tv_title);
        gridView = findViewById(R.id.gridview);
        imageGridAdapter = new ImageGridAdapter(this, this);
        folderAdapter = new ImageFolderAdapter(this, null);
        gridView.setAdapter(imageGridAdapter);
    }

    private void initEvent() {
        backIcon.setImageDrawable(new MJStateDrawable(R.drawable.activity_imagegrid_back));
        titleText.setTextColor(MJStateColor.statusColor(0xFF1A1A1A));
        backIcon.setOnClickListener(this);
        nextText.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        //滚动监听
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Adapter count at the last page request. A new request needs a different count, so a
            // page that adds no items ends paging.
            private int lastLoadedCount;


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //停止滚动且滑到底部时加载下一页
                if (scrollState == SCROLL_STATE_IDLE) {
                    int visibleCount = view.getAdapter().getCount();
                    int totalCount = folders.get(0).images.size();
                    // Paging only runs when the adapter shows at least as many items as the
                    // all-images folder holds; scrolling a smaller folder never loads more.
                    if (totalCount <= visibleCount) {
                        int lastVisible = view.getLastVisiblePosition();
                        int loadedCount = view.getCount();
                        // Needs scrolling to have stopped, the last item to be visible, no load
                        // pending and a changed count. For example, with 500 items and position
                        // 499 visible, the next page is requested.
                        if (!loadingMore && (lastLoadedCount != loadedCount) &&
                                lastVisible >= loadedCount - 1) {
                            lastLoadedCount = loadedCount;
                            dataSource.loadData(pageIndex);
                            pageIndex++;
                            loadingMore = true;
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });
    }

    @Override
    protected boolean needTransparentStatusBar() {
        return false;
    }

    /**
     * 刷新选择的数目
     */
    private void refreshSelectedCount() {
        int selectedCount = selectedImages.size();
        if (selectedCount > 0) {
            selectedCountText.setVisibility(View.VISIBLE);
            selectedCountText.setText(String.valueOf(selectedCount));
            //如果超过最大的数目则提示
            if (selectedCount > selectLimit) {
                int limit = selectLimit;
                ToastTool.showToast(getString(R.string.select_limit, String.valueOf(limit)));
            }
        } else {
            selectedCountText.setVisibility(View.GONE);
        }
    }



    /**
     * 创建文件夹弹窗
     */
    private void showFolderPopUp() {
        // A new popup is built on every title click and wired to the shared folderAdapter.
        folderPopUpWindow = new FolderPopUpWindow(ImageGridActivity.this, folderAdapter);

        folderPopUpWindow.setOnItemClickListener(new FolderPopUpWindow.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The adapter selection and folderIndex change together, so onImagesLoaded, which
                // re-reads folders.get(folderIndex), keeps this folder in view after more pages
                // load.
                folderAdapter.setSelectIndex(i);
                folderPopUpWindow.dismiss();
                folderIndex = i;
                ImageFolder folder = (ImageFolder) adapterView.getAdapter().getItem(i);
                if (null != folder) {
                    // The grid adapter always gets the all-images list next to the chosen folder's
                    // list.
                    ArrayList<ImageItem> allImages = folders.get(0).images;
                    imageGridAdapter.refreshData(allImages, folder.images, selectedImages);
                    titleText.setText(folder.name);
                }
                gridView.smoothScrollToPosition(0);
            }
        });
    }

    private void initData() {
        //加载图片数据
        dataSource = new ImageDataSource(this, this);
        // Page 0 is requested first; pageIndex becomes 1 and loadingMore holds off scroll paging
        // until onImagesLoaded.
        dataSource.loadData(pageIndex);
        pageIndex++;
        loadingMore = true;


        //初始化参数
        Intent data = getIntent();
        if (data != null) {
            //设置参数
            selectLimit = data.getIntExtra(INTENT_EXTRA_LIMIT, 3);
            fromSource = data.getIntExtra(INTENT_EXTRA_FROM, 0);
            imageGridAdapter.setLimit(selectLimit);
            imageGridAdapter.setFrom(fromSource);
            // Null when the extra is absent, and then replaced by an empty list so later contains
            // and add calls have a list to work on.
            selectedImages = data.getParcelableArrayListExtra(INTENT_EXTRA_SELECTEDS);
            if (selectedImages == null) {
                selectedImages = new ArrayList<>();
            }
        }
    }

    @Override

    public void onImagesLoaded(List<ImageFolder> imageFolders) {
        this.folders = imageFolders;
        if (imageFolders.size() == 0) {
            // With no folders the grid is cleared by passing nulls.
            imageGridAdapter.refreshData(null, null, null);
        } else {
            // Selected flags are recomputed on every load from selectedImages, using ImageItem
            // equality.
            for (ImageItem imageItem : this.folders.get(0).images) {
                imageItem.selected = selectedImages.contains(imageItem);
            }
            ArrayList<ImageItem> allImages = this.folders.get(0).images;
            // folderIndex is set by the popup; 0 shows the all-images folder.
            ArrayList<ImageItem> currentFolderImages = this.folders.get(folderIndex).images; //第一个加载完成默认全部展示
            imageGridAdapter.refreshData(allImages, currentFolderImages, selectedImages);

            refreshSelectedCount();
        }
        folderAdapter.refreshData(imageFolders);
        // Cleared even when the page added nothing, so the next scroll to the end can request
        // again.
        loadingMore = false;
    }

    @Override

    public int onSelected(ImageItem item) {

        // At the limit the item is refused and the unchanged count is returned.
        if (selectedImages.size() >= selectLimit) {
            return selectedImages.size();
        }
        selectedImages.add(item);

        refreshSelectedCount();
        return selectedImages.size();
    }

    @Override

    public int onCancel(ImageItem item) {
        selectedImages.remove(item);
        refreshSelectedCount();
        return selectedImages.size();
    }

    @Override

    public void onClick(View view) {
        // Utils.canClick gates rapid repeated taps for all three buttons.
        if (!Utils.canClick()) return;
        int i1 = view.getId();
        // Next needs at least one image, returns the selection with RESULT_OK and reports the
        // event with "1"; the preview's complete button reports "2".
        if (i1 == R.id.tv_next) {
            if (null == selectedImages || selectedImages.isEmpty()) {
                ToastTool.showToast(R.string.at_last_one_picture);
                return;
            }

            // 完成
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra(REQUEST_RESULT_EXTRA_DATA, selectedImages);
            this.setResult(RESULT_OK, intent);
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_ALBUM_NEXT, "1");
            this.finish();
        } else if (i1 == R.id.iv_back) { // 关闭activity
            finish();
        } else if (i1 == R.id.ll_title) { // 文件夹弹窗
            if (null == folders) {
                return;
            }
            // The popup is rebuilt and its adapter refreshed with the current folders before the
            // show/dismiss toggle.
            showFolderPopUp();
            folderAdapter.refreshData(folders);
            if (folderPopUpWindow.isShowing()) {
                folderPopUpWindow.dismiss();
            } else {
                folderPopUpWindow.showAsDropDown(findViewById(R.id.title_layout), 0, 0);
                //默认选择当前选择的上一个，当目录很多时，直接定位到已选中的条目
                int index = folderAdapter.getSelectIndex();
                // Scrolls to the row above the selected folder so that folder isn't pinned to the
                // top edge: selected index 5 gives 4, and 0 stays 0.
                index = index == 0 ? index : index - 1;
                folderPopUpWindow.setSelection(index);
            }

        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (folders == null || folders.isEmpty() || imageGridAdapter == null || selectedImages == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE:
                // The preview returns its whole item list with each item's selected flag, not only
                // the selected ones, so this loop handles both adding and removing.
                ArrayList<ImageItem> resultItems = data.getParcelableArrayListExtra(REQUEST_RESULT_EXTRA_DATA);
                if (resultItems != null && !resultItems.isEmpty()) {
                    for (ImageItem imageItem : resultItems) {
                        if (imageItem == null) {
                            continue;
                        }
                        // No limit is applied while merging; an overflow shows up only through the
                        // toast in refreshSelectedCount.
                        if (imageItem.selected) {
                            if (selectedImages.contains(imageItem)) {
                                continue;
                            }
                            selectedImages.add(imageItem);
                        } else {
                            if (selectedImages.contains(imageItem)) {
                                selectedImages.remove(imageItem);
                            }
                        }
                    }
                    if (folders.get(0) != null)
                        for (ImageItem imageItem : folders.get(0).images) {
                            if (imageItem == null) {
                                continue;
                            }
                            imageItem.selected = selectedImages.contains(imageItem);
                        }

                    refreshSelectedCount();
                    ArrayList<ImageItem> allImages = (folders.get(0) != null) ? folders.get(0).images : null;
                    ArrayList<ImageItem> currentFolderImages = (folderIndex >= 0 && folderIndex < folders.size() && folders.get(folderIndex) != null)
                            ? folders.get(folderIndex).images : null;
                    // The grid is refreshed only when both lists exist.
                    if (allImages != null && currentFolderImages != null) {
                        imageGridAdapter.refreshData(allImages, currentFolderImages, selectedImages);
                    }
                    // RESULT_COMPLETE comes from the preview's complete button. This returns the
                    // merged selection just as next does, but without reporting the event.
                    if (resultCode == ImagePreviewActivity.RESULT_COMPLETE) {
                        if (selectedImages == null || selectedImages.isEmpty()) {
                            ToastTool.showToast(R.string.at_last_one_picture);
                            return;
                        }
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra(REQUEST_RESULT_EXTRA_DATA, selectedImages);
                        this.setResult(RESULT_OK, intent);
                        this.finish();

                    }

                }

                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        long currentTimeMillis = System.currentTimeMillis();
        // Time since the last onResume.
        long duration = currentTimeMillis - resumeTimeMillis;
        if (resumeTimeMillis != 0 && duration != 0) {
            // The same duration is reported under two event tags; nothing is sent before the first
            // resume or for a zero duration.
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_ALL_DURATION, "", duration);
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_CAMERA_DURATION, "1", duration);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTimeMillis = System.currentTimeMillis();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BaseAdapter adapter = imageGridAdapter;
        if (adapter != null) {
            // onConfigurationChanged runs only when the activity is kept rather than recreated, so
            // the grid cells are redrawn here.
            adapter.notifyDataSetChanged();
        }
    }
}
