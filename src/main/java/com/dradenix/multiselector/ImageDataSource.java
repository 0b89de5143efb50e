/*
 * Loads device images from the media store one page at a time through a LoaderManager cursor
 * loader, newest first, and groups them into folders for a listener. loadData starts or restarts
 * the single loader with a page number; onCreateLoader turns that number into a row offset;
 * onLoadFinished turns the cursor rows into ImageItems and sorts them into ImageFolders. Page 0
 * rebuilds the folder list and puts an "all images" folder first. Later pages append to the same
 * list. Each finished load hands the shared list to OnImagesLoadedListener.
 */
package com.dradenix.multiselector;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.dradenix.camera.R;
import com.dradenix.multiselector.bean.ImageFolder;
import com.dradenix.multiselector.bean.ImageItem;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//图片数据（file）数据源
public class ImageDataSource implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Only id used by loadData and onCreateLoader, so each page request replaces the previous
     * query instead of running beside it.
     */
    public static final int LOADER_ALL = 0;
    public static final String EXTRA_PAGE = "extra_page";
    /**
     * Used when DeviceTool.isSDKHigQ() is true: rows are read by media id and bucket name instead
     * of file path. onLoadFinished reads indexes 0 and 2, and index 1 must stay DATE_ADDED because
     * the sort order is built from projection[1].
     */
    private final String[] projectionApi29 = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

    /**
     * Same positional rule as the other projection: index 0 is the file path column and index 1 is
     * the sort column.
     */
    private final String[] projectionLegacy = new String[]{
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_ADDED};

    private String[] projection;

    private FragmentActivity activity;
    private OnImagesLoadedListener listener;
    private LoaderManager loaderManager;
    /**
     * 1000 is only the starting value; the constructor always overwrites it.
     */
    private int pageSize = 1000;
    /**
     * Page of the request that built the current loader; onLoadFinished reads it to choose between
     * rebuilding the folder list (page 0) and adding to it.
     */
    private int currentPage;

    /**
     * Handed to the listener itself, not copied, so each later load changes the list the listener
     * already holds.
     */
    private ArrayList<ImageFolder> folders = new ArrayList<>();

    public ImageDataSource(FragmentActivity activity, OnImagesLoadedListener loadedListener) {
        this.activity = activity;
        this.listener = loadedListener;
        this.loaderManager = activity.getSupportLoaderManager();
        long ramAvailableMemorySize = DeviceTool.getRAMAvailableMemorySize();
        // Value from DeviceTool.getRAMAvailableMemorySize() divided by 12 and cast to int, so the
        // page size depends on the device when this object is built.
        pageSize = (int) (ramAvailableMemorySize / 12);
        this.projection = DeviceTool.isSDKHigQ() ? projectionApi29 : projectionLegacy;
    }

    public void loadData(int page) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_PAGE, page);
        // initLoader reuses an existing loader and ignores the new bundle, so once a loader exists
        // only restartLoader gets the new page number to onCreateLoader.
        Loader loader = loaderManager.getLoader(LOADER_ALL);
        if (loader == null) {
            loaderManager.initLoader(LOADER_ALL, bundle, this);
        } else {
            loaderManager.restartLoader(LOADER_ALL, bundle, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        CursorLoader cursorLoader = null;
        if (id == LOADER_ALL) {
            currentPage = bundle.getInt(EXTRA_PAGE, 0);
            // Row offset of the page: page 2 with a pageSize of 500 gives 1000.
            int limit = currentPage * pageSize;
            cursorLoader = new CursorLoader(activity);
            cursorLoader.setUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            cursorLoader.setProjection(projection);
            // The LIMIT clause rides on the sort order string. For the example above this gives
            // "date_added DESC LIMIT 1000, 500", which is rows 1000 to 1499, newest first.
            cursorLoader.setSortOrder(projection[1] + " DESC LIMIT " + limit + ", " + pageSize);
        }
        // Null for any id other than LOADER_ALL.
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Page 0 is a fresh load, so earlier folders are dropped; later pages keep them and add to
        // them.
        if (currentPage == 0) {
            folders.clear();
        }

        if (data != null) {
            ArrayList<ImageItem> images = new ArrayList<>();
            // Moving to the first row and back leaves the cursor before it, so the moveToNext loop
            // visits every row, starting with the first.
            data.moveToFirst();
            data.moveToPrevious();
            while (data.moveToNext()) {
                String imageUrl = "";
                ImageFolder imageFolder = new ImageFolder();
                if (DeviceTool.isSDKHigQ()) {
                   // Media id is resolved to a path through ImageUtils; rows with no path are
                   // skipped. On this branch the folder path is the bucket name, not a directory.
                   imageUrl = ImageUtils.getImgPathByMediaID(data.getString(data.getColumnIndexOrThrow(projection[0])));
                    if (TextUtils.isEmpty(imageUrl)) {
                        continue;
                    }
                   imageFolder.name = data.getString(data.getColumnIndexOrThrow(projection[2]));
                   imageFolder.path = imageFolder.name;
                } else {
                     imageUrl = data.getString(data.getColumnIndexOrThrow(projection[0]));
                    if (TextUtils.isEmpty(imageUrl)) {
                        continue;
                    }
                    File imageFile = new File(imageUrl);
                    // A path with no parent directory can't be grouped, so the row is skipped.
                    File folderFile = imageFile.getParentFile();
                    if (folderFile == null) {
                        continue;
                    }
                   imageFolder.name = folderFile.getName();
                   imageFolder.path = folderFile.getAbsolutePath();
                }

                //封装实体
                ImageItem imageItem = new ImageItem();
                imageItem.path = imageUrl;
                images.add(imageItem);
                // Membership uses ImageFolder's equality. A new folder takes this item, the newest
                // of its rows in the page, as its cover. A folder already present just gains the
                // item, which is the same object also put in images.
                if (!folders.contains(imageFolder)) {
                    ArrayList<ImageItem> subImages = new ArrayList<>();
                    subImages.add(imageItem);
                    imageFolder.cover = imageItem;
                    imageFolder.images = subImages;
                    folders.add(imageFolder);
                } else {
                    // 更新
                   ImageFolder folder = folders.get(folders.indexOf(imageFolder));
                    folder.images.add(imageItem);
                }
            }


            // 防止没有图片报异常
            if (images.size() > 0) {

                // Page 0 puts an "all images" folder over this page's list at index 0. Later pages
                // append to folders.get(0), so after a first page with images, index 0 holds every
                // loaded image.
                if (currentPage == 0) {
                    // 构造所有图片的集合
                    ImageFolder allImagesFolder = new ImageFolder();
                    allImagesFolder.name = activity.getResources().getString(R.string.all_images);
                    allImagesFolder.path = "/";
                    allImagesFolder.cover = images.get(0);
                    allImagesFolder.images = images;
                    folders.add(0, allImagesFolder);
                } else {
                    //如果是加载更多则直接添加
                    folders.get(0).images.addAll(images);
                }

            }

        }
        // Called even when the cursor is null or gave no images; on page 0 the list is then empty.
        listener.onImagesLoaded(folders);
    }

    /**
     * No cursor is kept after onLoadFinished, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * 图片加载完成时候的回调接口
     */
    public interface OnImagesLoadedListener {
        /**
         * Gets the data source's own list, with the "all images" folder first once page 0 found
         * any image.
         */
        void onImagesLoaded(List<ImageFolder> imageFolders);
    }
}
